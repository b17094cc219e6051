/*
 * Stores a group's id, admin uid, name, temporary name, avatar, temporary avatar and user count as
 * an ORMLite row in table group_info, keyed by the string groupId. It is Serializable rather than
 * Parcelable. The no-arg constructor leaves every field at its default.
 */
package com.obmevia.virgo.model.im;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@SuppressWarnings("unused")
@DatabaseTable(tableName = "group_info")
public class IMGroupInfo implements Serializable {
    /**
     * Matches the tableName in the annotation above, so keep the two equal.
     */
    final public static String TABLE_NAME = "group_info";

    public IMGroupInfo() {

    }

    /**
     * Assigns all seven fields directly, with no null checks on the strings.
     */
    public IMGroupInfo(String groupId, long adminUid, String groupName, String groupTempName, String groupAvatar, String groupTempAvatar, int userCount) {
        this.groupId = groupId;
        this.adminUid = adminUid;
        this.groupName = groupName;
        this.groupTempName = groupTempName;
        this.groupAvatar = groupAvatar;
        this.groupTempAvatar = groupTempAvatar;
        this.userCount = userCount;
    }

    @DatabaseField
    private String groupName;

    @DatabaseField
    private String groupTempName;

    /**
     * groupId is the primary key, so two stored rows cannot share the same id.
     */
    @DatabaseField(id = true)
    private String groupId;

    @DatabaseField
    private long adminUid;

    @DatabaseField
    private String groupAvatar;

    @DatabaseField
    private String groupTempAvatar;

    @DatabaseField
    private int userCount;



    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * This accessor pair reads and writes the groupTempName column.
     */
    public String getGruopTempName() {
        return groupTempName;
    }

    public void setGruopTempName(String groupTempName) {
        this.groupTempName = groupTempName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * adminUid is stored as a primitive long, so the getter boxes it and passing null to the
     * setter throws NullPointerException on unboxing.
     */
    public Long getAdminUid() {
        return adminUid;
    }

    public void setAdminUid(Long adminUid) {
        this.adminUid = adminUid;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public String getGroupTempAvatar() {
        return groupTempAvatar;
    }

    public void setGroupTempAvatar(String groupTempAvatar) {
        this.groupTempAvatar = groupTempAvatar;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    /**
     * Prints adminUid first and groupId second, which differs from field declaration order; a null
     * string appears as the text null.
     */
    @Override
    public String toString() {
        return "IMGroupInfo{" +
                "adminUid=" + adminUid +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupTempName='" + groupTempName + '\'' +
                ", groupAvatar='" + groupAvatar + '\'' +
                ", groupTempAvatar='" + groupTempAvatar + '\'' +
                ", userCount=" + userCount +
                '}';
    }
}
