/*
 * Shows a three-column grid of CollectionModel covers for one type, read from the "Type" argument
 * with "太空人" as the default. For "动态壁纸" and "静态壁纸" the list comes from LitePal rows of that type
 * and has a "暂无收藏" empty view; any other type is parsed from a bundled JSON asset on a background
 * thread and handed to the adapter on the UI thread. A RefreshCollectionEvent whose type matches
 * reloads the list from LitePal. Taps on positions 0–2 go straight to the listener, while later
 * taps store the position and call showAd, and onAdClosed passes that stored position on.
 */
package com.velsafen.change.icon.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.ResIds;
import com.velsafen.change.icon.ad.BaseFragment;
import com.velsafen.change.icon.util.AssetsUtils;
import com.velsafen.change.icon.util.CollectionModel;
import com.velsafen.change.icon.util.RefreshCollectionEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public final class CollectionFragment extends BaseFragment {

    /**
     * The marker constructor is called with null only to reach the private constructor.
     */
    public static final CollectionFactory FACTORY = new CollectionFactory(null);

    private CollectionAdapter mAdapter;

    /**
     * Set only by newInstance and not kept in the arguments, so any instance built another way has
     * a null listener, and callbacks are skipped.
     */
    private OnItemSelectListener listener;

    /**
     * Stays -1 until a tap at position 3 or higher stores it.
     */
    private int position = -1;

    private String type = "太空人";

    /**
     * Maps a view id to its looked-up View for findViewCached.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamic_item;
    }

    @Override
    protected void initView() {
        registerEventBus();
    }

    /**
     * get EventBus event
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doRefreshCollectionEvent(RefreshCollectionEvent event) {
        // Compared by equals, so only the fragment whose type matches the event's type reloads.
        if (type.equals(event.getType())) {
            // The type is passed as a bound argument to the "type=?" condition.
            List<CollectionModel> models = LitePal.where("type=?", type).find(CollectionModel.class);
            mAdapter.setList(models);
        }
    }

    @Override
    protected void initData() {
        if (getArguments() != null)
            type = getArguments().getString("Type", type);

        mAdapter = new CollectionAdapter();
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Example: taps at positions 0, 1 and 2 call the listener at once, while a tap at 3
            // stores 3 and shows the ad first.
            if (position < 3) {
                if (listener != null) {
                    listener.onItemSelected(position, type);
                }
            } else {
                setPosition(position);
                showAd();
            }
        });

        ((RecyclerView) findViewCached(ResIds.recycler_dynamic)).setLayoutManager(new GridLayoutManager(context, 3));
        ((RecyclerView) findViewCached(ResIds.recycler_dynamic)).setAdapter(mAdapter);

        // Only these two type names read from the database; any other name reads a JSON asset.
        if (!type.equals("动态壁纸") && !type.equals("静态壁纸")) {
            // load the bundled list for this type on a background thread
            kotlin.concurrent.ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {

                // The thread is started right away, is not a daemon, and has no name and default
                // priority (-1).
                @Override
                public final Unit invoke() {
                    // For the type "太空人" this reads the asset "动态壁纸/太空人.json".
                    String json = AssetsUtils.getText(context, "动态壁纸/" + type + ".json");

                    Gson gson = new Gson();
                    // CollectionTypeToken carries the full ArrayList<CollectionModel> type, which
                    // Gson needs because a plain class literal loses the element type.
                    final ArrayList<CollectionModel> wallpapers = gson.fromJson(json, new CollectionTypeToken().getType());

                    // Adapter updates must happen on the UI thread, so the parsed list is posted
                    // there.
                    activity.runOnUiThread(new Runnable() {

                        public final void run() {
                            mAdapter.setList(wallpapers);
                        }
                    });
                    return Unit.INSTANCE;
                }
            });
        } else {
            mAdapter.setEmptyView(createEmptyView());
            List<CollectionModel> models = LitePal.where("type=?", type).find(CollectionModel.class);
            mAdapter.setList(models);
        }
    }

    @Override
    protected void onAdClosed() {
        super.onAdClosed();

        ((RecyclerView) findViewCached(ResIds.recycler_dynamic)).post(new Runnable() {

            // Posted to the RecyclerView's queue, so the listener runs on the UI thread after
            // onAdClosed returns.
            public final void run() {
                OnItemSelectListener listener = CollectionFragment.this.listener;
                // Passes the position stored by the click that led to the ad.
                if (listener != null) listener.onItemSelected(getPosition(), type);
            }
        });
    }

    /**
     * Builds a full-size, centred, gray 20sp TextView reading "暂无收藏", shown when a database list
     * is empty.
     */
    private View createEmptyView() {
        // use textView to display "EmptyView"
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setText("暂无收藏");
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(20);
        textView.setGravity(Gravity.CENTER);
        TextPaint tp = textView.getPaint();
        // Bold comes from the paint's fake-bold flag, not from a bold typeface.
        tp.setFakeBoldText(true);

        return textView;
    }

    /**
     * Returns this so newInstance can set the listener in one call.
     */
    private CollectionFragment setListener(OnItemSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public void clearViewCache() {
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cached views belong to the destroyed hierarchy; clearing the cache makes findViewCached
        // look them up again in the next view.
        clearViewCache();
    }

    /**
     * Returns the cached View for the id, or looks it up in getView() and caches it; with no view
     * yet it returns null and caches nothing.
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
            // A lookup that finds nothing stores null, so that id is looked up again on the next
            // call.
            viewCache.put(i, contentView);
        }
        return contentView;
    }

    public final int getPosition() {
        return this.position;
    }

    public final void setPosition(int i) {
        this.position = i;
    }

    private static final class CollectionAdapter extends BaseQuickAdapter<CollectionModel, BaseViewHolder> {

        public CollectionAdapter() {
            super(R.layout.item_wallpaper);
        }

        @Override
        protected void convert(BaseViewHolder holder, CollectionModel item) {
            // Glide loads the item's cover into qiv2_item, using the adapter's context.
            Glide.with(getContext()).load(item.getCover()).into((ImageView) holder.getView(R.id.qiv2_item));
        }
    }

    public static final class CollectionFactory {

        private CollectionFactory() {
        }

        public CollectionFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Example: newInstance("静态壁纸", l) returns a fragment with listener l and the argument
         * "Type" set to "静态壁纸".
         */
        public final CollectionFragment newInstance(String type, CollectionFragment.OnItemSelectListener listener) {
            CollectionFragment fragment = new CollectionFragment();
            fragment.setListener(listener);
            Bundle args = new Bundle();
            args.putString("Type", type);
            fragment.setArguments(args);

            return fragment;
        }
    }

    /**
     * Receives the selected item position together with the collection type.
     */
    public interface OnItemSelectListener {
        void onItemSelected(int position, String type);
    }
}
