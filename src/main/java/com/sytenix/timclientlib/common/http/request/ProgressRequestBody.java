/*
 * Wraps another request body so that an upload reports its progress. writeTo routes the inner
 * body's bytes through a forwarding sink that counts them. After each chunk, the fraction written
 * and the total length are posted to the main-thread handler for the callback. Length and content
 * type come straight from the wrapped body.
 */
package com.sytenix.timclientlib.common.http.request;

import com.sytenix.timclientlib.common.http.TCallBackUtil;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody{

    //真实的request请求体
    private final RequestBody requestBody;
    //包装完成的BufferedSink
    private BufferedSink bufferedSink;

    private TCallBackUtil callBack;

    public ProgressRequestBody(RequestBody requestBody, TCallBackUtil callBack) {
        this.requestBody = requestBody;this.callBack = callBack;
    }



    //写入
    private Sink sink(BufferedSink sink){
        return new ForwardingSink(sink) {
            //当前写入字节数
            long bytesWritten = 0L;
            //总字节长度，避免多次调用
            long contentLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Passes the chunk downstream before counting it, so progress only covers bytes
                // the underlying sink has accepted.
                super.write(source, byteCount);
                // The length is fetched once and cached; a zero value means it is fetched again on
                // the next chunk.
                if (contentLength == 0) {
                    //获得contentLength的值，后续不再调用
                    contentLength = contentLength();
                }
                //增加当前写入的字节数
                bytesWritten += byteCount;
                //回调上传进度函数
                final float progress = bytesWritten * 1.f / contentLength;
                // Progress is computed on the writing thread and posted to the main looper; for
                // example, 512 of 2048 bytes posts 0.25 with a total of 2048.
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
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    /**
     * Each call builds a fresh counting sink, so a body written twice restarts its byte count from
     * zero.
     */
    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {
            //包装完成的BufferedSink
            this.bufferedSink = Okio.buffer(sink(bufferedSink));
            //写入
            requestBody.writeTo(this.bufferedSink);
            //必须调用flush，否则最后一部分数据可能不会被写入
            this.bufferedSink.flush();
    }


}
