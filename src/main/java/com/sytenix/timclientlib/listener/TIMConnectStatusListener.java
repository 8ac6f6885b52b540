package com.sytenix.timclientlib.listener;

/**
 * <pre>
 *     desc   : MQTT 连接状态监听
 * </pre>
 */

public interface TIMConnectStatusListener {
    // 连接
    void onConnecting();

    // 连接成功
    void onConnected();

    // 断开连接
    void onDisconnected();

    // 重新连接中
    void onReConnecting();

    //  重新连接成功
    void onReconnected();

    // 用户被踢下线
    void onKickOut();
}
