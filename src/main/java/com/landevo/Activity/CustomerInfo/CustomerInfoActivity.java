/*
 * Shows one customer's profile: name, remark, description, sales strategy and tags, plus
 * horizontal lists of departments, contacts and opportunities and a vertical communication log.
 * getDateByIntent reads the customer from the launch bundle into fields, then setView fills the
 * header and initDate fires four independent GET requests whose callbacks parse JSON with Gson
 * into shared lists and refresh the matching adapters. Edits made on other screens come back
 * through onActivityResult or EventBus subscriptions, which update mCustomerBean and refetch
 * lists. The interactivity flag decides whether add cells, editing and most tools are offered.
 */
package com.landevo.Activity.CustomerInfo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.AddDescribeActivity;
import com.landevo.Activity.AddMsgActivity;
import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
import com.landevo.Activity.MailListActivity;
import com.landevo.Activity.Plan.NeedToDoDetailsActivity;
import com.landevo.Activity.Plan.ScheduleDetailsActivity;
import com.landevo.Activity.Tag.TagActivity;
import com.landevo.Activity.Tools.ToolsAllListActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.Bean.CustomerInfo.CustomerInfoBean;
import com.landevo.Bean.CustomerInfo.CustomerInfoDepartment;
import com.landevo.Bean.CustomerInfo.CustomerInfoLog;
import com.landevo.Bean.My.CustomerSBean;
import com.landevo.Bean.Plan.ScheduleBean;
import com.landevo.Config.CodeConfig;
import com.landevo.EventBusBean.ContactsEventBean;
import com.landevo.EventBusBean.DescribeEventBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.CompareUtils;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.OtherUtils;
import com.landevo.Utils.PermissionUtil;
import com.landevo.Utils.SP;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.Widget.CircleImageView;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MultiTypeSupport;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/***
 * 客户基本信息
 */
public class CustomerInfoActivity extends APPBaseActivity {
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tv_cu_remark)
    TextView mTvRemark;
    @BindView(R.id.tv_cu_name)
    TextView mTvName;
    @BindView(R.id.ci_cu_head)
    CircleImageView mCvHead;
    @BindView(R.id.tv_cu_describes)
    TextView mTvDescribes;
    @BindView(R.id.tv_cu_sales_strategy)
    TextView mTvSalesStrategy;
    @BindView(R.id.tv_cu_competition_analysis)
    TextView mTvCompetitionAnalysis;
    @BindView(R.id.tv_cu_sales_clues)
    TextView mTvSalesClues;
    @BindView(R.id.tv_cu_value)
    TextView mTvValue;

    /**
     * The four lists below show contacts, departments, opportunities and the communication log;
     * the first three use a one-row horizontal grid set up in initView.
     */
    @BindView(R.id.rv_cu_lian_xi_ren)
    RecyclerView mRvLianXiRen;
    @BindView(R.id.rv_cu_bu_men)
    RecyclerView mRvBuMen;
    @BindView(R.id.rv_cu_shan_ji_ren)
    RecyclerView mRvShanJi;
    @BindView(R.id.rv_record)
    RecyclerView mRvRecord;
    /**
     * These right-side links are shown by the parse methods only when the server returned at least
     * one entry, and hidden again by the matching error method.
     */
    @BindView(R.id.ll_cu_lian_xi_ren_right)
    LinearLayout mLlLianXiRenright;
    @BindView(R.id.ll_cu_bu_men_right)
    LinearLayout mLlBuMenright;
    @BindView(R.id.ll_cu_shan_ji_right)
    LinearLayout mLlShanJiright;
    /**
     * setTag writes the first three comma-separated entries of mTags into these three views and
     * clears the ones left over.
     */
    @BindView(R.id.tv_bu_tag1)
    TextView mTvTag1;
    @BindView(R.id.tv_bu_tag2)
    TextView mTvTag2;
    @BindView(R.id.tv_bu_tag3)
    TextView mTvTag3;
    /**
     * setView leaves the strategy row and the More row visible and hides the competition, clues,
     * value and description rows; showAllItem makes the four analysis rows visible and hides More.
     */
    @BindView(R.id.rl_cu_sales_strategy)
    RelativeLayout mRlSalesStrategy;
    @BindView(R.id.rl_cu_competition_analysis)
    RelativeLayout mRlCompetitionAnalysis;
    @BindView(R.id.rl_cu_sales_clues)
    RelativeLayout mRlSalesClues;
    @BindView(R.id.rl_cu_value)
    RelativeLayout mRlValue;
    @BindView(R.id.rl_cu_describes)
    RelativeLayout mRlDescribes;
    @BindView(R.id.rl_cu_more)
    RelativeLayout mRlMore;

    /**
     * Customer passed in the launch bundle and the only in-memory copy of its editable fields;
     * returnUserInfo and onActivityResult write edits into it, and getUserInfo,
     * getUserInfoToCustomer and several screen launches read from it.
     */
    private CustomerBean.DataBean mCustomerBean;
    /**
     * Starts as the logged-in user's id but is replaced by the customer's owner id when they
     * differ; it is sent as uid on every request, and getUserInfo and the new contact and
     * opportunity objects parse it with Integer.parseInt.
     */
    private String mUid;
    private String mDescribes;
    private String mRemark;
    /**
     * Customer id, sent as the cid parameter on every request and copied into most bundles this
     * screen passes on.
     */
    private String mCid;
    /**
     * The customer's short name when it is non-empty, otherwise the full name; used for the
     * header, tool lists and new opportunities.
     */
    private String mName;
    /**
     * Comma-joined display tags, built from the user tags, then the matrix and class automatic
     * tags, and finally the segment name appended by parseSegment.
     */
    private String mTags;
    /**
     * Each of these lists backs one adapter; a null element at the end is the "add" cell, which
     * the MultiTypeSupport callbacks render with the customer_add layout.
     */
    private List<CustomerInfoBean.DataBean> mCustomerList;
    private List<BusinessBean.DataBean> mBusinessList;
    private CustomerRecyclerAdapter mCustomerRecyclerAdapter;
    private BusinessRecyclerAdapter mBusinessRecyclerAdapter;
    private List<CustomerInfoDepartment.DataBean> mDepartmentList;
    private DepartmentRecyclerAdapter mDepartmentRecyclerAdapter;
    private List<CustomerInfoLog.DataBean> mLogList;
    private LogListRecyclerAdapter mLoeRecyclerAdapter;

    /**
     * Set to true once any child screen returns an Intent to onActivityResult; KeyEventBack then
     * sends the Refresh broadcast if the screen is also interactive.
     */
    private boolean isChange = false;
    /**
     * Holds only the tags the user set, without the automatic or segment tags, and is what
     * TagActivity and the user-info beans receive.
     */
    private String mCommonTags = "";

    //电话权限请求，请求成功直接拨打电话 0：电话，1：邮件列表
    private String mPermissionType = "0";
    //请求电话权限的电话号码
    private String mPermissionPhone = "";
    //请求邮件列表时的bundle，请求成功直接跳入列表
    private Bundle mPermissionBundle;
    /**
     * Creation time turned into text by concatenation in getDateByIntent; handed to
     * BusinessListActivity and to new opportunities.
     */
    private String mCtime;
    //是否展示更多按钮
    private boolean haveMore =false;
    //是否可交互
    private boolean interactivity=true;

    /**
     * Wraps the caller's bundle under the key "date", which getDateByIntent reads back; the bundle
     * is expected to carry "customerBean" and may carry "interactivity".
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CustomerInfoActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_info;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        // Registration lets returnUserInfo, refreshContacts and returnPlan receive posts while the
        // screen is alive; onDestroy must unregister it or the bus keeps a reference to this
        // finished activity.
        EventBus.getDefault().register(this);
        title.setText("客户基本信息");

        mCustomerList = new ArrayList<>();
        mBusinessList = new ArrayList<>();
        mLogList = new ArrayList<>();
        mDepartmentList = new ArrayList<>();

        //部门描述
        mDepartmentRecyclerAdapter = new DepartmentRecyclerAdapter(mContext, mDepartmentList, new MultiTypeSupport<CustomerInfoDepartment.DataBean>() {
            @Override
            public int getLayoutId(CustomerInfoDepartment.DataBean item, int position) {
                return item == null ? R.layout.customer_add : R.layout.customer_bc_bu_men_item;
            }
        });
        // One span with horizontal orientation gives a single row that scrolls sideways.
        StaggeredGridLayoutManager staggeredGridLayoutManager1 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
        // full relayout when notifyDataSetChanged is called.
        mRvBuMen.setHasFixedSize(true);
        mRvBuMen.setLayoutManager(staggeredGridLayoutManager1);
        mRvBuMen.setAdapter(mDepartmentRecyclerAdapter);

        //联系人描述
        StaggeredGridLayoutManager staggeredGridLayoutManager2 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        mCustomerRecyclerAdapter = new CustomerRecyclerAdapter(mContext, mCustomerList, new MultiTypeSupport<CustomerInfoBean.DataBean>() {
            @Override
            public int getLayoutId(CustomerInfoBean.DataBean item, int position) {
                return item == null ? R.layout.customer_add : R.layout.customer_bc_lian_xi_ren_item;
            }
        });
        mRvLianXiRen.setHasFixedSize(true);
        mRvLianXiRen.setLayoutManager(staggeredGridLayoutManager2);
        mRvLianXiRen.setAdapter(mCustomerRecyclerAdapter);

        //商机字段
        mBusinessRecyclerAdapter = new BusinessRecyclerAdapter(mContext, mBusinessList, new MultiTypeSupport<BusinessBean.DataBean>() {
            @Override
            public int getLayoutId(BusinessBean.DataBean item, int position) {
                return item == null ? R.layout.customer_add : R.layout.customer_bc_shan_ji_item;
            }
        });
        StaggeredGridLayoutManager manager3 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        mRvShanJi.setLayoutManager(manager3);
        mRvShanJi.setHasFixedSize(true);
        mRvShanJi.setAdapter(mBusinessRecyclerAdapter);

        //沟通记录
        mLoeRecyclerAdapter = new LogListRecyclerAdapter(mContext, mLogList, R.layout.customer_bc_record_item);
        LinearLayoutManager manager4 = new LinearLayoutManager(mContext);
        mRvRecord.setLayoutManager(manager4);
        mRvRecord.setAdapter(mLoeRecyclerAdapter);
        // Keeps the log list from taking nested scroll gestures itself, so scrolling is left to
        // whatever scrolling parent holds it.
        mRvRecord.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initDate() {
        // Must run first, because every request below reads mUid and mCid, which this call sets
        // and may switch to the owner's id.
        getDateByIntent();

        // The four requests run independently and each callback only touches its own list and
        // adapter, so the order in which they finish does not matter.
        getDepartment();
        getCustomer();
        getBusiness();
        getLog();
        showNewHand();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Receives the bean posted from AddDescribeActivity and copies the strategy, competitor,
     * leads, value and description fields into mCustomerBean without updating the on-screen texts,
     * then reloads contacts and the log.
     */
    @Subscribe
    public void returnUserInfo(AddDescribeActivity.UserInfoBean userInfoBean) {
        mCustomerBean.setUc_Strategy(userInfoBean.getUC_Strategy());
        mCustomerBean.setUc_Competitor(userInfoBean.getUC_Competitor());
        mCustomerBean.setUc_Leads(userInfoBean.getUC_Leads());
        mCustomerBean.setU_Value(userInfoBean.getU_Value());
        mCustomerBean.setDescribes(userInfoBean.getDescribes());
        getCustomer();
        getLog();
    }
    /**
     * Posted when contacts change elsewhere; only the contact list is reloaded.
     */
    @Subscribe
    public void refreshContacts(ContactsEventBean eventBean) {
      getCustomer();
    }

    /**
     * Posted after a plan or description change; only the communication log is reloaded.
     */
    @Subscribe
    public void returnPlan(DescribeEventBean describeEventBean) {
        getLog();
    }

    //展示新手指引
    private void showNewHand() {
        // Reads a stored flag that defaults to false; on the first visit the two guide dialogs are
        // shown and the flag is stored as true so they never appear again.
        boolean haveNew = (boolean) SP.getN(mContext, "new_hand_customer_info", false);
        if (!haveNew) {
            DialogUtils.newHandDialog(mContext, R.mipmap.new_hand_customer_info);
            DialogUtils.newHandDialog(mContext, R.mipmap.new_hand_tag_1);
            SP.putN(mContext, "new_hand_customer_info", true);
        }
    }

    //获取传递过来的对象
    private void getDateByIntent() {
        mUid = StringUtils.getUid(mContext);
        // Reads the bundle that startAction stored under "date".
        Bundle bundle = getIntent().getBundleExtra("date");

        // A missing "interactivity" key leaves the screen editable.
        interactivity = bundle.getBoolean("interactivity", true);

        mCustomerBean = (CustomerBean.DataBean) bundle.getSerializable("customerBean");
        if (mCustomerBean != null) {
            String shortname = mCustomerBean.getShortname();
            if (!TextUtils.isEmpty(shortname)) {
                mName = shortname;
            } else {
                mName = mCustomerBean.getCname();
            }
            mCid = mCustomerBean.getCid();
            // Concatenation with an empty string converts the creation time to text for the
            // bundles built later.
            mCtime=mCustomerBean.getCtime()+"";
            mDescribes = mCustomerBean.getDescribes();
            mRemark = mCustomerBean.getRemark();
            String c_state = mCustomerBean.getC_state();
            // An empty stage is treated as "0" before OtherUtils.setCustomerStage chooses the head
            // image.
            if(TextUtils.isEmpty(c_state)){
                c_state="0";
            }
            OtherUtils.setCustomerStage(c_state,mCvHead);

            // Ownership check: if the logged-in id is "12" and the customer's uid is 34, mUid
            // becomes "34" and interactivity false, so every request then asks for the owner's
            // data and editing controls are withheld.
            String uid=String.valueOf(mCustomerBean.getUid());
            if(!mUid.equals(uid)){
                mUid=uid;
                interactivity=false;
            }

        }
        // Runs whether or not a customer was found in the bundle.
        setView();
    }

    private void setView() {
        //描述
        if (!TextUtils.isEmpty(mDescribes)) {
            mTvDescribes.setText(mDescribes);
        } else {
            mTvDescribes.setText("");
        }

        //备注
        if (!TextUtils.isEmpty(mRemark)) {
            mTvRemark.setText(mRemark);
        } else {
            mTvRemark.setText("");
        }

        //名字
        if (!TextUtils.isEmpty(mName)) {
            mTvName.setText(mName);
        } else {
            mTvName.setText("");
        }

        // The strategy text is only written when non-empty; otherwise the view keeps its layout
        // text.
        String uc_strategy = mCustomerBean.getUc_Strategy();
        if (!TextUtils.isEmpty(uc_strategy)) {
            mTvSalesStrategy.setText(uc_strategy);
        }

        mRlSalesStrategy.setVisibility(View.VISIBLE);

        mRlCompetitionAnalysis.setVisibility(View.GONE);
        mRlSalesClues.setVisibility(View.GONE);
        mRlValue.setVisibility(View.GONE);
        mRlDescribes.setVisibility(View.GONE);
        mRlMore.setVisibility(View.VISIBLE);
        // Tag assembly: with tags "A,B", no matrix tags and class tags "C" the buffer becomes
        // "A,B,C," and the trailing comma is cut, giving mTags "A,B,C" while mCommonTags stays
        // "A,B".
        StringBuffer tagBuffer = new StringBuffer();
        String tags = mCustomerBean.getTags();
        if (!TextUtils.isEmpty(tags)) {
            tagBuffer.append(tags).append(",");
            mCommonTags = tags;
        }

        String matrixAutoTags = mCustomerBean.getMatrixAutoTags();
        if (!TextUtils.isEmpty(matrixAutoTags)) {
            tagBuffer.append(matrixAutoTags).append(",");
        }

        String classAutoTags = mCustomerBean.getClassAutoTags();
        if (!TextUtils.isEmpty(classAutoTags)) {
            tagBuffer.append(classAutoTags).append(",");
        }

        if (tagBuffer.length() > 0) {
            mTags = tagBuffer.substring(0, tagBuffer.length() - 1);
        } else {
            mTags = "";
        }

        setTag();

        // When the customer has a segment id, getCustomerSegment later appends that segment's name
        // to mTags asynchronously.
        String cs_id = mCustomerBean.getCs_ID();
        if(!TextUtils.isEmpty(cs_id)){
            getCustomerSegment(cs_id);
        }
    }

    /**
     * Splits mTags on commas; one or two parts fill that many views and three or more fill all
     * three, so "A,B,C,D" shows A, B and C and drops D.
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
     * 点击事件
     */

    @Override
    protected void KeyEventBack() {
        // The Refresh broadcast is sent only when something came back from a child screen and the
        // user may edit; in every case the top activity is then finished through AppManager.
        if (isChange&&interactivity) {
            Intent intent = new Intent();
            intent.setAction("Refresh");
            sendBroadcast(intent);
        }
        AppManager.getInstance().finishTopActivity();
    }

    @OnClick({R.id.tv_cu_name, R.id.iv_cu_bu_add, R.id.rl_cu_remark, R.id.rl_cu_describes,
            R.id.rl_cu_sales_strategy, R.id.rl_cu_more, R.id.ll_cu_lian_xi_ren_right,
            R.id.ll_cu_bu_men_right, R.id.ll_cu_shan_ji_right, R.id.rl_cu_competition_analysis, R.id.rl_cu_sales_clues, R.id.rl_cu_value, R.id.ci_cu_head,R.id.ll_bu_tag,
            R.id.iv_title_back})
    void onButtonClick(View view) {
        // The back button is handled before the fast-click check, so it works even right after
        // another tap.
        if (view.getId() == R.id.iv_title_back) {
            KeyEventBack();
        }
        // When WindowUtils.isFastClick reports a quick repeat, the tap is ignored, so one touch
        // cannot start a screen twice.
        if (!WindowUtils.isFastClick()) {
            Bundle bundle;
            switch (view.getId()) {
                case R.id.iv_cu_bu_add:
                    showToolDialog();
                    break;
                case R.id.tv_cu_name:
                    // The name is editable only for interactive customers; request code 31 matches
                    // the branch in onActivityResult that writes the new short name back.
                    if(interactivity) {
                        bundle = new Bundle();
                        bundle.putString("msg", mTvName.getText().toString());
                        bundle.putSerializable("userInfo", getUserInfo());
                        bundle.putInt("code", 31);
                        bundle.putString("comeFrom", "1");
                        AddMsgActivity.startAction(this, bundle, 31);
                    }
                    break;
                // Opens the encyclopedia screen with the customer id, an external lookup id and
                // the full company name rather than the short name.
                case R.id.ci_cu_head:
                    bundle = new Bundle();
                    bundle.putString("cid",mCid);
                    bundle.putString("eyeId",mCustomerBean.getTianyancha_id());
                    bundle.putString("name",mCustomerBean.getCname());
                    EncyclopediasActivity.startAction(mContext,bundle);
                    break;
                // Description editor: the OT_ID map with FK1 set to the user and FK2 to the
                // customer goes to OtherUtils.getToolsBundle together with a one-item list for
                // this customer, and result code 11 matches onActivityResult.
                case R.id.rl_cu_describes:
                    bundle = new Bundle();
                    bundle.putBoolean("interactivity",interactivity);
                    bundle.putString("msg", mTvDescribes.getText().toString());
                    bundle.putSerializable("userInfo", getUserInfo());
                    bundle.putInt("code", 11);
                    bundle.putString("comeFrom", "1");

                    Map<String,Object>describeMap=new HashMap<>();
                    // The OT_ID values used here and in the other field cases (14, 20, 21, 23, 24)
                    // are the same ones clickMoreTool sends, so both places must change together.
                    describeMap.put("OT_ID",14);
                    describeMap.put("FK1",mUid);
                    describeMap.put("FK2",mCid);
                    OtherUtils.getToolsBundle(bundle,describeMap,mUid,mCid+"",getList());

                    AddDescribeActivity.startAction(this, bundle, 11);
                    break;
                // Unlike the analysis fields, the remark editor gets no tools map, only the
                // current text and the user-info bean.
                case R.id.rl_cu_remark:
                    bundle = new Bundle();
                    bundle.putBoolean("interactivity",interactivity);
                    bundle.putString("comeFrom", "1");
                    bundle.putString("msg", mTvRemark.getText().toString());
                    bundle.putSerializable("userInfo", getUserInfo());
                    bundle.putInt("code", CodeConfig.CUSTOMER_REMARKS_CODE);
                    AddDescribeActivity.startAction(this, bundle, CodeConfig.CUSTOMER_REMARKS_CODE);
                    break;
                // The contact list screen receives both customer id and uid, so it lists the
                // owner's contacts when viewing another user's customer.
                case R.id.ll_cu_lian_xi_ren_right:
                    bundle = new Bundle();
                    bundle.putString("cid", mCid);
                    bundle.putString("uid", mUid);
                    CustomerListActivity.startAction(this, bundle);
                    break;
                case R.id.ll_cu_bu_men_right:
                    bundle = new Bundle();
                    bundle.putString("cid", mCid);
                    DepartmentListActivity.startAction(mActivity, bundle);
                    break;
                // The opportunity list also receives the whole customer bean, along with name and
                // creation time, so it can create opportunities for this customer.
                case R.id.ll_cu_shan_ji_right:
                    bundle = new Bundle();
                    bundle.putString("cid", mCid);
                    bundle.putString("uid", mUid);
                    bundle.putString("name", mName);
                    bundle.putString("ctime", mCtime);
                    bundle.putSerializable("customerBean", mCustomerBean);

                    BusinessListActivity.startAction(CustomerInfoActivity.this, bundle);
                    break;
                case R.id.rl_cu_sales_strategy:
                    bundle = new Bundle();
                    bundle.putBoolean("interactivity",interactivity);
                    bundle.putString("msg", mTvSalesStrategy.getText().toString());
                    bundle.putSerializable("userInfo", getUserInfo());
                    bundle.putInt("code", CodeConfig.CUSTOMER_SALES_STRATEGY_CODE);
                    bundle.putString("comeFrom", "1");

                    Map<String, Object>salesStrategyMap=new HashMap<>();
                    salesStrategyMap.put("OT_ID",20);
                    salesStrategyMap.put("FK1",mUid);
                    salesStrategyMap.put("FK2",mCid);
                    OtherUtils.getToolsBundle(bundle,salesStrategyMap,mUid,mCid+"",getList());

                    AddDescribeActivity.startAction(this, bundle, CodeConfig.CUSTOMER_SALES_STRATEGY_CODE);
                    // Posted as sticky after the editor starts, so a subscriber that registers
                    // later still receives the customer's current field values.
                    EventBus.getDefault().postSticky(getUserInfoToCustomer());
                    break;
                case R.id.rl_cu_competition_analysis:
                    bundle = new Bundle();
                    bundle.putBoolean("interactivity",interactivity);
                    bundle.putString("msg", mTvCompetitionAnalysis.getText().toString());
                    bundle.putSerializable("userInfo", getUserInfo());
                    bundle.putInt("code", CodeConfig.COMPETITION_ANALYSIS);
                    bundle.putString("comeFrom", "1");
                    Map<String, Object>competitionAnalysisMap=new HashMap<>();
                    competitionAnalysisMap.put("OT_ID",21);
                    competitionAnalysisMap.put("FK1",mUid);
                    competitionAnalysisMap.put("FK2",mCid);
                    OtherUtils.getToolsBundle(bundle,competitionAnalysisMap,mUid,mCid+"",getList());

                    AddDescribeActivity.startAction(this, bundle, CodeConfig.COMPETITION_ANALYSIS);
                    break;
                case R.id.rl_cu_sales_clues:
                    bundle = new Bundle();
                    bundle.putBoolean("interactivity",interactivity);
                    bundle.putString("msg", mTvSalesClues.getText().toString());
                    bundle.putSerializable("userInfo", getUserInfo());
                    bundle.putInt("code", CodeConfig.SALES_CLUES);
                    bundle.putString("comeFrom", "1");
                    Map<String, Object>salesCluesMap=new HashMap<>();
                    salesCluesMap.put("OT_ID",23);
                    salesCluesMap.put("FK1",mUid);
                    salesCluesMap.put("FK2",mCid);
                    OtherUtils.getToolsBundle(bundle,salesCluesMap,mUid,mCid+"",getList());

                    AddDescribeActivity.startAction(this, bundle, CodeConfig.SALES_CLUES);
                    break;
                case R.id.rl_cu_value:
                    bundle = new Bundle();
                    bundle.putBoolean("interactivity",interactivity);
                    bundle.putString("msg", mTvValue.getText().toString());
                    bundle.putSerializable("userInfo", getUserInfo());
                    bundle.putInt("code", CodeConfig.CUSTOMER_VALUE);
                    bundle.putString("comeFrom", "1");
                    Map<String, Object>valueMap=new HashMap<>();
                    valueMap.put("OT_ID",24);
                    valueMap.put("FK1",mUid);
                    valueMap.put("FK2",mCid);
                    OtherUtils.getToolsBundle(bundle,valueMap,mUid,mCid+"",getList());

                    AddDescribeActivity.startAction(this, bundle, CodeConfig.CUSTOMER_VALUE);
                    break;
                case R.id.rl_cu_more:
                    fieldSelection();
                    break;
                case R.id.ll_bu_tag:
                    bundle=new Bundle();
                    // The tag screen gets only the user-set tags, not the automatic or segment
                    // tags that setTag also displays.
                    bundle.putString("tag",mCommonTags);
                    bundle.putString("fromType","0");
                    bundle.putSerializable("userInfo", getUserInfo());

                    Map<String, Object> tagMap=new HashMap<>();
                    tagMap.put("OT_ID",1);
                    // Unlike the field editors, FK1 here is the logged-in user's id read again
                    // from StringUtils, not mUid, and FK2 is left out.
                    tagMap.put("FK1", StringUtils.getUid(mContext));
                    OtherUtils.getToolsBundle(bundle,tagMap, StringUtils.getUid(mContext),"",getList());
                    TagActivity.startAction(mActivity,bundle);
                    break;
            }
        }
    }
    /**
     * Image resource ids serve both as dialog icons and as the tool identifiers checked in
     * onClickTool; the general tool is added only for users that StringUtils.getUserLevel accepts,
     * the other four only when interactive, so the list can be empty.
     */
    private void showToolDialog(){
        List<Integer> integers=new ArrayList<>();

        if(StringUtils.getUserLevel(mContext)){
            integers.add(R.mipmap.new_tool_tool);
        }
        if(interactivity){
            integers.add(R.mipmap.new_tool_ppt);
            integers.add(R.mipmap.new_tool_need_todo);
            integers.add(R.mipmap.new_tool_follow_up);
            integers.add(R.mipmap.new_tool_schedule);

        }

        DialogUtils.newLayerMoreDialog(mContext, integers, new DialogUtils.ILayerMore() {
            @Override
            public void onClickTool(int toolId) {
                // Each toolId matches at most one of these independent checks, since every branch
                // compares against a different resource id.
                if(toolId==R.mipmap.new_tool_tool){
                    clickMoreTool();
                }
                if(toolId==R.mipmap.new_tool_ppt){
                    showExportDialog();
                }
                // To-do and follow-up open the same screen with comeFrom "3"; the follow-up
                // variant is told apart only by the extra "follow" value of "1".
                if(toolId==R.mipmap.new_tool_need_todo){
                    Bundle bundle=new Bundle();
                    bundle.putString("comeFrom","3");
                    bundle.putSerializable("CustomerBean",mCustomerBean);
                    NeedToDoDetailsActivity.startAction(mContext,bundle);
                }
                if(toolId==R.mipmap.new_tool_follow_up){
                    Bundle bundle=new Bundle();
                    bundle.putString("comeFrom","3");
                    bundle.putString("follow","1");
                    bundle.putSerializable("CustomerBean",mCustomerBean);
                    NeedToDoDetailsActivity.startAction(mContext,bundle);
                }
                if(toolId==R.mipmap.new_tool_schedule){
                    Bundle bundle=new Bundle();
                    bundle.putString("comeFrom","3");
                    bundle.putSerializable("CustomerBean",mCustomerBean);
                    ScheduleDetailsActivity.startAction(mContext,bundle);
                }
            }
        });
    }
    /**
     * Builds one entry per OT_ID 2, 6, 14, 15, 20, 21, 23 and 24, each with FK1 set to mUid and
     * FK2 to the customer, paired with a target list: contacts for 6, opportunities for 15 and
     * this customer for the rest.
     */
    private void clickMoreTool(){
        Bundle bundle=new Bundle();
        ArrayList<ToolsListActivity.SerializableMap> paramsList=new ArrayList<>();
        ToolsListActivity.SerializableMap tool2=new ToolsListActivity.SerializableMap();
        Map<String,Object> map2=new HashMap<>();
        map2.put("OT_ID",2);
        map2.put("FK1",mUid);
        map2.put("FK2",mCid);
        tool2.setMap(map2);
        tool2.setToolsList(getList());
        paramsList.add(tool2);

        ToolsListActivity.SerializableMap tool6=new ToolsListActivity.SerializableMap();
        Map<String,Object> map6=new HashMap<>();
        map6.put("OT_ID",6);
        map6.put("FK1",mUid);
        map6.put("FK2",mCid);
        tool6.setMap(map6);
        // The contact and opportunity lists reflect whatever the requests have loaded so far, so
        // they are empty if those responses have not arrived yet.
        tool6.setToolsList(getCusotmoerList());
        paramsList.add(tool6);

        ToolsListActivity.SerializableMap tool14=new ToolsListActivity.SerializableMap();
        Map<String,Object> map14=new HashMap<>();
        map14.put("OT_ID",14);
        map14.put("FK1",mUid);
        map14.put("FK2",mCid);
        tool14.setMap(map14);
        tool14.setToolsList(getList());
        paramsList.add(tool14);

        ToolsListActivity.SerializableMap tool15=new ToolsListActivity.SerializableMap();
        Map<String,Object> map15=new HashMap<>();
        map15.put("OT_ID",15);
        map15.put("FK1",mUid);
        map15.put("FK2",mCid);
        tool15.setMap(map15);
        tool15.setToolsList(getBusinessList());
        paramsList.add(tool15);

        ToolsListActivity.SerializableMap tool20=new ToolsListActivity.SerializableMap();
        Map<String,Object> map20=new HashMap<>();
        map20.put("OT_ID",20);
        map20.put("FK1",mUid);
        map20.put("FK2",mCid);
        tool20.setMap(map20);
        tool20.setToolsList(getList());
        paramsList.add(tool20);

        ToolsListActivity.SerializableMap tool21=new ToolsListActivity.SerializableMap();
        Map<String,Object> map21=new HashMap<>();
        map21.put("OT_ID",21);
        map21.put("FK1",mUid);
        map21.put("FK2",mCid);
        tool21.setMap(map21);
        tool21.setToolsList(getList());
        paramsList.add(tool21);

        ToolsListActivity.SerializableMap tool23=new ToolsListActivity.SerializableMap();
        Map<String,Object> map23=new HashMap<>();
        map23.put("OT_ID",23);
        map23.put("FK1",mUid);
        map23.put("FK2",mCid);
        tool23.setMap(map23);
        tool23.setToolsList(getList());
        paramsList.add(tool23);

        ToolsListActivity.SerializableMap tool24=new ToolsListActivity.SerializableMap();
        Map<String,Object> map24=new HashMap<>();
        map24.put("OT_ID",24);
        map24.put("FK1",mUid);
        map24.put("FK2",mCid);
        tool24.setMap(map24);
        tool24.setToolsList(getList());
        paramsList.add(tool24);

        bundle.putSerializable("paramsList",paramsList);
        bundle.putBoolean("interactivity",interactivity);
        ToolsAllListActivity.startAction(mContext,bundle);


        // Posted sticky after the tools screen starts, so it can still read the current customer
        // fields once it subscribes.
        EventBus.getDefault().postSticky(getUserInfoToCustomer());
    }

    /**
     * Converts loaded opportunities to tool targets, skipping the null add cell; an opportunity
     * with oid 7 and name "X" becomes FK1 "7", name "X" and an empty FK2.
     */
    public ArrayList<ToolsListActivity.ToolsListBean> getBusinessList() {
        ArrayList<ToolsListActivity.ToolsListBean> arrayList = new ArrayList<>();
        if (mBusinessList.size() > 0) {
            for (BusinessBean.DataBean dataBean : mBusinessList) {
                if (dataBean != null) {
                    BusinessBean.DataBean.OpportunityBean opportunityBean = dataBean.getOpportunity();
                    ToolsListActivity.ToolsListBean mToolsListBean = new ToolsListActivity.ToolsListBean();
                    mToolsListBean.setFK1(opportunityBean.getOid() + "");
                    mToolsListBean.setName(opportunityBean.getOname());
                    mToolsListBean.setFK2("");
                    arrayList.add(mToolsListBean);
                }
            }
        }
        return arrayList;
    }

    /**
     * Converts loaded contacts to tool targets, skipping the null add cell; FK1 is the contact id
     * as text and FK2 is not set.
     */
    private ArrayList<ToolsListActivity.ToolsListBean> getCusotmoerList(){
        ArrayList<ToolsListActivity.ToolsListBean>listBeans=new ArrayList<>();
        for(CustomerInfoBean.DataBean dataBean:mCustomerList){
            if (dataBean != null) {
                ToolsListActivity.ToolsListBean mToolsListBean = new ToolsListActivity.ToolsListBean();
                mToolsListBean.setFK1(dataBean.getLid()+"");
                mToolsListBean.setName(dataBean.getLname());
                listBeans.add(mToolsListBean);
            }
        }
        return listBeans;
    }
    /**
     * Field selection receives the customer's stored values through getUserInfoToCustomer, not the
     * texts currently on screen.
     */
    private void fieldSelection() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("haveMode",true);
        bundle.putSerializable("ToolsList",getList());
        bundle.putSerializable("userInfo", getUserInfoToCustomer());
        CustomerSlideFSActivity.startAction(mContext, bundle);
    }

    /**
     * Built from mCustomerBean, which returnUserInfo and onActivityResult keep up to date with
     * the saved edits, so the editors it is handed to post them back unchanged.
     */
    private AddDescribeActivity.UserInfoBean getUserInfoToCustomer() {

        // Differs from getUserInfo in taking uid, remark and short name from the customer bean
        // rather than from mUid and the views.
        AddDescribeActivity.UserInfoBean userInfoBean = new AddDescribeActivity.UserInfoBean();
        userInfoBean.setDescribes(mCustomerBean.getDescribes());
        userInfoBean.setRemark(mCustomerBean.getRemark());
        userInfoBean.setCid(mCustomerBean.getCid());
        userInfoBean.setUid(mCustomerBean.getUid());
        userInfoBean.setTags(mCommonTags);
        userInfoBean.setShortname(mCustomerBean.getShortname());
        userInfoBean.setUC_Strategy(mCustomerBean.getUc_Strategy());
        userInfoBean.setUC_Competitor(mCustomerBean.getUc_Competitor());
        userInfoBean.setUC_Leads(mCustomerBean.getUc_Leads());
        userInfoBean.setU_Value(mCustomerBean.getU_Value());
        userInfoBean.setCS_ID(mCustomerBean.getCs_ID());

        return userInfoBean;
    }

    private void showAllItem() {
        mRlSalesClues.setVisibility(View.VISIBLE);
        mRlValue.setVisibility(View.VISIBLE);
        mRlCompetitionAnalysis.setVisibility(View.VISIBLE);
        mRlSalesStrategy.setVisibility(View.VISIBLE);
        mRlMore.setVisibility(View.GONE);
    }


    private void showExportDialog() {
        // Prefills the dialog with the last address saved under "email", so a repeated export
        // needs no retyping.
        String editText = (String) SP.get(mContext, "email", "");
        String title = "导出大客户规划策略PPT";
        String contentMsg = "导出大客户规划策略PPT,请在下方输入邮箱以便发送PPT给您！";
        String editHint = "请输入邮箱地址";
        DialogUtils.DialogEdiText(mContext, title, contentMsg, editText, editHint, 1000, new DialogUtils.IEdiTextListener() {
            @Override
            public void sure(String text) {
                exportPPT(text);
            }

            @Override
            public boolean condition(String text) {
                // condition answers true when StringUtils.checkEmail rejects the text, and showMsg
                // supplies the message for that case; sure receives the entered address.
                return !StringUtils.checkEmail(text);
            }

            @Override
            public String showMsg() {
                return "请输入合法邮箱地址";
            }
        });
    }

    private void exportPPT(String trim) {
        // The address is saved before the request, so it is remembered even if the export fails.
        SP.put(mContext, "email", trim);
        // Asks the server to build and mail the slide deck; the response body is not read, so any
        // successful reply shows the success toast, and the uid sent is the logged-in user's, not
        // mUid.
        HttpUtils.with(mContext).url(MyApplication.IP + "/customer/createPPT")
                .addParam("cid", mCid)
                .addParam("email", trim)
                .addParam("uid", StringUtils.getUid(mContext))
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        T.show(mContext, "导出失败");
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        T.show(mContext,"导出成功");
                    }
                });
    }
    /**
     * One-element target list for this customer, with FK1 set to the customer id and the display
     * name; FK2 is not set.
     */
    private ArrayList<ToolsListActivity.ToolsListBean>getList(){
        ArrayList<ToolsListActivity.ToolsListBean> listBeans = new ArrayList<>();
        ToolsListActivity.ToolsListBean toolsListBean = new ToolsListActivity.ToolsListBean();
        toolsListBean.setFK1(mCid);
        toolsListBean.setName(mName);
        listBeans.add(toolsListBean);
        return listBeans;
    }
    /**
     * One-element target list for a single contact, with FK1 set to its id as text and its name.
     */
    private ArrayList<ToolsListActivity.ToolsListBean>getList(CustomerInfoBean.DataBean item){
        ArrayList<ToolsListActivity.ToolsListBean> listBeans = new ArrayList<>();
        ToolsListActivity.ToolsListBean toolsListBean = new ToolsListActivity.ToolsListBean();
        toolsListBean.setFK1(item.getLid()+"");
        toolsListBean.setName(item.getLname());
        listBeans.add(toolsListBean);
        return listBeans;
    }


    /**
     * Name and remark are taken from the screen; the analysis fields, whose rows are hidden or not
     * refreshed by returnUserInfo, come from mCustomerBean, so saving one field does not blank or
     * undo the others. mUid must be numeric or parseInt throws.
     */
    private AddDescribeActivity.UserInfoBean getUserInfo() {

        AddDescribeActivity.UserInfoBean userInfoBean = new AddDescribeActivity.UserInfoBean();
        userInfoBean.setDescribes(mCustomerBean.getDescribes());
        userInfoBean.setRemark(mTvRemark.getText().toString());
        userInfoBean.setCid(mCid);
        userInfoBean.setUid(Integer.parseInt(mUid));
        userInfoBean.setTags(mCommonTags);
        userInfoBean.setShortname(mTvName.getText().toString());
        userInfoBean.setUC_Strategy(mCustomerBean.getUc_Strategy());
        userInfoBean.setUC_Competitor(mCustomerBean.getUc_Competitor());
        userInfoBean.setUC_Leads(mCustomerBean.getUc_Leads());
        userInfoBean.setU_Value(mCustomerBean.getU_Value());
        userInfoBean.setCS_ID(mCustomerBean.getCs_ID());

        return userInfoBean;
    }

    /**
     * 网络请求
     */

    //部门
    private void getDepartment() {
        // GET depart/select with uid and cid; a network failure goes to errorDepartment, a reply
        // to parseDepartment.
        HttpUtils.with(mContext).get()
                .addParam("uid", mUid)
                .addParam("cid", mCid)
                .url(MyApplication.IP + "/depart/select")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        errorDepartment();
                    }

                    @Override
                    public void Success(String result) {
                        parseDepartment(result);
                    }
                });
    }

    /**
     * With two departments returned the list becomes d1, d2, null, and the null renders as the add
     * cell; unlike contacts and opportunities, this add cell is added whether or not the screen is
     * interactive.
     */
    private void parseDepartment(String result) {
        Gson gson = new Gson();
        CustomerInfoDepartment department = gson.fromJson(result, CustomerInfoDepartment.class);
        List<CustomerInfoDepartment.DataBean> data = department.getData();
        mDepartmentList.clear();
        if (data != null && data.size() > 0) {
            mLlBuMenright.setVisibility(View.VISIBLE);
            mDepartmentList.addAll(data);
            mDepartmentList.add(null);
        } else {
            errorDepartment();
        }
        mDepartmentRecyclerAdapter.notifyDataSetChanged();

    }

    /**
     * Leaves only the add cell and hides the link to the full department list.
     */
    private void errorDepartment() {
        mLlBuMenright.setVisibility(View.GONE);
        mDepartmentList.clear();
        mDepartmentList.add(null);
        mDepartmentRecyclerAdapter.notifyDataSetChanged();
    }

    //联系人
    private void getCustomer() {
        // GET linkman/getdetailsbycid with uid and cid; also rerun by refreshContacts,
        // returnUserInfo and result codes 21 and 26.
        HttpUtils.with(mContext).get()
                .addParam("uid", mUid)
                .addParam("cid", mCid)
                .url(MyApplication.IP + "/linkman/getdetailsbycid")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        errorCustomer();
                    }

                    @Override
                    public void Success(String result) {
                        parseCustomer(result);
                    }
                });
    }

    /**
     * With three contacts returned the list becomes c1, c2, c3 plus a null add cell when
     * interactive, or only the three contacts when read-only.
     */
    private void parseCustomer(String result) {
        Gson gson = new Gson();
        CustomerInfoBean customer = gson.fromJson(result, CustomerInfoBean.class);
        List<CustomerInfoBean.DataBean> data = customer.getData();
        mCustomerList.clear();
        if (data != null && data.size() > 0) {
            mLlLianXiRenright.setVisibility(View.VISIBLE);
            mCustomerList.addAll(data);
            if(interactivity) {
                mCustomerList.add(null);
            }
        } else {
            errorCustomer();
        }
        mCustomerRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * When read-only the list ends up empty, so nothing is shown, not even an add cell.
     */
    private void errorCustomer() {
        mLlLianXiRenright.setVisibility(View.GONE);
        mCustomerList.clear();
        if(interactivity){
            mCustomerList.add(null);
        }
        mCustomerRecyclerAdapter.notifyDataSetChanged();

    }

    //商机
    private void getBusiness() {
        // GET oppo/getdetailsbycid with uid and cid; rerun for result code 25.
        HttpUtils.with(mContext).get()
                .addParam("uid", mUid)
                .addParam("cid", mCid)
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
     * Same rule as contacts: the trailing null add cell is added only when the screen is
     * interactive.
     */
    private void parseBusiness(String result) {
        Gson gson = new Gson();
        BusinessBean businessBean = gson.fromJson(result, BusinessBean.class);
        List<BusinessBean.DataBean> data = businessBean.getData();
        mBusinessList.clear();
        if (data != null && data.size() > 0) {
            mLlShanJiright.setVisibility(View.VISIBLE);
            mBusinessList.addAll(data);
            if(interactivity) {
                mBusinessList.add(null);
            }
        } else {
            errorBusiness();
        }
        mBusinessRecyclerAdapter.notifyDataSetChanged();
    }

    private void errorBusiness() {
        mLlShanJiright.setVisibility(View.GONE);
        mBusinessList.clear();
        if(interactivity) {
            mBusinessList.add(null);
        }

        mBusinessRecyclerAdapter.notifyDataSetChanged();
    }

    //客户日志
    private void getLog() {
        // GET customerlog/select with uid and cid; rerun after every returned result and after
        // edit events, so the log reflects each change.
        HttpUtils.with(mContext).get()
                .addParam("uid", mUid)
                .addParam("cid", mCid)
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
     * The log has no add cell; an empty reply just leaves the list cleared.
     */
    private void parseLog(String result) {
        Gson gson = new Gson();
        CustomerInfoLog customerInfoLog = gson.fromJson(result, CustomerInfoLog.class);
        List<CustomerInfoLog.DataBean> data = customerInfoLog.getData();
        mLogList.clear();
        if (data != null && data.size() > 0) {
            mLogList.addAll(data);
            sortLogs(mLogList);
        }
        mLoeRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Orders entries by their time strings through CompareUtils.compareTime; Collections.sort is
     * stable, so entries that compare equal keep the server's order.
     */
    private void sortLogs(List<CustomerInfoLog.DataBean> logList) {
        Collections.sort(logList, new Comparator<CustomerInfoLog.DataBean>() {
            @Override
            public int compare(CustomerInfoLog.DataBean o1, CustomerInfoLog.DataBean o2) {
                String o1_odate = o1.getTime();
                String o2_odate = o2.getTime();
                return CompareUtils.compareTime(o1_odate, o2_odate);
            }
        });
    }

    /**
     * Clears the log so a failed reload does not leave entries from an earlier load.
     */
    private void errorLog() {
        mLogList.clear();
        mLoeRecyclerAdapter.notifyDataSetChanged();
    }

    //获取当前客户所属标签
    private void getCustomerSegment(final String cs_id) {
        // Fetches all segments of mUid and lets parseSegment pick the one whose id matches; a
        // failure is ignored and the tags stay without a segment name.
        HttpUtils.with(mContext).get()
                .addParam("uid", mUid)
                .url(MyApplication.IP + "/customerSegment/getList")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {

                    }

                    @Override
                    public void Success(String result) throws Exception {
                        parseSegment(result,cs_id);
                    }
                });
    }

    /**
     * Each entry whose cs_ID equals the customer's appends its name: mTags "A,B" with segment "S"
     * becomes "A,B,S", and with empty mTags it becomes just "S"; setTag shows it only if it lands
     * among the first three.
     */
    private void parseSegment(String result,String cs_id) {
        Gson gson=new Gson();
        CustomerSBean customerSBean = gson.fromJson(result, CustomerSBean.class);
        List<CustomerSBean.DataBean> data = customerSBean.getData();
        if(StringUtils.haveDate(data)){
            for(CustomerSBean.DataBean datum:data){
                if(cs_id.equals(datum.getCs_ID())){
                    StringBuffer buffer=new StringBuffer();
                    if(!TextUtils.isEmpty(mTags)){
                        buffer.append(mTags).append(",").append(datum.getCs_Name());
                    }else{
                        buffer.append(datum.getCs_Name());
                    }
                    mTags=buffer.toString();
                    setTag();
                }
            }
        }
    }



    /**
     * 点击事件返回处理
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned Intent, whatever the request or result code, marks the screen as changed
        // and reloads the log; the new text arrives in the "date" extra.
        if (data != null) {
            isChange = true;
            getLog();
            String date = data.getStringExtra("date");
            // Request codes match those passed to AddDescribeActivity and AddMsgActivity in
            // onButtonClick: 14 remark, 11 description, 16–19 the strategy fields, 31 name.
            // Changing one side requires changing the other.
            if (requestCode == 11) {
                mTvDescribes.setText(date);
                mCustomerBean.setDescribes(date);
            }
            if (requestCode == CodeConfig.CUSTOMER_REMARKS_CODE) {
                mTvRemark.setText(date);
                mCustomerBean.setRemark(date);
            }
            if (requestCode == CodeConfig.CUSTOMER_SALES_STRATEGY_CODE) {
                mTvSalesStrategy.setText(date);
                mCustomerBean.setUc_Strategy(date);
            }
            if (requestCode == CodeConfig.COMPETITION_ANALYSIS) {
                mTvCompetitionAnalysis.setText(date);
                mCustomerBean.setUc_Competitor(date);
            }
            if (requestCode == CodeConfig.SALES_CLUES) {
                mTvSalesClues.setText(date);
                mCustomerBean.setUc_Leads(date);
            }
            if (requestCode == CodeConfig.CUSTOMER_VALUE) {
                mTvValue.setText(date);
                mCustomerBean.setU_Value(date);
            }
            // Codes 21, 25 and 26 carry no text to apply; they only reload contacts,
            // opportunities, or departments together with contacts.
            if (requestCode == 21) {
                getCustomer();
            }
            if (requestCode == 25) {
                getBusiness();
            }
            if(requestCode==26){
                getDepartment();
                getCustomer();
            }
            if (requestCode == 31) {
                mTvName.setText(date);
                mCustomerBean.setShortname(date);
            }
            // Tag result: the user tags come in "date" and the automatic tags in "toolTag"; date
            // "A" and toolTag "X,Y" give mCommonTags "A" and mTags "A,X,Y", with no segment name
            // re-added here.
            if(requestCode==CodeConfig.TAG_REQUEST_CODE){

                String toolTag = data.getStringExtra("toolTag");

                String cs_id=data.getStringExtra("cs_id");
                // The segment id is only overwritten when a non-empty one comes back, so an empty
                // value cannot clear it.
                if(!TextUtils.isEmpty(cs_id)){
                    mCustomerBean.setCs_ID(cs_id);
                }
                StringBuffer buffer=new StringBuffer();
                if(!TextUtils.isEmpty(date)){
                    buffer.append(date).append(",");
                    mCommonTags=date;
                }else{
                    mCommonTags="";
                }
                if(!TextUtils.isEmpty(toolTag)){
                    buffer.append(toolTag).append(",");
                }
                if (buffer.length() > 0) {
                    mTags = buffer.substring(0, buffer.length() - 1);
                } else {
                    mTags = "";
                }

                setTag();
            }
        }
        // The superclass is called after this screen's handling, whether or not data was returned.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 联系人RecyclerView
     */
    private class CustomerRecyclerAdapter extends CommonRecyclerAdapter<CustomerInfoBean.DataBean> {


        public CustomerRecyclerAdapter(Context context, List<CustomerInfoBean.DataBean> date, MultiTypeSupport multiTypeSupport) {
            super(context, date, multiTypeSupport);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, CustomerInfoBean.DataBean item, int position) {
            // Only real contacts fill the name, avatar and phone button; the null add cell keeps
            // the customer_add layout as it is.
            if (item != null) {
                String lname = item.getLname();
                String sex = item.getSex();
                TextView msg = (TextView) holder.getView(R.id.tv_lxr);
                CircleImageView head = (CircleImageView) holder.getView(R.id.ci_lxr);
                ImageView phone = (ImageView) holder.getView(R.id.iv_lxr_phone);

                if (!TextUtils.isEmpty(sex)) {
                    // OtherUtils.setHeadImag chooses the avatar from the sex text, and an empty
                    // value falls back to "男".
                    OtherUtils.setHeadImag(sex,head);
                } else {
                    OtherUtils.setHeadImag("男",head);
                }
                msg.setText(lname);
                phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the number and asks for the call permission before dialing,
                        // through permission below.
                        permission(item.getTelephone());
                    }
                });
            }
            // The click listener is set for the add cell too, so tapping it reaches putDate with a
            // null item.
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();

                    putDate(bundle,item);
                }
            });
        }

        /**
         * A real contact opens its detail screen with OT_ID 3 keyed by its id; the add cell builds
         * an empty contact with id 0, this customer and the owner's uid, marks it new and offers
         * the selection dialog.
         */
        private void putDate(Bundle bundle,CustomerInfoBean.DataBean item) {
            bundle.putString("fromType", "0");
            if (item != null) {
                Map<String, Object> map=new HashMap<>();
                map.put("OT_ID",3);
                map.put("FK1",item.getLid());
                OtherUtils.getToolsBundle(bundle,map,item.getLid()+"","",getList(item));
                bundle.putSerializable("customerInfo", item);
                bundle.putBoolean("interactivity",interactivity);
                ContactsInfoActivity.startAction(CustomerInfoActivity.this, bundle);
            } else {
                CustomerInfoBean.DataBean dataBean = new CustomerInfoBean.DataBean();
                dataBean.setCid(mCid);
                dataBean.setLid(0);
                dataBean.setUid(Integer.parseInt(mUid));
                bundle.putSerializable("customerInfo", dataBean);
                bundle.putBoolean("isNew", true);

                    showSelectDialog(bundle);
            }
        }

        //电话权限检测
        private void permission(String phoneNum) {
            // Type and number are stored before asking, because when the user grants later
            // onRequestPermissionsResult reads them to place the call.
            mPermissionType = "0";
            mPermissionPhone = phoneNum;
            PermissionUtil instance = PermissionUtil.getInstance(mActivity, new String[]{Manifest.permission.CALL_PHONE});
            // applyForPermission returning true means the permission is already held, so the
            // dialer opens at once; otherwise the result callback finishes the job.
            if (instance.applyForPermission()) {
                callPhone(phoneNum);
            }
        }
    }

    /**
     * 商机RecyclerView
     */
    private class BusinessRecyclerAdapter extends CommonRecyclerAdapter<BusinessBean.DataBean> {


        public BusinessRecyclerAdapter(Context context, List<BusinessBean.DataBean> date, MultiTypeSupport multiTypeSupport) {
            super(context, date, multiTypeSupport);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, BusinessBean.DataBean item, int position) {
            // Real opportunities show name, an amount-and-date line from appenMsg and a stage
            // image chosen from phases.
            if (item != null) {
                BusinessBean.DataBean.OpportunityBean opportunity = item.getOpportunity();
                TextView name = (TextView) holder.getView(R.id.tv_sj_name);
                TextView msg = (TextView) holder.getView(R.id.tv_sj_msg);
                CircleImageView head = (CircleImageView) holder.getView(R.id.ci_shan_ji);
                String oname = opportunity.getOname();
                String estimated = opportunity.getEstimated();
                String odate = opportunity.getOdate();
                String phases = opportunity.getPhases();

                name.setText(oname);
                msg.setText(appenMsg(estimated, odate));
                OtherUtils.setStageImage(phases,head);
            }
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    putDate(item);
                }
            });
        }

        /**
         * An existing opportunity is opened as is with isNew false; the add cell builds a new one
         * with id 0, phase "0" and this customer's id, name, owner and creation time.
         */
        private void putDate(BusinessBean.DataBean item) {
            Bundle bundle = new Bundle();
            if (item != null) {
                BusinessBean.DataBean.OpportunityBean opportunity = item.getOpportunity();
                bundle.putSerializable("businessBean", opportunity);
                bundle.putString("fromType", "1");
                bundle.putBoolean("isNew",false);
            } else {
                BusinessBean.DataBean.OpportunityBean opportunity = new BusinessBean.DataBean.OpportunityBean();
                opportunity.setUid(Integer.parseInt(mUid));
                opportunity.setCid(mCid);
                opportunity.setCname(mName);
                opportunity.setOid(0);
                opportunity.setPhases("0");
                opportunity.setCtime(mCtime);
                bundle.putSerializable("businessBean", opportunity);
                bundle.putString("fromType", "1");
                bundle.putBoolean("isNew",true);
            }
            BusinessInfoActivity.startAction(CustomerInfoActivity.this, bundle);
        }


        /**
         * Builds the subtitle: estimated "50" with a date gives "50万(formatted date)", and both
         * empty give "金额待定(时间待定)"; the date is formatted by DateUtlis.getStrTime2.
         */
        private String appenMsg(String estimated, String odate) {
            StringBuffer buffer = new StringBuffer();
            if (!TextUtils.isEmpty(estimated)) {
                buffer.append(estimated).append("万");
            } else {
                buffer.append("金额待定");
            }

            if (TextUtils.isEmpty(odate)) {
                buffer.append("(").append("时间待定").append(")");
            } else {
                buffer.append("(").append(DateUtlis.getStrTime2(odate)).append(")");
            }

            return buffer.toString();
        }
    }

    /**
     * 部门RecyclerView
     */
    private class DepartmentRecyclerAdapter extends CommonRecyclerAdapter<CustomerInfoDepartment.DataBean> {


        public DepartmentRecyclerAdapter(Context context, List<CustomerInfoDepartment.DataBean> date, MultiTypeSupport multiTypeSupport) {
            super(context, date, multiTypeSupport);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, CustomerInfoDepartment.DataBean item, int position) {

            TextView tvDepartment=(TextView)holder.getView(R.id.tv_department_item);
            if(item!=null){
                String departmentName = item.getDepartment_name();
                // Shows at most the first two characters of the department name, so "ABCD" becomes
                // "AB" and "A" stays "A".
                tvDepartment.setText(departmentName.substring(0, Math.min(2, departmentName.length())));
            }

            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    // A real department opens its details; the add cell opens the same screen with
                    // the customer id and "newDepartment" set to "0".
                    if(item!=null){
                        bundle.putSerializable("departmentBean",item);
                    }else{
                        bundle.putString("cid",mCid);
                        bundle.putString("newDepartment","0");
                    }
                    DepartmentInfoActivity.startAction(mActivity,bundle);
                }
            });
        }
    }

    /**
     * 销售记录RecyclerView
     */
    private class LogListRecyclerAdapter extends CommonRecyclerAdapter<CustomerInfoLog.DataBean> {
        /**
         * The log uses one layout for every row and has no add cell.
         */
        public LogListRecyclerAdapter(Context context, List<CustomerInfoLog.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final CustomerInfoLog.DataBean item, int position) {
            TextView tvRight = (TextView) holder.getView(R.id.tv_record_right);
            TextView tvLeft = (TextView) holder.getView(R.id.tv_record_left);
            View line = holder.getView(R.id.view_record_line);
            // The divider is hidden on the last row only: with three entries, position 2 has no
            // line.
            if (position == mLogList.size() - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            String s = appendLeft(item);

            tvLeft.setText(s);
            tvRight.setText(appendRight(item));

            // Tapping the right column opens the task linked to this entry in
            // ScheduleDetailsActivity as an existing item.
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    bundle.putBoolean("isNew",false);
                    bundle.putSerializable("TaskBean",item.getTask());
                    ScheduleDetailsActivity.startAction(mContext,bundle);
                }
            });

        }

        //左侧日志内容
        private String appendLeft(CustomerInfoLog.DataBean item) {
            // Left column: the log's update time formatted by DateUtlis.getStrTime2, a line break,
            // then the log message; an entry without a log gives an empty string.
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

        //右侧日志内容
        private String appendRight(CustomerInfoLog.DataBean item) {
            // Right column is filled only when the entry has a task with an inner task: the
            // formatted entry time, a line break, the task name, a comma, then "计划中" for an empty
            // status or "已完成" for any non-empty status.
            StringBuffer stringBuffer = new StringBuffer();
            ScheduleBean.DataBean.TaskBeanX task = item.getTask();
            if (task != null) {
                ScheduleBean.DataBean.TaskBeanX.TaskBean bean = task.getTask();
                if (bean != null) {
                    String time = item.getTime();
                    String strTime2 = DateUtlis.getStrTime2(time);
                    stringBuffer.append(strTime2).append("\n");
                    String status = bean.getStatus();
                    stringBuffer.append(bean.getTname()).append(",");
                    if(TextUtils.isEmpty(status)){
                        stringBuffer.append("计划中");
                    }else{
                        stringBuffer.append("已完成");
                    }
                }
            }
            return stringBuffer.toString();
        }
    }


    /**
     * 电话
     *
     * @param phoneNum
     */
    private void callPhone(String phoneNum) {
        // ACTION_DIAL opens the dialer with the number filled in.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    //显示新建弹出框
    private void showSelectDialog(final Bundle bundle) {
        // Five dialog slots, of which only the first three are enabled and labelled.
        Boolean have[] = {true, true, true, false, false};
        String content[] = {"选择联系人", "新建", "导入通讯录联系人", "", ""};
        DialogUtils.DialogSelect(mContext, have, content, "取消", new DialogUtils.IDialogSelect() {
            @Override
            public void onClickItem(int itemIndex) {
                // Index 1 opens the new-contact screen with the prepared bundle.
                if(itemIndex==1){
                    ContactsInfoActivity.startAction(CustomerInfoActivity.this,bundle);
                }
                if (itemIndex == 2) {
                    // Index 2 stores type "1" and the bundle before asking for READ_CONTACTS, so
                    // the permission callback can open the address book once access is granted.
                    mPermissionType = "1";
                    mPermissionBundle = bundle;
                    String[] permission = {Manifest.permission.READ_CONTACTS};
                    boolean b = PermissionUtil.getInstance(mActivity, permission).applyForPermission();
                    if (b) {
                        MailListActivity.startAction(mActivity, bundle);
                    }
                }
            }
        });
    }

    /**
     * 权限请求回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 是否拒绝
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starting from length > 0 makes an empty result, such as a cancelled request, count as
        // denied; any single denied entry also counts as denied.
        boolean isAllGranted = grantResults.length > 0;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        if (isAllGranted) {
            // requestCode is not checked; the type stored just before the request decides the
            // action, so "0" dials mPermissionPhone and "1" opens the address book with
            // mPermissionBundle.
            if (mPermissionType.equals("0")) {
                callPhone(mPermissionPhone);
            } else if (mPermissionType.equals("1")) {
                MailListActivity.startAction(mActivity, mPermissionBundle);
            }
        }
    }
}
