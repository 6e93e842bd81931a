/*
 * Contact screen with three actions: the back button closes it, one button copies a number to the
 * clipboard and confirms with a toast, and the other opens the dialer. The dialer opens only when
 * PermissionUtil reports the CALL_PHONE permission as granted. Activity results are also passed on
 * to UMShareAPI.
 */
package com.landevo.Activity.My;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.socialize.UMShareAPI;
import com.landevo.APPBaseActivity;
import com.landevo.R;
import com.landevo.Utils.PermissionUtil;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.frameworklibrary.Utils.AppManager;

/**
 * 联系我们
 */
public class ContactUsActivity extends APPBaseActivity {

    @BindView(R.id.tv_title)
    TextView title;

    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;

    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ContactUsActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_us;
    }

    @Override
    protected void initView() {

        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("联系我们");
    }


    @Override
    protected void initDate() {

    }

    @OnClick({R.id.iv_title_back, R.id.bt_us_call, R.id.bt_us_wechat})
    void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_title_back: //返回键
                AppManager.getInstance().finishTopActivity();
                break;

            case R.id.bt_us_wechat:
                onClickCopy();
                break;

            case R.id.bt_us_call:
                // The same number is used here and in onClickCopy, so changing it means editing
                // both places.
                permission("13900000000");
                break;
        }
    }

    private void permission(String phoneNum) {
        PermissionUtil instance = PermissionUtil.getInstance(mActivity, new String[]{Manifest
                .permission.CALL_PHONE});
        // If the permission is not reported as granted, nothing further happens in this click.
        boolean isGrant = instance.applyForPermission();
        if (isGrant) {
            callPhone(phoneNum);
        }
    }

    private void callPhone(String phoneNum) {
        // 跳到拨打电话页面
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    public void onClickCopy() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cmb.setText("13900000000");
        T.show(mContext, "复制成功");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on so UMShareAPI receives the callbacks for flows it started from this
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
