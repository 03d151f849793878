/*
 * One shared instance whose getCurrentTime returns System.currentTimeMillis.
 */
package com.common.clock;

public class TimeSource {
    private static final TimeSource INSTANCE = new TimeSource();

    public static TimeSource getInstance() {
        return INSTANCE;
    }

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
