/*
 * Turns the system's close-system-dialogs broadcast into a home-key callback. The constructor
 * builds a filter for that action, setOnHomePressedListener creates the receiver, and startWatch
 * and stopWatch register and unregister it. mWatching keeps those two calls from repeating. The
 * receiver calls the listener only when the broadcast's reason extra equals homekey, so the
 * broadcast's other causes are ignored.
 */
package com.landevo.Help;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听Home键：系统按下Home键时会发出关闭系统对话框的广播，reason为homekey
 */
public class HomeKeyWatcher {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    public interface OnHomePressedListener {
        void onHomePressed();
    }

    private Context mContext;
    private IntentFilter mFilter;
    private OnHomePressedListener mListener;
    private HomeReceiver mReceiver;
    /**
     * Prevents registering twice and prevents unregistering a receiver that was never registered,
     * which Android rejects with IllegalArgumentException.
     */
    private boolean mWatching;

    public HomeKeyWatcher(Context context) {
        mContext = context;
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
        // Because the receiver is created here, setting a listener is a precondition for
        // startWatch to do anything.
        mReceiver = new HomeReceiver();
    }

    /**
     * 开始监听。Nothing happens without a listener or when already watching.
     */
    public void startWatch() {
        if (mReceiver != null && !mWatching) {
            mContext.registerReceiver(mReceiver, mFilter);
            mWatching = true;
        }
    }

    /**
     * 停止监听
     */
    public void stopWatch() {
        if (mReceiver != null && mWatching) {
            mContext.unregisterReceiver(mReceiver);
            mWatching = false;
        }
    }

    private class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // The constant comes first in equals, so a broadcast without a reason extra gives null
            // and is skipped without a NullPointerException.
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) && mListener != null) {
                mListener.onHomePressed();
            }
        }
    }
}
