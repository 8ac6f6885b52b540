/*
 * Static entry point that keeps no state of its own: every method forwards its arguments to
 * OnlineServiceClient, the shared ConnectHelper or OnlineMessageManager. Results of connect come
 * back through the callback, not through a return value.
 */
package com.sytenix.oskit;

import android.content.Context;

import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.listener.OnlineConnectResultCallback;
import com.sytenix.oslib.manager.OnlineMessageManager;
import com.sytenix.oslib.model.bean.SessionInfo;
import com.sytenix.oslib.utils.ConnectHelper;

import java.util.Map;

/**
 * 客服组件入口：初始化、访客连接、咨询状态监听、当前会话
 */
public class TOSClientKit {

    public static void initSDK(Context context, String accessId, String accessSecret, long enterpriseId,
                               String apiUrl, String onlineUrl, boolean debug) {
        // Arguments pass through unchanged, but inside init the system properties still take
        // precedence over apiUrl and onlineUrl.
        OnlineServiceClient.init(context, accessId, accessSecret, enterpriseId, apiUrl, onlineUrl, debug);
    }

    public static void connect(String userId, String nickName, String headerUrl, String mobile,
                               Map<String, Object> extraInfo, OnlineConnectResultCallback callback) {
        // Successes and failures are both reported only through callback.
        ConnectHelper.getConnectHelper().authentication(userId, nickName, headerUrl, mobile, extraInfo, callback);
    }

    public static void setOnlineStatusListener(OnlineMessageManager.OnlineStatusListener listener) {
        OnlineMessageManager.setOnlineStatusListener(listener);
    }

    public static SessionInfo getCurrentSessionInfo() {
        return OnlineServiceClient.getCurrentSessionInfo();
    }
}
