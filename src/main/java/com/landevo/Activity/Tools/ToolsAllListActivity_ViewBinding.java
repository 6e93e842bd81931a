/*
 * Connects ToolsAllListActivity to its layout: the constructor looks up the six bound views by id
 * and assigns them to the activity's fields, then attaches a debouncing click listener to the back
 * button that calls the activity's onClick. unbind reverses this, nulling those fields and
 * removing the listener, and may run only once.
 */
package com.landevo.Activity.Tools;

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

public class ToolsAllListActivity_ViewBinding implements Unbinder {
  private ToolsAllListActivity target;

  private View backView;

  /**
   * Uses the activity window's decor view as the root in which all ids are searched.
   */
  @UiThread
  public ToolsAllListActivity_ViewBinding(ToolsAllListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ToolsAllListActivity_ViewBinding(final ToolsAllListActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a layout missing one of these ids fails here rather than leaving
    // a null field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tb_toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.mRvDescribe = Utils.findRequiredViewAsType(source, R.id.rv_mode_describe, "field 'mRvDescribe'", RecyclerView.class);
    target.mRvTool = Utils.findRequiredViewAsType(source, R.id.rv_mode_tool, "field 'mRvTool'", RecyclerView.class);
    target.mLlAll = Utils.findRequiredViewAsType(source, R.id.ll_mode_all, "field 'mLlAll'", LinearLayout.class);
    target.mTvText = Utils.findRequiredViewAsType(source, R.id.tv_tool_text, "field 'mTvText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onClick'");
    backView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap calls onClick once.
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
    ToolsAllListActivity target = this.target;
    // target is cleared just below, so a second call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.mRvDescribe = null;
    target.mRvTool = null;
    target.mLlAll = null;
    target.mTvText = null;

    // The back view reference is kept only so its listener can be removed here.
    backView.setOnClickListener(null);
    backView = null;
  }
}
