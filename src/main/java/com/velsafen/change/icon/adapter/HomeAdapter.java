package com.velsafen.change.icon.adapter;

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
    }

}
