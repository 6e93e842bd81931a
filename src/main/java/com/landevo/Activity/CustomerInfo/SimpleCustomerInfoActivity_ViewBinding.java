/*
 * Connects the layout's views to SimpleCustomerInfoActivity's fields and routes four click views
 * to its onButtonClick method. The constructor looks up each view and assigns or wires it, and
 * unbind later clears those fields and listeners; it may be called only once.
 */
package com.landevo.Activity.CustomerInfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landevo.R;
import com.landevo.Widget.CircleImageView;

public class SimpleCustomerInfoActivity_ViewBinding implements Unbinder {
  private SimpleCustomerInfoActivity target;

  /**
   * Each clickable view is kept so unbind can remove its listener afterwards.
   */
  private View viewIvTitleBack;

  private View viewRlCuRemark;

  private View viewLlBuTag;

  private View viewIvCuBuAdd;

  @UiThread
  public SimpleCustomerInfoActivity_ViewBinding(SimpleCustomerInfoActivity target) {
    // Without an explicit root, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SimpleCustomerInfoActivity_ViewBinding(final SimpleCustomerInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has a different type; the quoted text
    // names the field in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tb_toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.mTvDescribes = Utils.findRequiredViewAsType(source, R.id.tv_cu_describes, "field 'mTvDescribes'", TextView.class);
    target.mTvRemark = Utils.findRequiredViewAsType(source, R.id.tv_cu_remark, "field 'mTvRemark'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_cu_name, "field 'mTvName'", TextView.class);
    target.mRvRecord = Utils.findRequiredViewAsType(source, R.id.rv_record, "field 'mRvRecord'", RecyclerView.class);
    target.mTvTag1 = Utils.findRequiredViewAsType(source, R.id.tv_bu_tag1, "field 'mTvTag1'", TextView.class);
    target.mTvTag2 = Utils.findRequiredViewAsType(source, R.id.tv_bu_tag2, "field 'mTvTag2'", TextView.class);
    target.mTvTag3 = Utils.findRequiredViewAsType(source, R.id.tv_bu_tag3, "field 'mTvTag3'", TextView.class);
    target.mCvHead = Utils.findRequiredViewAsType(source, R.id.ci_cu_head, "field 'mCvHead'", CircleImageView.class);
    target.mLlShanJiright = Utils.findRequiredViewAsType(source, R.id.ll_cu_shan_ji_right, "field 'mLlShanJiright'", LinearLayout.class);
    target.mRvShanJi = Utils.findRequiredViewAsType(source, R.id.rv_cu_shan_ji_ren, "field 'mRvShanJi'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onButtonClick'");
    viewIvTitleBack = view;
    // All four click views call the same onButtonClick, which tells them apart by view id. The
    // debouncing listener drops a click that comes too soon after another, on top of the
    // activity's own fast-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_cu_remark, "method 'onButtonClick'");
    viewRlCuRemark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bu_tag, "method 'onButtonClick'");
    viewLlBuTag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cu_bu_add, "method 'onButtonClick'");
    viewIvCuBuAdd = view;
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
    SimpleCustomerInfoActivity target = this.target;
    // A second unbind finds target already null and throws, so bindings are cleared at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.mTvDescribes = null;
    target.mTvRemark = null;
    target.mTvName = null;
    target.mRvRecord = null;
    target.mTvTag1 = null;
    target.mTvTag2 = null;
    target.mTvTag3 = null;
    target.mCvHead = null;
    target.mLlShanJiright = null;
    target.mRvShanJi = null;

    // Listeners are removed so the views no longer keep the activity alive through the click
    // callbacks.
    viewIvTitleBack.setOnClickListener(null);
    viewIvTitleBack = null;
    viewRlCuRemark.setOnClickListener(null);
    viewRlCuRemark = null;
    viewLlBuTag.setOnClickListener(null);
    viewLlBuTag = null;
    viewIvCuBuAdd.setOnClickListener(null);
    viewIvCuBuAdd = null;
  }
}
