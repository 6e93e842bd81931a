/*
 * Shows the opportunities of people the user follows, grouped under one header per person, and
 * lets the user tick them before going on to the next share step. `startAction` packs the incoming
 * lists under "date". `initDate` copies them and flattens the shared opportunities into
 * `mDemoItemBeans`, the single list the adapter draws. Header and item checkboxes are kept in step
 * through `setChildSelect`, `setGroupSelect` and `checkSelectAll`, which match children to headers
 * by group index. The next button collects the ticked opportunities, asks the server for share
 * tasks of all carried customers, and opens one of two follow-up screens with everything
 * forwarded.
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
import com.landevo.baselibrary.Adapter.MultiTypeSupport;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;

//分享商机列表
public class ShareBusinessListActivity extends APPBaseActivity {

    @BindView(R.id.rv_share_bu)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_title_left)
    TextView left;
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;

    /**
     * Customer and business lists received from the previous step; this screen only copies them in
     * and forwards them unchanged in the next step's bundle.
     */
    private ArrayList<CustomerBean.DataBean> mShareCustomer;
    private ArrayList<CustomerBean.DataBean> mMyCustomer;
    private ArrayList<BusinessBean.DataBean.OpportunityBean> mMyBusiness;

    /**
     * Flat list backing the adapter: each header (type 1) is followed directly by its own items
     * (type 2). The adapter is built on this same list object, so changing it and calling
     * notifyDataSetChanged is enough to refresh the screen.
     */
    private List<DemoItemBean> mDemoItemBeans;
    private ShareAdapter mShareAdapter;

    /**
     * The bundle is stored under the key "date", which is the key initDate reads it back from. It
     * is expected to hold the "MyCustomer", "ShareCustomer", "MyBusiness" and "ShareBusiness"
     * lists.
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ShareBusinessListActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_business_list;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext,toolbar);
        title.setText("我关注的人的商机");
        right.setVisibility(View.VISIBLE);
        right.setText("下一步");
        left.setVisibility(View.VISIBLE);
        mShareCustomer = new ArrayList<>();
        mMyCustomer = new ArrayList<>();
        mMyBusiness = new ArrayList<>();
        mDemoItemBeans = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The row layout is chosen by item type: 1 uses the header layout my_share_item3, 2 uses
        // the item layout my_share_item.
        mShareAdapter = new ShareAdapter(mContext, mDemoItemBeans, new MultiTypeSupport<DemoItemBean>() {
            @Override
            public int getLayoutId(DemoItemBean item, int position) {
                return item.getItemType() == 1 ? R.layout.my_share_item3 : item.getItemType() == 2 ? R.layout.my_share_item : 0;
            }
        });
        mRecyclerView.setAdapter(mShareAdapter);
    }

    @Override
    protected void initDate() {
        // Only lists that StringUtils.haveDate accepts are copied into the fields. shareBusiness
        // is handed straight to setShowBean, which calls size() on it, so the caller must always
        // put that key in the bundle.
        Bundle bundle = getIntent().getBundleExtra("date");
        ArrayList<CustomerBean.DataBean> myCustomer = (ArrayList<CustomerBean.DataBean>) bundle.getSerializable("MyCustomer");
        ArrayList<CustomerBean.DataBean> shareCustomer = (ArrayList<CustomerBean.DataBean>) bundle.getSerializable("ShareCustomer");
        ArrayList<BusinessBean.DataBean.OpportunityBean> myBusiness = (ArrayList<BusinessBean.DataBean.OpportunityBean>) bundle.getSerializable("MyBusiness");
        ArrayList<BusinessShareBean.DataBean> shareBusiness = (ArrayList<BusinessShareBean.DataBean>) bundle.getSerializable("ShareBusiness");
        if (StringUtils.haveDate(myCustomer)) {
            mMyCustomer.addAll(myCustomer);
        }
        if (StringUtils.haveDate(shareCustomer)) {
            mShareCustomer.addAll(shareCustomer);
        }
        if (StringUtils.haveDate(myBusiness)) {
            mMyBusiness.addAll(myBusiness);
        }
        setShowBean(shareBusiness);
        // The adapter already exists from initView, so one refresh after flattening shows all
        // rows.
        mShareAdapter.notifyDataSetChanged();
    }

    /**
     * Flattens the grouped server data. Each person's index i becomes both the header's itemId and
     * the groupId of each of that person's items, and every later selection lookup relies on that
     * link. Example: person A with two opportunities and person B with one give [H0, C0, C0, H1,
     * C1].
     */
    private void setShowBean(ArrayList<BusinessShareBean.DataBean> shareBusiness) {
        for (int i = 0; i < shareBusiness.size(); i++) {
            BusinessShareBean.DataBean dataBean = shareBusiness.get(i);
            GroupItemBean bean = new GroupItemBean();
            BusinessShareBean.DataBean.CountBean count = dataBean.getCount();
            bean.setItemType(1);
            bean.setItemId(i);
            bean.setCountBean(count);
            mDemoItemBeans.add(bean);
            List<BusinessBean.DataBean.OpportunityBean> data = dataBean.getData();
            List<ChildItemBean> childItemBeans = new ArrayList<>();
            for (BusinessBean.DataBean.OpportunityBean datum : data) {
                ChildItemBean childItemBean = new ChildItemBean();
                childItemBean.setItemType(2);
                childItemBean.setDataBean(datum);
                childItemBean.setGroupId(i);
                childItemBeans.add(childItemBean);
            }
            bean.setChildItemBeans(childItemBeans);
            // Items are appended right after their header so the on-screen order matches the
            // grouping.
            for (ChildItemBean childItemBean : bean.getChildItemBeans()) {
                mDemoItemBeans.add(childItemBean);
            }
        }

    }

    @OnClick({R.id.iv_title_back, R.id.tv_title_left, R.id.tv_title_right})
    void onClick(View view) {
        // Rapid repeat taps are dropped before any action runs.
        if (WindowUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_title_back:
                // Both the back icon and the left "previous step" text simply close this screen.
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.tv_title_left://上一步
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.tv_title_right://下一步
                nextStep();
                break;
        }

    }

    /**
     * The selection is read at tap time, then passed through the network call so the callback can
     * forward it.
     */
    private void nextStep() {
        ArrayList<BusinessBean.DataBean.OpportunityBean> shareSelectBusiness = getShareSelectBusiness();
        getTask(shareSelectBusiness);
    }

    private void getTask(final ArrayList<BusinessBean.DataBean.OpportunityBean> shareSelectBusiness) {
        // Builds a comma-separated id list, own customers first and then shared ones. For example,
        // cids 3 and 7 give "3,7," and the substring trims this to "3,7". At least one customer
        // must be present across the two lists, because the trim takes length minus one.
        StringBuffer buffer = new StringBuffer();
        for (CustomerBean.DataBean dataBean : mMyCustomer) {
            buffer.append(dataBean.getCid()).append(",");
        }
        for (CustomerBean.DataBean dataBean : mShareCustomer) {
            buffer.append(dataBean.getCid()).append(",");
        }

        String substring = buffer.substring(0, buffer.length() - 1);
        // A failure shows the network-error notice. On success the raw body and the captured
        // selection go to parseTaskBean.
        HttpUtils.with(mContext)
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
                        parseTaskBean(result,shareSelectBusiness);
                    }
                });
    }

    /**
     * The response holds a list of task lists. Non-empty inner lists are merged into allDate. The
     * branch tests the outer list's size, not allDate, so an outer list made only of empty inner
     * lists still goes to TaskListActivity with an empty "TaskBean". Both routes forward the same
     * four lists; only the task route adds "TaskBean".
     */
    private void parseTaskBean(String result,ArrayList<BusinessBean.DataBean.OpportunityBean> shareSelectBusiness) {
        Gson gson = new Gson();
        OwnBusinessListActivity.TaskBean taskBean = gson.fromJson(result, OwnBusinessListActivity.TaskBean.class);
        List<List<ScheduleBean.DataBean.TaskBeanX.TaskBean>> data = taskBean.getData();
        ArrayList<ScheduleBean.DataBean.TaskBeanX.TaskBean> allDate = new ArrayList<>();
        for (List<ScheduleBean.DataBean.TaskBeanX.TaskBean> datum : data) {
            if (StringUtils.haveDate(datum)) {
                allDate.addAll(datum);
            }
        }
        if (data.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("TaskBean", allDate);
            bundle.putSerializable("MyCustomer", mMyCustomer);
            bundle.putSerializable("ShareCustomer", mShareCustomer);
            bundle.putSerializable("MyBusiness", mMyBusiness);
            bundle.putSerializable("ShareBusiness", shareSelectBusiness);
            TaskListActivity.startAction(mContext, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("MyCustomer", mMyCustomer);
            bundle.putSerializable("ShareCustomer", mShareCustomer);
            bundle.putSerializable("MyBusiness", mMyBusiness);
            bundle.putSerializable("ShareBusiness", shareSelectBusiness);
            ByFollowListActivity.startAction(mContext, bundle);
        }


    }

    /**
     * Walks the flat list and returns the selected opportunity objects of the type-2 items in
     * display order. The result is empty when nothing is ticked.
     */
    private ArrayList<BusinessBean.DataBean.OpportunityBean> getShareSelectBusiness() {
        ArrayList<BusinessBean.DataBean.OpportunityBean> select = new ArrayList<>();
        for (DemoItemBean demoItemBean : mDemoItemBeans) {
            if (demoItemBean.getItemType() == 2) {
                ChildItemBean bean = (ChildItemBean) demoItemBean;
                if (bean.getDataBean().isSelect()) {
                    select.add(bean.getDataBean());
                }
            }
        }
        return select;
    }

    /**
     * Puts the returned opportunity in place of the stored one on every item whose oid equals it,
     * so edits made elsewhere, including the select flag, show after the refresh.
     */
    private void changeDate(BusinessBean.DataBean.OpportunityBean opportunity) {
        for (DemoItemBean demoItemBean : mDemoItemBeans) {
            if (demoItemBean.getItemType() == 2) {
                ChildItemBean bean = (ChildItemBean) demoItemBean;
                if (bean.getDataBean().getOid().equals(opportunity.getOid())) {
                    bean.setDataBean(opportunity);
                }

            }
        }
        mShareAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes are not checked. Any result intent whose boolean extra
        // "date" is true is treated as an edited "opportunity" to merge back.
        if (data != null) {
            boolean date = data.getBooleanExtra("date", false);
            if (date) {
                BusinessBean.DataBean.OpportunityBean opportunity = (BusinessBean.DataBean.OpportunityBean) data.getSerializableExtra("opportunity");
                changeDate(opportunity);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds both row kinds from the flat list. Selection state is read from the beans on each
     * bind, not kept in the views, so recycled rows show the right boxes.
     */
    private class ShareAdapter extends CommonRecyclerAdapter<DemoItemBean> {

        public ShareAdapter(Context context, List<DemoItemBean> date, MultiTypeSupport<DemoItemBean> multiTypeSupport) {
            super(context, date, multiTypeSupport);

        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final DemoItemBean item, int position) {
            // Header row: shows the person's nickname from the count bean and mirrors the group's
            // isChecked flag. Tapping the checkbox itself, or the whole row (which first flips the
            // box), stores the new state and pushes it down to every item of that group.
            if (item.getItemType() == 1) {
                TextView title = (TextView) holder.getView(R.id.tv_share_all);
                final CheckBox selectAll = (CheckBox) holder.getView(R.id.cb_share_all);
                final GroupItemBean date = (GroupItemBean) item;
                title.setText(date.getCountBean().getUnickname());
                selectAll.setChecked(date.isChecked());
                selectAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        date.setChecked(selectAll.isChecked());
                        setChildSelect(date, selectAll.isChecked());
                    }
                });
                holder.setOnItemClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectAll.setChecked(!selectAll.isChecked());
                        date.setChecked(selectAll.isChecked());
                        setChildSelect(date, selectAll.isChecked());
                    }
                });
            }
            // Item row: the title puts the rate before the name, e.g. rate 60 and name "Plan" give
            // "(60%) Plan". A missing amount or date shows a "to be decided" text instead.
            if (item.getItemType() == 2) {
                final ChildItemBean date = (ChildItemBean) item;
                final BusinessBean.DataBean.OpportunityBean dataBean = date.getDataBean();
                final CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_share_select);
                checkBox.setChecked(dataBean.isSelect());
                holder.setText(R.id.tv_share_name, "(" + dataBean.getRate() + "%) " + dataBean.getOname());
                String estimated = dataBean.getEstimated();
                if (!TextUtils.isEmpty(estimated)) {
                    holder.setText(R.id.tv_share_money, estimated + "万");
                } else {
                    holder.setText(R.id.tv_share_money, "金额待定");
                }
                String odate = dataBean.getOdate();
                if (TextUtils.isEmpty(odate)) {
                    holder.setText(R.id.tv_share_time, "时间待定");
                } else {
                    holder.setText(R.id.tv_share_time, DateUtlis.getStrTime2(odate));
                }

                // An empty phase counts as "0". The value is parsed as an index into the
                // R.array.state string array, so it must be a whole number within that array's
                // range.
                String phases = dataBean.getPhases();
                if (TextUtils.isEmpty(phases)) {
                    phases = "0";
                }
                int i = Integer.parseInt(phases);
                holder.setText(R.id.tv_share_type, getResources().getStringArray(R.array.state)[i]);
                // A tick is written onto the opportunity bean and then re-checked against its
                // siblings, so the header box turns on only once every item of the group is
                // ticked.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataBean.setSelect(checkBox.isChecked());
                        setGroupSelect(date);
                    }
                });
                // The edit icon opens ShareDialogActivity with this opportunity; onActivityResult
                // merges the edited copy back.
                holder.setViewOnClick(R.id.iv_share_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("opportunity", dataBean);
                        ShareDialogActivity.startAction(mActivity, bundle);
                    }
                });
            }
        }
    }

    /**
     * Sets the select flag on every item whose groupId equals the header's itemId, then redraws so
     * the item boxes follow.
     */
    private void setChildSelect(GroupItemBean date, boolean isChecked) {
        for (DemoItemBean demoItemBean : mDemoItemBeans) {
            if (demoItemBean.getItemType() == 2) {
                ChildItemBean bean = (ChildItemBean) demoItemBean;
                if (bean.getGroupId() == date.getItemId()) {
                    bean.getDataBean().setSelect(isChecked);
                }
            }
        }
        mShareAdapter.notifyDataSetChanged();
    }

    /**
     * Recomputes the checked flag of the one header that owns the changed item, then redraws.
     */
    private void setGroupSelect(ChildItemBean date) {
        for (DemoItemBean demoItemBean : mDemoItemBeans) {
            if (demoItemBean.getItemType() == 1) {
                GroupItemBean bean = (GroupItemBean) demoItemBean;
                if (date.getGroupId() == bean.getItemId()) {
                    bean.setChecked(checkSelectAll(date));
                }
            }
        }
        mShareAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true unless some item of the same group is unselected, stopping at the first one
     * found. For example, a group with three items of which two are ticked gives false.
     */
    private boolean checkSelectAll(ChildItemBean dataBean) {
        boolean is = true;
        for (DemoItemBean demoItemBean : mDemoItemBeans) {
            if (demoItemBean.getItemType() != 2)
                continue;
            ChildItemBean bean = (ChildItemBean) demoItemBean;
            if (dataBean.getGroupId() == bean.getGroupId()) {
                if (!bean.getDataBean().isSelect()) {
                    is = false;
                    break;
                }
            }
        }

        return is;
    }

    /**
     * Common base of the rows. itemType tells header (1) from item (2). itemId is set only on
     * headers, to the group index. isChecked is used only by headers; an item's tick lives on its
     * opportunity bean.
     */
    public class DemoItemBean {
        private boolean isChecked;
        private int itemId;
        private int itemType;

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
     * The count bean supplies the nickname shown in the header. The child list holds the same item
     * objects that also sit in the flat list, right after this header.
     */
    public class GroupItemBean extends DemoItemBean {
        private BusinessShareBean.DataBean.CountBean mCountBean;
        private List<ChildItemBean> mChildItemBeans;

        public BusinessShareBean.DataBean.CountBean getCountBean() {
            return mCountBean;
        }

        public void setCountBean(BusinessShareBean.DataBean.CountBean countBean) {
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
     * Wraps one opportunity. groupId equals the itemId of the header it belongs to.
     */
    public class ChildItemBean extends DemoItemBean {
        private BusinessBean.DataBean.OpportunityBean mDataBean;
        private int groupId;

        public BusinessBean.DataBean.OpportunityBean getDataBean() {
            return mDataBean;
        }

        public void setDataBean(BusinessBean.DataBean.OpportunityBean dataBean) {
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
