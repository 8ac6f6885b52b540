package com.velsafen.change.icon.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.q.d.i_2;
import com.bumptech.glide.load.q.d.y;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.util.Utils;

import java.util.List;

public class AssetAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public AssetAdapter(List<String> data) {
        super(R.layout.item_main2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView ivItem = helper.getView(R.id.iv_item);
        if (getItemPosition(item)%2==0){
            ivItem.getLayoutParams().height = Utils.dip2px(getContext(),120);
        }else {
            ivItem.getLayoutParams().height = Utils.dip2px(getContext(),140);
        }
        String assetUri = "file:///android_asset/" + item;
        Glide.with(getContext())
                .load(assetUri)
                .apply(new RequestOptions()
                        .e0(new i_2(), new y(10)))
                .into(ivItem);
    }
}
