/*
 * Describes one grip device stored in the Grip table and keyed by its mac, so each device has one
 * row. It holds a display name, the uids and names of the admin and the last user, battery and
 * version as strings, connected and isSyncing flags, and refresh_time. GripDao stamps refresh_time
 * on every save. Its resetState clears connected and isSyncing with raw SQL that names those
 * columns, so renaming these fields breaks that statement.
 */
package com.obmevia.virgo.model.db.device;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Grip.TABLE_NAME)
public class Grip {
    /**
     * The annotation and GripDao's raw SQL share this constant, which keeps the table name in step
     * between them.
     */
    public static final String TABLE_NAME = "Grip";

    /**
     * Primary key: saving a Grip whose mac already exists overwrites that row.
     */
    @DatabaseField(id = true)
    private String mac;

    @DatabaseField
    private String name;

    @DatabaseField
    private long lastUid;

    @DatabaseField
    private long adminUid;

    @DatabaseField
    private String lastUserName;

    @DatabaseField
    private String battery;

    @DatabaseField
    private String adminUserName;

    /**
     * The column name must stay isSyncing for GripDao.resetState's raw update to match.
     */
    @DatabaseField
    private boolean isSyncing;

    @DatabaseField
    private String version;

    /**
     * The column name must stay connected for GripDao.resetState's raw update to match.
     */
    @DatabaseField
    private boolean connected;

    /**
     * GripDao.save sets this to the current time in milliseconds. toString leaves it out.
     */
    @DatabaseField
    private long refresh_time;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLastUid() {
        return lastUid;
    }

    public void setLastUid(long lastUid) {
        this.lastUid = lastUid;
    }

    public long getAdminUid() {
        return adminUid;
    }

    public void setAdminUid(long adminUid) {
        this.adminUid = adminUid;
    }

    public String getLastUserName() {
        return lastUserName;
    }

    public void setLastUserName(String lastUserName) {
        this.lastUserName = lastUserName;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isSyncing() {
        return isSyncing;
    }

    /**
     * Writes the same field as setSyncing below.
     */
    public void setIsSyncing(boolean isSyncing) {
        this.isSyncing = isSyncing;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getAdminUserName() {
        return adminUserName;
    }

    public void setAdminUserName(String adminUserName) {
        this.adminUserName = adminUserName;
    }

    public void setSyncing(boolean syncing) {
        isSyncing = syncing;
    }

    public long getRefresh_time() {
        return refresh_time;
    }

    public void setRefresh_time(long refresh_time) {
        this.refresh_time = refresh_time;
    }

    @Override
    public String toString() {
        return "Grip{" +
                "adminUid=" + adminUid +
                ", mac='" + mac + '\'' +
                ", name='" + name + '\'' +
                ", lastUid=" + lastUid +
                ", lastUserName='" + lastUserName + '\'' +
                ", battery='" + battery + '\'' +
                ", adminUserName='" + adminUserName + '\'' +
                ", isSyncing=" + isSyncing +
                ", version='" + version + '\'' +
                ", connected=" + connected +
                '}';
    }
}
