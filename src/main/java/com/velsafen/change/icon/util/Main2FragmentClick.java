package com.velsafen.change.icon.util;

/**
 * Receives the asset path of the wallpaper tapped in a WallpaperListFragment.
 */
public interface Main2FragmentClick {
    void clickItem(String path);
}
