/*
 * Binds a TaskHTFragment to its inflated layout. It fills the fragment's chart, scroll-view and
 * text-view fields from source, and gives the week, month and season text views a debouncing
 * listener that sends clicks to the fragment's onClick. Those three views are also stored here so
 * unbind can clear their listeners after it nulls the fragment fields. Construct it once on the UI
 * thread after inflation; unbind can then be called once.
 */
package com.landevo.Fragment.CRM;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landevo.R;
import com.landevo.Widget.Chart.BarChart07View;
import com.landevo.Widget.Chart.LineChart03View;
import com.landevo.Widget.Chart.LineChart03View_left;
import com.landevo.Widget.ObservableScrollView.ObservableScrollView;

public class TaskHTFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a repeated call.
   */
  private TaskHTFragment target;

  /**
   * The three clickable views, retained so unbind removes listeners from exactly the views that
   * got them.
   */
  private View viewFuWeek;
  private View viewFuMonth;
  private View viewFuSeason;

  @UiThread
  public TaskHTFragment_ViewBinding(final TaskHTFragment target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException, naming the field, if source lacks the id
    // or holds a view of another type.
    target.mLineChart = Utils.findRequiredViewAsType(source, R.id.chartView_line, "field 'mLineChart'", LineChart03View.class);
    target.mLineChartLeft = Utils.findRequiredViewAsType(source, R.id.chartView_line_left, "field 'mLineChartLeft'", LineChart03View_left.class);
    target.mBarChart = Utils.findRequiredViewAsType(source, R.id.chartView_bar, "field 'mBarChart'", BarChart07View.class);
    target.lineScroll = Utils.findRequiredViewAsType(source, R.id.line_scroll, "field 'lineScroll'", ObservableScrollView.class);
    target.barScroll = Utils.findRequiredViewAsType(source, R.id.bar_scroll, "field 'barScroll'", ObservableScrollView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_bu_name, "field 'mTvName'", TextView.class);
    target.mTvY = Utils.findRequiredViewAsType(source, R.id.tv_y, "field 'mTvY'", TextView.class);
    // One lookup feeds both the field cast and the listener; onClick receives the clicked view and
    // must tell the three views apart by it.
    View view = Utils.findRequiredView(source, R.id.tv_fu_week, "field 'mTvWeek' and method 'onClick'");
    target.mTvWeek = Utils.castView(view, R.id.tv_fu_week, "field 'mTvWeek'", TextView.class);
    viewFuWeek = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fu_month, "field 'mTvMonth' and method 'onClick'");
    target.mTvMonth = Utils.castView(view, R.id.tv_fu_month, "field 'mTvMonth'", TextView.class);
    viewFuMonth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fu_season, "field 'mTvSeason' and method 'onClick'");
    target.mTvSeason = Utils.castView(view, R.id.tv_fu_season, "field 'mTvSeason'", TextView.class);
    viewFuSeason = view;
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
    TaskHTFragment target = this.target;
    // Fails fast on a second call, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLineChart = null;
    target.mLineChartLeft = null;
    target.mBarChart = null;
    target.lineScroll = null;
    target.barScroll = null;
    target.mTvName = null;
    target.mTvY = null;
    target.mTvWeek = null;
    target.mTvMonth = null;
    target.mTvSeason = null;

    // Detaching the listeners stops these views from keeping the fragment reachable through the
    // captured target.
    viewFuWeek.setOnClickListener(null);
    viewFuWeek = null;
    viewFuMonth.setOnClickListener(null);
    viewFuMonth = null;
    viewFuSeason.setOnClickListener(null);
    viewFuSeason = null;
  }
}
