/*
 * Integer constants for where a record came from, with values 0 through 3.
 */
package com.obmevia.virgo.model.db.record;

/**
 * 记录来源类型
 */
public class RecordFromType {
    public static final int PK = 0;
    /**
     * 训练计划
     */
    public static final int TRAINING = 1;
    /**
     * 快速训练
     */
    public static final int QUICKSTART = 2;
    /**
     * 评估测试
     */
    public static final int ASSESSMENT = 3;
}
