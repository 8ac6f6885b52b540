/*
 * Question and answer pair read with optString, so missing keys become empty strings. A null
 * object yields an instance whose fields stay null.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * 机器人问题列表项
 */
public class OnlineQuestionData {

    private String question;
    private String answer;

    public static OnlineQuestionData fromJson(JSONObject json) {
        OnlineQuestionData data = new OnlineQuestionData();
        if (json != null) {
            data.question = json.optString("question");
            data.answer = json.optString("answer");
        }
        return data;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
