/*
 * Interprets the server's reply to a sent chat message. The top-level "code" tells whether the
 * session was closed. The "values" object carries the message UUID and the send status, and both
 * reads fall back to a default when the data is missing or unreadable.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  聊天消息响应
 */
public class ChatResponseMessage extends OnlineServiceMessage {

    /**
     * Also used as the fallback send status.
     */
    public static final int SEND_SUCCESS = 0;
    /**
     * 会话已关闭时的code
     */
    private final static int SESSION_CLOSE_CODE = 1;
    private final static int SEND_FAILURE = -1;

    private final static String CODE = "code";
    private final static String VALUES = "values";
    private final static String MESSAGE_UUID = "messageUUID";

    public ChatResponseMessage(String json) {
        super(json);
    }

    public ChatResponseMessage(JSONObject object) {
        super(object);
    }

    /**
     * 获取code码，如果code码为1，客户端需要处理会话关闭逻辑
     *
     * @return int
     */
    public int getCode() {
        // Unboxes the value from getInteger, and isSessionClose compares that result with 1.
        return this.getInteger(ChatResponseMessage.CODE);
    }

    /**
     * 检查 当前聊天是否已经被服务端关闭了
     *
     * @return 当前聊天已经关闭时返回true
     */
    public boolean isSessionClose() {
        return SESSION_CLOSE_CODE == getCode();
    }


    /**
     * 获取messageUUID
     *
     * @return String
     */
    public String getMessageUUID() {
        // Returns null when "values" has no messageUUID or a JSONException is raised.
        try {
            if(getJSONObject(VALUES).has(MESSAGE_UUID)) {
                return getJSONObject(VALUES).getString(MESSAGE_UUID);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Integer getSendStatus() {
        // With values {"sendStatus":1} this returns 1. With values {}, or when a JSONException is
        // raised, it returns SEND_SUCCESS (0).
        try {
            if(getJSONObject(VALUES).has("sendStatus")) {
                return getJSONObject(VALUES).getInt("sendStatus");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return SEND_SUCCESS;
    }

}
