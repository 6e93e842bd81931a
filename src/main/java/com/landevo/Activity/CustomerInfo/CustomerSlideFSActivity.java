/*
 * Shows five clue elements of one customer record as pager pages, each with a matching tab, and
 * saves the editable ones through one title-bar button. The launching bundle supplies the shared
 * user record and a tools list, which are handed to four EditFieldFragment pages and one
 * ContactsListFragment. Tab taps and swipes both go through checkButton and setSelect, so the
 * highlighted tab and the current page stay in step. Whether the record's uid matches the
 * signed-in user decides if the pages get "interactivity" and if the save button may show.
 */
package com.landevo.Activity.CustomerInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.landevo.APPBaseActivity;
import com.landevo.Activity.Adapter.FragmentViewPagerAdapter;
import com.landevo.Activity.AddDescribeActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Config.CodeConfig;
import com.landevo.Fragment.FieldSelect.ContactsListFragment;
import com.landevo.Fragment.FieldSelect.EditFieldFragment;
import com.landevo.R;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.WindowUtils;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout setup and view binding come from APPBaseActivity; this class only fills in the hooks it
 * calls.
 */
public class CustomerSlideFSActivity extends APPBaseActivity{

    @BindView(R.id.vp_content_fs)
    ViewPager mViewPager;
    @BindView(R.id.bt_field_1)
    TextView mTvField_1;
    @BindView(R.id.bt_field_2)
    TextView mTvField_2;
    @BindView(R.id.bt_field_3)
    TextView mTvField_3;
    @BindView(R.id.bt_field_4)
    TextView mTvField_4;
    @BindView(R.id.bt_field_5)
    TextView mTvField_5;
    /**
     * Page order is fixed by pullFragment, and onPageSelected, checkButton and saveData all rely
     * on those indexes.
     */
    private List<Fragment> mFragments;
    private  String mCid;
    private  String mUid;
    private boolean mHaveMode;
    private AddDescribeActivity.UserInfoBean mUserInfo;
    /**
     * Starts true and is only cleared in getDateByIntent; every later check that shows the save
     * button reads it.
     */
    private boolean mInteractivity = true;
    private ArrayList<ToolsListActivity.ToolsListBean> mToolsList;

    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.tv_title)
    TextView title;
    /**
     * The bundle is stored under "date", the key getDateByIntent reads back, and it must hold a
     * "userInfo" entry or the launch fails.
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CustomerSlideFSActivity.class);
        intent.putExtra("date",bundle);
        context.startActivity(intent);
    }


    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_slide_fs;
    }

    @Override
    protected void initView() {
        // The save button is made visible here, and getDateByIntent hides it again for read-only
        // records, so this must run before initDate.
        WindowUtils.setstatusBarTopMargin(mContext,toolbar);
        right.setVisibility(View.VISIBLE);
        right.setText("保存");
        title.setText("线索五要素");
    }

    @Override
    protected void initDate() {

        // Order matters: the intent data must be read before the pages are built, because every
        // page bundle copies mUserInfo, mInteractivity and mToolsList.
        getDateByIntent();
        checkButton(mTvField_1);
        pullFragment();

    }

    private void getDateByIntent() {
        // getDateByIntent dereferences mUserInfo right away, so a bundle without "userInfo" causes
        // a NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("date");
        mUserInfo = (AddDescribeActivity.UserInfoBean) bundle.getSerializable("userInfo");
        mCid = mUserInfo.getCid();
        mUid = String.valueOf( mUserInfo.getUid());
        // The numeric uid is turned into text first, so for example a uid of 42 must equal the
        // stored uid "42" exactly, otherwise the screen becomes read-only.
        if (!mUid.equals(StringUtils.getUid(mContext))){
            mInteractivity = false;
        }
        mHaveMode =bundle.getBoolean("haveMode",false);
        mToolsList = (ArrayList<ToolsListActivity.ToolsListBean>) bundle.getSerializable("ToolsList");
        // Hiding the button here keeps read-only viewers from reaching saveData.
        if (!mInteractivity){
            right.setVisibility(View.GONE);
        }

    }

    private void pullFragment() {
        mFragments = new ArrayList<>();

//        业务分析 1
        Bundle buBundle = new Bundle();
        // Each edit page gets the same shared record and flags, and its "code" and "msg" choose
        // which field it edits and the label it shows.
        buBundle.putInt("code", 11);
        buBundle.putBoolean("interactivity",mInteractivity);
        buBundle.putString("comeFrom","1");
        buBundle.putBoolean("haveMode",true);
        buBundle.putSerializable("userInfo",mUserInfo);
        buBundle.putString("msg","业务分析");
        buBundle.putSerializable("ToolsList",mToolsList);
        EditFieldFragment buFragment = EditFieldFragment.newInstance(buBundle);
        mFragments.add(buFragment);

//        潜在需求 2
        Bundle needBundle = new Bundle();
        needBundle.putInt("code", CodeConfig.SALES_CLUES);
        needBundle.putBoolean("interactivity",mInteractivity);
        needBundle.putString("comeFrom","1");
        needBundle.putSerializable("userInfo",mUserInfo);
        needBundle.putBoolean("haveMode",true);
        needBundle.putString("msg","潜在需求");
        needBundle.putSerializable("ToolsList",mToolsList);
        EditFieldFragment needFragment = EditFieldFragment.newInstance(needBundle);
        mFragments.add(needFragment);

//        解决方案 3
        Bundle solveBundle = new Bundle();
        solveBundle.putInt("code", CodeConfig.CUSTOMER_VALUE);
        solveBundle.putBoolean("interactivity",mInteractivity);
        solveBundle.putString("comeFrom","1");
        solveBundle.putSerializable("userInfo",mUserInfo);
        solveBundle.putBoolean("haveMode",true);
        solveBundle.putString("msg","解决方案");
        solveBundle.putSerializable("ToolsList",mToolsList);
        EditFieldFragment solveFragment = EditFieldFragment.newInstance(solveBundle);
        mFragments.add(solveFragment);

//  支持的人 4
        Bundle contactsBundle = new Bundle();
        // The contacts page gets only the user record, so the interactivity flag does not reach
        // it.
        contactsBundle.putSerializable("userInfo",mUserInfo);
        ContactsListFragment contactsListFragment = ContactsListFragment.newInstance(contactsBundle);
        mFragments.add(contactsListFragment);

//        竞争分析 5
        Bundle competeBundle = new Bundle();
        competeBundle.putInt("code", CodeConfig.COMPETITION_ANALYSIS);
        competeBundle.putBoolean("interactivity",mInteractivity);
        competeBundle.putString("comeFrom","1");
        competeBundle.putSerializable("userInfo",mUserInfo);
        competeBundle.putBoolean("haveMode",true);
        competeBundle.putString("msg","竞争分析");
        competeBundle.putSerializable("ToolsList",mToolsList);
        EditFieldFragment competeFragment = EditFieldFragment.newInstance(competeBundle);
        mFragments.add(competeFragment);

        // The adapter is followed by an offscreen limit equal to the page count, so each fragment
        // stays alive off screen, and saveData can call pages the user is not viewing.
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(adapter);

        // 保留全部页面
        mViewPager.setOffscreenPageLimit(mFragments.size());

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe shows the save button again for editable records, in the same way
                // checkButton does.
                if (mInteractivity){
                    right.setVisibility(View.VISIBLE);
                }
                // Each swiped position highlights its tab, which in turn calls setCurrentItem for
                // the page that is already showing.
                if (position == 0) {
                    checkButton(mTvField_1);
                }
                if (position == 1) {
                    checkButton(mTvField_2);
                }
                if (position == 2) {
                    checkButton(mTvField_3);
                }
                if (position == 3) {
                    checkButton(mTvField_4);
                }
                if (position == 4) {
                    checkButton(mTvField_5);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

    }

    /**
     * One handler serves the five tabs, the back arrow and the save button, and it dispatches on
     * the clicked view id.
     */
    @OnClick({R.id.tv_title_right,R.id.bt_field_1, R.id.bt_field_2, R.id.bt_field_3, R.id.bt_field_4, R.id.iv_title_back,R.id.bt_field_5})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_field_1:
                checkButton(mTvField_1);
                break;
            case R.id.bt_field_2:
                checkButton(mTvField_2);
                break;
            case R.id.bt_field_3:
                checkButton(mTvField_3);
                break;
            case R.id.bt_field_4:
                checkButton(mTvField_4);
                break;
            case R.id.bt_field_5:
                checkButton(mTvField_5);
                break;
            // Back closes through AppManager's activity stack, not through a direct finish call.
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            // Only reachable while the button is visible, which getDateByIntent prevents for
            // records owned by another user.
            case R.id.tv_title_right:
                saveData();
                break;
            default:
                break;
        }
    }

    /**
     * The four edit pages, indexes 0, 1, 2 and 4, share mUserInfo: pages 0, 1 and 2 write their
     * text into it and page 4 posts it once, so one request carries all four fields. Index 3 holds
     * the ContactsListFragment and is skipped, because casting it to EditFieldFragment would throw
     * ClassCastException. Adding, removing or reordering pages in pullFragment means changing
     * these indexes too.
     */
    private void saveData() {
        ((EditFieldFragment)mFragments.get(0)).getUserInfo();
        ((EditFieldFragment)mFragments.get(1)).getUserInfo();
        ((EditFieldFragment)mFragments.get(2)).getUserInfo();
        ((EditFieldFragment)mFragments.get(4)).upLoadBean();
    }

    /**
     * Called from initDate before pullFragment sets the adapter, so the first highlight happens
     * while the pager has no pages yet.
     */
    private void checkButton(TextView textView) {
        if (mInteractivity){
            right.setVisibility(View.VISIBLE);
        }
        setSelect(textView);
        // setSelect leaves exactly one tab selected, so only one of these checks moves the pager,
        // for example tab 4 leads to page 3.
        if (mTvField_1.isSelected()) {
            mViewPager.setCurrentItem(0);
        }
        if (mTvField_2.isSelected()) {
            mViewPager.setCurrentItem(1);

        }
        if (mTvField_3.isSelected()) {
            mViewPager.setCurrentItem(2);
        }
        if (mTvField_4.isSelected()) {
            mViewPager.setCurrentItem(3);

        }
        if (mTvField_5.isSelected()) {
            mViewPager.setCurrentItem(4);

        }
    }

    /**
     * Every tab is cleared to unselected dark gray first, so a previous highlight never lingers.
     */
    private void setSelect(TextView textView) {
        mTvField_1.setSelected(false);
        mTvField_2.setSelected(false);
        mTvField_3.setSelected(false);
        mTvField_4.setSelected(false);
        mTvField_5.setSelected(false);



        mTvField_1.setTextColor(getResources().getColor(R.color.dark_gray));
        mTvField_2.setTextColor(getResources().getColor(R.color.dark_gray));
        mTvField_3.setTextColor(getResources().getColor(R.color.dark_gray));
        mTvField_4.setTextColor(getResources().getColor(R.color.dark_gray));
        mTvField_5.setTextColor(getResources().getColor(R.color.dark_gray));

        // The chosen tab is marked selected and turned white, and checkButton then reads that
        // selected state to pick the page.
        textView.setSelected(true);
        textView.setTextColor(getResources().getColor(R.color.white));
    }
}
