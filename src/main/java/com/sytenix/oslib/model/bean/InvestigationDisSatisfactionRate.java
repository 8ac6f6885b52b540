/*
 * Holds the enabled flag and score of the dissatisfied rating, read from a JSON object by the
 * static fromJson factory.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * 不满意
 * "disSatisfactionRate" : {
 *         "enabled" : 1,
 *         "score"   : 3
 *     }
 */
public class InvestigationDisSatisfactionRate {
    private static final String ENABLED = "enabled";
    private static final String SCORE = "score";

    private int enabled;
    private int score;

    /**
     * A key that is missing from json or holds a non-numeric value leaves its field at 0. For the
     * sample {"enabled":1,"score":3}, the bean gets enabled 1 and score 3.
     */
    public static InvestigationDisSatisfactionRate fromJson(JSONObject json) {
        InvestigationDisSatisfactionRate investigationDisSatisfactionRate
                = new InvestigationDisSatisfactionRate();
        investigationDisSatisfactionRate.setEnabled(json.optInt(ENABLED));
        investigationDisSatisfactionRate.setScore(json.optInt(SCORE));
        return investigationDisSatisfactionRate;
    }

    public int getEnabled() {
        return enabled;
    }

    public int getScore() {
        return score;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
