/*
 * One stored session. The database assigns id on insert, and no method here sets startTime or
 * planId, so they are filled by ORMLite.
 */
package com.obmevia.virgo.model.db.record;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 训练记录: one training session of a plan. TrainingRecordDao queries the table "trainingRecord"
 * by the literal column names "startTime" (ms) and "planId".
 */
@DatabaseTable(tableName = "trainingRecord")
public class TrainingRecord {
    /**
     * Assigned by the database on insert, so rows are never replaced by key.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private long startTime;
    @DatabaseField
    private int planId;

    public int getPlanId() {
        return planId;
    }
}
