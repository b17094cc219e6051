/*
 * Five arm-placement states a push-up check can report, UNKNOWN among them.
 */
package com.obmevia.virgo.model;

/**
 * 描述俯卧撑支撑时左右臂位置的枚举
 */
public enum PushupPositionEnum {
    UNKNOWN, TOO_NARROW, TOO_WIDE, UNTOUCH, OK;
}
