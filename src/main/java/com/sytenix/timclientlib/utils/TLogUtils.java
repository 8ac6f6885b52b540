/*
 * Static logging wrappers over android.util.Log that print only while the switch is on. The
 * Builder setters write the shared tag and switch at once, with no build step.
 */
package com.sytenix.timclientlib.utils;

import android.content.Context;
import android.util.Log;

/**
 * SDK 日志：全局 tag，可关闭
 */
public class TLogUtils {

    /**
     * Used by the one-argument overloads.
     */
    private static String sGlobalTag = "---Sytenix---";

    private static boolean sLogSwitch = true;

    public static void i(Object msg) {
        i(sGlobalTag, msg);
    }

    public static void i(String tag, Object msg) {
        // String.valueOf turns a null message into "null" instead of throwing.
        if (sLogSwitch) Log.i(tag, String.valueOf(msg));
    }

    public static void d(Object msg) {
        if (sLogSwitch) Log.d(sGlobalTag, String.valueOf(msg));
    }

    public static void e(Object msg) {
        e(sGlobalTag, msg);
    }

    public static void e(String tag, Object msg) {
        if (sLogSwitch) Log.e(tag, String.valueOf(msg));
    }

    public static class Builder {
        public Builder setGlobalTag(String tag) {
            sGlobalTag = tag;
            return this;
        }

        public Builder setContext(Context context) {
            return this;
        }

        public Builder setLogSwitch(boolean logSwitch) {
            sLogSwitch = logSwitch;
            return this;
        }
    }
}
