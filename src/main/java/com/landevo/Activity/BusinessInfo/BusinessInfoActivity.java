/*
 * Shows one sales opportunity, lets its owner edit it, and can create it on the server. The
 * opportunity arrives as a serialized bean in the launch bundle. setDate and setView copy it into
 * the views, and initDate then loads the decision makers, competitors and follow-up log over HTTP
 * into three RecyclerViews. Most edits happen in other screens: onActivityResult and the EventBus
 * handlers copy what they return back into the views and into mBusinessBean. While the opportunity
 * is still new (mIsNew), almost every action first posts the whole form through upLoad, and
 * paresNewBusiness opens the requested screen once the server has assigned an oid. The views' text
 * is the working copy of the form: getChangeFiledBean and getOpportunityBean read their values
 * back from it.
 */
package com.landevo.Activity.BusinessInfo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.AddDescribeActivity;
import com.landevo.Activity.AddMsgActivity;
import com.landevo.Activity.CustomerInfo.ContactsInfoActivity;
import com.landevo.Activity.CustomerInfo.CustomerInfoActivity;
import com.landevo.Activity.MailListActivity;
import com.landevo.Activity.Plan.NeedToDoDetailsActivity;
import com.landevo.Activity.Plan.ScheduleDetailsActivity;
import com.landevo.Activity.SetTagActivity;
import com.landevo.Activity.Tag.TagActivity;
import com.landevo.Activity.Tools.ToolsAllListActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Bean.BusinessInfo.BusinessInfoLog;
import com.landevo.Bean.BusinessInfo.CompeteInfoBean;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.Bean.CustomerInfo.CustomerInfoBean;
import com.landevo.Bean.Plan.ScheduleBean;
import com.landevo.Config.CodeConfig;
import com.landevo.EventBusBean.DescribeEventBean;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.OtherUtils;
import com.landevo.Utils.PermissionUtil;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import static com.landevo.MyApplication.IP;

public class BusinessInfoActivity extends APPBaseActivity {
    @BindView(R.id.ci_bu_head)
    CircleImageView mCiHead;
    @BindView(R.id.tv_bu_tag1)
    TextView mTvTag1;
    @BindView(R.id.tv_bu_tag2)
    TextView mTvTag2;
    @BindView(R.id.tv_bu_tag3)
    TextView mTvTag3;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_cu_name)
    TextView mTvHeadName;
    @BindView(R.id.rv_bu_decision_maker)
    RecyclerView mRvDecisionMaker;
    @BindView(R.id.rv_bu_competitor)
    RecyclerView mRvCompetitor;
    @BindView(R.id.tv_bu_estimate_money)
    TextView mTvMoney;
    @BindView(R.id.iv_bu_remarks)
    TextView mTvRemarks;
    @BindView(R.id.iv_cu_win)
    TextView mTvWin;
    @BindView(R.id.tv_bu_belong)
    TextView mTvBelong;
    @BindView(R.id.tv_cu_estimate_date)
    TextView mTvTime;
    @BindView(R.id.tv_bu_customer_need)
    TextView mTvCustomerNeed;
    @BindView(R.id.tv_bu_sales_strategy)
    TextView mTvSalesStrategy;
    @BindView(R.id.iv_bu_solution)
    TextView mTvSolution;
    @BindView(R.id.tv_bu_estimate_money_wan)
    TextView mTvMoneyWan;
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.rl_bu_customer_need)
    RelativeLayout mRlCustomerNeed;
    @BindView(R.id.rl_bu_solution)
    RelativeLayout mRlSolution;
    @BindView(R.id.rl_bu_sales_strategy)
    RelativeLayout mRlSalesStrategy;
    @BindView(R.id.rl_bu_more)
    RelativeLayout mRlMore;
    @BindView(R.id.rv_record)
    RecyclerView mRvRecord;
    @BindView(R.id.rl_bu_belong)
    RelativeLayout mRvBelong;
    @BindView(R.id.ll_bu_decision_maker)
    LinearLayout mLlDecisionMakerRight;
    @BindView(R.id.ll_bu_competitor)
    LinearLayout mLlCompetitorRight;

    private LogAdapter mLogAdapter;
    private List<BusinessInfoLog.DataBean> mLogList;
    /**
     * Whether the current user may edit. getDateByIntent sets it by comparing the opportunity
     * owner with the logged-in user, and setView forces it false for phase "6". The edit clicks,
     * the tool dialog and the add tiles of both horizontal lists all check it.
     */
    private boolean interactivity = true;


    /**
     * Backing list of the decision-maker row. When the screen is editable, a trailing null is
     * appended as the "add" tile, which the MultiTypeSupport maps to R.layout.customer_add. Code
     * that sends or counts real contacts skips or removes that null.
     */
    private List<CustomerInfoBean.DataBean> mDecisionMakerList;
    /**
     * Backing list of the competitor row. It uses the same trailing-null add-tile convention as
     * mDecisionMakerList.
     */
    private List<CompeteInfoBean.DataBean> mCompeteList;
    private OptionsPickerView pvCustomOptions;
    /**
     * Stage as a numeric string, default "0". showSelect parses it as an index into R.array.state,
     * and OtherUtils.setStageImage uses it to pick the head image.
     */
    private String mPhases = "0";
    private TimePickerView pvCustomLunar;
    /**
     * Entry mode read from the bundle. "1" disables the owning-customer row; "2" hides the title
     * and opens CustomerSelectActivity straight away; requestCode 27 puts it back to "0".
     */
    private String mFromType = "0";
    private DecisionMakerAdapter  mDecisionMakerAdapter;
    private CompeteAdapter mCompeteAdapter;
    /**
     * The opportunity shown here, replaced by the answer from /oppo/add after a first save. Edits
     * are mirrored into it so KeyEventBack can return it to the caller.
     */
    private BusinessBean.DataBean.OpportunityBean mBusinessBean;

    /**
     * True until the opportunity has been saved. While true, most edit paths call upLoad first;
     * paresNewBusiness sets it false once the server returns an opportunity.
     */
    private boolean mIsNew = false;
    /**
     * Lets parseDecisionMaker copy only its first non-empty answer into mOldDMList. Later reloads
     * leave the baseline alone.
     */
    private boolean isOne=true;
    /**
     * Decision makers as first loaded from the server. getOppolink diffs the current list against
     * this baseline to mark each contact as kept, added or removed.
     */
    private List<CustomerInfoBean.DataBean> mOldDMList;
    /**
     * Set by every successful edit or returned result. KeyEventBack reports back to the caller
     * only when this and interactivity are both true.
     */
    private boolean isChange=false;
    /**
     * Comma-separated tag string. setTag shows at most its first three entries, and it is sent
     * with every form snapshot.
     */
    private String mTags="";
    private String mCommonTags="";

    private String mOname;
    private String mCtime;
    private String mName;
    /**
     * Remembers why the contacts permission was requested. onRequestPermissionsResult opens the
     * address-book import only when this is "1".
     */
    private String mPermissionType ="0";
    /**
     * Bundle prepared for MailListActivity, kept so it can be reused when the permission result
     * arrives after the dialog has closed.
     */
    private Bundle mPermissionBundle;
    private String mPermissionPhone ="";
    private String mCid;
    /**
     * Opportunity id as text. It is "" while the opportunity has no id (oid 0), so the snapshot
     * builders leave the oid unset in that case.
     */
    private String mOid;
    private boolean haveMore=false;
    /**
     * First set to the logged-in user's id, then replaced in setView by the owner's uid when the
     * two differ. It is sent as uid on the list requests and parsed with Integer.parseInt in
     * several places, so it must hold digits.
     */
    private String mUid;


    /**跳转
     * @param activity
     * @param bundle
     */
    public static void startAction(Activity activity, Bundle bundle) {
        // The bundle travels under the key "date", which getDateByIntent reads back. Request code
        // 25 matches the result code that KeyEventBack passes to setResult.
        Intent intent = new Intent(activity, BusinessInfoActivity.class);
        intent.putExtra("date",bundle);
        activity.startActivityForResult(intent,25);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_info;
    }

    @Override
    protected void initView() {
        // The activity registers with EventBus here and unregisters in onDestroy. The lists are
        // created before the adapters because each adapter keeps the same list object. Later clear
        // and addAll calls therefore only need notifyDataSetChanged.
        WindowUtils.setstatusBarTopMargin(mContext,toolbar);
        EventBus.getDefault().register(this);
        title.setText("商机基本信息");
        mDecisionMakerList = new ArrayList<>();
        mCompeteList = new ArrayList<>();
        mLogList = new ArrayList<>();
        mOldDMList = new ArrayList<>();

        //决策人
        mDecisionMakerAdapter = new DecisionMakerAdapter(mContext, mDecisionMakerList, new MultiTypeSupport<CustomerInfoBean.DataBean>() {
            @Override
            public int getLayoutId(CustomerInfoBean.DataBean item, int position) {
                // A null item is the "add" tile and gets its own layout; a real contact gets the
                // contact item layout.
                return item==null? R.layout.customer_add:R.layout.customer_bc_lian_xi_ren_item;
            }
        });
        // A single-span staggered grid in horizontal orientation, so the decision makers form one
        // row that scrolls sideways.
        StaggeredGridLayoutManager decisionMakerManager = new StaggeredGridLayoutManager(1, OrientationHelper.HORIZONTAL);
        mRvDecisionMaker.setLayoutManager(decisionMakerManager);
        mRvDecisionMaker.setHasFixedSize(true);
        mRvDecisionMaker.setAdapter(mDecisionMakerAdapter);

        //竞争对手
        mCompeteAdapter = new CompeteAdapter(mContext, mCompeteList, new MultiTypeSupport<CompeteInfoBean.DataBean>() {
            @Override
            public int getLayoutId(CompeteInfoBean.DataBean item, int position) {
                // Same null-as-add-tile rule as the decision-maker row, here with the competitor
                // item layout.
                return item==null? R.layout.customer_add:R.layout.business_bu_compete_item;
            }
        });
        StaggeredGridLayoutManager competeManager = new StaggeredGridLayoutManager(1, OrientationHelper.HORIZONTAL);
        mRvCompetitor.setLayoutManager(competeManager);
        mRvCompetitor.setHasFixedSize(true);
        mRvCompetitor.setAdapter(mCompeteAdapter);

        //跟进记录
        mLogAdapter = new LogAdapter(mContext, mLogList, R.layout.customer_bc_record_item);
        LinearLayoutManager logManager = new LinearLayoutManager(mContext);
        mRvRecord.setLayoutManager(logManager);
        mRvRecord.setAdapter(mLogAdapter);
        // Turning off nested scrolling makes the log list move with the enclosing scroll view
        // rather than scrolling on its own.
        mRvRecord.setNestedScrollingEnabled(false);

    }

    @Override
    protected void initDate() {
        // The order matters. getDateByIntent fills mOid, mUid and interactivity before the three
        // requests use them. interactivity must also be settled before their callbacks decide
        // whether to append the add tile.
        getDateByIntent();
        getDecisionMaker();
        getCompete();
        getLog();
        // Read-only users never see the arrow rows that open the full decision-maker and
        // competitor lists.
        if(!interactivity){
            mLlDecisionMakerRight.setVisibility(View.GONE);
            mLlCompetitorRight.setVisibility(View.GONE);
        }

    }


    @Subscribe
    public void  returnBusiness(AddMsgActivity.PropertyBean propertyBean){
        // Handles a PropertyBean posted on the EventBus by another screen. It first reloads both
        // lists from the server. It then copies the date, the amount and the two description texts
        // from the ChangeFiled into the views and into mBusinessBean, so a later KeyEventBack
        // returns the new values.
        isChange = true;
        getCompete();
        getDecisionMaker();

        //获取时间
        String odate = propertyBean.getChangeFiled().getOdate();
        // An empty date shows the placeholder text; the snapshot builders recognise that text and
        // send an empty odate.
        if(!TextUtils.isEmpty(odate)){
            mTvTime.setText(DateUtlis.getStrTime2(odate));
        }else{
            mTvTime.setText("时间待定");
        }
        // The bean gets the raw odate from the event, not the formatted text shown in mTvTime.
        mBusinessBean.setOdate(odate);

        //获取金额
        String estimated = propertyBean.getChangeFiled().getEstimated();
        // With an amount, the number and its unit are both shown in the dark color. The else
        // branch covers the empty case.
        if(!TextUtils.isEmpty(estimated)){
            mTvMoney.setVisibility(View.VISIBLE);
            mTvMoney.setText(""+estimated);
            mTvMoneyWan.setTextColor(getResources().getColor(R.color.light_black));
            mTvMoneyWan.setText("万");
        }else{
            // An empty amount hides the number and shows the placeholder in the unit view.
            mTvMoney.setVisibility(View.GONE);
            mTvMoneyWan.setText("金额待定");
            mTvMoneyWan.setTextColor(getResources().getColor(R.color.light_gray));
        }
        mBusinessBean.setEstimated(estimated);


        String nDescribe = propertyBean.getChangeFiled().getNDescribe();
        // Both descriptions are stored as received, even when empty, so an empty value clears the
        // text shown.
        mBusinessBean.setNDescribe(nDescribe);
        String sDescribe = propertyBean.getChangeFiled().getSDescribe();
        mBusinessBean.setSDescribe(sDescribe);
        mTvCustomerNeed.setText(nDescribe);
        mTvSolution.setText(sDescribe);
    }


    @Subscribe
    public void returnPlan(DescribeEventBean describeEventBean){
        // Any DescribeEventBean only triggers a reload of the follow-up log; the event's contents
        // are not read.
        getLog();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so a destroyed activity stops receiving
        // returnBusiness and returnPlan events.
        EventBus.getDefault().unregister(this);
    }

    private void getDateByIntent() {
        // Requires the "date" bundle to hold a serialized "businessBean". A missing isNew reads as
        // false, and an empty fromType keeps "0". The owner uid is compared with the logged-in
        // user to set interactivity before setDate renders anything.
        mUid = StringUtils.getUid(mContext);
        Bundle bundle = getIntent().getBundleExtra("date");
        mBusinessBean = (BusinessBean.DataBean.OpportunityBean) bundle.getSerializable("businessBean");
        String fromType = bundle.getString("fromType");
        if(!TextUtils.isEmpty(fromType)){
            mFromType=fromType;
        }
        mIsNew = bundle.getBoolean("isNew");
        String uid = String.valueOf(mBusinessBean.getUid());
        interactivity = StringUtils.compareUid(mContext, uid);
        setDate();
    }

    private void setDate() {
        //获取id
        if(mBusinessBean!=null){
            // Caches ids and names from the bean. An oid of 0 marks an unsaved opportunity: oid 57
            // gives mOid "57", while 0 gives "". A null bean skips this caching, but setView still
            // runs.
            mCid = mBusinessBean.getCid();
            int oid = mBusinessBean.getOid();
            if(oid!=0){
                mOid=oid+"";
            }else{
                mOid="";
            }

            mName = mBusinessBean.getCname();
            mCtime  = mBusinessBean.getOdate();
            mOname  = mBusinessBean.getOname();
            // An empty phases string keeps the previous mPhases, which starts as "0".
            String phases = mBusinessBean.getPhases();
            if(!TextUtils.isEmpty(phases)){
                mPhases=phases;
            }
        }

        setView();
    }

    private void setView() {

        //获取uid
        String uid = String.valueOf(mBusinessBean.getUid());
        // String.valueOf of an int is never empty. This switches mUid to the owner's uid whenever
        // it differs from the logged-in user, and later requests are sent with the owner's uid.
        if(!TextUtils.isEmpty(uid)&&!uid.equals(mUid)){
           mUid=uid;
        }

        //fromType为1时不能修改所属客户
        if(mFromType.equals("1")){
            // Only fromType "1" locks the owning-customer row; any other value re-enables it,
            // which matters when setDate runs again for requestCode 27.
            mRvBelong.setEnabled(false);
        }else {
            mRvBelong.setEnabled(true);
        }

        //设置阶段头像
        OtherUtils.setStageImage(mPhases,mCiHead);

        //根据阶段确定交互
        if(mPhases.equals("6")){
            // Phase "6" makes the screen read-only even for the owner. It runs after
            // getDateByIntent has set interactivity, so it overrides that result.
            interactivity=false;
        }

        //设置当前商机名称
        if (mIsNew) {
            // A new opportunity starts with no name and a hint, and checkName blocks every save
            // until the user enters one. An existing one shows its oname, or the customer name
            // when oname is empty.
            mTvHeadName.setText("");
            mTvHeadName.setHint("请输入商机名称");

        }else{
            if(!TextUtils.isEmpty(mOname)){
                mTvHeadName.setText(mOname);

            }else if(!TextUtils.isEmpty(mName)){
                mTvHeadName.setText(mName);
            }
        }
        if(!TextUtils.isEmpty(mName)){
            mTvBelong.setText(mName);
        }

        //保存按钮
        if(mIsNew){
            right.setVisibility(View.VISIBLE);
        }


        //设置成单时间
        if(!TextUtils.isEmpty(mCtime)){
            // mCtime holds the bean's odate. When it is empty, the placeholder text is shown
            // instead, and the snapshot builders map that text back to an empty odate.
            mTvTime.setText(DateUtlis.getStrTime2(mCtime));
        }else{
            mTvTime.setText("时间待定");
        }

        //设置金额
        String estimated = mBusinessBean.getEstimated();
        if(!TextUtils.isEmpty(estimated)){
            mTvMoney.setText(""+estimated);
        }else{
            // Without an amount, the number view is hidden and the unit view shows the placeholder
            // in gray. The same rule is applied in returnBusiness and for request code 28.
            mTvMoney.setVisibility(View.GONE);
            mTvMoneyWan.setText("金额待定");
            mTvMoneyWan.setTextColor(getResources().getColor(R.color.light_gray));
        }
        //设置成单几率
        int rate = mBusinessBean.getRate();
        // The percent sign added here is removed again wherever the rate is read back, by dropping
        // the last character. For example, rate 60 is shown as "60%" and read back as "60".
        mTvWin.setText(rate+"%");
        //设置备注
        mTvRemarks.setText(mBusinessBean.getNote());
        mTvCustomerNeed.setText(mBusinessBean.getNDescribe());
        mTvSolution.setText(mBusinessBean.getSDescribe());
        mTvSalesStrategy.setText(mBusinessBean.getO_Strategy());


        //更多
            mRlCustomerNeed.setVisibility(View.GONE);
            // The three detail rows start collapsed behind the "more" row; showAllItem expands
            // them.
            mRlSolution.setVisibility(View.GONE);
            mRlSalesStrategy.setVisibility(View.GONE);
            mRlMore.setVisibility(View.VISIBLE);


        //需要先选择客户
        if(mFromType.equals("2")){
            // fromType "2" means a customer has to be chosen first. The title stays hidden until
            // requestCode 27 brings back an opportunity and setDate renders it.
            title.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            CustomerSelectActivity.startAction(mActivity,bundle);
        }

        // Tags are re-read from the bean on every render, so a bean replaced under requestCode 27
        // also replaces the tags shown.
        mTags = mBusinessBean.getTags();

        setTag();





    }

    private void setTag() {
        // All three tag views are cleared first, so a shorter list never leaves stale text behind.
        mTvTag1.setText("");
        mTvTag2.setText("");
        mTvTag3.setText("");
        if(!TextUtils.isEmpty(mTags)){
            // Only the first three entries are shown: "a" fills one view, "a,b" fills two, and
            // "a,b,c,d" fills three and drops "d".
            String[] split = mTags.split(",");
            switch (split.length){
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
        // Only when something changed and the user could edit does this send the
        // "BusinessFragment" broadcast and set result 25 with mBusinessBean under "date".
        // Otherwise the top activity is simply finished without a result.
        if(isChange&&interactivity){
            Intent intent = new Intent();
            intent.setAction("BusinessFragment");
            sendBroadcast(intent);
            intent.putExtra("date",mBusinessBean);
            setResult(25,intent);
        }
        AppManager.getInstance().finishTopActivity();
    }

    @OnClick({R.id.iv_title_back,R.id.tv_title_right,R.id.ci_bu_head, R.id.tv_cu_name,R.id.rl_cu_win,
            R.id.rl_bu_estimate_money,R.id.rl_bu_belong,R.id.rl_cu_estimate_date,R.id.rl_bu_solution,
            R.id.rl_bu_remarks,R.id.rl_bu_customer_need,R.id.rl_bu_sales_strategy,
            R.id.rl_bu_more,R.id.iv_cu_bu_add,R.id.ll_bu_tag,R.id.ll_bu_decision_maker,R.id.ll_bu_competitor})
     void onClick(View view){
        // Back is handled before the fast-click check so it is never dropped. Its id has no case
        // in the switch below, so nothing else runs for it.
        if(view.getId()==R.id.iv_title_back){
            KeyEventBack();
        }
        // Clicks that WindowUtils.isFastClick reports are ignored, so a quick double tap cannot
        // open two screens or send two saves.
        if(!WindowUtils.isFastClick()){
            switch (view.getId()){
                case R.id.iv_cu_bu_add:
                    showToolDialog();
                    break;
                case R.id.rl_bu_customer_need:
                    // Pattern shared by most rows. An unsaved opportunity is first posted with
                    // upLoad, and its type code tells paresNewBusiness which screen to open after
                    // the save. A missing name stops this with a toast. A saved opportunity opens
                    // the screen directly.
                    if(mIsNew){
                        if(!checkName()){
                            upLoad("1");
                        }
                    }else{
                        startCustomerNeed();
                    }
                    break;
                case R.id.rl_bu_solution:
                    if(mIsNew){
                        if(!checkName()){
                            upLoad("2");
                        }
                    }else{
                        startSolution();
                    }
                    break;
                case R.id.rl_bu_sales_strategy:
                    if(mIsNew){
                        if(!checkName()){
                            upLoad("3");
                        }
                    }else{
                        startSalesStrategy();
                    }
                    break;
                // Remarks open directly even for a new opportunity. The text comes back through
                // REMARKS_CODE and is only sent to the server with the form.
                case R.id.rl_bu_remarks:
                    startRemarks();
                    break;
                case R.id.rl_cu_estimate_date:
                    // The picker is rebuilt on every click, so its listener checks the current
                    // mIsNew when the user picks a date.
                    if(interactivity){
                        initLunarPicker();
                        pvCustomLunar.show();

                    }
                    break;
                case R.id.tv_cu_name:
                    if(interactivity){
                        Bundle bundle1 = new Bundle();
                        if(mIsNew){
                            bundle1.putString("comeFrom","2");
                        }else{
                            bundle1.putString("comeFrom","0");
                        }
                        // Code 30 is both the bundle code and the request code; onActivityResult
                        // handles 30 by setting the name.
                        bundle1.putInt("code",30);
                        bundle1.putSerializable("propertyBean",getChangeFiledBean());
                        String msg = mTvHeadName.getText().toString();
                        bundle1.putString("msg",msg);
                        AddMsgActivity.startAction(this,bundle1,30);
                    }
                    break;
                case R.id.rl_cu_win:
                    if(interactivity){
                        Bundle bundle2 = new Bundle();
                        if(mIsNew){
                            bundle2.putString("comeFrom","2");
                        }else{
                            bundle2.putString("comeFrom","0");
                        }
                        bundle2.putInt("code",29);
                        bundle2.putSerializable("propertyBean",getChangeFiledBean());
                        String trim = mTvWin.getText().toString().trim();
                        // Drops the trailing percent sign so AddMsgActivity receives only the
                        // number. This relies on the text ending in "%", as setView writes it.
                        bundle2.putString("msg",trim.substring(0,trim.length()-1));
                        AddMsgActivity.startAction(this,bundle2,29);
                    }
                    break;
                case R.id.ci_bu_head:
                    if(interactivity){
                        showSelect();
                    }
                    break;
                case R.id.rl_bu_estimate_money:
                    if(interactivity){
                        moneyOnClick();
                    }
                    break;
                case R.id.ll_bu_tag:
                    if(mIsNew){
                        if(!checkName()){
                        upLoad("4");
                        }
                    }else{
                        startTag();
                    }
                    break;
                case R.id.ll_bu_decision_maker:

                    // The full decision-maker list opens without saving first. The current form
                    // values go along as an OpportunityBean built from the views.
                    Bundle bundle3 = new Bundle();
                    bundle3.putBoolean("isNew",mIsNew);
                    BusinessBean.DataBean.OpportunityBean opportunityBean = getOpportunityBean();
                    bundle3.putSerializable("opportunityBean",opportunityBean);
                    DecisionMakerListActivity.startAction(this,bundle3);
                    break;
                case R.id.ll_bu_competitor:
                    Bundle bundle4 = new Bundle();
                    bundle4.putString("oid",mOid);
                    bundle4.putBoolean("isNew",mIsNew);
                    CompeteListActivity.startAction(mActivity,bundle4);
                    break;
                //转移到客户列表
                case R.id.rl_bu_belong:
                    // Fetches the owning customer and then opens its detail page; see
                    // parseCustomer.
                    getCustomerFromBu();
                    break;
                //更多
                case R.id.rl_bu_more:

                    if(mIsNew){
                        if(!checkName()){
                            upLoad("8");
                        }
                    }else{
                        startItemMore();
                    }
                    break;

                // Save button, visible only for new opportunities. Type "0" has no case in
                // paresNewBusiness, so the save is followed only by the reloads.
                case R.id.tv_title_right:
                    if(!checkName()){
                        upLoad("0");
                    }

            }
        }
    }

    private void showToolDialog() {
        // The icon resource ids double as action keys: the dialog passes the chosen id back to
        // onClickTool. The tool entry depends only on the user level, and the other three only on
        // interactivity, so the list can be empty.
        List<Integer> integers = new ArrayList<>();
        if(StringUtils.getUserLevel(mContext)){
            integers.add(R.mipmap.new_tool_tool);
        }
        if(interactivity){
            integers.add(R.mipmap.new_tool_need_todo);
            integers.add(R.mipmap.new_tool_follow_up);
            integers.add(R.mipmap.new_tool_schedule);
        }
        DialogUtils.newLayerMoreDialog(mContext, integers, new DialogUtils.ILayerMore() {
            @Override
            public void onClickTool(int value) {
                if(value==R.mipmap.new_tool_tool){
                    clickTools();
                }
                if(value==R.mipmap.new_tool_need_todo){
                    // Same save-first rule as the rows: type "9" opens the to-do screen after the
                    // save, "10" the follow-up screen and "7" the schedule screen.
                    if(mIsNew){
                        if(checkName())return;
                        upLoad("9");
                    }else{
                        startNeedTodo();
                    }

                }
                if(value==R.mipmap.new_tool_follow_up){
                    if(mIsNew){
                        if(!checkName()){
                            upLoad("10");
                        }
                    }else{
                        startFollowUp();
                    }

                }
                if(value==R.mipmap.new_tool_schedule){
                    if(mIsNew){
                        if(!checkName()){
                            upLoad("7");
                        }
                    }else{
                        startTask();
                    }
                }
            }
        });
    }

    private void clickTools() {
        // Builds five tool parameter sets for ToolsAllListActivity. The first two carry uid and
        // oid together with the current decision makers and competitors, without their add tiles.
        // The last three carry only the oid, with the opportunity itself as the list, and use the
        // OT_ID values 11, 12 and 22 that the three description editors also send.
        Bundle bundle = new Bundle();
        ArrayList<ToolsListActivity.SerializableMap> paramsList = new ArrayList<>();
        ToolsListActivity.SerializableMap bean1 = new ToolsListActivity.SerializableMap();
        Map<String, Object> map = new HashMap<>();
        map.put("OT_ID",8);
        map.put("FK1",mUid);
        map.put("FK2",mOid);
        bean1.setMap(map);
        bean1.setToolsList(getDecisionMakerList());
        paramsList.add(bean1);


        ToolsListActivity.SerializableMap bean2 = new ToolsListActivity.SerializableMap();
        Map<String, Object> map2 = new HashMap<>();
        map2.put("OT_ID",9);
        map2.put("FK1",mUid);
        map2.put("FK2",mOid);
        bean2.setMap(map2);
        bean2.setToolsList(getCompeteList());
        paramsList.add(bean2);

        ToolsListActivity.SerializableMap bean3 = new ToolsListActivity.SerializableMap();
        Map<String, Object> mapss = new HashMap<>();

        mapss.put("OT_ID",11);
        mapss.put("FK1",mOid);
        mapss.put("FK2","");
        bean3.setMap(mapss);
        bean3.setToolsList(getList());
        paramsList.add(bean3);

        ToolsListActivity.SerializableMap bean4 = new ToolsListActivity.SerializableMap();
        Map<String, Object> mapss2 = new HashMap<>();

        mapss2.put("OT_ID",12);
        mapss2.put("FK1",mOid);
        mapss2.put("FK2","");
        bean4.setMap(mapss2);
        bean4.setToolsList(getList());
        paramsList.add(bean4);

        ToolsListActivity.SerializableMap bean5 = new ToolsListActivity.SerializableMap();
        Map<String, Object> map5 = new HashMap<>();

        map5.put("OT_ID",22);
        map5.put("FK1",mOid);
        map5.put("FK2","");
        bean5.setMap(map5);
        bean5.setToolsList(getList());
        paramsList.add(bean5);

        bundle.putSerializable("paramsList", paramsList);
        bundle.putBoolean("interactivity", interactivity);
        ToolsAllListActivity.startAction(mContext, bundle);
    }

    private void startItemMore() {
        // Passes a snapshot of the form and an OpportunityBean built from the views, so the slide
        // screen gets what is on screen, including edits that were only applied locally.
        Bundle bundle = new Bundle();
        bundle.putBoolean("interactivity",interactivity);
        bundle.putBoolean("haveMode",true);
        bundle.putSerializable("ToolsList",getList());
        bundle.putString("uid",mUid);
        bundle.putString("cid",mCid);
        bundle.putSerializable("propertyBean",getFieldChangeFiledBean());

        BusinessBean.DataBean.OpportunityBean opportunityBean = getOpportunityBean();
        bundle.putSerializable("opportunityBean",opportunityBean);
        BusinessSlideFSActivity.startAction(mContext,bundle);
    }

    private AddMsgActivity.PropertyBean getFieldChangeFiledBean() {

        // Reads every value from the views rather than from mBusinessBean. An empty amount is sent
        // as "0", the time placeholder as an empty odate, and the oid only when mOid is set. The
        // rate text must end in one percent sign, which substring removes.
        AddMsgActivity.PropertyBean propertyBean = new AddMsgActivity.PropertyBean();
        AddMsgActivity.PropertyBean.ChangeFiledBean changeFiledBean = new AddMsgActivity.PropertyBean.ChangeFiledBean();

        //商机id
        if(!TextUtils.isEmpty(mOid)){
            changeFiledBean.setOid(Integer.parseInt(mOid));
        }

        //商机名称
        changeFiledBean.setOname(mTvHeadName.getText().toString());

        //商机几率百分比
        String s = mTvWin.getText().toString();
        changeFiledBean.setRate(s.substring(0,s.length()-1));

        //商机状态
        changeFiledBean.setPhases(mPhases);

        //金额
        String s1 = mTvMoney.getText().toString();
        if(!TextUtils.isEmpty(s1)){
            changeFiledBean.setEstimated(s1);
        }else{
            changeFiledBean.setEstimated("0");
        }

        //预计成单时间
        String s2 = mTvTime.getText().toString();
        if(!s2.equals("时间待定")){
            changeFiledBean.setOdate(DateUtlis.getTimeToString2(s2));
        }else{
            changeFiledBean.setOdate("");
        }

        //客户需求
        changeFiledBean.setNDescribe(mTvCustomerNeed.getText().toString());
        //解决方案
        changeFiledBean.setSDescribe(mTvSolution.getText().toString());
        //备注
        changeFiledBean.setNote(mTvRemarks.getText().toString());
        //标签
        changeFiledBean.setTags(mTags);
        //销售策略
        changeFiledBean.setO_Strategy(mTvSalesStrategy.getText().toString());

        propertyBean.setChangeFiled(changeFiledBean);
        return propertyBean;
    }

    /**
     * 显示所有详情
     */
    private void showAllItem() {
        // Reverses the collapse done in setView: shows the three detail rows and hides the "more"
        // row.
        mRlCustomerNeed.setVisibility( View.VISIBLE);
        mRlSolution.setVisibility( View.VISIBLE);
        mRlSalesStrategy.setVisibility( View.VISIBLE);
        mRlMore.setVisibility( View.GONE);
    }

    private ArrayList<ToolsListActivity.ToolsListBean> getCompeteList() {
        // Turns competitors into tool entries keyed by compete_id. Null add tiles are skipped, so
        // a list holding only the placeholder gives an empty result.
        ArrayList<ToolsListActivity.ToolsListBean> listBeans = new ArrayList<>();
        if(mCompeteList.size()>0){
            for (CompeteInfoBean.DataBean bean : mCompeteList) {
                if(bean!=null){
                    ToolsListActivity.ToolsListBean bean1 = new ToolsListActivity.ToolsListBean();
                    bean1.setFK1(bean.getCompete_id()+"");
                    bean1.setName(bean.getOpponent_name());
                    bean1.setFK2("");
                    listBeans.add(bean1);
                }

            }
        }

        return listBeans;
    }

    private ArrayList<ToolsListActivity.ToolsListBean> getDecisionMakerList() {
        // Turns decision makers into tool entries keyed by lid, skipping the null add tile in the
        // same way as getCompeteList.
        ArrayList<ToolsListActivity.ToolsListBean> listBeans = new ArrayList<>();
        if(mDecisionMakerList.size()>0){
            for (CustomerInfoBean.DataBean bean : mDecisionMakerList) {
                if(bean!=null){
                    ToolsListActivity.ToolsListBean bean1 = new ToolsListActivity.ToolsListBean();
                    bean1.setFK1(bean.getLid()+"");
                    bean1.setName(bean.getLname());
                    bean1.setFK2("");
                    listBeans.add(bean1);
                }

            }
        }

        return listBeans;
    }

    /**
     * The opportunity itself as the tool list: FK1 = mOid, named mOname (else mName).
     */
    private ArrayList<ToolsListActivity.ToolsListBean> getList() {
        // Always returns a one-element list; while mOid is "", that entry carries an empty FK1.
        ArrayList<ToolsListActivity.ToolsListBean> listBeans = new ArrayList<>();
        ToolsListActivity.ToolsListBean bean = new ToolsListActivity.ToolsListBean();
        bean.setFK1(mOid);
        if(!TextUtils.isEmpty(mOname)){
            bean.setName(mOname);
        }else{
            bean.setName(mName);
        }
        listBeans.add(bean);
        return listBeans;
    }


    /**
     * 验证是否有命名
     * @return
     */
    private boolean checkName() {
        // Returns true when the name is missing, after showing a toast. Callers continue only when
        // it returns false.
        if(TextUtils.isEmpty(mTvHeadName.getText().toString())){
            T.show(mContext,"请输入商机名称");
            return true;
        }
        return false;
    }


    /**
     * 客户需求
     */
    private void startCustomerNeed() {
        // comeFrom is "2" for an unsaved opportunity and "0" otherwise; every editor launch in
        // this class uses the same switch. The edited text comes back in onActivityResult under
        // CUSTOMER_DEMAND_CODE.
        Bundle bundle = new Bundle();
        if(mIsNew){
            bundle.putString("comeFrom","2");
        }else{
            bundle.putString("comeFrom","0");
        }
        bundle.putBoolean("interactivity",interactivity);

        bundle.putString("msg",mTvCustomerNeed.getText().toString());
        bundle.putSerializable("propertyBean",getChangeFiledBean());
        bundle.putInt("code",CodeConfig.CUSTOMER_DEMAND_CODE);


        // The tool map links OT_ID 11 to this opportunity. OtherUtils.getToolsBundle adds it to
        // the bundle together with the opportunity as the tool list.
        Map<String, Object> map = new HashMap<>();
        map.put("OT_ID",11);
        map.put("FK1",mOid);
        OtherUtils.getToolsBundle(bundle, map,mOid,"",getList());

        AddDescribeActivity.startAction(this,bundle,CodeConfig.CUSTOMER_DEMAND_CODE);
    }

    /**
     * 项目方案
     */
    private void startSolution() {
        // Works like startCustomerNeed, but also sends the uid, uses OT_ID 12, and gets its result
        // back under SOLUTION_CODE.
        Bundle bundle = new Bundle();
        if(mIsNew){
            bundle.putString("comeFrom","2");
        }else{
            bundle.putString("comeFrom","0");
        }

        bundle.putBoolean("interactivity",interactivity);
        bundle.putString("uid",mUid);
        bundle.putString("msg",mTvSolution.getText().toString());
        bundle.putSerializable("propertyBean",getChangeFiledBean());
        bundle.putInt("code",CodeConfig.SOLUTION_CODE);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("OT_ID",12);
        map1.put("FK1",mOid);
        OtherUtils.getToolsBundle(bundle, map1,mOid+"","",getList());
        AddDescribeActivity.startAction(this,bundle,CodeConfig.SOLUTION_CODE);
    }

    /**
     * 销售策略
     */
    private void startSalesStrategy() {
        // Works like startCustomerNeed, but uses OT_ID 22 and gets its result back under
        // SALES_STRATEGY_CODE.
        Bundle bundle = new Bundle();
        if(mIsNew){
            bundle.putString("comeFrom","2");
        }else{
            bundle.putString("comeFrom","0");
        }
        bundle.putBoolean("interactivity",interactivity);
        bundle.putString("msg",mTvSalesStrategy.getText().toString());
        bundle.putSerializable("propertyBean",getChangeFiledBean());
        bundle.putInt("code",CodeConfig.SALES_STRATEGY_CODE);
        Map<String, Object> map2 = new HashMap<>();
        map2.put("OT_ID",22);
        map2.put("FK1",mOid);
        OtherUtils.getToolsBundle(bundle, map2,mOid+"","",getList());
        AddDescribeActivity.startAction(this,bundle,CodeConfig.SALES_STRATEGY_CODE);
    }


    /**
     * 备注
     */
    private void startRemarks() {
        // The only description editor launched without a tool map; its result comes back under
        // REMARKS_CODE.
        Bundle bundle = new Bundle();
        if(mIsNew){
            bundle.putString("comeFrom","2");
        }else{
            bundle.putString("comeFrom","0");
        }
        bundle.putBoolean("interactivity",interactivity);
        bundle.putString("msg",mTvRemarks.getText().toString());
        bundle.putSerializable("propertyBean",getChangeFiledBean());
        bundle.putInt("code",CodeConfig.REMARKS_CODE);
        AddDescribeActivity.startAction(this,bundle,CodeConfig.REMARKS_CODE);
    }

    private void startTag() {
        // Passes the current tag string, fromType "1" and a form snapshot, so the tag screen
        // starts from the tags shown here.
        Bundle bundle = new Bundle();
        bundle.putString("tag", mTags);
        bundle.putString("fromType", "1");
        bundle.putSerializable("propertyBean",getChangeFiledBean());

        //判断权限
        bundle.putBoolean("interactivity", interactivity);
        bundle.putString("uid",mUid);
        /**
         *标签工具
         OT_ID        4
         FK1         所属人 uid
         */
        Map<String, Object> map3 = new HashMap<>();
        map3.put("OT_ID",4);
        // The tool map uses the logged-in uid from StringUtils.getUid, not mUid, which may hold
        // the owner's uid.
        map3.put("FK1",StringUtils.getUid(mContext));
        OtherUtils.getToolsBundle(bundle, map3,StringUtils.getUid(mContext),"",getList());

        // Users for whom StringUtils.getUserLevel returns true get TagActivity; all others get
        // SetTagActivity with the same bundle.
        if(StringUtils.getUserLevel(mContext)){
            TagActivity.startAction(mActivity, bundle);
        }else{
            SetTagActivity.startAction(mActivity, bundle);
        }
    }


    private void startNewDecisionMaker() {
        // Collects the lids of the contacts already attached, skipping the null tile, and sends
        // them as lidSelect. The same bundle then goes to whichever source the user picks in
        // showSelectDialog.
        Bundle bundle = new Bundle();
        bundle.putString("cid",mCid);
        bundle.putString("uid",mUid);
        ArrayList<String> lidSelect = new ArrayList<>();
        for (CustomerInfoBean.DataBean bean: mDecisionMakerList) {
            if(bean!=null){
                lidSelect.add(bean.getLid()+"");
            }
        }
        bundle.putStringArrayList("lidSelect",lidSelect);
        bundle.putBoolean("isNew",true);
        bundle.putString("oid",mOid);
        bundle.putString("fromType","1");

        BusinessBean.DataBean.OpportunityBean opportunityBean = getOpportunityBean();
        bundle.putSerializable("opportunityBean",opportunityBean);

        showSelectDialog(bundle);

    }

    private void startNewCompete() {
        // Opens an empty competitor form for this oid; a saved opportunity reloads the row under
        // COMPETE_CODE, while an unsaved one merges the result locally.
        Bundle bundle = new Bundle();
        bundle.putString("oid",mOid);
        bundle.putBoolean("isNewCompete",true);
        bundle.putBoolean("isNew",mIsNew);
        CompeteDetailsActivity.startAction(mActivity,bundle);
    }

    private void startTask() {
        // The task, to-do and follow-up screens all receive the whole mBusinessBean. startFollowUp
        // differs from startNeedTodo only by adding follow "1".
        Bundle bundle = new Bundle();
        bundle.putString("comeFrom","2");
        bundle.putSerializable("OpportunityBean", mBusinessBean);
        ScheduleDetailsActivity.startAction(mContext,bundle);
    }

    private void startNeedTodo() {
        Bundle bundle = new Bundle();
        bundle.putString("comeFrom","2");
        bundle.putSerializable("OpportunityBean", mBusinessBean);
        NeedToDoDetailsActivity.startAction(mContext,bundle);
    }

    private void startFollowUp() {
        Bundle bundle = new Bundle();
        bundle.putString("comeFrom","2");
        bundle.putString("follow","1");
        bundle.putSerializable("OpportunityBean", mBusinessBean);
        NeedToDoDetailsActivity.startAction(mContext,bundle);
    }




    private void showSelect() {
        // Builds a new options picker over R.array.state on every call. The chosen index goes to
        // setBusinessState, which updates the stage only after the server accepts it.
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                setBusinessState(options1);

            }
        })
                .setLayoutRes(R.layout.item_select , new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView tvTitle = (TextView) v.findViewById(R.id.tv_select_title);
                        tvTitle.setText("选择阶段");
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData hands the current wheel position to onOptionsSelect,
                                // and the dialog is then closed by hand.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });

                    }
                })
                .build();
        String[] state = getResources().getStringArray(R.array.state);
        List<String> list = Arrays.asList(state);
        pvCustomOptions.setPicker(list);
        // The picker opens on the entry whose index equals mPhases; phase "3" preselects the
        // fourth entry. mPhases must therefore parse as an int inside the array's range.
        pvCustomOptions.setSelectOptions(Integer.parseInt(mPhases));
        pvCustomOptions.show();
    }

    private void setBusinessState(final int options1) {
        // Sends the whole form snapshot with only phases replaced by the chosen index. The local
        // stage, the bean and the image change only in Success, so a failed request leaves the old
        // stage showing.
        AddMsgActivity.PropertyBean changeFiledBean = getChangeFiledBean();
        changeFiledBean.getChangeFiled().setPhases(options1+"");
        Gson gson = new Gson();
        String property = gson.toJson(changeFiledBean);

        HttpUtils.with(mContext).post()
                .addParam("property",property)
                .url(IP+"/oppo/changefiled")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext,"修改失败");
                    }

                    @Override
                    public void Success(String result) {
                        T.show(mContext,"修改成功");
                        isChange = true;
                        mPhases = options1+"";
                        mBusinessBean.setPhases(mPhases);
                        OtherUtils.setStageImage(mPhases,mCiHead);
                    }
                });
    }


    private void moneyOnClick() {
        // Request code 28 is matched in onActivityResult: an empty answer hides the number and
        // shows the placeholder, and anything else is shown with its unit.
        Bundle bundle = new Bundle();
        if(mIsNew){
            bundle.putString("comeFrom","2");
        }else{
            bundle.putString("comeFrom","0");
        }
        bundle.putSerializable("propertyBean",getChangeFiledBean());

        bundle.putInt("code",28);
        bundle.putString("msg",mTvMoney.getText().toString().trim());
        AddMsgActivity.startAction(this,bundle,28);
    }

    /**
     * 时间
     */
    private void initLunarPicker() {
        // Opens on today, inside a fixed range of allowed dates.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so each month argument here is one less than the
        // calendar month it sets.
        startDate.set(2008, 1, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2048, 2, 28);
        //时间选择器
        pvCustomLunar = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (mIsNew){
                    String strTime = DateUtlis.getStrTime4(date);
                    mTvTime.setText(strTime);
                }else{
                    upLoadBusiness(date);

                }
            }
        }).setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.date_select, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData delivers the selected date to onTimeSelect before the
                                // dialog is dismissed.
                                pvCustomLunar.returnData();
                                pvCustomLunar.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.line_date1))
                .build();

    }

    private void upLoadBusiness(Date date) {
        // The date is formatted once with getStrTime4. That string goes to getProperty and, on
        // success, into the view, while the bean stores the getTimeToString2 conversion of the
        // same string.
        final String strTime = DateUtlis.getStrTime4(date);
        String property = getProperty(strTime);
        HttpUtils.with(mContext).post()
                .addParam("property",property)
                .url(IP+"/oppo/changefiled")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext,"修改时间失败!");
                    }

                    @Override
                    public void Success(String result) {
                        isChange=true;
                        mTvTime.setText(strTime);
                        mBusinessBean.setOdate(DateUtlis.getTimeToString2(strTime));
                    }
                });

    }

    private String getProperty(String strTime) {
        // Takes the form snapshot and overrides its odate with the picked date, because the view
        // still shows the old date until Success.
        Gson gson = new Gson();
        AddMsgActivity.PropertyBean propertyBean = getChangeFiledBean();
        String timeToString2 = DateUtlis.getTimeToString2(strTime);
        propertyBean.getChangeFiled().setOdate(timeToString2);
        return gson.toJson(propertyBean);
    }

    private AddMsgActivity.PropertyBean  getChangeFiledBean() {
        // Form snapshot handed to AddMsgActivity, AddDescribeActivity and the changefiled
        // requests. The text in the views takes precedence over the bean. An empty amount becomes
        // "0", the time placeholder becomes an empty odate, and the oid is set only when mOid is
        // not empty.
        AddMsgActivity.PropertyBean propertyBean = new AddMsgActivity.PropertyBean();
        AddMsgActivity.PropertyBean.ChangeFiledBean changeFiledBean = new AddMsgActivity.PropertyBean.ChangeFiledBean();

        //商机id
        if(!TextUtils.isEmpty(mOid)){
            changeFiledBean.setOid(Integer.parseInt(mOid));
        }
        //商机名称
        changeFiledBean.setOname(mTvHeadName.getText().toString());
        //商机几率百分比
        String s = mTvWin.getText().toString();
        // Assumes the rate text ends in exactly one extra character, the percent sign added in
        // setView or for request code 29.
        changeFiledBean.setRate(s.substring(0,s.length()-1));
        //商机状态
        changeFiledBean.setPhases(mPhases);
        //商机金额
        String s1 = mTvMoney.getText().toString();
        if(!TextUtils.isEmpty(s1)){
            changeFiledBean.setEstimated(s1);
        }else{
            changeFiledBean.setEstimated("0");
        }

        //预计成单时间
        String s2 = mTvTime.getText().toString();
        if(!s2.equals("时间待定")){
            changeFiledBean.setOdate(DateUtlis.getTimeToString2(s2));
        }else{
            changeFiledBean.setOdate("");
        }
        //客户需求
        changeFiledBean.setNDescribe(mTvCustomerNeed.getText().toString());

        //解决方案
        changeFiledBean.setSDescribe(mTvSolution.getText().toString());

        //备注
        changeFiledBean.setNote(mTvRemarks.getText().toString());

        //标签
        changeFiledBean.setTags(mTags);
         // 销售策略
        changeFiledBean.setO_Strategy(mTvSalesStrategy.getText().toString());
        propertyBean.setChangeFiled(changeFiledBean);
        return propertyBean;
    }

    /**
     * 所属客户
     */
    private void getCustomerFromBu() {
        // Looks up the owning customer by uid and cid; a failure only shows a toast.
        HttpUtils.with(mContext).get()
                .addParam("uid",mUid)
                .addParam("cid",mCid)
                .url(IP+"/customer/mylistbyucid")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext,"获取客户信息失败");
                    }

                    @Override
                    public void Success(String result) {
                        parseCustomer(result);
                    }
                });
    }

    private void  parseCustomer(String result) {
        // Copies each field of the returned ObjectBean into a CustomerBean.DataBean, the type
        // passed to CustomerInfoActivity. A missing object shows the same toast as a network
        // error.
        Gson gson = new Gson();
        CustomerBean customerBean = gson.fromJson(result, CustomerBean.class);
        CustomerBean.ObjectBean object = customerBean.getObject();
        if(object!=null){
            CustomerBean.DataBean dataBean = new CustomerBean.DataBean();
            dataBean.setCid(object.getCid());
            dataBean.setRelation(object.getRelation());
            dataBean.setRemark(object.getRemark());
            dataBean.setArea(object.getArea());
            dataBean.setClassify(object.getClassify());
            dataBean.setCid(object.getCid());
            dataBean.setShare_uid(object.getShare_uid());
            dataBean.setCname(object.getCname());
            dataBean.setLegalPersonName(object.getLegalPersonName());
            dataBean.setEstiblishTime(object.getEstiblishTime());
            dataBean.setRegCapital(object.getRegCapital());
            dataBean.setBase(object.getBase());
            dataBean.setCompanyOrgType(object.getCompanyOrgType());
            dataBean.setLogo(object.getLogo());
            dataBean.setShortname(object.getShortname());
            dataBean.setTags(object.getTags());
            dataBean.setCtime(object.getCtime());
            dataBean.setTianyancha_id(object.getTianyancha_id());
            dataBean.setDescribes(object.getDescribes());
            dataBean.setC_state(object.getC_state());
            // The customer's uid is set to mUid, which setView may have switched to the
            // opportunity owner's id.
            dataBean.setUid(Integer.parseInt(mUid));

            Bundle bundle = new Bundle();
            bundle.putSerializable("customerBean",dataBean);
            CustomerInfoActivity.startAction(mContext,bundle);
        }else{
            T.show(mContext,"获取客户信息失败");
        }



    }


    /**
     * 决策人
     */
    private void getDecisionMaker() {
        // Runs on start, after a first save, in returnBusiness, and for request 21 on saved
        // opportunities. Both callbacks rebuild the list from scratch.
        HttpUtils.with(mContext).get()
                .addParam("uid",mUid)
                .addParam("oid",mOid)
                .url(IP+"/linkman/getdetailsbyoid")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        errorDecisionMaker();
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        parseDecisionMaker(result);
                    }
                });

    }

    private void parseDecisionMaker(String result) {
        // The list is cleared first, so repeated loads never duplicate rows. An answer with no
        // data goes to errorDecisionMaker, which resets the row in the same way as a failed
        // request.
        Gson gson = new Gson();
        CustomerInfoBean decisionMakerInfoBean = gson.fromJson(result, CustomerInfoBean.class);
        List<CustomerInfoBean.DataBean> data = decisionMakerInfoBean.getData();
        mDecisionMakerList.clear();
        if(data!=null&&data.size()>0){
            if(interactivity){
                mLlDecisionMakerRight.setVisibility(View.VISIBLE);

            }
            // Only the first non-empty answer becomes the baseline. Contacts added later therefore
            // still count as new in getOppolink.
            if(isOne){
                mOldDMList.clear();
                mOldDMList.addAll(data);
                isOne=false;
            }
            mDecisionMakerList.addAll(data);
            if (interactivity) {
                // The add tile is appended after the real contacts, and only when editable, so it
                // always sits at the end of the row.
                mDecisionMakerList.add(null);
            }
        }else{
            errorDecisionMaker();
        }
        mDecisionMakerAdapter.notifyDataSetChanged();



    }

    private void errorDecisionMaker() {
        // Serves both a failed request and an empty answer. It hides the arrow row and leaves only
        // the add tile when editable, or an empty row when not.
        try {
            mLlDecisionMakerRight.setVisibility(View.GONE);
            mDecisionMakerList.clear();
            if (interactivity) {
                mDecisionMakerList.add(null);
            }
            mDecisionMakerAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }


    }

    private void getNewDecisionMaker(Intent data) {
        // For an unsaved opportunity, contacts picked under request 21 are kept locally. The add
        // tile is taken out, the picks are appended, and a new tile goes back at the end.
        // getOppolink later sends them with the next upLoad.
        ArrayList<CustomerInfoBean.DataBean> customerSelect = (ArrayList<CustomerInfoBean.DataBean>) data.getSerializableExtra("dateBean");
        if(customerSelect!=null&&customerSelect.size()>0){
            mDecisionMakerList.remove(null);
            mLlDecisionMakerRight.setVisibility(View.GONE);
            mDecisionMakerList.addAll(customerSelect);
            mDecisionMakerList.add(null);
            mDecisionMakerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 竞争分析
     */
    private void getCompete() {
        // Only oid is sent; the callbacks rebuild mCompeteList the same way the decision-maker
        // load does.
        HttpUtils.with(mContext).get()
                .addParam("oid", mOid)
                .url(IP+"/rader/getcompete")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        errorCompete();
                    }

                    @Override
                    public void Success(String result) {
                        parseCompete(result);
                    }
                });
    }

    private void parseCompete(String result) {
        // Mirrors parseDecisionMaker without a baseline: competitors are sent as a plain list in
        // getOppoCompete, not as a diff.
        Gson gson = new Gson();
        CompeteInfoBean competeInfoBean = gson.fromJson(result, CompeteInfoBean.class);
        List<CompeteInfoBean.DataBean> data = competeInfoBean.getData();
        mCompeteList.clear();
        if(data!=null&&data.size()>0){
            if (interactivity) {
                mLlCompetitorRight.setVisibility(View.VISIBLE);
            }
            mCompeteList.addAll(data);

            if (interactivity) {

                mCompeteList.add(null);
            }
        }else{
            errorCompete();
        }


        mCompeteAdapter.notifyDataSetChanged();

    }

    private void errorCompete() {
        try {
            mLlCompetitorRight.setVisibility(View.GONE);
            mCompeteList.clear();
            if (interactivity) {
                mCompeteList.add(null);
            }
            mCompeteAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }



    }

    private void getNewCompete(Intent data) {
        // Local merge for an unsaved opportunity under COMPETE_CODE. The arrow row is hidden
        // before the null check, so it is hidden even when nothing came back.
        mLlCompetitorRight.setVisibility(View.GONE);
        ArrayList<CompeteInfoBean.DataBean> competeBean = (ArrayList<CompeteInfoBean.DataBean>)data.getSerializableExtra("dateBean");
        if(competeBean!=null&&competeBean.size()>0){
            mCompeteList.remove(null);
            mCompeteList.addAll(competeBean);
            mCompeteList.add(null);
            mCompeteAdapter.notifyDataSetChanged();

        }
    }

    /**
     * 跟踪日志 日志
     */
    private void getLog() {

        // Reloaded after almost every change: any onActivityResult with data, returnPlan, and a
        // successful first save.
        HttpUtils.with(mContext).get()
                .addParam("uid",mUid)
                .addParam("oid",mOid)
                .url(IP+"/oppo/getlogs")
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

    private void parseLog(String result) {
        // A missing or empty list clears the log instead of keeping the old rows.
        Gson gson = new Gson();
        BusinessInfoLog businessInfoLog = gson.fromJson(result, BusinessInfoLog.class);
        List<BusinessInfoLog.DataBean> data = businessInfoLog.getData();
        mLogList.clear();
        if(data!=null&&data.size()>0){
            mLogList.addAll(data);
        }
        mLogAdapter.notifyDataSetChanged();
    }

    private void errorLog() {
        mLogList.clear();
        mLogAdapter.notifyDataSetChanged();
    }



    /**
     * 保存新商机，成功后按type打开对应页面
     */
    private void upLoad(final String type) {
        // Posts the full form (opportunity, contact changes and competitors) as JSON to /oppo/add.
        // On success the answer is parsed, which also opens the screen for type, and a
        // "BusinessFragment" broadcast with date "true" is sent. On failure mIsNew stays true, so
        // the next tap tries the save again.
        String oppoform= getUpLoadDate();

        HttpUtils.with(mContext).url(IP+"/oppo/add").post()
                .addParam("oppoform",oppoform)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {

                    }

                    @Override
                    public void Success(String result) {
                        paresNewBusiness(result,type);
                        Intent intent = new Intent();
                        intent.putExtra("date","true");
                        intent.setAction("BusinessFragment");
                        sendBroadcast(intent);
                    }
                });
    }

    private void paresNewBusiness(String result,String type) {
        // Adopts the saved opportunity. From here on mOid is set and mIsNew is false, so later
        // taps open screens directly, and the save button is hidden.
        Gson gson = new Gson();
        BusinessReturn businessReturn = gson.fromJson(result, BusinessReturn.class);
        BusinessBean.DataBean.OpportunityBean object = businessReturn.getObject().getOpportunity();
        if(object!=null){
            mBusinessBean=object;
            mOid=object.getOid()+"";
            mCid=object.getCid();
            mName=object.getCname();
            mOname=object.getOname();
            // Clearing mIsNew before the switch below makes the started editors receive comeFrom
            // "0", as for an opportunity that already existed.
            mIsNew=false;
            getLog();
            right.setVisibility(View.GONE);
        }

        // The type codes come from the callers: "1" need, "2" solution, "3" strategy, "4" tags,
        // "5" new contact, "6" new competitor, "7" schedule, "8" more, "9" to-do, "10" follow-up.
        switch (type){
            case "1":
                startCustomerNeed();
            break;
            case "2":
                startSolution();
            break;

            case "3":
                startSalesStrategy();
                break;

            case "4":
                startTag();
                break;

            case "5":
                startNewDecisionMaker();
                break;

            case "6":
                startNewCompete();
                break;

            case "7":
                startTask();
                break;

            case "8":
                startItemMore();
                break;

            case "9":
                startNeedTodo();
                break;

            case "10":
                startFollowUp();
                break;
        }

        //然后在更新详情
        getCompete();
        // This reload and the getCompete call above it rebuild both rows with the new oid. They
        // also restore the decision-maker add tile that getOppolink removed while building the
        // upload.
        getDecisionMaker();
    }

    private String getUpLoadDate() {
        // Combines the opportunity, the contact diff and the competitors into one
        // BusinessBean.DataBean, serialized as the oppoform JSON.
        Gson gson = new Gson();
        BusinessBean.DataBean businessUpLoadBean = new BusinessBean.DataBean();
        //商机基本信息
        BusinessBean.DataBean.OpportunityBean opportunityBean = getOpportunityBean();
        businessUpLoadBean.setOpportunity(opportunityBean);

        //客户联系人
        List<BusinessBean.DataBean.OppolinkBean> oppolink = getOppolink();
        businessUpLoadBean.setOppolink(oppolink);

        //竞对方案分析
        List<BusinessBean.DataBean.OppocompeteBean> oppoCompete = getOppoCompete();
        businessUpLoadBean.setOppocompete(oppoCompete);

        return gson.toJson(businessUpLoadBean);
    }

    private BusinessBean.DataBean.OpportunityBean getOpportunityBean() {
        // Builds the opportunity from the views, not from mBusinessBean. The name and customer
        // name are trimmed, and an empty amount becomes "0". The time placeholder gives an empty
        // odate and ctime; any other text gives both the same converted date.
        BusinessBean.DataBean.OpportunityBean opportunityBean = new BusinessBean.DataBean.OpportunityBean();

        //商机id
        if(!TextUtils.isEmpty(mOid)){
            opportunityBean.setOid(Integer.parseInt(mOid));
        }

        //商机名称
        opportunityBean.setOname(mTvHeadName.getText().toString().trim());
        //客户id
        opportunityBean.setCid(mCid);
        //所属人
        opportunityBean.setUid(Integer.parseInt(mUid));

        //金额
        String s1 = mTvMoney.getText().toString();
        if(TextUtils.isEmpty(s1)){
            opportunityBean.setEstimated("0");
        }else{
            opportunityBean.setEstimated(s1);
        }
        //阶段
        opportunityBean.setPhases(mPhases);
        //预计成单时间
        String s2 = mTvTime.getText().toString();
        if(!s2.equals("时间待定")){
            opportunityBean.setOdate(DateUtlis.getTimeToString2(s2));
        }else{
            opportunityBean.setOdate("");
        }

        opportunityBean.setCname(mTvBelong.getText().toString().trim());

        //商机几率百分比
        String s = mTvWin.getText().toString();
        // Drops the percent sign before parsing, so "60%" becomes 60. The text must end in that
        // sign and the rest must be digits.
        String substring = s.substring(0, s.length() - 1);
        opportunityBean.setRate(Integer.parseInt(substring));
        // The five rader flags are always sent as "1", and the A, B and C descriptions are always
        // sent empty.
        opportunityBean.setRaderN("1");
        opportunityBean.setRaderA("1");
        opportunityBean.setRaderB("1");
        opportunityBean.setRaderC("1");
        opportunityBean.setRaderS("1");
        opportunityBean.setLastmodify("");
        //客户需求
        String s4 = mTvCustomerNeed.getText().toString();
        opportunityBean.setNDescribe(s4);
        opportunityBean.setADescribe("");
        opportunityBean.setBDescribe("");
        opportunityBean.setCDescribe("");
        //解决方案
        String s5 = mTvSolution.getText().toString();
        opportunityBean.setSDescribe(s5);

        opportunityBean.setOldoid("");

        opportunityBean.setStatus(0);
        opportunityBean.setState("");

        //标签
        opportunityBean.setTags(mTags);

        //成单时间
        if(!s2.equals("时间待定")){
            opportunityBean.setCtime(DateUtlis.getTimeToString2(s2));
        }else{
            opportunityBean.setCtime("");
        }
        //备注
        String s6 = mTvRemarks.getText().toString();
        opportunityBean.setNote(s6);
        //销售策略
        String s3 = mTvSalesStrategy.getText().toString();
        opportunityBean.setO_Strategy(s3);
        return opportunityBean;


    }

    /**
     * 客户联系人
     * @return
     */
    private List<BusinessBean.DataBean.OppolinkBean> getOppolink() {
        List<BusinessBean.DataBean.OppolinkBean> date = new ArrayList<>();

        //减去mDecisionMakerList的空元素
        mDecisionMakerList.remove(null);
        // remove(null) takes out only the first null, which is the single add tile, and it changes
        // mDecisionMakerList itself. With no baseline and no contacts, the result is an empty
        // list.
        if(mOldDMList.size()==0&&mDecisionMakerList.size()==0)return date;

        // Types: 0 kept, 1 added, 2 removed. Old lids {1, 2} and current lids {2, 3} give 1 as
        // type 2, 2 as type 0 and 3 as type 1. With no baseline every current contact is type 1;
        // with no current contacts every baseline contact is type 2.
        if(mOldDMList.size()==0){
            //如果mOldDMList没有数据,mDecisionMakerList有数据
            if(mDecisionMakerList.size()>0){
                for (CustomerInfoBean.DataBean bean :mDecisionMakerList) {
                    BusinessBean.DataBean.OppolinkBean oppolinkBean = new BusinessBean.DataBean.OppolinkBean();
                    oppolinkBean.setLid(bean.getLid());
                    oppolinkBean.setLname(bean.getLname());
                    oppolinkBean.setType(1);
                    oppolinkBean.setOlRole("");
                    date.add(oppolinkBean);
                }
             }
         } else{
            //如果mOldDMList有数据
            if(mDecisionMakerList.size()==0){
                //mDecisionMakerList没有数据
                for (CustomerInfoBean.DataBean bean :mOldDMList) {
                    BusinessBean.DataBean.OppolinkBean oppolinkBean = new BusinessBean.DataBean.OppolinkBean();
                    oppolinkBean.setLid(bean.getLid());

                    oppolinkBean.setLname(bean.getLname());
                    oppolinkBean.setType(2);
                    oppolinkBean.setOlRole("");
                    date.add(oppolinkBean);

                }
            }else{
                //mOldDMList和mDecisionMakerList有数据

                //保留的联系人值为0，删除的值为2，新增的值为1
                for (CustomerInfoBean.DataBean oldDate :mOldDMList) {
                    if(containsDate(oldDate,mDecisionMakerList)){
                        BusinessBean.DataBean.OppolinkBean oppolinkBean = new BusinessBean.DataBean.OppolinkBean();
                        oppolinkBean.setLid(oldDate.getLid());
                        oppolinkBean.setLname(oldDate.getLname());
                        oppolinkBean.setType(0);
                        oppolinkBean.setOlRole("");
                        date.add(oppolinkBean);
                    }else{
                        BusinessBean.DataBean.OppolinkBean oppolinkBean = new BusinessBean.DataBean.OppolinkBean();
                        oppolinkBean.setLid(oldDate.getLid());
                        oppolinkBean.setLname(oldDate.getLname());
                        oppolinkBean.setType(2);
                        oppolinkBean.setOlRole("");
                        date.add(oppolinkBean);
                    }
                }

                for (CustomerInfoBean.DataBean newDate :mDecisionMakerList){
                    if(!containsDate(newDate,mOldDMList)){
                        BusinessBean.DataBean.OppolinkBean oppolinkBean = new BusinessBean.DataBean.OppolinkBean();
                        oppolinkBean.setLid(newDate.getLid());
                        oppolinkBean.setLname(newDate.getLname());
                        oppolinkBean.setType(1);
                        oppolinkBean.setOlRole("");
                        date.add(oppolinkBean);
                    }
                }
            }
        }


        return date;
    }

    private boolean containsDate(CustomerInfoBean.DataBean oldDate, List<CustomerInfoBean.DataBean> mDecisionMakerList) {
        // Matches on lid alone and scans the whole list, so a contact with the same lid counts as
        // present whatever its other fields hold.
        boolean have =false ;
        for (CustomerInfoBean.DataBean dataBean : mDecisionMakerList) {
            if(oldDate.getLid()==dataBean.getLid()) have =true;
        }
        return have;
    }

    private List<BusinessBean.DataBean.OppocompeteBean> getOppoCompete() {

        // Sends only the name and analysis of each real competitor; the null add tile is skipped.
        List<BusinessBean.DataBean.OppocompeteBean> date = new ArrayList<>();
        if(mCompeteList!=null&&mCompeteList.size()>0){
            for (CompeteInfoBean.DataBean dataBean : mCompeteList) {
                if(dataBean!=null){
                    BusinessBean.DataBean.OppocompeteBean oppocompeteBean = new BusinessBean.DataBean.OppocompeteBean();
                    oppocompeteBean.setOpponent_name(dataBean.getOpponent_name());
                    oppocompeteBean.setOpponent_anylise(dataBean.getOpponent_anylise());
                    date.add(oppocompeteBean);
                }

            }
        }
        return date;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result that carries data reloads the log and marks the screen as changed, whatever
        // the request code; resultCode is not checked. Each branch copies the returned "date"
        // string into its view and into mBusinessBean.
        if(data!=null){
            getLog();
            isChange=true;
            String date = data.getStringExtra("date");

            //客户需求 ADDDESCRIBE
            if(requestCode==CodeConfig.CUSTOMER_DEMAND_CODE){
                isChange=true;
                mTvCustomerNeed.setText(date);
                mBusinessBean.setNDescribe(date);
            }
            //项目方案
            if(requestCode==CodeConfig.SOLUTION_CODE){
                isChange=true;
                mTvSolution.setText(date);
                mBusinessBean.setSDescribe(date);
            }
            //销售策略
            if(requestCode==CodeConfig.SALES_STRATEGY_CODE){
                isChange=true;
                mTvSalesStrategy.setText(date);
                mBusinessBean.setO_Strategy(date);
            }
            //备注
            if(requestCode==CodeConfig.REMARKS_CODE){
                isChange=true;
                mTvRemarks.setText(date);
                mBusinessBean.setNote(date);
            }

            //客户联系人
            if(requestCode==21){
                // For an unsaved opportunity the picks are merged locally, because the server has
                // no oid to list contacts by; a saved opportunity reloads from the server.
                if (mIsNew){
                    getNewDecisionMaker(data);
                }else{
                    getDecisionMaker();
                }
            }
            //竞争对手
            if(requestCode==CodeConfig.COMPETE_CODE){
                if (mIsNew){
                    getNewCompete(data);
                }else{
                    getCompete();
                }
            }
            //金额
            if(requestCode==28){
                // Empty hides the number, shows the gray placeholder and clears the bean's amount.
                // A value shows the number with its unit in dark text.
                isChange=true;
                if(TextUtils.isEmpty(date)){
                    mTvMoney.setVisibility(View.GONE);
                    mTvMoneyWan.setText("金额待定");
                    mTvMoneyWan.setTextColor(getResources().getColor(R.color.light_gray));
                    mBusinessBean.setEstimated("");
                }else{
                    mTvMoney.setVisibility(View.VISIBLE);
                    mTvMoney.setText(date);
                    mTvMoneyWan.setTextColor(getResources().getColor(R.color.light_black));
                    mTvMoneyWan.setText("万");
                    mBusinessBean.setEstimated(date);
                }
            }
            //成单几率
            if(requestCode==29){
                // An empty rate clears the view and stores 0; a value such as "75" is shown as
                // "75%" and stored as 75.
                isChange=true;
                if(TextUtils.isEmpty(date)){
                    mTvWin.setText("");
                    mBusinessBean.setRate(0);
                }else{
                    mTvWin.setText(date+"%");
                    mBusinessBean.setRate(Integer.parseInt(date));
                }
            }

            //商机名称
            if(requestCode==30){
                isChange=true;
                mTvHeadName.setHint("");
                mTvHeadName.setText(date);
                mBusinessBean.setOname(date);
            }

            //返回新的商机信息，重新显示
            if(requestCode==27){
                // Replaces the bean with the one returned in the "bean" bundle, leaves fromType-2
                // mode, shows the title again and renders everything once more through setDate.
                Bundle bundle = data.getBundleExtra("bean");
                BusinessBean.DataBean.OpportunityBean businessBean = (BusinessBean.DataBean.OpportunityBean) bundle.getSerializable("businessBean");
                mBusinessBean = businessBean;
                mFromType="0";
                title.setVisibility(View.VISIBLE);
                setDate();
            }
            //标签
            if(requestCode==CodeConfig.TAG_REQUEST_CODE){
                // Joins the returned date and toolTag with commas, skipping empty parts, then
                // drops the final comma. For example, "a,b" and "c" give "a,b,c"; only "c" gives
                // "c"; both empty give "".
                String toolTag = data.getStringExtra("toolTag");
                StringBuffer stringBuffer = new StringBuffer();
                if(!TextUtils.isEmpty(date)){
                    stringBuffer.append(date).append(",");
                }

                if(!TextUtils.isEmpty(toolTag)){
                    stringBuffer.append(toolTag).append(",");
                }

                if(stringBuffer.length()>0){
                    mTags = stringBuffer.substring(0,stringBuffer.length()-1);
                }else{
                    mTags="";
                }
                setTag();
                mBusinessBean.setTags(date);

            }


        }


        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 选择添加决策人的方式
     */
    private void showSelectDialog(final Bundle bundle) {
        // Five slots, the last one hidden by its false flag. Index 1 creates a contact with lid 0
        // for this customer, index 2 picks from the customer's contacts, and index 3 imports from
        // the address book once READ_CONTACTS is granted.
        Boolean[] booleans = {true, true, true, true, false};
        String[] strings = {"选择联系人", "新建", "导入客户联系人", "导入通讯录联系人", ""};
        DialogUtils.DialogSelect(mContext, booleans, strings, "取消", new DialogUtils.IDialogSelect() {
            @Override
            public void onClickItem(int itemIndex) {
                //新建
                if(itemIndex==1){
                    CustomerInfoBean.DataBean bean = new CustomerInfoBean.DataBean();
                    bean.setCid(mCid);
                    bean.setLid(0);
                    bean.setUid(Integer.parseInt(mUid));
                    bundle.putSerializable("customerInfo",bean);
                    bundle.putString("NewBusiness","0");
                    ContactsInfoActivity.startAction(mActivity,bundle);
                }
                //导入客户联系人
                if(itemIndex==2){
                    DecisionMakerSelectActivity.startAction(BusinessInfoActivity.this,bundle);
                }
                //导入通讯录联系人
                if(itemIndex==3){
                    CustomerInfoBean.DataBean bean = new CustomerInfoBean.DataBean();
                    bean.setCid(mCid);
                    bean.setLid(0);
                    bean.setUid(Integer.parseInt(mUid));
                    bundle.putSerializable("customerInfo",bean);
                    bundle.putString("NewBusiness","0");
                    // Stored before asking, so that when the grant arrives later,
                    // onRequestPermissionsResult can start MailListActivity with this bundle.
                    mPermissionBundle = bundle;
                    mPermissionType = "1";
                    String[] permission = {Manifest.permission.READ_CONTACTS};
                    if(PermissionUtil.getInstance(mActivity,permission).applyForPermission()){
                        MailListActivity.startAction(mActivity,bundle);
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts true only when results came back, so an empty array counts as denied; any entry
        // that is not granted turns it false.
        boolean isAllGranted = grantResults.length > 0;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        //授权后打开通讯录
        if(isAllGranted&&!mPermissionType.equals("0")&&mPermissionType.equals("1")){
            // Reached only when every permission was granted and the request came from the
            // address-book import.
            MailListActivity.startAction(mActivity,mPermissionBundle);
        }
    }


    /**
     * 决策人
     */
    private class DecisionMakerAdapter extends CommonRecyclerAdapter<CustomerInfoBean.DataBean> {

        public DecisionMakerAdapter(Context context, List<CustomerInfoBean.DataBean> date, MultiTypeSupport<CustomerInfoBean.DataBean> multiTypeSupport) {
            super(context, date, multiTypeSupport);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final CustomerInfoBean.DataBean item, int position) {
            // A real contact gets its name, avatar and a dial button, and a tap opens
            // ContactsInfoActivity with OT_ID 7 linking the opportunity and the contact. The null
            // tile starts adding a contact, saving first with type "5" when the opportunity is
            // new.
            if(item!=null){
                TextView tv_name = (TextView) holder.getView(R.id.tv_lxr);
                ImageView ivLxr = (ImageView) holder.getView(R.id.iv_lxr_phone);
                ImageView ci_head = (ImageView) holder.getView(R.id.ci_lxr);
                tv_name.setText(item.getLname());
                String sex = item.getSex();
                // An empty sex still gets an avatar, through the fixed default value passed to
                // setHeadImag.
                if(TextUtils.isEmpty(sex)){
                    OtherUtils.setHeadImag("男",ci_head);
                }else{
                    OtherUtils.setHeadImag(sex,ci_head);
                }

                ivLxr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        permission(item.getTelephone());

                    }
                });
                holder.setOnItemClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Bundle bundle = new Bundle();
                        putDate(bundle, item);
                        /*
                         *决策人工具
                         OT_ID    7
                         FK1      商机 id
                         FK2      联系人 id
                         */

                        Map<String, Object> map = new HashMap<>();
                        map.put("OT_ID",7);
                        map.put("FK1",mOid);
                        map.put("FK2",item.getLid());
                        OtherUtils.getToolsBundle(bundle, map,mOid,item.getLid()+"",getList(item));

                        //跳转联系人详情
                        ContactsInfoActivity.startAction(BusinessInfoActivity.this, bundle);

                    }
                });
            }else{
                holder.setOnItemClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mIsNew) {
                            if(!checkName()){
                            upLoad("5");
                            }
                        }else{
                            startNewDecisionMaker();
                        }
                    }
                });
            }


        }

        private ArrayList<ToolsListActivity.ToolsListBean> getList(CustomerInfoBean.DataBean item) {
            ArrayList<ToolsListActivity.ToolsListBean> listBeans = new ArrayList<>();
            ToolsListActivity.ToolsListBean bean = new ToolsListActivity.ToolsListBean();
            bean.setFK1(item.getLid()+"");
            bean.setName(item.getLname());
            return listBeans;
        }

        private void putDate(Bundle bundle, CustomerInfoBean.DataBean item) {
            // fromType "1" and this opportunity's oid go to ContactsInfoActivity along with the
            // contact.
            bundle.putSerializable("customerInfo",item);
            bundle.putString("fromType",1+"");
            bundle.putString("oid",mOid);
        }

        /**
         * 检查是否获得电话权限
         *
         */
        private void permission(String telephone) {
            // Dials only when applyForPermission returns true; a false return starts no dial from
            // here.
            PermissionUtil instance = PermissionUtil.getInstance(mActivity, new String[]{Manifest.permission.CALL_PHONE});
            if (instance.applyForPermission()) {
                callPhone(telephone);
            }
        }

        /**
         * 跳转到拨打电话页面
         */
        private void callPhone(String phone) {
            // ACTION_DIAL opens the dialer with the number filled in; the user still has to place
            // the call.
            Intent i = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone);
            i.setData(data);
            startActivity(i);
        }
    }

    /**
     *
     * 竞争
     */
    private class CompeteAdapter extends CommonRecyclerAdapter<CompeteInfoBean.DataBean> {

        public CompeteAdapter(Context context, List<CompeteInfoBean.DataBean> date, MultiTypeSupport<CompeteInfoBean.DataBean> multiTypeSupport) {
            super(context, date, multiTypeSupport);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final CompeteInfoBean.DataBean item, int position) {
            // Text is bound only for real competitors, but the click listener is set for both
            // kinds. A real row opens CompeteDetailsActivity with OT_ID 10, linking the
            // opportunity and the uid. The null tile adds a competitor, saving first with type "6"
            // when new.
            if(item!=null){
                TextView tv_name = (TextView) holder.getView(R.id.tv_compete_name);
                TextView tv_msg = (TextView) holder.getView(R.id.tv_compete_msg);
                tv_name.setText(item.getOpponent_name());
                tv_msg.setText(item.getOpponent_anylise());
            }


            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle bundle = new Bundle();
                    if(item!=null){
                        putDate(bundle, item);

                        /**
                         *竞争分析工具
                         OT_ID    10
                         FK1      商机 id
                         FK2      所属人 uid
                         */

                        Map<String, Object> map = new HashMap<>();
                        map.put("OT_ID",10);
                        map.put("FK1",mOid);
                        map.put("FK2",mUid);
                        OtherUtils.getToolsBundle(bundle, map,mOid,mUid,getList(item));

                        bundle.putBoolean("isNew",mIsNew);
                        CompeteDetailsActivity.startAction(mActivity,bundle);
                    }else{
                        if(mIsNew){
                            if(!checkName()){
                            upLoad("6");
                            }
                        }else{
                            startNewCompete();
                        }
                    }

                }
            });

        }

        private ArrayList<ToolsListActivity.ToolsListBean> getList(CompeteInfoBean.DataBean item) {
            ArrayList<ToolsListActivity.ToolsListBean> listBeans = new ArrayList<>();
            ToolsListActivity.ToolsListBean bean = new ToolsListActivity.ToolsListBean();
            bean.setFK1(item.getCompete_id()+"");
            bean.setName(item.getOpponent_name());
            return listBeans;
        }

        private void putDate(Bundle bundle, CompeteInfoBean.DataBean item) {
            bundle.putString("name",item.getOpponent_name());
            bundle.putString("details",item.getOpponent_anylise());
            // Uses the competitor's own oid rather than mOid.
            bundle.putString("oid",item.getOid()+"");
            bundle.putString("compete_id",item.getCompete_id()+"");
            bundle.putBoolean("interactivity",interactivity);
        }
    }


    private class LogAdapter extends CommonRecyclerAdapter<BusinessInfoLog.DataBean> {

        public LogAdapter(Context context, List<BusinessInfoLog.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final BusinessInfoLog.DataBean item, int position) {
            TextView tvRight = (TextView) holder.getView(R.id.tv_record_right);
            TextView tvLeft = (TextView) holder.getView(R.id.tv_record_left);
            View line = holder.getView(R.id.view_record_line);
            // The divider is hidden only under the last row; the index is compared with mLogList,
            // the adapter's own list.
            if(position==mLogList.size()-1){
                line.setVisibility(View.GONE);
            }else{
                line.setVisibility(View.VISIBLE);
            }
            tvRight.setText(appendRight(item));

            String s = appendLeft(item);
            tvLeft.setText(s);
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isNew", false);
                    bundle.putSerializable("TaskBean", item.getTask());
                    ScheduleDetailsActivity.startAction(mContext, bundle);
                }
            });


        }

        private String appendLeft(BusinessInfoLog.DataBean item) {
            // Builds two lines, the update time and then the message, only when the entry has an
            // opportunity log; otherwise the left text stays empty.
            StringBuffer stringBuffer = new StringBuffer();
            BusinessInfoLog.DataBean.OpportunityLogBean opportunityLog = item.getOpportunityLog();
            if(opportunityLog!=null){
                long update_time = opportunityLog.getUpdateTime();
                String strTime2 = DateUtlis.getStrTime2(update_time + "");
                stringBuffer.append(strTime2).append("\n");
                String msg = item.getMsg();
                stringBuffer.append(msg);
            }

            return stringBuffer.toString();
        }

        private String appendRight(BusinessInfoLog.DataBean item) {
            StringBuffer stringBuffer = new StringBuffer();
            // For a task entry, builds two lines: the formatted time, then the task name and a
            // status label chosen by whether status is empty. Without a task the right text is
            // empty, yet tapping it still opens ScheduleDetailsActivity.
            ScheduleBean.DataBean.TaskBeanX task = item.getTask();
            if(task!=null){
                String time = item.getTime();
                String strTime2 = DateUtlis.getStrTime2(time);
                stringBuffer.append(strTime2).append("\n");
                ScheduleBean.DataBean.TaskBeanX.TaskBean bean = task.getTask();
                if(bean!=null){
                    String status = bean.getStatus();// 空为未完成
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


    //回传

    private class BusinessReturn{

        /**
         * Gson target for the /oppo/add answer; paresNewBusiness reads only object, whose
         * opportunity becomes the new mBusinessBean.
         */
        private int resultCode;
        private String resultMsg;
        private Object page;
        private Object data;
        private BusinessBean.DataBean object;
        private long responseTime;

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

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public BusinessBean.DataBean getObject() {
            return object;
        }

        public void setObject(BusinessBean.DataBean object) {
            this.object = object;
        }

        public long getResponseTime() {
            return responseTime;
        }

        public void setResponseTime(long responseTime) {
            this.responseTime = responseTime;
        }
    }



}
