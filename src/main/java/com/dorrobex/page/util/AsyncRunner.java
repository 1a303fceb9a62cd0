package com.dorrobex.page.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a callback's work on a background thread and hands its result to the main looper.
 */
public class AsyncRunner {

    public interface Callback<T> {
        T doInBackground();

        void onResult(T result);
    }

    public static <T> void run(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final T result = callback.doInBackground();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }
}
