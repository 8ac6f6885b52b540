/*
 * Connects the app to the online customer-service SDK. initSdk must run first with the app's
 * account values and service URLs. connectOnline then connects as the current visitor and opens
 * the chat screen only when the connection succeeds.
 */
package com.velsafen.change.icon.online;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sytenix.oskit.TOSClientKit;
import com.sytenix.oslib.listener.OnlineConnectResultCallback;
import com.sytenix.timclientlib.utils.TGetDeviceId;
import com.velsafen.change.icon.loginAndVip.model.User;
import com.velsafen.change.icon.sytenix.ui.OnlineServerActivity;
import com.velsafen.change.icon.util.UserManager;

import java.util.HashMap;

/**
 * 在线客服：启动时初始化 SDK，“在线客服”入口连接访客并打开会话页
 */
public class OnlineServiceHelper {
    // 本应用的客服账号；服务地址默认为本机，可由系统属性 sytenix.apiUrl / sytenix.onlineUrl 指向实际服务
    public static final String ACCESS_ID = "velsafen-icon";
    public static final String ACCESS_SECRET = "7fe7190e73610a8b";
    public static final long ENTERPRISE_ID = 10086;
    private static final String ONLINE_URL = "http://127.0.0.1:8081";

    public static void initSdk(Application application) {
        // The SDK API address is the online URL with /api/sdk/v1 appended, and the online URL
        // itself is passed as well.
        TOSClientKit.initSDK(application, ACCESS_ID, ACCESS_SECRET, ENTERPRISE_ID, ONLINE_URL + "/api/sdk/v1", ONLINE_URL, true);
    }

    public static void connectOnline(Context context) {
        // Only the visitor id and an empty map are given. A failure shows a short toast with the
        // SDK's message.
        TOSClientKit.connect(visitorId(context), null, null, null, new HashMap<>(), new OnlineConnectResultCallback() {
            @Override
            public void onSuccess() {
                context.startActivity(new Intent(context, OnlineServerActivity.class));
            }

            @Override
            public void onError(int code, String message) {
                Toast.makeText(context, "连接客服失败：" + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 访客 id：登录用户的账号，未登录时用保存在本机的 id
    private static String visitorId(Context context) {
        // A logged-in user's username is used when there is one; otherwise the id from
        // TGetDeviceId is used.
        User user = UserManager.getInstance().getCurUser();
        if (user != null) {
            return user.getUsername();
        }
        return TGetDeviceId.getDeviceId(context);
    }
}
