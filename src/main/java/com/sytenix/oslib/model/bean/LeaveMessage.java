/*
 * Parses the leave-message settings: an enabled flag, a prompt, and a list of form fields that
 * FormBean.fromJson builds one by one. The prompt may arrive either as a plain string or as an
 * array of strings. The static factory does all the parsing and sets both msg and field to
 * non-null values. The other members are plain accessors.
 */
package com.sytenix.oslib.model.bean;

import com.sytenix.oslib.model.form.FormBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留言信息
"enabled" : 0,
        "msg" : [""],
        "field":[{"fieldId":8,"fieldName":"联系人","fieldLabel":"联系人","fieldType":3,"fieldValue":["联系人"],"enabled":1,"required":1,"validator":[],"message":[],"clazz":[],"sort":8},
                {"fieldId":9,"fieldName":"手机号码","fieldLabel":"手机号码","fieldType":5,"fieldValue":["手机号码"],"enabled":1,"required":1,"validator":["mobile"],"message":[],"clazz":[],"sort":9},
                {"fieldId":12,"fieldName":"性别","fieldLabel":"性别","fieldType":3,"fieldValue":["男","女"],"enabled":1,"required":1,"validator":[],"message":[],"clazz":[],"sort":12},
                {"fieldId":14,"fieldName":"下拉框","fieldLabel":"下拉框 ","fieldType":3,"fieldValue":["下拉框 ","选择1","选择2","选择3"],"enabled":1,"required":1,"validator":[],"message":[],"clazz":[],"sort":14},
                {"fieldId":15,"fieldName":"所在城市","fieldLabel":"所在城市","fieldType":2,"fieldValue":["北京","天津","河北","山西","内蒙古","辽宁","吉林","黑龙江","上海","江苏","浙江","安徽","福建","江西","山东","河南","湖北","湖南","广东","广西","海南","重庆","四川","贵州","云南","西藏","陕西","甘肃","青海","宁夏","新疆","其他"],"enabled":1,"required":1,"validator":[],"message":[],"clazz":[],"sort":15}]}
 */
public class LeaveMessage {

    private static final String ENABLED = "enabled";
    private static final String FIELD = "field";
    private static final String MSG = "msg";

    private int enabled;
    private ArrayList<FormBean> field;
    private String msg;

    public static LeaveMessage fromJson(JSONObject json) {
        LeaveMessage leaveMessage = new LeaveMessage();
        leaveMessage.setEnabled(json.optInt(ENABLED));
        JSONArray msg = json.optJSONArray(MSG);
        // When msg is not an array, optString takes it as a single string, giving "" if the key is
        // absent. When it is an array, text starts empty and the loop below joins the entries.
        String text = msg == null ? json.optString(MSG) : "";
        for (int index = 0; msg != null && index < msg.length(); index ++) {
            // A newline separates the entries, with none before the first. So ["a","b"] becomes
            // "a\nb" and [""] becomes the empty string.
            text += (index > 0 ? "\n" : "") + msg.optString(index);
        }
        leaveMessage.setMsg(text);
        JSONArray field = json.optJSONArray(FIELD);
        ArrayList<FormBean> fields = new ArrayList<>();
        if (field != null && field.length() > 0) {
            for (int index = 0; index < field.length(); index ++) {
                // getJSONObject throws for an element that is not an object, and the empty catch
                // drops just that element. The remaining fields still load.
                try {
                    fields.add(FormBean.fromJson(field.getJSONObject(index)));
                } catch (JSONException e) {}
            }
        }
        leaveMessage.setField(fields);
        return leaveMessage;
    }

    public int getEnabled() {
        return enabled;
    }

    public ArrayList<FormBean> getField() {
        return field;
    }

    public String getMsg() {
        return msg;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setField(ArrayList<FormBean> field) {
        this.field = field;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
