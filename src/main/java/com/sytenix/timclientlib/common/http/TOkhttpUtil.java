/*
 * Builds OkHttp requests for a query GET, a form POST, a JSON POST and a multipart upload. Each
 * request goes to a fresh TRequestUtil, whose execute enqueues it and returns the instance, so
 * that handle can cancel only its own call. Results reach the given TCallBackUtil through
 * TRequestUtil.
 */
package com.sytenix.timclientlib.common.http;

import com.sytenix.timclientlib.common.http.request.ProgressRequestBody;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * OkHttp 请求封装：GET、表单 POST、JSON POST、文件上传
 */
public class TOkhttpUtil {

    public static TRequestUtil okHttpGet(String url, Map<String, String> params, TCallBackUtil callBack) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL; the builder
        // percent-encodes query values.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return new TRequestUtil().execute(new Request.Builder().url(builder.build()).get().build(), callBack);
    }

    public static TRequestUtil okHttpPost(String url, Map<String, String> params, TCallBackUtil callBack) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // String.valueOf turns a null value into the text null instead of dropping the
                // field.
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return new TRequestUtil().execute(new Request.Builder().url(url).post(form.build()).build(), callBack);
    }

    public static TRequestUtil okHttpPostJson(String url, String json, Map<String, String> headers, TCallBackUtil callBack) {
        Request.Builder request = new Request.Builder().url(url)
                .post(RequestBody.create(json, MediaType.parse("application/json; charset=utf-8")));
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return new TRequestUtil().execute(request.build(), callBack);
    }

    public static TRequestUtil okHttpUploadFile(String url, File file, String fileKey, String fileType,
                                                Map<String, String> params, TCallBackUtil callBack) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // The file part comes after the plain fields and is sent under fileKey, with the file's
        // own name and the given MIME type.
        builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(file, MediaType.parse(fileType)));
        // The whole multipart body is wrapped in ProgressRequestBody, which gets the same callback
        // passed to execute.
        RequestBody body = new ProgressRequestBody(builder.build(), callBack);
        return new TRequestUtil().execute(new Request.Builder().url(url).post(body).build(), callBack);
    }

    public static Map<String, String> generateCommonHeader(Map<String, String> headers) {
        // Never returns null: a null map becomes a new empty HashMap, and any other map is
        // returned as it is.
        return headers != null ? headers : new HashMap<String, String>();
    }
}
