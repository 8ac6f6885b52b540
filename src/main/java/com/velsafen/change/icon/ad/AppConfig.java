package com.velsafen.change.icon.ad;

/**
 * Ad settings: the ids the app is built with and what the config server says at start.
 */
public class AppConfig {

    public static boolean adClosed = false;

    public static int vacation = 0;

    private static String appName, huawei, vivo, xiaomi, oppo;

    /** Config key of this app on the server; "1" = none, the package's config is used. */
    public static String getAppKey() {
        return "1";
    }

    public static String getAppId() {
        return "YOUR_PANGLE_APP_ID";
    }

    /** Splash ad code id; empty turns ads off. */
    public static String getAdCodeId() {
        return "YOUR_PANGLE_SPLASH_CODE_ID";
    }

    public static void setAppName(String value) {
        appName = value;
    }

    public static void setHuawei(String value) {
        huawei = value;
    }

    public static void setVivo(String value) {
        vivo = value;
    }

    public static void setXiaomi(String value) {
        xiaomi = value;
    }

    public static void setOppo(String value) {
        oppo = value;
    }
}
