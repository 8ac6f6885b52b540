/*
 * Sets up the TTAdSdk ad SDK and keeps the personalised-ads choice the same in SharedPreferences
 * and in the SDK config. init builds a config whose data JSON comes from the stored "isOpen" flag,
 * which defaults to true. setAdNoticeOpen writes the flag and then pushes an updated config, so
 * the running SDK and any later init agree. A static flag together with TTAdSdk.isInitSuccess
 * decides whether init runs again or the callback is told success at once.
 */
package com.velsafen.change.icon.ad;

import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.velsafen.change.icon.App;
import com.velsafen.change.icon.R;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

public class AdHelper {
    /**
     * Set to true once init has been requested. Together with isInitSuccess, it stops a repeat
     * call from re-running SDK setup.
     */
    private static boolean initialized = false;

    private static TTAdConfig buildConfig(){
        return new  TTAdConfig.Builder()
                .appId(AppConfig.getAppId())
                .directDownloadNetworkType()
                .data(buildPersonalAdsJson(isAdNoticeOpen()))
                .useTextureView(true)
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(false)
                .build();
    }


    private static void initSdk(TTAdSdk.InitCallback callback){
        // Re-initialises when init has never been requested or when the SDK does not report
        // success, so a start that failed gets another try. The flag is set right after the call,
        // not when the callback reports success.
        if (!initialized || !TTAdSdk.isInitSuccess()){
            TTAdSdk.init(App.getInstance(), buildConfig(), callback);
            initialized = true;
        }else {
            if (callback != null){
                callback.success();
            }
        }
    }

    public static TTAdManager getAdManager(){
        return TTAdSdk.getAdManager();
    }

    /**
     * Serialises one name/value pair as a JSON array. For example, allowed=true gives
     * [{"name":"personal_ads_type","value":"1"}], and false gives value "0".
     */
    private static String buildPersonalAdsJson(boolean allowed){
        try {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("name", "personal_ads_type");
            object.put("value", allowed ? "1" : "0");
            array.put(object);
            return array.toString();
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isAdNoticeOpen(){
        SharedPreferences sharedPreferences=App.getInstance().getSharedPreferences("ADNotice", MODE_PRIVATE);
        // A missing key reads as true, so personalised ads stay on until the user turns them off.
        boolean isOpen = sharedPreferences.getBoolean("isOpen", true);
        return isOpen;
    }

    public static void init(TTAdSdk.InitCallback callback){
        initSdk(callback);
    }

    public static Boolean isVivoOrXiaomi(){
        String channel = App.getInstance().getString(R.string.channel);
        // Compares the build's channel string resource exactly, so case matters.
        return "vivo".equals(channel) || "xiaomi".equals(channel);
    }

    public static void setAdNoticeOpen(boolean flag){
        SharedPreferences sharedPreferences=App.getInstance().getSharedPreferences("ADNotice", MODE_PRIVATE);
        // apply() saves in the background. The SDK update below takes flag directly, so it does
        // not wait on that write.
        sharedPreferences.edit().putBoolean("isOpen", flag).apply();
        TTAdSdk.updateAdConfig(new  TTAdConfig.Builder()
                .data(buildPersonalAdsJson(flag))
                .build());
    }
}
