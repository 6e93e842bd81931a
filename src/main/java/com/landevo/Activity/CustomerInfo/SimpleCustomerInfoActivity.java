/*
 * Shows one customer's details, passed in as a serialized bean, and loads two lists for that
 * customer from the server: their opportunities and a change log. initDate fills the header from
 * the bean and then sends both GET requests, whose callbacks refill the shared lists and refresh
 * their adapters. Taps open screens for editing the remark or tags, adding a schedule, or opening
 * or creating an opportunity, unless the bundle's "cancel" flag is set. Results from those screens
 * update the header, reload the log and set isChange, so leaving the screen then broadcasts
 * "Refresh".
 */
package com.landevo.Activity.CustomerInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.AddDescribeActivity;
import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
import com.landevo.Activity.BusinessInfo.SimpleBusinessInfoActivity;
import com.landevo.Activity.Plan.ScheduleDetailsActivity;
import com.landevo.Activity.SetTagActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.Bean.CustomerInfo.CustomerInfoLog;
import com.landevo.Bean.Plan.ScheduleBean;
import com.landevo.Config.CodeConfig;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.OtherUtils;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.WindowUtils;
import com.landevo.Widget.CircleImageView;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MultiTypeSupport;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;

public class SimpleCustomerInfoActivity extends APPBaseActivity {

    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_cu_describes)
    TextView mTvDescribes;
    @BindView(R.id.tv_cu_remark)
    TextView mTvRemark;
    @BindView(R.id.tv_cu_name)
    TextView mTvName;
    @BindView(R.id.rv_record)
    RecyclerView mRvRecord;
    @BindView(R.id.tv_bu_tag1)
    TextView mTvTag1;
    @BindView(R.id.tv_bu_tag2)
    TextView mTvTag2;
    @BindView(R.id.tv_bu_tag3)
    TextView mTvTag3;
    @BindView(R.id.ci_cu_head)
    CircleImageView mCvHead;
    @BindView(R.id.ll_cu_shan_ji_right)
    LinearLayout mLlShanJiright;
    @BindView(R.id.rv_cu_shan_ji_ren)
    RecyclerView mRvShanJi;
    @BindView(R.id.tv_title)
    TextView title;

    /**
     * Comma-separated tag string from the bean or from the tag screen's result; setTag shows at
     * most the first three pieces.
     */
    private String mTags;
    /**
     * Opportunities from the server plus, when isCancel is false, one trailing null entry that the
     * adapter draws as an "add" tile.
     */
    private List<BusinessBean.DataBean> mBusinessList;
    private String mUid;
    private String mCid;
    private CustomerBean.DataBean mCustomerBean;
    private String mRemark;
    private String mName;
    private List<CustomerInfoLog.DataBean> mLogList;
    /**
     * Read from the bundle's "cancel" flag; when true every button except back is ignored, rows do
     * nothing on tap and no add tile is appended.
     */
    private boolean isCancel;
    private LogListRecyclerAdapter mLoeRecyclerAdapter;
    private String mCtime;
    /**
     * Set by any result from a child screen; KeyEventBack broadcasts "Refresh" only when it is
     * true.
     */
    private boolean isChange = false;
    private BusinessRecyclerAdapter mBusinessRecyclerAdapter;

    /**
     * The bundle travels under the "date" extra and must hold a CustomerBean.DataBean under
     * "customerBean", because getDateByIntent uses that bean without a null check.
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SimpleCustomerInfoActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_customer_info;
    }


    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);

        title.setText("客户信息");

        mBusinessList = new ArrayList<>();
        mLogList = new ArrayList<>();

        // The layout is picked per item: the null sentinel gets the add layout and every real
        // opportunity gets the item layout.
        mBusinessRecyclerAdapter = new BusinessRecyclerAdapter(mContext, mBusinessList,new MultiTypeSupport<BusinessBean.DataBean>() {
            @Override
            public int getLayoutId(BusinessBean.DataBean item, int position) {
                if (item == null) {
                    return R.layout.customer_add;
                }
                return R.layout.customer_bc_shan_ji_item;
            }
        });

        // One span laid out horizontally gives a single row of opportunity tiles that scrolls
        // sideways.
        StaggeredGridLayoutManager shanJiManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        mRvShanJi.setLayoutManager(shanJiManager);
        mRvShanJi.setHasFixedSize(true);
        mRvShanJi.setAdapter(mBusinessRecyclerAdapter);


        mLoeRecyclerAdapter = new LogListRecyclerAdapter(mContext, mLogList,R.layout.customer_bc_record_item);
        LinearLayoutManager recordlayoutManager = new LinearLayoutManager(mContext);
        mRvRecord.setLayoutManager(recordlayoutManager);
        mRvRecord.setAdapter(mLoeRecyclerAdapter);
        // Keeps the record list out of nested scrolling, so it does not scroll separately from an
        // enclosing scrolling parent.
        mRvRecord.setNestedScrollingEnabled(false);
    }


    @Override
    protected void initDate() {
        // getDateByIntent must run first, because it sets mUid and mCid, which both requests send
        // as parameters.
        getDateByIntent();
        getBusiness();
        getLog();
    }

    private void getDateByIntent() {
        // 得到跳转到该Activity的Intent对象
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("date");
        isCancel = bundle.getBoolean("cancel", false);
        mCustomerBean = (CustomerBean.DataBean) bundle.getSerializable("customerBean");
        Long lastUpdateTime = mCustomerBean.getLastUpdateTime();
        // A null or zero update time counts as absent, and the field then keeps whatever text the
        // layout gives it.
        if (lastUpdateTime != null && lastUpdateTime != 0) {
            String strTime2 = DateUtlis.getStrTime2(lastUpdateTime + "");
            mTvDescribes.setText(strTime2);
        }
        //根据客户阶段设置头像
        String c_state = mCustomerBean.getC_state();
        // An empty stage falls back to "0" so the avatar still gets a stage image.
        if (TextUtils.isEmpty(c_state)) {
            c_state = "0";
        }
        OtherUtils.setCustomerStage(c_state, mCvHead);
        mCtime =mCustomerBean.getCtime() + "";
        mCid = mCustomerBean.getCid();
        mUid = StringUtils.getUid(mContext);
        mRemark = mCustomerBean.getRemark();
        if (!TextUtils.isEmpty(mRemark)) {
            mTvRemark.setText(mRemark);
        } else {
            mTvRemark.setText("");
        }
        // The short name wins over the full name; for example, shortname "ABC" shows "ABC" even
        // when cname is set, and an empty shortname falls back to cname.
        String shortname = mCustomerBean.getShortname();
        if (!TextUtils.isEmpty(shortname)) {
            mName = shortname;
        } else {
            mName = mCustomerBean.getCname();
        }
        if (!TextUtils.isEmpty(mName)) {
            mTvName.setText(mName);
        } else {
            mTvName.setText("");
        }

        mTags = mCustomerBean.getTags();
        setTag();

    }

    /**
     * All three views are cleared first so tags from an earlier call never linger. For example,
     * "a,b" splits into two pieces: tag1 shows "a", tag2 shows "b" and tag3 stays empty. Four or
     * more pieces show only the first three.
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


    /**
     * The broadcast goes out before the finish, so listeners learn of edits made here even though
     * this screen closes right after.
     */
    @Override
    protected void KeyEventBack() {
        if (isChange) {
            Intent intent = new Intent();
            intent.setAction("Refresh");
            sendBroadcast(intent);
        }
        AppManager.getInstance().finishTopActivity();
    }


    /**
     * Back is handled before the fast-click and isCancel checks, so it always works. Its id has no
     * case in the second switch, so nothing more happens for it.
     */
    @OnClick({R.id.iv_title_back, R.id.rl_cu_remark, R.id.ll_bu_tag,R.id.iv_cu_bu_add})
    void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                KeyEventBack();
                break;
        }
        if (WindowUtils.isFastClick()) {
            // 防止快速点击
            return;
        }
        if (isCancel) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_cu_bu_add:
                // Only the first tool is shown; tools 2 and 3 return no background, are hidden and
                // do nothing.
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
                        // comeFrom "3" and the full customer bean go to the schedule screen so a
                        // schedule can be created for this customer.
                        Bundle bundle = new Bundle();
                        bundle.putString("comeFrom", "3");
                        bundle.putSerializable("CustomerBean",mCustomerBean);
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
            case R.id.rl_cu_remark:
                Bundle b = new Bundle();
                b.putString("comeFrom", "1");
                // 需要设置已有数据
                b.putString("msg", mTvRemark.getText().toString());
                // 将信息传过去
                b.putSerializable("userInfo", getUserInfo());
                b.putInt("code", CodeConfig.CUSTOMER_REMARKS_CODE);
                // Request code 14 (the remark's field code, which startAction also puts in the
                // bundle) comes back through onActivityResult as the new remark text.
                AddDescribeActivity.startAction(this, b, CodeConfig.CUSTOMER_REMARKS_CODE);
                break;
            case R.id.ll_bu_tag:
                // The current tags and fromType "0" go to the tag screen, and its result is
                // applied to mTags in onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putString("tag", mTags);
                bundle.putString("fromType", "0");
                bundle.putSerializable("userInfo", getUserInfo());
                SetTagActivity.startAction(mActivity, bundle);
                break;
        }
    }

    /**
     * Remark and name are read from the views rather than from the bean, so edits already applied
     * from earlier results are passed on. mUid must be numeric text or parseInt throws
     * NumberFormatException.
     */
    private AddDescribeActivity.UserInfoBean getUserInfo() {
        AddDescribeActivity.UserInfoBean info = new AddDescribeActivity.UserInfoBean();
        info.setDescribes(mCustomerBean.getDescribes());
        info.setRemark(mTvRemark.getText().toString());
        info.setCid(mCid);
        info.setUid(Integer.parseInt(mUid));
        info.setTags(mTags);
        info.setShortname(mTvName.getText().toString());
        return info;
    }

    /**
     * Success goes to parseBusiness and any error goes to errorBusiness, so the opportunity row is
     * always refilled one way or the other.
     */
    private void getBusiness() {
        HttpUtils.with(mContext)
                .get()
                .addParam("uid",mUid)
                .addParam("cid",mCid)
                .url(MyApplication.IP + "/oppo/getdetailsbycid")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        errorBusiness();
                    }
                    @Override
                    public void Success(String result) {
                        parseBusiness(result);
                    }
                });
    }

    /**
     * Example: two opportunities with isCancel false give three items, the two opportunities and
     * then the null add tile, and show the right-hand panel. An empty or missing data list is
     * handled like an error.
     */
    private void parseBusiness(String result) {
        Gson gson = new Gson();
        BusinessBean businessBean = gson.fromJson(result, BusinessBean.class);
        List<BusinessBean.DataBean> data = businessBean.getData();
        mBusinessList.clear();
        if (data != null && data.size() > 0) {
            mLlShanJiright.setVisibility(View.VISIBLE);
            mBusinessList.addAll(data);
            if (!isCancel) {
                mBusinessList.add(null);
            }
        } else {
            errorBusiness();
        }
        mBusinessRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * The panel is hidden, but the add tile still appears unless isCancel is set, so opportunities
     * can be created for a customer who has none.
     */
    private void errorBusiness() {
        mLlShanJiright.setVisibility(View.GONE);
        mBusinessList.clear();
        if (!isCancel) {
            mBusinessList.add(null);
        }
        mBusinessRecyclerAdapter.notifyDataSetChanged();
    }


    /**
     * Uses the same uid and cid parameters as getBusiness; onActivityResult calls it again to
     * reload the log after any child screen returns data.
     */
    private void getLog() {
        HttpUtils.with(mContext)
                .get()
                .addParam("uid",mUid)
                .addParam("cid",mCid)
                .url(MyApplication.IP + "/customerlog/select")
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
     * The list is replaced, not appended to, so a reload never duplicates entries; an empty or
     * missing data list leaves it empty.
     */
    private void parseLog(String result) {
        Gson gson = new Gson();
        CustomerInfoLog customerInfoLog = gson.fromJson(result, CustomerInfoLog.class);
        List<CustomerInfoLog.DataBean> data = customerInfoLog.getData();
        mLogList.clear();
        if (data != null && data.size() > 0) {
            mLogList.addAll(data);
        }
        mLoeRecyclerAdapter.notifyDataSetChanged();
    }

    private void errorLog() {
        mLogList.clear();
        mLoeRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Any returned data marks the screen as changed, so going back broadcasts "Refresh", and the
     * log is reloaded. The extra "date" carries the new value. For code 14 it is the remark, and
     * for code 23 it is the comma-separated tags. Code 25 closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent means the child screen returned no data, and then nothing changes and the
        // log is not reloaded.
        if (data != null) {
            isChange=true;
            getLog();
            String date = data.getStringExtra("date");
            if (requestCode == CodeConfig.CUSTOMER_REMARKS_CODE) {
                mTvRemark.setText(date);
            }
            if (requestCode == CodeConfig.TAG_REQUEST_CODE) {
                mTags = date;
                setTag();
            }
            if (requestCode==25){
                KeyEventBack();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //机会列表
    private class BusinessRecyclerAdapter extends CommonRecyclerAdapter<BusinessBean.DataBean> {
        /**
         * Rows with a null item use the add layout picked by the MultiTypeSupport in initView;
         * convert skips their text binding but still wires the click.
         */
        public BusinessRecyclerAdapter(Context context, List<BusinessBean.DataBean> date, MultiTypeSupport multiTypeSupport) {
            super(context, date, multiTypeSupport);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final BusinessBean.DataBean item,final int position) {
            if (item!=null){
                BusinessBean.DataBean.OpportunityBean opportunity = item.getOpportunity();
                TextView name = (TextView) holder.getView(R.id.tv_sj_name);
                TextView msg = (TextView) holder.getView(R.id.tv_sj_msg);
                CircleImageView head = (CircleImageView) holder.getView(R.id.ci_shan_ji);
                String oname = opportunity.getOname();
                String estimated = opportunity.getEstimated();
                String odate = opportunity.getOdate();
                String phases = opportunity.getPhases();

                name.setText(oname);
                msg.setText(appenMsg(estimated,odate));
                OtherUtils.setStageImage(phases,head);
            }
            // The click handler is set for every row, including the sentinel, and checks isCancel
            // again at tap time.
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isCancel) {
                        putDate(item);
                    }
                }
            });
        }
        /**
         * A real item opens the existing opportunity with isNew false. The null sentinel instead
         * builds a blank opportunity tied to this customer and opens the full editor with isNew
         * true.
         */
        private void putDate(BusinessBean.DataBean item) {
            Bundle bundle = new Bundle();
            if (item!=null){
                BusinessBean.DataBean.OpportunityBean opportunity = item.getOpportunity();
                bundle.putSerializable("businessBean", opportunity);
                bundle.putString("fromType","1");
                bundle.putBoolean("isNew",false);
                SimpleBusinessInfoActivity.startAction(mActivity, bundle);
            }else {
                // oid 0 and phase "0" describe an opportunity that does not exist yet; cid, name
                // and ctime link it to the current customer.
                BusinessBean.DataBean.OpportunityBean opportunity = new BusinessBean.DataBean.OpportunityBean();
                opportunity.setCid(mCid);
                opportunity.setCname(mName);
                opportunity.setOid(0);
                opportunity.setPhases("0");
                opportunity.setCtime(mCtime);
                bundle.putSerializable("businessBean", opportunity);
                bundle.putString("fromType","1");
                bundle.putBoolean("isNew",true);
                BusinessInfoActivity.startAction(mActivity, bundle);
            }
        }

        /**
         * Example: estimated "50" with an empty odate gives "50万(时间待定)"; an empty estimate gives
         * "金额待定" followed by the formatted date in parentheses.
         */
        private String appenMsg(String estimated, String odate) {
            StringBuffer buffer = new StringBuffer();
            if (!TextUtils.isEmpty(estimated)){
                buffer.append(estimated).append("万");
            }else {
                buffer.append("金额待定");
            }

            if (TextUtils.isEmpty(odate)){
                buffer.append("(").append("时间待定").append(")");
            }else{
                buffer.append("(").append(DateUtlis.getStrTime2(odate)).append(")");
            }
            return buffer.toString();
        }
    }

    /**
     * Binds each log entry as two text columns: the left one from the customer log and the right
     * one from the linked task, if there is one.
     */
    private class LogListRecyclerAdapter extends CommonRecyclerAdapter<CustomerInfoLog.DataBean> {
        public LogListRecyclerAdapter(Context context,List<CustomerInfoLog.DataBean> date,  int layouId) {
            super(context, date,layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder,CustomerInfoLog.DataBean item,int position) {
            TextView tvRight = (TextView) holder.getView(R.id.tv_record_right);
            TextView tvLeft = (TextView) holder.getView(R.id.tv_record_left);
            View line = holder.getView(R.id.view_record_line);
            // The divider under each row is hidden on the last row only, so the list does not end
            // with a stray line.
            if (position == mLogList.size() - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            String s = appendLeft(item);
            tvLeft.setText(s);
            tvRight.setText(appendRight(item));
        }

        /**
         * Builds "time, newline, message" from the customer log; an entry without one gives an
         * empty string.
         */
        private String appendLeft(CustomerInfoLog.DataBean item) {
            StringBuffer stringBuffer = new StringBuffer();
            CustomerInfoLog.DataBean.CustomerLogBean customerLog = item.getCustomerLog();
            if (customerLog != null) {
                long update_time = customerLog.getUpdate_time();
                String msg = customerLog.getMsg();
                customerLog.getMode_type();
                customerLog.getUpdate_content();
                String update_column = (String) customerLog.getUpdate_column();
                String strTime = DateUtlis.getStrTime2(update_time + "");
                stringBuffer.append(strTime).append("\n");
                stringBuffer.append(msg);


            }
            return stringBuffer.toString();
        }

        /**
         * Builds "time, newline, task name, comma, status" from the nested task. An empty status
         * shows "计划中" and any other value shows "已完成". A missing task gives an empty string.
         */
        private String appendRight(CustomerInfoLog.DataBean item) {
            StringBuffer stringBuffer = new StringBuffer();
            ScheduleBean.DataBean.TaskBeanX task = item.getTask();
            if (task != null) {
                ScheduleBean.DataBean.TaskBeanX.TaskBean bean = task.getTask();
                if (bean != null) {
                    String ctime = bean.getCtime();
                    String strTime2 = DateUtlis.getStrTime2(ctime);
                    stringBuffer.append(strTime2).append("\n");
                    String status = bean.getStatus();
                    stringBuffer.append(bean.getTname()).append(",");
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
