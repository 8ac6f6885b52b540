/*
 * Keeps one shared helper that logs a visitor in to the chat service. A status listener,
 * registered when the instance is created, keeps isConnected current. authentication and connect
 * read that flag to choose one of three paths: answer at once for the same user, disconnect and
 * retry for a new user, or fetch a token and open a TIMClient connection. disConnect clears the
 * flag. When asked to release resources, it also drops the shared instance and unregisters the
 * listener, so the next getConnectHelper call builds and registers a fresh one.
 */
package com.sytenix.oslib.utils;

import android.os.Build;
import android.text.TextUtils;

import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.listener.GetTokenListener;
import com.sytenix.oslib.listener.OnlineConnectResultCallback;
import com.sytenix.oslib.listener.OnlineConnectStatusListener;
import com.sytenix.oslib.listener.OnlineDisconnectListener;
import com.sytenix.oslib.model.bean.TokenInfo;
import com.sytenix.oslib.model.bean.UserInfo;
import com.sytenix.threepart.tools.TSPUtils;
import com.sytenix.timclientlib.TIMClient;
import com.sytenix.timclientlib.callback.TConnectResultCallback;
import com.sytenix.timclientlib.manager.TIMBaseManager;
import com.sytenix.timclientlib.model.options.TIMConnectOption;
import com.sytenix.timclientlib.utils.TLogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ConnectHelper {

    private static ConnectHelper connectHelper;

    /**
     * Gates the caller's listener in authentication so that one pass reports at most one outcome.
     * It is set true at the start of each call and false once a result is delivered. It is one
     * field for the whole instance, so a new authentication call resets it for any call still
     * pending.
     */
    private boolean isFirstAuth;

    private ConnectHelper() {
    }

    /**
     * Uses double-checked creation. init runs inside the lock right after construction, so the
     * status listener is registered once per created instance.
     */
    public static ConnectHelper getConnectHelper() {
        if (connectHelper == null) {
            synchronized (ConnectHelper.class) {
                if (connectHelper == null) {
                    connectHelper = new ConnectHelper();
                    connectHelper.init();
                }
            }
        }
        return connectHelper;
    }

    private void init() {
        OnlineServiceClient.addOnlineConntectStatusListener(mOnlineConnectStatusListener);
    }

    /**
     * True only between a connected or reconnected event and the next connecting, disconnected,
     * kick-out or reconnecting event, or a disConnect call.
     */
    private boolean isConnected = false;

    private OnlineConnectStatusListener mOnlineConnectStatusListener = new OnlineConnectStatusListener() {
        @Override
        public void onConnected() {
            isConnected = true;
        }

        @Override
        public void onConnecting() {
            isConnected = false;
        }

        @Override
        public void onDisconnected() {
            isConnected = false;
        }

        @Override
        public void onKickOut() {
            isConnected = false;
            // A kick-out tears the session down without keeping the push service, while this
            // instance and its listener stay in place.
            disConnect(false, false, null);
        }

        @Override
        public void onReConnecting() {
            isConnected = false;
        }

        @Override
        public void onReconnected() {
            isConnected = true;
        }
    };

    /**
     * Null-safe equality: two nulls match, and null never matches a non-null string.
     */
    private boolean isSameString(String str1, String str2) {
        if (str1 == null) {
            return str2 == null;
        }
        return str1.equals(str2);
    }

    /**
     * Logs a visitor in. It generates an id if none is given and adds device details to extraInfo.
     * The caller's listener receives onSuccess or onError(-1, message) through the paths below.
     */
    public void authentication(final String userId, final String nickName, final String headerUrl, final String mobile,
                               Map<String, Object> extraInfo, final OnlineConnectResultCallback listener) {
        String mUserId = userId;
        if (TextUtils.isEmpty(userId)) {
            // A random UUID without its four dashes gives a 32-character hex id. Each call without
            // a userId gets a different one, so while connected such a call is treated as a user
            // switch.
            mUserId = UUID.randomUUID().toString().replace("-", "");
        }
        // A null map is replaced with a new one. A non-null map from the caller is written to
        // directly, so the device entries below end up in the caller's map too.
        if (extraInfo == null) {
            extraInfo = new HashMap<>();
        }
        extraInfo.put("手机系统版本", Build.VERSION.RELEASE);
        extraInfo.put("手机型号", Build.MODEL);
        extraInfo.put("手机类型", Build.BRAND);
        extraInfo.put("SDK版本", "1.5.9");
        TLogUtils.i("开始调用 authentication");
        isFirstAuth = true;
        // When already connected, the same id, name and avatar URL means there is nothing to do;
        // any difference means a user switch.
        if (isConnected) {
            UserInfo tUserInfo = OnlineServiceClient.getCurrentUserInfo();
            if (mUserId.equals(tUserInfo.getVisitorId())
                    && isSameString(nickName, tUserInfo.getVisitorName())
                    && isSameString(headerUrl, tUserInfo.getHeaderUrl())) {
                TLogUtils.d("同一个用户不需要重复进行信息鉴权");
                //返回一个回调
                if (listener != null && isFirstAuth) {
                    listener.onSuccess();
                    isFirstAuth = false;
                }
                return;
            }
            final String finalUserId = mUserId;
            final Map finalExtraInfo = extraInfo;
            TLogUtils.d("信息鉴权:切换用户,老用户为：" + "userId=" + tUserInfo.getVisitorId()
                    + ",nickname=" + tUserInfo.getVisitorName()
                    + ",headerUrl=" + tUserInfo.getHeaderUrl()
                    + ",新用户为：" + "userId=" + finalUserId
                    + ",nickname=" + nickName
                    + ",headerUrl=" + headerUrl);
            // Keeps the push service and this instance. disConnect has already cleared
            // isConnected, so the retried call skips this branch and goes on to fetch a token for
            // the new user.
            disConnect(true, false, new OnlineDisconnectListener() {
                @Override
                public void onSuccess() {
                    authentication(finalUserId, nickName, headerUrl, mobile,
                            finalExtraInfo, listener);
                }

                @Override
                public void onFailure(Exception ex) {
                    if (listener != null && isFirstAuth) {
                        listener.onError(-1, ex.toString());
                        isFirstAuth = false;
                    }
                }
            });
            return;
        }
        TLogUtils.i("开始获取token");
        // Fetches a token first, then connects with autoConnect true, which reports onSuccess
        // through the inner callback.
        OnlineServiceClient.getToken(mUserId, nickName, headerUrl, mobile, extraInfo, new GetTokenListener() {
            @Override
            public void onError(Exception e) {
                if (listener != null && isFirstAuth) {
                    listener.onError(-1, e.toString());
                    isFirstAuth = false;
                }
            }

            @Override
            public void onSuccess(TokenInfo tokenInfo) {
                TLogUtils.i("getToken 成功");
                connect(tokenInfo, true, new OnlineConnectResultCallback() {
                    @Override
                    public void onError(int statusCode, String failureMsg) {
                        if (listener != null && isFirstAuth) {
                            listener.onError(-1, failureMsg);
                            isFirstAuth = false;
                        }
                    }

                    @Override
                    public void onSuccess() {
                        TLogUtils.i("连接成功");
                        if (listener != null && isFirstAuth) {
                            listener.onSuccess();
                            isFirstAuth = false;
                        }
                    }

                    // Stores the current time and the token under the two preference keys below,
                    // then reports success to the caller once.
                    @Override
                    public void onAuthentication(String authenticationToken) {
                        super.onAuthentication(authenticationToken);
                        TSPUtils.getInstance(TIMBaseManager.getInstance().getContext()).putLong(AUTHENTICATION_TIME, System.currentTimeMillis());
                        TSPUtils.getInstance(TIMBaseManager.getInstance().getContext()).putString(AUTHENTICATION, authenticationToken);
                        // 鉴权成功
                        if (listener != null && isFirstAuth) {
                            listener.onSuccess();
                            isFirstAuth = false;
                        }
                    }
                });
            }
        });
    }

    /**
     * Follows the same decision path as authentication, with three differences. An empty userId
     * throws IllegalArgumentException, no device details are added, and the callback is not gated
     * by isFirstAuth, so every outcome reaches it. Errors arrive as onError(-1, message), with an
     * empty message when the exception is null.
     */
    public void connect(final String userId, final String nickName, final String headerUrl, String mobile, Map<String, Object> extraInfo,
                        final OnlineConnectResultCallback mOnlineConnectResultCallback) {
        if (TextUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("userId is null");
        }
        if (isConnected) {
            UserInfo tUserInfo = OnlineServiceClient.getCurrentUserInfo();
            if (userId.equals(tUserInfo.getVisitorId())
                    && isSameString(nickName, tUserInfo.getVisitorName())
                    && isSameString(headerUrl, tUserInfo.getHeaderUrl())) {
                TLogUtils.d("同一个用户不需要重复进行信息鉴权");
                //返回一个回调
                if (mOnlineConnectResultCallback != null) {
                    mOnlineConnectResultCallback.onSuccess();
                }
                return;
            }
            TLogUtils.d("信息鉴权:切换用户,老用户为：" + "userId=" + tUserInfo.getVisitorId()
                    + ",nickname=" + tUserInfo.getVisitorName()
                    + ",headerUrl=" + tUserInfo.getHeaderUrl()
                    + ",新用户为：" + "userId=" + userId
                    + ",nickname=" + nickName
                    + ",headerUrl=" + headerUrl);
            // After a successful disconnect the flag is false, so the retry fetches a token for
            // the new user.
            disConnect(true, false, new OnlineDisconnectListener() {
                @Override
                public void onSuccess() {
                    connect(userId, nickName, headerUrl, mobile, extraInfo, mOnlineConnectResultCallback);
                }

                @Override
                public void onFailure(Exception ex) {
                    if (mOnlineConnectResultCallback != null) {
                        mOnlineConnectResultCallback.onError(-1, (ex != null) ? ex.getMessage() : "");
                    }
                }
            });
            return;
        }
        OnlineServiceClient.getToken(userId, nickName, headerUrl, mobile, extraInfo, new GetTokenListener() {

            @Override
            public void onSuccess(TokenInfo tokenInfo) {
                connect(tokenInfo, true, mOnlineConnectResultCallback);
            }

            @Override
            public void onError(Exception e) {
                if (mOnlineConnectResultCallback != null) {
                    mOnlineConnectResultCallback.onError(-1, (e != null) ? e.getMessage() : "");
                }
            }
        });
    }

    /**
     * Copies the token's access token, app id, user id and endpoint id onto a TIMConnectOption and
     * starts the connection. With autoConnect true the callback gets onSuccess; with false it gets
     * onAuthentication carrying the returned token. Errors pass their code and message through
     * unchanged.
     */
    private void connect(TokenInfo tokenInfo, final boolean autoConnect, final OnlineConnectResultCallback connectResultCallback) {
        TIMConnectOption timConnectOption = new TIMConnectOption();
        timConnectOption.setAccessToken(tokenInfo.getAccessToken());
        timConnectOption.setAppId(tokenInfo.getAppId());
        timConnectOption.setUserId(tokenInfo.getUserId());
        timConnectOption.setTag(TokenInfo.ENDPOINT_ID, tokenInfo.getEndpointId());
        TIMClient.connect(timConnectOption, autoConnect, new TConnectResultCallback() {
            @Override
            public void onSuccess(String token) {
                if (autoConnect) {
                    if (connectResultCallback != null) {
                        connectResultCallback.onSuccess();
                    }
                } else {
                    if (connectResultCallback != null) {
                        connectResultCallback.onAuthentication(token);
                    }
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                if (connectResultCallback != null) {
                    connectResultCallback.onError(errCode, msg);
                }
            }
        });
    }

    /**
     * Preference keys under which onAuthentication stores the authentication time and token.
     */
    private static final String AUTHENTICATION_TIME = "sytenix_authentication_time";
    private static final String AUTHENTICATION = "sytenix_authentication";

    /**
     * Ends the session. keepPushService is passed through to TIMClient, and isReleaseResource
     * decides whether this instance is discarded after a successful disconnect.
     */
    public void disConnect(final boolean keepPushService, final boolean isReleaseResource, final OnlineDisconnectListener listener) {
        TLogUtils.d("访客主动断开连接，推送服务保留：" + keepPushService);
        // Cleared before the asynchronous call, so both connect paths see a disconnected state at
        // once, even if the disconnect later fails.
        isConnected = false;
        TIMClient.disconnect(keepPushService, new OnlineDisconnectListener() {
            @Override
            public void onSuccess() {
                // The caller is notified before the instance is discarded. On failure, the
                // instance and its listener stay in place.
                if (listener != null) {
                    listener.onSuccess();
                }
                // Dropping the reference makes the next getConnectHelper call create a new
                // instance, and removing the listener stops this one from tracking status.
                if (isReleaseResource) {//真正断开
                    connectHelper = null;
                    OnlineServiceClient.removeOnlineConnectStatusListener(mOnlineConnectStatusListener);
                }
            }

            @Override
            public void onFailure(Exception ex) {
                if (listener != null) {
                    listener.onFailure(ex);
                }
            }
        });
    }

}
