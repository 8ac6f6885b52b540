/*
 * Small helpers: a pass-through to THttpParameterUtils.getRand, a timestamp formatter and a
 * foreground check.
 */
package com.sytenix.timclientlib.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.sytenix.timclientlib.common.http.THttpParameterUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TCommonUtils {

    public static String getRand() {
        return THttpParameterUtils.getRand();
    }

    public static String getDate(long time) {
        // A new SimpleDateFormat is built on every call because that class is not thread-safe;
        // time is epoch milliseconds shown in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    /**
     * 应用是否在前台
     */
    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the process whose name equals the package name counts, so a process such as
                // "pkg:remote" is ignored; no manager, no list or no match gives false.
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
