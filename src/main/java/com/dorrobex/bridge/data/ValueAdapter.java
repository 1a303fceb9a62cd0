/*
 * Declares how a value gives itself as JSON, both as text and as an org.json object.
 */
package com.dorrobex.bridge.data;

import org.json.JSONObject;

public interface ValueAdapter {
    String toJsonString();

    JSONObject toJSONObject();
}
