/*
 * Treats a Java null and org.json's JSONObject.NULL sentinel alike as null.
 */
package com.dorrobex.page.core;

import org.json.JSONObject;

public class ValueUtils {
    public static boolean isNull(Object value) {
        return value == null || value == JSONObject.NULL;
    }
}
