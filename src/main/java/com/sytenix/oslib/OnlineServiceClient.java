/*
 * Static holder for the visitor's process-wide state. init stores the credentials and service
 * addresses, getToken builds the UserInfo, and visitorReady posts that user and stores the
 * returned SessionInfo. visitorReady and the send*Message methods dereference sUserInfo, so a
 * successful getToken must come first. visitorLeave and disConnect clear the session. TIMClient
 * connection status reaches the registered listeners through one proxy listener.
 */
package com.sytenix.oslib;

import android.content.Context;

import com.sytenix.oslib.listener.GetTokenListener;
import com.sytenix.oslib.listener.OnlineConnectStatusListener;
import com.sytenix.oslib.listener.OnlineDisconnectListener;
import com.sytenix.oslib.listener.SendResourceListener;
import com.sytenix.oslib.manager.OnlineMessageManager;
import com.sytenix.oslib.manager.OnlineResourceManager;
import com.sytenix.oslib.model.bean.SessionInfo;
import com.sytenix.oslib.model.bean.TokenInfo;
import com.sytenix.oslib.model.bean.UserInfo;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.utils.ConnectHelper;
import com.sytenix.oslib.utils.HttpParameterUtils;
import com.sytenix.spanhtml.JsoupUtil;
import com.sytenix.timclientlib.TIMClient;
import com.sytenix.timclientlib.callback.TResultCallback;
import com.sytenix.timclientlib.callback.TSendMessageCallback;
import com.sytenix.timclientlib.common.http.TOkhttpUtil;
import com.sytenix.timclientlib.listener.TIMConnectStatusListener;
import com.sytenix.timclientlib.model.options.TIMInitOption;
import com.sytenix.timclientlib.model.options.TIMMessageSendOption;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 在线客服 SDK 入口：初始化、访客鉴权、会话、消息发送、连接状态
 */
public class OnlineServiceClient {

    /**
     * The three credential fields are written only by init and read back through the getters at
     * the end of the class.
     */
    private static String sAccessId;
    private static String sAccessSecret;
    private static long sEnterpriseId;
    /**
     * Null until getToken succeeds; a failed request keeps the previous value.
     */
    private static UserInfo sUserInfo;
    /**
     * Replaced on each visitorReady success and set to null by visitorLeave and disConnect.
     */
    private static SessionInfo sSessionInfo;
    /**
     * Running total, because setLastMessageInfo adds to it instead of replacing it.
     */
    private static int sUnreadCount;
    private static String sLastMessage;

    /**
     * CopyOnWriteArrayList lets the proxy iterate while other threads add or remove listeners,
     * without ConcurrentModificationException.
     */
    private static final List<OnlineConnectStatusListener> sStatusListeners = new CopyOnWriteArrayList<>();

    // 将 TIM 连接状态分发给所有监听者
    private static final TIMConnectStatusListener sTimStatusListener = (TIMConnectStatusListener) Proxy.newProxyInstance(
            TIMConnectStatusListener.class.getClassLoader(), new Class[]{TIMConnectStatusListener.class}, (proxy, method, args) -> {
                // Every TIMConnectStatusListener method is replayed with the same arguments on
                // each registered listener, in registration order.
                for (OnlineConnectStatusListener listener : sStatusListeners) {
                    method.invoke(listener, args);
                }
                return null;
            });

    /**
     * 服务地址取系统属性 sytenix.apiUrl / sytenix.onlineUrl，未设置时用传入值
     */
    public static void init(Context context, String accessId, String accessSecret, long enterpriseId,
                            String apiUrl, String onlineUrl, boolean debug) {
        sAccessId = accessId;
        sAccessSecret = accessSecret;
        sEnterpriseId = enterpriseId;
        // The system property named in the method comment wins over the argument. The result is
        // copied into JsoupUtil so that relative image paths in HTML resolve against the same
        // host.
        Api.BASE_URL = System.getProperty("sytenix.onlineUrl", onlineUrl);
        JsoupUtil.BASE_URL = Api.BASE_URL;
        TIMInitOption option = new TIMInitOption();
        // apiUrl goes only into the TIMClient options, with the same system-property override.
        // Api.BASE_URL uses the online address instead.
        option.setApiUrl(System.getProperty("sytenix.apiUrl", apiUrl));
        option.setDebug(debug);
        TIMClient.init(context, option);
    }

    public static void getToken(String userId, String nickName, String headerUrl, String mobile,
                                Map<String, Object> extraInfo, final GetTokenListener listener) {
        final UserInfo userInfo = new UserInfo();
        userInfo.setVisitorId(userId);
        userInfo.setVisitorName(nickName);
        userInfo.setHeaderUrl(headerUrl);
        // A non-null mobile is written into the caller's own extraInfo map under phoneNumber, so
        // extraInfo must be non-null whenever mobile is given.
        if (mobile != null) {
            extraInfo.put("phoneNumber", mobile);
        }
        userInfo.setExtraInfo(extraInfo);
        Map<String, String> map = HttpParameterUtils.generatorSignature(new HashMap<String, String>());
        // visitorId is added to the map after generatorSignature has filled it, just before the
        // GET.
        map.put("visitorId", userId);
        TOkhttpUtil.okHttpGet(Api.BASE_URL + "/api/app/visitor/access_token", map, new HttpParameterUtils.OnlineCallBackJSONObject() {
            @Override
            public void onFailure(Call call, Exception e) {
                listener.onError(e);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Boolean hasResult) {
                TokenInfo tokenInfo = TokenInfo.fromJson(jsonObject);
                // The token is attached before sUserInfo is published, so a user stored by this
                // path always carries its token.
                userInfo.setTokenInfo(tokenInfo);
                sUserInfo = userInfo;
                listener.onSuccess(tokenInfo);
            }
        });
    }

    /**
     * 访客就绪：开启（或恢复）会话，并开始接收消息
     */
    public static void visitorReady(final TResultCallback<SessionInfo> callback) {
        // The signature goes into the query string and the body is the stored user's JSON.
        // sUserInfo must already be set by getToken.
        String url = Api.BASE_URL + "/api/app/visitor/visitor_ready?" + HttpParameterUtils.generatorSignature();
        TOkhttpUtil.okHttpPostJson(url, sUserInfo.toJson().toString(), null, new HttpParameterUtils.OnlineCallBackJSONObject() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Transport failures are reported with code -1 and the exception message.
                callback.onError(-1, e.getMessage());
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Boolean hasResult) {
                // The session is stored before sessionCreate and the callback run, so both can
                // already read it through getCurrentSessionInfo.
                sSessionInfo = SessionInfo.fromJson(jsonObject);
                OnlineMessageManager.sessionCreate();
                callback.onSuccess(sSessionInfo);
            }
        });
    }

    public static void visitorLeave(OnlineMessage message) {
        // The session is cleared before the manager is told, so code run by sessionDestory sees no
        // current session.
        sSessionInfo = null;
        OnlineMessageManager.sessionDestory(message);
    }

    public static void sendMessage(OnlineMessage message, TSendMessageCallback callback) {
        // The endpoint id is the ENDPOINT_ID tag of the current connect option, or null when
        // TIMClient has no connect option yet.
        String endpointId = TIMClient.getConnectOption() != null ? (String) TIMClient.getConnectOption().getTag(TokenInfo.ENDPOINT_ID) : null;
        TIMClient.sendMessage(new TIMMessageSendOption(message, endpointId), callback);
    }

    public static void sendImageMessage(String path, SendResourceListener listener) {
        // Each resource sender passes the visitor id from sUserInfo, so each one needs a completed
        // getToken.
        OnlineResourceManager.sendImageMessage(path, sUserInfo.getVisitorId(), listener);
    }

    public static void sendVideoMessage(String path, SendResourceListener listener) {
        OnlineResourceManager.sendVideoMessage(path, sUserInfo.getVisitorId(), listener);
    }

    public static void sendFileMessage(String path, SendResourceListener listener) {
        OnlineResourceManager.sendFileMessage(path, sUserInfo.getVisitorId(), listener);
    }

    public static void sendVoiceMessage(String path, SendResourceListener listener) {
        OnlineResourceManager.sendVoiceMessage(path, sUserInfo.getVisitorId(), listener);
    }

    public static void disConnect(OnlineDisconnectListener listener) {
        // The session is cleared before the disconnect starts; both flags pass to ConnectHelper
        // unchanged.
        sSessionInfo = null;
        ConnectHelper.getConnectHelper().disConnect(false, true, listener);
    }

    public static void addOnlineConntectStatusListener(OnlineConnectStatusListener listener) {
        // A duplicate registration is ignored. The proxy is installed on TIMClient on every call,
        // so it is in place after the first add.
        if (!sStatusListeners.contains(listener)) {
            sStatusListeners.add(listener);
        }
        TIMClient.setTIMConnectStatusListener(sTimStatusListener);
    }

    public static void removeOnlineConnectStatusListener(OnlineConnectStatusListener listener) {
        // The proxy stays installed; with no listeners left it simply dispatches to nobody.
        sStatusListeners.remove(listener);
    }

    public static void setLastMessageInfo(int unreadCount, String lastMessage) {
        // Counts accumulate: calls with 2 and then 3 leave getUnreadCount at 5. The last message
        // is simply replaced.
        sUnreadCount += unreadCount;
        sLastMessage = lastMessage;
    }

    public static int getUnreadCount() {
        return sUnreadCount;
    }

    public static String getLastMessage() {
        return sLastMessage;
    }

    public static UserInfo getCurrentUserInfo() {
        return sUserInfo;
    }

    public static SessionInfo getCurrentSessionInfo() {
        return sSessionInfo;
    }

    public static long getEnterprisedId() {
        return sEnterpriseId;
    }

    public static String getAccessId() {
        return sAccessId;
    }

    public static String getAccessSecret() {
        return sAccessSecret;
    }
}
