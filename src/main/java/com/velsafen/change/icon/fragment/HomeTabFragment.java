/*
 * Builds a tab screen: a horizontal strip of three labels above a pager holding the static,
 * dynamic and local wallpaper fragments, kept in step in both directions. Tapping a label marks it
 * selected and jumps the pager without animation; swiping the pager marks the matching label.
 * Labels and fragments are matched only by position, so the two lists must stay in the same order.
 */
package com.velsafen.change.icon.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.velsafen.change.icon.R;
import com.velsafen.change.icon.ResIds;
import com.velsafen.change.icon.adapter.MainPagerAdapter;
import com.velsafen.change.icon.adapter.TabAdapter;
import com.velsafen.change.icon.base.BaseFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

public final class HomeTabFragment extends BaseFragment {

    /**
     * Id-to-view map built lazily by getViewCached and emptied in onDestroyView.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab2;
    }

    @Override
    protected void initData() {
        // Needs the inflated view, since the null checks on looked-up views throw otherwise; the
        // adapter is created here, before any getTypeAdapter call.
        RecyclerView recyclerView = (RecyclerView) getViewCached(ResIds.rvtype);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "rvtype");
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        this.typeAdapter = new TabAdapter();

        // Labels at indexes 0, 1 and 2 correspond to the fragments added at the same indexes
        // below.
        ArrayList<String> tab = kotlin.collections.CollectionsKt.arrayListOf(new String[]{"静态壁纸", "动态壁纸", "本地壁纸"});
        getTypeAdapter().setList(tab);
        getTypeAdapter().setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> quickAdapter, View itemView, int position) {
                // Sets the index and rebinds every tab so the highlight moves; the pager switch
                // uses false to skip the slide animation.
                getTypeAdapter().setSelectedIndex(position);
                getTypeAdapter().notifyDataSetChanged();
                ((QMUIViewPager) getViewCached(ResIds.vp_main2)).setCurrentItem(position, false);
            }
        });
        recyclerView.setAdapter(getTypeAdapter());

        ArrayList<BaseFragment> list = new ArrayList<BaseFragment>();
        list.add(new StaticWallpaperFragment());
        list.add(new DynamicWallpaperFragment());
        list.add(new LocalPicturesFragment());
        QMUIViewPager viewpager = (QMUIViewPager) this.getViewCached(ResIds.vp_main2);
        Intrinsics.checkNotNullExpressionValue(viewpager, "vp_main2");
        // The child fragment manager ties the pages to this fragment rather than to the activity.
        viewpager.setAdapter(new MainPagerAdapter(getChildFragmentManager(), list));
        ((QMUIViewPager) this.getViewCached(ResIds.vp_main2)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the label strip in step when the user swipes between pages.
                getTypeAdapter().setSelectedIndex(position);
                getTypeAdapter().notifyDataSetChanged();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * Returns the cached view for an id, finding and storing it on first use; returns null when
     * getView() is null, and a stored null is looked up again.
     */
    public View getViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view;
        if (this.viewCache.get(id) == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        } else {
            view = (View) this.viewCache.get(id);
        }

        return view;
    }

    /**
     * Throws if called before initData has created the adapter; the error names "madapter" as
     * written.
     */
    public final TabAdapter getTypeAdapter() {
        if (typeAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("madapter");
            throw null;
        }
        return typeAdapter;
    }

    /**
     * Set in initData and read through getTypeAdapter, which rejects null.
     */
    public TabAdapter typeAdapter;



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears cached views so a recreated view is looked up afresh.
        this.clearViewCache();
    }


}
