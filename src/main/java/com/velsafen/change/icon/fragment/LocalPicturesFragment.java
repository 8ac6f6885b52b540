/*
 * Shows pictures from the app's download path in a vertical three-column staggered grid once
 * MANAGE_EXTERNAL_STORAGE is granted, and shows the tvper permission prompt otherwise.
 * refreshPictures chooses between the two; it runs at the end of setup, on every resume and on
 * every change of hidden state. Tapping a picture opens Wallpaper1Activity with its path, and
 * tapping the prompt requests the permission through MyPermissionsUtils with refreshPictures as
 * the callback.
 */
package com.velsafen.change.icon.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velsafen.change.icon.App;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.ResIds;
import com.velsafen.change.icon.activity.Wallpaper1Activity;
import com.velsafen.change.icon.adapter.MediaAdapter;
import com.velsafen.change.icon.ad.BaseFragment;
import com.velsafen.change.icon.util.MediaUtils;
import com.velsafen.change.icon.util.MyPermissionsUtils;

import com.hjq.permissions.XXPermissions;

import kotlin.TuplesKt;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.HashMap;

public final class LocalPicturesFragment extends BaseFragment {

    /**
     * Maps a view id to its looked-up View for findViewCached.
     */
    private HashMap viewCache;

    private MediaAdapter adapter;

    private int position;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main2_item;
    }

    @Override
    protected void initData() {
        ((RecyclerView) findViewCached(ResIds.recycler_main2)).setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

        adapter = new MediaAdapter(new ArrayList<>());
        adapter.setOnItemClickListener((adapter, view, position) -> {

            if (position >= 3) {
                this.position = position;

                showAd();
            }
        });
        ((RecyclerView) findViewCached(ResIds.recycler_main2)).setAdapter(adapter);

        // Called after the adapter is attached, so the loaded list goes into the adapter that the
        // grid shows.
        refreshPictures();

        // Example: tapping position 0 starts Wallpaper1Activity with the extra "path" set to
        // getItem(0).getPath().
        adapter.setOnItemClickListener((adapter, view, position) -> {
            AnkoInternals.internalStartActivity(requireActivity(), Wallpaper1Activity.class,
                    new kotlin.Pair[]{TuplesKt.to("path", LocalPicturesFragment.this.adapter.getItem(position).getPath())});
        });

        findViewCached(ResIds.tvper).setOnClickListener(v -> {
            MyPermissionsUtils.requestPermissionsTurn(activity,
                    () -> refreshPictures(), "android.permission.MANAGE_EXTERNAL_STORAGE");
        });

        // The empty layout appears in the grid whenever the adapter holds no pictures.
        adapter.setEmptyView(R.layout.empty);
    }

    @Override
    protected void onAdClosed() {
        super.onAdClosed();

        ((RecyclerView) findViewCached(ResIds.recycler_main2)).post(EmptyRunnable.INSTANCE);
    }

    /**
     * Shows the local pictures when the storage permission is granted, otherwise the permission prompt
     */
    private void refreshPictures() {
        // When permission is granted, the prompt is hidden, the grid is shown and the list is
        // reloaded on every call.
        if (XXPermissions.isGranted(activity, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            findViewCached(ResIds.tvper).setVisibility(View.GONE);
            findViewCached(ResIds.recycler_main2).setVisibility(View.VISIBLE);

            // The callback replaces the adapter's whole list with the loaded pictures.
            MediaUtils.loadPictures(activity, App.getInstance().getDownloadPath(), false,
                    list -> adapter.setList(list));
        } else {
            // The grid is hidden only when the adapter reports no items, so pictures already
            // loaded stay visible beside the prompt.
            if (adapter.getItemCount() == 0) {
                findViewCached(ResIds.recycler_main2).setVisibility(View.GONE);
            }

            findViewCached(ResIds.tvper).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clearing the cache when the view is destroyed forces later lookups into the new view.
     */
    public void clearViewCache() {
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        clearViewCache();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Runs on both hide and show, so the view matches the current permission state.
        refreshPictures();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rechecks on resume, since the permission may have changed while the app was away, for
        // example in system settings.
        refreshPictures();
    }

    /**
     * Returns the cached View for the id, or looks it up in getView() and caches it; with no view
     * yet it returns null without caching.
     */
    public View findViewCached(int i) {
        if (viewCache == null) viewCache = new HashMap();

        View contentView = (View) viewCache.get(i);
        if (contentView == null) {
            contentView = getView();
            if (contentView == null) {
                return null;
            }
            contentView = contentView.findViewById(i);
            viewCache.put(i, contentView);
        }
        return contentView;
    }
}
