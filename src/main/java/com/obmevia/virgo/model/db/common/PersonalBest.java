/*
 * Holds one personal-best record. ORMLite maps it to the personal_best table, and it is Parcelable
 * so it can be passed inside Android Intents and Bundles. Because category is the id column, the
 * table holds at most one row per category whatever the uid. The Parcel constructor and
 * writeToParcel must handle the four fields in the same order for a round trip to rebuild the same
 * values.
 */
package com.obmevia.virgo.model.db.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "personal_best")
public class PersonalBest implements Parcelable {
    /**
     * Primary key: records for different uids but the same category share one row, and the last
     * one saved wins.
     */
    @DatabaseField(id = true)
    private int category;

    @DatabaseField
    private long uid;

    @DatabaseField
    private int myBest;

    @DatabaseField
    private int updateTimeByM;

    /**
     * ORMLite needs a no-argument constructor to build instances when it reads rows.
     */
    public PersonalBest() {
    }

    public PersonalBest(int category, int myBest, long uid, int updateTimeByM) {
        this.category = category;
        this.myBest = myBest;
        this.uid = uid;
        this.updateTimeByM = updateTimeByM;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (int, long, int, int).
     * Changing one side without the other shifts every later value.
     */
    protected PersonalBest(Parcel in) {
        category = in.readInt();
        uid = in.readLong();
        myBest = in.readInt();
        updateTimeByM = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PersonalBest> CREATOR = new Creator<PersonalBest>() {
        @Override
        public PersonalBest createFromParcel(Parcel in) {
            return new PersonalBest(in);
        }

        @Override
        public PersonalBest[] newArray(int size) {
            return new PersonalBest[size];
        }
    };

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getMyBest() {
        return myBest;
    }

    public void setMyBest(int myBest) {
        this.myBest = myBest;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUpdateTimeByM() {
        return updateTimeByM;
    }

    public void setUpdateTimeByM(int updateTimeByM) {
        this.updateTimeByM = updateTimeByM;
    }

    @Override
    public String toString() {
        return "PersonalBest{" +
                "category=" + category +
                ", uid=" + uid +
                ", myBest=" + myBest +
                ",updateTimeByM=" + updateTimeByM +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(category);
        dest.writeLong(uid);
        dest.writeInt(myBest);
        dest.writeInt(updateTimeByM);
    }
}
