/*
 * Connects ContactsInfoActivity's view fields and click handling to its layout in the Butter Knife
 * style. The constructor looks up each required view under the source view and assigns it to the
 * activity field. It gives six views a DebouncingOnClickListener that forwards to target.onClick.
 * unbind later nulls those fields and detaches the listeners, using the clicked views kept in the
 * private fields.
 */
package com.landevo.Activity.CustomerInfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landevo.R;

public class ContactsInfoActivity_ViewBinding implements Unbinder {
  private ContactsInfoActivity target;

  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  private View rightView;
  private View departmentView;
  private View backView;
  private View sexView;
  private View remarksView;
  private View labelView;

  @UiThread
  public ContactsInfoActivity_ViewBinding(ContactsInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactsInfoActivity_ViewBinding(final ContactsInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field if the id is absent or the
    // view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tb_toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    // right and mEtDepartment are both a field and a click target, so each is found once, cast for
    // the field and then kept for its listener.
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'right' and method 'onClick'");
    target.right = Utils.castView(view, R.id.tv_title_right, "field 'right'", TextView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.tv_co_name, "field 'mEtName'", EditText.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.tv_co_phone, "field 'mEtPhone'", EditText.class);
    target.mTvSex = Utils.findRequiredViewAsType(source, R.id.tv_co_sex, "field 'mTvSex'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_co_department, "field 'mEtDepartment' and method 'onClick'");
    target.mEtDepartment = Utils.castView(view, R.id.tv_co_department, "field 'mEtDepartment'", TextView.class);
    departmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtPost = Utils.findRequiredViewAsType(source, R.id.tv_co_post, "field 'mEtPost'", EditText.class);
    target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.tv_co_label, "field 'mTvLabel'", TextView.class);
    target.mTvRemarks = Utils.findRequiredViewAsType(source, R.id.tv_co_remarks, "field 'mTvRemarks'", TextView.class);
    target.mRvDescribe = Utils.findRequiredViewAsType(source, R.id.rv_mode_describe, "field 'mRvDescribe'", RecyclerView.class);
    target.mRvTool = Utils.findRequiredViewAsType(source, R.id.rv_mode_tool, "field 'mRvTool'", RecyclerView.class);
    target.mLlAll = Utils.findRequiredViewAsType(source, R.id.ll_mode_all, "field 'mLlAll'", LinearLayout.class);
    target.mTvText = Utils.findRequiredViewAsType(source, R.id.tv_tool_text, "field 'mTvText'", TextView.class);
    // The back, sex, remarks and label views only receive the click handler; the activity has no
    // field for them.
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_co_sex, "method 'onClick'");
    sexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_co_remarks, "method 'onClick'");
    remarksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_co_label, "method 'onClick'");
    labelView = view;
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
    ContactsInfoActivity target = this.target;
    // Calling unbind a second time throws because target was already cleared.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.right = null;
    target.mEtName = null;
    target.mEtPhone = null;
    target.mTvSex = null;
    target.mEtDepartment = null;
    target.mEtPost = null;
    target.mTvLabel = null;
    target.mTvRemarks = null;
    target.mRvDescribe = null;
    target.mRvTool = null;
    target.mLlAll = null;
    target.mTvText = null;

    // Removing the listeners drops their hold on the activity through the forwarded onClick call.
    rightView.setOnClickListener(null);
    rightView = null;
    departmentView.setOnClickListener(null);
    departmentView = null;
    backView.setOnClickListener(null);
    backView = null;
    sexView.setOnClickListener(null);
    sexView = null;
    remarksView.setOnClickListener(null);
    remarksView = null;
    labelView.setOnClickListener(null);
    labelView = null;
  }
}
