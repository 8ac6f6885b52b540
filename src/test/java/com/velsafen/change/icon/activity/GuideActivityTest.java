/*
 * Checks that GuideActivity can be started from another screen through Anko's
 * internalStartActivity with no extras. Once built from that intent, it must show 新手教程 in its QMUI
 * top bar and a banner with eight real pages. View ids come from ResIds.
 */
package com.velsafen.change.icon.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.velsafen.change.icon.ResIds;
import com.youth.banner.Banner;

import org.jetbrains.anko.internals.AnkoInternals;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void showsTitleAndEightPages() {
        AboutUsActivity from = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // An empty Pair array passes no extras. The started intent is read back from
        // AboutUsActivity's shadow and then used to build the guide screen.
        AnkoInternals.internalStartActivity(from, GuideActivity.class, new Pair[0]);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), started.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, started).setup().get();
        QMUITopBarLayout topBar = guide.findViewById(ResIds.topBarLayoutId);
        assertEquals("新手教程", topBar.getTopBar().getTitleView().getText().toString());
        Banner banner = guide.findViewById(ResIds.banner);
        assertEquals(8, banner.getRealCount());
    }
}
