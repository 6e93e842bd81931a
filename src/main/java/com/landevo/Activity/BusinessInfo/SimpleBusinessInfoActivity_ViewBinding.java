/*
 * Connects SimpleBusinessInfoActivity's annotated fields and its click handler to its layout. The
 * constructor finds each view by id, casts it, stores it on the target and attaches debounced
 * listeners that forward to onButtonClick. Views that carry listeners are kept here so unbind can
 * detach them. unbind may run only once, and afterwards every bound field on the activity is null.
 */
package com.landevo.Activity.BusinessInfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landevo.R;
import com.landevo.Widget.CircleImageView;

/**
 * 描述 view注入
 *
 */
public class SimpleBusinessInfoActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value means the bindings are already cleared.
   */
  private SimpleBusinessInfoActivity target;

  /**
   * Click sources are remembered only so unbind can remove their listeners.
   */
  private View rlBuBelongView;
  private View ivTitleBackView;
  private View rlBuRemarksView;
  private View llBuTagView;
  private View ivCuBuAddView;

  @UiThread
  public SimpleBusinessInfoActivity_ViewBinding(SimpleBusinessInfoActivity target) {
    // Searches the whole window from its decor view, so it must run after the content view is set.
    // Otherwise the required lookups throw because the ids are not found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SimpleBusinessInfoActivity_ViewBinding(final SimpleBusinessInfoActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tb_toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.mCiHead = Utils.findRequiredViewAsType(source, R.id.ci_bu_head, "field 'mCiHead'", CircleImageView.class);
    target.mTvHeadName = Utils.findRequiredViewAsType(source, R.id.tv_cu_name, "field 'mTvHeadName'", TextView.class);
    target.mTvBelong = Utils.findRequiredViewAsType(source, R.id.tv_bu_belong, "field 'mTvBelong'", TextView.class);
    // rl_bu_belong is both a bound field and a click source, so it is found once, cast into the
    // field and given a listener.
    view = Utils.findRequiredView(source, R.id.rl_bu_belong, "field 'mRvBelong' and method 'onButtonClick'");
    target.mRvBelong = Utils.castView(view, R.id.rl_bu_belong, "field 'mRvBelong'", RelativeLayout.class);
    rlBuBelongView = view;
    // The debouncing listener drops a click that arrives while the previous click is still being
    // dispatched. Every listener forwards the clicked view, and onButtonClick switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonClick(clickedView);
      }
    });
    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_bu_estimate_money, "field 'mTvMoney'", TextView.class);
    target.mTvMoneyWan = Utils.findRequiredViewAsType(source, R.id.tv_bu_estimate_money_wan, "field 'mTvMoneyWan'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_cu_estimate_date, "field 'mTvTime'", TextView.class);
    target.mTvLastDate = Utils.findRequiredViewAsType(source, R.id.tv_cu_last_date, "field 'mTvLastDate'", TextView.class);
    target.mTvRemarks = Utils.findRequiredViewAsType(source, R.id.iv_bu_remarks, "field 'mTvRemarks'", TextView.class);
    target.mRvRecord = Utils.findRequiredViewAsType(source, R.id.rv_record, "field 'mRvRecord'", RecyclerView.class);
    target.mTvTag1 = Utils.findRequiredViewAsType(source, R.id.tv_bu_tag1, "field 'mTvTag1'", TextView.class);
    target.mTvTag2 = Utils.findRequiredViewAsType(source, R.id.tv_bu_tag2, "field 'mTvTag2'", TextView.class);
    target.mTvTag3 = Utils.findRequiredViewAsType(source, R.id.tv_bu_tag3, "field 'mTvTag3'", TextView.class);
    // The remaining click sources have no field on the activity and are referenced only here.
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onButtonClick'");
    ivTitleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_bu_remarks, "method 'onButtonClick'");
    rlBuRemarksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bu_tag, "method 'onButtonClick'");
    llBuTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cu_bu_add, "method 'onButtonClick'");
    ivCuBuAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleBusinessInfoActivity target = this.target;
    // A second call throws IllegalStateException, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding views after unbinding.
    target.toolbar = null;
    target.title = null;
    target.mCiHead = null;
    target.mTvHeadName = null;
    target.mTvBelong = null;
    target.mRvBelong = null;
    target.mTvMoney = null;
    target.mTvMoneyWan = null;
    target.mTvTime = null;
    target.mTvLastDate = null;
    target.mTvRemarks = null;
    target.mRvRecord = null;
    target.mTvTag1 = null;
    target.mTvTag2 = null;
    target.mTvTag3 = null;

    // Detaching each listener drops the anonymous listener that refers to the activity.
    rlBuBelongView.setOnClickListener(null);
    rlBuBelongView = null;
    ivTitleBackView.setOnClickListener(null);
    ivTitleBackView = null;
    rlBuRemarksView.setOnClickListener(null);
    rlBuRemarksView = null;
    llBuTagView.setOnClickListener(null);
    llBuTagView = null;
    ivCuBuAddView.setOnClickListener(null);
    ivCuBuAddView = null;
  }
}
