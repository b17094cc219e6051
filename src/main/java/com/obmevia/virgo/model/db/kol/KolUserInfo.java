/*
 * Plain value holder that links a user id to a kolId, with an in flag and a join time, plus
 * field-by-field equals and a toString for logging.
 */
package com.obmevia.virgo.model.db.kol;

public class KolUserInfo {
    /**
     * inFlag is an int, this class gives its values no meaning, and it is 0 until set.
     */
    private int inFlag;
    private int kolId;
    private long uid;
    private int joinTime;

    public int getInFlag() {
        return inFlag;
    }

    public void setInFlag(int inFlag) {
        this.inFlag = inFlag;
    }

    public int getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(int joinTime) {
        this.joinTime = joinTime;
    }

    public int getKolId() {
        return kolId;
    }

    public void setKolId(int kolId) {
        this.kolId = kolId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        KolUserInfo that = (KolUserInfo) o;

        // All four fields must match for two objects to be equal; there are no reference fields,
        // so no null checks are needed.
        if (kolId != that.kolId) return false;
        if (uid != that.uid) return false;
        if (joinTime != that.joinTime) return false;
        return inFlag == that.inFlag;

    }

    @Override
    public int hashCode() {
        int result = kolId ^ (kolId >>> 32);
        result = 31 * result + (int) (uid ^ (uid >>> 32));
        result = 31 * result + joinTime;
        result = 31 * result + inFlag;
        return result;
    }

    @Override
    public String toString() {
        // Lists all four fields, which helps when comparing two instances that equals keeps apart.
        return "KolUserInfo{" +
                "inFlag=" + inFlag +
                ", kolId=" + kolId +
                ", uid=" + uid +
                ", joinTime=" + joinTime +
                '}';
    }
}
