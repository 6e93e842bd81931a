/*
 * Shows the signed-in user's customers as a checkable list, selects them all once loaded, and on
 * "next" runs a chain of server requests that picks the following screen. Loading runs
 * getCustomer, then parse, then allSelect. "Next" runs getShare and parseShare; if no earlier
 * share groups hold entries, it continues to getMyBusiness and parseMyBusiness, then getShareTask
 * and parseTaskBean. Each branch opens ShareCustomerListActivity, OwnBusinessListActivity,
 * TaskListActivity or ByFollowListActivity with the selected customers in a Bundle. Selection
 * lives on each CustomerBean.DataBean in mBeanList, which the adapter, the header checkbox and
 * every step share.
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

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.Bean.CRM.CustomerShareBean;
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

public class OwnCustomerListActivity extends APPBaseActivity {


    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.rv_share)
    RecyclerView mRecyclerView;
    @BindView(R.id.cb_share_all)
    CheckBox mCheckBox;
    /**
     * Same list instance the adapter holds; parse clears and refills it in place so the adapter
     * never needs a new reference.
     */
    private List<CustomerBean.DataBean> mBeanList;
    private RecyclerViewAdapter mAdapter;

    /**
     * Nests the caller's bundle as one extra under the key "date" instead of copying its keys onto
     * the intent.
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, OwnCustomerListActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_own_customer_list;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("我的客户");

        right.setVisibility(View.VISIBLE);
        right.setText("下一步");
        // The list must exist before the adapter is built, because the adapter is given this exact
        // instance.
        mBeanList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RecyclerViewAdapter(mContext, mBeanList, R.layout.my_share_item);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initDate() {
        getCustomer();

    }

    /**
     * Marks every loaded customer as selected and checks the header box; if StringUtils.haveDate
     * rejects the list, neither beans nor header change.
     */
    private void allSelect() {
        if (StringUtils.haveDate(mBeanList)) {


            for (CustomerBean.DataBean bean : mBeanList) {
                bean.setSelect(true);
            }

            mCheckBox.setChecked(true);
        }

    }

    @OnClick({R.id.iv_title_back, R.id.tv_title_left, R.id.tv_title_right, R.id.cb_share_all, R.id.rl_all_select})
    void onClick(View view) {
        // Rapid repeated taps are dropped before any branch runs.
        if (WindowUtils.isFastClick())
            return;
        switch (view.getId()) {
            case R.id.iv_title_back:
            case R.id.tv_title_left:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.tv_title_right://下一步

                getShare();


                break;
            // Tapping the row container does not toggle the checkbox first, so each bean gets the
            // inverse of the header's current state and the header is then flipped: header checked
            // means all beans become unselected and the header unchecks.
            case R.id.rl_all_select:
                if (mBeanList.size() > 0) {
                    for (CustomerBean.DataBean bean : mBeanList) {
                        bean.setSelect(!mCheckBox.isChecked());
                    }
                    mCheckBox.setChecked(mCheckBox.isChecked() ? false : true);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mCheckBox.setChecked(false);
                }

                break;
            // Tapping the checkbox itself toggles it before this runs, so the beans copy its new
            // state directly; with an empty list the box is forced back to unchecked.
            case R.id.cb_share_all:
                if (mBeanList.size() > 0) {
                    for (CustomerBean.DataBean bean : mBeanList) {
                        bean.setSelect(mCheckBox.isChecked());
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    mCheckBox.setChecked(false);
                }

                break;
        }
    }

    /**
     * 获取我的客户
     */
    private void getCustomer() {
        // GET request for the user's customers; on failure only a network error is shown and the
        // current list is left untouched.
        final String uid = StringUtils.getUid(mContext);
        HttpUtils.with(mContext).get().url(MyApplication.IP + "/customer/mylist")
                .addParam("uid", uid).execute(new ICallback() {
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
     * Replaces the list contents with the server data; null or empty data leaves the list empty,
     * then all rows are preselected before the adapter is refreshed.
     */
    private void parse(String result) {
        Gson gson = new Gson();
        CustomerBean customerBean = gson.fromJson(result, CustomerBean.class);
        List<CustomerBean.DataBean> data = customerBean.getData();
        mBeanList.clear();
        if (data != null && data.size() > 0) {
            mBeanList.addAll(data);
        }
        allSelect();

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true for an empty list, since the loop never finds an unselected bean.
     */
    private boolean isSelectAll() {
        boolean isAll = true;
        for (CustomerBean.DataBean bean : mBeanList) {
            if (bean.isSelect() == false) {
                isAll = false;
                break;
            }
        }
        return isAll;
    }


    /**
     * Binds each row from its bean; rows are recycled, so the checkbox state is reapplied from the
     * bean on every bind.
     */
    private class RecyclerViewAdapter extends CommonRecyclerAdapter<CustomerBean.DataBean> {

        public RecyclerViewAdapter(Context context, List<CustomerBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final CustomerBean.DataBean item, int position) {
            final CheckBox checkBox = holder.getView(R.id.cb_share_select);
            checkBox.setChecked(item.isSelect());
            TextView name = holder.getView(R.id.tv_share_name);
            name.setText(item.getCname());
            TextView msg = holder.getView(R.id.tv_share_money);
            // c_state is parsed as an index into the cu_state array, so "2" shows the array's
            // third entry; an empty or null value skips setting the text.
            final String[] state = getResources().getStringArray(R.array.cu_state);
            String c_state = item.getC_state();
            if (!TextUtils.isEmpty(c_state)) {
                msg.setText(state[Integer.parseInt(c_state)]);
            }
            ImageView edit = holder.getView(R.id.iv_share_edit);
            edit.setVisibility(View.GONE);
            // Writes the row's new checked state to its bean, then checks the header only if every
            // bean is now selected.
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

    /**
     * 获取关注客户
     */

    private void getShare() {

        // Asks the server for the user's existing share groups; the reply decides the next screen
        // in parseShare.
        HttpUtils.with(mContext).url(MyApplication.IP + "/concern/getsharecustomer")
                .addParam("uid", StringUtils.getUid(mContext))
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        T.show(mContext, "获取关注客户失败，请重试");
                    }

                    @Override
                    public void Success(String result) throws Exception {

                        parseShare(result);


                    }
                });
    }

    /**
     * 解析，获取之前有没有关注过
     */
    private void parseShare(String result) {
        Gson gson = new Gson();
        CustomerShareBean customerShareBean = gson.fromJson(result, CustomerShareBean.class);
        List<CustomerShareBean.DataBean> data = customerShareBean.getData();
        // The selection is gathered before branching because both branches need it.
        ArrayList<CustomerBean.DataBean> selectCustomer = getSelectCustomer();

        // If any group already holds entries, the whole share bean and the selection go to
        // ShareCustomerListActivity; this branch does not require any customer to be selected.
        if (data != null && data.size() > 0 && haveCustomer(data)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("CustomerShareBean", customerShareBean);
            bundle.putSerializable("MyCustomer", selectCustomer);
//这个是之前关注过
            ShareCustomerListActivity.startAction(mContext, bundle);

        } else {
            // Otherwise at least one customer must be selected before opportunities are fetched;
            // this guarantees getShareTask later has cids to join.
            if (selectCustomer.size() <= 0) {
                T.show(mContext, "请选择客户");
            } else {
                getMyBusiness();

            }
        }
    }

    /**
     * 有没有关注过客户
     */

    private boolean haveCustomer(List<CustomerShareBean.DataBean> data) {
        // Stops at the first group whose inner list is non-empty.
        boolean haveCustomer = false;
        for (CustomerShareBean.DataBean datum : data) {
            if (datum.getData().size() > 0) {
                haveCustomer = true;
                break;
            }
        }
        return haveCustomer;
    }

    /**
     * 获取选中的客户
     */
    private ArrayList<CustomerBean.DataBean> getSelectCustomer() {
        // Builds a new list of the selected beans in display order; callers call this again for
        // each bundle, so each bundle gets its own list.
        ArrayList<CustomerBean.DataBean> list = new ArrayList<>();
        for (CustomerBean.DataBean dataBean : mBeanList) {
            if (dataBean.isSelect()) {
                list.add(dataBean);
            }
        }
        return list;
    }

    private void getMyBusiness() {
        final String uid = StringUtils.getUid(mContext);
        // GET request for the user's opportunities, filtered against the selection in
        // parseMyBusiness.
        HttpUtils.with(mContext).get().url(MyApplication.IP + "/oppo/mylist")
                .addParam("uid", uid).execute(new ICallback() {
            @Override
            public void Error(Exception e) {
                T.showNetErr(mContext);
            }

            @Override
            public void Success(String result) {
                parseMyBusiness(result);
            }
        });
    }

    /**
     * 解析出选中客户下的商机
     */
    private void parseMyBusiness(String result) {
        Gson gson = new Gson();
        BusinessBean businessBean = gson.fromJson(result, BusinessBean.class);
        List<BusinessBean.DataBean> data = businessBean.getData();

        // When no opportunity belongs to a selected customer, the flow skips the opportunity
        // screen and goes on to tasks.
        if (data == null || data.size() <= 0 || getMySelectBusiness(data).size() <= 0) {

            getShareTask();
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("MyBusiness", getMySelectBusiness(data));
            bundle.putSerializable("MyCustomer", getSelectCustomer());
            OwnBusinessListActivity.startAction(mContext, bundle);
        }
    }

    /**
     * 获取关注任务
     */
    private void getShareTask() {
        // Joins the selected cids with commas and drops the last one: cids 5 and 9 build "5,9,"
        // and become "5,9". At least one customer must be selected, or substring is called with an
        // end index of minus one.
        StringBuffer stringBuffer = new StringBuffer();
        for (CustomerBean.DataBean dataBean : getSelectCustomer()) {
            stringBuffer.append(dataBean.getCid()).append(",");
        }
        String custoemrID = stringBuffer.substring(0, stringBuffer.length() - 1);
        HttpUtils.with(mContext).url(MyApplication.IP + "/customer/getCustomerShareTask")
                .addParam("uid", StringUtils.getUid(mContext))
                .addParam("custoemrID", custoemrID)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        T.showNetErr(mContext);
                    }

                    @Override
                    public void Success(String result) throws Exception {

                        parseTaskBean(result);
                    }
                });

    }

    private void parseTaskBean(String result) {
        Gson gson = new Gson();
        // The reply holds one task list per entry; these are flattened into a single list,
        // skipping entries StringUtils.haveDate rejects.
        OwnBusinessListActivity.TaskBean taskBean = gson.fromJson(result, OwnBusinessListActivity.TaskBean.class);
        List<List<ScheduleBean.DataBean.TaskBeanX.TaskBean>> data = taskBean.getData();
        ArrayList<ScheduleBean.DataBean.TaskBeanX.TaskBean> allDate = new ArrayList<>();
        for (List<ScheduleBean.DataBean.TaskBeanX.TaskBean> datum : data) {

            if (StringUtils.haveDate(datum)) {
                allDate.addAll(datum);
            }

        }

        // Tasks found open TaskListActivity with tasks and selection; none found open
        // ByFollowListActivity with only the selection.
        if (allDate.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("TaskBean", allDate);
            bundle.putSerializable("MyCustomer", getSelectCustomer());
            TaskListActivity.startAction(mContext, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("MyCustomer", getSelectCustomer());
            ByFollowListActivity.startAction(mContext, bundle);
        }
    }

    /**
     * 获取选中的客户的商机
     */
    private ArrayList<BusinessBean.DataBean> getMySelectBusiness(List<BusinessBean.DataBean> date) {
        // Keeps each opportunity whose cid equals a selected customer's cid, in server order; the
        // selection is rebuilt for every opportunity, and an opportunity is added once per
        // matching selected customer.
        ArrayList<BusinessBean.DataBean> list = new ArrayList<>();
        for (BusinessBean.DataBean dataBean : date) {
            BusinessBean.DataBean.OpportunityBean opportunity = dataBean.getOpportunity();
            for (CustomerBean.DataBean bean : getSelectCustomer()) {
                if (opportunity.getCid().equals(bean.getCid())) {
                    list.add(dataBean);
                }
            }

        }
        return list;
    }
}
