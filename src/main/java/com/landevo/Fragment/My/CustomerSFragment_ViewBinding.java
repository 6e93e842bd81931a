/*
 * Connects the customer fragment's fields to the views in its layout by resource id, and sends
 * clicks on the add button to the fragment's onClick through a listener that filters rapid
 * repeated taps. The constructor must run after the layout is inflated, and unbind() releases
 * every binding once; a second call throws.
 */
package com.landevo.Fragment.My;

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

public class CustomerSFragment_ViewBinding implements Unbinder {
  private CustomerSFragment target;

  /**
   * Kept only so unbind() can detach the click listener from the add button later.
   */
  private View ivCustomerAddView;

  @UiThread
  public CustomerSFragment_ViewBinding(final CustomerSFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_customer_list, "field 'mRecyclerView'", RecyclerView.class);
    // One view serves both a field and the click handler, so it is looked up once untyped, then
    // cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.iv_customer_add, "field 'mIvButton' and method 'onClick'");
    target.mIvButton = Utils.castView(view, R.id.iv_customer_add, "field 'mIvButton'", ImageView.class);
    ivCustomerAddView = view;
    // The debouncing listener drops clicks that arrive while an earlier click is still pending, so
    // a double tap does not call onClick twice.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerSFragment target = this.target;
    // Clearing target first makes this guard trip on any repeated unbind, instead of failing on
    // the nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mIvButton = null;
    target.mRvDescribe = null;
    target.mRvTool = null;
    target.mLlAll = null;
    target.mTvTool = null;

    // The listener is removed so the button no longer holds a reference to the fragment once it is
    // unbound.
    ivCustomerAddView.setOnClickListener(null);
    ivCustomerAddView = null;
  }
}
