/*
 * Wires BusinessFunnelActivity's fifteen @BindView fields (toolbar, title, name and twelve funnel
 * TextViews) to views found under a root view, and routes clicks on the back icon to the
 * activity's onClick. Construction does all lookups at once, and Butter Knife's required lookups
 * throw if an id is missing or has the wrong type. unbind nulls every field and detaches the
 * listener, and it may be called once only, since the target reference doubles as the bound flag.
 */
package com.landevo.Activity.ReportForm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landevo.R;

public class BusinessFunnelActivity_ViewBinding implements Unbinder {
  /**
   * Set while bound and nulled by unbind; its null state is what makes a second unbind fail.
   */
  private BusinessFunnelActivity target;

  /**
   * Kept only so unbind can remove the click listener it installed.
   */
  private View viewIvTitleBack;

  @UiThread
  public BusinessFunnelActivity_ViewBinding(BusinessFunnelActivity target) {
    // With no root given, views are searched in the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BusinessFunnelActivity_ViewBinding(final BusinessFunnelActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tb_toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_funnel_name, "field 'name'", TextView.class);
    target.mTvNeedCount = Utils.findRequiredViewAsType(source, R.id.tv_fu_need_count, "field 'mTvNeedCount'", TextView.class);
    target.mTvNeedMoney = Utils.findRequiredViewAsType(source, R.id.tv_fu_need_money, "field 'mTvNeedMoney'", TextView.class);
    target.mTvSkillCount = Utils.findRequiredViewAsType(source, R.id.tv_fu_skill_count, "field 'mTvSkillCount'", TextView.class);
    target.mTvSkillMoney = Utils.findRequiredViewAsType(source, R.id.tv_fu_skill_money, "field 'mTvSkillMoney'", TextView.class);
    target.mTvBusinessCount = Utils.findRequiredViewAsType(source, R.id.tv_fu_business_count, "field 'mTvBusinessCount'", TextView.class);
    target.mTvBusinessMoney = Utils.findRequiredViewAsType(source, R.id.tv_fu_business_money, "field 'mTvBusinessMoney'", TextView.class);
    target.mTvPalaverCount = Utils.findRequiredViewAsType(source, R.id.tv_fu_palaver_count, "field 'mTvPalaverCount'", TextView.class);
    target.mTvPalaverMoney = Utils.findRequiredViewAsType(source, R.id.tv_fu_palaver_money, "field 'mTvPalaverMoney'", TextView.class);
    target.mTvDeliverCount = Utils.findRequiredViewAsType(source, R.id.tv_fu_deliver_count, "field 'mTvDeliverCount'", TextView.class);
    target.mTvDeliverMoney = Utils.findRequiredViewAsType(source, R.id.tv_fu_deliver_money, "field 'mTvDeliverMoney'", TextView.class);
    target.mTvBillCount = Utils.findRequiredViewAsType(source, R.id.tv_fu_bill_count, "field 'mTvBillCount'", TextView.class);
    target.mTvBillMoney = Utils.findRequiredViewAsType(source, R.id.tv_fu_bill_money, "field 'mTvBillMoney'", TextView.class);
    // The quoted text only labels the lookup in the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onClick'");
    viewIvTitleBack = view;
    // Butter Knife's debouncing listener drops clicks that arrive while an earlier click on any
    // debounced view is still being handled, which keeps a quick double tap from finishing two
    // activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through so the activity's switch on view id can pick the
        // action.
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessFunnelActivity target = this.target;
    // Guards against double unbinding, which would otherwise dereference already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.name = null;
    target.mTvNeedCount = null;
    target.mTvNeedMoney = null;
    target.mTvSkillCount = null;
    target.mTvSkillMoney = null;
    target.mTvBusinessCount = null;
    target.mTvBusinessMoney = null;
    target.mTvPalaverCount = null;
    target.mTvPalaverMoney = null;
    target.mTvDeliverCount = null;
    target.mTvDeliverMoney = null;
    target.mTvBillCount = null;
    target.mTvBillMoney = null;

    // Removing the listener drops the anonymous class's reference to the activity, so the view no
    // longer keeps it reachable.
    viewIvTitleBack.setOnClickListener(null);
    viewIvTitleBack = null;
  }
}
