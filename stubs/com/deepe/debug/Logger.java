package com.deepe.debug;

import android.util.Log;

/**
 * Stand-in for the engine library's logger: writes to android.util.Log.
 */
public class Logger {
    public static void debug(String message) {
        Log.d("deepe", message);
    }
}
