/*
 * Callback for operations with no result. The final *Handler methods may be called from any thread
 * and post onSuccess or onError to the main looper through one Handler shared by all instances.
 * Subclass code therefore runs later on the UI thread, after the caller has moved on.
 */
package com.sytenix.timclientlib.callback;

import android.os.Handler;
import android.os.Looper;

public abstract class TOperationCallback {
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());

    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorDesc);

    public final void onSuccessHandler() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess();
            }
        });
    }

    public final void onErrorHandler(final int code, final String error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(code, error);
            }
        });
    }
}
