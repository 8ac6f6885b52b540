package com.velsafen.change.icon.ad;

/**
 * Base fragment with the ad gate of ad.BaseActivity: showAd() runs onAdClosed() after it.
 */
public abstract class BaseFragment extends com.velsafen.change.icon.base.BaseFragment {

    protected void showAd() {
        BaseActivity.showAd(requireActivity(), this::onAdClosed);
    }

    /** Runs after the ad gate. */
    protected void onAdClosed() {
    }
}
