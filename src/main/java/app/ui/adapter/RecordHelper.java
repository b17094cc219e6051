/*
 * Saves a finished workout as a Record flagged not uploaded, updates personal bests from its
 * per-course counts, then uploads it. When an upload succeeds with a day score, that score is
 * stored as a DayRecord and the local record is deleted. Startup methods remove uploaded records
 * and day records dated before today's start, and init retries uploads that an earlier run left
 * pending. Data goes through the Record, DayRecord and PersonalBest DAOs, and times are compared
 * in seconds.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.DatabaseHelper;
import com.obmevia.virgo.model.db.common.PersonalBest;
import com.obmevia.virgo.model.db.common.PersonalBestDao;
import com.obmevia.virgo.model.db.record.DayRecord;
import com.obmevia.virgo.model.db.record.DayRecordDao;
import com.obmevia.virgo.model.db.record.Record;
import com.obmevia.virgo.model.db.record.RecordDao;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.common.UpdatePersonalBestRequest;
import com.obmevia.virgo.net.common.UpdatePersonalBestResponse;
import com.obmevia.virgo.net.record.UploadRecordRequest;
import com.obmevia.virgo.net.record.UploadRecordResponse;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import org.json.JSONException;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the workout records. A finished workout is stored locally (the primary table, records not
 * yet on the server) and uploaded; the server answers with the day's total, which goes into the
 * day records (the secondary table) while the uploaded local record is dropped, so today's totals
 * are the sum of both tables. A workout that beats the signed-in user's best count of a device is
 * stored and sent as the new personal best.
 */
public class RecordHelper {
    private static final String TAG = "RecordHelper";

    /** Result of {@link #submit}. */
    public interface Callback {
        void onSubmitSuccess(DayRecord dayRecord);

        void onSubmitFailed();
    }

    // ---- startup clean-up: rows of earlier days that no total reads any more ----

    /** Uploaded local records of earlier days are left over. */
    public static boolean shouldResetPrimary() {
        // Loads every record and filters in memory; see uploadedRecordsBefore.
        return !uploadedRecordsBefore(todayStartSeconds()).isEmpty();
    }

    /** Day records of earlier days are stored. */
    public static boolean shouldResetSecondary() {
        try {
            // Counts with a parameterized query on dayStartTime in seconds. A database error
            // answers false, so no reset is attempted.
            return dayRecordDao().queryBuilder().where().lt("dayStartTime", new SelectArg(todayStartSeconds())).countOf() > 0;
        } catch (SQLException e) {
            Log.e(TAG, "count day records", e);
            return false;
        }
    }

    public static boolean shouldResetBoth() {
        // True only when both tables hold stale rows; each check runs its own query.
        return shouldResetPrimary() && shouldResetSecondary();
    }

    public static void resetPrimary() {
        RecordDao dao = new RecordDao(VirgoApp.getInstance());
        // Records are deleted one at a time. Records not yet uploaded are kept whatever their
        // date.
        for (Record record : uploadedRecordsBefore(todayStartSeconds())) {
            dao.delete(record);
        }
    }

    public static void resetSecondary() {
        try {
            DeleteBuilder<DayRecord, Integer> builder = dayRecordDao().deleteBuilder();
            // Same filter as shouldResetSecondary: day records that start before today's start, in
            // seconds.
            builder.where().lt("dayStartTime", new SelectArg(todayStartSeconds()));
            builder.delete();
        } catch (SQLException e) {
            Log.e(TAG, "delete day records", e);
        }
    }

    public static void resetBoth() {
        resetPrimary();
        resetSecondary();
    }

    /** Uploads the records a previous run could not upload. */
    public static void init(Context context) {
        // A null result from the DAO counts as nothing pending.
        List<Record> pending = new RecordDao(context).getUnuploadRecords();
        if (pending != null) {
            for (Record record : pending) {
                // No callback is given, so a retry only changes the tables. Each record gets its
                // own independent request.
                upload(context.getApplicationContext(), record, null);
            }
        }
    }

    /** The signed-in user's best counts, one per device. */
    public static List<PersonalBest> getPersonalBests() {
        // Filtered in memory to the user id held in UserInfoCache at the time of the call.
        List<PersonalBest> bests = new PersonalBestDao(VirgoApp.getInstance()).getAll();
        List<PersonalBest> mine = new ArrayList<>();
        if (bests != null) {
            long uid = UserInfoCache.getInstance().getUserId();
            for (PersonalBest best : bests) {
                if (best.getUid() == uid) {
                    mine.add(best);
                }
            }
        }
        return mine;
    }

    /** Stores the workout, updates the personal bests and uploads it; the callback may be null. */
    public static void saveRecord(Context context, Record record, Callback callback) {
        Context appContext = context.getApplicationContext();
        // Flagged before the insert, so the stored row counts as pending until an upload succeeds.
        record.setIsUploaded(false);
        new RecordDao(appContext).add(record);
        // Bests are updated before the upload starts, so they change even if the upload fails.
        updatePersonalBests(appContext, record);
        // The listeners keep the application context, not the caller's context.
        upload(appContext, record, callback);
    }

    /**
     * Same as saveRecord.
     */
    public static void submit(Context context, Record record, Callback callback) {
        saveRecord(context, record, callback);
    }

    private static void upload(final Context context, final Record record, final Callback callback) {
        VolleyRequestManager.addRequest(new UploadRecordRequest(record, new Response.Listener<UploadRecordResponse>() {
            @Override
            public void onResponse(UploadRecordResponse response) {
                // A null response counts as a refusal, as does any code other than OK.
                if (response != null && response.getErrCode() == ErrCode.OK.Code()) {
                    // The flag is set on the object in memory; it is written only by the add call
                    // in the branch without a day score.
                    record.setIsUploaded(true);
                    DayRecord day = response.getDayScore();
                    // With a day score, the server's total takes over the record's data. The
                    // record is deleted, so today's sum over both tables counts it once.
                    if (day != null) {
                        new DayRecordDao(context).add(day);
                        new RecordDao(context).delete(record);
                    } else {
                        // The record is handed to RecordDao.add again, now flagged as uploaded,
                        // where resetPrimary can find it on a later day.
                        new RecordDao(context).add(record);
                    }
                    if (callback != null) {
                        // day is null here when the server sent no day score.
                        callback.onSubmitSuccess(day);
                    }
                } else {
                    // The record stays stored and flagged as not uploaded.
                    Log.e(TAG, "upload refused: " + record);
                    if (callback != null) {
                        callback.onSubmitFailed();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "upload failed: " + record);
                if (callback != null) {
                    callback.onSubmitFailed();
                }
            }
        }));
    }

    /**
     * The record's detail maps course ids to counts; the counts of one device are added up and
     * compared with the stored best of that device.
     */
    private static void updatePersonalBests(Context context, Record record) {
        // Key: the DeviceType ordinal; value: the summed count.
        Map<Integer, Integer> countByCategory = new HashMap<>();
        try {
            // A null detail parses as an empty object, so no best changes.
            JSONObject detail = new JSONObject(record.getDetail() == null ? "{}" : record.getDetail());
            Iterator<String> keys = detail.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Keys must be numeric course ids. One bad key, or detail that is not JSON, stops
                // the whole update before any best is written.
                int courseId = Integer.parseInt(key);
                // Courses of the same device type share an ordinal, so their counts add up.
                // Example: if courses 3 and 4 map to the same type, {"3": 10, "4": 5} gives one
                // entry of 15.
                int category = DeviceType.getType(courseId).ordinal();
                Integer sum = countByCategory.get(category);
                // optInt answers 0 for a value that is not a number.
                countByCategory.put(category, (sum == null ? 0 : sum) + detail.optInt(key));
            }
        } catch (JSONException | NumberFormatException e) {
            Log.e(TAG, "record detail is not a count map: " + record.getDetail());
            return;
        }

        long uid = UserInfoCache.getInstance().getUserId();
        PersonalBestDao dao = new PersonalBestDao(context);
        for (Map.Entry<Integer, Integer> entry : countByCategory.entrySet()) {
            int category = entry.getKey();
            int count = entry.getValue();
            // Only the first stored row for the category is compared.
            List<PersonalBest> stored = dao.getPersonalBest(category);
            PersonalBest best = stored == null || stored.isEmpty() ? null : stored.get(0);
            // A stored best of another user counts as beaten. Example: this user's stored best is
            // 20; a count of 20 is not beaten, but 21 is.
            boolean beaten = best == null || best.getUid() != uid || count > best.getMyBest();
            // Zero counts are never stored as bests.
            if (count > 0 && beaten) {
                // The timestamp is in whole seconds, cast to int.
                dao.add(new PersonalBest(category, count, uid, (int) (System.currentTimeMillis() / 1000)));
                // The server's answer is ignored and only a transport failure is logged; the local
                // best stays either way.
                VolleyRequestManager.addRequest(new UpdatePersonalBestRequest(category, count,
                        new Response.Listener<UpdatePersonalBestResponse>() {
                            @Override
                            public void onResponse(UpdatePersonalBestResponse response) {
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e(TAG, "personal best not sent", error);
                            }
                        }));
            }
        }
    }

    private static List<Record> uploadedRecordsBefore(long dayStartSeconds) {
        List<Record> old = new ArrayList<>();
        List<Record> all = new RecordDao(VirgoApp.getInstance()).getAll();
        if (all != null) {
            for (Record record : all) {
                // getStartTime is compared with a value in seconds.
                if (record.isUploaded() && record.getStartTime() < dayStartSeconds) {
                    old.add(record);
                }
            }
        }
        return old;
    }

    @SuppressWarnings("unchecked")
    private static Dao<DayRecord, Integer> dayRecordDao() throws SQLException {
        // Suppresses the unchecked warning on the generic type of the returned DAO.
        return DatabaseHelper.getInstance().getDao(DayRecord.class);
    }

    private static long todayStartSeconds() {
        // Milliseconds of the day's start divided by 1000, truncated.
        return DateUtils2.getDayStartMillis() / 1000;
    }
}
