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

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.ResIds;
import com.velsafen.change.icon.common.CommonFragment;
import com.velsafen.change.icon.util.AssetsUtils;
import com.velsafen.change.icon.util.CollectionModel;
import com.velsafen.change.icon.util.RefreshCollectionEvent;

import j.q;
import j.x.d.g_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public final class CollectionFragment extends CommonFragment {

    public static final CollectionFactory FACTORY = new CollectionFactory(null);

    private CollectionAdapter mAdapter;

    private OnItemSelectListener listener;

    private int position = -1;

    private String type = "太空人";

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
        if (type.equals(event.getType())) {
            List<CollectionModel> models = LitePal.where("type=?", type).find(CollectionModel.class);
            mAdapter.N(models);
        }
    }

    @Override
    protected void initData() {
        if (getArguments() != null)
            type = getArguments().getString("Type", type);

        mAdapter = new CollectionAdapter();
        mAdapter.T((adapter, view, position) -> {
            if (position < 3) {
                if (listener != null) {
                    listener.onItemSelected(position, type);
                }
            } else {
                setPosition(position);
                requestItemAccess();
            }
        });

        ((RecyclerView) findViewCached(ResIds.recycler_dynamic)).setLayoutManager(new GridLayoutManager(context, 3));
        ((RecyclerView) findViewCached(ResIds.recycler_dynamic)).setAdapter(mAdapter);

        if (!type.equals("动态壁纸") && !type.equals("静态壁纸")) {
            // load the bundled list for this type on a background thread
            j.t.a.b(false, false, null, null, 0, new j.x.c.a<q>() {

                @Override
                public final q invoke() {
                    String json = AssetsUtils.getText(context, "动态壁纸/" + type + ".json");

                    h.d.b.f_2 gson = new h.d.b.f_2();
                    final HashSet<CollectionModel> wallpapers = gson.j(json, new CollectionTypeToken().e());

                    requireActivity().runOnUiThread(new Runnable() {

                        public final void run() {
                            mAdapter.N(wallpapers);
                        }
                    });
                    return q.a;
                }
            }, 31, null);
        } else {
            mAdapter.L(createEmptyView());
            List<CollectionModel> models = LitePal.where("type=?", type).find(CollectionModel.class);
            mAdapter.N(models);
        }
    }

    @Override
    protected void onItemAccessGranted() {
        super.onItemAccessGranted();

        ((RecyclerView) findViewCached(ResIds.recycler_dynamic)).post(new Runnable() {

            public final void run() {
                OnItemSelectListener listener = CollectionFragment.this.listener;
                if (listener != null) listener.onItemSelected(getPosition(), type);
            }
        });
    }

    private View createEmptyView() {
        // use textView to display "EmptyView"
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        textView.setText("暂无收藏");
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(20);
        textView.setGravity(Gravity.CENTER);
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(true);

        return textView;
    }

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

        clearViewCache();
    }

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

    public final int getPosition() {
        return this.position;
    }

    public final void setPosition(int i) {
        this.position = i;
    }

    private static final class CollectionAdapter extends com.chad.library.a.a.a<CollectionModel, BaseViewHolder> {

        public CollectionAdapter() {
            super(R.layout.item_wallpaper, null, 2, null);
        }

        @Override
        protected void h(BaseViewHolder holder, CollectionModel item) {
            com.bumptech.glide.b.u(o()).u(item.getCover()).r0((ImageView) holder.getView(R.id.qiv2_item));
        }
    }

    public static final class CollectionFactory {

        private CollectionFactory() {
        }

        public /* synthetic */ CollectionFactory(g_2 marker) {
            this();
        }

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
