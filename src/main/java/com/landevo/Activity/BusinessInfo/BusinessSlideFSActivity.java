/*
 * Hosts a five-page swipe screen for editing a business opportunity, with five tab buttons kept in
 * step with the pager. The launching bundle is read once into fields, then pullFragment hands
 * parts of it to the interest, need, solution, decision-maker and competitor pages in that order.
 * Tab taps go through checkButton, which highlights one button and moves the pager; page swipes
 * also come back through checkButton. The save button only triggers the need and solution pages,
 * so the page order in mFragments must stay as it is built.
 */
package com.landevo.Activity.BusinessInfo;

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
import com.landevo.Activity.AddMsgActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Config.CodeConfig;
import com.landevo.Fragment.FieldSelect.CompeteFragment;
import com.landevo.Fragment.FieldSelect.DecisionMakerFragment;
import com.landevo.Fragment.FieldSelect.EditFieldFragment;
import com.landevo.Fragment.FieldSelect.InterestFragment;
import com.landevo.R;
import com.landevo.Utils.WindowUtils;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;

public class BusinessSlideFSActivity extends APPBaseActivity {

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
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.tv_title)
    TextView title;


    private List<Fragment> mFragments;
    private AddMsgActivity.PropertyBean mPropertyBean;
    private boolean mInteractivity=true;
    private String mOid;
    private String mUid;
    private String mCid;
    private BusinessBean.DataBean.OpportunityBean mOpportunityBean;
    private boolean mHaveMode;
    private ArrayList<ToolsListActivity.ToolsListBean> mToolsList;


    /**
     * The caller's bundle travels under the extra key "date", the same key getDateByIntent reads;
     * under any other key the bundle read there is null.
     */
    public static void startAction(Context context, Bundle bundle){
        Intent intent=new Intent(context,BusinessSlideFSActivity.class);
        intent.putExtra("date",bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_slide_fs;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext,toolbar);
        right.setVisibility(View.VISIBLE);
        title.setText("商机五要素");
        right.setText("保存");
    }

    @Override
    protected void initDate() {
        // getDateByIntent must run first because pullFragment copies mInteractivity,
        // mPropertyBean, mUid, mToolsList and mOpportunityBean into the page bundles.
        getDateByIntent();
        // Highlights the first tab so the buttons match page 0, where the pager starts.
        checkButton(mTvField_1);
        pullFragment();
    }

    private void getDateByIntent() {
        Bundle bundle=getIntent().getBundleExtra("date");
        // propertyBean is required: mOid is read from its changed-field oid two lines below, so a
        // bundle without it fails there.
        mPropertyBean= (AddMsgActivity.PropertyBean) bundle.getSerializable("propertyBean");
        // A missing interactivity value means editable; false hides the save button below and is
        // passed on to each page that accepts it.
        mInteractivity=bundle.getBoolean("interactivity",true);
        mOid=String.valueOf(mPropertyBean.getChangeFiled().getOid());
        mUid=bundle.getString("uid");
        mCid=bundle.getString("cid");
        mOpportunityBean= (BusinessBean.DataBean.OpportunityBean) bundle.getSerializable("opportunityBean");
        mHaveMode=bundle.getBoolean("haveMode",false);
        mToolsList= (ArrayList<ToolsListActivity.ToolsListBean>) bundle.getSerializable("ToolsList");

        if(!mInteractivity){
            right.setVisibility(View.GONE);

        }
    }

    private void pullFragment() {
        // Page order here defines the indices used elsewhere: 0 interest, 1 need, 2 solution, 3
        // decision maker, 4 competitor, matching bt_field_1 to bt_field_5 and the fixed indices in
        // saveData.
        mFragments=new ArrayList<>();
        Bundle interseB=new Bundle();
        interseB.putSerializable("propertyBean",mPropertyBean);
        interseB.putBoolean("interactivity",mInteractivity);
        InterestFragment interestFragment=InterestFragment.newInstance(interseB);
        mFragments.add(interestFragment);

        Bundle needB=new Bundle();
        // The need and solution pages are the same EditFieldFragment, told apart only by their
        // code and msg values; everything else in their two bundles is identical.
        needB.putInt("code",CodeConfig.CUSTOMER_DEMAND_CODE);
        needB.putString("comeFrom","0");
        needB.putBoolean("haveMode",true);
        needB.putSerializable("ToolsList",mToolsList);
        needB.putBoolean("interactivity",mInteractivity);
        needB.putSerializable("propertyBean",mPropertyBean);
        needB.putString("uid",mUid);
        needB.putString("msg","需求");
        EditFieldFragment needFragment= EditFieldFragment.newInstance(needB);
        mFragments.add(needFragment);

        Bundle solveB=new Bundle();
        solveB.putInt("code",CodeConfig.SOLUTION_CODE);
        solveB.putString("comeFrom","0");
        solveB.putBoolean("haveMode",true);
        solveB.putSerializable("ToolsList",mToolsList);
        solveB.putBoolean("interactivity",mInteractivity);
        solveB.putSerializable("propertyBean",mPropertyBean);
        solveB.putString("uid",mUid);
        solveB.putString("msg","解决方案");
        EditFieldFragment solveFragment= EditFieldFragment.newInstance(solveB);
        mFragments.add(solveFragment);

        Bundle decisionMakerB=new Bundle();
        // The decision-maker page receives only the opportunity bean, not interactivity or uid.
        decisionMakerB.putSerializable("opportunityBean",mOpportunityBean);
        DecisionMakerFragment decisionMakerFragment=DecisionMakerFragment.newInstance(decisionMakerB);
        mFragments.add(decisionMakerFragment);

        Bundle competeB=new Bundle();
        competeB.putSerializable("propertyBean",mPropertyBean);
        competeB.putString("uid",mUid);
        competeB.putBoolean("interactivity",mInteractivity);
        CompeteFragment competeFragment= CompeteFragment.newInstance(competeB);
        mFragments.add(competeFragment);
        FragmentViewPagerAdapter adapter=new FragmentViewPagerAdapter(getSupportFragmentManager(),mFragments);
        mViewPager.setAdapter(adapter);
        // A limit equal to the page count keeps all five fragments alive while the user swipes, so
        // pages 1 and 2 keep their views and entered text when the user moves away before saving.
        mViewPager.setOffscreenPageLimit(mFragments.size());

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Re-shows save on every page change when editing is allowed; only the read-only
                // case in getDateByIntent hides it.
                if(mInteractivity){
                    right.setVisibility(View.VISIBLE);
                }
               // Syncs the tab buttons to a swipe; checkButton then asks the pager for the
               // position it is already on.
               if(position==0)checkButton(mTvField_1);
                if(position==1)checkButton(mTvField_2);
                if(position==2)checkButton(mTvField_3);
                if(position==3)checkButton(mTvField_4);
                if(position==4)checkButton(mTvField_5);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick({R.id.bt_field_1,R.id.bt_field_2,R.id.bt_field_3,R.id.bt_field_4,R.id.bt_field_5,R.id.iv_title_back,R.id.tv_title_right})
    public void onClick(View view){
        switch (view.getId()){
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
            case R.id.iv_title_back:
                // Closes this screen through the app's activity stack without saving.
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.tv_title_right:
                saveData();
                break;
        }
    }

    /**
     * Only the need and solution pages are uploaded here. The other pages handle their own data.
     * Both share mPropertyBean: the need page writes its text into it and the solution page posts
     * it once, so one request carries both.
     */
    private void saveData() {
        //需求写入共享的propertyBean
       ((EditFieldFragment)mFragments.get(1)).getProperty();
       //上传解决方案
        ((EditFieldFragment)mFragments.get(2)).upLoadBean();

    }

    /**
     * Sets the selection first, then reads it back from the buttons to pick the page, so the
     * button passed in decides the page index 0 to 4.
     */
    private void checkButton(TextView textView) {
        if(mInteractivity) {
            right.setVisibility(View.VISIBLE);
        }
        setSelect(textView);
        if(mTvField_1.isSelected())mViewPager.setCurrentItem(0);
        if(mTvField_2.isSelected())mViewPager.setCurrentItem(1);
        if(mTvField_3.isSelected())mViewPager.setCurrentItem(2);
        if(mTvField_4.isSelected())mViewPager.setCurrentItem(3);
        if(mTvField_5.isSelected())mViewPager.setCurrentItem(4);
    }

    /**
     * Resets all five buttons to unselected and dark gray before marking one, so exactly one
     * button is selected and white afterwards, which the isSelected checks in checkButton rely on.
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

        textView.setSelected(true);
        textView.setTextColor(getResources().getColor(R.color.white));
    }


}
