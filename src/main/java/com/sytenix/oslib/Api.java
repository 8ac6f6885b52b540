package com.sytenix.oslib;

/**
 * 在线客服服务地址，由 OnlineServiceClient.init 设置
 */
public class Api {
    public static String BASE_URL;
}
