/*
 * Hosts three tabbed pages of the user's tools: customer segments, solutions and locations.
 * initDate builds matching title and fragment lists and gives each fragment its own copy of the
 * launch bundle as arguments. It then links the ViewPager to the TabLayout. dispatchTouchEvent
 * records where each gesture starts in the public point field, which the fragments use to place
 * their long-press menus.
 */
package com.landevo.Activity.My;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.landevo.APPBaseActivity;
import com.landevo.Fragment.My.CustomerSFragment;
import com.landevo.Fragment.My.LocationFragment;
import com.landevo.Fragment.My.SolutionFragment;
import com.landevo.R;
import com.landevo.Utils.WindowUtils;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户细分、解决方案、定位 三个页签. The launch bundle is handed to each fragment as its
 * arguments, so "comForm" "1" with a "uid" shows another user's data read-only.
 */
public class SubdivideActivity extends APPBaseActivity {
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tl_subdivide_tabs)
    TabLayout mTabLayout;
    @BindView(R.id.vp_subdivide_content)
    ViewPager mViewPager;

    /**
     * Raw screen position of the last touch; the fragments show their long-press menus there.
     */
    public Point point = new Point();

    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SubdivideActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subdivide;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("我的工具");
    }

    @Override
    protected void initDate() {
        Bundle bundle = getIntent().getBundleExtra("date");
        // A screen opened without a bundle gets an empty one, so each fragment still receives
        // arguments.
        if (bundle == null) {
            bundle = new Bundle();
        }
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        titles.add("客户细分");
        // new Bundle(bundle) gives each fragment a separate Bundle, so one page's arguments are
        // not shared with the others. Titles and fragments are added in pairs to keep positions
        // aligned.
        fragments.add(CustomerSFragment.newInstance(new Bundle(bundle)));
        titles.add("解决方案");
        fragments.add(SolutionFragment.newInstance(new Bundle(bundle)));
        titles.add("定位");
        fragments.add(LocationFragment.newInstance(new Bundle(bundle)));
        // The adapter indexes both lists by the same position, so tab 0 is 客户细分, tab 1 is 解决方案 and
        // tab 2 is 定位.
        mViewPager.setAdapter(new SimpleFragmentPagerAdapter(getSupportFragmentManager(), titles, fragments));
        // All three pages stay alive so their refresh broadcasts reach each other.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded only on ACTION_DOWN and before the event is passed on, so a long-press
            // handler in a fragment already sees where the press began. Raw coordinates are
            // relative to the screen, not to any view.
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }
        // The super call also stores the same position in basePoint through
        // APPBaseActivity.dispatchTouchEvent.
        return super.dispatchTouchEvent(ev);
    }

    @OnClick(R.id.iv_title_back)
    void onClick(View view) {
        AppManager.getInstance().finishTopActivity();
    }

    /**
     * Pairs titles and fragments by position for the tabs. The titles list must have at least as
     * many entries as the fragment list, or getPageTitle throws for the extra positions.
     */
    private class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<String> titles;
        private List<Fragment> fragments;

        public SimpleFragmentPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
