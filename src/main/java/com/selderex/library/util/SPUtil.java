/*
 * Stores and reads settings in one private SharedPreferences file. The typed accessor is picked
 * from the runtime class of the value or of the default.
 */
package com.selderex.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的设置
 */
public class SPUtil {
    private static final String FILE_NAME = "share_data";

    /**
     * Stores the value under its own type (String, Boolean, Integer, Long, Float; others as text).
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, and null, is saved as its text, so null becomes the string "null".
            editor.putString(key, String.valueOf(value));
        }
        // commit writes to disk on the calling thread before it returns.
        editor.commit();
    }

    /**
     * Reads the value with the type of defaultValue.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A default that is none of the four types must be a String or null to pass this cast; a
        // key saved under another type also throws, e.g. put(key, 5) followed by get(key, "").
        return sp.getString(key, (String) defaultValue);
    }
}
