/*
 * Checks BaseActivity.showAd's gating through a small subclass that counts how often onAdClosed
 * lets the action go on. AppConfig.adClosed and AdActivity.lastAdShownTime are static and shared
 * across tests, so the After method resets them.
 */
package com.velsafen.change.icon.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velsafen.change.icon.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdGateTest {

    public static class GatedActivity extends BaseActivity {
        /**
         * Number of onAdClosed calls. Each call stands for the gated action continuing.
         */
        int continued;

        @Override
        protected int getLayoutId() {
            return R.layout.activity_about_us;
        }

        @Override
        protected void init() {
        }

        @Override
        protected void onAdClosed() {
            // The base class's handling runs before the count rises.
            super.onAdClosed();
            continued++;
        }
    }

    @After
    public void reset() {
        AppConfig.adClosed = false;
        AdActivity.lastAdShownTime = 0L;
    }

    @Test
    public void adClosedOrWithinIntervalContinuesAtOnce_elseAfterTheAdCloses() {
        GatedActivity activity = Robolectric.buildActivity(GatedActivity.class).setup().get();
        // With adClosed set, the action continues synchronously and no ad is shown.
        AppConfig.adClosed = true;
        activity.showAd();
        assertEquals(1, activity.continued);

        AppConfig.adClosed = false;
        activity.showAd();
        assertEquals("waits for the ad", 1, activity.continued);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the ad stand-in closes and the action goes on", 2, activity.continued);
        assertTrue(AdActivity.lastAdShownTime > 0);

        activity.showAd();
        assertEquals("within the interval: no ad", 3, activity.continued);
        // Moving the last shown time back by one full interval puts it outside the interval. The
        // ad shows again, and the count stays at 3 until the looper idles.
        AdActivity.lastAdShownTime -= AdActivity.adIntervalMillis;
        activity.showAd();
        assertEquals(3, activity.continued);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, activity.continued);
    }
}
