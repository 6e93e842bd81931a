/*
 * Binds the fields of CompeteDetailsActivity to views in its layout with ButterKnife helpers, and
 * routes taps on the title's right text and on the back icon to the activity's onClick. The
 * constructor does all the lookups and listener wiring against a root view. unbind reverses both
 * steps: it clears the activity's fields, then detaches the two click listeners it kept references
 * to. The binding can be unbound only once.
 */
package com.landevo.Activity.BusinessInfo;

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

/**
 * {@link CompeteDetailsActivity} 的ViewBinding
 */
public class CompeteDetailsActivity_ViewBinding implements Unbinder {
	/**
	 * Activity being bound; set back to null in unbind, which is how a second unbind call is
	 * detected.
	 */
	private CompeteDetailsActivity target;

	/**
	 * The two clickable views are kept so unbind can remove their listeners after the target's
	 * fields are cleared.
	 */
	private View viewTvTitleRight;
	private View viewIvTitleBack;

	@UiThread
	public CompeteDetailsActivity_ViewBinding(CompeteDetailsActivity target) {
		// With no explicit root, lookups search the whole window through its decor view, so every
		// id must exist somewhere in the activity's content.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public CompeteDetailsActivity_ViewBinding(final CompeteDetailsActivity target,
		View source) {
		this.target = target;

		target.toolbar = Utils.findRequiredViewAsType(source, R.id.tb_toolbar, "field 'toolbar'", Toolbar.class);
		target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
		View view;
		// The right title text is both a bound field and a click source, so it is found once as a
		// plain View and then cast.
		view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'right' and method 'onClick'");
		target.right = Utils.castView(view, R.id.tv_title_right, "field 'right'", TextView.class);
		viewTvTitleRight = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_details_name, "field 'mEtName'", EditText.class);
		target.mEtMsg = Utils.findRequiredViewAsType(source, R.id.et_details_msg, "field 'mEtMsg'", EditText.class);
		target.mRvDescribe = Utils.findRequiredViewAsType(source, R.id.rv_mode_describe, "field 'mRvDescribe'", RecyclerView.class);
		target.mRvTool = Utils.findRequiredViewAsType(source, R.id.rv_mode_tool, "field 'mRvTool'", RecyclerView.class);
		target.mLlAll = Utils.findRequiredViewAsType(source, R.id.ll_mode_all, "field 'mLlAll'", LinearLayout.class);
		target.mTvText = Utils.findRequiredViewAsType(source, R.id.tv_tool_text, "field 'mTvText'", TextView.class);
		// The back icon only gets a click listener; the activity has no field for it.
		view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onClick'");
		viewIvTitleBack = view;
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
		CompeteDetailsActivity target = this.target;
		// A second unbind fails fast instead of clearing listeners on views already released.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.toolbar = null;
		target.title = null;
		target.right = null;
		target.mEtName = null;
		target.mEtMsg = null;
		target.mRvDescribe = null;
		target.mRvTool = null;
		target.mLlAll = null;
		target.mTvText = null;

		viewTvTitleRight.setOnClickListener(null);
		viewTvTitleRight = null;
		viewIvTitleBack.setOnClickListener(null);
		viewIvTitleBack = null;
	}
}
