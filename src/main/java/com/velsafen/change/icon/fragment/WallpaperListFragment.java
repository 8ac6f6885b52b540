/*
 * Lists image paths from the app's assets in a three-column staggered grid and reports a tapped
 * path to a Main2FragmentClick listener. The folder comes from the "path" argument set by
 * Companion.newInstance. initData reads it, builds the adapter and starts loadWallpapers, which
 * lists files on a background thread and hands the list over on the UI thread. The value
 * "wallpaper" gathers six type subfolders into one list. The first three items are reported at
 * once; any later item is remembered, an ad is shown, and onAdClosed reports it.
 */
package com.velsafen.change.icon.fragment;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.ResIds;
import com.velsafen.change.icon.adapter.AssetAdapter;
import com.velsafen.change.icon.ad.BaseFragment;
import com.velsafen.change.icon.util.Main2FragmentClick;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

public final class WallpaperListFragment extends BaseFragment {

    public static final Companion Companion = new Companion(null);
    private Main2FragmentClick listener;
    private HashMap viewCache;

    private AssetAdapter adapter;
    /**
     * Position waiting for the ad to close; -1 until a gated item is tapped.
     */
    private int selectedIndex = -1;
    /**
     * Asset folder from the arguments; read through getPath, which throws while it is unset.
     */
    private String path;

    /**
     * Lists asset files on a new thread so the listing does not block the UI thread; the adapter
     * is only touched inside runOnUiThread.
     */
    private final void loadWallpapers() {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    final ArrayList items = new ArrayList<String>();

                    // The folder "wallpaper" merges six subfolders in a fixed order; for example,
                    // a file a.jpg in type2 becomes "wallpaper/type2/a.jpg" and comes after all of
                    // type1's files.
                    if (Intrinsics.areEqual(WallpaperListFragment.getPath(WallpaperListFragment.this), "wallpaper")) {
                        for (String folder : kotlin.collections.CollectionsKt.arrayListOf(new String[]{"wallpaper/type1", "wallpaper/type2", "wallpaper/type3", "wallpaper/type4", "wallpaper/type5", "wallpaper/type6"})) {
                            AssetManager assets = null;
                            Activity activity = WallpaperListFragment.this.activity;
                            // With no activity, assets and files stay null and the check below
                            // throws, ending the load.
                            if (activity != null)
                                assets = activity.getAssets();

                            String[] files = null;
                            if (assets != null)
                                files = assets.list(folder);
                            Intrinsics.checkNotNull(files);
                            int length = files.length;

                            for (int index = 0; index < length; ++index) {
                                String file = files[index];
                                items.add(folder + "/" + file);
                            }
                        }
                        // The list is handed over once, after every folder is read, so the adapter
                        // never sees partial results.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                WallpaperListFragment.getAdapter(WallpaperListFragment.this).setList(items);
                            }
                        });
                    } else {
                        // Any other path is listed one level deep, and each entry is prefixed with
                        // the folder, e.g. "x/b.png" for path "x".
                        AssetManager assets = null;
                        Activity activity = WallpaperListFragment.this.activity;
                        if (activity != null) {
                            assets = activity.getAssets();
                        }

                        String[] files = null;
                        if (assets != null) {
                            files = assets.list(WallpaperListFragment.getPath(WallpaperListFragment.this));
                        }
                        Intrinsics.checkNotNull(files);
                        int length = files.length;

                        for (int index = 0; index < length; ++index) {
                            String file = files[index];
                            items.add(WallpaperListFragment.getPath(WallpaperListFragment.this) + "/" + file);
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                WallpaperListFragment.getAdapter(WallpaperListFragment.this).setList(items);
                            }
                        });
                    }
                } catch (Throwable thrown) {
                    // Any failure, including an IOException from AssetManager.list or the null
                    // check, leaves run() on this background thread and goes to its
                    // uncaught-exception handler, not to initData.
                    throw rethrow(thrown);
                }
            }

            // Passes checked exceptions from the asset listing on unchanged
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }).start();

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main2_item;
    }

    @Override
    protected void initData() {
        // The "path" argument is required: a missing Bundle or key makes the null check throw
        // before any view setup.
        Bundle arguments = getArguments();
        String pathArgument = null;
        if (arguments != null) {
            pathArgument = arguments.getString("path");
        }
        Intrinsics.checkNotNull(pathArgument);
        path = pathArgument;
        RecyclerView recycler = (RecyclerView) getViewCached(ResIds.recycler_main2);
        Intrinsics.checkNotNullExpressionValue(recycler, "recycler_main2");
        recycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        adapter = new AssetAdapter(new ArrayList());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> quickAdapter, View itemView, int position) {

                // Positions 0 to 2 go to the listener at once. A tap on position 5, for example,
                // stores 5 and shows an ad, and that item is reported from onAdClosed.
                if (position < 3) {
                    if (listener != null) {
                        listener.clickItem(adapter.getItem(position));
                    }
                } else {
                    selectedIndex = position;
                    showAd();
                }

            }
        });
        // The adapter starts empty and is filled when loadWallpapers posts its list.
        recycler.setAdapter(adapter);
        loadWallpapers();
    }

    @Override
    protected void onAdClosed() {
        // After the base handling, the report is posted to the grid so it runs on a later
        // UI-thread pass, using the index stored by the last gated tap.
        super.onAdClosed();
        ((RecyclerView) getViewCached(ResIds.recycler_main2)).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.clickItem(adapter.getItem(selectedIndex));
                }
            }
        });
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    /**
     * Same per-id view cache as elsewhere; it returns null without a view and retries ids whose
     * stored value is null.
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
     * Rejects a null listener; newInstance calls this after attaching the arguments.
     */
    public final void setListener(Main2FragmentClick listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    /**
     * Static accessors over private state, used by the loading runnables; getAdapter and getPath
     * throw while their field is unset, e.g. getAdapter before initData.
     */
    public static final AssetAdapter getAdapter(WallpaperListFragment fragment) {
        AssetAdapter adapter = fragment.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }

        return adapter;
    }

    public static final Main2FragmentClick getListener(WallpaperListFragment fragment) {
        return fragment.listener;
    }

    public static final int getSelectedIndex(WallpaperListFragment fragment) {
        return fragment.selectedIndex;
    }

    public static final String getPath(WallpaperListFragment fragment) {
        String path = fragment.path;
        if (path == null) {
            Intrinsics.throwUninitializedPropertyAccessException("path");
            throw null;
        }
        return path;
    }

    public static final void setSelectedIndex(WallpaperListFragment fragment, int index) {
        fragment.selectedIndex = index;
    }

    public static final void showAd(WallpaperListFragment fragment) {
        fragment.showAd();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Both arguments must be non-null; the path travels in the arguments Bundle under "path"
         * for initData, while the listener is set directly on the new instance.
         */
        public final WallpaperListFragment newInstance(String path, Main2FragmentClick listener) {
            Intrinsics.checkNotNullParameter(path, "path");
            Intrinsics.checkNotNullParameter(listener, "listener");
            Bundle args = new Bundle();
            args.putString("path", path);
            WallpaperListFragment frag = new WallpaperListFragment();
            frag.setArguments(args);
            frag.setListener(listener);
            return frag;
        }

        /**
         * Takes an unused marker and delegates to the private constructor; the static Companion
         * field is created through it.
         */
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
