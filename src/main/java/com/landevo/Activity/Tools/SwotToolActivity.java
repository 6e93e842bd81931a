/*
 * Shows a SWOT grid of four quadrant texts plus a combined-strategy text, filled from the
 * describe-tool entry whose Ts_ID is "12" in the /tools/getSomeTools response. OT_ID, FK1 and FK2
 * come from the SerializableMap passed in the "date" bundle; the same map and the interactivity
 * flag are forwarded to every child screen opened from a tap. Editing the combined text happens in
 * AddDescribeActivity, whose result arrives as a DescribeEventBean. saveDTool then updates the
 * existing entry, or fetches the "12" template and creates one. Each successful save or child edit
 * reloads with type "1", which re-renders the grid and posts RefreshEvents. EventBus registration
 * in initView is paired with unregistration in onDestroy, so the subscribers only receive events
 * while the activity exists.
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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SwotToolActivity extends APPBaseActivity {
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tv_content_1)
    TextView mTvContent_1;
    @BindView(R.id.tv_content_2)
    TextView mTvContent_2;
    @BindView(R.id.tv_content_3)
    TextView mTvContent_3;
    @BindView(R.id.tv_content_4)
    TextView mTvContent_4;
    @BindView(R.id.et_all)
    TextView mTvAll;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    /**
     * Request keys OT_ID, FK1 and FK2 for the server calls; it is also passed unchanged to the
     * quadrant screens.
     */
    private ToolsListActivity.SerializableMap mSerializableMap;
    /**
     * Defaults to true when the bundle lacks the key; every child screen receives this value.
     */
    private boolean interactivity;

    /**
     * The last parsed getSomeTools response; saveDTool and the create path of getDFormat read it,
     * so they depend on an earlier successful load.
     */
    private ToolBean mToolBean;

    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SwotToolActivity.class);
        // The extra key "date" must match the one read in initDate.
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_swot_tool;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initDate() {
        // The activity must have been started through startAction, so that this bundle and its
        // "SerializableMap" entry exist.
        Bundle bundle = getIntent().getBundleExtra("date");
        mSerializableMap = (ToolsListActivity.SerializableMap) bundle.getSerializable("SerializableMap");
        interactivity = bundle.getBoolean("interactivity",true);
        // The initial load uses type "0", so parseTools posts only a single empty RefreshEvent.
        getSomeTools("0");
    }


    //这里是编辑描述工具后的返回
    @Subscribe
    public void sumReturn(DescribeEventBean describeEventBean) {
        // Only results carrying SWOT_SUM_CODE, the code passed when opening AddDescribeActivity
        // below, are handled; other describe results are ignored.
        if (describeEventBean.getCode() == CodeConfig.SWOT_SUM_CODE) {
            String message = describeEventBean.getMessage();
            // The text is set before saving because the save path copies mTvAll's text into the
            // item whose count is "5".
            mTvAll.setText(message);
            saveDTool();
        }

    }

    //这里是子页面编辑后的返回
    @Subscribe
    public void editTool(SwotRefreshEven even) {
        // A child screen saved a quadrant, so the data is reloaded in refresh mode to pick up its
        // change.
        getSomeTools("1");
    }

    @OnClick({R.id.iv_title_back, R.id.tv_content_1, R.id.tv_content_2, R.id.tv_content_3, R.id.tv_content_4, R.id.et_all})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.tv_content_1:
                Bundle bundle = new Bundle();
                bundle.putString("ContentTitle_1","优势");
                bundle.putString("ContentTitle_2","机遇");
                bundle.putSerializable("SerializableMap", mSerializableMap);
                bundle.putString("QuadrantType","1");
                bundle.putBoolean("interactivity",interactivity);
                SwotToolDescribeActivity.startAction(mContext, bundle);
                break;
            case R.id.tv_content_2:
                Bundle bundle1 = new Bundle();
                bundle1.putString("ContentTitle_1","劣势");
                bundle1.putString("ContentTitle_2","机遇");
                bundle1.putSerializable("SerializableMap", mSerializableMap);
                bundle1.putString("QuadrantType","2");
                bundle1.putBoolean("interactivity",interactivity);
                SwotToolDescribeActivity.startAction(mContext, bundle1);
                break;
            case R.id.tv_content_3:
                Bundle bundle2 = new Bundle();
                bundle2.putString("ContentTitle_1","优势");
                bundle2.putString("ContentTitle_2","威胁");
                bundle2.putSerializable("SerializableMap", mSerializableMap);
                bundle2.putString("QuadrantType","3");
                bundle2.putBoolean("interactivity",interactivity);
                SwotToolDescribeActivity.startAction(mContext, bundle2);
                break;
            case R.id.tv_content_4:
                Bundle bundle3 = new Bundle();
                bundle3.putString("ContentTitle_1","劣势");
                bundle3.putString("ContentTitle_2","威胁");
                bundle3.putSerializable("SerializableMap", mSerializableMap);
                bundle3.putString("QuadrantType","4");
                bundle3.putBoolean("interactivity",interactivity);
                SwotToolDescribeActivity.startAction(mContext, bundle3);
                break;
            case R.id.et_all:
                Bundle bundle4 = new Bundle();
                bundle4.putString("title", "整合策略");
                // The current combined text is passed as msg, so the editor opens on the existing
                // value.
                bundle4.putString("msg",mTvAll.getText().toString());
                bundle4.putString("hint", "请输入整合策略");
                bundle4.putBoolean("interactivity",interactivity);
                AddDescribeActivity.startAction(mActivity, bundle4, CodeConfig.SWOT_SUM_CODE);
                break;
        }
    }

    private void getSomeTools(final String type) {
        // String.valueOf turns a missing key into the text "null", which is then sent as the
        // parameter value.
        Map<String, Object> map = mSerializableMap.getMap();
        HttpUtils.with(mContext).url(MyApplication.IP + "/tools/getSomeTools")
                .addParam("OT_ID", String.valueOf(map.get("OT_ID")))
                .addParam("FK1", String.valueOf(map.get("FK1")))
                .addParam("FK2", String.valueOf(map.get("FK2")))
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception v) throws Exception {
                        // On failure only a toast is shown, and the screen keeps whatever it
                        // showed before.
                        T.show(mContext, "获取工具内容失败");
                    }

                    @Override
                    public void Success(String v) throws Exception {
                        parseTools(v, type);
                    }
                });
    }

    private void parseTools(String v, String type) {
        Gson gson = new Gson();
        // Each response replaces mToolBean, so later saves work on the newest server data.
        mToolBean = gson.fromJson(v, ToolBean.class);
        ToolBean.ObjectBean object = mToolBean.getObject();
        List<List<ToolBean.ObjectBean.DToolsListBean>> d_toolsList = object.getD_toolsList();
        // Content is shown only if the list is non-empty and holds a Ts_ID "12" entry; otherwise
        // only the template's guide hints are fetched and shown.
        if (StringUtils.haveDate(d_toolsList) && checkHave(d_toolsList)) {
            showContent(d_toolsList);
        } else {
            getDFormat("12", "0");
        }
        boolean have = false;
        // In refresh mode, one RefreshEvent carrying a show bean is posted for each "12" entry.
        // Otherwise, for example on the initial "0" load or with no match, a single empty
        // RefreshEvent is posted.
        if (type.equals("1")) {
            if (StringUtils.haveDate(d_toolsList)) {
                for (List<ToolBean.ObjectBean.DToolsListBean> dToolsListBeans : d_toolsList) {
                    for (ToolBean.ObjectBean.DToolsListBean dToolsListBean : dToolsListBeans) {
                        if (dToolsListBean.getTs_ID().equals("12")) {
                            DescribeToolActivity.DescribeShowBean describeShowBean = ModeUtils.getDescribeShowBean(dToolsListBean.getDt_ID(), mToolBean);
                            RefreshEvent refreshEvent = new RefreshEvent();
                            refreshEvent.setDescribeShowBean(describeShowBean);
                            EventBus.getDefault().post(refreshEvent);
                            have = true;
                        }
                    }
                }
            }
        }
        if (!have) {
            EventBus.getDefault().post(new RefreshEvent());
        }
        // The title comes from the tools-list entry with Ts_ID "12"; if there are several, the
        // last one wins.
        for (ToolBean.ObjectBean.ToolsListBean toolsListBean : mToolBean.getObject().getToolsList()) {
            if (toolsListBean.getTs_ID().equals("12")) {
                title.setText(toolsListBean.getMt_Name());
            }
        }

    }

    private void showContent(List<List<ToolBean.ObjectBean.DToolsListBean>> d_toolsList) {
        // When several "12" entries exist, the views end up with the last entry's texts and hints.
        for (List<ToolBean.ObjectBean.DToolsListBean> dToolsListBeans : d_toolsList) {
            for (ToolBean.ObjectBean.DToolsListBean dToolsListBean : dToolsListBeans) {
                if (dToolsListBean.getTs_ID().equals("12")) {
                    mTvContent_1.setText(dToolsListBean.getDt_Content1());
                    mTvContent_1.setHint(dToolsListBean.getDescribeToolSetting().getDts_TitleGuide1());
                    mTvContent_2.setText(dToolsListBean.getDt_Content2());
                    mTvContent_2.setHint(dToolsListBean.getDescribeToolSetting().getDts_TitleGuide2());
                    mTvContent_3.setText(dToolsListBean.getDt_Content3());
                    mTvContent_3.setHint(dToolsListBean.getDescribeToolSetting().getDts_TitleGuide3());
                    mTvContent_4.setText(dToolsListBean.getDt_Content4());
                    mTvContent_4.setHint(dToolsListBean.getDescribeToolSetting().getDts_TitleGuide4());
                    mTvAll.setText(dToolsListBean.getDt_Content5());
                    mTvAll.setHint(dToolsListBean.getDescribeToolSetting().getDts_TitleGuide5());
                }
            }
        }
    }

    /**
     * Reports whether any inner list holds an entry with Ts_ID "12"; it returns false for an empty
     * outer list.
     */
    private boolean checkHave(List<List<ToolBean.ObjectBean.DToolsListBean>> d_toolsList) {
        boolean have = false;
        for (List<ToolBean.ObjectBean.DToolsListBean> dToolsListBeans : d_toolsList) {
            for (ToolBean.ObjectBean.DToolsListBean dToolsListBean : dToolsListBeans) {
                if (dToolsListBean.getTs_ID().equals("12")) {
                    have = true;
                }
            }
        }
        return have;
    }

    /**
     * With type "0" the template only supplies hints. With type "1" it is turned into a new record
     * and created on the server.
     */
    private void getDFormat(final String ts_id, final String type) {
        HttpUtils.with(mContext).url(MyApplication.IP + "/describetools/get_D_tools")
                .addParam("TS_ID", ts_id)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception v) {
                        T.show(mContext, "获取描述工具格式失败!");
                    }

                    @Override
                    public void Success(String v) {
                        Gson gson = new Gson();
                        DFromat dFromat = gson.fromJson(v, DFromat.class);
                        if (dFromat != null && dFromat.getObject() != null) {
                            if (type.equals("0")) {
                                showItem(dFromat);
                            }
                            if (type.equals("1")) {
                                // A create request is sent for each tools-list entry whose Ts_ID
                                // matches, so duplicate entries would create duplicate records.
                                for (ToolBean.ObjectBean.ToolsListBean toolsListBean : mToolBean.getObject().getToolsList()) {
                                    if (toolsListBean.getTs_ID().equals(ts_id)) {
                                        String fk1 = (String) mSerializableMap.getMap().get("FK1");
                                        String fk2 = (String) mSerializableMap.getMap().get("FK2");
                                        DescribeToolActivity.DescribeShowBean newDescribeShowBean = ModeUtils.getNewDescribeShowBean(dFromat.getObject(), toolsListBean, fk1, fk2);
                                        // Fills item 5 with the current combined text before the
                                        // bean is serialised.
                                        setCreateShowBean(ts_id, newDescribeShowBean);
                                        // Type "0" makes getDTool include OT_ID, which only a
                                        // create request carries.
                                        createTool(getDTool("0", newDescribeShowBean, mSerializableMap));
                                    }
                                }
                            }
                        } else {
                            T.show(mContext, "获取格式失败");
                        }
                    }
                });

    }

    /**
     * Only the "12" tool receives the combined text, written into its item with count "5".
     */
    private void setCreateShowBean(String ts_id, DescribeToolActivity.DescribeShowBean describeShowBean) {
        if (ts_id.equals("12")) {
            List<DescribeToolActivity.DescribeShowBean.DescribeItems> describeItems = describeShowBean.getDescribeItems();
            for (DescribeToolActivity.DescribeShowBean.DescribeItems describeItem : describeItems) {
                if (describeItem.getCount().equals("5")) {
                    describeItem.setContent(mTvAll.getText().toString());
                }
            }
        }
    }

    private void showItem(DFromat dFromat) {
        mTvContent_1.setHint(dFromat.getObject().getDts_TitleGuide1());
        mTvContent_2.setHint(dFromat.getObject().getDts_TitleGuide2());
        mTvContent_3.setHint(dFromat.getObject().getDts_TitleGuide3());
        mTvContent_4.setHint(dFromat.getObject().getDts_TitleGuide4());
        mTvAll.setHint(dFromat.getObject().getDts_TitleGuide5());
    }

    /**
     * If a "12" entry already exists, each one is updated in place. If none exists, the template
     * is fetched and the create path runs through getDFormat.
     */
    private void saveDTool() {
        ToolBean.ObjectBean object = mToolBean.getObject();
        List<List<ToolBean.ObjectBean.DToolsListBean>> d_toolsList = object.getD_toolsList();
        if (StringUtils.haveDate(d_toolsList) && checkHave(d_toolsList)) {
            for (List<ToolBean.ObjectBean.DToolsListBean> dToolsListBeans : d_toolsList) {
                for (ToolBean.ObjectBean.DToolsListBean dToolsListBean : dToolsListBeans) {
                    if (dToolsListBean.getTs_ID().equals("12")) {
                        DescribeToolActivity.DescribeShowBean describeShowBean = ModeUtils.getDescribeShowBean(dToolsListBean.getDt_ID(), mToolBean);
                        setSwotToolShowBean(describeShowBean);
                        upLoadTool(getDTool("1", describeShowBean, mSerializableMap));
                    }
                }
            }
        } else {
            getDFormat("12", "1");
        }

    }

    /**
     * Same transfer as setCreateShowBean, but without the Ts_ID check, because the caller has
     * already filtered for "12".
     */
    private void setSwotToolShowBean(DescribeToolActivity.DescribeShowBean describeShowBean) {
        List<DescribeToolActivity.DescribeShowBean.DescribeItems> describeItems = describeShowBean.getDescribeItems();
        for (DescribeToolActivity.DescribeShowBean.DescribeItems describeItem : describeItems) {
            if (describeItem.getCount().equals("5")) {
                describeItem.setContent(mTvAll.getText().toString());
            }
        }
    }

    private void upLoadTool(String DTool) {
        HttpUtils.with(mContext).post().url(MyApplication.IP + "/describetools/update_D_tool")
                .addParam("DTool", DTool)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception v) {
                        T.show(mContext, "修改失败");
                    }

                    @Override
                    public void Success(String v) {
                        // Reloading in refresh mode re-renders the grid and notifies RefreshEvent
                        // subscribers of the updated record.
                        getSomeTools("1");
                    }
                });
    }

    private void createTool(String DTool) {
        HttpUtils.with(mContext).post().url(MyApplication.IP + "/describetools/add_D_tool")
                .addParam("DTool", DTool)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception v) {
                        T.show(mContext, "新建失败");
                    }

                    @Override
                    public void Success(String v) {
                        // As with update, a successful create triggers a refresh reload so the new
                        // record is displayed.
                        getSomeTools("1");
                    }
                });
    }

    /**
     * 获取DTool  type 0 为创建  1为修改
     */
    private String getDTool(String type, DescribeToolActivity.DescribeShowBean mDescribeShowBean, ToolsListActivity.SerializableMap mSerializableMap) {

        // Copies the identifiers from the show bean and maps each item's content by its count into
        // DT_Content1..9. The mSerializableMap parameter, not the field, supplies OT_ID.
        Gson gson = new Gson();
        DescribeToolActivity.DescribeUpBean describeUpBean = new DescribeToolActivity.DescribeUpBean();
        describeUpBean.setTS_ID(mDescribeShowBean.getTS_ID());
        describeUpBean.setDT_Type1(mDescribeShowBean.DT_Type1);
        describeUpBean.setDT_Type2(mDescribeShowBean.getDT_Type2());
        describeUpBean.setDT_Name(mDescribeShowBean.getDT_Name());
        describeUpBean.setDT_FK1(mDescribeShowBean.getDT_FK1());
        describeUpBean.setDT_FK2(mDescribeShowBean.getDT_FK2());
        describeUpBean.setDT_ID(mDescribeShowBean.getDT_ID());
        if (type.equals("0")) {
            describeUpBean.setOT_ID(String.valueOf(mSerializableMap.getMap().get("OT_ID")));
        }
        // Every item is applied in list order, so a later item with the same count overwrites an
        // earlier one.
        List<DescribeToolActivity.DescribeShowBean.DescribeItems> describeItems = mDescribeShowBean.getDescribeItems();
        for (DescribeToolActivity.DescribeShowBean.DescribeItems describeShowBean : describeItems) {
            setContent(describeShowBean, describeUpBean);
        }
        return gson.toJson(describeUpBean);
    }

    private void setContent(DescribeToolActivity.DescribeShowBean.DescribeItems describeShowBean, DescribeToolActivity.DescribeUpBean describeUpBean) {
        // Counts "1" to "9" select DT_Content1 to DT_Content9, and any other count is ignored; for
        // example, count "5" with content "X" sets DT_Content5 to "X".
        String count = describeShowBean.getCount();
        if (count.equals("1")) {
            describeUpBean.setDT_Content1(describeShowBean.getContent());
        }
        if (count.equals("2")) {
            describeUpBean.setDT_Content2(describeShowBean.getContent());
        }
        if (count.equals("3")) {
            describeUpBean.setDT_Content3(describeShowBean.getContent());
        }
        if (count.equals("4")) {
            describeUpBean.setDT_Content4(describeShowBean.getContent());
        }
        if (count.equals("5")) {
            describeUpBean.setDT_Content5(describeShowBean.getContent());
        }
        if (count.equals("6")) {
            describeUpBean.setDT_Content6(describeShowBean.getContent());
        }
        if (count.equals("7")) {
            describeUpBean.setDT_Content7(describeShowBean.getContent());
        }
        if (count.equals("8")) {
            describeUpBean.setDT_Content8(describeShowBean.getContent());
        }
        if (count.equals("9")) {
            describeUpBean.setDT_Content9(describeShowBean.getContent());
        }
    }
}
