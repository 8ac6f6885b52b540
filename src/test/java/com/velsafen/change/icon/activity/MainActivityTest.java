/*
 * Checks MainActivity's bottom tabs against their pages, and its handling of a crop result.
 * Robolectric builds the activity, and the main looper is idled by hand after each tab change.
 */
package com.velsafen.change.icon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.fragment.AlbumPasswordFragment;
import com.velsafen.change.icon.fragment.HomeFragment;
import com.velsafen.change.icon.fragment.HomeTabFragment;
import com.velsafen.change.icon.loginAndVip.ui.MineFragment;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void fourTabsEachShowTheirPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        QMUITabSegment tabs = main.findViewById(R.id.tab_segment);
        QMUIViewPager pager = main.findViewById(R.id.pager);
        // Titles and page classes are indexed by tab position, so both arrays must stay in the
        // same order as the tabs.
        String[] titles = {"首页", "壁纸秀", "私密相册", "个人中心"};
        Class<?>[] pages = {HomeFragment.class, HomeTabFragment.class, AlbumPasswordFragment.class, MineFragment.class};
        assertEquals(4, tabs.getTabCount());
        // Tabs are visited from last to first, so each selection moves the pager, and the final
        // pass returns to tab 0.
        for (int i = 3; i >= 0; i--) {
            tabs.selectTab(i);
            shadowOf(Looper.getMainLooper()).idle();
            // The adapter's getItem looks up the page for the pager's current position. That page
            // must be the expected class, hinted visible and actually shown.
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            assertEquals(titles[i], tabs.getTab(i).getText().toString());
            assertEquals(i, pager.getCurrentItem());
            assertTrue(pages[i].isInstance(page) && page.getUserVisibleHint() && page.requireView().isShown());
        }
    }

    @Test
    public void cropResultOpensTheIconReplacement() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A file Uri in the cache dir is enough here. The test only checks that
        // ReplaceIconActivity receives its path as iconpath, with ispick set to true.
        Uri cropped = Uri.fromFile(main.getCacheDir()).buildUpon().appendPath("logoImg.png").build();
        main.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ReplaceIconActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(cropped.getPath(), next.getStringExtra("iconpath"));
        assertTrue(next.getBooleanExtra("ispick", false));
    }
}
