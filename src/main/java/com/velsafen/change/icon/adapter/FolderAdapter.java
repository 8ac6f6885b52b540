/*
 * Lists photo folders, each cell showing a cover image, a photo count and the folder name. A
 * checkbox appears only in select mode. Its state comes from each FolderModel's own isChecked, so
 * callers toggle the model and then rebind the row.
 */
package com.velsafen.change.icon.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.util.FolderModel;

public final class FolderAdapter extends BaseQuickAdapter<FolderModel, BaseViewHolder> {

    /**
     * Changing this triggers no refresh, so rows already on screen keep their old checkbox until
     * they are rebound.
     */
    private boolean selectMode;

    public final boolean isSelectMode() {
        return this.selectMode;
    }

    public final void setSelectMode(boolean z) {
        this.selectMode = z;
    }

    public FolderAdapter() {
        super(R.layout.item_album_type);
    }


    @Override
        protected void convert(BaseViewHolder helper, FolderModel item) {
            getItemPosition(item);
            if (this.selectMode) {
                helper.setVisible(R.id.item_ck, true);
                helper.setImageResource(R.id.item_ck, item.isChecked() ? R.mipmap.icon_item_ck : R.mipmap.icon_item_unck);
            } else {
                // setVisible(false) makes the view invisible but keeps its space, so cells stay
                // the same size in both modes.
                helper.setVisible(R.id.item_ck, false);
            }

            // An empty cover path shows the launcher icon instead of starting a Glide load.
            if (item.getImg().length() == 0) {
                helper.setImageResource(R.id.qiv2_item, R.mipmap.ic_launcher);
            } else {
                Glide.with(getContext()).load(item.getImg()).into((ImageView) helper.getView(R.id.qiv2_item));
            }
            // Appends the Chinese word for photos to the count. For example, 12 gives "12张相片".
            helper.setText(R.id.item_tv_count, item.getImgCount() + "张相片");
            helper.setText(R.id.tv_item1, item.getName());
        }
}
