/*
 * Handles voice messages. obtain builds an outgoing body with sender type 2, message type 7, a
 * random id, the audio path and system info, and copies the body into extra last. getUri decides
 * where the audio is played from.
 */
package com.sytenix.oslib.model.message.content;

import android.text.TextUtils;

import com.sytenix.oslib.utils.ResourceUtils;

import org.json.JSONObject;

import java.util.UUID;

/**
 * 音频消息
 */
public class VoiceMessage extends OnlineMediaMessage {

    private String voicePlayUri;

    public VoiceMessage(JSONObject body) {
        super(body);
    }

    public VoiceMessage(String body) {
        super(body);
    }

    /**
     * 发送音频消息
     */
    public static VoiceMessage obtain(String amrPath) {
        VoiceMessage bizMessage = new VoiceMessage("");
        bizMessage.put("senderType", 2);
        bizMessage.put("messageType", bizMessage.getMessageType());
        bizMessage.put("messageUniqueId", UUID.randomUUID().toString());
        bizMessage.setPath(amrPath);
        bizMessage.setSystemInfo();
        bizMessage.setExtra(bizMessage.getBody().toString());
        return bizMessage;
    }

    @Override
    public Integer getMessageType() {
        return 7;
    }

    @Override
    public String getUri() {
        // A non-empty local path wins over any remote address.
        if (!TextUtils.isEmpty(path))
            return path;
        // The remote address is built once from the file key, file name, robot provider and sender
        // type, then cached in voicePlayUri, so later calls reuse it without rebuilding.
        if (TextUtils.isEmpty(voicePlayUri)) {
            voicePlayUri = ResourceUtils.getUri(getFileKey(),
                    getFileName(), getRobotProvider(), false, getSenderType(), false);
        }
        return voicePlayUri;
    }
}
