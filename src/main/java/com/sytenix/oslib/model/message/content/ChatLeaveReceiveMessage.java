/*
 * Reads a received leave message whose content string is itself a JSON object, and flattens it
 * into a key-to-string map.
 */
package com.sytenix.oslib.model.message.content;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 留言接收消息
 */
public class ChatLeaveReceiveMessage extends OnlineServiceMessage {

    public ChatLeaveReceiveMessage(String jsonStr) {
        super(jsonStr);
    }

    public ChatLeaveReceiveMessage(JSONObject object) {
        super(object);
    }

    public Map<String, String> getLeaveMessage() {
        Map<String, String> map = new HashMap<>();
        // An empty content gives an empty map.
        String content = super.getContent();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject details = new JSONObject(content);
                Iterator<String> keys = details.keys();
                if (keys != null) {
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // An exception here, or a parse failure above, is swallowed. The map then
                        // holds only the entries copied before the failure, and none if parsing
                        // failed.
                        String value = details.getString(key);
                        map.put(key, value);
                    }
                }
            } catch(Exception e) {
            }
        }
        return map;
    }

}
