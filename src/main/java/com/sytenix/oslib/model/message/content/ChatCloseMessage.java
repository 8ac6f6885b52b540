/*
 * Represents the chat-close event, either built empty for sending or parsed from a received body.
 * The getters read the close type, the reason and an optional final text. hasEndMessage lets
 * callers check whether a final text was sent before they read it.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

/**
 * 聊天关闭消息
 */
public class ChatCloseMessage extends OnlineServiceMessage {

    /**
     * 关闭原因
     */
    private final static String REASON = "reason";
    /**
     * 关闭原因类型
     */
    private final static String CLOSE_TYPE = "closeType";
    /**
     * 最终文本消息
     */
    private final static String ENDMESSAGE = "endMessage";

    public ChatCloseMessage(String jsonStr) {
        super(jsonStr);
    }

    public ChatCloseMessage(JSONObject object) {
        super(object);
    }

    /**
     * Creates an outgoing close with no fields of its own. Extra is the body serialized after
     * setSystemInfo.
     */
    public static ChatCloseMessage obtain() {
        ChatCloseMessage message = new ChatCloseMessage("");
        message.setSystemInfo();
        message.setExtra(message.getBody().toString());
        return message;
    }

    @Override
    public String getEvent() {
        return "chatClose";
    }

    /**
     * 获取关闭原因类型
     * 
     * @return int
     */
    public int getCloseType() {
        // Unboxes the value from getInteger into an int.
        return this.getInteger(ChatCloseMessage.CLOSE_TYPE);
    }

    /**
     * 获取最终文本消息
     *
     * @return String
     */
    public String getEndMessage() {
        return getString(ENDMESSAGE);
    }

    /**
     * 获取关闭的原因
     *
     * @return String
     */
    public String getReason() {
        return this.getString(ChatCloseMessage.REASON);
    }

    /**
     * 是否有最终消息
     * 
     * @return boolean
     */
    public boolean hasEndMessage() {
        // Tests only whether the key is present. A key present with an empty or null value still
        // returns true.
        boolean hasEndMessage = false;
        JSONObject json = getBody();
        if (json.has(ENDMESSAGE)) {
            hasEndMessage = true;
        }
        return hasEndMessage;
    }

}
