/*
 * Checks that a single dismiss call on a BaseActivity closes every loading dialog opened before
 * it, including a second one shown on top of the first.
 */
package com.velsafen.change.icon.base;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.velsafen.change.icon.activity.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void dismissingClosesEveryLoadingShown() {
        BaseActivity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        screen.showDefaultLoading();
        screen.showDefaultLoading();
        screen.dismissLoadingDialog();
        // Idling lets any posted dismiss work run before the shown dialogs are checked.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
