/*
 * Declares the event levels, of which only ERROR exists, and a listener that receives level,
 * message, source and line.
 */
package com.dorrobex.page.core;

public interface PageEvents {
    enum Level {
        ERROR
    }

    interface Listener {
        void onEvent(Level level, String message, String source, int line);
    }
}
