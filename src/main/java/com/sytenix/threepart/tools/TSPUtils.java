/*
 * Writes long and string values to one private SharedPreferences file. getInstance builds a new
 * wrapper on every call instead of caching one.
 */
package com.sytenix.threepart.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装
 */
public class TSPUtils {

    private final SharedPreferences sp;

    private TSPUtils(Context context) {
        sp = context.getSharedPreferences("sytenix_sp", Context.MODE_PRIVATE);
    }

    public static TSPUtils getInstance(Context context) {
        return new TSPUtils(context);
    }

    public void putLong(String key, long value) {
        // apply saves asynchronously, so the method returns before the value reaches disk, though
        // reads through the same preferences see it at once.
        sp.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
