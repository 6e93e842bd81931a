/*
 * Shows and edits one quadrant of a SWOT tool as three text sections whose content is stored
 * across server records with tool-setting IDs "12", "11" and "2". On start it loads the records
 * for the OT_ID, FK1 and FK2 in the passed SerializableMap. It fills each section from the
 * matching record or, when that record is absent, fetches the blank format and shows only its
 * guide hints. Tapping a section opens AddDescribeActivity; the returned text goes into the view,
 * then into the matching record's items, which are sent as an update, or as a new record when none
 * exists. Each successful save reloads the records and posts a SwotRefreshEven on EventBus, and
 * every read or write picks its field index from mQuadrantType, "1" to "4".
 */
package com.landevo.Activity.Tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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

public class SwotToolDescribeActivity extends APPBaseActivity {

    @BindView(R.id.tv_content_1)
    TextView mTvContent_1;
    /**
     * Quadrant selector read in initDate, expected to be "1" to "4"; every display and save method
     * branches on it, and any other value matches no branch, so no field index is chosen and no
     * item is filled.
     */
    private String mQuadrantType;
    @BindView(R.id.tv_content_msg_2)
    TextView mTvContentMsg_2;
    @BindView(R.id.tv_content_msg_3)
    TextView mTvContentMsg_3;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;

    /**
     * Section whose edit is pending: "2", "3" or "4" set by onClick and reset to empty by
     * onActivityResult once a result with data arrives; upLoad ignores any other value, including
     * the empty one.
     */
    String contentType = "";
    /**
     * Holds the keys OT_ID, FK1 and FK2 that select the records to load; FK1 and FK2 are later
     * cast to String when creating records, so they must be stored as strings.
     */
    private ToolsListActivity.SerializableMap mSerializableMap;

    /**
     * Wraps all launch arguments in one Bundle under the "date" extra, which initDate reads back;
     * callers supply ContentTitle_1, ContentTitle_2, QuadrantType, SerializableMap and optionally
     * interactivity.
     */
    public static void startAction(Context mContext, Bundle date) {
        Intent intent = new Intent(mContext, SwotToolDescribeActivity.class);
        intent.putExtra("date", date);
        mContext.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_swot_tool_describe;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
    }

    @BindView(R.id.tv_content_title_2)
    TextView mTvContentTitle_2;
    @BindView(R.id.tv_content_title_3)
    TextView mTvContentTitle_3;
    @BindView(R.id.tv_content_4)
    TextView mTvContent_4;

    /**
     * Passed unchanged to every edit screen this activity opens; defaults to true when the
     * launcher does not supply it.
     */
    private boolean interactivity;

    /**
     * Reads the launch Bundle, labels the sub-sections and the title, then starts the load; the
     * sections themselves are filled later, when getSomeTools gets its response.
     */
    @Override
    protected void initDate() {
        // A launch without the "date" Bundle leaves date null and the reads below throw, so this
        // screen must be started through startAction.
        Bundle date = getIntent().getBundleExtra("date");
        String ContentTitle_1 = date.getString("ContentTitle_1", "");
        String ContentTitle_2 = date.getString("ContentTitle_2", "");
        mQuadrantType = date.getString("QuadrantType", "");
        mSerializableMap = (ToolsListActivity.SerializableMap) date.getSerializable("SerializableMap");
        interactivity = date.getBoolean("interactivity", true);
        // ContentTitle_1 labels section 2 and ContentTitle_2 labels section 3; onClick reuses
        // these labels as the titles of the edit screens.
        mTvContentTitle_2.setText(ContentTitle_1);
        mTvContentTitle_3.setText(ContentTitle_2);
        // The title text depends on the quadrant and also serves as the label of section 4 when
        // its edit screen opens; an unknown quadrant leaves the title as laid out.
        if (mQuadrantType.equals("1")) {
            title.setText("SO");
        }
        if (mQuadrantType.equals("2")) {
            title.setText("WO");
        }
        if (mQuadrantType.equals("3")) {
            title.setText("ST");
        }
        if (mQuadrantType.equals("4")) {
            title.setText("WT");
        }
        // Loading starts only after mQuadrantType and mSerializableMap are set, because the
        // response handlers read both.
        getSomeTools();

    }

    /**
     * Each section tap records its section in contentType before launching the edit screen, so
     * onActivityResult knows which view and record the returned text belongs to. The edit screen
     * gets the section label, a hint made of a fixed prefix plus that label, the current text to
     * start from, and the interactivity flag.
     */
    @OnClick({R.id.ll_content_2, R.id.ll_content_3, R.id.iv_title_back, R.id.tv_content_4})
    void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_content_2:
                // "2" routes the returned text to section 2, which upLoad saves into the "11"
                // record.
                contentType = "2";
                Bundle bundle = new Bundle();
                bundle.putString("title", mTvContentTitle_2.getText().toString());
                bundle.putString("hint", "请输入" + mTvContentTitle_2.getText().toString());
                bundle.putString("msg", mTvContentMsg_2.getText().toString());
                bundle.putBoolean("interactivity", interactivity);
                AddDescribeActivity.startAction(mActivity, bundle, CodeConfig.SWOT_CONTENT_CODE);
                break;
            case R.id.ll_content_3:
                // "3" routes the returned text to section 3, which upLoad saves into both the "11"
                // and the "2" record.
                contentType = "3";
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", mTvContentTitle_3.getText().toString());
                bundle1.putString("hint", "请输入" + mTvContentTitle_3.getText().toString());
                bundle1.putString("msg", mTvContentMsg_3.getText().toString());
                bundle1.putBoolean("interactivity", interactivity);
                AddDescribeActivity.startAction(mActivity, bundle1, CodeConfig.SWOT_CONTENT_CODE);
                break;
            case R.id.tv_content_4:
                // "4" routes the returned text to section 4, which upLoad saves into the "12"
                // record; its edit screen is labelled with the quadrant title.
                contentType = "4";
                Bundle bundle2 = new Bundle();
                bundle2.putString("title", title.getText().toString());
                bundle2.putString("hint", "请输入" + title.getText().toString());
                bundle2.putString("msg", mTvContent_4.getText().toString());
                bundle2.putBoolean("interactivity", interactivity);
                AddDescribeActivity.startAction(mActivity, bundle2, CodeConfig.SWOT_CONTENT_CODE);
                break;
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
        }
    }

    private ToolBean mToolBean;

    /**
     * Loads the records for this tool and hands the raw response to parseTools; it is also called
     * after each successful create or update, so the screen is rebuilt from what the server holds.
     */
    private void getSomeTools() {
        Map<String, Object> map = mSerializableMap.getMap();
        // String.valueOf turns a missing map key into the text "null", which is then sent as that
        // parameter.
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/tools/getSomeTools")
                .addParam("OT_ID", String.valueOf(map.get("OT_ID")))
                .addParam("FK1", String.valueOf(map.get("FK1")))
                .addParam("FK2", String.valueOf(map.get("FK2")))
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) throws Exception {
                        parseTools(result);
                    }

                    // A failed load leaves mToolBean unchanged, null on the first load, so
                    // setCompete and setSwotTool refuse to save until a load succeeds.
                    @Override
                    public void Error(Exception ex) throws Exception {
                        T.show(mContext, "获取工具内容失败");
                    }
                });
    }

    /**
     * Fills the sections in a fixed order: record "12" into section 4, record "11" into sections 2
     * and 3, then record "2" into section 3. Section 3 is shared, so the "11" part is placed
     * before the "2" part in its combined text. For each ID with no record, the blank format is
     * fetched with type "0" so the section shows only its guide hint.
     */
    private void parseTools(String result) {
        Gson gson = new Gson();
        // mToolBean is replaced on every load; the save methods take existing records and their
        // DT_IDs from this latest copy.
        mToolBean = gson.fromJson(result, ToolBean.class);
        ToolBean.ObjectBean object = mToolBean.getObject();
        // A list of lists of records; checkHave and the show methods search every inner list for a
        // matching tool-setting ID.
        List<List<ToolBean.ObjectBean.DToolsListBean>> d_toolsList = object.getD_toolsList();
        //swot
        if (StringUtils.haveDate(d_toolsList)) {
            // Section 4 comes only from the "12" record, so a missing record leaves only the
            // fetched hint for section 4.
            if (checkHave(d_toolsList, "12")) {
                showContent_4(d_toolsList);
            } else {
                getDFormat("12", "4", "0");
            }
        } else {
            getDFormat("12", "4", "0");
        }
        if (StringUtils.haveDate(d_toolsList)) {
            // Without a "11" record both sections it feeds need hints, so two format requests go
            // out, one for section 2 and one for section 3.
            if (checkHave(d_toolsList, "11")) {
                showContent_2(d_toolsList);
            } else {
                getDFormat("11", "2", "0");
                getDFormat("11", "3", "0");
            }
        } else {
            getDFormat("11", "2", "0");
            getDFormat("11", "3", "0");
        }
        if (StringUtils.haveDate(d_toolsList)) {
            // The "2" record contributes only to section 3, after the "11" part above.
            if (checkHave(d_toolsList, "2")) {
                showContent_3(d_toolsList);
            } else {
                getDFormat("2", "3", "0");
            }
        } else {
            getDFormat("2", "3", "0");
        }
    }

    /**
     * Applies every "11" record: section 2 is replaced with item 4 (quadrants 1 and 3) or item 5
     * (quadrants 2 and 4), while item 6 (quadrants 1, 2) or item 7 (quadrants 3, 4) is appended to
     * section 3's current hint and text.
     */
    private void showContent_2(List<List<ToolBean.ObjectBean.DToolsListBean>> d_toolsList) {
        for (List<ToolBean.ObjectBean.DToolsListBean> dToolsListBeans : d_toolsList) {
            for (ToolBean.ObjectBean.DToolsListBean dToolsListBean : dToolsListBeans) {
                if (dToolsListBean.getTs_ID().equals("11")) {
                    ToolBean.ObjectBean.DToolsListBean.DescribeToolSettingBean dFromat = dToolsListBean.getDescribeToolSetting();
                    // Section 3's current hint and text are the starting point, so whatever is
                    // already there stays and the new part follows it with no separator.
                    String hint = mTvContentMsg_3.getHint().toString();
                    String text = mTvContentMsg_3.getText().toString();
                    StringBuilder hintBuffer = new StringBuilder();
                    StringBuilder textBuffer = new StringBuilder();
                    if (!TextUtils.isEmpty(hint)) {
                        hintBuffer.append(hint);
                    }
                    if (!TextUtils.isEmpty(text)) {
                        textBuffer.append(text);
                    }
                    if (mQuadrantType.equals("1")) {
                        mTvContentMsg_2.setHint(dFromat.getDts_TitleGuide4());
                        mTvContentMsg_2.setText(dToolsListBean.getDt_Content4());
                        // The contains check stops a reload from doubling text: after a save wrote
                        // "Z" to item 6, section 3 already reads "Z", "Z".contains("Z") is true,
                        // and the text stays "Z" instead of "ZZ".
                        if (!hint.contains(dFromat.getDts_TitleGuide6())) {
                            hintBuffer.append(dFromat.getDts_TitleGuide6());
                        }
                        mTvContentMsg_3.setHint(hintBuffer.toString());
                        // An empty item adds nothing; a non-empty one is appended only when it is
                        // not already a substring of the current text.
                        if (!TextUtils.isEmpty(dToolsListBean.getDt_Content6()) && !text.contains(dToolsListBean.getDt_Content6())) {
                            textBuffer.append(dToolsListBean.getDt_Content6());
                        }
                        mTvContentMsg_3.setText(textBuffer.toString());
                    }
                    if (mQuadrantType.equals("2")) {
                        mTvContentMsg_2.setHint(dFromat.getDts_TitleGuide5());
                        mTvContentMsg_2.setText(dToolsListBean.getDt_Content5());
                        if (!hint.contains(dFromat.getDts_TitleGuide6())) {
                            hintBuffer.append(dFromat.getDts_TitleGuide6());
                        }
                        mTvContentMsg_3.setHint(hintBuffer.toString());
                        if (!TextUtils.isEmpty(dToolsListBean.getDt_Content6()) && !text.contains(dToolsListBean.getDt_Content6())) {
                            textBuffer.append(dToolsListBean.getDt_Content6());
                        }
                        mTvContentMsg_3.setText(textBuffer.toString());
                    }
                    if (mQuadrantType.equals("3")) {
                        mTvContentMsg_2.setHint(dFromat.getDts_TitleGuide4());
                        mTvContentMsg_2.setText(dToolsListBean.getDt_Content4());
                        // Quadrants 3 and 4 keep item 4 or 5 for section 2 but take guide 7 and
                        // content 7 for section 3.
                        if (!hint.contains(dFromat.getDts_TitleGuide7())) {
                            hintBuffer.append(dFromat.getDts_TitleGuide7());
                        }
                        mTvContentMsg_3.setHint(hintBuffer.toString());
                        if (!TextUtils.isEmpty(dToolsListBean.getDt_Content7()) && !text.contains(dToolsListBean.getDt_Content7())) {
                            textBuffer.append(dToolsListBean.getDt_Content7());
                        }
                        mTvContentMsg_3.setText(textBuffer.toString());
                    }
                    if (mQuadrantType.equals("4")) {
                        mTvContentMsg_2.setHint(dFromat.getDts_TitleGuide5());
                        mTvContentMsg_2.setText(dToolsListBean.getDt_Content5());
                        if (!hint.contains(dFromat.getDts_TitleGuide7())) {
                            hintBuffer.append(dFromat.getDts_TitleGuide7());
                        }
                        mTvContentMsg_3.setHint(hintBuffer.toString());
                        if (!TextUtils.isEmpty(dToolsListBean.getDt_Content7()) && !text.contains(dToolsListBean.getDt_Content7())) {
                            textBuffer.append(dToolsListBean.getDt_Content7());
                        }
                        mTvContentMsg_3.setText(textBuffer.toString());
                    }
                }
            }
        }
    }

    /**
     * Applies every "2" record to section 3 only, appending item 5 (quadrants 1, 2) or item 6
     * (quadrants 3, 4) to what showContent_2 left there. Example for quadrant 3 on a first load:
     * item 7 of "11" is "X" and item 6 of "2" is "Y"; showContent_2 makes the text "X", then this
     * makes it "XY".
     */
    private void showContent_3(List<List<ToolBean.ObjectBean.DToolsListBean>> d_toolsList) {
        for (List<ToolBean.ObjectBean.DToolsListBean> dToolsListBeans : d_toolsList) {
            for (ToolBean.ObjectBean.DToolsListBean dToolsListBean : dToolsListBeans) {
                if (dToolsListBean.getTs_ID().equals("2")) {
                    ToolBean.ObjectBean.DToolsListBean.DescribeToolSettingBean describeToolSetting = dToolsListBean.getDescribeToolSetting();
                    String hint = mTvContentMsg_3.getHint().toString();
                    String text = mTvContentMsg_3.getText().toString();
                    StringBuilder hintBuffer = new StringBuilder();
                    StringBuilder textBuffer = new StringBuilder();
                    if (!TextUtils.isEmpty(hint)) {
                        hintBuffer.append(hint);
                    }
                    if (!TextUtils.isEmpty(text)) {
                        textBuffer.append(text);
                    }
                    if (mQuadrantType.equals("1")) {
                        if (!hint.contains(describeToolSetting.getDts_TitleGuide5())) {
                            hintBuffer.append(describeToolSetting.getDts_TitleGuide5());
                        }
                        mTvContentMsg_3.setHint(hintBuffer.toString());
                        // As in showContent_2, an empty item or one already present in the text is
                        // not appended again.
                        if (!TextUtils.isEmpty(dToolsListBean.getDt_Content5()) && !text.contains(dToolsListBean.getDt_Content5())) {
                            textBuffer.append(dToolsListBean.getDt_Content5());
                        }
                        mTvContentMsg_3.setText(textBuffer.toString());
                    }
                    if (mQuadrantType.equals("2")) {
                        if (!hint.contains(describeToolSetting.getDts_TitleGuide5())) {
                            hintBuffer.append(describeToolSetting.getDts_TitleGuide5());
                        }
                        mTvContentMsg_3.setHint(hintBuffer.toString());
                        if (!TextUtils.isEmpty(dToolsListBean.getDt_Content5()) && !text.contains(dToolsListBean.getDt_Content5())) {
                            textBuffer.append(dToolsListBean.getDt_Content5());
                        }
                        mTvContentMsg_3.setText(textBuffer.toString());
                    }
                    if (mQuadrantType.equals("3")) {
                        if (!hint.contains(describeToolSetting.getDts_TitleGuide6())) {
                            hintBuffer.append(describeToolSetting.getDts_TitleGuide6());
                        }
                        mTvContentMsg_3.setHint(hintBuffer.toString());
                        if (!TextUtils.isEmpty(dToolsListBean.getDt_Content6()) && !text.contains(dToolsListBean.getDt_Content6())) {
                            textBuffer.append(dToolsListBean.getDt_Content6());
                        }
                        mTvContentMsg_3.setText(textBuffer.toString());
                    }
                    if (mQuadrantType.equals("4")) {
                        if (!hint.contains(describeToolSetting.getDts_TitleGuide6())) {
                            hintBuffer.append(describeToolSetting.getDts_TitleGuide6());
                        }
                        mTvContentMsg_3.setHint(hintBuffer.toString());
                        if (!TextUtils.isEmpty(dToolsListBean.getDt_Content6()) && !text.contains(dToolsListBean.getDt_Content6())) {
                            textBuffer.append(dToolsListBean.getDt_Content6());
                        }
                        mTvContentMsg_3.setText(textBuffer.toString());
                    }
                }
            }
        }
    }

    /**
     * Section 4 takes hint and text from the item whose number equals the quadrant, e.g. quadrant
     * 3 uses guide 3 and content 3; unlike section 3 it is overwritten, not appended to.
     */
    private void showContent_4(List<List<ToolBean.ObjectBean.DToolsListBean>> d_toolsList) {
        for (List<ToolBean.ObjectBean.DToolsListBean> dToolsListBeans : d_toolsList) {
            for (ToolBean.ObjectBean.DToolsListBean dToolsListBean : dToolsListBeans) {
                if (dToolsListBean.getTs_ID().equals("12")) {
                    ToolBean.ObjectBean.DToolsListBean.DescribeToolSettingBean describeToolSetting = dToolsListBean.getDescribeToolSetting();
                    if (mQuadrantType.equals("1")) {
                        mTvContent_4.setHint(describeToolSetting.getDts_TitleGuide1());
                        mTvContent_4.setText(dToolsListBean.getDt_Content1());
                    }
                    if (mQuadrantType.equals("2")) {
                        mTvContent_4.setHint(describeToolSetting.getDts_TitleGuide2());
                        mTvContent_4.setText(dToolsListBean.getDt_Content2());
                    }
                    if (mQuadrantType.equals("3")) {
                        mTvContent_4.setHint(describeToolSetting.getDts_TitleGuide3());
                        mTvContent_4.setText(dToolsListBean.getDt_Content3());
                    }
                    if (mQuadrantType.equals("4")) {
                        mTvContent_4.setHint(describeToolSetting.getDts_TitleGuide4());
                        mTvContent_4.setText(dToolsListBean.getDt_Content4());
                    }
                }
            }
        }
    }

    /**
     * Fetches the blank format for one tool-setting ID; type selects the follow-up: "0" shows
     * hints for section content_type, "1" builds and creates a new record filled through
     * setCreateShowBean, "3" creates a "11" record filled from section 3 through
     * setCreateVerticalShowBean_11. Other type values do nothing after parsing, and content_type
     * is read only for type "0".
     */
    private void getDFormat(String ts_id, String content_type, String type) {
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/describetools/get_D_tools")
                .addParam("TS_ID", ts_id)
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) {
                        Gson gson = new Gson();
                        DFromat dFromat = gson.fromJson(result, DFromat.class);
                        // A response without an object shows a message and skips every follow-up.
                        if (dFromat != null && dFromat.getObject() != null) {
                            //展示
                            if (type.equals("0")) {
                                showItem(dFromat, content_type, ts_id);
                            }
                            //创建工具
                            if (type.equals("1")) {
                                // Uses mToolBean from a completed load: the new record is modelled
                                // on the tools-list entry with the same ID, and one record is
                                // created for each matching entry.
                                List<ToolBean.ObjectBean.ToolsListBean> toolsList = mToolBean.getObject().getToolsList();
                                for (ToolBean.ObjectBean.ToolsListBean toolsListBean : toolsList) {
                                    if (toolsListBean.getTs_ID().equals(ts_id)) {
                                        String fk1 = (String) mSerializableMap.getMap().get("FK1");
                                        String fk2 = (String) mSerializableMap.getMap().get("FK2");
                                        // The show bean combines the fetched format with the
                                        // tools-list entry and both keys; its items are then
                                        // overwritten from the views before sending.
                                        DescribeToolActivity.DescribeShowBean describeShowBean = ModeUtils.getNewDescribeShowBean(dFromat.getObject(), toolsListBean, fk1, fk2);
                                        setCreateShowBean(ts_id, describeShowBean);
                                        // getDTool is given "0" here, so the payload of a new
                                        // record also carries OT_ID.
                                        String dTool = getDTool("0", describeShowBean, mSerializableMap);
                                        createTool(dTool);
                                    }
                                }
                            }
                            //创建垂直工具
                            if (type.equals("3")) {
                                List<ToolBean.ObjectBean.ToolsListBean> toolsList = mToolBean.getObject().getToolsList();
                                for (ToolBean.ObjectBean.ToolsListBean toolsListBean : toolsList) {
                                    if (toolsListBean.getTs_ID().equals(ts_id)) {
                                        String fk1 = (String) mSerializableMap.getMap().get("FK1");
                                        String fk2 = (String) mSerializableMap.getMap().get("FK2");
                                        DescribeToolActivity.DescribeShowBean describeShowBean = ModeUtils.getNewDescribeShowBean(dFromat.getObject(), toolsListBean, fk1, fk2);
                                        // Type "3" comes only from saving section 3 with no "11"
                                        // record, so section 3's text goes into item 6 or 7 of the
                                        // new record instead of section 2's item 4 or 5.
                                        setCreateVerticalShowBean_11(describeShowBean);
                                        String dTool = getDTool("0", describeShowBean, mSerializableMap);
                                        createTool(dTool);
                                    }
                                }
                            }
                        } else {
                            T.show(mContext, "获取格式失败");
                        }
                    }

                    @Override
                    public void Error(Exception ex) {
                        T.show(mContext, "获取描述工具格式失败!");
                    }
                });
    }

    /**
     * Picks the item filler for a new record by ID; for "11" this is the section 2 variant, and
     * any other ID leaves the items as built.
     */
    private void setCreateShowBean(String ts_id, DescribeToolActivity.DescribeShowBean describeShowBean) {
        if (ts_id.equals("12")) {
            setCreateShowBean_12(describeShowBean);
        }
        if (ts_id.equals("11")) {
            setCreateShowBean_11(describeShowBean);
        }
        if (ts_id.equals("2")) {
            setCreateShowBean_2(describeShowBean);
        }
    }

    /**
     * Copies section 3 into item 5 (quadrants 1, 2) or item 6 (quadrants 3, 4) of a new "2"
     * record, the same items showContent_3 reads back.
     */
    private void setCreateShowBean_2(DescribeToolActivity.DescribeShowBean describeShowBean) {
        List<DescribeToolActivity.DescribeShowBean.DescribeItems> describeItems1 = describeShowBean.getDescribeItems();
        for (DescribeToolActivity.DescribeShowBean.DescribeItems describeItems : describeItems1) {
            if (mQuadrantType.equals("1") && describeItems.getCount().equals("5")) {
                describeItems.setContent(mTvContentMsg_3.getText().toString());
            }
            if (mQuadrantType.equals("2") && describeItems.getCount().equals("5")) {
                describeItems.setContent(mTvContentMsg_3.getText().toString());
            }
            if (mQuadrantType.equals("3") && describeItems.getCount().equals("6")) {
                describeItems.setContent(mTvContentMsg_3.getText().toString());
            }
            if (mQuadrantType.equals("4") && describeItems.getCount().equals("6")) {
                describeItems.setContent(mTvContentMsg_3.getText().toString());
            }
        }
    }

    /**
     * Copies section 3 into item 6 (quadrants 1, 2) or item 7 (quadrants 3, 4) of a new "11"
     * record, matching what showContent_2 appends to section 3.
     */
    private void setCreateVerticalShowBean_11(DescribeToolActivity.DescribeShowBean describeShowBean) {
        List<DescribeToolActivity.DescribeShowBean.DescribeItems> describeItems1 = describeShowBean.getDescribeItems();
        for (DescribeToolActivity.DescribeShowBean.DescribeItems describeItems : describeItems1) {
            if (mQuadrantType.equals("1") && describeItems.getCount().equals("6")) {
                describeItems.setContent(mTvContentMsg_3.getText().toString());
            }
            if (mQuadrantType.equals("2") && describeItems.getCount().equals("6")) {
                describeItems.setContent(mTvContentMsg_3.getText().toString());
            }
            if (mQuadrantType.equals("3") && describeItems.getCount().equals("7")) {
                describeItems.setContent(mTvContentMsg_3.getText().toString());
            }
            if (mQuadrantType.equals("4") && describeItems.getCount().equals("7")) {
                describeItems.setContent(mTvContentMsg_3.getText().toString());
            }
        }
    }

    /**
     * Copies section 2 into item 4 (quadrants 1, 3) or item 5 (quadrants 2, 4) of a new "11"
     * record, matching what showContent_2 writes into section 2.
     */
    private void setCreateShowBean_11(DescribeToolActivity.DescribeShowBean describeShowBean) {
        List<DescribeToolActivity.DescribeShowBean.DescribeItems> describeItems1 = describeShowBean.getDescribeItems();
        for (DescribeToolActivity.DescribeShowBean.DescribeItems describeItems : describeItems1) {
            if (mQuadrantType.equals("1") && describeItems.getCount().equals("4")) {
                describeItems.setContent(mTvContentMsg_2.getText().toString());
            }
            if (mQuadrantType.equals("2") && describeItems.getCount().equals("5")) {
                describeItems.setContent(mTvContentMsg_2.getText().toString());
            }
            if (mQuadrantType.equals("3") && describeItems.getCount().equals("4")) {
                describeItems.setContent(mTvContentMsg_2.getText().toString());
            }
            if (mQuadrantType.equals("4") && describeItems.getCount().equals("5")) {
                describeItems.setContent(mTvContentMsg_2.getText().toString());
            }
        }
    }

    /**
     * Copies section 4 into the item whose count equals the quadrant number, e.g. quadrant 2 fills
     * item "2", matching showContent_4.
     */
    private void setCreateShowBean_12(DescribeToolActivity.DescribeShowBean describeShowBean) {
        List<DescribeToolActivity.DescribeShowBean.DescribeItems> describeItems1 = describeShowBean.getDescribeItems();
        for (DescribeToolActivity.DescribeShowBean.DescribeItems describeItems : describeItems1) {
            if (mQuadrantType.equals("1") && describeItems.getCount().equals("1")) {
                describeItems.setContent(mTvContent_4.getText().toString());
            }
            if (mQuadrantType.equals("2") && describeItems.getCount().equals("2")) {
                describeItems.setContent(mTvContent_4.getText().toString());
            }
            if (mQuadrantType.equals("3") && describeItems.getCount().equals("3")) {
                describeItems.setContent(mTvContent_4.getText().toString());
            }
            if (mQuadrantType.equals("4") && describeItems.getCount().equals("4")) {
                describeItems.setContent(mTvContent_4.getText().toString());
            }
        }
    }

    /**
     * Routes a fetched format to the hint setter for section "4", "3" or "2"; any other
     * content_type sets nothing.
     */
    private void showItem(DFromat dFromat, String content_type, String ts_id) {
        if (content_type.equals("4")) {
            showContentHit_4(dFromat);
        }
        if (content_type.equals("3")) {
            showContentHit_3(dFromat, ts_id);
        }
        if (content_type.equals("2")) {
            showContentHit_2(dFromat);
        }
    }

    /**
     * Section 2's hint comes from guide 4 or 5 by quadrant, the same choice showContent_2 makes
     * when a record exists.
     */
    private void showContentHit_2(DFromat dFromat) {
        if (mQuadrantType.equals("1")) {
            mTvContentMsg_2.setHint(dFromat.getObject().getDts_TitleGuide4());
        }
        if (mQuadrantType.equals("2")) {
            mTvContentMsg_2.setHint(dFromat.getObject().getDts_TitleGuide5());
        }
        if (mQuadrantType.equals("3")) {
            mTvContentMsg_2.setHint(dFromat.getObject().getDts_TitleGuide4());
        }
        if (mQuadrantType.equals("4")) {
            mTvContentMsg_2.setHint(dFromat.getObject().getDts_TitleGuide5());
        }
    }

    /**
     * Section 3's hint can take guides from both "11" and "2" formats, so the existing hint is
     * kept and a newline is added before the next guide. E.g. quadrant 1 with hint "A" and guide 5
     * of "2" equal to "B" gives "A\nB".
     */
    private void showContentHit_3(DFromat dFromat, String ts_id) {
        String hint = mTvContentMsg_3.getHint().toString();
        StringBuilder buffer = new StringBuilder();
        if (!TextUtils.isEmpty(hint)) {
            buffer.append(hint).append("\n");
        }
        // ID "11" contributes guide 6 (quadrants 1, 2) or guide 7 (quadrants 3, 4), as in
        // showContent_2.
        if (ts_id.equals("11")) {
            if (mQuadrantType.equals("1")) {
                if (!hint.contains(dFromat.getObject().getDts_TitleGuide6())) {
                    buffer.append(dFromat.getObject().getDts_TitleGuide6());
                }
                mTvContentMsg_3.setHint(buffer.toString());
            }
            if (mQuadrantType.equals("2")) {
                if (!hint.contains(dFromat.getObject().getDts_TitleGuide6())) {
                    buffer.append(dFromat.getObject().getDts_TitleGuide6());
                }
                mTvContentMsg_3.setHint(buffer.toString());
            }
            if (mQuadrantType.equals("3")) {
                if (!hint.contains(dFromat.getObject().getDts_TitleGuide7())) {
                    buffer.append(dFromat.getObject().getDts_TitleGuide7());
                }
                mTvContentMsg_3.setHint(buffer.toString());
            }
            if (mQuadrantType.equals("4")) {
                if (!hint.contains(dFromat.getObject().getDts_TitleGuide7())) {
                    buffer.append(dFromat.getObject().getDts_TitleGuide7());
                }
                mTvContentMsg_3.setHint(buffer.toString());
            }
        }
        // ID "2" contributes guide 5 (quadrants 1, 2) or guide 6 (quadrants 3, 4), as in
        // showContent_3.
        if (ts_id.equals("2")) {
            if (mQuadrantType.equals("1")) {
                if (!hint.contains(dFromat.getObject().getDts_TitleGuide5())) {
                    buffer.append(dFromat.getObject().getDts_TitleGuide5());
                }
                mTvContentMsg_3.setHint(buffer.toString());
            }
            if (mQuadrantType.equals("2")) {
                if (!hint.contains(dFromat.getObject().getDts_TitleGuide5())) {
                    buffer.append(dFromat.getObject().getDts_TitleGuide5());
                }
                mTvContentMsg_3.setHint(buffer.toString());
            }
            if (mQuadrantType.equals("3")) {
                if (!hint.contains(dFromat.getObject().getDts_TitleGuide6())) {
                    buffer.append(dFromat.getObject().getDts_TitleGuide6());
                }
                mTvContentMsg_3.setHint(buffer.toString());
            }
            if (mQuadrantType.equals("4")) {
                if (!hint.contains(dFromat.getObject().getDts_TitleGuide6())) {
                    buffer.append(dFromat.getObject().getDts_TitleGuide6());
                }
                mTvContentMsg_3.setHint(buffer.toString());
            }
        }
    }

    /**
     * Section 4's hint uses the guide whose number equals the quadrant, as in showContent_4.
     */
    private void showContentHit_4(DFromat dFromat) {
        //swot
        if (mQuadrantType.equals("1")) {
            mTvContent_4.setHint(dFromat.getObject().getDts_TitleGuide1());
        }
        if (mQuadrantType.equals("2")) {
            mTvContent_4.setHint(dFromat.getObject().getDts_TitleGuide2());
        }
        if (mQuadrantType.equals("3")) {
            mTvContent_4.setHint(dFromat.getObject().getDts_TitleGuide3());
        }
        if (mQuadrantType.equals("4")) {
            mTvContent_4.setHint(dFromat.getObject().getDts_TitleGuide4());
        }
    }

    /**
     * True when any record in any inner list has the given ID; an empty outer list or empty inner
     * lists give false.
     */
    private boolean checkHave(List<List<ToolBean.ObjectBean.DToolsListBean>> d_toolsList, String ts_id) {
        boolean have = false;
        for (List<ToolBean.ObjectBean.DToolsListBean> dToolsListBeans : d_toolsList) {
            for (ToolBean.ObjectBean.DToolsListBean dToolsListBean : dToolsListBeans) {
                if (dToolsListBean.getTs_ID().equals(ts_id))
                    have = true;
            }
        }
        return have;
    }


    /**
     * Writes the edited text into the section named by contentType, then starts the matching save:
     * section 2 via setCompete("0"), section 3 via setCompete("1"), section 4 via setSwotTool. The
     * view must be set first because every save reads its content from the views, not from the
     * argument.
     */
    private void upLoad(String date) {
        if (contentType.equals("2")) {
            mTvContentMsg_2.setText(date);
            setCompete("0");
        }
        if (contentType.equals("3")) {
            mTvContentMsg_3.setText(date);
            setCompete("1");
        }
        if (contentType.equals("4")) {
            mTvContent_4.setText(date);
            setSwotTool();
        }
    }


    /**
     * Every result carrying data is treated as the edit screen's reply; requestCode and resultCode
     * are not checked. Resetting contentType afterwards makes a later result reach no section in
     * upLoad; a null data leaves contentType as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            String date = data.getStringExtra("date");
            upLoad(date);
            contentType = "";
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Saves section 2 (type "0") or section 3 (any other type) into the "11" record: each existing
     * "11" record is rebuilt from the loaded copy by its DT_ID, updated and sent, otherwise a new
     * one is created through getDFormat. The section 3 branch then also stores the text in the "2"
     * record through setPest. Without a loaded mToolBean it only shows a message.
     */
    private void setCompete(String type) {
        if (mToolBean == null) {
            T.show(mContext, "获取工具内容失败");
            return;
        }
        if (type.equals("0")) {
            ToolBean.ObjectBean object = mToolBean.getObject();
            List<List<ToolBean.ObjectBean.DToolsListBean>> d_toolsList = object.getD_toolsList();
            if (StringUtils.haveDate(d_toolsList)) {
                if (checkHave(d_toolsList, "11")) {
                    for (List<ToolBean.ObjectBean.DToolsListBean> dToolsListBeans : d_toolsList) {
                        for (ToolBean.ObjectBean.DToolsListBean dToolsListBean : dToolsListBeans) {
                            if (dToolsListBean.getTs_ID().equals("11")) {
                                // getDTool is given "1", so unlike creation the payload carries no
                                // OT_ID, only the header fields and DT_ID copied from the loaded
                                // record.
                                DescribeToolActivity.DescribeShowBean describeShowBean = ModeUtils.getDescribeShowBean(dToolsListBean.getDt_ID(), mToolBean);
                                setCompeteToolShowBean(describeShowBean);
                                String dTool = getDTool("1", describeShowBean, mSerializableMap);
                                upLoadTool(dTool);
                            }
                        }
                    }
                } else {
                    // No "11" record yet: fetch its format and create one with type "1", which
                    // fills it from section 2.
                    getDFormat("11", "2", "1");
                }
            } else {
                getDFormat("11", "2", "1");
            }

        } else {
            ToolBean.ObjectBean object = mToolBean.getObject();
            List<List<ToolBean.ObjectBean.DToolsListBean>> d_toolsList = object.getD_toolsList();
            if (StringUtils.haveDate(d_toolsList)) {
                if (checkHave(d_toolsList, "11")) {
                    for (List<ToolBean.ObjectBean.DToolsListBean> dToolsListBeans : d_toolsList) {
                        for (ToolBean.ObjectBean.DToolsListBean dToolsListBean : dToolsListBeans) {
                            if (dToolsListBean.getTs_ID().equals("11")) {
                                DescribeToolActivity.DescribeShowBean describeShowBean = ModeUtils.getDescribeShowBean(dToolsListBean.getDt_ID(), mToolBean);
                                setCompeteVerticalToolShowBean(describeShowBean);
                                String dTool = getDTool("1", describeShowBean, mSerializableMap);
                                upLoadTool(dTool);
                            }
                        }
                    }
                } else {
                    // Type "3" makes the created "11" record take section 3's text rather than
                    // section 2's.
                    getDFormat("11", "3", "3");
                }
            } else {
                getDFormat("11", "3", "3");
            }
            // Runs whether the branch above updated a record or started a creation, so the "2"
            // record also receives section 3's text.
            setPest();
        }
    }

    /**
     * Same items as setCreateVerticalShowBean_11: section 3 goes into item 6 (quadrants 1, 2) or
     * item 7 (quadrants 3, 4) of an existing "11" record.
     */
    private void setCompeteVerticalToolShowBean(DescribeToolActivity.DescribeShowBean describeShowBean) {
        List<DescribeToolActivity.DescribeShowBean.DescribeItems> describeItems1 = describeShowBean.getDescribeItems();
        for (DescribeToolActivity.DescribeShowBean.DescribeItems describeItems : describeItems1) {
            if (mQuadrantType.equals("1") && describeItems.getCount().equals("6")) {
                describeItems.setContent(mTvContentMsg_3.getText().toString());
            }
            if (mQuadrantType.equals("2") && describeItems.getCount().equals("6")) {
                describeItems.setContent(mTvContentMsg_3.getText().toString());
            }
            if (mQuadrantType.equals("3") && describeItems.getCount().equals("7")) {
                describeItems.setContent(mTvContentMsg_3.getText().toString());
            }
            if (mQuadrantType.equals("4") && describeItems.getCount().equals("7")) {
                describeItems.setContent(mTvContentMsg_3.getText().toString());
            }
        }
    }

    /**
     * Same items as setCreateShowBean_11: section 2 goes into item 4 (quadrants 1, 3) or item 5
     * (quadrants 2, 4) of an existing "11" record.
     */
    private void setCompeteToolShowBean(DescribeToolActivity.DescribeShowBean describeShowBean) {
        List<DescribeToolActivity.DescribeShowBean.DescribeItems> describeItems1 = describeShowBean.getDescribeItems();
        for (DescribeToolActivity.DescribeShowBean.DescribeItems describeItems : describeItems1) {
            if (mQuadrantType.equals("1") && describeItems.getCount().equals("4")) {
                describeItems.setContent(mTvContentMsg_2.getText().toString());
            }
            if (mQuadrantType.equals("2") && describeItems.getCount().equals("5")) {
                describeItems.setContent(mTvContentMsg_2.getText().toString());
            }
            if (mQuadrantType.equals("3") && describeItems.getCount().equals("4")) {
                describeItems.setContent(mTvContentMsg_2.getText().toString());
            }
            if (mQuadrantType.equals("4") && describeItems.getCount().equals("5")) {
                describeItems.setContent(mTvContentMsg_2.getText().toString());
            }
        }
    }

    /**
     * Stores section 3 in the "2" record: updates each existing one or, when none exists, creates
     * one via getDFormat type "1", which fills it through setCreateShowBean_2. Its only caller is
     * setCompete, after that method's null check on mToolBean.
     */
    private void setPest() {
        ToolBean.ObjectBean object = mToolBean.getObject();
        List<List<ToolBean.ObjectBean.DToolsListBean>> d_toolsList = object.getD_toolsList();
        if (StringUtils.haveDate(d_toolsList)) {
            if (checkHave(d_toolsList, "2")) {
                for (List<ToolBean.ObjectBean.DToolsListBean> dToolsListBeans : d_toolsList) {
                    for (ToolBean.ObjectBean.DToolsListBean dToolsListBean : dToolsListBeans) {
                        if (dToolsListBean.getTs_ID().equals("2")) {
                            DescribeToolActivity.DescribeShowBean describeShowBean = ModeUtils.getDescribeShowBean(dToolsListBean.getDt_ID(), mToolBean);
                            setPestToolShowBean(describeShowBean);
                            String dTool = getDTool("1", describeShowBean, mSerializableMap);
                            upLoadTool(dTool);
                        }
                    }
                }
            } else {
                // The "4" section argument is not read for type "1"; the filler is chosen by the
                // ID "2".
                getDFormat("2", "4", "1");
            }
        } else {
            getDFormat("2", "4", "1");
        }
    }

    /**
     * Same items as setCreateShowBean_2: section 3 goes into item 5 for quadrants 1 and 2, item 6
     * for quadrants 3 and 4.
     */
    private void setPestToolShowBean(DescribeToolActivity.DescribeShowBean describeShowBean) {
        List<DescribeToolActivity.DescribeShowBean.DescribeItems> describeItems1 = describeShowBean.getDescribeItems();
        for (DescribeToolActivity.DescribeShowBean.DescribeItems describeItems : describeItems1) {
            if (mQuadrantType.equals("1") && describeItems.getCount().equals("5")) {
                describeItems.setContent(mTvContentMsg_3.getText().toString());
            }
            if (mQuadrantType.equals("2") && describeItems.getCount().equals("5")) {
                describeItems.setContent(mTvContentMsg_3.getText().toString());
            }
            if (mQuadrantType.equals("3") && describeItems.getCount().equals("6")) {
                describeItems.setContent(mTvContentMsg_3.getText().toString());
            }
            if (mQuadrantType.equals("4") && describeItems.getCount().equals("6")) {
                describeItems.setContent(mTvContentMsg_3.getText().toString());
            }
        }
    }

    /**
     * 修改swot
     */
    private void setSwotTool() {
        // Section 4 is saved into the "12" record: each existing one is updated in the item
        // matching the quadrant, otherwise getDFormat type "1" creates one filled by
        // setCreateShowBean_12.
        if (mToolBean == null) {
            T.show(mContext, "获取工具内容失败");
            return;
        }
        ToolBean.ObjectBean object = mToolBean.getObject();
        List<List<ToolBean.ObjectBean.DToolsListBean>> d_toolsList = object.getD_toolsList();
        if (StringUtils.haveDate(d_toolsList)) {
            if (checkHave(d_toolsList, "12")) {
                for (List<ToolBean.ObjectBean.DToolsListBean> dToolsListBeans : d_toolsList) {
                    for (ToolBean.ObjectBean.DToolsListBean dToolsListBean : dToolsListBeans) {
                        if (dToolsListBean.getTs_ID().equals("12")) {
                            DescribeToolActivity.DescribeShowBean describeShowBean = ModeUtils.getDescribeShowBean(dToolsListBean.getDt_ID(), mToolBean);
                            setSwotToolShowBean(describeShowBean);
                            String dTool = getDTool("1", describeShowBean, mSerializableMap);
                            upLoadTool(dTool);
                        }
                    }
                }
            } else {
                getDFormat("12", "4", "1");
            }
        } else {
            getDFormat("12", "4", "1");
        }
    }

    /**
     * Same mapping as setCreateShowBean_12: the item whose count equals the quadrant number
     * receives section 4's text.
     */
    private void setSwotToolShowBean(DescribeToolActivity.DescribeShowBean describeShowBean) {
        List<DescribeToolActivity.DescribeShowBean.DescribeItems> describeItems1 = describeShowBean.getDescribeItems();
        for (DescribeToolActivity.DescribeShowBean.DescribeItems describeItems : describeItems1) {
            if (mQuadrantType.equals("1") && describeItems.getCount().equals("1")) {
                describeItems.setContent(mTvContent_4.getText().toString());
            }
            if (mQuadrantType.equals("2") && describeItems.getCount().equals("2")) {
                describeItems.setContent(mTvContent_4.getText().toString());
            }
            if (mQuadrantType.equals("3") && describeItems.getCount().equals("3")) {
                describeItems.setContent(mTvContent_4.getText().toString());
            }
            if (mQuadrantType.equals("4") && describeItems.getCount().equals("4")) {
                describeItems.setContent(mTvContent_4.getText().toString());
            }
        }
    }

    /**
     * Sends the serialized record as the DTool parameter of a POST to the update endpoint. Success
     * reloads the records, which refills every section from the saved state, and posts
     * SwotRefreshEven on the default EventBus; on failure no reload happens, so the views keep the
     * edited text.
     */
    private void upLoadTool(String DTool) {
        HttpUtils.with(mContext)
                .post()
                .url(MyApplication.IP + "/describetools/update_D_tool")
                .addParam("DTool", DTool)
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) {
                        getSomeTools();
                        EventBus.getDefault().post(new SwotRefreshEven());
                    }

                    @Override
                    public void Error(Exception ex) {
                        T.show(mContext, "修改失败");
                    }
                });
    }

    /**
     * Same flow as upLoadTool but posts to the add endpoint; the payload, built by getDTool with
     * type "0", includes OT_ID from the map.
     */
    private void createTool(String DTool) {
        HttpUtils.with(mContext)
                .post()
                .url(MyApplication.IP + "/describetools/add_D_tool")
                .addParam("DTool", DTool)
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) {
                        getSomeTools();
                        EventBus.getDefault().post(new SwotRefreshEven());
                    }

                    @Override
                    public void Error(Exception ex) {
                        T.show(mContext, "新建失败");
                    }
                });
    }

    /**
     * Flattens a show bean into the upload bean: header fields are copied, OT_ID only for type
     * "0", and each item is placed into DT_Content1 to DT_Content9 by its count before Gson
     * serializes the result. E.g. an item with count "6" and content "Z" sets DT_Content6 to "Z".
     */
    private String getDTool(String type, DescribeToolActivity.DescribeShowBean mDescribeShowBean, ToolsListActivity.SerializableMap mSerializableMap) {
        Gson gson = new Gson();
        DescribeToolActivity.DescribeUpBean bean = new DescribeToolActivity.DescribeUpBean();
        bean.setTS_ID(mDescribeShowBean.getTS_ID());
        bean.setDT_Type1(mDescribeShowBean.DT_Type1);
        bean.setDT_Type2(mDescribeShowBean.getDT_Type2());
        bean.setDT_Name(mDescribeShowBean.getDT_Name());
        bean.setDT_FK1(mDescribeShowBean.getDT_FK1());
        bean.setDT_FK2(mDescribeShowBean.getDT_FK2());
        bean.setDT_ID(mDescribeShowBean.getDT_ID());
        // Only creation passes "0"; updates pass "1" and send no OT_ID.
        if (type.equals("0")) {
            bean.setOT_ID(String.valueOf(mSerializableMap.getMap().get("OT_ID")));
        }
        List<DescribeToolActivity.DescribeShowBean.DescribeItems> describeItems1 = mDescribeShowBean.getDescribeItems();
        for (DescribeToolActivity.DescribeShowBean.DescribeItems describeShowBean : describeItems1) {
            setContent(describeShowBean,bean);
        }
        return gson.toJson(bean);
    }

    /**
     * Counts outside "1" to "9" are dropped; when two items share a count, the later one wins
     * because each match overwrites the same field.
     */
    private void setContent(DescribeToolActivity.DescribeShowBean.DescribeItems describeShowBean, DescribeToolActivity.DescribeUpBean bean) {
        String count = describeShowBean.getCount();
        if (count.equals("1")) {
            bean.setDT_Content1(describeShowBean.getContent());
        }
        if (count.equals("2")) {
            bean.setDT_Content2(describeShowBean.getContent());
        }
        if (count.equals("3")) {
            bean.setDT_Content3(describeShowBean.getContent());
        }
        if (count.equals("4")) {
            bean.setDT_Content4(describeShowBean.getContent());
        }
        if (count.equals("5")) {
            bean.setDT_Content5(describeShowBean.getContent());
        }
        if (count.equals("6")) {
            bean.setDT_Content6(describeShowBean.getContent());
        }
        if (count.equals("7")) {
            bean.setDT_Content7(describeShowBean.getContent());
        }
        if (count.equals("8")) {
            bean.setDT_Content8(describeShowBean.getContent());
        }
        if (count.equals("9")) {
            bean.setDT_Content9(describeShowBean.getContent());
        }
    }
}
