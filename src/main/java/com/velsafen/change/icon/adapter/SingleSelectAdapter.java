/*
 * Base adapter that tracks one selected row and redraws both the old and the new row when the
 * selection moves. Subclasses read selectedPosition in convert.
 */
package com.velsafen.change.icon.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public abstract class SingleSelectAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH>{

    /**
     * Starts at 0, so the first row counts as selected before any call.
     */
    protected int selectedPosition;


    public SingleSelectAdapter(int layoutResId) {
        super(layoutResId);
    }


    public boolean selectPosition(int position) {
        if (selectedPosition == position) return false;

        // Positions past the last item are rejected. For example, position 5 with 5 items returns
        // false.
        if (position > getItemCount() - 1) return false;

        int oldPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(oldPosition);
        notifyItemChanged(selectedPosition);
        return true;
    }
}
