/*
 * Shows a swipeable set of statistic pages for an admin trend screen. initDate reads a type from
 * the launching Intent and requests /operate/getData with it. parse turns the JSON reply into an
 * AdminBean and, when it holds data, builds nine AdminHTFragment pages, one per statistic type "0"
 * to "8", each given the same bean. mTitls is filled in the same order as mFragments, so a page's
 * position is also its title index, and the page change listener copies that title into the
 * toolbar.
 */
package com.landevo.Admin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;

public class AdminTrendActivity extends APPBaseActivity{

    @BindView(R.id.vp_admin)
    ViewPager mViewPager;

    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_title)
    TextView title;

    private ViewPagerAdapter mAdapter;
    /**
     * 设置获取数据的 Fragment
     * */
    List<Fragment> mFragments;

    List<String> mTitls;


    /**
     * Wraps the caller's bundle under the "date" extra; initDate reads "type" from that bundle, so
     * callers must put a "type" string in it.
     */
    public static void startAction(Context c, Bundle bundle){
        Intent intent = new Intent(c, AdminTrendActivity.class);
        intent.putExtra("date",bundle);
        c.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_admin_trend;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        mFragments = new ArrayList<>();
        mTitls = new ArrayList<>();
        // Matches the first title parse adds, so the toolbar is right for page 0 before any swipe.
        title.setText("用户数");
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Relies on mTitls and mFragments being filled together in parse, so position N
                // here is the Nth title added.
                title.setText(mTitls.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initDate() {
        String type = getIntent().getBundleExtra("date").getString("type");
        getSpot(type);
    }

    @OnClick({R.id.iv_title_back})
    void onClick(View view){
        switch (view.getId()){
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
        }
    }

    private void getSpot(String type){
        // Error is left empty, so a failed request leaves the pager without an adapter and shows
        // nothing.
        HttpUtils.with(mContext).url(MyApplication.IP+"/operate/getData").addParam("type",type).execute(new ICallback() {
            @Override
            public void Error(Exception e) throws Exception {

            }

            @Override
            public void Success(String result) throws Exception {
                parse(result);
            }
        });
    }

    private void parse(String result){
        Gson gson = new Gson();
        AdminBean adminBean = gson.fromJson(result,AdminBean.class);
        List<AdminBean.DataBean> data = adminBean.getData();
        // When haveDate is false, no pages or titles are added, but an adapter over the empty list
        // is still set below.
        if(StringUtils.haveDate(data)){
            // one page per statistic type, each with its title
            List<String> type = new ArrayList<>();
            type.add("0");mTitls.add("用户数");
            type.add("1");mTitls.add("新增用户数");
            type.add("2");mTitls.add("客户数量");
            type.add("3");mTitls.add("同步客户数量");
            type.add("4");mTitls.add("商机数量");
            type.add("5");mTitls.add("同步商机数量");
            type.add("6");mTitls.add("新客户数量");
            type.add("7");mTitls.add("新商机数量");
            type.add("8");mTitls.add("新建日程数");

            for (String s:type){
                Bundle bundle = new Bundle();
                bundle.putString("type",s);
                // Every page gets the same full bean; only the "type" string tells the pages
                // apart.
                bundle.putSerializable("AdminBean",adminBean);
                AdminHTFragment fragment = AdminHTFragment.newInstance(bundle);
                mFragments.add(fragment);
            }

        }
        // The adapter keeps this same list object, not a copy, so getCount and getItem read
        // mFragments directly.
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
        // Setting the limit to the page count (9 when data arrives) keeps every page's fragment
        // alive instead of recreating off-screen ones.
        mViewPager.setOffscreenPageLimit(mFragments.size());
    }


    /**
     * FragmentPagerAdapter asks getItem only for positions below getCount, so each position maps
     * straight to a list index.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList;

        public ViewPagerAdapter(FragmentManager fm,List<Fragment> fragments) {
            super(fm);
            mFragmentList = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
}
