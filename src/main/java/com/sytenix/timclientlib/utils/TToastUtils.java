/*
 * Shows toasts for the SDK, gated by the global isShow switch. showLongToast and showShortToast
 * create a new toast per call and skip empty text. showToast reuses one shared toast, so a new
 * message replaces the current text instead of queueing. showStaticToast routes to showToast on
 * the UI thread.
 */
package com.sytenix.timclientlib.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * =====================================================
 * Description：Toast 统一管理类
 * =====================================================
 */
public class TToastUtils {
    /**
     * Every show method checks this flag, so clearing it silences them all. showToast and the
     * posted runnable read it at display time.
     */
    public static boolean isShow = true;
    /**
     * This toast is created once from the application context, so it holds no Activity, and its
     * duration stays short.
     */
    private static Toast toast;

    private TToastUtils() {
        // cannot be instantiated
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void showLongToast(Context context, String msg) {
        if (!isShow) {
            return;
        }
        if(TextUtils.isEmpty(msg)){
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, String msg) {
        if (!isShow) {
            return;
        }
        if(TextUtils.isEmpty(msg)){
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showStaticToast(final Activity activity, final String msg) {

        // The main thread is recognised by its name "main". Other threads post to the activity's
        // UI thread, where isShow is read again when the runnable runs.
        if ("main".equals(Thread.currentThread().getName())) {
            if (!isShow) {
                return;
            }
            showToast(activity, msg);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isShow) {
                        return;
                    }
                    showToast(activity, msg);
                }
            });
        }
    }


    /**
     * Empty text is not filtered here. The first call fixes the toast's short duration, and later
     * calls only change its text.
     */
    public static void showToast(Context cx, String msg) {
        if (toast == null) {
            toast = Toast.makeText(cx.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        if (isShow) {
            toast.show();
        }
    }

}
