/*
 * Parses received leading-words messages, adding nothing to the base message type.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

/**
 * 聊天前置引导语消息
 */
public class ChatLeadingWordsMessage extends OnlineServiceMessage {

    public ChatLeadingWordsMessage(String jsonStr) {
        super(jsonStr);
    }

    public ChatLeadingWordsMessage(JSONObject object) {
        super(object);
    }

}
