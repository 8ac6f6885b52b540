/*
 * Reads a visitor's avatar and nick name from JSON, keeping null rather than an empty string when
 * either key is absent.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * 客户信息
 * {
 *   "avatar": "头像url",
 *   "nickName": "访客名称",
 * }
 */
public class OnlineClientInfo {
    private static final String AVATAR = "avatar";
    private static final String NICKNAME = "nickName";

    private String avatar = null;
    private String nickName = null;

    public static OnlineClientInfo fromJson(JSONObject json) {
        OnlineClientInfo clientInfo = new OnlineClientInfo();
        clientInfo.setAvatar(json.optString(AVATAR, null));
        String nickName = json.optString(NICKNAME, null);
        // The comparison with JSONObject.NULL.toString() turns the literal text "null", which
        // optString can yield for a JSON null value, back into null for the nick name. The avatar
        // is stored as read.
        clientInfo.setNickName(JSONObject.NULL.toString().equals(nickName) ? null : nickName);
        return clientInfo;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
