/*
 * Carries an integer id and two strings, value and next, which fromJson reads from one JSON
 * object.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

public class ChatIdNext {
    private static final String ID = "id";
    private static final String VALUE = "value";
    private static final String NEXT = "next";
    private int id;
    private String value;
    private String next;

    /**
     * Absent keys throw nothing: the opt getters leave id at 0 and set value and next to empty
     * strings, so an empty object yields id 0 with two empty strings.
     */
    public static ChatIdNext fromJson(JSONObject jsonObject) {
        ChatIdNext chatIdNext = new ChatIdNext();
        chatIdNext.setId(jsonObject.optInt(ID));
        chatIdNext.setValue(jsonObject.optString(VALUE));
        chatIdNext.setNext(jsonObject.optString(NEXT));
        return chatIdNext;
    }

    public int getId() {
        return id;
    }

    public String getNext() {
        return next;
    }

    public String getValue() {
        return value;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
