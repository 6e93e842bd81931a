/*
 * Shows a list of people fetched from the server with checkboxes, then posts the customers,
 * opportunities and tasks handed in by the caller to the ones the user selected. startAction packs
 * the caller's Bundle into the Intent; initView creates the member lists and the adapter; initDate
 * copies five serializable lists out of that Bundle and starts the GET whose reply parse appends
 * to mDataBeans. Selection lives only in each FollowBean.DataBean's select flag, which the row
 * checkboxes, the select-all row and the select-all checkbox all write. The sync button requires
 * at least one selected row, then shareDate posts the JSON that getShareJson assembles from the
 * five lists and the selected rows.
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
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.Bean.FollowBean;
import com.landevo.Bean.Plan.ScheduleBean;
import com.landevo.MyApplication;
import com.landevo.R;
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

public class ByFollowListActivity extends APPBaseActivity {

    @BindView(R.id.tv_title_left)
    TextView left;
    @BindView(R.id.rv_share)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title_right)
    TextView right;
    /**
     * Same list instance the adapter renders, so appending to it or changing its items followed by
     * notifyDataSetChanged is how the screen is refreshed.
     */
    private FollowAdapter mAdapter;
    private List<FollowBean.DataBean> mDataBeans;
    @BindView(R.id.cb_share_all)
    CheckBox mCheckBox;
    /**
     * Created empty in initView and filled in initDate; the get* builders read them when sync is
     * tapped, so they must already exist by then.
     */
    private ArrayList<CustomerBean.DataBean> mShareCustomer;
    private ArrayList<CustomerBean.DataBean> mMyCustomer;
    private ArrayList<BusinessBean.DataBean.OpportunityBean> mMyBusiness;
    private ArrayList<BusinessBean.DataBean.OpportunityBean> mShareBusiness;
    private ArrayList<ScheduleBean.DataBean.TaskBeanX.TaskBean> mTaskBeans;

    /**
     * The caller's Bundle is stored under the extra key "date", and initDate reads it back under
     * that same key, so the two must stay in step.
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ByFollowListActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_by_follow_list;
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("选择同步的对象");
        right.setVisibility(View.VISIBLE);
        right.setText("同步");
        left.setVisibility(View.VISIBLE);
        mDataBeans = new ArrayList<>();

        mShareCustomer = new ArrayList<>();
        mMyCustomer = new ArrayList<>();
        mMyBusiness = new ArrayList<>();
        mShareBusiness = new ArrayList<>();
        mTaskBeans = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new FollowAdapter(mContext, mDataBeans, R.layout.my_share_item2);

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initDate() {
        // Requires the "date" extra from startAction; without it bundle is null and the first
        // getSerializable call throws. Each list key is read independently, so a caller may leave
        // any of them out.
        Bundle bundle = getIntent().getBundleExtra("date");
        ArrayList<CustomerBean.DataBean> myCustomer = (ArrayList<CustomerBean.DataBean>) bundle.getSerializable("MyCustomer");
        ArrayList<CustomerBean.DataBean> shareCustomer = (ArrayList<CustomerBean.DataBean>) bundle.getSerializable("ShareCustomer");
        ArrayList<BusinessBean.DataBean.OpportunityBean> myBusiness = (ArrayList<BusinessBean.DataBean.OpportunityBean>) bundle.getSerializable("MyBusiness");
        ArrayList<BusinessBean.DataBean.OpportunityBean> shareBusiness = (ArrayList<BusinessBean.DataBean.OpportunityBean>) bundle.getSerializable("ShareBusiness");
        ArrayList<ScheduleBean.DataBean.TaskBeanX.TaskBean> taskBeans = (ArrayList<ScheduleBean.DataBean.TaskBeanX.TaskBean>) bundle.getSerializable("TaskBeans");

        // getSerializable returns null for an absent key; a list is copied only when
        // StringUtils.haveDate accepts it, otherwise the member list stays empty and contributes
        // nothing to the upload.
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
        if (StringUtils.haveDate(taskBeans)) {
            mTaskBeans.addAll(taskBeans);
        }
        // Runs after the five lists are filled, so the request is issued once per screen creation.
        getByFollow();
    }

    @OnClick({R.id.rl_all_select, R.id.tv_title_left, R.id.iv_title_back, R.id.tv_title_right, R.id.cb_share_all})
    void onClick(View view) {
        // Rapid repeated taps are dropped here before any branch runs.
        if (WindowUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            // The whole row toggles the select-all checkbox itself, then copies its new state to
            // every item; with no rows nothing changes, so the checkbox cannot be ticked over an
            // empty list.
            case R.id.rl_all_select:
                if (mDataBeans.size() > 0) {
                    mCheckBox.setChecked(!mCheckBox.isChecked());
                    for (FollowBean.DataBean dataBean : mDataBeans) {
                        dataBean.setSelect(mCheckBox.isChecked());
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_title_left:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.tv_title_right:
                // Sync is refused with a toast unless at least one row is ticked, so leaderList is
                // never empty when posted.
                if (!haveSelect()) {
                    T.show(mContext, "请选择需要同步的人");
                    return;
                }
                shareDate();
                break;
            // By the time this handler runs, the CheckBox has already toggled itself, so its new
            // state is simply copied to every row.
            case R.id.cb_share_all:
                if (mDataBeans.size() > 0) {
                    for (FollowBean.DataBean dataBean : mDataBeans) {
                        dataBean.setSelect(mCheckBox.isChecked());
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * True as soon as one row is selected; an empty list gives false.
     */
    private boolean haveSelect() {
        for (FollowBean.DataBean dataBean : mDataBeans) {
            if (dataBean.isSelect()) {
                return true;
            }
        }
        return false;
    }

    /**
     * GET keyed by the current user's uid; a successful body goes to parse, while a failure only
     * shows the network toast and leaves the list empty.
     */
    private void getByFollow() {
        String uid = StringUtils.getUid(mContext);

        HttpUtils.with(mContext)
                .get()
                .addParam("workerid", uid)
                .url(MyApplication.IP + "/concern/getleaders")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.showNetErr(mContext);
                    }

                    @Override
                    public void Success(String result) {
                        parse(result);
                    }
                });
    }

    /**
     * Appends rather than replaces, so the list is correct only because getByFollow runs once;
     * notifyDataSetChanged is called even when the reply holds no rows.
     */
    private void parse(String result) {
        Gson gson = new Gson();
        FollowBean followBean = gson.fromJson(result, FollowBean.class);
        List<FollowBean.DataBean> data = followBean.getData();
        if (data != null && data.size() > 0) {
            mDataBeans.addAll(data);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Used by the row checkboxes to keep the select-all checkbox in step. It returns true for an
     * empty list, though rows only exist after parse has added some.
     */
    private boolean isSelectAll() {
        for (FollowBean.DataBean dataBean : mDataBeans) {
            if (!dataBean.isSelect()) {
                return false;
            }
        }
        return true;
    }

    /**
     * POSTs the JSON together with the current uid; on failure a toast is shown and the screen
     * stays open so the user can tap sync again.
     */
    private void shareDate() {
        String shareJson = getShareJson();

        HttpUtils.with(mContext)
                .post()
                .url(MyApplication.IP + "/share/sharetoleaders")
                .addParam("shareJson", shareJson)
                .addParam("uid", StringUtils.getUid(mContext))
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        T.show(mContext, "同步失败，请重试");
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        T.show(mContext, "同步成功");
                        AppManager.getInstance().finishLeftActivity(1);
                    }
                });
    }


    /**
     * Gson uses the field names of ShareUpDateBean as JSON keys, so renaming a field changes the
     * request. All four lists are non-null, so sections with no data go out as [] rather than
     * being omitted. Two selected rows with leaderid 5 and 9 give "leaderList":["5","9"].
     */
    private String getShareJson() {
        Gson gson = new Gson();
        ShareUpDateBean upDateBean = new ShareUpDateBean();
        upDateBean.setCustomer(getCustomerBeans());
        upDateBean.setLeaderList(getLeaders());
        upDateBean.setOpportunitylist(getOpportunitys());
        upDateBean.setTask(getTasks());
        return gson.toJson(upDateBean);
    }

    /**
     * The caller's own customers come first and the shared ones after, with no de-duplication, so
     * a cid present in both lists is sent twice. Every entry gets the current user's uid as
     * share_uid.
     */
    private List<ShareUpDateBean.CustomerBean> getCustomerBeans() {
        List<ShareUpDateBean.CustomerBean> date = new ArrayList<>();
        List<CustomerBean.DataBean> allCustomer = new ArrayList<>();
        if (StringUtils.haveDate(mMyCustomer)) {
            allCustomer.addAll(mMyCustomer);
        }
        if (StringUtils.haveDate(mShareCustomer)) {
            allCustomer.addAll(mShareCustomer);
        }
        if (allCustomer.size() > 0) {
            for (CustomerBean.DataBean dataBean : allCustomer) {
                ShareUpDateBean.CustomerBean bean = new ShareUpDateBean.CustomerBean();
                bean.setC_state(dataBean.getC_state());
                bean.setCid(dataBean.getCid());
                bean.setShare_uid(StringUtils.getUid(mContext));
                String shortname = dataBean.getShortname();
                // TextUtils.isEmpty also covers null, so cname is used when the short name is null
                // or "", e.g. shortname "" with cname "Acme" sends "Acme".
                if (!TextUtils.isEmpty(shortname)) {
                    bean.setShortname(shortname);
                } else {
                    bean.setShortname(dataBean.getCname());
                }
                date.add(bean);
            }
        }
        return date;
    }

    /**
     * Only selected rows are sent, in list order; each leaderid is turned into text by
     * concatenation, e.g. 12 becomes "12".
     */
    private List<String> getLeaders() {
        List<String> date = new ArrayList<>();
        List<FollowBean.DataBean> selectByFollow = getSelectByFollow();
        if (StringUtils.haveDate(selectByFollow)) {
            for (FollowBean.DataBean dataBean : selectByFollow) {
                date.add(dataBean.getLeaderid() + "");
            }
        }
        return date;
    }

    /**
     * Same merge order as getCustomerBeans (own before shared, duplicates kept); oid, rate and uid
     * are turned into strings by concatenation to fit the all-String request bean.
     */
    private List<ShareUpDateBean.OpportunitylistBean> getOpportunitys() {

        List<ShareUpDateBean.OpportunitylistBean> date = new ArrayList<>();
        List<BusinessBean.DataBean.OpportunityBean> allDate = new ArrayList<>();
        if (StringUtils.haveDate(mMyBusiness)) {
            allDate.addAll(mMyBusiness);
        }
        if (StringUtils.haveDate(mShareBusiness)) {
            allDate.addAll(mShareBusiness);
        }
        if (allDate.size() > 0) {
            for (BusinessBean.DataBean.OpportunityBean bean : allDate) {
                ShareUpDateBean.OpportunitylistBean opportunitylistBean = new ShareUpDateBean.OpportunitylistBean();
                opportunitylistBean.setCid(bean.getCid());
                opportunitylistBean.setCname(bean.getCname());
                opportunitylistBean.setEstimated(bean.getEstimated());
                opportunitylistBean.setOdate(bean.getOdate());
                opportunitylistBean.setOid(bean.getOid() + "");
                opportunitylistBean.setOname(bean.getOname());
                opportunitylistBean.setPhases(bean.getPhases());
                opportunitylistBean.setRate(bean.getRate() + "");
                opportunitylistBean.setUid(bean.getUid() + "");
                date.add(opportunitylistBean);
            }
        }
        return date;
    }

    private List<ShareUpDateBean.TaskBean> getTasks() {
        List<ShareUpDateBean.TaskBean> date = new ArrayList<>();
        if (StringUtils.haveDate(mTaskBeans)) {
            for (ScheduleBean.DataBean.TaskBeanX.TaskBean taskBean : mTaskBeans) {
                // Writes the flag onto the TaskBean held in mTaskBeans itself, not just the
                // outgoing copy, then reads it back, so every task is sent with if_share "1".
                taskBean.setIf_share(1);
                ShareUpDateBean.TaskBean bean = new ShareUpDateBean.TaskBean();
                bean.setTid(taskBean.getTid() + "");
                bean.setIf_share(taskBean.getIf_share() + "");
                date.add(bean);
            }
        }
        return date;
    }

    /**
     * Returns a new list in display order; the rows are shared references, not copies.
     */
    private List<FollowBean.DataBean> getSelectByFollow() {
        List<FollowBean.DataBean> select = new ArrayList<>();
        for (FollowBean.DataBean dataBean : mDataBeans) {
            if (dataBean.isSelect()) {
                select.add(dataBean);
            }
        }
        return select;
    }

    /**
     * Exists only as the shape handed to Gson in getShareJson; every leaf value is a String, which
     * is why the builders convert numbers before setting them.
     */
    private static class ShareUpDateBean {

        private List<String> leaderList;
        private List<OpportunitylistBean> opportunitylist;
        private List<CustomerBean> customer;
        private List<TaskBean> task;

        public List<String> getLeaderList() {
            return leaderList;
        }

        public void setLeaderList(List<String> leaderList) {
            this.leaderList = leaderList;
        }

        public List<OpportunitylistBean> getOpportunitylist() {
            return opportunitylist;
        }

        public void setOpportunitylist(List<OpportunitylistBean> opportunitylist) {
            this.opportunitylist = opportunitylist;
        }

        public List<CustomerBean> getCustomer() {
            return customer;
        }

        public void setCustomer(List<CustomerBean> customer) {
            this.customer = customer;
        }

        public List<TaskBean> getTask() {
            return task;
        }

        public void setTask(List<TaskBean> task) {
            this.task = task;
        }

        /**
         * One opportunity entry in the upload, filled field by field in getOpportunitys.
         */
        public static class OpportunitylistBean {

            private String odate;
            private String phases;
            private String oid;
            private String oname;
            private String estimated;
            private String cid;
            private String rate;
            private String cname;
            private String uid;

            public String getOdate() {
                return odate;
            }

            public void setOdate(String odate) {
                this.odate = odate;
            }

            public String getPhases() {
                return phases;
            }

            public void setPhases(String phases) {
                this.phases = phases;
            }

            public String getEstimated() {
                return estimated;
            }

            public void setEstimated(String estimated) {
                this.estimated = estimated;
            }

            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public String getRate() {
                return rate;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getCname() {
                return cname;
            }

            public void setCname(String cname) {
                this.cname = cname;
            }

            public String getOid() {
                return oid;
            }

            public void setOid(String oid) {
                this.oid = oid;
            }

            public String getOname() {
                return oname;
            }

            public void setOname(String oname) {
                this.oname = oname;
            }

        }


        /**
         * One customer entry in the upload; share_uid always holds the current user's uid as set
         * in getCustomerBeans.
         */
        public static class CustomerBean {

            private String c_state;
            private String cid;
            private String shortname;
            private String share_uid;

            public String getShare_uid() {
                return share_uid;
            }

            public void setShare_uid(String share_uid) {
                this.share_uid = share_uid;
            }

            public String getShortname() {
                return shortname;
            }

            public void setShortname(String shortname) {
                this.shortname = shortname;
            }

            public String getC_state() {
                return c_state;
            }

            public void setC_state(String c_state) {
                this.c_state = c_state;
            }

            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }
        }

        /**
         * One task entry in the upload, carrying only the id and the share flag.
         */
        public static class TaskBean {

            private String tid;
            private String if_share;

            public String getTid() {
                return tid;
            }

            public void setTid(String tid) {
                this.tid = tid;
            }

            public String getIf_share() {
                return if_share;
            }

            public void setIf_share(String if_share) {
                this.if_share = if_share;
            }
        }


    }

    /**
     * Inner (non-static) class so row listeners can call isSelectAll and reach mCheckBox.
     */
    private class FollowAdapter extends CommonRecyclerAdapter<FollowBean.DataBean> {

        public FollowAdapter(Context context, List<FollowBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, FollowBean.DataBean item, int position) {
            final FollowBean.DataBean dataBean = item;
            final CheckBox checkBox = holder.getView(R.id.cb_share_select);
            // Rows are recycled, so the box is reset from the item on every bind; setChecked does
            // not fire an OnClickListener, so this cannot flip selection by itself.
            checkBox.setChecked(item.isSelect());
            TextView name = holder.getView(R.id.tv_sc_title);

            name.setText(item.getUnickname());

            // A new listener is set on every bind so a recycled checkbox always writes to the item
            // now bound to it, not to an earlier one.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox has already toggled when this runs, so its state is copied to
                    // the item. The select-all box is then set from isSelectAll; doing that in
                    // code does not trigger the activity's onClick, so the other rows are left
                    // untouched.
                    dataBean.setSelect(checkBox.isChecked());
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
