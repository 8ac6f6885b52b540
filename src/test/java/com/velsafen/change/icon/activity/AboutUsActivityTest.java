/*
 * Starts AboutUsActivity and checks that the top bar title reads "关于我们" and the version view reads
 * "V1.7". The top bar is found through ResIds.topBarLayoutId.
 */
package com.velsafen.change.icon.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.ResIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsTitleAndVersion() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        QMUITopBarLayout topBar = activity.findViewById(ResIds.topBarLayoutId);
        assertEquals("关于我们", topBar.getTopBar().getTitleView().getText().toString());
        assertEquals("V1.7", ((TextView) activity.findViewById(R.id.tv_app_version)).getText().toString());
    }
}
