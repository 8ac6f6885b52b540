/*
 * Routes raw MQTT payloads from the server and formats outgoing messages. distributionMessage
 * queues each payload on one worker thread, so payloads are handled in arrival order. Each is
 * split on '|' and dispatched by its first field: acks update send status in TIMMessageManager,
 * kick-outs may notify the status listener and drop MQTT, and arrived messages are parsed and
 * handed to the receive listener. publishMessage builds outgoing payloads in the same
 * pipe-separated form.
 */
package com.sytenix.timclientlib.manager;

import android.os.Handler;
import android.os.Looper;

import com.sytenix.timclientlib.model.bean.TIMMessage;
import com.sytenix.timclientlib.utils.TGetDeviceId;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import static com.sytenix.timclientlib.common.constans.TMessageStatus.MSG_STATUS_SEND_FAIL;
import static com.sytenix.timclientlib.common.constans.TMessageStatus.MSG_STATUS_SEND_SUCCESS;

/**
 * <pre>
 *     desc   : 消息分发管理类
 * </pre>
 */

public class TIMMessageDistributionManager {

    static class SingletonHolder {
        static TIMMessageDistributionManager sInstance = new TIMMessageDistributionManager();
    }

    public static TIMMessageDistributionManager getInstance() {
        return TIMMessageDistributionManager.SingletonHolder.sInstance;
    }

    private static final String MESSAGE_ACK = "[MESSAGE ACK]";
    private static final String MESSAGE = "[MESSAGE]";
    private static final String KICK_OUT = "[KICK OUT]";

    private static final String MESSAGE_ARRIVED = "[MESSAGE ARRIVED]";

    // 分发来自服务端的一些回执消息或者是服务端主动推送过来的mqtt 信息
    public void distributionMessage(final String receiveJsonStr) {
        mArrivalExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Empty or null payloads are ignored; any other first field matches no branch and
                // is dropped.
                if (TStringUtils.isNotEmpty(receiveJsonStr)) {
                    String[] strings = receiveJsonStr.split("\\|");
                    String messageType = strings[0];
                    if (messageType.equals(MESSAGE_ACK)) {
                        //当收到回执的时候，更新列表中对应 uuid 的消息的发送状态
                        detailMessageAck(strings);
                    } else if (messageType.equals(KICK_OUT)) {
                        //通知某一些设备端下线
                        detailKickOut(strings);
                    } else if (messageType.equals(MESSAGE_ARRIVED)) {
                        //接受到消息
                        if (receiveJsonStr.length() > 18) {
                            // The arrived tag is 17 characters plus the '|' separator, so
                            // substring(18) keeps the whole JSON, including any '|' inside it that
                            // the split would have cut. For example, [MESSAGE ARRIVED]|{...}
                            // yields {...}.
                            String jsonArrivedStr = receiveJsonStr.substring(18);
                            detailMessageArrived(jsonArrivedStr);
                        }
                    }
                }
            }
        });
    }

    // 接受到服务端推送过来的消息
    private void detailMessageArrived(final String replaceStr) {
        try {
            // Runs on the worker thread, so onReceived is called there rather than on the main
            // thread; parse failures are only logged.
            TIMMessage tIMMessage = TIMMessage.fromJson(new JSONObject(replaceStr));
            if (TIMBaseManager.getInstance().
                    getReceiveMessageListener() != null &&
                    tIMMessage != null) {
                TIMBaseManager.getInstance().
                        getReceiveMessageListener().
                        onReceived(tIMMessage, 0);
            }
        } catch (Exception e) {
            TLogUtils.e("parse json data error :" + e.toString());
            e.printStackTrace();
        }
    }

    // 解析本地已经发送的消息的发送状态，通过回执字符串判定成功还是失败，并通知TIMMessageManager
    private void detailMessageAck(String[] strings) {
        // Expects index 3 to hold the result, index 4 the UUID and index 5 the message id, as in
        // [MESSAGE ACK]|a|b|true|uuid|id. Index 5 is read only when the result is true; otherwise
        // the status is failure with an empty id.
        String resultStr = strings[3];
        int result = MSG_STATUS_SEND_FAIL;
        String messageUUID = strings[4];
        String messageId = "";
        if (resultStr.equals("true")) {
            result = MSG_STATUS_SEND_SUCCESS;
            messageId = strings[5];
        }
        TIMMessageManager.getInstance().notifyMessageSendStatus(messageUUID, messageId, result);
    }

    private void detailKickOut(String[] strings) {
        //踢下线
        if (strings.length != 2) {
            return;
        }
        // Expects exactly two fields, the second a bracketed comma list such as [d1,d2]. The
        // brackets are stripped and each entry is matched exactly against this device's id.
        String receiverDeviceIdStr = strings[1].replace("[", "").replace("]", "");
        String deviceId = TGetDeviceId.getDeviceId(TIMBaseManager.getInstance().getContext());
        if (Arrays.asList(receiverDeviceIdStr.split(",")).contains(deviceId)) {
            if (TIMBaseManager.getInstance().getConnectStatusListener() != null) {
                // Only the listener call is posted to the main thread; MQTT is dropped at once on
                // the worker thread, so the disconnect can happen before onKickOut runs.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TIMBaseManager.getInstance().getConnectStatusListener().onKickOut();
                    }
                });
            }
            TIMMqttManager.getInstance().disconnectMqtt();
        }
    }

    // 发布mqtt信息
    public boolean publishMessage(TIMMessage tIMMessage) {
        if (tIMMessage == null) {
            return false;
        }
        // Returns true once the payload is handed to the MQTT manager; whether the publish itself
        // succeeded is not seen here.
        String jsonMessageStr = MESSAGE + "|" + tIMMessage.getMsgFrom() + "|" + tIMMessage.toJson().toString();
        TIMMqttManager.getInstance().publishMessage(jsonMessageStr);
        return true;
    }

    /**
     * Static main-looper handler that moves kick-out callbacks onto the UI thread.
     */
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());

    // 按到达顺序逐条分发
    private final ExecutorService mArrivalExecutor = Executors.newSingleThreadExecutor();
}
