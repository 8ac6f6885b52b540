/*
 * Lists a theme's icons with image and title. A per-row control is shown only for icons in
 * changedList, or for every icon when no list has been given.
 */
package com.velsafen.change.icon.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.util.IconModel;

import java.util.ArrayList;
import java.util.List;

public final class IconListAdapter extends BaseQuickAdapter<IconModel, BaseViewHolder> {
    /**
     * When null, no limit applies and every row shows the control. When set, only items it
     * contains show the control, matched with IconModel.equals.
     */
    private ArrayList<IconModel> changedList;

    public IconListAdapter(List<IconModel> data) {
        super(R.layout.item_icon_list, data);
    }

    public IconListAdapter() {
        super(R.layout.item_icon_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, IconModel item) {
        helper.setImageBitmap(R.id.iv_item, item.getIcon());
        helper.setText(R.id.tv_item, item.getTitle());
        helper.setVisible(R.id.qib_item, changedList == null || changedList.contains(item));
    }

    // The icons replaced in this theme: once given, only they can be deleted.
    public final void updateList(ArrayList<IconModel> changedList) {
        // Keeps the caller's list by reference, so edits the caller makes later show at the next
        // rebind. notifyDataSetChanged redraws all rows at once.
        this.changedList = changedList;
        notifyDataSetChanged();
    }

}
