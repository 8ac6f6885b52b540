package com.velsafen.change.icon.sytenix.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.b.a;

import com.velsafen.change.icon.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class OnlineServerActivity_ViewBinding implements Unbinder {
    public OnlineServerActivity_ViewBinding(OnlineServerActivity target, View source) {
        target.topBar = a.c(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    }
}
