/*
 * Enumerates push-up variants, including two cheating patterns, as constants.
 */
package com.obmevia.virgo.ui.activity.lab.Pushup;

public enum PushupType
{
    NORMAL,
    QUICK_UP_QUICK_DOWN,
    SLOW_UP_SLOW_DOWN,
    HOLD_DOWN_THEN_UP,
    HOLD_UP_THEN_DOWN,
    CHEAT_LOW_PRESSURE,
    CHEAT_NOT_UP
}
