/*
 * Generic counterpart of TOperationCallback with a payload of type T. onSuccessHandler and
 * onErrorHandler capture their arguments and post the matching abstract method to the main looper,
 * so data reaches onSuccess asynchronously on the UI thread.
 */
package com.sytenix.timclientlib.callback;

import android.os.Handler;
import android.os.Looper;

public abstract class TResultCallback<T>{
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(T data);
    public abstract void onError(int errorCode, String errorDesc);

    public final void onSuccessHandler(final T data) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(data);
            }
        });
    }

    public final void onErrorHandler(final int code, final String error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(code,error);
            }
        });
    }
}
