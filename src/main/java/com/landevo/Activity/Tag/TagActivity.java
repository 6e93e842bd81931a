/*
 * Hosts a two-tab tag editor: one page for custom tags and one for tool tags, both built from a
 * single bundle that arrives under the "date" extra. getDateByIntent unpacks that bundle and
 * decides whether the user may edit (interactivity), and initDate then builds both fragments and
 * the pager. A result goes back to the caller in one of two ways: after the custom-tag fragment
 * reports a successful upload, or on back when editing is allowed. Both paths set the result code
 * to CodeConfig.TAG_REQUEST_CODE and put the tags under "date", plus "toolTag" and "cs_id" read
 * from the tool fragment. initView must run before initDate, because initDate fills the lists that
 * initView allocates.
 */
package com.landevo.Activity.Tag;

import android.app.Activity;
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
import com.landevo.Activity.AddDescribeActivity;
import com.landevo.Activity.AddMsgActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Bean.Tools.ToolBean;
import com.landevo.Config.CodeConfig;
import com.landevo.Fragment.Tag.CustomTagFragment;
import com.landevo.Fragment.Tag.ToolTagFragment;
import com.landevo.R;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.OtherUtils;
import com.landevo.Utils.SP;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.WindowUtils;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TagActivity extends APPBaseActivity {

    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tl_tag_tabs)
    TabLayout mTabLayout;
    @BindView(R.id.vp_tag_content)
    ViewPager mViewPager;
    @BindView(R.id.tv_title_right)
    TextView right;

    private CustomTagFragment mCustomTagFragment;
    private ToolTagFragment mToolTagFragment;
    private String mTags;  //用户已有的标签
    private SimpleFragmentPagerAdapter mAdapter;
    private List<String> mTitleList;
    private List<Fragment> mFragments;
    private AddDescribeActivity.UserInfoBean mUserInfo;
    /**
     * The default "1" only lasts until getDateByIntent, which overwrites it with the bundle's
     * "fromType" value.
     */
    private String mFromType="1";//标签来自哪里
    private AddMsgActivity.PropertyBean mPropertyBean;

    private Map<String, Object> mMap;
    private String mFk1;
    private String mFk2;
    private ArrayList<ToolsListActivity.ToolsListBean> mToolsList;
    private String mUid;
    private ToolBean mToolBean;

    /**
     * Wraps the caller's bundle under the "date" extra and starts the screen for a result with
     * TAG_REQUEST_CODE, so the caller's onActivityResult receives whatever KeyEventBack or the
     * upload callback sets.
     */
    public static void startAction(Activity context, Bundle bundle){
        Intent intent   = new Intent(context,TagActivity.class);
        intent.putExtra("date",bundle);
        context.startActivityForResult(intent,CodeConfig.TAG_REQUEST_CODE);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tag;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext,toolbar);
        title.setText("标签");
        right.setVisibility(View.VISIBLE);
        right.setText("保存");
        // Allocated empty here; initDate adds both titles and both fragments in matching order, so
        // index 0 is the custom page and index 1 is the tool page.
        mTitleList = new ArrayList<>();
        mFragments = new ArrayList<>();
    }

    @Override
    protected void initDate() {
        getDateByIntent();
        // The save button was made visible in initView; it is hidden again here when the bundle or
        // the uid check made this a read-only view.
        if (!interactivity){
            right.setVisibility(View.GONE);
        }
        mTitleList.add("自定义标签");
        mTitleList.add("工具标签");
        // Both fragments receive this same bundle, so they see the same tags, source type, uid and
        // tool parameters.
        Bundle  bundle = new Bundle();
        bundle.putString("tag",mTags);
        bundle.putString("fromType",mFromType);
        bundle.putString("uid",mUid);
        if (mFromType.equals("0")){
            bundle.putSerializable("userInfo",mUserInfo);
        }
        if (mFromType.equals("1")){
            bundle.putSerializable("propertyBean",mPropertyBean);
        }
        OtherUtils.getToolsBundle(bundle,mMap,mFk1,mFk2,mToolsList);
        bundle.putBoolean("interactivity",interactivity);
        mCustomTagFragment = CustomTagFragment.newInstance(bundle);
        mToolTagFragment = ToolTagFragment.newInstance(bundle);
        mFragments.add(mCustomTagFragment);
        mFragments.add(mToolTagFragment);
        mAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager(), mTitleList,mFragments);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // A limit of 2 keeps both fragments attached while the user switches tabs, so
        // mToolTagFragment can still be queried for its tags on save or back even when the custom
        // tab is showing.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Save acts only on the custom page, so the button appears only on position 0, and
                // only if editing is allowed; any other page hides it.
                if (position==0){
                    if (interactivity){
                        right.setVisibility(View.VISIBLE);
                    }
                }else {
                    right.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs after upLoadTag succeeds; it returns the newly uploaded custom tag along with the
        // tool fragment's current tags and id, then closes the screen.
        mCustomTagFragment.setCustomTagSuccess(new CustomTagFragment.ICustomTagSuccess() {
            @Override
            public void success(String tag) {
                String toolTags = mToolTagFragment.getToolTags();
                String csId = mToolTagFragment.getCsId();
                Intent intent  = new Intent();
                intent.putExtra("date",tag);
                intent.putExtra("toolTag",toolTags);
                intent.putExtra("cs_id",csId);
                setResult(CodeConfig.TAG_REQUEST_CODE,intent);
                AppManager.getInstance().finishTopActivity();
            }
        });
        showNewHand();
    }

    private void showNewHand() {
        // Shows the two guide images only while the "new_hand_tag" flag is unset, then sets it, so
        // they appear on the first visit only.
        boolean haveNew = (boolean) SP.getN(mContext, "new_hand_tag", false);
        if (!haveNew) {
            DialogUtils.newHandDialog(mContext, R.mipmap.new_hand_tag_2);
            DialogUtils.newHandDialog(mContext, R.mipmap.new_hand_tag_3);
            SP.putN(mContext, "new_hand_tag", true);
        }
    }
    public Point point = new Point();
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records the raw screen coordinates of every ACTION_DOWN into the public point before
        // normal dispatch, so the child views handling the touch already see the updated position.
        if (ev.getAction()== MotionEvent.ACTION_DOWN){
            point.x = (int) ev.getRawX();
            point.y =(int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Pages and titles are both read by index from lists it shares by reference; the page count
     * comes from fragments, so titles must be at least as long.
     */
    private class SimpleFragmentPagerAdapter extends FragmentPagerAdapter{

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
    /**
     * Defaults to true but is reassigned in getDateByIntent; when false, the save button stays
     * hidden and back returns no result.
     */
    private boolean interactivity=true;
    @Override
    protected void KeyEventBack() {
       // On back, the custom tags are returned unchanged as the original mTags, while tool tags
       // and cs_id reflect the tool page's current state; in read-only mode no result is set at
       // all.
       if (interactivity){
           String toolTags = mToolTagFragment.getToolTags();
           String csId = mToolTagFragment.getCsId();
           Intent intent  = new Intent();
           intent.putExtra("date",mTags);
           intent.putExtra("toolTag",toolTags);
           intent.putExtra("cs_id",csId);
           setResult(CodeConfig.TAG_REQUEST_CODE,intent);
       }
        AppManager.getInstance().finishTopActivity();
    }
    @OnClick({R.id.iv_title_back,R.id.tv_title_right})
    void onClick(View view){
       // Drops a click when WindowUtils reports a rapid repeat, so one save cannot start two
       // uploads.
       if (WindowUtils.isFastClick()){
           return;
       }
        switch (view.getId()){
            case R.id.iv_title_back:
                KeyEventBack();
                break;
            case R.id.tv_title_right:
                // Saving only starts the upload; the screen returns its result and closes from the
                // success callback registered in initDate.
                mCustomTagFragment.upLoadTag();
                break;
        }
    }


    private void getDateByIntent() {
        Bundle bundle = getIntent().getBundleExtra("date");
        mTags = bundle.getString("tag");
        mFromType = bundle.getString("fromType");
        interactivity=bundle.getBoolean("interactivity", true);
        mUid = bundle.getString("uid");
        // Source "0" ignores the bundle flag: editing is allowed only when the user info's uid
        // matches the current user according to StringUtils.compareUid.
        if (mFromType.equals("0")){
            mUserInfo = (AddDescribeActivity.UserInfoBean) bundle.getSerializable("userInfo");
            interactivity=StringUtils.compareUid(mContext,String.valueOf(mUserInfo.getUid()));
        }
        if (mFromType.equals("1")){
            mPropertyBean = (AddMsgActivity.PropertyBean) bundle.getSerializable("propertyBean");
            // Source "1" keeps the bundle's flag, defaulting to true; for any other source, the
            // value read above stands.
            interactivity = bundle.getBoolean("interactivity", true);
        }
        // The tool parameters, FK1, FK2 and the tools list are read for every source type and are
        // forwarded into the fragments' bundle in initDate.
        ToolsListActivity.SerializableMap params = (ToolsListActivity.SerializableMap) bundle.getSerializable("params");
        mMap = params.getMap();
        mFk1 = bundle.getString("FK1");
        mFk2 = bundle.getString("FK2");
        mToolsList = (ArrayList<ToolsListActivity.ToolsListBean>) bundle.getSerializable("ToolsList");
    }
}
