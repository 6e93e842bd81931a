/*
 * Shows the opportunities of one customer and lets the user add, advance, mark as lost or delete
 * them. initDate reads the customer from the "date" bundle, fetches the list from
 * /oppo/getdetailsbycid and parses it into mBeanList, which the inner adapter displays. Each
 * change or delete request, once it succeeds, sets isChage and refetches the list. KeyEventBack
 * then broadcasts and returns result 25 to the caller. When the customer belongs to another user,
 * mUid switches to that owner's uid and interactivity goes false, which hides the add tool and the
 * long-press menu.
 */
package com.landevo.Activity.CustomerInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.noober.menu.FloatMenu;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.AddMsgActivity;
import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.CRM.CustomerBean;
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
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessListActivity extends APPBaseActivity {


    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView title;

    @BindView(R.id.rv_cu_bu_list)
    RecyclerView mRvList;
    /**
     * This instance is handed to the adapter in initView, so paresBusiness clears and refills it
     * in place; assigning a new list here would leave the adapter showing the old one.
     */
    List<BusinessBean.DataBean.OpportunityBean> mBeanList;
    /**
     * Starts as the logged-in user's uid but is replaced by the customer owner's uid in
     * getDateByIntent; it feeds the list query, the tools parameters and new opportunities.
     */
    private String mUid;
    private String mCid;
    private String mName;
    private CustomerBean.DataBean mCustomerBean;
    /**
     * Only used to fill ctime on a newly created opportunity in onClickTool1.
     */
    private String mCtime;

    private RecyclerViewAdapter mAdapter;
    /**
     * Rebuilt on every long press by setMenuMsg, then given its listener by menuOnClick.
     */
    private FloatMenu mFloatMenu;

    /**
     * true刷新  false不刷新
     */
    private boolean isChage = false;
    /**
     * Cleared in getDateByIntent when the customer's owner differs from the logged-in user; it
     * gates the add tool, the long-press menu and the flag passed to the tools list.
     */
    private boolean interactivity = true;//是否可以进行交互

    /**
     * Request code 25 is the same value onActivityResult checks and KeyEventBack sets as its
     * result code.
     */
    public static void startAction(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, BusinessListActivity.class);
        intent.putExtra("date", bundle);
        activity.startActivityForResult(intent, 25);
    }

    @Override
    protected void initTheme() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_list;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext,toolbar);
        title.setText("商机列表");
        mBeanList = new ArrayList<>();
        // The adapter is created around the still-empty list; rows appear only after getBusiness
        // returns.
        mAdapter = new RecyclerViewAdapter(mContext,mBeanList,R.layout.crm_business_item);
        LinearLayoutManager decisionMakerManager = new LinearLayoutManager(mContext);
        mRvList.setLayoutManager(decisionMakerManager);
        mRvList.setAdapter(mAdapter);
    }

    @Override
    protected void initDate() {
        // Order matters: getBusiness sends mUid and mCid, which getDateByIntent must set first.
        getDateByIntent();
        getBusiness();
    }

    /**
     * Only when a delete, stage change or returned result has set isChage does this broadcast
     * action "BusinessFragment" and set result 25 with "date" = "true"; otherwise the activity
     * finishes with no result.
     */
    @Override
    protected void KeyEventBack() {
        if (isChage) {
            Intent intent = new Intent();
            intent.setAction("BusinessFragment");
            sendBroadcast(intent);
            intent.putExtra("date", "true");
            setResult(25, intent);
        }
        AppManager.getInstance().finishTopActivity();
    }


    @OnClick({R.id.iv_cu_bu_add, R.id.iv_title_back})
    void onClick(View view){
        // Clicks arriving too close together are dropped, so one tap cannot open the dialog twice.
        if (!WindowUtils.isFastClick()) {
            switch (view.getId()){
                case R.id.iv_title_back:
                    KeyEventBack();
                    break;
                case R.id.iv_cu_bu_add:
                    // The dialog has two visible tools: tool1 adds an opportunity and shows only
                    // when interactivity is true, tool2 opens the tools list and shows per
                    // StringUtils.getUserLevel; tool3 has no icon and is always hidden.
                    DialogUtils.newLayerDialog(mContext, new DialogUtils.Ilayer() {
                        @Override
                        public int setTool1Bg() {
                            return R.mipmap.new_tool_add;
                        }

                        @Override
                        public int setTool2Bg() {
                            return R.mipmap.new_tool_tool;
                        }

                        @Override
                        public int setTool3Bg() {
                            return 0;
                        }

                        @Override
                        public void onClickTool1() {
                            Bundle bundle = new Bundle();
                            // A new opportunity starts with oid 0 and phases "0" and is sent with
                            // isNew true, whereas the row click sends an existing item with isNew
                            // false.
                            BusinessBean.DataBean.OpportunityBean businessBean = new BusinessBean.DataBean.OpportunityBean();
                            businessBean.setUid(Integer.parseInt(mUid));
                            businessBean.setCid(mCid);
                            businessBean.setCname(mName);
                            businessBean.setOid(0);
                            businessBean.setPhases("0");
                            businessBean.setCtime(mCtime);
                            bundle.putSerializable("businessBean",businessBean);
                            bundle.putString("fromType","1");
                            bundle.putBoolean("isNew",true);
                            BusinessInfoActivity.startAction(BusinessListActivity.this,bundle);
                        }

                        @Override
                        public void onClickTool2() {
                            Bundle bundle = new Bundle();
                            // FK1 carries mUid, which is the owner's uid when the customer is not
                            // the user's own.
                            Map<String,Object> paramsMap = new HashMap<>();
                            paramsMap.put("OT_ID", 15);
                            paramsMap.put("FK1",mUid);
                            OtherUtils.getToolsBundle(bundle,paramsMap,mUid,"",getList());
                            bundle.putBoolean("interactivity", interactivity);
                            ToolsListActivity.startAction(mContext, bundle);
                        }

                        @Override
                        public void onClickTool3() {

                        }

                        @Override
                        public boolean showTool1() {
                            return interactivity;
                        }

                        @Override
                        public boolean showTool2() {
                            return StringUtils.getUserLevel(mContext);
                        }

                        @Override
                        public boolean showTool3() {
                            return false;
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Maps each loaded opportunity to a tools entry: FK1 is the oid as text, the name is oname and
     * FK2 is empty; for example, oid 42 named "A" gives FK1 "42", name "A". With no opportunities
     * the result is an empty list.
     */
    public ArrayList<ToolsListActivity.ToolsListBean> getList(){
        ArrayList<ToolsListActivity.ToolsListBean> list = new ArrayList<>();
        if (mBeanList.size()>0){
            for (BusinessBean.DataBean.OpportunityBean item : mBeanList){
                ToolsListActivity.ToolsListBean bean = new ToolsListActivity.ToolsListBean();
                bean.setFK1(""+item.getOid());
                bean.setName(item.getOname());
                bean.setFK2("");
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * 获取传入的数据
     */
    private void getDateByIntent() {
        // The customer's uid is compared as a string with the logged-in uid; for example, user "7"
        // opening a customer with uid 9 compares "9" with "7", so mUid becomes "9" and
        // interactivity false.
        mUid = StringUtils.getUid(mContext);
        Bundle bundle = getIntent().getBundleExtra("date");
        mCid = bundle.getString("cid");
        mName = bundle.getString("name");
        mCtime = bundle.getString("ctime");
        mCustomerBean = (CustomerBean.DataBean) bundle.getSerializable("customerBean");
        String uid = String.valueOf(mCustomerBean.getUid());
        if (!mUid.equals(uid)) {
            mUid = uid;
            interactivity = false;
        }
    }

    /**
     * 获取商机
     */
    private void getBusiness() {
        // The request sends uid and cid as query parameters; failures are ignored, so the list
        // keeps whatever it showed before.
        HttpUtils.with(mContext)
                .get()
                .addParam("uid", mUid)
                .addParam("cid", mCid)
                .url(MyApplication.IP + "/oppo/getdetailsbycid")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception ex) {

                    }

                    @Override
                    public void Success(String result) {
                        paresBusiness(result);
                    }
                });
    }

    /**
     * 解析数据
     * @param result
     */
    private void paresBusiness(String result) {
        // Clears the list, then appends each entry's opportunity in server order; an empty data
        // array leaves an empty list, and the adapter is redrawn either way.
        Gson gson = new Gson();
        BusinessBean businessBean = gson.fromJson(result,BusinessBean.class);
        List<BusinessBean.DataBean> dataBeans = businessBean.getData();
        mBeanList.clear();
        if (dataBeans.size()>0){
            for (BusinessBean.DataBean item : dataBeans){
                mBeanList.add(item.getOpportunity());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 显示删除的提示框
     */
    private void showDeleteDialog(final String oid){
        // Deletion always passes through this confirmation; cancel leaves everything unchanged.
        DialogUtils.confirmDialog(mContext, "删除此商机?", new DialogUtils.ButtonOnClick() {
            @Override
            public void sure() {
                deleteBusiness(oid);
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * 删除商机
     * @param oid
     */
    private void deleteBusiness(String oid) {
        // Success marks the screen changed and reloads from the server instead of removing the row
        // locally; failure only shows a toast.
        HttpUtils.with(mContext)
                .get()
                .addParam("oid",oid)
                .url(MyApplication.IP + "/oppo/delete")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception ex) {
                        T.show(mContext,"删除失败");
                    }

                    @Override
                    public void Success(String result) {
                        T.show(mContext,"删除成功");
                        isChage = true;
                        getBusiness();
                    }
                });
    }

    /**
     * 1、丢单 phases改成6
     *
     * @param item
     */
    private void singleNode(BusinessBean.DataBean.OpportunityBean item) {
        // The phase change is made on a copy built by getChangeFiledBean, so the displayed item
        // stays unchanged until the refetch after a successful upload.
        AddMsgActivity.PropertyBean changeFiledBean = getChangeFiledBean(item);
        changeFiledBean.getChangeFiled().setPhases("6");
        upLoadBusiness(getJson(changeFiledBean));
    }

    /**
     * 2、下一阶段 phases改成当前值加1
     */
    private void nextStage(BusinessBean.DataBean.OpportunityBean item) {
        // The phase string is parsed and incremented, so "3" becomes 3, then 4, and is uploaded as
        // "4". The menu offers this only when phases is neither "5" nor "6".
        AddMsgActivity.PropertyBean changeFiledBean = getChangeFiledBean(item);
        String phases = changeFiledBean.getChangeFiled().getPhases();
        int i = Integer.parseInt(phases);
        int i1 = i + 1;
        changeFiledBean.getChangeFiled().setPhases("" + i1);
        upLoadBusiness(getJson(changeFiledBean));
    }

    /**
     * 修改商机
     * @param json
     */
    private void upLoadBusiness(String json) {
        // Posts the whole PropertyBean as JSON in one "property" form parameter; success sets
        // isChage and reloads the list, failure only shows a toast.
        HttpUtils.with(mContext)
                .post()
                .addParam("property", json)
                .url(MyApplication.IP + "/oppo/changefiled")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception ex) {
                        T.show(mContext,"修改失败");
                    }

                    @Override
                    public void Success(String result) {
                        T.show(mContext,"修改成功");
                        isChage = true;
                        getBusiness();
                    }
                });
    }

    /**
     * 获取更改的bean
     *
     * @param item
     * @return
     */
    private AddMsgActivity.PropertyBean getChangeFiledBean(BusinessBean.DataBean.OpportunityBean item) {
        // Copies every editable field from the item into a fresh bean; the numeric rate becomes
        // text through string concatenation, for example 30 becomes "30".
        AddMsgActivity.PropertyBean propertyBean = new AddMsgActivity.PropertyBean();
        AddMsgActivity.PropertyBean.ChangeFiledBean changeFiledBean = new AddMsgActivity.PropertyBean.ChangeFiledBean();
        changeFiledBean.setOid(item.getOid());
        changeFiledBean.setOname(item.getOname());
        changeFiledBean.setRate("" + item.getRate());
        changeFiledBean.setPhases(item.getPhases());
        changeFiledBean.setEstimated(item.getEstimated());
        changeFiledBean.setOdate(item.getOdate());
        changeFiledBean.setNDescribe(item.getNDescribe());
        changeFiledBean.setSDescribe(item.getSDescribe());
        changeFiledBean.setNote(item.getNote());
        changeFiledBean.setTags(item.getTags());
        propertyBean.setChangeFiled(changeFiledBean);
        return propertyBean;
    }

    /**
     * json
     *
     * @param propertyBean
     * @return
     */
    private String getJson(AddMsgActivity.PropertyBean propertyBean) {
        Gson gson = new Gson();
        return gson.toJson(propertyBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-null result for request code 25 triggers a reload and marks the screen changed;
        // the result code itself is not examined.
        if (data != null) {
            data.getStringExtra("date");
            if (requestCode == 25) {
                getBusiness();
                isChage = true;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Binds each opportunity row and attaches its click and long-press handlers; it reads the
     * outer activity's fields and methods directly.
     */
    private class RecyclerViewAdapter extends CommonRecyclerAdapter<BusinessBean.DataBean.OpportunityBean>{
        public RecyclerViewAdapter(Context context, List<BusinessBean.DataBean.OpportunityBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final BusinessBean.DataBean.OpportunityBean item, int position) {
            TextView name = holder.getView(R.id.bu_tv_name);
            TextView msg = holder.getView(R.id.bu_tv_msg);
            ImageView ivMsg = holder.getView(R.id.bu_iv_msg);

            name.setText(item.getOname());
            msg.setText(linkMsg(item));
            setImage(item,ivMsg);

            // A row click opens the detail screen whether or not interactivity is true.
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("businessBean",item);
                    bundle.putString("fromType","1");
                    bundle.putBoolean("isNew",false);
                    BusinessInfoActivity.startAction(BusinessListActivity.this,bundle);
                }
            });

            // Returning true consumes the long press even when no menu is shown because
            // interactivity is false.
            holder.setOnLongClick(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (interactivity) {
                        setMenuMsg(item);
                        menuOnClick(item);
                    }
                    return true;
                }
            });
        }

        /**
         * Joins the estimate with the "万" suffix, the formatted odate and the tags, each separated
         * by a comma. For example, estimate "50", empty odate and tags "A" give "50万,A". With no
         * estimate, the text starts with a comma, such as ",A".
         */
        private String linkMsg(BusinessBean.DataBean.OpportunityBean item) {
            StringBuffer stringBuffer = new StringBuffer("");
            String estimated = item.getEstimated();
            if (!TextUtils.isEmpty(estimated)) {
                stringBuffer.append(estimated).append("万");
            }
            String odate = item.getOdate();
            if (!TextUtils.isEmpty(odate)) {
                stringBuffer.append(",").append(DateUtlis.getStrTime(item.getOdate(), "yyyy/MM/dd"));
            }
            String tags = item.getTags();
            if (!TextUtils.isEmpty(tags)) {
                stringBuffer.append(",").append(item.getTags());
            }
            return stringBuffer.toString();
        }

        private void setImage(BusinessBean.DataBean.OpportunityBean item,ImageView ivMsg) {
            String phases = item.getPhases();
            OtherUtils.setStageImage(phases,ivMsg);
        }

        /**
         * 构建长按的菜单栏
         *
         * @param item
         */
        private void setMenuMsg(BusinessBean.DataBean.OpportunityBean item) {
            // The item list depends on phases: "6" offers only delete, "5" offers mark-lost and
            // delete, and anything else offers mark-lost, next stage and delete. The positions
            // must stay aligned with the switch in menuOnClick.
            mFloatMenu = new FloatMenu(mActivity);
            if (item.getPhases().equals("6")) {
                mFloatMenu.items(StringUtils.dip2px(mContext, 100), new String[]{"删除"});
            } else if (item.getPhases().equals("5")) {
                mFloatMenu.items(StringUtils.dip2px(mContext, 100), new String[]{"丢单", "删除"});
            } else {
                mFloatMenu.items(StringUtils.dip2px(mContext, 100), new String[]{"丢单", "下一阶段", "删除"});
            }
            mFloatMenu.show(basePoint);
        }

        /**
         * 构建长按的监听器
         *
         * @param item
         */
        private void menuOnClick(final BusinessBean.DataBean.OpportunityBean item) {
            // The same phase test as setMenuMsg turns the tapped position back into an action, so
            // both methods must change together if the menu items are reordered.
            mFloatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    if (item.getPhases().equals("6")) {
                        showDeleteDialog(item.getOid() + "");
                    } else if (item.getPhases().equals("5")) {
                        switch (position) {
                            case 0:
                                singleNode(item);
                                break;
                            case 1:
                                showDeleteDialog(item.getOid() + "");
                                break;
                        }
                    } else {
                        switch (position) {
                            case 0:
                                singleNode(item);
                                break;
                            case 1:
                                nextStage(item);
                                break;
                            case 2:
                                showDeleteDialog(item.getOid() + "");
                                break;
                        }
                    }
                }
            });
        }
    }

}
