/*
 * Holds two integers, scoreOrder and descOrder, that Investigation.fromJson builds from its
 * chatSatisNumEvaluation object when that key is present.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

public class InvestigationChatSatisNumEvaluation {
    private static final String SCORE_ORDER = "scoreOrder";
    private static final String DESC_ORDER = "descOrder";

    private int scoreOrder;
    private int descOrder;

    /**
     * Absent or non-numeric keys give 0, so an empty object yields both orders as 0.
     */
    public static InvestigationChatSatisNumEvaluation fromJson(JSONObject jsonObject) {
        InvestigationChatSatisNumEvaluation investigationChatSatisNumEvaluation = new InvestigationChatSatisNumEvaluation();
        investigationChatSatisNumEvaluation.setScoreOrder(jsonObject.optInt(SCORE_ORDER));
        investigationChatSatisNumEvaluation.setDescOrder(jsonObject.optInt(DESC_ORDER));
        return investigationChatSatisNumEvaluation;
    }

    public int getDescOrder() {
        return descOrder;
    }

    public int getScoreOrder() {
        return scoreOrder;
    }

    public void setDescOrder(int descOrder) {
        this.descOrder = descOrder;
    }

    public void setScoreOrder(int scoreOrder) {
        this.scoreOrder = scoreOrder;
    }

}
