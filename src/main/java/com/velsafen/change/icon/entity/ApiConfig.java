/*
 * Holds string constants for a remote HTTP API: one base address ending in a slash, plus relative
 * endpoint paths that append directly to it.
 */
package com.velsafen.change.icon.entity;

public class ApiConfig {
    public static final String baseUrl = "https://203.0.113.10/m/";
    public static final String login = "api/dologin";//登录
    public static final String register = "api/doRegister";//注册
    public static final String modifyVip = "api/updateVip";//更新用户VIP

    public static final String modifyPw = "api/updatePsw";//修改密码

    public static final String delAccount = "api/delAccount";//删除账号

    /**
     * These two paths, like the others, have no leading slash, so joining them with baseUrl gives
     * no double slash.
     */
    public static final String queryVipPriceByKey = "api/queryVipPriceByKey";

    public static final String queryConfigByKey = "api/queryConfigByKey";

}
