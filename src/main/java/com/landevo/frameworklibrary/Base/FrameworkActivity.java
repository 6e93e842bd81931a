/*
 * Base activity that, after the superclass setup, binds annotated views with ButterKnife,
 * registers itself with AppManager and then runs the theme, view and data init hooks in that
 * order, unbinding again on destroy.
 */
package com.landevo.frameworklibrary.Base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.landevo.baselibrary.Base.BaseActivity;
import com.landevo.frameworklibrary.Utils.AppManager;

/**
 * Activity的基类
 */

public abstract class FrameworkActivity extends BaseActivity {
    private Unbinder mBind;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= 16)
        {

        }
        super.onCreate(savedInstanceState);
        //绑定Activity界面上的控件
        mBind = ButterKnife.bind(this);
        AppManager.getInstance().addActivity(this);
        //初始化主题
        initTheme();
        //初始化操作
        initView();
        //初始化传递的数据
        initDate();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            // The hook runs in addition to the superclass handling, which still receives the back
            // key afterwards.
            KeyEventBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理返回事件
     */
    protected void KeyEventBack()
    {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view references bound in onCreate.
        mBind.unbind();
    }
}
