/*
 * Looks up the views of a MatrixToolActivity layout, stores them in the activity's fields, and
 * wires five of them to the activity's single onClick method. Construction needs the activity's
 * content view to be in place already, because every lookup is a required one. unbind() clears the
 * same fields and listeners, and it can run only once: the nulled target marks the binding as
 * cleared.
 */
package com.landevo.Activity.Tools;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landevo.R;
import com.landevo.Widget.MatrixView;

public class MatrixToolActivity_ViewBinding implements Unbinder {
  /**
   * Set on construction and nulled by unbind(); a null value here is how a second unbind() call is
   * detected.
   */
  private MatrixToolActivity target;

  /**
   * The five clickable views are held here, apart from the target's fields, so unbind() can detach
   * their listeners; the back button has no target field at all, so this is the only reference to
   * it.
   */
  private View rightClickView;
  private View attitudeNameClickView;
  private View noAddClickView;
  private View shareClickView;
  private View backClickView;

  @UiThread
  public MatrixToolActivity_ViewBinding(MatrixToolActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity window
    // rather than a single sub-view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MatrixToolActivity_ViewBinding(final MatrixToolActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is absent or the view has another type; the quoted
    // description names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tb_toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    // For clickable views the view is found once, cast for the field, and then reused to attach
    // the listener.
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'right' and method 'onClick'");
    target.right = Utils.castView(view, R.id.tv_title_right, "field 'right'", TextView.class);
    rightClickView = view;
    // Each listener forwards to the same target.onClick, so that method must tell the views apart
    // by their id; debouncing drops a repeated click that arrives before the previous one is
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_attitude_name, "field 'tv_attitude_name' and method 'onClick'");
    target.tv_attitude_name = Utils.castView(view, R.id.tv_attitude_name, "field 'tv_attitude_name'", TextView.class);
    attitudeNameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRvNo = Utils.findRequiredViewAsType(source, R.id.rv_no_attitude, "field 'mRvNo'", RecyclerView.class);
    target.mTvNoAttitude = Utils.findRequiredViewAsType(source, R.id.tv_no_attitude, "field 'mTvNoAttitude'", TextView.class);
    target.mLilNoAttitude = Utils.findRequiredViewAsType(source, R.id.ll_no_attitude, "field 'mLilNoAttitude'", LinearLayout.class);
    target.mMatrixView = Utils.findRequiredViewAsType(source, R.id.matrix_view, "field 'mMatrixView'", MatrixView.class);
    view = Utils.findRequiredView(source, R.id.tv_no_add, "field 'mTvNoAdd' and method 'onClick'");
    target.mTvNoAdd = Utils.castView(view, R.id.tv_no_add, "field 'mTvNoAdd'", TextView.class);
    noAddClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.quadrant1 = Utils.findRequiredViewAsType(source, R.id.quadrant1, "field 'quadrant1'", TextView.class);
    target.quadrant2 = Utils.findRequiredViewAsType(source, R.id.quadrant2, "field 'quadrant2'", TextView.class);
    target.quadrant3 = Utils.findRequiredViewAsType(source, R.id.quadrant3, "field 'quadrant3'", TextView.class);
    target.quadrant4 = Utils.findRequiredViewAsType(source, R.id.quadrant4, "field 'quadrant4'", TextView.class);
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", TextView.class);
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", TextView.class);
    // R.id.right goes into right1 because the name right already holds tv_title_right.
    target.right1 = Utils.findRequiredViewAsType(source, R.id.right, "field 'right1'", TextView.class);
    target.left = Utils.findRequiredViewAsType(source, R.id.left, "field 'left'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'mIvShare' and method 'onClick'");
    target.mIvShare = Utils.castView(view, R.id.iv_share, "field 'mIvShare'", ImageView.class);
    shareClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back button is bound only for its click handler and gets no field on the target.
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onClick'");
    backClickView = view;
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
    MatrixToolActivity target = this.target;
    // A second call throws instead of failing on already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.right = null;
    target.tv_attitude_name = null;
    target.mRvNo = null;
    target.mTvNoAttitude = null;
    target.mLilNoAttitude = null;
    target.mMatrixView = null;
    target.mTvNoAdd = null;
    target.quadrant1 = null;
    target.quadrant2 = null;
    target.quadrant3 = null;
    target.quadrant4 = null;
    target.top = null;
    target.bottom = null;
    target.right1 = null;
    target.left = null;
    target.mIvShare = null;

    // Removing each listener drops the anonymous class's captured reference to the activity.
    rightClickView.setOnClickListener(null);
    rightClickView = null;
    attitudeNameClickView.setOnClickListener(null);
    attitudeNameClickView = null;
    noAddClickView.setOnClickListener(null);
    noAddClickView = null;
    shareClickView.setOnClickListener(null);
    shareClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
