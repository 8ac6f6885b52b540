/*
 * Staggered grid of picked media. Each MediaModel's path is loaded with Glide into a cropped cell
 * with rounded corners.
 */
package com.velsafen.change.icon.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.doris.media.picker.model.MediaModel;
import com.velsafen.change.icon.R;
import app.common.ui.util.DensityUtils;

import java.util.List;

public class MediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public MediaAdapter(List<MediaModel> data) {
        super(R.layout.item_main2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {

        ImageView ivItem = helper.getView(R.id.iv_item);
        // Heights alternate: even positions get 120dp and odd positions 140dp. For example, the
        // third item (position 2) is 120dp. The height is written to the layout params before
        // Glide loads the image.
        if (getItemPosition(item)%2==0){
            ivItem.getLayoutParams().height = DensityUtils.dp2px(getContext(),120);
        }else {
            ivItem.getLayoutParams().height = DensityUtils.dp2px(getContext(),140);
        }
        // CenterCrop runs before RoundedCorners(10), so the 10px corners fall on the cropped
        // image.
        Glide.with(getContext())
                .load(item.getPath())
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(10)))
                .into(ivItem);

    }
}
