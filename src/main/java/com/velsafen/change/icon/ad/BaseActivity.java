package com.velsafen.change.icon.ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Base activity with an ad gate: showAd() runs onAdClosed() after an interstitial, or at once
 * when ads are closed or the last ad is within AdActivity.adIntervalMillis.
 */
public abstract class BaseActivity extends com.velsafen.change.icon.base.BaseActivity {

    static void showAd(Activity activity, Runnable next) {
        if (AppConfig.adClosed || System.currentTimeMillis() - AdActivity.lastAdShownTime < AdActivity.adIntervalMillis) {
            next.run();
            return;
        }
        AdSlot slot = new AdSlot.Builder().setCodeId(AppConfig.getAdCodeId()).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(slot, ad -> {
            ad.setFullScreenVideoAdInteractionListener(() -> {
                AdActivity.lastAdShownTime = System.currentTimeMillis();
                next.run();
            });
            ad.showFullScreenVideoAd(activity);
        });
    }

    protected void showAd() {
        showAd(this, this::onAdClosed);
    }

    /** Runs after the ad gate. */
    protected void onAdClosed() {
    }
}
