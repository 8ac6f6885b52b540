/*
 * Keeps one MQTT connection over SSL for the messaging SDK, using an Eclipse Paho async client
 * plus an Android Handler for timers. initMqtt stores topics and credentials, builds the client
 * with its callbacks, then connects. A successful connect subscribes to every topic, and a
 * successful subscribe starts a 60-second heartbeat and reports success to the caller's callback.
 * A lost connection, failed connect or failed publish sets a static status to need-reconnect and
 * starts a one-second poll that retries while the app is foreground with a network. Incoming
 * payloads go as strings to the message distribution manager, and disconnectMqtt stops both timers
 * and drops the client.
 */
package com.sytenix.timclientlib.manager;

import android.os.Handler;
import android.util.Log;

import com.sytenix.timclientlib.callback.TConnectResultCallback;
import com.sytenix.timclientlib.common.constans.TLibCommonConstants;
import com.sytenix.timclientlib.common.constans.TTagKey;
import com.sytenix.timclientlib.common.enums.TResultCode;
import com.sytenix.timclientlib.model.options.TIMConnectOption;
import com.sytenix.timclientlib.utils.TCommonUtils;
import com.sytenix.timclientlib.utils.TGetDeviceId;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TNetWorkUtil;
import com.sytenix.timclientlib.utils.TOperatorLog;

import java.util.Arrays;
import java.util.HashMap;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * @desc mqtt 网络连接管理
 */
public class TIMMqttManager {
    /**
     * Leading field of every heartbeat payload built in startSendPing.
     */
    private static final String PING = "[PING]";
    private final static int MQTT_CONNECT_NEED_RECONNECT = -1;//需要重连
    private final static int MQTT_CONNECT_DEFAULT = 0;//默认状态,主动断开连接或初始化
    private final static int MQTT_CONNECT_SUCCESS = 1;//连接成功
    private final static int MQTT_CONNECT_ING = -2;//连接中
    /**
     * Static, so every instance shares one status. The callbacks, startReconnect and
     * disconnectMqtt write it; the poll and the is*Status queries read it.
     */
    private static int mConnectStatus = MQTT_CONNECT_DEFAULT;

    /**
     * QoS 2 (exactly once) is used for every subscription; heartbeats use QoS 1.
     */
    private final int MQTT_DEFAULT_QOS = 2;//设置默认的订阅质量
    private final int MQTT_DEFAULT_QOS_PING = 1;
    /**
     * Built once per startSendPing call and re-sent unchanged by mPingRunnable on each tick.
     */
    private String pingMessage;

    /**
     * Both intervals are in milliseconds: 60 s between heartbeats, 1 s between reconnect checks.
     */
    private final int PING_TIMER_TIME = 60 * 1000;
    private final int CHECK_RECONNECT_TIME = 1000;

    /**
     * Filled by parseMqttParameters; a key missing from the JSON leaves its field at its previous
     * value (null on first use).
     */
    private String clientEndPoint;
    private String clientId;
    private String username;
    private char[] passwords;
    private String[] mSubTopics;
    private String mPubTopic;
    private TConnectResultCallback mTConnectResultCallback;

    /**
     * Gates the heartbeat chain and also guards disconnectMqtt, which only tears down the client
     * while this is true.
     */
    private boolean mPingFlag = true;
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that first calls
     * getInstance; that thread must have one.
     */
    private Handler mHandler = new Handler();
    /**
     * Null until initMqttListener succeeds and again after disconnectMqtt; every public method
     * checks for null first.
     */
    MqttAsyncClient mqttClient;


    /**
     * 开启轮询器
     */
    Runnable mPingRunnable = new Runnable() {
        @Override
        public void run() {
            // Once mPingFlag is false the runnable does not re-post itself, so the chain ends
            // after the current tick.
            if (mPingFlag) {
                publishPingMessage(pingMessage);
                //每隔60s循环执行run方法
                mHandler.postDelayed(this, PING_TIMER_TIME);
            }

        }
    };

    /**
     * 开启轮询器检测连接状态
     */
    Runnable mReconnectMqttRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-posts only while the status is still need-reconnect. startReconnect sets it to
            // connecting when it really tries, so the chain stops on the next tick; if
            // startReconnect bailed out (background or no network) polling continues every second.
            if (mConnectStatus == MQTT_CONNECT_NEED_RECONNECT) {
                //需要重连
                startReconnect();
                //每隔1s循环执行run方法
                mHandler.postDelayed(this, CHECK_RECONNECT_TIME);
            }
        }
    };

    public TIMMqttManager() {
    }

    /**
     * The holder class is loaded only on the first getInstance call, which creates the single
     * instance lazily and thread-safely.
     */
    static class SingletonHolder {
        static TIMMqttManager sInstance = new TIMMqttManager();
    }

    public static TIMMqttManager getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * 解析参数
     */
    private void parseMqttParameters(JSONObject parameters) {
        try {
            // getString throws on the first missing key, which is printed and skips every later
            // assignment.
            clientId = parameters.getString("clientId");
            clientEndPoint = "ssl://" + parameters.getString("clientEndPoint") + ":8883";
            username = parameters.getString("username");
            String passwordStr = parameters.getString("password");
            passwords = passwordStr.toCharArray();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化MQTT
     * 1、初始化
     * 2、更新订阅主题
     * 3、更新pub主题
     *
     * @param parameters 网络连接参数
     */
    public void initMqtt(String[] subTopics, String pubTopic, JSONObject parameters, TConnectResultCallback callback) {
        // These must be set before the next calls: initMqttListener reads the endpoint and
        // clientId, and subscribeToTopic later reads mSubTopics.
        mSubTopics = subTopics;
        mPubTopic = pubTopic;
        mTConnectResultCallback = callback;
        parseMqttParameters(parameters);
        //初始化变量
        initMqttListener();
        //连接Mqtt
        connectMqtt();
    }

    /**
     * 初始化mqtt回调函数
     */
    private void initMqttListener() {
//		参数：上下文环境、MQTT服务器地址、clientID(用于指定唯一的clientid)
        try {
            // In-flight QoS state is kept in memory only and is lost when the process dies.
            mqttClient = new MqttAsyncClient(clientEndPoint, clientId, new MemoryPersistence());
        } catch (MqttException e) {
            TLogUtils.e("mqtt client error:" + e.toString());
            // Returning leaves mqttClient unchanged, so on a first call connectMqtt sees null and
            // reports an error to the callback.
            return;
        }
        //连接回调
        mqttClient.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                //连接成功
                mConnectStatus = MQTT_CONNECT_SUCCESS;
                // Clean sessions make the broker drop subscriptions with the connection, so a
                // reconnect has to subscribe again.
                if (reconnect) {
                    //每次重连成功后都需要重新订阅
                    subscribeToTopic();
                    TLogUtils.i("Reconnected to : " + serverURI);
                    if (TIMBaseManager.getInstance().getConnectStatusListener() != null)
                        TIMBaseManager.getInstance().getConnectStatusListener().onReconnected();
                } else {
                    TLogUtils.i("Connected to: " + serverURI);
                    if (TIMBaseManager.getInstance().getConnectStatusListener() != null)
                        TIMBaseManager.getInstance().getConnectStatusListener().onConnected();
                }

            }

            @Override
            public void connectionLost(Throwable cause) {
                mConnectStatus = MQTT_CONNECT_NEED_RECONNECT;
                if (TIMBaseManager.getInstance().getConnectStatusListener() != null)
                    TIMBaseManager.getInstance().getConnectStatusListener().onDisconnected();
                // With a null cause the status and listener are still updated, but no reconnect
                // poll is started here.
                if (cause != null) {
                    TLogUtils.i("The Connection was lost:" + cause.toString());
                    TLogUtils.e(" connectionLost error 异常断开 尝试重连 ：" + cause.toString());
                    //尝试重连
                    startReconnectChecking();
                }

            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                if (message == null || message.getPayload() == null)
                    return;
                // Decoded with the platform default charset.
                String msgContent = new String(message.getPayload());
                TLogUtils.i("Message Arrived: \n topic:" + topic + " \nmessage: \n" + msgContent);
                //分发处理收到的消息

                TIMMessageDistributionManager.getInstance().distributionMessage(msgContent);
            }

            //消息发送成功
            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {

            }
        });
    }

    /**
     * 连接mqtt
     */
    private void connectMqtt() {
        TLogUtils.i("mqtt start connect:");
        if (TIMBaseManager.getInstance().getConnectStatusListener() != null)
            TIMBaseManager.getInstance().getConnectStatusListener().onConnecting();
        MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
        // Paho's own reconnect is off, so recovery depends entirely on the Handler poll.
        mqttConnectOptions.setAutomaticReconnect(false);
        // Clean session means the broker keeps no subscriptions or queued messages between
        // connections.
        mqttConnectOptions.setCleanSession(true);
        // Timeout in seconds.
        mqttConnectOptions.setConnectionTimeout(30);
        mqttConnectOptions.setUserName(username);
        mqttConnectOptions.setPassword(passwords);
        if (mqttClient == null) {
            TLogUtils.e("mqttClient is null ");
            mTConnectResultCallback.onErrorHandler(TResultCode.FAILED.getCode(), String.format(TResultCode.FAILED.getDescription(), TLibCommonConstants.SDK_CONNECT_ERROR_HINT));
            return;
        }

        // Already connected: success is reported at once without resubscribing or restarting the
        // heartbeat.
        if (mqttClient != null && mqttClient.isConnected()) {
            //如果已经处于连接状态
            mTConnectResultCallback.onSuccessHandler(TIMBaseManager.getInstance().getConnectOption().getUserId());
            return;
        }
        try {

            mqttConnectOptions.setSocketFactory(TNetWorkUtil.getSocketFactory());
            // Non-blocking; the outcome arrives in one of the listener methods below.
            mqttClient.connect(mqttConnectOptions, null, new IMqttActionListener() {

                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    TLogUtils.i("mqtt connect onSuccess");
                    // Publishes made while disconnected are queued in memory, up to 100. With
                    // deleteOldest false, a full buffer rejects new messages instead of dropping
                    // old ones.
                    DisconnectedBufferOptions buffOpt = new DisconnectedBufferOptions();
                    buffOpt.setBufferEnabled(true); // Buffer enabled
                    buffOpt.setBufferSize(100); // Buffer size
                    buffOpt.setPersistBuffer(false);
                    buffOpt.setDeleteOldestMessages(false);
                    if (mqttClient != null) {
                        mqttClient.setBufferOpts(buffOpt);
                    }

                    //连接成功后订阅
                    subscribeToTopic();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    //连接失败
                    mConnectStatus = MQTT_CONNECT_NEED_RECONNECT;
                    // Only a connect attempt that fails asynchronously triggers a retry; a
                    // synchronous MqttException below only reports an error.
                    exception.printStackTrace();
                    TLogUtils.e("Failed to connect to 尝试重连: \n" + exception.toString());
                    //尝试重连
                    startReconnectChecking();
                }

            });
        } catch (MqttException e) {
            TLogUtils.e("mqtt connect error:" + e.toString());
            mTConnectResultCallback.onErrorHandler(TResultCode.FAILED.getCode(), String.format(TResultCode.FAILED.getDescription(), TLibCommonConstants.SDK_CONNECT_ERROR_HINT));
            e.printStackTrace();
        }
    }

    /**
     * 订阅所有topic
     */
    private void subscribeToTopic() {
        // One QoS per topic, e.g. three topics give {2, 2, 2}.
        final int[] qoss = new int[mSubTopics.length];
        Arrays.fill(qoss, MQTT_DEFAULT_QOS);
        if (mqttClient == null) {
            TLogUtils.e("subscribeToTopic error : mqttClient is null ");
            mTConnectResultCallback.onErrorHandler(TResultCode.FAILED.getCode(), String.format(TResultCode.FAILED.getDescription(), TLibCommonConstants.SDK_CONNECT_ERROR_HINT));
            return;
        }
        try {
            // Clears earlier subscriptions on this client before subscribing again; the call is
            // asynchronous and has no listener.
            mqttClient.unsubscribe(mSubTopics);
            //同时订阅所有的topic
            mqttClient.subscribe(mSubTopics, qoss, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    TLogUtils.i("Subscribed:" + Arrays.toString(asyncActionToken.getTopics()));
                    //订阅成功，开启心跳
                    try {
                        // Any exception, e.g. from a null connect option while reading the user
                        // id, becomes an error callback instead of escaping into Paho's thread.
                        startSendPing();
                        mTConnectResultCallback.onSuccessHandler(TIMBaseManager.getInstance().getConnectOption().getUserId());
                    } catch (Exception e) {
                        TLogUtils.e("subscribe error:" + e.toString());
                        mTConnectResultCallback.onErrorHandler(TResultCode.FAILED.getCode(), String.format(TResultCode.FAILED.getDescription(), TLibCommonConstants.SDK_CONNECT_ERROR_HINT));
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    TLogUtils.i("Failed to subscribe topics:" + Arrays.toString(asyncActionToken.getTopics()));
                    // A null exception skips the error callback, but the reconnect poll is started
                    // either way.
                    if (exception != null) {
                        TLogUtils.i("Failed to subscribe" + exception.toString());
                        mTConnectResultCallback.onErrorHandler(TResultCode.FAILED.getCode(), String.format(TResultCode.FAILED.getDescription(), TLibCommonConstants.SDK_CONNECT_ERROR_HINT));
                    }
                    //尝试重连
                    startReconnectChecking();
                }

            });

            //添加回调函数，处理订阅topic的消息
            final IMqttMessageListener[] listeners = new IMqttMessageListener[mSubTopics.length];
            // Arrays.fill puts the same listener instance in every slot, so all topics share one
            // handler.
            Arrays.fill(listeners,
                    new IMqttMessageListener() {
                        @Override
                        public void messageArrived(String topic, MqttMessage message) {
                            if (message == null || message.getPayload() == null)
                                return;
                            String msgContent = new String(message.getPayload());
                            TLogUtils.i("Message Arrived: \n topic:" + topic + " \nmessage: \n" + msgContent);
                            //分发处理收到的消息
                            TIMMessageDistributionManager.getInstance().distributionMessage(msgContent);

                        }
                    });
            // Registers per-topic listeners. Paho gives a message to a matching topic listener
            // before the client callback's messageArrived.
            mqttClient.subscribe(mSubTopics, qoss, listeners);
        } catch (MqttException e) {
            TLogUtils.e("mqtt subscribe error:" + e.toString());
            mTConnectResultCallback.onErrorHandler(TResultCode.FAILED.getCode(), String.format(TResultCode.FAILED.getDescription(), TLibCommonConstants.SDK_CONNECT_ERROR_HINT));
            e.printStackTrace();
        }
    }

    /**
     * 订阅某一个Topic
     *
     * @param subTopic
     */
    public void addSubscribeToTopic(String subTopic) {
        if (mqttClient == null) {
            TLogUtils.e("addSubscribeToTopic error : mqttClient is null ");
            return;
        }
        try {
            // Same two-call pattern as subscribeToTopic. The topic is not added to mSubTopics, so
            // it is not restored after a reconnect.
            mqttClient.subscribe(subTopic, MQTT_DEFAULT_QOS, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    TLogUtils.i("Subscribed:" + Arrays.toString(asyncActionToken.getTopics()));
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    TLogUtils.i("Failed to subscribe topics:" + Arrays.toString(asyncActionToken.getTopics()));
                    if (exception != null) {
                        TLogUtils.i("Failed to subscribe" + exception.toString());
                    }
                }

            });
            mqttClient.subscribe(subTopic, MQTT_DEFAULT_QOS, new IMqttMessageListener() {
                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    String msgContent = new String(message.getPayload());
                    TLogUtils.i("Message Arrived: \n topic:" + topic + " \nmessage: \n" + msgContent);
                    //分发处理收到的消息
                    TIMMessageDistributionManager.getInstance().distributionMessage(msgContent);

                }
            });
        } catch (MqttException e) {
            TLogUtils.e("mqtt addSubscribeToTopic error:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 取消订阅某一个topic
     *
     * @param subTopic
     */
    public void unSubscribeToTopic(final String subTopic) {
        if (mqttClient == null) {
            TLogUtils.e("unSubscribeToTopic error : mqttClient is null ");
            return;
        }
        try {
            // Asynchronous; the result is only logged, and no state here changes.
            mqttClient.unsubscribe(subTopic, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    TLogUtils.i("unsubscribe: \n topic:" + subTopic);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    TLogUtils.e("unsubscribe fail: \n topic:" + subTopic);
                }
            });
        } catch (MqttException e) {
            TLogUtils.e("unsubscribe fail: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 发布topic消息
     */
    public void publishMessage(String message) {
        // Payload uses the platform default charset, and QoS is MqttMessage's default.
        MqttMessage m = new MqttMessage();
        m.setPayload(message.getBytes());
        if (mqttClient == null) {
            TLogUtils.e("mqttClient is null ");
            return;
        }
        // When disconnected the message is not sent or queued by this method; it only starts the
        // reconnect poll.
        if (mqttClient.isConnected()) {
            TLogUtils.i("mPubTopic:" + mPubTopic + "\npublishMessage:\n" + message);
            try {
                mqttClient.publish(mPubTopic, m);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        } else {
            TLogUtils.e(" messages publish error 尝试重连");
            //尝试重连
            startReconnectChecking();
        }
    }

    /**
     * 开启心跳
     */
    public void startSendPing() {
        // Set before posting so the runnable's first tick passes its flag check.
        mPingFlag = true;
        //生成ping消息
        pingMessage = PING + "|" +
                TIMBaseManager.getInstance().getConnectOption().getAppId() + "|" +
                TIMBaseManager.getInstance().getConnectOption().getUserId() + "|" +
                TGetDeviceId.getDeviceId(TIMBaseManager.getInstance().getContext());
        // Removing first keeps a single heartbeat chain; each resubscribe after a reconnect calls
        // this again and would otherwise add a parallel chain.
        mHandler.removeCallbacks(mPingRunnable);
        // post runs the first heartbeat right away, then every 60 s.
        mHandler.post(mPingRunnable);
    }

    /**
     * mqtt心跳
     * 心跳不需重发，如果失败了等下一次心跳.
     */
    private void publishPingMessage(String message) {
        MqttMessage m = new MqttMessage();
        m.setPayload(message.getBytes());
        if (mqttClient == null) {
            TLogUtils.e("mqttClient is null ");
            return;
        }
        // The heartbeat chain keeps running while disconnected, so each tick here restarts the
        // reconnect poll.
        if (mqttClient.isConnected()) {
            Log.i("---Sytenix---", TCommonUtils.getDate(System.currentTimeMillis()) + ":" + message);
            try {
                // Sent at QoS 1, not retained, with the app context as user context and no
                // completion listener.
                mqttClient.publish(mPubTopic, message.getBytes(), MQTT_DEFAULT_QOS_PING, false, TIMBaseManager.getInstance().getContext(), null);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        } else {
            //尝试重连
            startReconnectChecking();
        }
    }

    /**
     * 断开连接
     * 1、清空sdk连接状态为：MQTT_CONNECT_DEFAULT= 0;
     * 2、清空client
     * 3、关闭心跳Job取消订阅
     */
    public void disconnectMqtt() {
        // Stopped first so the poll cannot start a reconnect during teardown.
        mHandler.removeCallbacks(mReconnectMqttRunnable);
        mConnectStatus = MQTT_CONNECT_DEFAULT;
        // With the flag already false, e.g. after an earlier disconnect, the client is left
        // untouched and only the status is reset.
        if (mPingFlag) {
            mPingFlag = false;
            if (mPingRunnable != null && mHandler != null)
                mHandler.removeCallbacks(mPingRunnable);
            // Connected branch: unsubscribe, then disconnect. If either throws, mqttClient stays
            // non-null.
            if (mqttClient != null && mqttClient.isConnected()) {
                //取消订阅
                try {
                    mqttClient.unsubscribe(mSubTopics);
                    //主动关闭连接
                    mqttClient.disconnect();
                    mqttClient = null;
                    mConnectStatus = MQTT_CONNECT_DEFAULT;
                    TLogUtils.i("已断开IM服务");
                } catch (MqttException e) {
                    TLogUtils.e(e.toString());
                    e.printStackTrace();
                }
            } else if (mqttClient != null) {
                //连接已断开（等待重连）：关闭client
                try {
                    // Not connected, e.g. waiting for a reconnect: close releases the client
                    // without a network disconnect.
                    mqttClient.close();
                } catch (MqttException e) {
                    TLogUtils.e(e.toString());
                }
                mqttClient = null;
            }
        }
    }

    /**
     * True after a lost connection or a failed connect or subscribe attempt, until a retry starts.
     */
    public boolean isNeedToReconnect() {
        return mConnectStatus == MQTT_CONNECT_NEED_RECONNECT;
    }

    /**
     * True from connectComplete until the connection is lost or disconnectMqtt runs.
     */
    public boolean isConnectStatus() {
        return mConnectStatus == MQTT_CONNECT_SUCCESS;
    }

    /**
     * True only between startReconnect and the next connect result.
     */
    public boolean isConnectingStatus() {
        return mConnectStatus == MQTT_CONNECT_ING;
    }

    /**
     * 开启轮询器检测连接状态
     */
    public void startReconnectChecking() {
        //尝试重连
        mHandler.removeCallbacks(mReconnectMqttRunnable);
        // Remove-then-post keeps one poll chain no matter how many failures call this; the first
        // check runs after 1 s.
        mHandler.postDelayed(mReconnectMqttRunnable, CHECK_RECONNECT_TIME);
    }

    /**
     * 尝试mqtt重连
     */
    public void startReconnect() {
        // Returns without touching the status, so when called from the poll the check repeats
        // every second.
        if (!TCommonUtils.isForeground(TIMBaseManager.getInstance().getContext()) ||
                !TNetWorkUtil.isNetworkConnected(TIMBaseManager.getInstance().getContext().getApplicationContext())) {
            //应用在后台或网络异常暂时停尝试重连
            Log.i("---Sytenix---", "应用处于后台或网络异常，暂时无法重连");
            return;
        }
        TLogUtils.i("mqtt服务连接中:");
        // Moving off need-reconnect ends the poll chain on its next tick.
        mConnectStatus = MQTT_CONNECT_ING;

        TIMConnectOption timConnectOption = TIMBaseManager.getInstance().getConnectOption();
        if (timConnectOption != null) {
            // Stamps the connect option with the current time and uploads it as a reconnect
            // operation log entry.
            timConnectOption.setTag(TTagKey.KEY_TIME_MILLIS, String.valueOf(System.currentTimeMillis()));
            HashMap<String, Object> map = new HashMap<>();
            map.put(TOperatorLog.KEY_TAG, timConnectOption);
            map.put(TOperatorLog.KEY_OPERATION, TOperatorLog.OPERATION_CONNECT);
            map.put(TOperatorLog.KEY_STEP, "服务重接");
            map.put(TOperatorLog.KEY_CONTENT, timConnectOption);
            TOperatorLog.upload(map);
        }
        if (TIMBaseManager.getInstance().getConnectStatusListener() != null)
            TIMBaseManager.getInstance().getConnectStatusListener().onReConnecting();
        // Reuses the existing client; after disconnectMqtt has nulled it, connectMqtt only reports
        // an error.
        connectMqtt();
    }
}
