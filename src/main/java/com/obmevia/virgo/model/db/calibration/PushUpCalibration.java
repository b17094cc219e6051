package com.obmevia.virgo.model.db.calibration;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 俯卧撑板校准: the pressure measured for a user's push-ups. uid is the primary key, so storing a
 * new calibration replaces the user's old one; PushupCalibrationDao queries the literal column
 * name "uid". time (ms) is when it was stored, upload whether the server has it.
 */
@DatabaseTable
public class PushUpCalibration {
    @DatabaseField(id = true)
    private long uid;
    @DatabaseField
    private int pressure;
    @DatabaseField
    private long time;
    @DatabaseField
    private boolean upload;
    @DatabaseField
    private boolean expire;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getPressure() {
        return pressure;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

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
