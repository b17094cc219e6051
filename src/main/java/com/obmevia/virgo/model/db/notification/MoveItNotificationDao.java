/*
 * Persists local notifications (MoveItNotification rows) through the shared DatabaseHelper's
 * ORMLite Dao. Rows are keyed by noticeId; the id column holds the NotificationType code and
 * dataId links a row to a related object such as a PK match. add merges a new notification into a
 * matching existing row, and the other methods query, count, delete or mark rows read by type,
 * time range, noticeId or the id/dataId pair. Every method prints SQLException and returns null, 0
 * or false instead of throwing.
 */
package com.obmevia.virgo.model.db.notification;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 本地推送数据库操作
 */
public class MoveItNotificationDao {

    private Context mContext;

    private DatabaseHelper mHelper;

    /**
     * Obtained once in the constructor; every method below goes through it.
     */
    private Dao<MoveItNotification, Integer> mMoveItNotificationDaoOpe;

    public MoveItNotificationDao(Context mContext) {
        this.mContext = mContext;
        try {
            mHelper = DatabaseHelper.getInstance();
            mMoveItNotificationDaoOpe = mHelper.getDao(MoveItNotification.class);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * queryForFirst returns the first row with this noticeId, or null when there is none; null is
     * also returned when the query fails.
     */
    public MoveItNotification getNotification(int noticeId) {
        MoveItNotification notification = null;
        try {
            notification = mMoveItNotificationDaoOpe.queryBuilder().where().eq("noticeId", noticeId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return notification;
    }

    /**
     * For the three PK types, a match on dataId alone is enough, so a REQUEST row for the same PK
     * becomes a REMIND when a REMIND arrives. Other types must match both dataId and type id. When
     * a matching row exists, its content is overwritten, it is marked unread again, and its
     * noticeId is copied back into the argument so the caller holds the stored key. Otherwise the
     * argument is inserted or updated by its own key.
     */
    public void add(MoveItNotification notification) {
        if (notification != null) {
            try {
                MoveItNotification previous = null;
                switch (NotificationType.getType(notification.getId())) {
                    case PK_COMPLETE:
                    case PK_REMIND:
                    case PK_REQUEST:
                        previous = mMoveItNotificationDaoOpe.queryBuilder().where().eq("dataId", notification.getDataId()).queryForFirst();
                        break;
                    default:
                        previous = mMoveItNotificationDaoOpe.queryBuilder().where().eq("dataId", notification.getDataId()).and().eq("id", notification.getId()).queryForFirst();
                        break;
                }
                if (previous != null) {
                    previous.setId(notification.getId());
                    previous.setTitle(notification.getTitle());
                    previous.setDetail(notification.getDetail());
                    previous.setTimeSecond(notification.getTimeSecond());
                    previous.setHaveRead(false);
                    previous.setData(notification.getData());
                    mMoveItNotificationDaoOpe.update(previous);
                    notification.setNoticeId(previous.getNoticeId());
                } else {
                    mMoveItNotificationDaoOpe.createOrUpdate(notification);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * pk结束的时候需要修改pk request，pk remind为pk complete
     */
    public void updatePKSelfComplete(int pkId) {
        try {
            // Rows of other types and of other PK ids are untouched; for example, with pkId 42
            // only REMIND or REQUEST rows whose dataId is 42 are switched to COMPLETE.
            mMoveItNotificationDaoOpe.executeRaw(String.format("update %s set id=%d where id in (%d,%d) and dataId=%d",
                    MoveItNotification.TABLE_NAME, NotificationType.PK_COMPLETE.id, NotificationType.PK_REMIND.id, NotificationType.PK_REQUEST.id, pkId));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拿到了所有本地推送的相关信息
     */
    public List<MoveItNotification> getAll() {
        List<MoveItNotification> list = null;
        try {
            // Descending timeSecond, so the newest notification comes first; null when the query
            // fails.
            list = mMoveItNotificationDaoOpe.queryBuilder().orderBy("timeSecond", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据类型和时间找出本地通知列表
     *
     * @param type   类型
     * @param sTime  开始时间
     * @param eTime  结束时间
     */
    public List<MoveItNotification> getNotificationByTypeAndTime(NotificationType type, int sTime, int eTime) {
        List<MoveItNotification> list = null;
        try {
            // Both bounds are inclusive, so sTime 100 and eTime 200 match rows at 100, at 200 and
            // everything between, newest first.
            list = mMoveItNotificationDaoOpe.queryBuilder().orderBy("timeSecond", false).where().eq("id", type.id)
                    .and().ge("timeSecond", sTime).and().le("timeSecond", eTime).query();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return list;
    }

    public List<MoveItNotification> getAllExceptCheer() {
        List<MoveItNotification> list = null;
        try {
            // Same ordering as getAll, but rows of type CHEER are left out.
            list = mMoveItNotificationDaoOpe.queryBuilder().orderBy("timeSecond", false).
                    where().ne("id", NotificationType.CHEER.id).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public long getUnReadCount() {
        long count = 0;
        try {
            // Counts across all types; returns 0 both for no unread rows and for a failed query.
            count = mMoveItNotificationDaoOpe.queryBuilder().where().eq("haveRead", false).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    public long getUnReadCount(NotificationType type) {
        long count = 0;
        try {
            // Same as the overall count, restricted to one type code.
            count = mMoveItNotificationDaoOpe.queryBuilder().where().eq("id", type.id).and().eq("haveRead", false).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 全部删除
     */
    public void deleteAll() {
        try {
            // A delete builder without a where clause removes every row of the table.
            mMoveItNotificationDaoOpe.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAllExceptCheer() {
        try {
            DeleteBuilder<MoveItNotification, Integer> deleteBuilder = mMoveItNotificationDaoOpe.deleteBuilder();
            // Removes every row except those of type CHEER, the rows that getAllExceptCheer also
            // leaves out.
            deleteBuilder.where().ne("id", NotificationType.CHEER.id);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据类型和时间截断批量删除
     */
    public void deleteByTypeAndTime(NotificationType type, int sTime, int eTime) {
        try {
            DeleteBuilder<MoveItNotification, Integer> deleteBuilder = mMoveItNotificationDaoOpe.deleteBuilder();
            // Uses the same inclusive bounds as getNotificationByTypeAndTime, so both calls with
            // the same arguments address the same rows.
            deleteBuilder.where().eq("id", type.id).and().ge("timeSecond", sTime).and().le("timeSecond", eTime);
            deleteBuilder.delete();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public void delete(int noticeId) {
        try {
            DeleteBuilder<MoveItNotification, Integer> deleteBuilder = mMoveItNotificationDaoOpe.deleteBuilder();
            deleteBuilder.where().eq("noticeId", noticeId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(int id, long dataId) {
        try {
            DeleteBuilder<MoveItNotification, Integer> deleteBuilder = mMoveItNotificationDaoOpe.deleteBuilder();
            // Removes all rows of this type linked to this dataId, which may be several.
            deleteBuilder.where().eq("id", id).and().eq("dataId", dataId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void read(int id, long dataId) {
        try {
            // haveRead is written as 1, the integer form of true in the stored boolean column; all
            // rows matching the type and dataId are marked.
            mMoveItNotificationDaoOpe.executeRaw(String.format("update %s set haveRead=1 where id=%d and dataId=%d",
                    MoveItNotification.TABLE_NAME, id, dataId));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void read(int noticeId) {
        try {
            // Marks the single row with this primary key as read.
            mMoveItNotificationDaoOpe.executeRaw(String.format("update %s set haveRead=1 where noticeId=%d",
                    MoveItNotification.TABLE_NAME, noticeId));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when at least one unread row of this type is linked to dataId; false when none exists
     * or the query fails.
     */
    public boolean isUnRead(NotificationType type, long dataId) {
        try {
            MoveItNotification unReadNotification = mMoveItNotificationDaoOpe.queryBuilder().
                    where().eq("dataId", dataId).and().eq("id", type.id).and().eq("haveRead", false).queryForFirst();
            if (unReadNotification != null) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
