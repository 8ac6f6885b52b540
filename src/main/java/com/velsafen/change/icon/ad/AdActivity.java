package com.velsafen.change.icon.ad;

import android.net.Uri;

/**
 * Ad base of the main screen: holds the ad frequency state and receives the crop result in handleUri.
 */
public abstract class AdActivity extends BaseActivity {

    public static long adIntervalMillis = 1000 * 60 * 2;

    public static long lastAdShownTime = 0L;

    public static long lastAdClickTime = 0L;

    @Override
    protected void onCropBack(Uri resultUri) {
        handleUri(resultUri);
    }

    protected void handleUri(Uri uri) {
    }
}
