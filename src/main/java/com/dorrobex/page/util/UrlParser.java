package com.dorrobex.page.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits a URI into its path (without query and fragment) and its decoded query parameters.
 */
public class UrlParser {
    private final Uri uri;

    public UrlParser(String url) {
        this.uri = Uri.parse(url);
    }

    public String getPath() {
        return uri.buildUpon().clearQuery().fragment(null).build().toString();
    }

    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
