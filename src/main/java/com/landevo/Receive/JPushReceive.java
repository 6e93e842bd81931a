package com.landevo.Receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.landevo.Activity.MainActivity;
import com.landevo.Activity.SplashActivity;
import com.landevo.frameworklibrary.Utils.AppManager;

/**
 * 极光推送的广播接收者。
 * A notification that arrives is passed to a running MainActivity through its "GetJPushReceive"
 * broadcast. Opening a notification brings a running app to the front; otherwise the app starts
 * at SplashActivity with the push extras, which MainActivity turns into the task dialog. The
 * extras keep JPush's own keys ("cn.jpush.android.EXTRA", "cn.jpush.android.ALERT").
 */
public class JPushReceive extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        String action = intent.getAction();
        if (ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            //应用在前台时直接弹出
            Intent received = new Intent(MainActivity.GET_JPUSHRECEIVE);
            received.setPackage(context.getPackageName());
            received.putExtra("date", bundle);
            LocalBroadcastManager.getInstance(context).sendBroadcast(received);
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (AppManager.getInstance().getActivity(MainActivity.class) != null && launch != null) {
                //应用已在运行，弹窗已在收到通知时弹出，回到应用即可
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(launch);
            } else {
                //用户点击通知，从启动页进入
                Intent opened = new Intent(context, SplashActivity.class);
                opened.putExtra("date", bundle);
                opened.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(opened);
            }
        }
    }

    /**
     * 推送附加字段 "cn.jpush.android.EXTRA" 的内容：{"tid": 日程id}
     */
    public static class TidBean {
        private String tid;

        public String getTid() {
            return tid;
        }
    }
}
