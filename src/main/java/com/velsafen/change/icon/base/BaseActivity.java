/*
 * Provides a common activity base whose onCreate sets the status bar style, stores self
 * references, plays the enter animation, runs preInit, sets the layout from getLayoutId, binds
 * ButterKnife views and then calls init, in that order. Activity results are routed three ways:
 * request code 1025 to onPermissionBack, a successful uCrop result with data to onCropBack, and
 * all others to onOtherActivityResult. Loading and tip dialogs are kept in fields so that a new
 * loading dialog replaces the old one and onDestroy can cancel both. An EventBus registration made
 * through registerEventBus is undone in onDestroy.
 */
package com.velsafen.change.icon.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.velsafen.change.icon.R;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.yalantis.ucrop.UCrop;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Base activity: sets the layout, binds the views and manages the tip and loading dialogs.
 */
public abstract class BaseActivity extends QMUIActivity {

    /**
     * Set to this in onCreate, so it is null before then.
     */
    protected BaseActivity activity;

    /**
     * loadingDialog holds one dialog at a time because both loading methods dismiss the previous
     * one first; tipDialog only holds the most recent tip.
     */
    private QMUITipDialog loadingDialog, tipDialog;

    /**
     * Both context fields point to this activity once onCreate has run.
     */
    protected Context context;

    protected Context mContext;

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so that the back_enter/back_exit pair replaces the default
        // closing animation.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);

    }

    /**
     * @return The Layout ID
     */
    protected abstract int getLayoutId();

    /**
     * Called before the content view is set.
     */
    protected void preInit() {
    }

    /**
     * init
     */
    protected abstract void init();

    /**
     * Dismisses but keeps the reference, so onDestroy can still cancel and release it.
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returning true gives a translucent status bar in onCreate; override to return false and get
     * light-mode status bar icons instead.
     */
    protected boolean isTransparentStatusBar() {
        return true;
    }

    /**
     * Banner slot: the ad SDK is a stand-in that serves no banner, so the container stays empty.
     */
    protected void showBanner(FrameLayout container) {
        // Clears whatever the container already holds, so it ends up with no children.
        container.removeAllViews();
    }

    /**
     * Called with the output uri of a successful crop.
     */
    protected void onCropBack(Uri resultUri) {
        System.out.println("BaseActivity-turnCropBack: " + resultUri);
    }

    /**
     * Called for activity results not handled by this class.
     */
    protected void onOtherActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Called when a result with request code 1025 arrives.
     */
    protected void onPermissionBack() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    protected void registerEventBus() {
        // The check prevents a second register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Checked first, so a 1025 result goes to onPermissionBack whatever its result code and
        // even when data is null.
        if (requestCode == 1025) {

            onPermissionBack();
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK && data != null) {

            // Reached only for RESULT_OK with non-null data; a cancelled crop falls through to
            // onOtherActivityResult.
            onCropBack(UCrop.getOutput(data));
        } else {
            onOtherActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isTransparentStatusBar()) {

            // The status bar style is chosen before setContentView, so the layout is inflated with
            // it already in place.
            QMUIStatusBarHelper.translucent(this);
        } else {

            QMUIStatusBarHelper.setStatusBarLightMode(this);
        }

        // Set before preInit, so overrides can already use context, mContext and activity.
        context = this;
        mContext = context;
        activity = this;

        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        this.preInit();

        // setContentView must come before ButterKnife.bind so the bound views exist, and init runs
        // last so it sees them non-null.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        init();

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy means no event reaches a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();

        // Cancelling and nulling both dialogs keeps neither window nor reference alive past
        // destruction.
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    /**
     * 隐藏提示框
     */
    private void dismissTipDialog() {
        // Dismisses only a tip that is currently showing.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    /**
     * 立即显示默认加载框，禁止取消
     */
    protected void showDefaultLoading() {
        // An empty message shows only the loading spinner, with no text.
        showLoadingNotCancelable("");
    }

    /**
     * 显示提示框
     */
    protected void showInfoTip(View view, String msg) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(msg);
        tipDialog = builder.create();
        tipDialog.show();

        // The method reference captures the dialog created just above, so it still closes that tip
        // one second (1000 ms) later even if another tip has replaced tipDialog meanwhile.
        view.postDelayed(tipDialog::dismiss, 1000);
    }

    /**
     * 显示加载框
     */
    protected void showLoading(String msg) {
        // Closes any previous loading dialog, so two spinners never stack.
        dismissLoadingDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(msg);

        loadingDialog = builder.create();
        loadingDialog.show();
    }

    /**
     * 显示加载框，禁止取消
     */
    protected void showLoadingNotCancelable(String msg) {
        dismissLoadingDialog();

        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(msg);

        // create(false) builds the dialog as not cancelable, so back presses and outside touches
        // leave it open until dismissLoadingDialog.
        loadingDialog = builder.create(false);
        loadingDialog.show();
    }

    /**
     * 显示成功提示框
     */
    protected void showWarningTip(View view, String msg) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        // Despite the method name, this shows the success icon.
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
        builder.setTipWord(msg);
        tipDialog = builder.create();
        tipDialog.show();

        view.postDelayed(tipDialog::dismiss, 1000);
    }

    /**
     * 显示错误框
     */
    protected void showErrorTip(View view, String msg) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        // Uses the fail icon; it is dismissed after 1000 ms like the other tips.
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(msg);
        tipDialog = builder.create();
        tipDialog.show();

        view.postDelayed(tipDialog::dismiss, 1000);
    }
}
