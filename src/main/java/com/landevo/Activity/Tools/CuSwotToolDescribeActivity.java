/*
 * Shows and edits three text fields for one quadrant of a four-quadrant tool screen, loading the
 * stored tool records from the server and writing edits back. initDate reads the start bundle and
 * calls getCompeteTools, whose JSON parseTools caches in mToolBean; the field text comes from
 * records with Ts_ID "12" and "11", and when a record is missing getDFormat fetches only its
 * format to set hints. Tapping a field opens AddDescribeActivity, and onActivityResult routes the
 * edited text through upLoad by the remembered contentType. Existing records are then updated
 * through upLoadTool, while missing ones are built from a fetched format and sent through
 * createTool. Either success re-fetches the tools and posts a SwotRefreshEven.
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

import org.greenrobot.eventbus.EventBus;

/**
 * mQuadrantType ("1" to "4") picks which numbered guide or content slot each field uses. Field 4
 * uses slot 1, 2, 3 or 4 of record "12". Message field 2 uses slot 4, 5, 4, 5 of record "11", and
 * message field 3 uses slot 6, 6, 7, 7. For example, quadrant "3" shows Dt_Content3 in field 4,
 * Dt_Content4 in message 2 and Dt_Content7 in message 3, and saves each edit back into the same
 * slot.
 */
public class CuSwotToolDescribeActivity extends APPBaseActivity {

    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tv_content_title_2)
    TextView mTvContentTitle_2;
    @BindView(R.id.tv_content_msg_2)
    TextView mTvContentMsg_2;
    @BindView(R.id.tv_content_title_3)
    TextView mTvContentTitle_3;
    @BindView(R.id.tv_content_msg_3)
    TextView mTvContentMsg_3;
    @BindView(R.id.tv_content_1)
    TextView mTvContent_1;
    @BindView(R.id.tv_content_4)
    TextView mTvContent_4;
    /**
     * Remembers which field ("2", "3" or "4") launched the editor, so the returned text lands in
     * that field. onClick sets it and onActivityResult clears it back to "" after use.
     */
    String contentType = "";
    /**
     * The quadrant code from the start bundle. It defaults to "", which matches no branch, so the
     * title, hints and slot mappings are then left untouched.
     */
    private String mQuadrantType;
    /**
     * Carries the FK1, FK2 and OT_ID values used when fetching and creating tool records.
     */
    private ToolsListActivity.SerializableMap mSerializableMap;
    /**
     * Latest parsed server response. It stays null until the first fetch succeeds, and setCompete
     * and setSwotTool do nothing while it is null.
     */
    private ToolBean mToolBean;
    /**
     * Optional user record from the start bundle. It seeds message field 3 and is re-posted when
     * that field is saved.
     */
    private AddDescribeActivity.UserInfoBean mUserInfoBean;
    /**
     * Forwarded unchanged to every editor launch. It defaults to true when the bundle lacks the
     * key.
     */
    private boolean interactivity;

    /**
     * The bundle travels as a single extra named "date", and initDate reads it back under the same
     * key.
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CuSwotToolDescribeActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cu_swot_tool_describe;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
    }

    @Override
    protected void initDate() {
        // The whole bundle is required here, since every read below dereferences it.
        Bundle bundleExtra = getIntent().getBundleExtra("date");

        String contentTitle_1 = bundleExtra.getString("ContentTitle_1", "");
        String contentTitle_2 = bundleExtra.getString("ContentTitle_2", "");
        mQuadrantType = bundleExtra.getString("QuadrantType", "");
        mSerializableMap = (ToolsListActivity.SerializableMap) bundleExtra.getSerializable("SerializableMap");
        mUserInfoBean = (AddDescribeActivity.UserInfoBean) bundleExtra.getSerializable("userInfo");
        interactivity = bundleExtra.getBoolean("interactivity", true);

        mTvContentTitle_2.setText(contentTitle_1);
        mTvContentTitle_3.setText(contentTitle_2);
        // The four checks are independent, so exactly one title is set for a valid code, and none
        // for any other value.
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

        // Message field 3 starts with the user's UC_Leads text when present. Later merges in
        // showContent_2 append to this text rather than replacing it.
        if (mUserInfoBean != null) {
            String uc_leads = mUserInfoBean.getUC_Leads();
            if (!TextUtils.isEmpty(uc_leads)) {
                mTvContentMsg_3.setText(uc_leads);
            }
        }

        // The fetch runs last because its callback reads mQuadrantType and the already seeded
        // field 3 text.
        getCompeteTools();

    }


    /**
     * Each field tap packs the current title, a prefixed hint, the current text and the
     * interactivity flag, then opens the editor with one shared request code.
     */
    @OnClick({R.id.iv_title_back, R.id.ll_content_2, R.id.ll_content_3, R.id.tv_content_4})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.ll_content_2:
                // The type must be stored before launching, because the result callback has no
                // other way to tell which field was edited.
                contentType = "2";
                Bundle bundle = new Bundle();
                bundle.putString("title", mTvContentTitle_2.getText().toString());
                bundle.putString("hint", "请输入" + mTvContentTitle_2.getText().toString());
                bundle.putString("msg", mTvContentMsg_2.getText().toString());
                bundle.putBoolean("interactivity", interactivity);
                AddDescribeActivity.startAction(mActivity, bundle, CodeConfig.SWOT_CONTENT_CODE);
                break;

            case R.id.ll_content_3:
                contentType = "3";
                Bundle bundle_3 = new Bundle();
                bundle_3.putString("title", mTvContentTitle_3.getText().toString());
                bundle_3.putString("hint", "请输入" + mTvContentTitle_3.getText().toString());
                bundle_3.putString("msg", mTvContentMsg_3.getText().toString());
                bundle_3.putBoolean("interactivity", interactivity);
                AddDescribeActivity.startAction(mActivity, bundle_3, CodeConfig.SWOT_CONTENT_CODE);
                break;

            case R.id.tv_content_4:
                contentType = "4";
                Bundle bundle_4 = new Bundle();
                // Field 4 has no title view of its own, so the quadrant title (for example "SO")
                // serves as its editor title.
                bundle_4.putString("title", title.getText().toString());
                bundle_4.putString("hint", "请输入" + title.getText().toString());
                bundle_4.putString("msg", mTvContent_4.getText().toString());
                bundle_4.putBoolean("interactivity", interactivity);
                AddDescribeActivity.startAction(mActivity, bundle_4, CodeConfig.SWOT_CONTENT_CODE);
                break;
        }
    }

    /**
     * Fetches the tool records for this FK1/FK2 pair. It runs both on entry and after every
     * successful update or create, so parseTools may run many times on the same views.
     */
    private void getCompeteTools() {
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/tools/getCompeteTools")
                .addParam("FK1", String.valueOf(mSerializableMap.getMap().get("FK1")))
                .addParam("FK2", String.valueOf(mSerializableMap.getMap().get("FK2")))
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        T.show(mContext, "获取工具失败");
                    }

                    @Override
                    public void Success(String json) throws Exception {
                        parseTools(json);
                    }
                });

    }

    /**
     * For each of the two record IDs, it either fills fields from the stored record or, when none
     * exists, requests only the format so the hints can still be shown. Both branches test the
     * same list independently.
     */
    private void parseTools(String json) {
        Gson gson = new Gson();
        mToolBean = gson.fromJson(json, ToolBean.class);
        ToolBean.ObjectBean object = mToolBean.getObject();


        List<List<ToolBean.ObjectBean.DToolsListBean>> d_toolsList = object.getD_toolsList();

        // Record "12" feeds field 4 only. Without it, getDFormat with type "0" sets only field 4's
        // hint.
        if (StringUtils.haveDate(d_toolsList) && checkHave(d_toolsList, "12")) {
            showContent_4(d_toolsList);
        } else {
            getDFormat("12", "4", "0");
        }


        // Record "11" feeds both message fields, so its absence triggers two format requests, one
        // for each field's hint.
        if (StringUtils.haveDate(d_toolsList) && checkHave(d_toolsList, "11")) {
            showContent_2(d_toolsList);
        } else {
            getDFormat("11", "2", "0");
            getDFormat("11", "3", "0");
        }


    }

    /**
     * Every record with Ts_ID "12" is applied in turn, so if several exist, the last one wins for
     * both hint and text.
     */
    private void showContent_4(List<List<ToolBean.ObjectBean.DToolsListBean>> d_toolsList) {
        for (List<ToolBean.ObjectBean.DToolsListBean> d : d_toolsList) {
            for (ToolBean.ObjectBean.DToolsListBean dd : d) {
                if (dd.getTs_ID().equals("12")) {
                    ToolBean.ObjectBean.DToolsListBean.DescribeToolSettingBean describeToolSetting = dd.getDescribeToolSetting();
                    if (mQuadrantType.equals("1")) {
                        mTvContent_4.setHint(describeToolSetting.getDts_TitleGuide1());
                        mTvContent_4.setText(dd.getDt_Content1());
                    }
                    if (mQuadrantType.equals("2")) {
                        mTvContent_4.setHint(describeToolSetting.getDts_TitleGuide2());
                        mTvContent_4.setText(dd.getDt_Content2());
                    }
                    if (mQuadrantType.equals("3")) {
                        mTvContent_4.setHint(describeToolSetting.getDts_TitleGuide3());
                        mTvContent_4.setText(dd.getDt_Content3());
                    }
                    if (mQuadrantType.equals("4")) {
                        mTvContent_4.setHint(describeToolSetting.getDts_TitleGuide4());
                        mTvContent_4.setText(dd.getDt_Content4());
                    }
                }
            }
        }

    }

    /**
     * Message field 2 is overwritten from record "11", while message field 3 is merged: the new
     * guide and content are appended to the existing hint and text.
     */
    private void showContent_2(List<List<ToolBean.ObjectBean.DToolsListBean>> d_toolsList) {


        for (List<ToolBean.ObjectBean.DToolsListBean> d : d_toolsList) {
            for (ToolBean.ObjectBean.DToolsListBean dd : d) {
                if (dd.getTs_ID().equals("11")) {
                    ToolBean.ObjectBean.DToolsListBean.DescribeToolSettingBean dFromat = dd.getDescribeToolSetting();


                    // These values are read inside the loop, so a second "11" record sees what the
                    // first one wrote.
                    String hint = mTvContentMsg_3.getHint().toString();
                    String text = mTvContentMsg_3.getText().toString();

                    StringBuilder hintBuffer = new StringBuilder();
                    StringBuilder textBuffer = new StringBuilder();

                    // Empty values are normalised to "", so the contains checks below work on a
                    // real string.
                    if (!TextUtils.isEmpty(hint)) {
                        hintBuffer.append(hint);
                    } else {
                        hint = "";
                    }

                    if (!TextUtils.isEmpty(text)) {
                        textBuffer.append(text);
                    } else {
                        text = "";
                    }


                    // Quadrants 1 and 2 share guide and content 6 for field 3, and quadrants 3 and
                    // 4 share slot 7. They differ only in the message 2 slot, 4 versus 5.
                    if (mQuadrantType.equals("1")) {
                        mTvContentMsg_2.setHint(dFromat.getDts_TitleGuide4());
                        mTvContentMsg_2.setText(dd.getDt_Content4());

                        // The contains test stops repeated refreshes from stacking copies. For
                        // example, with text "A" and Dt_Content6 "B", the first pass gives "AB",
                        // and a refresh sees "B" already present and keeps "AB". No separator is
                        // inserted between the parts.
                        if (!hint.contains(dFromat.getDts_TitleGuide6())) {
                            hintBuffer.append(dFromat.getDts_TitleGuide6());
                        }
                        mTvContentMsg_3.setHint(hintBuffer.toString());
                        if (!TextUtils.isEmpty(dd.getDt_Content6())) {
                            if (!text.contains(dd.getDt_Content6())) {
                                textBuffer.append(dd.getDt_Content6());
                            }
                        }
                        mTvContentMsg_3.setText(textBuffer.toString());
                    }
                    if (mQuadrantType.equals("2")) {
                        mTvContentMsg_2.setHint(dFromat.getDts_TitleGuide5());
                        mTvContentMsg_2.setText(dd.getDt_Content5());

                        if (!hint.contains(dFromat.getDts_TitleGuide6())) {
                            hintBuffer.append(dFromat.getDts_TitleGuide6());
                        }
                        mTvContentMsg_3.setHint(hintBuffer.toString());

                        if (!TextUtils.isEmpty(dd.getDt_Content6())) {
                            if (!text.contains(dd.getDt_Content6()))
                                textBuffer.append(dd.getDt_Content6());
                        }
                        mTvContentMsg_3.setText(textBuffer.toString());

                    }
                    if (mQuadrantType.equals("3")) {
                        mTvContentMsg_2.setHint(dFromat.getDts_TitleGuide4());
                        mTvContentMsg_2.setText(dd.getDt_Content4());

                        if (!hint.contains(dFromat.getDts_TitleGuide7())) {
                            hintBuffer.append(dFromat.getDts_TitleGuide7());
                        }
                        mTvContentMsg_3.setHint(hintBuffer.toString());
                        if (!TextUtils.isEmpty(dd.getDt_Content7())) {
                            if (!text.contains(dd.getDt_Content7())) {
                                textBuffer.append(dd.getDt_Content7());
                            }
                        }
                        mTvContentMsg_3.setText(textBuffer.toString());
                    }
                    if (mQuadrantType.equals("4")) {
                        mTvContentMsg_2.setHint(dFromat.getDts_TitleGuide5());
                        mTvContentMsg_2.setText(dd.getDt_Content5());

                        if (!hint.contains(dFromat.getDts_TitleGuide7())) {
                            hintBuffer.append(dFromat.getDts_TitleGuide7());
                        }


                        mTvContentMsg_3.setHint(hintBuffer.toString());

                        if (!TextUtils.isEmpty(dd.getDt_Content7())) {
                            if (!text.contains(dd.getDt_Content7())) {
                                textBuffer.append(dd.getDt_Content7());
                            }
                        }
                        mTvContentMsg_3.setText(textBuffer.toString());
                    }
                }
            }
        }
    }

    /**
     * Scans every row without stopping early and returns true if any item has the given Ts_ID. An
     * empty list gives false.
     */
    private boolean checkHave(List<List<ToolBean.ObjectBean.DToolsListBean>> d_toolsList, String ts_id) {
        boolean have = false;
        for (List<ToolBean.ObjectBean.DToolsListBean> d : d_toolsList) {
            for (ToolBean.ObjectBean.DToolsListBean dd : d) {
                if (dd.getTs_ID().equals(ts_id)) {
                    have = true;
                }
            }
        }
        return have;
    }

    /**
     * Any result that carries data is treated as an edit, whatever the request or result code. A
     * cancelled editor that returns no data leaves everything unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            String date = data.getStringExtra("date");
            upLoad(date);
            // Cleared so a later result without a fresh tap matches no field.
            contentType = "";
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * First shows the returned text in the edited field, then saves it. Field 2 saves with type
     * "0" and field 3 with type "1" through setCompete, while field 4 goes through setSwotTool.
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
     * Type "0" saves message field 2 and any other value saves message field 3, both into record
     * "11". When that record exists, it is updated in place; otherwise a new one is created from
     * the fetched format.
     */
    private void setCompete(String type) {
        if (mToolBean != null) {
            if (type.equals("0")) {
                ToolBean.ObjectBean object = mToolBean.getObject();
                List<List<ToolBean.ObjectBean.DToolsListBean>> d_toolsList = object.getD_toolsList();
                if (StringUtils.haveDate(d_toolsList)) {
                    if (checkHave(d_toolsList, "11")) {
                        for (List<ToolBean.ObjectBean.DToolsListBean> d : d_toolsList) {
                            for (ToolBean.ObjectBean.DToolsListBean dd : d) {
                                if (dd.getTs_ID().equals("11")) {
                                    // Builds the editable item list for this record from the
                                    // cached response. The matching slot is then overwritten with
                                    // the current field text before upload.
                                    DescribeToolActivity.DescribeShowBean describeShowBean = ModeUtils.getDescribeShowBean(dd.getDt_ID(), mToolBean);
                                    setCompeteToolShowBean(describeShowBean);
                                    // Type "1" leaves OT_ID unset in the uploaded bean, which is
                                    // the update form.
                                    upLoadTool(getDTool("1", describeShowBean, mSerializableMap));
                                }
                            }
                        }
                    } else {
                        // Create path: type "1" later fills the message 2 slot via
                        // setCreateShowBean and uses OT_ID "21".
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
                        for (List<ToolBean.ObjectBean.DToolsListBean> d : d_toolsList) {
                            for (ToolBean.ObjectBean.DToolsListBean dd : d) {
                                if (dd.getTs_ID().equals("11")) {
                                    DescribeToolActivity.DescribeShowBean describeShowBean = ModeUtils.getDescribeShowBean(dd.getDt_ID(), mToolBean);
                                    setCompeteVerticalToolShowBean(describeShowBean);
                                    upLoadTool(getDTool("1", describeShowBean, mSerializableMap));
                                }
                            }
                        }
                    } else {
                        // Create path for field 3: type "3" fills the vertical slot (6 or 7) via
                        // setCreateVerticalShowBean_11.
                        getDFormat("11", "3", "3");
                    }
                } else {
                    getDFormat("11", "3", "3");
                }
                // Runs as soon as the tool request is sent, without waiting for it. It runs on
                // both the update and create paths.
                upLoadUserInfo();
            }


        }
    }

    /**
     * Copies message field 2 into slot 4 (quadrants 1 and 3) or slot 5 (quadrants 2 and 4),
     * matching the slots showContent_2 reads.
     */
    private void setCompeteToolShowBean(DescribeToolActivity.DescribeShowBean describeShowBean) {
        for (DescribeToolActivity.DescribeShowBean.DescribeItems describeItems : describeShowBean.getDescribeItems()) {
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
     * Copies message field 3 into slot 6 (quadrants 1 and 2) or slot 7 (quadrants 3 and 4).
     */
    private void setCompeteVerticalToolShowBean(DescribeToolActivity.DescribeShowBean describeShowBean) {
        for (DescribeToolActivity.DescribeShowBean.DescribeItems describeItems : describeShowBean.getDescribeItems()) {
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

    private void upLoadUserInfo() {
        // the user info is optional in the start bundle
        if (mUserInfoBean == null) {
            return;
        }
        Gson gson = new Gson();
        // The saved field 3 text becomes the user's UC_Leads, which keeps it consistent with the
        // value initDate seeded from.
        mUserInfoBean.setUC_Leads(mTvContentMsg_3.getText().toString());

        String userInfo = gson.toJson(mUserInfoBean);
        HttpUtils.with(mContext)
                .post()
                .addParam("userInfo",userInfo)
                .url(MyApplication.IP + "/cust/updatebyucid")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {

                    }

                    @Override
                    public void Success(String json) throws Exception {
                        // Posts the same bean both as a normal event for current subscribers and
                        // as a sticky event, which EventBus keeps for subscribers that register
                        // later. A failed request is silently ignored.
                        EventBus.getDefault().post(mUserInfoBean);
                        EventBus.getDefault().postSticky(mUserInfoBean);
                    }
                });

    }


    /**
     * Same update-or-create choice as setCompete, but for record "12" and field 4 only.
     */
    private void setSwotTool() {
        if (mToolBean == null) {
            return;
        }
        ToolBean.ObjectBean object = mToolBean.getObject();
        List<List<ToolBean.ObjectBean.DToolsListBean>> d_toolsList = object.getD_toolsList();
        if (StringUtils.haveDate(d_toolsList)) {
            if (checkHave(d_toolsList, "12")) {

                for (List<ToolBean.ObjectBean.DToolsListBean> d : d_toolsList) {
                    for (ToolBean.ObjectBean.DToolsListBean dd : d) {
                        if (dd.getTs_ID().equals("12")) {
                            DescribeToolActivity.DescribeShowBean describeShowBean = ModeUtils.getDescribeShowBean(dd.getDt_ID(), mToolBean);
                            setSwotToolShowBean(describeShowBean);
                            upLoadTool(getDTool("1", describeShowBean, mSerializableMap));
                        }
                    }
                }

            } else {
                // Create path: type "1" with ID "12" leads to getDTool type "0", which takes OT_ID
                // from the start map.
                getDFormat("12", "4", "1");
            }
        } else {
            getDFormat("12", "4", "1");
        }


    }

    /**
     * Copies field 4 into the slot whose number equals the quadrant code, for example quadrant "2"
     * into slot 2.
     */
    private void setSwotToolShowBean(DescribeToolActivity.DescribeShowBean describeShowBean) {
        for (DescribeToolActivity.DescribeShowBean.DescribeItems describeItems : describeShowBean.getDescribeItems()) {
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
     * Fetches the empty format for a record ID. type selects what happens next: "0" only shows
     * hints, "1" creates a record via setCreateShowBean, and "3" creates record "11" from message
     * field 3. content_type is used only for hints.
     */
    private void getDFormat(String ts_id, String content_type, String type) {

        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/describetools/get_D_tools")
                .addParam("TS_ID", ts_id)

                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext, "获取描述工具格式失败!");
                    }

                    @Override
                    public void Success(String json) {
                        Gson gson = new Gson();
                        DFromat dFromat = gson.fromJson(json, DFromat.class);
                        if (dFromat != null && dFromat.getObject() != null) {
                            // Hint-only path, used by parseTools when a record is missing.
                            if (type.equals("0")) {
                                showItem(dFromat, content_type, ts_id);
                            }
                            // Builds a new record for each tools entry with the same Ts_ID. This
                            // path needs mToolBean, which its callers have already checked.
                            if (type.equals("1")) {
                                List<ToolBean.ObjectBean.ToolsListBean> toolsList = mToolBean.getObject().getToolsList();
                                for (ToolBean.ObjectBean.ToolsListBean tools : toolsList) {
                                    if (tools.getTs_ID().equals(ts_id)) {
                                        // Direct casts require the map to hold Strings for these
                                        // keys. A missing key yields null here.
                                        String fk1 = (String) mSerializableMap.getMap().get("FK1");
                                        String fk2 = (String) mSerializableMap.getMap().get("FK2");
                                        DescribeToolActivity.DescribeShowBean mDescribeShowBean = ModeUtils.getNewDescribeShowBean(dFromat.getObject(), tools, fk1, fk2);
                                        setCreateShowBean(ts_id, mDescribeShowBean);
                                        // Record "11" is created with the fixed OT_ID "21"
                                        // (getDTool type "2"), while other IDs take OT_ID from the
                                        // start map (type "0").
                                        if (ts_id.equals("11")) {
                                            createTool(getDTool("2", mDescribeShowBean, mSerializableMap));
                                        } else {
                                            createTool(getDTool("0", mDescribeShowBean, mSerializableMap));
                                        }
                                    }
                                }
                            }

                            // Unlike type "1", this path always uses the vertical mapping, so
                            // field 3 text lands in slot 6 or 7.
                            if (type.equals("3")) {
                                List<ToolBean.ObjectBean.ToolsListBean> toolsList = mToolBean.getObject().getToolsList();

                                for (ToolBean.ObjectBean.ToolsListBean tools : toolsList) {
                                    if (tools.getTs_ID().equals(ts_id)) {
                                        String fk1 = (String) mSerializableMap.getMap().get("FK1");
                                        String fk2 = (String) mSerializableMap.getMap().get("FK2");
                                        DescribeToolActivity.DescribeShowBean mDescribeShowBean = ModeUtils.getNewDescribeShowBean(dFromat.getObject(), tools, fk1, fk2);
                                        setCreateVerticalShowBean_11(mDescribeShowBean);
                                        createTool(getDTool("2", mDescribeShowBean, mSerializableMap));
                                    }
                                }
                            }
                        } else {
                            // Reached when the body parses to null or has no object, for example
                            // an empty response.
                            T.show(mContext, "获取格式失败");
                        }

                    }
                });


    }

    /**
     * Dispatches by target field. Unmatched values do nothing.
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
     * Sets message 2's hint from guide 4 for quadrants 1 and 3, or guide 5 for quadrants 2 and 4.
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
     * Builds field 3's hint by keeping the current hint and appending the quadrant's guide only if
     * it is not already contained. ID "11" uses guide 6 or 7, and ID "2" uses guide 5 or 6.
     */
    private void showContentHit_3(DFromat dFromat, String ts_id) {
        String hint = mTvContentMsg_3.getHint().toString();
        StringBuilder buffer = new StringBuilder();
        if (!TextUtils.isEmpty(hint)) {
            // A non-empty existing hint gets a line break before any appended guide. The break is
            // added even when the guide is already contained, so the hint then gains a trailing
            // newline.
            buffer.append(hint).append("\n");
        }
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
     * Field 4's hint comes from the guide whose number equals the quadrant code.
     */
    private void showContentHit_4(DFromat dFromat) {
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
     * Chooses the slot-filling rule by record ID before creation. IDs other than "12", "11" and
     * "2" leave the items as fetched.
     */
    private void setCreateShowBean(String ts_id, DescribeToolActivity.DescribeShowBean mDescribeShowBean) {
        if (ts_id.equals("12")) {
            setCreateShowBean_12(mDescribeShowBean);
        }

        if (ts_id.equals("11")) {
            setCreateShowBean_11(mDescribeShowBean);
        }

        if (ts_id.equals("2")) {
            setCreateShowBean_2(mDescribeShowBean);
        }
    }

    /**
     * Same mapping as setSwotToolShowBean, applied to a freshly built record.
     */
    private void setCreateShowBean_12(DescribeToolActivity.DescribeShowBean mDescribeShowBean) {
        for (DescribeToolActivity.DescribeShowBean.DescribeItems describeItems : mDescribeShowBean.getDescribeItems()) {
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
     * Same slot choice as setCompeteToolShowBean: field 2 goes into slot 4 or 5.
     */
    private void setCreateShowBean_11(DescribeToolActivity.DescribeShowBean mDescribeShowBean) {
        for (DescribeToolActivity.DescribeShowBean.DescribeItems describeItems : mDescribeShowBean.getDescribeItems()) {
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
     * For ID "2", field 3 goes into slot 5 (quadrants 1 and 2) or slot 6 (quadrants 3 and 4).
     */
    private void setCreateShowBean_2(DescribeToolActivity.DescribeShowBean mDescribeShowBean) {

        for (DescribeToolActivity.DescribeShowBean.DescribeItems describeItems : mDescribeShowBean.getDescribeItems()) {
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
     * Same slot choice as setCompeteVerticalToolShowBean: slot 6 or 7.
     */
    private void setCreateVerticalShowBean_11(DescribeToolActivity.DescribeShowBean mDescribeShowBean) {
        for (DescribeToolActivity.DescribeShowBean.DescribeItems describeItems : mDescribeShowBean.getDescribeItems()) {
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
     * Sends the serialised bean as an update. Success re-fetches so the fields reflect the stored
     * record, and notifies other screens through the event.
     */
    private void upLoadTool(String dTool) {
        HttpUtils.with(mContext)
                .post()
                .url(MyApplication.IP + "/describetools/update_D_tool")
                .addParam("DTool", dTool)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext, "修改失败");

                    }

                    @Override
                    public void Success(String json) {
                        // The re-fetch runs parseTools again, which is why showContent_2 guards
                        // its appends against duplicates.
                        getCompeteTools();
                        EventBus.getDefault().post(new SwotRefreshEven());
                    }
                });
    }


    /**
     * Sends a new record. Success re-fetches, so the next save finds the record and takes the
     * update path instead.
     */
    private void createTool(String dTool) {
        HttpUtils.with(mContext)
                .post()
                .url(MyApplication.IP + "/describetools/add_D_tool")
                .addParam("DTool", dTool)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext, "新建失败");

                    }

                    @Override
                    public void Success(String json) {
                        getCompeteTools();
                        EventBus.getDefault().post(new SwotRefreshEven());
                    }
                });
    }

    /**
     * Flattens the show bean into the upload bean and returns it as JSON. type "0" copies OT_ID
     * from the map, "2" fixes it at "21", and any other value, such as "1", leaves OT_ID unset.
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
        if (type.equals("0")) {
            bean.setOT_ID(String.valueOf(mSerializableMap.getMap().get("OT_ID")));
        }
        if (type.equals("2")) {
            bean.setOT_ID("21");
        }

        // Each item lands in the DT_Content field numbered by its count, so items not edited keep
        // their fetched content.
        for (DescribeToolActivity.DescribeShowBean.DescribeItems describeShowBean : mDescribeShowBean.getDescribeItems()) {
            setContent(describeShowBean, bean);
        }

        return gson.toJson(bean);
    }

    /**
     * Counts "1" to "9" map to DT_Content1 to DT_Content9. Any other count is ignored, so that
     * item's content is not sent.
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
