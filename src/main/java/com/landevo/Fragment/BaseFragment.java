/*
 * Gives every subclass the same view lifecycle. The subclass names a layout; onCreateView inflates
 * it, binds the @BindView fields with ButterKnife and then runs initView, so bound views are ready
 * there. onDestroyView releases the bindings.
 */
package com.landevo.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment的基类：加载布局，绑定控件，然后调用initView
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    private Unbinder mBind;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored at attach time, so mContext is already set when onCreateView and initView use it.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        mBind = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields. A subclass that calls super first, as
        // CompeteFragment does, must not touch those views afterwards.
        mBind.unbind();
    }

    /**
     * 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化界面和数据
     */
    protected abstract void initView();
}
