/*
 * Stored by ORMLite, and marked with Parceler's @Parcel so Feed$$Parcelable can carry it between
 * screens. Twelve fields are columns. The medal lives only in memory and in parcels, so a feed
 * loaded from the database has a null medal. Only likeNum, commentNum and islike can change after
 * the object is filled; everything else is read-only.
 */
package com.obmevia.virgo.model.db.social;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obmevia.virgo.model.medal.UserMedalShowBean;

import org.parceler.Parcel;

/**
 * 动态: a feed post with its poster, text, images (comma-separated URLs), publish time (pubTime,
 * seconds), like and comment counts and whether the viewer likes it (islike 1). The server's
 * feedId is the primary key, so storing a feed again updates its row. Feeds travel between
 * screens wrapped by Parceler, through Feed$$Parcelable.
 */
@Parcel
@DatabaseTable
public class Feed {
    /**
     * Fields stay package-private because Feed$$Parcelable reads and writes them directly; a new
     * field must also be added there, in both write and read.
     */
    @DatabaseField(id = true)
    long feedId;
    @DatabaseField
    long posterUid;
    @DatabaseField
    String posterName;
    @DatabaseField
    String posterAvatar;
    @DatabaseField
    int isKols;
    @DatabaseField
    String title;
    @DatabaseField
    String content;
    /**
     * Split on ',' to get each URL, so "a,b" gives two. Check for null first, since a null value
     * has nothing to split.
     */
    @DatabaseField
    String images;
    /**
     * Seconds, like Comment.pubTime; multiply by 1000 for millisecond APIs.
     */
    @DatabaseField
    long pubTime;
    @DatabaseField
    int likeNum;
    @DatabaseField
    int commentNum;
    /**
     * Independent of likeNum: setting one never changes the other, so a like toggle must update
     * both. For example, liking a feed with 4 likes gives islike 1 and likeNum 5.
     */
    @DatabaseField
    int islike;
    /**
     * Not a column; only the server reply and the parcel carry it.
     */
    UserMedalShowBean userMedalShowBean;

    public long getFeedId() {
        return feedId;
    }

    public long getPosterUid() {
        return posterUid;
    }

    public String getPosterName() {
        return posterName;
    }

    public String getPosterAvatar() {
        return posterAvatar;
    }

    public int getIsKols() {
        return isKols;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImages() {
        return images;
    }

    public long getPubTime() {
        return pubTime;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getIslike() {
        return islike;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public UserMedalShowBean getUserMedalShowBean() {
        return userMedalShowBean;
    }
}
