/*
 * Binds LauncherActivity's splash container from the inflated view, and clears that field and the
 * target on unbind.
 */
package com.velsafen.change.icon.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsafen.change.icon.R;

public class LauncherActivity_ViewBinding implements Unbinder {
    private LauncherActivity target;

    public LauncherActivity_ViewBinding(LauncherActivity target, View view) {
        this.target = target;
        // Throws, naming the field, if the view is missing or is not a FrameLayout.
        target.mSplashContainer = Utils.findRequiredViewAsType(view, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        target.mSplashContainer = null;
        target = null;
    }
}
