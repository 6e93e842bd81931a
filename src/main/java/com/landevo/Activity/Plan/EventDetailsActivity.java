/*
 * Screen for creating or editing a schedule event: subject, time, scene, reminder, repeat, note,
 * and linked customers and opportunities. getDateByIntent fills the fields from the launch bundle.
 * Values then come back through inline picker rows, selection dialogs and onActivityResult, and
 * are held mostly in the visible TextViews plus the customer and opportunity lists with their
 * select flags. On save, getUpLoad reads the TextViews back, parses the displayed time text into
 * begin and end values, and diffs the linked customers and opportunities against those loaded for
 * editing. It posts that JSON to create or update; success broadcasts Plan_UP and closes the
 * screen.
 */
package com.landevo.Activity.Plan;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.AddCustomerActivity;
import com.landevo.Activity.AddDescribeActivity;
import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
import com.landevo.Activity.BusinessInfo.SimpleBusinessInfoActivity;
import com.landevo.Activity.CustomerInfo.CustomerInfoActivity;
import com.landevo.Activity.SearchActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.Bean.CRM.CustomerShareBean;
import com.landevo.Bean.Plan.ScBusinessBean;
import com.landevo.Bean.Plan.ScheduleBean;
import com.landevo.Bean.Plan.UpLoadScBean;
import com.landevo.Config.CodeConfig;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.OtherUtils;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Adapter.WrapRecyclerAdapter;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/***
 *  页面：新建事件，编辑和修改事件
 *
 */
public class EventDetailsActivity extends APPBaseActivity {
    /**
     * Save button in the toolbar. The subject watcher in initView hides it while the subject is
     * empty, and a tap routes to create or update depending on isNew.
     */
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tb_toolbar)           //toolbar
    Toolbar toolbar;
    /**
     * The scene has two views, this EditText for free text and mTvScene for display. The focus
     * listener in initView copies the typed text into mTvScene when focus leaves.
     */
    @BindView(R.id.ed_scene)          //场景EdText
            EditText mEtScene;
    @BindView(R.id.tv_scene)          //场景TV
            TextView mTvScene;
    @BindView(R.id.et_theme)           //主题
            EditText mEtTheme;
    @BindView(R.id.tv_remarks)  //备注 //描述
            TextView mTvRemarks;
    /**
     * Display text of the chosen time. setTaskBean and getRemindTime split it on spaces at save
     * time, so its layout ("起 … 止 …", "止 …", or a date with a clock or period word) must stay in
     * step with setTimeShow and onActivityResult.
     */
    @BindView(R.id.tv_sc_time)         //时间
            TextView mTvTime;
    @BindView(R.id.iv_sc_time_right)   //时间叉
            ImageView mIvTimeRight;
    @BindView(R.id.iv_scene_right)
    ImageView mIvSceneRight;
    @BindView(R.id.tv_repeat)         //重复
            TextView mTvRepeat;
    @BindView(R.id.tv_remind)        //提醒
            TextView mTvRemind;
    @BindView(R.id.iv_remind_right)
    ImageView mIvRemindRight;
    @BindView(R.id.iv_repeat_right)
    ImageView mIvRepeatRight;
    @BindView(R.id.iv_remarks_right)
    ImageView mIvRemarksRight;
    /**
     * The scene, repeat and reminder choices appear in inline rows like this one. hideAll closes
     * all three, and every handled click closes them first.
     */
    @BindView(R.id.ll_scene_item)
    LinearLayout mLlSceneItem;
    @BindView(R.id.rc_scene)
    RecyclerView mRvScene;
    @BindView(R.id.rc_repeat)
    RecyclerView mRvRepeat;
    @BindView(R.id.ll_repeat)
    LinearLayout mLlRepeatItem;
    @BindView(R.id.ll_remind)
    LinearLayout mLlRemindItem;
    @BindView(R.id.rc_remind)
    RecyclerView mRvRemind;
    @BindView(R.id.rv_oppo)
    RecyclerView mRvOppo;
    @BindView(R.id.rv_customer)
    RecyclerView mRvCustomer;  //客户
    @BindView(R.id.rl_customer)
    RelativeLayout mRlCustomer;
    @BindView(R.id.rl_customer_no)
    RelativeLayout mRlCustomerNo;
    @BindView(R.id.rl_oppo)
    RelativeLayout mRlOppo;
    @BindView(R.id.rl_oppo_no)
    RelativeLayout mRlOppoNo;

    @BindView(R.id.iv_share)
    ImageView mImageView;  //分享图标
    /**
     * Bundle key for the selected time. It is used in the launch bundle, in the bundles given to
     * the time and reminder dialogs, and in the Plan_UP broadcast.
     */
    public static final String SELECT_DATE = "select_date";
    /**
     * Launch origin read from the bundle: "2" means opened from an opportunity and "3" from a
     * customer. A missing value becomes "0"; it is also forwarded to the time dialog.
     */
    private String mComeFrom;
    /**
     * Loaded event, present only when editing. setTaskBean takes its tid, and the share tool and
     * getList read its task.
     */
    private ScheduleBean.DataBean.TaskBeanX mTaskBean; //编辑使用
    /**
     * mSelectTime follows each time pick, while mOldSelectTime keeps the time the screen opened
     * with. Whenever the time text has been cleared, the opening time is used instead.
     */
    private String mSelectTime; //选中的时间
    private String mOldSelectTime; //老的时间
    /**
     * Chooses /task/create or /task/update, tid 0 or the loaded tid, and the new-event defaults
     * set at the end of getDateByIntent.
     */
    private boolean isNew = true; //是否是新建
    /**
     * All customers known to the screen, each carrying a select flag. setCustomer rebuilds
     * mSelectCustomer from the flagged ones; mOppoList works the same way for opportunities with
     * setOppo.
     */
    private List<CustomerBean.DataBean> mCustomerList;
    private List<ScBusinessBean.DataBean> mOppoList;
    /**
     * setTaskBean sets this to true when the time is a start or range (timeType "0"). Both save
     * paths call getUpLoad before their request, so callRefresh already sees the updated value.
     */
    private boolean haveStartTime = false; //是否有开始时间
    private UpBusinessReceiver mUpBusinessReceiver;
    private RefreshReceiver mRefreshReceiver;
    private boolean isOppoFirst = false;
    /**
     * "0" for a single value or a start-end range, "1" for an end-only time. It is set from the
     * loaded process or from the time result, and setTaskBean reads it whenever the time text is
     * not empty.
     */
    private String timeType;
    /**
     * Opportunity passed in when the screen is opened from an opportunity. parseShareCustomer
     * selects the customer whose cid equals its cid.
     */
    private BusinessBean.DataBean.OpportunityBean mOpportunityBean;
    private boolean isCustomerFirst = false;
    /**
     * Customer passed in when the screen is opened from a customer. It is flagged selected and
     * added as the preset customer.
     */
    private CustomerBean.DataBean mCustomerBean;

    /**
     * The whole bundle is stored under the extra "date". getDateByIntent reads it back and
     * dereferences it at once, so every caller must pass a bundle.
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, EventDetailsActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);

    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_event_details;
    }
    /**
     * Customer and opportunity links loaded with an edited event; they stay empty for a new event.
     * setCustsBeans and setOpposBeans diff the current selection against them at save.
     */
    List<ScheduleBean.DataBean.TaskBeanX.CustsBean> oldCustsBeans=new ArrayList<>();
    List<ScheduleBean.DataBean.TaskBeanX.OpposBean> oldOpposBeans=new ArrayList<>();
    /**
     * The flagged subsets shown in the horizontal rows. getOppoList builds its cids from
     * mSelectCustomer and the save diff reads both lists, so setCustomer or setOppo must run after
     * flags change.
     */
    private List<CustomerBean.DataBean> mSelectCustomer;
    private List<ScBusinessBean.DataBean> mSelectOppo;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("事件详情");
        right.setText("保存");
        // The lists are created here and filled later by getDateByIntent, the dialogs and the
        // network callbacks.
        mCustomerList = new ArrayList<>();
        mOppoList = new ArrayList<>();
        mSelectCustomer = new ArrayList<>();
        mSelectOppo = new ArrayList<>();
        //mEtScene：失去焦点时改为文字显示场景
        mEtScene.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves, the typed scene replaces the label and the delete icon
                // returns. When focus arrives, hideAll closes any open picker row.
                if (!hasFocus) {
                    mEtScene.setVisibility(View.GONE);
                    mTvScene.setVisibility(View.VISIBLE);
                    mTvScene.setText(mEtScene.getText());
                    mIvSceneRight.setVisibility(View.VISIBLE);
                } else {
                    hideAll();
                }

            }
        });
        //主题为空时隐藏保存
        mEtTheme.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the save button whenever the subject becomes empty and shows it once text
                // is present. The setText call that loads an edited subject also fires this.
                if (TextUtils.isEmpty(s)) {
                    right.setVisibility(View.GONE);
                } else {
                    right.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Both receivers are registered for the activity's lifetime and unregistered in onDestroy.
        // A "BusinessFragment" broadcast makes UpBusinessReceiver drop the opportunity selection
        // and reload it.
        mRefreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter("Refresh");
        registerReceiver(mRefreshReceiver, filter);

        mUpBusinessReceiver = new UpBusinessReceiver();
        IntentFilter filter1 = new IntentFilter("BusinessFragment");
        registerReceiver(mUpBusinessReceiver, filter1);
    }

    @Override
    protected void initDate() {
        getDateByIntent();
    }

    /**
     * 作用：获取传递的数据，并且初始化页面
     *
     */
    private void getDateByIntent() {

        // isNew defaults to true when the key is absent. The comeFrom branches run before the edit
        // branch, so an edited event's links are appended after any preset customer or
        // opportunity.
        Bundle bundle = getIntent().getBundleExtra("date");
        isNew = bundle.getBoolean("isNew", true);
        mComeFrom = bundle.getString("comeFrom") == null ? "0" : bundle.getString("comeFrom");
        // Opened from an opportunity, which is added pre-selected with an empty tid and type 0.
        // getCustomers("1") then fetches customers asynchronously so parseShareCustomer can flag
        // the one owning it; the customer row is made visible before that result arrives.
        if (mComeFrom.equals("2")) {
            isOppoFirst = true;
            mOpportunityBean = (BusinessBean.DataBean.OpportunityBean) bundle.getSerializable("OpportunityBean");
            getCustomers("1");
            mRlCustomerNo.setVisibility(View.GONE);
            mRlCustomer.setVisibility(View.VISIBLE);
            ScBusinessBean.DataBean dataBean = new ScBusinessBean.DataBean();
            dataBean.setTid("");
            dataBean.setType(0);
            dataBean.setOname(mOpportunityBean.getOname());
            dataBean.setOid(mOpportunityBean.getOid());
            dataBean.setCid(mOpportunityBean.getCid());
            dataBean.setSelect(true);
            mOppoList.add(dataBean);
            mSelectOppo.add(dataBean);
            mRlOppoNo.setVisibility(View.GONE);
            mRlOppo.setVisibility(View.VISIBLE);
            setOppo();
        }

        // Opened from a customer: that customer is added flagged and becomes the preset selection
        // through setCustomer.
        if (mComeFrom.equals("3")){
            isCustomerFirst = true;
            mCustomerBean = (CustomerBean.DataBean) bundle.getSerializable("CustomerBean");
            mCustomerBean.setSelect(true);
            mCustomerList.add(mCustomerBean);
            mSelectCustomer.add(mCustomerBean);
            mRlCustomerNo.setVisibility(View.GONE);
            mRlCustomer.setVisibility(View.VISIBLE);
            setCustomer();
        }

        if (!isNew) {
            // A missing TaskBean leaves every field blank while isNew stays false.
            mTaskBean = (ScheduleBean.DataBean.TaskBeanX) bundle.getSerializable("TaskBean");
            if (mTaskBean != null) {
                ScheduleBean.DataBean.TaskBeanX.TaskBean task = mTaskBean.getTask();
                List<ScheduleBean.DataBean.TaskBeanX.CustsBean> custs = mTaskBean.getCusts();
                List<ScheduleBean.DataBean.TaskBeanX.OpposBean> oppos = mTaskBean.getOppos();
                // Both times start at the loaded begin value. Clearing the time text later
                // therefore still lets callRefresh and the dialogs fall back to it.
                mSelectTime = task.getTbegin();
                mOldSelectTime = task.getTbegin();
                if (custs != null && custs.size() > 0) {
                    oldCustsBeans.addAll(custs);
                    // Each stored link becomes a pre-selected CustomerBean whose shortname is the
                    // link's cname, so the chip shows it. The originals stay in oldCustsBeans for
                    // the save diff.
                    for (ScheduleBean.DataBean.TaskBeanX.CustsBean cust : custs) {
                        CustomerBean.DataBean dataBean = new CustomerBean.DataBean();
                        dataBean.setCid(cust.getCid());
                        dataBean.setShortname(cust.getCname());
                        dataBean.setSelect(true);
                        mCustomerList.add(dataBean);
                    }
                    mRlCustomerNo.setVisibility(View.GONE);
                    mRlCustomer.setVisibility(View.VISIBLE);
                    setCustomer();
                }
                if (oppos != null && oppos.size() > 0) {
                    oldOpposBeans.addAll(oppos);
                    // Opportunity links become pre-selected ScBusinessBean items that keep the
                    // stored tid, type, oid and cid; the originals stay in oldOpposBeans.
                    for (ScheduleBean.DataBean.TaskBeanX.OpposBean oppo : oppos) {
                        ScBusinessBean.DataBean dataBean = new ScBusinessBean.DataBean();
                        dataBean.setTid(oppo.getTid());
                        dataBean.setType(oppo.getType());
                        dataBean.setOname(oppo.getOname());
                        dataBean.setOid(oppo.getOid());
                        dataBean.setCid(oppo.getCid());
                        dataBean.setSelect(true);
                        mOppoList.add(dataBean);
                    }
                    mRlOppoNo.setVisibility(View.GONE);
                    mRlOppo.setVisibility(View.VISIBLE);
                    setOppo();
                }
                String tname = task.getTname();
                if (!TextUtils.isEmpty(tname)) {
                    mEtTheme.setText(tname);
                }
                String process = task.getProcess();
                String tbegin = task.getTbegin();
                String tend = task.getTend();
                //设置时间类型
                if (process.equals("1")) {
                    timeType = "0";
                }
                if (process.equals("2")) {
                    timeType = "1";
                }

                //设置显示时间
                mTvTime.setText(setTimeShow(task));
                // The delete icon is shown only when setTimeShow produced text.
                String s = mTvTime.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    mIvTimeRight.setVisibility(View.VISIBLE);
                }
                //设置场景文字
                String scene = task.getScene();
                if (!TextUtils.isEmpty(scene)) {
                    mTvScene.setText(scene);
                }
                //设置提醒
                String remindIn = task.getRemindIn();
                if (!TextUtils.isEmpty(remindIn)) {

                    // remindIn is stored as an absolute value and shown via getStrTime9. If it
                    // equals the reference time minus a preset offset, the preset label replaces
                    // it. The reference is tbegin for process "1", tend for process "2" and 0
                    // otherwise. Example: start S and remindIn S - CodeConfig.HALF_HOUR restore
                    // "提前30分钟". Long.parseLong throws on non-numeric text.
                    long remind = Long.parseLong(remindIn);
                    long start = 0;
                    if (process.equals("1")) {
                       start = Long.parseLong(tbegin);
                    }

                    if (process.equals("2")) {
                        start = Long.parseLong(tend);
                    }
                    mTvRemind.setText(DateUtlis.getStrTime9(remindIn));
                    //提醒时间
                    if (start - CodeConfig.FIVE_MINUTES == remind) {
                        mTvRemind.setText("提前5分钟");
                    }

                    if (start - CodeConfig.FIFTEEN_MINUTES == remind) {
                        mTvRemind.setText("提前15分钟");
                    }

                    if (start - CodeConfig.HALF_HOUR == remind) {
                        mTvRemind.setText("提前30分钟");
                    }

                    if (start - CodeConfig.AN_HOUR == remind) {
                        mTvRemind.setText("提前一个小时");
                    }
                    if (start - CodeConfig.ONE_DAY == remind) {
                        mTvRemind.setText("提前一天");
                    }


                }
                //设置重复
                String repeatTimeUnit = task.getRepeatTimeUnit();
                // The repeat unit is stored as one character, and the label is rebuilt by
                // prefixing "每". A stored "周" shows as "每周", matching the picker entries.
                if (!TextUtils.isEmpty(repeatTimeUnit)) {
                    mTvRepeat.setText("每" + repeatTimeUnit);
                }
                //设置备注
                String note = task.getNote();
                if (!TextUtils.isEmpty(note)) {
                    mTvRemarks.setText(note);
                }
            }
        }
        if (isNew) {
            // New events default the scene to "客户现场" and take the initial time from SELECT_DATE,
            // which is empty if absent. The share icon is hidden because the share tool reads
            // mTaskBean, which is only loaded when editing.
            mTvScene.setText("客户现场");
            mIvSceneRight.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
            mSelectTime = bundle.getString(SELECT_DATE, "");
            mOldSelectTime = bundle.getString(SELECT_DATE, "");


        }


    }

    /**
     * 作用：显示时间
     *
     * @param task
     * @return
     */
    private String setTimeShow(ScheduleBean.DataBean.TaskBeanX.TaskBean task) {

        // Builds the time text that setTaskBean and getRemindTime later split on spaces. Quantum 0
        // prints the exact time via getStrTime9. Quanta 1 to 4 print the date via getStrTime2 plus
        // "全天", "上午", "下午" or "晚上". Any other quantum appends nothing for that side.
        String process = task.getProcess();
        String tbegin = task.getTbegin();
        String tend = task.getTend();
        int timequantumbegin = task.getTimequantumbegin();
        int timequantumend = task.getTimequantumend();

        StringBuffer time = new StringBuffer();
        // Process "1": equal begin and end give one value, e.g. "<date> 上午". Different values give
        // "起 <begin> 止 <end>". setTaskBean reads words 1, 2, 4 and 5 of that text, so each side
        // must render as two space-separated words.
        if (process.equals("1")) {
            if (tbegin.equals(tend)) {
                switch (timequantumbegin) {
                    case 0:
                        time.append(DateUtlis.getStrTime9(tbegin));
                        break;
                    case 1:
                        time.append(DateUtlis.getStrTime2(tbegin)).append(" ")
                                .append("全天");
                        break;
                    case 2:
                        time.append(DateUtlis.getStrTime2(tbegin)).append(" ")
                                .append("上午");
                        break;
                    case 3:
                        time.append(DateUtlis.getStrTime2(tbegin)).append(" ")
                                .append("下午");
                        break;
                    case 4:
                        time.append(DateUtlis.getStrTime2(tbegin)).append(" ")
                                .append("晚上");
                        break;

                }
            } else {
                time.append("起").append(" ");
                switch (timequantumbegin) {
                    case 0:
                        time.append(DateUtlis.getStrTime9(tbegin));
                        break;
                    case 1:
                        time.append(DateUtlis.getStrTime2(tbegin)).append(" ")
                                .append("全天");
                        break;
                    case 2:
                        time.append(DateUtlis.getStrTime2(tbegin)).append(" ")
                                .append("上午");
                        break;
                    case 3:
                        time.append(DateUtlis.getStrTime2(tbegin)).append(" ")
                                .append("下午");
                        break;
                    case 4:
                        time.append(DateUtlis.getStrTime2(tbegin)).append(" ")
                                .append("晚上");
                        break;
                }
                time.append(" ").append("止").append(" ");
                switch (timequantumend) {
                    case 0:
                        time.append(DateUtlis.getStrTime9(tend));
                        break;
                    case 1:
                        time.append(DateUtlis.getStrTime2(tend)).append(" ")
                                .append("全天");
                        break;
                    case 2:
                        time.append(DateUtlis.getStrTime2(tend)).append(" ")
                                .append("上午");
                        break;
                    case 3:
                        time.append(DateUtlis.getStrTime2(tend)).append(" ")
                                .append("下午");
                        break;
                    case 4:
                        time.append(DateUtlis.getStrTime2(tend)).append(" ")
                                .append("晚上");
                        break;
                }
            }

        }
        // Process "2" has only an end and gives "止 <end>". Any process other than "1" or "2"
        // returns an empty string.
        if (process.equals("2")) {
            time.append("止").append(" ");
            switch (timequantumend) {
                case 0:
                    time.append(DateUtlis.getStrTime9(tend));
                    break;
                case 1:
                    time.append(DateUtlis.getStrTime2(tend)).append(" ")
                            .append("全天");
                    break;
                case 2:
                    time.append(DateUtlis.getStrTime2(tend)).append(" ")
                            .append("上午");
                    break;
                case 3:
                    time.append(DateUtlis.getStrTime2(tend)).append(" ")
                            .append("下午");
                    break;
                case 4:
                    time.append(DateUtlis.getStrTime2(tend)).append(" ")
                            .append("晚上");
                    break;
            }
        }
        return time.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the two receivers registered in initView; unregisterReceiver throws for a
        // receiver that was never registered.
        unregisterReceiver(mRefreshReceiver);
        unregisterReceiver(mUpBusinessReceiver);
    }

    /**
     * 作用：页面点击事件
     *
     * @param view
     */
    @OnClick({
            R.id.iv_title_back, R.id.tv_title_right,
            R.id.tv_sc_time, R.id.iv_sc_time_right,
            R.id.tv_scene, R.id.iv_scene_right, R.id.iv_share,
            R.id.tv_repeat, R.id.iv_repeat_right,
            R.id.tv_remind, R.id.iv_remind_right,

            R.id.tv_remarks, R.id.iv_remarks_right,
            R.id.iv_customer_right, R.id.tv_customer, R.id.iv_customer_add, R.id.rl_customer_no, R.id.rl_customer,
            R.id.tv_oppo, R.id.iv_oppo_add, R.id.iv_oppo_right
    })
     void onClick(View view) {

        //防止重复点击
        if (WindowUtils.isFastClick()) {
            // A tap reported as a fast repeat is ignored before anything else happens, including
            // closing the picker rows.
            return;
        }
        // Every handled click first closes the open scene, reminder and repeat rows.
        hideAll();
        Bundle bundle;
        switch (view.getId()) {
            case R.id.iv_title_back:  //返回
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.tv_title_right:  //保存
                // Save hides the keyboard, then creates or updates depending on isNew. Both paths
                // build the same JSON through getUpLoad.
                WindowUtils.hideKeyboard(right);
                if (isNew) {
                    upLoad();  //新建保存
                } else {
                    update(); //修改保存
                }

                break;
            case R.id.tv_sc_time:  //设置时间
                // The time dialog receives the origin, the edit state, the loaded task and a time.
                // That time is the picked one while a time is shown, or the opening time after the
                // time text has been cleared.
                bundle = new Bundle();
                bundle.putString("comeFrom", mComeFrom);
                bundle.putBoolean("isNew", isNew);
                bundle.putSerializable("TaskBean", mTaskBean);
                if (!TextUtils.isEmpty(mTvTime.getText().toString())) {
                    bundle.putString(SELECT_DATE, mSelectTime);
                } else {
                    bundle.putString(SELECT_DATE, mOldSelectTime);
                }
                TimeSelectDialog.startAction(mActivity, bundle);
                break;
            case R.id.iv_sc_time_right:  //删除时间
                // Deleting clears only the label. setTaskBean then sends process "3", and
                // callRefresh falls back to mOldSelectTime.
                mTvTime.setText("");
                mIvTimeRight.setVisibility(View.GONE);
                break;
            case R.id.iv_scene_right:   //删除场景
                mTvScene.setText("");
                mIvSceneRight.setVisibility(View.GONE);
                break;
            case R.id.tv_scene:  //设置场景
                setSceneItem();
                break;
            case R.id.tv_repeat:  //设置重复
                setRepeatItem();
                break;
            case R.id.iv_repeat_right: //删除重复
                mTvRepeat.setText("");
                mIvRepeatRight.setVisibility(View.GONE);
                break;
            case R.id.tv_remind: //设置提醒
                //先要判断是否有起始时间
                if (!TextUtils.isEmpty(mTvTime.getText().toString())) {
                    // Reminder presets are offsets from the start time. Without a time, the custom
                    // reminder dialog opens straight away; setTaskBean also discards a preset
                    // label when the time is empty.
                    setRemindItem();
                } else {
                    remindEnd();
                }
                break;
            case R.id.iv_remind_right: //删除提醒
                mTvRemind.setText("");
                mIvRemindRight.setVisibility(View.GONE);
                break;
            case R.id.tv_remarks:  //设置备注
                bundle = new Bundle();
                // The note editor is started with request code 10, and its text returns under
                // "date" in onActivityResult.
                bundle.putString("comeFrom", "2");
                bundle.putString("msg", mTvRemarks.getText().toString());
                bundle.putInt("code", 14);
                AddDescribeActivity.startAction(this, bundle, 10);
                break;
            case R.id.iv_remarks_right: //删除备注
                mTvRemarks.setText("");
                mIvRemarksRight.setVisibility(View.GONE);
                break;
            case R.id.iv_share:  //分享
                // Only tool 1 is shown; it opens the tools list for OT_ID 16 and the task's tid,
                // with one list entry naming the task. mTaskBean is dereferenced here, and the
                // share icon is hidden for new events.
                DialogUtils.newLayerDialog(mContext, new DialogUtils.Ilayer() {
                    @Override
                    public int setTool1Bg() {
                        return R.mipmap.new_tool_tool;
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
                        Map<String, Object> map = new HashMap<>();
                        map.put("OT_ID", 16);
                        map.put("FK1", mTaskBean.getTask().getTid());
                        OtherUtils.getToolsBundle(bundle, map, mTaskBean.getTask().getTid() + "", "", getList());
                        ToolsListActivity.startAction(mContext, bundle);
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
            // All customer entry points call getCustomers("0"), which ends in SearchActivity. The
            // chosen customer is handled under SearchActivity.SEARCH_CODE in onActivityResult.
            case R.id.iv_customer_add:
            case R.id.tv_customer:
            case R.id.rl_customer_no:
            case R.id.iv_customer_right :
                getCustomers("0");//选着客户
                break;
            case R.id.rl_customer:
                getCustomers("0");//修改客户
                break;
            // Opportunities are loaded only for the selected customers; getOppoList shows a toast
            // instead while none are selected.
            case R.id.tv_oppo:
            case R.id.iv_oppo_add:
                getOppoList();
                break;
            case R.id.iv_oppo_right:
                getOppoList();
                break;

        }

    }

    /**
     * Builds the single-entry list for the tools screen from the loaded task: FK1 is the tid, FK2
     * is empty and the name is the subject.
     */
    private ArrayList<ToolsListActivity.ToolsListBean> getList() {
        ArrayList<ToolsListActivity.ToolsListBean> arrayList = new ArrayList<>();
        ScheduleBean.DataBean.TaskBeanX.TaskBean task = mTaskBean.getTask();
        ToolsListActivity.ToolsListBean bean = new ToolsListActivity.ToolsListBean();
        bean.setFK1(task.getTid() + "");
        bean.setFK2("");
        bean.setName(task.getTname());
        arrayList.add(bean);
        return arrayList;
    }

    private void getOppoList() {
        String uid = StringUtils.getUid(mContext);
        // Sends the selected customer ids as a bracketed comma list; cids "5" and "9" give
        // "[5,9]". The size check guarantees a trailing comma exists to trim. The response goes to
        // parseOppo.
        if (mSelectCustomer.size() <= 0) {
            T.show(mContext, "请选择客户");
        } else {
            StringBuffer buffer = new StringBuffer();
            buffer.append("[");
            for (CustomerBean.DataBean dataBean : mSelectCustomer) {
                buffer.append(dataBean.getCid()).append(",");
            }
            String substring = buffer.substring(0, buffer.length() - 1);
            String cids = substring + "]";
            HttpUtils.with(mContext).get().url(MyApplication.IP + "/oppo/getbycid")
                    .addParam("uid", uid).addParam("cids", cids).execute(new ICallback() {
                @Override
                public void Error(Exception e) {
                    T.show(mContext, "获取商机信息失败");
                }

                @Override
                public void Success(String result) {

                    parseOppo(result);
                }
            });
        }

    }

    /**
     * 作用：解析商机数据
     *
     * @param result
     */
    private void parseOppo(String result) {
        // The fetched list replaces mOppoList, and items whose oid matches a current selection
        // arrive pre-flagged, so reopening keeps earlier choices. An empty result still opens the
        // dialog with only the add footer.
        Gson gson = new Gson();
        ScBusinessBean scBusinessBean = gson.fromJson(result, ScBusinessBean.class);
        List<ScBusinessBean.DataBean> data = scBusinessBean.getData();
        mOppoList.clear();
        if (data.size() > 0) {
            if (mSelectOppo.size() > 0) {
                for (ScBusinessBean.DataBean dataBean : mSelectOppo) {
                    for (ScBusinessBean.DataBean datum : data) {
                        if (dataBean.getOid() == datum.getOid()) {
                            datum.setSelect(true);
                        }
                    }
                }
            }
            mOppoList.addAll(data);
        }
        showOppoDialog();

    }

    private void showOppoDialog() {
        // The dialog lists mOppoList itself, so toggles in OppoDialogAdapter change those beans
        // directly. Sure only picks the visible row and, when something is flagged, rebuilds
        // mSelectOppo via setOppo. Cancel leaves the toggled flags in mOppoList.
        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        View dialogview = View.inflate(mContext, R.layout.dialog_customer, null);
        RelativeLayout root = (RelativeLayout) dialogview.findViewById(R.id.rl_root);
        //获取当前布局的宽高
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) root.getLayoutParams();
        int screenHeight = WindowUtils.getScreenHeight(mContext);
        // The root's params are cast to LinearLayout.LayoutParams, so rl_root in dialog_customer
        // must sit inside a LinearLayout. The height is half the screen, e.g. 1920 px gives 960.
        layoutParams.height = (int) (screenHeight * 0.5);
        root.setLayoutParams(layoutParams);
        TextView title = (TextView) dialogview.findViewById(R.id.tv_dialog_title);
        title.setText("选择商机");

        RecyclerView recyclerView = (RecyclerView) dialogview.findViewById(R.id.rv_dialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        OppoDialogAdapter adapter = new OppoDialogAdapter(mContext, mOppoList, R.layout.selecit_customer_item);
        WrapRecyclerAdapter mWrapRecyclerAdapter = new WrapRecyclerAdapter(adapter);
        recyclerView.setAdapter(mWrapRecyclerAdapter);
        View addView = LayoutInflater.from(mContext).inflate(R.layout.selecit_add_item, null, false);
        TextView add = (TextView) addView.findViewById(R.id.tv_add_item);
        add.setText("+ 添加商机");
        // Opens the full opportunity editor for a new, empty opportunity (oid 0, phases "0",
        // fromType "2") and closes the dialog without changing the selection.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                BusinessBean.DataBean.OpportunityBean opportunity = new BusinessBean.DataBean.OpportunityBean();
                opportunity.setCid("");
                opportunity.setCname("");
                opportunity.setOid(0);
                opportunity.setPhases("0");
                opportunity.setCtime("");
                bundle.putSerializable("businessBean", opportunity);
                bundle.putString("fromType", "2");
                bundle.putBoolean("isNew", true);
                BusinessInfoActivity.startAction(mActivity, bundle);
                dialog.dismiss();
            }
        });
        mWrapRecyclerAdapter.addFooter(addView);
        TextView sure = (TextView) dialogview.findViewById(R.id.tv_dialog_sure);
        TextView cancel = (TextView) dialogview.findViewById(R.id.tv_dialog_cancel);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any flagged item shows the opportunity row, rebuilt by setOppo; otherwise the
                // empty-state row is shown.
                if (checkOppoSelect()) {
                    mRlOppoNo.setVisibility(View.GONE);
                    mRlOppo.setVisibility(View.VISIBLE);
                    setOppo();
                } else {
                    mRlOppoNo.setVisibility(View.VISIBLE);
                    mRlOppo.setVisibility(View.GONE);
                }
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogview);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 作用：设置商机展示
     */
    private void setOppo() {
        // Rebuilds mSelectOppo from the flags in mOppoList and binds a new horizontal adapter.
        // setOpposBeans sends mSelectOppo, so this must run after flags change.
        mRvOppo.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayout.HORIZONTAL, false));
        mSelectOppo.clear();
        for (ScBusinessBean.DataBean dataBean : mOppoList) {
            if (dataBean.isSelect()) {
                mSelectOppo.add(dataBean);
            }
        }
        OpppAdapter adapter = new OpppAdapter(mContext, mSelectOppo, R.layout.sc_customer_item);
        mRvOppo.setAdapter(adapter);
    }

    /***
     * 作用：判断是否有商机选择
     * @return
     */
    private boolean checkOppoSelect() {
        // Returns true at the first flagged item; an empty list gives false.
        if (mOppoList.size() > 0) {
            for (ScBusinessBean.DataBean dataBean : mOppoList) {
                if (dataBean.isSelect()) {
                    return true;
                }
            }
        }
        return false;
    }

    /***
     *  作用：获取客户信息
     *  type : 0 搜索 1 选择
     */
    private void getCustomers(final String type) {

        // Two chained requests: own customers from /customer/mylist, then shared ones from
        // /concern/getsharecustomer, both passed to parseShareCustomer with the same type. "0"
        // opens the search screen and "1" auto-selects the opportunity's customer. A failure at
        // either step shows a toast and ends the chain.
        String uid = StringUtils.getUid(mContext);
        HttpUtils.with(mContext).get().url(MyApplication.IP + "/customer/mylist")
                .addParam("uid", uid).execute(new ICallback() {
            @Override
            public void Error(Exception e) {
                T.show(mContext, "获取客户失败");
            }

            @Override
            public void Success(String result) {
                parseCustomers(result, type);
            }
        });
    }

    /**
     * 作用：解析客户数据
     *
     * @param result
     */
    private void parseCustomers(String result, String type) {
        Gson gson = new Gson();
        CustomerBean customerBean = gson.fromJson(result, CustomerBean.class);
        getShareCustomers(customerBean, type);

    }

    /**
     * 作用：获取分享的客户
     *
     * @param customerBean
     * @param type
     */
    private void getShareCustomers(final CustomerBean customerBean, final String type) {
        HttpUtils.with(mContext).url(MyApplication.IP + "/concern/getsharecustomer")
                .addParam("uid", StringUtils.getUid(mContext)).execute(new ICallback() {
            @Override
            public void Error(Exception e) throws Exception {
                T.show(mContext, "获取客户失败");
            }

            @Override
            public void Success(String result) throws Exception {

                parseShareCustomer(result, customerBean, type);
            }
        });
    }

    /**
     * 作用：解析共享的客户
     *
     * @param result
     * @param customerBean
     * @param type
     */
    private void parseShareCustomer(String result, CustomerBean customerBean, String type) {
        Gson gson = new Gson();
        CustomerShareBean customerShareBean = gson.fromJson(result, CustomerShareBean.class);
        // Both the own and the shared lists go to SearchActivity, which does the choosing.
        if (type.equals("0")) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "customer");
            bundle.putSerializable("CustomerBean", customerBean);
            bundle.putSerializable("CustomerShareBean", customerShareBean);
            bundle.putString("comeFrom", "1");
            SearchActivity.startAction(mActivity, bundle);
        }

        if (type.equals("1")) {
            // Merges own customers with every shared group's customers. Those whose cid equals the
            // opportunity's cid are flagged and appended to mCustomerList. This path needs
            // mOpportunityBean, which only the comeFrom "2" branch sets. With no match, the row is
            // shown with no chips.
            List<CustomerBean.DataBean> allList = new ArrayList<>();

            if (StringUtils.haveDate(customerBean.getData())) {
                allList.addAll(customerBean.getData());
            }
            if (StringUtils.haveDate(customerShareBean.getData())) {
                for (CustomerShareBean.DataBean dataBean : customerShareBean.getData()) {
                    if (StringUtils.haveDate(dataBean.getData())) {
                        allList.addAll(dataBean.getData());
                    }
                }
            }

            if (StringUtils.haveDate(allList)) {
                for (CustomerBean.DataBean dataBean : allList) {
                    if (dataBean.getCid().equals(mOpportunityBean.getCid())) {
                        dataBean.setSelect(true);
                        mCustomerList.add(dataBean);
                    }

                }
            }
            setCustomer();
            mRlCustomerNo.setVisibility(View.GONE);
            mRlCustomer.setVisibility(View.VISIBLE);

        }

    }


    private void getCustomerList(final String type) {
        String uid = StringUtils.getUid(mContext);
        HttpUtils.with(mContext).get().url(MyApplication.IP + "/customer/simplelist")
                .addParam("uid", uid).execute(new ICallback() {
            @Override
            public void Error(Exception e) throws Exception {
                T.show(mContext, "获取客户信息失败");
            }

            @Override
            public void Success(String result) throws Exception {

                parse(result, type);
            }
        });

    }

    private void parse(String result, String type) {
        Gson gson = new Gson();
        CustomerBean mCustomerBean = gson.fromJson(result, CustomerBean.class);
        if (mCustomerBean.getData() != null && mCustomerBean.getData().size() > 0) {
            mCustomerList.clear();
            List<CustomerBean.DataBean> data = mCustomerBean.getData();
            if (mComeFrom.equals("2") && isOppoFirst) {
                for (CustomerBean.DataBean dataBean : data) {
                    if (dataBean.getCid().equals(mOpportunityBean.getCid())) {
                        dataBean.setSelect(true);
                    }
                }
                isOppoFirst = false;
            }

            if (mSelectCustomer.size()>0){
                for (CustomerBean.DataBean dataBean : mSelectCustomer) {
                    for (CustomerBean.DataBean datum : data) {
                        if (dataBean.getCid().equals(datum.getCid())){
                            datum.setSelect(true);
                        }
                    }
                }
            }
            mCustomerList.addAll(data);
        }
        if (type.equals("0")) {
            showCustomerDialog();
        }
        if (type.equals("1")) {
            setCustomer();
        }

    }

    private void showCustomerDialog() {

        // Lists mCustomerList directly, so flags toggled in CustomerDialogAdapter stay on the
        // beans even when the dialog is cancelled.
        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        View dialogview = View.inflate(mContext, R.layout.dialog_customer, null);
        RelativeLayout root = (RelativeLayout) dialogview.findViewById(R.id.rl_root);
        //获取当前布局的宽高
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) root.getLayoutParams();
        int screenHeight = WindowUtils.getScreenHeight(mContext);
        layoutParams.height = (int) (screenHeight * 0.5);
        root.setLayoutParams(layoutParams);
        RecyclerView recyclerView = (RecyclerView) dialogview.findViewById(R.id.rv_dialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        CustomerDialogAdapter adapter = new CustomerDialogAdapter(mContext, mCustomerList, R.layout.selecit_customer_item);
        WrapRecyclerAdapter mWrapRecyclerAdapter = new WrapRecyclerAdapter(adapter);
        recyclerView.setAdapter(mWrapRecyclerAdapter);
        View addView = LayoutInflater.from(mContext).inflate(R.layout.selecit_add_item, null, false);
        TextView add = (TextView) addView.findViewById(R.id.tv_add_item);
        add.setText("+ 添加客户");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add footer starts AddCustomerActivity without a request code, so nothing
                // from it reaches onActivityResult.
                startActivity(new Intent(mContext, AddCustomerActivity.class));
                dialog.dismiss();
            }
        });
        mWrapRecyclerAdapter.addFooter(addView);
        TextView sure = (TextView) dialogview.findViewById(R.id.tv_dialog_sure);
        TextView cancel = (TextView) dialogview.findViewById(R.id.tv_dialog_cancel);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sure rebuilds the customer selection and then always clears the opportunity
                // selection and shows its empty row. Opportunities are fetched by the selected
                // customers' ids, so they are chosen again after customers change.
                if (checkSelect()) {
                    mRlCustomerNo.setVisibility(View.GONE);
                    mRlCustomer.setVisibility(View.VISIBLE);
                    setCustomer();

                } else {
                    mSelectCustomer.clear();
                    mRlCustomerNo.setVisibility(View.VISIBLE);
                    mRlCustomer.setVisibility(View.GONE);
                }
                mOppoList.clear();
                mSelectOppo.clear();
                mRlOppoNo.setVisibility(View.VISIBLE);
                mRlOppo.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogview);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 作用：判断是否有客户选择
     *
     * @return
     */
    private boolean checkSelect() {
        if (mCustomerList.size() > 0) {
            for (CustomerBean.DataBean dataBean : mCustomerList) {
                if (dataBean.isSelect()) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * 作用：设置选择客户
     */
    private void setCustomer() {
        // Derives mSelectCustomer from the select flags in mCustomerList and binds a horizontal
        // chip row. getOppoList and setCustsBeans read only mSelectCustomer, so this must follow
        // any flag change.
        mRvCustomer.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayout.HORIZONTAL, false));
        mSelectCustomer.clear();
        for (CustomerBean.DataBean dataBean : mCustomerList) {
            if (dataBean.isSelect()) {
                mSelectCustomer.add(dataBean);
            }
        }
        CustomerAdapter adapter = new CustomerAdapter(mContext, mSelectCustomer, R.layout.sc_customer_item);
        mRvCustomer.setAdapter(adapter);
    }


    /**
     * 作用：设置重复
     */
    private void setRepeatItem() {
        // Shows the repeat choices in the inline row. SceneAdapter type "2" writes the tapped
        // label into mTvRepeat, and setTaskBean later keeps only its last character.
        List<String> list = new ArrayList<>();
        list.add("每天");
        list.add("每周");
        list.add("每月");
        list.add("每年");
        mLlRepeatItem.setVisibility(View.VISIBLE);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayout.HORIZONTAL, false);
        mRvRepeat.setLayoutManager(manager);
        SceneAdapter adapter = new SceneAdapter(mContext, list, R.layout.scene_item, "2");
        mRvRepeat.setAdapter(adapter);
    }


    /**
     * 作用：设置提醒
     */
    private void setRemindItem() {
        // Type "1": preset labels are written as text and turned into times at save. The last
        // entry, "自行设置", opens the custom reminder dialog instead, because SceneAdapter treats the
        // last position specially for reminders.
        List<String> list = new ArrayList<>();
        list.add("提前5分钟");
        list.add("提前15分钟");
        list.add("提前30分钟");
        list.add("提前一个小时");
        list.add("提前一天");
        list.add("自行设置");
        mLlRemindItem.setVisibility(View.VISIBLE);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayout.HORIZONTAL, false);
        mRvRemind.setLayoutManager(manager);
        SceneAdapter adapter = new SceneAdapter(mContext, list, R.layout.scene_item, "1");
        mRvRemind.setAdapter(adapter);
    }

    /**
     * 作用：设置场景
     */
    private void setSceneItem() {
        // Type "0": every entry, the last included, simply becomes the scene label.
        List<String> list = new ArrayList<>();
        list.add("家");
        list.add("公司");
        list.add("客户现场");
        list.add("差旅");
        list.add("应酬");
        list.add("其他");
        mLlSceneItem.setVisibility(View.VISIBLE);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayout.HORIZONTAL, false);
        mRvScene.setLayoutManager(manager);
        SceneAdapter adapter = new SceneAdapter(mContext, list, R.layout.scene_item, "0");
        mRvScene.setAdapter(adapter);
    }

    //隐藏场景、提醒、重复
    private void hideAll() {
        mLlSceneItem.setVisibility(View.GONE);
        mLlRemindItem.setVisibility(View.GONE);
        mLlRepeatItem.setVisibility(View.GONE);
    }

    private void update() {
        // Posts the same JSON as upLoad to /task/update and also writes it to the error log. On
        // success a toast is shown, then callRefresh broadcasts and closes the screen.
        String json = getUpLoad();
        Log.e("TAG", "update: ----->" + json);
        HttpUtils.with(mContext).url(MyApplication.IP + "/task/update")
                .post().addParam("json", json).execute(new ICallback() {
            @Override
            public void Error(Exception e) throws Exception {
                T.show(mContext, "保存失败，请重试");
            }

            @Override
            public void Success(String result) throws Exception {
                T.show(mContext, "保存成功");
                callRefresh();

            }
        });

    }


    /**
     * 作用：新建
     */
    private void upLoad() {
        // Creates the event with tid 0. getUpLoad runs before the request, so haveStartTime is
        // already set when callRefresh reads it.
        String json = getUpLoad();
        Log.e("TAG", "upLoad: ----->" + json);
        HttpUtils.with(mContext).url(MyApplication.IP + "/task/create")
                .post().addParam("json", json).execute(new ICallback() {
            @Override
            public void Error(Exception e) throws Exception {
                T.show(mContext, "保存失败，请重试");
            }

            @Override
            public void Success(String result) throws Exception {

                T.show(mContext, "保存成功");
                callRefresh();

            }
        });
    }

    /**
     * 作用：根据选择的时间来刷新页面
     */
    private void callRefresh() {
        // Broadcasts Plan_UP with haveTime and the time to refresh around: the picked time when a
        // time is shown, otherwise the opening time. After deleting the time, the list goes back
        // to the original date. The top activity is then finished.
        Intent intent = new Intent();
        intent.setAction("Plan_UP");
        intent.putExtra("haveTime", haveStartTime);
        if (!TextUtils.isEmpty(mTvTime.getText().toString())) {
            intent.putExtra(SELECT_DATE, mSelectTime);

        } else {
            intent.putExtra(SELECT_DATE, mOldSelectTime);
        }
        sendBroadcast(intent);
        AppManager.getInstance().finishTopActivity();
    }

    /**
     * 作用：获取upLoad所需要的数据
     *
     * @return
     */
    private String getUpLoad() {
        // Task fields and the customer and opportunity link diffs are filled into new objects and
        // serialized with Gson; links is always an empty list.
        UpLoadScBean upLoadScBean = new UpLoadScBean();
        UpLoadScBean.TaskBean task = new UpLoadScBean.TaskBean();
        List<ScheduleBean.DataBean.TaskBeanX.CustsBean> custs = new ArrayList<>();
        List<ScheduleBean.DataBean.TaskBeanX.OpposBean> oppos = new ArrayList<>();
        setTaskBean(task);
        setCustsBeans(custs);
        setOpposBeans(oppos);
        upLoadScBean.setTask(task);
        upLoadScBean.setCusts(custs);
        upLoadScBean.setOppos(oppos);
        upLoadScBean.setLinks(new ArrayList<>());
        return new Gson().toJson(upLoadScBean);
    }

    //设置task的保存数据
    private void setTaskBean(UpLoadScBean.TaskBean taskBean) {
        // Everything is read back from the on-screen views rather than kept fields, so the display
        // formats are the contract. The scene falls back to the EditText text when the label is
        // empty.
        taskBean.setTname(mEtTheme.getText().toString());
        taskBean.setUid(StringUtils.getUid(mContext));
        taskBean.setNote(mTvRemarks.getText().toString());
        String s = mTvScene.getText().toString();
        if (TextUtils.isEmpty(s)) {
            s = mEtScene.getText().toString();
        }
        taskBean.setScene(s);
        if (isNew) {
            taskBean.setTid(0);
        } else {
            taskBean.setTid(mTaskBean.getTask().getTid());
        }
        taskBean.setRemindDays("");
        // No time text gives process "3" with begin and end left unset. Otherwise timeType picks
        // the layout: "0" is a single value or a start-end range, "1" an end-only value.
        String time = mTvTime.getText().toString();
        if (TextUtils.isEmpty(time)) {
            taskBean.setProcess("3");
        } else {
            String date;
            if (timeType.equals("0")) {
                haveStartTime = true;
                taskBean.setProcess("1");
                // Range text "起 d1 x1 止 d2 x2" splits into six words. Example: "起 D1 上午 止 D2 晚上"
                // gives quanta 2 and 4, with begin and end from getTimeToString2 of D1 and D2. A
                // clock word goes to default, where date and clock are rejoined for
                // getTimeToString4 with quantum 0.
                String[] split = time.split(" ");
                if (split.length > 2) {
                    String startTime = split[1];
                    String startNoon = split[2];
                    String endTime = split[4];
                    String endNoon = split[5];
                    switch (startNoon) {
                        case "全天":
                            taskBean.setTimequantumbegin(1);
                            taskBean.setTbegin(Long.parseLong(
                                    DateUtlis.getTimeToString2(startTime)));
                            break;
                        case "上午":
                            taskBean.setTimequantumbegin(2);
                            taskBean.setTbegin(Long.parseLong(
                                    DateUtlis.getTimeToString2(startTime)));
                            break;
                        case "下午":
                            taskBean.setTimequantumbegin(3);
                            taskBean.setTbegin(Long.parseLong(
                                    DateUtlis.getTimeToString2(startTime)));
                            break;
                        case "晚上":
                            taskBean.setTimequantumbegin(4);
                            taskBean.setTbegin(Long.parseLong(
                                    DateUtlis.getTimeToString2(startTime)));
                            break;
                        default:
                            String start = startTime + " " + startNoon;
                            String timeToString2 = DateUtlis.getTimeToString4(start);
                            taskBean.setTbegin(Long.parseLong(timeToString2));
                            taskBean.setTimequantumbegin(0);
                            break;
                    }

                    switch (endNoon) {
                        case "全天":
                            taskBean.setTimequantumend(1);
                            taskBean.setTend(Long.parseLong(
                                    DateUtlis.getTimeToString2(endTime)));
                            break;
                        case "上午":
                            taskBean.setTimequantumend(2);
                            taskBean.setTend(Long.parseLong(
                                    DateUtlis.getTimeToString2(endTime)));
                            break;
                        case "下午":
                            taskBean.setTimequantumend(3);
                            taskBean.setTend(Long.parseLong(
                                    DateUtlis.getTimeToString2(endTime)));
                            break;
                        case "晚上":
                            taskBean.setTimequantumend(4);
                            taskBean.setTend(Long.parseLong(
                                    DateUtlis.getTimeToString2(endTime)));
                            break;
                        default:
                            String end = endTime + " " + endNoon;
                            String timeToString2 = DateUtlis.getTimeToString4(end);
                            taskBean.setTend(Long.parseLong(timeToString2));
                            taskBean.setTimequantumend(0);
                            break;
                    }

                } else {
                    // A single value "d x" has two words, and begin and end get the same value and
                    // quantum; e.g. "D 全天" gives quantum 1 on both. Any other second word counts
                    // as a clock, and the whole text goes to getTimeToString4.
                    date = split[1];
                    String oneTime = split[0];
                    switch (date) {
                        case "全天":
                            taskBean.setTimequantumend(1);
                            taskBean.setTimequantumbegin(1);
                            String timeToString2 = DateUtlis.getTimeToString2(oneTime);
                            taskBean.setTbegin(Long.parseLong(timeToString2));
                            taskBean.setTend(Long.parseLong(timeToString2));
                            break;
                        case "上午":
                            taskBean.setTimequantumend(2);
                            taskBean.setTimequantumbegin(2);
                            String timeToString3 = DateUtlis.getTimeToString2(oneTime);
                            taskBean.setTbegin(Long.parseLong(timeToString3));
                            taskBean.setTend(Long.parseLong(timeToString3));
                            break;
                        case "下午":
                            taskBean.setTimequantumend(3);
                            taskBean.setTimequantumbegin(3);
                            String timeToString4 = DateUtlis.getTimeToString2(oneTime);
                            taskBean.setTbegin(Long.parseLong(timeToString4));
                            taskBean.setTend(Long.parseLong(timeToString4));
                            break;
                        case "晚上":
                            taskBean.setTimequantumend(4);
                            taskBean.setTimequantumbegin(4);
                            String timeToString5 = DateUtlis.getTimeToString2(oneTime);
                            taskBean.setTbegin(Long.parseLong(timeToString5));
                            taskBean.setTend(Long.parseLong(timeToString5));
                            break;
                        default:
                            taskBean.setTimequantumend(0);
                            taskBean.setTimequantumbegin(0);
                            String timeToString6 = DateUtlis.getTimeToString4(time);
                            taskBean.setTbegin(Long.parseLong(timeToString6));
                            taskBean.setTend(Long.parseLong(timeToString6));
                            break;

                    }
                }
            }
            if (timeType.equals("1")) {
                taskBean.setProcess("2");
                // End-only text loses its "止 " prefix, and the last two characters pick the
                // period, so a period word must be the final word. Only tend and timequantumend
                // are set here.
                date = time.replace("止 ", "");
                if (date.contains("全天")
                        || date.contains("上午") ||
                        date.contains("下午") ||
                        date.contains("晚上")
                        ) {
                    String noon = date.substring(date.length() - 2, date.length());
                    switch (noon) {
                        case "全天":
                            String timeToString2 = DateUtlis.getTimeToString2(date.replace(" 全天", ""));
                            taskBean.setTend(Long.parseLong(timeToString2));
                            taskBean.setTimequantumend(1);
                            break;
                        case "上午":
                            String timeToString3 = DateUtlis.getTimeToString2(date.replace(" 上午", ""));
                            taskBean.setTend(Long.parseLong(timeToString3));
                            taskBean.setTimequantumend(2);
                            break;
                        case "下午":
                            String timeToString4 = DateUtlis.getTimeToString2(date.replace(" 下午", ""));
                            taskBean.setTend(Long.parseLong(timeToString4));
                            taskBean.setTimequantumend(3);
                            break;
                        case "晚上":
                            String timeToString5 = DateUtlis.getTimeToString2(date.replace(" 晚上", ""));
                            taskBean.setTend(Long.parseLong(timeToString5));
                            taskBean.setTimequantumend(4);
                            break;
                    }
                } else {
                    String timeToString4 = DateUtlis.getTimeToString4(date);
                    taskBean.setTend(Long.parseLong(timeToString4));
                    taskBean.setTimequantumend(0);
                }

            }
        }


        // Repeat frequency is always 1. The unit is the label's last character, e.g. "每月" gives
        // "月".
        taskBean.setRepeatFrequency(1);
        String repeat = mTvRepeat.getText().toString();
        if (!TextUtils.isEmpty(repeat)) {
            repeat = repeat.substring(repeat.length() - 1, repeat.length());
            taskBean.setRepeatTimeUnit(repeat);
        }

        String remind = mTvRemind.getText().toString();
        // Preset labels need a start time, so they are discarded when the time text is empty; a
        // custom reminder text is kept.
        if (TextUtils.isEmpty(time) && remind.startsWith("提前")) {
            remind = "";
        }
        if (!TextUtils.isEmpty(remind)) {
            // Each preset subtracts its CodeConfig offset from getRemindTime(time), so start T
            // with "提前15分钟" gives T - FIFTEEN_MINUTES. Any other label is a custom time converted
            // by getTimeToString4. getDateByIntent does the inverse check to restore the label.
            switch (remind) {
                case "提前5分钟":
                    taskBean.setRemindIn(String.valueOf(getRemindTime(time)-CodeConfig.FIVE_MINUTES));
                    break;
                case "提前15分钟":
                    taskBean.setRemindIn(String.valueOf(getRemindTime(time)-CodeConfig.FIFTEEN_MINUTES));
                    break;

                case "提前30分钟":
                    taskBean.setRemindIn(String.valueOf(getRemindTime(time)-CodeConfig.HALF_HOUR));
                    break;
                case "提前一个小时":
                    taskBean.setRemindIn(String.valueOf(getRemindTime(time)-CodeConfig.AN_HOUR));
                    break;

                case "提前一天":
                    taskBean.setRemindIn(String.valueOf(getRemindTime(time)-CodeConfig.ONE_DAY));
                    break;
                default:
                    taskBean.setRemindIn(DateUtlis.getTimeToString4(remind));
                    break;
            }
        } else {
            taskBean.setRemindIn("");
        }



    }

    /**
     * 作用：由显示的时间文字得到开始时间的毫秒数
     *
     * @param oldTime
     * @return
     */
    private long getRemindTime(String oldTime) {
        // Parses the start value from the time text without setting fields, like setTaskBean. With
        // more than two words, word 1 is the date and word 2 the period or clock; end-only text "止
        // d x" yields its end date and word. Periods use getTimeToString2 of the date, clocks
        // getTimeToString4 of date and clock. The text needs at least two words.
        long returnTime;
        String[] split = oldTime.split(" ");
        if (split.length > 2) {
            String startTime = split[1];
            String startNoon = split[2];
            switch (startNoon) {
                case "全天":
                    returnTime = Long.parseLong(
                            DateUtlis.getTimeToString2(startTime));
                    break;
                case "上午":
                    returnTime = Long.parseLong(
                            DateUtlis.getTimeToString2(startTime));
                    break;

                case "下午":
                    returnTime = Long.parseLong(
                            DateUtlis.getTimeToString2(startTime));
                    break;
                case "晚上":
                    returnTime = Long.parseLong(
                            DateUtlis.getTimeToString2(startTime));
                    break;
                default:
                    String start = startTime + " " + startNoon;
                    String timeToString2 = DateUtlis.getTimeToString4(start);
                    returnTime = Long.parseLong(timeToString2);
                    break;

            }

        } else {
            String date = split[1];
            String oneTime = split[0];
            switch (date) {
                case "全天":

                    String timeToString2 = DateUtlis.getTimeToString2(oneTime);
                    returnTime = Long.parseLong(timeToString2);
                    break;
                case "上午":

                    String timeToString3 = DateUtlis.getTimeToString2(oneTime);
                    returnTime = Long.parseLong(timeToString3);
                    break;
                case "下午":

                    String timeToString4 = DateUtlis.getTimeToString2(oneTime);
                    returnTime = Long.parseLong(timeToString4);
                    break;
                case "晚上":

                    String timeToString5 = DateUtlis.getTimeToString2(oneTime);
                    returnTime = Long.parseLong(timeToString5);
                    break;
                default:
                    String timeToString6 = DateUtlis.getTimeToString4(oldTime);
                    returnTime = Long.parseLong(timeToString6);
                    break;

            }
            }

        return returnTime;
    }

    //自己转换客户List，作用传递参数
    private void setCustsBeans(List<ScheduleBean.DataBean.TaskBeanX.CustsBean> custsBeans) {
        // Builds the change list for customer links by comparing the selection with the links
        // loaded for editing. With no old links, each selection goes out as type 1. With no
        // selection, each old link is copied into a new bean with type 2. With neither, nothing is
        // sent.
        if (oldCustsBeans.size() == 0 && mSelectCustomer.size() == 0) {
            return;
        }
        //没有老数据
        if (oldCustsBeans.size() == 0 && mSelectCustomer.size() > 0) {
            for (CustomerBean.DataBean dataBean : mSelectCustomer) {
                ScheduleBean.DataBean.TaskBeanX.CustsBean custsBean = new ScheduleBean.DataBean.TaskBeanX.CustsBean();
                custsBean.setType(1);
                custsBean.setCid(dataBean.getCid());
                // Prefers the short name and falls back to the full name.
                String shortname = dataBean.getShortname();
                if (!TextUtils.isEmpty(shortname)){
                    custsBean.setCname(shortname);
                }else {
                    custsBean.setCname(dataBean.getCname());
                }
                custsBean.setTid(0);
                custsBeans.add(custsBean);
            }
            return;
        }
        //没有选着的客户
        if (mSelectCustomer.size() == 0 && oldCustsBeans.size() > 0) {
            for (ScheduleBean.DataBean.TaskBeanX.CustsBean oldCustsBean : oldCustsBeans) {
                ScheduleBean.DataBean.TaskBeanX.CustsBean custsBean = new ScheduleBean.DataBean.TaskBeanX.CustsBean();
                custsBean.setType(2);
                custsBean.setCid(oldCustsBean.getCid());
                custsBean.setCname(oldCustsBean.getCname());
                custsBean.setTid(0);
                custsBeans.add(custsBean);
            }
            return;
        }
        //有新老

        List<ScheduleBean.DataBean.TaskBeanX.CustsBean> custsBeanList =new ArrayList<>();
        for (CustomerBean.DataBean dataBean : mSelectCustomer) {
            ScheduleBean.DataBean.TaskBeanX.CustsBean bean = new ScheduleBean.DataBean.TaskBeanX.CustsBean();
            String shortname = dataBean.getShortname();
            if (!TextUtils.isEmpty(shortname)){
                bean.setCname(shortname);
            }else {
                bean.setCname(dataBean.getCname());
            }
            bean.setTid(0);
            bean.setCid(dataBean.getCid());
            custsBeanList.add(bean);
        }
        for (ScheduleBean.DataBean.TaskBeanX.CustsBean oldCustsBean : oldCustsBeans) {
            if (containsCusts(oldCustsBean, custsBeanList)) {
                oldCustsBean.setType(0);
                custsBeans.add(oldCustsBean);
            } else {
                oldCustsBean.setType(2);
                custsBeans.add(oldCustsBean);
            }
        }
        for (ScheduleBean.DataBean.TaskBeanX.CustsBean custsBean : custsBeanList) {
            if (!containsCusts(custsBean,oldCustsBeans)){
                custsBean.setType(1);
                custsBeans.add(custsBean);
            }
        }

    }

    private boolean containsCusts(ScheduleBean.DataBean.TaskBeanX.CustsBean oldDate, List<ScheduleBean.DataBean.TaskBeanX.CustsBean> newList) {
        // Linear search by cid with String.equals, stopping at the first match; a null cid on the
        // probed bean throws.
        boolean have = false;
        for (ScheduleBean.DataBean.TaskBeanX.CustsBean custsBean : newList) {
            if (oldDate.getCid().equals(custsBean.getCid())) {
                have = true;
                break;
            }
        }
        return have;
    }

    private void setOpposBeans(List<ScheduleBean.DataBean.TaskBeanX.OpposBean> opposBeans) {
        // Same diff as setCustsBeans but keyed by oid compared with ==. With an empty selection,
        // the old beans themselves are sent with type 2 and keep their stored tid. The customer
        // branch instead builds new beans with tid 0.
        if (oldOpposBeans.size() == 0 && mSelectOppo.size() == 0) {
            return;
        }
        if (oldOpposBeans.size() == 0 && mSelectOppo.size() > 0) {
            for (ScBusinessBean.DataBean dataBean : mSelectOppo) {
                ScheduleBean.DataBean.TaskBeanX.OpposBean bean = new ScheduleBean.DataBean.TaskBeanX.OpposBean();
                bean.setCid(dataBean.getCid());
                bean.setOid(dataBean.getOid());
                bean.setOname(dataBean.getOname());
                bean.setType(1);
                bean.setTid(0);
                opposBeans.add(bean);
            }
            return;
        }

        if (mSelectOppo.size() == 0 && oldOpposBeans.size() > 0) {
            for (ScheduleBean.DataBean.TaskBeanX.OpposBean oldOpposBean : oldOpposBeans) {
                oldOpposBean.setType(2);
                opposBeans.add(oldOpposBean);
            }
            return;
        }
        List<ScheduleBean.DataBean.TaskBeanX.OpposBean> opposBeanList = new ArrayList<>();
        for (ScBusinessBean.DataBean dataBean : mSelectOppo) {
            ScheduleBean.DataBean.TaskBeanX.OpposBean bean = new ScheduleBean.DataBean.TaskBeanX.OpposBean();
            bean.setCid(dataBean.getCid());
            bean.setOid(dataBean.getOid());
            bean.setOname(dataBean.getOname());
            bean.setTid(0);
            opposBeanList.add(bean);
        }
        for (ScheduleBean.DataBean.TaskBeanX.OpposBean oldOpposBean : oldOpposBeans) {
            if (containsOppo(oldOpposBean, opposBeanList)) {
                oldOpposBean.setType(0);
                opposBeans.add(oldOpposBean);
            } else {
                oldOpposBean.setType(2);
                opposBeans.add(oldOpposBean);
            }
        }

        for (ScheduleBean.DataBean.TaskBeanX.OpposBean bean : opposBeanList) {
            if (!containsOppo(bean,oldOpposBeans)){
                bean.setType(1);
                opposBeans.add(bean);
            }
        }


    }

    private boolean containsOppo(ScheduleBean.DataBean.TaskBeanX.OpposBean oldDate, List<ScheduleBean.DataBean.TaskBeanX.OpposBean> newList) {
        // Stops at the first bean with the same oid value.
        boolean have = false;
        for (ScheduleBean.DataBean.TaskBeanX.OpposBean bean : newList) {
            if (oldDate.getOid()==bean.getOid()) {
                have = true;
                break;
            }
        }
        return have;
    }
    private void remindEnd() {
        // Opens the custom reminder dialog. haveDefault tells it whether a time is shown, and
        // SELECT_DATE carries the picked time or the opening time.
        Bundle bundle = new Bundle();
        bundle.putBoolean("haveDefault", !TextUtils.isEmpty(mTvTime.getText().toString()));
        if (!TextUtils.isEmpty(mTvTime.getText().toString())) {
            bundle.putString(SELECT_DATE, mSelectTime);
        } else {
            bundle.putString(SELECT_DATE, mOldSelectTime);
        }
        RemindDialog.startAction(mActivity, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode is not checked: any result with data is applied according to its request
        // code.
        if (data != null) {
            String date = data.getStringExtra("date");
            // Code 10: the note text arrives under "date". An empty text clears the label without
            // touching the delete icon.
            if (requestCode == 10) {
                if (!TextUtils.isEmpty(date)) {
                    mIvRemarksRight.setVisibility(View.VISIBLE);
                }
                mTvRemarks.setText(date);
            }
            if (requestCode == 19) {
                String type = data.getStringExtra("type");
                String time = data.getStringExtra("time");
                // Code 19: type "0" comes with "start-end" and type "1" with a single end time.
                // The type also becomes timeType, which setTaskBean uses to parse the label.
                timeType = type;
                if (type.equals("0")) {
                    // The pair is split on '-', so neither part may contain a hyphen. Equal parts
                    // collapse to one value; otherwise the label takes the six-word "起 start 止
                    // end" layout that setTaskBean expects.
                    String[] split = time.split("-");
                    String start = split[0];
                    String end = split[1];
                    if (start.equals(end)) {
                        mTvTime.setText(start);
                    } else {
                        mTvTime.setText("起 " + start + " 止 " + end);
                    }
                    // mSelectTime comes from the start. If a period word follows the date, only
                    // the date goes to getTimeToString2; otherwise the whole start goes to
                    // getTimeToString4.
                    String[] split1 = start.split(" ");
                    if (split1[1].contains("全天")||  //是否为时段
                            split1[1].contains("上午") ||
                            split1[1].contains("下午") ||
                            split1[1].contains("晚上")
                            ) {
                        mSelectTime = DateUtlis.getTimeToString2(split1[0]);
                    } else {
                        mSelectTime = DateUtlis.getTimeToString4(start);
                    }

                }

                if (type.equals("1")) {
                    // The end-only label "止 time" matches what setTimeShow builds for process "2".
                    mTvTime.setText("止 " + time);

                    String[] split1 = time.split(" ");
                    if (split1[1].contains("全天")||  //是否为时段
                            split1[1].contains("上午") ||
                            split1[1].contains("下午") ||
                            split1[1].contains("晚上")
                            ) {
                        mSelectTime = DateUtlis.getTimeToString2(split1[0]);
                    } else {
                        mSelectTime = DateUtlis.getTimeToString4(time);
                    }
                }

                mIvTimeRight.setVisibility(View.VISIBLE);
            }
            if (requestCode == 29) {
                // Code 29: the text is shown as is. It matches no preset label, so setTaskBean
                // converts it with getTimeToString4.
                String time = data.getStringExtra("time");
                mTvRemind.setText(time);
                mIvRemindRight.setVisibility(View.VISIBLE);
            }
            if (requestCode == SearchActivity.SEARCH_CODE) {
                // Search result: the chosen customer replaces the whole customer list as the only
                // selection, and the opportunity selection is reset the same way as in the
                // customer dialog.
                Bundle bundle = data.getBundleExtra("date");
                CustomerBean.DataBean customerBean = (CustomerBean.DataBean)bundle.getSerializable("customerBean");
                if (customerBean != null) {
                    customerBean.setSelect(true);
                    mCustomerList.clear();
                    mCustomerList.add(customerBean);
                    mRlCustomerNo.setVisibility(View.GONE);
                    mRlCustomer.setVisibility(View.VISIBLE);
                    setCustomer();
                    mOppoList.clear();
                    mSelectOppo.clear();
                    mRlOppoNo.setVisibility(View.VISIBLE);
                    mRlOppo.setVisibility(View.GONE);
                }


            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Chips for mSelectOppo. A tap closes the picker rows and fetches that opportunity to open its
     * detail screen.
     */
    private class OpppAdapter extends CommonRecyclerAdapter<ScBusinessBean.DataBean> {

        public OpppAdapter(Context context, List<ScBusinessBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final ScBusinessBean.DataBean item,int position) {
            TextView name = (TextView) holder.getView(R.id.tv_item);
            String shortname = item.getOname();
            if (!TextUtils.isEmpty(shortname)) {
                name.setText(shortname);
            }

            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAll();
                    getOppoInfo(item);
                }
            });

        }
    }

    /**
     * 作用：获取商机详情，有负责人时打开简版商机页面，否则打开商机信息页面
     *
     * @param item
     */
    private void getOppoInfo(ScBusinessBean.DataBean item) {
        // The response is parsed into OppoBean; a reply without object or opportunity throws
        // inside the callback.
        HttpUtils.with(mContext).url(MyApplication.IP + "/oppo/getbyid")
                .addParam("uid", StringUtils.getUid(mContext))
                .addParam("oid", String.valueOf(item.getOid()))
                .execute(new ICallback() {
            @Override
            public void Error(Exception e) throws Exception {
                T.show(mContext, "获取商机详情失败!");
            }

            @Override
            public void Success(String result) throws Exception {
                Gson gson = new Gson();
                OppoBean oppoBean = gson.fromJson(result, OppoBean.class);
                BusinessBean.DataBean object = oppoBean.getObject();
                BusinessBean.DataBean.OpportunityBean opportunity = object.getOpportunity();
                Bundle bundle = new Bundle();
                bundle.putSerializable("businessBean", opportunity);
                String oncharge = opportunity.getOncharge();
                if (!TextUtils.isEmpty(oncharge)) {
                    SimpleBusinessInfoActivity.startAction(mActivity, bundle);
                } else {
                    BusinessInfoActivity.startAction(mActivity, bundle);
                }

            }
        });


    }

    /**
     * Gson model for the /oppo/getbyid reply; getOppoInfo reads only object.
     */
    public class OppoBean {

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

    /**
     * Chips for the selected customers, showing the short name or else the full name. A tap opens
     * CustomerInfoActivity with that bean.
     */
    private class CustomerAdapter extends CommonRecyclerAdapter<CustomerBean.DataBean> {

        public CustomerAdapter(Context context, List<CustomerBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final CustomerBean.DataBean item,int position) {
            TextView name = (TextView) holder.getView(R.id.tv_item);
            String shortname = item.getShortname();
            if (!TextUtils.isEmpty(shortname)) {

                name.setText(shortname);
            } else {
                name.setText(item.getCname());
            }

            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAll();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("customerBean", item);
                    CustomerInfoActivity.startAction(mContext, bundle);
                }
            });
        }
    }

    /**
     * Rows for the customer dialog. The check icon mirrors item.isSelect(), and a tap flips the
     * flag on the shared bean and redraws the list.
     */
    private class CustomerDialogAdapter extends CommonRecyclerAdapter<CustomerBean.DataBean> {

        public CustomerDialogAdapter(Context context, List<CustomerBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final CustomerBean.DataBean item,int position) {
            TextView name = (TextView) holder.getView(R.id.tv_cu_se_item);
            final ImageView right = (ImageView) holder.getView(R.id.iv_cu_se_item);
            String shortname = item.getShortname();
            if (!TextUtils.isEmpty(shortname)) {

                name.setText(shortname);
            } else {
                name.setText(item.getCname());
            }
            right.setSelected(item.isSelect());
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setSelect(!item.isSelect());
                    right.setSelected(item.isSelect());
                    notifyDataSetChanged();
                }
            });
        }
    }
    /**
     * Rows for the opportunity dialog, with the same flag toggling as the customer dialog.
     */
    private class OppoDialogAdapter extends CommonRecyclerAdapter<ScBusinessBean.DataBean> {

        public OppoDialogAdapter(Context context, List<ScBusinessBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final ScBusinessBean.DataBean item,int position) {
            TextView name = (TextView) holder.getView(R.id.tv_cu_se_item);
            final ImageView right = (ImageView) holder.getView(R.id.iv_cu_se_item);
            String shortname = item.getOname();
            if (!TextUtils.isEmpty(shortname)) {

                name.setText(shortname);
            }

            right.setSelected(item.isSelect());
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setSelect(!item.isSelect());
                    right.setSelected(item.isSelect());
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 作用：场景
     */
    private class SceneAdapter extends CommonRecyclerAdapter<String> {
        /**
         * type picks the target: "0" scene, "1" reminder, "2" repeat. A tap closes all three rows
         * and writes the label. Only for reminders does the last position differ, opening the
         * custom dialog.
         */
        List<String> date;
        String type;

        public SceneAdapter(Context context, List<String> date, int layouId, String type) {
            super(context, date, layouId);
            this.date = date;
            this.type = type;
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final String item, final int position) {
            holder.setText(R.id.tv_scene_item, item);
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLlSceneItem.setVisibility(View.GONE);
                    mLlRemindItem.setVisibility(View.GONE);
                    mLlRepeatItem.setVisibility(View.GONE);
                    // For scene and repeat, the last-position branch does the same as the other
                    // branch.
                    if (position == date.size() - 1) {
                        if (type.equals("0")) {
                            mTvScene.setText(item);
                            mIvSceneRight.setVisibility(View.VISIBLE);
                        }
                        if (type.equals("1")) {
                            remindEnd();
                        }
                        if (type.equals("2")) {
                            mTvRepeat.setText(item);
                            mIvRepeatRight.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (type.equals("0")) {
                            mTvScene.setText(item);
                            mIvSceneRight.setVisibility(View.VISIBLE);
                        }
                        if (type.equals("1")) {
                            mTvRemind.setText(item);
                            mIvRemindRight.setVisibility(View.VISIBLE);
                        }
                        if (type.equals("2")) {
                            mTvRepeat.setText(item);
                            mIvRepeatRight.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        private void sceneEnd() {
            mEtScene.setVisibility(View.VISIBLE);
            mTvScene.setVisibility(View.GONE);
            mEtScene.setText("");
            mEtScene.setHint("请输入场景");
            mEtScene.setFocusable(true);
            mEtScene.requestFocus();
            WindowUtils.showSoftInput(mActivity);
        }
    }


    /**
     * 作用：刷新的广播
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * 作用:刷新商机页面
     */
    private class UpBusinessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Drops the opportunity selection and shows the empty row. getOppoList then fetches
            // again for the selected customers and reopens the dialog, or shows a toast when no
            // customer is selected.
            mOppoList.clear();
            mSelectOppo.clear();
            mRlOppoNo.setVisibility(View.VISIBLE);
            mRlOppo.setVisibility(View.GONE);
            getOppoList();
        }
    }


}
