/*
 * Copies the views of an AttitudePreviewActivity layout into that activity's fields and sends taps
 * on the back and share icons to its onClick method. Later, unbind clears all of this. The
 * constructor finds each view by id under a root view and keeps the two clickable views so that
 * their listeners can be removed. unbind can run only once, because a second call throws.
 */
package com.landevo.Activity.Tools;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landevo.R;

public class AttitudePreviewActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets this to null, and the null value is how a repeated
   * unbind is detected.
   */
  private AttitudePreviewActivity target;

  /**
   * Kept only so that unbind can detach the click listener it installs.
   */
  private View viewTitleBack;
  private View viewShare;

  @UiThread
  public AttitudePreviewActivity_ViewBinding(AttitudePreviewActivity target) {
    // Uses the window's decor view as the root, so every id in the activity's layout can be found
    // from here.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AttitudePreviewActivity_ViewBinding(final AttitudePreviewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // text names the field in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tb_toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.mTvModeName = Utils.findRequiredViewAsType(source, R.id.tv_preview_title, "field 'mTvModeName'", TextView.class);
    target.mRvAttitude = Utils.findRequiredViewAsType(source, R.id.rc_preview_att, "field 'mRvAttitude'", RecyclerView.class);
    target.mRvComment = Utils.findRequiredViewAsType(source, R.id.rv_pr_at_comment, "field 'mRvComment'", RecyclerView.class);
    target.mTvFabulous = Utils.findRequiredViewAsType(source, R.id.tv_mode_fabulous, "field 'mTvFabulous'", TextView.class);
    target.mTvStepOn = Utils.findRequiredViewAsType(source, R.id.tv_mode_step_on, "field 'mTvStepOn'", TextView.class);
    target.mTvComment = Utils.findRequiredViewAsType(source, R.id.tv_mode_comment, "field 'mTvComment'", TextView.class);
    target.iv_preview_bg = Utils.findRequiredViewAsType(source, R.id.iv_preview_bg, "field 'iv_preview_bg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onClick'");
    viewTitleBack = view;
    // ButterKnife's debouncing listener ignores a rapid repeat tap before forwarding the click to
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both icons share the activity's onClick, which must tell them apart by view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onClick'");
    viewShare = view;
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
    AttitudePreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the work, so that any later unbind call hits the guard above.
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.mTvModeName = null;
    target.mRvAttitude = null;
    target.mRvComment = null;
    target.mTvFabulous = null;
    target.mTvStepOn = null;
    target.mTvComment = null;
    target.iv_preview_bg = null;

    // Removing the listener stops the view from calling back into the activity after unbinding.
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
