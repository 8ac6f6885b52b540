/*
 * Shows the online customer-service screen. getLayoutId supplies the layout, and init sets the top
 * bar title, makes its back button call finish, and puts a ServiceSessionFragment into the
 * container with id fl. init reads topBar, so the binding must have filled that field first.
 */
package com.velsafen.change.icon.sytenix.ui;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.velsafen.change.icon.R;
import com.velsafen.change.icon.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

@SuppressLint("NonConstantResourceId")
public class OnlineServerActivity extends BaseActivity {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_server;
    }

    @Override
    protected void init() {
        topBar.setTitle("在线客服");
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fl = new ServiceSessionFragment();
        // replace removes any fragment already in the container, so running init again still
        // leaves only one session fragment.
        ft.replace(R.id.fl, fl);
        // The transaction still goes through after the activity state is saved, but this change
        // can be lost if that saved state is restored later.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
