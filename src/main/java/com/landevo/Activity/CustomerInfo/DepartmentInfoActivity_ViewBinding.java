/*
 * Connects DepartmentInfoActivity to its layout: the constructor looks up each required view by
 * id, stores it in the activity's field, and attaches debounced click listeners to the title's
 * right text and back icon that both call the activity's onClick. unbind reverses this by clearing
 * the fields and listeners, and may run only once.
 */
package com.landevo.Activity.CustomerInfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landevo.R;

public class DepartmentInfoActivity_ViewBinding implements Unbinder {
  private DepartmentInfoActivity target;

  private View rightView;
  private View backView;

  @UiThread
  public DepartmentInfoActivity_ViewBinding(DepartmentInfoActivity target) {
    // With no explicit source, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DepartmentInfoActivity_ViewBinding(final DepartmentInfoActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tb_toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    // The right title view is found once and used both for the field and for the click listener.
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'right' and method 'onClick'");
    target.right = Utils.castView(view, R.id.tv_title_right, "field 'right'", TextView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_department_name, "field 'mEtName'", EditText.class);
    target.mEtMsg = Utils.findRequiredViewAsType(source, R.id.et_department_msg, "field 'mEtMsg'", EditText.class);
    target.mRvCustomer = Utils.findRequiredViewAsType(source, R.id.rv_department, "field 'mRvCustomer'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onClick'");
    backView = view;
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
    DepartmentInfoActivity target = this.target;
    // A second unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.right = null;
    target.mEtName = null;
    target.mEtMsg = null;
    target.mRvCustomer = null;

    // Removing the listeners means these views can no longer call onClick on the released
    // activity.
    rightView.setOnClickListener(null);
    rightView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
