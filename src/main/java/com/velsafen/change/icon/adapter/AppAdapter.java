/*
 * Shows each IconModel's bitmap and label in a list cell.
 */
package com.velsafen.change.icon.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.util.IconModel;

public final class AppAdapter extends BaseQuickAdapter<IconModel, BaseViewHolder> {

    public AppAdapter() {
        super(R.layout.item_app);
    }


    @Override
    protected void convert(BaseViewHolder helper, IconModel item) {
        // A recycled bitmap cannot be drawn, so a placeholder resource is shown instead.
        if (item.getIcon()!=null&&item.getIcon().isRecycled()){
            helper.setImageResource(R.id.iv_item, R.mipmap.ic_qs);
        }else {
            helper.setImageBitmap(R.id.iv_item, item.getIcon());
        }
        // An empty title falls back to the name. For example, title "" with name "Camera" shows
        // "Camera".
        helper.setText(R.id.tv_item, item.getTitle().length()==0 ? item.getName() : item.getTitle());
    }
}
