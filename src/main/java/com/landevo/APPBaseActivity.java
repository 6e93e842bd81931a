package com.landevo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.landevo.frameworklibrary.Base.FrameworkActivity;
import com.landevo.frameworklibrary.Utils.AppManager;

/**
 * 应用内所有界面的基类
 */
public abstract class APPBaseActivity extends FrameworkActivity {

    protected Context mContext;
    protected Activity mActivity;
    /**
     * Raw screen position of the last finger down, where long-press menus are shown.
     */
    public Point basePoint = new Point();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both are set before super.onCreate, because the base class runs initView and initDate
        // from there.
        mContext = this;
        mActivity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs once the window decor exists and before initTheme and initView, so a screen can
        // still change the system UI flags there.
        setStatusBar();
    }

    /**
     * The content is drawn under a transparent status bar; screens push their title bars down
     * with WindowUtils.setstatusBarTopMargin.
     */
    private void setStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With FLAG_TRANSLUCENT_STATUS left on, the bar stays semi-opaque and the colour set
            // below has no effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // setStatusBarColor only takes effect while the window draws the system bar
            // backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat cannot colour the status bar, so a translucent bar is the closest match.
            // Below KitKat nothing changes and the content starts below the bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * The point is stored before dispatching, so a long-press fired by this gesture already sees
     * where it began. getAction() matches only the first finger down, not later pointers.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            basePoint.x = (int) ev.getRawX();
            basePoint.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Removes this screen from AppManager, through which the screens close themselves with
     * finishTopActivity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }
}
