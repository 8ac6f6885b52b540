/*
 * Tab strip of text labels in which one tab is highlighted.
 */
package com.velsafen.change.icon.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velsafen.change.icon.R;

public final class TabAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Setting this triggers no redraw, so callers must notify the adapter afterwards.
     */
    private int selectedIndex;

    public final void setSelectedIndex(int i) {
        this.selectedIndex = i;
    }

    public TabAdapter() {
        super(R.layout.item_tab2);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv, item);
        // The selected tab gets #D449FF text and a visible indicator. The others get #82858D text
        // and an indicator that is hidden but still takes up space.
        helper.setTextColor(R.id.tv, Color.parseColor(selectedIndex == getItemPosition(item) ? "#D449FF" : "#82858D"));
        helper.setVisible(R.id.iv, selectedIndex == getItemPosition(item));


    }
}
