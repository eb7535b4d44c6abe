/*
 * Wraps one private preferences file and picks the typed put or get by the runtime type of the
 * value or default. put and get must agree on type: reading a key with a different type than it
 * was stored with makes SharedPreferences throw ClassCastException.
 */
package com.dallania.sdkbridge.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file, each value stored and read by its type.
 */
public class SPUtil {
    private static final String FILE_NAME = "sdk_bridge";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, including null, is stored as its text, so a null becomes "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background; a get right after already sees the new value.
        editor.apply();
    }

    /**
     * The stored value, typed like defaultObject, or defaultObject when none is stored.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences prefs = prefs(context);
        if (defaultObject instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return prefs.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return prefs.getLong(key, (Long) defaultObject);
        }
        // A default outside the four types must be a String or the cast fails. A null default
        // returns null when the key is absent.
        return prefs.getString(key, (String) defaultObject);
    }
}
