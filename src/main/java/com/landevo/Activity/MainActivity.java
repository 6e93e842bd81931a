/*
 * Hosts the app's four main tabs and opens a dialog for incoming push notifications. On start it
 * reads a "date" bundle from the launching intent, takes a list of permission flags from it,
 * builds the tab fragments and picks the first one shown from those flags. If the same bundle
 * carries a push payload with a tid, it opens JPushDialogActivity. Push bundles that arrive later
 * come through a local broadcast with action GET_JPUSHRECEIVE and take the same dialog path.
 * Separately, it fetches the current user's profile and stores its fields in SP preferences.
 */
package com.landevo.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Bean.LoginBean;
import com.landevo.Fragment.CRMFragment;
import com.landevo.Fragment.FindFragment;
import com.landevo.Fragment.My.MyFragment;
import com.landevo.Fragment.Plan.PlanFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Receive.JPushReceive;
import com.landevo.Utils.SP;
import com.landevo.Utils.StringUtils;
import com.landevo.baselibrary.FragmentUtils.FragmentHelper;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;

public class MainActivity extends APPBaseActivity {
    /**
     * Action of the local broadcast this activity listens for; senders put the push bundle under
     * the "date" extra, which GetJPushReceive reads.
     */
    public static final String GET_JPUSHRECEIVE = "GetJPushReceive";
    private static final String TAG = "MainActivity";
    private FragmentHelper mHelper;
    private CRMFragment mCrmFragment;
    private FindFragment mFindFragment;
    private MyFragment mMyFragment;
    @BindView(R.id.rb_plan)
    RadioButton mRbPlan;
    private PlanFragment mPlanFragment;
    /**
     * Flags from the launching bundle; initFragment reads indices 0 to 2 to choose the first tab
     * and also forwards the whole list to CRMFragment.
     */
    private ArrayList<Boolean> mBooleans;

    private GetJPushReceive mReceive;

    /**
     * The bundle goes under the "date" extra, where initView reads both the "booleans" list and
     * any push keys.
     */
    public static void startAction(Context context, Bundle date) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initView() {

        Bundle date = getIntent().getBundleExtra("date");
        mBooleans = (ArrayList<Boolean>) date.getSerializable("booleans");

        initFragment();
        // Handles a push that launched this activity; the receiver registered next covers pushes
        // that arrive while the activity is alive.
        showJPushDialog(date);

        mReceive = new GetJPushReceive();
        IntentFilter intentFilter = new IntentFilter(GET_JPUSHRECEIVE);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceive, intentFilter);
    }

    @Override
    protected void initDate() {
        getAppUser();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initView.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceive);
    }

    private void initFragment() {
        Bundle date = new Bundle();
        date.putSerializable("booleans", mBooleans);


        mPlanFragment = new PlanFragment();
        mCrmFragment = CRMFragment.newInstance(date);
        mFindFragment = new FindFragment();
        mMyFragment = new MyFragment();

        mHelper = new FragmentHelper(getSupportFragmentManager(), R.id.main_content);

        // The plan tab is shown first only when flags 0 and 1 are true and flag 2 is false, so a
        // list of at least three entries is assumed here. For example, [true, true, false] selects
        // plan and checks its radio button, while [true, true, true] falls through to the CRM tab,
        // as does any list that haveDate rejects.
        if (StringUtils.haveDate(mBooleans)) {
            Boolean crmVideoPermissions = mBooleans.get(0);
            Boolean crmBuyReportPermissions = mBooleans.get(1);
            Boolean crmBuyDealPermissions = mBooleans.get(2);
            if (crmVideoPermissions && crmBuyReportPermissions && !crmBuyDealPermissions) {
                mHelper.switchFragment(mPlanFragment);
                mRbPlan.setChecked(true);
                // Returning skips the CRM default below, so only one fragment is switched in.
                return;
            }

        }

        mHelper.switchFragment(mCrmFragment);
    }


    /**
     * 更新用户信息(用户等级)
     */
    private void getAppUser() {
        // Sends the uid to /appuser/findbyuid. On a network error, user_level is stored as false,
        // so later readers treat the user as having no level.
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/appuser/findbyuid")
                .addParam("uid", StringUtils.getUid(mContext))
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        SP.put(mContext, "user_level", false);
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        parseUser(result);
                    }
                });
    }

    private void parseUser(String result) {
        Gson gson = new Gson();
        LoginBean loginBean = gson.fromJson(result, LoginBean.class);
        LoginBean.ObjectBean object = loginBean.getObject();
        // Any nonzero level stores user_level as true. Null or empty strings are stored as "".
        // When the response has no object, only user_level is reset and the other stored fields
        // keep their earlier values.
        if (object != null) {
            String unickname = loginBean.getObject().getUnickname();
            String sign = loginBean.getObject().getSign();
            String uemail = loginBean.getObject().getUemail();
            String utelephone = object.getUtelephone();
            int user_level = object.getUser_level();
            if (user_level != 0) {
                SP.put(mContext, "user_level", true);
            } else {
                SP.put(mContext, "user_level", false);
            }
            SP.put(mContext, "name", TextUtils.isEmpty(unickname) ? "" : unickname);
            SP.put(mContext, "sign", TextUtils.isEmpty(sign) ? "" : sign);
            SP.put(mContext, "email", TextUtils.isEmpty(uemail) ? "" : uemail);
            SP.put(mContext, "user_phone", TextUtils.isEmpty(utelephone) ? "" : utelephone);
            SP.put(mContext, "user_wechat_id", TextUtils.isEmpty(object.getWxopenid()) ? "" : object.getWxopenid());
        } else {
            SP.put(mContext, "user_level", false);
        }

    }


    /**
     * Each radio button maps to one fragment built in initFragment; the helper swaps it into
     * R.id.main_content.
     */
    @OnClick({R.id.rb_crm, R.id.rb_find, R.id.rb_my, R.id.rb_plan})
    void onClick(View view) {

        switch (view.getId()) {
            case R.id.rb_crm:
                mHelper.switchFragment(mCrmFragment);
                break;
            case R.id.rb_find:
                mHelper.switchFragment(mFindFragment);
                break;
            case R.id.rb_my:
                mHelper.switchFragment(mMyFragment);
                break;
            case R.id.rb_plan:
                mHelper.switchFragment(mPlanFragment);
                break;
        }


    }


    private class GetJPushReceive extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle date = intent.getBundleExtra("date");
            showJPushDialog(date);

        }
    }

    /**
     * Parses the push extra JSON into a TidBean; with Gson, a null string yields null, which
     * showJPushDialog checks.
     */
    private JPushReceive.TidBean paresGson(String ExtraStr) {
        Gson gson = new Gson();
        JPushReceive.TidBean tidBean = gson.fromJson(ExtraStr, JPushReceive.TidBean.class);
        return tidBean;

    }

    /**
     * Reads the JPush extra and alert keys and opens JPushDialogActivity only when the extra
     * parses to a non-empty tid; the title is passed on as is, even if absent.
     */
    private void showJPushDialog(Bundle date) {
        if (date != null) {
            String pushDate = date.getString("cn.jpush.android.EXTRA");
            String title = date.getString("cn.jpush.android.ALERT");
            JPushReceive.TidBean tidBean = paresGson(pushDate);
            if (tidBean != null) {
                String tid = tidBean.getTid();
                if (!TextUtils.isEmpty(tid)) {
                    Bundle dateBundle = new Bundle();
                    dateBundle.putString("title", title);
                    dateBundle.putString("tid", tid);
                    JPushDialogActivity.startAction(mContext, dateBundle);
                }
            }
        }


    }
}
