/*
 * Immutable satisfaction-rating entry serialised as name, star and label, where a null label list
 * becomes an empty JSON array. A JSONException from put is swallowed, and toJson returns the
 * fields added before it.
 */
package com.sytenix.oslib.model.bean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 满意度评价提交项
 */
public class ChatInvestigationSaveOption {

    private final String name;
    private final int star;
    private final List<String> label;

    public ChatInvestigationSaveOption(String name, int star, List<String> label) {
        this.name = name;
        this.star = star;
        this.label = label;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("star", star);
            json.put("label", label != null ? new JSONArray(label) : new JSONArray());
        } catch (JSONException e) {
        }
        return json;
    }
}
