/*
 * Shows one sales opportunity handed in through the launching Intent's bundle. It fills the
 * header, amount, dates, tags and remarks from that opportunity and loads its activity log from
 * the server into a list shown in reverse order. Taps open the customer record, a tag editor, a
 * remark editor or a schedule creator. The tag and remark editors report back through
 * onActivityResult, which updates both the views and the held opportunity bean, reloads the log
 * and marks the screen as changed. On back, a changed screen sends a broadcast and returns the
 * updated bean with result code 25 before closing.
 */
package com.landevo.Activity.BusinessInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.AddDescribeActivity;
import com.landevo.Activity.AddMsgActivity;
import com.landevo.Activity.CustomerInfo.SimpleCustomerInfoActivity;
import com.landevo.Activity.Plan.ScheduleDetailsActivity;
import com.landevo.Activity.SetTagActivity;
import com.landevo.Bean.BusinessInfo.BusinessInfoLog;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.Bean.Plan.ScheduleBean;
import com.landevo.Config.CodeConfig;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.OtherUtils;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.Widget.CircleImageView;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：  商机信息
 */

public class SimpleBusinessInfoActivity extends APPBaseActivity {
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.ci_bu_head)
    CircleImageView mCiHead;
    @BindView(R.id.tv_cu_name)
    TextView mTvHeadName;
    @BindView(R.id.tv_bu_belong)
    TextView mTvBelong;
    @BindView(R.id.rl_bu_belong)
    RelativeLayout mRvBelong;
    @BindView(R.id.tv_bu_estimate_money)
    TextView mTvMoney;
    @BindView(R.id.tv_bu_estimate_money_wan)
    TextView mTvMoneyWan;
    @BindView(R.id.tv_cu_estimate_date)
    TextView mTvTime;
    @BindView(R.id.tv_cu_last_date)
    TextView mTvLastDate;
    @BindView(R.id.iv_bu_remarks)
    TextView mTvRemarks;
    @BindView(R.id.rv_record)
    RecyclerView mRvRecord;
    @BindView(R.id.tv_bu_tag1)
    TextView mTvTag1;
    @BindView(R.id.tv_bu_tag2)
    TextView mTvTag2;
    @BindView(R.id.tv_bu_tag3)
    TextView mTvTag3;

    /**
     * The adapter shares mLogList, and parseLog and errorLog change that list in place before
     * notifying, so the list object must not be replaced after initView.
     */
    private LogAdapter mLogAdapter;
    /**
     * Opportunity received from the caller. Edits returned from child screens are written back
     * into it, and KeyEventBack returns it to the caller.
     */
    private BusinessBean.DataBean.OpportunityBean mBusinessBean;
    private List<BusinessInfoLog.DataBean> mLogList;
    private String mUid;
    private String mCid;
    private String mOid;
    private String mName;
    private String mOname;
    private String mCtime;
    /**
     * Stage code passed to setStageImage. It stays "0" when the bean has no phases.
     */
    private String mPhases = "0";
    private String mTags;
    /**
     * A value of "1" disables the customer row. When fromType is missing or empty it stays "0" and
     * the row is enabled.
     */
    private String mFromType = "0";
    /**
     * Set by any child result that carries data. It decides whether going back returns a result
     * and sends the broadcast.
     */
    private boolean isChange = false;

    /**
     * The bundle is wrapped under the extra "date", which getDateByIntent reads back. Request code
     * 25 matches the result code set in KeyEventBack.
     */
    public static void startAction(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, SimpleBusinessInfoActivity.class);
        intent.putExtra("date", bundle);
        activity.startActivityForResult(intent, 25);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_business_info;
    }

    /**
     * The log list and adapter are created here so they exist before parseLog or errorLog touch
     * them. Nested scrolling is turned off so the record list scrolls together with its enclosing
     * scroll container.
     */
    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("商机信息");
        mLogList = new ArrayList<>();
        mLogAdapter = new LogAdapter(mContext, mLogList, R.layout.customer_bc_record_item);
        LinearLayoutManager logManager = new LinearLayoutManager(mContext);
        mRvRecord.setLayoutManager(logManager);
        mRvRecord.setAdapter(mLogAdapter);
        mRvRecord.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initDate() {
        // getDateByIntent must run first, because getLog sends the mUid and mOid values it sets.
        getDateByIntent();
        getLog();
    }

    /**
     * Requires the "date" bundle and its "businessBean" entry. If either is absent, the
     * dereferences below throw a NullPointerException.
     */
    private void getDateByIntent() {
        Bundle bundle = getIntent().getBundleExtra("date");
        mBusinessBean = (BusinessBean.DataBean.OpportunityBean) bundle.getSerializable("businessBean");
        String fromType = bundle.getString("fromType");
        if (!TextUtils.isEmpty(fromType)) {
            mFromType = fromType;
        }
        mUid = StringUtils.getUid(mContext);
        // The oid is turned into text by concatenation, so 42 becomes "42". getChangeFiledBean
        // parses it back to an int.
        mOid = mBusinessBean.getOid() + "";
        mCid = mBusinessBean.getCid();
        mTvRemarks.setText(mBusinessBean.getNote());
        setView();
    }

    private void setView() {
        if (mFromType.equals("1")) {
            mRvBelong.setEnabled(false);
        } else {
            mRvBelong.setEnabled(true);
        }
        // When no estimate is given, the amount view is hidden and the unit view is reused to show
        // the placeholder text in light gray.
        String estimated = mBusinessBean.getEstimated();
        if (!TextUtils.isEmpty(estimated)) {
            mTvMoney.setText(estimated + "");
        } else {
            mTvMoney.setVisibility(View.GONE);
            mTvMoneyWan.setText("金额待定");
            mTvMoneyWan.setTextColor(getResources().getColor(R.color.light_gray));
        }
        mCtime = mBusinessBean.getOdate();
        if (!TextUtils.isEmpty(mCtime)) {
            mTvTime.setText(DateUtlis.getStrTime2(mCtime));
        } else {
            mTvTime.setText("时间待定");
        }
        // A null or zero timestamp leaves the last-update text as the layout defines it. Otherwise
        // the number is turned into a string for getStrTime2.
        Long lastUpdateTime = mBusinessBean.getLastUpdateTime();
        if (lastUpdateTime != null && lastUpdateTime != 0) {
            String strTime2 = DateUtlis.getStrTime2(lastUpdateTime + "");
            mTvLastDate.setText(strTime2);
        }
        mName = mBusinessBean.getCname();
        mOname = mBusinessBean.getOname();
        // The header prefers the opportunity name and falls back to the customer name. The belong
        // row gets the customer name whenever it is non-empty.
        if (!TextUtils.isEmpty(mOname)) {
            mTvHeadName.setText(mOname);
        } else if (!TextUtils.isEmpty(mName)) {
            mTvHeadName.setText(mName);
        }
        if (!TextUtils.isEmpty(mName)) {
            mTvBelong.setText(mName);
        }
        String phases = mBusinessBean.getPhases();
        if (!TextUtils.isEmpty(phases)) {
            mPhases = phases;
        }
        OtherUtils.setStageImage(mPhases, mCiHead);
        mTags = mBusinessBean.getTags();
        setTag();
    }

    /**
     * Clears all three tag views first so a shorter tag list leaves no old text behind. mTags is
     * comma-separated: "a,b" fills the first two views and leaves the third blank, while "a,b,c,d"
     * shows only a, b and c.
     */
    private void setTag() {
        mTvTag1.setText("");
        mTvTag2.setText("");
        mTvTag3.setText("");
        if (!TextUtils.isEmpty(mTags)) {
            String[] split = mTags.split(",");
            switch (split.length) {
                case 1:
                    mTvTag1.setText(split[0]);
                    break;
                case 2:
                    mTvTag1.setText(split[0]);
                    mTvTag2.setText(split[1]);
                    break;
                default:
                    mTvTag1.setText(split[0]);
                    mTvTag2.setText(split[1]);
                    mTvTag3.setText(split[2]);
                    break;
            }
        }
    }

    @Override
    protected void KeyEventBack() {
        // Only when a child screen returned data is the "BusinessFragment" broadcast sent and the
        // updated bean placed under "date" with result code 25.
        if (isChange) {
            Intent intent = new Intent();
            intent.setAction("BusinessFragment");
            sendBroadcast(intent);
            intent.putExtra("date", mBusinessBean);
            setResult(25, intent);
        }
        AppManager.getInstance().finishTopActivity();
    }

    @OnClick({R.id.iv_title_back, R.id.rl_bu_remarks, R.id.ll_bu_tag,
            R.id.rl_bu_belong, R.id.iv_cu_bu_add})
    void onButtonClick(View view) {
        // Taps that isFastClick reports as too quick are ignored, so one double tap cannot open
        // the same screen twice.
        if (!WindowUtils.isFastClick()) {
            Bundle bundle;
            switch (view.getId()) {
                case R.id.iv_cu_bu_add:
                    // Only the first tool, the schedule entry, is shown. Tools two and three
                    // return no background, are hidden and have empty handlers.
                    DialogUtils.newLayerDialog(mContext, new DialogUtils.Ilayer() {
                        @Override
                        public int setTool1Bg() {
                            return R.mipmap.new_tool_schedule;
                        }

                        @Override
                        public int setTool2Bg() {
                            return 0;
                        }

                        @Override
                        public int setTool3Bg() {
                            return 0;
                        }

                        @Override
                        public void onClickTool1() {
                            Bundle bundle = new Bundle();
                            // The schedule screen gets comeFrom "2" and the opportunity bean. No
                            // result is awaited here.
                            bundle.putString("comeFrom", "2");
                            bundle.putSerializable("OpportunityBean", mBusinessBean);
                            ScheduleDetailsActivity.startAction(mContext, bundle);
                        }

                        @Override
                        public void onClickTool2() {

                        }

                        @Override
                        public void onClickTool3() {

                        }

                        @Override
                        public boolean showTool1() {
                            return true;
                        }

                        @Override
                        public boolean showTool2() {
                            return false;
                        }

                        @Override
                        public boolean showTool3() {
                            return false;
                        }
                    });
                    break;
                case R.id.iv_title_back:
                    KeyEventBack();
                    break;
                case R.id.ll_bu_tag:
                    // 修改标签
                    bundle = new Bundle();
                    bundle.putString("tag", mTags);
                    bundle.putString("fromType", "1");
                    bundle.putSerializable("propertyBean", getChangeFiledBean());
                    SetTagActivity.startAction(mActivity, bundle);
                    break;
                case R.id.rl_bu_belong:
                    // 获取客户信息
                    getCustomerFromBu();
                    break;
                case R.id.rl_bu_remarks:
                    // 修改备注
                    bundle = new Bundle();
                    bundle.putString("comeFrom", "0");
                    bundle.putString("msg", mTvRemarks.getText().toString());
                    bundle.putSerializable("propertyBean", getChangeFiledBean());
                    bundle.putInt("code", CodeConfig.REMARKS_CODE);
                    AddDescribeActivity.startAction(SimpleBusinessInfoActivity.this, bundle, CodeConfig.REMARKS_CODE);
                    break;
            }
        }
    }

    /**
     * Looks up the opportunity's customer by user id and customer id. A successful response is
     * handed to parseCustomer.
     */
    private void getCustomerFromBu() {
        HttpUtils.with(mContext)
                .get()
                .addParam("uid", mUid)
                .addParam("cid", mCid)
                .url(MyApplication.IP + "/customer/mylistbyucid")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(SimpleBusinessInfoActivity.this.mContext, "获取客户信息失败");
                    }

                    @Override
                    public void Success(String result) {
                        parseCustomer(result);
                    }
                });
    }

    /**
     * Copies the response's object into a CustomerBean.DataBean, the type the customer screen
     * reads under "customerBean". A null object produces the same failure text as a network error.
     */
    private void parseCustomer(String result) {
        Gson gson = new Gson();
        CustomerBean customerBean = gson.fromJson(result, CustomerBean.class);
        CustomerBean.ObjectBean object = customerBean.getObject();
        if (object != null) {
            CustomerBean.DataBean bean = new CustomerBean.DataBean();
            bean.setCid(object.getCid());
            bean.setRelation(object.getRelation());
            bean.setRemark(object.getRemark());
            bean.setArea(object.getArea());
            bean.setClassify(object.getClassify());
            bean.setCid(object.getCid());
            bean.setShare_uid(object.getShare_uid());
            bean.setCname(object.getCname());
            bean.setLegalPersonName(object.getLegalPersonName());
            bean.setEstiblishTime(object.getEstiblishTime());
            bean.setRegCapital(object.getRegCapital());
            bean.setBase(object.getBase());
            bean.setCompanyOrgType(object.getCompanyOrgType());
            bean.setLogo(object.getLogo());
            bean.setShortname(object.getShortname());
            bean.setTags(object.getTags());
            bean.setCtime(object.getCtime());
            bean.setTianyancha_id(object.getTianyancha_id());
            bean.setDescribes(object.getDescribes());
            // Carries over the c_state value the server sent with the fetched object.
            bean.setC_state(object.getC_state());

            Bundle bundle = new Bundle();
            bundle.putSerializable("customerBean", bean);
            SimpleCustomerInfoActivity.startAction(mContext, bundle);
        } else {
            T.show(mContext, "获取客户信息失败");
        }
    }

    // 获取更改属性
    private AddMsgActivity.PropertyBean getChangeFiledBean() {
        AddMsgActivity.PropertyBean propertyBean = new AddMsgActivity.PropertyBean();
        AddMsgActivity.PropertyBean.ChangeFiledBean bean = new AddMsgActivity.PropertyBean.ChangeFiledBean();
        if (!TextUtils.isEmpty(mOid)) {
            bean.setOid(Integer.parseInt(mOid));
        }
        bean.setOname(mTvHeadName.getText().toString());
        bean.setRate(mBusinessBean.getRate() + "");
        bean.setPhases(mBusinessBean.getPhases());
        bean.setEstimated(mBusinessBean.getEstimated());
        bean.setOdate(mBusinessBean.getOdate());
        bean.setNDescribe(mBusinessBean.getNDescribe());
        bean.setSDescribe(mBusinessBean.getSDescribe());
        bean.setNote(mTvRemarks.getText().toString());
        bean.setTags(mTags);
        propertyBean.setChangeFiled(bean);
        return propertyBean;
    }

    /**
     * Runs at start and after every child result. Success replaces the list through parseLog, and
     * failure empties it through errorLog.
     */
    private void getLog() {
        HttpUtils.with(mContext)
                .get()
                .addParam("uid", mUid)
                .addParam("oid", mOid)
                .url(MyApplication.IP + "/oppo/getlogs")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        errorLog();
                    }

                    @Override
                    public void Success(String result) {
                        parseLog(result);
                    }
                });
    }

    /**
     * Reverses the server order, so data [a, b, c] becomes mLogList [c, b, a]. Null or empty data
     * leaves the list empty. The notify call after clear removes stale rows either way.
     */
    private void parseLog(String result) {
        Gson gson = new Gson();
        BusinessInfoLog businessInfoLog = gson.fromJson(result, BusinessInfoLog.class);
        List<BusinessInfoLog.DataBean> data = businessInfoLog.getData();
        mLogList.clear();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                mLogList.add(data.get(data.size() - i - 1));
            }
        }
        mLogAdapter.notifyDataSetChanged();
    }

    private void errorLog() {
        mLogList.clear();
        mLogAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-null result reloads the log and sets isChange, even for request codes other than
        // the two handled below. The edited value arrives in the "date" extra.
        if (data != null) {
            getLog();
            isChange = true;
            String date = data.getStringExtra("date");
            if (requestCode == CodeConfig.REMARKS_CODE) {
                mTvRemarks.setText(date);
                mBusinessBean.setNote(date);
            }
            if (requestCode == CodeConfig.TAG_REQUEST_CODE) {
                mTags = date;
                setTag();
                mBusinessBean.setTags(mTags);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Renders each log entry as two text columns with a divider line between rows.
     */
    private class LogAdapter extends CommonRecyclerAdapter<BusinessInfoLog.DataBean> {

        public LogAdapter(Context context, List<BusinessInfoLog.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, BusinessInfoLog.DataBean item, int position) {
            TextView tvRight = holder.getView(R.id.tv_record_right);
            TextView tvLeft = holder.getView(R.id.tv_record_left);
            View line = holder.getView(R.id.view_record_line);
            // The divider is hidden under the last row. The position is compared against mLogList,
            // the list the adapter holds.
            if (position == mLogList.size() - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            tvRight.setText(appendRight(item));
            String s = appendLeft(item);
            tvLeft.setText(s);
        }

        /**
         * Produces the opportunity-log time and the entry message on two lines. It returns an
         * empty string when the entry has no opportunity log, so the left column stays blank for
         * task entries.
         */
        private String appendLeft(BusinessInfoLog.DataBean item) {
            StringBuffer stringBuffer = new StringBuffer();
            BusinessInfoLog.DataBean.OpportunityLogBean opportunityLog = item.getOpportunityLog();
            if (opportunityLog != null) {
                long update_time = opportunityLog.getUpdateTime();
                String strTime = DateUtlis.getStrTime2(update_time + "");
                stringBuffer.append(strTime).append("\n");
                String msg = item.getMsg();
                stringBuffer.append(msg);
            }
            return stringBuffer.toString();
        }

        /**
         * Produces the entry time, then the task name and status. An empty status gives the
         * planned label and any other status gives the completed label. The result is empty when
         * the entry has no task.
         */
        private String appendRight(BusinessInfoLog.DataBean item) {
            StringBuffer stringBuffer = new StringBuffer();
            ScheduleBean.DataBean.TaskBeanX task = item.getTask();
            if (task != null) {
                String time = item.getTime();
                String strTime2 = DateUtlis.getStrTime2(time);
                stringBuffer.append(strTime2).append("\n");
                ScheduleBean.DataBean.TaskBeanX.TaskBean task1 = task.getTask();
                if (task1 != null) {
                    String status = task1.getStatus();
                    stringBuffer.append(task1.getTname()).append(",");
                    if (TextUtils.isEmpty(status)) {
                        stringBuffer.append("计划中");
                    } else {
                        stringBuffer.append("已完成");
                    }
                }
            }
            return stringBuffer.toString();
        }
    }
}
