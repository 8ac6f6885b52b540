/*
 * Receives the guide banner's page-change callbacks and ignores all three: scroll progress, scroll
 * state and page selection.
 */
package com.velsafen.change.icon.activity;

import com.youth.banner.listener.OnPageChangeListener;

public final class PageListener implements OnPageChangeListener {
    PageListener() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
    }
}
