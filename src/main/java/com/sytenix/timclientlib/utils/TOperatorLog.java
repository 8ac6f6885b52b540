/*
 * Reports steps of the connection process to the server's log endpoint. Callers use one of the
 * upload overloads. The argument-style overloads pack their values into a map under the KEY_
 * constants. upload(Map) turns the content into a string, stamps the execution time, captures the
 * caller's stack frame and hands everything to buildParams. buildParams only proceeds when the tag
 * is a TIMConnectOption; it builds a nested JSON body and a signed URL, writes the body to the
 * local log and posts it asynchronously through requestLog, whose callbacks only log the outcome.
 */
package com.sytenix.timclientlib.utils;

import android.text.TextUtils;

import com.sytenix.timclientlib.common.constans.TTagKey;
import com.sytenix.timclientlib.common.constans.TUrlConstants;
import com.sytenix.timclientlib.common.enums.TResultCode;
import com.sytenix.timclientlib.common.http.TCallBackUtil;
import com.sytenix.timclientlib.common.http.TOkhttpUtil;
import com.sytenix.timclientlib.manager.TIMBaseManager;
import com.sytenix.timclientlib.model.options.TIMConnectOption;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TOperatorLog {
    //KEY_CONTENT :操作内容，TIMConnectOption 会被转成 map 字符串
    public static final String KEY_CONTENT = "KEY_CONTENT";
    // 操作主体，需为 TIMConnectOption 才会上报
    public static final String KEY_TAG = "KEY_TAG";
    //连接过程
    public static final String KEY_OPERATION = "KEY_OPERATION";
    //操作，调用方法，接口等
    public static final String KEY_STEP = "KEY_STEP";
    //连接过程中：断开连接
    public static final String OPERATION_DISCONNECT = "OPERATION_DISCONNECT";
    // 连接过程中：连接
    public static final String OPERATION_CONNECT = "OPERATION_CONNECT";





    /**
     * Does nothing unless tag is a TIMConnectOption. The option's KEY_TIME_MILLIS tag must be a
     * decimal string of epoch milliseconds, because it is cast to String and parsed. Only
     * JSONException is caught here, so a missing or malformed value throws out of upload.
     */
    private static void buildParams(Object tag, long excuteTime, Object operation, Object step,
                                          Object runtimeInfo, String content) {
        if (tag instanceof TIMConnectOption) {
            TIMConnectOption tIMConnectOption = (TIMConnectOption) tag;
            TIMBaseManager mIMManager = TIMBaseManager.getInstance();
            // The endpoint comes from the shared manager's init option, so the manager must be
            // initialised before any upload.
            String logApi = mIMManager.getInitOption().getApiUrl() + TUrlConstants.LOG_REPORT;
            String startTimeMillis = (String)tIMConnectOption.getTag(TTagKey.KEY_TIME_MILLIS);
            long startTime = Long.parseLong(startTimeMillis);
            try {
                JSONObject logParams = new JSONObject();
                // The start time doubles as the tag, so every point reported for one connection
                // option shares the same tag and startTime.
                logParams.put("tag", startTimeMillis);
                logParams.put("startTime", formatTime(startTime));
                logParams.put("excuteTime", formatTime(excuteTime));
                logParams.put("operation", operation);
                logParams.put("step", step);
                logParams.put("runtimeInfo", runtimeInfo);
                logParams.put("content", content);
                // The per-point record is serialized to a string and sent as the "log" field of
                // the outer device JSON, so the server receives it encoded twice.
                String log = logParams.toString();
                // The signature is the SHA-256 of the start-time string followed by a fixed
                // suffix. For a tag of "123", it hashes "123IM_SDK_LOG", and the URL gets
                // reportTime=123&signature=<that hash>.
                String signContent = startTimeMillis + "IM_SDK_LOG";
                String signature = TStringUtils.getSHA256StrJava(signContent);
                String logUrl = String.format("%s?reportTime=%s&signature=%s", logApi, startTimeMillis, signature);
                JSONObject parameters = new JSONObject();
                parameters.put("deviceId", TGetDeviceId.getDeviceId(mIMManager.getContext()));
                parameters.put("sdkVersion", "1.5.9");
                parameters.put("os", "android");
                parameters.put("osVersion", TSystemUtil.getSystemVersion());
                parameters.put("deviceType", TSystemUtil.getDeviceBrand() + "_" + TSystemUtil.getSystemModel());
                parameters.put("log", log);
                String appId = tIMConnectOption.getAppId();
                // appId and userId are added only when non-empty, so otherwise the key is absent
                // rather than blank.
                if (!TextUtils.isEmpty(appId)) {
                    parameters.put("appId", appId);
                }
                String userId = tIMConnectOption.getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    parameters.put("userId", userId);
                }
                String s = parameters.toString();
                log(s);
                requestLog(logUrl, s);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A new formatter is built per call because SimpleDateFormat is not thread-safe and uploads
     * can come from any thread. Milliseconds follow a colon, so the time part looks like
     * 08:30:05:042.
     */
    private static String formatTime(long time) {
        SimpleDateFormat df =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
        Date date = new Date(time);
        return df.format(date);
    }

    /**
     * 输出日志
     */
    private static void log(String debug) {
        TLogUtils.i("operateLog" , debug);
    }

    /**
     * 获取调用位置信息
     */
    private static String processContents() {
        Thread mThread = Thread.currentThread();
        //将index指向调用 upload 的位置
        final int POSITION = 4;
        StackTraceElement element = mThread.getStackTrace()[POSITION];
        String className = element.getClassName();
        String[] parts = className.split("\\.");
        // For a class name like a.b.Outer$1, the simple name is Outer$1 and the file name becomes
        // Outer.
        String simpleName = parts.length > 0 ? parts[parts.length - 1] : className;
        // 内部类输出外部类的名字
        String fileName = simpleName.contains("$") ? simpleName.split("\\$")[0] : simpleName;
        // 线程名, 类名.方法名, (文件名.java:行号)
        return new Formatter().format("Thread: %s, %s.%s, (%s.java:%d)", mThread.getName(), className,
                element.getMethodName(), fileName, element.getLineNumber()).toString();
    }

    private static void requestLog(String url, String params){
        // The request is sent asynchronously with null as the third argument. Neither callback
        // retries or reports back to the caller, so a failed upload shows only in the local log.
        TOkhttpUtil.okHttpPostJson(url, params, null, new TCallBackUtil.TCallBackJSONObject() {
            @Override
            public void onFailure(Call call, Exception e) {
                TResultCode resultCode = TResultCode.FAILED;
                // The FAILED code's description is a format template that receives the exception
                // text.
                String s = String.format(resultCode.getDescription(), e.toString());
                log("失败：" + resultCode.getCode() + ", " + s);

            }

            @Override
            public void onResponse(JSONObject response) {
                log("成功：" + response);
            }
        });
    }

    //记录打点
    public static void upload(Object tag, String operation, String step, Object content) {
        // Delegates with no url or params, so runtimeInfo is used as the content unchanged.
        upload(tag, operation, step, content, null, null);
    }

    /**
     * 打点信息
     * @param tag TIMConnectOption
     * @param operation  连接过程
     * @param step    操作，调用方法，接口等
     * @param runtimeInfo 操作内容
     * @param url 有url或params且未设置内容时，将url，params组织为内容
     * @param params 请求参数
     */
    public static void upload(Object tag, String operation, String step, Object runtimeInfo,
                              String url, Map<String, String> params) {
        Map<String, Object> param = new HashMap<>();
        param.put(KEY_TAG, tag);
        param.put(KEY_OPERATION, operation);
        param.put(KEY_STEP, step);
        param.put(KEY_CONTENT, runtimeInfo);
        // url and params become the content only when runtimeInfo is null; otherwise the JSON
        // built here is discarded. JSONObject.put with a null value leaves the key out, so a call
        // with only params yields no url key.
        if (url != null || params != null) {
            JSONObject content = new JSONObject();
            try {
                content.put("url", url);
                content.put("params", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (runtimeInfo == null) {
                param.put(KEY_CONTENT, content.toString());
            }
        }
        upload(param);
    }

    public static void upload(Map<String, Object> param) {
        // The execution time is taken on entry, before JSON building and the network call.
        long excuteTime = System.currentTimeMillis();
        Object tag = param.get(KEY_TAG);
        Object operation = param.get(KEY_OPERATION);
        Object step = param.get(KEY_STEP);
        Object runtimeInfo = param.get(KEY_CONTENT);
        String content = "";
        // A TIMConnectOption is flattened by TStringUtils into a map and rendered with its
        // toString. A null becomes an empty string, and anything else uses its own toString.
        if (runtimeInfo instanceof TIMConnectOption) {
            content = TStringUtils.getObjectToMapObject(runtimeInfo).toString();
        } else if (runtimeInfo == null) {
            content = "";
        } else {
            content = runtimeInfo.toString();
        }

        // processContents is evaluated here as an argument, so its frame index is measured from
        // this method.
        buildParams(tag, excuteTime, operation, step, processContents(), content);
    }

}
