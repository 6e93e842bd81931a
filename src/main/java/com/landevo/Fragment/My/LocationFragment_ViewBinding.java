/*
 * Wires the fragment's annotated view fields to the views in the inflated layout. The constructor
 * looks up each of the six ids in the source view and assigns the result into the matching field
 * of the target. unbind sets those same fields back to null. It can run only once per binding
 * instance.
 */
package com.landevo.Fragment.My;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landevo.R;
import com.landevo.Widget.AlineTextView;

public class LocationFragment_ViewBinding implements Unbinder {
  private LocationFragment target;

  @UiThread
  public LocationFragment_ViewBinding(LocationFragment target, View source) {
    this.target = target;

    target.mLlTransverse = Utils.findRequiredViewAsType(source, R.id.ll_transverse, "field 'mLlTransverse'", LinearLayout.class);
    target.mLlVertical = Utils.findRequiredViewAsType(source, R.id.ll_vertical, "field 'mLlVertical'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_location_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'mTvMsg'", TextView.class);
    target.mRlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mRlContent'", RelativeLayout.class);
    target.mTvNoMsg = Utils.findRequiredViewAsType(source, R.id.tv_no_msg, "field 'mTvNoMsg'", AlineTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationFragment target = this.target;
    // Calling unbind a second time finds target already null and throws, instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlTransverse = null;
    target.mLlVertical = null;
    target.mRecyclerView = null;
    target.mTvMsg = null;
    target.mRlContent = null;
    target.mTvNoMsg = null;
  }
}
