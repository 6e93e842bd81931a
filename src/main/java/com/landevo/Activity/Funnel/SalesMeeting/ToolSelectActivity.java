/*
 * Builds a swipeable pager of CRM report fragments that all get the same bundle, and changes the
 * toolbar title as pages change. The bundle comes from the "date" extra, and its "type" picks the
 * subject. Type "1" takes a FollowBean.DataBean from the caller and adds a sixth task-list page.
 * Any other type builds an "everyone" bean from the current uid and shows five pages.
 */
package com.landevo.Activity.Funnel.SalesMeeting;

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
import com.landevo.Bean.FollowBean;
import com.landevo.Fragment.CRM.CustomerFunFragment;
import com.landevo.Fragment.CRM.CustomerHTFragment;
import com.landevo.Fragment.CRM.FutureFragment;
import com.landevo.Fragment.CRM.OppoFunFragment;
import com.landevo.Fragment.CRM.OppoHTFragment;
import com.landevo.Fragment.CRM.TaskListFragment;
import com.landevo.R;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.WindowUtils;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;

public class ToolSelectActivity extends APPBaseActivity {
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.vp_tool_select)
    ViewPager mViewPager;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;

    /**
     * Read from the launch bundle with no default; initDate compares it against "1" twice, once
     * for the bean and once for the extra page.
     */
    private String mType;
    private FollowBean.DataBean mFollowBean;


    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ToolSelectActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tool_select;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext,toolbar);
    }

    @Override
    protected void initDate() {
        Bundle bundle = getIntent().getBundleExtra("date");
        mType = bundle.getString("type");
        Bundle dateBundle = new Bundle();
        if (mType.equals("1")){
            // Type "1" needs the caller to put a FollowBean.DataBean under "FollowBean"; it is
            // tagged with bean type "1" before being shared with every fragment.
            mFollowBean = (FollowBean.DataBean) bundle.getSerializable("FollowBean");
            mFollowBean.setBeanType("1");
            dateBundle.putSerializable("DataBean", mFollowBean);
        }else {
            FollowBean.DataBean allBean = new FollowBean.DataBean();
            // The uid is parsed with Integer.parseInt and used as both uid and workerid; a
            // non-numeric uid throws NumberFormatException here.
            allBean.setUid(Integer.parseInt(StringUtils.getUid(mContext)));
            allBean.setWorkerid(Integer.parseInt(StringUtils.getUid(mContext)));
            allBean.setUnickname("所有人");
            allBean.setBeanType("2");
            dateBundle.putSerializable("DataBean", allBean);
        }

        // List order fixes the page index: 0 opportunity funnel, 1 customer funnel, 2 future
        // income, 3 opportunity history, 4 customer history, 5 task list. onPageSelected relies on
        // this order for its titles.
        List<Fragment> fragmentList = new ArrayList<>();
        OppoFunFragment oppoFunFragment = OppoFunFragment.newInstance(dateBundle);
        CustomerFunFragment customerFunFragment = CustomerFunFragment.newInstance(dateBundle);
        FutureFragment futureFragment = FutureFragment.newInstance(dateBundle);
        OppoHTFragment oppoHTFragment = OppoHTFragment.newInstance(dateBundle);
        CustomerHTFragment customerHTFragment = CustomerHTFragment.newInstance(dateBundle);
        TaskListFragment taskListFragment = TaskListFragment.newInstance(dateBundle);
        fragmentList.add(oppoFunFragment);
        fragmentList.add(customerFunFragment);
        fragmentList.add(futureFragment);
        fragmentList.add(oppoHTFragment);
        fragmentList.add(customerHTFragment);
        // TaskListFragment is created in both cases but added only for type "1", so page 5 and its
        // title exist only then.
        if (mType.equals("1")){
            fragmentList.add(taskListFragment);
        }


        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(adapter);
        // With at most six pages, a limit of 5 keeps every other page alive from any position. For
        // example, from page 0 it keeps pages 1 to 5.
        mViewPager.setOffscreenPageLimit(5);  //设置缓存5个页面
        // Set by hand because onPageSelected is not called for the first page when the adapter is
        // attached.
        title.setText("商机漏斗");
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        title.setText("商机漏斗");
                        break;
                    case 1:
                        title.setText("客户漏斗");
                        break;
                    case 2:
                        title.setText("未来收入预期");
                        break;
                    case 3:
                        title.setText("商机历史趋势");
                        break;
                    case 4:
                        title.setText("客户历史趋势");
                        break;
                    case 5:
                        title.setText("日程列表");
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Closes the screen through AppManager's top activity rather than by calling finish on this
     * instance.
     */
    @OnClick(R.id.iv_title_back)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
        }
    }
}
