/*
 * Connects FunnelFragment's annotated fields to views found under a root view, and routes clicks
 * on the add button to the fragment's onClick. unbind clears those fields and removes the
 * listener.
 */
package com.landevo.Fragment.CRM;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landevo.R;
import com.landevo.Widget.AlineTextView;

public class FunnelFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private FunnelFragment target;

  /**
   * Kept so that unbind can remove the click listener it attaches.
   */
  private View viewBuIvAdd;

  @UiThread
  public FunnelFragment_ViewBinding(final FunnelFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_fu, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bu_iv_add, "field 'mImageView' and method 'onClick'");
    target.mImageView = Utils.castView(view, R.id.bu_iv_add, "field 'mImageView'", ImageView.class);
    viewBuIvAdd = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so onClick runs
    // once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvNoMsg = Utils.findRequiredViewAsType(source, R.id.tv_no_msg, "field 'mTvNoMsg'", AlineTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FunnelFragment target = this.target;
    // Calling unbind twice throws this exception instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mImageView = null;
    target.mTvNoMsg = null;

    // Removing the listener drops the anonymous class's reference to the fragment.
    viewBuIvAdd.setOnClickListener(null);
    viewBuIvAdd = null;
  }
}
