/*
 * Keeps the message payload as a JSONObject and offers typed accessors over it; subclasses add
 * fields by reading and writing body keys. Most getters return null when a key is absent or JSON
 * null, while getSenderType falls back to 0 and getEvent to chatMessage. setSystemInfo stamps the
 * event, sender type, visitor and session ids from OnlineServiceClient's current state, and the
 * time. The body becomes text only when a caller copies it into extra, as TextMessage.obtain does.
 */
package com.sytenix.oslib.model.message.content;

import android.text.TextUtils;

import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.model.bean.SessionInfo;
import com.sytenix.oslib.model.bean.UserInfo;
import com.sytenix.timclientlib.model.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线客服消息：消息体为 JSON，以字符串放在 TIM 文本消息的 extra 中收发
 */
public class OnlineServiceMessage extends TextMessage {

    /**
     * Never null, because both constructors substitute an empty object.
     */
    private final JSONObject body;

    public OnlineServiceMessage(String json) {
        JSONObject object;
        try {
            // Empty or malformed JSON text yields an empty body instead of throwing.
            object = TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            object = new JSONObject();
        }
        body = object;
    }

    public OnlineServiceMessage(JSONObject object) {
        body = object != null ? object : new JSONObject();
    }

    public JSONObject getBody() {
        return body;
    }

    public void put(String key, Object value) {
        try {
            // putOpt skips the write when the key or value is null, so putting null leaves any
            // existing value in place rather than removing it.
            body.putOpt(key, value);
        } catch (JSONException e) {
        }
    }

    public void putMap(String key, Map<String, ?> map) {
        // The map is stored as a nested JSON object under key.
        put(key, new JSONObject(map));
    }

    public String getString(String key) {
        // isNull is true both for a missing key and for JSON null, so both give null. Other values
        // are converted, so a number 5 becomes "5".
        return body.isNull(key) ? null : body.optString(key);
    }

    public Integer getInteger(String key) {
        // optInt coerces values: a string "12" gives 12, and a non-numeric string gives 0.
        return body.isNull(key) ? null : body.optInt(key);
    }

    public Long getLong(String key) {
        return body.isNull(key) ? null : body.optLong(key);
    }

    public Boolean getBoolean(String key) {
        return body.isNull(key) ? null : body.optBoolean(key);
    }

    public JSONArray getJSONArray(String key) {
        return body.optJSONArray(key);
    }

    public JSONObject getJSONObject(String key) {
        return body.optJSONObject(key);
    }

    public List<String> getStringArray(String key) {
        JSONArray array = getJSONArray(key);
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public String getEvent() {
        // A body without an event key counts as chatMessage.
        return body.optString("event", "chatMessage");
    }

    public void setEvent(String event) {
        put("event", event);
    }

    /**
     * 填入事件、访客与会话信息
     */
    public void setSystemInfo() {
        // Writes the resolved event back, so a missing event is stored explicitly. A subclass that
        // overrides getEvent has its own value stored.
        put("event", getEvent());
        put("senderType", 2);
        UserInfo userInfo = OnlineServiceClient.getCurrentUserInfo();
        // Visitor keys, like the session key below, are left untouched when nothing is current.
        if (userInfo != null) {
            put("sender", userInfo.getVisitorId());
            put("visitorId", userInfo.getVisitorId());
            put("visitorName", userInfo.getVisitorName());
        }
        SessionInfo sessionInfo = OnlineServiceClient.getCurrentSessionInfo();
        if (sessionInfo != null) {
            put("mainUniqueId", sessionInfo.getMainUniqueId());
        }
        // Overwritten on each call, in epoch milliseconds.
        put("createTime", System.currentTimeMillis());
    }

    public Integer getMessageType() {
        return getInteger("messageType");
    }

    @Override
    public String getContent() {
        return getString("content");
    }

    @Override
    public void setContent(String content) {
        put("content", content);
    }

    public Integer getSendStatus() {
        return getInteger("sendStatus");
    }

    public String getMessageUniqueId() {
        return getString("messageUniqueId");
    }

    public void setMessageUniqueId(String messageUniqueId) {
        put("messageUniqueId", messageUniqueId);
    }

    public String getRobotProvider() {
        return getString("robotProvider");
    }

    public Integer getSenderType() {
        // Unlike getSenderTypeOrNull, a missing or null senderType reads as 0 here.
        return body.optInt("senderType");
    }

    public Integer getSenderTypeOrNull() {
        return getInteger("senderType");
    }

    public Integer getStatus() {
        return getInteger("status");
    }
}
