/*
 * Entry screen offering phone or WeChat login. initView jumps to SplashActivity when SP already
 * holds the "login" flag and colours part of the agreement text. The WeChat button asks UMShareAPI
 * for the user's platform info; authListener passes the returned map to weChatLogin, which builds
 * a JSON string with getWxData and posts it to wxlogin. login then saves the user to SP and sets
 * the push alias, and checkFirstUse fetches a list of flags, hands it to MainActivity and closes
 * this screen. onActivityResult hands activity results to UMShareAPI so the authorization flow can
 * report back to authListener.
 */
package com.landevo.Activity.Login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.Activity.My.UserProtocolActivity;
import com.landevo.Activity.SplashActivity;
import com.landevo.Bean.LoginBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.SP;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends APPBaseActivity {

    @BindView(R.id.tv_msg)
    TextView mTvMsg;
    /**
     * onComplete passes the platform's user data map on to weChatLogin; onError shows the
     * throwable's message and onCancel shows a short notice, both as long toasts.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            weChatLogin(data);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(mContext, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(mContext, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void initTheme() {
        //6.0 状态栏字体颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // SP.getN returns an Object that is cast to boolean; the false default covers a first
        // launch when nothing is stored.
        boolean isLogin = (boolean) SP.getN(mContext, "login", false);
        // There is no return after this, so the span setup below still runs while the activity is
        // closing.
        if (isLogin) {
            startActivity(new Intent(mContext, SplashActivity.class));
            AppManager.getInstance().finishTopActivity();
        }
        SpannableString ss = new SpannableString(mTvMsg.getText());
        ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.title_end));
        // Colours from index 9 to the end of the message; for a 15-character text, characters 9 to
        // 14 take the colour, and SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the span's start
        // take it too.
        ss.setSpan(span1, 9, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvMsg.setText(ss);
    }

    @Override
    protected void initDate() {
    }

    @OnClick({R.id.bt_wechat, R.id.bt_phone, R.id.tv_msg})
    void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.bt_phone:
                Bundle b1 = new Bundle();
                // An empty bundle makes InputPhoneActivity fall back to mode "0", ordinary login.
                InputPhoneActivity.startAction(mContext, b1);
                break;
            case R.id.bt_wechat:
                // The activity is passed because the SDK launches the authorization from it;
                // results come back through onActivityResult below.
                UMShareAPI.get(mContext).getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.tv_msg:
                //用户协议跳转
                Bundle b2 = new Bundle();
                UserProtocolActivity.startAction(mContext, b2);
                break;
        }
    }

    private void weChatLogin(Map<String, String> map) {
        String wxdata = getWxData(map);
        // Posts the JSON as the single "wxdata" parameter; a network error only shows a retry
        // toast.
        HttpUtils.with(mContext)
                .post()
                .url(MyApplication.IP + "/appuser/wxlogin")
                .addParam("wxdata", wxdata)
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) throws Exception {
                        login(result);
                    }

                    @Override
                    public void Error(Exception e) throws Exception {
                        T.show(mContext, "登录失败，请重试");
                    }
                });
    }

    private void login(String result) {
        Gson gson = new Gson();
        LoginBean bean = gson.fromJson(result, LoginBean.class);
        // Gson returns null for an empty body, and a reply without an object has no user to read,
        // so both stop here with a retry toast.
        if (bean == null || bean.getObject() == null) {
            T.show(mContext, "登录失败，请重试");
            return;
        }
        bean.getResultCode();
        bean.getResultMsg();
        int uid = bean.getObject().getUid();
        String name = bean.getObject().getUnickname();
        String sign = bean.getObject().getSign();
        SP.putN(mContext, "landevo", String.valueOf(uid));
        // A null or empty nickname or sign is stored as an empty string.
        SP.put(mContext, "name", TextUtils.isEmpty(name) ? "" : name);
        SP.put(mContext, "sign", TextUtils.isEmpty(sign) ? "" : sign);
        SP.putN(mContext, "login", true);

        //极光推送设置别名，设置后可以根据别名推送
        JPushInterface.setAlias(mContext, 0,  StringUtils.getUid(mContext));
        //登录成功刷新首页
        checkFirstUse();
    }

    //刷新首页数据
    private void checkFirstUse() {
        // With an empty uid no request is made and the login screen stays open.
        String uid = StringUtils.getUid(mContext);
        if (!TextUtils.isEmpty(uid)) {
            HttpUtils.with(mContext)
                    .url(MyApplication.IP + "/appuser/checkFirstUse")
                    .addParam("uid", uid)
                    .get()
                    .execute(new ICallback() {
                        @Override
                        public void Success(String result) throws Exception {
                            //解析数据
                            Gson gson = new Gson();
                            SplashActivity.CheckBean bean = gson.fromJson(result, SplashActivity.CheckBean.class);
                            List<Boolean> object = bean.getObject();
                            // Copied into an ArrayList because Bundle.putSerializable needs a
                            // Serializable type; a null list from the server becomes an empty one
                            // under the "booleans" key.
                            ArrayList<Boolean> date = new ArrayList<>();
                            if (object != null) {
                                date.addAll(object);
                            }
                            Bundle b1 = new Bundle();
                            b1.putSerializable("booleans", date);
                            MainActivity.startAction(mContext, b1);
                            //关闭登录
                            AppManager.getInstance().finishActivity(LoginActivity.class);
                        }

                        // Empty, so a failed check leaves the user on the login screen even though
                        // the login flag is already stored.
                        @Override
                        public void Error(Exception e) throws Exception {
                        }
                    });
        }
    }

    /**
     * Maps iconurl to headimg, name to nickname, gender to sex and unionid to wxopenid.
     * verification joins openid, a fixed string and the same timestamp sent alongside it, so the
     * server can rebuild it. Because result is set only after every put, a JSONException returns
     * an empty string.
     */
    private String getWxData(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        String result = "";
        long timeInMillis = System.currentTimeMillis();
        try {
            jsonObject.put("headimg", map.get("iconurl"));
            jsonObject.put("nickname", map.get("name"));
            jsonObject.put("sex", map.get("gender"));
            jsonObject.put("wxopenid", map.get("unionid"));
            jsonObject.put("timestamp", "" + timeInMillis);
            jsonObject.put("verification", map.get("openid") + "YOUR_VERIFICATION_SALT" + timeInMillis);
            jsonObject.put("type", "2");
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the SDK does not receive the authorization result, so
        // authListener would not be called.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
