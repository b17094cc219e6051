/*
 * Holds a user's uid, nickname, portrait and an int status as a Parcelable for passing between
 * components. It can be filled directly or from a UserInfo plus a separate status. Unlike
 * UserInfo, it compares and hashes all four fields, not just uid.
 */
package com.obmevia.virgo.model.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.obmevia.virgo.model.db.user.UserInfo;

@SuppressWarnings("unused")
public class IMUserInfo implements Parcelable {

    public IMUserInfo(){

    }
    /**
     * CREATOR uses this constructor, passing the Parcel values straight in as arguments.
     */
    public IMUserInfo(long uid, String nickName, String portraits, int status){
            this.uid = uid;
            this.nickName = nickName;
            this.portraits = portraits;
            this.status = status;
        }

    /**
     * With a null userInfo nothing is set, so status stays 0 even when a non-zero status is
     * passed.
     */
    public IMUserInfo(UserInfo userInfo, int status) {
        if (userInfo != null) {
            this.setUid(userInfo.getUid());
            this.setNickName(userInfo.getNickName());
            this.setPortraits(userInfo.getPortraits());
            this.setStatus(status);
        }
    }

    public static final Creator<IMUserInfo> CREATOR = new Creator<IMUserInfo>() {

        public IMUserInfo createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so these reads follow the order
            // writeToParcel uses: long, string, string, int.
            return new IMUserInfo(parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt());

        }

        public IMUserInfo[] newArray(int size) {
            return new IMUserInfo[size];
        }
    };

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private long uid;
    private String nickName;
    private String portraits;

    private int status;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(uid);
        parcel.writeString(nickName);
        parcel.writeString(portraits);
        parcel.writeInt(status);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        IMUserInfo another = (IMUserInfo) obj;
        // Equal only when uid, status, nickname and portrait all match, with the strings compared
        // by content.
        return uid == another.uid
                && status == another.status
                && nickName.equals(another.nickName)
                && portraits.equals(another.portraits);
    }

    @Override
    public int hashCode() {
        // Starts from the same uid fold as UserInfo, then mixes in each later field by multiplying
        // by 31 and adding. For uid 1 and status 0 the result is 31*(31*(31+h1)+h2), where h1 and
        // h2 are the nickname and portrait hashes.
        int result = (int) (uid ^ (uid >>> 32));
        result = 31 * result + nickName.hashCode();
        result = 31 * result + portraits.hashCode();
        result = 31 * result + status;
        return result;
    }

}
