/*
 * Initialization settings in a mutable holder; an untouched instance has a null apiUrl and both
 * flags false, because the fields keep Java defaults.
 */
package com.sytenix.timclientlib.model.options;

/**
 * IM 初始化参数
 */
public class TIMInitOption {

    private String apiUrl;

    private boolean debug;

    private boolean apiVersion2;

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isApiVersion2() {
        return apiVersion2;
    }

    public void setApiVersion2(boolean apiVersion2) {
        this.apiVersion2 = apiVersion2;
    }
}
