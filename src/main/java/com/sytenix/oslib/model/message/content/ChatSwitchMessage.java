/*
 * Reads the offer to switch to another skill group or to a human agent. It exposes the serving
 * endpoint, the content text and the list of switch targets, which is rebuilt from the
 * "switchValue" array on every call.
 */
package com.sytenix.oslib.model.message.content;

import com.sytenix.oslib.model.bean.ChatIdNext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天--转技能组与人工消息体
 */
public class ChatSwitchMessage extends OnlineServiceMessage {

    /**
     * 当前服务的渠道
     */
    private static final String ENDPOINT = "endpoint";
    /**
     * 转技能组与人工列表
     */
    private static final String SWITCH_VALUE = "switchValue";

    public ChatSwitchMessage(String jsonStr) {
        super(jsonStr);
    }

    public ChatSwitchMessage(JSONObject object) {
        super(object);
    }

    @Override
    public String getContent() {
        return getString("content");
    }

    /**
     * 获取当前服务的渠道
     *
     * @return String
     */
    public String getEndpoint() {
        return getString(ENDPOINT);
    }

    /**
     * 获取转技能组与人工列表
     *
     * @return List<ChatIdNext>
     */
    public List<ChatIdNext> getSwitchValue() {
        // A new list each time, with no caching. A missing or empty array gives an empty list.
        List<ChatIdNext> list = new ArrayList<>();
        JSONArray array = getJSONArray(SWITCH_VALUE);
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // Entries that are not JSON objects throw and are skipped, so the list can be
                    // shorter than the array.
                    list.add(ChatIdNext.fromJson(array.getJSONObject(i)));
                } catch (JSONException e) {
                }
            }
        }
        return list;
    }

}
