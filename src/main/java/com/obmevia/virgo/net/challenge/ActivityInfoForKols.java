/*
 * Plain holder that Gson fills from the payload of the main-activity reply, with one getter and
 * setter per field and no logic. Gson matches fields to JSON keys by their exact names, so the
 * mixed snake_case and camelCase names must stay as written. A key missing from the JSON leaves
 * its field at 0 or null.
 */
package com.obmevia.virgo.net.challenge;

public class ActivityInfoForKols {

    private int proj_id;
    private String proj_name;
    private String description;
    private int proj_type;

    private int param;
    private int course_id;

    public int getProj_id() {
        return proj_id;
    }

    public void setProj_id(int proj_id) {
        this.proj_id = proj_id;
    }

    public String getProj_name() {
        return proj_name;
    }

    public void setProj_name(String proj_name) {
        this.proj_name = proj_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getProj_type() {
        return proj_type;
    }

    public void setProj_type(int proj_type) {
        this.proj_type = proj_type;
    }

    public int getParam() {
        return param;
    }

    public void setParam(int param) {
        this.param = param;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    /**
     * activityId is a long while proj_id and kolsId are ints, so only the activity id accepts
     * values beyond the int range.
     */
    private long activityId;

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    private int kolsId;

    public int getKolsId() {
        return kolsId;
    }

    public void setKolsId(int kolsId) {
        this.kolsId = kolsId;
    }

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }


    /**
     * userCount is a long, so counts above the int maximum still parse.
     */
    private long userCount;

    public long getUserCount() {
        return userCount;
    }

    public void setUserCount(long userCount) {
        this.userCount = userCount;
    }
}
