/*
 * Static facade over the IM SDK: every public static method forwards to one lazily created
 * TIMClient. Its TIMBaseManager handles init, listeners, connect and disconnect, and its
 * TIMMessageManager handles sending. Both connect overloads go through connectReal, which stamps
 * the connect option with the current time before the base manager receives it. Listeners and
 * callbacks are handed to the managers unchanged.
 */
package com.sytenix.timclientlib;

import android.content.Context;

import com.sytenix.timclientlib.callback.TConnectResultCallback;
import com.sytenix.timclientlib.callback.TSendMessageCallback;
import com.sytenix.timclientlib.listener.TIMConnectStatusListener;
import com.sytenix.timclientlib.listener.TIMDisconnectListener;
import com.sytenix.timclientlib.listener.TIMReceiveMessageListener;
import com.sytenix.timclientlib.manager.TIMBaseManager;
import com.sytenix.timclientlib.manager.TIMMessageManager;
import com.sytenix.timclientlib.model.options.TIMConnectOption;
import com.sytenix.timclientlib.model.options.TIMInitOption;
import com.sytenix.timclientlib.model.options.TIMMessageSendOption;

import static com.sytenix.timclientlib.common.constans.TTagKey.KEY_TIME_MILLIS;

/**
 * 提供三个能力：IM连接能力、消息发送能力、消息接受能力
 * 1、IM连接能力：包括TIM初始化（init）、TIM连接（connect）、TIM断开（disconnect）
 * 2、消息发送能力：消息发送（sendMessage）
 * 3、消息接受能力：提供两个接口：TIMConnectStatusListener，TIMReceiveMessageListener
 */
public class TIMClient {
    private TIMBaseManager mTimBaseManager;
    private final TIMMessageManager mTimMessageManager;

    // 单例Holder
    static class SingletonHolder {
        /**
         * Holder idiom: sInstance is created when SingletonHolder is first touched, which JVM
         * class initialization performs once and thread-safely.
         */
        static TIMClient sInstance = new TIMClient();
    }
    public TIMClient() {
        mTimBaseManager = TIMBaseManager.getInstance();
        mTimMessageManager = TIMMessageManager.getInstance();
    }
    public static TIMClient getInstance() {
        return SingletonHolder.sInstance;
    }

    public static void init(Context context, TIMInitOption initOption) {
        SingletonHolder.sInstance.mTimBaseManager.init(context,initOption);
    }

    public static void setTIMReceiveMessageListener(TIMReceiveMessageListener messageListener) {
        SingletonHolder.sInstance.mTimBaseManager.setReceiveMessageListener(messageListener);
    }

    public static void setTIMConnectStatusListener(TIMConnectStatusListener connectStatusListener) {
        SingletonHolder.sInstance.mTimBaseManager.setTIMConnectStatusListener(connectStatusListener);
    }

    /**
     * Convenience overload that passes override = false; what override changes is decided inside
     * TIMBaseManager.connect.
     */
    public static void  connect(TIMConnectOption connectOption,TConnectResultCallback connectResultCallback){
        connect(connectOption,false,connectResultCallback);
    }
    public static void  connect(TIMConnectOption connectOption,boolean override,TConnectResultCallback connectResultCallback){
        connectReal(connectOption,override,connectResultCallback);
    }

    private static void connectReal(TIMConnectOption connectOption, boolean override, TConnectResultCallback connectResultCallback) {
        // Writes the current epoch milliseconds as a string under KEY_TIME_MILLIS into the
        // caller's own option object, so reusing one option for several connects overwrites the
        // earlier stamp.
        connectOption.setTag(KEY_TIME_MILLIS, String.valueOf(System.currentTimeMillis()));
        SingletonHolder.sInstance.mTimBaseManager.connect(connectOption,override,connectResultCallback);
    }
    /**
     * Reads the option from TIMBaseManager.getInstance() directly rather than through the holder
     * instance's field.
     */
    public static TIMConnectOption getConnectOption() {
        return TIMBaseManager.getInstance().getConnectOption();
    }

    public static void disconnect(boolean isActive,TIMDisconnectListener disconnectListener) {
        SingletonHolder.sInstance.mTimBaseManager.disconnect(isActive,disconnectListener);
    }
    public static void sendMessage(TIMMessageSendOption sendOption, TSendMessageCallback sendMessageCallback) {
        SingletonHolder.sInstance.mTimMessageManager.sendMessage(sendOption,sendMessageCallback);
    }

}
