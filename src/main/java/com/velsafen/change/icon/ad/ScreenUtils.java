/*
 * Reads display metrics from the context's resources and converts pixels to dp by dividing by
 * density.
 */
package com.velsafen.change.icon.ad;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes for ad slots: pixels, and dp for express ads.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getExpressWidth(Context context) {
        // For example, 1080 px at density 3.0 gives 360 dp; the float result keeps fractions.
        return getScreenWidth(context) / metrics(context).density;
    }

    public static float getExpressHeight(Context context, int heightPx) {
        return heightPx / metrics(context).density;
    }
}
