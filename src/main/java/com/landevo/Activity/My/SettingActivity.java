/*
 * Settings screen: it shows the app label with the local version name, and its clicks go back,
 * open BusinessCountActivity or log out. Logging out first asks for confirmation, then wipes
 * stored preferences, deletes the cached head image, closes the open activities through AppManager
 * and opens LoginActivity.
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
import com.landevo.Activity.Funnel.BusinessCountActivity;
import com.landevo.Activity.Login.LoginActivity;
import com.landevo.Config.Constants;
import com.landevo.R;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.SP;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.WindowUtils;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.io.File;

/**
 * 《设置》页
 */

public class SettingActivity extends APPBaseActivity {
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_setting_name)
    TextView mTvName;


    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("设置");
    }

    @Override
    protected void initDate() {
        String versionName = StringUtils.getLocalVersionName(mContext);
        // The label is the fixed prefix, then "v", then the version name; for example, version
        // name 1.2 ends the label with "v1.2".
        mTvName.setText("销客笔记 v" + versionName);
    }

    @OnClick({R.id.iv_title_back, R.id.bt_my_logout, R.id.rl_setting_user})
    void onClick(View view) {
        if (WindowUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.bt_my_logout:
                logout();
                break;
            case R.id.rl_setting_user:
                Bundle bundle = new Bundle();
                // BusinessCountActivity receives type "-1" in its bundle for this entry.
                bundle.putString("type", "-1");
                BusinessCountActivity.startAction(mContext, bundle);
                break;
        }
    }

    /**
     * 退出登录
     */
    private void logout() {
        DialogUtils.confirmDialog(mContext, "确定退出登录吗?", new DialogUtils.ButtonOnClick() {
            @Override
            public void sure() {
                // removeN matches the putN call that writes "login", and SP.clear then runs for
                // the rest of the stored values; both run before the head file is deleted.
                SP.removeN(mContext, "login");
                SP.clear(mContext);
                new File(Constants.HEAND_PATH, Constants.HEAD_NAME).delete();
                // finishAllActivity closes the open screens, and LoginActivity is then started
                // from this context.
                AppManager.getInstance().finishAllActivity();
                startActivity(new Intent(mContext, LoginActivity.class));
            }

            @Override
            public void cancel() {
            }
        });
    }
}
