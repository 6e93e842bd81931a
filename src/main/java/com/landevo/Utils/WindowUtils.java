package com.landevo.Utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 窗口、屏幕、软键盘相关的工具
 */
public class WindowUtils {

    /**
     * 两次点击的最小间隔（毫秒）
     */
    private static final long FAST_CLICK_TIME = 500;
    /**
     * Starts one interval in the past, so the first click after start-up always goes through.
     */
    private static long sLastClickTime = -FAST_CLICK_TIME;

    /**
     * Screens draw under the transparent status bar (see APPBaseActivity), so a title bar gets a
     * top margin as tall as the status bar. Before KitKat the status bar cannot be transparent and
     * the view is left alone.
     */
    public static void setstatusBarTopMargin(Context context, View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // The view's layout params must be MarginLayoutParams. The top margin is replaced, not
        // added to, so repeated calls give the same result.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = getStatusBarHeight(context);
        view.setLayoutParams(params);
    }

    private static int getStatusBarHeight(Context context) {
        // When the platform has no status_bar_height resource, the id is 0 and the margin becomes
        // 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * True when the previous accepted click was less than FAST_CLICK_TIME ago on
     * SystemClock.elapsedRealtime; the caller then ignores this click. A clock that has not moved
     * on since that click (or has gone back) gives no sign of a double tap, so the click counts.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // For example, with the last accepted click at 1000ms, clicks at 1300 and 1400 are both
        // fast. Both are measured from 1000, and a click at 1500 counts again.
        boolean fast = now > sLastClickTime && now - sLastClickTime < FAST_CLICK_TIME;
        if (!fast) {
            // Only accepted clicks move the mark, so ignored taps never push the next accepted
            // click further away.
            sLastClickTime = now;
        }
        return fast;
    }

    /**
     * 复制文字到剪贴板
     */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // This replaces whatever was on the clipboard. "text" is only the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        T.show(context, "已复制到剪贴板");
    }

    /**
     * 给输入框焦点并弹出软键盘。The keyboard is asked for a little later, because this is
     * usually called while the screen is still being built and not yet attached.
     */
    public static void showKeyboard(final View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // 200ms later the view has usually been attached, and its context is read only when the
        // runnable runs.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    /**
     * 收起view所在窗口的软键盘
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 打开界面时弹出软键盘；界面已显示时给当前有焦点的控件弹出软键盘
     */
    public static void showSoftInput(Activity activity) {
        // The soft input mode takes effect when the window next gets focus. A view that already
        // has focus is asked directly below.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 收起界面上的软键盘
     */
    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With nothing focused, the decor view's token still names this window, so the
            // keyboard can still be hidden.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
