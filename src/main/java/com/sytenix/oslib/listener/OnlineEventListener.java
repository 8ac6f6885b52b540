/*
 * One callback per server-side chat event, each receiving the whole OnlineMessage, except
 * withdraw, which gets only the unique id of the recalled message. None of the thirteen methods
 * has a default, so implementations must provide all of them.
 */
package com.sytenix.oslib.listener;

import com.sytenix.oslib.model.message.OnlineMessage;

/**
 * 服务端事件监听
 */
public interface OnlineEventListener {
    void chatQueue(OnlineMessage message);

    void chatBridge(OnlineMessage message);

    void robotBridge(OnlineMessage message);

    void chatLocation(OnlineMessage message);

    void chatLeaveMessage(OnlineMessage message);

    void chatInquiry(OnlineMessage message);

    void chatResponse(OnlineMessage message);

    void chatOpen(OnlineMessage message);

    void chatLeadingWords(OnlineMessage message);

    void chatSwitch(OnlineMessage message);

    void chatInvestigation(OnlineMessage message);

    void chatClose(OnlineMessage message);

    void withdraw(String messageUniqueId);
}
