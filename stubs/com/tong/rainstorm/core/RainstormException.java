/*
 * Stand-in for com.tong.rainstorm.core, a download library that is not served. The error a task
 * reports to its listener, with a numeric code.
 */
package com.tong.rainstorm.core;

public class RainstormException extends Exception {
    private final int code;

    public RainstormException(int code, String message) {
        super(message);
        this.code = code;
    }

    public RainstormException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
