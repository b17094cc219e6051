/*
 * Stand-in for SQLCipher's SQLiteDatabase (net.sqlcipher.database). The served SQLCipher needs its
 * native library, built for Android only, so this hands on to Android's own SQLite (which
 * Robolectric runs). The database is therefore not encrypted here: the password is taken and not
 * applied. rawExecSQL understands the two SQLCipher statements the app runs (ATTACH ... KEY and
 * sqlcipher_export) and does their copy for real on plain SQLite.
 */
package net.sqlcipher.database;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every call goes straight to the wrapped Android SQLite handle, except for the two SQLCipher
 * statements that rawExecSQL rewrites into plain SQL first.
 */
public class SQLiteDatabase {
    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;

    private static final Pattern ATTACH_KEY = Pattern.compile("(?is)^(\\s*ATTACH\\s+DATABASE\\s+'[^']*'\\s+AS\\s+\\w+)\\s+KEY\\s+'[^']*'\\s*;?\\s*$");
    private static final Pattern EXPORT = Pattern.compile("(?is)^\\s*SELECT\\s+sqlcipher_export\\s*\\(\\s*'(\\w+)'\\s*\\)\\s*;?\\s*$");
    private static final Pattern CREATE = Pattern.compile("(?is)^(\\s*CREATE\\s+(?:UNIQUE\\s+)?(?:TABLE|INDEX|VIEW|TRIGGER)\\s+(?:IF\\s+NOT\\s+EXISTS\\s+)?)");

    /** Makes cursors for queries; SQLCipher's own type, unused here. */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;

    /** Wraps an open Android database. */
    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** The Android database this one hands on to. */
    public android.database.sqlite.SQLiteDatabase getAndroidDatabase() {
        return db;
    }

    /**
     * Both the factory and the password are ignored, and Android's default cursors are always
     * used, unlike SQLCipher, which keys the database with the password and builds cursors through
     * a given factory.
     */
    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags));
    }

    /** Runs one statement that returns no rows. */
    public void rawExecSQL(String sql) {
        Matcher attach = ATTACH_KEY.matcher(sql);
        Matcher export = EXPORT.matcher(sql);
        if (attach.matches()) {
            db.execSQL(attach.group(1));
        } else if (export.matches()) {
            export(export.group(1));
        } else {
            db.execSQL(sql);
        }
    }

    /** Copies the main database's tables with their rows, then its indexes, views and triggers, into the attached one. */
    private void export(String target) {
        List<String[]> entries = new ArrayList<String[]>();
        Cursor c = db.rawQuery("SELECT type, name, sql FROM main.sqlite_master WHERE sql NOT NULL AND name NOT LIKE 'sqlite_%'", null);
        try {
            while (c.moveToNext()) {
                entries.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
            }
        } finally {
            c.close();
        }
        for (String[] e : entries) {
            if ("table".equals(e[0])) {
                // The schema text keeps its own wording, and only the object name gets the
                // attached schema's prefix, so CREATE TABLE t becomes CREATE TABLE target.t.
                db.execSQL(CREATE.matcher(e[2]).replaceFirst("$1" + target + "."));
                db.execSQL("INSERT INTO " + target + ".\"" + e[1].replace("\"", "\"\"") + "\" SELECT * FROM main.\"" + e[1].replace("\"", "\"\"") + "\"");
            }
        }
        for (String[] e : entries) {
            if (!"table".equals(e[0])) {
                db.execSQL(CREATE.matcher(e[2]).replaceFirst("$1" + target + "."));
            }
        }
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void setVersion(int version) {
        db.setVersion(version);
    }

    public void close() {
        db.close();
    }
}
