/*
 * Stores push notifications in the MoveItPushMsg table through an ORMLite Dao taken once from the
 * shared DatabaseHelper, and serves list, count, read-state and delete requests against it. Each
 * row carries a notification type code in the id column (a NotificationType id), a per-message
 * msgId, a notifyId grouping, a dataId, haveRead and replaced flags and a timeSecond timestamp.
 * add keeps only the newest message per notifyId visible by flagging older ones replaced, and most
 * reads filter replaced rows out. Every method catches SQLException, prints it and falls back to
 * null, 0, false or no change.
 */
package com.obmevia.virgo.model.db.notification;

import android.content.Context;
import android.text.TextUtils;

import com.obmevia.virgo.model.MoveItActivityInfo;
import com.obmevia.virgo.model.db.DatabaseHelper;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

import app.ui.adapter.DateUtils2;

public class MoveItPushMsgDao {

    private Context mContext;

    private DatabaseHelper mHelper;

    private Dao<MoveItPushMsg, Integer> mMoveItPushMsgDao;

    public MoveItPushMsgDao(Context context) {
        mContext = context;

        try {
            mHelper = DatabaseHelper.getInstance();
            mMoveItPushMsgDao = mHelper.getDao(MoveItPushMsg.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public MoveItPushMsg getPushMsg(long msgId) {
        MoveItPushMsg info = null;

        try {
            info = mMoveItPushMsgDao.queryBuilder().where().eq("msgId", msgId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Stores a message only when its msgId is new. It first flags every row in the same notifyId
     * with a smaller msgId as replaced. It then stores the message only if its msgId beats the
     * largest one already under that notifyId, replaced rows included. Example: msgId 10 sits
     * under notifyId 5; msgId 12 arrives, so 10 is flagged and 12 is stored; a later msgId 8 flags
     * nothing and is dropped, because 10 is larger. The method is synchronized, so adds through
     * this instance run the check and the insert one at a time.
     */
    public synchronized void add(MoveItPushMsg pushMsg) {
        try {
            if ((pushMsg != null) && (mMoveItPushMsgDao.queryBuilder().where().eq("msgId", pushMsg.getMsgId()).queryForFirst() == null)) {

                replaceSameNotifyId(pushMsg.getNotifyId(), pushMsg.getMsgId());

                MoveItPushMsg item = mMoveItPushMsgDao.queryBuilder().orderBy("msgId", false).where().eq("notifyId", pushMsg.getNotifyId()).queryForFirst();
                if (item == null || pushMsg.getMsgId() > item.getMsgId()) {
                    mMoveItPushMsgDao.createOrUpdate(pushMsg);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves PK_REQUEST and PK_REMIND rows for this dataId to the PK_COMPLETE type code by
     * rewriting the id column; the read and replaced flags stay as they are.
     */
    public void updatePKSelfComplete(int dataId) {
        try {
            String sql = String.format("update %s set id=%d where id in (%d,%d) and dataId=%d", "MoveItPushMsg", NotificationType.PK_COMPLETE.id,
                    NotificationType.PK_REMIND.id, NotificationType.PK_REQUEST.id, dataId);
            mMoveItPushMsgDao.executeRaw(sql);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将同一notifyId下较旧的消息标记为已替换
     */
    private void replaceSameNotifyId(int notifyId, long msgId) {
        try {
            // The strict less-than leaves the incoming msgId and any newer rows visible; rows
            // already flagged are simply flagged again.
            String sql = String.format("update %s set replaced=1 where notifyId=%d and msgId<%d", "MoveItPushMsg", notifyId, msgId);
            mMoveItPushMsgDao.executeRaw(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Newest timeSecond first, replaced rows excluded; a failed query returns null rather than an
     * empty list.
     */
    public List<MoveItPushMsg> getAll() {
        List<MoveItPushMsg> ret = null;
        try {
            ret = mMoveItPushMsgDao.queryBuilder().orderBy("timeSecond", false).where().eq("replaced", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Counts unread rows across all types, skipping those flagged replaced.
     */
    public long getUnReadCount() {
        long count = 0;
        try {
            count = mMoveItPushMsgDao.queryBuilder().where().eq("haveRead", false).and().eq("replaced", false).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    public long getUnReadCountExceptCheer() {
        long count = 0;
        try {
            count = mMoveItPushMsgDao.queryBuilder().where().eq("haveRead", false).and().ne("id", NotificationType.CHEER.id)
                    .and().eq("replaced", false).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * For PK, counts PK_REQUEST, PK_REMIND and PK_COMPLETE together but not PK's own code 8888;
     * any other type matches only its own code.
     */
    public long getUnReadCount(NotificationType type) {
        long count = 0;
        try {
            if (type == NotificationType.PK) {
                count = mMoveItPushMsgDao.queryBuilder().where().in("id", NotificationType.PK_COMPLETE.id, NotificationType.PK_REMIND.id, NotificationType.PK_REQUEST.id).and()
                        .eq("haveRead", false).and().eq("replaced", false).countOf();
            } else {
                count = mMoveItPushMsgDao.queryBuilder().where().eq("id", type.id).and().eq("haveRead", false).and()
                        .eq("replaced", false).countOf();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Counts unread, non-replaced CHEER rows whose timeSecond is at or after
     * DateUtils2.getDayStartMillis divided by 1000 and narrowed to int.
     */
    public long getTodayUnReadCheerCount() {
        long count = 0;
        try {
            count = mMoveItPushMsgDao.queryBuilder().where().eq("id", NotificationType.CHEER.id).and().eq("haveRead", false)
                    .and().ge("timeSecond", (int) (DateUtils2.getDayStartMillis() / 1000L)).and().eq("replaced", false)
                    .countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * A DeleteBuilder with no where clause removes every row, read and replaced ones included.
     */
    public void deleteAll() {
        try {
            DeleteBuilder<MoveItPushMsg, Integer> deleteBuilder = mMoveItPushMsgDao.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<MoveItPushMsg> getAllExceptCheer() {
        List<MoveItPushMsg> ret = null;
        try {
            ret = mMoveItPushMsgDao.queryBuilder().orderBy("timeSecond", false).where().ne("id", NotificationType.CHEER.id)
                    .and().eq("replaced", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Deletes every row whose type code isn't CHEER's, so cheers survive while all other
     * notifications go.
     */
    public void deleteAllExceptCheer() {
        try {
            DeleteBuilder<MoveItPushMsg, Integer> deleteBuilder = mMoveItPushMsgDao.deleteBuilder();
            deleteBuilder.where().ne("id", NotificationType.CHEER.id);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both bounds are inclusive and compared against timeSecond; read and replaced state play no
     * part.
     */
    public void deleteByTypeAndTime(NotificationType type, int startTime, int endTime) {
        try {
            DeleteBuilder<MoveItPushMsg, Integer> deleteBuilder = mMoveItPushMsgDao.deleteBuilder();
            deleteBuilder.where().eq("id", type.id).and().ge("timeSecond", startTime).and().le("timeSecond", endTime);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same inclusive range as deleteByTypeAndTime, newest first, and unlike getAll it
     * keeps replaced rows in the result.
     */
    public List<MoveItPushMsg> getNotificationByTypeAndTime(NotificationType type, int startTime, int endTime) {
        List<MoveItPushMsg> ret = null;
        try {
            ret = mMoveItPushMsgDao.queryBuilder().orderBy("timeSecond", false).where().eq("id", type.id).and()
                    .ge("timeSecond", startTime).and().le("timeSecond", endTime).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Overloaded with delete(int): a long argument deletes by msgId and an int argument by
     * notifyId, so an int value passed for a msgId selects the notifyId version.
     */
    public void delete(long msgId) {
        try {
            DeleteBuilder<MoveItPushMsg, Integer> deleteBuilder = mMoveItPushMsgDao.deleteBuilder();
            deleteBuilder.where().eq("msgId", msgId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(int notifyId) {
        try {
            DeleteBuilder<MoveItPushMsg, Integer> deleteBuilder = mMoveItPushMsgDao.deleteBuilder();
            deleteBuilder.where().eq("notifyId", notifyId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks every row in a notifyId group read, replaced ones too; read(long) below marks one
     * msgId, and the same int/long overload rule as delete applies.
     */
    public void read(int notifyId) {
        try {
            String sql = String.format("update %s set haveRead=1 where notifyId=%d", "MoveItPushMsg", notifyId);
            mMoveItPushMsgDao.executeRaw(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void read(long msgId) {
        try {
            String sql = String.format("update %s set haveRead=1 where msgId=%d", "MoveItPushMsg", msgId);
            mMoveItPushMsgDao.executeRaw(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the exact type code and dataId, so PK's grouped sub-types need readPk instead.
     */
    public void read(int id, long dataId) {
        try {
            String sql = String.format("update %s set haveRead=1 where id=%d and dataId=%d", "MoveItPushMsg", id,
                    dataId);
            mMoveItPushMsgDao.executeRaw(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Includes PK's own code 8888 alongside the three sub-types, unlike getUnReadCount(PK) and
     * isUnRead.
     */
    public void readPk(long dataId) {
        try {
            String sql = String.format("update %s set haveRead=1 where id in (%d, %d, %d,%d) and dataId=%d", "MoveItPushMsg",
                    NotificationType.PK.id, NotificationType.PK_COMPLETE.id, NotificationType.PK_REMIND.id, NotificationType.PK_REQUEST.id,
                    dataId);
            mMoveItPushMsgDao.executeRaw(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when any unread row exists for the dataId and type, with PK expanded to its three
     * sub-types; replaced rows are not excluded, and a query failure yields false.
     */
    public boolean isUnRead(NotificationType type, long dataId) {
        try {

            MoveItPushMsg item;
            if (type == NotificationType.PK) {
                item = mMoveItPushMsgDao.queryBuilder().where().eq("dataId", dataId).and()
                        .in("id", NotificationType.PK_REQUEST.id, NotificationType.PK_REMIND.id, NotificationType.PK_COMPLETE.id).and()
                        .eq("haveRead", false).queryForFirst();
            } else {
                item = mMoveItPushMsgDao.queryBuilder().where().eq("dataId", dataId).and().eq("id", type.id).and()
                        .eq("haveRead", false).queryForFirst();
            }

            return item != null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Newest unread row by timeSecond across all types; unlike getRecentlyUnReadMsgExceptCheer, it
     * can return a replaced row.
     */
    public MoveItPushMsg getRecentlyUnReadMsg() {

        MoveItPushMsg info = null;

        try {
            info = mMoveItPushMsgDao.queryBuilder().orderBy("timeSecond", false).where().eq("haveRead", false).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return info;
    }

    public MoveItPushMsg getRecentlyUnReadMsgExceptCheer() {

        MoveItPushMsg info = null;

        try {
            info = mMoveItPushMsgDao.queryBuilder().orderBy("timeSecond", false).where().eq("haveRead", false).and()
                    .ne("id", NotificationType.CHEER.id).and().eq("replaced", false).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * 获取最新的运动活动通知记录
     */
    public MoveItActivityInfo getNewestActivityNotice() {
        MoveItActivityInfo moveItActivityInfo;
        // Returns null without touching the database unless UserInfoCache reports a new activity
        // notice.
        if (!UserInfoCache.getInstance().hasNewActivityNotice()) {
            return null;
        }

        try {
            // Selects ACTIVITY_NOTICE rows whose raw JSON text contains "type":2 written with no
            // space, newest msgId first; the LIKE matches text, not parsed JSON.
            List<MoveItPushMsg> eventRecords = mMoveItPushMsgDao.queryBuilder().orderBy("msgId", false).where().eq("id",
                    NotificationType.ACTIVITY_NOTICE.id).and().eq("replaced", false).and().like("data", "%\"type\":2%").query();
            if (eventRecords == null || eventRecords.isEmpty()) {
                return null;
            }

            // Expiry is compared in seconds, current millis divided by 1000 against expiredTime.
            // The first unexpired notice in msgId order wins, and the method returns null if every
            // notice has expired.
            long now = System.currentTimeMillis() / 1000;
            for (MoveItPushMsg eventRecord : eventRecords) {
                if (TextUtils.isEmpty(eventRecord.getData())) {
                    continue;
                }

                moveItActivityInfo = new Gson().fromJson(eventRecord.getData(), MoveItActivityInfo.class);
                if (moveItActivityInfo.getExpiredTime() > now) {
                    return moveItActivityInfo;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取活动结果通知
     */
    public MoveItActivityInfo getActivityResult() {
        // Gated the same way, here on hasActivityResult.
        if (!UserInfoCache.getInstance().hasActivityResult()) {
            return null;
        }

        MoveItActivityInfo moveItActivityInfo = null;
        try {
            // Takes only the newest "type":1 notice and, unlike getNewestActivityNotice, applies
            // no expiry check.
            MoveItPushMsg eventRecord = mMoveItPushMsgDao.queryBuilder().orderBy("msgId", false).where().eq("id",
                    NotificationType.ACTIVITY_NOTICE.id).and().eq("replaced", false).and().like("data", "%\"type\":1%")
                    .queryForFirst();
            if (eventRecord != null && !TextUtils.isEmpty(eventRecord.getData())) {
                moveItActivityInfo = new Gson().fromJson(eventRecord.getData(), MoveItActivityInfo.class);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return moveItActivityInfo;
    }
}
