/*
 * Value holder for one user's score and ranking entry under a kolId, with the user's nickname,
 * portrait and the userNumber count carried alongside. It has getters and setters only, plus
 * equals, hashCode and toString over all seven fields. An instance can serve as a hash key or be
 * matched in a list, as long as it is not changed while stored, since any setter changes its hash.
 */
package com.obmevia.virgo.model.db.kol;

public class KolUserRanking {
    private int kolId;
    private long uid;
    private String nickName;
    private String portraits;
    /**
     * score and ranking are separate ints, and nothing here derives one from the other.
     */
    private int score;
    private int ranking;
    private int userNumber;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getKolId() {
        return kolId;
    }

    public void setKolId(int kolId) {
        this.kolId = kolId;
    }

    public String getPortraits() {
        return portraits;
    }

    public void setPortraits(String portraits) {
        this.portraits = portraits;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        KolUserRanking that = (KolUserRanking) o;

        if (kolId != that.kolId) return false;
        if (uid != that.uid) return false;
        if (score != that.score) return false;
        if (ranking != that.ranking) return false;
        if (userNumber != that.userNumber) return false;
        // Strings are compared with a null guard, so two entries whose nickName is null still
        // match.
        if (nickName != null ? !nickName.equals(that.nickName) : that.nickName != null)
            return false;
        return portraits != null ? portraits.equals(that.portraits) : that.portraits == null;

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, combined by multiplying by 31 and adding. With kolId 1
        // and every other field 0 or null, six multiplications give 31 to the sixth power,
        // 887503681.
        int result = kolId;
        result = 31 * result + (int) (uid ^ (uid >>> 32));
        result = 31 * result + (nickName != null ? nickName.hashCode() : 0);
        result = 31 * result + (portraits != null ? portraits.hashCode() : 0);
        result = 31 * result + score;
        result = 31 * result + ranking;
        result = 31 * result + userNumber;
        return result;
    }

    @Override
    public String toString() {
        // Prints every field, with a null string shown as the text null.
        return "KolUserRanking{" +
                "kolId=" + kolId +
                ", uid=" + uid +
                ", nickName='" + nickName + '\'' +
                ", portraits='" + portraits + '\'' +
                ", score=" + score +
                ", ranking=" + ranking +
                ", userNumber=" + userNumber +
                '}';
    }
}
