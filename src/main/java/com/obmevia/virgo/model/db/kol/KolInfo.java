/*
 * Describes one KOL record that is both an ORMLite table row and an Android Parcelable. The
 * annotated fields are the table's columns, with kolId as the primary key. writeToParcel and the
 * Parcel constructor move the same fourteen fields in one fixed order, so CREATOR can rebuild an
 * equal object on the other side. equals and hashCode cover all fourteen fields, so two instances
 * are equal only when every column matches.
 */
package com.obmevia.virgo.model.db.kol;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = KolInfo.TABLE_NAME)
public class KolInfo implements Parcelable {
    /**
     * The table name is kept in one constant so the annotation and any raw query can share it.
     */
    public static final String TABLE_NAME = "KolInfo";
    /**
     * Required by Parcelable: Android finds this static field by name to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<KolInfo> CREATOR
            = new Parcelable.Creator<KolInfo>() {
        public KolInfo createFromParcel(Parcel in) {
            return new KolInfo(in);
        }

        public KolInfo[] newArray(int size) {
            return new KolInfo[size];
        }
    };
    /**
     * id = true makes kolId the primary key, so createOrUpdate in KolInfoDao replaces the row with
     * the same kolId instead of adding a second one.
     */
    @DatabaseField(id = true)
    private int kolId;
    @DatabaseField
    private long owner;
    @DatabaseField
    private String nickName;
    @DatabaseField
    private String portraits;
    @DatabaseField
    private String name;
    @DatabaseField
    private String bio;
    @DatabaseField
    private String banner;
    @DatabaseField
    private int createTime;
    @DatabaseField
    private int userNumber;
    @DatabaseField
    private int liveStatus;
    @DatabaseField
    private String label;
    @DatabaseField
    private int service;
    @DatabaseField
    private int lang;
    @DatabaseField
    private String phone;

    /**
     * Reads in exactly the order writeToParcel writes. Parcel values are positional, so adding,
     * removing or reordering a field in one method but not the other shifts every later read into
     * the wrong field.
     */
    protected KolInfo(Parcel in) {
        kolId = in.readInt();
        owner = in.readLong();
        nickName = in.readString();
        portraits = in.readString();
        name = in.readString();
        bio = in.readString();
        banner = in.readString();
        createTime = in.readInt();
        userNumber = in.readInt();
        liveStatus = in.readInt();
        label = in.readString();
        service = in.readInt();
        lang = in.readInt();
        phone = in.readString();
    }

    /**
     * ORMLite builds each row through a no-argument constructor before it fills the fields, so
     * this constructor must stay.
     */
    public KolInfo() {

    }

    public int getService() {
        return service;
    }

    public void setService(int service) {
        this.service = service;
    }

    public int getLang() {
        return lang;
    }

    public void setLang(int lang) {
        this.lang = lang;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public int getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    public long getOwner() {
        return owner;
    }

    public void setOwner(long owner) {
        this.owner = owner;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getKolId() {
        return kolId;
    }

    public void setKolId(int kolId) {
        this.kolId = kolId;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        KolInfo kolInfo = (KolInfo) o;

        // Primitive fields are compared first, then each String with a null guard, so two null
        // values count as equal.
        if (kolId != kolInfo.kolId) return false;
        if (owner != kolInfo.owner) return false;
        if (createTime != kolInfo.createTime) return false;
        if (userNumber != kolInfo.userNumber) return false;
        if (liveStatus != kolInfo.liveStatus) return false;
        if (service != kolInfo.service) return false;
        if (lang != kolInfo.lang) return false;
        if (nickName != null ? !nickName.equals(kolInfo.nickName) : kolInfo.nickName != null)
            return false;
        if (portraits != null ? !portraits.equals(kolInfo.portraits) : kolInfo.portraits != null)
            return false;
        if (name != null ? !name.equals(kolInfo.name) : kolInfo.name != null) return false;
        if (bio != null ? !bio.equals(kolInfo.bio) : kolInfo.bio != null) return false;
        if (banner != null ? !banner.equals(kolInfo.banner) : kolInfo.banner != null) return false;
        if (label != null ? !label.equals(kolInfo.label) : kolInfo.label != null) return false;
        return phone != null ? phone.equals(kolInfo.phone) : kolInfo.phone == null;

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects always hash alike. Each step multiplies
        // the running value by 31 and adds the next field, and a null string adds 0.
        int result = kolId;
        // Folds the 64-bit owner into 32 bits by XOR of its high and low halves; for owner
        // 0x100000002 the halves are 1 and 2, giving 3.
        result = 31 * result + (int) (owner ^ (owner >>> 32));
        result = 31 * result + (nickName != null ? nickName.hashCode() : 0);
        result = 31 * result + (portraits != null ? portraits.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (bio != null ? bio.hashCode() : 0);
        result = 31 * result + (banner != null ? banner.hashCode() : 0);
        result = 31 * result + createTime;
        result = 31 * result + userNumber;
        result = 31 * result + liveStatus;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + service;
        result = 31 * result + lang;
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "KolInfo{" +
                "kolId=" + kolId +
                ", owner=" + owner +
                ", nickName='" + nickName + '\'' +
                ", portraits='" + portraits + '\'' +
                ", name='" + name + '\'' +
                ", bio='" + bio + '\'' +
                ", banner='" + banner + '\'' +
                ", createTime=" + createTime +
                ", userNumber=" + userNumber +
                ", liveStatus=" + liveStatus +
                ", label='" + label + '\'' +
                ", service=" + service +
                ", lang=" + lang +
                ", phone='" + phone + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument i is not used, and the write order here must match the Parcel
        // constructor's read order.
        parcel.writeInt(kolId);
        parcel.writeLong(owner);
        parcel.writeString(nickName);
        parcel.writeString(portraits);
        parcel.writeString(name);
        parcel.writeString(bio);
        parcel.writeString(banner);
        parcel.writeInt(createTime);
        parcel.writeInt(userNumber);
        parcel.writeInt(liveStatus);
        parcel.writeString(label);
        parcel.writeInt(service);
        parcel.writeInt(lang);
        parcel.writeString(phone);
    }
}
