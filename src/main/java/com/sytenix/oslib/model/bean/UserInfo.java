/*
 * A custom visitor profile that can be turned into JSON or into a flat string map. toJson writes
 * the five basic fields and copies the extra-info map into a nested object. It also lifts any
 * phoneNumber entry from that map to a top-level "tel" key. toMap carries only the five basic
 * fields. Neither method writes the token info.
 */
package com.sytenix.oslib.model.bean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义的用户信息
 */
public class UserInfo {

    private static final String CITY = "city";
    private static final String HEADER_URL = "headerUrl";
    private static final String PHONE_NUMBER = "phoneNumber";
    private static final String PROVINCE = "province";
    private static final String TEL = "tel";
    private static final String VISITOR_EXTRA_INFO = "visitorExtraInfo";
    private static final String VISITOR_ID = "visitorId";
    private static final String VISITOR_NAME = "visitorName";

    // 用户Id
    private String visitorId;
    // 用户名称
    private String visitorName;
    // 头像地址
    private String headerUrl;
    // 用户省份
    private String province;
    // 用户城市
    private String city;
    // 扩展信息
    private Map<String, Object> extraInfo;
    // Token 信息
    private TokenInfo tokenInfo;

    public String getCity() {
        return city;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public String getProvince() {
        return province;
    }

    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setExtraInfo(Map<String, Object> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setTokenInfo(TokenInfo tokenInfo) {
        this.tokenInfo = tokenInfo;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    /**
     * A null field is left out of the result, because org.json's put with a null value removes the
     * key instead of storing it. If any put throws JSONException, the remaining puts are skipped
     * and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(VISITOR_ID, visitorId);
            jsonObject.put(VISITOR_NAME, visitorName);
            jsonObject.put(HEADER_URL, headerUrl);
            jsonObject.put(PROVINCE, province);
            jsonObject.put(CITY, city);
            // Starts empty, so "tel" is always written, even when extraInfo is null or has no
            // phoneNumber entry. Example: {phoneNumber: 13800} gives tel "13800" through toString,
            // and a phoneNumber mapped to null gives "".
            String tel = "";
            if (null != extraInfo) {
                JSONObject object = new JSONObject();
                for (String key : extraInfo.keySet()) {
                    // Each extra entry is copied as is into the nested object. The phoneNumber
                    // entry also stays there, so it appears both nested and as the top-level tel.
                    object.put(key, extraInfo.get(key));
                    if (PHONE_NUMBER.equals(key)) {
                        Object telValue = extraInfo.get(PHONE_NUMBER);
                        tel = null != telValue ? telValue.toString() : "";
                    }
                }
                jsonObject.put(VISITOR_EXTRA_INFO, object);
            }
            jsonObject.put(TEL, tel);
        } catch (JSONException e) {
            //ignore
        }
        return jsonObject;
    }

    /**
     * Values may be null, which HashMap accepts. extraInfo, tel and tokenInfo are not included, so
     * this is a smaller view than toJson.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put(VISITOR_ID, visitorId);
        map.put(VISITOR_NAME, visitorName);
        map.put(HEADER_URL, headerUrl);
        map.put(PROVINCE, province);
        map.put(CITY, city);
        return map;
    }
}
