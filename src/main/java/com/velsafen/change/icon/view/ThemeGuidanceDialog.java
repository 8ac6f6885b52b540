/*
 * A non-cancellable guidance dialog that counts, in a SharedPreferences store named by SP_NAME,
 * how many times the user pressed its acknowledge button. It then closes and notifies an optional
 * listener.
 */
package com.velsafen.change.icon.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velsafen.change.icon.R;
import com.velsafen.change.icon.util.SharedPreferencesUtils;

public class ThemeGuidanceDialog extends Dialog {

    public static final String SP_NAME = "theme_guidance";
    public static final String SHOW_COUNT = "showCount";

    private Listener mListener;
    private final SharedPreferencesUtils spUtils;

    public ThemeGuidanceDialog(Context context) {
        super(context, R.style.CustomDialog);
        spUtils = new SharedPreferencesUtils(context, SP_NAME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_theme_guidance);
        // Back key and outside taps are disabled, so the rb_know button is the only way out, and
        // every close goes through the count update and onFinish.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * 获取控件
     */
    private void initView() {
        findViewById(R.id.rb_know).setOnClickListener(this::onKnowClick);
    }

    private void onKnowClick(View view) {
        // A missing key reads as 0, so the first press stores 1 and the next stores 2.
        int count = spUtils.getValue(SHOW_COUNT, 0);
        spUtils.putValue(SHOW_COUNT, count + 1);
        // The dialog closes before onFinish runs; a null listener is skipped.
        this.dismiss();
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    public ThemeGuidanceDialog setListener(Listener mListener) {
        this.mListener = mListener;
        return this;
    }

    public interface Listener {
        void onFinish();
    }

}
