/*
 * Keeps app settings and counters in one private SharedPreferences file behind a process-wide
 * singleton. initialize must run once with a Context before getInstance is used, and getInstance
 * throws otherwise. Each getter reads one key and returns a fixed default until a value is saved.
 * Each setter writes one key with commit, which blocks the calling thread until the write reaches
 * disk. All key strings come from the nested PersistentKeys constants.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    /**
     * Set once in the constructor and shared by every accessor, so a read after a commit sees the
     * new value.
     */
    private SharedPreferences prefs;

    /**
     * Only the first initialize call creates it, and it is never cleared.
     */
    private static AppPreferences instance;

    private AppPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app. The file name must stay fixed, or
        // previously saved values are no longer read.
        prefs = context.getSharedPreferences("com.obmevia.virgo.persistent", Context.MODE_PRIVATE);
    }

    /**
     * This class should to be initialized
     *
     * @param context cannot be null
     */
    public static synchronized void initialize(Context context) {
        // Later calls are ignored, so a Context passed after the first call has no effect.
        if (instance == null) {
            instance = new AppPreferences(context);
        }
    }

    public static synchronized AppPreferences getInstance() {
        // Throws IllegalStateException instead of creating an instance, because no Context is
        // available here.
        if (instance == null) {
            throw new IllegalStateException(AppPreferences.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    /**
     * Returns 0 when nothing was saved, which isNewVersionIgnored treats as not ignored.
     */
    public long getNewVersionIgnoreTime() {
        return prefs.getLong(PersistentKeys.NEW_VERSION_IGNORE_TIME, 0);
    }

    public void setNewVersionIgnoreTime(long time) {
        prefs.edit().putLong(PersistentKeys.NEW_VERSION_IGNORE_TIME, time).commit();
    }

    /**
     * True only when a time was saved and StepGoalUtils.startOfDaySeconds gives the same value for
     * now and for the saved time. Both are millisecond values divided by 1000 before the call, so
     * the saved time must be in milliseconds, like System.currentTimeMillis.
     */
    public boolean isNewVersionIgnored() {
        long time = getNewVersionIgnoreTime();
        return time > 0
                && StepGoalUtils.startOfDaySeconds(System.currentTimeMillis() / 1000) == StepGoalUtils.startOfDaySeconds(time / 1000);
    }

    /**
     * Defaults to 1 until a volume is saved. The guide volume uses the same default, and the music
     * volume uses 0.2.
     */
    public float getCountVolume() {
        return prefs.getFloat(PersistentKeys.COUNT_VOLUME, 1);
    }

    public void setCountVolume(float volume) {
        prefs.edit().putFloat(PersistentKeys.COUNT_VOLUME, volume).commit();
    }

    public float getGuideVolume() {
        return prefs.getFloat(PersistentKeys.GUIDE_VOLUME, 1);
    }

    public void setGuideVolume(float volume) {
        prefs.edit().putFloat(PersistentKeys.GUIDE_VOLUME, volume).commit();
    }

    public float getMusicVolume() {
        return prefs.getFloat(PersistentKeys.MUSIC_VOLUME, 0.2f);
    }

    public void setMusicVolume(float volume) {
        prefs.edit().putFloat(PersistentKeys.MUSIC_VOLUME, volume).commit();
    }

    /**
     * Returns the empty string when no name was saved.
     */
    public String getMusicName() {
        return prefs.getString(PersistentKeys.MUSIC_NAME, "");
    }

    public void setMusicName(String name) {
        prefs.edit().putString(PersistentKeys.MUSIC_NAME, name).commit();
    }

    public void setVoltage(int voltage) {
        prefs.edit().putInt(PersistentKeys.VOLTAGE, voltage).commit();
    }

    public void setTotalUsers(int totalUsers) {
        prefs.edit().putInt(PersistentKeys.TOTAL_USERS, totalUsers).commit();
    }

    public int getTotalUsers() {
        return prefs.getInt(PersistentKeys.TOTAL_USERS, 0);
    }

    /**
     * Calories are stored as long and users as int. A saved value must match its getter's type,
     * since SharedPreferences throws ClassCastException when a key holds another type.
     */
    public void setTotalCalories(long totalCalories) {
        prefs.edit().putLong(PersistentKeys.TOTAL_CALORIES, totalCalories).commit();
    }

    public long getTotalCalories() {
        return prefs.getLong(PersistentKeys.TOTAL_CALORIES, 0);
    }

    /**
     * The animation totals use separate keys from the plain totals, so setting one pair leaves the
     * other unchanged.
     */
    public void setAnimationTotalUsers(int animation_totalUsers) {
        prefs.edit().putInt(PersistentKeys.ANIMATION_TOTAL_USERS, animation_totalUsers).commit();
    }

    public int getAnimationTotalUsers() {
        return prefs.getInt(PersistentKeys.ANIMATION_TOTAL_USERS, 0);
    }

    public void setAnimationTotalCalories(long animation_totalCalories) {
        prefs.edit().putLong(PersistentKeys.ANIMATION_TOTAL_CALORIES, animation_totalCalories).commit();
    }

    public long getAnimationTotalCalories() {
        return prefs.getLong(PersistentKeys.ANIMATION_TOTAL_CALORIES, 0);
    }

    public void setOrderContactId(int contactId) {
        prefs.edit().putInt(PersistentKeys.ORDER_CONTACT_ID, contactId).commit();
    }

    /**
     * Returns -1 when nothing was saved.
     */
    public int getOrderContactId() {
        return prefs.getInt(PersistentKeys.ORDER_CONTACT_ID, -1);
    }

    /**
     * Each exercise has a fast and a slow count with its own default: 40 and 10 for jump, 15 and 5
     * for pushup, 10 and 5 for resistant and for abwheel. The values are plain ints, and nothing
     * here checks that the fast count stays above the slow one.
     */
    public int getJumpFastCount() {
        return prefs.getInt(PersistentKeys.JUMP_FAST_COUNT_PER_10_SEC, 40);
    }

    public void setJumpFastCount(int count) {
        prefs.edit().putInt(PersistentKeys.JUMP_FAST_COUNT_PER_10_SEC, count).commit();
    }

    public int getJumpSlowCount() {
        return prefs.getInt(PersistentKeys.JUMP_SLOW_COUNT_PER_10_SEC, 10);
    }

    public void setJumpSlowCount(int count) {
        prefs.edit().putInt(PersistentKeys.JUMP_SLOW_COUNT_PER_10_SEC, count).commit();
    }

    public int getPushupFastCount() {
        return prefs.getInt(PersistentKeys.PUSHUP_FAST_COUNT_PER_10_SEC, 15);
    }

    public void setPushupFastCount(int count) {
        prefs.edit().putInt(PersistentKeys.PUSHUP_FAST_COUNT_PER_10_SEC, count).commit();
    }

    public int getPushupSlowCount() {
        return prefs.getInt(PersistentKeys.PUSHUP_SLOW_COUNT_PER_10_SEC, 5);
    }

    public void setPushupSlowCount(int count) {
        prefs.edit().putInt(PersistentKeys.PUSHUP_SLOW_COUNT_PER_10_SEC, count).commit();
    }

    public int getResistantFastCount() {
        return prefs.getInt(PersistentKeys.RESISTANT_FAST_COUNT_PER_10_SEC, 10);
    }

    public void setResistantFastCount(int count) {
        prefs.edit().putInt(PersistentKeys.RESISTANT_FAST_COUNT_PER_10_SEC, count).commit();
    }

    public int getResistantSlowCount() {
        return prefs.getInt(PersistentKeys.RESISTANT_SLOW_COUNT_PER_10_SEC, 5);
    }

    public void setResistantSlowCount(int count) {
        prefs.edit().putInt(PersistentKeys.RESISTANT_SLOW_COUNT_PER_10_SEC, count).commit();
    }

    public int getAbwheelFastCount() {
        return prefs.getInt(PersistentKeys.ABWHEEL_FAST_COUNT_PER_10_SEC, 10);
    }

    public void setAbwheelFastCount(int count) {
        prefs.edit().putInt(PersistentKeys.ABWHEEL_FAST_COUNT_PER_10_SEC, count).commit();
    }

    public int getAbwheelSlowCount() {
        return prefs.getInt(PersistentKeys.ABWHEEL_SLOW_COUNT_PER_10_SEC, 5);
    }

    public void setAbwheelSlowCount(int count) {
        prefs.edit().putInt(PersistentKeys.ABWHEEL_SLOW_COUNT_PER_10_SEC, count).commit();
    }

    public void setTestRightGrip(boolean testRightGrip) {
        prefs.edit().putBoolean(PersistentKeys.TEST_RIGHT_GRIP, testRightGrip).commit();
    }

    /**
     * Defaults to true until false is saved.
     */
    public boolean isTestRightGrip() {
        return prefs.getBoolean(PersistentKeys.TEST_RIGHT_GRIP, true);
    }

    /**
     * The 32k and 64k firmware strings and their MD5 strings sit under four separate keys. Only
     * the 64k version has a getter here, which returns the empty string when unset.
     */
    public void setFirmwareVersion32kMd5(String firmwareVersion32kMd5) {
        prefs.edit().putString(PersistentKeys.FIRMWARE_VERSION_32K_MD5, firmwareVersion32kMd5).commit();
    }

    public void setFirmwareVersion32k(String firmwareVersion32k) {
        prefs.edit().putString(PersistentKeys.FIRMWARE_VERSION_32K, firmwareVersion32k).commit();
    }

    public void setFirmwareVersion64kMd5(String firmwareVersion64kMd5) {
        prefs.edit().putString(PersistentKeys.FIRMWARE_VERSION_64K_MD5, firmwareVersion64kMd5).commit();
    }

    public void setFirmwareVersion64k(String firmwareVersion64k) {
        prefs.edit().putString(PersistentKeys.FIRMWARE_VERSION_64K, firmwareVersion64k).commit();
    }

    public String getFirmwareVersion64k() {
        return prefs.getString(PersistentKeys.FIRMWARE_VERSION_64K, "");
    }

    public void setAppLastVersion(String appLastVersion) {
        prefs.edit().putString(PersistentKeys.APP_LAST_VERSION, appLastVersion).commit();
    }

    /**
     * Returns the empty string when unset.
     */
    public String getAppLastVersion() {
        return prefs.getString(PersistentKeys.APP_LAST_VERSION, "");
    }

    /**
     * Returns -1 when no language key was saved.
     */
    public int getSysLanguageKey() {
        return prefs.getInt(PersistentKeys.SYS_LANGUAGE_KEY, -1);
    }

    public void setSysLanguageKey(int language) {
        prefs.edit().putInt(PersistentKeys.SYS_LANGUAGE_KEY, language).commit();
    }

    public void setMinAccelerationValue(int value) {
        prefs.edit().putInt(PersistentKeys.MIN_ACCELERATION_VALUE, value).commit();
    }

    /**
     * The acceleration range defaults to -6000 through 6000. The two bounds are saved
     * independently, so nothing here keeps min below max.
     */
    public int getMinAccelerationValue() {
        return prefs.getInt(PersistentKeys.MIN_ACCELERATION_VALUE, -6000);
    }

    public void setMaxAccelerationValue(int value) {
        prefs.edit().putInt(PersistentKeys.MAX_ACCELERATION_VALUE, value).commit();
    }

    public int getMaxAccelerationValue() {
        return prefs.getInt(PersistentKeys.MAX_ACCELERATION_VALUE, 6000);
    }

    public void setServerEnv(int env) {
        prefs.edit().putInt(PersistentKeys.SERVER_ENV, env).commit();
    }

    /**
     * Defaults to 1 until another environment value is saved.
     */
    public int getServerEnv() {
        return prefs.getInt(PersistentKeys.SERVER_ENV, 1);
    }

    /**
     * Defaults to 0, so a fresh install reads 0 until a code is saved.
     */
    public int getAppVersionCode(){
        return prefs.getInt(PersistentKeys.APP_VERSION_CODE, 0);
    }

    public void setAppVersionCode(int code){
        prefs.edit().putInt(PersistentKeys.APP_VERSION_CODE, code).commit();
    }


    /**
     * Manage all the keys of the different shared preferences in a single Class to be aware of collisions
     */
    private abstract class PersistentKeys {

        /**
         * Each constant is the stored key string. Changing one makes the getter miss values saved
         * under the old string and fall back to its default. Keys must stay distinct, since two
         * constants with the same string would share one value.
         */
        public final static String NEW_VERSION_IGNORE_TIME = "new_version_ingore_time";

        public final static String COUNT_VOLUME = "count_volume";
        public final static String GUIDE_VOLUME = "guide_volume";
        public final static String MUSIC_VOLUME = "music_volume";
        public final static String MUSIC_NAME = "music_name";
        public final static String TOTAL_CALORIES = "total_calories";
        public final static String TOTAL_USERS = "total_users";
        public final static String VOLTAGE = "voltage";
        public final static String ANIMATION_TOTAL_CALORIES = "animation_total_calories";
        public final static String ANIMATION_TOTAL_USERS = "animation_total_users";

        public final static String ORDER_CONTACT_ID = "order_contact_id";

        public final static String JUMP_FAST_COUNT_PER_10_SEC = "jump_fast_count_per_10_seconds";
        public final static String JUMP_SLOW_COUNT_PER_10_SEC = "jump_slow_count_per_10_seconds";
        public final static String PUSHUP_FAST_COUNT_PER_10_SEC = "pushup_fast_count_per_10_seconds";
        public final static String PUSHUP_SLOW_COUNT_PER_10_SEC = "pushup_slow_count_per_10_seconds";
        public final static String RESISTANT_FAST_COUNT_PER_10_SEC = "resistant_fast_count_per_10_seconds";
        public final static String RESISTANT_SLOW_COUNT_PER_10_SEC = "resistant_slow_count_per_10_seconds";
        public final static String ABWHEEL_FAST_COUNT_PER_10_SEC = "abwheel_fast_count_per_10_seconds";
        public final static String ABWHEEL_SLOW_COUNT_PER_10_SEC = "abwheel_slow_count_per_10_seconds";

        public final static String TEST_RIGHT_GRIP = "test_right_grip";
        public final static String FIRMWARE_VERSION_32K_MD5 = "firmware_version_32k_md5";
        public final static String FIRMWARE_VERSION_32K = "firmware_version_32k";
        public final static String FIRMWARE_VERSION_64K_MD5 = "firmware_version_64k_md5";
        public final static String FIRMWARE_VERSION_64K = "firmware_version_64k";
        public final static String APP_LAST_VERSION = "app_last_verion";
        public final static String SYS_LANGUAGE_KEY = "sys_language_key";

        public final static String MIN_ACCELERATION_VALUE = "min_acceleration_value";
        public final static String MAX_ACCELERATION_VALUE = "max_acceleration_value";

        public final static String SERVER_ENV = "server_env";
        public final static String APP_VERSION_CODE = "app_version_code";
    }
}
