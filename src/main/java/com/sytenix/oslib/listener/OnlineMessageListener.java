/*
 * Single-method callback that receives each incoming OnlineMessage.
 */
package com.sytenix.oslib.listener;

import com.sytenix.oslib.model.message.OnlineMessage;

public interface OnlineMessageListener {
    void onMessage(OnlineMessage message);
}
