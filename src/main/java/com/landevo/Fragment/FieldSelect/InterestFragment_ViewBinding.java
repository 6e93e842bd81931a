/*
 * Connects InterestFragment's @BindView fields and its onClick handler to the views of a layout,
 * using ButterKnife's Unbinder contract. The constructor finds each view by id, assigns it to the
 * fragment's field, and routes the three clickable views to target.onClick through debounced
 * listeners. unbind clears those fields and listeners again; calling it a second time throws
 * IllegalStateException.
 */
package com.landevo.Fragment.FieldSelect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landevo.R;

public class InterestFragment_ViewBinding implements Unbinder {
    private InterestFragment target;

    @UiThread
    public InterestFragment_ViewBinding(final InterestFragment target, View source) {
        this.target = target;

        // Each lookup requires the view; the description string is used in the exception if the id
        // is absent or the view has a different type.
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_cu_estimate_date, "field 'mTvTime'", TextView.class);
        target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_bu_estimate_money, "field 'mTvMoney'", TextView.class);
        target.mTvMoneyWan = Utils.findRequiredViewAsType(source, R.id.tv_bu_estimate_money_wan, "field 'mTvMoneyWan'", TextView.class);
        target.mRvDescribe = Utils.findRequiredViewAsType(source, R.id.rv_mode_describe, "field 'mRvDescribe'", RecyclerView.class);
        target.mRvTool = Utils.findRequiredViewAsType(source, R.id.rv_mode_tool, "field 'mRvTool'", RecyclerView.class);
        target.mLlAll = Utils.findRequiredViewAsType(source, R.id.ll_mode_all, "field 'mLlAll'", LinearLayout.class);
        target.mTvText = Utils.findRequiredViewAsType(source, R.id.tv_tool_text, "field 'mTvText'", TextView.class);
        target.mRvSolution = Utils.findRequiredViewAsType(source, R.id.rv_solution, "field 'mRvSolution'", RecyclerView.class);
        target.mTvSolutionTitle = Utils.findRequiredViewAsType(source, R.id.tv_solution_title, "field 'mTvSolutionTitle'", TextView.class);
        View view;
        // A single lookup serves both the field and the click handler, and the view is kept so
        // that unbind can detach its listener.
        view = Utils.findRequiredView(source, R.id.rl_bu_estimate_money, "field 'mRlMoney' and method 'onClick'");
        target.mRlMoney = Utils.castView(view, R.id.rl_bu_estimate_money, "field 'mRlMoney'", RelativeLayout.class);
        moneyView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession; all three views
        // share the fragment's onClick, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.rl_cu_estimate_date, "field 'mRlTime' and method 'onClick'");
        target.mRlTime = Utils.castView(view, R.id.rl_cu_estimate_date, "field 'mRlTime'", RelativeLayout.class);
        timeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_tool, "field 'mIvTool' and method 'onClick'");
        target.mIvTool = Utils.castView(view, R.id.iv_tool, "field 'mIvTool'", ImageView.class);
        toolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InterestFragment target = this.target;
        // Clearing target first makes any later call fail here instead of nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTime = null;
        target.mTvMoney = null;
        target.mTvMoneyWan = null;
        target.mRvDescribe = null;
        target.mRvTool = null;
        target.mLlAll = null;
        target.mTvText = null;
        target.mRvSolution = null;
        target.mTvSolutionTitle = null;
        target.mRlMoney = null;
        target.mRlTime = null;
        target.mIvTool = null;

        // Detaching the listeners stops the views from keeping the fragment reachable after
        // unbind.
        moneyView.setOnClickListener(null);
        moneyView = null;
        timeView.setOnClickListener(null);
        timeView = null;
        toolView.setOnClickListener(null);
        toolView = null;
    }

    /**
     * Kept only so that unbind can remove the click listeners it installed.
     */
    private View moneyView;
    private View timeView;
    private View toolView;
}
