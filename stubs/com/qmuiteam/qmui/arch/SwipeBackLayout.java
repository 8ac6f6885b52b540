/*
 * Stand-in for QMUI arch's SwipeBackLayout (com.qmuiteam:arch is not served): the stand-in QMUIActivity adds no
 * swipe-back layer, so nothing wraps a screen in it; a layout that keeps whether swipe-back is on.
 */
package com.qmuiteam.qmui.arch;

import android.content.Context;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    private boolean enableSwipeBack = true;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    /**
     * Only stores the flag in this stub; QMUI's SwipeBackLayout uses it to turn the swipe-back
     * drag gesture on or off.
     */
    public void setEnableSwipeBack(boolean enableSwipeBack) {
        this.enableSwipeBack = enableSwipeBack;
    }
}
