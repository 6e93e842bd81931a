/*
 * Binds AdminHTFragment's three chart views from its layout and later releases them. The
 * constructor finds each id in the source view and fails if a view is missing or has another type;
 * unbind nulls the same fields and rejects a second call.
 */
package com.landevo.Admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landevo.R;
import com.landevo.Widget.Chart.LineChart03View;
import com.landevo.Widget.Chart.LineChart03View_left;
import com.landevo.Widget.ObservableScrollView.ObservableScrollView;

public class AdminHTFragment_ViewBinding implements Unbinder {
  private AdminHTFragment target;

  @UiThread
  public AdminHTFragment_ViewBinding(AdminHTFragment target, View source) {
    this.target = target;

    target.mLineChart = Utils.findRequiredViewAsType(source, R.id.chartView_line, "field 'mLineChart'", LineChart03View.class);
    target.mLineChartLeft = Utils.findRequiredViewAsType(source, R.id.chartView_line_left, "field 'mLineChartLeft'", LineChart03View_left.class);
    target.lineScroll = Utils.findRequiredViewAsType(source, R.id.line_scroll, "field 'lineScroll'", ObservableScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdminHTFragment target = this.target;
    // Because target is cleared on the first unbind, a second call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLineChart = null;
    target.mLineChartLeft = null;
    target.lineScroll = null;
  }
}
