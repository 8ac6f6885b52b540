/*
 * Parses a nested JSON object into a text string plus two lists, one of InvestigationContentStar
 * and one of InvestigationContentOptions. Investigation.fromJson builds it from its content key.
 */
package com.sytenix.oslib.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvestigationContent {

    private static final String TEXT = "text";
    private static final String STAR = "star";
    private static final String OPTIONS = "options";

    private String text;

    private List<InvestigationContentStar> star;

    private List<InvestigationContentOptions> options;

    public static InvestigationContent fromJson(JSONObject jsonObject) {
        InvestigationContent investigationContent = new InvestigationContent();
        investigationContent.setText(jsonObject.optString(TEXT));
        // Both lists are created before their arrays are checked, so star and options are empty,
        // never null, after fromJson, even when a key is absent or is not an array.
        List<InvestigationContentStar> investigationContentStars = new ArrayList<>();
        JSONArray starArray = jsonObject.optJSONArray(STAR);
        if (starArray != null && starArray.length() > 0) {
            for (int i = 0; i < starArray.length(); i++) {
                // optJSONObject gives null for an element that is not an object, and that null is
                // what InvestigationContentStar.fromJson receives.
                investigationContentStars.add(InvestigationContentStar.fromJson(starArray.optJSONObject(i)));
            }
        }
        investigationContent.setStar(investigationContentStars);
        List<InvestigationContentOptions> investigationContentOptionsList = new ArrayList<>();
        // Uses the same InvestigationContentOptions parser as the top-level options list in
        // Investigation.
        JSONArray optionsArray = jsonObject.optJSONArray(OPTIONS);
        if (optionsArray != null && optionsArray.length() > 0) {
            for (int i = 0; i < optionsArray.length(); i++) {
                investigationContentOptionsList.add(InvestigationContentOptions.fromJson(optionsArray.optJSONObject(i)));
            }
        }
        investigationContent.setOptions(investigationContentOptionsList);
        return investigationContent;
    }

    /**
     * Returns the stored list directly, so the caller shares it with this object.
     */
    public List<InvestigationContentOptions> getOptions() {
        return options;
    }

    public List<InvestigationContentStar> getStar() {
        return star;
    }

    public String getText() {
        return text;
    }

    public void setOptions(List<InvestigationContentOptions> options) {
        this.options = options;
    }

    public void setStar(List<InvestigationContentStar> star) {
        this.star = star;
    }

    public void setText(String text) {
        this.text = text;
    }

}
