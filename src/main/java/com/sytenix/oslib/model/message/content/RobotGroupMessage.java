/*
 * Parses the content string as a JSON array and turns each element into an OnlineQuestion. Any
 * failure, such as content that is not a JSON array, ends the loop and returns the questions
 * collected so far, possibly none.
 */
package com.sytenix.oslib.model.message.content;

import com.sytenix.oslib.model.bean.OnlineQuestion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 机器人组合消息（messageType 27）：content 为问答项数组
 */
public class RobotGroupMessage extends OnlineServiceMessage {

    public RobotGroupMessage(JSONObject object) {
        super(object);
    }

    public List<OnlineQuestion> getQuestions() {
        List<OnlineQuestion> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(getContent());
            for (int i = 0; i < array.length(); i++) {
                list.add(OnlineQuestion.fromJson(array.getJSONObject(i)));
            }
        } catch (Exception e) {
        }
        return list;
    }
}
