/*
 * Shows and edits a SWOT sheet with four quadrant texts and one combined strategy text for the
 * record keyed by FK1 and FK2 in the map passed at launch. initDate reads the launch bundle and
 * fetches the tool list. parseTools fills the sheet from the entry whose ts_id is "12". If there
 * is no such entry, it fetches the blank format and shows only its hints. Tapping a quadrant opens
 * CuSwotToolDescribeActivity, and tapping the strategy opens AddDescribeActivity. The edited
 * strategy comes back as a DescribeEventBean and is saved, either by updating the existing entry
 * or by creating one. After the save, the list is fetched again and a RefreshEvent is posted.
 * Event delivery runs from initView until onDestroy.
 */
package com.landevo.Activity.Tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.AddDescribeActivity;
import com.landevo.Bean.Tools.DFromat;
import com.landevo.Bean.Tools.ToolBean;
import com.landevo.Config.CodeConfig;
import com.landevo.EventBusBean.DescribeEventBean;
import com.landevo.EventBusBean.RefreshEvent;
import com.landevo.EventBusBean.SwotRefreshEven;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.ModeUtils;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/*SWOT工具类*/
public class CuSwotToolActivity extends APPBaseActivity {

    /*标题*/
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tv_title_right)
    TextView right;

    /*标题栏*/
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    /*优势机遇*/
    @BindView(R.id.tv_content_1)
    TextView mTvContent_1;
    /*劣势机遇*/
    @BindView(R.id.tv_content_2)
    TextView mTvContent_2;
    /*优势威胁*/
    @BindView(R.id.tv_content_3)
    TextView mTvContent_3;
    /*劣势威胁*/
    @BindView(R.id.tv_content_4)
    TextView mTvContent_4;
    /*整合策略*/
    @BindView(R.id.et_all)
    TextView mTvAll;
    /**
     * Filled by either UserInfoBean subscriber and forwarded to each quadrant editor. It stays
     * null if no such event was ever posted.
     */
    private AddDescribeActivity.UserInfoBean mUserInfoBean;
    /**
     * Supplies FK1, FK2 and OT_ID for every request. It is set in initDate, before the first
     * fetch.
     */
    private ToolsListActivity.SerializableMap mSerializableMap;
    /**
     * The last parsed tool-list response, which is null until the first fetch succeeds. saveDTool
     * and the create path of getDFormat both read it.
     */
    private ToolBean mToolBean;
    /**
     * Read from the launch bundle, defaulting to true, and passed unchanged to every editor this
     * screen opens.
     */
    private boolean interactivity;

    /**
     * The bundle travels under the key "date", which is the key initDate reads back.
     */
    public static void startAction(Context context, Bundle b) {
        Intent intent = new Intent(context, CuSwotToolActivity.class);
        intent.putExtra("date", b);
        context.startActivity(intent);
    }

    /*初始化主题*/
    @Override
    protected void initTheme() {

    }

    /*获取layoutId*/
    @Override
    protected int getLayoutId() {
        return R.layout.activity_cu_swot_tool;
    }

    /*初始化*/
    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        // Registering here makes EventBus deliver any stored sticky UserInfoBean to
        // receiveUserInfo straight away.
        EventBus.getDefault().register(this);
    }

    /*接受用户信息(黏性事件)*/
    @Subscribe(sticky = true)
    public void receiveUserInfo(AddDescribeActivity.UserInfoBean bean) {
        // The sticky subscriber picks up a bean posted before this screen existed. upUserInfo
        // covers beans posted later. Both write the same field.
        mUserInfoBean = bean;
    }
    /*接收通过EventBus传递过来的用户信息*/
    @Subscribe
    public void upUserInfo(AddDescribeActivity.UserInfoBean b) {
        this.mUserInfoBean = b;
    }

    /*刷新SWOT工具格式*/
    @Subscribe
    public void editTool(SwotRefreshEven event) {
        // Refetches with type "1", so that parseTools posts a RefreshEvent carrying the current
        // SWOT entry.
        getCompeteTools("1");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventBus from delivering events to, and holding a reference to, the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /*处理描述的返回*/
    @Subscribe
    public void sumReturn(DescribeEventBean event) {
        // DescribeEventBean results from other editors also arrive here. Only the code used when
        // launching the strategy editor is handled.
        if (event.getCode() == CodeConfig.SWOT_SUM_CODE) {
            String message = event.getMessage();
            mTvAll.setText(message);
            // The text is set before saving because the save path reads the strategy content back
            // from mTvAll.
            saveDTool();
        }
    }

    @Override
    protected void initDate() {
        // Reads the bundle placed under "date" by startAction. If the extra is missing, the bundle
        // is null and the next line fails.
        Bundle bundle = getIntent().getBundleExtra("date");
        mSerializableMap = ((ToolsListActivity.SerializableMap) bundle.getSerializable("SerializableMap"));
        interactivity = bundle.getBoolean("interactivity",true);
        // Type "0" marks the first load. A "1" is used only after an edit.
        getCompeteTools("0");
    }

    @OnClick({R.id.iv_title_back, R.id.tv_content_1, R.id.tv_content_2, R.id.tv_content_3, R.id.tv_content_4, R.id.et_all})
    void onClick(View v) {
        switch (v.getId()) {
            /*返回*/
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            /*整合策略*/
            case R.id.et_all:
                Bundle b = new Bundle();
                b.putString("title", "整合策略");
                b.putString("msg", mTvAll.getText().toString());
                b.putString("hint", "请输入整合策略");
                b.putBoolean("interactivity",interactivity);
                // The editor's result returns through EventBus as a DescribeEventBean with
                // SWOT_SUM_CODE and is handled in sumReturn.
                AddDescribeActivity.startAction(mActivity, b, CodeConfig.SWOT_SUM_CODE);
                break;
            /*优势-机遇*/
            case R.id.tv_content_1:
                Bundle b1 = new Bundle();
                b1.putString("ContentTitle_1", "优势");
                b1.putString("ContentTitle_2", "机遇");
                b1.putSerializable("SerializableMap", mSerializableMap);
                // QuadrantType numbers the cells from 1 to 4, in the order tv_content_1 to
                // tv_content_4. The two titles name the factors that cell pairs.
                b1.putString("QuadrantType", "1");
                b1.putSerializable("userInfo", mUserInfoBean);
                b1.putBoolean("interactivity",interactivity);
                CuSwotToolDescribeActivity.startAction(mContext, b1);
                break;
            /*劣势-机遇*/
            case R.id.tv_content_2:
                Bundle b2 = new Bundle();
                b2.putString("ContentTitle_1", "劣势");
                b2.putString("ContentTitle_2", "机遇");
                b2.putSerializable("SerializableMap", mSerializableMap);
                b2.putString("QuadrantType", "2");
                b2.putSerializable("userInfo", mUserInfoBean);
                b2.putBoolean("interactivity",interactivity);
                CuSwotToolDescribeActivity.startAction(mContext, b2);
                break;
            /*优势-威胁*/
            case R.id.tv_content_3:
                Bundle b3 = new Bundle();
                b3.putString("ContentTitle_1", "优势");
                b3.putString("ContentTitle_2", "威胁");
                b3.putSerializable("SerializableMap", mSerializableMap);
                b3.putString("QuadrantType", "3");
                b3.putSerializable("userInfo", mUserInfoBean);
                b3.putBoolean("interactivity",interactivity);
                CuSwotToolDescribeActivity.startAction(mContext, b3);
                break;
            /*劣势-威胁*/
            case R.id.tv_content_4:
                Bundle b4 = new Bundle();
                b4.putString("ContentTitle_1", "劣势");
                b4.putString("ContentTitle_2", "威胁");
                b4.putSerializable("SerializableMap", mSerializableMap);
                b4.putString("QuadrantType", "4");
                b4.putSerializable("userInfo", mUserInfoBean);
                b4.putBoolean("interactivity",interactivity);
                CuSwotToolDescribeActivity.startAction(mContext, b4);
            // This quadrant case has no break, so it falls into default, which only breaks.
            default:
                break;
        }
    }

    /*获取竞争分析工具*
     * type    1:编辑完成，刷新；       0:第一次进入，请求网络
     * */
    private void getCompeteTools(final String type) {
        /*获取竞争分析工具信息*/
        HttpUtils.with(mContext).
                url(MyApplication.IP + "/tools/getCompeteTools")
                .addParam("FK1", String.valueOf(mSerializableMap.getMap().get("FK1")))
                .addParam("FK2", String.valueOf(mSerializableMap.getMap().get("FK2")))
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        // A failure only shows a toast, and the sheet keeps whatever it showed
                        // before.
                        T.show(mContext, "获取工具失败");
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        // The type is passed through so that parseTools knows whether to post the
                        // updated entry.
                        parseTools(result, type);
                    }
                });
    }

    /*解析Tools请求的数据
     * type    1:编辑完成，刷新；       0:第一次进入，请求网络
     * */
    private void parseTools(String result, String type) {
        Gson gson = new Gson();
        mToolBean = gson.fromJson(result, ToolBean.class);
        ToolBean.ObjectBean object = mToolBean.getObject();
        List<List<ToolBean.ObjectBean.DToolsListBean>> d_toolsList = object.getD_toolsList();
        /*判断该列表是否存在值，没有值需要创建*/
        if (StringUtils.haveDate(d_toolsList) && checkHave(d_toolsList)) {
            // A SWOT entry exists, so its saved texts and hints fill the five fields.
            showContent(d_toolsList);
        } else {
            // There is no ts_id "12" entry, so only the format's hints are shown. Nothing is
            // created until the strategy is first saved.
            getDFormat("12", "0");
        }
        // Becomes true once a RefreshEvent carrying entry data has been posted.
        boolean isEdit = false;
        /*编辑返回,刷新页面所需要的数据*/
        if (type.equals("1") && StringUtils.haveDate(d_toolsList)) {

            for (List<ToolBean.ObjectBean.DToolsListBean> dToolsListBeans2 : d_toolsList) {
                for (ToolBean.ObjectBean.DToolsListBean b : dToolsListBeans2) {
                    if (b.getTs_ID().equals("12")) {
                        // Only after an edit (type "1") is one RefreshEvent posted per matching
                        // entry. Each event carries a show bean built from that entry's id and the
                        // whole response.
                        DescribeToolActivity.DescribeShowBean showBean = ModeUtils.getDescribeShowBean(b.getDt_ID(), mToolBean);
                        RefreshEvent event = new RefreshEvent();
                        event.setDescribeShowBean(showBean);
                        EventBus.getDefault().post(event);
                        isEdit = true;
                    }
                }
            }
        }
        if (!isEdit) {
            // On the first load, or when no entry matched, an empty RefreshEvent is still posted
            // so that subscribers are notified.
            EventBus.getDefault().post(new RefreshEvent());
        }

        /*设置title*/
        List<ToolBean.ObjectBean.ToolsListBean> toolsList = mToolBean.getObject().getToolsList();
        // The title comes from the tools-list entry with ts_id "12". If none matches, the title is
        // left unchanged. If several match, the last one wins.
        for (ToolBean.ObjectBean.ToolsListBean toolsListBean : toolsList) {
            String ts_id = toolsListBean.getTs_ID();
            if (ts_id.equals("12")) {
                title.setText(toolsListBean.getMt_Name());
            }
        }
    }

    /*展示内容*/
    private void showContent(List<List<ToolBean.ObjectBean.DToolsListBean>> d_toolsList) {
        // Every entry with ts_id "12" overwrites the fields, so the last match wins. Contents 1 to
        // 4 go to the quadrants and content 5 goes to the strategy. The hints come from the
        // entry's DescribeToolSetting.
        for (List<ToolBean.ObjectBean.DToolsListBean> dToolsListBeans2 : d_toolsList) {
            for (ToolBean.ObjectBean.DToolsListBean toolsListBean : dToolsListBeans2) {
                String ts_id = toolsListBean.getTs_ID();
                if (ts_id.equals("12")) {
                    mTvContent_1.setText(toolsListBean.getDt_Content1());
                    mTvContent_1.setHint(toolsListBean.getDescribeToolSetting().getDts_TitleGuide1());
                    mTvContent_2.setText(toolsListBean.getDt_Content2());
                    mTvContent_2.setHint(toolsListBean.getDescribeToolSetting().getDts_TitleGuide2());
                    mTvContent_3.setText(toolsListBean.getDt_Content3());
                    mTvContent_3.setHint(toolsListBean.getDescribeToolSetting().getDts_TitleGuide3());
                    mTvContent_4.setText(toolsListBean.getDt_Content4());
                    mTvContent_4.setHint(toolsListBean.getDescribeToolSetting().getDts_TitleGuide4());
                    mTvAll.setText(toolsListBean.getDt_Content5());
                    mTvAll.setHint(toolsListBean.getDescribeToolSetting().getDts_TitleGuide5());
                }
            }
        }
    }

    /*检查该d_toolsList是否含有ts_id为12的数据*/
    private boolean checkHave(List<List<ToolBean.ObjectBean.DToolsListBean>> d_toolsList) {
        // Scans every inner list and is true if any entry has ts_id "12". An empty outer list
        // gives false.
        boolean isHave = false;
        for (List<ToolBean.ObjectBean.DToolsListBean> dToolsListBeans2 : d_toolsList) {
            for (ToolBean.ObjectBean.DToolsListBean b : dToolsListBeans2) {
                if (b.getTs_ID().equals("12")) {
                    isHave = true;
                }
            }
        }
        return isHave;
    }

    /*获取描述工具的格式,并展示请求到的格式内容*
     *type：  0:第一次进入，需要先展示格式；  1：编辑返回      需要创建描述工具
     * */
    private void getDFormat(final String ts_id, final String type) {
        // Type "0" only displays the format. Type "1" builds a new entry from the format and
        // creates it on the server.
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/describetools/get_D_tools")
                .addParam("TS_ID", ts_id)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        // On failure nothing is shown or created. A pending save is dropped apart
                        // from this toast.
                        T.show(mContext, "获取描述工具格式失败!");
                    }

                    @Override
                    public void Success(String result) {
                        Gson gson = new Gson();
                        final DFromat dFromat = gson.fromJson(result, DFromat.class);
                        /*请求数据成功*/
                        if (dFromat != null && dFromat.getObject() != null) {
                            /*展示格式*/
                            if (type.equals("0")) {
                                // On the first load the format supplies only hint texts. No field
                                // content is changed.
                                showItem(dFromat);
                            }
                            /*上传工具*/
                            if (type.equals("1")) {
                                // Finds the tools-list entry with the same ts_id, because building
                                // the new show bean needs it together with the format.
                                List<ToolBean.ObjectBean.ToolsListBean> toolsList = mToolBean.getObject().getToolsList();
                                for (ToolBean.ObjectBean.ToolsListBean toolsListBean : toolsList) {
                                    if (toolsListBean.getTs_ID().equals(ts_id)) {
                                        // These values are cast here, whereas getCompeteTools uses
                                        // String.valueOf. So the map must hold FK1 and FK2 as
                                        // strings.
                                        String FK1 = (String) mSerializableMap.getMap().get("FK1");
                                        String FK2 = (String) mSerializableMap.getMap().get("FK2");
                                        /*格式*/
                                        DescribeToolActivity.DescribeShowBean bean = ModeUtils.getNewDescribeShowBean(dFromat.getObject(), toolsListBean, FK1, FK2);
                                        /*设置内容*/
                                        setCreateShowBean(ts_id, bean);
                                        // Type "0" makes getDTool include OT_ID, which a new entry
                                        // requires.
                                        String dTool = getDTool("0", bean, mSerializableMap);
                                        // After a successful create, the tool list is fetched
                                        // again with type "1".
                                        createTool(dTool);
                                    }
                                }
                            }
                        } else {
                            // Also reached when the response parses to null or has no object.
                            T.show(mContext, "获取格式失败");
                        }
                    }
                });
    }

    /*给展示bean内容赋值*/
    private void setCreateShowBean(String ts_id, DescribeToolActivity.DescribeShowBean b) {
        // Only the item with count "5", the strategy, gets the current mTvAll text. The quadrant
        // items keep what the format gave them.
        if (ts_id.equals("12")) {
            List<DescribeToolActivity.DescribeShowBean.DescribeItems> describeItems = b.getDescribeItems();
            for (DescribeToolActivity.DescribeShowBean.DescribeItems describeItem : describeItems) {
                if (describeItem.getCount().equals("5")) {
                    describeItem.setContent(mTvAll.getText().toString());
                }
            }
        }
    }

    /*展示格式*/
    private void showItem(DFromat dFromat) {
        // Shows the five guide texts as hints on empty fields. Their contents stay as they are.
        mTvContent_1.setHint(dFromat.getObject().getDts_TitleGuide1());
        mTvContent_2.setHint(dFromat.getObject().getDts_TitleGuide2());
        mTvContent_3.setHint(dFromat.getObject().getDts_TitleGuide3());
        mTvContent_4.setHint(dFromat.getObject().getDts_TitleGuide4());
        mTvAll.setHint(dFromat.getObject().getDts_TitleGuide5());
    }

    /*保存TS为12的数据到后台*/
    private void saveDTool() {
        // Requires mToolBean from an earlier fetch. If a ts_id "12" entry exists, it is updated.
        // Otherwise getDFormat with type "1" creates one.
        ToolBean.ObjectBean object = mToolBean.getObject();
        List<List<ToolBean.ObjectBean.DToolsListBean>> d_toolsList = object.getD_toolsList();
        if (StringUtils.haveDate(d_toolsList) && checkHave(d_toolsList)) {
            for (List<ToolBean.ObjectBean.DToolsListBean> dToolsListBeans : d_toolsList) {
                for (ToolBean.ObjectBean.DToolsListBean b : dToolsListBeans) {
                    if (b.getTs_ID().equals("12")) {
                        // One update request is sent for each matching entry, each with the
                        // strategy text copied into its count "5" item.
                        DescribeToolActivity.DescribeShowBean showBean = ModeUtils.getDescribeShowBean(b.getDt_ID(), mToolBean);
                        setSwotToolShowBean(showBean);
                        String dTool = getDTool("1", showBean, mSerializableMap);
                        upLoadTool(dTool);
                    }
                }
            }
        } else {
            getDFormat("12", "1");
        }
    }

    /**
     * The update-path counterpart of setCreateShowBean. It puts the current mTvAll text into the
     * item with count "5" and leaves the quadrant items unchanged.
     */
    private void setSwotToolShowBean(DescribeToolActivity.DescribeShowBean showBean) {
        List<DescribeToolActivity.DescribeShowBean.DescribeItems> describeItems = showBean.getDescribeItems();
        for (DescribeToolActivity.DescribeShowBean.DescribeItems describeItem : describeItems) {
            if (describeItem.getCount().equals("5")) {
                describeItem.setContent(mTvAll.getText().toString());
            }
        }
    }

    /*修改描述工具*/
    private void upLoadTool(String DTool) {
        // Sends the serialized entry as the form parameter "DTool" in a POST.
        HttpUtils.with(mContext)
                .post()
                .url(MyApplication.IP + "/describetools/update_D_tool")
                .addParam("DTool", DTool)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext, "修改失败");
                    }

                    @Override
                    public void Success(String result) {
                        // Refetches with type "1", so that the page and any RefreshEvent
                        // subscribers see the stored entry.
                        getCompeteTools("1");
                    }
                });
    }

    /*创建描述工具*/
    private void createTool(String DTool) {
        HttpUtils.with(mContext)
                .post()
                .url(MyApplication.IP + "/describetools/add_D_tool")
                .addParam("DTool", DTool)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        // A failed create only shows a toast. The strategy text stays in mTvAll,
                        // and no refetch happens.
                        T.show(mContext, "新建失败");
                    }

                    @Override
                    public void Success(String result) {
                        getCompeteTools("1");
                    }
                });
    }

    /*将格式和内容，包装成一个DTool
     * type : 0：新建；   1：修改
     * */
    private String getDTool(String type, DescribeToolActivity.DescribeShowBean b, ToolsListActivity.SerializableMap serializableMap) {
        // Copies the entry's identity fields into an upload bean, adds OT_ID when creating, fills
        // the content slots from the items, and returns the bean as JSON.
        Gson gson = new Gson();
        DescribeToolActivity.DescribeUpBean upBean = new DescribeToolActivity.DescribeUpBean();

        upBean.setTS_ID(b.getTS_ID());
        upBean.setDT_Type1(b.DT_Type1);
        upBean.setDT_Type2(b.getDT_Type2());
        upBean.setDT_Name(b.getDT_Name());
        upBean.setDT_FK1(b.getDT_FK1());
        upBean.setDT_FK2(b.getDT_FK2());
        upBean.setDT_ID(b.getDT_ID());
        /*新建工具，需要传OT_ID进来*/
        if (type.equals("0")) {
            // Only creation sends OT_ID. An update is identified by DT_ID alone.
            upBean.setOT_ID(String.valueOf(serializableMap.getMap().get("OT_ID")));
        }
        /*包装描述工具内容*/
        List<DescribeToolActivity.DescribeShowBean.DescribeItems> describeItems = b.getDescribeItems();
        for (DescribeToolActivity.DescribeShowBean.DescribeItems describeShowBean : describeItems) {
            // Each item fills at most one DT_Content slot, chosen by its count.
            setContent(describeShowBean, upBean);
        }
        return gson.toJson(upBean);
    }

    /*对DT的内容赋值*/
    private void setContent(DescribeToolActivity.DescribeShowBean.DescribeItems describeShowBean, DescribeToolActivity.DescribeUpBean upBean) {
        // A count from "1" to "9" picks the slot. For example, the strategy item with count "5"
        // sets DT_Content5. Any other count is ignored, and a null count throws.
        String count = describeShowBean.getCount();
        if (count.equals("1")) {
            upBean.setDT_Content1(describeShowBean.getContent());
        }
        if (count.equals("2")) {
            upBean.setDT_Content2(describeShowBean.getContent());
        }
        if (count.equals("3")) {
            upBean.setDT_Content3(describeShowBean.getContent());
        }
        if (count.equals("4")) {
            upBean.setDT_Content4(describeShowBean.getContent());
        }
        if (count.equals("5")) {
            upBean.setDT_Content5(describeShowBean.getContent());
        }
        if (count.equals("6")) {
            upBean.setDT_Content6(describeShowBean.getContent());
        }
        if (count.equals("7")) {
            upBean.setDT_Content7(describeShowBean.getContent());
        }
        if (count.equals("8")) {
            upBean.setDT_Content8(describeShowBean.getContent());
        }
        if (count.equals("9")) {
            upBean.setDT_Content9(describeShowBean.getContent());
        }
    }
}
