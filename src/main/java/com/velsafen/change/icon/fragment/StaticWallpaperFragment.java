/*
 * Places a WallpaperListFragment built for "wallpaper" in the fl_static container and acts as its
 * click listener. clickItem opens Wallpaper1Activity with the tapped path under the "path" extra.
 */
package com.velsafen.change.icon.fragment;

import android.content.Intent;

import com.velsafen.change.icon.R;
import com.velsafen.change.icon.activity.Wallpaper1Activity;
import com.velsafen.change.icon.base.BaseFragment;
import com.velsafen.change.icon.util.Main2FragmentClick;

/**
 * 静态壁纸: the asset wallpapers of every type in one list; a tapped one opens in Wallpaper1Activity.
 */
public final class StaticWallpaperFragment extends BaseFragment implements Main2FragmentClick {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_static;
    }

    @Override
    protected void initData() {
        // replace removes any fragment already in fl_static, so calling this again still leaves a
        // single list.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_static, WallpaperListFragment.Companion.newInstance("wallpaper", this)).commit();
    }

    @Override
    public void clickItem(String path) {
        startActivity(new Intent(requireContext(), Wallpaper1Activity.class).putExtra("path", path));
    }
}
