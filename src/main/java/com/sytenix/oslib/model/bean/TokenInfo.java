/*
 * Carries the identifiers and access token returned when an access token is created, and builds
 * them from a JSON object. fromJson is the only parsing path; the getters and setters store and
 * return the values without checks.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * 创建AccessToken的信息
 */
public class TokenInfo {

    private static final String ACCESS_TOKEN = "accessToken";
    private static final String ACCOUNT_ID = "accountId";
    private static final String APP_ID = "appId";
    /**
     * Unlike the other keys, this one is public, so the same JSON key name can be used outside the
     * class.
     */
    public static final String ENDPOINT_ID = "endpointId";
    private static final String USER_ID = "userId";

    /**
     * Never returns null. A null argument gives an instance with every field null. For a present
     * object, optString turns each missing key into an empty string, so the result then has no
     * null fields.
     */
    public static TokenInfo fromJson(JSONObject jsonObject) {
        TokenInfo tokenInfo = new TokenInfo();
        if (jsonObject != null) {
            tokenInfo.setAccountId(jsonObject.optString(ACCOUNT_ID));
            tokenInfo.setAppId(jsonObject.optString(APP_ID));
            tokenInfo.setUserId(jsonObject.optString(USER_ID));
            tokenInfo.setAccessToken(jsonObject.optString(ACCESS_TOKEN));
            tokenInfo.setEndpointId(jsonObject.optString(ENDPOINT_ID));
        }
        return tokenInfo;
    }

    // 账号Id
    private String accountId;
    // 应用Id
    private String appId;
    // 终端Id
    private String endpointId;
    //用户Id
    private String userId;
    // AccessToken
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAppId() {
        return appId;
    }

    public String getEndpointId() {
        return endpointId;
    }

    public String getUserId() {
        return userId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setEndpointId(String endpointId) {
        this.endpointId = endpointId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
