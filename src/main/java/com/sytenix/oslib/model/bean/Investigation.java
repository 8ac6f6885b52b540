/*
 * Parses one JSON object into a configuration record made of ids, two enable values, a timeout,
 * welcome text, type codes, remark settings, two timestamps, two lists and five nested objects.
 * fromJson reads the scalar keys directly. It hands arrays and nested objects to the fromJson
 * methods of InvestigationStar, InvestigationContentOptions, InvestigationContent,
 * InvestigationChatSatisNumEvaluation, InvestigationSatisfactionRate,
 * InvestigationDisSatisfactionRate and InvestigationChatSatisSolveState. After fromJson the two
 * list fields are never null, while each of the five nested object fields stays null when its key
 * is missing, so callers must check them before use.
 */
package com.sytenix.oslib.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Investigation {
    /**
     * Key names read by fromJson; note that ENTERPRISED_ID maps to the key enterpriseId.
     */
    private static final String ID = "id";
    private static final String ENTERPRISED_ID = "enterpriseId";
    private static final String APP_ENABLED = "appEnabled";
    private static final String ENABLED = "enabled";
    private static final String TIME_OUT = "timeout";
    private static final String WELCOME = "welcome";
    private static final String TYPE = "type";
    private static final String STAR_TYPE = "starType";
    private static final String STAR = "star";
    private static final String OPTIONS = "options";
    private static final String CONTENT = "content";
    private static final String REMARK = "remark";
    private static final String REMARK_CONTENT = "remarkContent";
    private static final String EVALUATION_TYPE = "evaluationType";
    private static final String WX_WB_EVALUATION_TYPE = "wxwbEvaluationType";
    private static final String MULTI_INVESTIGATION = "multiInvestigation";
    private static final String CHAT_SATIS_NUM_EVALUATION = "chatSatisNumEvaluation";
    private static final String SATIS_FACTION_RATE = "satisfactionRate";
    private static final String DISSATIS_FACTION_RATE = "dissatisfactionRate";
    private static final String CHAT_SATIS_SOLVE_STATE = "chatSatisSolveState";
    private static final String CREATE_TIME = "createTime";
    private static final String UPDATE_TIME = "updateTime";

    private long id;
    private long enterpriseId;
    /**
     * appEnabled is read with optBoolean while enabled below is read with optInt, so when absent
     * they default to false and 0 respectively.
     */
    private boolean appEnabled;
    private int enabled;
    /**
     * Read with optLong; an absent or non-numeric value gives 0.
     */
    private long timeout;
    private String welcome;
    private int type;
    private int starType;
    /**
     * Never null after fromJson; empty when the star key is missing or is not an array.
     */
    private List<InvestigationStar> star;
    private List<InvestigationContentOptions> options;
    /**
     * Stays null unless the source JSON held a content object.
     */
    private InvestigationContent content;
    private int remark;
    private String remarkContent;
    private int evaluationType;
    private int wxwbEvaluationType;
    private int multiInvestigation;
    private InvestigationChatSatisNumEvaluation chatSatisNumEvaluation;
    private InvestigationSatisfactionRate satisfactionRate;
    private InvestigationDisSatisfactionRate dissatisfactionRate;
    private InvestigationChatSatisSolveState chatSatisSolveState;
    /**
     * Both timestamps keep the raw strings from the JSON without parsing; an absent key gives an
     * empty string.
     */
    private String createTime;
    private String updateTime;

    public static Investigation fromJson(JSONObject jsonObject) {
        Investigation investigation = new Investigation();
        investigation.setId(jsonObject.optLong(ID));
        investigation.setEnterpriseId(jsonObject.optLong(ENTERPRISED_ID));
        investigation.setAppEnabled(jsonObject.optBoolean(APP_ENABLED));
        investigation.setEnabled(jsonObject.optInt(ENABLED));
        investigation.setTimeout(jsonObject.optLong(TIME_OUT));
        investigation.setWelcome(jsonObject.optString(WELCOME));
        investigation.setType(jsonObject.optInt(TYPE));
        investigation.setStarType(jsonObject.optInt(STAR_TYPE));
        // The list is built before the array is checked, so it is empty rather than null when the
        // array is absent. Each element is read with optJSONObject, which hands null to
        // InvestigationStar.fromJson for any element that is not an object.
        JSONArray starArray = jsonObject.optJSONArray(STAR);
        List<InvestigationStar> stars = new ArrayList<>();
        if (starArray != null && starArray.length() > 0) {
            for (int i = 0; i < starArray.length(); i++) {
                stars.add(InvestigationStar.fromJson(starArray.optJSONObject(i)));
            }
        }
        investigation.setStar(stars);
        // These top-level options are separate from the options list inside content, which
        // InvestigationContent.fromJson reads from its own object with the same
        // InvestigationContentOptions parser.
        JSONArray optionsArray = jsonObject.optJSONArray(OPTIONS);
        List<InvestigationContentOptions> investigationContentOptionsList = new ArrayList<>();
        if (optionsArray != null && optionsArray.length() > 0) {
            for (int i = 0; i < optionsArray.length(); i++) {
                investigationContentOptionsList.add(InvestigationContentOptions.fromJson(optionsArray.optJSONObject(i)));
            }
        }
        investigation.setOptions(investigationContentOptionsList);
        // A nested object is passed on only when present. Otherwise the setter is skipped and the
        // field keeps its default null. The four blocks that follow work the same way.
        JSONObject contentObject = jsonObject.optJSONObject(CONTENT);
        if (contentObject != null) {
            investigation.setContent(InvestigationContent.fromJson(contentObject));
        }
        investigation.setRemark(jsonObject.optInt(REMARK));
        investigation.setRemarkContent(jsonObject.optString(REMARK_CONTENT));
        investigation.setEvaluationType(jsonObject.optInt(EVALUATION_TYPE));
        investigation.setWxwbEvaluationType(jsonObject.optInt(WX_WB_EVALUATION_TYPE));
        investigation.setMultiInvestigation(jsonObject.optInt(MULTI_INVESTIGATION));
        JSONObject numberObject = jsonObject.optJSONObject(CHAT_SATIS_NUM_EVALUATION);
        if (numberObject != null) {
            investigation.setChatSatisNumEvaluation(InvestigationChatSatisNumEvaluation.fromJson(numberObject));
        }
        JSONObject satisfactionRateObject = jsonObject.optJSONObject(SATIS_FACTION_RATE);
        if (satisfactionRateObject != null) {
            investigation.setSatisfactionRate(InvestigationSatisfactionRate.fromJson(satisfactionRateObject));
        }
        JSONObject dissatisfactionRateObject = jsonObject.optJSONObject(DISSATIS_FACTION_RATE);
        if (dissatisfactionRateObject != null) {
            investigation.setDissatisfactionRate(InvestigationDisSatisfactionRate.fromJson(dissatisfactionRateObject));
        }
        JSONObject solveStateObject = jsonObject.optJSONObject(CHAT_SATIS_SOLVE_STATE);
        if (solveStateObject != null) {
            investigation.setChatSatisSolveState(InvestigationChatSatisSolveState.fromJson(solveStateObject));
        }
        // Read last, after all nested parsing; an absent key leaves an empty string.
        investigation.setCreateTime(jsonObject.optString(CREATE_TIME));
        investigation.setUpdateTime(jsonObject.optString(UPDATE_TIME));
        return investigation;
    }

    /**
     * Null when the source JSON had no chatSatisNumEvaluation object.
     */
    public InvestigationChatSatisNumEvaluation getChatSatisNumEvaluation() {
        return chatSatisNumEvaluation;
    }

    /**
     * Null when the source JSON had no chatSatisSolveState object.
     */
    public InvestigationChatSatisSolveState getChatSatisSolveState() {
        return chatSatisSolveState;
    }

    /**
     * Null when the source JSON had no content object.
     */
    public InvestigationContent getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Null when the source JSON had no dissatisfactionRate object.
     */
    public InvestigationDisSatisfactionRate getDissatisfactionRate() {
        return dissatisfactionRate;
    }

    public int getEnabled() {
        return enabled;
    }

    public long getEnterpriseId() {
        return enterpriseId;
    }

    public int getEvaluationType() {
        return evaluationType;
    }

    public long getId() {
        return id;
    }

    public int getMultiInvestigation() {
        return multiInvestigation;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show in this object.
     */
    public List<InvestigationContentOptions> getOptions() {
        return options;
    }

    public int getRemark() {
        return remark;
    }

    public String getRemarkContent() {
        return remarkContent;
    }

    /**
     * Null when the source JSON had no satisfactionRate object.
     */
    public InvestigationSatisfactionRate getSatisfactionRate() {
        return satisfactionRate;
    }

    /**
     * Never null after fromJson, but it may be empty.
     */
    public List<InvestigationStar> getStar() {
        return star;
    }

    public int getStarType() {
        return starType;
    }

    public long getTimeout() {
        return timeout;
    }

    public int getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getWelcome() {
        return welcome;
    }

    public int getWxwbEvaluationType() {
        return wxwbEvaluationType;
    }

    public boolean isAppEnabled() {
        return appEnabled;
    }

    public void setAppEnabled(boolean appEnabled) {
        this.appEnabled = appEnabled;
    }

    public void setChatSatisNumEvaluation(InvestigationChatSatisNumEvaluation chatSatisNumEvaluation) {
        this.chatSatisNumEvaluation = chatSatisNumEvaluation;
    }

    public void setChatSatisSolveState(InvestigationChatSatisSolveState chatSatisSolveState) {
        this.chatSatisSolveState = chatSatisSolveState;
    }

    public void setContent(InvestigationContent content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDissatisfactionRate(InvestigationDisSatisfactionRate dissatisfactionRate) {
        this.dissatisfactionRate = dissatisfactionRate;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setEnterpriseId(long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setEvaluationType(int evaluationType) {
        this.evaluationType = evaluationType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMultiInvestigation(int multiInvestigation) {
        this.multiInvestigation = multiInvestigation;
    }

    public void setOptions(List<InvestigationContentOptions> options) {
        this.options = options;
    }

    public void setRemark(int remark) {
        this.remark = remark;
    }

    public void setRemarkContent(String remarkContent) {
        this.remarkContent = remarkContent;
    }

    public void setSatisfactionRate(InvestigationSatisfactionRate satisfactionRate) {
        this.satisfactionRate = satisfactionRate;
    }

    public void setStar(List<InvestigationStar> star) {
        this.star = star;
    }

    public void setStarType(int starType) {
        this.starType = starType;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    public void setWxwbEvaluationType(int wxwbEvaluationType) {
        this.wxwbEvaluationType = wxwbEvaluationType;
    }

}
