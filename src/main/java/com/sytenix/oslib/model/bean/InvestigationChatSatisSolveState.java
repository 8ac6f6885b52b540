/*
 * Holds two int values, enabled and required, read from the chatSatisSolveState object that
 * Investigation.fromJson passes in.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

public class InvestigationChatSatisSolveState {
    private static final String ENABLED = "enabled";
    private static final String REQUIRED = "required";

    private int enabled;
    private int required;

    /**
     * Both are read as integers, not booleans. Missing or non-numeric values become 0, and a JSON
     * true also becomes 0 because optInt does not convert booleans.
     */
    public static InvestigationChatSatisSolveState fromJson(JSONObject jsonObject) {
        InvestigationChatSatisSolveState investigationChatSatisSolveState = new InvestigationChatSatisSolveState();
        investigationChatSatisSolveState.setEnabled(jsonObject.optInt(ENABLED));
        investigationChatSatisSolveState.setRequired(jsonObject.optInt(REQUIRED));
        return investigationChatSatisSolveState;
    }

    public int getEnabled() {
        return enabled;
    }

    public int getRequired() {
        return required;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setRequired(int required) {
        this.required = required;
    }

}
