/*
 * Main screen with four fixed tabs over a pager of fragments that cannot be swiped, plus a banner
 * ad. init builds the tabs first and the pager second, then shows the banner. Views are looked up
 * through a small cache keyed by id. An incoming URI with a non-empty path opens the icon
 * replacement screen for that path.
 */
package com.velsafen.change.icon.activity;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.velsafen.change.icon.R;
import com.velsafen.change.icon.ResIds;
import com.velsafen.change.icon.ad.AdActivity;
import com.velsafen.change.icon.adapter.MainPagerAdapter;
import com.velsafen.change.icon.base.BaseFragment;
import com.velsafen.change.icon.fragment.AlbumPasswordFragment;
import com.velsafen.change.icon.fragment.HomeFragment;
import com.velsafen.change.icon.fragment.HomeTabFragment;
import com.velsafen.change.icon.loginAndVip.ui.MineFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.util.ArrayList;
import java.util.HashMap;

public final class MainActivity extends AdActivity {

    /**
     * Maps view ids to the views found for them. It is created lazily on the first findCachedView
     * call.
     */
    private HashMap viewCache;

    /**
     * Every call reuses one builder and overwrites its drawables and text before build, so the
     * shared style set in initPager's caller carries over to every tab.
     */
    private final QMUITab createTab(QMUITabBuilder builder, int normalRes, int selectedRes, String title) {
        builder.setNormalDrawable(ContextCompat.getDrawable(this, normalRes));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, selectedRes));
        builder.setText(title);
        return builder.build(this);
    }

    private final void initPager() {
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new HomeTabFragment());
        fragments.add(new AlbumPasswordFragment());
        fragments.add(new MineFragment());

        QMUIViewPager pager = (QMUIViewPager) this.findCachedView(ResIds.pager);
        pager.setAdapter(new MainPagerAdapter(this.getSupportFragmentManager(), fragments));

        ViewPager viewPager = (ViewPager) this.findCachedView(ResIds.pager);
        // A limit equal to the page count, here 4, keeps every fragment alive, so switching tabs
        // never recreates one.
        viewPager.setOffscreenPageLimit(fragments.size());

        ((QMUITabSegment) this.findCachedView(ResIds.tabSegment)).setupWithViewPager((QMUIViewPager) this.findCachedView(ResIds.pager), false);
    }

    private final void initTabSegment() {
        ((QMUIViewPager) this.findCachedView(ResIds.pager)).setSwipeable(false);
        // The same pixel size for normal and selected text, together with an icon scale of 1.0,
        // means selection changes only colour and drawable, not size.
        int textSize = com.qmuiteam.qmui.util.QMUIDisplayHelper.sp2px(this, 10);
        QMUITabBuilder builder = ((QMUITabSegment) this.findCachedView(ResIds.tabSegment)).tabBuilder();
        builder.setSelectedIconScale(1.0F);
        builder.setTextSize(textSize, textSize);
        // Grey when unselected and purple when selected. Icon tinting is off so the separate
        // normal and selected drawables show as they are.
        builder.setColor(Color.parseColor("#AAAAAA"), Color.parseColor("#D272F0"));
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);

        ((QMUITabSegment) this.findCachedView(ResIds.tabSegment)).addTab(this.createTab(builder, R.mipmap.tab1_nor, R.mipmap.tab1_sel, "首页"));
        ((QMUITabSegment) this.findCachedView(ResIds.tabSegment)).addTab(this.createTab(builder, R.mipmap.tab2_nor, R.mipmap.tab2_sel, "壁纸秀"));
        ((QMUITabSegment) this.findCachedView(ResIds.tabSegment)).addTab(this.createTab(builder, R.mipmap.tab3_nor, R.mipmap.tab3_sel, "私密相册"));
        ((QMUITabSegment) this.findCachedView(ResIds.tabSegment)).addTab(this.createTab(builder, R.mipmap.tab4_nor, R.mipmap.tab4_sel, "个人中心"));
        ((QMUITabSegment) this.findCachedView(ResIds.tabSegment)).notifyDataChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void handleUri(Uri uri) {
        super.handleUri(uri);
        String data = uri != null ? uri.getPath() : null;
        // A null URI or empty path is ignored. Otherwise the path goes to createIconIntent
        // together with R.mipmap.ka_01.
        boolean isValid = data != null && data.length() != 0;
        if (isValid) {
            this.startActivity(ReplaceIconActivity.Companion.createIconIntent(this.mContext, null, true, true, data, R.mipmap.ka_01));
        }
    }

    /**
     * A miss stores whatever findViewById returns, including null. An id absent from the layout
     * therefore repeats the lookup on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }


    @Override
    protected void init() {
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Tabs must already exist when initPager links the segment with false, so the tabs added
        // here are kept rather than rebuilt from the adapter.
        this.initTabSegment();
        this.initPager();
        // Hands the adContainer view to the inherited showBanner.
        showBanner((FrameLayout) this.findCachedView(ResIds.adContainer));
    }
}
