/*
 * One timed entry of the visitor timeout settings, holding a type code, a time and a message, read
 * from JSON by fromJson.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * 访客超时内容
 */
public class VisitorTimeoutContent {

    private static final String MSG = "msg";
    private static final String TIME = "time";
    private static final String TYPE = "type";

    /**
     * The argument must be non-null. A missing "type" or "time" becomes 0 through optInt, and a
     * missing "msg" becomes an empty string through optString, so msg is never null after parsing.
     */
    public static VisitorTimeoutContent fromJson(JSONObject jsonObject) {
        VisitorTimeoutContent content = new VisitorTimeoutContent();
        content.setType(jsonObject.optInt(TYPE));
        content.setTime(jsonObject.optInt(TIME));
        content.setMsg(jsonObject.optString(MSG));
        return content;
    }

    // 超时信息
    private String msg;
    // 超时时间
    private int time;
    // 类型
    private int type;

    public String getMsg() {
        return msg;
    }

    public int getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }
}
