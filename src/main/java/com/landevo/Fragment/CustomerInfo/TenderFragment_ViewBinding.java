/*
 * Sets TenderFragment's mRecyclerView to the rv_tender view found under the given root, throwing
 * if it is missing or not a RecyclerView. unbind nulls it again, and a second unbind throws
 * IllegalStateException.
 */
package com.landevo.Fragment.CustomerInfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landevo.R;

public class TenderFragment_ViewBinding implements Unbinder {
  private TenderFragment target;

  @UiThread
  public TenderFragment_ViewBinding(TenderFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_tender, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TenderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
