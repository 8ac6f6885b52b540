/*
 * Wraps an attachment message received from the server, with a fixed message type of 8 and a file
 * key and file name stored in the body. getUri combines those two fields with freshly generated
 * common parameters to build a download address under Api.BASE_URL.
 */
package com.sytenix.oslib.model.message.content;

import com.sytenix.oslib.Api;
import com.sytenix.oslib.utils.HttpParameterUtils;

import org.json.JSONObject;

/**
 * 聊天--接收服务端附件消息
 */
public class ChatAttachmentMessage extends OnlineServiceMessage {

    public ChatAttachmentMessage(String str) {
        super(str);
    }

    public ChatAttachmentMessage(JSONObject json) {
        super(json);
    }

    @Override
    public String getEvent() {
        return "chatMessage";
    }

    public void setFileKey(String fileKey) {
        put("fileKey", fileKey);
    }

    public String getFileKey() {
        return getString("fileKey");
    }

    public void setFileName(String fileName) {
        put("fileName", fileName);
    }

    public String getFileName() {
        return getString("fileName");
    }

    @Override
    public Integer getMessageType() {
        return 8;
    }

    /**
     * Rebuilt on every call, so generatorSignature runs each time. With fileKey "k" and fileName
     * "a.doc" it yields BASE_URL + "/api/kb/files/attachment?fileKey=" + encode("k") +
     * "&fileName=" + encode("a.doc") + "&" + params.
     */
    public String getUri() {
        String commonParams = HttpParameterUtils.generatorSignature();
        return Api.BASE_URL + "/api/kb/files/attachment?fileKey=" + OnlineMediaMessage.encode(getFileKey()) + "&fileName=" + OnlineMediaMessage.encode(getFileName()) + "&" + commonParams;
    }

}
