/*
 * Builds a horizontal tab strip and a ViewPager from the same ThisUtils.getDynamicTypes() list,
 * with one CollectionFragment per type, and keeps the two in step: a tab tap moves the pager, and
 * a page change marks and scrolls to the matching tab.
 */
package com.velsafen.change.icon.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velsafen.change.icon.R;
import com.velsafen.change.icon.activity.DetailsDynamicActivity;
import com.velsafen.change.icon.adapter.MainPagerAdapter;
import com.velsafen.change.icon.adapter.TabAdapter;
import com.velsafen.change.icon.base.BaseFragment;
import com.velsafen.change.icon.util.ThisUtils;

import java.util.ArrayList;

/**
 * 动态壁纸: one CollectionFragment page per video type; a tapped video opens in DetailsDynamicActivity.
 */
public final class DynamicWallpaperFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamic;
    }

    @Override
    protected void initData() {
        ArrayList<BaseFragment> pages = new ArrayList<>();
        for (String type : ThisUtils.getDynamicTypes()) {
            // The callback receives the tapped item's position and t and passes both unchanged to
            // DetailsDynamicActivity.start.
            pages.add(CollectionFragment.FACTORY.newInstance(type,
                    (position, t) -> DetailsDynamicActivity.Companion.start(context, t, position)));
        }
        ViewPager pager = requireView().findViewById(R.id.vp_dynamic);
        RecyclerView tabs = requireView().findViewById(R.id.rv_dynamic_type);
        TabAdapter tabAdapter = new TabAdapter();
        // Tabs must list the types in the same order as the pages, because tab index i selects
        // page i.
        tabAdapter.setList(ThisUtils.getDynamicTypes());
        tabAdapter.setOnItemClickListener((adapter, view, position) -> pager.setCurrentItem(position, false));
        tabs.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        tabs.setAdapter(tabAdapter);
        pager.setAdapter(new MainPagerAdapter(getChildFragmentManager(), pages));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // notifyDataSetChanged redraws every tab so the old highlight clears, and
                // scrollToPosition brings the new tab into view; tab taps also arrive here through
                // setCurrentItem.
                tabAdapter.setSelectedIndex(position);
                tabAdapter.notifyDataSetChanged();
                tabs.scrollToPosition(position);
            }
        });
    }
}
