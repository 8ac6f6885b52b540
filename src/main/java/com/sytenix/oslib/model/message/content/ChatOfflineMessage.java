/*
 * Builds or parses the "chatOffline" event. The outgoing form carries only the system info and an
 * extra copy of the body.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

/**
 * 聊天--离线消息体
 */
public class ChatOfflineMessage extends OnlineServiceMessage {

    public ChatOfflineMessage(String json) {
        super(json);
    }

    public ChatOfflineMessage(JSONObject object) {
        super(object);
    }

    /**
     * Extra is serialized after setSystemInfo so that it includes the system fields.
     */
    public static ChatOfflineMessage obtain() {
        ChatOfflineMessage message = new ChatOfflineMessage("");
        message.setSystemInfo();
        message.setExtra(message.getBody().toString());
        return message;
    }

    @Override
    public String getEvent() {
        return "chatOffline";
    }

}
