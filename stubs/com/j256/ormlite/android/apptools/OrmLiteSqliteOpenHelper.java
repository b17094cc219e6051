/*
 * Stand-in for the SQLCipher flavour of ORMLite's OrmLiteSqliteOpenHelper, which the app's
 * DatabaseHelper extends: it opens the database with a password and hands SQLCipher databases to
 * onCreate/onUpgrade. That flavour is not served (the served ormlite-android 4.48 has only the
 * plain one, which this class replaces on the class path). It hands on to Android's own
 * SQLiteOpenHelper and the served ORMLite Android connection classes; the password goes to the
 * SQLCipher stand-in, which does not encrypt.
 */
package com.j256.ormlite.android.apptools;

import android.content.Context;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

public abstract class OrmLiteSqliteOpenHelper {
    protected AndroidConnectionSource connectionSource;
    private final Opener opener;
    private final String password;

    /**
     * The factory argument is ignored and Android's helper underneath always gets null, whereas
     * the SQLCipher helper passes the factory on to its SQLiteOpenHelper.
     */
    public OrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion, String password) {
        this.password = password;
        this.opener = new Opener(context, databaseName, databaseVersion);
        this.connectionSource = new AndroidConnectionSource(opener);
    }

    /** Makes the tables of a new database. */
    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    /** Brings a database made by an older version up to date. */
    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);

    /** Opens (creating or upgrading first when needed) the database for writing. */
    public SQLiteDatabase getWritableDatabase(String password) {
        // The password argument is ignored and the database opens without a key, whereas
        // SQLCipher's helper uses the password as the key to open the database.
        return new SQLiteDatabase(opener.openWritable());
    }

    /**
     * The password is ignored here too, as in getWritableDatabase.
     */
    public SQLiteDatabase getReadableDatabase(String password) {
        return new SQLiteDatabase(opener.openReadable());
    }

    public ConnectionSource getConnectionSource() {
        return connectionSource;
    }

    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        return DaoManager.createDao(connectionSource, clazz);
    }

    public void close() {
        connectionSource.close();
    }

    /**
     * Android's helper underneath. ORMLite's connection source opens the database through it, and
     * that open goes through getWritableDatabase(password) so a subclass's override runs.
     */
    private final class Opener extends android.database.sqlite.SQLiteOpenHelper {
        Opener(Context context, String name, int version) {
            super(context, name, null, version);
        }

        android.database.sqlite.SQLiteDatabase openWritable() {
            return super.getWritableDatabase();
        }

        android.database.sqlite.SQLiteDatabase openReadable() {
            return super.getReadableDatabase();
        }

        @Override
        public android.database.sqlite.SQLiteDatabase getWritableDatabase() {
            return OrmLiteSqliteOpenHelper.this.getWritableDatabase(password).getAndroidDatabase();
        }

        @Override
        public android.database.sqlite.SQLiteDatabase getReadableDatabase() {
            return OrmLiteSqliteOpenHelper.this.getReadableDatabase(password).getAndroidDatabase();
        }

        @Override
        public void onCreate(android.database.sqlite.SQLiteDatabase db) {
            // While the database is being created the connection source must use this very
            // connection: asking the helper again would open the database recursively.
            AndroidDatabaseConnection connection = new AndroidDatabaseConnection(db, true);
            try {
                connectionSource.saveSpecialConnection(connection);
            } catch (SQLException e) {
                throw new IllegalStateException("could not save the connection for creating the database", e);
            }
            try {
                OrmLiteSqliteOpenHelper.this.onCreate(new SQLiteDatabase(db), connectionSource);
            } finally {
                connectionSource.clearSpecialConnection(connection);
            }
        }

        @Override
        public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
            AndroidDatabaseConnection connection = new AndroidDatabaseConnection(db, true);
            try {
                connectionSource.saveSpecialConnection(connection);
            } catch (SQLException e) {
                throw new IllegalStateException("could not save the connection for upgrading the database", e);
            }
            try {
                OrmLiteSqliteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), connectionSource, oldVersion, newVersion);
            } finally {
                connectionSource.clearSpecialConnection(connection);
            }
        }
    }
}
