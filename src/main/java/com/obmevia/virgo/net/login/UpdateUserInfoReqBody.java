/*
 * Holds one user profile as a plain object that Gson turns into JSON. UpdateUserInfoRequest
 * flattens it into form parameters for the update call, and UserInfoResponse reuses it as the
 * shape of the profile the server returns. Each constructor fills the fields it is given and
 * copies the rest from the UserInfoCache singleton, so the cache should already hold the current
 * token, birthday, country, units and region before one is built. Gson reads and writes the fields
 * by their declared names, not by accessor names, so the JSON keys are the field names.
 */
package com.obmevia.virgo.net.login;

import com.obmevia.virgosdk.common.cache.UserInfoCache;

public class UpdateUserInfoReqBody {
    /**
     * Serialized under the key uid even though its accessors are getId and setId, because Gson
     * works from field names.
     */
    private long uid;
    /**
     * No constructor sets this, so it stays null unless setPhone is called; Gson omits null fields
     * by default, so no phone key is sent then.
     */
    private String phone;
    private String nickName;
    private String email;
    private int sex;
    private float height;
    private int heightType; //高度单位
    private float weight;
    private int weightType;//体重单位
    private String portraits;
    /**
     * Numeric country, copied from the cache by all four constructors; it is kept apart from
     * countryIsoCode, which holds the region string.
     */
    private int country;
    private int province;
    private int city;
    private String bio; //个人简介
    private long birthday;
    private String token;
    private long createTime;
    /**
     * No constructor fills this; when a parsed profile arrives, UserInfoRequest copies the
     * server's value from here into the cache.
     */
    private int moveId;
    private String countryIsoCode;
    /**
     * Every constructor resets this to 0, so an update sends 0 unless setIsKols is called
     * afterwards. On the response side, UserInfoRequest copies the server's value to the cache.
     */
    private int isKols;

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    /**
     * Declared after its accessors but still a serialized field. No constructor assigns it, so it
     * is sent as 0 unless set.
     */
    private int currency;

    /**
     * Takes name, sex, body measures and portrait from the caller but keeps the cached height and
     * weight units. The parameters run weight before height, the reverse of the field assignments
     * below.
     */
    public UpdateUserInfoReqBody(long id, String nickName, int sex, float weight, float height, String portraits) {
        this.uid = id;
        this.nickName = nickName;
        this.sex = sex;
        this.height = height;
        this.weight = weight;
        this.portraits = portraits;

        this.token = UserInfoCache.getInstance().getToken();
        // Forced to null so that Gson leaves bio out of the serialized body; UpdateUserInfoRequest
        // then sends no bio parameter.
        this.bio = null;
        this.birthday = UserInfoCache.getInstance().getBirthday();
        this.country = UserInfoCache.getInstance().getCountry();
        this.heightType = UserInfoCache.getInstance().getHeightType();
        this.weightType = UserInfoCache.getInstance().getWeightType();
        this.isKols = 0;
        this.countryIsoCode = UserInfoCache.getInstance().getRegion();
    }

    /**
     * Same as the six-argument form, except that the weight and height units come from the
     * arguments instead of the cache. Each unit is passed just before its value.
     */
    public UpdateUserInfoReqBody(long id, String nickName, int sex, int weightType, float weight,int heightType,float height, String portraits) {
        this.uid = id;
        this.nickName = nickName;
        this.sex = sex;
        this.height = height;
        this.weight = weight;
        this.portraits = portraits;

        this.token = UserInfoCache.getInstance().getToken();
        this.bio = null;
        this.birthday = UserInfoCache.getInstance().getBirthday();
        this.country = UserInfoCache.getInstance().getCountry();
        this.heightType = heightType;
        this.weightType = weightType;
        this.isKols = 0;
        this.countryIsoCode = UserInfoCache.getInstance().getRegion();
    }

    /**
     * Changes only the portrait: nickname, sex, height, weight and units are read back from the
     * cache, so the other profile fields are resent as cached.
     */
    public UpdateUserInfoReqBody(long id, String portraits) {
        this.uid = id;
        this.portraits = portraits;

        this.nickName = UserInfoCache.getInstance().getUserName();
        this.sex = UserInfoCache.getInstance().getSex();
        this.height = UserInfoCache.getInstance().getHeight();
        this.weight = UserInfoCache.getInstance().getWeight();

        this.token = UserInfoCache.getInstance().getToken();
        this.bio = null;
        this.birthday = UserInfoCache.getInstance().getBirthday();
        this.country = UserInfoCache.getInstance().getCountry();
        this.heightType = UserInfoCache.getInstance().getHeightType();
        this.weightType = UserInfoCache.getInstance().getWeightType();
        this.isKols = 0;
        this.countryIsoCode = UserInfoCache.getInstance().getRegion();
    }

    /**
     * Rebuilds the whole profile from the cache, portrait included. Only the id comes from the
     * caller, so sending it writes back what the cache holds, with isKols 0 and no bio.
     */
    public UpdateUserInfoReqBody(long id) {
        this.uid = id;

        this.portraits = UserInfoCache.getInstance().getPortrait();
        this.nickName = UserInfoCache.getInstance().getUserName();
        this.sex = UserInfoCache.getInstance().getSex();
        this.height = UserInfoCache.getInstance().getHeight();
        this.weight = UserInfoCache.getInstance().getWeight();

        this.token = UserInfoCache.getInstance().getToken();
        this.bio = null;
        this.birthday = UserInfoCache.getInstance().getBirthday();
        this.country = UserInfoCache.getInstance().getCountry();
        this.heightType = UserInfoCache.getInstance().getHeightType();
        this.weightType = UserInfoCache.getInstance().getWeightType();
        this.isKols = 0;
        this.countryIsoCode = UserInfoCache.getInstance().getRegion();
    }

    /**
     * Exposes uid under the name id; the JSON key is still uid.
     */
    public long getId() {
        return uid;
    }

    public void setId(long id) {
        this.uid = id;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }


    public String getPortraits() {
        return portraits;
    }

    public void setPortraits(String portraits) {
        this.portraits = portraits;
    }

    public int getCountry() {
        return country;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday){
        this.birthday = birthday;
    }

    public int getMoveId() {
        return moveId;
    }

    public void setMoveId(int moveId) {
        this.moveId = moveId;
    }
    public int getHeightType(){
        return heightType;
    }
    public void setHeightType(int heightType){
        this.heightType = heightType;
    }

    public int getWeightType() {
        return weightType;
    }
    public  void setWeightType(int weightType){
        this.weightType = weightType;
    }

    public int getIsKols() {
        return isKols;
    }
    public  void setIsKols(int isKols){
        this.isKols = isKols;
    }

    /**
     * The accessor name differs from the field; JSON uses the key countryIsoCode.
     */
    public String getISOCountryCode() {
        return countryIsoCode;
    }

    public void setISOCountryCode(String countryIsoCode) {
        this.countryIsoCode = countryIsoCode;
    }

        /**
         * Builds a one-line dump of every field in a fixed order. UserInfoResponse.toString embeds
         * it for the parsed profile.
         */
        @Override
    public String toString() {
        return "UpdateUserInfoReqBody{" +
                "uid=" + uid +
                ", phone='" + phone + '\'' +
                ", nickName='" + nickName + '\'' +
                ", email='" + email + '\'' +
                ", sex=" + sex +
                ", height=" + height +
                ", weight=" + weight +
                ", portraits='" + portraits + '\'' +
                ", country=" + country +
                ", province=" + province +
                ", city=" + city +
                ", bio='" + bio + '\'' +
                ", birthday=" + birthday +
                ", token='" + token + '\'' +
                ", createTime=" + createTime +
                ", moveId=" + moveId +
                ", currency=" + currency +
                ", heightType=" + heightType +
                ", weightType=" + weightType +
                ", isKols=" + isKols +
                ", countryIsoCode=" + countryIsoCode +
                '}';
    }
}
