/*
 * Shows the user's to-do tasks that have a deadline, fetched from the server's /task/listodo
 * endpoint, in a pull-to-refresh list. A refresh runs getList, whose callback goes to parse on
 * success or setError on failure. Both stop the refresh indicator and redraw through the wrapping
 * adapter, which shows an empty-state header when there is nothing to list. mDataBeans is the one
 * list shared by the fragment, the item adapter and the completion callback, so it is cleared and
 * refilled in place rather than replaced. Rows show a countdown to the deadline, open details on
 * tap and offer delete or complete on long press, and a NEEDTODO_UP broadcast forces a reload.
 */
package com.landevo.Fragment.Plan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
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
import com.noober.menu.FloatMenu;
import com.landevo.Activity.MainActivity;
import com.landevo.Activity.Plan.NeedToDoDetailsActivity;
import com.landevo.Bean.Plan.ScheduleBean;
import com.landevo.Bean.Plan.ScheduleToDoBean;
import com.landevo.Config.CodeConfig;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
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

public class NeedToDoFragment extends BaseFragment {


    /**
     * Broadcast action that makes this list clear itself and reload; PlanFragment sends it after a
     * plan change.
     */
    public static final String NEEDTODO_UP = "NeedToDo_UP";
    @BindView(R.id.xrefreshview)
    XRefreshView xRefreshView;
    @BindView(R.id.rv_need)
    RecyclerView mRecyclerView;
    /**
     * Wraps mAdapter so the empty-state view can be shown as a header above the task rows.
     */
    private WrapRecyclerAdapter mWrapRecyclerAdapter;
    /**
     * Inflated once and reused: setError adds it as the header and parse removes it when rows
     * arrive.
     */
    private View mNoMsg;
    /**
     * Backing list handed to ScheduleItemAdapter by reference, so every change must be made in
     * place and followed by a notify on mWrapRecyclerAdapter.
     */
    List<ScheduleBean.DataBean.TaskBeanX> mDataBeans;

    private ScheduleItemAdapter mAdapter;
    /**
     * One menu serves every row; each long press resets its items and replaces its click listener.
     */
    private FloatMenu mFloatMenu;
    /**
     * Registered on the host activity in initView and unregistered in onDestroyView, so those two
     * calls must stay paired.
     */
    private UpScheduleReceiver mUpScheduleReceiver;


    @Override
    protected int getLayoutId() {
        return R.layout.plan_fragment_need;
    }

    @Override
    protected void initView() {
        // Must exist before the adapter is built, because the adapter keeps this same list
        // instance.
        mDataBeans = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        //无消息时
        mNoMsg = LayoutInflater.from(mContext).inflate(R.layout.no_msg, null, false);
        AlineTextView tvNoMsg = (AlineTextView) mNoMsg.findViewById(R.id.tv_no_msg);
        tvNoMsg.setText("待办是有截止时间的日程，可以在后期安排具体开始时间，或者利用碎片时间随时完成！");

        mAdapter = new ScheduleItemAdapter(mContext, mDataBeans, R.layout.plan_new_schedule_item2);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter(mAdapter);
        mRecyclerView.setAdapter(mWrapRecyclerAdapter);

        RefreshHeaderView headerView = new RefreshHeaderView(mContext);
        RefreshFooterView footerView = new RefreshFooterView(mContext);
        xRefreshView.setCustomHeaderView(headerView);
        xRefreshView.setCustomFooterView(footerView);
        xRefreshView.setPinnedTime(500);
        xRefreshView.setMoveForHorizontal(true);
        // Load-more is switched off because the whole list comes back in one request, which is why
        // onLoadMore is empty.
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.enableReleaseToLoadMore(false);
        xRefreshView.setPinnedContent(true);
        xRefreshView.startRefresh();
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                getList();
            }

            @Override
            public void onLoadMore(boolean isSilence) {

            }
        });

        //长按菜单
        mFloatMenu = new FloatMenu(getActivity());


        //日程更新监听
        mUpScheduleReceiver = new UpScheduleReceiver();
        IntentFilter filter = new IntentFilter(NEEDTODO_UP);
        // Registered on the activity rather than the fragment, so the receiver lives as long as
        // this view and must be removed when the view goes.
        getActivity().registerReceiver(mUpScheduleReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, each recreation of the view would leave one more receiver on the activity,
        // each reloading a destroyed view.
        getActivity().unregisterReceiver(mUpScheduleReceiver);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads every time the fragment is shown again, for example when PlanFragment switches
        // back to this tab.
        if (!hidden) {
            xRefreshView.startRefresh();
        }
    }


    @OnClick(R.id.iv_add)
    void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add:
                Bundle bundle = new Bundle();
                // Unlike the row click, no TaskBean and no isNew flag are passed here; only the
                // comeFrom marker is sent.
                bundle.putString("comeFrom", "1");
                NeedToDoDetailsActivity.startAction(mContext, bundle);
                break;
        }
    }

    /**
     * 获取日程信息
     */
    private void getList() {
        // GET request keyed by the user's uid; the reply is handled asynchronously in the callback
        // below.
        HttpUtils.with(mContext)
                .get()
                .addParam("uid", StringUtils.getUid(mContext))
                .url(MyApplication.IP + "/task/listodo")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        setError();
                    }

                    @Override
                    public void Success(String result) {
                        parse(result);
                    }
                });
    }

    private void parse(String result) {
        Gson gson = new Gson();
        ScheduleToDoBean scheduleToDoBean = gson.fromJson(result, ScheduleToDoBean.class);
        List<ScheduleBean.DataBean.TaskBeanX> data = scheduleToDoBean.getData();
        // Cleared before the result is checked, so an empty reply never leaves stale rows on
        // screen.
        mDataBeans.clear();
        if (data != null && data.size() > 0) {
            // Rows are present, so the empty-state header from an earlier empty or failed load is
            // removed.
            mWrapRecyclerAdapter.clearHeader();
            mDataBeans.addAll(data);
        } else {
            //无消息
            setError();
        }

        // Exceptions from stopping the indicators are ignored so the redraw below always runs.
        try {
            xRefreshView.stopRefresh();
            xRefreshView.stopLoadMore();
        } catch (Exception e) {

        }
        mWrapRecyclerAdapter.notifyDataSetChanged();

    }

    /**
     * Shared by network failure and empty result. It does not clear mDataBeans, so after a network
     * error the previous rows stay listed under the empty-state header.
     */
    private void setError() {
        try {
            xRefreshView.stopRefresh();
            xRefreshView.stopLoadMore();
        } catch (Exception e) {

        }
        // Clearing first stops repeated errors from stacking the same header more than once.
        mWrapRecyclerAdapter.clearHeader();
        mWrapRecyclerAdapter.addHeader(mNoMsg);
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }

    private class UpScheduleReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears and redraws first so the old rows disappear at once while the reload runs.
            mDataBeans.clear();
            mWrapRecyclerAdapter.notifyDataSetChanged();
            xRefreshView.startRefresh();
        }
    }

    /**
     * Binds each task to a plan_new_schedule_item2 row; being an inner class, it uses the
     * fragment's resources, menu and network helpers.
     */
    private class ScheduleItemAdapter extends CommonRecyclerAdapter<ScheduleBean.DataBean.TaskBeanX> {
        public ScheduleItemAdapter(Context context, List<ScheduleBean.DataBean.TaskBeanX> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final ScheduleBean.DataBean.TaskBeanX item, int position) {


            TextView title = (TextView) holder.getView(R.id.tv_sc_title);
            TextView msg = (TextView) holder.getView(R.id.tv_sc_msg);
            TextView time = (TextView) holder.getView(R.id.tv_sc_time);

            ScheduleBean.DataBean.TaskBeanX.TaskBean task = item.getTask();

            title.setText(task.getTname());//主题

            // tend is epoch milliseconds in a string; a non-numeric value makes Long.parseLong
            // throw NumberFormatException. An empty value hides the time view.
            String tend = item.getTask().getTend();

            // A past deadline shows a red expired label; a future one shows a blue countdown in
            // days, hours or minutes, each rounded up.
            if (!TextUtils.isEmpty(tend)) {
                long currentTimeMillis = System.currentTimeMillis();
                long endTime = Long.parseLong(tend);

                if (endTime < currentTimeMillis) {
                    time.setVisibility(View.VISIBLE);
                    time.setTextColor(getResources().getColor(R.color.need_todo_red));
                    time.setText("已过期");
                    time.setBackground(getResources().getDrawable(R.drawable.shape_ellipse_frame_red_d42b2b));
                } else {
                    long spaceTime = endTime - currentTimeMillis;

                    StringBuffer text = new StringBuffer();
                    time.setVisibility(View.VISIBLE);
                    time.setTextColor(getResources().getColor(R.color.need_todo_blue));
                    time.setBackground(getResources().getDrawable(R.drawable.shape_ellipse_frame_blue_3d70fd));

                    // Days are rounded up: a remaining time of 2.5 × ONE_DAY gives 2 + 1 = 3, and
                    // exactly ONE_DAY gives 2.
                    if (spaceTime >= CodeConfig.ONE_DAY) {
                        //天
                        int count = (int) (spaceTime / CodeConfig.ONE_DAY) + 1;
                        text.append("  ").append(count).append("天").append("  ");
                    }

                    // Hours are also rounded up: 5.2 × AN_HOUR gives 5 + 1 = 6 hours.
                    if (spaceTime < CodeConfig.ONE_DAY && spaceTime >= CodeConfig.AN_HOUR) {
                        //小时
                        int count = (int) (spaceTime / CodeConfig.AN_HOUR) + 1;
                        // Just under ONE_DAY the rounding yields 23 + 1 = 24 hours, which is shown
                        // as one day instead.
                        if (count == 24) {
                            text.append("  ").append(1).append("天").append("  ");
                        } else {
                            text.append(count).append("小时");
                        }
                    }
                    // Minutes round up the same way: half a ONE_MINUTE gives 1 minute.
                    if (spaceTime < CodeConfig.AN_HOUR) {
                        //分钟
                        int count = (int) (spaceTime / CodeConfig.ONE_MINUTE) + 1;
                        // Just under AN_HOUR the count reaches 60, which is shown as one hour
                        // instead.
                        if (count == 60) {
                            text.append(1).append("小时");
                        } else {
                            text.append(count).append("分钟");
                        }
                    }
                    time.setText(text.toString());
                }
            } else {
                time.setVisibility(View.GONE);
            }


            // Subtitle built by getMsg; the view is hidden when the string is empty.
            String msgText = getMsg(item);
            if (TextUtils.isEmpty(msgText)) {
                msg.setVisibility(View.GONE);
            } else {
                msg.setVisibility(View.VISIBLE);
                msg.setText(msgText);
            }


            // Any non-empty status counts as finished: the title is struck through and every text
            // is greyed. completeSchedule sets it to "1".
            String status = task.getStatus();

            if (!TextUtils.isEmpty(status)) {
                title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                title.setTextColor(getResources().getColor(R.color.light_gray));
                msg.setTextColor(getResources().getColor(R.color.d7d7d7));
                time.setTextColor(getResources().getColor(R.color.d7d7d7));

            } else {
                // Rows are recycled, so the strike-through and colours are reset here; otherwise a
                // reused row would keep the look of an earlier completed task.
                title.getPaint().setFlags(0); //去掉中划线
                title.setTextColor(getResources().getColor(R.color.dark_black));
                msg.setTextColor(getResources().getColor(R.color.dark_gray));
            }


            // item is final so both listeners act on the task bound to this row.
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isNew", false);
                    bundle.putString("comeFrom", "1");
                    // The whole row object travels in the Bundle, so TaskBeanX must stay
                    // Serializable.
                    bundle.putSerializable("TaskBean", item);
                    NeedToDoDetailsActivity.startAction(mContext, bundle);
                }
            });
            holder.setOnLongClick(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Items are set before the listener is attached, and returning true consumes
                    // the long press so the row's click does not also fire.
                    setMenuMsg();
                    menuOnClick(item);
                    return true;
                }
            });
        }

        /**
         * 获取副标题
         *
         * @param item
         */
        private String getMsg(ScheduleBean.DataBean.TaskBeanX item) {
            // Joins the scene, the oppo names and the cust names with commas; for example, scene
            // "A" plus one oppo "B" builds "A,B," and returns "A,B".
            ScheduleBean.DataBean.TaskBeanX.TaskBean task = item.getTask();
            List<ScheduleBean.DataBean.TaskBeanX.OpposBean> oppos = item.getOppos();
            List<ScheduleBean.DataBean.TaskBeanX.CustsBean> custs = item.getCusts();

            StringBuffer buffer = new StringBuffer();
            String scene = task.getScene();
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

            // Drops the trailing comma; with nothing appended the string stays empty and the
            // caller hides the view.
            String s = buffer.toString();
            if (s.length() > 0) {
                s = s.substring(0, s.length() - 1);
            }

            return s;
        }

        /**
         * 设置菜单信息
         */
        private void setMenuMsg() {
            // The item order fixes the positions read in menuOnClick: 0 deletes and 1 completes.
            mFloatMenu.items(StringUtils.dip2px(mContext, 100), "删除", "完成");
            assert getActivity() != null;
            // The cast requires the host to be MainActivity, whose basePoint anchors the menu.
            mFloatMenu.show(((MainActivity) getActivity()).basePoint);
        }

        /**
         * 菜单点击事件
         */
        private void menuOnClick(final ScheduleBean.DataBean.TaskBeanX item) {
            // Replaces the listener on the shared menu at each long press, so the menu always acts
            // on the most recently pressed row.
            mFloatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    switch (position) {
                        case 0: //删除
                            showDeleteDialog(item);
                            break;
                        case 1: //完成
                            completeSchedule(item);
                            break;
                    }
                }
            });
        }
    }

    /**
     * 是否删除此待办
     *
     * @param item
     */
    private void showDeleteDialog(final ScheduleBean.DataBean.TaskBeanX item) {
        // Deletes only after the user confirms; cancel does nothing.
        DialogUtils.confirmDialog(mContext, "是否删除此待办?", new DialogUtils.ButtonOnClick() {
            @Override
            public void sure() {
                deleteTask(item);
            }

            @Override
            public void cancel() {

            }
        });
    }

    private void deleteTask(ScheduleBean.DataBean.TaskBeanX item) {
        // On success the list is reloaded from the server instead of the row being removed
        // locally.
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/task/delete")
                .addParam("tid", "" + item.getTask().getTid())
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        T.show(mContext, "删除失败，请重试");
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        T.show(mContext, "删除成功");
                        xRefreshView.startRefresh();
                    }
                });
    }

    /**
     * 完成日程
     *
     * @param item
     */
    private void completeSchedule(final ScheduleBean.DataBean.TaskBeanX item) {
        // Runs only for tasks not yet finished; for a task that already has a status the menu
        // choice does nothing.
        if (TextUtils.isEmpty(item.getTask().getStatus())) {
            final int tid = item.getTask().getTid();
            HttpUtils.with(mContext)
                    .url(MyApplication.IP + "/task/changestatus")
                    .addParam("tid", "" + tid)
                    .addParam("status", "1")
                    .execute(new ICallback() {
                        @Override
                        public void Error(Exception e) throws Exception {
                            T.show(mContext, "完成失败，请重试");
                        }

                        @Override
                        public void Success(String result) throws Exception {
                            T.show(mContext, "成功");

                            // Updates local rows without refetching: every entry with the same tid
                            // is marked "1", and the redraw then strikes it through.
                            for (ScheduleBean.DataBean.TaskBeanX dataBean : mDataBeans) {
                                int taskTid = dataBean.getTask().getTid();
                                if (tid == taskTid) {
                                    dataBean.getTask().setStatus("1");
                                }
                            }
                            mWrapRecyclerAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }
}
