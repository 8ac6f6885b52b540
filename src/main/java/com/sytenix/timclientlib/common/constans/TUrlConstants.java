/*
 * Endpoint paths for the SDK HTTP API. PUBLIC_RESOURCE is evaluated once, when this class first
 * loads: it is "/account" if TIMBaseManager already holds an init option with isApiVersion2()
 * true, otherwise empty. USER_LOGIN is thus "/account/user/login" or "/user/login".
 */
package com.sytenix.timclientlib.common.constans;

import com.sytenix.timclientlib.manager.TIMBaseManager;

public class TUrlConstants {
    public static final String DEFAULT_BASE_URL = "https://203.0.113.10:8081/api/sdk/v1";

    public static final String PUBLIC_RESOURCE = TIMBaseManager.getInstance().getInitOption() != null && TIMBaseManager.getInstance().getInitOption().isApiVersion2() ? "/account" :
            "";

    public static final String LOG_REPORT = PUBLIC_RESOURCE + "/sdk/log/report";

    public static final String USER_LOGIN = PUBLIC_RESOURCE + "/user/login";

    public static final String USER_LOGIN_OUT = PUBLIC_RESOURCE + "/user/logout";
}
