/*
 * Shared text constants: the hint shown when the SDK connect fails, and a platform name string.
 */
package com.sytenix.timclientlib.common.constans;

public class TLibCommonConstants {
    public static final String SDK_CONNECT_ERROR_HINT = "连接失败，请重新登录";
    public static final String VENDER_NAME = "android";
}
