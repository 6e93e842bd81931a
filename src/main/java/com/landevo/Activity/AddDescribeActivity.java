/*
 * An Android screen that edits one long text field and returns it to the screen that opened it.
 * The caller's Bundle, stored under the extra "date", supplies an integer code that picks the
 * title, hint and target field, and a "comeFrom" source that picks the save path. For "0" the text
 * goes into a property bean posted to the opportunity endpoint, and for "1" into a user-info bean
 * posted to the customer endpoint; for "2" nothing is uploaded. Each path ends in saveMsg and
 * exitPage, which return the text by result and by an EventBus event. For the solution code a grid
 * of selectable solutions is loaded and their IDs are uploaded too. An optional tool panel is
 * fetched by getModes and reloaded by a broadcast and a RefreshEvent.
 */
package com.landevo.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Bean.My.SolutionBean;
import com.landevo.Bean.Tools.ToolBean;
import com.landevo.Config.CodeConfig;
import com.landevo.EventBusBean.DescribeEventBean;
import com.landevo.EventBusBean.RefreshEvent;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.ModeAdapter;
import com.landevo.Utils.ModeUtils;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//编辑长文本的activity
public class AddDescribeActivity extends APPBaseActivity {

    @BindView(R.id.et_add_msg)
    EditText mEtMsg;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    // 数据传过来的有关数据
    private int mCode;
    // 来源
    private String mComeFrom;
    /**
     * Initial text from the caller's "msg" key; setView copies it into the editor.
     */
    private String mMsg;
    //是否有交互权限
    private boolean mInteractivity;
    //机遇模型标志 默认false
    private boolean mHaveMode;
    /**
     * Only set for the business source; getSolution sends it as the uid parameter.
     */
    private String mUid;
    /**
     * Only set when comeFrom is "1"; getUserInfo writes the edited text into it before it is
     * serialized.
     */
    private UserInfoBean mUserInfo;
    /**
     * Only set when comeFrom is "0"; getProperty edits its change-field object, and the solution
     * requests read their oid from it.
     */
    private AddMsgActivity.PropertyBean mPropertyBean;
    //工具参数
    private ToolsListActivity.SerializableMap mParams;
    /**
     * Request parameters for getModes, taken from mParams; they stay null unless the haveMode
     * condition held in getDateByIntent.
     */
    private Map<String, Object> mMap;
    /**
     * These two list instances are kept for the whole screen; parse clears and refills them and
     * then hands them to new adapters.
     */
    List<ModeUtils.DescribeBean> mDescribes = new ArrayList<>();
    List<ToolBean.ObjectBean.ToolsListBean> mTools = new ArrayList<>();

    /**
     * mFk1 and mFk2 are read from "FK1" and "FK2" under the same condition as mMap and are passed
     * through to the tool adapter.
     */
    private String mFk1;
    private String mFk2;
    private ToolBean mToolBean;
    private ModeAdapter.ToolAdapter mToolAdapter;
    private ModeAdapter.DescribeAdapter mDescribeAdapter;
    /**
     * Tool list supplied by the caller, passed to ModeUtils.getDescribes and to both adapters.
     */
    private ArrayList<ToolsListActivity.ToolsListBean> mToolsList;
    @BindView(R.id.rv_solution)
    RecyclerView mRvSolution;//解决方案
    @BindView(R.id.line_solution)
    View mVLineSolution;//分割线
    @BindView(R.id.ll_solution)
    LinearLayout mLlSolution;//解决方案容器
    private SolutionAdapter mSolutionAdapter;//解决方案适配器
    /**
     * Backing list for mSolutionAdapter; it is created only for the business source with the
     * solution code, and each item's select flag is what upLoadSolution reads.
     */
    private List<SolutionBean.DataBean> mSolutions;

    //机遇模型布局
    @BindView(R.id.ll_mode_all)
    LinearLayout mLlAll;
    @BindView(R.id.rv_mode_describe)
    RecyclerView mRvDescribe;
    @BindView(R.id.rv_mode_tool)
    RecyclerView mRvTool;
    @BindView(R.id.tv_tool_text)
    TextView mTvText;

    /**
     * Uses the same code as both the request code and the "code" entry in the bundle; exitPage
     * answers with setResult(mCode, ...), so the caller sees that code as the result code, not
     * RESULT_OK.
     */
    public static void startAction(Activity context, Bundle bundle, int code) {
        Intent intent = new Intent(context, AddDescribeActivity.class);
        intent.putExtra("date", bundle);
        bundle.putInt("code", code);
        context.startActivityForResult(intent, code);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_describe;
    }


    @Override
    protected void initView() {

        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        right.setVisibility(View.VISIBLE);
        right.setText("保存");
        // The receiver reloads the tool panel when ToolsListActivity broadcasts TOOLS_REFRESH; it
        // must be unregistered in onDestroy, as it is below.
        mRefresh = new ToolsRefresh();
        IntentFilter filter = new IntentFilter(ToolsListActivity.TOOLS_REFRESH);
        registerReceiver(mRefresh, filter);
        // Registration makes refreshTool receive RefreshEvent posts; onDestroy removes it so the
        // finished screen gets no more events.
        EventBus.getDefault().register(this);

    }

    private ToolsRefresh mRefresh;

    /**
     * Calls getModes without the haveMode, user-level and source check that refreshTool and
     * initDate apply, so it works with whatever mMap getDateByIntent stored.
     */
    public class ToolsRefresh extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getModes();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the receiver and the EventBus registration are released here, matching initView.
        unregisterReceiver(mRefresh);
        EventBus.getDefault().unregister(this);
    }

    //监听 刷新bean 方法 广播刷新 工具列表的数据
    @Subscribe
    public void refreshTool(RefreshEvent refresh) {
        // Same three-part test as initDate: the mode flag, the user level from StringUtils and a
        // source other than "2". The source is never null, since getDateByIntent defaults it to
        // "2".
        if (mHaveMode && StringUtils.getUserLevel(mContext) && !mComeFrom.equals("2")) {
            getModes();
        }
    }

    @Override
    protected void initDate() {

        // Must run first: it fills mInteractivity, mHaveMode and mComeFrom, which the checks below
        // read.
        getDateByIntent();
        // A read-only screen hides the save button and locks the editor, so upLoadBean can't be
        // reached.
        if (!mInteractivity) {
            right.setVisibility(View.GONE);
            mEtMsg.setEnabled(false);
        }
        if (mHaveMode && StringUtils.getUserLevel(mContext) && !mComeFrom.equals("2")) {
            getModes();
        }
    }

    private void getDateByIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("date");
        // The "code" key is the one startAction puts into the bundle.
        mCode = bundle.getInt("code");
        mMsg = bundle.getString("msg");
        // A missing source counts as "2", which saves nothing to the server and only returns the
        // text.
        mComeFrom = bundle.getString("comeFrom", "2");
        mInteractivity = bundle.getBoolean("interactivity", true);
        if (mComeFrom.equals("0")) {
            mPropertyBean = (AddMsgActivity.PropertyBean) bundle.getSerializable("propertyBean");
            mInteractivity = bundle.getBoolean("interactivity", true);
            mUid = bundle.getString("uid");
            // The solution picker shows only for the business source; getSolution loads the list,
            // and its result handler then fetches which entries are already chosen, so marking
            // always runs after the list exists.
            if (mCode == CodeConfig.SOLUTION_CODE) {
                mVLineSolution.setVisibility(View.VISIBLE);
                mLlSolution.setVisibility(View.VISIBLE);
                mSolutions = new ArrayList<>();
                // Four solution names per row.
                GridLayoutManager manager = new GridLayoutManager(mContext, 4);
                mRvSolution.setLayoutManager(manager);
                mSolutionAdapter = new SolutionAdapter(mContext, mSolutions, R.layout.bu_solution_item);
                mRvSolution.setAdapter(mSolutionAdapter);
                getSolution();

            }
        }
        if (mComeFrom.equals("1")) {
            // For a customer the edit right also depends on ownership: with a userInfo uid of 42
            // and a logged-in uid of "7", "42" differs from "7" and the screen becomes read-only.
            mUserInfo = (UserInfoBean) bundle.getSerializable("userInfo");
            String uid = String.valueOf(mUserInfo.getUid());
            if (!uid.equals(StringUtils.getUid(mContext))) {
                mInteractivity = false;
            }
        }
        // Read after the source blocks; the mode parameters below are loaded only when the same
        // three-part check passes, so mParams, mMap, mFk1, mFk2 and mToolsList stay null
        // otherwise.
        mHaveMode = bundle.getBoolean("haveMode", false);
        if (mHaveMode && StringUtils.getUserLevel(mContext) && !mComeFrom.equals("2")) {
            mParams = (ToolsListActivity.SerializableMap) bundle.getSerializable("params");
            mMap = mParams.getMap();
            mFk1 = bundle.getString("FK1");
            mFk2 = bundle.getString("FK2");
            mToolsList = (ArrayList<ToolsListActivity.ToolsListBean>) bundle.getSerializable("ToolsList");
        }
        // Runs last so its hints can reflect the final mInteractivity value.
        setView();

    }

    private void setView() {
        // Picks title and hint by code; only the two remark codes and the customer strategy code
        // switch to a "no information" hint when editing is off. Any other code keeps the layout's
        // defaults.
        switch (mCode) {
            case CodeConfig.REMARKS_CODE:
                title.setText("商机备注");
                if (mInteractivity) {
                    mEtMsg.setHint("请输入该商机备注...");
                } else {
                    mEtMsg.setHint("备注暂时没有信息");
                }
                break;
            case 11:
                title.setText("客户分析");
                mEtMsg.setHint("请输入客户分析描述...");
                break;
            case CodeConfig.CUSTOMER_DEMAND_CODE:
                title.setText("客户需求描述");
                mEtMsg.setHint("请输入客户需求描述...");
                break;
            case CodeConfig.SOLUTION_CODE:
                title.setText("解决方案描述");
                mEtMsg.setHint("请输入解决方案描述...");
                break;
            case CodeConfig.CUSTOMER_REMARKS_CODE:
                title.setText("备注");
                if (mInteractivity) {
                    mEtMsg.setHint("请输入备注...");
                } else {
                    mEtMsg.setHint("备注暂时没有信息");
                }

                break;
            case CodeConfig.SALES_STRATEGY_CODE:
                title.setText("销售策略");
                mEtMsg.setHint("请输入销售策略描述...");
                break;
            case CodeConfig.CUSTOMER_SALES_STRATEGY_CODE:
                title.setText("销售策略");
                if (mInteractivity) {
                    mEtMsg.setHint("请输入销售策略描述...");
                } else {
                    mEtMsg.setHint("销售策略暂时没有信息");
                }
                break;
            case CodeConfig.COMPETITION_ANALYSIS:
                title.setText("销售竞争分析");
                mEtMsg.setHint("请输入销售竞争分析描述...");
                break;
            case CodeConfig.SALES_CLUES:
                title.setText("潜在销售线索");
                mEtMsg.setHint("请输入潜在销售线索描述...");
                break;
            case CodeConfig.CUSTOMER_VALUE:
                title.setText("我们的价值");
                mEtMsg.setHint("请输入我们的价值描述...");
                break;
            // Both SWOT codes take title and hint from the "title" and "hint" bundle keys, with
            // empty text when a key is absent.
            case CodeConfig.SWOT_CONTENT_CODE://标题和提示由调用方传入
                Intent intent = getIntent();
                Bundle bundle = intent.getBundleExtra("date");
                title.setText(bundle.getString("title", ""));
                mEtMsg.setHint(bundle.getString("hint", ""));
                break;
            case CodeConfig.SWOT_SUM_CODE://标题和提示由调用方传入
                intent = getIntent();
                bundle = intent.getBundleExtra("date");
                title.setText(bundle.getString("title", ""));
                mEtMsg.setHint(bundle.getString("hint", ""));
                break;
            default:
        }
        // Prefills the stored text and puts the cursor after its last character.
        mEtMsg.setText(mMsg);
        mEtMsg.setSelection(mEtMsg.getText().length());
    }

    @OnClick({R.id.iv_title_back, R.id.tv_title_right})
    void onClick(View view) {
        // Drops the click when WindowUtils.isFastClick returns true, so a quick double tap on save
        // does not start two uploads.
        if (WindowUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.tv_title_right:
                upLoadBean();
                break;
        }
    }

    //上传bean
    private void upLoadBean() {
        // The three checks are independent; a source other than "0", "1" or "2" makes the save
        // button do nothing.
        if (mComeFrom.equals("0")) {
            upLoadBusiness();
        }
        if (mComeFrom.equals("1")) {
            upLoadCustomer();
        }
        if (mComeFrom.equals("2")) {
            saveMsg();
        }
    }

    /**
     * Posts the whole serialized property bean; only a successful response moves on to saveMsg. On
     * error the screen stays open with the text unchanged.
     */
    private void upLoadBusiness() {
        String property = getProperty();
        HttpUtils.with(mContext).post()
                .addParam("property", property)
                .url(MyApplication.IP + "/oppo/changefiled")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                    }

                    @Override
                    public void Success(String result) {
                        saveMsg();
                    }

                });
    }

    private String getProperty() {
        Gson gson = new Gson();
        String addMsg = mEtMsg.getText().toString().trim();
        // Only four codes write into the change-field object; for any other code the bean is
        // posted unchanged. The bean is edited in place, so a repeat save sends the latest text.
        switch (mCode) {
            case CodeConfig.REMARKS_CODE:
                mPropertyBean.getChangeFiled().setNote(addMsg);
                break;
            case CodeConfig.CUSTOMER_DEMAND_CODE:
                mPropertyBean.getChangeFiled().setNDescribe(addMsg);
                break;
            case CodeConfig.SOLUTION_CODE:
                mPropertyBean.getChangeFiled().setSDescribe(addMsg);
                break;
            case CodeConfig.SALES_STRATEGY_CODE:
                mPropertyBean.getChangeFiled().setO_Strategy(addMsg);
                break;
        }
        String toJson = gson.toJson(mPropertyBean);
        return toJson;
    }

    private void upLoadSolution() {
        // With no loaded solutions there is nothing to send, so the screen closes without a
        // request.
        if (!StringUtils.haveDate(mSolutions)) {
            exitPage();
            return;
        }
        // Joins the IDs of selected solutions with commas: selected IDs 3 and 8 give "3,8,",
        // trimmed to "3,8" below.
        StringBuffer buffer = new StringBuffer();
        for (SolutionBean.DataBean solution : mSolutions) {
            if (solution.isSelect()) {
                buffer.append(solution.getSolutionID()).append(",");
            }
        }
        String solutionID = "";
        // When nothing is selected the buffer is empty and an empty solutionID is sent.
        if (buffer.length() > 0) {
            // 去掉末尾的逗号
            solutionID = buffer.substring(0, buffer.length() - 1);
        } else {
            solutionID = buffer.toString();
        }

        // Neither get() nor post() is called here, so HttpUtils's default method is used; the page
        // closes only after a successful response.
        HttpUtils.with(mContext).url(MyApplication.IP + "/oppoSolution/update")
                .addParam("oid", String.valueOf(mPropertyBean.getChangeFiled().getOid()))
                .addParam("solutionID", solutionID)
                .execute(new ICallback() {

                    @Override
                    public void Error(Exception e) throws Exception {
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        exitPage();
                    }
                });


    }


    private void upLoadCustomer() {
        // Customer remarks are capped at 20 characters after trimming: a 21-character remark shows
        // a toast and sends nothing.
        if (mCode == CodeConfig.CUSTOMER_REMARKS_CODE) {
            String addMsg = mEtMsg.getText().toString().trim();
            if (addMsg.length() > 20) {
                T.show(mContext, "只能输入20个字符串");
                return;
            }
        }
        // Like upLoadBusiness, an error keeps the screen open and only success continues to
        // saveMsg.
        String userInfo = getUserInfo();
        HttpUtils.with(mContext).post()
                .addParam("userInfo", userInfo)
                .url(MyApplication.IP + "/cust/updatebyucid")
                .execute(new ICallback() {

                    @Override
                    public void Error(Exception e) {
                    }

                    @Override
                    public void Success(String result) {
                        saveMsg();
                    }
                });
    }

    private String getUserInfo() {
        Gson gson = new Gson();
        String addMsg = mEtMsg.getText().toString().trim();
        // Six codes map to customer fields; any other code serializes mUserInfo unchanged.
        switch (mCode) {
            case 11:
                mUserInfo.setDescribes(addMsg);
                break;
            case CodeConfig.CUSTOMER_REMARKS_CODE:
                mUserInfo.setRemark(addMsg);
                break;
            case CodeConfig.CUSTOMER_SALES_STRATEGY_CODE:
                mUserInfo.setUC_Strategy(addMsg);
                break;
            case CodeConfig.COMPETITION_ANALYSIS:
                mUserInfo.setUC_Competitor(addMsg);
                break;
            case CodeConfig.SALES_CLUES:
                mUserInfo.setUC_Leads(addMsg);
                break;
            case CodeConfig.CUSTOMER_VALUE:
                mUserInfo.setU_Value(addMsg);
                break;
        }
        String toJson = gson.toJson(mUserInfo);
        return toJson;
    }

    /**
     * Common last step of every save path; only the solution code needs a second request before
     * closing.
     */
    private void saveMsg() {
        if (mCode == CodeConfig.SOLUTION_CODE) {
            upLoadSolution();
        } else {
            exitPage();
        }
    }

    private void exitPage() {
        // The trimmed text goes back under the extra "date" with mCode as result code, then the
        // same text is broadcast by eventBusPost before the top activity is finished.
        String msg = mEtMsg.getText().toString().trim();
        Intent intent = new Intent();
        intent.putExtra("date", msg);
        setResult(mCode, intent);
        eventBusPost();
        AppManager.getInstance().finishTopActivity();
    }

    /**
     * Lets screens that are not waiting on onActivityResult receive the text and its code. This
     * activity's own subscriber takes only RefreshEvent, so it does not receive this post.
     */
    private void eventBusPost() {
        String msg = mEtMsg.getText().toString().trim();
        DescribeEventBean describeEventBean = new DescribeEventBean();
        describeEventBean.setMessage(msg);
        describeEventBean.setCode(mCode);
        EventBus.getDefault().post(describeEventBean);
    }


    private void getModes() {
        // Sends mMap as parameters; a failure hides the whole mode area and a success shows it
        // before parsing.
        HttpUtils.with(mContext).addParams(mMap)
                .url(MyApplication.IP + "/tools/new_toolslist")
                .execute(new ICallback() {

                    @Override
                    public void Error(Exception e) throws Exception {
                        mLlAll.setVisibility(View.GONE);
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        mLlAll.setVisibility(View.VISIBLE);
                        parse(result);
                    }
                });
    }

    private void parse(String result) {
        Gson gson = new Gson();
        // Both lists are cleared before refilling, so each refresh replaces the panel rather than
        // appending duplicates.
        mToolBean = gson.fromJson(result, ToolBean.class);
        mDescribes.clear();
        mTools.clear();
        List<ModeUtils.DescribeBean> describes = ModeUtils.getDescribes(mToolBean, mToolsList);
        if (describes != null && describes.size() > 0) {
            mDescribes.addAll(describes);
        }
        List<ToolBean.ObjectBean.ToolsListBean> toolsListBean = ModeUtils.getToolsListBean(mToolBean);
        if (toolsListBean != null) {
            mTools.addAll(toolsListBean);
        }
		// Tools are collected first and removed afterwards, because removing from mTools inside
		// the for-each loop would throw ConcurrentModificationException.
		List<ToolBean.ObjectBean.ToolsListBean> delete = new ArrayList<>();
        // On a read-only screen tools of type "0" are removed, and so are tools whose isHave is
        // false; a type "1" tool with isHave true is kept.
        if (!mInteractivity) {
            for (ToolBean.ObjectBean.ToolsListBean tool : mTools) {
                if (tool.getTs_Type().equals("0")) {
					delete.add(tool);
                } else {
                    if (!tool.isHave()) {
						delete.add(tool);
                    }
                }
            }
			mTools.removeAll(delete);
        }
        // The tool label is only ever shown here; nothing in this method hides it again when a
        // later refresh leaves no tools.
        if (mTools.size() > 0) {
            mTvText.setVisibility(View.VISIBLE);
        }
        setToolView();
    }

    private void setToolView() {
        // New adapters are built on each parse, each given the current interactivity so they
        // honour the read-only state, then ModeUtils.mode attaches them to the two RecyclerViews.
        mDescribeAdapter = ModeAdapter.getDescribeAdapter(mContext, mDescribes, mToolBean, mToolsList, mParams, basePoint);
        mDescribeAdapter.setInteractivity(mInteractivity);
        mToolAdapter = ModeAdapter.getToolAdapter(mContext, mTools, mToolBean, mToolsList, mFk1, mFk2, mParams);
        mToolAdapter.setInteractivity(mInteractivity);
        ModeUtils.mode(mContext, mRvDescribe, mDescribeAdapter, mRvTool, mToolAdapter);
        mDescribeAdapter.notifyDataSetChanged();
        mToolAdapter.notifyDataSetChanged();
    }

    private void getSolutionBean() {
        // Fetches the solutions already linked to this opportunity's oid; it is called only from
        // parseSolution, after mSolutions is filled.
        HttpUtils.with(mContext).url(MyApplication.IP + "/oppoSolution/selete")
                .addParam("oid", String.valueOf(mPropertyBean.getChangeFiled().getOid()))
                .execute(new ICallback() {

                    @Override
                    public void Error(Exception e) throws Exception {

                    }

                    @Override
                    public void Success(String result) throws Exception {
                        parseSolutionBean(result);
                    }
                });
    }

    private void parseSolutionBean(String result) {
        Gson gson = new Gson();
        // Marks as selected every loaded solution whose ID equals an ID in the response; the
        // adapter is refreshed even when nothing matched.
        SolutionToolBean solutionToolBean = gson.fromJson(result, SolutionToolBean.class);
        List<SolutionToolBean.DataBean> data = solutionToolBean.getData();
        if (StringUtils.haveDate(data)) {
            for (SolutionToolBean.DataBean datum : data) {
                if (StringUtils.haveDate(mSolutions)) {
                    for (SolutionBean.DataBean solution : mSolutions) {
                        if (datum.getSolutionID().equals(solution.getSolutionID())) {
                            solution.setSelect(true);
                        }
                    }
                }

            }
        }
        mSolutionAdapter.notifyDataSetChanged();
    }

    private int count = 0;

    /**
     * Each cell shows a solution name, and its selected state comes from the item's flag. A tap
     * flips that flag and redraws the list, and upLoadSolution later reads the flag.
     */
    private class SolutionAdapter extends CommonRecyclerAdapter<SolutionBean.DataBean> {

        public SolutionAdapter(Context context, List<SolutionBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final SolutionBean.DataBean item, int position) {
            TextView textView = holder.getView(R.id.tv_solution_name);
            textView.setText(item.getSolutionName());
            textView.setSelected(item.isSelect());
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setSelect(!item.isSelect());
                    notifyDataSetChanged();
                }
            });
        }
    }

    private void getSolution() {
        // GET request for the solution list of mUid; errors leave the grid empty.
        HttpUtils.with(mContext).get().addParam("uid", mUid)
                .url(MyApplication.IP + "/solution/getList")
                .execute(new ICallback() {

                    @Override
                    public void Error(Exception e) {
                    }

                    @Override
                    public void Success(String result) {
                        parseSolution(result);
                    }
                });
    }

    /**
     * Appends the loaded solutions, redraws the grid, and only then asks which ones are selected,
     * keeping that order.
     */
    private void parseSolution(String result) {
        Gson gson = new Gson();
        SolutionBean solutionBean = gson.fromJson(result, SolutionBean.class);
        List<SolutionBean.DataBean> data = solutionBean.getData();
        mSolutions.addAll(data);
        mSolutionAdapter.notifyDataSetChanged();
        getSolutionBean();

    }

    //客户对象
    public static class UserInfoBean implements Serializable {

        /**
         * Gson writes these fields under their own names in getUserInfo, so renaming a field
         * changes the JSON key sent to the customer update endpoint.
         */
        private String UC_Leads;
        private String UC_Strategy;
        private String UC_Competitor;
        private String u_Value;//我们的价值
        private String CS_ID;
        private String describes;//客户分析
        /**
         * Compared as text with the logged-in uid in getDateByIntent to decide whether the
         * customer may be edited.
         */
        private int uid;
        private String cid;
        private String remark;
        private String shortname;
        private String tags;

        public String getCS_ID() {
            return CS_ID;
        }

        public void setCS_ID(String CS_ID) {
            this.CS_ID = CS_ID;
        }

        public String getU_Value() {
            return u_Value;
        }

        public void setU_Value(String u_Value) {
            this.u_Value = u_Value;
        }

        public String getUC_Leads() {
            return UC_Leads;
        }

        public void setUC_Leads(String UC_Leads) {
            this.UC_Leads = UC_Leads;
        }

        public String getUC_Strategy() {
            return UC_Strategy;
        }

        public void setUC_Strategy(String UC_Strategy) {
            this.UC_Strategy = UC_Strategy;
        }

        public String getUC_Competitor() {
            return UC_Competitor;
        }

        public void setUC_Competitor(String UC_Competitor) {
            this.UC_Competitor = UC_Competitor;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getShortname() {
            return shortname;
        }

        public void setShortname(String shortname) {
            this.shortname = shortname;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getDescribes() {
            return describes;
        }

        public void setDescribes(String describes) {
            this.describes = describes;
        }
    }


    public static class SolutionToolBean {

        /**
         * Gson target for the selected-solutions response; only data is read, in
         * parseSolutionBean.
         */
        private String resultMsg;
        private Object page;
        private Object object;
        private long responseTime;
        private int resultCode;
        private List<DataBean> data;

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

        public Object getObject() {
            return object;
        }

        public void setObject(Object object) {
            this.object = object;
        }

        public long getResponseTime() {
            return responseTime;
        }

        public void setResponseTime(long responseTime) {
            this.responseTime = responseTime;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {

            private String oid;
            /**
             * Matched with equals against each loaded solution's ID to restore its selected state.
             */
            private String solutionID;

            public String getOid() {
                return oid;
            }

            public void setOid(String oid) {
                this.oid = oid;
            }

            public String getSolutionID() {
                return solutionID;
            }

            public void setSolutionID(String solutionID) {
                this.solutionID = solutionID;
            }
        }
    }

}
