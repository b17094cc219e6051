/*
 * Holds one PK record both as an ORMLite row in the pk_record table and as an Android Parcelable,
 * so the same object can be loaded from the local database and passed between components. ORMLite
 * builds instances through the no-argument constructor and then fills the annotated fields. The
 * Parcel path writes the fields in writeToParcel and reads them in the protected Parcel
 * constructor, in one fixed order. PKRecordListType reads curr_step, from_uid and reviewed from a
 * record to decide which list it belongs in. equals and hashCode cover every persisted field
 * except poke_time.
 */
package com.obmevia.virgo.model.db.pk;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = PKRecord.TABLE_NAME)
public class PKRecord implements Parcelable {
    public static final String TABLE_NAME = "pk_record";
    /**
     * Matches the column name ORMLite takes from the pk_id field, since that field gives no
     * explicit columnName.
     */
    public static final String ID_COLUMN = "pk_id";

    /**
     * Primary key: ORMLite's createOrUpdate, update and queryForId match rows on this value, so
     * two records with the same pk_id share one row.
     */
    @DatabaseField(id = true)
    private int pk_id;

    /**
     * canBeNull=false only adds NOT NULL to the column ORMLite creates; an int field can't hold
     * null in Java anyway.
     */
    @DatabaseField(canBeNull = false)
    private int pk_type;

    /**
     * PKRecordListType compares this with the viewing user's uid to decide whether that user is on
     * the from side.
     */
    @DatabaseField(canBeNull = false)
    private long from_uid;

    @DatabaseField
    private String from_nickname;

    @DatabaseField
    private String from_pic;

    /**
     * NOT NULL in the schema like from_uid; PKRecordListType never reads it and treats any uid
     * other than from_uid as the other side.
     */
    @DatabaseField(canBeNull = false)
    private long to_uid;

    @DatabaseField
    private String to_nickname;

    @DatabaseField
    private String to_pic;

    @DatabaseField
    private int proj_id;

    @DatabaseField
    private int proj_type;

    @DatabaseField
    private int proj_param;

    @DatabaseField
    private String proj_name;

    @DatabaseField
    private String proj_desc;

    @DatabaseField
    private int from_score;

    @DatabaseField
    private int to_score;

    @DatabaseField
    private int final_res;

    @DatabaseField
    private int res_note;

    /**
     * PKRecordListType branches on values 1 to 4; any other value gives OUTGOING_LIST_TYPE to both
     * sides.
     */
    @DatabaseField
    private int curr_step;

    @DatabaseField
    private int start_time;

    @DatabaseField
    private int update_time;

    @DatabaseField
    private int activity_id;

    @DatabaseField
    private int course_id;

    /**
     * Read by PKRecordListType only when curr_step is 4: 0 keeps the record incoming for both
     * sides, 1 and 2 split the sides, and 3 or any other value moves it to the finished list for
     * both.
     */
    @DatabaseField
    private int reviewed;

    @DatabaseField
    private int revenge;

    /**
     * Stored and parcelled, but set only through its setter or a Parcel; the full constructor
     * leaves it at 0, and equals, hashCode and toString ignore it.
     */
    @DatabaseField
    private int poke_time;

    public int getPoke_time() {
        return poke_time;
    }

    public void setPoke_time(int poke_time) {
        this.poke_time = poke_time;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public int getPk_id() {
        return pk_id;
    }

    public void setPk_id(int pk_id) {
        this.pk_id = pk_id;
    }

    public int getPk_type() {
        return pk_type;
    }

    public void setPk_type(int pk_type) {
        this.pk_type = pk_type;
    }

    public long getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(long from_uid) {
        this.from_uid = from_uid;
    }

    public String getFrom_nickname() {
        return from_nickname;
    }

    public void setFrom_nickname(String from_nickname) {
        this.from_nickname = from_nickname;
    }

    public String getFrom_pic() {
        return from_pic;
    }

    public void setFrom_pic(String from_pic) {
        this.from_pic = from_pic;
    }

    public long getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(long to_uid) {
        this.to_uid = to_uid;
    }

    public String getTo_nickname() {
        return to_nickname;
    }

    public void setTo_nickname(String to_nickname) {
        this.to_nickname = to_nickname;
    }

    public String getTo_pic() {
        return to_pic;
    }

    public void setTo_pic(String to_pic) {
        this.to_pic = to_pic;
    }

    public int getProj_id() {
        return proj_id;
    }

    public void setProj_id(int proj_id) {
        this.proj_id = proj_id;
    }

    public int getProj_type() {
        return proj_type;
    }

    public void setProj_type(int proj_type) {
        this.proj_type = proj_type;
    }

    public int getProj_param() {
        return proj_param;
    }

    public void setProj_param(int proj_param) {
        this.proj_param = proj_param;
    }

    public String getProj_name() {
        return proj_name;
    }

    public void setProj_name(String proj_name) {
        this.proj_name = proj_name;
    }

    public String getProj_desc() {
        return proj_desc;
    }

    public void setProj_desc(String proj_desc) {
        this.proj_desc = proj_desc;
    }

    public int getFrom_score() {
        return from_score;
    }

    public void setFrom_score(int from_score) {
        this.from_score = from_score;
    }

    public int getTo_score() {
        return to_score;
    }

    public void setTo_score(int to_score) {
        this.to_score = to_score;
    }

    public int getFinal_res() {
        return final_res;
    }

    public void setFinal_res(int final_res) {
        this.final_res = final_res;
    }

    public int getRes_note() {
        return res_note;
    }

    public void setRes_note(int res_note) {
        this.res_note = res_note;
    }

    public int getCurr_step() {
        return curr_step;
    }

    public void setCurr_step(int curr_step) {
        this.curr_step = curr_step;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public int getReviewed() {
        return reviewed;
    }

    public void setReviewed(int reviewed) {
        this.reviewed = reviewed;
    }

    public int getRevenge() {
        return revenge;
    }

    public void setRevenge(int revenge) {
        this.revenge = revenge;
    }


    /**
     * Assigns every field except poke_time, which keeps its default 0; with this many int
     * parameters in a row, swapping two arguments still compiles, so callers must follow the
     * declared order.
     */
    public PKRecord(int pk_id, int pk_type, long from_uid, String from_nickname, String from_pic, long to_uid, String to_nickname, String to_pic, int proj_id, int proj_type, int proj_param, String proj_name, String proj_desc, int from_score, int to_score, int final_res, int res_note, int curr_step, int start_time, int update_time, int activity_id, int course_id, int reviewed, int revenge) {
        this.pk_id = pk_id;
        this.pk_type = pk_type;
        this.from_uid = from_uid;
        this.from_nickname = from_nickname;
        this.from_pic = from_pic;
        this.to_uid = to_uid;
        this.to_nickname = to_nickname;
        this.to_pic = to_pic;
        this.proj_id = proj_id;
        this.proj_type = proj_type;
        this.proj_param = proj_param;
        this.proj_name = proj_name;
        this.proj_desc = proj_desc;
        this.from_score = from_score;
        this.to_score = to_score;
        this.final_res = final_res;
        this.res_note = res_note;
        this.curr_step = curr_step;
        this.start_time = start_time;
        this.update_time = update_time;
        this.activity_id = activity_id;
        this.course_id = course_id;
        this.reviewed = reviewed;
        this.revenge = revenge;
    }

    /**
     * Needed by ORMLite, which creates an empty instance and then sets the annotated fields from a
     * row.
     */
    public PKRecord() {
    }

    /**
     * Debug text listing every field except poke_time.
     */
    @Override
    public String toString() {
        return "PKRecord{" +
                "pk_id=" + pk_id +
                ", pk_type=" + pk_type +
                ", from_uid='" + from_uid + '\'' +
                ", from_nickname='" + from_nickname + '\'' +
                ", from_pic='" + from_pic + '\'' +
                ", to_uid='" + to_uid + '\'' +
                ", to_nickname='" + to_nickname + '\'' +
                ", to_pic='" + to_pic + '\'' +
                ", proj_id=" + proj_id +
                ", proj_type=" + proj_type +
                ", proj_param=" + proj_param +
                ", proj_name='" + proj_name + '\'' +
                ", proj_desc='" + proj_desc + '\'' +
                ", from_score=" + from_score +
                ", to_score=" + to_score +
                ", final_res=" + final_res +
                ", res_note=" + res_note +
                ", curr_step=" + curr_step +
                ", start_time=" + start_time +
                ", update_time=" + update_time +
                ", activity_id=" + activity_id +
                ", course_id=" + course_id +
                ", reviewed=" + reviewed +
                ", revenge=" + revenge +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with getClass instead of instanceof means a subclass instance is never equal
        // to a PKRecord.
        if (o == null || getClass() != o.getClass()) return false;

        PKRecord pkRecord = (PKRecord) o;

        if (pk_id != pkRecord.pk_id) return false;
        if (pk_type != pkRecord.pk_type) return false;
        if (from_uid != pkRecord.from_uid) return false;
        if (to_uid != pkRecord.to_uid) return false;
        if (proj_id != pkRecord.proj_id) return false;
        if (proj_type != pkRecord.proj_type) return false;
        if (proj_param != pkRecord.proj_param) return false;
        if (from_score != pkRecord.from_score) return false;
        if (to_score != pkRecord.to_score) return false;
        if (final_res != pkRecord.final_res) return false;
        if (res_note != pkRecord.res_note) return false;
        if (curr_step != pkRecord.curr_step) return false;
        if (start_time != pkRecord.start_time) return false;
        if (update_time != pkRecord.update_time) return false;
        if (activity_id != pkRecord.activity_id) return false;
        if (course_id != pkRecord.course_id) return false;
        // Null-safe string comparison: two nulls are equal, while a null and a non-null value are
        // not.
        if (from_nickname != null ? !from_nickname.equals(pkRecord.from_nickname) : pkRecord.from_nickname != null)
            return false;
        if (from_pic != null ? !from_pic.equals(pkRecord.from_pic) : pkRecord.from_pic != null) return false;
        if (to_nickname != null ? !to_nickname.equals(pkRecord.to_nickname) : pkRecord.to_nickname != null)
            return false;
        if (to_pic != null ? !to_pic.equals(pkRecord.to_pic) : pkRecord.to_pic != null) return false;
        if (proj_name != null ? !proj_name.equals(pkRecord.proj_name) : pkRecord.proj_name != null) return false;
        if (proj_desc != null ? !proj_desc.equals(pkRecord.proj_desc) : pkRecord.proj_desc != null) return false;
        if (reviewed != pkRecord.reviewed) return false;
        return revenge == pkRecord.revenge;

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over the same 24 fields that equals compares, so equal
        // records hash alike.
        int result = pk_id;
        result = 31 * result + pk_type;
        // Folds the long to an int by XOR of its high and low 32 bits; e.g. from_uid 4294967301
        // (2^32+5) XOR 1 gives 4294967300, and the int cast keeps the low half, 4.
        result = 31 * result + (int) (from_uid ^ (from_uid >>> 32));
        // A null string adds 0, consistent with equals treating two nulls as equal.
        result = 31 * result + (from_nickname != null ? from_nickname.hashCode() : 0);
        result = 31 * result + (from_pic != null ? from_pic.hashCode() : 0);
        result = 31 * result + (int) (to_uid ^ (to_uid >>> 32));
        result = 31 * result + (to_nickname != null ? to_nickname.hashCode() : 0);
        result = 31 * result + (to_pic != null ? to_pic.hashCode() : 0);
        result = 31 * result + proj_id;
        result = 31 * result + proj_type;
        result = 31 * result + proj_param;
        result = 31 * result + (proj_name != null ? proj_name.hashCode() : 0);
        result = 31 * result + (proj_desc != null ? proj_desc.hashCode() : 0);
        result = 31 * result + from_score;
        result = 31 * result + to_score;
        result = 31 * result + final_res;
        result = 31 * result + res_note;
        result = 31 * result + curr_step;
        result = 31 * result + start_time;
        result = 31 * result + update_time;
        result = 31 * result + activity_id;
        result = 31 * result + course_id;
        result = 31 * result + reviewed;
        result = 31 * result + revenge;
        return result;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in PKRecord(Parcel) exactly; a Parcel carries no
        // field names, so adding or moving one write shifts every later read.
        dest.writeInt(this.pk_id);
        dest.writeInt(this.pk_type);
        dest.writeLong(this.from_uid);
        // writeString accepts null and readString returns it as null, so the nullable string
        // fields round-trip.
        dest.writeString(this.from_nickname);
        dest.writeString(this.from_pic);
        dest.writeLong(this.to_uid);
        dest.writeString(this.to_nickname);
        dest.writeString(this.to_pic);
        dest.writeInt(this.proj_id);
        dest.writeInt(this.proj_type);
        dest.writeInt(this.proj_param);
        dest.writeString(this.proj_name);
        dest.writeString(this.proj_desc);
        dest.writeInt(this.from_score);
        dest.writeInt(this.to_score);
        dest.writeInt(this.final_res);
        dest.writeInt(this.res_note);
        dest.writeInt(this.curr_step);
        dest.writeInt(this.start_time);
        dest.writeInt(this.update_time);
        dest.writeInt(this.activity_id);
        dest.writeInt(this.course_id);
        // poke_time travels between course_id and reviewed here, even though the constructor and
        // equals skip it.
        dest.writeInt(this.poke_time);
        dest.writeInt(this.reviewed);
        dest.writeInt(this.revenge);
    }

    /**
     * Reads in writeToParcel's order; the uids come back through readLong, and reading them as
     * ints would misalign every field after them.
     */
    protected PKRecord(Parcel in) {
        this.pk_id = in.readInt();
        this.pk_type = in.readInt();
        this.from_uid = in.readLong();
        this.from_nickname = in.readString();
        this.from_pic = in.readString();
        this.to_uid = in.readLong();
        this.to_nickname = in.readString();
        this.to_pic = in.readString();
        this.proj_id = in.readInt();
        this.proj_type = in.readInt();
        this.proj_param = in.readInt();
        this.proj_name = in.readString();
        this.proj_desc = in.readString();
        this.from_score = in.readInt();
        this.to_score = in.readInt();
        this.final_res = in.readInt();
        this.res_note = in.readInt();
        this.curr_step = in.readInt();
        this.start_time = in.readInt();
        this.update_time = in.readInt();
        this.activity_id = in.readInt();
        this.course_id = in.readInt();
        this.poke_time = in.readInt();
        this.reviewed = in.readInt();
        this.revenge = in.readInt();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild PKRecord objects and
     * arrays when unparcelling.
     */
    public static final Parcelable.Creator<PKRecord> CREATOR = new Parcelable.Creator<PKRecord>() {
        @Override
        public PKRecord createFromParcel(Parcel source) {
            return new PKRecord(source);
        }

        @Override
        public PKRecord[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new PKRecord[size];
        }
    };
}
