/*
 * About screen that supplies its layout id and, in init, sets the top bar title, adds a back
 * button and writes a fixed version label, fetching each view through a lazily built id-to-view
 * cache.
 */
package com.velsafen.change.icon.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.velsafen.change.icon.R;
import com.velsafen.change.icon.ResIds;
import com.velsafen.change.icon.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class AboutUsActivity extends BaseActivity {

    /**
     * Keys are boxed view ids and values the found views; the map is created on first lookup.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    // Looks up a view by id once and caches it for later calls.
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        // A null result is stored too but still counts as a miss, so an id absent from the layout
        // is searched again on each call.
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void init() {
        ((QMUITopBarLayout) findViewCached(ResIds.topBarLayoutId)).setTitle("关于我们");
        ((QMUITopBarLayout) findViewCached(ResIds.topBarLayoutId)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The top bar arrow goes through onBackPressed, the same path as the system back
                // key.
                AboutUsActivity.this.onBackPressed();
            }
        });
        TextView textView = (TextView) findViewCached(ResIds.appVersionTextId);
        textView.setText("V1.7");
    }
}
