/* Stand-in for Pangle's full-screen (interstitial) ad (see TTAdSdk): shows nothing and reports it closed. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdClose();
    }

    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * This shows nothing and only posts onAdClose; Pangle's ad plays before calling it.
     */
    public void showFullScreenVideoAd(Activity activity) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onAdClose);
        }
    }
}
