/*
 * Shows the icon-source choice dialog from the dialog_select layout with three options and a
 * cancel entry. Each tap reports exactly one choice to the listener given at construction and then
 * closes the dialog.
 */
package com.velsafen.change.icon.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.velsafen.change.icon.R;

/**
 * The three ways to get a new icon: the built-in icon library, an installed app's icon, or a photo from the album.
 */
public class SelectDialog extends Dialog {

    private final OnClickBottomListener onClickBottomListener;

    public SelectDialog(Activity activity, OnClickBottomListener onClickBottomListener) {
        super(activity, R.style.CustomDialog);
        this.onClickBottomListener = onClickBottomListener;
    }

    /**
     * Routes by view id: the three option views map to the official-icon, local-icon and album
     * callbacks, and any other id goes to onCancelClick; tv_cancel is the only other view wired
     * here. The listener runs before dismiss(), so it is called while the dialog is still showing.
     */
    private void onItemClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_select1) {
            onClickBottomListener.onOfficialIconsClick();
        } else if (id == R.id.tv_select2) {
            onClickBottomListener.onLocalIconsClick();
        } else if (id == R.id.tv_select3) {
            onClickBottomListener.onAlbumClick();
        } else {
            onClickBottomListener.onCancelClick();
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);
        // All four views share this one handler. The listener must be non-null, since onItemClick
        // calls it without a check.
        findViewById(R.id.tv_select1).setOnClickListener(this::onItemClick);
        findViewById(R.id.tv_select2).setOnClickListener(this::onItemClick);
        findViewById(R.id.tv_select3).setOnClickListener(this::onItemClick);
        findViewById(R.id.tv_cancel).setOnClickListener(this::onItemClick);
    }

    public interface OnClickBottomListener {
        void onOfficialIconsClick();

        void onLocalIconsClick();

        void onAlbumClick();

        void onCancelClick();
    }
}
