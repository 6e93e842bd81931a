/*
 * Runs the second step of phone sign-in: it reads the phone number and an origin flag from the
 * launching bundle, requests an SMS code, and mirrors up to four typed digits into four separate
 * text views. When the fourth digit arrives it verifies the code with the server. Origins "1" and
 * "2" then bind the number to the current account, and any other origin saves the returned user
 * info, asks the server about first use and opens the main screen. mPhone and mComeFrom are shared
 * by the request methods, so initDate must fill them before the first sendSMS. A countdown keeps
 * the resend button disabled between requests.
 */
package com.landevo.Activity.Login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.Activity.SplashActivity;
import com.landevo.Bean.LoginBean;
import com.landevo.EventBusBean.ContactsEventBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.PhoneUtlis;
import com.landevo.Utils.SP;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录第二步，输入验证码
 */
public class PhoneLoginActivity extends APPBaseActivity {

    @BindView(R.id.tv_title_right)
    TextView right;
    /**
     * Set only by getDateByIntent from the bundle's "phone" entry; every request in this class
     * sends it.
     */
    private String mPhone;
    /**
     * Defaults to "0" when absent; "1" or "2" switch sendSMS and parse onto the binding path.
     */
    private String mComeFrom;
    /**
     * Seconds before resend is allowed again; countDown takes COUNTDOWN + 1 ticks so the label can
     * reach 0.
     */
    private static final int COUNTDOWN = 120;
    @BindView(R.id.bt_phone_resend)
    Button resend;
    @BindView(R.id.et_phone_input)
    EditText input;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv4)
    TextView tv4;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView title;

    /**
     * The bundle travels under the key "date" and must not be null, because getDateByIntent calls
     * getString on it directly; it should carry "phone" and may carry "comeFrom".
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {
        //更改statusBar字体颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // LAYOUT_FULLSCREEN lets the layout extend under the status bar and LIGHT_STATUS_BAR
            // draws dark icons; the light flag only exists from API 23, hence the version check.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_longin;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        WindowUtils.showSoftInput(this);
        title.setText("请输入验证码");
        // The digits are shown in tv1 to tv4, so the EditText's own cursor is hidden while it
        // still receives the keyboard input.
        input.setCursorVisible(false);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Passes the whole trimmed text, not just the changed part, so setEditText redraws
                // all four boxes from scratch on every keystroke.
                setEditText(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        WindowUtils.showKeyboard(input);
    }

    @Override
    protected void initDate() {
        // countDown only touches the button, so it can start before the bundle is read;
        // getDateByIntent must run before sendSMS, which reads mPhone and mComeFrom.
        countDown();
        getDateByIntent();
        sendSMS(mPhone);
    }

    @OnClick({R.id.bt_phone_resend, R.id.iv_title_back})
    void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.bt_phone_resend:
                // Reachable only after a countdown finishes, since countDown disables the button
                // until onComplete; each press sends a new request and starts a fresh 120-second
                // countdown.
                sendSMS(mPhone);
                countDown();
                break;
            case R.id.iv_title_back:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }

    /**
     * 从Intent中取数据
     */
    private void getDateByIntent() {
        Bundle bundle = getIntent().getBundleExtra("date");
        mPhone = bundle.getString("phone");
        mComeFrom = bundle.getString("comeFrom", "0");
    }

    /**
     * 填充验证码
     *
     * @param number 验证码
     */
    private void setEditText(String number) {
        // Each branch rewrites all four boxes, e.g. "12" puts "1" in tv1 and "2" in tv2 and clears
        // tv3 and tv4. Text longer than four characters matches no branch and leaves the boxes
        // unchanged.
        if (number.length() == 0) {
            tv1.setText("");
            tv2.setText("");
            tv3.setText("");
            tv4.setText("");
        }

        if (number.length() == 1) {
            tv1.setText(number);
            tv2.setText("");
            tv3.setText("");
            tv4.setText("");
        }

        if (number.length() == 2) {
            String one = number.substring(0, 1);
            String two = number.substring(1, 2);
            tv1.setText(one);
            tv2.setText(two);
            tv3.setText("");
            tv4.setText("");
        }

        if (number.length() == 3) {
            String one = number.substring(0, 1);
            String two = number.substring(1, 2);
            String three = number.substring(2, 3);
            tv1.setText(one);
            tv2.setText(two);
            tv3.setText(three);
            tv4.setText("");
        }

        if (number.length() == 4) {
            String one = number.substring(0, 1);
            String two = number.substring(1, 2);
            String three = number.substring(2, 3);
            String four = number.substring(3, 4);
            tv1.setText(one);
            tv2.setText(two);
            tv3.setText(three);
            tv4.setText(four);
            // Fires every time the text becomes exactly four characters, so deleting the last
            // digit and typing it again sends a second verification request.
            checkCode(number);
        }
    }

    /**
     * 绑定手机号
     */
    private void setPhone() {
        // Sends the uid and phone as one JSON string in the "userStr" form field; on error,
        // clearing the input runs the watcher with "" and empties all four boxes.
        final String userStr = getUserStr();
        HttpUtils.with(mContext).post()
                .addParam("userStr", userStr)
                .url(MyApplication.IP + "/appuser/updateinfo")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception ex) {
                        T.show(mContext, "验证码输入有误,请重新输入!");
                        input.setText("");
                    }

                    @Override
                    public void Success(String result) {
                        parseSetPhone(result);
                    }
                });


    }

    /**
     * 获取绑定手机号的json字符串
     *
     * @return json字符串
     */
    private String getUserStr() {
        // For a uid of 42 the result looks like {"uid":"42","utelephone":"<mPhone>"}; if put
        // throws, the keys added so far are still returned.
        JSONObject object = new JSONObject();
        try {
            object.put("uid", StringUtils.getUid(mContext));
            object.put("utelephone", mPhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 解析绑定手机号的字符串
     */
    private void parseSetPhone(String result) {
        // Reads the updateinfo response with the same LoginBean shape as a login response,
        // notifies subscribers of ContactsEventBean, then calls finishTopActivity twice, so two
        // activities are closed rather than one.
        saveUserInfo(result);
        EventBus.getDefault().post(new ContactsEventBean());
        AppManager.getInstance().finishTopActivity();
        AppManager.getInstance().finishTopActivity();
    }

    /**
     * 发送验证码
     *
     * @param telephone 手机号
     */
    private void sendSMS(String telephone) {

        // Login requests use type "0" and binding requests use type "1", chosen from the same
        // origin test that parse uses later.
        String type = "0";
        if (mComeFrom.equals("1") || mComeFrom.equals("2")) { //绑定手机号请求的验证码
            type = "1";
        }
        HttpUtils.with(mContext).get()
                .addParam("telephone", telephone)
                .addParam("type", type)
                .url(MyApplication.IP + "/appuser/getcode")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception ex) {
                        T.show(mContext, "验证码发送失败，请重新发送");
                    }

                    @Override
                    public void Success(String result) {
                        Gson gson = new Gson();
                        // Only resultMsg is read: any non-empty message is shown whatever
                        // resultCode says, and an empty one shows nothing.
                        CodeBean codeBean = gson.fromJson(result, CodeBean.class);
                        String resultMsg = codeBean.getResultMsg();
                        if (!TextUtils.isEmpty(resultMsg)) {
                            T.show(mContext, resultMsg);
                        }
                    }
                });
    }

    /**
     * 校验验证码
     *
     * @param number 验证码
     */
    private void checkCode(String number) {
        PhoneBean phoneBean = new PhoneBean();
        phoneBean.code = number;
        phoneBean.telephone = mPhone;
        phoneBean.IMEI = PhoneUtlis.getWifiMacAddr(mContext);
        Gson gson = new Gson();
        gson.toJson(phoneBean);

        // Always sends type "1", whatever the origin; any body that reaches Success goes to parse
        // without being inspected here.
        HttpUtils.with(mContext).get()
                .addParam("telephone", mPhone)
                .addParam("code", number)
                .addParam("type", "1")
                .url(MyApplication.IP + "/appuser/teleLogin")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception ex) {
                        T.show(mContext, "验证码输入有误,请重新输入!");
                        input.setText("");
                    }

                    @Override
                    public void Success(String result) {
                        parse(result);
                    }
                });
    }

    private void parse(String result) {
        // Binding origins keep the signed-in account and bind the number to it; only the login
        // path stores the returned user info and goes on to the first-use check.
        if (mComeFrom.equals("1") || mComeFrom.equals("2")) {
            setPhone();
        } else {
            saveUserInfo(result);
            checkFirstUse();
        }
    }

    /**
     * 保存用户信息
     *
     * @param result
     */
    private void saveUserInfo(String result) {
        // The result must parse to a LoginBean whose getObject() is non-null, since four fields
        // are read from it without a check.
        Gson gson = new Gson();
        LoginBean loginBean = gson.fromJson(result, LoginBean.class);
        int uid = loginBean.getObject().getUid();
        String unickname = loginBean.getObject().getUnickname();
        String sign = loginBean.getObject().getSign();
        String wxopenid = loginBean.getObject().getWxopenid();

        SP.putN(mContext, "landevo", String.valueOf(uid));
        // Null or empty nickname, sign, WeChat id and phone are stored as "", so later reads of
        // these keys get a string rather than null.
        if (TextUtils.isEmpty(unickname)) {
            unickname = "";
        }
        SP.put(mContext, "name", unickname);
        if (TextUtils.isEmpty(sign)) {
            sign = "";
        }
        SP.put(mContext, "sign", sign);
        if (TextUtils.isEmpty(wxopenid)) {
            wxopenid = "";
        }
        SP.put(mContext, "user_wechat_id", wxopenid);
        String utelephone = loginBean.getObject().getUtelephone();
        SP.put(mContext, "user_phone", TextUtils.isEmpty(utelephone) ? "" : utelephone);
        SP.putN(mContext, "login", true);
        // Registers the push alias with sequence 0 and the uid string from StringUtils.getUid.
        JPushInterface.setAlias(mContext, 0, StringUtils.getUid(mContext));
    }

    /**
     * 检查是否首次使用APP
     */
    private void checkFirstUse() {
        // With an empty uid no request is made and this screen stays open; an Error callback also
        // leaves the user here with no message.
        String uid = StringUtils.getUid(mContext);
        if (!TextUtils.isEmpty(uid)) {
            HttpUtils.with(mContext)
                    .url(MyApplication.IP + "/appuser/checkFirstUse")
                    .addParam("uid", uid)
                    .get()
                    .execute(new ICallback() {
                        @Override
                        public void Error(Exception ex) throws Exception {

                        }

                        @Override
                        public void Success(String result) throws Exception {
                            Gson gson = new Gson();
                            SplashActivity.CheckBean checkBean = gson.fromJson(result, SplashActivity.CheckBean.class);
                            List<Boolean> object = checkBean.getObject();
                            // Copies into an ArrayList because Bundle.putSerializable needs a
                            // Serializable value; a null object yields an empty list instead of a
                            // null extra.
                            ArrayList<Boolean> date = new ArrayList<>();
                            if (object != null) {
                                date.addAll(object);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("booleans", date);
                            MainActivity.startAction(mContext, bundle);
                            // The main screen is started first, then this activity,
                            // InputPhoneActivity and LoginActivity are finished, so Back from the
                            // main screen does not return to the sign-in flow.
                            AppManager.getInstance().finishActivity(PhoneLoginActivity.class);
                            AppManager.getInstance().finishActivity(InputPhoneActivity.class);
                            AppManager.getInstance().finishActivity(LoginActivity.class);
                        }
                    });
        }
    }

    /**
     * 重新发送验证码倒计时
     */
    private void countDown() {
        // The label shows 120 at once. interval emits 0 after the first second, which maps back to
        // 120, so the label reads 120, 119 ... 0 over 121 seconds before onComplete re-enables the
        // button. The first tick comes one second after the call.
        resend.setEnabled(false);
        resend.setText("验证码已发送(" + COUNTDOWN + ")");
        Observable.interval(1, TimeUnit.SECONDS)
                .take(COUNTDOWN + 1)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return (COUNTDOWN - aLong);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Ticks arrive asynchronously on the main thread, so each update checks
                        // that the bound button field is still set before using it.
                        if (resend != null) {
                            resend.setText("验证码已发送(" + aLong + ")");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        if (resend != null) {
                            resend.setEnabled(true);
                            resend.setText("重新发送");
                        }
                    }
                });
    }

    /**
     * Gson target for the getcode response; the fields mirror the response keys, but sendSMS reads
     * only resultMsg.
     */
    class CodeBean {

        private int resultCode;
        private String resultMsg;
        private Object page;
        private Object data;
        private Object object;
        private long responseTime;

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

    /**
     * Gson writes public fields under their exact names, so this holder would serialize as
     * telephone, code and IMEI, keeping the upper-case key.
     */
    class PhoneBean {
        public String telephone;
        public String code;
        public String IMEI;
    }
}
