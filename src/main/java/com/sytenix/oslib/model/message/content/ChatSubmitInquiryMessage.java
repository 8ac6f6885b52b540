/*
 * Builds the "chatSubmitInquiry" event that submits pre-chat questionnaire answers as a "payloads"
 * map.
 */
package com.sytenix.oslib.model.message.content;

import java.util.Map;

import org.json.JSONObject;

/**
 * 提交前置问卷相关
 */
public class ChatSubmitInquiryMessage extends OnlineServiceMessage {

    /**
     * 留言信息字段
     */
    private static final String PAYLOADS = "payloads";

    public ChatSubmitInquiryMessage(String jsonStr) {
        super(jsonStr);
    }

    public ChatSubmitInquiryMessage(JSONObject object) {
        super(object);
    }

    /**
     * 构造消息体
     *
     * @param payloads 问卷内容
     * @return ChatSubmitInquiryMessage
     */
    public static ChatSubmitInquiryMessage obtain(Map<String, Object> payloads) {
        // Payloads are set before setExtra, so the serialized extra includes the answers. Anything
        // set afterwards is missing from extra.
        ChatSubmitInquiryMessage message = new ChatSubmitInquiryMessage("");
        message.setSystemInfo();
        message.setPayloads(payloads);
        message.setExtra(message.getBody().toString());
        return message;
    }

    @Override
    public String getEvent() {
        return "chatSubmitInquiry";
    }

    /**
     * The caller's map is written under "payloads" through putMap.
     */
    public void setPayloads(Map<String, Object> value) {
        putMap(PAYLOADS, value);
    }

}
