/*
 * Shows a list of opportunities passed in through the intent, sorted by a last-update time and
 * rendered as rows with an HTML summary and a stage icon. mComeFrom, read from the bundle,
 * switches the screen between an expected-income view and a phase view. It picks the title, the
 * sort key and the message field, and decides whether edited items may be removed. Tapping a row
 * opens the simple or full business info screen, depending on whether the opportunity has an
 * oncharge value; a long press shows a one-item menu to create a schedule. Results with request
 * code 25 send edited opportunities through changeDate, which updates mBeanList and refreshes the
 * adapter.
 */
package com.landevo.Activity.Future;

import android.content.Context;
import android.content.Intent;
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

import com.noober.menu.FloatMenu;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
import com.landevo.Activity.BusinessInfo.SimpleBusinessInfoActivity;
import com.landevo.Activity.Plan.ScheduleDetailsActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.FollowBean;
import com.landevo.R;
import com.landevo.Utils.CompareUtils;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.OtherUtils;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 预期收益列表
 */

public class FutureListActivity extends APPBaseActivity {

    @BindView(R.id.rv_fu_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;


    /**
     * Followers that linkMsg searches for the nickname of an opportunity's oncharge worker; null
     * when the bundle carries no "FollowBean".
     */
    private ArrayList<FollowBean.DataBean> mFollowBean;
    /**
     * Backing list shared with mAdapter; every edit goes through this same list, so
     * notifyDataSetChanged sees it.
     */
    List<BusinessBean.DataBean.OpportunityBean> mBeanList;
    private RecyclerViewAdapter mAdapter;
    /**
     * "1" selects the phase view; any other value, including the default "0", selects the
     * expected-income view.
     */
    private String mComeFrom;
    private String mBeanType;

    private FloatMenu mFloatMenu;
    private FollowBean.DataBean mDataBean;
    private String mType;


    /**
     * Callers must use this path or otherwise pass a bundle under "date", because getDateByIntent
     * dereferences that bundle directly.
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FutureListActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_future_list;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("商机预期收益");
        mBeanList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RecyclerViewAdapter(mContext, mBeanList, R.layout.crm_business_item);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initDate() {

        getDateByIntent();

    }

    @OnClick(R.id.iv_title_back)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
        }
    }

    private void getDateByIntent() {
        Bundle bundle = getIntent().getBundleExtra("date");
        // Both lists come from serializable extras; a missing "bean" leaves the list empty, and a
        // missing "FollowBean" leaves mFollowBean null.
        ArrayList<BusinessBean.DataBean.OpportunityBean> beans = (ArrayList<BusinessBean.DataBean.OpportunityBean>) bundle.getSerializable("bean");
        mFollowBean = (ArrayList<FollowBean.DataBean>) bundle.getSerializable("FollowBean");
        mComeFrom = bundle.getString("comeFrom", "0");
        if (mComeFrom.equals("1")) {
            title.setText("商机列表");
        }
        if (beans != null && beans.size() > 0) {
            // Sorting happens before the items enter mBeanList, so the adapter shows them already
            // ordered.
            sortUpdateTimeByEstimated(beans);
            mBeanList.addAll(beans);
        }
    }

    /**
     * 按日期排序
     */
    private void sortUpdateTimeByEstimated(ArrayList<BusinessBean.DataBean.OpportunityBean> beans) {
        // Order is decided by CompareUtils.compareTime on the estimated update time, or on the
        // phase update time when mComeFrom is "1"; getDateByIntent sets mComeFrom before calling
        // this.
        Collections.sort(beans, new Comparator<BusinessBean.DataBean.OpportunityBean>() {
            @Override
            public int compare(BusinessBean.DataBean.OpportunityBean o1, BusinessBean.DataBean.OpportunityBean o2) {

                String o1_odate = o1.getLastUpdateTimeByEstimated();
                String o2_odate = o2.getLastUpdateTimeByEstimated();
                if (mComeFrom.equals("1")) {
                    o1_odate = o1.getLastUpdateTimeByPhases();
                    o2_odate = o2.getLastUpdateTimeByPhases();
                }

                return CompareUtils.compareTime(o1_odate, o2_odate);
            }

        });
    }

    /**
     * Binds each opportunity to crm_business_item and wires the row click and long-click actions.
     */
    private class RecyclerViewAdapter extends CommonRecyclerAdapter<BusinessBean.DataBean.OpportunityBean> {
        public RecyclerViewAdapter(Context context, List<BusinessBean.DataBean.OpportunityBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final BusinessBean.DataBean.OpportunityBean item, int position) {
            TextView name = holder.getView(R.id.bu_tv_name);
            TextView msg = holder.getView(R.id.bu_tv_msg);
            ImageView ivMsg = holder.getView(R.id.bu_iv_msg);


            name.setText(item.getOname());
            msg.setText(Html.fromHtml(linkMsg(item)));

            //根据阶段显示阶段状态图标
            setImage(item, ivMsg);

            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An opportunity with a non-empty oncharge opens the simple info screen,
                    // otherwise the full one; both receive the item under "businessBean".
                    String oncharge = item.getOncharge();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("businessBean", item);
                    if (!TextUtils.isEmpty(oncharge)) {
                        SimpleBusinessInfoActivity.startAction(mActivity, bundle);
                    } else {
                        BusinessInfoActivity.startAction(mActivity, bundle);
                    }
                }
            });

            holder.setOnLongClick(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // setMenuMsg must run first, because menuOnClick attaches its listener to the
                    // mFloatMenu that setMenuMsg creates; returning true consumes the long press.
                    setMenuMsg(item);
                    menuOnClick(item);
                    return true;
                }
            });
        }

        /**
         * 拼接消息
         */
        private String linkMsg(BusinessBean.DataBean.OpportunityBean item) {
            // Builds HTML for the row: an optional orange bracketed message, follower nicknames,
            // the estimate with a 万 suffix, then the formatted date and the tags, each prefixed by
            // a comma. For example, message "X", estimate "50" and tags "A" with no date give
            // <font color='#F1985F'>[ X ]  </font>50万,A.
            StringBuffer stringBuffer = new StringBuffer("");

            String lastUpdate = item.getEstimatedMsg();
            if (mComeFrom.equals("1")) {
                lastUpdate = item.getPhasesMsg();
            }
            if (!TextUtils.isEmpty(lastUpdate)) {
                stringBuffer.append("<font color='#F1985F'>[ ").append(lastUpdate).append(" ]  " + "</font>");
            }

            String oncharge = item.getOncharge();
            if (!TextUtils.isEmpty(oncharge)) {
                // Every follower whose workerid matches oncharge and whose beanType is "1" adds
                // its nickname, so several matches add several names.
                if (StringUtils.haveDate(mFollowBean)) {
                    for (FollowBean.DataBean dataBean : mFollowBean) {
                        if (oncharge.equals(dataBean.getWorkerid() + "")) {
                            if (dataBean.getBeanType().equals("1")) {
                                stringBuffer.append("    ").append(dataBean.getUnickname()).append("    ");
                            }

                        }
                    }
                }
            }

            String estimated = item.getEstimated();
            if (!TextUtils.isEmpty(estimated)) {
                stringBuffer.append(estimated).append("万");
            }

            String odate = item.getOdate();
            if (!TextUtils.isEmpty(odate)) {
                stringBuffer.append(",").append(DateUtlis.getStrTime2(item.getOdate()));
            }
            String tags = item.getTags();
            if (!TextUtils.isEmpty(tags)) {
                stringBuffer.append(",").append(item.getTags());
            }

            return stringBuffer.toString();
        }

        /**
         * 根据阶段显示阶段状态图标
         */
        private void setImage(BusinessBean.DataBean.OpportunityBean item, ImageView ivMsg) {
            String phases = item.getPhases();
            OtherUtils.setStageImage(phases, ivMsg);
        }

        /**
         * 菜单消息
         */
        private void setMenuMsg(final BusinessBean.DataBean.OpportunityBean item) {
            // A new menu is built on each long press, with a single entry 100 dp wide, and shown
            // at basePoint.
            mFloatMenu = new FloatMenu(mActivity);
            mFloatMenu.items(StringUtils.dip2px(mContext, 100), "新建日程");
            mFloatMenu.show(basePoint);
        }

        /**
         * 菜单点击事件
         */
        private void menuOnClick(final BusinessBean.DataBean.OpportunityBean item) {
            // With a single entry, a click at any position creates a schedule for the pressed
            // item.
            mFloatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    createSchedule(item);
                }
            });
        }
    }

    /**
     * Applies an edited opportunity returned with request code 25. Expected income is listed by
     * month, so the edited one is removed when its date moved to another month (a phase list keeps
     * it), else its row is replaced. The list is not re-sorted afterwards.
     */
    private void changeDate(final BusinessBean.DataBean.OpportunityBean opportunityBean) {

        Integer oid = opportunityBean.getOid();
        boolean delete = false;
        // Dates are compared in their getStrTime3 form. Outside the phase view, a row with the
        // same oid but a different form marks the item for removal. The whole list is scanned even
        // after a match.
        for (BusinessBean.DataBean.OpportunityBean bean : mBeanList) {
            String time = DateUtlis.getStrTime3(bean.getOdate());
            String time1 = DateUtlis.getStrTime3(opportunityBean.getOdate());
            if (!mComeFrom.equals("1") && oid.equals(bean.getOid()) && !time.equals(time1)) {
                delete = true;
            }
        }

        if (delete) {
            removeDate(oid);
        } else {
            changeBean(oid, opportunityBean);
        }
        mAdapter.notifyDataSetChanged();

    }

    /**
     * 若条件不符，从数据中删除
     */
    private void removeDate(Integer oid) {
        // Keeps the last row with the given oid; when none matches, remove(null) leaves a list
        // without null entries unchanged.
        BusinessBean.DataBean.OpportunityBean bean = null;
        for (BusinessBean.DataBean.OpportunityBean opportunityBean : mBeanList) {
            if (oid.equals(opportunityBean.getOid())) {
                bean = opportunityBean;
            }
        }
        mBeanList.remove(bean);
    }

    /**
     * The passed bean is appended at the end, so an edited row moves to the bottom; it is added
     * even when no row had its oid.
     */
    private void changeBean(Integer oid, BusinessBean.DataBean.OpportunityBean oldBean) {
        BusinessBean.DataBean.OpportunityBean bean = null;
        for (BusinessBean.DataBean.OpportunityBean opportunityBean : mBeanList) {
            if (oid.equals(opportunityBean.getOid())) {
                bean = opportunityBean;
            }
        }
        mBeanList.remove(bean);
        mBeanList.add(oldBean);
    }


    /**
     * Opens the schedule editor with comeFrom "2" and the opportunity under "OpportunityBean".
     */
    private void createSchedule(BusinessBean.DataBean.OpportunityBean item) {
        Bundle bundle = new Bundle();
        bundle.putString("comeFrom", "2");
        bundle.putSerializable("OpportunityBean", item);
        ScheduleDetailsActivity.startAction(mContext, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only non-null results with request code 25 are handled; resultCode is not checked, and
        // the edited bean is read from the "date" extra.
        if (data != null) {
            if (requestCode == 25) {
                BusinessBean.DataBean.OpportunityBean opportunityBean = (BusinessBean.DataBean.OpportunityBean) data.getSerializableExtra("date");
                changeDate(opportunityBean);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
