/*
 * Media message whose getUri prefers the local path set before sending. Otherwise it builds a
 * download address from the body's fileKey, fileName and robotProvider through ResourceUtils.
 * fileKey and fileName live in the inherited JSON body, while path is a plain field outside it.
 */
package com.sytenix.oslib.model.message.content;

import com.sytenix.oslib.utils.ResourceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 多媒体消息：本地路径（发送时）或服务端文件 fileKey/fileName（接收时）
 */
public class OnlineMediaMessage extends OnlineServiceMessage {

    protected String path;

    public OnlineMediaMessage(String json) {
        super(json);
    }

    public OnlineMediaMessage(JSONObject object) {
        super(object);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileKey() {
        return getString("fileKey");
    }

    public void setFileKey(String fileKey) {
        put("fileKey", fileKey);
    }

    public String getFileName() {
        return getString("fileName");
    }

    public void setFileName(String fileName) {
        put("fileName", fileName);
    }

    public String getUri() {
        // path wins whenever it is set, even if fileKey is also present.
        return path != null ? path : ResourceUtils.getUri(getFileKey(), getFileName(), getRobotProvider(), false, getSenderType(), false);
    }

    public String getEncodeFileKey() {
        return encode(getFileKey());
    }

    public String getEncodeFileName() {
        return encode(getFileName());
    }

    static String encode(String str) {
        try {
            // null becomes an empty string and a space becomes a plus sign, so "a b.png" encodes
            // as "a+b.png". Java guarantees UTF-8 support.
            return str == null ? "" : URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }
}
