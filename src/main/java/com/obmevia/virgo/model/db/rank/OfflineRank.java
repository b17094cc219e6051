/*
 * Stored rows of the offline ranking. Sorting a list of them uses compareTo, so the largest count
 * comes first. Only id, nickName, portrait and count survive a load from the database.
 */
package com.obmevia.virgo.model.db.rank;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 离线排名: one entry of the offline (event) ranking kept on the device, with the name, the
 * portrait file path and the count of the participant. OfflineRankDao counts rows by the literal
 * column name "count". rank is the place the list assigns for display and is not stored. The
 * natural order puts the highest count first.
 */
@DatabaseTable(tableName = "OfflineRank")
public class OfflineRank implements Comparable<OfflineRank> {
    /**
     * The database assigns this key on insert, so new rows never replace one another and the same
     * nickname can appear more than once.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String nickName;
    @DatabaseField
    private String portrait;
    @DatabaseField
    private int count;
    /**
     * Not annotated, so it is 0 after every load until it is set again.
     */
    private int rank;

    /**
     * ORMLite needs this no-argument constructor to build rows.
     */
    public OfflineRank() {
    }

    /**
     * For new rows: id stays 0 until the database assigns one on create.
     */
    public OfflineRank(String nickName, String portrait, int count) {
        this.nickName = nickName;
        this.portrait = portrait;
        this.count = count;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public int compareTo(OfflineRank another) {
        // Compares the other entry's count with this one's to sort in descending order. With
        // counts 5 and 3, the 5 entry gets -1 and goes first. Equal counts give 0 and keep their
        // order under a stable sort such as Collections.sort. Comparing instead of subtracting
        // also avoids int overflow.
        return another.count < count ? -1 : (another.count == count ? 0 : 1);
    }
}
