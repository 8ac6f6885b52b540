package com.sytenix.timclientlib.common.http.request;

import com.sytenix.timclientlib.common.http.TCallBackUtil;

import l.b.a.a.a0;
import l.b.a.a.u;
import l.b.a.b.c;
import l.b.a.b.d;
import l.b.a.b.h_2;
import l.b.a.b.m_2;
import l.b.a.b.s;

public class ProgressRequestBody extends a0{

    //真实的request请求体
    private final a0 requestBody;
    //包装完成的BufferedSink
    private d bufferedSink;

    private TCallBackUtil callBack;

    public ProgressRequestBody(a0 requestBody, TCallBackUtil callBack) {
        this.requestBody = requestBody;this.callBack = callBack;
    }



    //写入
    private s sink(d sink){
        return new h_2(sink) {
            //当前写入字节数
            long bytesWritten = 0L;
            //总字节长度，避免多次调用
            long contentLength = 0L;

            @Override
            public void write(c source, long byteCount) {
                super.write(source, byteCount);
                if (contentLength == 0) {
                    //获得contentLength的值，后续不再调用
                    contentLength = contentLength();
                }
                //增加当前写入的字节数
                bytesWritten += byteCount;
                //回调上传进度函数
                final float progress = bytesWritten * 1.f / contentLength;
                TCallBackUtil.mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        callBack.onProgress(progress, contentLength);
                    }
                });
            }
        };
    }



    @Override
    public long contentLength() {
        return requestBody.contentLength();
    }

    @Override
    public u contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(d bufferedSink) {
            if (this.bufferedSink == null) {
                //包装完成的BufferedSink
                this.bufferedSink = m_2.a(sink(bufferedSink));
            }
            //写入
            requestBody.writeTo(this.bufferedSink);
            //必须调用flush，否则最后一部分数据可能不会被写入
            this.bufferedSink.flush();
    }


}
