/*
 * Integer codes for feed kinds, numbered 1 to 5; zero and other values match none.
 */
package com.obmevia.virgo.model.db.social;

/**
 * 每一个数据流的类型, 按照 训练 PK 直播等种类区分
 */

public class FeedType {
    public static final int TRAINING = 1;
    public static final int PK = 2;
    public static final int LIVE = 3;
    public static final int QUICKSTART = 4;
    public static final int SOCIAL = 5;
}
