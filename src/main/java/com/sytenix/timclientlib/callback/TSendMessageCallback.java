/*
 * Send callback whose success, error and progress handlers each post the matching abstract method,
 * with the message, to the main looper, so subclass code runs on the UI thread. Only the error
 * path also edits the message before posting.
 */
package com.sytenix.timclientlib.callback;

import android.os.Handler;
import android.os.Looper;

import com.sytenix.timclientlib.model.bean.TIMMessage;
import com.sytenix.timclientlib.utils.TStringUtils;

import static com.sytenix.timclientlib.common.constans.TMessageStatus.MSG_STATUS_SEND_FAIL;

public abstract class TSendMessageCallback {

    private static Handler mMainHandler = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(TIMMessage message);

    public abstract void onError(TIMMessage message, int errorCode, String errorDesc);

    public abstract void onProgress(TIMMessage message, int position);

    public final void onSuccessHandler(final TIMMessage message) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(message);
            }
        });
    }

    public final void onErrorHandler(final TIMMessage message, final int code, final String error) {
        // Runs synchronously on the caller's thread before the post, so onError already sees
        // MSG_STATUS_SEND_FAIL. A missing id becomes the epoch milliseconds plus "-0"; for
        // example, 12345 gives "12345-0". A null message skips both edits and reaches onError as
        // null.
        if (message != null) {
            message.setStatus(MSG_STATUS_SEND_FAIL);
            if (TStringUtils.isEmpty(message.getMsgId())) {
                message.setMsgId(System.currentTimeMillis() + "-0");
            }
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(message, code, error);
            }
        });
    }

    public final void onProgressHandler(final TIMMessage message, final int position) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onProgress(message, position);
            }
        });
    }
}
