package com.uzmap.pkg.uzcore.uzmodule;

import android.webkit.ValueCallback;

import org.json.JSONObject;

/**
 * Stand-in for the hybrid-app engine's call context: made by the host from the JS call's argument
 * object and the JS callback that gets the results.
 */
public class UZModuleContext {
    private final JSONObject arguments;
    private final ValueCallback<JSONObject> callback;

    public UZModuleContext(JSONObject arguments, ValueCallback<JSONObject> callback) {
        this.arguments = arguments;
        this.callback = callback;
    }

    public String optString(String name, String fallback) {
        return arguments.optString(name, fallback);
    }

    public void success(JSONObject result, boolean delete) {
        callback.onReceiveValue(result);
    }
}
