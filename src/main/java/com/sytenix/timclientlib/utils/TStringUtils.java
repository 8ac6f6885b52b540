/*
 * String emptiness checks, a reflection-based converter from an object's own fields to a map, and
 * a pass-through to THttpParameterUtils.
 */
package com.sytenix.timclientlib.utils;

import android.text.TextUtils;

import com.sytenix.timclientlib.common.http.THttpParameterUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public class TStringUtils {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * 对象的字段（除 static 与 tags）转为 字段名 -> 值
     */
    public static Map<String, Object> getObjectToMapObject(Object object) {
        Map<String, Object> map = new LinkedHashMap<>();
        // getDeclaredFields returns only this class's own fields, not inherited ones; the
        // LinkedHashMap keeps the order reflection reports them in.
        for (Field field : object.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || "tags".equals(field.getName())) {
                continue;
            }
            // Lets private fields, such as those of TIMConnectOption, be read.
            field.setAccessible(true);
            try {
                map.put(field.getName(), field.get(object));
            } catch (IllegalAccessException e) {
                TLogUtils.e(e.toString());
            }
        }
        return map;
    }

    public static Map<String, String> getObjectToMap(Object object) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : getObjectToMapObject(object).entrySet()) {
            // A null value becomes the text "null": a TIMConnectOption without a userId maps
            // userId to "null".
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }

    public static String getSHA256StrJava(String str) {
        return THttpParameterUtils.getSHA256StrJava(str);
    }
}
