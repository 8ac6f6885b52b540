/*
 * Home grid adapter in which each item is a drawable resource id, shown with a caption.
 */
package com.velsafen.change.icon.adapter;

import android.content.res.Resources;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velsafen.change.icon.R;

import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public HomeAdapter(List<Integer> data) {
        super(R.layout.item_home, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv, item);
        // the word on the image: the string named after it
        Resources res = getContext().getResources();
        // The caption is the string resource whose name equals the drawable's entry name. For
        // example, a drawable named home_tools pairs with the string home_tools. getIdentifier
        // returns 0 when no such string exists.
        helper.setText(R.id.tv_item, res.getIdentifier(res.getResourceEntryName(item), "string", getContext().getPackageName()));
    }

}
