/*
 * A plain Serializable record of one user with an id, join and refresh times, a score and an
 * avatar address. Equality and hashing use only uid. Two instances with the same uid but different
 * scores or times therefore count as one entry in a HashSet or as one key in a HashMap.
 */
package com.obmevia.virgo.net.gym;

import java.io.Serializable;

public class NhbrUser implements Serializable {
    private long uid; // 用户id

    private long joinTime; //加入时间

    private long lastRefresh; //最后刷新时间

    private int score; //用户运动数据的打分

    private String portraits; //用户头像地址


    @Override
    public String toString() {
        return "NhbrUser{" +
                "uid=" + uid +
                ", joinTime=" + joinTime +
                ", lastRefresh=" + lastRefresh +
                ", score=" + score +
                ", portraits='" + portraits + '\'' +
                '}';
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public long getLastRefresh() {
        return lastRefresh;
    }

    public void setLastRefresh(long lastRefresh) {
        this.lastRefresh = lastRefresh;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getPortraits() {
        return portraits;
    }

    public void setPortraits(String portraits) {
        this.portraits = portraits;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference is equal right away. Otherwise the other object must be of exactly
        // this class, not a subclass, and only the uids are compared.
        if (this != o) {
            if (o == null || getClass() != o.getClass()) return false;

            NhbrUser nhbrUser = (NhbrUser) o;

            if (uid != nhbrUser.uid) return false;

            return true;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into 32 bits by XORing its high half into its low half, the same
        // result as Long.hashCode. For example, uid 0x100000002 gives 0x100000002 ^ 1 =
        // 0x100000003, which casts to int 3. Equal uids always give equal hashes, which keeps this
        // consistent with equals.
        return (int) (uid ^ (uid >>> 32));
    }
}
