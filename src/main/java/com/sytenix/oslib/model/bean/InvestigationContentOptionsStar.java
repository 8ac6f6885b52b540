/*
 * Parses one star entry of a satisfaction option into the list of tag strings found under its
 * tabBar key.
 */
package com.sytenix.oslib.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvestigationContentOptionsStar {
    private static final String TAB_BAR = "tabBar";
    private List<String> tabBar;

    /**
     * Builds a fresh list on every call, and the list stays empty when tabBar is missing, not an
     * array or empty. Each element is read with optString, which turns a number such as 3 into
     * "3".
     */
    public static InvestigationContentOptionsStar fromJson(JSONObject json) {
        InvestigationContentOptionsStar investigationContentOptionsStar = new InvestigationContentOptionsStar();
        List<String> tabs = new ArrayList<String>();
        JSONArray tabBar = json.optJSONArray(TAB_BAR);
        if (tabBar != null && tabBar.length() > 0) {
            for (int index = 0; index < tabBar.length(); index++) {
                tabs.add(tabBar.optString(index));
            }
        }
        investigationContentOptionsStar.setTabBar(tabs);
        return investigationContentOptionsStar;
    }

    public List<String> getTabBar() {
        return tabBar;
    }

    public void setTabBar(List<String> tabBar) {
        this.tabBar = tabBar;
    }
}
