/*
 * Shows one to-do task or follow-up record so it can be created or edited, then posts it to the
 * server as JSON. The launching bundle decides the mode and what is filled in first: an
 * opportunity, a customer, or an existing task's name, scene, end time, customers and
 * opportunities. Customers and opportunities each live in a candidate list whose entries carry a
 * select flag. setCustomer and setOppo copy the ticked entries into the selected lists, which the
 * chip rows display and getJson uploads together with the task's original links. A successful save
 * broadcasts a refresh, posts an EventBus event and closes the screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.CustomerInfo.CustomerInfoActivity;
import com.landevo.Activity.SearchActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.Bean.CRM.CustomerShareBean;
import com.landevo.Bean.Plan.ScBusinessBean;
import com.landevo.Bean.Plan.ScheduleBean;
import com.landevo.EventBusBean.DescribeEventBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NeedToDoDetailsActivity extends APPBaseActivity {

    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.et_todo)
    EditText mEditText;
    @BindView(R.id.tv_scene)
    TextView mTvScene;
    @BindView(R.id.tv_todo_year)
    TextView mTvYear;
    @BindView(R.id.tv_todo_time)
    TextView mTvDay;
    @BindView(R.id.rv_customer)
    RecyclerView mRvCustomer;
    @BindView(R.id.rl_oppo)
    RelativeLayout mRlOppo;
    @BindView(R.id.rl_oppo_no)
    RelativeLayout mRlOppoNo;
    @BindView(R.id.rl_customer)
    RelativeLayout mRlCustomer;
    @BindView(R.id.rv_oppo)
    RecyclerView mRvOppo;
    @BindView(R.id.rl_scene_item)
    RelativeLayout mRlScene;
    @BindView(R.id.rl_customer_no)
    RelativeLayout mRlCustomerNo;


    private String mSelectTime; //选择的时间
    private boolean isNew;
    private String mComeFrom;
    private String mFollow;
    /**
     * Kept as a field so the finish button, built inside the picker's layout callback, can reach
     * the picker it belongs to.
     */
    private OptionsPickerView pvCustomOptions;
    /**
     * Candidate customers; setCustomer copies only the entries flagged selected into
     * mSelectCustomer.
     */
    private List<CustomerBean.DataBean> mCustomerList;
    private List<CustomerBean.DataBean> mSelectCustomer;
    /**
     * Selected opportunities, rebuilt by setOppo from mOppoList and read by getJson; the chip
     * adapter is bound to this same list object.
     */
    private List<ScBusinessBean.DataBean> mSelectOppo;
    /**
     * Candidate opportunities from the last fetch, with select flags carried over from earlier
     * picks.
     */
    private List<ScBusinessBean.DataBean> mOppoList;
    private CustomerBean.DataBean mCustomerBean;
    /**
     * Set only when opened with comeFrom "2"; getCustomers("1") compares customer ids against its
     * cid.
     */
    private BusinessBean.DataBean.OpportunityBean mOpportunityBean;
    private boolean isCustomerFirst;
    private boolean isOppoFirst;
    private String mUid;
    /**
     * Links the task had when loaded for editing; they go to ScheduleBeanUtils beside the current
     * selections.
     */
    List<ScheduleBean.DataBean.TaskBeanX.CustsBean> oldCustsBeans=new ArrayList<>();//旧的 客户数据
    List<ScheduleBean.DataBean.TaskBeanX.OpposBean> oldOpposBeans=new ArrayList<>();//旧的 商机数据
    /**
     * Task being edited, set only when isNew is false; getJson reads its tid only in that case.
     */
    private ScheduleBean.DataBean.TaskBeanX mTaskBean;
    private String mOldSelectTime;

    /**
     * Wraps the caller's bundle under the "date" extra. getDateByIntent reads it back without a
     * null check, so every caller must pass a bundle.
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, NeedToDoDetailsActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_need_to_do_details;
    }

    /**
     * The four lists are created here because getDateByIntent, run from initDate, adds to them
     * directly.
     */
    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("代办事项");
        right.setText("保存");
        mCustomerList = new ArrayList<>();
        mOppoList = new ArrayList<>();
        mSelectCustomer = new ArrayList<>();
        mSelectOppo = new ArrayList<>();
    }

    @Override
    protected void initDate() {
        getDateByIntent();
        // The name is loaded by getDateByIntent before the watcher is attached, so that setText
        // never reaches the watcher, and the save button must be shown here for an edited task
        // that has a name.
        if (!TextUtils.isEmpty(mEditText.getText().toString())) {
            right.setVisibility(View.VISIBLE);
        }
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Save is offered only while the name is non-empty; for example, deleting the last
                // character hides it again.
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
    }

    /**
     * Reads the mode from the bundle. A missing isNew means a new task, and a missing comeFrom or
     * follow defaults to "0".
     */
    private void getDateByIntent() {
        mUid = StringUtils.getUid(mContext);
        Bundle bundle = getIntent().getBundleExtra("date");
        isNew = bundle.getBoolean("isNew", true);
        mComeFrom = bundle.getString("comeFrom", "0");
        mFollow = bundle.getString("follow", "0"); //判断是否是 跟进记录 1:是跟进记录

        // The opportunity becomes the only preselected chip, with an empty tid and type 0. Its
        // customers are fetched asynchronously and ticked later by matching cid.
        if (mComeFrom.equals("2")) {//从商机详情页面进入
            isOppoFirst = true;
            mOpportunityBean = (BusinessBean.DataBean.OpportunityBean) bundle.getSerializable("OpportunityBean");
            getCustomers("1");//获取与商机相关的客户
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
        // The passed customer is ticked and added to the candidates, so setCustomer shows it as
        // the only chip straight away.
        if (mComeFrom.equals("3")) { //从客户详情页面进入
            isCustomerFirst = true;
            mCustomerBean = (CustomerBean.DataBean) bundle.getSerializable("CustomerBean");
            mCustomerBean.setSelect(true);
            mCustomerList.add(mCustomerBean);
            mSelectCustomer.add(mCustomerBean);
            mRlCustomerNo.setVisibility(View.GONE);
            mRlCustomer.setVisibility(View.VISIBLE);
            setCustomer();
        }
        // A follow-up record drops the scene row and changes only the title and the hint.
        if (mFollow.equals("1")) {
            title.setText("跟进记录详情");
            mRlScene.setVisibility(View.GONE);
            mEditText.setHint("请输入跟进记录内容");
        }
        // Stored customers and opportunities become candidate beans flagged selected, so
        // setCustomer and setOppo show them as chips. The originals are also kept in oldCustsBeans
        // and oldOpposBeans.
        if (!isNew) { //不是新建  是修改
            mTaskBean = (ScheduleBean.DataBean.TaskBeanX) bundle.getSerializable("TaskBean");
            ScheduleBean.DataBean.TaskBeanX.TaskBean task = mTaskBean.getTask();
            List<ScheduleBean.DataBean.TaskBeanX.CustsBean> custs = mTaskBean.getCusts();
            List<ScheduleBean.DataBean.TaskBeanX.OpposBean> oppos = mTaskBean.getOppos();
            String scene = task.getScene();
            if (!TextUtils.isEmpty(scene)) {
                mTvScene.setText(scene);
            }
            mSelectTime = task.getTbegin();
            mOldSelectTime=task.getTbegin();
            if (custs != null && custs.size() > 0) {
                oldCustsBeans.addAll(custs);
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
            String tend = task.getTend();
            setEndTime(tend);
            String tname = task.getTname();
            if (!TextUtils.isEmpty(tname)) {
                mEditText.setText(tname);
                // Places the cursor after the loaded name; for example, a five-character name
                // leaves it at index 5.
                mEditText.setSelection(mEditText.getText().toString().length());
            }
        }
        // A new task starts with a fixed default scene. A new follow-up record gets the current
        // time in milliseconds as its end time, while a plain task gets none.
        if (isNew) {
            mTvScene.setText("客户现场");
            String currentTimeMillis = String.valueOf(System.currentTimeMillis());
            if (mFollow.equals("1")) {
                setEndTime(currentTimeMillis);
            } else {
                setEndTime("");
            }
        }

    }

    //设置结束时间
    private void setEndTime(String tend) {
        // An empty tend or "0" means no deadline and blanks both labels. Otherwise the value is
        // formatted twice: the date label gets a leading word and a space, and the time label gets
        // a leading space. getJson later splits these apart.
        if (!TextUtils.isEmpty(tend) && !tend.equals("0")) {
            String year = DateUtlis.getStrTime(tend, "yyyy年MM月dd日");
            mTvYear.setText("最晚 " + year);
            String day = DateUtlis.getStrTime(tend, "HH:mm");
            mTvDay.setText(" " + day);
        } else {
            mTvYear.setText("");
            mTvDay.setText("");
        }
    }

    @OnClick({R.id.iv_title_back, R.id.tv_title_right, R.id.rl_scene_item, R.id.rl_time_item, R.id.rl_oppo, R.id.rl_customer,
            R.id.rl_customer_no, R.id.tv_oppo, R.id.rl_oppo_no, R.id.iv_customer_add})
    void onClick(View view) {
        // The three opportunity views share one action and the three customer views share another.
        // The customer views pass "0", so the search screen opens instead of customers being
        // selected automatically.
        switch (view.getId()) {
            case R.id.iv_title_back:
                // Back closes the top activity through AppManager.
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.tv_title_right: //保存修改
                saveDate();
                break;
            case R.id.rl_scene_item: //选择场景
                selectScene();
                break;
            case R.id.rl_time_item: //选择时间
                Bundle bundle = new Bundle();
                RemindDialog.startAction(mActivity, bundle);
                break;
            case R.id.tv_oppo:  //选择商机
            case R.id.rl_oppo_no: //获取商机数据
            case R.id.rl_oppo:  //选择商机
                getOppoList(); //获取商机数据
                break;
            case R.id.iv_customer_add: //选择客户
            case R.id.rl_customer: //选择客户
            case R.id.rl_customer_no: //获取客户数据
                getCustomers("0"); //获取客户数据
                break;
            default:
                break;
        }
    }

    /**
     * Picks the endpoint by mode. Both paths send the same JSON from getJson and finish through
     * callRefresh on success.
     */
    private void saveDate() {
        if (isNew) {
            createNew();
        } else {
            upDate();
        }
    }

    //创建新的代办事项
    private void createNew() {
        String json = getJson();
        // On failure only a toast is shown and the screen stays open, so save can be pressed
        // again.
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/task/create")
                .post()
                .addParam("json",json)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        T.show(mContext,"保存失败，请重试");
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        T.show(mContext,"保存成功");
                        callRefresh();
                    }
                });

    }

    //跟新通知 和 跟进记录
    private void callRefresh() {
        Intent intent=new Intent();
        // A follow-up record ("follow" "1") refreshes the follow-up record list. Every other task
        // refreshes the to-do list. The screen then closes.
        if(mFollow.equals("1")){//跟进记录
            intent.setAction("follow_up_record");
        }else {
            intent.setAction("NeedToDo_UP");
        }
        // The change is announced both as a broadcast and as an EventBus event, so listeners
        // registered either way hear of it.
        sendBroadcast(intent);
        EventBus.getDefault().post(new DescribeEventBean());
        AppManager.getInstance().finishTopActivity();
    }

    /**
     * Rebuilds the deadline from the two labels. The date label reads "word space date", so
     * split(" ")[1] takes the date, which is then joined with the time label and parsed with the
     * matching pattern. If either label is empty, endTime stays empty.
     */
    private String getJson() {
        String year = mTvYear.getText().toString();
        String day = mTvDay.getText().toString();
        String endTime = "";
        if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(day)) {
            StringBuffer sb = new StringBuffer();
            sb.append(year.split(" ")[1])
                    .append(" ")
                    .append(day);
            endTime = DateUtlis.getTimeToString(sb.toString(), "yyyy年MM月dd日 HH:mm");
        }
        ScheduleBeanUtils scheduleBeanUtils = ScheduleBeanUtils.create();
        // Follow-up records are sent with time type "2" and all other tasks with "1".
        if (mFollow.equals("1")) {
            scheduleBeanUtils.setTimeType("2");
        } else {
            scheduleBeanUtils.setTimeType("1");
        }
        // Only edits carry a tid; new tasks leave it unset.
        if(!isNew){//修改
            scheduleBeanUtils.setTid(mTaskBean.getTask().getTid());
        }
        // Both the original and the current customer and opportunity lists go into the builder;
        // getUpLoad decides what is derived from each pair.
        return  scheduleBeanUtils.setUid(mUid)
                    .setName(mEditText.getText().toString())
                    .setScene(mTvScene.getText().toString())
                    .setEndTime(endTime)
                    .setOldCustsBeans(oldCustsBeans)
                    .setSelectCustomer(mSelectCustomer)
                    .setOldOpposBeans(oldOpposBeans)
                    .setSelectOppo(mSelectOppo)
                    .getUpLoad();
    }

    //修改待办事项
    private void upDate() {
       // Same request and callbacks as createNew; only the endpoint differs.
       String json= getJson();
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/task/update")
                .post()
                .addParam("json",json)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        T.show(mContext,"保存失败，请重试");
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        T.show(mContext,"保存成功");
                        callRefresh();
                    }
                });


    }

    //获取商机数据
    private void getOppoList() {
        // The selected customers are passed along, so the opportunities offered depend on the
        // current customer chips.
        ScheduleHelp.getOppoList(mContext, mUid, mSelectCustomer, new ScheduleHelp.IOppoReturn() {
            @Override
            public void error() {
                T.show(mContext,"获取商机信息失败");
            }

            @Override
            public void success(ScBusinessBean scBusinessBean) {
                List<ScBusinessBean.DataBean> data = scBusinessBean.getData();
                // Old candidates are dropped before new ones are checked, so a result with no
                // entries opens the dialog empty.
                mOppoList.clear();
                if (data.size()>0){
                    // Entries whose oid matches an already selected opportunity are ticked again,
                    // so reopening the dialog keeps earlier picks.
                    if(mSelectOppo.size()>0){
                        for (ScBusinessBean.DataBean dataBean : mSelectOppo) {
                            for (ScBusinessBean.DataBean datum : data) {
                                if(dataBean.getOid()==datum.getOid()){
                                    datum.setSelect(true);
                                }
                            }
                        }
                    }
                    mOppoList.addAll(data);
                }
                ScheduleHelp.showOppoDialog(mActivity, mOppoList, new ScheduleHelp.IOppoDialog() {
                    @Override
                    public void onSureClick() {
                        // Confirming with nothing ticked resets both lists and shows the empty
                        // row. Otherwise setOppo rebuilds the chips from the ticked entries.
                        if (checkOppoSelect()) {
                            mRlOppoNo.setVisibility(View.GONE);
                            mRlOppo.setVisibility(View.VISIBLE);
                            setOppo();
                        } else {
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

    //检测是否有选择商机
    private boolean checkOppoSelect() {
        // Returns true at the first ticked entry; an empty list gives false.
        if (mOppoList.size() > 0) {
            for (ScBusinessBean.DataBean dataBean : mOppoList) {
                if (dataBean.isSelect())
                    return true;
            }
        }
        return false;
    }

    //选择现场
    private void selectScene() {
        // Scene labels come from a string array resource, and the wheel always starts at index 0
        // rather than at the current scene.
        String[] stringArray = getResources().getStringArray(R.array.scenes);
        final List<String> date = Arrays.asList(stringArray);
        pvCustomOptions = new OptionsPickerBuilder(this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        mTvScene.setText(date.get(options1));
                    }
                }).setLayoutRes(R.layout.item_select,
                new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView finish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView mTitle = (TextView) v.findViewById(R.id.tv_select_title);
                        mTitle.setText("选择场景");
                        finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the wheel position to the select listener
                                // above, which writes the label into the scene view, and then the
                                // picker closes.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                }).build();
        pvCustomOptions.setPicker(date);
        pvCustomOptions.setSelectOptions(0);
        pvCustomOptions.show();
    }


    //获取客户数据  isSelectDate :为1 是更改选择商机的时候 获取客户数据
    private void getCustomers(final String isSelectDate) {
        // Fetches own and shared customers together. With "0" both results go to the search screen
        // for a manual pick. With "1" the customers whose cid equals the opportunity's cid are
        // ticked and appended, which needs mOpportunityBean to be set.
        ScheduleHelp.getCustomers(mContext, mUid, new ScheduleHelp.CustomerReturn() {
            @Override
            public void error() {
                T.show(mContext,"获取客户失败");
            }

            @Override
            public void success(final CustomerBean customerBean, final CustomerShareBean customerShareBean) {
                if (isSelectDate.equals("0")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "customer");
                    bundle.putSerializable("CustomerBean", customerBean);
                    bundle.putSerializable("CustomerShareBean", customerShareBean);
                    bundle.putString("comeFrom", "1"); //从代办事项进入
                    SearchActivity.startAction(mActivity, bundle);
                }
                if (isSelectDate.equals("1")) {
                    List<CustomerBean.DataBean> allList = new ArrayList<>();
                    // Own customers and each shared group's customers are merged into one list;
                    // parts that fail haveDate are skipped.
                    if (StringUtils.haveDate(customerBean.getData())) {
                        allList.addAll(customerBean.getData());
                    }

                    if (StringUtils.haveDate(customerShareBean.getData())) {
                        List<CustomerShareBean.DataBean> data = customerShareBean.getData();
                        for (CustomerShareBean.DataBean dataBean : data) {
                            if (StringUtils.haveDate(dataBean.getData()))
                                allList.addAll(dataBean.getData());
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
                    // The chip row is shown even when no customer matched.
                    setCustomer();
                    mRlCustomerNo.setVisibility(View.GONE);
                    mRlCustomer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent skips both branches, and resultCode is not checked.
        if (data != null) {
            data.getStringExtra("date");
            // A picked customer replaces all earlier customers. The opportunities are cleared and
            // their row hidden, because the opportunity list is fetched for the selected
            // customers.
            if (requestCode == SearchActivity.SEARCH_CODE) {  //选择客户
                Bundle bundleExtra = data.getBundleExtra("date");
                CustomerBean.DataBean customerBean = (CustomerBean.DataBean) bundleExtra.getSerializable("customerBean");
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
            // The time arrives in slash form and is converted with getTimeToString, then
            // reformatted with getStrTime. It is split on its single space into the date and time
            // labels, using the same prefixes as setEndTime so that getJson can read them back.
            if (requestCode == 29) {  //选择时间
                String time = data.getStringExtra("time");
                String timeToString = DateUtlis.getTimeToString(time, "yyyy/MM/dd HH:mm");
                String strTime = DateUtlis.getStrTime(timeToString, "yyyy年MM月dd日 HH:mm");
                String[] split = strTime.split(" ");
                mTvYear.setText("最晚 " + split[0]);
                mTvDay.setText(" " + split[1]);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds mSelectOppo from the ticked candidates and installs a new horizontal adapter over
     * it; each call replaces the previous adapter.
     */
    private void setOppo() {
        mRvOppo.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mSelectOppo.clear();
        for (ScBusinessBean.DataBean dataBean : mOppoList) {
            if(dataBean.isSelect()){
                mSelectOppo.add(dataBean);
            }
        }
        OpppAdapter adapter = new OpppAdapter(mContext, mSelectOppo, R.layout.sc_customer_item);
        mRvOppo.setAdapter(adapter);
    }

    /**
     * Same rebuild as setOppo, for customers; the adapter is bound to mSelectCustomer, the list
     * that getJson uploads.
     */
    private void setCustomer() {
        mRvCustomer.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mSelectCustomer.clear();
        for (CustomerBean.DataBean dataBean : mCustomerList) {
            if(dataBean.isSelect()){
                mSelectCustomer.add(dataBean);
            }
        }
        CustomerAdapter adapter = new CustomerAdapter(mContext, mSelectCustomer, R.layout.sc_customer_item);
        mRvCustomer.setAdapter(adapter);
    }


    /**
     * Opportunity chip adapter: shows oname and opens the opportunity's details on tap.
     */
    private class OpppAdapter extends CommonRecyclerAdapter<ScBusinessBean.DataBean> {
        public OpppAdapter(Context context, List<ScBusinessBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final ScBusinessBean.DataBean item, int position) {
            TextView name = holder.getView(R.id.tv_item);
            String shortname = item.getOname();
            // An empty oname leaves the text view untouched.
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
        // Delegates to ScheduleHelp with the activity, the user id and the tapped item.
        ScheduleHelp.getOppoInfo(mActivity, mUid, item);
    }

    /**
     * Customer chip adapter: shows the short name, or the full name when the short name is empty,
     * and on tap opens the customer info screen with the tapped bean.
     */
    private class CustomerAdapter extends CommonRecyclerAdapter<CustomerBean.DataBean> {
        public CustomerAdapter(Context context, List<CustomerBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final CustomerBean.DataBean item, int position) {
            TextView name = holder.getView(R.id.tv_item);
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
}
