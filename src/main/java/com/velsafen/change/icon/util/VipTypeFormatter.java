package com.velsafen.change.icon.util;

/**
 * The name of a VIP type code: 0 lifetime, 1 month, 2 quarter, 3 year.
 */
public class VipTypeFormatter {

    public static String format(String vipType) {
        if ("0".equals(vipType)) {
            return "永久会员";
        } else if ("1".equals(vipType)) {
            return "月度会员";
        } else if ("2".equals(vipType)) {
            return "季度会员";
        } else if ("3".equals(vipType)) {
            return "年度会员";
        }
        return "会员";
    }
}
