/*
 * Connects OnlineServerActivity to its views. The constructor finds the view with id topBar in
 * source and stores it as a QMUITopBarLayout. unbind clears that field and the stored target, so
 * the binding no longer holds the activity.
 */
package com.velsafen.change.icon.sytenix.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsafen.change.icon.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class OnlineServerActivity_ViewBinding implements Unbinder {
    private OnlineServerActivity target;

    public OnlineServerActivity_ViewBinding(OnlineServerActivity target, View source) {
        this.target = target;
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        target.topBar = null;
        target = null;
    }
}
