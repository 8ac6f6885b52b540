/*
 * Wraps one named SharedPreferences file, opened in private mode, behind overloaded getValue and
 * putValue methods. The Java type of the default or value argument picks the overload. Each call
 * looks the file up again through the stored Context, so an instance holds no preference state of
 * its own, and instances with the same name see the same data. Writes go through a fresh Editor
 * and apply(), which updates memory at once and saves to disk in the background.
 */
package com.velsafen.change.icon.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences工具类
 */

public class SharedPreferencesUtils {

    private final Context mContext;
    private final String mName;

    public SharedPreferencesUtils(Context context, String name) {
        mContext = context;
        mName = name;
    }

    /**
     * 获得Editor
     * @return Editor
     */
    private SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }

    /**
     * 获得SharedPreferences
     * @return SharedPreferences
     */
    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    public void clear() {
        getEditor().clear().apply();
    }

    public boolean contains(String key) {
        return getSharedPreferences().contains(key);
    }

    public Map<String, ?> getAll() {
        return getSharedPreferences().getAll();
    }

    /**
     * Reading a key with a getter of another type than the one it was stored with throws
     * ClassCastException. For example, a value saved with putValue(key, 5) uses the int overload
     * and must be read with an int default, not 5L.
     */
    public float getValue(String key, float defValue) {
        return getSharedPreferences().getFloat(key, defValue);
    }

    public int getValue(String key, int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    public long getValue(String key, long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

    public String getValue(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    public Set<String> getValue(String key, Set<String> defValue) {
        return getSharedPreferences().getStringSet(key, defValue);
    }

    public boolean getValue(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    public void putValue(String key, float value) {
        getEditor().putFloat(key, value).apply();
    }

    public void putValue(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public void putValue(String key, long value) {
        getEditor().putLong(key, value).apply();
    }

    public void putValue(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    public void putValue(String key, Set<String> value) {
        getEditor().putStringSet(key, value).apply();
    }

    public void putValue(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        getEditor().remove(key).apply();
    }
}
