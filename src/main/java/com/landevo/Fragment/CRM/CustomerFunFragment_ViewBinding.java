/*
 * Connects CustomerFunFragment's annotated fields and click handler to its inflated layout. The
 * constructor looks up ten text views by id and assigns them to the fragment's fields. It then
 * attaches a debouncing listener to five rows, each passing the clicked view to onClick, which
 * tells them apart by id. unbind reverses all of this and may be called only once.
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

public class CustomerFunFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Null marks the binding as already cleared, and a second unbind throws
   * IllegalStateException.
   */
  private CustomerFunFragment target;

  /**
   * Kept only so unbind can detach the listener from the same view; the other four row fields
   * serve the same purpose.
   */
  private View viewLlFuNeed;

  private View viewLlFuSkill;

  private View viewLlFuBusiness;

  private View viewLlFuPalaver;

  private View viewRlCancel;

  @UiThread
  public CustomerFunFragment_ViewBinding(final CustomerFunFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not a
    // TextView, and its message names the field.
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_funnel_name, "field 'name'", TextView.class);
    target.mTvNeedTitle = Utils.findRequiredViewAsType(source, R.id.tv_fu_need, "field 'mTvNeedTitle'", TextView.class);
    target.mTvSkillTitle = Utils.findRequiredViewAsType(source, R.id.tv_fu_skill, "field 'mTvSkillTitle'", TextView.class);
    target.mTvBusinessTitle = Utils.findRequiredViewAsType(source, R.id.tv_fu_business, "field 'mTvBusinessTitle'", TextView.class);
    target.mTvPalaverTitle = Utils.findRequiredViewAsType(source, R.id.tv_fu_palaver, "field 'mTvPalaverTitle'", TextView.class);
    target.mTvNeedCount = Utils.findRequiredViewAsType(source, R.id.tv_fu_need_count, "field 'mTvNeedCount'", TextView.class);
    target.mTvSkillCount = Utils.findRequiredViewAsType(source, R.id.tv_fu_skill_count, "field 'mTvSkillCount'", TextView.class);
    target.mTvBusinessCount = Utils.findRequiredViewAsType(source, R.id.tv_fu_business_count, "field 'mTvBusinessCount'", TextView.class);
    target.mTvPalaverCount = Utils.findRequiredViewAsType(source, R.id.tv_fu_palaver_count, "field 'mTvPalaverCount'", TextView.class);
    target.mTvCancelCount = Utils.findRequiredViewAsType(source, R.id.tv_cancel_count, "field 'mTvCancelCount'", TextView.class);
    // The five rows share one handler in the fragment. DebouncingOnClickListener suppresses rapid
    // repeated clicks before calling doClick.
    view = Utils.findRequiredView(source, R.id.ll_fu_need, "method 'onClick'");
    viewLlFuNeed = view;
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
    view = Utils.findRequiredView(source, R.id.rl_cancel, "method 'onClick'");
    viewRlCancel = view;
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
    CustomerFunFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind fails at the check above.
    this.target = null;

    // Drops the fragment's references to the views, so the destroyed view tree is not kept
    // reachable through the fragment.
    target.name = null;
    target.mTvNeedTitle = null;
    target.mTvSkillTitle = null;
    target.mTvBusinessTitle = null;
    target.mTvPalaverTitle = null;
    target.mTvNeedCount = null;
    target.mTvSkillCount = null;
    target.mTvBusinessCount = null;
    target.mTvPalaverCount = null;
    target.mTvCancelCount = null;

    // Listeners are removed before the references are dropped, so the rows can no longer call into
    // the fragment.
    viewLlFuNeed.setOnClickListener(null);
    viewLlFuNeed = null;
    viewLlFuSkill.setOnClickListener(null);
    viewLlFuSkill = null;
    viewLlFuBusiness.setOnClickListener(null);
    viewLlFuBusiness = null;
    viewLlFuPalaver.setOnClickListener(null);
    viewLlFuPalaver = null;
    viewRlCancel.setOnClickListener(null);
    viewRlCancel = null;
  }
}
