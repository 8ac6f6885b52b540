/*
 * Defines a chat message that carries a JSON card as its content, with a caller-chosen message
 * type. obtain builds an outgoing card: it fills the body, then copies the finished body into
 * extra as a string. The read methods go back to the body.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

/**
 * 卡片消息
 */
public class CardMessage extends OnlineServiceMessage {
    public CardMessage(String str) {
        super(str);
    }

    public CardMessage(JSONObject object) {
        super(object);
    }

    /**
     * 构造卡片消息
     *
     * @param content     要发送的内容
     * @param messageType 卡片消息类型
     * @return CardMessage
     */
    public static CardMessage obtain(JSONObject content, int messageType) {
        CardMessage message = new CardMessage("");
        message.setSystemInfo();
        // getEvent is overridden to return "chatMessage", so this writes that constant into the
        // body.
        message.setEvent(message.getEvent());
        message.setMessageType(messageType);
        message.setContent(content);
        // Runs last so the string snapshot includes content and messageType; anything put after
        // this is missing from extra.
        message.setExtra(message.getBody().toString());
        return message;
    }

    @Override
    public String getEvent() {
        return "chatMessage";
    }

    public void setContent(JSONObject content) {
        put("content", content);
    }

    public void setMessageType(int messageType) {
        put("messageType", messageType);
    }

    @Override
    public Integer getMessageType() {
        return getInteger("messageType");
    }

    @Override
    public String getContent() {
        return getString("content");
    }
}
