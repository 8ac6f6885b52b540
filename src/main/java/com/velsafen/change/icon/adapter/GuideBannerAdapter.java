/*
 * Feeds a Banner with drawable resource ids, one full image per page, for a guide carousel.
 * onCreateHolder inflates item_guide and keeps its ImageView in the holder, and onBindView then
 * sets the page's drawable into that view.
 */
package com.velsafen.change.icon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsafen.change.icon.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class GuideBannerAdapter extends BannerAdapter<Integer, GuideBannerAdapter.GuideViewHolder> {


    public GuideBannerAdapter(List<Integer> mDatas) {
        super(mDatas);
    }

    @Override
    public void onBindView(GuideViewHolder holder, Integer data, int position, int size) {
        // data is a drawable resource id. Unboxing it throws if the list holds a null.
        holder.imageView.setImageResource(data);

    }

    @Override
    public GuideViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_guide,parent, false);
        return new GuideViewHolder(view);
    }

    /**
     * The ImageView lookup happens once, when the holder is created, not on every bind.
     */
    class GuideViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public GuideViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.big_img);
        }
    }

}
