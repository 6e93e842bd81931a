/*
 * Lists the customers at one stage for one page entry of the funnel screens and opens their
 * details. getDateByIntent reads the phase, the entry and the share counts from the "date" bundle,
 * sets the title, and either shows a passed-in list (phase "4") or loads data by the entry's bean
 * type. Own customers come through getCustomer and parse, shared ones through getShare and
 * parseShare; each path filters by inPhase, sorts with sortUpdateTime and refreshes the adapter.
 * The adapter reads mPhase, mDataBean and mShareBean while binding rows. A "Refresh" broadcast
 * repeats the load while the screen exists.
 */
package com.landevo.Activity.Funnel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.noober.menu.FloatMenu;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.CustomerInfo.CustomerInfoActivity;
import com.landevo.Activity.Plan.ScheduleDetailsActivity;
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.Bean.CRM.CustomerShareBean;
import com.landevo.Bean.FollowBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.CompareUtils;
import com.landevo.Utils.OtherUtils;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CustomerStateListActivity extends APPBaseActivity {
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.rv_customer_state)
    RecyclerView mRecyclerView;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    /**
     * Stage code "0" to "3", or "4" for the list of customers no longer followed.
     */
    private String mPhase;
    /**
     * Backing list shared with mAdapter; it is refilled in place so that notifyDataSetChanged sees
     * the changes.
     */
    private List<CustomerBean.DataBean> mBeanList;
    private RecyclerViewAdapter mAdapter;
    /**
     * Page entry from the funnel screen; its bean type picks the data source, and its nickname
     * labels shared rows.
     */
    private FollowBean.DataBean mDataBean;
    /**
     * Stays null in phase "4", because it is read from mDataBean only in the other branch.
     */
    private String mBeanType;
    /**
     * Share counts from the caller, used only to find sharer nicknames for bean type "2".
     */
    private ArrayList<CustomerShareBean.DataBean.CountBean> mShareBean;
    private FloatMenu mFloatMenu;
    private RefreshReceiver mRefreshReceiver;

    /**
     * The bundle needs "phase", plus "cancel" for phase "4", or "DataBean" for the other phases;
     * bean type "2" also needs "ShareBean".
     */
    public static void startAction(Context activity, Bundle bundle) {
        Intent intent = new Intent(activity, CustomerStateListActivity.class);
        intent.putExtra("date", bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_state_list;
    }


    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        mBeanList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RecyclerViewAdapter(mContext, mBeanList, R.layout.crm_business_item);
        mRecyclerView.setAdapter(mAdapter);
        // Registered here and unregistered in onDestroy, so refreshes arrive while the screen
        // lives.
        mRefreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter("Refresh");
        registerReceiver(mRefreshReceiver, filter);
    }

    @Override
    protected void initDate() {
        getDateByIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshReceiver);
    }

    @OnClick({R.id.iv_title_back})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
        }
    }

    private void getDateByIntent() {
        Bundle bundle = getIntent().getBundleExtra("date");
        mPhase = bundle.getString("phase");
        mDataBean = (FollowBean.DataBean) bundle.getSerializable("DataBean");
        mShareBean = (ArrayList<CustomerShareBean.DataBean.CountBean>) bundle.getSerializable("ShareBean");
        // The first four entries of this array title phases "0" to "3"; phase "4" uses its own
        // text.
        String[] cu_state = getResources().getStringArray(R.array.cu_state);
        switch (mPhase) {
            case "0":
                title.setText(cu_state[0]);
                break;
            case "1":
                title.setText(cu_state[1]);
                break;
            case "2":
                title.setText(cu_state[2]);
                break;
            case "3":
                title.setText(cu_state[3]);
                break;
            case "4":
                title.setText("取消关注客户");
                break;
        }
        // Phase "4" shows the list passed in and makes no request.
        if (mPhase.equals("4")) {
            ArrayList<CustomerBean.DataBean> cancel = (ArrayList<CustomerBean.DataBean>) bundle.getSerializable("cancel");
            if (StringUtils.haveDate(cancel)) {
                mBeanList.addAll(cancel);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // Bean types "0" and "2" start from the user's own customers, and "1" only from what
            // was shared; for "2", parse goes on to fetch the shares.
            mBeanType = mDataBean.getBeanType();
            if (mBeanType.equals("0")) {
                getCustomer(String.valueOf(mDataBean.getWorkerid()));
            }
            if (mBeanType.equals("1")) {
                getShare(String.valueOf(mDataBean.getWorkerid()));
            }
            if (mBeanType.equals("2")) {
                getCustomer(String.valueOf(mDataBean.getWorkerid()));
            }
        }

    }


    /**
     * Requests the current user's customer list with the stored uid and hands the reply to parse.
     */
    private void getCustomer(final String workerid) {
        HttpUtils
                .with(mContext)
                .get()
                .url(MyApplication.IP + "/customer/mylist")
                .addParam("uid", StringUtils.getUid(mContext))
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {

                    }

                    @Override
                    public void Success(String d) {
                        parse(d);
                    }
                });
    }


    /**
     * Replaces the list with the customers in the current phase. For bean type "2" the list is
     * neither sorted nor shown yet: getShare("") appends the shared customers, and parseShare then
     * sorts and refreshes once.
     */
    private void parse(String data) {
        Gson gson = new Gson();
        CustomerBean customerBean = gson.fromJson(data, CustomerBean.class);
        List<CustomerBean.DataBean> data1 = customerBean.getData();
        mBeanList.clear();
        if (data1 != null && data1.size() > 0) {
            for (CustomerBean.DataBean datum : data1) {
                // Keeps only customers whose state equals the phase.
                if (inPhase(datum)) {
                    mBeanList.add(datum);
                }
            }
        }

        if (mBeanType.equals("2")) {
            getShare("");//在数据接收到后进行排序,在分享数据解析方法;
        } else {
            sortUpdateTime(mBeanList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests every customer shared to the current user, grouped by sharer; workerid is passed
     * through to parseShare to pick a group.
     */
    private void getShare(final String workerid) {
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/concern/getsharecustomer")
                .addParam("uid", StringUtils.getUid(mContext))
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {

                    }


                    @Override
                    public void Success(String d) {
                        parseShare(d, workerid);
                    }
                });
    }

    /** An empty state counts as stage 0, as in the list. */
    private boolean inPhase(CustomerBean.DataBean customer) {
        // Example: with mPhase "0", a null or empty state matches, while a state of "2" matches
        // only when mPhase is "2".
        String state = customer.getC_state();
        return (TextUtils.isEmpty(state) ? "0" : state).equals(mPhase);
    }

    /**
     * Adds shared customers in the current phase and tags each with its sharer's workerid as
     * share_uid, so that linkMsg can name the sharer.
     */
    private void parseShare(String data, final String workerid) {
        Gson gson = new Gson();
        CustomerShareBean customerShareBean = gson.fromJson(data, CustomerShareBean.class);
        List<CustomerShareBean.DataBean> data1 = customerShareBean.getData();
        // Type "2" appends to the own customers that parse already kept and takes every sharer's
        // group.
        if (mBeanType.equals("2")) {
            if (data1 != null) {
                for (CustomerShareBean.DataBean datum : data1) {
                    List<CustomerBean.DataBean> data2 = datum.getData();
                    CustomerShareBean.DataBean.CountBean count = datum.getCount();
                    for (CustomerBean.DataBean dataBean : data2) {
                        dataBean.setShare_uid(count.getWorkerid() + "");
                        if (inPhase(dataBean)) {
                            mBeanList.add(dataBean);
                        }
                    }
                }
            }
        } else {
            // Other types start from an empty list and keep only the group whose sharer matches
            // workerid. Example: with groups from sharers 12 and 15 and workerid "12", only sharer
            // 12's customers in this phase remain.
            mBeanList.clear();
            if (data1 != null && data1.size() > 0) {
                //所有要share到你身上来的数据都在data中
                for (CustomerShareBean.DataBean datum : data1) {
                    CustomerShareBean.DataBean.CountBean count = datum.getCount();
                    //用传进来的workerid和所有分享进来的数据进行比对拿到合适的数据
                    String workerid1 = String.valueOf(count.getWorkerid());
                    if (workerid.equals(workerid1)) {//实现只有所有别人分享进来的客户数据
                        List<CustomerBean.DataBean> data2 = datum.getData();
                        for (CustomerBean.DataBean dataBean : data2) {
                            dataBean.setShare_uid(count.getWorkerid() + "");
                            if (inPhase(dataBean)) {
                                mBeanList.add(dataBean);
                            }
                        }
                    }
                }
            }
        }
        sortUpdateTime(mBeanList);//按照更新时间排序
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sorts in place by the time returned for each customer's stage, in the order defined by
     * CompareUtils.compareTime.
     */
    private void sortUpdateTime(List<CustomerBean.DataBean> mList) {
        Collections.sort(mList, new Comparator<CustomerBean.DataBean>() {
            @Override
            public int compare(CustomerBean.DataBean o1, CustomerBean.DataBean o2) {
                return CompareUtils.compareTime(o1.getLastUpdateTimeByC_State(), o2.getLastUpdateTimeByC_State());
            }
        });
    }


    /**
     * Opens the schedule screen for this customer with comeFrom "3".
     */
    private void createSchedule(CustomerBean.DataBean item) {
        Bundle bundle = new Bundle();
        bundle.putString("comeFrom", "3");
        bundle.putSerializable("CustomerBean", item);
        ScheduleDetailsActivity.startAction(mContext, bundle);

    }

    /**
     * Binds each customer row: stage icon, name, summary line, a tap that opens details, and a
     * long press that offers the schedule menu.
     */
    private class RecyclerViewAdapter extends CommonRecyclerAdapter<CustomerBean.DataBean> {


        public RecyclerViewAdapter(Context context, List<CustomerBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final CustomerBean.DataBean item, int position) {
            TextView name = (TextView) holder.getView(R.id.bu_tv_name);
            TextView msg = (TextView) holder.getView(R.id.bu_tv_msg);
            ImageView ivMsg = (ImageView) holder.getView(R.id.bu_iv_msg);
            // An empty state is shown with stage "0"'s icon, matching inPhase.
            String c_state = item.getC_state();
            if (TextUtils.isEmpty(c_state)) {
                c_state = "0";
            }
            OtherUtils.setCustomerStage(c_state, ivMsg);
            // The short name wins when present; otherwise the full name is shown.
            String shortname = item.getShortname();
            if (!TextUtils.isEmpty(shortname)) {
                name.setText(shortname);
            } else {
                name.setText(item.getCname());
            }

            msg.setText(Html.fromHtml(linkMsg(item)));
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("customerBean", item);
                    // Customers in phase "4" open with interactivity set to false.
                    if (mPhase.equals("4")) {
                        bundle.putBoolean("interactivity", false);
                    }
                    CustomerInfoActivity.startAction(mContext, bundle);
                }
            });
            holder.setOnLongClick(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false in phase "4" leaves the long press unconsumed and shows no
                    // menu.
                    boolean haveMenu = true;
                    if (!mPhase.equals("4")) {
                        setMenuMsg();
                        menuOnClick(item);
                    } else {
                        haveMenu = false;
                    }
                    return haveMenu;
                }
            });
        }

        /**
         * Appends the getUpdateC_StateMsg text in an orange font block, then the sharer's nickname
         * and the tags, each of those two with a trailing comma, and finally drops the last
         * character. Example: update text "U" and tags "A,B" with no share_uid give the orange "[
         * U ]" block followed by "A,B".
         */
        private String linkMsg(CustomerBean.DataBean item) {
            StringBuffer stringBuffer = new StringBuffer("");
            String lastUpdate = item.getUpdateC_StateMsg();
            if (!TextUtils.isEmpty(lastUpdate)) {
                stringBuffer.append("<font color='#F1985F'>").append("[ ").append(lastUpdate).append(" ]").append("  ").append("</font>");
            }
            String share_uid = item.getShare_uid();
            if (!TextUtils.isEmpty(share_uid)) {//这儿不光是要判断是不是空还要看一下是属于自己的还是属于别人的
                // For bean type "2" the row may come from any sharer, so the nickname is looked up
                // in mShareBean by share_uid; otherwise the page owner's nickname is used.
                if (mDataBean.getBeanType().equals("2")) {//按分享人的workerid查出对应的昵称
                    for (CustomerShareBean.DataBean.CountBean countBean : mShareBean) {
                        String workerid = countBean.getWorkerid() + "";
                        if (share_uid.equals(workerid)) {
                            stringBuffer.append(countBean.getUnickname()).append(",");
                        }
                    }

                } else {
                    stringBuffer.append(mDataBean.getUnickname()).append(",");
                }
            }
            String tags = item.getTags();
            if (!TextUtils.isEmpty(tags)) {
                stringBuffer.append(tags).append(",");
            }

            String s = stringBuffer.toString();
            if (s.length() > 0) {
                s = s.substring(0, s.length() - 1);
            }
            return s;
        }

        /**
         * Builds a new one-item menu, 100 dp wide, for each long press and shows it at basePoint.
         */
        private void setMenuMsg() {
            mFloatMenu = new FloatMenu(mActivity);
            mFloatMenu.items(StringUtils.dip2px(mContext, 100), "新建日程");
            mFloatMenu.show(basePoint);
        }

        /**
         * Any item of the menu creates a schedule for the pressed customer; this must run after
         * setMenuMsg, which creates mFloatMenu.
         */
        private void menuOnClick(final CustomerBean.DataBean item) {
            mFloatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    createSchedule(item);
                }
            });
        }


    }

    /**
     * Receives the "Refresh" broadcast registered in initView.
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads with the same branching as the first load; phase 4 (no bean type) reloads
            // nothing.
            if ("0".equals(mBeanType)) {
                getCustomer(String.valueOf(mDataBean.getWorkerid()));
            }
            if ("1".equals(mBeanType)) {
                getShare(String.valueOf(mDataBean.getWorkerid()));
            }
            if ("2".equals(mBeanType)) {
                getCustomer(String.valueOf(mDataBean.getWorkerid()));
            }
        }
    }
}
