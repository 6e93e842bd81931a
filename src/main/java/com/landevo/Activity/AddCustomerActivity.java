/*
 * Collects a company name and a short name, then creates a customer on the server in two requests.
 * Tapping save trims the name, refuses an empty one and hides the keyboard. It then asks
 * /customer/findHideCustomer for the user's hidden customers, and findHidden looks for an exact
 * name match. With a match, a confirm dialog offers to follow that customer again, and on
 * agreement addCustomer posts with its cid. With no match, or when the lookup fails, addCustomer
 * posts without a cid. A successful post toasts, broadcasts the refresh and closes the screen.
 */
package com.landevo.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.Fragment.CRM.CustomerFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增客户. Before creating, the user's hidden (unfollowed) customers are checked: a hidden
 * customer with the same company name is followed again (its cid is sent) once the user agrees.
 * Callers start it without a result; on success the "Refresh" broadcast
 * (CustomerFragment.CUSTOMER_REFRESH) reloads the customer lists.
 */
public class AddCustomerActivity extends APPBaseActivity {
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_add_customer_name)
    EditText mEtName;
    @BindView(R.id.et_add_customer_short)
    EditText mEtShortName;

    /**
     * Puts the bundle under "date" and starts the screen without a result; nothing in this class
     * reads that bundle.
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AddCustomerActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_customer;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("新增客户");
        right.setVisibility(View.VISIBLE);
        right.setText("保存");
    }

    @Override
    protected void initDate() {
    }

    @OnClick({R.id.iv_title_back, R.id.tv_title_right})
    void onClick(View view) {
        // Returns early when WindowUtils.isFastClick reports true, so a repeated tap does not send
        // the lookup again.
        if (WindowUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.tv_title_right:
                // Only the trimmed name is checked. "  " becomes "" and is refused with a toast,
                // while the short name may be empty.
                String name = mEtName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    T.show(mContext, "请输入客户公司名称");
                    return;
                }
                WindowUtils.hideKeyboard(right);
                // The name travels through both requests' callbacks as a fixed value. The short
                // name, by contrast, is read from its field only when addCustomer runs, so it may
                // differ if edited during the lookup.
                checkHideCustomer(name);
                break;
        }
    }

    /**
     * 查询已取消关注的客户中是否有同名客户
     */
    private void checkHideCustomer(final String name) {
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/customer/findHideCustomer")
                .addParam("uid", StringUtils.getUid(mContext))
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        // A failed lookup does not block creation; the customer is created as new,
                        // without a cid.
                        addCustomer(name, null);
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        String cid = findHidden(result, name);
                        // Both a null and an empty cid count as no match.
                        if (TextUtils.isEmpty(cid)) {
                            addCustomer(name, null);
                        } else {
                            showFollowAgain(name, cid);
                        }
                    }
                });
    }

    /**
     * Returns the cid of the first hidden customer whose cname equals name exactly, or null. Case
     * and spacing count: "Acme" matches cname "Acme" but not "acme" or "Acme ".
     */
    private String findHidden(String result, String name) {
        CustomerBean customerBean = new Gson().fromJson(result, CustomerBean.class);
        // Gson returns null for an empty response body, which is then treated as no match.
        if (customerBean == null) {
            return null;
        }
        List<CustomerBean.DataBean> data = customerBean.getData();
        // Only a list that StringUtils.haveDate accepts is scanned.
        if (StringUtils.haveDate(data)) {
            for (CustomerBean.DataBean dataBean : data) {
                if (name.equals(dataBean.getCname())) {
                    return dataBean.getCid();
                }
            }
        }
        return null;
    }

    private void showFollowAgain(final String name, final String cid) {
        // Choosing cancel does nothing further: no customer is created, and the screen stays open
        // with its input.
        DialogUtils.confirmDialog(mContext, "您曾取消关注该客户，是否重新关注?", new DialogUtils.ButtonOnClick() {
            @Override
            public void sure() {
                addCustomer(name, cid);
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * 创建客户: one form field customer = {uid, cname, shortname, cid}, the way the app posts its
     * other records (oppoform, linkform); cid is only sent when a hidden customer is followed again.
     */
    private void addCustomer(String name, String cid) {
        Map<String, String> customer = new HashMap<>();
        customer.put("uid", StringUtils.getUid(mContext));
        customer.put("cname", name);
        customer.put("shortname", mEtShortName.getText().toString().trim());
        // A new customer's map has three keys and a followed-again one has four; Gson writes
        // either as one JSON object in the "customer" form field.
        if (!TextUtils.isEmpty(cid)) {
            customer.put("cid", cid);
        }
        HttpUtils.with(mContext).post()
                .url(MyApplication.IP + "/customer/add")
                .addParam("customer", new Gson().toJson(customer))
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        // On failure the screen stays open, so the user can tap save again.
                        T.show(mContext, "添加失败，请重试");
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        T.show(mContext, "添加成功");
                        // The broadcast goes out before the screen closes, so customer lists that
                        // are already open reload with the new entry.
                        sendBroadcast(new Intent(CustomerFragment.CUSTOMER_REFRESH));
                        AppManager.getInstance().finishTopActivity();
                    }
                });
    }
}
