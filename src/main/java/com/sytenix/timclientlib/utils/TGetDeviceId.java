/*
 * Returns an install-wide id kept in SharedPreferences.
 */
package com.sytenix.timclientlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备标识：首次生成后保存，之后不变（踢下线据此比对）
 */
public class TGetDeviceId {

    /**
     * synchronized so that two first calls cannot each create and store a different id; the value
     * is a random UUID without dashes (32 hex characters), written with apply().
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sytenix_device", Context.MODE_PRIVATE);
        String deviceId = sp.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceId", deviceId).apply();
        }
        return deviceId;
    }
}
