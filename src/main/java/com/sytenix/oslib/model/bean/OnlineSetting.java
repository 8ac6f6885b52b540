/*
 * Parses the access settings object into one bean. closeMessage and noStatusTransfer are read
 * directly. The inquiry form, leave message, investigation, visitor timeout and client timeout
 * sections are each handed to their own fromJson. A file size is taken from appSettings. Each
 * nested section is parsed only when its key holds a JSON object, so callers must null-check the
 * matching getter.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * 接入设置
 * {
 *   "closeMessage": "结束会话的文案",
 *   "noStatusTransfer": "30", //无状态转接等待
 *   "inquiryForm": { //询前表单
 *     "enabled": 1, //开启
 *     "field": [], //询前表单字段列表
 *     "msg":""
 *   },
 *   "leaveMessage": { //留言属性
 *     "enabled": 1, //开启
 *     "msg": [""],//留言文案
 *     "field": [] //留言表单字段列表
 *   },
 *   "investigation": { //满意度调查
 *     "enabled": 1,
 *     "msg": "", //留言成功文案
 *     "star": [{
 *       "desc": "", //描述
 *       "score": 5, //评分
 *       "clazz": [{
 *         "name": "", //满意度调查标签
 *         "sort": 1
 *       }],
 *       "enabled": 1, //启用
 *       "sort": 1 //排序
 *     }],
 *     "disSatisfactionRate": { //不满意
 *       "enabled": 1, //启用
 *       "score": 2 //评分
 *     },
 *     "satisfactionRate": {
 *       "enabled": 1, //启用
 *       "score": 3
 *     },
 *     "info": [{
 *       "type": "input",  //输入框属性
 *       "msg": ""            //输入框提示
 *     }]
 *   },
 *   "visitorTimeout": { //访客超时
 *     "enabled": 1, //启用
 *     "msg": "", //访客超时文案
 *     "timeout": 300 //超时时间
 *   },
 *   "clientTimeout": { //坐席超时
 *     "enabled": 1, //启用
 *     "msg": "", //超时文案
 *     "timeout": 100
 *   }
 * }
 */
public class OnlineSetting {
    private static final String APPSETTINGS = "appSettings";
    private static final String CLIENT_TIME_OUT = "clientTimeout";
    private static final String CLOSE_MESSAGE = "closeMessage";
    private static final String INQUIRY_FORM = "inquiryForm";
    private static final String INVESTIGATION = "investigation";
    private static final String LEAVE_MESSAGE = "leaveMessage";
    private static final String NO_STATUS_TRANSFER = "noStatusTransfer";
    private static final String VISITOR_TIME_OUT = "visitorTimeout";
    private String closeMessage; //结束文案
    /**
     * Read with optInt, so the string "30" in the sample becomes 30, and a missing or non-numeric
     * value becomes 0.
     */
    private int noStatusTransfer; //无状态转接等待时长
    /**
     * Holds the fileSize number from the appSettings object, not the object itself. It is null
     * when appSettings is absent, and 0 when the object exists without fileSize.
     */
    private Long appSettings;
    private ClientTimeout clientTimeout;
    private InquiryForm inquiryForm; //询前表单
    private LeaveMessage leaveMessage;       //留言设置
    private Investigation investigation;     //满意度调查
    private VisitorTimeout visitorTimeout; //访客超时

    /**
     * The sections are independent: a missing or non-object section leaves only its own field
     * null. For example, JSON with only clientTimeout yields null for the other sections, an empty
     * closeMessage and a noStatusTransfer of 0.
     */
    public static OnlineSetting fromJson(JSONObject json) {
        OnlineSetting setting = new OnlineSetting();
        // closeMessage becomes the empty string when absent, since optString does not return null
        // for a missing key.
        setting.setCloseMessage(json.optString(CLOSE_MESSAGE));
        setting.setNoStatusTransfer(json.optInt(NO_STATUS_TRANSFER));
        JSONObject inquiryForm = json.optJSONObject(INQUIRY_FORM);
        // optJSONObject yields null for a missing key or a non-object value such as a string. In
        // that case the setter is skipped and the field stays null.
        if (inquiryForm != null) {
            setting.setInquiryForm(InquiryForm.fromJson(inquiryForm));
        }
        JSONObject leaveMessage = json.optJSONObject(LEAVE_MESSAGE);
        if (leaveMessage != null) {
            setting.setLeaveMessage(com.sytenix.oslib.model.bean.LeaveMessage.fromJson(leaveMessage));
        }
        JSONObject investigation = json.optJSONObject(INVESTIGATION);
        if (investigation != null) {
            setting.setInvestigation(Investigation.fromJson(investigation));
        }
        JSONObject visitorTimeout = json.optJSONObject(VISITOR_TIME_OUT);
        if (visitorTimeout != null) {
            setting.setVisitorTimeout(VisitorTimeout.fromJson(visitorTimeout));
        }
        JSONObject clientTimeout = json.optJSONObject(CLIENT_TIME_OUT);
        if (clientTimeout != null) {
            setting.setClientTimeout(ClientTimeout.fromJson(clientTimeout));
        }
        JSONObject appSettings = json.optJSONObject(APPSETTINGS);
        if (appSettings != null) {
            // Only the fileSize key of appSettings is kept, and any other keys in that object are
            // ignored.
            setting.setAppSettings(appSettings.optLong("fileSize"));
        }
        return setting;
    }

    public Long getAppSettings() {
        return appSettings;
    }

    public ClientTimeout getClientTimeout() {
        return clientTimeout;
    }

    public String getCloseMessage() {
        return closeMessage;
    }

    public InquiryForm getInquiryForm() {
        return inquiryForm;
    }

    public Investigation getInvestigation() {
        return investigation;
    }

    public LeaveMessage getLeaveMessage() {
        return leaveMessage;
    }

    public int getNoStatusTransfer() {
        return noStatusTransfer;
    }

    public VisitorTimeout getVisitorTimeout() {
        return visitorTimeout;
    }

    public void setAppSettings(Long appSettings) {
        this.appSettings = appSettings;
    }

    public void setClientTimeout(ClientTimeout clientTimeout) {
        this.clientTimeout = clientTimeout;
    }

    public void setCloseMessage(String closeMessage) {
        this.closeMessage = closeMessage;
    }

    public void setInquiryForm(InquiryForm inquiryForm) {
        this.inquiryForm = inquiryForm;
    }

    public void setInvestigation(Investigation investigation) {
        this.investigation = investigation;
    }

    public void setLeaveMessage(LeaveMessage leaveMessage) {
        this.leaveMessage = leaveMessage;
    }

    public void setNoStatusTransfer(int noStatusTransfer) {
        this.noStatusTransfer = noStatusTransfer;
    }

    public void setVisitorTimeout(VisitorTimeout visitorTimeout) {
        this.visitorTimeout = visitorTimeout;
    }
}
