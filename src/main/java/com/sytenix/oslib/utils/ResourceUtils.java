/*
 * Builds resource URLs on Api.BASE_URL: the robot media path when a provider is given, otherwise
 * the signed message-file endpoint. getUriKey builds a cache key from the same inputs.
 */
package com.sytenix.oslib.utils;

import android.text.TextUtils;

import com.sytenix.oslib.Api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 消息资源（图片、语音、文件、机器人媒体）的下载地址
 */
public class ResourceUtils {

    public static String getUri(String fileKey, String fileName, String robotProvider, boolean isShowOriginal,
                                Integer senderType, boolean isImage) {
        // Both values are URL-encoded, so fileKey "a b" with fileName "x.png" gives
        // fileKey=a+b&fileName=x.png.
        String params = "fileKey=" + encode(fileKey) + "&fileName=" + encode(fileName);
        // A non-empty robotProvider selects bot_media, which carries no signature parameters.
        if (!TextUtils.isEmpty(robotProvider)) {
            return Api.BASE_URL + "/bot_media?" + params + "&provider=" + encode(robotProvider);
        }
        return Api.BASE_URL + "/api/app/message/file?" + params + "&" + HttpParameterUtils.generatorSignatureByImage();
    }

    public static String getUriKey(String fileKey, String fileName, String robotProvider, boolean isShowOriginal,
                                   Integer senderType, boolean isImage) {
        // Plain concatenation without encoding; a null provider appears as the text null, for
        // example k_n_null.
        return fileKey + "_" + fileName + "_" + robotProvider + (isShowOriginal ? "_original" : "");
    }

    public static String htmlEncoding(String html, String robotProvider) {
        // Null or empty HTML returns an empty string without calling HtmlUtil.
        return TextUtils.isEmpty(html) ? "" : HtmlUtil.handleImageStr(html);
    }

    private static String encode(String str) {
        try {
            return str == null ? "" : URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }
}
