/*
 * Maps one training plan to the ORMLite table named by TABLE_NAME and carries it between Android
 * components as a Parcelable. Several accessors use names unlike their columns, such as
 * getCalories for kcal and getAttendings for people_num. Queries must therefore use column names
 * like PLAN_ID_COLUMN rather than accessor names. writeToParcel and the Parcel constructor share
 * one field order that both must keep.
 */
package com.obmevia.virgo.model.db.training;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Plan.TABLE_NAME)
public class Plan implements Parcelable {
    public static final String TABLE_NAME = "plan";
    /**
     * id = true makes plan_id a primary key set by the caller rather than generated, so rows are
     * identified by this value.
     */
    @DatabaseField(id = true)
    private int plan_id;
    /**
     * No field sets canBeNull = false, so unlike Course none of these columns carries a NOT NULL
     * constraint.
     */
    @DatabaseField
    private int days;
    @DatabaseField
    private int avg_time;
    @DatabaseField
    private int kcal;
    @DatabaseField
    private int difficulty;
    @DatabaseField
    private int people_num;
    @DatabaseField
    private String plan_name;
    @DatabaseField
    private String bg_url;
    @DatabaseField
    private String description;
    @DatabaseField
    private int status;
    @DatabaseField
    private int ownerId;
    @DatabaseField
    private int round;
    @DatabaseField
    private int day;
    @DatabaseField
    private String instrument;
    @DatabaseField
    private String video_url;
    @DatabaseField
    private int plan_type;
    @DatabaseField
    private int fit_position;
    @DatabaseField
    private int action_num;
    @DatabaseField
    private long begin_time;
    @DatabaseField
    private long update_time;
    @DatabaseField
    private long refresh_time;
    /**
     * Must equal the plan_id field name, which ORMLite uses as the column name by default.
     */
    public static final String PLAN_ID_COLUMN = "plan_id";

    /**
     * No-argument constructor that ORMLite uses to create instances when reading rows.
     */
    public Plan() {
    }

    /**
     * status comes before plan_name in the arguments, though it is declared after description.
     * round, day, instrument, video_url, plan_type, fit_position, action_num and all three times
     * stay at 0 or null.
     */
    public Plan(int plan_id, int days, int avg_time, int kcal, int difficulty, int people_num, int status, String plan_name, String bg_url, String description, int ownerId) {
        this.plan_id = plan_id;
        this.days = days;
        this.avg_time = avg_time;
        this.kcal = kcal;
        this.difficulty = difficulty;
        this.people_num = people_num;
        this.plan_name = plan_name;
        this.bg_url = bg_url;
        this.description = description;
        this.status = status;
        this.ownerId = ownerId;
    }

    /**
     * getId and setId work on plan_id.
     */
    public int getId() {
        return plan_id;
    }

    public void setId(int id) {
        this.plan_id = id;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    /**
     * Maps to the avg_time column.
     */
    public int getAverage_duration() {
        return avg_time;
    }

    public void setAverage_duration(int average_duration) {
        this.avg_time = average_duration;
    }

    /**
     * Maps to the kcal column.
     */
    public int getCalories() {
        return kcal;
    }

    public void setCalories(int calories) {
        this.kcal = calories;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    /**
     * Maps to the people_num column.
     */
    public int getAttendings() {
        return people_num;
    }

    public void setAttendings(int attendings) {
        this.people_num = attendings;
    }

    /**
     * Name maps to plan_name, and Plan_bg below maps to bg_url.
     */
    public String getName() {
        return plan_name;
    }

    public void setName(String name) {
        this.plan_name = name;
    }

    public String getPlan_bg() {
        return bg_url;
    }

    public void setPlan_bg(String plan_bg) {
        this.bg_url = plan_bg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Desc maps to the description column.
     */
    public String getDesc() {
        return description;
    }

    public void setDesc(String desc) {
        this.description = desc;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public int getAction_num() {
        return action_num;
    }

    public void setAction_num(int action_num) {
        this.action_num = action_num;
    }

    /**
     * Static, so the table name can be read without an instance.
     */
    public static String getTableName() {
        return TABLE_NAME;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public int getPlan_type() {
        return plan_type;
    }

    public void setPlan_type(int plan_type) {
        this.plan_type = plan_type;
    }

    public int getFit_position() {
        return fit_position;
    }

    public void setFit_position(int fit_position) {
        this.fit_position = fit_position;
    }

    public long getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(long begin_time) {
        this.begin_time = begin_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public long getRefresh_time() {
        return refresh_time;
    }

    public void setRefresh_time(long refresh_time) {
        this.refresh_time = refresh_time;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All 21 fields go out in this order, which is not the declaration order. The Parcel
        // constructor below must read the same types in the same order, or later values land in
        // the wrong fields. Example: swapping round and day here alone would make each come back
        // as the other.
        dest.writeInt(this.plan_id);
        dest.writeInt(this.round);
        dest.writeInt(this.day);
        dest.writeInt(this.days);
        dest.writeInt(this.avg_time);
        dest.writeInt(this.kcal);
        dest.writeInt(this.difficulty);
        dest.writeInt(this.people_num);
        dest.writeInt(this.status);
        dest.writeString(this.plan_name);
        dest.writeString(this.instrument);
        dest.writeString(this.description);
        dest.writeString(this.bg_url);
        dest.writeString(this.video_url);
        dest.writeInt(this.ownerId);
        dest.writeInt(this.plan_type);
        dest.writeInt(this.fit_position);
        dest.writeInt(this.action_num);
        dest.writeLong(this.begin_time);
        dest.writeLong(this.update_time);
        dest.writeLong(this.refresh_time);
    }

    /**
     * Mirror of writeToParcel, called by CREATOR to rebuild a Plan.
     */
    protected Plan(Parcel in) {
        this.plan_id = in.readInt();
        this.round = in.readInt();
        this.day = in.readInt();
        this.days = in.readInt();
        this.avg_time = in.readInt();
        this.kcal = in.readInt();
        this.difficulty = in.readInt();
        this.people_num = in.readInt();
        this.status = in.readInt();
        this.plan_name = in.readString();
        this.instrument = in.readString();
        this.description = in.readString();
        this.bg_url = in.readString();
        this.video_url = in.readString();
        this.ownerId = in.readInt();
        this.plan_type = in.readInt();
        this.fit_position = in.readInt();
        this.action_num = in.readInt();
        this.begin_time = in.readLong();
        this.update_time = in.readLong();
        this.refresh_time = in.readLong();
    }

    /**
     * Android reads this static field to unparcel Plan objects; newArray returns an array of
     * nulls.
     */
    public static final Creator<Plan> CREATOR = new Creator<Plan>() {
        @Override
        public Plan createFromParcel(Parcel source) {
            return new Plan(source);
        }

        @Override
        public Plan[] newArray(int size) {
            return new Plan[size];
        }
    };
}
