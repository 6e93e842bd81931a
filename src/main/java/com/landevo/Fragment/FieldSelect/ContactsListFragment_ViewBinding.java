/*
 * Connects the fragment's annotated fields to views found by id in source, and routes taps on the
 * contacts-list link and the tool icon to the fragment's onClick. Each lookup fails with a
 * descriptive exception when the view is missing or has another type. unbind reverses every step:
 * it nulls the fields and detaches both listeners, and it can run only once.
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

public class ContactsListFragment_ViewBinding implements Unbinder {
  private ContactsListFragment target;

  /**
   * The two clickable views are held here so that unbind can still reach them and detach their
   * listeners after the fragment fields are nulled.
   */
  private View lianXiRenRightView;

  private View toolView;

  @UiThread
  public ContactsListFragment_ViewBinding(final ContactsListFragment target, View source) {
    this.target = target;

    View view;
    target.mRvLianXiRen = Utils.findRequiredViewAsType(source, R.id.rv_cu_lian_xi_ren, "field 'mRvLianXiRen'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_cu_lian_xi_ren_right, "field 'mLlLianXiRenright' and method 'onClick'");
    target.mLlLianXiRenright = Utils.castView(view, R.id.ll_cu_lian_xi_ren_right, "field 'mLlLianXiRenright'", LinearLayout.class);
    lianXiRenRightView = view;
    // Debouncing listener, so a quick burst of taps is not delivered to onClick many times.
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
    ContactsListFragment target = this.target;
    // Clearing target first makes a second unbind fail with IllegalStateException instead of
    // running on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvLianXiRen = null;
    target.mLlLianXiRenright = null;
    target.mRvDescribe = null;
    target.mRvTool = null;
    target.mLlAll = null;
    target.mTvTool = null;
    target.mIvTool = null;

    // Detaching the listeners stops the views from keeping the fragment reachable through them.
    lianXiRenRightView.setOnClickListener(null);
    lianXiRenRightView = null;
    toolView.setOnClickListener(null);
    toolView = null;
  }
}
