/*
 * Builds signed request parameters for the SDK HTTP calls. The generatorSignature overloads fill a
 * map with the app and user ids, a timestamp in seconds, a nonce and a SHA-256 signature over
 * these plus the hashed access token. When no option is passed they take the connect option from
 * TIMBaseManager. formatUrlMapGetLoginParameter turns such a map into a sorted key=value&...
 * string, and the remaining methods are local hex, nonce and hashing helpers.
 */
package com.sytenix.timclientlib.common.http;

import android.content.Context;
import android.text.TextUtils;

import com.sytenix.timclientlib.manager.TIMBaseManager;
import com.sytenix.timclientlib.model.options.TIMConnectOption;
import com.sytenix.timclientlib.utils.TCommonUtils;
import com.sytenix.timclientlib.utils.TGetDeviceId;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TStringUtils;
import com.sytenix.timclientlib.utils.TSystemUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class THttpParameterUtils {

    /**
     * Sorts entries by key with case-sensitive String.compareTo (uppercase before lowercase), so
     * the output does not depend on map order. With apiVersionIsTwo, keys are lowercased only
     * after sorting. For example, {userId=7, appId=a} gives "appId=a&userId=7", or
     * "appid=a&userid=7" for version two.
     */
    public static String formatUrlMapGetLoginParameter(Map<String, String> urlMap, boolean isEncode,
                                                       boolean apiVersionIsTwo) {
        try {
            List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(urlMap.entrySet());
            //排序
            Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return o1.getKey().compareTo(o2.getKey());
                }
            });
            // 构造URL 键值对的格式
            StringBuilder buf = new StringBuilder();
            for (Map.Entry<String, String> item : infoIds) {
                // Entries with a null or empty key are skipped and leave no stray "=" or "&".
                if (!TextUtils.isEmpty(item.getKey())) {
                    String key = item.getKey();
                    String val = item.getValue();
                    if (isEncode) {
                        // A null value throws here, and like any exception in this method it makes
                        // the whole call return null rather than a partial string.
                        val = URLEncoder.encode(val, "utf-8");
                    }
                    if (apiVersionIsTwo) {
                        buf.append(key.toLowerCase() + "=" + val);
                    } else {
                        buf.append(key + "=" + val);
                    }
                    buf.append("&");
                }
            }
            String tempBuf = buf.toString();
            // Drops the trailing "&" left by the loop; an empty map returns "".
            if (!tempBuf.isEmpty()) {
                buf = new StringBuilder(tempBuf.substring(0, tempBuf.length() - 1));
            }
            return buf.toString();
        } catch (Exception e) {
            TLogUtils.e("formatUrlMapGetLoginParameter 请求参数格式化异常: " + e.toString());
            return null;
        }
    }

    public static Map<String, String> generatorSignature(Context context, TIMConnectOption option) {
        return generatorSignature(context, new LinkedHashMap<String, String>(), option);
    }

    /**
     * Fills and returns the given map, or a new LinkedHashMap when it is null, so a caller's map
     * is modified in place.
     */
    public static Map<String, String> generatorSignature(Context context, Map<String, String> parameterMap,
                                                         TIMConnectOption option) {
        if (parameterMap == null) {
            parameterMap = new LinkedHashMap<>();
        }
        // The timestamp is in whole seconds, and the same tempTime and nonce that enter the hash
        // are also sent as the timestamp and nonce fields.
        long tempTime = Calendar.getInstance().getTimeInMillis() / 1000;
        String nonce = TCommonUtils.getRand();
        if (option == null) {
            option = TIMBaseManager.getInstance().getConnectOption();
        }
        // When no option is passed and none is stored in TIMBaseManager, appId, userId and
        // signature are omitted, but the timestamp, nonce and device fields are still added.
        if (null != option) {
            parameterMap.put("appId", option.getAppId());
            parameterMap.put("userId", option.getUserId());
            // Concatenates the values as strings. For example, appId "a", userId "7", time 100 and
            // nonce "123456" give "a7100123456" followed by the hex hash of the access token; that
            // whole string is hashed again.
            String tempStr = option.getAppId() + option.getUserId() + tempTime + nonce +
                    TStringUtils.getSHA256StrJava(option.getAccessToken());
            String signature = TStringUtils.getSHA256StrJava(tempStr);
            parameterMap.put("signature", signature);
        }
        parameterMap.put("timestamp", String.valueOf(tempTime));
        parameterMap.put("nonce", nonce);
        parameterMap.put("deviceId", TGetDeviceId.getDeviceId(context));
        parameterMap.put("sdkVersion", "1.5.9");
        parameterMap.put("osVersion", TSystemUtil.getSystemVersion());
        parameterMap.put("vendor", "Android");
        parameterMap.put("model", TSystemUtil.getDeviceBrand() + "_" + TSystemUtil.getSystemModel());
        return parameterMap;
    }

    /**
     * Variant that uses only the stored connect option and the manager's context. It returns null
     * without touching the map when no option is stored, and adds no version or device model
     * fields.
     */
    public static Map<String, String> generatorSignature(Map<String, String> parameterMap) {
        long tempTime = Calendar.getInstance().getTimeInMillis() / 1000;
        String nonce = TCommonUtils.getRand();
        TIMConnectOption option = TIMBaseManager.getInstance().getConnectOption();
        if (option == null) {
            return null;
        }
        parameterMap.put("appId", option.getAppId());
        parameterMap.put("userId", option.getUserId());
        parameterMap.put("deviceId", TGetDeviceId.getDeviceId(TIMBaseManager.getInstance().getContext()));
        parameterMap.put("timestamp", String.valueOf(tempTime));
        parameterMap.put("nonce", nonce);

        String tempStr = option.getAppId() + option.getUserId() + tempTime + nonce +
                TStringUtils.getSHA256StrJava(option.getAccessToken());
        String signature = TStringUtils.getSHA256StrJava(tempStr);
        parameterMap.put("signature", signature);
        return parameterMap;
    }

    /**
     * Renders each byte as two lowercase hex digits, masking with 0xFF so negative bytes read as
     * unsigned. Byte 10 gives "0a" and byte -1 gives "ff"; a 32-byte SHA-256 digest becomes 64
     * characters.
     */
    private static String byte2Hex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        String temp = null;
        for (int i = 0; i < bytes.length; i++) {
            temp = Integer.toHexString(bytes[i] & 0xFF);
            if (temp.length() == 1) {
                //得到一位的进行补0操作
                stringBuffer.append("0");
            }
            stringBuffer.append(temp);

        }
        return stringBuffer.toString();

    }

    public static String getRand() {
        // Math.random() in [0,1) maps to [1,10); times 100000 and truncated, this gives 100000 to
        // 999999, always six digits.
        return String.valueOf((int) ((Math.random() * 9 + 1) * 100000));
    }

    /**
     * Hashes the UTF-8 bytes of str. If SHA-256 or UTF-8 is unavailable, the exception is printed
     * and "" is returned; a null str throws a NullPointerException that is not caught.
     */
    public static String getSHA256StrJava(String str) {
        MessageDigest messageDigest;
        String encodeStr = "";
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(str.getBytes("UTF-8"));
            encodeStr = byte2Hex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeStr;
    }

}
