/*
 * Pairs a list of titles with a list of fragments for a ViewPager linked to a TabLayout. Position
 * i yields fragment i and title i, and the count comes from the fragment list alone.
 */
package com.landevo.Activity.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 带标题的ViewPager适配器，配合TabLayout使用，标题和Fragment按位置一一对应
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<String> mTitles;
    private List<Fragment> mFragments;

    public TabFragmentPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        mTitles = titles;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // If the titles list is shorter than the fragment list, this get throws
        // IndexOutOfBoundsException for the extra positions.
        return mTitles.get(position);
    }
}
