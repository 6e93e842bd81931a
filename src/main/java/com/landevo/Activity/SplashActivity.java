/*
 * Routes the app at start-up. A stored login flag plus a non-empty uid leads to a first-use check
 * on the server, and anything else leads to the login screen. checkFirstUse calls startMain from
 * both its success and error callbacks, so the home screen opens even when the request fails. The
 * splash screen is finished on either route.
 */
package com.landevo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.Login.LoginActivity;
import com.landevo.Config.Constants;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.SP;
import com.landevo.Utils.StringUtils;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页：已登录的用户先检查首次使用情况再进入首页，未登录的进入登录页。
 * A "date" bundle on the launch intent (for example the push extras from JPushReceive) is handed
 * on to MainActivity together with "booleans".
 */
public class SplashActivity extends APPBaseActivity {

    /**
     * Left empty, so no theme change is applied before the layout.
     */
    @Override
    protected void initTheme() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initDate() {
        boolean isLogin = (boolean) SP.getN(mContext, Constants.ISLOGIN, false);
        String uid = StringUtils.getUid(mContext);
        // Both the login flag and a stored uid are needed, so a flag without a uid still goes to
        // login.
        if (isLogin && !TextUtils.isEmpty(uid)) {
            checkFirstUse(uid);
        } else {
            startActivity(new Intent(mContext, LoginActivity.class));
            AppManager.getInstance().finishActivity(SplashActivity.class);
        }
    }

    /**
     * 检查是否首次使用，结果作为 "booleans" 交给首页选择默认页签
     */
    private void checkFirstUse(String uid) {
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/appuser/checkFirstUse")
                .addParam("uid", uid)
                .get()
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        // Offline start: the home screen opens on its default tab.
                        startMain(new ArrayList<Boolean>());
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        Gson gson = new Gson();
                        CheckBean checkBean = gson.fromJson(result, CheckBean.class);
                        ArrayList<Boolean> date = new ArrayList<>();
                        // A null reply or a missing "object" leaves the list empty, the same as
                        // the offline case.
                        if (checkBean != null && checkBean.getObject() != null) {
                            date.addAll(checkBean.getObject());
                        }
                        startMain(date);
                    }
                });
    }

    private void startMain(ArrayList<Boolean> booleans) {
        Bundle bundle = new Bundle();
        Bundle launch = getIntent().getBundleExtra("date");
        if (launch != null) {
            // Launch extras are copied first and "booleans" is written after them, so a launch key
            // of that name is replaced.
            bundle.putAll(launch);
        }
        bundle.putSerializable("booleans", booleans);
        MainActivity.startAction(mContext, bundle);
        AppManager.getInstance().finishActivity(SplashActivity.class);
    }

    /**
     * /appuser/checkFirstUse 的返回：object 依次为 是否有客户、是否有商机、第三项
     */
    public static class CheckBean {
        /**
         * Gson fills this from the JSON key "object". It is null when the key is missing, which
         * Success checks for.
         */
        private List<Boolean> object;

        public List<Boolean> getObject() {
            return object;
        }
    }
}
