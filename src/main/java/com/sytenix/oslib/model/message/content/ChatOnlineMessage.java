/*
 * Builds or parses the "chatOnline" event. The outgoing form holds only system info plus its
 * serialized extra.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

/**
 * 聊天--在线消息
 */
public class ChatOnlineMessage extends OnlineServiceMessage {

    public ChatOnlineMessage(String json) {
        super(json);
    }

    public ChatOnlineMessage(JSONObject object) {
        super(object);
    }

    /**
     * Extra is taken after setSystemInfo, so it holds those fields.
     */
    public static ChatOnlineMessage obtain() {
        ChatOnlineMessage message = new ChatOnlineMessage("");
        message.setSystemInfo();
        message.setExtra(message.getBody().toString());
        return message;
    }

    @Override
    public String getEvent() {
        return "chatOnline";
    }

}
