/*
 * Holds the SDK's process-wide login state and runs the login and logout flows. init stores the
 * context and options, and connect and logout build their URLs from that API address. connect
 * validates its option, then requestApiLogin posts a signed login request. On result 0 it extracts
 * the subscribe topics and a publish topic chosen by THashUtils for the user id, and hands them
 * with the MQTT parameters to TIMMqttManager. A wrapper callback retries failed logins. disconnect
 * posts a logout, then clears the message queue and drops MQTT whatever the response; the
 * listeners stored here are read by the other managers.
 */
package com.sytenix.timclientlib.manager;

import android.content.Context;

import com.sytenix.timclientlib.callback.TConnectResultCallback;
import com.sytenix.timclientlib.callback.TResultCallback;
import com.sytenix.timclientlib.common.constans.TTagKey;
import com.sytenix.timclientlib.common.constans.TUrlConstants;
import com.sytenix.timclientlib.common.enums.TResultCode;
import com.sytenix.timclientlib.common.http.TCallBackUtil;
import com.sytenix.timclientlib.common.http.THttpParameterUtils;
import com.sytenix.timclientlib.common.http.TOkhttpUtil;
import com.sytenix.timclientlib.listener.TIMConnectStatusListener;
import com.sytenix.timclientlib.listener.TIMDisconnectListener;
import com.sytenix.timclientlib.listener.TIMReceiveMessageListener;
import com.sytenix.timclientlib.model.options.TIMConnectOption;
import com.sytenix.timclientlib.model.options.TIMInitOption;
import com.sytenix.timclientlib.utils.THashUtils;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TNetWorkUtil;
import com.sytenix.timclientlib.utils.TOperatorLog;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TIMBaseManager {

    /**
     * Lazy holder: the instance is created when getInstance first touches this class, and class
     * initialization makes that happen once.
     */
    static class SingletonHolder {
        static TIMBaseManager sInstance = new TIMBaseManager();
    }

    public static TIMBaseManager getInstance() {
        return TIMBaseManager.SingletonHolder.sInstance;
    }

    private Context mContext;

    private TIMInitOption mInitOption;

    /**
     * Set by the first init; it guards logger setup, so repeated init calls only replace the
     * context and options.
     */
    private boolean mInitStatus = false;

    private TIMConnectOption mConnectOption;
    private TIMConnectStatusListener mConnectStatusListener;
    private TIMReceiveMessageListener mReceiveMessageListener;
    /**
     * The retry wrapper of the latest connect; retries pass it back to requestApiLogin so that
     * every attempt keeps counting against reConnect.
     */
    private TConnectResultCallback resultCallback;
    /**
     * Failed login attempts since the current connect began; reset to 0 on success, on giving up
     * and on each new connect.
     */
    private int reConnect = 0;

    //初始化
    public void init(Context context, TIMInitOption initOption) {
        TLogUtils.i("init initOption:" + TStringUtils.getObjectToMapObject(initOption).toString());
        // The options are stored before initTLog runs because it reads the debug flag from
        // mInitOption.
        this.mContext = context;
        this.mInitOption = initOption;
        if (!mInitStatus) {
            initTLog();
        }
        mInitStatus = true;
    }

    private void initTLog() {
        new TLogUtils.Builder().setGlobalTag("---TIMSDK---")
                .setContext(mContext)
                .setLogSwitch(mInitOption.isDebug());
    }

    /**
     * Shortcut that also opens the MQTT connection after login.
     */
    public void connect(TIMConnectOption connectOption, TConnectResultCallback tConnectResultCallback) {
        connect(connectOption, true, tConnectResultCallback);
    }

    //连接
    public void connect(final TIMConnectOption connectOption, final boolean isConnectMqtt, final TConnectResultCallback tConnectResultCallback) {
        // Checks run in the order appId, accessToken, userId, network; only the first failure is
        // reported, and no request is sent.
        if (TStringUtils.isEmpty(connectOption.getAppId())) {
            tConnectResultCallback.onErrorHandler(TResultCode.INVALID_PARAMETER.getCode(),
                    String.format(TResultCode.INVALID_PARAMETER.getDescription(), "appId"));
            return;
        }
        if (TStringUtils.isEmpty(connectOption.getAccessToken())) {
            tConnectResultCallback.onErrorHandler(TResultCode.INVALID_PARAMETER.getCode(),
                    String.format(TResultCode.INVALID_PARAMETER.getDescription(), "accessToken"));
            return;
        }
        if (TStringUtils.isEmpty(connectOption.getUserId())) {
            tConnectResultCallback.onErrorHandler(TResultCode.INVALID_PARAMETER.getCode(),
                    String.format(TResultCode.INVALID_PARAMETER.getDescription(), "userId"));
            return;
        }
        if (!TNetWorkUtil.isNetworkConnected(TIMBaseManager.getInstance().getContext())) {
            tConnectResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                    String.format(TResultCode.FAILED.getDescription(), "网络异常"));
            return;
        }
        TLogUtils.i("connect connectOption:" + TStringUtils.getObjectToMapObject(connectOption).toString());
        reConnect = 0;
        resultCallback = new TConnectResultCallback() {
            @Override
            public void onError(int code, String description) {
                // Trace: the first three errors make reConnect 1, 2 and 3, and each one retries;
                // the fourth makes it 4, so the caller gets that error and the count resets,
                // giving four attempts in all.
                reConnect++;
                if (reConnect > 3) {
                    tConnectResultCallback.onErrorHandler(code, description);
                    reConnect = 0;
                } else {
                    // Each retry stamps the current time into the option's KEY_TIME_MILLIS tag,
                    // then re-sends the login with the same wrapper.
                    connectOption.setTag(TTagKey.KEY_TIME_MILLIS, String.valueOf(System.currentTimeMillis()));
                    TLogUtils.i("start reconnect :" + TStringUtils.getObjectToMapObject(connectOption).toString());
                    requestApiLogin(connectOption, isConnectMqtt, resultCallback);
                }
            }

            @Override
            public void onSuccess(String response) {
                // Success goes straight to the caller and clears the count.
                tConnectResultCallback.onSuccessHandler(response);
                reConnect = 0;
            }
        };
        requestApiLogin(connectOption, isConnectMqtt, resultCallback);

    }

    //请求登录的接口
    private void requestApiLogin(TIMConnectOption connectOption, final TConnectResultCallback tConnectResultCallback) {
        requestApiLogin(connectOption, true, tConnectResultCallback);
    }

    //请求登录的接口
    private void requestApiLogin(final TIMConnectOption connectOption, final boolean isConnectMqtt,
                                 final TConnectResultCallback tConnectResultCallback) {
        // The URL is the init option's API address plus the login path, so init must have run
        // first.
        final String url = mInitOption.getApiUrl() + TUrlConstants.USER_LOGIN;
        // The option's fields are turned into a map and passed with the option to the signature
        // helper; the returned map becomes the POST body.
        Map<String, String> signatureMap = THttpParameterUtils.generatorSignature(getContext(), TStringUtils.getObjectToMap(connectOption), connectOption);
        TOkhttpUtil.okHttpPost(url, signatureMap, new TCallBackUtil.TCallBackJSONObject() {
            @Override
            public void onFailure(Call call, Exception e) {
                tConnectResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                        String.format(TResultCode.FAILED.getDescription(), e.toString()));
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                // A null body is reported as a failure rather than parsed.
                if (jsonObject == null) {
                    TLogUtils.i("requestApiLogin:\n" + ", 返回 jsonObject == null");
                    tConnectResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                            String.format(TResultCode.FAILED.getDescription(), "jsonObject == null"));
                    return;
                }
                try {
                    TLogUtils.i("requestApiLogin:\n" + jsonObject.toString());
                    // A missing result field throws JSONException, which lands in the catch below
                    // and is reported as a failure.
                    int result = jsonObject.getInt("result");
                    if (result == 0) {
                        // The option is stored before the topics are read because
                        // getRandPublishTopic looks up the user id through getConnectOption; on a
                        // first login it would otherwise be null.
                        mConnectOption = connectOption;
                        String[] subTopics = getSubTopics(jsonObject);
                        String pubTopic = getRandPublishTopic(jsonObject);
                        // A response without data.mqtt also throws here and is reported through
                        // the catch.
                        JSONObject mqttParameters = jsonObject.getJSONObject("data").
                                getJSONObject("mqtt");
                        // At least one subscribe topic and a non-empty publish topic are both
                        // needed. The helpers return an empty array or an empty string when
                        // parsing fails, which leads to the subscribe-failed error.
                        if (subTopics.length > 0 && TStringUtils.isNotEmpty(pubTopic)) {
                            // With MQTT, the callback is handed to initMqtt and nothing is
                            // reported here; without it, the raw response is returned as success
                            // right away.
                            if (isConnectMqtt) {
                                TIMMqttManager.getInstance().initMqtt(subTopics, pubTopic, mqttParameters, tConnectResultCallback);
                            } else if (tConnectResultCallback != null) {
                                tConnectResultCallback.onSuccess(jsonObject.toString());
                            }
                        } else {
                            tConnectResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                                    String.format(TResultCode.FAILED.getDescription(),
                                            "订阅失败"));
                        }
                    } else {
                        // Non-zero result: the server's description field is passed into the
                        // failure message.
                        tConnectResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                                String.format(TResultCode.FAILED.getDescription(), jsonObject.getString("description")));
                    }
                } catch (JSONException e) {
                    tConnectResultCallback.onErrorHandler(TResultCode.FAILED.getCode(), String.format(TResultCode.FAILED.getDescription(), e.toString()));
                    TLogUtils.e(e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    //接口返回值中获取需要的订阅topic 集合
    private String[] getSubTopics(JSONObject jsonObject) {
        // Starts empty, so a non-zero result or a parse error yields length 0.
        String[] subTopics = new String[0];
        try {
            if (jsonObject.getInt("result") == 0) {
                JSONArray subTopicsArray = jsonObject.getJSONObject("data").getJSONArray("subTopics");
                subTopics = new String[subTopicsArray.length()];
                for (int i = 0; i < subTopicsArray.length(); i++) {
                    subTopics[i] = subTopicsArray.getString(i);
                }
            }
        } catch (JSONException e) {
            TLogUtils.e(e.toString());
        }
        return subTopics;
    }

    //接口返回值中获取需要的发布topic 集合
    private String getRandPublishTopic(JSONObject jsonObject) {
        try {
            // All publish topics go to THashUtils, which then picks one for the current user id;
            // any JSONException yields an empty string.
            if (jsonObject.getInt("result") == 0) {
                JSONArray pubTopicsArray = jsonObject.getJSONObject("data").getJSONArray("pubTopics");
                String[] pubTopics = new String[pubTopicsArray.length()];
                for (int i = 0; i < pubTopicsArray.length(); i++) {
                    pubTopics[i] = (String) pubTopicsArray.get(i);
                }
                THashUtils.initGateWayServer(pubTopics);
                return THashUtils.getGateWayServer(getConnectOption().getUserId());
            }
        } catch (JSONException e) {
            TLogUtils.e(e.toString());
        }
        return "";
    }

    /**
     * True only when MQTT reports connected, both option objects are set and the stored user id is
     * non-empty; sendMessage checks this before publishing.
     */
    public boolean checkLoginStatus() {
        if (TIMMqttManager.getInstance().isConnectStatus() && mConnectOption != null && mInitOption != null) {
            if (TStringUtils.isNotEmpty(mConnectOption.getUserId()))
                return true;
        }
        return false;
    }

    //登出
    public void disconnect(boolean isReceivePush, final TIMDisconnectListener listener) {
        // With no stored user id there is nothing to log out, so the listener gets success without
        // a request.
        if (getInstance().getConnectOption() != null && !TStringUtils.isEmpty(getInstance().getConnectOption().getUserId())) {
            requestApiLoginOut(isReceivePush, listener);
        } else {
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    //请求注销的接口
    private void requestApiLoginOut(boolean isReceivePush, final TIMDisconnectListener listener) {
        HashMap<String, String> postParameterList = new HashMap<>();
        postParameterList.put("isReceivePush", String.valueOf(isReceivePush));
        THttpParameterUtils.generatorSignature(postParameterList);
        final String url = mInitOption.getApiUrl() + TUrlConstants.USER_LOGIN_OUT;
        // The logout attempt is recorded through TOperatorLog before the request goes out.
        TOperatorLog.upload(TIMBaseManager.getInstance().getConnectOption(), TOperatorLog.OPERATION_DISCONNECT, "请求接口",
                null, url, postParameterList);
        TOkhttpUtil.okHttpPost(url, postParameterList, new TCallBackUtil.TCallBackJSONObject() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Both outcomes clear the queued messages and their callbacks without notifying
                // them, then drop MQTT, so the client ends up offline even if the server call
                // failed.
                TIMMessageManager.getInstance().clearUnSendMessageAndListener();
                TLogUtils.e("下线失败:" + e.toString());
                TIMMqttManager.getInstance().disconnectMqtt();
                if (listener != null) {
                    listener.onFailure(e);
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                TIMMessageManager.getInstance().clearUnSendMessageAndListener();
                TLogUtils.i("下线成功:" + response);
                TIMMqttManager.getInstance().disconnectMqtt();
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    public TIMInitOption getInitOption() {
        return mInitOption;
    }


    public TIMConnectOption getConnectOption() {
        return mConnectOption;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Read by the message dispatcher for kick-out notices; it may be null, which the dispatcher
     * checks.
     */
    public void setTIMConnectStatusListener(TIMConnectStatusListener connectStatusListener) {
        this.mConnectStatusListener = connectStatusListener;
    }

    public TIMConnectStatusListener getConnectStatusListener() {
        return mConnectStatusListener;
    }

    /**
     * Read by the dispatcher for every arrived message; when null, messages are dropped after
     * parsing.
     */
    public void setReceiveMessageListener(TIMReceiveMessageListener receiveMessageListener) {
        this.mReceiveMessageListener = receiveMessageListener;
    }

    public TIMReceiveMessageListener getReceiveMessageListener() {
        return mReceiveMessageListener;
    }
}
