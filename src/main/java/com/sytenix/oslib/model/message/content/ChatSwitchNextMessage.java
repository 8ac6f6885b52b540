/*
 * Builds the "chatSwitchNext" event, with the endpoint and a content message as in the sample
 * above. obtain fills both fields and then copies the body into extra.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

/**
 * 聊天--转语音聊天消息
 * <p>
 * 发送转语音聊天消息：
 * {@code
 * "event": "chatSwitchNext",
 * "content":"[机器人转人工留言]",
 * "endpoint":"self"
 * }
 * <p>
 */
public class ChatSwitchNextMessage extends OnlineServiceMessage {

    /**
     * 转人工留言
     */
    private final static String CONTENT = "content";
    /**
     * 当前服务的渠道
     */
    private final static String ENDPOINT = "endpoint";

    public ChatSwitchNextMessage(String json) {
        super(json);
    }

    public ChatSwitchNextMessage(JSONObject object) {
        super(object);
    }

    /**
     * 构造转语音通道消息体
     *
     * @return obtain
     */
    public static ChatSwitchNextMessage obtain(String endpoint, String content) {
        // The endpoint and content are set before setExtra so that the snapshot includes them.
        ChatSwitchNextMessage message = new ChatSwitchNextMessage("");
        message.setSystemInfo();
        message.setEndpoint(endpoint);
        message.setContent(content);
        message.setExtra(message.getBody().toString());
        return message;
    }

    @Override
    public String getEvent() {
        return "chatSwitchNext";
    }

    @Override
    public void setContent(String content) {
        put(CONTENT, content);
    }

    /**
     * 设置当前服务的渠道
     *
     * @param endpoint "self" 客户端
     */
    public void setEndpoint(String endpoint) {
        put(ENDPOINT, endpoint);
    }

}
