/*
 * Connects CustomerHTFragment's fields and click handler to its layout: two line charts, a bar
 * chart, two ObservableScrollView instances and five text views. The week, month and season views
 * are stored in fields and also wired to the fragment's onClick through a debouncing listener.
 * unbind clears the fields and listeners, and a second call throws IllegalStateException.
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

public class CustomerHTFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which the check in unbind uses to reject a second call.
   */
  private CustomerHTFragment target;

  /**
   * Kept so unbind can remove the listener from the week view; the month and season fields serve
   * the same purpose.
   */
  private View viewTvFuWeek;

  private View viewTvFuMonth;

  private View viewTvFuSeason;

  @UiThread
  public CustomerHTFragment_ViewBinding(final CustomerHTFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, and its message names
    // the field.
    target.mLineChart = Utils.findRequiredViewAsType(source, R.id.chartView_line, "field 'mLineChart'", LineChart03View.class);
    target.mLineChartLeft = Utils.findRequiredViewAsType(source, R.id.chartView_line_left, "field 'mLineChartLeft'", LineChart03View_left.class);
    target.mBarChart = Utils.findRequiredViewAsType(source, R.id.chartView_bar, "field 'mBarChart'", BarChart07View.class);
    target.lineScroll = Utils.findRequiredViewAsType(source, R.id.line_scroll, "field 'lineScroll'", ObservableScrollView.class);
    target.barScroll = Utils.findRequiredViewAsType(source, R.id.bar_scroll, "field 'barScroll'", ObservableScrollView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_bu_name, "field 'mTvName'", TextView.class);
    target.mTvY = Utils.findRequiredViewAsType(source, R.id.tv_y, "field 'mTvY'", TextView.class);
    // The view is looked up once and castView checks its type, so the same view fills mTvWeek and
    // receives the click listener.
    view = Utils.findRequiredView(source, R.id.tv_fu_week, "field 'mTvWeek' and method 'onClick'");
    target.mTvWeek = Utils.castView(view, R.id.tv_fu_week, "field 'mTvWeek'", TextView.class);
    viewTvFuWeek = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fu_month, "field 'mTvMonth' and method 'onClick'");
    target.mTvMonth = Utils.castView(view, R.id.tv_fu_month, "field 'mTvMonth'", TextView.class);
    viewTvFuMonth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fu_season, "field 'mTvSeason' and method 'onClick'");
    target.mTvSeason = Utils.castView(view, R.id.tv_fu_season, "field 'mTvSeason'", TextView.class);
    viewTvFuSeason = view;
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
    CustomerHTFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind fails at the check above.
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

    // Detaching the listeners stops the three period views from calling onClick on a fragment
    // whose fields have just been nulled.
    viewTvFuWeek.setOnClickListener(null);
    viewTvFuWeek = null;
    viewTvFuMonth.setOnClickListener(null);
    viewTvFuMonth = null;
    viewTvFuSeason.setOnClickListener(null);
    viewTvFuSeason = null;
  }
}
