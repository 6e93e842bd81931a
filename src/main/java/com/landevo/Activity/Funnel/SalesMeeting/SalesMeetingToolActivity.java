/*
 * Shows four sales-meeting tool buttons and routes each tap to another screen. Two buttons open
 * the funnel pager or the follow-up list at once, passing a "type" string in the bundle. The other
 * two each run a chain of two HTTP requests: the user's own list, then a shared list. Each
 * response is parsed with Gson, and both beans are then handed to SearchActivity. A failed request
 * shows a network error and ends its chain. Every launcher here puts its bundle under the extra
 * key "date".
 */
package com.landevo.Activity.Funnel.SalesMeeting;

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
import com.landevo.Activity.My.FollowActivity;
import com.landevo.Activity.SearchActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.CRM.BusinessShareBean;
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.Bean.CRM.CustomerShareBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

public class SalesMeetingToolActivity extends APPBaseActivity {
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.bt_1)
    TextView mTvBt1;
    @BindView(R.id.bt_2)
    TextView mTvBt2;
    @BindView(R.id.bt_3)
    TextView mTvBt3;
    @BindView(R.id.bt_4)
    TextView mTvBt4;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;


    /**
     * Wraps the caller's bundle under the extra key "date", the key the started screens read back
     * with getBundleExtra.
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SalesMeetingToolActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sales_meeting_tool;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext,toolbar);
        title.setText("销售例会工具");
    }

    @Override
    protected void initDate() {

    }

    @OnClick({R.id.iv_title_back, R.id.bt_1, R.id.bt_2, R.id.bt_3, R.id.bt_4})
    void onClick(View view) {
        // Taps that WindowUtils.isFastClick flags are dropped, so a quick double tap does not
        // start two screens or two request chains.
        if (WindowUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.bt_1:
                //商机(客户)漏斗
                Bundle bundle = new Bundle();
                // ToolSelectActivity treats any type other than "1" alike: it builds an "everyone"
                // bean and shows five pages, so "0" takes that path.
                bundle.putString("type", "0");
                ToolSelectActivity.startAction(mContext, bundle);
                mTvBt1.setSelected(true);
                break;
            case R.id.bt_2:
                //跟进列表
                bundle = new Bundle();
                bundle.putString("type", "1");
                FollowActivity.startAction(mContext, bundle);
                mTvBt2.setSelected(true);
                break;
            case R.id.bt_3:
                // getCustomer returns before any response arrives, so the button is marked
                // selected at once, while SearchActivity opens only after both requests in the
                // chain succeed.
                getCustomer();
                mTvBt3.setSelected(true);
                break;
            case R.id.bt_4:
                getBusiness();
                mTvBt4.setSelected(true);
                break;
        }
    }
    /**
     * 获取所有客户列表
     */
    private void getCustomer() {
        String uid = StringUtils.getUid(mContext);
        // First step of the customer chain is a GET for the user's own customers keyed by uid.
        // Success passes the raw body to parseCustomer; an error shows a network toast and stops
        // the chain.
        HttpUtils.with(mContext)
                .get()
                .url(MyApplication.IP + "/customer/mylist")
                .addParam("uid", uid)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.showNetErr(mContext);
                    }

                    @Override
                    public void Success(String result) {
                        parseCustomer(result);

                    }
                });
    }

    /**
     * 解析获取到的客户
     * @param result
     */
    private void parseCustomer(String result) {
        Gson gson = new Gson();
        // The parsed bean goes on unchecked; for an empty body Gson yields null, which would then
        // travel through to SearchActivity.
        CustomerBean customerBean = gson.fromJson(result, CustomerBean.class);
        getCustomerShare(customerBean);
    }

    /**
     * 获取分享的客户列表 并传递
     * @param customerBean
     */
    private void getCustomerShare(final CustomerBean customerBean) {
        // The bean parameter is final so the anonymous callback can carry it into
        // parseCustomerShare. Unlike getCustomer, this builder has no .get() call.
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/concern/getsharecustomer")
                .addParam("uid", StringUtils.getUid(mContext))
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        T.showNetErr(mContext);
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        parseCustomerShare(result,customerBean);
                    }
                });
    }
    /**
     * 将客户和分享的客户 传递并跳转
     * @param result
     * @param customerBean
     */
    private void parseCustomerShare(String result, CustomerBean customerBean) {
        Gson gson = new Gson();
        CustomerShareBean customerShareBean = gson.fromJson(result, CustomerShareBean.class);
        Bundle bundle = new Bundle();
        // SearchActivity gets type "customer" plus both beans under these fixed keys. The business
        // path uses "Business" and other keys, so the two sets must stay in line with what
        // SearchActivity reads.
        bundle.putString("type", "customer");
        bundle.putSerializable("CustomerBean", customerBean);
        bundle.putSerializable("CustomerShareBean", customerShareBean);
        SearchActivity.startAction(mActivity, bundle);
    }
    /**
     * 获取商机列表
     */
    private void getBusiness() {
        String uid = StringUtils.getUid(mContext);
        // Mirrors the customer chain: own opportunities by uid, then the shared list, then
        // SearchActivity.
        HttpUtils.with(mContext)
                .get()
                .url(MyApplication.IP + "/oppo/mylist")
                .addParam("uid", uid)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.showNetErr(mContext);
                    }

                    @Override
                    public void Success(String result) {
                        parseBusiness(result);

                    }
                });
    }
    /**
     * 解析获取商机结果
     * @param result
     */
    private void parseBusiness(String result) {
        Gson gson = new Gson();
        BusinessBean businessBean = gson.fromJson(result, BusinessBean.class);
        getShareBusiness(businessBean);

    }
    /**
     * 获取分享的商机列表
     * @param businessBean
     */
    private void getShareBusiness(final BusinessBean businessBean) {
        // The shared list comes from a different endpoint, with the current uid sent as "leaderid"
        // rather than "uid".
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/concern/getworkerlist")
                .addParam("leaderid", StringUtils.getUid(mContext))
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        T.showNetErr(mContext);
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        parseShareBusiness(result,businessBean);
                    }
                });
    }

    /**
     * 解析分享的商机列表 传递并跳转
     * @param result
     * @param businessBean
     */
    private void parseShareBusiness(String result, BusinessBean businessBean) {
        Gson gson = new Gson();
        BusinessShareBean businessShareBean = gson.fromJson(result, BusinessShareBean.class);
        Bundle bundle = new Bundle();
        // Keys here pair with "Business"; the customer path's keys are different, and the search
        // screen tells the two apart by this type value.
        bundle.putString("type", "Business");
        bundle.putSerializable("BusinessBean", businessBean);
        bundle.putSerializable("BusinessShareBean", businessShareBean);
        SearchActivity.startAction(mActivity, bundle);
    }


}
