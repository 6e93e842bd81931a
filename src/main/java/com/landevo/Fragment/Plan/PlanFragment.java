/*
 * Hosts the plan screen's three tabs, schedule, to-do and follow-up record, as child fragments
 * swapped into one container by FragmentHelper. Each tab click switches the child and calls
 * setSelected, which shows that tab's indicator image and enlarges its label. A PLAN_UP broadcast
 * picks the schedule or to-do tab from its haveTime extra, then re-broadcasts so the child lists
 * reload.
 */
package com.landevo.Fragment.Plan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.landevo.Fragment.BaseFragment;
import com.landevo.R;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.FragmentUtils.FragmentHelper;

public class PlanFragment extends BaseFragment {


    /**
     * Action this fragment listens for; senders may add the haveTime and select_date extras.
     */
    public static final String PLAN_UP = "Plan_UP";
    @BindView(R.id.rb_schedule)
    RadioButton rbSchedule;
    @BindView(R.id.rb_need_to_do)
    RadioButton rbNeedToDo;
    @BindView(R.id.follow_up_record)
    RadioButton rbFollow;
    @BindView(R.id.rg_plan_tab)
    RadioGroup rgPlanTab;
    @BindView(R.id.iv_schedule)
    ImageView ivSchedule;
    @BindView(R.id.iv_need)
    ImageView ivNeed;
    @BindView(R.id.iv_follow_up_record)
    ImageView ivFollow;
    //常量
    private static final float DEFAULT_TEXT_SIZE = 15;
    /**
     * Label sizes in dip: the selected tab grows from 15 to 18.
     */
    private static final float SELECTED_TEXT_SIZE = 18;

    /**
     * Keys passed to setSelected and compared with equals; any other value changes nothing.
     */
    private static final String SCHEDULE = "1";
    private static final String NEED_TO_DO = "2";
    private static final String FOLLOW_UP_RECORD = "3";

    //控制Fragment的帮助类
    private FragmentHelper mHelper;
    //三个Fragment
    private ScheduleFragment mScheduleFragment;
    private NeedToDoFragment mNeedToDoFragment;
    private FollowUpRecordFragment mFollowUpRecordFragment;

    //转变日程监听
    private RefreshReceiver mRefreshReceiver;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_plan;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, rgPlanTab);

        // The three children are created once per view creation, and switching tabs reuses these
        // same instances.
        mScheduleFragment = new ScheduleFragment();
        mNeedToDoFragment = new NeedToDoFragment();
        mFollowUpRecordFragment = new FollowUpRecordFragment();

        // Uses the child fragment manager, so the tabs belong to this fragment and are placed in
        // find_content.
        mHelper = new FragmentHelper(getChildFragmentManager(), R.id.find_content);
        mHelper.switchFragment(mScheduleFragment);
        // The screen opens on the schedule tab.
        setSelected(SCHEDULE);


        mRefreshReceiver = new RefreshReceiver();

        IntentFilter filter = new IntentFilter(PLAN_UP);
        // Registered on the activity; the matching unregister is in onDestroyView.
        getActivity().registerReceiver(mRefreshReceiver, filter);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mRefreshReceiver);
    }

    /**
     * Each tab's row and its radio button both switch to that tab.
     */
    @OnClick({R.id.rl_cu, R.id.rb_schedule,
            R.id.rl_bs, R.id.rb_need_to_do,
            R.id.rl_follow_up_record, R.id.follow_up_record})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_cu:
            case R.id.rb_schedule:
                mHelper.switchFragment(mScheduleFragment);
                setSelected(SCHEDULE);
                break;
            case R.id.rl_bs:
            case R.id.rb_need_to_do:
                mHelper.switchFragment(mNeedToDoFragment);
                setSelected(NEED_TO_DO);
                break;
            case R.id.rl_follow_up_record:
            case R.id.follow_up_record:
                mHelper.switchFragment(mFollowUpRecordFragment);
                setSelected(FOLLOW_UP_RECORD);
                break;
        }

    }

    /**
     * 设置标签样式
     */
    private void setSelected(String type) {

        // Separate checks, of which exactly one matches for each of the three keys.
        if (type.equals(SCHEDULE)) {
            ivSchedule.setVisibility(View.VISIBLE);
            ivNeed.setVisibility(View.GONE);
            ivFollow.setVisibility(View.GONE);
            rbSchedule.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SELECTED_TEXT_SIZE);
            rbNeedToDo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
            rbFollow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
        }
        if (type.equals(NEED_TO_DO)) {
            ivSchedule.setVisibility(View.GONE);
            ivNeed.setVisibility(View.VISIBLE);
            ivFollow.setVisibility(View.GONE);
            rbSchedule.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
            rbNeedToDo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SELECTED_TEXT_SIZE);
            rbFollow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
        }

        if (type.equals(FOLLOW_UP_RECORD)) {
            ivSchedule.setVisibility(View.GONE);
            ivNeed.setVisibility(View.GONE);
            ivFollow.setVisibility(View.VISIBLE);
            rbSchedule.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
            rbNeedToDo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
            rbFollow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SELECTED_TEXT_SIZE);
        }

    }

    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null) {
                    // haveTime defaults to false, so an intent without it opens the to-do tab.
                    boolean haveTime = intent.getBooleanExtra("haveTime", false);
                    String select_date = intent.getStringExtra("select_date");
                    if (haveTime) {
                        mHelper.switchFragment(mScheduleFragment);
                        setSelected(SCHEDULE);
                    } else {
                        mHelper.switchFragment(mNeedToDoFragment);
                        setSelected(NEED_TO_DO);
                    }

                    // Forwards select_date, which is null when the sender gave none, under the
                    // action Schedule.
                    Intent intent1 = new Intent();
                    intent1.putExtra("select_date", select_date);
                    intent1.setAction("Schedule");
                    context.sendBroadcast(intent1);

                    // NeedToDoFragment hears this only while its view exists, since its receiver
                    // is registered in its initView.
                    Intent intent2 = new Intent();
                    intent2.setAction(NeedToDoFragment.NEEDTODO_UP);
                    context.sendBroadcast(intent2);
                }
            } catch (Exception e) {
                // Failures are only printed, so a bad broadcast leaves the current tab unchanged
                // without crashing.
                e.printStackTrace();
            }

        }
    }
}
