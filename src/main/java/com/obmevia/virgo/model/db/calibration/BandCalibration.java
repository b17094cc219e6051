/*
 * Stores one band calibration per type through ORMLite. The time, upload and expire fields
 * inherited from the superclass are stored in the same row, because ORMLite maps annotated
 * superclass fields as well.
 */
package com.obmevia.virgo.model.db.calibration;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 弹力带校准: the pressure range measured for one resistance band type. type is the primary key,
 * so storing a new calibration of a type replaces the old one; BandCalibrationDao queries the
 * literal column name "type". The time, upload and expire columns come from Calibration.
 */
@DatabaseTable
public class BandCalibration extends Calibration {
    /**
     * Set this before storing. With id = true ORMLite uses it as the key, so two calibrations left
     * at 0 would write to the same row.
     */
    @DatabaseField(id = true)
    private int type;
    /**
     * Stored with the row but not part of the key.
     */
    @DatabaseField
    private long uid;
    @DatabaseField
    private int minPressure;
    @DatabaseField
    private int maxPressure;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMinPressure() {
        return minPressure;
    }

    public void setMinPressure(int minPressure) {
        this.minPressure = minPressure;
    }

    public int getMaxPressure() {
        return maxPressure;
    }

    public void setMaxPressure(int maxPressure) {
        this.maxPressure = maxPressure;
    }
}
