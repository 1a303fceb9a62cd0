package com.deepe.debug;

/**
 * Stand-in for the engine library's profiler: logs the time between begin() and end().
 */
public class Profiler {
    private static final Profiler INSTANCE = new Profiler();
    private long start;

    public static Profiler getInstance() {
        return INSTANCE;
    }

    public void begin() {
        start = System.nanoTime();
    }

    public void end() {
        Logger.debug("profile: " + (System.nanoTime() - start) / 1000 + " us");
    }
}
