/*
 * Shows a new-user tutorial as a swipeable banner of eight images under a top bar titled 新手教程
 * whose back button closes the screen.
 */
package com.velsafen.change.icon.activity;

import android.view.View;

import com.velsafen.change.icon.R;
import com.velsafen.change.icon.ResIds;
import com.velsafen.change.icon.adapter.GuideBannerAdapter;
import com.velsafen.change.icon.ad.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;

public final class GuideActivity extends BaseActivity {

    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    /**
     * Looks each id up once and then serves the View from viewCache; a null result is cached as
     * null and looked up again next time.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    protected void init() {

        ((QMUITopBarLayout) findViewCached(ResIds.topBarLayoutId)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });
        ((QMUITopBarLayout) findViewCached(ResIds.topBarLayoutId)).setTitle("新手教程");

        // Pages appear in this order, jc_ic1 through jc_ic8.
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.add(R.mipmap.jc_ic1);
        arrayList.add(R.mipmap.jc_ic2);
        arrayList.add(R.mipmap.jc_ic3);
        arrayList.add(R.mipmap.jc_ic4);
        arrayList.add(R.mipmap.jc_ic5);
        arrayList.add(R.mipmap.jc_ic6);
        arrayList.add(R.mipmap.jc_ic7);
        arrayList.add(R.mipmap.jc_ic8);
        GuideBannerAdapter guideBannerAdapter = new GuideBannerAdapter(arrayList);
        Banner banner = (Banner) findViewCached(ResIds.banner);
        // The lifecycle observer ties the banner to this activity, auto-looping is off so paging
        // is manual, and PageListener ignores page changes.
        banner.addBannerLifecycleObserver(this).setAdapter(guideBannerAdapter).isAutoLoop(false).addOnPageChangeListener(new PageListener());


    }
}
