/*
 * Works as a menu of four actions, each starting its screen through that screen's startAction with
 * a fresh Bundle. bt_1 opens AdminPhoneActivity, and bt_2 and bt_3 open AdminTrendActivity with
 * type "0" and "1". bt_4 first requests READ_EXTERNAL_STORAGE and opens AdminUpFileActivity from
 * the success callback, showing a prompt toast from the fail callback.
 */
package com.landevo.Admin;

import android.Manifest;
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
import com.landevo.Utils.Permission.PermissionHelp;
import com.landevo.Utils.Permission.PermissionReturn;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.frameworklibrary.Utils.AppManager;

public class AdminSelectActivity extends APPBaseActivity {

    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView title;

    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AdminSelectActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_admin_select;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
    }

    @Override
    protected void initDate() {

    }

    @OnClick({R.id.iv_title_back, R.id.bt_1, R.id.bt_2, R.id.bt_3,R.id.bt_4})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.bt_1:
                // This Bundle stays empty; AdminPhoneActivity reads nothing from its extras.
                Bundle bundle1 = new Bundle();
                AdminPhoneActivity.startAction(mContext, bundle1);
                break;
            case R.id.bt_2:
                Bundle bundle2 = new Bundle();
                // The only extra is the "type" string, "0" here and "1" for bt_3.
                bundle2.putString("type","0");
                AdminTrendActivity.startAction(mContext, bundle2);
                break;
            case R.id.bt_3:
                Bundle bundle3 = new Bundle();
                bundle3.putString("type","1");
                AdminTrendActivity.startAction(mContext, bundle3);
                break;
            case R.id.bt_4:
                // Uses request code 110. AdminUpFileActivity is started only inside the success
                // callback, so this path never opens it when success is not called.
                PermissionHelp.with(mActivity)
                        .permissionCode(110)
                        .permissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                        .request(new PermissionReturn() {
                            @Override
                            public void success() {
                                Bundle bundle4 = new Bundle();
                                AdminUpFileActivity.startAction(mContext, bundle4);
                            }

                            @Override
                            public void fail() {
                                T.show(mContext,"请赋予权限");
                            }
                        });
                break;
        }
    }
}
