/*
 * Routes packets received through TIMClient to the app's listeners and tracks the consultation
 * state (offline, robot or human) in static fields shared by the whole process. sessionCreate
 * installs a receive callback. For each packet, the callback wraps it as an OnlineMessage and
 * adjusts the state from the sender type. It then hands chat messages to the message listeners,
 * passes a summary of known content types to OnlineServiceClient, and dispatches control events to
 * the event listeners. sessionDestory detaches that callback and tells the event listeners the
 * chat has closed. State changes go through setCurrentOnlineStatus, which notifies the single
 * status listener.
 */
package com.sytenix.oslib.manager;

import android.text.TextUtils;

import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.listener.OnlineEventListener;
import com.sytenix.oslib.listener.OnlineMessageListener;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.TextMessage;
import com.sytenix.oslib.model.message.content.WithdrawMessage;
import com.sytenix.timclientlib.TIMClient;
import com.sytenix.timclientlib.listener.TIMReceiveMessageListener;
import com.sytenix.timclientlib.model.bean.TIMMessage;

import java.util.ArrayList;

public class OnlineMessageManager {

    /**
     * Kept apart from the list below; on a "chatMessage" event it is called before the listeners
     * in onlineMessageListeners.
     */
    @Deprecated
    private static OnlineMessageListener onlineMessageListener;

    /**
     * Only one status listener exists, so setting a new one replaces the previous one; it is
     * notified from setCurrentOnlineStatus.
     */
    private static OnlineStatusListener mOnlineStatusListener;

    /**
     * Listeners are compared by equals when added, so each is stored once; they are iterated in
     * registration order on every control event.
     */
    private static ArrayList<OnlineEventListener> onlineEventListeners = new ArrayList<>();

    private static ArrayList<OnlineMessageListener> onlineMessageListeners = new ArrayList<>();

    /**
     * 未知状态 --> 离线
     */
    public static final int STATUS_OUTLINE = 0;

    /**
     * 机器人
     */
    public static final int STATUS_ROBOT = 1;

    /**
     * 人工
     */
    public static final int STATUS_ONLINE = 2;

    /**
     * The annotation declares no retention or target, so it only marks intended values; nothing
     * limits the int to 0, 1 or 2.
     */
    public @interface OnlineStatus {}

    /**
     * 当前咨询状态
     */
    @OnlineStatus
    private static int currentOnlineStatus;

    public interface OnlineStatusListener {

        void onStatusChanged(@OnlineStatus int status);

    }

    /**
     * 监听服务器事件
     * @param onlineEventListener
     */
    public static void addOnlineEventListener(OnlineEventListener onlineEventListener) {
        // Registering the same listener twice leaves one entry, so it is notified once per event.
        if (!onlineEventListeners.contains(onlineEventListener)) {
            onlineEventListeners.add(onlineEventListener);
        }
    }

    /**
     * 监听收到的消息
     * @param onlineMessageListener
     */
    public static void addOnlineMessageListener(OnlineMessageListener onlineMessageListener) {
        // As with event listeners, a duplicate registration is ignored.
        if (!onlineMessageListeners.contains(onlineMessageListener)) {
            onlineMessageListeners.add(onlineMessageListener);
        }
    }

    /**
     * 获得当前咨询状态
     * @return
     */
    public static int getCurrentOnlineStatus() {
        return currentOnlineStatus;
    }

    /**
     * 根据消息类型，获取对应的消息摘要
     * @return 文本消息返回其内容，其他类型返回类型标识
     */
    public static String getMessagetype(OnlineMessage message, int type) {
        // The type argument is only a fallback; a type carried by the message wins. For example, a
        // message of type 2 with a fallback of 0 yields "【 图片 】", and a null message with a
        // fallback of 3 yields "【 文件 】".
        if (message != null && message.getOnlineMessageType() != null) {
            type = message.getOnlineMessageType();
        }
        String string = null;
        switch (type) {
            case 1:
                // Type 1 casts the content to TextMessage and returns its text, so the summary of
                // a text message is its body; the other known types return fixed bracketed labels.
                string = ((TextMessage)message.getOnlineContent()).getContent();
                break;
            case 2:
                string = "【 图片 】";
                break;
            case 3:
                string = "【 文件 】";
                break;
            case 4:
                string = "【 视频 】";
                break;
            case 7:
                string = "【 语音 】";
                break;
            case 5:
                string = "【 机器人富文本 】";
                break;
            case 10:
                string = "【 商品卡片 】";
                break;
            // Any value other than 1, 2, 3, 4, 5, 7 or 10 lands here, including 6, 8 and 9.
            default:
                string = "【 未知消息 】";
                break;
        }
        return string;
    }

    public static OnlineStatusListener getOnlineStatusListener() {
        return mOnlineStatusListener;
    }

    /**
     * 根据发送者类型更新当前咨询状态
     * @param message
     */
    private static void handleMessageSenderType(OnlineMessage message) {
        // Sender type 4 means robot and 1 means human; null or any other value leaves the state
        // alone. The inequality checks keep onStatusChanged from firing when the state is already
        // correct.
        Integer senderType = message.getOnlineContent().getSenderTypeOrNull();
        if (senderType != null) {
            if (senderType == 4) {
                if (currentOnlineStatus != STATUS_ROBOT) {
                    setCurrentOnlineStatus(STATUS_ROBOT);
                }
            } else if (senderType == 1) {
                if (currentOnlineStatus != STATUS_ONLINE) {
                    setCurrentOnlineStatus(STATUS_ONLINE);
                }
            }
        }
    }

    public static void removeOnlineEventListener(OnlineEventListener onlineEventListener) {
        // Removing a listener that was never added does nothing.
        if (onlineEventListeners.contains(onlineEventListener)) {
            onlineEventListeners.remove(onlineEventListener);
        }
    }

    public static void removeOnlineMessageListener(OnlineMessageListener onlineMessageListener) {
        if (onlineMessageListeners.contains(onlineMessageListener)) {
            onlineMessageListeners.remove(onlineMessageListener);
        }
    }

    /**
     * 建立session会话
     */
    public static void sessionCreate(){
        // The callback runs once per incoming packet; messageBodyIndex is not used.
        TIMClient.setTIMReceiveMessageListener(new TIMReceiveMessageListener() {
            @Override
            public void onReceived(TIMMessage message, int messageBodyIndex) {
                //处理消息
                OnlineMessage onlineMessage = new OnlineMessage(message);

                //添加对当前咨询状态 的判断
                handleMessageSenderType(onlineMessage);

                // The sender-type check above runs even for packets without an event; an empty or
                // null event stops here, so such packets neither reach listeners nor update the
                // last-message summary.
                String event = onlineMessage.getEvent();
                if (TextUtils.isEmpty(event)) {
                    return;
                }
                if ("chatMessage".equals(event)) {
                    if (onlineMessageListener != null) {
                        onlineMessageListener.onMessage(onlineMessage);
                    }
                    if (onlineMessageListeners != null && onlineMessageListeners.size() > 0) {
                        for (OnlineMessageListener messageListener : onlineMessageListeners) {
                            messageListener.onMessage(onlineMessage);
                        }
                    }

                }

                //显示新消息更新时间 和 消息的类型
                Integer messageType = onlineMessage.getOnlineMessageType();
                // The summary is stored whenever the content type is one of the seven known types,
                // whatever the event. The fallback 0 passed to getMessagetype is never used here,
                // because messageType is already non-null.
                if (messageType != null) {
                    if (messageType == 1 || messageType == 2 || messageType == 3 || messageType == 4 || messageType == 7 || messageType == 5 || messageType == 10) {
                        OnlineServiceClient.setLastMessageInfo(1,getMessagetype(onlineMessage,0));
                    }
                }

                // The state changes before the event listeners run, so a listener reading
                // getCurrentOnlineStatus during chatBridge or robotBridge already sees the new
                // value. chatClose has no case in the listener switch below and is handled only
                // here.
                switch (event){
                    case "chatClose":
                        //会话结束
                        setCurrentOnlineStatus(STATUS_OUTLINE);
                        OnlineServiceClient.visitorLeave(onlineMessage);
                        break;
                    case "chatBridge":
                        //转人工
                        setCurrentOnlineStatus(STATUS_ONLINE);
                        break;
                    case "robotBridge":
                        //转机器人
                        setCurrentOnlineStatus(STATUS_ROBOT);
                        break;
                }

                //handle control event.
                if (onlineEventListeners == null || onlineEventListeners.size() == 0) {
                    return;
                }
                // Each listener receives the event in registration order; events not named in the
                // switch, such as chatMessage and chatClose, are not forwarded.
                for (OnlineEventListener online : onlineEventListeners) {
                    switch (event) {
                        case "chatQueue":
                            //排队
                            online.chatQueue(onlineMessage);
                            break;
                        case "chatBridge":
                            //转人工
                            online.chatBridge(onlineMessage);
                            break;
                        case "robotBridge":
                            //转机器人
                            online.robotBridge(onlineMessage);
                            break;
                        case "chatLocation":
                            // 坐席端发起的定位请求
                            online.chatLocation(onlineMessage);
                            break;
                        case "chatLeaveMessage":
                            //坐席离开留言
                            online.chatLeaveMessage(onlineMessage);
                            break;
                        case "chatInquiry":
                            //坐席查询
                            online.chatInquiry(onlineMessage);
                            break;
                        case "response":
                            // 坐席接起
                            online.chatResponse(onlineMessage);
                            break;
                        case "chatOpen":
                            // 会话开始
                            online.chatOpen(onlineMessage);
                            break;
                        case "chatLeadingWords":
                            //接待中开场白
                            online.chatLeadingWords(onlineMessage);
                            break;
                        case "chatSwitch":
                            //坐席切换
                            online.chatSwitch(onlineMessage);
                            break;
                        case "chatInvestigation":
                            // 评价
                            online.chatInvestigation(onlineMessage);
                            break;
                        case "withdraw":
                            // For withdraw, the content is cast to WithdrawMessage and only its
                            // unique id is passed on.
                            online.withdraw(((WithdrawMessage) onlineMessage.getOnlineContent()).getMessageUniqueId());
                            break;
                    }
                }
            }
        });

        // Right after the callback is installed, each non-null event listener gets chatOpen with a
        // null message, so handlers must accept null as well as real packets.
        for (OnlineEventListener onlineEventListener : onlineEventListeners) {
            if (onlineEventListener != null) {
                onlineEventListener.chatOpen(null);
            }
        }
    }

    /**
     * 销毁session会话
     */
    public static void sessionDestory(OnlineMessage onlineMessage) {
        // The receive callback is cleared before listeners are told, so packets arriving
        // afterwards are no longer dispatched; chatClose receives the caller's message unchanged.
        TIMClient.setTIMReceiveMessageListener(null);

        for (OnlineEventListener onlineEventListener : onlineEventListeners) {
            if (onlineEventListener != null) {
                onlineEventListener.chatClose(onlineMessage);
            }
        }
    }

    /**
     * The field is written before the listener runs, so the listener and getCurrentOnlineStatus
     * agree. Unlike handleMessageSenderType, this notifies even when the value is unchanged.
     */
    public static void setCurrentOnlineStatus(@OnlineStatus int status) {
        currentOnlineStatus = status;
        OnlineStatusListener listener = getOnlineStatusListener();
        if (listener != null) {
            listener.onStatusChanged(currentOnlineStatus);
        }
    }

    /**
     * 设置消息接口
     * @param listener
     */
    @Deprecated
    public static void setOnlineMessageListener(OnlineMessageListener listener) {
        // This listener is not added to onlineMessageListeners, so it is called separately on each
        // chat message.
        onlineMessageListener = listener;
    }

    public static void setOnlineStatusListener(OnlineStatusListener listener) {
        mOnlineStatusListener = listener;
    }

}
