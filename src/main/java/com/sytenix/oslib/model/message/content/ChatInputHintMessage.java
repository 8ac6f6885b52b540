/*
 * Builds and reads the "inputHint" event, whose "content" field holds the hint text.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

/**
 * 输入提示消息
 */
public class ChatInputHintMessage extends OnlineServiceMessage {
    public ChatInputHintMessage(String str) {
        super(str);
    }

    public ChatInputHintMessage(JSONObject object) {
        super(object);
    }

    public static ChatInputHintMessage obtain(String content) {
        ChatInputHintMessage message = new ChatInputHintMessage("");
        // Writes the event name into the body explicitly, the same value getEvent returns.
        message.setEvent("inputHint");
        message.put("content", content);
        message.setSystemInfo();
        // Extra is taken after content and system info are set, so the snapshot includes both.
        message.setExtra(message.getBody().toString());
        return message;
    }

    @Override
    public String getEvent() {
        return "inputHint";
    }
}
