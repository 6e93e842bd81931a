/*
 * Takes a phone number from a text field, submits it to the server's operate/addUser endpoint and
 * shows the outcome as a toast. The query button runs searchCustomer, which rejects empty input
 * locally and otherwise sends the number as the "telephone" parameter. The reply is parsed into
 * MsgDate and only its resultMsg is shown. The back button closes the top activity through
 * AppManager.
 */
package com.landevo.Admin;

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
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

public class AdminPhoneActivity extends APPBaseActivity {

    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.ed_create)
    EditText mEditText;

    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AdminPhoneActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_admin_phone;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
    }

    @Override
    protected void initDate() {

    }

    @OnClick({R.id.iv_title_back, R.id.bt_query})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.bt_query:
                searchCustomer();
                break;
        }
    }

    private void searchCustomer() {
        String phone = mEditText.getText().toString();
        // isEmpty rejects only null or zero-length text; whitespace or non-numeric text is sent as
        // typed.
        if (TextUtils.isEmpty(phone)) {
            T.show(mContext, "请输入手机号");
        } else {
            HttpUtils
                    .with(mContext)
                    .url(MyApplication.IP + "/operate/addUser")
                    .addParam("telephone", phone)
                    .execute(new ICallback() {
                        @Override
                        public void Error(Exception e) throws Exception {
                            // Every request failure shows the same fixed toast, and the exception
                            // detail is not displayed.
                            T.show(mContext, "失败");
                        }

                        @Override
                        public void Success(String s) throws Exception {
                            Gson gson = new Gson();
                            // A reply that is not valid JSON makes Gson's fromJson throw a
                            // JsonSyntaxException, and a reply without resultMsg leaves that field
                            // null.
                            MsgDate msgDate = gson.fromJson(s, MsgDate.class);
                            T.show(mContext, msgDate.getResultMsg());
                        }
                    });
        }
    }

    /**
     * Mirrors AdminBean's envelope but keeps data as an untyped Object; data, page and object
     * accept any JSON shape.
     */
    public static class MsgDate {

        private Object data;
        private Object page;
        private Object object;
        private int resultCode;
        private long responseTime;
        private String resultMsg;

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

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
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
    }
}
