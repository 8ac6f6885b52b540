/*
 * Carries leave-a-message data in both directions. obtain turns the user's filled-in form fields
 * into a name-to-content "payloads" map for sending. getFormBean turns the server's
 * "leaveMessageFields" array into form beans, parsing it once and caching the result.
 */
package com.sytenix.oslib.model.message.content;

import com.sytenix.oslib.model.form.FormBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天--留言消息体
 */
public class ChatLeaveMessage extends OnlineServiceMessage {

    /**
     * 留言信息
     */
    private static final String PAYLOADS = "payloads";
    /**
     * 留言字段列表
     */
    private static final String LEAVE_MESSAGE_FIELDS = "leaveMessageFields";

    private static final String LEAVE_TIP = "leaveTip";

    /**
     * Lazily filled cache for getFormBean; it stays null until the first call.
     */
    private ArrayList<FormBean> formBeans = null;

    public ChatLeaveMessage(String json) {
        super(json);
    }

    public ChatLeaveMessage(JSONObject object) {
        super(object);
    }

    public static ChatLeaveMessage obtain(List<FormBean> formBeans) {
        ChatLeaveMessage message = new ChatLeaveMessage("");
        message.setSystemInfo();
        Map<String, Object> payloads = new HashMap<>();
        // A null or empty list still sends an empty payloads map. When two beans share a name, the
        // later one overwrites the earlier in the HashMap.
        if (formBeans != null && formBeans.size() > 0) {
            for (FormBean bean : formBeans) {
                payloads.put(bean.getName(), bean.getContent());
            }
        }

        message.putMap(PAYLOADS, payloads);
        // Taken after payloads is put, so extra contains the form data.
        message.setExtra(message.getBody().toString());
        return message;
    }

    @Override
    public String getEvent() {
        return "chatLeaveMessage";
    }

    /**
     * 获取表单数据List
     *
     * @return List<FormBean>
     */
    public ArrayList<FormBean> getFormBean() {
        // Returns the same mutable list on every call, so later changes to the body are never
        // reflected.
        if (formBeans != null) {
            return formBeans;
        }
        formBeans = new ArrayList<>();
        JSONArray leaveMessageFields = getJSONArray(LEAVE_MESSAGE_FIELDS);
        if (leaveMessageFields != null && leaveMessageFields.length() > 0) {
            for (int i = 0; i < leaveMessageFields.length(); i++) {
                // optJSONObject gives null for an entry that is not an object, and that null is
                // passed to FormBean.fromJson as is.
                JSONObject optJSONObject = leaveMessageFields.optJSONObject(i);
                formBeans.add(FormBean.fromJson(optJSONObject));
            }
        }
        return formBeans;
    }

    /**
     * 留言提示语
     */
    public String getLeaveTip() {
        return getString(LEAVE_TIP);
    }

}
