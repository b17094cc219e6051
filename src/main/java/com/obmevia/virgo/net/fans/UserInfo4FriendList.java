/*
 * Holds one entry of the friend-list reply. Gson fills it by matching JSON keys to field names.
 * GetFriendListRequest parses pages of these and converts each into a UserInfo for local storage.
 * The accessors only read and write fields, and toString prints all eleven fields for debugging.
 */
package com.obmevia.virgo.net.fans;

public class UserInfo4FriendList {
    /**
     * The field names are the JSON keys. If a field is renamed, its value silently stays at its
     * default (0 or null), because Gson skips keys it cannot match.
     */
    long uid;
    /**
     * Like the other int fields, this one only accepts values within int range. A larger JSON
     * number makes Gson fail the parse of the whole reply, not just this entry.
     */
    int isKols;
    String nickName;
    String portraits;
    int sex;
    int relation;
    int lastScoreTime;
    int likeCreateScoreTime;
    int disLikeCreateScoreTime;
    int todayUser2FriendRemindedTime;
    int todayFriend2UserRemindedTime;

    public int getLastScoreTime() {
        return lastScoreTime;
    }

    public void setLastScoreTime(int lastScoreTime) {
        this.lastScoreTime = lastScoreTime;
    }

    public int getLikeCreateScoreTime() {
        return likeCreateScoreTime;
    }

    public void setLikeCreateScoreTime(int likeCreateScoreTime) {
        this.likeCreateScoreTime = likeCreateScoreTime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortraits() {
        return portraits;
    }

    public void setPortraits(String portraits) {
        this.portraits = portraits;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getTodayFriend2UserRemindedTime() {
        return todayFriend2UserRemindedTime;
    }

    public void setTodayFriend2UserRemindedTime(int todayFriend2UserRemindedTime) {
        this.todayFriend2UserRemindedTime = todayFriend2UserRemindedTime;
    }

    public int getTodayUser2FriendRemindedTime() {
        return todayUser2FriendRemindedTime;
    }

    public void setTodayUser2FriendRemindedTime(int todayUser2FriendRemindedTime) {
        this.todayUser2FriendRemindedTime = todayUser2FriendRemindedTime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getDisLikeCreateScoreTime() {
        return disLikeCreateScoreTime;
    }

    public void setDisLikeCreateScoreTime(int disLikeCreateScoreTime) {
        this.disLikeCreateScoreTime = disLikeCreateScoreTime;
    }

    public int getIsKols() {
        return isKols;
    }

    public void setIsKols(int isKols) {
        this.isKols = isKols;
    }

    @Override
    public String toString() {
        return "UserInfo4FriendList{" +
                "uid=" + uid +
                ", nickName='" + nickName + '\'' +
                ", portraits='" + portraits + '\'' +
                ", sex=" + sex +
                ", relation=" + relation +
                ", lastScoreTime=" + lastScoreTime +
                ", likeCreateScoreTime=" + likeCreateScoreTime +
                ", disLikeCreateScoreTime=" + disLikeCreateScoreTime +
                ", todayFriend2UserRemindedTime=" + todayFriend2UserRemindedTime +
                ", todayUser2FriendRemindedTime=" + todayUser2FriendRemindedTime +
                ", isKols=" + isKols +
                '}';
    }
}
