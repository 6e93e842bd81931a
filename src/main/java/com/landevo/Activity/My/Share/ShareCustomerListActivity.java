/*
 * Shows the customers of people the user follows, grouped by person, and lets the user pick some
 * of them to join customers already chosen before this screen was opened. The adapter draws a flat
 * list in which each person's header row is followed by that person's customer rows. A customer
 * row points at its header when its groupId equals the header's itemId. Selection is stored on the
 * customer beans themselves, and the header's flag is kept in step with them. The right title
 * button starts a chain of requests: own business, then followed users' business, then tasks. The
 * first step that finds matching data opens the next screen and passes on the chosen customers; if
 * no tasks are found, a follow-up screen opens instead.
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
import com.landevo.Bean.CRM.BusinessShareBean;
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.Bean.CRM.CustomerShareBean;
import com.landevo.Bean.Plan.ScheduleBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MultiTypeSupport;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;

public class ShareCustomerListActivity extends APPBaseActivity {


    @BindView(R.id.tv_title_left)
    TextView left;
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.rv_share_customer)
    RecyclerView mRecyclerView;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    /**
     * Flat list shared with the adapter, holding headers and customer rows in group order; every
     * selection lookup below scans it in full.
     */
    private List<DemoItemBean> mDemoItemBeans;
    private ShareAdapter mShareAdapter;
    /**
     * Own customers received from the launching bundle; when it is non-empty, checkSelect starts
     * by looking up the user's own business.
     */
    private ArrayList<CustomerBean.DataBean> mMyCustomer;

    @Override
    protected void initTheme() {

    }


    /**
     * The bundle is stored under the key "date" and must hold a CustomerShareBean under
     * "CustomerShareBean"; a "MyCustomer" list is optional.
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ShareCustomerListActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_customer_list;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("我关注的人的客户");
        right.setVisibility(View.VISIBLE);
        right.setText("下一步");
        left.setVisibility(View.VISIBLE);
        mMyCustomer = new ArrayList<>();
        mDemoItemBeans = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Header rows use my_share_item3 and customer rows use my_share_item; any other item type
        // gets layout id 0.
        mShareAdapter =
                new ShareAdapter(mContext, mDemoItemBeans, new MultiTypeSupport<DemoItemBean>() {
                    @Override
                    public int getLayoutId(DemoItemBean item, int position) {
                        if (item.getItemType() == DemoItemBean.TYPE_GROUP) {
                            return R.layout.my_share_item3;
                        } else if (item.getItemType() == DemoItemBean.TYPE_CHILD) {
                            return R.layout.my_share_item;
                        }
                        return 0;
                    }
                });
        mRecyclerView.setAdapter(mShareAdapter);
    }

    @Override
    protected void initDate() {
        getDateByIntent();
    }

    private void getDateByIntent() {
        // The share bean is required, since its data is iterated straight away; the own-customer
        // list is copied only when StringUtils.haveDate accepts it.
        Bundle bundle = getIntent().getBundleExtra("date");
        CustomerShareBean customerShareBean = (CustomerShareBean) bundle.getSerializable("CustomerShareBean");
        List<CustomerShareBean.DataBean> data = customerShareBean.getData();
        setShowBean(data);
        // The adapter was built on mDemoItemBeans, so it only needs a refresh after setShowBean
        // fills that list in place.
        mShareAdapter.notifyDataSetChanged();
        ArrayList<CustomerBean.DataBean> myCustomer = (ArrayList<CustomerBean.DataBean>) bundle.getSerializable("MyCustomer");
        if (StringUtils.haveDate(myCustomer)) {
            mMyCustomer.addAll(myCustomer);
        }
    }

    /**
     * For the person at index i, a header with itemId i is appended, followed by one row with
     * groupId i for each of that person's customers. For example, two people with 3 and 1
     * customers give [G0, C, C, C, G1, C], which is six entries. These ids are indexes into the
     * source data, not adapter positions.
     */
    private void setShowBean(List<CustomerShareBean.DataBean> date) {
        for (int i = 0; i < date.size(); i++) {
            CustomerShareBean.DataBean dataBean = date.get(i);
            GroupItemBean bean = new GroupItemBean();
            CustomerShareBean.DataBean.CountBean countBean = dataBean.getCount();
            bean.setItemType(DemoItemBean.TYPE_GROUP);
            bean.setItemId(i);
            bean.setCountBean(countBean);
            mDemoItemBeans.add(bean);
            List<CustomerBean.DataBean> data = dataBean.getData();
            List<ChildItemBean> childItemBeans = new ArrayList<>();
            for (CustomerBean.DataBean datum : data) {
                ChildItemBean childItemBean = new ChildItemBean();
                childItemBean.setItemType(DemoItemBean.TYPE_CHILD);
                childItemBean.setDataBean(datum);
                childItemBean.setGroupId(i);
                childItemBeans.add(childItemBean);
            }
            // The rows are kept on the header and are also flattened into the main list right
            // after it.
            bean.setChildItemBeans(childItemBeans);
            for (ChildItemBean childItemBean : bean.getChildItemBeans()) {
                mDemoItemBeans.add(childItemBean);
            }
        }
    }


    /**
     * isFastClick filters out repeated taps. The back icon and the left text both close the top
     * activity, and the right text validates the selection and starts the request chain.
     */
    @OnClick({R.id.iv_title_back, R.id.tv_title_right, R.id.tv_title_left})
    void onClick(View view) {
        if (!WindowUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.iv_title_back:
                    AppManager.getInstance().finishTopActivity();
                    break;
                case R.id.tv_title_left:
                    AppManager.getInstance().finishTopActivity();
                    break;
                case R.id.tv_title_right:
                    checkSelect();
                    break;
            }
        }
    }

    /**
     * A toast is shown only when both lists are empty. Own customers take priority: even if shared
     * ones are also chosen, own business is checked first, and the shared selection is passed
     * along so parseMyBusiness can continue with it.
     */
    private void checkSelect() {
        ArrayList<CustomerBean.DataBean> shareCustomer = getShareCustomer();
        if (mMyCustomer.size() <= 0 && shareCustomer.size() <= 0) {
            T.show(mContext, "请选择客户");
        } else if (mMyCustomer.size() > 0) {
            getMyBusiness(shareCustomer);
        } else {
            getShareBusiness();
        }
    }

    /**
     * The shared selection is rebuilt from the current row beans on every call, in list order.
     * Callers that run inside a request callback therefore see the state at the time the response
     * arrives.
     */
    private ArrayList<CustomerBean.DataBean> getShareCustomer() {
        ArrayList<CustomerBean.DataBean> shareSelect = new ArrayList<>();
        for (DemoItemBean demoItemBean : mDemoItemBeans) {
            if (demoItemBean.getItemType() == DemoItemBean.TYPE_CHILD) {
                ChildItemBean bean = (ChildItemBean) demoItemBean;
                CustomerBean.DataBean dataBean = bean.getDataBean();
                if (dataBean.isSelect()) {
                    shareSelect.add(dataBean);
                }
            }
        }
        return shareSelect;
    }

    /**
     * Sends a GET to /oppo/mylist with the current uid. On error only a network toast is shown,
     * and the chain stops.
     */
    private void getMyBusiness(final ArrayList<CustomerBean.DataBean> shareCustomer) {
        String uid = StringUtils.getUid(mContext);
        HttpUtils.with(mContext)
                .get()
                .url(MyApplication.IP + "/oppo/mylist")
                .addParam("uid", uid)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.showNetErr(mContext);
                    }

                    @Override
                    public void Success(String result) {
                        parseMyBusiness(result, shareCustomer);
                    }
                });
    }

    /**
     * There are three outcomes. If any own opportunity matches an own customer,
     * OwnBusinessListActivity opens with those opportunities, the shared selection captured at
     * click time, and the own customers. Otherwise, if shared customers were chosen, the chain
     * moves to their business. If neither applies, it goes straight to tasks.
     */
    private void parseMyBusiness(String result, ArrayList<CustomerBean.DataBean> shareCustomer) {
        Gson gson = new Gson();
        BusinessBean businessBean = gson.fromJson(result, BusinessBean.class);
        List<BusinessBean.DataBean> data = businessBean.getData();
        if (data != null && data.size() > 0 && getMySelectBusiness(data).size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("MyBusiness", getMySelectBusiness(data));
            bundle.putSerializable("ShareCustomer", shareCustomer);
            bundle.putSerializable("MyCustomer", mMyCustomer);
            OwnBusinessListActivity.startAction(mContext, bundle);
        } else if (shareCustomer.size() > 0) {
            getShareBusiness();
        } else {
            customerNoBusiness();
        }
    }

    /**
     * Keeps each opportunity whose cid equals the cid of an own customer. With opportunities A, B,
     * C and own customers A, C, the result is [A, C]. An opportunity is added once for each
     * customer it matches.
     */
    private ArrayList<BusinessBean.DataBean> getMySelectBusiness(List<BusinessBean.DataBean> date) {
        ArrayList<BusinessBean.DataBean> select = new ArrayList<>();
        for (BusinessBean.DataBean dataBean : date) {
            BusinessBean.DataBean.OpportunityBean opportunity = dataBean.getOpportunity();
            for (CustomerBean.DataBean bean : mMyCustomer) {
                if (opportunity.getCid().equals(bean.getCid())) {
                    select.add(dataBean);
                }
            }
        }
        return select;
    }

    /**
     * Asks for the opportunities of the users led by the current uid, which is sent as leaderid; a
     * failure ends the chain with a network toast.
     */
    private void getShareBusiness() {
        HttpUtils
                .with(mContext)
                .url(MyApplication.IP + "/concern/getworkerlist")
                .addParam("leaderid", StringUtils.getUid(mContext))
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        T.showNetErr(mContext);
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        parseShare(result);
                    }
                });
    }

    /**
     * Works like parseMyBusiness, but when nothing matches it goes straight to the task lookup.
     * The shared selection is read again at response time.
     */
    private void parseShare(String result) {
        Gson gson = new Gson();
        BusinessShareBean businessShareBean = gson.fromJson(result, BusinessShareBean.class);
        List<BusinessShareBean.DataBean> data = businessShareBean.getData();
        if (data != null && data.size() > 0 && getShareSelectBusiness(data).size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("MyCustomer", mMyCustomer);
            bundle.putSerializable("ShareCustomer", getShareCustomer());
            bundle.putSerializable("ShareBusiness", getShareSelectBusiness(data));
            ShareBusinessListActivity.startAction(mContext, bundle);
        } else {
            customerNoBusiness();
        }
    }

    /**
     * For each followed person, keeps only the opportunities whose cid is among the selected
     * shared customers, and drops a person with no such opportunity. Each person kept gets a new
     * bean that copies the original count. For example, opportunities X and Y with selection Y
     * give one bean holding [Y]. The selection is rebuilt for each opportunity checked.
     */
    private ArrayList<BusinessShareBean.DataBean> getShareSelectBusiness(List<BusinessShareBean.DataBean> data) {
        ArrayList<BusinessShareBean.DataBean> select = new ArrayList<>();

        for (BusinessShareBean.DataBean datum : data) {
            List<BusinessBean.DataBean.OpportunityBean> selectOpportunity = new ArrayList<>();
            List<BusinessBean.DataBean.OpportunityBean> opportunityBeans = datum.getData();
            for (BusinessBean.DataBean.OpportunityBean opportunityBean : opportunityBeans) {
                for (CustomerBean.DataBean dataBean : getShareCustomer()) {
                    if (opportunityBean.getCid().equals(dataBean.getCid())) {
                        selectOpportunity.add(opportunityBean);
                    }
                }
            }
            if (selectOpportunity.size() > 0) {
                BusinessShareBean.DataBean bean = new BusinessShareBean.DataBean();
                bean.setCount(datum.getCount());
                bean.setData(selectOpportunity);
                select.add(bean);
            }
        }
        return select;
    }

    private void customerNoBusiness() {
        getShareTask();
    }

    /**
     * Joins own cids and then selected shared cids, adding a comma after each, and then cuts off
     * the last character. For example, own A with shared B and C gives "A,B,C", sent as
     * custoemrID.
     */
    private void getShareTask() {
        StringBuffer buffer = new StringBuffer();
        for (CustomerBean.DataBean dataBean : mMyCustomer) {
            buffer.append(dataBean.getCid()).append(",");
        }
        for (CustomerBean.DataBean dataBean : getShareCustomer()) {
            buffer.append(dataBean.getCid()).append(",");
        }
        String substring = buffer.substring(0, buffer.length() - 1);
        HttpUtils
                .with(mContext)
                .url(MyApplication.IP + "/customer/getCustomerShareTask")
                .addParam("uid", StringUtils.getUid(mContext))
                .addParam("custoemrID", substring)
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

    /**
     * The response holds a list of task lists. Lists that haveDate accepts are merged in order, so
     * [[t1, t2], [], [t3]] becomes [t1, t2, t3]. Any task opens TaskListActivity; with none,
     * ByFollowListActivity opens with just the two customer lists.
     */
    private void parseTaskBean(String result) {
        Gson gson = new Gson();
        OwnBusinessListActivity.TaskBean taskBean = gson.fromJson(result, OwnBusinessListActivity.TaskBean.class);
        List<List<ScheduleBean.DataBean.TaskBeanX.TaskBean>> data = taskBean.getData();
        ArrayList<ScheduleBean.DataBean.TaskBeanX.TaskBean> allDate = new ArrayList<>();
        for (List<ScheduleBean.DataBean.TaskBeanX.TaskBean> datum : data) {
            if (StringUtils.haveDate(datum)) {
                allDate.addAll(datum);
            }
        }

        if (allDate.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("TaskBean", allDate);
            bundle.putSerializable("MyCustomer", mMyCustomer);
            bundle.putSerializable("ShareCustomer", getShareCustomer());
            TaskListActivity.startAction(mContext, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("MyCustomer", mMyCustomer);
            bundle.putSerializable("ShareCustomer", getShareCustomer());
            ByFollowListActivity.startAction(mContext, bundle);
        }
    }


    /**
     * Binds header and customer rows from the shared flat list and wires their checkboxes to the
     * selection helpers of the activity.
     */
    private class ShareAdapter extends CommonRecyclerAdapter<DemoItemBean> {


        public ShareAdapter(Context context, List<DemoItemBean> date, MultiTypeSupport<DemoItemBean> multiTypeSupport) {
            super(context, date, multiTypeSupport);
        }

        /**
         * Each view's listeners are set again on every bind, so they always refer to the bean now
         * shown in that view.
         */
        @Override
        public void convert(MyRecyclerViewHolder holder, final DemoItemBean item, int position) {
            if (item.getItemType() == DemoItemBean.TYPE_GROUP) {
                TextView title = holder.getView(R.id.tv_share_all);
                final CheckBox selectAll = holder.getView(R.id.cb_share_all);
                final GroupItemBean date = (GroupItemBean) item;
                // The header title is the followed person's unickname, and its checkbox mirrors
                // the header's stored flag.
                title.setText(date.getCountBean().getUnickname());
                selectAll.setChecked(date.isChecked());
                selectAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // By the time onClick fires, the CheckBox has already toggled itself, so
                        // isChecked is the new state; it is copied to the header and to every row
                        // in the group.
                        date.setChecked(selectAll.isChecked());
                        setChildSelect(date, selectAll.isChecked());
                    }
                });
                // Tapping the row does not toggle the checkbox, so it is flipped by hand. The
                // header flag is set to the negated old state first and the box is flipped next,
                // which leaves both equal.
                holder.setOnItemClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        date.setChecked(!selectAll.isChecked());
                        selectAll.setChecked(!selectAll.isChecked());
                        setChildSelect(date, selectAll.isChecked());
                    }
                });
            }

            if (item.getItemType() == DemoItemBean.TYPE_CHILD) {
                final ChildItemBean date = (ChildItemBean) item;
                final CustomerBean.DataBean dataBean = date.getDataBean();
                final CheckBox checkBox = holder.getView(R.id.cb_share_select);
                checkBox.setChecked(dataBean.isSelect());
                TextView name = holder.getView(R.id.tv_share_name);
                name.setText(dataBean.getCname());
                TextView msg = holder.getView(R.id.tv_share_money);
                // c_state is parsed as a decimal index into the cu_state array, for example "2"
                // selects the third entry; an empty value skips setText.
                String[] state = getResources().getStringArray(R.array.cu_state);
                String c_state = dataBean.getC_state();
                if (!TextUtils.isEmpty(c_state)) {
                    msg.setText(state[Integer.parseInt(c_state)]);
                }
                ImageView edit = holder.getView(R.id.iv_share_edit);
                // The edit icon in the shared row layout is hidden on this screen.
                edit.setVisibility(View.GONE);
                // The row's new checked state goes to its customer bean, and then the header's
                // all-selected flag is worked out again.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataBean.setSelect(checkBox.isChecked());
                        setGroupSelect(date);
                    }
                });
            }
        }
    }

    /**
     * Sets the select flag on every row whose groupId equals the header's itemId, then refreshes
     * the whole list so headers and rows are redrawn.
     */
    private void setChildSelect(GroupItemBean date, boolean checked) {
        for (DemoItemBean demoItemBean : mDemoItemBeans) {
            if (demoItemBean.getItemType() == DemoItemBean.TYPE_CHILD) {
                ChildItemBean bean = (ChildItemBean) demoItemBean;
                if (bean.getGroupId() == date.getItemId()) {
                    bean.getDataBean().setSelect(checked);
                }
            }
        }
        mShareAdapter.notifyDataSetChanged();
    }

    /**
     * Finds the header whose itemId matches the row's groupId and marks it checked only if every
     * row in that group is selected.
     */
    private void setGroupSelect(ChildItemBean date) {
        for (DemoItemBean demoItemBean : mDemoItemBeans) {
            if (demoItemBean.getItemType() == DemoItemBean.TYPE_GROUP) {
                GroupItemBean bean = (GroupItemBean) demoItemBean;
                if (date.getGroupId() == bean.getItemId()) {
                    bean.setChecked(checkSelectAll(date));
                }
            }
        }
        mShareAdapter.notifyDataSetChanged();
    }

    /**
     * Returns false at the first unselected row in the same group; otherwise it returns true. For
     * example, a group whose rows are selected and unselected gives false.
     */
    private boolean checkSelectAll(ChildItemBean dataBean) {
        for (DemoItemBean demoItemBean : mDemoItemBeans) {
            if (demoItemBean.getItemType() == DemoItemBean.TYPE_CHILD) {
                ChildItemBean bean = (ChildItemBean) demoItemBean;
                if (dataBean.getGroupId() == bean.getGroupId()) {
                    if (bean.getDataBean().isSelect() == false) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Base type of both list entries. itemType decides the layout and the cast, itemId serves as
     * the group index of a header, and isChecked is read and set only for headers.
     */
    public class DemoItemBean {
        //可以粗略地认为TYPE_GROUP就是父条目，TYPE_CHILD就是子条目
        public static final int TYPE_GROUP = 1;
        public static final int TYPE_CHILD = 2;
        private int itemType;
        private int itemId;
        private boolean isChecked;

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }


    /**
     * Header entry that holds the followed person's count data and that person's customer rows.
     */
    public class GroupItemBean extends DemoItemBean {

        private CustomerShareBean.DataBean.CountBean mCountBean;

        private List<ChildItemBean> mChildItemBeans;

        public CustomerShareBean.DataBean.CountBean getCountBean() {
            return mCountBean;
        }

        public void setCountBean(CustomerShareBean.DataBean.CountBean countBean) {
            mCountBean = countBean;
        }

        public List<ChildItemBean> getChildItemBeans() {
            return mChildItemBeans;
        }

        public void setChildItemBeans(List<ChildItemBean> childItemBeans) {
            mChildItemBeans = childItemBeans;
        }
    }

    /**
     * Customer row entry; groupId matches the itemId of the header it belongs to, and mDataBean
     * carries the select flag that the checkboxes change.
     */
    public class ChildItemBean extends DemoItemBean {
        private CustomerBean.DataBean mDataBean;
        private int groupId;

        public CustomerBean.DataBean getDataBean() {
            return mDataBean;
        }

        public void setDataBean(CustomerBean.DataBean dataBean) {
            mDataBean = dataBean;
        }

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }
    }
}
