/*
 * Hosts three child pages (business, funnel, customer) in R.id.crm_content through one
 * FragmentHelper, and marks the active tab with setSelected. initView picks the first page from a
 * list of flags in the arguments. onClick switches pages when a tab's radio button or its
 * surrounding row is tapped. The child pages and the helper are created only when arguments are
 * present, so the other methods use objects made there.
 */
package com.landevo.Fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.landevo.Fragment.CRM.BusinessFragment;
import com.landevo.Fragment.CRM.CustomerFragment;
import com.landevo.Fragment.CRM.FunnelFragment;
import com.landevo.R;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.FragmentUtils.FragmentHelper;

import java.util.ArrayList;

public class CRMFragment extends BaseFragment {

	/**
	 * Sizes in dip, passed with COMPLEX_UNIT_DIP: the chosen tab's text is drawn at 18 and the
	 * other two tabs at 15.
	 */
	private final static float DEFAULT_TEXT_SIZE = 15;
	private final static float SELECTED_TEXT_SIZE = 18;
	/**
	 * Keys passed to setSelected; a string other than these three changes nothing on screen.
	 */
	private final static String BUSINESS = "1";
	private final static String FUNNEL = "2";
	private final static String CUSTOMER = "3";
	@BindView(R.id.rb_bs) RadioButton rbBs;
	@BindView(R.id.rb_fu) RadioButton rbFu;
	@BindView(R.id.rb_cu) RadioButton rbCu;
	@BindView(R.id.iv_bs) ImageView ivBs;
	@BindView(R.id.iv_fu) ImageView ivFu;
	@BindView(R.id.iv_cu) ImageView ivCu;
	@BindView(R.id.rg_crm_tab) RadioGroup rgCrmTab;

	private BusinessFragment mBusinessFragment;
	private FunnelFragment mFunnelFragment;
	private CustomerFragment mCustomerFragment;
	private FragmentHelper mHelper;

	/**
	 * The bundle is expected to hold a serializable ArrayList<Boolean> under "booleans"; with a
	 * null bundle, initView creates no child pages and no helper.
	 */
	public static CRMFragment newInstance(Bundle b) {
		CRMFragment f = new CRMFragment();
		f.setArguments(b);
		return f;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_crm;
	}

	@Override
	protected void initView() {
		// Moves the tab group below the status bar before any page is shown.
		WindowUtils.setstatusBarTopMargin(mContext, rgCrmTab);

		Bundle bundle = getArguments();
		if (bundle != null) {
			@SuppressWarnings("unchecked")
			ArrayList<Boolean> booleans = (ArrayList<Boolean>) bundle.getSerializable("booleans");

			mBusinessFragment = new BusinessFragment();
			mFunnelFragment = new FunnelFragment();
			mCustomerFragment = new CustomerFragment();

			mHelper = new FragmentHelper(getChildFragmentManager(), R.id.crm_content);

			// Start page: a false first flag opens customer, otherwise a false second flag opens
			// business, otherwise funnel. For example, [true, false] opens business and [false,
			// false] opens customer. The list needs a second element whenever the first is true.
			if (StringUtils.haveDate(booleans)) {
				Boolean customerFlag = booleans.get(0);
				if (!customerFlag) {
					mHelper.switchFragment(mCustomerFragment);
					setSelected(CUSTOMER);
					// Returning here skips the funnel default below, so only one page is switched
					// in.
					return;
				}

				Boolean businessFlag = booleans.get(1);
				if (!businessFlag) {
					mHelper.switchFragment(mBusinessFragment);
					setSelected(BUSINESS);
					return;
				}
			}

			// Default when the list fails the haveDate check or both flags are true.
			mHelper.switchFragment(mFunnelFragment);
			setSelected(FUNNEL);
		}
	}

	/**
	 * Child pages are not told when this tab is hidden or shown, so the dashboard, which checks
	 * its data again when shown, is told here when this tab comes back with it on top.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Forwards the event only when the funnel page is attached and is the visible child, and
		// only when this tab becomes shown.
		if (!hidden && mFunnelFragment.isAdded() && !mFunnelFragment.isHidden()) {
			mFunnelFragment.onHiddenChanged(false);
		}
	}

	/**
	 * Each tab has two tap targets, its radio button and its row layout, and both run the same
	 * switch and highlight.
	 */
	@OnClick({R.id.rb_bs, R.id.rb_fu, R.id.rb_cu, R.id.rl_bs, R.id.rl_fu, R.id.rl_cu}) void onClick(View view) {
		switch (view.getId()) {
		case R.id.rb_bs:
		case R.id.rl_bs:
			mHelper.switchFragment(mBusinessFragment);
			setSelected(BUSINESS);
			break;
		case R.id.rb_fu:
		case R.id.rl_fu:
			mHelper.switchFragment(mFunnelFragment);
			setSelected(FUNNEL);
			break;
		case R.id.rb_cu:
		case R.id.rl_cu:
			mHelper.switchFragment(mCustomerFragment);
			setSelected(CUSTOMER);
			break;
		}
	}

	/**
	 * The three checks are separate, but at most one key matches. The matching branch shows that
	 * tab's indicator image, hides the other two, and resizes all three labels, so no earlier
	 * highlight is left behind.
	 */
	private void setSelected(String str) {
		if (str.equals(BUSINESS)) {
			ivBs.setVisibility(View.VISIBLE);
			ivFu.setVisibility(View.GONE);
			ivCu.setVisibility(View.GONE);

			rbBs.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SELECTED_TEXT_SIZE);
			rbFu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
			rbCu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
		}

		if (str.equals(FUNNEL)) {
			ivBs.setVisibility(View.GONE);
			ivFu.setVisibility(View.VISIBLE);
			ivCu.setVisibility(View.GONE);

			rbBs.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
			rbFu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SELECTED_TEXT_SIZE);
			rbCu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
		}
		if (str.equals(CUSTOMER)) {
			ivBs.setVisibility(View.GONE);
			ivFu.setVisibility(View.GONE);
			ivCu.setVisibility(View.VISIBLE);

			rbBs.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
			rbFu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
			rbCu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SELECTED_TEXT_SIZE);
		}
	}

}
