/*
 * Shows a theme help screen with a back button that finishes it and a banner. Its title is a
 * success message when the "IsApply" extra is true and a help title otherwise. Callers start it
 * through the static navigator, whose launch puts the flag into the intent with Anko's internal
 * start helper and does nothing for a null context. Views are fetched through a lazily created
 * cache that maps view ids to views.
 */
package com.velsafen.change.icon.activity;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.velsafen.change.icon.R;
import com.velsafen.change.icon.ResIds;
import com.velsafen.change.icon.ad.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class ApplyThemeHelpActivity extends BaseActivity {

    public static final ApplyThemeHelpNavigator navigator = new ApplyThemeHelpNavigator();

    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_theme_help;
    }

    @Override
    protected void init() {
        // A missing extra defaults to false, which gives the help title.
        boolean isApply = getIntent().getBooleanExtra("IsApply", false);
        if (isApply) {
            ((QMUITopBarLayout) getViewById(ResIds.topBarLayoutId)).setTitle("应用成功");
        } else {
            ((QMUITopBarLayout) getViewById(ResIds.topBarLayoutId)).setTitle("主题使用帮助");
        }
        ((QMUITopBarLayout) getViewById(ResIds.topBarLayoutId)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });
        showBanner((FrameLayout) getViewById(ResIds.bannerContainerId));
    }

    // 缓存 findViewById 的结果
    public View getViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(viewId);
        // A lookup that finds nothing is stored as null and is retried on the next call.
        if (view == null) {
            View findViewById = findViewById(viewId);
            this.viewCache.put(viewId, findViewById);
            return findViewById;
        }
        return view;
    }

    public final static class ApplyThemeHelpNavigator {
        /**
         * The private constructor leaves navigator as the only instance.
         */
        private ApplyThemeHelpNavigator() {}

        public final void launch(Context context, boolean isApply) {
            if(context != null){
                AnkoInternals.internalStartActivity(context, ApplyThemeHelpActivity.class, new Pair[]{
                        TuplesKt.to("IsApply", isApply)
                });
            }
        }
    }
}
