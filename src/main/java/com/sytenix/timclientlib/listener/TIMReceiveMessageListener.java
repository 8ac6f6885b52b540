/*
 * Callback for each incoming message; the shown dispatcher passes 0 for left.
 */
package com.sytenix.timclientlib.listener;

import com.sytenix.timclientlib.model.bean.TIMMessage;

/**
 * <pre>
 *     desc   :  接收消息的监听
 * </pre>
 */

public interface TIMReceiveMessageListener {
    void onReceived(TIMMessage message, int left);
}
