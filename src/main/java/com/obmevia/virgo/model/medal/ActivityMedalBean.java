/*
 * Describes an activity medal as an ORMLite table row, a Parceler bean and a Serializable object.
 * The two-argument constructor builds it from a UserMedalShowBean plus an
 * ActivityActionUrlAndGroupId: the shared medal fields come from the first, and actionUrl and
 * groupId from the second. ActivityMedalBean$$Parcelable reads and writes the package-private
 * fields directly. ActivityMedalBeanDao queries the isObtain and createTimeByM columns by name, so
 * renaming those fields breaks its queries.
 */
package com.obmevia.virgo.model.medal;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.parceler.Parcel;

/**
 * @类说明:表示活动勋章的bean类
 */
@Parcel
@DatabaseTable
public class ActivityMedalBean implements Serializable {

    /**
     * Column name of the primary key. Because of id = true, createOrUpdate in ActivityMedalBeanDao
     * matches existing rows by this value.
     */
    public static final String ID_FIELD_NAME = "id";

    /**
     * 活动勋章id
     */
    @DatabaseField(columnName = ID_FIELD_NAME, id = true)
    int id;
    @DatabaseField
    String name;
    @DatabaseField
    int type;
    @DatabaseField
    int quality;
    @DatabaseField
    long goals;
    /**
     * ActivityMedalBeanDao treats a value of 1 as obtained and selects only those rows.
     */
    @DatabaseField
    int isObtain;
    /**
     * ActivityMedalBeanDao orders by this column in descending order and takes the first row, so
     * the largest value counts as the newest medal.
     */
    @DatabaseField
    int createTimeByM;
    @DatabaseField
    long count;

    /**
     * 活动勋章标题图
     */
    @DatabaseField
    String img;
    /**
     * 活动勋章只展示图
     */
    @DatabaseField
    String icon;
    @DatabaseField
    int choose;
    @DatabaseField
    String titleName;

    /**
     * 活动勋章详情链接
     */
    @DatabaseField
    String actionUrl;

    @DatabaseField
    String groupId;


    /**
     * Needed by ActivityMedalBean$$Parcelable.read, which creates an empty bean and then assigns
     * every field. ORMLite also builds rows through a no-argument constructor.
     */
    public ActivityMedalBean() {
        // empty for Parcelable
    }

    /**
     * Both arguments must be non-null, because fields are read from each without a check. Every
     * value is copied as it stands, with no conversion.
     */
    public ActivityMedalBean(UserMedalShowBean umb, ActivityActionUrlAndGroupId activityData){
        this.id = umb.id;
        this.name = umb.name;
        this.type = umb.type;
        this.quality = umb.quality;
        this.goals = umb.goals;
        this.isObtain = umb.isObtain;
        this.createTimeByM = umb.createTimeByM;
        this.count = umb.count;
        this.img = umb.img;
        this.icon = umb.icon;
        this.choose = umb.choose;
        this.titleName = umb.titleName;
        // actionUrl and groupId are the only two fields not taken from umb. They are read directly
        // from activityData's fields, not through its getters.
        this.actionUrl = activityData.actionUrl;
        this.groupId = activityData.groupId;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public int getCreateTimeByM() {
        return createTimeByM;
    }

    public void setCreateTimeByM(int createTimeByM) {
        this.createTimeByM = createTimeByM;
    }

    public long getGoals() {
        return goals;
    }

    public void setGoals(long goals) {
        this.goals = goals;
    }

    public int getIsObtain() {
        return isObtain;
    }

    public void setIsObtain(int isObtain) {
        this.isObtain = isObtain;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }


    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getChoose() {
        return choose;
    }

    public void setChoose(int choose) {
        this.choose = choose;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * The text starts with the label UserMedalShowBean and lists every field except actionUrl and
     * groupId.
     */
    @Override
    public String toString() {
        return "UserMedalShowBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", quality=" + quality +
                ", goals=" + goals +
                ", isObtain=" + isObtain +
                ", createTimeByM=" + createTimeByM +
                ", count=" + count +
                ", img='" + img + '\'' +
                ", icon='" + icon + '\'' +
                ", choose=" + choose +
                ", titleName='" + titleName + '\'' +
                '}';
    }
}
