/*
 * Represents the satisfaction-survey event, as in the sample body above. The getters read the
 * survey URL, welcome text, end message, close state and whether a rating already exists.
 * copyPrompt makes an independent copy marked as a prompt through the flag field.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

/**
 * 聊天消息
 * <pre>
 * {
 *      "content": null,
 *      "event": "chatInvestigation",
 *      "sendTime": "09:31:56",
 *      "sender": "kUx4YkHKYYTfJcud",
 *      "systemTime": 1490666675334,
 *      "investigationWelcome": "您可以对此次会话服务做出评价，以便我们提供更好的服务！",
 *      "isClose": false
 * }
 * </pre>
 */
public class ChatInvestigationMessage extends OnlineServiceMessage {

    /**
     * 是否已经评价过
     */
    public static final String ALREADYINVESTIGATION = "alreadyInvestigation";

    /**
     * 交互唯一标识
     */
    public static final String UNIQUEID = "uniqueId";

    /**
     * 父级id交互唯一标识
     */
    public static final String MAINUNIQUEID = "mainUniqueId";

    /**
     * 最终文本消息
     */
    private static final String ENDMESSAGE = "endMessage";
    /**
     * 评价的地址
     */
    private static final String INVESTIGATION_URL = "investigationUrl";
    /**
     * 欢迎语
     */
    private static final String INVESTIGATION_WELCOME = "investigationWelcome";
    /**
     * 是否关闭
     */
    private static final String IS_CLOSE = "isClose";

    /**
     * A plain field kept outside the JSON body, so it is lost whenever a message is rebuilt from
     * its body.
     */
    public boolean flag = false;//提示评价标识

    public ChatInvestigationMessage(String message) {
        super(message);
    }

    public ChatInvestigationMessage(JSONObject object) {
        super(object);
    }

    /**
     * 消息克隆
     *
     * @return ChatInvestigationMessage
     */
    public ChatInvestigationMessage copyPrompt() {
        // Re-parses the serialized body, so changing the copy's JSON does not touch the original.
        // Only the copy gets flag set to true.
        ChatInvestigationMessage promptMessage = new ChatInvestigationMessage(getBody().toString());
        promptMessage.flag = true;
        return promptMessage;
    }

    /**
     * 是否已经评价过
     *
     * @return int
     */
    public int getAlreadyInvestigation() {
        // Unboxes the value from getInteger into an int.
        return getInteger(ALREADYINVESTIGATION);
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
     * 获取评论的地址
     *
     * @return String
     */
    public String getInvestigationUrl() {
        return getString(INVESTIGATION_URL);
    }

    /**
     * 获取评论欢迎语
     *
     * @return String
     */
    public String getInvestigationWelcome() {
        return getString(INVESTIGATION_WELCOME);
    }

    /**
     * 是否有最终消息
     *
     * @return boolean
     */
    public boolean hasEndMessage() {
        // True whenever the "endMessage" key exists, whatever its value is.
        boolean hasEndMessage = false;
        JSONObject json = getBody();
        if (json.has(ENDMESSAGE)) {
            hasEndMessage = true;
        }
        return hasEndMessage;
    }

    /**
     * 是否关闭，true 为已经关闭
     *
     * @return boolean
     */
    public boolean isClose() {
        // A missing or null "isClose" value is treated as false, the state of a survey that is
        // still open.
        Boolean result = this.getBoolean(IS_CLOSE);
        return result != null ? result : false;
    }

}
