/*
 * Large-image preview adapter. Each item is an image path or URI, which Glide loads into the
 * cell's photo_view.
 */
package com.velsafen.change.icon.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velsafen.change.icon.R;

/**
 * 大图预览适配器
 */
public final class ImagePreviewAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ImagePreviewAdapter() {
        super(R.layout.item_img_preview);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        Glide.with(getContext()).load(item).into( (ImageView) helper.getView(R.id.photo_view));
    }
}
