/*
 * Builds the "chatLeaveQueue" event that a client sends to leave the waiting queue; it has no
 * fields of its own.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

/**
 * 聊天--客户主动离开队列消息体
 */
public class ChatLeaveQueueMessage extends OnlineServiceMessage {

    public ChatLeaveQueueMessage(String json) {
        super(json);
    }

    public ChatLeaveQueueMessage(JSONObject object) {
        super(object);
    }

    /**
     * Extra holds the body as it stands after setSystemInfo.
     */
    public static ChatLeaveQueueMessage obtain() {
        ChatLeaveQueueMessage message = new ChatLeaveQueueMessage("");
        message.setSystemInfo();
        message.setExtra(message.getBody().toString());
        return message;
    }

    @Override
    public String getEvent() {
        return "chatLeaveQueue";
    }

}
