/*
 * Abstract base, so both calibration entities carry the same three columns; it has no key or table
 * of its own, and each subclass supplies those.
 */
package com.obmevia.virgo.model.db.calibration;

import com.j256.ormlite.field.DatabaseField;

/**
 * The columns both calibration tables share: time (ms) is when a calibration was stored, upload
 * whether the server has it, expire whether it is out of date.
 */
public abstract class Calibration {
    /**
     * Defaults to 0 when never set, so set it before storing.
     */
    @DatabaseField
    private long time;
    @DatabaseField
    private boolean upload;
    @DatabaseField
    private boolean expire;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public void setExpire(boolean expire) {
        this.expire = expire;
    }
}
