/*
 * Parses received pre-chat questionnaire messages, adding nothing to the base message type.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

/**
 * 前置问卷相关的消息解析
 */
public class ChatInquiryMessage extends OnlineServiceMessage {

    public ChatInquiryMessage(String json) {
        super(json);
    }

    public ChatInquiryMessage(JSONObject json) {
        super(json);
    }
}
