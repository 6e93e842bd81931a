/*
 * Wires an OppoHTFragment to its inflated layout. It looks up two line charts, a bar chart, two
 * scroll views and seven text views, and stores each one in a field of the fragment. Five of the
 * text views also get a debouncing click listener that forwards every click to the fragment's
 * single onClick, so that handler tells them apart by the view it receives. Those five views are
 * also kept in this binding's own fields so unbind can detach their listeners later. The
 * constructor runs on the UI thread once per inflated view, and unbind may run only once after it,
 * nulling every field it filled.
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

public class OppoHTFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private OppoHTFragment target;

  /**
   * Views that got click listeners, kept so unbind can remove those listeners from the same views
   * before nulling these fields.
   */
  private View viewFuNumber;
  private View viewFuMoney;
  private View viewFuWeek;
  private View viewFuMonth;
  private View viewFuSeason;

  @UiThread
  public OppoHTFragment_ViewBinding(final OppoHTFragment target, View source) {
    this.target = target;

    // Butter Knife's required lookups throw IllegalStateException naming the field when source
    // lacks the id or the view has another type, so a layout missing any of these ids fails here.
    target.mLineChart = Utils.findRequiredViewAsType(source, R.id.chartView_line, "field 'mLineChart'", LineChart03View.class);
    target.mLineChartLeft = Utils.findRequiredViewAsType(source, R.id.chartView_line_left, "field 'mLineChartLeft'", LineChart03View_left.class);
    target.mBarChart = Utils.findRequiredViewAsType(source, R.id.chartView_bar, "field 'mBarChart'", BarChart07View.class);
    target.lineScroll = Utils.findRequiredViewAsType(source, R.id.line_scroll, "field 'lineScroll'", ObservableScrollView.class);
    target.barScroll = Utils.findRequiredViewAsType(source, R.id.bar_scroll, "field 'barScroll'", ObservableScrollView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_bu_name, "field 'mTvName'", TextView.class);
    target.mTvY = Utils.findRequiredViewAsType(source, R.id.tv_y, "field 'mTvY'", TextView.class);
    // findRequiredView followed by castView lets one lookup serve both the field and the click
    // listener, and the description string names both if the view is missing.
    View view = Utils.findRequiredView(source, R.id.tv_fu_number, "field 'mTvNumber' and method 'onClick'");
    target.mTvNumber = Utils.castView(view, R.id.tv_fu_number, "field 'mTvNumber'", TextView.class);
    viewFuNumber = view;
    // The debouncing listener ignores further clicks until it re-enables itself, so a fast double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fu_money, "field 'mTvMoney' and method 'onClick'");
    target.mTvMoney = Utils.castView(view, R.id.tv_fu_money, "field 'mTvMoney'", TextView.class);
    viewFuMoney = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fu_week, "field 'mTvWeek' and method 'onClick'");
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
    OppoHTFragment target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLineChart = null;
    target.mLineChartLeft = null;
    target.mBarChart = null;
    target.lineScroll = null;
    target.barScroll = null;
    target.mTvName = null;
    target.mTvY = null;
    target.mTvNumber = null;
    target.mTvMoney = null;
    target.mTvWeek = null;
    target.mTvMonth = null;
    target.mTvSeason = null;

    // Removing the listeners drops the fragment reference that each anonymous listener holds
    // through the captured target.
    viewFuNumber.setOnClickListener(null);
    viewFuNumber = null;
    viewFuMoney.setOnClickListener(null);
    viewFuMoney = null;
    viewFuWeek.setOnClickListener(null);
    viewFuWeek = null;
    viewFuMonth.setOnClickListener(null);
    viewFuMonth = null;
    viewFuSeason.setOnClickListener(null);
    viewFuSeason = null;
  }
}
