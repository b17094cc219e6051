/*
 * Maps one training course to the ORMLite table named by TABLE_NAME and lets it pass between
 * Android components as a Parcelable. CourseDao queries it by the id, categoryId and course_type
 * columns and stamps refresh_time on every save. Equality and hashing cover every field except
 * refresh_time, so a restamped copy still equals the original. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order.
 */
package com.obmevia.virgo.model.db.training;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Course.TABLE_NAME)
public class Course implements Parcelable {
    public static final String TABLE_NAME = "course";
    /**
     * Primary key supplied by the caller, not generated, so createOrUpdate matches existing rows
     * on this value.
     */
    @DatabaseField(id = true)
    private int id;
    /**
     * Must equal the categoryId field name, since ORMLite names columns after fields by default;
     * CourseDao filters on it.
     */
    public static final String CATEGORY_ID_COLUMN = "categoryId";
    @DatabaseField(canBeNull = false)
    private int categoryId;
    /**
     * canBeNull = false makes these string columns NOT NULL, so saving a course with a null
     * video_url, preview_url, name or description fails with a SQLException.
     */
    @DatabaseField(canBeNull = false)
    private String video_url;
    @DatabaseField(canBeNull = false)
    private String preview_url;
    @DatabaseField(canBeNull = false)
    private String name;
    @DatabaseField(canBeNull = false)
    private int difficulty;
    @DatabaseField
    private String voice_url;
    @DatabaseField
    private int sort;
    @DatabaseField(canBeNull = false)
    private String description;
    /**
     * Set to System.currentTimeMillis() by CourseDao.createOrUpdate just before each write.
     */
    @DatabaseField
    private long refresh_time;
    /**
     * CourseDao.getIdentificationCourseList selects rows where this is 1.
     */
    @DatabaseField
    private int course_type;

    /**
     * No-argument constructor that ORMLite uses to build the objects it reads from rows.
     */
    public Course() {

    }

    /**
     * Leaves refresh_time at 0. The argument order differs from the field order, with description
     * placed before sort and voice_url.
     */
    public Course(int id, int categoryId, String video_url, String preview_url, String name, int difficulty, String description, int sort, String voice_url, int course_type) {
        this.id = id;
        this.categoryId = categoryId;
        this.video_url = video_url;
        this.preview_url = preview_url;
        this.name = name;
        this.difficulty = difficulty;
        this.description = description;
        this.sort = sort;
        this.voice_url = voice_url;
        this.course_type = course_type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String videoUrl) {
        this.video_url = videoUrl;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String previewUrl) {
        this.preview_url = previewUrl;
    }

    public String getVoice_url() {
        return voice_url;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    public long getRefresh_time() {
        return refresh_time;
    }

    public void setRefresh_time(long refresh_time) {
        this.refresh_time = refresh_time;
    }

    public int getCourse_type() {
        return course_type;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    @Override
    public String toString() {
        return "Course{" +
                "id=" + id +
                ", categoryId=" + categoryId +
                ", video_url='" + video_url + '\'' +
                ", preview_url='" + preview_url + '\'' +
                ", name='" + name + '\'' +
                ", difficulty=" + difficulty +
                ", description='" + description + '\'' +
                ", sort=" + sort +
                ", voice_url=" + voice_url +
                ", course_type=" + course_type +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof keeps subclass instances unequal to a
        // Course.
        if (o == null || getClass() != o.getClass()) return false;

        Course course = (Course) o;

        // refresh_time is left out here and in hashCode, which keeps the two consistent. Strings
        // compare null-safely, so two null names count as equal.
        return id == course.id && categoryId == course.categoryId
                && difficulty == course.difficulty
                && sort == course.sort
                && course_type == course.course_type
                && (video_url != null ? video_url.equals(course.video_url) : course.video_url == null)
                && (preview_url != null ? preview_url.equals(course.preview_url) : course.preview_url == null)
                && (name != null ? name.equals(course.name) : course.name == null)
                && (voice_url != null ? voice_url.equals(course.voice_url) : course.voice_url == null)
                && (description != null ? description.equals(course.description) : course.description == null);

    }

    @Override
    public int hashCode() {
        // A 31-multiplier hash that wraps on int overflow. Example: id 1, categoryId 2 and every
        // other field 0 or null gives 33 after two steps, overflows at the sort step and ends at
        // 1678166207.
        int result = id;
        result = 31 * result + categoryId;
        result = 31 * result + (video_url != null ? video_url.hashCode() : 0);
        result = 31 * result + (preview_url != null ? preview_url.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + difficulty;
        result = 31 * result + course_type;
        result = 31 * result + (voice_url != null ? voice_url.hashCode() : 0);
        result = 31 * result + sort;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all eleven fields. The Parcel constructor must read them back in exactly this
        // order and with the same types, or values shift into the wrong fields.
        dest.writeInt(this.id);
        dest.writeInt(this.categoryId);
        dest.writeString(this.video_url);
        dest.writeString(this.preview_url);
        dest.writeString(this.name);
        dest.writeInt(this.difficulty);
        dest.writeString(this.voice_url);
        dest.writeInt(this.sort);
        dest.writeString(this.description);
        dest.writeLong(this.refresh_time);
        dest.writeInt(this.course_type);

    }

    /**
     * Mirror of writeToParcel, called by CREATOR to rebuild a Course.
     */
    protected Course(Parcel in) {
        this.id = in.readInt();
        this.categoryId = in.readInt();
        this.video_url = in.readString();
        this.preview_url = in.readString();
        this.name = in.readString();
        this.difficulty = in.readInt();
        this.voice_url = in.readString();
        this.sort = in.readInt();
        this.description = in.readString();
        this.refresh_time = in.readLong();
        this.course_type = in.readInt();

    }

    /**
     * Android looks up this static field to unparcel Course objects; newArray returns an array of
     * nulls.
     */
    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel source) {
            return new Course(source);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
