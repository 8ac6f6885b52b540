/*
 * Holds keys and flag values shared across the app, a static Bitmap slot and a lazily filled list
 * of category labels. It also stores an album password under "psd" in the "album_sp" preferences
 * file, read back as empty text when absent.
 */
package com.velsafen.change.icon.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class ThisUtils {
    public static final String KEY_DATA = "data";
    public static final String KEY_POSITION = "position";
    public static final String KEY_NAME = "name";
    public static final String KEY_PATH = "img";
    public static final String KEY_BOOL = "bool";
    /**
     * A single static slot shared by every caller, so whatever was stored last is what the next
     * reader gets.
     */
    public static Bitmap bitmap;
    public static final int CLEAR_BIG = 1;
    public static final int CLEAR_SMALL = 2;
    public static final String IS_CLEAR_BIG_VIDEO = "clear_video";
    public static final String CLEAR_IMG_TYPE = "clear_img";

    private static final ArrayList<String> DYNAMIC_TYPES = new ArrayList<>();

    public static ArrayList<String> getDynamicTypes() {
        // The list is filled only when empty, so the first call adds the fourteen labels and later
        // calls return the same list object. A caller that modifies the list changes what every
        // later caller sees.
        if (DYNAMIC_TYPES.isEmpty()) {
            DYNAMIC_TYPES.add("太空人");
            DYNAMIC_TYPES.add("动漫");
            DYNAMIC_TYPES.add("星空");
            DYNAMIC_TYPES.add("风景");
            DYNAMIC_TYPES.add("黄昏");
            DYNAMIC_TYPES.add("城市");
            DYNAMIC_TYPES.add("情侣");
            DYNAMIC_TYPES.add("人物");
            DYNAMIC_TYPES.add("动物");
            DYNAMIC_TYPES.add("植物");
            DYNAMIC_TYPES.add("酷炫");
            DYNAMIC_TYPES.add("手绘");
            DYNAMIC_TYPES.add("文字");
            DYNAMIC_TYPES.add("游戏");
        }
        return DYNAMIC_TYPES;
    }

    public static void saveAlbumPsd(Context context, String psd) {
        new SharedPreferencesUtils(context, "album_sp").putValue("psd", psd);
    }

    public static String getAlbumPsd(Context context) {
        return new SharedPreferencesUtils(context, "album_sp").getValue("psd", "");
    }
}
