/*
 * Shows a list of tasks for the person described by a FollowBean.DataBean passed in the arguments.
 * initView reads that bean and, only when its bean type is "1", requests the tasks that worker has
 * shared. The JSON reply is parsed and appended to mTaskBeans, the list is sorted by start time
 * with the latest first, and the adapter is told to redraw. TaskListAdapter fills each row with
 * the title, an optional scene line and a date with a time-of-day suffix, and uses greyed
 * strike-through styling when the task has a status.
 */
package com.landevo.Fragment.CRM;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.landevo.Bean.FollowBean;
import com.landevo.Bean.Plan.ScheduleBean;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.StringUtils;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaskListFragment extends BaseFragment {


    @BindView(R.id.rv_funnel_task)
    RecyclerView mRecyclerView;

    private TaskListAdapter mAdapter;

    /**
     * The bundle should carry the serializable FollowBean.DataBean under the key "DataBean", which
     * initView reads back.
     */
    public static TaskListFragment newInstance(Bundle bundle) {
        TaskListFragment taskListFragment = new TaskListFragment();
        taskListFragment.setArguments(bundle);
        return taskListFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.funnel_fragment_task;
    }

    /**
     * Backing list handed to the adapter; parseTask appends to it and reorders it in place.
     */
    private List<ScheduleBean.DataBean.TaskBeanX.TaskBean> mTaskBeans;
    private FollowBean.DataBean mDataBean;
    private String mBeanType;

    @Override
    protected void initView() {
        // Created before any request, so parseTask has a list to append to and the adapter gets
        // one even when nothing is loaded.
        mTaskBeans = new ArrayList<>();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // When arguments exist, the bean must be present because its bean type is read right
            // away. The three checks below are independent: only type "1" starts a request, while
            // "0", "2" and any other value leave the list empty.
            mDataBean = (FollowBean.DataBean) bundle.getSerializable("DataBean");
            mBeanType = mDataBean.getBeanType();

            if (mBeanType.equals("0")) {
            }
            if (mBeanType.equals("1")) {
                // The request starts before mAdapter is built below, and parseTask relies on
                // mAdapter being set by the time the reply is delivered.
                getTaskList(String.valueOf(mDataBean.getWorkerid()));
            }
            if (mBeanType.equals("2")) {
            }
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new TaskListAdapter(mContext, mTaskBeans, R.layout.plan_schedule_item2);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Asks for the tasks that worker workerid has shared with the current user (uid).
     */
    private void getTaskList(String workerid) {
        // Requests the getShareTask path under MyApplication.IP with the current user's uid and
        // the worker id. A reply goes to parseTask, while an error is ignored and the list stays
        // as it was.
        HttpUtils.with(mContext).url(MyApplication.IP + "/task/getShareTask")
                .addParam("uid",StringUtils.getUid(mContext))
                .addParam("workerid", workerid)

                .execute(new ICallback() {
                    @Override
                    public void Success(String result) throws Exception {
                        parseTask(result);
                    }

                    @Override
                    public void Error(Exception e) throws Exception {

                    }
                });
    }

    private void parseTask(String result) {
        Gson gson = new Gson();

        // The reply is read as a TaskListBean, and only its data list is used.
        TaskListBean taskListBean = gson.fromJson(result, TaskListBean.class);
        List<ScheduleBean.DataBean.TaskBeanX.TaskBean> data = taskListBean.getData();
        // New tasks are appended rather than replacing the list, so each successful reply adds to
        // what is already shown. Sorting and the redraw run even when nothing was added.
        if (StringUtils.haveDate(data))
            mTaskBeans.addAll(data);
        sortTime();
        mAdapter.notifyDataSetChanged();
    }

    private void sortTime() {
        if (StringUtils.haveDate(mTaskBeans)) {
            // Orders by tbegin read as a long: tasks with an empty tbegin go to the end, and the
            // rest go in descending order. With o1 tbegin 200 and o2 tbegin 100, o2 < o1 returns
            // -1, so 200 comes first.
            Collections.sort(mTaskBeans, new Comparator<ScheduleBean.DataBean.TaskBeanX.TaskBean>() {
                @Override
                public int compare(ScheduleBean.DataBean.TaskBeanX.TaskBean o1, ScheduleBean.DataBean.TaskBeanX.TaskBean o2) {

                    String o1_odate = o1.getTbegin();
                    String o2_odate = o2.getTbegin();
                    if (TextUtils.isEmpty(o1_odate) && !TextUtils.isEmpty(o2_odate)) {
                        return 1;// 当o1日期时间字符串为空，o2日期时间字符串不为空，返回1
                    }
                    if (TextUtils.isEmpty(o2_odate) && !TextUtils.isEmpty(o1_odate)) {
                        return -1;// 当o2日期时间字符串为空，o1日期时间字符串不为空，返回-1
                    }

                    if (TextUtils.isEmpty(o2_odate) && TextUtils.isEmpty(o1_odate)) {
                        return 0;// 如果两者日期字符串都为空，默认两者相同，返回0
                    }
                    // Non-empty tbegin values must be plain decimal numbers, since Long.parseLong
                    // throws NumberFormatException otherwise.
                    long o1_long = Long.parseLong(o1_odate);
                    long o2_long = Long.parseLong(o2_odate);
                    if (o2_long != o1_long) {
                        if (o2_long < o1_long) {
                            return -1;
                        } else if (o2_long <= o1_long) {
                            return 0;
                        }
                        return 1;
                    } else {
                        return 0;
                    }

                }
            });
        }
    }

    /**
     * Gson fills these fields by name from the reply JSON; a key absent from the reply leaves its
     * field at the default.
     */
    private class TaskListBean {

        private int resultCode;
        private String resultMsg;
        private Object page;
        private Object object;
        private long responseTime;
        private List<ScheduleBean.DataBean.TaskBeanX.TaskBean> data;

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public String getResultMsg() {
            return resultMsg;
        }

        public void setResultMsg(String resultMsg) {
            this.resultMsg = resultMsg;
        }

        public Object getPage() {
            return page;
        }

        public void setPage(Object page) {
            this.page = page;
        }

        public Object getObject() {
            return object;
        }

        public void setObject(Object object) {
            this.object = object;
        }

        public long getResponseTime() {
            return responseTime;
        }

        public void setResponseTime(long responseTime) {
            this.responseTime = responseTime;
        }

        public List<ScheduleBean.DataBean.TaskBeanX.TaskBean> getData() {
            return data;
        }

        public void setData(List<ScheduleBean.DataBean.TaskBeanX.TaskBean> data) {
            this.data = data;
        }

    }

    /**
     * Binds each task to a row of plan_schedule_item2. Most branches below set visibility, text or
     * colour in both cases, because rows are recycled and would otherwise keep a previous task's
     * look.
     */
    private class TaskListAdapter extends CommonRecyclerAdapter<ScheduleBean.DataBean.TaskBeanX.TaskBean> {

        public TaskListAdapter(Context context, List<ScheduleBean.DataBean.TaskBeanX.TaskBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, ScheduleBean.DataBean.TaskBeanX.TaskBean item, int position) {
            TextView title = holder.getView(R.id.tv_sc_title);
            TextView msg = holder.getView(R.id.tv_sc_msg);
            TextView time = holder.getView(R.id.tv_sc_time);

            title.setText(item.getTname());
            String scene = item.getScene();
            // An empty scene hides the message line entirely instead of showing a blank line.
            if (TextUtils.isEmpty(scene)) {
                msg.setVisibility(View.GONE);
            } else {
                msg.setVisibility(View.VISIBLE);
                msg.setText(scene);
            }
            // Chooses the time suffix. 0 adds the clock time from tbegin, 1 adds 全天, and 2, 3 and
            // 4 add 上午, 下午 and 晚上. Any other value leaves the text from the previous binding.
            int timequantumbegin = item.getTimequantumbegin();

            String tbegin = item.getTbegin();
            // With an empty tbegin the time view is hidden.
            if (!TextUtils.isEmpty(tbegin)) {
                String strTime5 = DateUtlis.getStrTime5(tbegin);
                time.setVisibility(View.VISIBLE);
                time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                switch (timequantumbegin) {
                    // Case 0 formats the same tbegin twice, once with getStrTime5 for the text
                    // before the space and once with getStrTime7 for the text after it.
                    case 0:
                        String startTime = item.getTbegin();
                        if (!TextUtils.isEmpty(startTime)) {
                            String strTime7 = DateUtlis.getStrTime7(startTime);
                            time.setText(strTime5 + " " + strTime7);
                        }
                        break;
                    case 1:
                        time.setText(strTime5 + " 全天");
                        break;
                    case 2:
                        time.setText(strTime5 + " 上午");
                        break;
                    case 3:
                        time.setText(strTime5 + " 下午");
                        break;
                    case 4:
                        time.setText(strTime5 + " 晚上");
                        break;
                }
            } else {
                time.setVisibility(View.GONE);
            }

            // Any non-empty status gets the done styling: the title is struck through and all
            // three texts are greyed.
            String status = item.getStatus();
            if (!TextUtils.isEmpty(status)) {
                title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // getResources comes from the enclosing fragment, so rows must be bound while it
                // is attached.
                title.setTextColor(getResources().getColor(R.color.light_gray));
                msg.setTextColor(getResources().getColor(R.color.d7d7d7));
                time.setTextColor(getResources().getColor(R.color.d7d7d7));
            } else {
                // Clearing the paint flags removes the strike-through left by a recycled done row.
                title.getPaint().setFlags(0);
                title.setTextColor(getResources().getColor(R.color.dark_black));
                msg.setTextColor(getResources().getColor(R.color.dark_gray));
                time.setTextColor(getResources().getColor(R.color.light_gray));
            }
        }
    }
}
