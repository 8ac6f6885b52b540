/*
 * Holds a server reply's code, message, a string map and two ad values, and offers getters only.
 */
package com.velsafen.change.icon.loginAndVip.model;

import java.util.Map;

/**
 * Server answer to api/queryConfigByKey (also the plain answer of api/delAccount).
 */
public class AdConfigModel {
    private int code;
    private String msg;
    private Map<String, String> obj;
    /**
     * Starts at -1 when built through the constructor, so a reply without closeAd can be told
     * apart from 0.
     */
    private int closeAd = -1;
    private int vacation;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getVacation() {
        return vacation;
    }
}
