/*
 * Maps one satisfaction level object to a bean holding its name, its sort, score, enabled and
 * defaults integers, and its tabBar tag strings. All reading happens in the static fromJson
 * factory, which fills the fields through the setters. The rest of the class only stores and
 * returns those values.
 */
package com.sytenix.oslib.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 满意度调查级别
 * {
 *           "enabled": 1,
 *           "score": 1,
 *           "tabBar": [
 *             "超强立方体",
 *             "超大立方体",
 *             "立方体"
 *           ],
 *           "defaults": 0,
 *           "sort": 0,
 *           "name": "很不满意"
 *         }
 */
public class InvestigationContentStar {
    private static final String DEFAULTS = "defaults";
    private static final String ENABLED = "enabled";
    private static final String NAME = "name";
    private static final String SCORE = "score";
    private static final String SORT = "sort";
    private static final String TABBAR = "tabBar";

    /**
     * These four int fields are 0 when their keys are absent, because fromJson reads them with
     * optInt. enabled and defaults hold the raw integers from the JSON, such as 1 or 0, not
     * booleans.
     */
    private int defaults;
    private int enabled;
    private String name;
    private int score;
    private int sort;
    private List<String> tabBar;

    public static InvestigationContentStar fromJson(JSONObject json) {
        InvestigationContentStar investigationContentStar = new InvestigationContentStar();
        investigationContentStar.setName(json.optString(NAME));
        investigationContentStar.setSort(json.optInt(SORT));
        // optInt also accepts numeric strings, so "5" becomes 5, while a non-numeric value falls
        // back to 0.
        investigationContentStar.setScore(json.optInt(SCORE));
        investigationContentStar.setEnabled(json.optInt(ENABLED));
        investigationContentStar.setDefaults(json.optInt(DEFAULTS));
        JSONArray tabBar = json.optJSONArray(TABBAR);
        // tabBars is set even when empty, so getTabBar is non-null after parsing.
        List<String> tabBars = new ArrayList<String>();
        if (tabBar != null && tabBar.length() > 0) {
            for (int index = 0; index < tabBar.length(); index++) {
                tabBars.add(tabBar.optString(index));
            }
        }
        investigationContentStar.setTabBar(tabBars);
        return investigationContentStar;
    }

    public int getDefaults() {
        return defaults;
    }

    public int getEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public int getSort() {
        return sort;
    }

    public List<String> getTabBar() {
        return tabBar;
    }

    public void setDefaults(int defaults) {
        this.defaults = defaults;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTabBar(List<String> tabBar) {
        this.tabBar = tabBar;
    }
}
