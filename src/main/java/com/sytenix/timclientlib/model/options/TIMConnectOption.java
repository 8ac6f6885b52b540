/*
 * Connection settings held as plain fields, plus a free-form tag map kept apart from them.
 */
package com.sytenix.timclientlib.model.options;

import java.util.HashMap;

/**
 * IM 连接参数；字段名即登录表单参数名（反射取值），tags 不上送
 */
public class TIMConnectOption {

    private String appId;

    private String accessToken;

    private String userId;

    /**
     * TStringUtils.getObjectToMapObject skips a field only by the name "tags", so renaming this
     * field would put the map into its output.
     */
    private HashMap<String, Object> tags = new HashMap<>();

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * An existing key is overwritten by the new value.
     */
    public void setTag(String key, Object value) {
        tags.put(key, value);
    }

    public Object getTag(String key) {
        return tags.get(key);
    }
}
