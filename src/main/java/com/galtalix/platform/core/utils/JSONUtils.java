/*
 * One helper that puts values without the checked exception. If `put` throws, for example on a
 * null key, the trace is printed and the object keeps going without that key.
 */
package com.galtalix.platform.core.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    /** Puts the value, wrapped as JSON (null as JSON null), without a checked exception. */
    public static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, JSONObject.wrap(value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
