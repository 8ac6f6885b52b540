/*
 * Parses a star rating, made of a description text and an integer score, from a JSON object like
 * the sample above the class.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

//{"type":"1","investigationStar":{"desc":"非常满意","star":5}}
public class InvestigationStar {
    private static final String DESC = "desc";
    private static final String STAR = "star";

    private String desc;
    private Integer star; //评价分数

    public static InvestigationStar fromJson(JSONObject json) {
        InvestigationStar investigationStar = new InvestigationStar();
        investigationStar.setDesc(json.optString(DESC));
        // optInt returns a primitive that is boxed into star. After fromJson, star is therefore 0,
        // not null, when the key is missing.
        investigationStar.setStar(json.optInt(STAR));
        return investigationStar;
    }

    public String getDesc() {
        return desc;
    }

    public Integer getStar() {
        return star;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setStar(Integer star) {
        this.star = star;
    }
}
