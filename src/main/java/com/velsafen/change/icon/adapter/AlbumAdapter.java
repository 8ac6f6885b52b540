/*
 * Grid adapter that loads image paths with Glide and can show a check overlay on each cell. When
 * selectable is false the check view is gone. Otherwise its icon reflects checkedMap, which
 * callers edit through getCheckedMap and which is keyed by the path string itself.
 */
package com.velsafen.change.icon.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velsafen.change.icon.R;

import java.util.HashMap;

/**
 * 图片适配器
 */
public final class AlbumAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Read only in convert, so rows already bound keep their old look until they are rebound.
     */
    private boolean selectable;
    private HashMap<String, Boolean> checkedMap;

    public final boolean isSelectable() {
        return this.selectable;
    }

    /**
     * 设置是否可选中
     */
    public final void setSelectable(boolean b) {
        this.selectable = b;
    }
    public final HashMap<String, Boolean> getCheckedMap() { return checkedMap; }

    public AlbumAdapter() {
        super(R.layout.item_album);
        checkedMap = new HashMap();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setGone(R.id.item_ck, !selectable);
        int rid = R.mipmap.icon_item_unck;
        // A path that is missing from the map, or mapped to null, counts as unchecked. The null
        // check avoids unboxing a null Boolean.
        if (null != checkedMap && checkedMap.get(item)!=null && checkedMap.get(item)) {
            rid = R.mipmap.icon_item_ck;
        }
        helper.setImageResource(R.id.item_ck,rid);
        Glide.with(getContext()).load(item).into((ImageView) helper.getView(R.id.qiv2_item));
    }
}
