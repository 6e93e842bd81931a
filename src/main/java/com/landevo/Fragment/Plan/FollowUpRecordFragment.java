/*
 * Shows the user's follow-up records as a pull-to-refresh list of tasks loaded from the server.
 * Only the refresh listener's onRefresh calls getFollowUpRecord, whose callback hands the reply to
 * parseBean on success or to setError on failure. parseBean refills the list mFollowUpRecordBeans
 * in place, which the row adapter reads, or shows a "no records" header when the reply has no
 * data. A broadcast on FOLLOW_UP_RECORD, or the fragment being shown again, starts a new refresh,
 * and tapping the add button or a row opens NeedToDoDetailsActivity with the extras it reads.
 */
package com.landevo.Fragment.Plan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.landevo.Activity.Plan.NeedToDoDetailsActivity;
import com.landevo.Bean.Plan.FollowUpRecordBean;
import com.landevo.Bean.Plan.ScheduleBean;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.StringUtils;
import com.landevo.Widget.AlineTextView;
import com.landevo.Widget.RefreshFooterView;
import com.landevo.Widget.RefreshHeaderView;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Adapter.WrapRecyclerAdapter;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;
import java.util.List;

/**
 * desc : 计划二级 跟进记录
 */

public class FollowUpRecordFragment extends BaseFragment {
    /**
     * Public broadcast action that other code can send to make this list reload; the receiver for
     * it is registered in initView.
     */
    public static final String FOLLOW_UP_RECORD = "follow_up_record";
    @BindView(R.id.xrefreshview) XRefreshView xRefreshView;
    @BindView(R.id.rv_follow_up_record) RecyclerView mRecyclerView;
    private FollowUpRecordAdapter mAdapter;
    private WrapRecyclerAdapter mWrapRecyclerAdapter;
    /**
     * Backing list shared with mAdapter, which keeps a reference to it; it is only cleared and
     * refilled, never reassigned, so a notify on the wrap adapter is enough to show new contents.
     */
    private List<ScheduleBean.DataBean.TaskBeanX> mFollowUpRecordBeans;
    /**
     * Placeholder shown as a header of the wrap adapter when there are no records; one instance is
     * reused each time.
     */
    private View mNoMsg;
    private UpScheduleReceiver mUpScheduleReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.plan_fragment_follow;
    }

    @Override
    protected void initView() {
        mFollowUpRecordBeans = new ArrayList<>();
        // Inflated once with no parent so the same view can be added and removed as a header many
        // times.
        mNoMsg = LayoutInflater.from(mContext).inflate(R.layout.no_msg, null, false);
        ((AlineTextView) mNoMsg.findViewById(R.id.tv_no_msg)).setText("暂无跟进记录");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new FollowUpRecordAdapter(mContext, mFollowUpRecordBeans, R.layout.plan_follow_item);
        // The wrap adapter adds header support around mAdapter, so header changes and data
        // notifications all go through mWrapRecyclerAdapter.
        mWrapRecyclerAdapter = new WrapRecyclerAdapter(mAdapter);
        mRecyclerView.setAdapter(mWrapRecyclerAdapter);
        RefreshHeaderView headerView = new RefreshHeaderView(mContext);
        RefreshFooterView footerView = new RefreshFooterView(mContext);
        xRefreshView.setCustomHeaderView(headerView);
        xRefreshView.setCustomFooterView(footerView);
        xRefreshView.setPinnedTime(500);
        xRefreshView.setMoveForHorizontal(true);
        // Paging is turned off: one request returns the whole list, which is why onLoadMore below
        // does nothing.
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.enableReleaseToLoadMore(false);
        xRefreshView.setPinnedContent(true);
        xRefreshView.startRefresh();
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                getFollowUpRecord();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
            }
        });
        mUpScheduleReceiver = new UpScheduleReceiver();
        IntentFilter filter = new IntentFilter(FOLLOW_UP_RECORD);
        // Registered on the activity, so it must be unregistered in onDestroyView; otherwise the
        // receiver would outlive this view and touch views that are gone.
        getActivity().registerReceiver(mUpScheduleReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mUpScheduleReceiver);
    }

    /**
     * 获取随访记录
     */
    private void getFollowUpRecord() {
        String scene = "[]";

        HttpUtils.with(mContext)
                .addParam("uid", StringUtils.getUid(mContext))
                .addParam("scene", scene)
                .url(MyApplication.IP + "/task/listodo4")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        setError();
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        parseBean(result);
                    }
                });
    }

    private void parseBean(String result) {
        Gson gson = new Gson();
        FollowUpRecordBean followUpRecordBean = gson.fromJson(result, FollowUpRecordBean.class);
        List<ScheduleBean.DataBean.TaskBeanX> data = followUpRecordBean.getData();
        // Cleared before the data is checked, so a reply with no data leaves no rows from the last
        // load, only the placeholder.
        mFollowUpRecordBeans.clear();
        if (data != null && data.size() > 0) {
            // Removes a placeholder left by an earlier empty or failed load before real rows are
            // shown.
            mWrapRecyclerAdapter.clearHeader();
            mFollowUpRecordBeans.addAll(data);
        } else {
            // Null or empty data gets the same placeholder as a failed request.
            setError();
        }
        // Runs in both branches, so the list is redrawn and the refresh indicator stopped whatever
        // the reply held.
        mWrapRecyclerAdapter.notifyDataSetChanged();
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
    }

    /**
     * 设置异常 关闭
     */
    private void setError() {
        // Any exception from stopping the refresh view is swallowed, so the placeholder is still
        // shown.
        try {
            xRefreshView.stopRefresh();
            xRefreshView.stopLoadMore();
        } catch (Exception e) {

        }
        // Clearing first keeps exactly one placeholder header when setError runs several times in
        // a row.
        mWrapRecyclerAdapter.clearHeader();
        mWrapRecyclerAdapter.addHeader(mNoMsg);
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.iv_plan_add})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_plan_add:
                Bundle bundle = new Bundle();
                // comeFrom "4" with follow "1" opens the details screen for creating a new
                // follow-up record; the item click below passes the same with isNew false and the
                // existing task.
                bundle.putString("comeFrom","4");
                bundle.putString("follow","1");
                NeedToDoDetailsActivity.startAction(mContext,bundle);
                break;
        }
    }

    /**
     * 重写刷新方法
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment becomes visible again, for example after being hidden
        // behind another fragment, so changes made elsewhere show up.
        if (!hidden) {
            xRefreshView.startRefresh();
        }
    }

    /**
     * Binds each task to a plan_follow_item row: date, time of day, scene text and task name.
     */
    private class FollowUpRecordAdapter extends CommonRecyclerAdapter<ScheduleBean.DataBean.TaskBeanX> {
        public FollowUpRecordAdapter(Context context, List<ScheduleBean.DataBean.TaskBeanX> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final ScheduleBean.DataBean.TaskBeanX item, int position) {
            TextView tvYear = holder.getView(R.id.tv_follow_time);
            TextView tvDay = holder.getView(R.id.follow_time_noon);
            TextView tvMsg = holder.getView(R.id.tv_follow_msg);
            TextView tvScene = holder.getView(R.id.tv_follow_scene);
            tvYear.setText(DateUtlis.getStrTime(item.getTask().getTend(),"yyyy年MM月dd日"));
            String day = DateUtlis.getStrTime(item.getTask().getTend(), "HH:mm");
            // The hour comes from the 24-hour "HH:mm" text: "14:30" gives 14 >= 12, shown as
            // "下午14:30"; "09:05" gives 9, shown as "上午09:05". The time itself stays in 24-hour
            // form.
            if (Integer.parseInt(day.split(":")[0])>=12){
                tvDay.setText("下午"+day);
            }else {
                tvDay.setText("上午"+day);
            }
            tvScene.setText(getMsg(item));
            tvMsg.setText(item.getTask().getTname());

            // item is final, so each row's listener captures its own task and passes it on under
            // "TaskBean" with isNew false.
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("comeFrom","4");
                    bundle.putString("follow","1");
                    bundle.putBoolean("isNew",false);
                    bundle.putSerializable("TaskBean",item);
                    NeedToDoDetailsActivity.startAction(mContext,bundle);
                }
            });
        }

        /**
         * 拼接场景
         *
         * @param item
         */
        private String getMsg(ScheduleBean.DataBean.TaskBeanX item) {
            // Joins the task's scene, each opportunity's oname and each customer's cname, with a
            // comma after each part. Example: scene "A", one opportunity "B" and no customers
            // build "A,B,", which becomes "A,B". A null or empty oppos or custs list adds nothing.
            ScheduleBean.DataBean.TaskBeanX.TaskBean task = item.getTask();
            List<ScheduleBean.DataBean.TaskBeanX.OpposBean> oppos = item.getOppos();
            List<ScheduleBean.DataBean.TaskBeanX.CustsBean> custs = item.getCusts();
            StringBuffer buffer = new StringBuffer();

            String scene = task.getScene();
            // An empty scene is skipped, so it adds no leading comma.
            if (!TextUtils.isEmpty(scene)) {
                buffer.append(scene).append(",");
            }
            if (oppos != null && oppos.size() > 0) {
                for (ScheduleBean.DataBean.TaskBeanX.OpposBean oppo : oppos) {
                    String oname = oppo.getOname();
                    buffer.append(oname).append(",");
                }
            }
            if (custs != null && custs.size() > 0) {
                for (ScheduleBean.DataBean.TaskBeanX.CustsBean cust : custs) {
                    String cname = cust.getCname();
                    buffer.append(cname).append(",");
                }
            }
            String s = buffer.toString();
            // Removes the final trailing comma. The length check skips this when nothing was
            // added, where substring(0, -1) would throw; the method then returns "".
            if (s.length() > 0) {
                s = s.substring(0, s.length() - 1);
            }
            return s;
        }
    }

    /**
     * 广播接收器
     */
    private class UpScheduleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The list is emptied and the adapter told before the refresh starts, so no rows
            // show until the reply arrives.
            mFollowUpRecordBeans.clear();
            mWrapRecyclerAdapter.notifyDataSetChanged();
            xRefreshView.startRefresh();
        }
    }
}
