/*
 * Read-only row: with no setters, number stays 0 and nickName null unless something fills them
 * from outside.
 */
package com.obmevia.virgo.model.live;

/**
 * One row of the exercise ranking in a live room: who and how many repetitions.
 */
public class ExerciseRanking {
    private String nickName;
    private int number;

    public String getNickName() {
        return nickName;
    }

    public int getNumber() {
        return number;
    }
}
