/*
 * Turns one satisfaction option object from JSON into a bean holding its display name and a list
 * of star entries. InvestigationContentOptionsStar.fromJson parses each star entry into its own
 * tag strings. All parsing happens in the static factory, and the setters and getters only hold
 * the result.
 */
package com.sytenix.oslib.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 满意度调查数据
 * {
 *         "name": "非常满意",
 *         "star": [
 *          {
 *            "tabBar": [
 *              "解答专业",
 *              "回复快",
 *              "态度好"
 *            ]
 *          }
 *        ]
 *      }
 */
public class InvestigationContentOptions {
    private static final String NAME = "name";
    private static final String STAR = "star";
    private String name;
    //满足程度级别
    private List<InvestigationContentOptionsStar> star;
    /**
     * A missing name becomes the empty string from optString. A missing, non-array or empty star
     * value yields an empty list rather than null, so getStar returns a non-null list right after
     * this factory.
     */
    public static InvestigationContentOptions fromJson(JSONObject json) {
        InvestigationContentOptions investigationContentOptions = new InvestigationContentOptions();
        investigationContentOptions.setName(json.optString(NAME));
        JSONArray starArray = json.optJSONArray(STAR);
        List<InvestigationContentOptionsStar> list = new ArrayList<InvestigationContentOptionsStar>();
        if (starArray != null && starArray.length() > 0) {
            for (int index = 0; index < starArray.length(); index++) {
                list.add(InvestigationContentOptionsStar.fromJson(starArray.optJSONObject(index)));
            }
        }
        investigationContentOptions.setStar(list);
        return investigationContentOptions;
    }

    public String getName() {
        return name;
    }

    public List<InvestigationContentOptionsStar> getStar() {
        return star;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStar(List<InvestigationContentOptionsStar> star) {
        this.star = star;
    }
}
