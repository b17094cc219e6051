/*
 * Keeps one encrypted ORMLite database per logged-in user, with both the file name and the key
 * derived from the user id held in UserInfoCache. getInstance opens the helper lazily for the
 * current user, and logout closes and drops it, so the next getInstance binds to whoever is logged
 * in then. Each open first renames a file left under the old naming scheme. If opening still
 * fails, encrypt converts the existing file and the open is tried once more. onCreate builds the
 * current schema, onUpgrade applies version steps up to DATABASE_VERSION, and getDao hands out Dao
 * objects cached by entity simple name.
 */
package com.obmevia.virgo.model.db;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.calibration.BandCalibration;
import com.obmevia.virgo.model.db.calibration.PushUpCalibration;
import com.obmevia.virgo.model.db.common.PersonalBest;
import com.obmevia.virgo.model.db.common.RunTime;
import com.obmevia.virgo.model.db.device.Grip;
import com.obmevia.virgo.model.db.kol.KolInfo;
import com.obmevia.virgo.model.db.level.TrainingLevelDef;
import com.obmevia.virgo.model.db.level.UserInfoOfTraining;
import com.obmevia.virgo.model.db.notification.MoveItNotification;
import com.obmevia.virgo.model.db.notification.MoveItPushMsg;
import com.obmevia.virgo.model.db.pk.PKRecord;
import com.obmevia.virgo.model.db.pk.PkActivityInfo;
import com.obmevia.virgo.model.db.pk.PkProject;
import com.obmevia.virgo.model.db.rank.OfflineRank;
import com.obmevia.virgo.model.db.record.DayRecord;
import com.obmevia.virgo.model.db.record.Record;
import com.obmevia.virgo.model.db.record.TrainingRecord;
import com.obmevia.virgo.model.db.social.Comment;
import com.obmevia.virgo.model.db.social.Feed;
import com.obmevia.virgo.model.db.training.Category;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.Plan;
import com.obmevia.virgo.model.db.training.PlanDayItem;
import com.obmevia.virgo.model.db.training.PlanStep;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.model.im.IMGroupInfo;
import com.obmevia.virgo.model.medal.ActivityMedalBean;
import com.obmevia.virgo.model.medal.UserMedalShowBean;
import com.obmevia.virgo.model.reward.CoinProductBean;
import com.obmevia.virgo.model.reward.CoinProductMedal;
import com.obmevia.virgo.model.shop.CountryShipFee;
import com.obmevia.virgo.model.shop.OrderContact;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.log4j.Logger;

import app.ui.adapter.Md5Util;

/**
 * 数据库管理Helper，单例，按照用户ID做区分
 * 使用ormLite框架
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Static so that renameOldDB, encrypt and getDatabaseName, which run without an instance, can
     * log too.
     */
    private static Logger mLog = Logger.getLogger(DatabaseHelper.class);

    /**
     * 数据库版本
     */
    public static final int DATABASE_VERSION = 39;
    /**
     * Both the old file name (prefix, dot, raw user id) and the current one (prefix, dot, Md5Util
     * digest of the user id) start with this prefix, so changing it leaves existing files unfound.
     */
    public static final String DATABASE_NAME_PREFIX = "virgo.db";

    /**
     * Dao cache keyed by entity simple name; it belongs to the instance, so discarding sInstance
     * in logout discards the cache with it.
     */
    private Map<String, Dao> daos = new HashMap<String, Dao>();

    /**
     * Helper for the user who was current when getInstance last created it; null before the first
     * call and again after logout.
     */
    private static DatabaseHelper sInstance;

    /**
     * Private, so instances come only from getInstance, which supplies the per-user file name and
     * key that SQLCipher uses to open the file.
     */
    private DatabaseHelper(Context context, String dbName, String key) {
        super(context, dbName, null, DATABASE_VERSION, key);
        mLog.info("Open database :" + dbName);
    }

    /**
     * The name and key are read from UserInfoCache only when the instance is created; if the user
     * changes without a logout call, this keeps returning the previous user's database.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DatabaseHelper(VirgoApp.getInstance(), getDatabaseName(), getKey());
        }
        return sInstance;
    }

    /**
     * Must be called when the user changes, so that the next getInstance recomputes the file name
     * and key for the new user id.
     */
    public static synchronized void logout() {
        if (sInstance != null) {
            sInstance.close();
            sInstance = null;
        }
    }


    /**
     * Calls renameOldDB before every open, so a file still under the old name is moved before
     * SQLCipher looks for the current name.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        SQLiteDatabase db;
        try {
            renameOldDB();    // 兼容旧版本的数据库文件名
            db = super.getWritableDatabase(password);
        } catch (Exception e) {
            // 打开失败时按未加密的旧库处理：先加密再重新打开
            try {
                // Any failure of the first open is taken as an existing file that needs
                // conversion: encrypt rewrites it at the current name with the getKey key. The
                // retry below sits outside any try, so if it also fails, the exception reaches the
                // caller. An IOException from encrypt is only printed, and the retry still runs.
                encrypt(VirgoApp.getInstance(), getDatabaseName(), getKey());
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            db = super.getWritableDatabase(password);
        }
        return db;
    }

    /**
     * Same rename, convert and retry sequence as getWritableDatabase, for read-only opens.
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        SQLiteDatabase db;
        try {
            renameOldDB();   // 同上，兼容旧版本的数据库文件名
            db = super.getReadableDatabase(password);
        } catch (Exception e) {
            try {
                encrypt(VirgoApp.getInstance(), getDatabaseName(), getKey());
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            db = super.getReadableDatabase(password);
        }
        return db;
    }

    /**
     * 老版本普通数据库处理逻辑
     * 将 virgo.db.<用户ID> 重命名为当前的数据库名
     */
    public static void renameOldDB() {
        // For user id 42 this looks for the file virgo.db.42 and moves it to virgo.db. followed by
        // the Md5Util digest of "42". Once the rename succeeds, the old file is gone, so later
        // calls find nothing to do.
        File dbFile = VirgoApp.getInstance().getDatabasePath(DATABASE_NAME_PREFIX + "." + UserInfoCache.getInstance().getUserId());
        if (dbFile.exists()) {
            File newName = VirgoApp.getInstance().getDatabasePath(getDatabaseName());
            // A failed rename is neither logged nor retried, and the old file stays where it is.
            if (dbFile.renameTo(newName)) {
                mLog.info("rename database name success");
            }
        }
    }

    /**
     * Does nothing if no file exists under databaseName. Otherwise it exports the file into a new
     * copy keyed with password and puts that copy in place of the original. SQLCipher opens the
     * result only with this same password.
     */
    public static void encrypt(final Context context,
                               final String databaseName, final String password) throws IOException {
        File originalFile = context.getDatabasePath(databaseName);

        if (originalFile.exists()) {
            // The encrypted copy is built as a temporary file in the cache directory, so the
            // original stays untouched until the export has finished.
            File newFile = File.createTempFile("sqlcipherutils", "tmp",
                    context.getCacheDir());
            SQLiteDatabase db = SQLiteDatabase.openDatabase(
                    originalFile.getAbsolutePath(), "", null,
                    SQLiteDatabase.OPEN_READWRITE);

            // SQLCipher's sqlcipher_export copies the schema and data of the opened database into
            // the attached database named encrypted, which uses the given key; detaching then
            // flushes and releases it.
            db.rawExecSQL(String.format(
                    "ATTACH DATABASE '%s' AS encrypted KEY '%s';",
                    newFile.getAbsolutePath(), password));
            db.rawExecSQL("SELECT sqlcipher_export('encrypted')");
            db.rawExecSQL("DETACH DATABASE encrypted;");

            // The schema version is read from the source and written into the new file, so the
            // open helper's version check sees the same version and runs onUpgrade only from that
            // point.
            int version = db.getVersion();
            db.close();

            db = SQLiteDatabase.openDatabase(newFile.getAbsolutePath(),
                    password, null, SQLiteDatabase.OPEN_READWRITE);
            db.setVersion(version);
            db.close();

            // The original is deleted before the rename, because the temporary copy has to take
            // over exactly the path the helper opens. If the rename fails after the delete, no
            // file is left at that path.
            originalFile.delete();
            newFile.renameTo(originalFile);
            mLog.info("encrypt old database success!");
        }
    }

    /**
     * Recomputed from UserInfoCache on every call and logged each time; user id 42 yields
     * virgo.db. followed by the Md5Util digest of "42".
     */
    private static String getDatabaseName() {
        mLog.info("Open database for uid:" + UserInfoCache.getInstance().getUserId());
        return DATABASE_NAME_PREFIX + "." + Md5Util.md5("" + UserInfoCache.getInstance().getUserId());
    }

    /**
     * Base64 of the user id joined with a fixed suffix. Base64.DEFAULT ends the text with a line
     * break, and that break is part of the key. Both open and encrypt rely on this exact string,
     * so any change makes existing files unreadable.
     */
    private static String getKey() {
        return Base64.encodeToString((UserInfoCache.getInstance().getUserId() + ".MoveIt.Eggplant").getBytes(), Base64.DEFAULT);
    }

    /**
     * Builds the full current schema in one pass; a new entity must be added both here and as a
     * step in onUpgrade. Any SQLException is rethrown as a RuntimeException, so a failed creation
     * stops the open instead of leaving a partial schema unnoticed.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Category.class);
            TableUtils.createTable(connectionSource, Course.class);
            TableUtils.createTable(connectionSource, PkActivityInfo.class);
            TableUtils.createTable(connectionSource, Record.class);
            TableUtils.createTable(connectionSource, DayRecord.class);
            TableUtils.createTable(connectionSource, PKRecord.class);
            TableUtils.createTable(connectionSource, PkProject.class);
            TableUtils.createTable(connectionSource, Plan.class);
            TableUtils.createTable(connectionSource, PlanDayItem.class);
            TableUtils.createTable(connectionSource, PlanStep.class);
            TableUtils.createTable(connectionSource, TrainingRecord.class);//训练记录表
            TableUtils.createTable(connectionSource, Grip.class);
            TableUtils.createTable(connectionSource, Feed.class);
            TableUtils.createTable(connectionSource, Comment.class); // 评论表
            TableUtils.createTable(connectionSource, OfflineRank.class); // 保存离线排名信息
            TableUtils.createTable(connectionSource, KolInfo.class);
            TableUtils.createTable(connectionSource, OrderContact.class);
            TableUtils.createTable(connectionSource, CountryShipFee.class);
            TableUtils.createTable(connectionSource, PersonalBest.class);
            TableUtils.createTable(connectionSource, BandCalibration.class);
            TableUtils.createTable(connectionSource, PushUpCalibration.class);
            TableUtils.createTable(connectionSource, TrainingLevelDef.class);
            TableUtils.createTable(connectionSource, MoveItNotification.class);
            TableUtils.createTable(connectionSource, MoveItPushMsg.class);
            TableUtils.createTable(connectionSource, UserMedalShowBean.class);
            TableUtils.createTable(connectionSource, CoinProductBean.class);
            TableUtils.createTable(connectionSource, CoinProductMedal.class);
            TableUtils.createTable(connectionSource, UserInfo.class);
            TableUtils.createTable(connectionSource, IMGroupInfo.class);
            TableUtils.createTable(connectionSource, RunTime.class);
            TableUtils.createTable(connectionSource, ActivityMedalBean.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Apart from the first if/else-if pair, each step is a separate if on oldVersion, so an old
     * database runs every later step in ascending order. A database at version 30, for example,
     * runs the steps for 32, 33 and so on through 39. Each step catches SQLException and only
     * prints it, so later steps still run and the new version is still recorded. Dropping and
     * recreating a table discards all of its rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Because of the else-if, a database below 14 skips the step for 15. Version 12, for
        // example, recreates PlanDayItem, PlanStep, Course and Grip here and gets the calibration
        // tables only from the step for 17 below. A database at exactly 14 creates them in the
        // step for 15.
        if (oldVersion < 14) {
            try {
                TableUtils.dropTable(connectionSource, PlanDayItem.class, true);
                TableUtils.createTable(connectionSource, PlanDayItem.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            try {
                TableUtils.dropTable(connectionSource, PlanStep.class, true);
                TableUtils.createTable(connectionSource, PlanStep.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            try {
                TableUtils.dropTable(connectionSource, Course.class, true);
                TableUtils.createTable(connectionSource, Course.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            try {
                TableUtils.dropTable(connectionSource, Grip.class, true);
                TableUtils.createTable(connectionSource, Grip.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else if (oldVersion < 15) {
            try {
                TableUtils.createTable(connectionSource, BandCalibration.class);
                TableUtils.createTable(connectionSource, PushUpCalibration.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }


        // Drops with ignoreErrors set to true, so this works both when the step for 15 created
        // these tables and when it was skipped.
        if (oldVersion < 17) {
            mLog.info(String.format("Upgrage database from version %d to %d!", oldVersion, newVersion));
            try {
                TableUtils.dropTable(connectionSource, BandCalibration.class, true);
                TableUtils.createTable(connectionSource, BandCalibration.class);

                TableUtils.dropTable(connectionSource, PushUpCalibration.class, true);
                TableUtils.createTable(connectionSource, PushUpCalibration.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 18) {
            mLog.info(String.format("Upgrage database from version %d to %d!", oldVersion, newVersion));
            try {
                TableUtils.dropTable(connectionSource, Category.class, true);
                TableUtils.createTable(connectionSource, Category.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 20) {
            try {
                TableUtils.dropTable(connectionSource, Plan.class, true);
                TableUtils.createTable(connectionSource, Plan.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Course is also recreated in the steps for 14 and 35, so a database coming from version
        // 13 rebuilds it three times and ends with the latest definition.
        if (oldVersion < 22) {
            try {
                TableUtils.dropTable(connectionSource, Course.class, true);
                TableUtils.createTable(connectionSource, Course.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 23) {
            try {
                TableUtils.dropTable(connectionSource, Record.class, true);
                TableUtils.createTable(connectionSource, Record.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 24) {
            try {
                TableUtils.createTable(connectionSource, MoveItNotification.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 26) {
            try {
                TableUtils.dropTable(connectionSource, PersonalBest.class, true);
                TableUtils.createTable(connectionSource, PersonalBest.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 27) {
            try {
                TableUtils.createTable(connectionSource, MoveItPushMsg.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }


        if (oldVersion < 28) {
            try {
                TableUtils.dropTable(connectionSource, Feed.class, true);
                TableUtils.createTable(connectionSource, Feed.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 30) {
            try {
                TableUtils.createTable(connectionSource, UserMedalShowBean.class);
                TableUtils.createTable(connectionSource, CoinProductBean.class);
                TableUtils.createTable(connectionSource, CoinProductMedal.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Removes the UserInfoOfTraining table and creates TrainingLevelDef in the same step. If
        // the drop throws, TrainingLevelDef is not created.
        if (oldVersion < 32) {
            try {
                TableUtils.dropTable(connectionSource, UserInfoOfTraining.class, true);
                TableUtils.createTable(connectionSource, TrainingLevelDef.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 33) {
            try {
                TableUtils.createTable(connectionSource, UserInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        if (oldVersion < 34) {
            try {
                TableUtils.createTable(connectionSource, IMGroupInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        if (oldVersion < 35) {
            try {
                TableUtils.dropTable(connectionSource, Course.class, true);
                TableUtils.createTable(connectionSource, Course.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 36) {
            try {
                TableUtils.createTable(connectionSource, RunTime.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 37) {
            try {
                TableUtils.createTable(connectionSource, ActivityMedalBean.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Adds a column in place instead of recreating the table, so existing record rows are kept
        // and receive the default value. getDao here goes through the cached override below.
        if (oldVersion < 38) {
            try {
                Dao recordDao = getDao(Record.class);
                recordDao.executeRaw("ALTER TABLE `record` ADD COLUMN actionJson STRING DEFAULT '';");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // The three ALTERs share one try, so if one fails, the columns after it are not added for
        // this database.
        if (oldVersion < 39) {
            try {
                Dao kolInfoDao = getDao(KolInfo.class);
                kolInfoDao.executeRaw("ALTER TABLE `KolInfo` ADD COLUMN service INTEGER DEFAULT 0;");
                kolInfoDao.executeRaw("ALTER TABLE `KolInfo` ADD COLUMN lang INTEGER DEFAULT 0;");
                kolInfoDao.executeRaw("ALTER TABLE `KolInfo` ADD COLUMN phone STRING DEFAULT '';");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 包装Dao，按类名缓存
     */
    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        // Keyed by simple name, so entity classes must have distinct simple names: two classes
        // with the same simple name in different packages would share one cached Dao.
        String className = clazz.getSimpleName();

        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }
        // A missing or null cache entry triggers creation through ORMLite and is stored, so each
        // entity gets its Dao built once per helper instance.
        if (dao == null) {
            dao = super.getDao(clazz);
            daos.put(className, dao);
        }
        return dao;
    }

    /**
     * Close the database connections.
     */
    @Override
    public void close() {
        // Closing does not reset sInstance, so getInstance would still return this closed helper;
        // logout both closes it and clears the singleton.
        super.close();
        Log.e("DatabaseHelpter", "disconnect");
    }

    /**
     * Deletes every row of the entity's table but keeps the table itself. A SQLException is only
     * printed, so the caller cannot tell whether the rows were removed.
     */
    public void clearTable(Class entity) {
        try {
            TableUtils.clearTable(connectionSource, entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
