/* Stand-in for Pangle's CSJSplashAd (see TTAdSdk): never loaded, as no splash ad is served. */
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;

public final class CSJSplashAd {

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private CSJSplashAd() {
    }

    public void showSplashView(ViewGroup container) {
    }

    public void setSplashAdListener(SplashAdListener listener) {
    }
}
