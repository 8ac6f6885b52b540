package com.velsafen.change.icon.loginAndVip.model;

/**
 * An account answer of the app server: code 200 ok, 1 account exists, else msg says why.
 */
public class ApiModel {
    private int code;
    private String msg;
    private User obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public User getObj() {
        return obj;
    }
}
