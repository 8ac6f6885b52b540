/*
 * Backs a ViewPager with a fixed list of fragments and optional page titles. Titles are used only
 * when their count matches the fragment count.
 */
package com.velsafen.change.icon.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velsafen.change.icon.base.BaseFragment;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;

    /**
     * A null list is replaced with an empty one, so getCount returns 0 instead of throwing.
     */
    public MainPagerAdapter(FragmentManager fm,ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        if (this.fragments ==null){
            this.fragments = new ArrayList<>();
        }
    }

    public MainPagerAdapter(FragmentManager fm,ArrayList<BaseFragment> fragments,ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        if (this.fragments ==null){
            this.fragments = new ArrayList<>();
        }
        // May be null, in which case getPageTitle falls back to the default.
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored fragment itself. FragmentPagerAdapter calls this only when it has no
        // fragment yet for that position.
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A count mismatch disables all titles. For example, 3 fragments with 2 titles gives the
        // default null title on every page.
        if (titles!=null&&titles.size()==fragments.size()){
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }

}
