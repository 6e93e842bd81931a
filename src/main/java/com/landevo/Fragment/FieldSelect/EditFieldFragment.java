/*
 * Edits one free-text field of either a business opportunity (comeFrom "0") or a customer
 * (comeFrom "1"), and the integer code passed in the arguments picks which field that is. initView
 * reads the arguments, fills the hint or the current text, and builds the parameter map that
 * getModes sends to load the describe and tool modules. For the solution code it loads all
 * solutions and then marks the ones already linked to the opportunity. For the customer-demand
 * code it loads the needs list and turns it into tool entries before requesting modules. The
 * caller then invokes upLoadBean, which writes the text into the shared bean, posts it to the
 * server and, on success, broadcasts the bean on EventBus. mInteractivity controls every editing
 * action throughout.
 */
package com.landevo.Fragment.FieldSelect;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.AddDescribeActivity;
import com.landevo.Activity.AddMsgActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Bean.Field.NeedsFieldBean;
import com.landevo.Bean.My.SolutionBean;
import com.landevo.Bean.Tools.ToolBean;
import com.landevo.Config.CodeConfig;
import com.landevo.EventBusBean.RefreshEvent;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.ModeAdapter;
import com.landevo.Utils.ModeUtils;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MultiTypeSupport;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Which lists and panels appear and which bean gets saved depends on mCode and mComeFrom, both
 * read from the fragment arguments.
 */
public class EditFieldFragment extends BaseFragment {
    @BindView(R.id.et_add_msg)
    EditText mEtMsg;
    private boolean mHaveMode;
    private int mCode;
    private String mMsg;
    /**
     * mDescribes and mTools are cleared and refilled on each parseTool call, so they hold only the
     * latest module response.
     */
    List<ModeUtils.DescribeBean> mDescribes = new ArrayList<>();
    @BindView(R.id.ll_mode_all)
    LinearLayout mLlAll;
    @BindView(R.id.rv_mode_describe)
    RecyclerView mRvDescribe;
    @BindView(R.id.rv_mode_tool)
    RecyclerView mRvTool;
    List<ToolBean.ObjectBean.ToolsListBean> mTools = new ArrayList<>();
    @BindView(R.id.rv_solution)
    RecyclerView mRvSolution;
    @BindView(R.id.tv_tool_text)
    TextView mTvText;
    @BindView(R.id.ll_solution)
    LinearLayout mLlSolution;
    @BindView(R.id.tv_solution_title)
    TextView mTvSolutionTitle;
    private List<NeedsFieldBean.Data> mNeeds;
    /**
     * Built by setView from mCode and sent by getModes. It stays null for codes setView does not
     * assign, so getModes needs setView to have run first.
     */
    private ToolsListActivity.SerializableMap mParams;
    /**
     * Comes from the "ToolsList" argument when modes are enabled. For customer demand, parseNeeds
     * replaces its contents with one entry per need.
     */
    private ArrayList<ToolsListActivity.ToolsListBean> mToolsList = new ArrayList<>();
    private NeedsAdapter mNeedsAdapter;
    private SolutionAdapter mSolutionAdapter;
    @BindView(R.id.line_solution)
    View mVLineSolution;
    private AddDescribeActivity.UserInfoBean mUserInfo;
    private AddMsgActivity.PropertyBean mPropertyBean;
    private List<SolutionBean.DataBean> mSolutions;
    private String mUid;
    private String mOid;
    private String mComeFrom;
    /**
     * Starts from the "interactivity" argument and is forced to false when a customer belongs to a
     * different user. It controls the editor, the tool icon, list clicks and template filtering.
     */
    private boolean mInteractivity;
    @BindView(R.id.iv_tool)
    ImageView mIvTool;

    /**
     * Arguments are passed through unchanged and read later by getDateByIntent. Keys it uses
     * include "code", "msg", "comeFrom", "interactivity", "propertyBean", "userInfo", "uid",
     * "haveMode" and "ToolsList".
     */
    public static EditFieldFragment newInstance(Bundle bundle){
        EditFieldFragment editFieldFragment = new EditFieldFragment();
        editFieldFragment.setArguments(bundle);
        return editFieldFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.content_add_describe;
    }

    @Override
    protected void initView() {
        //根据Intent获取数据
        getDateByIntent();

        // A read-only view keeps the text visible but cannot be edited. upLoadBean still
        // serializes whatever the text box holds.
        if (!mInteractivity){
            mEtMsg.setEnabled(false);
        }

        //获取模块
        if (mHaveMode&&StringUtils.getUserLevel(mContext)&&mCode!=CodeConfig.CUSTOMER_DEMAND_CODE&&!mComeFrom.equals("2"))getModes();
        // Registration here pairs with the unregister in onDestroyView, so RefreshEvent only
        // reaches a fragment that still has views. The module request just above is skipped for
        // customer demand because parseNeeds issues it once the needs have become tool entries.
        EventBus.getDefault().register(this);

        if (mInteractivity){
            mIvTool.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any RefreshEvent reloads the modules, without the level and comeFrom checks that guard the
     * first load in initView.
     */
    @Subscribe
    public void refreshTool(RefreshEvent event){
        getModes();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Order matters here. The comeFrom branches set mPropertyBean, mUserInfo and mInteractivity,
     * and setView then reads them to pick the hint, text and params.
     */
    private void getDateByIntent() {
        Bundle bundle = getArguments();
        if (bundle!=null){
            mCode = bundle.getInt("code",0);
            mMsg = bundle.getString("msg","");
            // Missing keys default to code 0, an empty message, comeFrom "2" and interactive. With
            // comeFrom "2", upLoadBean sends nothing and no modules are loaded at start.
            mComeFrom = bundle.getString("comeFrom","2");
            mInteractivity = bundle.getBoolean("interactivity",true);

            // Opportunity mode requires a "propertyBean" argument. Its oid becomes mOid, which is
            // used for needs, solution links and the FK1 request parameter.
            if (mComeFrom.equals("0")){
                mPropertyBean = (AddMsgActivity.PropertyBean) bundle.getSerializable("propertyBean");
                mOid = String.valueOf(mPropertyBean.getChangeFiled().getOid());
                mInteractivity = bundle.getBoolean("interactivity",true);

                mUid = bundle.getString("uid");
                // Solution code shows the solution panel as a four-column grid. getSolution then
                // starts the two-step load that fills the grid and marks the linked entries.
                if (mCode == CodeConfig.SOLUTION_CODE){
                    mVLineSolution.setVisibility(View.VISIBLE);
                    mLlSolution.setVisibility(View.VISIBLE);
                    mSolutions = new ArrayList<>();
                    GridLayoutManager manager = new GridLayoutManager(mContext, 4);
                    mRvSolution.setLayoutManager(manager);
                    mSolutionAdapter = new SolutionAdapter(mContext, mSolutions, R.layout.bu_solution_item);
                    mRvSolution.setAdapter(mSolutionAdapter);
                    getSolution();
                }
                // Customer demand reuses the same panel, but with a horizontal needs list instead
                // of the solution grid.
                if (mCode == CodeConfig.CUSTOMER_DEMAND_CODE){
                    setNeeds();
                }
            }

            // Customer mode requires a "userInfo" argument. Comparing its uid as a string with the
            // logged-in uid makes another user's customer read-only; for example, "12" against "7"
            // sets mInteractivity to false.
            if (mComeFrom.equals("1")){
                mUserInfo = (AddDescribeActivity.UserInfoBean) bundle.getSerializable("userInfo");
                String uid = String.valueOf(mUserInfo.getUid());
                if (!uid.equals(StringUtils.getUid(mContext))){
                    mInteractivity = false;
                }
            }

            mHaveMode = bundle.getBoolean("haveMode",false);
            // The tool list is taken from the bundle only under the same level and comeFrom
            // conditions that later allow the module request.
            if (mHaveMode&&StringUtils.getUserLevel(mContext)&&!mComeFrom.equals("2")){
                mToolsList = (ArrayList<ToolsListActivity.ToolsListBean>) bundle.getSerializable("ToolsList");
            }
            // Runs last so that hint, text and params see the final value of mInteractivity and
            // the beans set above.
            setView();
        }
    }

    @OnClick({R.id.iv_tool})
    void onClick(View view){
        switch (view.getId()){
            case R.id.iv_tool:
                showLayerDialog();
                break;
        }
    }

    /**
     * The layer dialog gets a one-icon list, and clicks are matched by drawable resource id, so
     * each extra icon added to the list needs its own branch in onClickTool.
     */
    private void showLayerDialog() {
        List<Integer> integers = new ArrayList<>();
        integers.add(R.mipmap.new_tool_study);
        DialogUtils.newLayerMoreDialog(mContext, integers, new DialogUtils.ILayerMore() {
            @Override
            public void onClickTool(int toolId) {
                if (toolId == R.mipmap.new_tool_study){
                    ModeAdapter.getVideo(mContext,"3");
                }
            }
        });
    }

    /**
     * The panel title is replaced with the needs label, and the list is wired before getNeeds so
     * that parseNeeds can notify mNeedsAdapter.
     */
    private void setNeeds() {
        mTvSolutionTitle.setText("需求指标");
        mVLineSolution.setVisibility(View.VISIBLE);
        mLlSolution.setVisibility(View.VISIBLE);
        mNeeds = new ArrayList<>();


        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvSolution.setLayoutManager(manager);
        mNeedsAdapter = new NeedsAdapter(mContext, mNeeds, new MultiTypeSupport<NeedsFieldBean.Data>() {
            @Override
            public int getLayoutId(NeedsFieldBean.Data item, int position) {
                // A null item is the placeholder that renders the "add" cell. parseNeeds appends
                // it only when the user may edit.
                return item==null? R.layout.customer_add:R.layout.fragment_fiel_need_item;
            }
        });
        mRvSolution.setAdapter(mNeedsAdapter);
        // Height is set in pixels through dip2px, so the row stays 90dp tall on any screen
        // density.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRvSolution.getLayoutParams();
        params.height = StringUtils.dip2px(mContext,90);
        mRvSolution.setLayoutParams(params);
        getNeeds();
    }

    /**
     * The generic hint is chosen first, then some codes override it with a fixed hint or fill the
     * box with the saved value. Codes read from mUserInfo need comeFrom "1", and codes read from
     * mPropertyBean need comeFrom "0".
     */
    private void setView() {
        if (mInteractivity){
            mEtMsg.setHint("请输入" + mMsg + "...");
        }else {
            mEtMsg.setHint(mMsg + "暂时没有信息");
        }
        switch (mCode){
            case CodeConfig.REMARKS_CODE:
                mEtMsg.setHint("请输入该商机备注...");
                break;
            // The literal 11 matches the same literal in getUserInfo, so a customer description
            // loaded here is saved back through setDescribes.
            case 11:
                mParams = createParams(14);
                mEtMsg.setText(mUserInfo.getDescribes());
                break;
            case CodeConfig.CUSTOMER_DEMAND_CODE:
                mParams = createBParams(11);
                mEtMsg.setText(mPropertyBean.getChangeFiled().getNDescribe());
                break;
            case CodeConfig.SOLUTION_CODE:
                mParams = createBParams(12);
                mEtMsg.setText(mPropertyBean.getChangeFiled().getSDescribe());
                break;
            case CodeConfig.CUSTOMER_REMARKS_CODE:
                mEtMsg.setHint("请输入备注...");
                break;
            case CodeConfig.SALES_STRATEGY_CODE:
                mEtMsg.setHint("请输入销售策略描述...");
                break;
            case CodeConfig.COMPETITION_ANALYSIS:
                mParams = createParams(21);
                mEtMsg.setText(mUserInfo.getUC_Competitor());
                break;
            case CodeConfig.SALES_CLUES:
                mParams = createParams(23);
                mEtMsg.setText(mUserInfo.getUC_Leads());
                break;
            case CodeConfig.CUSTOMER_VALUE:
                mParams = createParams(24);
                mEtMsg.setText(mUserInfo.getU_Value());
                break;
        }
    }

    /**
     * Params for opportunity-linked modules. For OT_ID 11 or 12, FK1 is the opportunity oid and
     * FK2 is empty; for example, createBParams(12) gives {OT_ID=12, FK1=mOid, FK2=""}. Any other
     * OT_ID gets only OT_ID.
     */
    private ToolsListActivity.SerializableMap createBParams(int OT_ID) {
        ToolsListActivity.SerializableMap serializableMap = new ToolsListActivity.SerializableMap();
        Map<String , Object> map = new HashMap<>();
        map.put("OT_ID",OT_ID);

        if (OT_ID==11){
            map.put("FK1",mOid);
            map.put("FK2","");
        }

        if (OT_ID==12){
            map.put("FK1",mOid);
            map.put("FK2","");
        }

        serializableMap.setMap(map);
        return serializableMap;
    }

    /**
     * Customer-linked params use FK1 = customer uid and FK2 = cid. When mUserInfo is null the map
     * is never set on the returned object.
     */
    private ToolsListActivity.SerializableMap createParams(int OT_ID) {
        ToolsListActivity.SerializableMap serializableMap = new ToolsListActivity.SerializableMap();
        if (mUserInfo!=null){
            Map<String , Object> map = new HashMap<>();
            map.put("OT_ID",OT_ID);
            map.put("FK1",mUserInfo.getUid());
            map.put("FK2",mUserInfo.getCid());
            serializableMap.setMap(map);
        }
        return serializableMap;
    }

    /**
     * Sends mParams' map to the tools list endpoint. The module area is hidden on error and shown
     * on success before parsing, so an empty response still shows the container.
     */
    private void getModes(){
        HttpUtils.with(mContext)
                .addParams(mParams.getMap())
                .url(MyApplication.IP + "/tools/new_toolslist")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        mLlAll.setVisibility(View.GONE);
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        mLlAll.setVisibility(View.VISIBLE);
                        parseTool(result);
                    }
                });
    }

    /**
     * Rebuilds both module lists from one response, drops template and unowned tools in read-only
     * mode, then builds fresh adapters and binds them to the two RecyclerViews.
     */
    private void parseTool(String result) {
        Gson gson = new Gson();
        ToolBean mToolBean = gson.fromJson(result, ToolBean.class);

        mDescribes.clear();
        mTools.clear();
        //基础描述数据
        List<ModeUtils.DescribeBean> describes = ModeUtils.getDescribes(mToolBean , mToolsList);
        if (describes!=null&&describes.size()>0) {
            mDescribes.addAll(describes);
        }
        //工具数据
        List<ToolBean.ObjectBean.ToolsListBean> toolsListBean = ModeUtils.getToolsListBean(mToolBean);
        if (toolsListBean!=null) {
            mTools.addAll(toolsListBean);
        }
        // Removal is collected first and applied with removeAll, because removing inside the
        // for-each would throw ConcurrentModificationException. For example, tools of type "0",
        // "1" with isHave true and "1" with isHave false leave only the second.
        List<ToolBean.ObjectBean.ToolsListBean> delete = new ArrayList<>();
        if (!mInteractivity){
            //删除模板
            for (ToolBean.ObjectBean.ToolsListBean tool : mTools) {
                if (tool.getTs_Type().equals("0")){
                    delete.add(tool);
                }else {
                    if (!tool.isHave()){
                        delete.add(tool);
                    }
                }
            }
            mTools.removeAll(delete);
        }

        // The tool heading is shown only when at least one tool survives the filter.
        if (mTools.size()>0){
            mTvText.setVisibility(View.VISIBLE);
        }else {
            mTvText.setVisibility(View.GONE);
        }

        //描述适配器
        ModeAdapter.DescribeAdapter mDescribeAdapter = ModeAdapter.getDescribeAdapter(mContext, mDescribes, mToolBean ,mToolsList, mParams, ((APPBaseActivity)getActivity()).basePoint);
        mDescribeAdapter.setInteractivity(mInteractivity);

        // String.valueOf turns a missing key into the text "null", and that text is what the tool
        // adapter receives as FK1 or FK2.
        String mFk1 = String.valueOf(mParams.getMap().get("FK1"));
        String mFk2 = String.valueOf(mParams.getMap().get("FK2"));
        //工具适配器
        ModeAdapter.ToolAdapter mToolAdapter = ModeAdapter.getToolAdapter(mContext, mTools, mToolBean ,mToolsList, mFk1, mFk2 , mParams);
        mToolAdapter.setInteractivity(mInteractivity);

        //绑定
        ModeUtils.mode(mContext, mRvDescribe, mDescribeAdapter, mRvTool, mToolAdapter);

        mDescribeAdapter.notifyDataSetChanged();
        mToolAdapter.notifyDataSetChanged();
    }

    /**
     * The first step of the solution load fetches every solution for mUid. Marking the linked ones
     * happens only after this succeeds.
     */
    private void getSolution(){
        HttpUtils.with(mContext)
                .get()
                .addParam("uid" , mUid)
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
     * New entries are appended to mSolutions and drawn unselected. The link lookup is chained
     * afterwards so that the match in parseSolutionBean has the full list to mark.
     */
    private void parseSolution(String result) {
        Gson gson = new Gson();
        SolutionBean solutionBean = gson.fromJson(result, SolutionBean.class);
        List<SolutionBean.DataBean> data = solutionBean.getData();
        mSolutions.addAll(data);
        mSolutionAdapter.notifyDataSetChanged();

        getSolutionBean();
    }

    private void getSolutionBean() {
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/oppoSolution/selete")
                .addParam("oid" , String.valueOf(mPropertyBean.getChangeFiled().getOid()))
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

    /**
     * Each solution whose ID equals a linked ID is marked selected by a nested loop. For example,
     * linked IDs [2] against solutions [1, 2, 3] select only 2. Earlier selections are never
     * cleared here.
     */
    private void parseSolutionBean(String result) {
        Gson gson = new Gson();
        AddDescribeActivity.SolutionToolBean solutionToolBean = gson.fromJson(result, AddDescribeActivity.SolutionToolBean.class);
        List<AddDescribeActivity.SolutionToolBean.DataBean> data = solutionToolBean.getData();

        if (StringUtils.haveDate(data)){
            for (AddDescribeActivity.SolutionToolBean.DataBean datum : data) {
                if (StringUtils.haveDate(mSolutions)){
                    for (SolutionBean.DataBean solution : mSolutions) {
                        if (datum.getSolutionID().equals(solution.getSolutionID())){
                            solution.setSelect(true);
                        }
                    }
                }
            }
        }

        mSolutionAdapter.notifyDataSetChanged();
    }

    /**
     * Draws solution names as selectable chips. The selected flag on each bean is the state that
     * upLoadSolution later reads.
     */
    private class SolutionAdapter extends CommonRecyclerAdapter<SolutionBean.DataBean>{

        public SolutionAdapter(Context context, List<SolutionBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, SolutionBean.DataBean item, int position) {
            TextView textView = holder.getView(R.id.tv_solution_name);
            textView.setText(item.getSolutionName());
            textView.setSelected(item.isSelect());
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInteractivity){
                        // Toggling mutates the bean itself and redraws the whole list. In
                        // read-only mode the click does nothing.
                        item.setSelect(!item.isSelect());
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Entry point for the host screen's save action. comeFrom "0" saves the opportunity field, "1"
     * saves the customer field, and any other value sends nothing.
     */
    public void upLoadBean(){
        if (mComeFrom.equals("0"))upLoadBusiness();
        if (mComeFrom.equals("1"))upLoadCustomer();
    }

    /**
     * getProperty writes the edited text into mPropertyBean before it is serialized. On success
     * that same updated bean is posted on EventBus for other screens.
     */
    private void upLoadBusiness() {
        String property = getProperty();
        HttpUtils.with(mContext)
                .post()
                .addParam("property" , property)
                .url(MyApplication.IP + "/oppo/changefiled")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext,"保存失败，请重试");
                    }

                    @Override
                    public void Success(String result) {
                        EventBus.getDefault().post(mPropertyBean);
                        T.show(mContext,"保存成功");

                        //如果为解决方案，则上传方案，不关闭当前界面
                        if (mCode == CodeConfig.SOLUTION_CODE){
                            // The solution links are sent only after the field save succeeds, so a
                            // failed save leaves the links unchanged on the server.
                            upLoadSolution();
                        }
                    }
                });
    }

    /**
     * The text is trimmed and stored into the matching field of mPropertyBean in place. Codes not
     * listed serialize the bean unchanged, so only the listed fields can be edited through this
     * screen.
     */
    public String getProperty() {
        Gson gson = new Gson();
        String addMsg = mEtMsg.getText().toString().trim();

        switch (mCode){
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
        return gson.toJson(mPropertyBean);
    }

    /**
     * Selected solution IDs are joined with commas and sent for the opportunity's oid. When
     * nothing is selected, solutionID is an empty string and is still sent.
     */
    private void upLoadSolution(){
        if (StringUtils.haveDate(mSolutions)){
            StringBuffer buffer = new StringBuffer();
            for (SolutionBean.DataBean solution : mSolutions) {
                if (solution.isSelect()){
                    buffer.append(solution.getSolutionID()).append(",");
                }
            }
            String solutionID;
            // The trailing comma is cut off; for example, selected IDs 3 and 7 build "3,7," and
            // send "3,7".
            if (buffer.length()>0){
                // 去掉末尾的逗号
                solutionID = buffer.substring(0,buffer.length()-1);
            }else {
                solutionID = buffer.toString();
            }
            HttpUtils.with(mContext)
                    .url(MyApplication.IP + "/oppoSolution/update")
                    .addParam("oid",String.valueOf(mPropertyBean.getChangeFiled().getOid()))
                    .addParam("solutionID",solutionID)
                    .execute(new ICallback() {
                        @Override
                        public void Error(Exception e) throws Exception {

                        }

                        @Override
                        public void Success(String result) throws Exception {

                        }
                    });
        }
    }

    /**
     * Customer remarks are limited to 20 characters after trimming. A 21-character entry shows a
     * toast and returns before any request is made.
     */
    private void upLoadCustomer() {
        if (mCode == CodeConfig.CUSTOMER_REMARKS_CODE){
            String addMsg = mEtMsg.getText().toString().trim();
            if (addMsg.length()>20){
                T.show(mContext,"只能输入20个字符串");
                return;
            }
        }

        String userInfo = getUserInfo();
        HttpUtils.with(mContext)
                .post()
                .addParam("userInfo" , userInfo)
                .url(MyApplication.IP + "/cust/updatebyucid")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext,"保存失败，请重试");
                    }

                    @Override
                    public void Success(String result) {
                        T.show(mContext,"保存成功");
                        EventBus.getDefault().post(mUserInfo);
                    }
                });
    }

    /**
     * Mirrors getProperty for customers. Trimmed text goes into the mUserInfo field chosen by
     * mCode, and the whole bean is serialized for the update call.
     */
    public String getUserInfo() {
        Gson gson = new Gson();
        String addMsg = mEtMsg.getText().toString().trim();

        switch (mCode){
            case 11:
                mUserInfo.setDescribes(addMsg);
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
            case CodeConfig.CUSTOMER_REMARKS_CODE:
                mUserInfo.setRemark(addMsg);
                break;
        }

        return gson.toJson(mUserInfo);
    }

    /**
     * Reloads the full needs list for mOid. It also runs after every create, update or delete, so
     * the list and the derived tool entries always come from the server.
     */
    private void getNeeds() {
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/oppneeds/get")
                .addParam("oid",mOid)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        // On failure the list falls back to only the add placeholder, but the
                        // adapter is not notified here.
                        mNeeds.clear();
                        mNeeds.add(null);
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        parseNeeds(result);
                    }
                });
    }

    /**
     * Replaces the needs with the server data, appends the add placeholder when editable, then
     * rebuilds mToolsList from the needs and requests modules. A needs change therefore refreshes
     * the tool panel too.
     */
    private void parseNeeds(String result) {
        Gson gson = new Gson();
        NeedsFieldBean needsFieldBean = gson.fromJson(result, NeedsFieldBean.class);
        List<NeedsFieldBean.Data> data = needsFieldBean.getData();
        mNeeds.clear();
        mNeeds.addAll(data);
        if (mInteractivity){
            mNeeds.add(null);
        }
        mNeedsAdapter.notifyDataSetChanged();

        // Clearing before adding keeps one tool entry per need, even across repeated reloads.
        mToolsList.clear();
        mToolsList.addAll(getList());
        getModes();
    }

    /**
     * Each non-null need becomes a tool entry with FK1 = need id, the need's name and an empty
     * FK2. The placeholder null is skipped.
     */
    private ArrayList<ToolsListActivity.ToolsListBean> getList() {
        ArrayList<ToolsListActivity.ToolsListBean> arrayList = new ArrayList<>();
        if (mNeeds.size()>0){
            for (NeedsFieldBean.Data need : mNeeds) {
                if (need!=null){
                    ToolsListActivity.ToolsListBean bean = new ToolsListActivity.ToolsListBean();
                    bean.setFK1(need.getOn_ID());
                    bean.setName(need.getOn_Name());
                    bean.setFK2("");
                    arrayList.add(bean);
                }
            }
        }
        return arrayList;
    }

    /**
     * Binds either a need cell or the add placeholder; the layout for each position is chosen by
     * the MultiTypeSupport passed from setNeeds.
     */
    private class NeedsAdapter extends CommonRecyclerAdapter<NeedsFieldBean.Data>{

        public NeedsAdapter(Context context, List<NeedsFieldBean.Data> date, MultiTypeSupport<NeedsFieldBean.Data> multiTypeSupport) {
            super(context, date, multiTypeSupport);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, NeedsFieldBean.Data item, int position) {
            if (item!=null){
                //设置数据
                holder.setText(R.id.tv_fiel_need_title,item.getOn_Name());

                ImageView imageView = holder.getView(R.id.iv_delete);
                // The delete icon is hidden rather than unbound in read-only mode, and a View set
                // to GONE cannot receive clicks.
                if (!mInteractivity){
                    imageView.setVisibility(View.GONE);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteNeed(item);
                    }
                });

                //点击事件
                holder.setOnItemClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mInteractivity){
                            showUpDialog(item);
                        }
                    }
                });
            }

            // The placeholder cell only opens the create dialog, and only when the user may edit.
            if (item==null){
                holder.setOnItemClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mInteractivity){
                            showCreateDialog();
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens an empty input dialog. condition flags empty text, and showMsg gives the prompt that
     * goes with that case.
     */
    private void showCreateDialog() {
        String titleMsg = "新建需求指标";
        DialogUtils.DialogEdiText(mContext, titleMsg, "", "", "请输入需求指标", 15, new DialogUtils.IEdiTextListener() {
            @Override
            public void sure(String text) {
                createNeed(text);
            }

            @Override
            public boolean condition(String text) {
                return TextUtils.isEmpty(text);
            }

            @Override
            public String showMsg() {
                return "请输入需求指标";
            }
        });
    }

    /**
     * New needs are posted with an empty label and the current oid. On success getNeeds reloads
     * the list, which also rebuilds the tool entries.
     */
    private void createNeed(String text) {
        Gson gson = new Gson();
        NeedsFieldBean.CreateBean createBean = new NeedsFieldBean.CreateBean();
        createBean.setOid(mOid);
        createBean.setON_Label("");
        createBean.setON_Name(text);

        String s = gson.toJson(createBean);

        HttpUtils.with(mContext)
                .post()
                .url(MyApplication.IP + "/oppneeds/add")
                .addParam("oppNeed" , s)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {

                    }

                    @Override
                    public void Success(String result) throws Exception {
                        getNeeds();
                    }
                });
    }

    /**
     * Deletion is keyed by the need id. A successful delete reloads the needs and, through
     * parseNeeds, the modules.
     */
    private void deleteNeed(NeedsFieldBean.Data item) {
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/oppneeds/delete")
                .addParam("ON_ID" , item.getOn_ID())
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {

                    }

                    @Override
                    public void Success(String result) throws Exception {
                        getNeeds();
                    }
                });
    }

    /**
     * The dialog is pre-filled with the need's current name and uses the same empty-text check as
     * creation.
     */
    private void showUpDialog(NeedsFieldBean.Data item) {
        String titleMsg = "修改需求指标";
        DialogUtils.DialogEdiText(mContext, titleMsg, "", item.getOn_Name(), "请输入需求指标", 15, new DialogUtils.IEdiTextListener() {
            @Override
            public void sure(String text) {
                upLoadNeed(text , item);
            }

            @Override
            public boolean condition(String text) {
                return TextUtils.isEmpty(text);
            }

            @Override
            public String showMsg() {
                return "请输入需求指标";
            }
        });
    }

    /**
     * Only the name changes; the label is sent empty and the need id selects the record. On
     * success the list and modules are reloaded.
     */
    private void upLoadNeed(String text, NeedsFieldBean.Data item) {
        Gson gson = new Gson();
        NeedsFieldBean.UpLoadBean upLoadBean = new NeedsFieldBean.UpLoadBean();
        upLoadBean.setON_ID(item.getOn_ID());
        upLoadBean.setON_Name(text);
        upLoadBean.setON_Label("");

        String s = gson.toJson(upLoadBean);

        HttpUtils.with(mContext)
                .post()
                .url(MyApplication.IP + "/oppneeds/update")
                .addParam("oppNeed" , s)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {

                    }

                    @Override
                    public void Success(String result) throws Exception {
                        getNeeds();
                    }
                });
    }
}
