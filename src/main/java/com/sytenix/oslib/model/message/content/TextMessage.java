/*
 * obtain builds a ready-to-send text message: type 1, the text, a random UUID as its unique id,
 * then the visitor and session fields from setSystemInfo.
 */
package com.sytenix.oslib.model.message.content;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 文本消息（messageType 1）
 */
public class TextMessage extends OnlineServiceMessage {

    public TextMessage(JSONObject object) {
        super(object);
    }

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage(new JSONObject());
        message.put("messageType", 1);
        message.put("content", text);
        message.put("messageUniqueId", UUID.randomUUID().toString());
        message.setSystemInfo();
        // extra is serialised last so it includes every field set above. Later puts to the body
        // are not reflected in extra.
        message.setExtra(message.getBody().toString());
        return message;
    }
}
