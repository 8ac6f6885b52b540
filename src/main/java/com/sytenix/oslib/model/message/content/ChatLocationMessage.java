/*
 * Reads a location message's "location" and "reason" fields as strings.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

/**
 * 定位消息
 */
public class ChatLocationMessage extends OnlineServiceMessage {

    /**
     * 位置信息
     */
    private static final String LOCATION = "location";
    /**
     * 原因
     */
    private static final String REASON = "reason";


    public ChatLocationMessage(String json) {
        super(json);
    }

    public ChatLocationMessage(JSONObject object) {
        super(object);
    }

    /**
     * 获取位置信息
     * @return
     */
    public String getLocation() {
        return getString(LOCATION);
    }

    /**
     * 获取原因
     * @return
     */
    public String getReason() {
        return getString(REASON);
    }

}
