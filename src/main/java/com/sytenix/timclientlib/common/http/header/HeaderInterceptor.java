package com.sytenix.timclientlib.common.http.header;

import com.sytenix.timclientlib.common.http.TOkhttpUtil;

import java.io.IOException;
import java.util.Map;

import l.b.a.a.b0;
import l.b.a.a.t;
import l.b.a.a.z;

public class HeaderInterceptor implements t {
    @Override
    public b0 intercept(t.a chain) throws IOException {
        z.b requestBuilder = chain.request().l();
        Map<String, String> headerMap = TOkhttpUtil.generateCommonHeader(null);
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            requestBuilder.f(entry.getKey(), entry.getValue());
        }
        return chain.a(requestBuilder.g());
    }
}
