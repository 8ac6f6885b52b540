/*
 * Holds the enabled flag and score of the satisfied rating, read from the same two keys as
 * InvestigationDisSatisfactionRate.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * 满意
 * "satisfactionRate": {
 *         "enabled": 1,
 *         "score": 7
 *       }
 */
public class InvestigationSatisfactionRate {
    private static final String ENABLED = "enabled";
    private static final String SCORE = "score";
    private int enabled;
    private int score;
    /**
     * Reads both values with optInt, so {"enabled":1,"score":7} gives enabled 1 and score 7, and
     * an absent key gives 0.
     */
    public static InvestigationSatisfactionRate fromJson(JSONObject jsonObject) {
        InvestigationSatisfactionRate investigationSatisfactionRate = new InvestigationSatisfactionRate();
        investigationSatisfactionRate.setEnabled(jsonObject.optInt(ENABLED));
        investigationSatisfactionRate.setScore(jsonObject.optInt(SCORE));
        return investigationSatisfactionRate;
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
