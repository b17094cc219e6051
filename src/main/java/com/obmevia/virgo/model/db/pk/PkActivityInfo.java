/*
 * Describes one PK activity both as an ORMLite row in pk_activity keyed by activity_id and as a
 * Parcelable, so it can be passed between Android components. The database path uses the
 * no-argument constructor and the annotated fields. The Parcel path writes and reads all six
 * fields in one fixed order. equals and hashCode cover the same six fields.
 */
package com.obmevia.virgo.model.db.pk;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = PkActivityInfo.TABLE_NAME)
public class PkActivityInfo implements Parcelable {
    public static final String TABLE_NAME = "pk_activity";
    public static final String ID_COLUMN = "activity_id";

    /**
     * columnName is set explicitly, so the key column is named by ID_COLUMN; createOrUpdate
     * matches existing rows on it.
     */
    @DatabaseField(columnName = ID_COLUMN, id = true)
    private int activity_id;

    /**
     * NOT NULL in the created schema, like name below, so the database rejects a write whose
     * description or name is null.
     */
    @DatabaseField(canBeNull = false)
    private String description;

    @DatabaseField(canBeNull = false)
    private String name;

    @DatabaseField(canBeNull = false)
    private int user_nums;

    @DatabaseField(canBeNull = false)
    private int joined;

    /**
     * The only annotated field left nullable in the schema.
     */
    @DatabaseField
    private String bg_url;

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public String getDescription() {
        return description;
    }

    public int getUser_nums() {
        return user_nums;
    }

    public int getJoined() {
        return joined;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUser_nums(int user_nums) {
        this.user_nums = user_nums;
    }

    public void setJoined(int joined) {
        this.joined = joined;
    }

    /**
     * Required by ORMLite, which builds an instance before filling its fields from a row.
     */
    public PkActivityInfo() {
    }

    public PkActivityInfo(int activity_id, String description, String name, int user_nums, int joined, String bg_url) {
        this.activity_id = activity_id;
        this.description = description;
        this.name = name;
        this.user_nums = user_nums;
        this.joined = joined;
        this.bg_url = bg_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so a subclass instance is never equal to a PkActivityInfo.
        if (o == null || getClass() != o.getClass()) return false;

        PkActivityInfo that = (PkActivityInfo) o;

        if (activity_id != that.activity_id) return false;
        if (user_nums != that.user_nums) return false;
        if (joined != that.joined) return false;
        if (description != null ? !description.equals(that.description) : that.description != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        // Null-safe: two null bg_url values count as equal.
        return bg_url != null ? bg_url.equals(that.bg_url) : that.bg_url == null;

    }

    @Override
    public int hashCode() {
        // 31-multiplier hash over the same fields equals compares, so equal objects get equal
        // hashes; a null string adds 0.
        int result = activity_id;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + user_nums;
        result = 31 * result + joined;
        result = 31 * result + (bg_url != null ? bg_url.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PkActivityInfo{" +
                "activity_id=" + activity_id +
                ", description='" + description + '\'' +
                ", name='" + name + '\'' +
                ", user_nums=" + user_nums +
                ", joined=" + joined +
                ", bg_url='" + bg_url + '\'' +
                '}';
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must mirror PkActivityInfo(Parcel); a Parcel carries no field names, so a
        // moved write misreads every later field.
        dest.writeInt(this.activity_id);
        dest.writeString(this.description);
        dest.writeString(this.name);
        dest.writeInt(this.user_nums);
        dest.writeInt(this.joined);
        dest.writeString(this.bg_url);
    }

    /**
     * Reads back in writeToParcel's order; null strings come back as null.
     */
    protected PkActivityInfo(Parcel in) {
        this.activity_id = in.readInt();
        this.description = in.readString();
        this.name = in.readString();
        this.user_nums = in.readInt();
        this.joined = in.readInt();
        this.bg_url = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR to rebuild instances and arrays when
     * unparcelling.
     */
    public static final Parcelable.Creator<PkActivityInfo> CREATOR = new Parcelable.Creator<PkActivityInfo>() {
        @Override
        public PkActivityInfo createFromParcel(Parcel source) {
            return new PkActivityInfo(source);
        }

        @Override
        public PkActivityInfo[] newArray(int size) {
            return new PkActivityInfo[size];
        }
    };

}
