/*
 * Holds one user's uid, nickname, portrait, sex, relation and isKols values, both as an ORMLite
 * row in table UserInfo keyed by uid and as a Parcelable for passing between Android components.
 * An object can be built field by field, read back from a Parcel, or copied from a
 * UserInfo4FriendList, IMUserInfo or UserProfile. Equality and hashing use uid alone, which
 * matches the table key.
 */
package com.obmevia.virgo.model.db.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obmevia.virgo.model.db.social.UserProfile;
import com.obmevia.virgo.model.im.IMUserInfo;
import com.obmevia.virgo.net.fans.UserInfo4FriendList;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "UserInfo")
public class UserInfo implements Parcelable {

    /**
     * Same string as the tableName in the annotation above, so keep the two equal if either
     * changes.
     */
    final public static String TABLE_NAME = "UserInfo";

    /** 用户的UID */
    @DatabaseField(id = true)
    private long uid;

    /** 用户的昵称 */
    @DatabaseField
    private String nickName;

    /** 用户头像 */
    @DatabaseField
    private String portraits;

    /** 用户的性别 */
    @DatabaseField
    private int sex;

    /** 用户的关系 */
    @DatabaseField
    private int relation;

    /** 是否为kol */
    @DatabaseField
    private int isKols;

    public UserInfo(long uid, String nickName, String portraits, int sex, int relation, int isKols) {
        this.uid = uid;
        this.nickName = nickName;
        this.portraits = portraits;
        this.sex = sex;
        this.relation = relation;
        this.isKols = isKols;
    }

    public UserInfo() {
    }

    /**
     * CREATOR rebuilds each object through the Parcel constructor below.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {

        public UserInfo createFromParcel(Parcel parcel) {
            return new UserInfo(parcel);
        }

        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * Reads must follow writeToParcel exactly: a long uid, two strings, then three ints.
     * Reordering only one side would shift values into the wrong fields.
     */
    protected UserInfo(Parcel parcel) {
        uid = parcel.readLong();
        nickName = parcel.readString();
        portraits = parcel.readString();
        sex = parcel.readInt();
        relation = parcel.readInt();
        isKols = parcel.readInt();
    }

    /**
     * A null source leaves every field at its default: uid 0, null strings and zero ints.
     */
    public UserInfo(UserInfo4FriendList fri) {
        if(null != fri) {
            uid = fri.getUid();
            nickName = fri.getNickName();
            portraits = fri.getPortraits();
            sex = fri.getSex();
            relation = fri.getRelation();
            isKols = fri.getIsKols();
        }

    }

    /**
     * Only uid, nickname and portrait are copied, so sex, relation and isKols stay 0.
     */
    public UserInfo(IMUserInfo imUserInfo){
        if(imUserInfo != null){
            uid = imUserInfo.getUid();
            nickName = imUserInfo.getNickName();
            portraits = imUserInfo.getPortraits();
        }
    }

    /**
     * Copies all six fields, and a null profile gives the same all-default object as the no-arg
     * constructor.
     */
    public UserInfo(UserProfile userIm){
        if(userIm != null){
            uid = userIm.getUid();
            nickName = userIm.getNickName();
            portraits = userIm.getPortraits();
            sex = userIm.getSex();
            relation = userIm.getRelation();
            isKols = userIm.getIsKols();
        }
    }
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getIsKols() {
        return isKols;
    }

    public void setIsKols(int isKols) {
        this.isKols = isKols;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "uid=" + uid +
                ", nickName='" + nickName + '\'' +
                ", portraits='" + portraits + '\'' +
                ", sex=" + sex +
                ", relation=" + relation +
                ", isKols=" + isKols +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(uid);
        parcel.writeString(nickName);
        parcel.writeString(portraits);
        parcel.writeInt(sex);
        parcel.writeInt(relation);
        parcel.writeInt(isKols);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserInfo userInfo = (UserInfo) o;

        // Two objects with the same uid are equal even when their nickname or any other field
        // differs.
        return uid == userInfo.uid;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into 32 bits by XOR of its high and low halves; for example, uid
        // 4294967297 has high half 1 and low half 1, so it hashes to 0.
        return (int) (uid ^ (uid >>> 32));
    }
}
