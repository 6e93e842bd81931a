/*
 * Hosts three child pages (marketing, news, tender) in R.id.find_content through one
 * FragmentHelper. Tapping a radio button or its row switches the page and calls setSelected to
 * move the indicator image and the larger text. The class also holds a paging loader: get sends an
 * HTTP GET, and parse then fills a RecyclerAdapter, replacing its list for the first page and
 * appending for later pages.
 */
package com.landevo.Fragment;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.landevo.Bean.FindBean;
import com.landevo.Fragment.Find.FindNewsFragment;
import com.landevo.Fragment.Find.FindTenderFragment;
import com.landevo.Fragment.Find.MarketingFragment;
import com.landevo.R;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.FragmentUtils.FragmentHelper;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment {

	private final static float DEFAULT_TEXT_SIZE = 15;
	private final static float SELECTED_TEXT_SIZE = 18;
	/**
	 * The CLASS key goes with rbClass, the rl_cu row and ivCu. NEWS goes with rbNews, rl_bs and
	 * ivBs. TENDER goes with rbFu, rl_fu and ivFu.
	 */
	private final static String CLASS = "1";
	private final static String NEWS = "2";
	private final static String TENDER = "3";
	@BindView(R.id.rb_class) RadioButton rbClass;
	@BindView(R.id.rb_news) RadioButton rbNews;
	@BindView(R.id.rb_fu) RadioButton rbFu;
	@BindView(R.id.iv_bs) ImageView ivBs;
	@BindView(R.id.iv_fu) ImageView ivFu;
	@BindView(R.id.iv_cu) ImageView ivCu;
	@BindView(R.id.rg_find_tab) RadioGroup rgFindTab;

	private RecyclerAdapter mAdapter;
	List<FindBean> mDates;

	private MarketingFragment mMarketingFragment;
	private FindNewsFragment mFindNewsFragment;
	private FindTenderFragment mFindTenderFragment;
	private FragmentHelper mHelper;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_find;
	}

	/**
	 * Number of the next page that parse handles. It starts at 1, so the first result replaces the
	 * list rather than appending to it.
	 */
	private int page = 1;

	@Override
	protected void initView() {
		// Moves the tab group below the status bar.
		WindowUtils.setstatusBarTopMargin(mContext, rgFindTab);

		mMarketingFragment = new MarketingFragment();
		mFindNewsFragment = new FindNewsFragment();
		mFindTenderFragment = new FindTenderFragment();

		mHelper = new FragmentHelper(getChildFragmentManager(), R.id.find_content);
		// No arguments are read, so the marketing page with the CLASS tab marked is always the
		// start page.
		mHelper.add(mMarketingFragment);
		setSelected(CLASS);
	}

	/**
	 * Both tap targets of a tab share one case, so the row and its radio button act the same.
	 */
	@OnClick({ R.id.rb_class, R.id.rb_news, R.id.rb_fu, R.id.rl_cu, R.id.rl_bs, R.id.rl_fu }) void onClick(View view) {
		switch (view.getId()) {
		case R.id.rb_class:
		case R.id.rl_cu:
			mHelper.switchFragment(mMarketingFragment);
			setSelected(CLASS);
			break;
		case R.id.rb_news:
		case R.id.rl_bs:
			mHelper.switchFragment(mFindNewsFragment);
			setSelected(NEWS);
			break;
		case R.id.rb_fu:
		case R.id.rl_fu:
			mHelper.switchFragment(mFindTenderFragment);
			setSelected(TENDER);
			break;
		}
	}

	/**
	 * Only one key can match. The matching branch shows that tab's indicator, hides the other two,
	 * and resizes all three labels.
	 */
	private void setSelected(String str) {
		if (str.equals(CLASS)) {
			ivCu.setVisibility(View.VISIBLE);
			ivBs.setVisibility(View.GONE);
			ivFu.setVisibility(View.GONE);

			rbClass.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SELECTED_TEXT_SIZE);
			rbNews.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
			rbFu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
		}

		if (str.equals(NEWS)) {
			ivCu.setVisibility(View.GONE);
			ivBs.setVisibility(View.VISIBLE);
			ivFu.setVisibility(View.GONE);

			rbClass.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
			rbNews.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SELECTED_TEXT_SIZE);
			rbFu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
		}

		if (str.equals(TENDER)) {
			ivCu.setVisibility(View.GONE);
			ivBs.setVisibility(View.GONE);
			ivFu.setVisibility(View.VISIBLE);

			rbClass.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
			rbNews.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
			rbFu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SELECTED_TEXT_SIZE);
		}
	}

	/**
	 * On success the response body goes to parse. The Error callback is empty, so a failed request
	 * leaves the list and page unchanged.
	 */
	private void get() {
		HttpUtils.with(mContext).get().url("http://www.baidu.com").execute(new ICallback() {
			@Override public void Error(Exception e) {
			}

			@Override public void Success(String result) {
				parse(result);
			}
		});
	}

	/**
	 * Builds ten FindBean items that all carry the same fixed title; the result string is not
	 * read.
	 */
	private void parse(String result) {
		ArrayList<FindBean> datas = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			FindBean data = new FindBean();
			data.title = "标题";
			datas.add(data);
		}
		// Trace: on the first call page is 1, so setList runs and page becomes 2. The next call
		// appends and page becomes 3.
		if (page <= 1) {
			mAdapter.setList(datas);
		} else {
			mAdapter.append(datas);
		}
		page++;
	}

	/**
	 * Keeps the list given to the constructor and edits it in place, then calls
	 * notifyDataSetChanged so the view redraws.
	 */
	private class RecyclerAdapter extends CommonRecyclerAdapter<FindBean> {

		private List<FindBean> mDatas;

		public RecyclerAdapter(Context context, List<FindBean> date, int layouId) {
			super(context, date, layouId);
			mDatas = date;
		}

		@Override public void convert(MyRecyclerViewHolder holder, FindBean item, int position) {

		}

		/**
		 * A null or empty list is ignored, so setList cannot empty the adapter; use clear for
		 * that.
		 */
		public void setList(List<FindBean> list) {
			if (null != mDatas && null != list && list.size() > 0) {
				mDatas.clear();
				mDatas.addAll(list);
				notifyDataSetChanged();
			}
		}

		public void clear() {
			if (null != mDatas) {
				mDatas.clear();
				notifyDataSetChanged();
			}
		}

		/**
		 * Same guard as setList: null or empty input adds nothing and triggers no refresh.
		 */
		public void append(List<FindBean> list) {
			if (null != mDatas && null != list && list.size() > 0) {
				mDatas.addAll(list);
				notifyDataSetChanged();
			}
		}
	}

}
