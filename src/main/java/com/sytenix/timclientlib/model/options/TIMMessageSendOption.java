/*
 * Pairs a message with the id it is sent to; both are fixed at construction with no setters, and
 * the TIMMessage is held by reference, not copied.
 */
package com.sytenix.timclientlib.model.options;

import com.sytenix.timclientlib.model.bean.TIMMessage;

/**
 * 消息发送参数：消息与接收方
 */
public class TIMMessageSendOption {

    private TIMMessage content;

    private String targetId;

    public TIMMessageSendOption(TIMMessage content, String targetId) {
        this.content = content;
        this.targetId = targetId;
    }

    public TIMMessage getContent() {
        return content;
    }

    public String getTargetId() {
        return targetId;
    }
}
