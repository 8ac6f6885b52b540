/*
 * Provides a fragment base that, inside onCreateView, inflates the layout from getLayoutId, binds
 * ButterKnife views to it and calls initView. onViewCreated then calls initData only the first
 * time a view is created for this instance. Results with request code 1025 go to onPermissionBack.
 * onDestroy unregisters EventBus and cancels any dialog still held.
 */
package com.velsafen.change.icon.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Base fragment: inflates the layout, binds the views and runs initData on the first show.
 */
public abstract class BaseFragment extends QMUIFragment {

    protected Activity activity;

    protected Context context;

    protected Context mContext;

    private QMUITipDialog loadingDialog, tipDialog;

    /**
     * Once cleared it stays false for this instance, so a recreated view gets initView again but
     * not initData.
     */
    private boolean isFirstShow = true;

    @Override
    protected View onCreateView() {
        activity = getActivity();

        context = getContext();
        mContext = context;

        // Inflated without a parent, so the root's layout_ attributes are not applied at this
        // point.
        View contentView = LayoutInflater.from(activity).inflate(getLayoutId(), null);

        ButterKnife.bind(this, contentView);

        initView();

        return contentView;
    }

    @Override
    protected void onViewCreated(View contentView) {
        super.onViewCreated(contentView);

        if (isFirstShow) {
            initData();
            // Cleared only after initData returns.
            isFirstShow = false;
        }
    }

    /**
     * The Layout ID
     */
    protected abstract int getLayoutId();

    /**
     * Called right after the views are bound.
     */
    protected void initView() {
    }

    /**
     * Called once, on the first show.
     */
    protected void initData() {
    }

    /**
     * Called when a result with request code 1025 arrives.
     */
    protected void onPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All other request codes are ignored at this level.
        if (requestCode == 1025) {

            onPermissionBack();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered during teardown.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();

        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }


}
