/*
 * Shows a centred dialog that edits one opportunity before it is shared. initDate copies the bean
 * from the launch bundle into the fields. The phase and date pickers keep their choice in mPhases
 * and in the date label's text. save() checks the inputs, writes them into the same
 * OpportunityBean and posts it as JSON. Only the success callback sets a result and closes the
 * dialog, so initDate must have loaded the bean before save() can run.
 */
package com.landevo.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.APPDialogActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.Calendar;

/**
 * 同步给领导前编辑商机的批注稿. Opened with an "opportunity"; name, phase, rate, amount and date of
 * this copy are edited and saved with /share/savemanuscript. The result carries "date" = true and
 * the edited "opportunity".
 */
public class ShareDialogActivity extends APPDialogActivity {
    /**
     * Request code that startAction passes to startForResult together with the bundle.
     */
    private static final int REQUEST_CODE = 36;

    @BindView(R.id.et_share_dialog_name)
    EditText mEtName;
    @BindView(R.id.tv_share_dialog_phase)
    TextView mTvPhase;
    @BindView(R.id.et_share_dialog_rate)
    EditText mEtRate;
    @BindView(R.id.et_share_dialog_money)
    EditText mEtMoney;
    @BindView(R.id.tv_share_dialog_time)
    TextView mTvTime;

    private BusinessBean.DataBean.OpportunityBean mOpportunity;
    /**
     * Phase code kept as text, and also the index into R.array.state. It starts at "0", so an
     * opportunity without a phase shows and saves the first entry.
     */
    private String mPhases = "0";

    public ShareDialogActivity() {
        super(Gravity.CENTER);
    }

    public static void startAction(Activity context, Bundle bundle) {
        startForResult(context, ShareDialogActivity.class, bundle, REQUEST_CODE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_dialog;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initDate() {
        // Requires a "date" bundle that holds a serialized "opportunity". The fields are filled
        // from that object, and save() later writes into the same instance.
        Bundle bundle = getIntent().getBundleExtra("date");
        mOpportunity = (BusinessBean.DataBean.OpportunityBean) bundle.getSerializable("opportunity");
        mEtName.setText(mOpportunity.getOname());
        String phases = mOpportunity.getPhases();
        if (!TextUtils.isEmpty(phases)) {
            mPhases = phases;
        }
        // Example: phases "3" shows state[3], and an empty phase keeps mPhases at "0" and shows
        // state[0]. Integer.parseInt throws on a phase that is not a number.
        mTvPhase.setText(getResources().getStringArray(R.array.state)[Integer.parseInt(mPhases)]);
        mEtRate.setText(String.valueOf(mOpportunity.getRate()));
        mEtMoney.setText(mOpportunity.getEstimated());
        String odate = mOpportunity.getOdate();
        // The placeholder text marks an unset date. save() compares the label with this exact text
        // to send an empty odate.
        if (TextUtils.isEmpty(odate)) {
            mTvTime.setText("时间待定");
        } else {
            mTvTime.setText(DateUtlis.getStrTime2(odate));
        }
    }

    @OnClick({R.id.tv_share_dialog_phase, R.id.tv_share_dialog_time, R.id.tv_share_dialog_cancel, R.id.tv_share_dialog_sure})
    void onClick(View view) {
        // When isFastClick returns true, the tap is dropped before any action runs.
        if (WindowUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_share_dialog_phase:
                selectPhase();
                break;
            case R.id.tv_share_dialog_time:
                selectTime();
                break;
            case R.id.tv_share_dialog_cancel:
                // Cancel finishes without setResult, so the caller gets the default cancelled
                // result and the bean is not written to.
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.tv_share_dialog_sure:
                save();
                break;
        }
    }

    private void selectPhase() {
        final String[] state = getResources().getStringArray(R.array.state);
        new AlertDialog.Builder(mContext)
                .setTitle("商机阶段")
                .setItems(state, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tapped position is stored as the phase code, the same index initDate
                        // uses to pick the label.
                        mPhases = String.valueOf(which);
                        mTvPhase.setText(state[which]);
                    }
                })
                .show();
    }

    private void selectTime() {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar selected = Calendar.getInstance();
                // Calendar and DatePicker both count months from 0, so month passes through
                // unchanged. The picker opens on today, and hour and minute keep the current time.
                selected.set(year, month, dayOfMonth);
                // The picked date is kept only in this label's text, and save() parses it back
                // with DateUtlis.getTimeToString2.
                mTvTime.setText(DateUtlis.getStrTime4(selected.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void save() {
        // The checks run in the order name, rate, amount. The first failure shows a toast and
        // returns before the bean is touched.
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            T.show(mContext, "请输入商机名称");
            return;
        }
        int rate;
        try {
            rate = Integer.parseInt(mEtRate.getText().toString().trim());
        } catch (NumberFormatException e) {
            // A non-number becomes -1 so that it fails the same range check. "abc" gives -1 and
            // the 0-100 toast, "100" passes and "101" fails.
            rate = -1;
        }
        if (rate < 0 || rate > 100) {
            T.show(mContext, "成单几率请输入0-100之间的数字");
            return;
        }
        String money = mEtMoney.getText().toString().trim();
        // The amount may be left empty. If it is given it must parse as an int, so "12" passes
        // while "12.5" shows the amount toast.
        if (!TextUtils.isEmpty(money)) {
            try {
                Integer.parseInt(money);
            } catch (NumberFormatException e) {
                T.show(mContext, "请输入正确的金额");
                return;
            }
        }
        // Edits go into the loaded bean only after all checks pass. If the post then fails,
        // mOpportunity keeps the edits but no result is set.
        mOpportunity.setOname(name);
        mOpportunity.setPhases(mPhases);
        mOpportunity.setRate(rate);
        mOpportunity.setEstimated(money);
        String time = mTvTime.getText().toString();
        // The placeholder maps to an empty odate, and any other label text is converted back
        // through DateUtlis.getTimeToString2.
        mOpportunity.setOdate(time.equals("时间待定") ? "" : DateUtlis.getTimeToString2(time));

        HttpUtils.with(mContext).post()
                .url(MyApplication.IP + "/share/savemanuscript")
                .addParam("uid", StringUtils.getUid(mContext))
                .addParam("manuscript", new Gson().toJson(mOpportunity))
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        T.show(mContext, "保存失败，请重试");
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        Intent intent = new Intent();
                        intent.putExtra("date", true);
                        intent.putExtra("opportunity", mOpportunity);
                        // setResult runs before finishing so that the caller receives RESULT_OK
                        // with the edited bean.
                        setResult(RESULT_OK, intent);
                        AppManager.getInstance().finishTopActivity();
                    }
                });
    }
}
