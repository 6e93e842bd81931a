/*
 * Shows a company page as three swipeable tabs: business registration info, tenders and news. The
 * launch bundle under "date" supplies "cid"; initDate reads it, fills the title and fragment lists
 * in matching order, then builds the pager adapter. BCFragment receives the whole bundle, while
 * the tender and news fragments receive only cid. The adapter holds the same two lists and pairs
 * them by index, so a tab's title and its fragment must sit at the same position.
 */
package com.landevo.Activity.CustomerInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.landevo.APPBaseActivity;
import com.landevo.Fragment.CustomerInfo.BCFragment;
import com.landevo.Fragment.CustomerInfo.NewsFragment;
import com.landevo.Fragment.CustomerInfo.TenderFragment;
import com.landevo.R;
import com.landevo.Utils.WindowUtils;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;

public class EncyclopediasActivity extends APPBaseActivity {

    @BindView(R.id.tl_en_tabs) TabLayout mTabLayout;
    @BindView(R.id.vp_en_content) ViewPager mViewPager;
    @BindView(R.id.tv_title) TextView title;
    @BindView(R.id.tb_toolbar) Toolbar toolbar;
    private  SimpleFragmentPagerAdapter mAdapter;
    private  String mCid;
    private String mEyeId;
    List<String> mTitleList;
    /**
     * Filled in initDate and passed to the adapter; its order defines tab order.
     */
    List<Fragment> mFragments;

    public static void startAction(Context mContext, Bundle bundle) {
        Intent intent = new Intent(mContext,EncyclopediasActivity.class);
        intent.putExtra("date",bundle);
        mContext.startActivity(intent);
    }


    @Override
    protected void initTheme() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_encyclopedias;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext,toolbar);
        title.setText("企业百科");
        mTitleList = new ArrayList<>();
        mFragments = new ArrayList<>();
    }

    @Override
    protected void initDate() {

        // Must run before the fragments are built, because NewsFragment and TenderFragment take
        // mCid.
        getDateByIntent();
        // 添加标题
        mTitleList.add("工商信息");
        mTitleList.add("招标");
        mTitleList.add("新闻");
        // 添加Fragment
        BCFragment bcFragment = BCFragment.newInstance(getIntent().getBundleExtra("date"));
        NewsFragment newsFragment = NewsFragment.newInstance(mCid);
        TenderFragment tenderFragment = TenderFragment.newInstance(mCid);
        // Added in title order, not creation order: position 1 "招标" gets TenderFragment and
        // position 2 "新闻" gets NewsFragment.
        mFragments.add(bcFragment);
        mFragments.add(tenderFragment);
        mFragments.add(newsFragment);
        setView();
    }

    private void getDateByIntent() {
        Bundle bundle = getIntent().getBundleExtra("date");
        mCid = bundle.getString("cid");
        mEyeId = bundle.getString("eyeId");
    }

    private void setView() {
        mAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager(),mTitleList,mFragments);
        mViewPager.setAdapter(mAdapter);
        // Called after setAdapter so the tabs are built from getPageTitle for each page.
        mTabLayout.setupWithViewPager(mViewPager);
        // A limit of 2 with three pages keeps every page alive: from page 0, pages 1 and 2 are
        // both within reach.
        mViewPager.setOffscreenPageLimit(2);
    }

    @OnClick({R.id.iv_title_back})
    void onClick(View view){
        switch(view.getId()){
            case R.id.iv_title_back: AppManager.getInstance().finishTopActivity();
                break;
        }
    }

    /**
     * getCount follows the fragment list while getPageTitle indexes the title list, so titles must
     * have at least as many entries as fragments.
     */
    private class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

        List<String> titles;
        List<Fragment> fragments;

        public SimpleFragmentPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {

            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        /*
        * 返回一个Fragment
        * @return Fragment
        * */
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /*
        * 返回Fragment的数量
        * @return 类型为int
        * */
        @Override
        public int getCount() {
            return fragments.size();
        }

        /*
        * 返回Fragment的标题
        * @return 标题
        * */
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


}
