/*
 * Parses scheme entries from either a single JSON object or a JSON array string holding many. Each
 * entry is an id, title and URI stored under keys prefixed with scheme_.
 */
package com.sytenix.oslib.model.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchemeInfo {
    private static final String SCHEME_ID = "scheme_schemeId";
    private static final String SCHEME_TITLE = "scheme_schemeTitle";
    private static final String SCHEME_URI = "scheme_schemeUri";

    private long schemeId;
    private String schemeTitle;
    private String schemeUri;

    public static SchemeInfo fromJson(JSONObject json) {
        SchemeInfo scheme = new SchemeInfo();
        scheme.setSchemeId(json.optLong(SCHEME_ID));
        scheme.setSchemeTitle(json.optString(SCHEME_TITLE));
        scheme.setSchemeUri(json.optString(SCHEME_URI));
        return scheme;
    }

    /**
     * Parses the string as a JSON array and converts each element with the object overload. An
     * invalid array or a non-object element throws, the loop stops, and the catch returns whatever
     * was built so far. So "[{...},5,{...}]" yields only the first entry, and invalid text yields
     * an empty list.
     */
    public static ArrayList<SchemeInfo> fromJson(String json) {
        ArrayList<SchemeInfo> schemeInfos = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int index = 0; index < jsonArray.length(); index ++) {
                schemeInfos.add(fromJson(jsonArray.getJSONObject(index)));
            }
        } catch (JSONException e) {}
        return schemeInfos;
    }

    public long getSchemeId() {
        return schemeId;
    }

    public String getSchemeTitle() {
        return schemeTitle;
    }

    public String getSchemeUri() {
        return schemeUri;
    }

    public void setSchemeId(long schemeId) {
        this.schemeId = schemeId;
    }

    public void setSchemeTitle(String schemeTitle) {
        this.schemeTitle = schemeTitle;
    }

    public void setSchemeUri(String schemeUri) {
        this.schemeUri = schemeUri;
    }
}
