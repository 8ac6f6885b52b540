/*
 * Models the visitor timeout settings: an enabled flag and a list of timed entries, parsed from
 * JSON. fromJson reads "enabled" as an int, which is 0 when missing. It maps each element of the
 * "content" array through VisitorTimeoutContent.fromJson, keeping the array order.
 */
package com.sytenix.oslib.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 访客超时模型
 */
public class VisitorTimeout {

    private static final String CONTENT = "content";
    private static final String ENABLED = "enabled";

    /**
     * The argument must be non-null. After this call the content list is never null; it is empty
     * when "content" is missing, not an array, or empty.
     */
    public static VisitorTimeout fromJson(JSONObject jsonObject) {
        VisitorTimeout timeout = new VisitorTimeout();
        timeout.setEnabled(jsonObject.optInt(ENABLED));
        List<VisitorTimeoutContent> list = new ArrayList<>();
        JSONArray array = jsonObject.optJSONArray(CONTENT);
        if (null != array && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                // Each element must be a JSON object, because VisitorTimeoutContent.fromJson reads
                // from what it receives directly.
                JSONObject object = array.optJSONObject(i);
                VisitorTimeoutContent content = VisitorTimeoutContent.fromJson(object);
                list.add(content);
            }
        }
        timeout.setContent(list);
        return timeout;
    }

    // 访客超时内容
    private List<VisitorTimeoutContent> content;
    // 使能
    private int enabled;

    public List<VisitorTimeoutContent> getContent() {
        return content;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setContent(List<VisitorTimeoutContent> content) {
        this.content = content;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }
}
