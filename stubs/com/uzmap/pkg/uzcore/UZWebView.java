package com.uzmap.pkg.uzcore;

import android.app.Activity;

/**
 * Stand-in for the hybrid-app engine's web view: it only holds the activity that the page runs in.
 */
public class UZWebView {
    private final Activity activity;

    public UZWebView(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
