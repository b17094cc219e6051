/*
 * Persists user account details, session and service tokens, device settings, KOL rankings,
 * training values and notification flags in one private SharedPreferences file, with a typed
 * setter and getter per key. A single shared instance is created by initialize and then reached
 * through getInstance, so initialize must run first. Most setters write one key and commit
 * synchronously. Most getters read one key and return a fixed or computed default when it is
 * absent. A few methods couple keys: setKolId resets the two cached ranks when the KOL changes,
 * the rank getters answer only for the stored KOL, and the height and weight getters fall back to
 * integer keys.
 */
package com.obmevia.virgosdk.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息类的缓存,集中管理
 */
public class UserInfoCache {
    /**
     * Shared instance, null until initialize runs; nothing in this class replaces or resets it
     * afterwards.
     */
    private static UserInfoCache instance;

    /**
     * Backing store for every value here; all keys live in one private preferences file, so clear
     * wipes them together.
     */
    private SharedPreferences preferences;

    /**
     * Private so instances come only from initialize; the context is used only to open the
     * preferences file and is not kept as a field.
     */
    private UserInfoCache(Context context) {
        preferences = context.getSharedPreferences("com.obmevia.virgo.userinfo",
                Context.MODE_PRIVATE);
    }

    /**
     * Synchronized with getInstance so two threads cannot both create an instance; only the first
     * call's context is used, and later calls return without effect.
     */
    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new UserInfoCache(context);
        }
    }

    /**
     * Throws IllegalStateException until initialize has run, so startup code must call initialize
     * before any getter or setter is reached.
     */
    public static synchronized UserInfoCache getInstance() {
        if (instance == null) {
            throw new IllegalStateException(UserInfoCache.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }

    public enum USERTYPE {
        GUEST, LOGINED
    }

    /**
     * Removes every stored key, after which each getter returns its default; for example
     * getBandLevel gives 10 and getMyRankInFriend gives -1.
     */
    public void clear() {
        preferences.edit().clear().commit();
    }

    /**
     * Like every setter in this class, this uses commit, which writes to disk on the calling
     * thread before returning; the boolean success result is discarded.
     */
    public void setMoveId(int moveId) {
        preferences.edit().putInt("userinfo_move_id", moveId).commit();
    }

    public int getMoveId() {
        return preferences.getInt("userinfo_move_id", 0);
    }

    public void setUserId(long userId) {
        preferences.edit().putLong("userId", userId).commit();
    }

    /**
     * 0 is returned both when nothing is stored and when 0 was stored, so the two cases look the
     * same to callers.
     */
    public long getUserId() {
        return preferences.getLong("userId", 0);
    }

    public void setUserName(String userName) {
        preferences.edit().putString("userName", userName).commit();
    }

    /**
     * String getters here default to the empty string rather than null, except the two medal
     * thumbnail URL getters, which default to null.
     */
    public String getUserName() {
        return preferences.getString("userName", "");
    }

    /**
     * The token is held as a plain string under its own key; its expiration is stored separately
     * through setTokenExpiration, and getToken does not compare against it.
     */
    public void setToken(String token) {
        preferences.edit().putString("token", token).commit();
    }

    public String getToken() {
        return preferences.getString("token", "");
    }

    public void setSysToken(String token) {
        preferences.edit().putString("sysToken", token).commit();
    }

    public void setTokenExpiration(long expiration) {
        preferences.edit().putLong("token_expiration", expiration).commit();
    }

    public long getTokenExpiration() {
        return preferences.getLong("token_expiration", 0);
    }

    public void setLoginFlag(int loginFlag) {
        preferences.edit().putInt("login_flag", loginFlag).commit();
    }

    public int getLoginFlag() {
        return preferences.getInt("login_flag", 0);
    }

    public void setRegisterTime(long time) {
        preferences.edit().putLong("userinfo_register_time", time).commit();
    }

    /**
     * Default is the current time in seconds, computed on each call, so until a value is stored
     * two calls a second apart can return different results.
     */
    public long getRegisterTime() {
        return preferences.getLong("userinfo_register_time", System.currentTimeMillis() / 1000);
    }

    public void setBio(String bio) {
        preferences.edit().putString("userinfo_bio", bio).commit();
    }

    public String getBio() {
        return preferences.getString("userinfo_bio", "");
    }

    public void setBirthday(long birthday) {
        preferences.edit().putLong("userinfo_birthday", birthday).commit();
    }

    /**
     * Here the fallback is the current time in milliseconds, not seconds as in getRegisterTime,
     * and it is likewise recomputed on every call until a birthday is stored.
     */
    public long getBirthday() {
        return preferences.getLong("userinfo_birthday", System.currentTimeMillis());
    }

    public void setRegion(String region) {
        preferences.edit().putString("userinfo_region", region).commit();
    }

    public String getRegion() {
        return preferences.getString("userinfo_region", "");
    }

    public String getSysToken() {
        return preferences.getString("sysToken", "");
    }

    public void setQiniuToken(String qiniuToken) {
        preferences.edit().putString("qiniu_token", qiniuToken).commit();
    }

    public String getQiniuToken() {
        return preferences.getString("qiniu_token", "");
    }

    public void setQiniuTokenExpiration(long qiniuTokenExpiration) {
        preferences.edit().putLong("qiniu_token_expiration", qiniuTokenExpiration).commit();
    }

    public void setPortrait(String portrait) {
        preferences.edit().putString("userinfo_portrait", portrait).commit();
    }

    public String getPortrait() {
        return preferences.getString("userinfo_portrait", "");
    }

    public void setSex(int sex) {
        preferences.edit().putInt("userinfo_sex", sex).commit();
    }

    public int getSex() {
        return preferences.getInt("userinfo_sex", 0);
    }

    public void setHeightFloat(float height) {
        preferences.edit().putFloat("userinfo_height_float", height).commit();
    }

    /**
     * Reads the float key first; if it is absent or not positive it falls back to the int key
     * "userinfo_height", which this class only reads. Example: float unset (0.0) and int 170 gives
     * 170.0, while a stored float of 172.5 gives 172.5 without the int being consulted.
     */
    public float getHeight() {
        float height = preferences.getFloat("userinfo_height_float", 0.0f);
        height = height > 0 ? height : preferences.getInt("userinfo_height", 0);
        return height;
    }

    public void setWeightFloat(float weight) {
        preferences.edit().putFloat("userinfo_weight_float", weight).commit();
    }

    /**
     * Same fallback as getHeight: a positive float under "userinfo_weight_float" wins, otherwise
     * the int under "userinfo_weight" is widened to float, and 0 if neither is stored.
     */
    public float getWeight() {
        float weight =  preferences.getFloat("userinfo_weight_float", 0.0f);
        weight = weight > 0 ? weight : preferences.getInt("userinfo_weight", 0);
        return weight;
    }

    /**
     * Uses the weight from the shared instance rather than this object, multiplies by 50 and
     * truncates toward zero; for example a weight of 62.37 gives about 3118.5 and then 3118. It
     * throws like getInstance if initialize has not run.
     */
    public int getScaledWeight() {
        return (int) (UserInfoCache.getInstance().getWeight() * 50);
    }

    public void setWxAccessToken(String accessToken) {
        preferences.edit().putString("WXAccessToken", accessToken).commit();
    }

    public void setXmAccessToken(String accessToken) {
        preferences.edit().putString("XMAccessToken", accessToken).commit();
    }

    public void setFbAccessToken(String accesstoken) {
        preferences.edit().putString("FBAccessToken", accesstoken).commit();
    }

    public void setLoginType(int type) {
        preferences.edit().putInt("login_type", type).commit();
    }

    public int getLoginType() {
        return preferences.getInt("login_type", 0);
    }

    public void setNimToken(String nimToken) {
        preferences.edit().putString("nim_token", nimToken).commit();
    }

    public String getNimToken() {
        return preferences.getString("nim_token", "");
    }

    public void setTsflag(long tsFlag) {
        preferences.edit().putLong("tsflag", tsFlag).commit();
    }

    public long getTsflag() {
        return preferences.getLong("tsflag", 0);
    }

    public void setBandDefaultCourseId(int courseId) {
        preferences.edit().putInt("band_default_course_id", courseId).commit();
    }

    public int getBandDefaultCourseId() {
        return preferences.getInt("band_default_course_id", 16385);
    }

    public void setBandDefaultCourseName(String courseName) {
        preferences.edit().putString("band_default_course_name", courseName).commit();
    }

    public void setBandLevel(int bandLevel) {
        preferences.edit().putInt("band_level", bandLevel).commit();
    }

    public int getBandLevel() {
        return preferences.getInt("band_level", 10);
    }

    public void setCountry(int country) {
        preferences.edit().putInt("userinfo_country", country).commit();
    }

    public int getCountry() {
        return preferences.getInt("userinfo_country", 0);
    }

    public void setBrntreeToken(String brntreeToken) {
        preferences.edit().putString("brntree_token", brntreeToken).commit();
    }

    public String getBrntreeToken() {
        return preferences.getString("brntree_token", "");
    }

    /**
     * These band pressure bounds both default to 0 and use keys separate from the min and max
     * pressure values stored further down.
     */
    public void setBandMaxPressure(int maxPressure) {
        preferences.edit().putInt("band_max_pressure", maxPressure).commit();
    }

    public int getBandMaxPressure() {
        return preferences.getInt("band_max_pressure", 0);
    }

    public void setBandMinPressure(int minPressure) {
        preferences.edit().putInt("band_min_pressure", minPressure).commit();
    }

    public int getBandMinPressure() {
        return preferences.getInt("band_min_pressure", 0);
    }

    /**
     * Writes only when the id differs from the stored one, and then resets both cached ranks to -1
     * so ranks from the previous KOL are not reported for the new one; repeating the same id
     * leaves the ranks untouched. With nothing stored the current id reads as 0, so setKolId(0) on
     * an empty store changes nothing.
     */
    public void setKolId(int kolId) {
        if(kolId != getKolId()) {
            preferences.edit().putInt("kol_id", kolId).commit();
            setMyKolRank(-1);
            setMyRankInKol(-1);
        }
    }

    public int getKolId() {
        return preferences.getInt("kol_id", 0);
    }

    public void setKolOwnId(long ownId) {
        preferences.edit().putLong("kol_own_id", ownId).commit();
    }

    public long getKolOwnId() {
        return preferences.getLong("kol_own_id", 0);
    }

    public void setKolName(String name) {
        preferences.edit().putString("kol_name", name).commit();
    }

    public String getKolName() {
        return preferences.getString("kol_name", "");
    }

    public void setKolPortrait(String kolPortrait) {
        // Values are saved under this exact key string, shared with getKolPortrait; changing it in
        // one place only would make the getter miss portraits already stored.
        preferences.edit().putString("kol_protrait", kolPortrait).commit();
    }

    public String getKolPortrait() {
        return preferences.getString("kol_protrait", "");
    }

    public void setMaxRecordSync(long max) {
        preferences.edit().putLong("max_record_sync", max).commit();
    }

    public long getMaxRecordSync() {
        // Defaults to the current time in seconds, recomputed per call, while getMinRecordSync
        // defaults to 0, so an empty store yields a range from 0 up to now.
        return preferences.getLong("max_record_sync", System.currentTimeMillis() / 1000);
    }

    public void setMinRecordSync(long min) {
        preferences.edit().putLong("min_record_sync", min).commit();
    }

    public long getMinRecordSync() {
        return preferences.getLong("min_record_sync", 0);
    }

    public void setGripsMac(String gripsMac) {
        preferences.edit().putString("com.obmevia.virgo.grips.mac", gripsMac).commit();
    }

    public String getGripsMac() {
        return preferences.getString("com.obmevia.virgo.grips.mac", "");
    }

    public long getReachPersonalBestTime() {
        return preferences.getLong("reach_personal_best_time", 0);
    }

    public void setReachPersonalBestTime(long time) {
        preferences.edit().putLong("reach_personal_best_time", time).commit();
    }

    public int getReachPersonalBestItemCount() {
        return preferences.getInt("reach_personal_best_item_count", 0);
    }

    public void setReachPersonalBestItemCount(int count) {
        preferences.edit().putInt("reach_personal_best_item_count", count).commit();
    }

    public int getTrainingLevel() {
        return preferences.getInt("training_level", 0);
    }

    public void setTrainingLevel(int level) {
        preferences.edit().putInt("training_level", level).commit();
    }

    public int getTrainingTargetLevel() {
        return preferences.getInt("training_target_level", 3);
    }

    public void setTrainingTargetLevel(int level) {
        preferences.edit().putInt("training_target_level", level).commit();
    }

    public void setMyKolRank(int myKolRank) {
        preferences.edit().putInt("my_kol_rank", myKolRank).commit();
    }

    /**
     * Order matters: setKolId may reset the ranks to -1, so the new rank is written after it;
     * reversed, a KOL change would wipe the rank just stored.
     */
    public void setKolAndRank(int kolId, int myKolRank) {
        setKolId(kolId);
        preferences.edit().putInt("my_kol_rank", myKolRank).commit();
    }

    /**
     * Answers only for the KOL currently stored and only for non-negative ids; any other id, or a
     * missing rank, yields -1. Example: stored KOL 7 with rank 3 gives 3 for kolId 7 and -1 for
     * kolId 8.
     */
    public int getMyKolRank(int kolId) {
        return getKolId() == kolId && kolId >= 0 ? preferences.getInt("my_kol_rank", -1) : -1;
    }

    public void setMyRankInKol(int rank) {
        preferences.edit().putInt("my_rank_in_kol", rank).commit();
    }

    /**
     * Same ordering as setKolAndRank: the KOL is updated first so its possible reset does not
     * overwrite the rank written next.
     */
    public void setKolAndRankInKol(int kolId, int rank) {
        setKolId(kolId);
        preferences.edit().putInt("my_rank_in_kol", rank).commit();
    }

    /**
     * Same gating as getMyKolRank: -1 unless kolId equals the stored KOL and is not negative,
     * otherwise the stored rank or -1 if none.
     */
    public int getMyRankInKol(int kolId) {
        return getKolId() == kolId && kolId >= 0 ? preferences.getInt("my_rank_in_kol", -1) : -1;
    }

    public void setMinPressureValue(int minPressureValue) {
        preferences.edit().putInt("min_pressure_value", minPressureValue).commit();
    }

    public int getMinPressureValue() {
        return preferences.getInt("min_pressure_value", 0);
    }

    public void setMaxPressureValue(int maxPressureValue) {
        preferences.edit().putInt("max_pressure_value", maxPressureValue).commit();
    }

    public int getMaxPressureValue() {
        // Defaults to 6000 while getMinPressureValue defaults to 0, so an empty store gives the
        // range 0 to 6000.
        return preferences.getInt("max_pressure_value", 6000);
    }

    public void setMyRankInFriend(int rank) {
        preferences.edit().putInt("my_rank_in_friend", rank).commit();
    }

    public int getMyRankInFriend() {
        // Defaults to -1 rather than 0, so a stored rank of 0 can be told apart from no rank.
        return preferences.getInt("my_rank_in_friend", -1);
    }

    /**
     * Stored as an int, so the timestamp passed in must already fit in 32 bits.
     */
    public void setCheerTimestamp(int timestamp) {
        preferences.edit().putInt("cheer_timestamp", timestamp).commit();
    }

    public int getCheerTimestamp() {
        return preferences.getInt("cheer_timestamp", 0);
    }

    public void setPushServerCid(String cid) {
        preferences.edit().putString("push_server_cid", cid).commit();
    }

    public String getPushServerCid() {
        return preferences.getString("push_server_cid", "");
    }

    public void setHeightType(int heightType) {
        preferences.edit().putInt("pref_key_height_type", heightType).commit();
    }

    public int getHeightType() {
        return preferences.getInt("pref_key_height_type", 0);
    }

    public void setWeightType(int weightType) {
        preferences.edit().putInt("pref_key_weight_type", weightType).commit();
    }

    public int getWeightType() {
        return preferences.getInt("pref_key_weight_type", 0);
    }

    public void setTourGuideShown(boolean isShown) {
        preferences.edit().putBoolean("pref_key_tour_guide", isShown).commit();
    }

    public void setChosenMedalIdOnServer(int medalId) {
        preferences.edit().putInt("chosen_medal_id_on_server", medalId).commit();
    }

    public int getChosenMedalIdOnServer() {
        return preferences.getInt("chosen_medal_id_on_server", 0);
    }

    public void setChosenMedalThumbUrl(String url) {
        preferences.edit().putString("chosen_medal_thumb_url", url).commit();
    }

    public String getChosenMedalThumbUrl() {
        // Returns null, not the empty string, when no URL is stored, so callers must check for
        // null before using it.
        return preferences.getString("chosen_medal_thumb_url", null);
    }

    public void setChosenMedalIdTmp(int medalId) {
        preferences.edit().putInt("chosen_medal_id_tmp", medalId).commit();
    }

    public int getChosenMedalIdTmp() {
        return preferences.getInt("chosen_medal_id_tmp", 0);
    }

    /**
     * The temporary id and URL use keys separate from the server-side pair, so writing one pair
     * leaves the other unchanged; this getter also defaults to null.
     */
    public void setChosenMedalThumbUrlTmp(String url) {
        preferences.edit().putString("chosen_medal_thumb_url_tmp", url).commit();
    }

    public String getChosenMedalThumbUrlTmp() {
        return preferences.getString("chosen_medal_thumb_url_tmp", null);
    }

    public void setIAmKol(int iAmKol) {
        preferences.edit().putInt("i_am_kol", iAmKol).commit();
    }

    public int getIAmKol() {
        return preferences.getInt("i_am_kol", 0);
    }

    public void setUserHasMoved(boolean userHasMove) {
        preferences.edit().putBoolean("user_has_move_it", userHasMove).commit();
    }

    public boolean hasUserMoved() {
        return preferences.getBoolean("user_has_move_it", false);
    }

    public void setMCoinsNum(int mCoins) {
        preferences.edit().putInt("m_coins_num", mCoins).commit();
    }

    public void setLastPopRewardPid(int pid) {
        preferences.edit().putInt("last_pop_reward_pid", pid).commit();
    }

    public int getLastPopRewardPid() {
        return preferences.getInt("last_pop_reward_pid", 0);
    }

    /**
     * The boolean flags in this part of the class each use their own key, read false until set
     * true, and are reset to false by clear.
     */
    public void setUserHasNewMedal(boolean hasNew) {
        preferences.edit().putBoolean("user_has_new_medal", hasNew).commit();
    }

    public boolean hasUserNewMedal() {
        return preferences.getBoolean("user_has_new_medal", false);
    }

    public void setHasNewActivityMedal(boolean hasNew) {
        preferences.edit().putBoolean("has_new_activity_medal", hasNew).commit();
    }

    public boolean hasNewActivityMedal() {
        return preferences.getBoolean("has_new_activity_medal", false);
    }

    public boolean hasNewActivityNotice() {
        return preferences.getBoolean("has_new_activity_notice", false);
    }

    public void setHasNewActivityNotice(boolean hasNew) {
        preferences.edit().putBoolean("has_new_activity_notice", hasNew).commit();
    }

    public boolean hasActivityResult() {
        return preferences.getBoolean("has_activity_result", false);
    }

    public void setHasActivityResult(boolean hasResult) {
        preferences.edit().putBoolean("has_activity_result", hasResult).commit();
    }

    public void setLastDayGoalCompleteDate(int date) {
        preferences.edit().putInt("last_day_goal_complete_date", date).commit();
    }

    public int getLastDayGoalCompleteDate() {
        return preferences.getInt("last_day_goal_complete_date", 0);
    }

    public void setHasLevelGoalCompleteMsg(boolean has) {
        preferences.edit().putBoolean("has_level_goal_complete_msg", has).commit();
    }

    public boolean hasLevelGoalCompleteMsg() {
        return preferences.getBoolean("has_level_goal_complete_msg", false);
    }

    public void setLastShowRankType(int rankType) {
        preferences.edit().putInt("last_show_rank_type", rankType).commit();
    }

    public int getLastShowRankType() {
        return preferences.getInt("last_show_rank_type", 0);
    }

    public void setLastShowRankRange(int rankRange) {
        preferences.edit().putInt("last_show_rank_range", rankRange).commit();
    }

    public int getLastShowRankRange() {
        return preferences.getInt("last_show_rank_range", 0);
    }

    public void setHasLevelGoalNotCompleteMsg(boolean has) {
        preferences.edit().putBoolean("has_level_goal_not_complete_msg", has).commit();
    }

    public boolean hasLevelGoalNotCompleteMsg() {
        return preferences.getBoolean("has_level_goal_not_complete_msg", false);
    }

    public void setHasRankRestMsg(boolean has) {
        preferences.edit().putBoolean("has_rank_rest_msg", has).commit();
    }

    public boolean hasRankRestMsg() {
        return preferences.getBoolean("has_rank_rest_msg", false);
    }

    public void setLevelUpgradeMsg(int level) {
        preferences.edit().putInt("has_level_upgrade_msg", level).commit();
    }

    public int getLevelUpgradeMsg() {
        // Defaults to -1 rather than 0, so a stored level of 0 can be told apart from no stored
        // value.
        return preferences.getInt("has_level_upgrade_msg", -1);
    }
}
