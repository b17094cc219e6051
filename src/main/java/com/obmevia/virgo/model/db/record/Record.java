/*
 * Persists one session row in table record, keyed by startTime, and can also be packed into an
 * Android Parcel to pass between components. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them. isUploaded is stored in the database but is not part of the
 * parcel, so a copy rebuilt from a Parcel always has isUploaded false. actionJson holds free JSON
 * text, and only setActionJson normalises it.
 */
package com.obmevia.virgo.model.db.record;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "record")
public class Record implements Parcelable {

    public static final String ACTION_JSON_KEY_ACTION = "action";
    public static final String ACTION_JSON_KEY_START_TIME = "startTime";
    public static final String ACTION_JSON_KEY_END_TIME = "endTime";

    /**
     * Primary key. createOrUpdate with an existing startTime overwrites that row.
     */
    @DatabaseField(id = true)
    private long startTime;
    @DatabaseField
    private int fromType;
    @DatabaseField
    private long durationTime;
    @DatabaseField
    private String detail;
    @DatabaseField
    private int calories;
    @DatabaseField
    private boolean isUploaded;
    @DatabaseField
    private String gripName;
    @DatabaseField
    private String actionJson;//json文本数据

    public Record() {
    }

    /**
     * Leaves isUploaded false and actionJson null until set separately.
     */
    public Record(int fromType, long startTime, long durationTime, int calories, String detail, String gripName) {
        this.fromType = fromType;
        this.startTime = startTime;
        this.durationTime = durationTime;
        this.calories = calories;
        this.detail = detail;
        this.gripName = gripName;
    }

    /**
     * Field order must mirror writeToParcel: startTime, durationTime, detail, calories, fromType,
     * gripName, actionJson. Reordering one side alone shifts every later value into the wrong
     * field.
     */
    protected Record(Parcel in) {
        this.startTime = in.readLong();
        this.durationTime = in.readLong();
        this.detail = in.readString();
        this.calories = in.readInt();
        this.fromType = in.readInt();
        this.gripName = in.readString();
        this.actionJson = in.readString();
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(long durationTime) {
        this.durationTime = durationTime;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(boolean isUploaded) {
        this.isUploaded = isUploaded;
    }

    public String getGripName() {
        return gripName;
    }

    public void setGripName(String gripName) {
        this.gripName = gripName;
    }

    public String getActionJson() {
        return actionJson;
    }

    public void setActionJson(String json) {
        // Null or empty input becomes "", so after this setter actionJson is never null. The
        // constructors can still leave it null.
        this.actionJson = TextUtils.isEmpty(json) ? "" : json;
    }

    @Override
    public String toString() {
        // gripName is not printed.
        return "Record{" +
                "startTime=" + startTime +
                ", fromType=" + fromType +
                ", durationTime=" + durationTime +
                ", detail=" + detail +
                ", calories=" + calories +
                ", isUploaded=" + isUploaded +
                ", actionJson=" + actionJson +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes seven fields and skips isUploaded. Any new field must be added here and in the
        // Parcel constructor at the same position.
        dest.writeLong(this.startTime);
        dest.writeLong(this.durationTime);
        dest.writeString(this.detail);
        dest.writeInt(this.calories);
        dest.writeInt(this.fromType);
        dest.writeString(this.gripName);
        dest.writeString(this.actionJson);
    }

    /**
     * Android finds this static field by name to rebuild Records. newArray supplies typed arrays
     * for parcelled collections.
     */
    public static final Creator<Record> CREATOR = new Creator<Record>() {
        @Override
        public Record createFromParcel(Parcel source) {
            return new Record(source);
        }

        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }
    };
}
