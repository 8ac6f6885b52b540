package com.velsafen.change.icon.activity;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.base.BaseActivity;
import com.velsafen.change.icon.fragment.IconsPickerFragment;

/**
 * The built-in icon sets in tabs (IconsPickerFragment types 1 to 7). With "ispick" true a chosen icon starts a
 * new theme; otherwise it goes back to the screen that opened this one.
 */
public final class IconsPickerActivity extends BaseActivity {

    private static final String[] TITLES = {"全部", "图标一", "图标二", "图标三", "图标四", "图标五", "图标六"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_icons_picker;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBar = findViewById(R.id.topBarLayout);
        topBar.setTitle("官方图标");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        boolean isPick = getIntent().getBooleanExtra("ispick", false);
        QMUIViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return new IconsPickerFragment(position + 1, isPick, IconsPickerActivity.this);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        QMUITabSegment tabSegment = findViewById(R.id.tab_segment);
        tabSegment.setupWithViewPager(pager);
    }

    /** Records the chosen icon as this screen's result ("iconPath" = its drawable id). */
    public void selectIcon(int resId) {
        setResult(RESULT_OK, new Intent().putExtra("iconPath", resId));
    }
}
