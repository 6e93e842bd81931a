/*
 * Wires BusinessHTActivity's ten view fields (toolbar, title, right-side text, a main and a left
 * line chart, a bar chart, two observable scroll views, an item row and a name label) to views
 * under a root view. Both the settings icon and the back icon forward clicks to the single
 * onButtonClick, so that method must tell them apart by view id. unbind clears the fields and both
 * listeners, and it throws if called a second time.
 */
package com.landevo.Activity.ReportForm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landevo.R;
import com.landevo.Widget.Chart.BarChart07View;
import com.landevo.Widget.Chart.LineChart03View;
import com.landevo.Widget.Chart.LineChart03View_left;
import com.landevo.Widget.ObservableScrollView.ObservableScrollView;

public class BusinessHTActivity_ViewBinding implements Unbinder {
  private BusinessHTActivity target;

  /**
   * Each clickable view is kept in its own field so unbind can detach exactly the listeners it
   * installed.
   */
  private View viewIvBuSetting;

  private View viewIvTitleBack;

  @UiThread
  public BusinessHTActivity_ViewBinding(BusinessHTActivity target) {
    // Uses the activity's decor view as the search root when no other root is supplied.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BusinessHTActivity_ViewBinding(final BusinessHTActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tb_toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'right'", TextView.class);
    target.mLineChart = Utils.findRequiredViewAsType(source, R.id.chartView_line, "field 'mLineChart'", LineChart03View.class);
    target.mLineChartLeft = Utils.findRequiredViewAsType(source, R.id.chartView_line_left, "field 'mLineChartLeft'", LineChart03View_left.class);
    target.mBarChart = Utils.findRequiredViewAsType(source, R.id.chartView_bar, "field 'mBarChart'", BarChart07View.class);
    // Both scroll views are the custom ObservableScrollView type; the cast is checked here, so a
    // plain ScrollView with this id would throw at bind time.
    target.lineScroll = Utils.findRequiredViewAsType(source, R.id.line_scroll, "field 'lineScroll'", ObservableScrollView.class);
    target.barScroll = Utils.findRequiredViewAsType(source, R.id.bar_scroll, "field 'barScroll'", ObservableScrollView.class);
    target.mLlItem = Utils.findRequiredViewAsType(source, R.id.ll_bu_item1, "field 'mLlItem'", LinearLayout.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_bu_name, "field 'mTvName'", TextView.class);
    // The settings icon and the back icon below share one handler; only the view passed in
    // distinguishes them.
    view = Utils.findRequiredView(source, R.id.iv_bu_setting, "method 'onButtonClick'");
    viewIvBuSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onButtonClick'");
    viewIvTitleBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessHTActivity target = this.target;
    // A cleared target means unbind already ran, so a second call fails fast instead of touching
    // nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.right = null;
    target.mLineChart = null;
    target.mLineChartLeft = null;
    target.mBarChart = null;
    target.lineScroll = null;
    target.barScroll = null;
    target.mLlItem = null;
    target.mTvName = null;

    // Listeners are removed before the view references are dropped, since afterward the views
    // could no longer be reached.
    viewIvBuSetting.setOnClickListener(null);
    viewIvBuSetting = null;
    viewIvTitleBack.setOnClickListener(null);
    viewIvTitleBack = null;
  }
}
