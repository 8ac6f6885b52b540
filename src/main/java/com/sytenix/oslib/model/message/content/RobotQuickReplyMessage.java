/*
 * Reads the body's tags array and converts each element with QuickReplyTagInfo.fromJson, returning
 * an empty list when tags is missing. optJSONObject passes fromJson a null for any element that is
 * not an object.
 */
package com.sytenix.oslib.model.message.content;

import com.sytenix.oslib.model.bean.QuickReplyTagInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 机器人快速回复（messageType 30）：文本加标签
 */
public class RobotQuickReplyMessage extends OnlineServiceMessage {

    public RobotQuickReplyMessage(JSONObject object) {
        super(object);
    }

    public List<QuickReplyTagInfo> getTags() {
        List<QuickReplyTagInfo> list = new ArrayList<>();
        JSONArray array = getJSONArray("tags");
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(QuickReplyTagInfo.fromJson(array.optJSONObject(i)));
        }
        return list;
    }
}
