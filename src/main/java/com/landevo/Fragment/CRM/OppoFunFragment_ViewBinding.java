/*
 * Generated ButterKnife binder for OppoFunFragment. The constructor looks up each annotated
 * TextView by id and assigns it to the fragment's field. It also attaches a debouncing click
 * listener to the seven stage containers, and each listener forwards to the fragment's onClick.
 * unbind reverses this by nulling the fields and detaching the listeners, and it may run only
 * once.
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

public class OppoFunFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private OppoFunFragment target;

  /**
   * The clickable views are kept so that unbind can remove their listeners; the fragment has no
   * fields for them.
   */
  private View viewLlFuNeed;

  private View viewLlFuSkill;

  private View viewLlFuBusiness;

  private View viewLlFuPalaver;

  private View viewLlFuDeliver;

  private View viewRlBill;

  private View viewRlThrowOut;

  @UiThread
  public OppoFunFragment_ViewBinding(final OppoFunFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the layout lacks the id or holds a
    // different view type; the quoted string names the field in that message.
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
    target.mTvThrowOutCount = Utils.findRequiredViewAsType(source, R.id.tv_fu_throwout_count, "field 'mTvThrowOutCount'", TextView.class);
    target.mTvThrowOutMoney = Utils.findRequiredViewAsType(source, R.id.tv_fu_throwout_money, "field 'mTvThrowOutMoney'", TextView.class);
    // The same reassigned local is used for each clickable container, and each one is copied to
    // its own field first.
    view = Utils.findRequiredView(source, R.id.ll_fu_need, "method 'onClick'");
    viewLlFuNeed = view;
    // DebouncingOnClickListener drops further clicks until it re-enables on the next main-thread
    // pass, so a double tap opens StateListActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_fu_skill, "method 'onClick'");
    viewLlFuSkill = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_fu_business, "method 'onClick'");
    viewLlFuBusiness = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_fu_palaver, "method 'onClick'");
    viewLlFuPalaver = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_fu_deliver, "method 'onClick'");
    viewLlFuDeliver = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_bill, "method 'onClick'");
    viewRlBill = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_throw_out, "method 'onClick'");
    viewRlThrowOut = view;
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
    OppoFunFragment target = this.target;
    // A second unbind finds target already null and throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the view fields stops the fragment from holding a destroyed view hierarchy; setView
    // catches the exception if it runs afterwards.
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
    target.mTvThrowOutCount = null;
    target.mTvThrowOutMoney = null;

    // Removing each listener drops the anonymous class that captured the fragment, so the views no
    // longer keep it reachable.
    viewLlFuNeed.setOnClickListener(null);
    viewLlFuNeed = null;
    viewLlFuSkill.setOnClickListener(null);
    viewLlFuSkill = null;
    viewLlFuBusiness.setOnClickListener(null);
    viewLlFuBusiness = null;
    viewLlFuPalaver.setOnClickListener(null);
    viewLlFuPalaver = null;
    viewLlFuDeliver.setOnClickListener(null);
    viewLlFuDeliver = null;
    viewRlBill.setOnClickListener(null);
    viewRlBill = null;
    viewRlThrowOut.setOnClickListener(null);
    viewRlThrowOut = null;
  }
}
