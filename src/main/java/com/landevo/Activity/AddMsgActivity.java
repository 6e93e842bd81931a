/*
 * Edits one text field of an opportunity or customer and returns the text to the caller. initDate
 * reads the request code and the source from the "date" bundle and picks the bean to edit. setView
 * then sets title, hint, keyboard and unit, and the old "msg" text is pre-filled with the cursor
 * at its end. On save, check validates by code, and upLoad either changes the bean and posts it
 * through save, or skips the network. Either way exitPage hands the text back and closes. mCode
 * and mComeFrom steer every step, so initDate must set them before any click is handled.
 */
package com.landevo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Fragment.FieldSelect.InterestFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑单行文字的activity. The request code picks the field: 28 opportunity amount (万), 29
 * win rate (%), 30 opportunity name, 31 customer short name. "comeFrom" "0" saves the opportunity
 * through /oppo/changefiled ("propertyBean"), "1" saves the customer through /cust/updatebyucid
 * ("userInfo"), "2" (a record not yet created) only hands the text back. The text returns as the
 * "date" extra with the code as result code.
 */
public class AddMsgActivity extends APPBaseActivity {

    @BindView(R.id.et_add_msg)
    EditText mEtMsg;
    @BindView(R.id.tv_add_msg_unit)
    TextView mTvUnit;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;

    private int mCode;
    private String mComeFrom;
    private PropertyBean mPropertyBean;
    private AddDescribeActivity.UserInfoBean mUserInfo;

    /**
     * The code is written into the caller's bundle and is also the request code; with setResult in
     * exitPage, the caller sees the same number as both request code and result code.
     */
    public static void startAction(Activity context, Bundle bundle, int code) {
        Intent intent = new Intent(context, AddMsgActivity.class);
        bundle.putInt("code", code);
        intent.putExtra("date", bundle);
        context.startActivityForResult(intent, code);
    }

    @Override
    protected void initTheme() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_msg;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        right.setVisibility(View.VISIBLE);
        right.setText("保存");
    }

    @Override
    protected void initDate() {
        Bundle bundle = getIntent().getBundleExtra("date");
        mCode = bundle.getInt("code");
        // Without "comeFrom" the record is treated as unsaved ("2"), so nothing is posted.
        mComeFrom = bundle.getString("comeFrom", "2");
        if (mComeFrom.equals("0")) {
            // Only the bean that matches the source is read. The other stays null, and the save
            // path for that source never uses it.
            mPropertyBean = (PropertyBean) bundle.getSerializable("propertyBean");
        }
        if (mComeFrom.equals("1")) {
            mUserInfo = (AddDescribeActivity.UserInfoBean) bundle.getSerializable("userInfo");
        }
        // setView runs before the text is set, so for codes 28 and 29 the numeric input type is
        // already in place when the old value appears.
        setView();
        String msg = bundle.getString("msg");
        mEtMsg.setText(msg);
        // Puts the cursor at the end of the pre-filled text.
        mEtMsg.setSelection(mEtMsg.getText().length());
    }

    private void setView() {
        switch (mCode) {
            case 28:
                title.setText("预计金额");
                mEtMsg.setHint("请输入预计金额");
                // TYPE_CLASS_NUMBER without extra flags brings up a digits-only keyboard, with no
                // sign or decimal point.
                mEtMsg.setInputType(InputType.TYPE_CLASS_NUMBER);
                mTvUnit.setText("万");
                mTvUnit.setVisibility(View.VISIBLE);
                break;
            case 29:
                title.setText("成单几率");
                mEtMsg.setHint("请输入0-100之间的数字");
                mEtMsg.setInputType(InputType.TYPE_CLASS_NUMBER);
                mTvUnit.setText("%");
                mTvUnit.setVisibility(View.VISIBLE);
                break;
            case 30:
                title.setText("商机名称");
                mEtMsg.setHint("请输入商机名称");
                break;
            case 31:
                title.setText("客户简称");
                mEtMsg.setHint("请输入客户简称");
                break;
            // Any other code keeps the layout's default title and hint.
            default:
        }
    }

    @OnClick({R.id.iv_title_back, R.id.tv_title_right})
    void onClick(View view) {
        if (WindowUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.tv_title_right:
                String msg = mEtMsg.getText().toString().trim();
                // Nothing is sent or returned unless check passes; check shows its own toast when
                // it fails.
                if (check(msg)) {
                    upLoad(msg);
                }
                break;
        }
    }

    /**
     * Amount may be empty (amount pending) but must be a whole number; the rate must be a whole number
     * from 0 to 100, because the opportunity screen shows it with "%" and parses it back; names must
     * not be empty.
     */
    private boolean check(String msg) {
        switch (mCode) {
            case 28:
                // An empty amount is accepted as is. A non-empty one must parse as an int, so "12"
                // passes while "12.5" or "12万" is refused.
                if (!TextUtils.isEmpty(msg)) {
                    try {
                        Integer.parseInt(msg);
                    } catch (NumberFormatException e) {
                        T.show(mContext, "请输入正确的金额");
                        return false;
                    }
                }
                return true;
            case 29:
                int rate;
                try {
                    rate = Integer.parseInt(msg);
                } catch (NumberFormatException e) {
                    // Any text that does not parse, including "", becomes -1, so the range test
                    // below rejects it together with values such as 101.
                    rate = -1;
                }
                // Both ends are inclusive: "0" and "100" pass, while "101" and "-1" fail.
                if (rate < 0 || rate > 100) {
                    T.show(mContext, "请输入0-100之间的数字");
                    return false;
                }
                return true;
            case 30:
                if (TextUtils.isEmpty(msg)) {
                    T.show(mContext, "请输入商机名称");
                    return false;
                }
                return true;
            case 31:
                if (TextUtils.isEmpty(msg)) {
                    T.show(mContext, "请输入客户简称");
                    return false;
                }
                return true;
            default:
                // Codes without a rule are accepted unchecked.
                return true;
        }
    }

    private void upLoad(String msg) {
        // Example: comeFrom "0" with code 29 and "60" sets rate to "60" on the opportunity and
        // posts it, while comeFrom "2" returns "60" at once.
        if (mComeFrom.equals("0")) {
            upLoadBusiness(msg);
        } else if (mComeFrom.equals("1")) {
            upLoadCustomer(msg);
        } else {
            exitPage(msg);
        }
    }

    private void upLoadBusiness(final String msg) {
        // The change is made on the bean received in the bundle, which is then posted whole under
        // "property", so its other fields go back to the server as they came.
        PropertyBean.ChangeFiledBean changeFiled = mPropertyBean.getChangeFiled();
        switch (mCode) {
            case 28:
                changeFiled.setEstimated(msg);
                break;
            case 29:
                changeFiled.setRate(msg);
                break;
            case 30:
                changeFiled.setOname(msg);
                break;
        }
        save("property", mPropertyBean, "/oppo/changefiled", msg);
    }

    private void upLoadCustomer(final String msg) {
        // Code 31 is the only code that writes into the customer bean.
        if (mCode == 31) {
            mUserInfo.setShortname(msg);
        }
        save("userInfo", mUserInfo, "/cust/updatebyucid", msg);
    }

    /**
     * Posts the changed bean as JSON under the key to the path; on success leaves with msg.
     */
    private void save(String key, Object bean, String path, final String msg) {
        // The whole bean is serialized by Gson, whose default settings omit fields that are null.
        HttpUtils.with(mContext).post()
                .addParam(key, new Gson().toJson(bean))
                .url(MyApplication.IP + path)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        // On failure the screen stays open with the edited text, so save can be
                        // tried again.
                        T.show(mContext, "修改失败");
                    }

                    @Override
                    public void Success(String result) {
                        // The text handed back is the user's input, not anything from the server
                        // reply.
                        exitPage(msg);
                    }
                });
    }

    /**
     * The amount also goes out as InterestFragment.InterestBean, because the five-elements screen
     * starts this page from its fragment and only the hosting activity gets the result.
     */
    private void exitPage(String msg) {
        // The event is posted before the result is set and before the screen closes.
        if (mCode == 28) {
            EventBus.getDefault().post(new InterestFragment.InterestBean(msg));
        }
        Intent intent = new Intent();
        intent.putExtra("date", msg);
        // The result code is mCode rather than RESULT_OK, and the text travels under "date" as a
        // String, not as a bundle.
        setResult(mCode, intent);
        AppManager.getInstance().finishTopActivity();
    }

    /**
     * /oppo/changefiled 的参数 property：{"changeFiled":{...}}
     */
    public static class PropertyBean implements Serializable {
        /**
         * Holds the opportunity's full set of fields; the editor changes one of them and sends the
         * rest back as received.
         */
        private ChangeFiledBean changeFiled;

        public ChangeFiledBean getChangeFiled() {
            return changeFiled;
        }

        public void setChangeFiled(ChangeFiledBean changeFiled) {
            this.changeFiled = changeFiled;
        }

        /**
         * Serializable so that it can travel inside PropertyBean through the launch bundle under
         * "propertyBean".
         */
        public static class ChangeFiledBean implements Serializable {
            /**
             * Being an int, oid is written as 0 when the bean never had it set.
             */
            private int oid;            //商机id
            private String oname;       //商机名称
            private String rate;        //成单几率
            private String phases;      //商机阶段
            private String estimated;   //预计金额
            private String odate;       //预计成单时间
            private String nDescribe;   //客户需求
            private String sDescribe;   //解决方案
            private String note;        //备注
            private String tags;        //标签
            private String o_Strategy;  //销售策略

            public int getOid() {
                return oid;
            }

            public void setOid(int oid) {
                this.oid = oid;
            }

            public void setOname(String oname) {
                this.oname = oname;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }

            public String getPhases() {
                return phases;
            }

            public void setPhases(String phases) {
                this.phases = phases;
            }

            public String getEstimated() {
                return estimated;
            }

            public void setEstimated(String estimated) {
                this.estimated = estimated;
            }

            public String getOdate() {
                return odate;
            }

            public void setOdate(String odate) {
                this.odate = odate;
            }

            public String getNDescribe() {
                return nDescribe;
            }

            public void setNDescribe(String nDescribe) {
                this.nDescribe = nDescribe;
            }

            public String getSDescribe() {
                return sDescribe;
            }

            public void setSDescribe(String sDescribe) {
                this.sDescribe = sDescribe;
            }

            public void setNote(String note) {
                this.note = note;
            }

            public void setTags(String tags) {
                this.tags = tags;
            }

            public void setO_Strategy(String o_Strategy) {
                this.o_Strategy = o_Strategy;
            }
        }
    }
}
