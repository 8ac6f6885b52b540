package com.sytenix.timclientlib.listener;

/**
 * <pre>
 *     desc   : 断开连接的监听
 * </pre>
 */

public interface TIMDisconnectListener {
    void onSuccess();

    /**
     * By this point pending sends are dropped and MQTT is already disconnected.
     */
    void onFailure(Exception e);
}
