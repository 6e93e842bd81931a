/*
 * Collects a phone number and sends it on into the login flow. initView reads the "comeFrom" mode
 * from the launching bundle to choose the title, keeps the next button disabled until
 * StringUtils.checkPhone accepts the trimmed input, and opens the keyboard. Pressing next either
 * forwards the phone and mode to PhoneLoginActivity for code checking or, for one fixed number,
 * calls the teleLogin endpoint at once. On that path parse stores the returned user in SP, opens
 * SplashActivity and closes both this screen and LoginActivity.
 */
package com.landevo.Activity.Login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.SplashActivity;
import com.landevo.Bean.LoginBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.SP;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

public class InputPhoneActivity extends APPBaseActivity {
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.et_login_input)
    EditText loginInput;
    @BindView(R.id.bt_next)
    Button next;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    //来自哪里，0普通登录，1账号绑定，2更换手机号绑定
    private String mComeFrom;

    /**
     * Wraps the bundle under the "date" extra that initView reads back, so callers should launch
     * through here; an empty bundle gives the ordinary login mode.
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, InputPhoneActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_phone;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("登录");
        //接收数据
        Intent intent = getIntent();
        if (intent != null) {
            Bundle date = intent.getBundleExtra("date");
            mComeFrom = date.getString("comeFrom", "0");
            // Only modes "1" and "2" replace the title set above; any other value keeps the login
            // title.
            if (mComeFrom.equals("1")) {
                title.setText("绑定手机号码");
            }
            if (mComeFrom.equals("2")) {
                title.setText("修改手机号码");
            }
        }
        // Starts disabled because the field is empty; the watcher re-checks on every edit, so
        // typing, pasting or deleting toggles the button, and surrounding spaces are ignored by
        // the trim.
        next.setEnabled(false);
        loginInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.checkPhone(s.toString().trim())) {
                    next.setEnabled(true);
                } else {
                    next.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        WindowUtils.showKeyboard(loginInput);
    }

    @Override
    protected void initDate() {
    }

    @OnClick({R.id.bt_next, R.id.iv_title_back})
    void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                // Closes whichever activity sits on top of AppManager's stack.
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.bt_next:
                // Trimmed the same way as in the watcher, so the number sent is the one that
                // enabled the button.
                String phone = loginInput.getText().toString().trim();
                //该手机号直接登录，不走验证码
                if (phone.equals("18812345678")) {
                    // The mode is not used on this path; login happens straight from the server
                    // reply.
                    checkCode(phone);
                } else {
                    Bundle b = new Bundle();
                    b.putString("phone", phone);
                    b.putString("comeFrom", mComeFrom);
                    //跳转到验证码界面
                    PhoneLoginActivity.startAction(mContext, b);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends a GET with the phone as "telephone"; the error callback is empty, so a failed request
     * leaves the user here with no message.
     */
    private void checkCode(String phone) {
        HttpUtils.with(mContext)
                .get()
                .addParam("telephone", phone)
                .url(MyApplication.IP + "/appuser/teleLogin")
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) {
                        parse(result);
                    }

                    @Override
                    public void Error(Exception e) {

                    }
                });
    }

    private void parse(String result) {
        Gson gson = new Gson();
        // Reads uid, nickname and sign from the reply's object; the result code and message are
        // fetched but their values are not used, so they do not decide whether navigation happens.
        LoginBean bean = gson.fromJson(result, LoginBean.class);
        bean.getResultCode();
        bean.getResultMsg();
        int uid = bean.getObject().getUid();
        String name = bean.getObject().getUnickname();
        String sign = bean.getObject().getSign();
        // SplashActivity is started before the SP writes below, and both login screens are closed
        // so back does not return to them.
        startActivity(new Intent(mContext, SplashActivity.class));
        AppManager.getInstance().finishActivity(InputPhoneActivity.class);
        AppManager.getInstance().finishActivity(LoginActivity.class);
        SP.putN(mContext, "landevo", String.valueOf(uid));
        SP.put(mContext, "name", name);
        SP.put(mContext, "sign", sign);
        // This flag is what LoginActivity.initView checks on later launches to skip the login
        // screen.
        SP.putN(mContext, "login", true);
    }
}
