/*
 * Adds the library's common headers to each outgoing OkHttp request by rebuilding it with every
 * entry of TOkhttpUtil.generateCommonHeader(null). addHeader appends, so any same-named headers
 * already present are kept, and the chain then proceeds with the new request.
 */
package com.sytenix.timclientlib.common.http.header;

import com.sytenix.timclientlib.common.http.TOkhttpUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        Map<String, String> headerMap = TOkhttpUtil.generateCommonHeader(null);
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }
        return chain.proceed(requestBuilder.build());
    }
}
