/* Stand-in for Pangle's TTAdNative (see TTAdSdk): a splash load fails (no ad), an interstitial loads as a no-show ad. */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public final class TTAdNative {

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess();

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface FullScreenVideoAdListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative() {
    }

    /**
     * This always reports a load failure without making a request, and ignores the timeout;
     * Pangle's SDK fetches an ad.
     */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        handler.post(() -> listener.onSplashLoadFail(new CSJAdError(20001, "no ad for " + slot.codeId)));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        handler.post(() -> listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd()));
    }
}
