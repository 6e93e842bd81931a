package com.landevo.baselibrary.Base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 最底层的Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The four init hooks are never called from here, so each subclass decides when to run them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here, so subclasses find their views as soon as this returns and
        // window flags must be set before calling super.onCreate.
        setContentView(getLayoutId());
    }

    /**
     * 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化主题
     */
    protected abstract void initTheme();

    /**
     * 初始化界面
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initDate();
}
