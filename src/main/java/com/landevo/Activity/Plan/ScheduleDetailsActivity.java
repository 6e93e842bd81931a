/*
 * Screen for creating or editing one schedule task: its name, start and end time or a
 * whole-day/morning/afternoon/night slot, linked customers and opportunities, reminder, repeat
 * rule, scene and remarks. getDateByIntent reads the Bundle stored under extra "date" and prefills
 * the form. Linked items are held in mCustomerList and mOppoList, each with a select flag, and
 * setCustomer and setOppo rebuild mSelectCustomer and mSelectOppo from those flags. Saving checks
 * start <= end, builds JSON in getJson and posts it to /task/create or /task/update; on success it
 * broadcasts a refresh and closes. Remarks, customer search and time pickers return through
 * onActivityResult, keyed by request code.
 */
package com.landevo.Activity.Plan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.AddDescribeActivity;
import com.landevo.Activity.CustomerInfo.CustomerInfoActivity;
import com.landevo.Activity.SearchActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.Bean.CRM.CustomerShareBean;
import com.landevo.Bean.Plan.ScBusinessBean;
import com.landevo.Bean.Plan.ScheduleBean;
import com.landevo.Config.CodeConfig;
import com.landevo.EventBusBean.DescribeEventBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.OtherUtils;
import com.landevo.Utils.ScheduleBeanUtils;
import com.landevo.Utils.ScheduleHelp;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ScheduleDetailsActivity extends APPBaseActivity {

    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_schedule)
    EditText mEditText;
    @BindView(R.id.rv_customer)
    RecyclerView mRvCustomer;
    @BindView(R.id.rv_oppo)
    RecyclerView mRvOppo;
    @BindView(R.id.tv_all_day)
    TextView mTvAllDay;
    @BindView(R.id.tv_morning)
    TextView mTvMorning;
    @BindView(R.id.tv_afternoon)
    TextView mTvAfternoon;
    @BindView(R.id.tv_night)
    TextView mTvNight;
    @BindView(R.id.tv_end_year)
    TextView mTvEndYear;
    @BindView(R.id.tv_end_day)
    TextView mTvEndDay;
    @BindView(R.id.tv_end_msg)
    TextView mTvEndMsg;
    @BindView(R.id.tv_remarks)
    TextView mTvRemarks;
    @BindView(R.id.tv_remind)
    TextView mTvRemind;
    @BindView(R.id.tv_repeat)
    TextView mTvRepeat;
    @BindView(R.id.tv_scene)
    TextView mTvScene;
    @BindView(R.id.tv_start_day)
    TextView mTvStartDay;
    @BindView(R.id.tv_start_year)
    TextView mTvStartYear;
    @BindView(R.id.iv_tool)
    ImageView mImageView;
    @BindView(R.id.rl_oppo_no)
    RelativeLayout mRlOppoNo;
    @BindView(R.id.rl_oppo)
    RelativeLayout mRlOppo;
    @BindView(R.id.rl_customer_no)
    RelativeLayout mRlCustomerNo;
    @BindView(R.id.rl_customer)
    RelativeLayout mRlCustomer;

    /**
     * Shared by all three option pickers. It is reassigned before each show, so each picker's
     * finish button calls returnData and dismiss on the picker that was built last.
     */
    private OptionsPickerView pvCustomOptions;
    /**
     * Candidate customers, each with its own select flag; only flagged entries reach
     * mSelectCustomer through setCustomer.
     */
    private List<CustomerBean.DataBean> mCustomerList;
    private List<CustomerBean.DataBean> mSelectCustomer;
    /**
     * Candidate opportunities; setOppo copies the flagged ones into mSelectOppo, which getJson
     * then sends.
     */
    private List<ScBusinessBean.DataBean> mOppoList;
    private List<ScBusinessBean.DataBean> mSelectOppo;
    /**
     * Set only when editing. showLayerDialog and getList dereference it, so they must not run for
     * a new task.
     */
    private ScheduleBean.DataBean.TaskBeanX  mTaskBean;
    private BusinessBean.DataBean.OpportunityBean mOpportunityBean;
    private CustomerBean.DataBean mCustomerBean;
    private boolean isNew = true;
    private boolean isOppoFirst = false;
    private boolean isCustomerFirst = false;
    /**
     * Links the task had when it was loaded. getJson sends them together with the current
     * selection.
     */
    List<ScheduleBean.DataBean.TaskBeanX.CustsBean> oldCustsBeans = new ArrayList<>();
    List<ScheduleBean.DataBean.TaskBeanX.OpposBean> oldOpposBeans = new ArrayList<>();
    /**
     * Epoch-millisecond strings: checkTime parses them with Long.parseLong, and new tasks start
     * from System.currentTimeMillis.
     */
    private String mStartTime;
    private String mEndTime;
    private String mSelectTime;
    private String mOldSelectTime;
    private String mUid,mComeFrom;
    /**
     * True while a custom reminder time is being picked. The next request-29 result then goes to
     * the remind text, not to start or end.
     */
    private boolean mIsRemid = false;
    /**
     * "0" means the pending time result is for the start, "1" for the end; selectTime sets it.
     */
    private String mTimeStartEnd;

    /**
     * Wraps the caller's bundle under extra "date", which getDateByIntent reads back with
     * getBundleExtra("date").
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ScheduleDetailsActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_schedule_details;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext,toolbar);
        title.setText("日程详情");
        mCustomerList = new ArrayList<>();
        mOppoList = new ArrayList<>();
        mSelectCustomer = new ArrayList<>();
        mSelectOppo = new ArrayList<>();

    }

    @Override
    protected void initDate() {
        // The name is filled in before the watcher is attached, so the watcher never sees that
        // text. The explicit check below shows the save button for a prefilled name.
        getDateByIntent();
        if (!TextUtils.isEmpty(mEditText.getText().toString())){
            right.setVisibility(View.VISIBLE);
        }
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The save button (right) is visible only while the name field has text, so an
                // empty name cannot be saved from it.
                if (!TextUtils.isEmpty(s)){
                    right.setVisibility(View.VISIBLE);
                }else {
                    right.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Sets up the form from the launch bundle. A missing comeFrom becomes "0"; "2" preselects an
     * opportunity and "3" preselects a customer. Edit data is applied after these, and when isNew
     * is true the defaults are applied last.
     */
    private void getDateByIntent() {
        Bundle bundle = getIntent().getBundleExtra("date");
        isNew = bundle.getBoolean("isNew", true);
        mComeFrom = bundle.getString("comeFrom")==null?"0":bundle.getString("comeFrom");
        mUid = StringUtils.getUid(mContext);
        if (mComeFrom.equals("2")){//商机来
            isOppoFirst = true;
            mOpportunityBean = (BusinessBean.DataBean.OpportunityBean) bundle.getSerializable("OpportunityBean");
            // Loads customers in the background and selects those whose cid matches this
            // opportunity's cid. The callback reads mOpportunityBean, which is assigned on the
            // line above.
            getCustomers("1");
            mRlCustomerNo.setVisibility(View.GONE);
            mRlCustomer.setVisibility(View.VISIBLE);
            // Builds a pre-selected opportunity entry with an empty tid and type 0. It is added to
            // both lists, and setOppo then rebuilds mSelectOppo from the flags.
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

        if (mComeFrom.equals("3")){//客户来
            isCustomerFirst = true;
            // The passed customer is flagged as selected. setCustomer then shows it as the only
            // linked customer unless edit data adds more.
            mCustomerBean = (CustomerBean.DataBean) bundle.getSerializable("CustomerBean");
            mCustomerBean.setSelect(true);
            mCustomerList.add(mCustomerBean);
            mSelectCustomer.add(mCustomerBean);
            mRlCustomerNo.setVisibility(View.GONE);
            mRlCustomer.setVisibility(View.VISIBLE);
            setCustomer();
        }

        // Editing: TaskBean must be in the bundle. Its customers and opportunities are turned into
        // selectable beans already flagged, so they appear as linked.
        if (!isNew) {
            mTaskBean = (ScheduleBean.DataBean.TaskBeanX ) bundle.getSerializable("TaskBean");
            ScheduleBean.DataBean.TaskBeanX.TaskBean task = mTaskBean.getTask();
            List<ScheduleBean.DataBean.TaskBeanX.CustsBean> custs = mTaskBean.getCusts();
            List<ScheduleBean.DataBean.TaskBeanX.OpposBean> oppos = mTaskBean.getOppos();
            mSelectTime = task.getTbegin();
            mOldSelectTime = task.getTbegin();
            if (custs != null && custs.size() > 0) {
                oldCustsBeans.addAll(custs);
                for (ScheduleBean.DataBean.TaskBeanX.CustsBean cust : custs) {
                    // Only cid and shortname are copied. CustomerAdapter shows shortname and falls
                    // back to cname only when it is empty.
                    CustomerBean.DataBean dataBean = new CustomerBean.DataBean();
                    dataBean.setCid(cust.getCid());
                    dataBean.setShortname(cust.getCname());
                    dataBean.setSelect(true);
                    mCustomerList.add(dataBean);
                }
                mRlCustomerNo.setVisibility(View.GONE);
                mRlCustomer.setVisibility(View.VISIBLE);
                // Customers from the task are appended after any from comeFrom "3". setCustomer's
                // duplicate removal drops repeats by cid.
                setCustomer();
            }
            if (oppos != null && oppos.size() > 0) {
                oldOpposBeans.addAll(oppos);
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
                mEditText.setText(tname);
            }
            String process = task.getProcess();
            String tbegin = task.getTbegin();
            String tend = task.getTend();
            // The stored times are kept as the raw tbegin and tend strings. checkTime later parses
            // them as longs.
            mStartTime = tbegin;
            mEndTime = tend;
            // Slot codes 1 to 4 select whole day, morning, afternoon or night. Any other value
            // leaves all four unselected, which means exact times. This must run before setTime,
            // which reads the selections.
            int timequantumbegin = task.getTimequantumbegin();
            if (timequantumbegin == 1) {
                mTvAllDay.setSelected(true);
            }
            if (timequantumbegin == 2) {
                mTvMorning.setSelected(true);
            }
            if (timequantumbegin == 3) {
                mTvAfternoon.setSelected(true);
            }
            if (timequantumbegin == 4) {
                mTvNight.setSelected(true);
            }
            setTime();
            String scene = task.getScene();
            if (!TextUtils.isEmpty(scene)) {
                mTvScene.setText(scene);
            }
            // remindIn is compared with a base time: tbegin when process is "1", tend when it is
            // "2", otherwise 0. The formatted remind time is shown first and is replaced by a
            // preset label only when remindIn equals the base minus one CodeConfig offset. For
            // example, remindIn equal to tbegin minus CodeConfig.FIFTEEN_MINUTES with process "1"
            // gives the 15-minute label.
            String remindIn = task.getRemindIn();
            if (!TextUtils.isEmpty(remindIn)) {
                long remind = Long.parseLong(remindIn);
                long start = 0;
                if (process.equals("1")) {
                    start = Long.parseLong(tbegin);
                }
                if (process.equals("2")) {
                    start = Long.parseLong(tend);
                }
                mTvRemind.setText(DateUtlis.getStrTime9(remindIn));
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
            String repeatTimeUnit = task.getRepeatTimeUnit();
            // The stored unit is shown with a prefix. The prefixed text is what getJson later
            // sends back through setRepeat.
            if (!TextUtils.isEmpty(repeatTimeUnit)) {
                mTvRepeat.setText("每" + repeatTimeUnit);
            }
            String note = task.getNote();
            if (!TextUtils.isEmpty(note)) {
                mTvRemarks.setText(note);
            }
        }

        // New task: the tool icon is hidden, so showLayerDialog, which needs mTaskBean, cannot be
        // reached. Start and end both default to now, so checkTime passes until the user picks
        // times.
        if (isNew) {
            mImageView.setVisibility(View.GONE);
            mTvScene.setText("客户现场");
            mStartTime = String.valueOf(System.currentTimeMillis());
            mEndTime = String.valueOf(System.currentTimeMillis());
            setTime();
        }
    }

    /**
     * Shows the end row first, then formats both times. If a slot is selected, both time labels
     * show the slot text and hidEnd hides the end row. At most one slot is selected, because
     * setSelectNoon clears the others first.
     */
    private void setTime() {
        showEnd();
        mTvStartYear.setText(DateUtlis.getStrTime(mStartTime, "yyyy年MM月dd日"));
        mTvEndYear.setText(DateUtlis.getStrTime(mEndTime, "yyyy年MM月dd日"));
        mTvStartDay.setText(DateUtlis.getStrTime(mStartTime, "HH:mm"));
        mTvEndDay.setText(DateUtlis.getStrTime(mEndTime, "HH:mm"));
        if (mTvAllDay.isSelected()) {
            mTvStartDay.setText(mTvAllDay.getText());
            mTvEndDay.setText(mTvAllDay.getText());
            hidEnd();
        }
        if (mTvMorning.isSelected()) {
            mTvStartDay.setText(mTvMorning.getText());
            mTvEndDay.setText(mTvMorning.getText());
            hidEnd();
        }
        if (mTvAfternoon.isSelected()) {
            mTvStartDay.setText(mTvAfternoon.getText());
            mTvEndDay.setText(mTvAfternoon.getText());
            hidEnd();
        }
        if (mTvNight.isSelected()) {
            mTvStartDay.setText(mTvNight.getText());
            mTvEndDay.setText(mTvNight.getText());
            hidEnd();
        }
    }

    /**
     * Besides hiding the end row, this copies the start into mEndTime. In slot mode the saved end
     * therefore equals the start, and checkTime always passes.
     */
    private void hidEnd() {
        mTvEndMsg.setVisibility(View.GONE);
        mTvEndYear.setVisibility(View.GONE);
        mTvEndDay.setVisibility(View.GONE);
        mEndTime = mStartTime;
    }

    private void showEnd() {
        mTvEndMsg.setVisibility(View.VISIBLE);
        mTvEndYear.setVisibility(View.VISIBLE);
        mTvEndDay.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.iv_title_back, R.id.tv_title_right, R.id.ll_start, R.id.ll_end, R.id.rl_remind_item, R.id.rl_repeat_item,
            R.id.tv_all_day, R.id.tv_morning, R.id.tv_afternoon, R.id.tv_night, R.id.iv_customer_add, R.id.tv_oppo,
            R.id.rl_scene_item, R.id.rl_remarks_item, R.id.rl_customer, R.id.rl_oppo, R.id.rl_customer_no, R.id.rl_oppo_no, R.id.iv_tool})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.tv_title_right:
                // Nothing is sent when start is after end. No message is shown and the screen
                // stays open.
                if (checkTime()) {
                    if (isNew) {
                        createNew();
                    } else {
                        upDate();
                    }
                }
                break;
            case R.id.iv_tool://显示图层
                showLayerDialog();
                break;
            case R.id.ll_start://开始时间选择
                selectTime("0");
                break;
            case R.id.ll_end://结束时间选择
                selectTime("1");
                break;
            case R.id.tv_all_day:
                setSelectNoon(mTvAllDay);
                break;
            case R.id.tv_morning:
                setSelectNoon(mTvMorning);
                break;
            case R.id.tv_afternoon:
                setSelectNoon(mTvAfternoon);
                break;
            case R.id.tv_night:
                setSelectNoon(mTvNight);
                break;
            case R.id.rl_repeat_item://选择重复
                selectRepeat();
                break;
            case R.id.rl_remind_item://选择提醒
                selectRemind();
                break;
            case R.id.rl_scene_item://选择场景
                selectScene();
                break;
            case R.id.rl_remarks_item://备注
                // Opens the remarks editor with request code 10; onActivityResult puts its "date"
                // extra into mTvRemarks.
                Bundle bundle = new Bundle();
                bundle.putString("comeFrom","2");
                bundle.putString("msg",mTvRemarks.getText().toString());
                bundle.putInt("code",14);
                AddDescribeActivity.startAction(this,bundle, 10);
                break;
            case R.id.tv_oppo://选择相关商机
            case R.id.rl_oppo:
            case R.id.rl_oppo_no:
                // The request gets the currently selected customers, so which customers are chosen
                // at that moment affects this request.
                getOppoList();
                break;
            case R.id.rl_customer_no:
            case R.id.rl_customer://相关客户选择
            case R.id.iv_customer_add://相关客户选择
                // Type "0" opens the customer search. The picked customer comes back in
                // onActivityResult under SearchActivity.SEARCH_CODE.
                getCustomers("0");
                break;
        }
    }

    /**
     * The tool entry is added only when StringUtils.getUserLevel is true. Otherwise the dialog
     * opens with an empty list.
     */
    private void showLayerDialog() {
        List<Integer> integers = new ArrayList<>();
        if (StringUtils.getUserLevel(mContext)){
            integers.add(R.mipmap.new_tool_tool);
        }
        DialogUtils.newLayerMoreDialog(mContext, integers, new DialogUtils.ILayerMore() {
            @Override
            public void onClickTool(int toolId) {
                if (toolId == R.mipmap.new_tool_tool) {
                    Bundle bundle = new Bundle();
                    Map<String, Object> map = new HashMap<>();
                    // The tools screen gets OT_ID 16 and the task id as FK1, plus a one-item list
                    // from getList for the same task.
                    map.put("OT_ID", 16);
                    map.put("FK1",mTaskBean.getTask().getTid());
                    OtherUtils.getToolsBundle(bundle, map, mTaskBean.getTask().getTid() + "", "", getList());
                    ToolsListActivity.startAction(mContext, bundle);
                }
            }
        });

    }


    /**
     * Returns exactly one entry, keyed by the task id (FK1) with an empty FK2 and the task name.
     * It needs mTaskBean, so it only works in edit mode.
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

    /**
     * Equal times are accepted. For example, start 1000 and end 1000 passes, while start 2000 and
     * end 1000 fails.
     */
    private boolean checkTime() {
        long startTime = Long.parseLong(mStartTime);
        long endTime = Long.parseLong(mEndTime);
        return startTime <= endTime;
    }

    /**
     * Posts the JSON as form field "json". On error a retry message is shown and the screen stays
     * open with its data; on success callRefresh closes it.
     */
    private void createNew() {
        String json = getJson();
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/task/create")
                .post()
                .addParam("json", json)
                .execute(new ICallback() {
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
     * Sends a broadcast with action "Schedule" whose select_date is the start time, so receivers
     * for that action can show that day. It also posts a DescribeEventBean on the default EventBus
     * and then finishes the top activity.
     */
    private void callRefresh() {
        Intent intent = new Intent();
        intent.setAction("Schedule");
        intent.putExtra("select_date", mStartTime);
        sendBroadcast(intent);
        EventBus.getDefault().post(new DescribeEventBean());
        AppManager.getInstance().finishTopActivity();
    }

    private String getJson() {
        // The slot checks run in order and the last match wins. noon stays null when no slot is
        // selected, and the same value is used for both start and end.
        String noon = null;
        if (mTvAllDay.isSelected()) {
            noon = mTvAllDay.getText().toString();
        }
        if (mTvMorning.isSelected()) {
            noon = mTvMorning.getText().toString();
        }
        if (mTvAfternoon.isSelected()) {
            noon = mTvAfternoon.getText().toString();
        }
        if (mTvNight.isSelected()) {
            noon = mTvNight.getText().toString();
        }
        ScheduleBeanUtils scheduleBeanUtils = ScheduleBeanUtils.create();
        // Only an edit sends tid, which is what tells an update apart from a create in the
        // payload.
        if (!isNew) {
            scheduleBeanUtils.setTid(mTaskBean.getTask().getTid());
        }
        // Remind and repeat are sent as their displayed label text, and timeType is always "0".
        return scheduleBeanUtils.setUid(mUid)
                .setName(mEditText.getText().toString())
                .setScene(mTvScene.getText().toString())
                .setRemarks(mTvRemarks.getText().toString())
                .setRemind(mTvRemind.getText().toString())
                .setRepeat(mTvRepeat.getText().toString())
                .setTimeType("0")
                .setEndNoon(noon)
                .setStartNoon(noon)
                .setEndTime(mEndTime)
                .setStartTime(mStartTime)
                .setOldCustsBeans(oldCustsBeans)
                .setSelectCustomer(mSelectCustomer)
                .setOldOpposBeans(oldOpposBeans)
                .setSelectOppo(mSelectOppo)
                .getUpLoad();
    }

    /**
     * Same as createNew but posts to /task/update, after getJson has added the task id.
     */
    private void upDate() {
        String json = getJson();
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/task/update")
                .post()
                .addParam("json", json)
                .execute(new ICallback() {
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
     * Clears mIsRemid so the returned time updates start or end, not the reminder. In slot mode
     * only a date is picked (YearDayDialog); otherwise date and time (RemindDialog).
     * onActivityResult parses code 19 as a date and code 29 as a date with time.
     */
    private void selectTime(String timeType) {
        mTimeStartEnd = timeType;
        mIsRemid = false;
        if (mTvAllDay.isSelected() || mTvMorning.isSelected() || mTvAfternoon.isSelected() || mTvNight.isSelected()) {
            Bundle bundle = new Bundle();
            YearDayDialog.startAction(mActivity,bundle);
        } else {
            Bundle bundle = new Bundle();
            RemindDialog.startAction(mActivity,bundle);
        }
    }

    /**
     * The previous state is read before everything is cleared, so the button toggles. Tapping the
     * selected slot leaves none selected (exact-time mode), while tapping another slot selects
     * only that one. For example, morning selected and morning tapped gives no slot, and setTime
     * shows the end row again with the end equal to the start.
     */
    private void setSelectNoon(TextView view){
        boolean selected = view.isSelected();
        setNoSelectNoon();
        view.setSelected(!selected);
        setTime();
    }

    private void setNoSelectNoon() {
        mTvAllDay.setSelected(false);
        mTvMorning.setSelected(false);
        mTvAfternoon.setSelected(false);
        mTvNight.setSelected(false);
    }

    private void selectRepeat() {
        String[] stringArray = getResources().getStringArray(R.array.repeat);
        final List<String> date = Arrays.asList(stringArray);
        // The selected entry's text from R.array.repeat is written straight into mTvRepeat, and
        // getJson sends that text.
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                mTvRepeat.setText(date.get(options1));
            }
        }).setLayoutRes(R.layout.item_select, new CustomListener() {

            @Override
            public void customLayout(View v) {
                TextView finish = v.findViewById(R.id.tv_finish);
                TextView title = v.findViewById(R.id.tv_select_title);
                title.setText("选择重复");
                // returnData fires onOptionsSelect with the current wheel position, so the value
                // is applied only through this finish button, just before the dialog closes.
                finish.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    }
                });
            }
        })
                .build();
        pvCustomOptions.setPicker(date);
        // Each opening starts at index 0, not at the value currently shown.
        pvCustomOptions.setSelectOptions(0);
        pvCustomOptions.show();
    }

    private void selectRemind() {
        String[] stringArray = getResources().getStringArray(R.array.remind);
        final List<String> date = Arrays.asList(stringArray);
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The last entry of R.array.remind stands for a custom time. It opens RemindDialog
                // and sets mIsRemid, so the request-29 result becomes the remind text.
                if (options1 == date.size() - 1) {
                    Bundle bundle = new Bundle();
                    RemindDialog.startAction(mActivity,bundle);
                    mIsRemid = true;
                } else {
                    mTvRemind.setText(date.get(options1));
                }


            }
        }).setLayoutRes(R.layout.item_select, new CustomListener() {

            @Override
            public void customLayout(View v) {
                TextView finish = v.findViewById(R.id.tv_finish);
                TextView title = v.findViewById(R.id.tv_select_title);
                title.setText("选择提醒");
                finish.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    }
                });
            }
        })
                .build();
        pvCustomOptions.setPicker(date);
        pvCustomOptions.setSelectOptions(0);
        pvCustomOptions.show();
    }

    private void selectScene() {
        String[] stringArray = getResources().getStringArray(R.array.scenes);
        final List<String> date = Arrays.asList(stringArray);
        // Same picker pattern as selectRepeat, writing the chosen entry of R.array.scenes into
        // mTvScene.
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                mTvScene.setText(date.get(options1));
            }
        }).setLayoutRes(R.layout.item_select, new CustomListener() {

            @Override
            public void customLayout(View v) {
                TextView finish = v.findViewById(R.id.tv_finish);
                TextView title = v.findViewById(R.id.tv_select_title);
                title.setText("选择场景");
                finish.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    }
                });
            }
        })
                .build();
        pvCustomOptions.setPicker(date);
        pvCustomOptions.setSelectOptions(0);
        pvCustomOptions.show();
    }

    private void getOppoList() {
        ScheduleHelp.getOppoList(mContext, mUid, mSelectCustomer, new ScheduleHelp.IOppoReturn() {
            @Override
            public void error() {
                T.show(mContext, "获取商机信息失败");
            }

            @Override
            public void success(ScBusinessBean scBusinessBean) {
                // mOppoList is replaced by the fresh result. Entries whose oid matches an already
                // selected opportunity are flagged again, so earlier choices stay checked.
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
                // The dialog is given mOppoList. On confirm, checkOppoSelect reads the flags of
                // that same list to decide which view to show.
                ScheduleHelp.showOppoDialog(mActivity, mOppoList, new ScheduleHelp.IOppoDialog() {
                    @Override
                    public void onSureClick() {
                        if (checkOppoSelect()) {
                            mRlOppoNo.setVisibility(View.GONE);
                            mRlOppo.setVisibility(View.VISIBLE);
                            setOppo();
                        } else {
                            // If nothing is flagged, the empty view is shown and both lists are
                            // cleared, so getJson sends no opportunities.
                            mRlOppoNo.setVisibility(View.VISIBLE);
                            mRlOppo.setVisibility(View.GONE);
                            mOppoList.clear();
                            mSelectOppo.clear();
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns true as soon as one entry is flagged, and false for an empty list.
     */
    private boolean checkOppoSelect() {
        if (mOppoList.size() > 0) {
            for (ScBusinessBean.DataBean dataBean : mOppoList) {
                if (dataBean.isSelect()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fetches own and shared customers together. Type "0" passes both results to the search
     * screen; type "1" links the customers matching mOpportunityBean's cid and so needs
     * mOpportunityBean set.
     */
    private void getCustomers(final String type) {
        ScheduleHelp.getCustomers(mContext, mUid, new ScheduleHelp.CustomerReturn() {
            @Override
            public void error() {
                T.show(mContext, "获取客户失败");
            }

            @Override
            public void success(CustomerBean customerBean, CustomerShareBean customerShareBean) {

                if (type.equals("0")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "customer");
                    bundle.putSerializable("CustomerBean", customerBean);
                    bundle.putSerializable("CustomerShareBean", customerShareBean);
                    bundle.putString("comeFrom","1");
                    SearchActivity.startAction(mActivity, bundle);
                }

                if (type.equals("1")) {
                    // Own customers come first, then every non-empty shared group. Every entry
                    // whose cid equals the opportunity's cid is flagged and appended, and
                    // setCustomer then removes cid duplicates.
                    List<CustomerBean.DataBean> allList = new ArrayList<>();
                    if (StringUtils.haveDate(customerBean.getData())) {//我的客户
                        allList.addAll(customerBean.getData());
                    }
                    if (StringUtils.haveDate(customerShareBean.getData())) {//共享客户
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
        });
    }

    /**
     * Called after each change. It rebuilds mSelectOppo from the flags and sets a new adapter and
     * layout manager each time rather than updating in place.
     */
    private void setOppo() {
        mRvOppo.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mSelectOppo.clear();
        for (ScBusinessBean.DataBean dataBean : mOppoList) {
            if (dataBean.isSelect()) {
                mSelectOppo.add(dataBean);
            }
        }
        OpppAdapter adapter = new OpppAdapter(mContext, mSelectOppo, R.layout.sc_customer_item);
        mRvOppo.setAdapter(adapter);
    }

    /**
     * Duplicates are removed before the selection is rebuilt, so a customer reached from two
     * sources is linked once.
     */
    private void setCustomer() {
        removerRepeat();
        mRvCustomer.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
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
     * Each pair (i, j) with j after i is compared by cid, and the later entry goes into a set that
     * removeAll then drops. For example, entries A (cid 5), B (cid 7), C (cid 5) put only C into
     * the set.
     */
    private void removerRepeat() {
        if (StringUtils.haveDate(mCustomerList)) {
            Set<CustomerBean.DataBean> repeat = new HashSet<>();
            for (int i = 0; i < mCustomerList.size(); i++) {
                for (int j = i + 1; j < mCustomerList.size(); j++) {
                    CustomerBean.DataBean dataBean = mCustomerList.get(i);
                    CustomerBean.DataBean dataBean1 = mCustomerList.get(j);
                    if (dataBean.getCid().equals(dataBean1.getCid())) {
                        repeat.add(dataBean1);
                    }
                }
            }
            if (repeat.size() > 0)
                mCustomerList.removeAll(repeat);
        }
    }

    /**
     * Shows each selected opportunity's oname, and leaves the label alone when the name is empty.
     * A tap opens its details through getOppoInfo.
     */
    private class OpppAdapter extends CommonRecyclerAdapter<ScBusinessBean.DataBean> {

        OpppAdapter(Context context, List<ScBusinessBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final ScBusinessBean.DataBean item, int position) {
            TextView name = (TextView) holder.getView(R.id.tv_item);
            String shortname = item.getOname();
            if (!TextUtils.isEmpty(shortname)) {
                name.setText(shortname);
            }

            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOppoInfo(item);
                }
            });
        }
    }

    private void getOppoInfo(ScBusinessBean.DataBean item) {
        ScheduleHelp.getOppoInfo(mActivity, mUid, item);
    }

    /**
     * Shows shortname, or cname when shortname is empty. A tap opens CustomerInfoActivity with the
     * bean under "customerBean".
     */
    private class CustomerAdapter extends CommonRecyclerAdapter<CustomerBean.DataBean> {

        CustomerAdapter(Context context, List<CustomerBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final CustomerBean.DataBean item, int position) {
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
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("customerBean", item);
                    CustomerInfoActivity.startAction(mContext, bundle);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data, such as a cancelled screen, are ignored for every request code.
        if (data != null) {
            String date = data.getStringExtra("date");
            if (requestCode == 10){
                mTvRemarks.setText(date);
            }
            // A searched customer replaces the whole customer selection. Selected opportunities
            // are cleared and their empty view is shown, so they have to be picked again for the
            // new customer.
            if (requestCode == SearchActivity.SEARCH_CODE){
                Bundle bundle = data.getBundleExtra("date");
                CustomerBean.DataBean customerBean = (CustomerBean.DataBean) bundle.getSerializable("customerBean");
                if (customerBean!=null){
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
            // Date-and-time result. While mIsRemid is set, the text goes to the reminder and the
            // method returns without touching start or end. Otherwise mTimeStartEnd chooses which
            // time is parsed with the yyyy/MM/dd HH:mm pattern.
            if (requestCode == 29){
                String time = data.getStringExtra("time");
                if (mIsRemid){
                    mTvRemind.setText(time);
                    mIsRemid = false;
                    return;
                }
                if (mTimeStartEnd.equals("0")){
                    mStartTime = DateUtlis.getTimeToString(time,"yyyy/MM/dd HH:mm");
                }
                if (mTimeStartEnd.equals("1")){
                    mEndTime = DateUtlis.getTimeToString(time,"yyyy/MM/dd HH:mm");
                }
                setTime();

            }
            // Date-only result used in slot mode. The date goes into start or end depending on
            // mTimeStartEnd; then setTime makes the end equal the start again while a slot is
            // selected.
            if (requestCode == 19){
                String time = data.getStringExtra("time");
                if (mTimeStartEnd.equals("0")){
                    mStartTime = DateUtlis.getTimeToString(time,"yyyy/MM/dd");
                }
                if (mTimeStartEnd.equals("1")){
                    mEndTime = DateUtlis.getTimeToString(time,"yyyy/MM/dd");
                }
                setTime();

            }



        }
    }
}
