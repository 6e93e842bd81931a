/*
 * Connects DecisionMakerFragment's annotated fields to views in the given layout and sends clicks
 * on the right-hand link and the tool icon to target.onClick. DebouncingOnClickListener drops a
 * tap that comes right after another. Each lookup throws if its id is missing from the layout, so
 * the constructor needs the fragment's inflated view. unbind clears the fields and listeners and
 * may run only once.
 */
package com.landevo.Fragment.FieldSelect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landevo.R;

public class DecisionMakerFragment_ViewBinding implements Unbinder {
  private DecisionMakerFragment target;

  /**
   * Kept so that unbind can detach its click listener.
   */
  private View llDecisionMakerRightView;

  private View ivToolView;

  @UiThread
  public DecisionMakerFragment_ViewBinding(final DecisionMakerFragment target, View source) {
    this.target = target;

    target.mRvDecisionMaker = Utils.findRequiredViewAsType(source, R.id.rv_bu_decision_maker, "field 'mRvDecisionMaker'", RecyclerView.class);
    View view;
    // This view is both a field and a click target, so it is looked up once and then cast to
    // LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_bu_decision_maker, "field 'mLlDecisionMakerRight' and method 'onClick'");
    target.mLlDecisionMakerRight = Utils.castView(view, R.id.ll_bu_decision_maker, "field 'mLlDecisionMakerRight'", LinearLayout.class);
    llDecisionMakerRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRvDescribe = Utils.findRequiredViewAsType(source, R.id.rv_mode_describe, "field 'mRvDescribe'", RecyclerView.class);
    target.mRvTool = Utils.findRequiredViewAsType(source, R.id.rv_mode_tool, "field 'mRvTool'", RecyclerView.class);
    target.mLlAll = Utils.findRequiredViewAsType(source, R.id.ll_mode_all, "field 'mLlAll'", LinearLayout.class);
    target.mTvTool = Utils.findRequiredViewAsType(source, R.id.tv_tool_text, "field 'mTvTool'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_tool, "field 'mIvTool' and method 'onClick'");
    target.mIvTool = Utils.castView(view, R.id.iv_tool, "field 'mIvTool'", ImageView.class);
    ivToolView = view;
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
    DecisionMakerFragment target = this.target;
    // A second unbind throws here, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvDecisionMaker = null;
    target.mLlDecisionMakerRight = null;
    target.mRvDescribe = null;
    target.mRvTool = null;
    target.mLlAll = null;
    target.mTvTool = null;
    target.mIvTool = null;

    // Removing the listeners drops their references to target.
    llDecisionMakerRightView.setOnClickListener(null);
    llDecisionMakerRightView = null;
    ivToolView.setOnClickListener(null);
    ivToolView = null;
  }
}
