/*
 * Copies the RecyclerView with id rv_fragment_tool from the source view into the target
 * ToolTagFragment's mRecyclerView, failing if it is absent. unbind clears that field and the
 * target reference.
 */
package com.landevo.Fragment.Tag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landevo.R;

public class ToolTagFragment_ViewBinding implements Unbinder {
  private ToolTagFragment target;

  @UiThread
  public ToolTagFragment_ViewBinding(ToolTagFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_fragment_tool, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ToolTagFragment target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
