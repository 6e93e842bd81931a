/*
 * Shows the user agreement text from the layout under a toolbar titled 用户协议; initDate loads
 * nothing, and the back button closes the page through AppManager.
 */
package com.landevo.Activity.My;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.landevo.APPBaseActivity;
import com.landevo.R;
import com.landevo.Utils.WindowUtils;
import com.landevo.frameworklibrary.Utils.AppManager;

/**
 * 《用户协议》页，登录页的协议链接打开；只展示协议文字。
 */
public class UserProtocolActivity extends APPBaseActivity {
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;

    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, UserProtocolActivity.class);
        // The bundle is wrapped under "date", the key the other screens' startAction helpers also
        // use.
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_protocol;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("用户协议");
    }

    @Override
    protected void initDate() {
    }

    @OnClick(R.id.iv_title_back)
    void onClick(View view) {
        AppManager.getInstance().finishTopActivity();
    }
}
