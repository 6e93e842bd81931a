/*
 * Shows a push reminder as a centred dialog screen with two buttons. initDate reads "title" and
 * "tid" from the "date" bundle and falls back to a fixed message when the title is missing or
 * empty. Cancel just closes the screen. Done asks the server to set the task's status to "1", and
 * on success it broadcasts to the schedule and to-do lists before closing.
 */
package com.landevo.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.landevo.APPDialogActivity;
import com.landevo.Fragment.Plan.NeedToDoFragment;
import com.landevo.Fragment.Plan.ScheduleFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

/**
 * 推送的日程提醒弹窗。MainActivity opens it with the push alert as "title" and the task id as
 * "tid"; the user can mark the task done or dismiss the reminder.
 */
public class JPushDialogActivity extends APPDialogActivity {
    @BindView(R.id.tv_jpush_msg)
    TextView mTvMsg;

    private String mTid;

    public JPushDialogActivity() {
        // Gravity.CENTER is handed to APPDialogActivity, which places the full-width, content-high
        // window in the middle of the screen.
        super(Gravity.CENTER);
    }

    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, JPushDialogActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jpush_dialog;
    }

    @Override
    protected void initView() {
        // Touches outside the window do not close it, so the reminder ends only through one of the
        // two buttons.
        setFinishOnTouchOutside(false);
    }

    @Override
    protected void initDate() {
        Bundle bundle = getIntent().getBundleExtra("date");
        String title = null;
        // Without a bundle, the default text is shown and mTid stays null.
        if (bundle != null) {
            title = bundle.getString("title");
            mTid = bundle.getString("tid");
        }
        mTvMsg.setText(TextUtils.isEmpty(title) ? "您有一条日程提醒" : title);
    }

    @OnClick({R.id.tv_jpush_cancel, R.id.tv_jpush_done})
    void onClick(View view) {
        if (WindowUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_jpush_cancel:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.tv_jpush_done:
                finishTask();
                break;
        }
    }

    /**
     * 完成该日程，成功后通知日程和待办列表刷新
     */
    private void finishTask() {
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/task/changestatus")
                .addParam("tid", mTid)
                .addParam("status", "1")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        // On failure the dialog stays open, so done can be tapped again.
                        T.show(mContext, "完成失败，请重试");
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        T.show(mContext, "成功");
                        // Both broadcasts go out before the dialog closes, so schedule and to-do
                        // screens that are already open reload the task's new status.
                        sendBroadcast(new Intent(ScheduleFragment.SCHEDULE_UP));
                        sendBroadcast(new Intent(NeedToDoFragment.NEEDTODO_UP));
                        AppManager.getInstance().finishTopActivity();
                    }
                });
    }
}
