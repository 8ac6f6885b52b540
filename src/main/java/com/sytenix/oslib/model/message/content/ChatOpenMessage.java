/*
 * Parses received chat-open messages, adding nothing to the base message type.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

/**
 * 聊天开启消息
 */
public class ChatOpenMessage extends OnlineServiceMessage {

    public ChatOpenMessage(String json) {
        super(json);
    }

    public ChatOpenMessage(JSONObject object) {
        super(object);
    }
}
