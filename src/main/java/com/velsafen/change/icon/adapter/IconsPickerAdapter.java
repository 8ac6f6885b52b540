/*
 * Grid of drawable resource ids to pick an icon from. Each cell simply shows its drawable.
 */
package com.velsafen.change.icon.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velsafen.change.icon.R;

import java.util.List;

public class IconsPickerAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {


    public IconsPickerAdapter(List<Integer> data) {
        super(R.layout.item_icons_picker, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {

        // Each Integer is passed straight through as a drawable resource id.
        helper.setImageResource(R.id.iv_item, item);
    }
}
