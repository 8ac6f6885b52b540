/*
 * Adds signing and client details to request parameters and turns JSON responses into success or
 * failure calls. Every signature is an MD5 of the enterprise id, the access id, an optional
 * timestamp and the access secret, joined as text. The signing variants differ in timestamp unit
 * and in output form: a query string, a map or a JSON object. The two callback classes parse the
 * body, check the status field for 200 and pass on the result object or array.
 */
package com.sytenix.oslib.utils;

import android.os.Build;

import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.timclientlib.common.http.TCallBackUtil;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TcbusFileUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpParameterUtils {
    private static final String IP = "ip";
    private static final String OS = "os";
    private static final String CITY = "city";
    private static final String PROVINCE = "province";
    private static final String BROWSER = "browser";
    private static final String ENTER_PRISE_ID = "enterpriseId";
    private static final String ACCESS_ID = "accessId";
    private static final String TIMESTAMP = "timestamp";
    private static final String SIGN = "sign";
    private static final String APPTYPE = "appType";
    private static final String STATUS = "status";
    private static final String RESULT = "result";
    private static final String MESSAGE = "message";

    /**
     * Query-string form with a millisecond timestamp. Enterprise id 12, access id "ab" and
     * timestamp 5000 give enterpriseId=12&accessId=ab&timestamp=5000&sign= followed by the MD5 of
     * "12ab5000" plus the secret.
     */
    public static String generatorSignature() {
        long enterprisedId = OnlineServiceClient.getEnterprisedId();
        String accessId = OnlineServiceClient.getAccessId();
        long timestamp = System.currentTimeMillis();
        // Adding the long to accessId, a String, is string concatenation, so the digits are joined
        // rather than summed.
        String sign = TcbusFileUtil.md5Encode(enterprisedId + accessId + timestamp + OnlineServiceClient.getAccessSecret());
        return ENTER_PRISE_ID + "=" + enterprisedId + "&" + ACCESS_ID + "=" + accessId + "&" + TIMESTAMP + "=" + timestamp + "&" + SIGN + "=" + sign;
    }

    /**
     * Map form: writes the four signature fields plus appType 11 into the given map, or into a new
     * one when it is null, and returns it.
     */
    public static Map<String, String> generatorSignature(Map<String, String> map) {
        if (null == map) {
            map = new HashMap<>();
        }
        long enterprisedId = OnlineServiceClient.getEnterprisedId();
        String accessId = OnlineServiceClient.getAccessId();
        long timestamp = System.currentTimeMillis();
        // Uses seconds here, unlike the milliseconds of the string and JSON forms. The signed
        // value and the sent timestamp are the same seconds figure.
        timestamp = timestamp / 1000;
        String sign = TcbusFileUtil.md5Encode(enterprisedId + accessId + timestamp + OnlineServiceClient.getAccessSecret());
        map.put(ENTER_PRISE_ID, String.valueOf(enterprisedId));
        map.put(ACCESS_ID, accessId);
        map.put(TIMESTAMP, String.valueOf(timestamp));
        map.put(SIGN, sign);
        map.put(APPTYPE, String.valueOf(11));
        return map;
    }

    /**
     * JSON form with a millisecond timestamp and no appType. The ids and timestamp go in as
     * numbers rather than text.
     */
    public static JSONObject generatorSignature(JSONObject jsonObject) {
        if (null == jsonObject) {
            jsonObject = new JSONObject();
        }
        long enterprisedId = OnlineServiceClient.getEnterprisedId();
        String accessId = OnlineServiceClient.getAccessId();
        long timestamp = System.currentTimeMillis();
        String sign = TcbusFileUtil.md5Encode(enterprisedId + accessId + timestamp + OnlineServiceClient.getAccessSecret());
        // Any JSONException from these puts is dropped, leaving the fields written so far.
        try {
            jsonObject.put(ENTER_PRISE_ID, enterprisedId);
            jsonObject.put(ACCESS_ID, accessId);
            jsonObject.put(TIMESTAMP, timestamp);
            jsonObject.put(SIGN, sign);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Image form: with no timestamp, the signature is the same on every call for fixed
     * credentials.
     */
    public static String generatorSignatureByImage() {
        long enterprisedId = OnlineServiceClient.getEnterprisedId();
        String accessId = OnlineServiceClient.getAccessId();
        String sign = TcbusFileUtil.md5Encode(enterprisedId + accessId + OnlineServiceClient.getAccessSecret());
        return ENTER_PRISE_ID + "=" + enterprisedId + "&" + ACCESS_ID + "=" + accessId + "&" + SIGN + "=" + sign;
    }

    /**
     * Adds the device's first usable IPv4 address, the device model as os, empty city and
     * province, and "Android" as browser.
     */
    public static Map<String, String> generatorSystem(Map<String, String> map) {
        if (null == map) {
            map = new HashMap<>();
        }
        String ip = getIp();
        String os = Build.MODEL;
        String city = "";
        String province = "";
        String browser = "Android";
        map.put(IP, ip);
        map.put(OS, os);
        map.put(CITY, city);
        map.put(PROVINCE, province);
        map.put(BROWSER, browser);
        return map;
    }

    /**
     * Writes the same fields as the map form into a JSON object.
     */
    public static JSONObject generatorSystem(JSONObject jsonObject) {
        if (null == jsonObject) {
            jsonObject = new JSONObject();
        }
        String ip = getIp();
        String os = Build.MODEL;
        String city = "";
        String province = "";
        String browser = "Android";
        try {
            jsonObject.put(IP, ip);
            jsonObject.put(OS, os);
            jsonObject.put(CITY, city);
            jsonObject.put(PROVINCE, province);
            jsonObject.put(BROWSER, browser);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Returns the first address that is IPv4, not loopback and not link-local, in interface
     * enumeration order. Returns an empty string when there is no such address or the lookup
     * throws.
     */
    private static String getIp() {
        String ip = "";
        try {
            Enumeration<NetworkInterface> allNetInterfaces = NetworkInterface.getNetworkInterfaces();
            InetAddress ipv4;
            while (allNetInterfaces.hasMoreElements()) {
                NetworkInterface netInterface = allNetInterfaces.nextElement();
                Enumeration<InetAddress> addresses = netInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    ipv4 = addresses.nextElement();
                    if (!ipv4.isLoopbackAddress() && ipv4 instanceof Inet4Address && !ipv4.isLinkLocalAddress()) {
                        ip = ipv4.getHostAddress();
                        return ip;
                    }
                }
            }
        } catch (Exception e) {
        }
        return ip;
    }

    /**
     * Expects a body with a numeric status. A 200 with a result object calls onSuccess(result,
     * true), and a 200 without one calls onSuccess(whole response, false). Any other status calls
     * onFailure with the message field, or "failure" when there is none.
     */
    public static abstract class OnlineCallBackJSONObject extends TCallBackUtil<JSONObject> {
        private static final int SUCCESS_CODE = 200;
        /**
         * Captured during parsing so onResponse can pass it to onFailure.
         */
        private Call call;

        @Override
        public JSONObject onParseResponse(Call call, Response response) {
            this.call = call;
            JSONObject jsonObject;
            try {
                // Any read or parse error, including a non-JSON body, becomes null, which
                // onResponse reports as a network failure.
                jsonObject = new JSONObject(response.body().string());
                TLogUtils.i("响应" + jsonObject);
                return jsonObject;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onResponse(JSONObject response) {
            if (null == response) {
                onFailure(null, new JSONException("网络异常"));
                return;
            }
            JSONObject resultObject;
            try {
                // A missing or non-numeric status throws JSONException, which is caught below and
                // passed to onFailure.
                if (null != response && response.getInt(STATUS) == SUCCESS_CODE) {
                    if (response.has(RESULT)) {
                        resultObject = response.getJSONObject(RESULT);
                        onSuccess(resultObject, true);
                    } else {
                        onSuccess(response, false);
                    }
                } else {
                    if (response.has(MESSAGE)) {
                        onFailure(call, new RuntimeException(response.getString(MESSAGE)));
                    } else {
                        onFailure(call, new RuntimeException("failure"));
                    }
                }
            } catch (JSONException e) {
                onFailure(call, e);
            }
        }

        /**
         * Empty by default; subclasses override it to receive the result.
         */
        public void onSuccess(JSONObject jsonObject, Boolean hasResult) {
        }
    }

    /**
     * Array variant: a 200 status requires a result array, and a missing or non-array result ends
     * in onFailure through the JSONException catch.
     */
    public static abstract class OnlineArrCallBackJSONObject extends TCallBackUtil<JSONObject> {
        private static final int SUCCESS_CODE = 200;
        private Call call;

        @Override
        public JSONObject onParseResponse(Call call, Response response) {
            this.call = call;
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response.body().string());
                TLogUtils.i("响应" + jsonObject);
                return jsonObject;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onResponse(JSONObject response) {
            if (null == response) {
                onFailure(null, new JSONException("网络异常"));
                return;
            }
            JSONArray resultArray;
            try {
                if (null != response && response.getInt(STATUS) == SUCCESS_CODE) {
                    resultArray = response.getJSONArray(RESULT);
                    onSuccess(resultArray, true);
                } else {
                    if (response.has(MESSAGE)) {
                        onFailure(call, new RuntimeException(response.getString(MESSAGE)));
                    } else {
                        onFailure(call, new RuntimeException("failure"));
                    }
                }
            } catch (JSONException e) {
                onFailure(call, e);
            }
        }

        public void onSuccess(JSONArray jsonArray, Boolean hasResult) {
        }
    }
}
