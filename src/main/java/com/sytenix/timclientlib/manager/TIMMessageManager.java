/*
 * Queues outgoing messages and reports each one's status to its callback. mSendMessageList and
 * tSendMessageCallbacks are parallel lists, and hasAddToSend marks entries already dispatched.
 * Enqueuing and every finished message each trigger sendMessageFromLocal, which dispatches the
 * first undispatched entry. sendMessage stamps the message, fails it at once when offline or
 * logged out, and otherwise marks it sending and publishes it. Acks come back through
 * notifyMessageSendStatus, which finds the entry by UUID, fires its callback and removes finished
 * entries.
 */
package com.sytenix.timclientlib.manager;

import android.text.TextUtils;

import com.sytenix.timclientlib.callback.TSendMessageCallback;
import com.sytenix.timclientlib.common.constans.TMessageDirection;
import com.sytenix.timclientlib.common.enums.TResultCode;
import com.sytenix.timclientlib.model.bean.TIMMessage;
import com.sytenix.timclientlib.model.options.TIMMessageSendOption;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TNetWorkUtil;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import static com.sytenix.timclientlib.common.constans.TMessageStatus.MSG_STATUS_SENDING;
import static com.sytenix.timclientlib.common.constans.TMessageStatus.MSG_STATUS_SEND_FAIL;
import static com.sytenix.timclientlib.common.constans.TMessageStatus.MSG_STATUS_SEND_SUCCESS;

/**
 * <pre>
 *     desc   : 消息发送
 * </pre>
 */

public class TIMMessageManager {
    static class SingletonHolder {
        static TIMMessageManager sInstance = new TIMMessageManager();
    }

    public static TIMMessageManager getInstance() {
        return TIMMessageManager.SingletonHolder.sInstance;
    }

    /**
     * Index i here pairs with index i in tSendMessageCallbacks, so every add and remove must touch
     * both lists.
     */
    private List<TIMMessageSendOption> mSendMessageList = new ArrayList<>();

    private List<TSendMessageCallback> tSendMessageCallbacks = new ArrayList<>();
    /**
     * Entries already passed to sendMessage; this keeps an entry from being dispatched again while
     * it waits for its ack.
     */
    private HashSet<TIMMessageSendOption> hasAddToSend = new HashSet<>();

    //从本地顺序发送消息，只能保证本地的发送顺序，不能保证服务端收到的顺序
    private synchronized void sendMessageFromLocal() {
        // Dispatches at most one entry per call, the earliest not yet dispatched, so several
        // messages can be in flight at once when enqueues arrive before acks.
        int index = 0;
        try {
            while (index < mSendMessageList.size()) {
                TIMMessageSendOption tIMMessageSendOption = mSendMessageList.get(index++);
                if (!hasAddToSend.contains(tIMMessageSendOption)) {
                    hasAddToSend.add(tIMMessageSendOption);
                    sendMessage(tIMMessageSendOption);
                    return;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Drops everything pending without calling any callback; logout uses this.
     */
    public synchronized void clearUnSendMessageAndListener() {
        mSendMessageList.clear();
        tSendMessageCallbacks.clear();
        hasAddToSend.clear();
    }


    public synchronized void notifyMessageSendStatus(String messageUUID, String messageId, int result) {
        if (TextUtils.isEmpty(messageUUID)) {
            return;
        }
        // Linear search by UUID; the first match wins.
        int position = -1;
        for (int i = 0; i < mSendMessageList.size(); i++) {
            if (messageUUID.equals(mSendMessageList.get(i).getContent().getMessageUUID())) {
                position = i;
                break;
            }
        }
        // Unknown UUIDs, such as an ack for a cleared queue, are only logged.
        if (position == -1) {
            TLogUtils.d("未找到" + messageUUID + "消息");
            return;
        }

        TIMMessageSendOption timMessageSendOption = mSendMessageList.get(position);
        TIMMessage timMessage = timMessageSendOption.getContent();
        TSendMessageCallback callback = tSendMessageCallbacks.get(position);
        boolean hasFinish = true;
        // The id is overwritten on every notification; failures from acks pass an empty string.
        timMessage.setMsgId(messageId);
        timMessage.setStatus(result);
        if (timMessage.getStatus() == MSG_STATUS_SEND_SUCCESS) {
            //回执成功
            callback.onSuccessHandler(timMessage);
        } else if (timMessage.getStatus() == MSG_STATUS_SEND_FAIL) {
            //回执失败
            callback.onErrorHandler(timMessage, -1, "");
        } else {
            //发送成功后需要等着异步回执
            callback.onProgress(timMessage, 0);
            // A sending status keeps the entry queued and marked as dispatched while it waits for
            // the ack.
            hasFinish = false;
        }
        // Trace: with queue [A,B] and callbacks [cA,cB], a success ack for B hits position 1 and
        // calls cB. It then removes index 1 from both lists and B from the set, and dispatches any
        // remaining undispatched entry.
        if (hasFinish) {
            mSendMessageList.remove(position);
            tSendMessageCallbacks.remove(position);
            hasAddToSend.remove(timMessageSendOption);
            if (mSendMessageList.size() > 0) {
                sendMessageFromLocal();
            }
        }

    }

    // 发送消息，不能保证服务端收到的顺序
    public void sendMessage(TIMMessageSendOption messageSendOption) {
        // Reached from the synchronized sendMessageFromLocal. The UUID is assigned here if
        // missing, before any status notification, because notifications find entries by UUID.
        TIMMessage timMessage = messageSendOption.getContent();
        timMessage.setReceiverId(messageSendOption.getTargetId());
        timMessage.setSendTime(System.currentTimeMillis());
        timMessage.setStatus(MSG_STATUS_SENDING);
        timMessage.setMessageDirection(TMessageDirection.SEND);

        if (TextUtils.isEmpty(timMessage.getMessageUUID())) {
            timMessage.setMessageUUID(UUID.randomUUID().toString());
        }
        // Offline or logged-out messages fail at once: the callback gets an error, the entry is
        // removed and the next one is dispatched within the same call.
        if (!TNetWorkUtil.isNetworkConnected(TIMBaseManager.getInstance().getContext())) {
            notifyMessageSendStatus(timMessage.getMessageUUID(), timMessage.getMsgId(), MSG_STATUS_SEND_FAIL);
            return;
        }
        if (!TIMBaseManager.getInstance().checkLoginStatus()) {
            notifyMessageSendStatus(timMessage.getMessageUUID(), timMessage.getMsgId(), MSG_STATUS_SEND_FAIL);
            return;
        }
        // The sender id is set only after the login check, since the connect option can be null
        // before login.
        timMessage.setSenderId(TIMBaseManager.getInstance().getConnectOption().getUserId());
        // Reports sending through the queued callback's onProgress before the publish.
        notifyMessageSendStatus(timMessage.getMessageUUID(), timMessage.getMsgId(), MSG_STATUS_SENDING);
        TIMMessageDistributionManager.getInstance().publishMessage(timMessage);
    }

    /**
     * Validation failures go straight to the callback and nothing is queued; tSendMessageCallback
     * must be non-null.
     */
    public synchronized void sendMessage(TIMMessageSendOption messageSendOption, TSendMessageCallback tSendMessageCallback) {
        if (messageSendOption == null) {
            tSendMessageCallback.onErrorHandler(null,
                    TResultCode.INVALID_PARAMETER.getCode(),
                    String.format(TResultCode.INVALID_PARAMETER.getDescription(), "messageSendOption"));
            return;
        }
        if (TStringUtils.isEmpty(messageSendOption.getTargetId())) {
            tSendMessageCallback.onErrorHandler(null,
                    TResultCode.INVALID_PARAMETER.getCode(),
                    String.format(TResultCode.INVALID_PARAMETER.getDescription(), "targetId"));
            return;
        }
        TIMMessage timMessage = messageSendOption.getContent();
        if (timMessage == null) {
            tSendMessageCallback.onErrorHandler(timMessage,
                    TResultCode.INVALID_PARAMETER.getCode(),
                    String.format(TResultCode.INVALID_PARAMETER.getDescription(), "tIMMessage"));
            return;
        }
        if (timMessage.getContent() == null) {
            tSendMessageCallback.onErrorHandler(timMessage,
                    TResultCode.INVALID_PARAMETER.getCode(),
                    String.format(TResultCode.INVALID_PARAMETER.getDescription(), "tIMMesageContent"));
            return;
        }
        mSendMessageList.add(messageSendOption);
        tSendMessageCallbacks.add(tSendMessageCallback);
        if (mSendMessageList.size() > 0) {
            sendMessageFromLocal();
        }
    }

}
