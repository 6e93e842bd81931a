/*
 * Connects EditFieldFragment's annotated fields to views in the given layout. Only the tool icon
 * gets a click handler, and it sends taps to target.onClick through DebouncingOnClickListener,
 * which drops a tap that comes right after another. Each lookup throws if its id is missing from
 * the layout. unbind clears every field and the listener, and it throws if called a second time.
 */
package com.landevo.Fragment.FieldSelect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landevo.R;

public class EditFieldFragment_ViewBinding implements Unbinder {
  private EditFieldFragment target;

  /**
   * The tool icon is the only view whose listener unbind must remove.
   */
  private View ivToolView;

  @UiThread
  public EditFieldFragment_ViewBinding(final EditFieldFragment target, View source) {
    this.target = target;

    target.mEtMsg = Utils.findRequiredViewAsType(source, R.id.et_add_msg, "field 'mEtMsg'", EditText.class);
    target.mRvDescribe = Utils.findRequiredViewAsType(source, R.id.rv_mode_describe, "field 'mRvDescribe'", RecyclerView.class);
    target.mRvTool = Utils.findRequiredViewAsType(source, R.id.rv_mode_tool, "field 'mRvTool'", RecyclerView.class);
    target.mLlAll = Utils.findRequiredViewAsType(source, R.id.ll_mode_all, "field 'mLlAll'", LinearLayout.class);
    target.mTvText = Utils.findRequiredViewAsType(source, R.id.tv_tool_text, "field 'mTvText'", TextView.class);
    target.mLlSolution = Utils.findRequiredViewAsType(source, R.id.ll_solution, "field 'mLlSolution'", LinearLayout.class);
    target.mRvSolution = Utils.findRequiredViewAsType(source, R.id.rv_solution, "field 'mRvSolution'", RecyclerView.class);
    // The solution divider is bound as a plain View with no cast, since no narrower type is
    // requested.
    target.mVLineSolution = Utils.findRequiredView(source, R.id.line_solution, "field 'mVLineSolution'");
    target.mTvSolutionTitle = Utils.findRequiredViewAsType(source, R.id.tv_solution_title, "field 'mTvSolutionTitle'", TextView.class);
    View view;
    // The icon is looked up once and then cast, because it serves as both a field and a click
    // target.
    view = Utils.findRequiredView(source, R.id.iv_tool, "field 'mIvTool' and method 'onClick'");
    target.mIvTool = Utils.castView(view, R.id.iv_tool, "field 'mIvTool'", ImageView.class);
    ivToolView = view;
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
    EditFieldFragment target = this.target;
    // The first unbind sets target to null, so any later call ends here with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtMsg = null;
    target.mRvDescribe = null;
    target.mRvTool = null;
    target.mLlAll = null;
    target.mTvText = null;
    target.mLlSolution = null;
    target.mRvSolution = null;
    target.mVLineSolution = null;
    target.mTvSolutionTitle = null;
    target.mIvTool = null;

    ivToolView.setOnClickListener(null);
    ivToolView = null;
  }
}
