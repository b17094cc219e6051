/*
 * Stand-in for com.tong.rainstorm.core, a download library that is not served. Task priority;
 * a higher ordinal runs first.
 */
package com.tong.rainstorm.core;

public enum Priority {
    LOW, NORMAL, HIGH
}
