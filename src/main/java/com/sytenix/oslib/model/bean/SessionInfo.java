/*
 * Parses session data from JSON: its unique id, start time, status code, enterprise id and visitor
 * id. The raw object is logged before any field is read.
 */
package com.sytenix.oslib.model.bean;

import com.sytenix.timclientlib.utils.TLogUtils;

import org.json.JSONObject;

/**
 * 会话信息
 * mainUniqueId            string  //会话唯一键
 *     startTime               string  //会话开始时间
 *     status                  int     //会话状态
 *     //    30: 机器人接待中
 *     //    40: 人工接待排队中
 *     //    50: 人工接待中
 *     enterpriseId            int     //租户ID
 *     visitorId               string  //访客ID
 *     }
 */
public class SessionInfo {
    private static final String ENTERPRISE_ID = "enterpriseId";
    private static final String MAIN_UNIQUE_ID = "mainUniqueId";
    private static final String START_TIME = "startTime";
    private static final String STATUS = "status";
    private static final String VISITOR_ID = "visitorId";
    /**
     * Kept as a string although the class comment lists it as int. optString turns a number such
     * as 12 into "12".
     */
    private String enterpriseId;
    private String mainUniqueId;
    /**
     * Read with optLong, so a numeric string still parses, and a missing or non-numeric value
     * becomes 0.
     */
    private long startTime;
    /**
     * Stored exactly as received. fromJson does not check it against the codes listed on the
     * class, and a missing key gives 0.
     */
    private int status;
    private String visitorId;

    public static SessionInfo fromJson(JSONObject json) {
        // The whole JSON object is written to the log on every parse, visitor id included.
        TLogUtils.i("SessionInfo:" + json.toString());
        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.setMainUniqueId(json.optString(MAIN_UNIQUE_ID));
        sessionInfo.setStartTime(json.optLong(START_TIME));
        sessionInfo.setStatus(json.optInt(STATUS));
        sessionInfo.setEnterpriseId(json.optString(ENTERPRISE_ID));
        sessionInfo.setVisitorId(json.optString(VISITOR_ID));
        return sessionInfo;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public String getMainUniqueId() {
        return mainUniqueId;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setMainUniqueId(String mainUniqueId) {
        this.mainUniqueId = mainUniqueId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }
}
