package com.deepe;

/**
 * Stand-in for the engine library's global state: the host's part marks the engine ready.
 */
public class Engine {
    private static volatile boolean ready;

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean value) {
        ready = value;
    }
}
