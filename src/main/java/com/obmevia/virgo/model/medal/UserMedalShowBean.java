/*
 * One medal of a user, stored by ORMLite, Serializable, and marked for Parceler, so three
 * persistence paths cover the same fields. Every field is a column read through a getter. There
 * are no setters, so values are filled by ORMLite, deserialization or the parcel reader. A new
 * field needs @DatabaseField and a line in toString as well.
 */
package com.obmevia.virgo.model.medal;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.parceler.Parcel;

/**
 * @类说明:表示用户勋章的bean类
 */
@Parcel
@DatabaseTable
public class UserMedalShowBean implements Serializable {

    /**
     * 勋章id; the primary key, so createOrUpdate replaces any stored row with the same id.
     */
    @DatabaseField(id = true)
    int id;
    /**
     * Fields stay package-private because ActivityMedalBean copies them and
     * UserMedalShowBean$$Parcelable reads and writes them directly; a new field must also be added
     * there, in both write and read.
     */
    @DatabaseField
    String name;
    @DatabaseField
    int type;
    @DatabaseField
    int quality;
    /**
     * goals and count are the only long numbers here, and they must stay long in the parcel code
     * too.
     */
    @DatabaseField
    long goals;
    /**
     * UserMedalShowBeanDao filters on the literal column name "isObtain" with value 1.
     */
    @DatabaseField
    int isObtain;
    /**
     * UserMedalShowBeanDao orders by the literal column name "createTimeByM".
     */
    @DatabaseField
    int createTimeByM;
    @DatabaseField
    long count;
    /**
     * 勋章标题图
     */
    @DatabaseField
    String img;
    /**
     * 勋章展示图
     */
    @DatabaseField
    String icon;
    /**
     * An int stored and parceled like the rest; nothing here limits its values.
     */
    @DatabaseField
    int choose;
    @DatabaseField
    String titleName;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public long getGoals() {
        return goals;
    }

    public int getIsObtain() {
        return isObtain;
    }

    public int getCreateTimeByM() {
        return createTimeByM;
    }

    public long getCount() {
        return count;
    }

    public String getImg() {
        return img;
    }

    public String getIcon() {
        return icon;
    }

    public int getChoose() {
        return choose;
    }

    public String getTitleName() {
        return titleName;
    }

    /**
     * Lists every column for logs; keep it in step with the fields.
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
