/*
 * Keeps a single push-up row per user, because the key is the user id; pressure is the only column
 * specific to this table.
 */
package com.obmevia.virgo.model.db.calibration;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 俯卧撑板校准: the pressure measured for a user's push-ups. uid is the primary key, so storing a
 * new calibration replaces the user's old one; PushupCalibrationDao queries the literal column
 * name "uid". The time, upload and expire columns come from Calibration.
 */
@DatabaseTable
public class PushUpCalibration extends Calibration {
    /**
     * Must be set before storing: if it is left at 0, every calibration without a uid shares the
     * same key.
     */
    @DatabaseField(id = true)
    private long uid;
    @DatabaseField
    private int pressure;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getPressure() {
        return pressure;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }
}
