/*
 * Parses a resource record whose fields all sit inside a nested values object: creation time, file
 * key, file name, message type, raw message text and session status. The static fromJson factory
 * reads them through the setters. The rest of the class only stores and returns them.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * 资源信息
 */
public class ResourceInfo {
    private static final String CREATE_TIME = "createTime";
    private static final String FILE_KEY = "fileKey";
    private static final String FILE_NAME = "fileName";
    private static final String MESSAGE = "message";
    private static final String MESSAGE_TYPE = "messageType";
    private static final String SESSION_STATUS = "sessionStatus";
    private static final String VALUES = "values";
    private long createTime; //创建时间
    private String fileKey; //文件资源key
    private String fileName;//文件名称
    private String message; //原始消息体信息
    private int messageType; //消息类型
    private int sessionStatus;//会话状态;

    public static ResourceInfo fromJson(JSONObject json) {
        // Keys are read only from the nested values object, never from the top level of json. If
        // values is missing or not an object, fromJson still returns a bean, with 0 for the
        // numbers and null for the strings.
        JSONObject values = json.optJSONObject(VALUES);
        ResourceInfo resourceInfo = new ResourceInfo();
        if (values != null) {
            // When values exists, keys missing inside it give 0 for the numbers and "" for the
            // strings, not the nulls left when values itself is absent.
            resourceInfo.setCreateTime(values.optLong(CREATE_TIME));
            resourceInfo.setFileKey(values.optString(FILE_KEY));
            resourceInfo.setFileName(values.optString(FILE_NAME));
            resourceInfo.setMessageType(values.optInt(MESSAGE_TYPE));
            // message is kept as a string and is not parsed further here.
            resourceInfo.setMessage(values.optString(MESSAGE));
            resourceInfo.setSessionStatus(values.optInt(SESSION_STATUS));
        }
        return resourceInfo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMessage() {
        return message;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getSessionStatus() {
        return sessionStatus;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setSessionStatus(int sessionStatus) {
        this.sessionStatus = sessionStatus;
    }
}
