/*
 * Holds a timeout setting parsed from JSON: an enabled value kept as an int, a message and an
 * integer time.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

public class ClientTimeout {
    private static final String ENABLED = "enabled";
    private static final String MSG = "msg";
    private static final String TIME = "time";

    private int enabled;
    private String msg;
    private int time;

    /**
     * Every key is optional. An absent or non-numeric enabled or time becomes 0 and an absent msg
     * becomes an empty string, so an empty object yields all zeros and an empty message.
     */
    public static ClientTimeout fromJson(JSONObject jsonObject) {
        ClientTimeout clientTimeout = new ClientTimeout();
        clientTimeout.setEnabled(jsonObject.optInt(ENABLED));
        clientTimeout.setTime(jsonObject.optInt(TIME));
        clientTimeout.setMsg(jsonObject.optString(MSG));
        return clientTimeout;
    }

    public int getEnabled() {
        return enabled;
    }

    public String getMsg() {
        return msg;
    }

    public int getTime() {
        return time;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTime(int time) {
        this.time = time;
    }

}
