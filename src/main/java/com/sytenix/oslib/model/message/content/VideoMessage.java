/*
 * Builds video messages to send: obtain fills a new body with sender type 2, message type 4, a
 * random unique id, the file path and system info.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

import java.util.UUID;

/**
 * 视频消息
 */
public class VideoMessage extends OnlineMediaMessage {

    public VideoMessage(JSONObject body) {
        super(body);
    }

    public VideoMessage(String body) {
        super(body);
    }

    /**
     * 发送 视频消息
     */
    public static VideoMessage obtain(String path) {
        VideoMessage bizMessage = new VideoMessage("");
        bizMessage.put("senderType", 2);
        bizMessage.put("messageType", bizMessage.getMessageType());
        bizMessage.put("messageUniqueId", UUID.randomUUID().toString());
        bizMessage.setPath(path);
        bizMessage.setSystemInfo();
        // Runs last, so the body string stored in extra holds every field set above.
        bizMessage.setExtra(bizMessage.getBody().toString());
        return bizMessage;
    }

    @Override
    public Integer getMessageType() {
        return 4;
    }
}
