/*
 * Holds a tag's text and background color string, read from JSON by the static fromJson factory.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * 标签信息
 */
public class QuickReplyTagInfo {
    private static final String BG_COLOR = "bgColor";
    private static final String TEXT = "text";
    private String bgColor;//背景
    private String text;//内容

    /**
     * Both values come from optString, so a missing key gives an empty string rather than null.
     */
    public static QuickReplyTagInfo fromJson(JSONObject json) {
        QuickReplyTagInfo tagInfo = new QuickReplyTagInfo();
        tagInfo.setText(json.optString(TEXT));
        tagInfo.setBgColor(json.optString(BG_COLOR));
        return tagInfo;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getText() {
        return text;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setText(String text) {
        this.text = text;
    }
}
