/*
 * Shows the user's schedule tasks as a checkable list so some can be picked for sharing, then
 * forwards them to the next screen. A caller packs four customer and business lists plus the task
 * list into a Bundle, and startAction wraps it under the "date" extra. initView builds the empty
 * lists and the adapter, and initDate then fills them, preselects tasks already shared, sorts them
 * and refreshes the list. The header checkbox and the per-row checkboxes both write the shared
 * select flag on each task. nextStep sends the untouched pass-through lists and only the selected
 * tasks onward.
 */
package com.landevo.Activity.My.Share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.landevo.APPBaseActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.Bean.Plan.ScheduleBean;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaskListActivity extends APPBaseActivity {

    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.tv_title_left)
    TextView left;

    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;

    @BindView(R.id.cb_share_all)
    CheckBox mCheckBox;

    @BindView(R.id.rv_share)
    RecyclerView mRecyclerView;
    /**
     * Binds its rows straight to mTaskBeans, so any change to that list or its select flags shows
     * only after notifyDataSetChanged.
     */
    private TaskAdapter mAdapter;
    private List<ScheduleBean.DataBean.TaskBeanX.TaskBean> mTaskBeans;

    /**
     * These four lists are never read here; they are only carried from the incoming Bundle to the
     * next screen in nextStep.
     */
    private ArrayList<CustomerBean.DataBean> mMyCustomer;
    private ArrayList<CustomerBean.DataBean> mShareCustomer;
    private ArrayList<BusinessBean.DataBean.OpportunityBean> mMyBusiness;
    private ArrayList<BusinessBean.DataBean.OpportunityBean> mShareBusiness;

    /**
     * The Bundle is nested as a single extra, so initDate must read it back with
     * getBundleExtra("date") rather than reading the individual keys off the Intent.
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, TaskListActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_list;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("我的日程");
        right.setVisibility(View.VISIBLE);
        right.setText("下一步");
        left.setVisibility(View.VISIBLE);

        mTaskBeans = new ArrayList<>();
        mShareCustomer = new ArrayList<>();
        mMyCustomer = new ArrayList<>();
        mMyBusiness = new ArrayList<>();
        mShareBusiness = new ArrayList<>();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new TaskAdapter(mContext, mTaskBeans, R.layout.my_share_item);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initDate() {


        // Relies on the lists created in initView, since addAll is called on them without null
        // checks.
        Bundle bundle = getIntent().getBundleExtra("date");

        ArrayList<CustomerBean.DataBean> myCustomer = (ArrayList<CustomerBean.DataBean>) bundle.getSerializable("MyCustomer");
        ArrayList<CustomerBean.DataBean> shareCustomer = (ArrayList<CustomerBean.DataBean>) bundle.getSerializable("ShareCustomer");
        ArrayList<BusinessBean.DataBean.OpportunityBean> myBusiness = (ArrayList<BusinessBean.DataBean.OpportunityBean>) bundle.getSerializable("MyBusiness");
        ArrayList<BusinessBean.DataBean.OpportunityBean> shareBusiness = (ArrayList<BusinessBean.DataBean.OpportunityBean>) bundle.getSerializable("ShareBusiness");

        if (StringUtils.haveDate(myCustomer)) {
            mMyCustomer.addAll(myCustomer);
        }

        if (StringUtils.haveDate(shareCustomer)) {
            mShareCustomer.addAll(shareCustomer);
        }

        if (StringUtils.haveDate(myBusiness)) {
            mMyBusiness.addAll(myBusiness);
        }

        if (StringUtils.haveDate(shareBusiness)) {
            mShareBusiness.addAll(shareBusiness);

        }

        ArrayList<ScheduleBean.DataBean.TaskBeanX.TaskBean> taskBean = (ArrayList<ScheduleBean.DataBean.TaskBeanX.TaskBean>) bundle.getSerializable("TaskBean");
        if (null != taskBean && taskBean.size() > 0) {
            mTaskBeans.addAll(taskBean);
        }

        // A task with if_share equal to 1 starts selected, and every other handler keeps it that
        // way.
        for (ScheduleBean.DataBean.TaskBeanX.TaskBean bean : mTaskBeans) {
            if (bean.getIf_share() == 1) {
                bean.setSelect(true);
            }
        }
        // isSelectAll also returns true for an empty task list, so the header box is checked when
        // no tasks arrive.
        if (isSelectAll()) {
            mCheckBox.setChecked(true);

        }
        // Sorting happens before the refresh, so the rows, and later the list from getSelctTask,
        // follow start-time order.
        sortDate();
        mAdapter.notifyDataSetChanged();


    }

    // 按开始时间倒序排列，无开始时间的排在最后
    private void sortDate() {

        Collections.sort(mTaskBeans, new Comparator<ScheduleBean.DataBean.TaskBeanX.TaskBean>() {
            @Override
            public int compare(ScheduleBean.DataBean.TaskBeanX.TaskBean o1, ScheduleBean.DataBean.TaskBeanX.TaskBean o2) {
                int compareResult = 0;
                String o1_odate = o1.getTbegin();
                String o2_odate = o2.getTbegin();
                if (TextUtils.isEmpty(o1_odate) && !TextUtils.isEmpty(o2_odate)) {
                    compareResult = 1;
                } else if (TextUtils.isEmpty(o2_odate) && !TextUtils.isEmpty(o1_odate)) {
                    compareResult = -1;
                } else if (TextUtils.isEmpty(o2_odate) && TextUtils.isEmpty(o1_odate)) {
                    compareResult = 0;
                } else {
                    // Non-empty start times are parsed as whole numbers, so a value that is not
                    // numeric makes Long.parseLong throw. For "200" against "100", o2 is smaller,
                    // so the result is -1 and the "200" task comes first.
                    long o1_pj = Long.parseLong(o1_odate);
                    long o2_pj = Long.parseLong(o2_odate);
                    if (o2_pj == o1_pj) {
                        compareResult = 0;
                    } else if (o2_pj < o1_pj) {
                        compareResult = -1;
                    } else if (o2_pj > o1_pj) {
                        compareResult = 1;
                    } else
                        compareResult = 0;
                }
                return compareResult;

            }
        });

    }

    @OnClick({R.id.tv_title_right, R.id.iv_title_back, R.id.rl_all_select, R.id.tv_title_left, R.id.cb_share_all})
    void onClick(View view) {
        // isFastClick filters out repeated taps, so a double tap does not open the next screen
        // twice.
        if (!WindowUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.tv_title_left:
                    AppManager.getInstance().finishTopActivity();
                    break;

                case R.id.tv_title_right:
                    nextStep();
                    break;

                case R.id.iv_title_back:
                    AppManager.getInstance().finishTopActivity();
                    break;

                // The row around the header checkbox does not toggle the box itself, so the box is
                // flipped by hand first and its new state is then copied to every task.
                case R.id.rl_all_select:

                    if (mTaskBeans.size() > 0) {
                        mCheckBox.setChecked(!mCheckBox.isChecked());

                        for (ScheduleBean.DataBean.TaskBeanX.TaskBean taskBean : mTaskBeans) {
                            taskBean.setSelect(mCheckBox.isChecked());
                        }
                        // This runs after the bulk copy so that unchecking all still leaves shared
                        // tasks selected. With three tasks, one of them shared, an uncheck leaves
                        // that one task selected, isSelectAll is false, and the box stays
                        // unchecked.
                        for (ScheduleBean.DataBean.TaskBeanX.TaskBean taskBean : mTaskBeans) {
                            if (taskBean.getIf_share() == 1) {
                                taskBean.setSelect(true);
                            }
                        }

                        // If every task is shared, an uncheck still leaves all of them selected,
                        // so the box is set back to checked.
                        if (isSelectAll()) {
                            mCheckBox.setChecked(true);

                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    break;
                // A tap on the checkbox has already toggled it by the time this runs, so its
                // current state is read as is without flipping it again.
                case R.id.cb_share_all:
                    if (mTaskBeans.size() > 0) {

                        for (ScheduleBean.DataBean.TaskBeanX.TaskBean taskBean : mTaskBeans) {
                            taskBean.setSelect(mCheckBox.isChecked());
                        }
                        for (ScheduleBean.DataBean.TaskBeanX.TaskBean taskBean : mTaskBeans) {
                            if (taskBean.getIf_share() == 1) {
                                taskBean.setSelect(true);
                            }
                        }

                        if (isSelectAll()) {
                            mCheckBox.setChecked(true);

                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    break;

            }
        }
    }

    private void nextStep() {

        Bundle bundle = new Bundle();
        bundle.putSerializable("MyCustomer", mMyCustomer);
        bundle.putSerializable("ShareCustomer", mShareCustomer);
        bundle.putSerializable("MyBusiness", mMyBusiness);
        bundle.putSerializable("ShareBusiness", mShareBusiness);
        // The selected tasks go out under "TaskBeans", while initDate reads the incoming ones from
        // "TaskBean".
        bundle.putSerializable("TaskBeans", getSelctTask());
        ByFollowListActivity.startAction(mContext, bundle);
    }

    /**
     * 获取所有选中的任务
     */
    private ArrayList<ScheduleBean.DataBean.TaskBeanX.TaskBean> getSelctTask() {
        ArrayList<ScheduleBean.DataBean.TaskBeanX.TaskBean> select = new ArrayList<>();
        for (ScheduleBean.DataBean.TaskBeanX.TaskBean taskBean : mTaskBeans) {
            if (taskBean.isSelect()) {
                select.add(taskBean);
            }

        }

        return select;
    }

    /**
     * Stops at the first unselected task and returns false; an empty list returns true.
     */
    private boolean isSelectAll() {

        boolean result = true;

        for (ScheduleBean.DataBean.TaskBeanX.TaskBean taskBean : mTaskBeans) {
            if (taskBean.isSelect()) {
                result = true;

            } else {
                result = false;
                break;
            }
        }
        return result;

    }

    private class TaskAdapter extends CommonRecyclerAdapter<ScheduleBean.DataBean.TaskBeanX.TaskBean> {

        public TaskAdapter(Context context, List<ScheduleBean.DataBean.TaskBeanX.TaskBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(final MyRecyclerViewHolder holder, final ScheduleBean.DataBean.TaskBeanX.TaskBean item, int position) {

            final CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_share_select);

            checkBox.setChecked(item.isSelect());
            holder.setText(R.id.tv_share_name, item.getTname());
            TextView msg = (TextView) holder.getView(R.id.tv_share_money);
            TextView msg1 = (TextView) holder.getView(R.id.tv_share_time);
            // A non-empty status is treated as the completion time and formatted by
            // DateUtlis.getStrTime2. Otherwise the planned start time tbegin is shown instead.
            String status = item.getStatus();
            if (!TextUtils.isEmpty(status)) {
                msg.setText("已完成");
                msg1.setText("完成时间:" + DateUtlis.getStrTime2(status));
            } else {
                msg.setText("计划中");
                msg1.setText("预计时间:" + DateUtlis.getStrTime2(item.getTbegin()));
            }

            ImageView imageView = (ImageView) holder.getView(R.id.iv_share_edit);
            imageView.setVisibility(View.GONE);

            // Rows are recycled, so the enabled state is set in both branches. Without the else
            // branch, a reused row could stay disabled for a task that is not shared.
            if (item.getIf_share() == 1) {
                checkBox.setEnabled(false);
            } else {
                checkBox.setEnabled(true);

            }
            // A click listener is used instead of a checked-change listener, so the setChecked
            // call above during binding does not write back into the item. Each click stores the
            // new state and then syncs the header box with isSelectAll.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setSelect(checkBox.isChecked());
                    if (isSelectAll()) {
                        mCheckBox.setChecked(true);
                    } else {
                        mCheckBox.setChecked(false);
                    }
                }
            });

        }

    }

}
