/*
 * Lists the opportunities handed over by the previous share screen, all pre-selected, and lets the
 * user tick which ones to carry forward, with a master checkbox kept in step with the rows.
 * Selection lives on each opportunity's select flag in mBeanList, the same list the adapter draws
 * from, so every change is followed by notifyDataSetChanged. "Next" asks the server for grouped
 * opportunities and filters them by the cids of the two customer lists read from the intent. A
 * match opens ShareBusinessListActivity; with no match a second request for share tasks decides
 * between TaskListActivity and ByFollowListActivity. Every path passes the customer lists and the
 * selected opportunities on in the bundle.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.ShareDialogActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.CRM.BusinessShareBean;
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.Bean.Plan.ScheduleBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的商机
 * use 我的分享页面下的我的商机
 */
public class OwnBusinessListActivity extends APPBaseActivity {
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title_left)
    TextView left;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.rv_share)
    RecyclerView mRecyclerView;
    @BindView(R.id.cb_share_all)
    CheckBox mCheckBox;
    private RecyclerViewAdapter mAdapter;
    /**
     * Backing list for the adapter; it is the same instance given to RecyclerViewAdapter, so items
     * are added, removed or flagged here in place and the adapter is then told to refresh.
     */
    private List<BusinessBean.DataBean.OpportunityBean> mBeanList;
    /**
     * Customers from the intent whose cids select the groups returned by the server, in
     * getShareSelect and getShareTask; passed unchanged into every next-screen bundle.
     */
    private ArrayList<CustomerBean.DataBean>mShareCustomer;
    /**
     * Customers from the intent, matched by cid in getMySelect and joined into the task query;
     * also forwarded unchanged to every next screen.
     */
    private ArrayList<CustomerBean.DataBean>mMyCustomer;

    /**
     * The caller's bundle travels as one extra under the key "date", which getDateByIntent reads
     * back.
     */
    public static void startAction(Context mContext, Bundle bundle) {
        Intent intent = new Intent(mContext, OwnBusinessListActivity.class);
        intent.putExtra("date", bundle);
        mContext.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_own_business_list;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("我的商机");
        right.setVisibility(View.VISIBLE);
        right.setText("下一步");
        left.setVisibility(View.VISIBLE);

        // The lists are created before the adapter is built because the adapter keeps a reference
        // to mBeanList; getDateByIntent fills them later without replacing them.
        mBeanList = new ArrayList<>();
        mShareCustomer=new ArrayList<>();
        mMyCustomer=new ArrayList<>();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RecyclerViewAdapter(mContext, mBeanList, R.layout.my_share_item);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initDate() {
        // Relies on the lists and adapter that initView creates.
        getDateByIntent();
    }

    /**
     * 从Intent中获取数据
     */
    private void getDateByIntent() {
        Bundle bundle = getIntent().getBundleExtra("date");
        // The "MyBusiness" entry must be present, since it is looped over with no null check,
        // while the two customer lists may be absent or empty.
        ArrayList<BusinessBean.DataBean> mySelect = (ArrayList<BusinessBean.DataBean>) bundle.getSerializable("MyBusiness");
        ArrayList<CustomerBean.DataBean> shareCustomer = (ArrayList<CustomerBean.DataBean>) bundle.getSerializable("ShareCustomer");
        ArrayList<CustomerBean.DataBean> myCustomer = (ArrayList<CustomerBean.DataBean>) bundle.getSerializable("MyCustomer");

        // Only the opportunity inside each business entry is shown and selected; the wrapping
        // entry is dropped.
        for (BusinessBean.DataBean dataBean : mySelect) {
            BusinessBean.DataBean.OpportunityBean opportunity = dataBean.getOpportunity();
            mBeanList.add(opportunity);
        }
        mAdapter.notifyDataSetChanged();
        if (shareCustomer != null && shareCustomer.size() > 0) {
            mShareCustomer.addAll(shareCustomer);
        }
        if (myCustomer!=null&&myCustomer.size()>0){
            mMyCustomer.addAll(myCustomer);
        }
        // Starts with every row ticked and the master box checked; with no opportunities nothing
        // is changed.
        allSelect();
    }

    private void allSelect() {
        if (mBeanList.size() > 0) {
            for (BusinessBean.DataBean.OpportunityBean bean : mBeanList) {
                bean.setSelect(true);
            }
            mCheckBox.setChecked(true);
            mAdapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.rl_all_select, R.id.iv_title_back, R.id.tv_title_right, R.id.tv_title_left,R.id.cb_share_all})
    void onClick(View view) {
        // Clicks arriving too soon after the previous one are ignored.
        if (WindowUtils.isFastClick())
            return;
        switch (view.getId()) {
            // A click on the checkbox itself has already toggled it, so its new state is copied to
            // every row; with no rows it is forced back to unchecked.
            case R.id.cb_share_all:
                if (mBeanList.size() > 0) {
                    for (BusinessBean.DataBean.OpportunityBean bean : mBeanList) {
                        bean.setSelect(mCheckBox.isChecked());
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    mCheckBox.setChecked(false);
                }
                break;
            case R.id.tv_title_left:
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.tv_title_right:
                nextStep();
                break;
            // A click on the surrounding row does not toggle the box, so the rows take the
            // opposite of its current state and the box is then flipped: a checked box makes every
            // row unselected and ends up unchecked.
            case R.id.rl_all_select:
                if (mBeanList.size() > 0) {
                    for (BusinessBean.DataBean.OpportunityBean bean : mBeanList) {
                        bean.setSelect(!mCheckBox.isChecked());
                    }
                    mCheckBox.setChecked(mCheckBox.isChecked()?false:true);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mCheckBox.setChecked(false);
                }
                break;
        }
    }

    /**
     * 判断是否是全选
     * @return
     */
    private boolean isSelectAll() {
        // An empty list counts as fully selected, since no row fails the check.
        boolean selectAll=true;
        for (BusinessBean.DataBean.OpportunityBean bean:mBeanList){
            if (!bean.isSelect()){
                selectAll=false;
                break;
            }
        }
        return selectAll;
    }

    /**
     * 下一步
     */
    private void nextStep() {
        // Response goes to parseShareBusiness; a network error only shows a toast and stays on
        // this screen.
        HttpUtils.with(mContext).url(MyApplication.IP + "/concern/getworkerlist")
                .addParam("leaderid", StringUtils.getUid(mContext))
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        T.showNetErr(mContext);
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        parseShareBusiness(result);
                    }
                });
    }

    /**
     * 解析分享业务列表
     * @param result
     */
    private void parseShareBusiness(String result) {
        Gson gson=new Gson();
        // Each entry in data is a group of opportunities with a count, each opportunity carrying
        // the cid of its customer.
        BusinessShareBean businessShareBean = gson.fromJson(result, BusinessShareBean.class);
        List<BusinessShareBean.DataBean> data = businessShareBean.getData();
        // Collected before branching so every path forwards the rows ticked right now, which may
        // be an empty list.
        ArrayList<BusinessBean.DataBean.OpportunityBean> mySelectBusiness = getMySelectBusiness();

        // Three outcomes: groups matching my customers, with shared-customer groups appended after
        // them; else groups matching shared customers alone; else a task lookup. Example: my
        // customer cid A, shared customer cid B, server groups holding A and B gives the first
        // branch with the A group then the B group; only B in the response gives the second
        // branch.
        if (haveDate(data)&&getMySelect(data).size()>0){//我的集合有数据
            ArrayList<BusinessShareBean.DataBean> mySelect = getMySelect(data);
            if (mShareCustomer.size()>0){
                ArrayList<BusinessShareBean.DataBean> shareSelect = getShareSelect(data);
                mySelect.addAll(shareSelect);
            }
            Bundle bundle=new Bundle();
            bundle.putSerializable("MyCustomer",mMyCustomer);
            bundle.putSerializable("ShareCustomer",mShareCustomer);
            bundle.putSerializable("MyBusiness",mySelectBusiness);
            bundle.putSerializable("ShareBusiness",mySelect);
            ShareBusinessListActivity.startAction(mContext,bundle);
        }else if (mShareCustomer.size()>0&&haveDate(data)&&(getShareSelect(data).size()>0)){
            ArrayList<BusinessShareBean.DataBean> shareSelect = getShareSelect(data);
            Bundle bundle=new Bundle();
            bundle.putSerializable("MyCustomer",mMyCustomer);
            bundle.putSerializable("ShareCustomer",mShareCustomer);
            bundle.putSerializable("MyBusiness",mySelectBusiness);
            bundle.putSerializable("ShareBusiness",shareSelect);
            ShareBusinessListActivity.startAction(mContext,bundle);
        }else {
            // No group matched either customer list, or the server returned none, so the flow
            // moves to the task check.
            getShareTask(mySelectBusiness);
        }
    }

    /**
     * 判断数组是否有数据
     * @param data
     * @return
     */
    private boolean haveDate(List<BusinessShareBean.DataBean> data) {
        return data!=null&&data.size()>0;
    }

    /**
     * 得到重新分享的整合集合
     * @return 我的商机被选择的集合
     */
    private ArrayList<BusinessBean.DataBean.OpportunityBean> getMySelectBusiness(){
        ArrayList<BusinessBean.DataBean.OpportunityBean>select=new ArrayList<>();
        for (BusinessBean.DataBean.OpportunityBean bean:mBeanList){
            if (bean.isSelect()){
                select.add(bean);
            }
        }
        return select;
    }

    /**
     * 得到分享集合中被选择的我的客户中的商机
     * @param data
     * @return
     */
    private ArrayList<BusinessShareBean.DataBean> getMySelect(List<BusinessShareBean.DataBean> data) {
        // For each server group, keeps the opportunities whose cid equals the cid of some customer
        // in mMyCustomer and wraps them in a new group with the original count. Groups left empty
        // are dropped. An opportunity is added once per matching customer, so a cid appearing
        // twice in mMyCustomer adds it twice.
        ArrayList<BusinessShareBean.DataBean>select=new ArrayList<>();
        for (BusinessShareBean.DataBean datum : data) {
            List<BusinessBean.DataBean.OpportunityBean> opportunityBeans=new ArrayList<>();
            List<BusinessBean.DataBean.OpportunityBean> beans = datum.getData();
            for (BusinessBean.DataBean.OpportunityBean bean : beans) {
                for (CustomerBean.DataBean dataBean:mMyCustomer){
                    if (dataBean.getCid().equals(bean.getCid())){
                        opportunityBeans.add(bean);
                    }
                }
            }
            if (opportunityBeans.size()>0){
                BusinessShareBean.DataBean bean=new BusinessShareBean.DataBean();
                // The count is copied from the server group, not recomputed from the filtered
                // opportunities.
                bean.setCount(datum.getCount());
                bean.setData(opportunityBeans);
                select.add(bean);
            }
        }
        return select;
    }

    /**
     * 得到被分享过的客户下的商机
     * @param data
     * @return
     */
    private ArrayList<BusinessShareBean.DataBean> getShareSelect(List<BusinessShareBean.DataBean> data) {
        // Same filtering as getMySelect, but against the cids in mShareCustomer; a new group keeps
        // the server's count and empty groups are dropped.
        ArrayList<BusinessShareBean.DataBean>select=new ArrayList<>();
        for (BusinessShareBean.DataBean datum : data) {
            List<BusinessBean.DataBean.OpportunityBean> opportunityBeans=new ArrayList<>();
            List<BusinessBean.DataBean.OpportunityBean> beans = datum.getData();
            for (BusinessBean.DataBean.OpportunityBean bean : beans) {
                for (CustomerBean.DataBean dataBean:mShareCustomer){
                    if (dataBean.getCid().equals(bean.getCid())){
                        opportunityBeans.add(bean);
                    }
                }
            }
            if (opportunityBeans.size()>0){
                BusinessShareBean.DataBean bean=new BusinessShareBean.DataBean();
                bean.setCount(datum.getCount());
                bean.setData(opportunityBeans);
                select.add(bean);
            }
        }
        return select;
    }

    /**
     * 分享的任务
     *
     */
    private void getShareTask(final ArrayList<BusinessBean.DataBean.OpportunityBean> mySelectBusiness) {
        // Builds a comma-separated cid list, my customers first then shared ones, with a comma
        // after each. Example: cids A and B give "A,B," and the substring drops the last character
        // to send "A,B".
        StringBuffer buffer=new StringBuffer();
        for (CustomerBean.DataBean dataBean:mMyCustomer){
            buffer.append(dataBean.getCid()).append(",");
        }
        for (CustomerBean.DataBean dataBean:mShareCustomer){
            buffer.append(dataBean.getCid()).append(",");
        }
        String substring = buffer.substring(0, buffer.length() - 1);
        // The reply is parsed by parseTaskBean, which also receives the selected opportunities
        // captured when this request was made.
        HttpUtils.with(mContext).url(MyApplication.IP + "/customer/getCustomerShareTask")
                .addParam("uid", StringUtils.getUid(mContext))
                .addParam("custoemrID", substring)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        T.showNetErr(mContext);
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        parseTaskBean(result,mySelectBusiness);
                    }
                });
    }

    /**
     * 解析任务实体类
     * @param result
     */
    private void parseTaskBean(String result,ArrayList<BusinessBean.DataBean.OpportunityBean>mySelectBusiness) {
        Gson gson = new Gson();
        TaskBean taskBean = gson.fromJson(result, TaskBean.class);
        // The tasks arrive as a list of lists; they are flattened into one list, skipping the
        // inner lists that StringUtils.haveDate rejects.
        List<List<ScheduleBean.DataBean.TaskBeanX.TaskBean>> data = taskBean.getData();
        ArrayList<ScheduleBean.DataBean.TaskBeanX.TaskBean> allDate = new ArrayList<>();
        for (List<ScheduleBean.DataBean.TaskBeanX.TaskBean> datum : data) {
            if (StringUtils.haveDate(datum)) {
                allDate.addAll(datum);
            }
        }
        // If any task exists, the task list screen gets the tasks plus the three forwarded lists;
        // otherwise the follow-up screen gets the same three lists without tasks.
        if (allDate.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("TaskBean", allDate);
            bundle.putSerializable("MyCustomer",mMyCustomer);
            bundle.putSerializable("ShareCustomer",mShareCustomer);
            bundle.putSerializable("MyBusiness",mySelectBusiness);
            TaskListActivity.startAction(mContext, bundle);
        } else {
            Bundle bundle=new Bundle();
            bundle.putSerializable("MyCustomer",mMyCustomer);
            bundle.putSerializable("ShareCustomer",mShareCustomer);
            bundle.putSerializable("MyBusiness",mySelectBusiness);
            ByFollowListActivity.startAction(mContext,bundle);
        }
    }

    /**
     * 任务实体类
     */
    public static class TaskBean {

        /**
         * Mirrors the JSON of the task response so Gson can fill it by field name; only data is
         * read in this file.
         */
        private int resultCode;
        private String resultMsg;
        private Object page;
        private Object object;
        private long responseTime;
        /**
         * One inner list per entry in the response, flattened in parseTaskBean.
         */
        private List<List<ScheduleBean.DataBean.TaskBeanX.TaskBean>> data;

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

        public List<List<ScheduleBean.DataBean.TaskBeanX.TaskBean>> getData() {
            return data;
        }

        public void setData(List<List<ScheduleBean.DataBean.TaskBeanX.TaskBean>> data) {
            this.data = data;
        }

    }

    /**
     * 替换集合
     * @param opportunity
     */
    private void changeDate(BusinessBean.DataBean.OpportunityBean opportunity) {
        // Finds the row with the same oid (the last one if several share it), removes it and
        // appends the edited copy, so the edited opportunity moves to the end. Example: [a, b, c]
        // with b edited becomes [a, c, b']. With no oid match the list is left alone but still
        // refreshed.
        BusinessBean.DataBean.OpportunityBean middleBean=null;
        for (BusinessBean.DataBean.OpportunityBean bean:mBeanList){
            if (bean.getOid().equals(opportunity.getOid())){
                middleBean=bean;
            }
        }
        if (middleBean!=null){
            mBeanList.remove(middleBean);
            mBeanList.add(opportunity);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned intent whose "date" flag is true is taken as an edited opportunity;
        // requestCode and resultCode are not checked.
        if (data!=null){
            boolean date = data.getBooleanExtra("date", false);
            if (date){
                BusinessBean.DataBean.OpportunityBean opportunity= (BusinessBean.DataBean.OpportunityBean) data.getSerializableExtra("opportunity");
                changeDate(opportunity);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class RecyclerViewAdapter extends CommonRecyclerAdapter<BusinessBean.DataBean.OpportunityBean> {

        public RecyclerViewAdapter(Context context, List<BusinessBean.DataBean.OpportunityBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final BusinessBean.DataBean.OpportunityBean item, int position) {
            // Rows are recycled, so the box is set from the item on every bind rather than keeping
            // an earlier row's state.
            final CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_share_select);
            checkBox.setChecked(item.isSelect());
            // Title shows the rate as a percentage before the name, for example rate 30 gives
            // "(30%) " followed by the name.
            holder.setText(R.id.tv_share_name, "(" + item.getRate() + "%) " + item.getOname());
            String estimated = item.getEstimated();
            if (!TextUtils.isEmpty(estimated)) {
                // Estimated amount is shown with the 万 unit appended; an empty value shows the
                // amount-pending text.
                holder.setText(R.id.tv_share_money, estimated + "万");
            } else {
                holder.setText(R.id.tv_share_money, "金额待定");
            }
            String odate = item.getOdate();
            if (TextUtils.isEmpty(odate)) {
                holder.setText(R.id.tv_share_time, "时间待定");
            } else {
                holder.setText(R.id.tv_share_time, DateUtlis.getStrTime2(odate));
            }
            // phases is an index into R.array.state; an empty value falls back to index 0.
            String phases = item.getPhases();
            if (TextUtils.isEmpty(phases)) {
                phases = "0";
            }
            int i = Integer.parseInt(phases);
            holder.setText(R.id.tv_share_type, getResources().getStringArray(R.array.state)[i]);
            // A fresh listener is set on each bind so it updates the item now shown in this row;
            // the box has already toggled when this runs, so its state is copied to the item and
            // the master box is set from isSelectAll.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setSelect(checkBox.isChecked());
                    if (isSelectAll()){
                        mCheckBox.setChecked(true);
                    }else {
                        mCheckBox.setChecked(false);
                    }
                }
            });
            // The edit icon sends the row's opportunity to ShareDialogActivity; an edited copy
            // coming back through onActivityResult replaces it via changeDate.
            holder.setViewOnClick(R.id.iv_share_edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("opportunity", item);
                    ShareDialogActivity.startAction(mActivity, bundle);
                }
            });
        }
    }
}
