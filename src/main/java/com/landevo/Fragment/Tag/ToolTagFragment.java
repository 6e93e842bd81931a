/*
 * Shows one row per tag tool for a record and lets the user pick each row's value from a picker,
 * then saves the pick to the server. initView reads the arguments, optionally starts getModes, and
 * adds the customer segment row through setSegment; parse rebuilds the rows in mTools from the
 * tool list response and keeps any segment row at the front. Tapping a row runs getShowList, which
 * fills mShowList either from the cached mToolBean or from a request, and then showSelect opens
 * the picker. The confirmed index goes to upDate, which sends a segment, C or M update or create
 * request built from mToolBean, mToolsList and the FK arguments. mShowList, mCsIdList and mTools
 * are shared across these asynchronous steps, and the picker index is read against mShowList as it
 * stands when each callback runs.
 */
package com.landevo.Fragment.Tag;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.landevo.Activity.AddDescribeActivity;
import com.landevo.Activity.Tools.AttitudeActivity;
import com.landevo.Activity.Tools.MatrixToolActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Bean.My.CustomerSBean;
import com.landevo.Bean.Tools.CFromat;
import com.landevo.Bean.Tools.MFromat;
import com.landevo.Bean.Tools.ToolBean;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.AutomaticTagUtils;
import com.landevo.Utils.ModeUtils;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 工具标签
 */
public class ToolTagFragment extends BaseFragment {

    /**
     * initView reads this view directly, so it must already be bound when initView runs.
     */
    @BindView(R.id.rv_fragment_tool)
    RecyclerView mRecyclerView;
    /**
     * Last parsed tool list response. It is null until a getModes request succeeds, yet
     * getShowList, getCToolString and getMToolString read it without a check.
     */
    private ToolBean mToolBean;
    /**
     * Cleared and refilled by AutomaticTagUtils.AddDescribeBean on every parse; nothing else in
     * this class reads it.
     */
    private List<ModeUtils.DescribeBean> mDescribes = new ArrayList<>();
    /**
     * Backing list for mAdapter, which is built with this same instance. Every change is therefore
     * made in place and followed by notifyDataSetChanged, and reassigning the field would detach
     * it from the adapter.
     */
    private List<ToolBean.ObjectBean.ToolsListBean> mTools = new ArrayList<>();
    private ToolTagAdapter mAdapter;
    /**
     * Options for the picker. getShowList resets it to a lone "无" at index 0 before anything is
     * appended, so a picker index of 0 always means no value chosen.
     */
    private List<String> mShowList = new ArrayList<>();
    /**
     * Rebuilt on each showSelect. The finish button in the custom layout reads this field, so it
     * refers to the picker most recently shown.
     */
    private OptionsPickerView pvCustomOptions;

    /**
     * Request parameters taken from the "params" argument. They are posted to new_toolslist, and
     * their "OT_ID" entry is copied into the create requests.
     */
    private Map<String, Object> mMap;
    /**
     * Segment IDs kept parallel to mShowList, shifted by one because of the leading "无". Picker
     * index i maps to mCsIdList[i-1].
     */
    private List<String> mCsIdList = new ArrayList<>();
    /**
     * Records passed in the "ToolsList" argument. Their FK1 and FK2 identify which tool items
     * belong to this record, and their names are used when a new item is built.
     */
    private ArrayList<ToolsListActivity.ToolsListBean> mToolsList;
    private String mFk1,mFk2;
    private String mFromType;
    /**
     * Set only when fromType is "0". updateSegment writes CS_ID into it and upLoadCustomer posts
     * the whole object.
     */
    private AddDescribeActivity.UserInfoBean mUserInfo;
    /**
     * Gates the row click in ToolTagAdapter. The "interactivity" argument sets it, and when
     * fromType is "0" it is replaced by the uid comparison.
     */
    private boolean interactivity=true;//是否可以修改

    /**
     * Wraps the given bundle as the fragment arguments. initView later expects "params" and
     * "ToolsList" in it, and "userInfo" when "fromType" is "0".
     */
    public static ToolTagFragment newInstance(Bundle bundle) {
        ToolTagFragment bcFragment = new ToolTagFragment();
        bcFragment.setArguments(bundle);
        return bcFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tool_tag;
    }

    /**
     * Reads the arguments, attaches the adapter and starts loading the rows. mAdapter is assigned
     * before any request begins, because the callbacks of getModes and setSegment call
     * notifyDataSetChanged on it.
     */
    @Override
    protected void initView() {
        Bundle date = getArguments();
        // The cast is unchecked and getMap is called directly, so the bundle must carry a "params"
        // entry of this type.
        ToolsListActivity.SerializableMap params = (ToolsListActivity.SerializableMap) date.getSerializable("params");
        mMap = params.getMap();
        mFk1 = date.getString("FK1");
        mFk2 = date.getString("FK2");
        mToolsList = (ArrayList<ToolsListActivity.ToolsListBean>) date.getSerializable("ToolsList");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ToolTagAdapter(mContext, mTools, R.layout.tool_tag_item);
        mRecyclerView.setAdapter(mAdapter);
        // Tool rows are loaded only when StringUtils.getUserLevel returns true. Otherwise mTools
        // holds at most the segment row.
        if (StringUtils.getUserLevel(mContext))
            getModes();//获取信息

        // The default of "" keeps the equals call below from failing when the argument is absent.
        mFromType = date.getString("fromType","");
        interactivity = date.getBoolean("interactivity",true);
        if (mFromType.equals("0")){
            mUserInfo = (AddDescribeActivity.UserInfoBean) date.getSerializable("userInfo");

            // For the segment case, editing is allowed only when StringUtils.compareUid accepts
            // the record's uid, whatever the argument said.
            interactivity = StringUtils.compareUid(mContext,String.valueOf(mUserInfo.getUid()));
            setSegment();
        }
    }

    /**
     * Adds the segment row. With no CS_ID, a "无" row is added at once. Otherwise the row appears
     * only after the segment list arrives, which may come after parse has run, and in that case
     * the row is appended after the tool rows instead of placed first.
     */
    private void setSegment() {
        String cs_id = mUserInfo.getCS_ID();
        if (TextUtils.isEmpty(cs_id)){//显示空的
            mTools.add(createSbean("无",""));
            mAdapter.notifyDataSetChanged();
        }
        if (!TextUtils.isEmpty(cs_id))//获取客户细分
            getCustomerSegment(cs_id,"0",null);
    }

    /**
     * 获取客户细分列表
     * @param type 类型 0 设置  1 展示列表
     */
    private void getCustomerSegment(final String cs_id, final String type, final ToolBean.ObjectBean.ToolsListBean item) {
        // Fetches every segment for the current uid and passes the result to parseSegment with the
        // caller's mode. Failures are ignored, so in mode "0" no segment row is added and in mode
        // "1" no picker opens.
        HttpUtils.with(mContext).get()
                .addParam("uid", StringUtils.getUid(mContext))
                .url(MyApplication.IP+"/customerSegment/getList")
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) {
                        parseSegment(result,cs_id,type,item);

                    }

                    @Override
                    public void Error(Exception e) {

                    }
                });
    }

    /**
     * 解析客户细分
     * @param cs_id 客户细分ID
     * @param result 结果
     * @param type 0  设置数据 1 展示列表
     */
    private void parseSegment(String result, String cs_id, String type, ToolBean.ObjectBean.ToolsListBean item) {
        // Mode "0" adds a segment row showing the name whose ID equals cs_id, or "无" when none
        // matches. When several entries match, the last one wins. When the server returns no
        // entries, no row is added at all.
        Gson gson = new Gson();
        CustomerSBean customerSBean = gson.fromJson(result, CustomerSBean.class);
        List<CustomerSBean.DataBean> data = customerSBean.getData();
        if (type.equals("0")){//设置数据
            ToolBean.ObjectBean.ToolsListBean sbean = createSbean("无","");
            if (StringUtils.haveDate(data)){
                for (CustomerSBean.DataBean datum : data) {
                    if (cs_id.equals(datum.getCs_ID())){
                        sbean.setRight_text(datum.getCs_Name());
                        sbean.setCs_id(datum.getCs_ID());
                    }
                }
                mTools.add(sbean);
                mAdapter.notifyDataSetChanged();
            }
        }

        // Mode "1" appends names after the "无" that getShowList already placed at index 0. For
        // example, entries A with ID 7 and B with ID 9 give mShowList ["无","A","B"] and mCsIdList
        // ["7","9"], so picking index 2 selects ID "9".
        if (type.equals("1")){//显示列表
            mCsIdList.clear();
            if (StringUtils.haveDate(data)){
                for (CustomerSBean.DataBean datum : data) {
                    mShowList.add(datum.getCs_Name());
                    mCsIdList.add(datum.getCs_ID());//增加ID列表
                }
            }
            showSelect(item);
        }
    }

    /**
     * Type "1" is the marker that parse, getCsId, getShowList and upDate use to recognise the
     * segment row, as opposed to tool rows.
     */
    private ToolBean.ObjectBean.ToolsListBean createSbean(String text,String cs_id){
        ToolBean.ObjectBean.ToolsListBean cs_bean = new ToolBean.ObjectBean.ToolsListBean();
        cs_bean.setType("1");
        cs_bean.setRight_text(text);
        cs_bean.setTs_Name("客户细分");
        cs_bean.setCs_id(cs_id);
        return cs_bean;
    }

    //获取标签
    public String getToolTags(){
        StringBuffer buffer = new StringBuffer();
        for (ToolBean.ObjectBean.ToolsListBean tool : mTools) {
            String right_text = tool.getRight_text();
            if (TextUtils.isEmpty(right_text))continue;
            if (right_text.equals("无"))continue;
            buffer.append(right_text).append(",");
        }
        return buffer.length()>0?buffer.substring(0,buffer.length()-1):"";
    }

    //获取客户细分ID
    public String getCsId(){
        StringBuffer buffer = new StringBuffer();
        for (ToolBean.ObjectBean.ToolsListBean tool : mTools) {
            if (TextUtils.isEmpty(tool.getType()))continue;
            if (tool.getType().equals("1")){//客户细分
                buffer.append(tool.getCs_id());
            }
        }
        return buffer.toString();
    }


    //获取模型列表
    private void getModes() {
        HttpUtils.with(mContext).addParams(mMap).url(MyApplication.IP + "/tools/new_toolslist")
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) throws Exception {
                        parse(result);
                    }

                    @Override
                    public void Error(Exception e) throws Exception {

                    }
                });
    }

    /**
     * 解析工具列表,保留已有的客户细分项
     */
    private void parse(String result) {
        Gson gson = new Gson();
        mToolBean = gson.fromJson(result, ToolBean.class);
        mDescribes.clear();
        ToolBean.ObjectBean.ToolsListBean sToolBean = null;
        // If several rows have type "1", only the last one found is kept.
        for (ToolBean.ObjectBean.ToolsListBean tool : mTools) {
            if (TextUtils.isEmpty(tool.getType()))continue;
            if (tool.getType().equals("1")){//客户细分
                sToolBean = tool;
            }
        }

        mTools.clear();
        if (sToolBean!=null)
            mTools.add(sToolBean);//获取完工具以后把客户细分加进去

        // These calls fill mDescribes and mTools from the new response and mToolsList, and then
        // set the right-hand text of the rows. The order is kept so that the rows exist before
        // their right-hand text is set.
        AutomaticTagUtils.setTs_Empty(mToolBean);
        AutomaticTagUtils.AddDescribeBean(mToolBean, mToolsList, mDescribes);

        AutomaticTagUtils.AddToolsListBean(mToolBean, mTools);
        AutomaticTagUtils.setToolRight(mTools, mToolBean, mToolsList);//设置右侧

        mAdapter.notifyDataSetChanged();

    }

    /**
     * 获取显示列表
     */
    private void getShowList(ToolBean.ObjectBean.ToolsListBean item) {
        mShowList.clear();
        mShowList.add("无");//添加一个默认的
        if (!TextUtils.isEmpty(item.getType())&&item.getType().equals("1")){//客户细分
           getCustomerSegment("","1",item);
        }else if (item.isHave()) {//如果存在,则获取设置列表--
            //有四个类别,根据不同关系进行标记
            List<List<ToolBean.ObjectBean.MToolsListBean>> m_toolsList = mToolBean.getObject().getM_toolsList();
            List<List<ToolBean.ObjectBean.DToolsListBean>> d_toolsList = mToolBean.getObject().getD_toolsList();
            ArrayList<ArrayList<ToolBean.ObjectBean.CToolsListBean>> c_toolsList = mToolBean.getObject().getC_toolsList();
            // A matrix tool contributes its four quadrant names after "无", so picker indexes 1 to
            // 4 line up with the quadrants that getMToolString turns into coordinates.
            if (item.getTs_Type().equals("3")) {//M设置列表
                for (List<ToolBean.ObjectBean.MToolsListBean> mToolsListBeans : m_toolsList) {
                    for (ToolBean.ObjectBean.MToolsListBean mToolsListBean : mToolsListBeans) {
                        if (mToolsListBean.getTs_ID().equals(item.getTs_ID())) {
                            ToolBean.ObjectBean.MToolsListBean.MatrixToolSettingBean matrixToolSetting = mToolsListBean.getMatrixToolSetting();
                            mShowList.add(matrixToolSetting.getMts_quadrant1());
                            mShowList.add(matrixToolSetting.getMts_quadrant2());
                            mShowList.add(matrixToolSetting.getMts_quadrant3());
                            mShowList.add(matrixToolSetting.getMts_quadrant4());
                        }
                    }
                }
            }
            if (d_toolsList!=null&&d_toolsList.size()>0){
                for (List<ToolBean.ObjectBean.DToolsListBean> dToolsListBeans : d_toolsList) {
                    for (ToolBean.ObjectBean.DToolsListBean bean : dToolsListBeans) {

                    }
                }
            }
            // Only non-empty titles are added, so an option's index counts only the non-empty
            // titles before it. For example, with title 1 and title 3 set and title 2 empty, the
            // list becomes ["无", title 1, title 3], and choosing title 3 sends index 2.
            if (item.getTs_Type().equals("2")) {//C设置列表
                for (List<ToolBean.ObjectBean.CToolsListBean> cToolsListBeans : c_toolsList) {
                    for (ToolBean.ObjectBean.CToolsListBean cToolsListBean : cToolsListBeans) {
                        if (item.getTs_ID().equals(cToolsListBean.getTs_ID())) {
                            ToolBean.ObjectBean.CToolsListBean.ClassToolSettingBean classToolSetting = cToolsListBean.getClassToolSetting();
                            if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName1()))
                                mShowList.add(classToolSetting.getCts_TitleName1());
                            if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName2()))
                                mShowList.add(classToolSetting.getCts_TitleName2());
                            if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName3()))
                                mShowList.add(classToolSetting.getCts_TitleName3());
                            if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName4()))
                                mShowList.add(classToolSetting.getCts_TitleName4());
                            if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName5()))
                                mShowList.add(classToolSetting.getCts_TitleName5());
                            if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName6()))
                                mShowList.add(classToolSetting.getCts_TitleName6());
                            if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName7()))
                                mShowList.add(classToolSetting.getCts_TitleName7());
                            if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName8()))
                                mShowList.add(classToolSetting.getCts_TitleName8());
                            if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName9()))
                                mShowList.add(classToolSetting.getCts_TitleName9());
                        }
                    }
                }
            }

            // Runs even when no tool with this TS_ID was found, in which case the picker offers
            // only "无".
            showSelect(item);//设置数据
        } else {
            if (item.getTs_Type().equals("0")) {//B 背景调查

            }
            if (item.getTs_Type().equals("1")) {//D 训练工具
            }
            if (item.getTs_Type().equals("2")) {//C 分类标准
                getCSetting(item);
            }
            if (item.getTs_Type().equals("3")) {//M 矩阵模型
                getMSetting(item);
            }
        }
    }

    //获取C设置列表
    private void getCSetting(final ToolBean.ObjectBean.ToolsListBean item) {
        String ts_id = item.getTs_ID();

        HttpUtils.with(mContext)
                .url(MyApplication.IP+"/classtools/get_C_tools")
                .addParam("TS_ID",ts_id)
                .execute(new ICallback() {

                    @Override
                    public void Error(Exception e) {
                        T.show(mContext,"获取分类格式失败!");
                    }

                    @Override
                    public void Success(String result) {
                        Gson gson = new Gson();
                        CFromat cFromat = gson.fromJson(result, CFromat.class);
                        if (cFromat!=null&&cFromat.getObject()!=null){
                            ToolBean.ObjectBean.CToolsListBean.ClassToolSettingBean classToolSetting = cFromat.getObject();

                            if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName1()))
                                mShowList.add(classToolSetting.getCts_TitleName1());
                            if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName2()))
                                mShowList.add(classToolSetting.getCts_TitleName2());
                            if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName3()))
                                mShowList.add(classToolSetting.getCts_TitleName3());
                            if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName4()))
                                mShowList.add(classToolSetting.getCts_TitleName4());
                            if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName5()))
                                mShowList.add(classToolSetting.getCts_TitleName5());
                            if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName6()))
                                mShowList.add(classToolSetting.getCts_TitleName6());
                            if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName7()))
                                mShowList.add(classToolSetting.getCts_TitleName7());
                            if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName8()))
                                mShowList.add(classToolSetting.getCts_TitleName8());
                            if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName9()))
                                mShowList.add(classToolSetting.getCts_TitleName9());

                            showSelect(item);
                        }else {
                            T.show(mContext,"获取格式失败");
                        }
                    }
                });
    }

    //获取M设置列表
    private void getMSetting(final ToolBean.ObjectBean.ToolsListBean item) {
        String ts_id = item.getTs_ID();

        HttpUtils.with(mContext)
                .url(MyApplication.IP+"/matrixtools/get_M_tools")
                .addParam("TS_ID",ts_id)
                .execute(new ICallback() {

                    @Override
                    public void Error(Exception e) {
                        T.show(mContext,"获取矩阵格式失败!");
                    }

                    @Override
                    public void Success(String result) {
                        Gson gson = new Gson();
                        MFromat mFromat = gson.fromJson(result, MFromat.class);
                        if (mFromat!=null&&mFromat.getObject()!=null){

                            mShowList.add(mFromat.getObject().getMts_quadrant1());
                            mShowList.add(mFromat.getObject().getMts_quadrant2());
                            mShowList.add(mFromat.getObject().getMts_quadrant3());
                            mShowList.add(mFromat.getObject().getMts_quadrant4());
                            showSelect(item);
                        }else {
                            T.show(mContext,"获取格式失败");
                        }
                    }
                });
    }

    /**
     * 显示选择框
     */
    private void showSelect(final ToolBean.ObjectBean.ToolsListBean item) {
        pvCustomOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                upDate(item,options1);

            }
        })
                .setLayoutRes(R.layout.item_select, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView finish = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView tv_select_title = (TextView) v.findViewById(R.id.tv_select_title);
                        tv_select_title.setText("");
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
        pvCustomOptions.setPicker(mShowList);//一级选择器
        // Preselects the row's current text. indexOf returns -1 when that text is not among the
        // options, for example when it is empty, and the picker then starts on "无".
        int selectIndex = mShowList.indexOf(item.getRight_text());
        if (selectIndex<0)
            selectIndex = 0;
        pvCustomOptions.setSelectOptions(selectIndex);

        pvCustomOptions.show();
    }

    /**
     * 更新数据
     */
    private void upDate(final ToolBean.ObjectBean.ToolsListBean item, final int options1) {
        if (!TextUtils.isEmpty(item.getType())&&item.getType().equals("1")){//客户细分
            updateSegment(item,options1);
        }else if (item.isHave()){ //更新一个
            if (item.getTs_Type().equals("0")) {//B 背景调查
                //不存在
            }
            if (item.getTs_Type().equals("1")) {//D 训练工具
                //不存在
            }
            if (item.getTs_Type().equals("2")) {//C 分类标准
                //存在就是更新
                updateCTool(item, options1);
            }
            if (item.getTs_Type().equals("3")) {//M 矩阵模型
                //存在就是更新
                updateMTool(item,options1);
            }

        }else {//新增一个
            if (item.getTs_Type().equals("0")) {//B 背景调查
                //不存在
            }
            if (item.getTs_Type().equals("1")) {//D 训练工具
                //不存在
            }
            if (item.getTs_Type().equals("2")) {//C 分类标准
                createCTool(item, options1);
            }
            if (item.getTs_Type().equals("3")) {//M 矩阵模型
              createMTool(item,options1);
            }
        }
    }

    /**
     * 设置customer数据
     */
    private void updateSegment(final ToolBean.ObjectBean.ToolsListBean item, int options1) {
        //需要上传的是客户细分ID
        if (options1==0){//如果为0清空
            mUserInfo.setCS_ID("");
        }
        if (options1!=0){//否则赋值CsId
            String cs_id = mCsIdList.get(options1-1);
            mUserInfo.setCS_ID(cs_id);
        }

        upLoadCustomer(item, options1);
    }

    //上传用户信息
    private void upLoadCustomer(final ToolBean.ObjectBean.ToolsListBean item, final int options1) {
        String userInfo = getUserInfo();
        HttpUtils.with(mContext)
                .post()
                .addParam("userInfo",userInfo)
                .url(MyApplication.IP+"/cust/updatebyucid")
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) {
                        T.show(mContext,"修改成功");
                        item.setRight_text(mShowList.get(options1));
                        if (options1!=0)
                            item.setCs_id(mCsIdList.get(options1-1));//保存cs_id
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void Error(Exception e) {

                    }
                });
    }

    /**
     * Serializes the whole mUserInfo, including the CS_ID that updateSegment just set.
     */
    private String getUserInfo() {
        Gson gson = new Gson();
        return  gson.toJson(mUserInfo);
    }

    //需要更新一个C
    private void updateCTool(final ToolBean.ObjectBean.ToolsListBean item, final int options1){
        String cTool = getCToolString(item,options1);
        HttpUtils.with(mContext)
                .post()
                .url(MyApplication.IP+"/classtools/update_C_tool")
                .addParam("CTool",cTool)
                .execute(new ICallback() {

                    @Override
                    public void Error(Exception e) {
                        T.show(mContext,"修改失败!");
                    }

                    @Override
                    public void Success(String result) {
                        T.show(mContext,"修改成功");
                        item.setRight_text(mShowList.get(options1));
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Builds the update body for the C tool whose TS_ID matches the row. The header fields are
     * copied from the cached tool. Every item except this record's own is re-sent, and this
     * record's item is added with sequence options1 unless options1 is 0, so choosing "无" leaves
     * it out. For example, items a (sequence 1) and b (this record, sequence 2) with options1 3
     * give a with sequence 1 and b with sequence "3".
     */
    private String getCToolString(final ToolBean.ObjectBean.ToolsListBean item, int options1) {
        AttitudeActivity.UpLoadBean bean = new AttitudeActivity.UpLoadBean();

        AttitudeActivity.UpLoadBean.classTools tools = new AttitudeActivity.UpLoadBean.classTools();
        List<AttitudeActivity.UpLoadBean.ClassToolsItemsListBean> beanList = new ArrayList<>();
        ArrayList<ArrayList<ToolBean.ObjectBean.CToolsListBean>> c_toolsList = mToolBean.getObject().getC_toolsList();

        if (StringUtils.haveDate(c_toolsList)){
            for (ArrayList<ToolBean.ObjectBean.CToolsListBean> cToolsListBeans : c_toolsList) {
                for (ToolBean.ObjectBean.CToolsListBean cToolsListBean : cToolsListBeans) {
                    if (item.getTs_ID().equals(cToolsListBean.getTs_ID())){
                        tools.setCT_FK1(cToolsListBean.getCt_FK1());
                        tools.setCT_FK2(cToolsListBean.getCt_FK2());
                        tools.setCT_Name(cToolsListBean.getCt_Name());
                        tools.setCT_ID(cToolsListBean.getCt_ID());
                        tools.setTS_ID(cToolsListBean.getTs_ID());
                        tools.setCT_Type1(cToolsListBean.getCt_Type1());
                        tools.setCT_Type2(cToolsListBean.getCt_Type2());
                        List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> classToolsItemsList = cToolsListBean.getClassToolsItemsList();



                        // This record's existing item is the one that ModeUtils.checkString pairs
                        // with an entry of mToolsList. When several pairs match, the last one
                        // wins, and it stays null when none does.
                        ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean oldBean = null;
                        for (ToolsListActivity.ToolsListBean toolsListBean : mToolsList) {
                            String fk1 = toolsListBean.getFK1();
                            String fk2 = toolsListBean.getFK2();
                            if (StringUtils.haveDate(classToolsItemsList)){
                                for (ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean classToolsItemsListBean : classToolsItemsList) {
                                    String cti_fk1 = classToolsItemsListBean.getCti_FK1();
                                    String cti_fk2 = classToolsItemsListBean.getCti_FK2();
                                    if (ModeUtils.checkString(fk1,fk2,cti_fk1,cti_fk2)){
                                        oldBean = classToolsItemsListBean;
                                    }
                                }
                            }
                        }
                        // Copying first means the removal does not alter the list held in
                        // mToolBean. remove with a null oldBean leaves the copy unchanged when
                        // that copy holds no null element.
                        classToolsItemsList = classToolsItemsList == null
                                ? new ArrayList<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean>()
                                : new ArrayList<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean>(classToolsItemsList);
                        classToolsItemsList.remove(oldBean);
                        for (ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean classToolsItemsListBean : classToolsItemsList) {
                            AttitudeActivity.UpLoadBean.ClassToolsItemsListBean bean1 = new AttitudeActivity.UpLoadBean.ClassToolsItemsListBean();
                            bean1.setCTI_Sequence(classToolsItemsListBean.getCti_Sequence());
                            bean1.setCTI_Name(classToolsItemsListBean.getCti_Name());
                            // An item without FK2 keeps its other IDs; other non-numeric IDs leave
                            // the fields after them unset, and the item is still sent.
                            try {
                                bean1.setCT_ID(Integer.parseInt(classToolsItemsListBean.getCt_ID()));
                                bean1.setCTI_FK1(Integer.parseInt(classToolsItemsListBean.getCti_FK1()));
                                if (!TextUtils.isEmpty(classToolsItemsListBean.getCti_FK2())) {
                                    bean1.setCTI_FK2(Integer.parseInt(classToolsItemsListBean.getCti_FK2()));
                                }
                                bean1.setCTI_ID(Integer.parseInt(classToolsItemsListBean.getCti_ID()));
                            }catch (Exception e){

                            }
                            beanList.add(bean1);
                        }
                        // A zero index means "无" was picked, so this record's item is not
                        // re-added.
                        if (options1!=0){
                            AttitudeActivity.UpLoadBean.ClassToolsItemsListBean bean1 = new AttitudeActivity.UpLoadBean.ClassToolsItemsListBean();
                            // Reuses the old item's IDs and name. Its sequence is replaced below
                            // by the new index.
                            if (oldBean!=null){
                                bean1.setCTI_Sequence(oldBean.getCti_Sequence());
                                bean1.setCTI_Name(oldBean.getCti_Name());
                                try {
                                    bean1.setCT_ID(Integer.parseInt(oldBean.getCt_ID()));
                                    bean1.setCTI_FK1(Integer.parseInt(oldBean.getCti_FK1()));
                                    if (!TextUtils.isEmpty(oldBean.getCti_FK2())) {
                                        bean1.setCTI_FK2(Integer.parseInt(oldBean.getCti_FK2()));
                                    }
                                    bean1.setCTI_ID(Integer.parseInt(oldBean.getCti_ID()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else {
                                // With no old item, the name and FK values come from mToolsList,
                                // and with several entries the last one wins. CT_ID comes from the
                                // cached tool, and CTI_ID is left unset.
                                for (ToolsListActivity.ToolsListBean toolsListBean : mToolsList) {
                                    try {
                                        bean1.setCTI_Name(toolsListBean.getName());
                                        bean1.setCT_ID(Integer.parseInt(cToolsListBean.getCt_ID()));
                                        bean1.setCTI_FK1(Integer.parseInt(toolsListBean.getFK1()));
                                        if (!TextUtils.isEmpty(toolsListBean.getFK2())){
                                            bean1.setCTI_FK2(Integer.parseInt(toolsListBean.getFK2()));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            bean1.setCTI_Sequence(String.valueOf(options1));
                            beanList.add(bean1);
                        }
                    }
                }
            }
        }
        // When no cached C tool matches the TS_ID, the body carries an empty header and an empty
        // item list.
        bean.setClassTools(tools);
        bean.setClassToolsItems(beanList);
        Gson gson = new Gson();
        return gson.toJson(bean);
    }

    //需要更新一个M
    private void updateMTool(final ToolBean.ObjectBean.ToolsListBean item, final int options1) {
        String mTool = getMToolString(item,options1);

        HttpUtils.with(mContext).post()
                .url(MyApplication.IP+"/matrixtools/update_M_tool")
                .addParam("MTool",mTool)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext,"修改失败!");
                    }

                    @Override
                    public void Success(String result) {
                        T.show(mContext,"修改成功");

                        item.setRight_text(mShowList.get(options1));
                        mAdapter.notifyDataSetChanged();
                    }
                });

    }

    /**
     * Builds the update body for the M tool whose TS_ID matches the row. As for C tools, every
     * other item is re-sent unchanged, and this record's item is re-added at the coordinates of
     * the chosen quadrant, or dropped when the index is 0.
     */
    private String getMToolString(final ToolBean.ObjectBean.ToolsListBean item, int options1) {
        Gson gson = new Gson();
        MatrixToolActivity.UpMatrixBean bean = new MatrixToolActivity.UpMatrixBean();
        MatrixToolActivity.UpMatrixBean.MatrixBean matrixBean = new MatrixToolActivity.UpMatrixBean.MatrixBean();
        List<List<ToolBean.ObjectBean.MToolsListBean>> m_toolsList = mToolBean.getObject().getM_toolsList();



        List<MatrixToolActivity.UpMatrixBean.MatrixToolsListBean> matrixToolsListBeanList = new ArrayList<>();
        if (StringUtils.haveDate(m_toolsList)){
            for (List<ToolBean.ObjectBean.MToolsListBean> mToolsListBeans : m_toolsList) {
                for (ToolBean.ObjectBean.MToolsListBean mToolsListBean : mToolsListBeans) {
                    if (item.getTs_ID().equals(mToolsListBean.getTs_ID())){
                        matrixBean.setMT_Name(mToolsListBean.getMt_Name());
                        matrixBean.setMT_ID(mToolsListBean.getMt_ID());
                        matrixBean.setTS_ID(mToolsListBean.getTs_ID());
                        matrixBean.setMT_FK1(mToolsListBean.getMt_FK1());
                        matrixBean.setMT_FK2(mToolsListBean.getMt_FK2());
                        ArrayList<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> matrixToolsItemsList = mToolsListBean.getMatrixToolsItemsList();
                        // Found the same way as for C tools: the last item that
                        // ModeUtils.checkString pairs with an entry of mToolsList. Unlike the C
                        // case, matrixToolsItemsList is iterated and copied without a null check.
                        ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean oldBean = null;
                        for (ToolsListActivity.ToolsListBean toolsListBean : mToolsList) {
                            String fk1 = toolsListBean.getFK1();
                            String fk2 = toolsListBean.getFK2();
                            for (ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean matrixToolsItemsListBean : matrixToolsItemsList) {
                                String mt_fk1 = matrixToolsItemsListBean.getMti_FK1();
                                String mt_fk2 = matrixToolsItemsListBean.getMti_FK2();
                                if (ModeUtils.checkString(fk1,fk2,mt_fk1,mt_fk2)){
                                    oldBean = matrixToolsItemsListBean;
                                }
                            }
                        }

                        // The copy keeps the removal out of the cached response.
                        matrixToolsItemsList = new ArrayList<>(matrixToolsItemsList);
                        matrixToolsItemsList.remove(oldBean);
                        for (ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean matrixToolsItemsListBean : matrixToolsItemsList) {
                            MatrixToolActivity.UpMatrixBean.MatrixToolsListBean matrixToolsListBean = new MatrixToolActivity.UpMatrixBean.MatrixToolsListBean();
                            matrixToolsListBean.setMTI_NAME(matrixToolsItemsListBean.getMti_Name());
                            matrixToolsListBean.setMTI_FK1(matrixToolsItemsListBean.getMti_FK1());
                            matrixToolsListBean.setMTI_FK2(matrixToolsItemsListBean.getMti_FK2());
                            matrixToolsListBean.setMTI_X(matrixToolsItemsListBean.getMti_X());
                            matrixToolsListBean.setMTI_Y(matrixToolsItemsListBean.getMti_Y());
                            matrixToolsListBean.setMT_ID(matrixToolsItemsListBean.getMt_ID());
                            matrixToolsListBean.setMTI_ID(matrixToolsItemsListBean.getMti_ID());
                            matrixToolsListBeanList.add(matrixToolsListBean);
                        }
                        MatrixToolActivity.UpMatrixBean.MatrixToolsListBean matrixToolsListBean = new MatrixToolActivity.UpMatrixBean.MatrixToolsListBean();
                        if (oldBean!=null){
                            matrixToolsListBean.setMTI_NAME(oldBean.getMti_Name());
                            matrixToolsListBean.setMTI_FK1(oldBean.getMti_FK1());
                            matrixToolsListBean.setMTI_FK2(oldBean.getMti_FK2());
                            matrixToolsListBean.setMTI_X(oldBean.getMti_X());
                            matrixToolsListBean.setMTI_Y(oldBean.getMti_Y());
                            matrixToolsListBean.setMT_ID(oldBean.getMt_ID());
                            matrixToolsListBean.setMTI_ID(oldBean.getMti_ID());
                        }else {
                            for (ToolsListActivity.ToolsListBean toolsListBean : mToolsList) {
                                matrixToolsListBean.setMTI_NAME(toolsListBean.getName());
                                matrixToolsListBean.setMTI_FK1(toolsListBean.getFK1());
                                matrixToolsListBean.setMTI_FK2(toolsListBean.getFK2());
                                matrixToolsListBean.setMTI_X(0.0);
                                matrixToolsListBean.setMTI_Y(0.0);
                                matrixToolsListBean.setMT_ID(mToolsListBean.getMt_ID());
                                matrixToolsListBean.setMTI_ID(mToolsListBean.getMt_ID());
                            }
                        }

                        // Quadrant index to coordinates: 1 gives (0.8, 0.3), 2 gives (0.8, 0.8), 3
                        // gives (0.3, 0.8) and 4 gives (0.3, 0.3). Index 0 leaves the values
                        // untouched, and the item is then not added.
                        if (options1==1){
                            matrixToolsListBean.setMTI_X(0.8);
                            matrixToolsListBean.setMTI_Y(0.3);
                        }

                        if (options1==2){
                            matrixToolsListBean.setMTI_X(0.8);
                            matrixToolsListBean.setMTI_Y(0.8);
                        }

                        if (options1==3){
                            matrixToolsListBean.setMTI_X(0.3);
                            matrixToolsListBean.setMTI_Y(0.8);
                        }

                        if (options1==4){
                            matrixToolsListBean.setMTI_X(0.3);
                            matrixToolsListBean.setMTI_Y(0.3);
                        }

                        if (options1!=0)
                            matrixToolsListBeanList.add(matrixToolsListBean);

                    }
                }
            }
        }
        bean.setMatrixTools(matrixBean);
        bean.setMatrixToolsItems(matrixToolsListBeanList);
        return gson.toJson(bean);
    }

    //创建一个新的C
    private void createCTool(final ToolBean.ObjectBean.ToolsListBean item, int options1){
        String cTool = getCreateCToolString(item,options1);

        HttpUtils.with(mContext).post()
                .url(MyApplication.IP+"/classtools/add_C_tool")
                .addParam("CTool",cTool)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext,"修改失败!");
                    }

                    @Override
                    public void Success(String result) {
                        T.show(mContext,"修改成功");
                        getModes();//刷新
                    }
                });

    }

    /**
     * Builds the create body from the row and the FK arguments. Empty FK values are left unset.
     * String.valueOf turns a missing "OT_ID" into the text "null". A single item with sequence
     * options1 is added, and none for index 0.
     */
    private String getCreateCToolString(final ToolBean.ObjectBean.ToolsListBean item, int options1) {
        AttitudeActivity.UpLoadBean bean = new AttitudeActivity.UpLoadBean();

        AttitudeActivity.UpLoadBean.classTools tools = new AttitudeActivity.UpLoadBean.classTools();

        if (!TextUtils.isEmpty(mFk1))
            tools.setCT_FK1(mFk1);
        if (!TextUtils.isEmpty(mFk2))
            tools.setCT_FK2(mFk2);
        tools.setCT_Name(item.getTs_Name());
        tools.setTS_ID(item.getTs_ID());
        tools.setOT_ID(String.valueOf(mMap.get("OT_ID")));
        bean.setClassTools(tools);

        List<AttitudeActivity.UpLoadBean.ClassToolsItemsListBean> beanList = new ArrayList<>();
        if (options1!=0){
            AttitudeActivity.UpLoadBean.ClassToolsItemsListBean bean1 = new AttitudeActivity.UpLoadBean.ClassToolsItemsListBean();

            bean1.setCTI_Sequence(String.valueOf(options1));
            // Name and FK values come from mToolsList, with the last entry winning. CT_ID is
            // parsed from the row's TS_ID. If a parse fails, the fields after it stay unset and
            // the item is still sent.
            for (ToolsListActivity.ToolsListBean toolsListBean : mToolsList) {
                bean1.setCTI_Name(toolsListBean.getName());
                try {
                    bean1.setCT_ID(Integer.parseInt(item.getTs_ID()));
                    bean1.setCTI_FK1(Integer.parseInt(toolsListBean.getFK1()));
                    if (!TextUtils.isEmpty(toolsListBean.getFK2())){
                        bean1.setCTI_FK2(Integer.parseInt(toolsListBean.getFK2()));
                    }
                } catch (Exception e) {

                }
            }
            beanList.add(bean1);
        }
        bean.setClassToolsItems(beanList);


        Gson gson = new Gson();

        return gson.toJson(bean);
    }

    //创建一个新的M
    private void createMTool(ToolBean.ObjectBean.ToolsListBean item, int options1) {
        String mTool = getCreateMToolString(item,options1);
        HttpUtils.with(mContext).post()
                .url(MyApplication.IP+"/matrixtools/add_M_tool")
                .addParam("MTool",mTool)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext,"修改失败!");
                    }

                    @Override
                    public void Success(String result) {
                        T.show(mContext,"修改成功");
                       getModes();//刷新
                    }
                });
    }

    /**
     * Builds the create body for a matrix tool. MT_FK1 is always set, while MT_FK2 and the item's
     * FK2 fall back to unset and "" respectively when empty. The item's coordinates follow the
     * same quadrant mapping as getMToolString.
     */
    private String getCreateMToolString(ToolBean.ObjectBean.ToolsListBean item, int options1) {
        Gson gson = new Gson();
        MatrixToolActivity.UpMatrixBean bean = new MatrixToolActivity.UpMatrixBean();
        MatrixToolActivity.UpMatrixBean.MatrixBean matrixBean = new MatrixToolActivity.UpMatrixBean.MatrixBean();
        matrixBean.setMT_Name(item.getTs_Name());
        matrixBean.setTS_ID(item.getTs_ID());
        matrixBean.setMT_FK1(mFk1);
        if (!TextUtils.isEmpty(mFk2))
            matrixBean.setMT_FK2(mFk2);
        matrixBean.setOT_ID(String.valueOf(mMap.get("OT_ID")));
        bean.setMatrixTools(matrixBean);
        List<MatrixToolActivity.UpMatrixBean.MatrixToolsListBean> matrixToolsListBeanList = new ArrayList<>();
        // A single item is added, except for position 0, where no quadrant was chosen.
        MatrixToolActivity.UpMatrixBean.MatrixToolsListBean matrixToolsListBean = new MatrixToolActivity.UpMatrixBean.MatrixToolsListBean();
        // With several records the last one fills the item. With none, the item carries only
        // coordinates.
        for (ToolsListActivity.ToolsListBean toolsListBean : mToolsList) {
            matrixToolsListBean.setMTI_NAME(toolsListBean.getName());
            matrixToolsListBean.setMTI_FK1(toolsListBean.getFK1());
            if(!TextUtils.isEmpty(toolsListBean.getFK2())){
                matrixToolsListBean.setMTI_FK2(toolsListBean.getFK2());
            }else {
                matrixToolsListBean.setMTI_FK2("");
            }
        }


        if (options1==1){
            matrixToolsListBean.setMTI_X(0.8);
            matrixToolsListBean.setMTI_Y(0.3);
        }

        if (options1==2){
            matrixToolsListBean.setMTI_X(0.8);
            matrixToolsListBean.setMTI_Y(0.8);
        }

        if (options1==3){
            matrixToolsListBean.setMTI_X(0.3);
            matrixToolsListBean.setMTI_Y(0.8);
        }

        if (options1==4){
            matrixToolsListBean.setMTI_X(0.3);
            matrixToolsListBean.setMTI_Y(0.3);
        }
        if (options1!=0)
            matrixToolsListBeanList.add(matrixToolsListBean);
        bean.setMatrixToolsItems(matrixToolsListBeanList);

        return gson.toJson(bean);
    }

    /**
     * Binds each row's tool name and current value. A click opens the picker only while
     * interactivity is true.
     */
    private class ToolTagAdapter extends CommonRecyclerAdapter<ToolBean.ObjectBean.ToolsListBean> {

        public ToolTagAdapter(Context context, List<ToolBean.ObjectBean.ToolsListBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final ToolBean.ObjectBean.ToolsListBean item, int position) {

            TextView left = holder.getView(R.id.tv_left);
            TextView right = holder.getView(R.id.tv_right);

            left.setText(item.getTs_Name());
            right.setText(item.getRight_text());


            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // interactivity is read at click time, so a later change applies to rows that
                    // are already bound.
                    if (interactivity)
                        getShowList(item);
                }
            });
        }
    }
}
