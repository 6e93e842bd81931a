/*
 * Lets the user pick one of their customers in a two-column grid before starting a new business
 * opportunity. The list comes from the server's customer mylist endpoint and always ends with a
 * null entry, which is drawn as an add-customer tile. Tapping a customer selects only that one and
 * shows the right title button. Tapping that button returns a fresh opportunity for the chosen
 * customer with result code 27, the same number as the request code. A "Refresh" broadcast reloads
 * the list, for example after a customer is added.
 */
package com.landevo.Activity.BusinessInfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.AddCustomerActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MultiTypeSupport;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击新增商机后选择客户的界面
 */
public class CustomerSelectActivity extends APPBaseActivity {
	@BindView(R.id.tv_title)
	TextView      title;
	@BindView(R.id.tb_toolbar)
	Toolbar       toolbar;
	@BindView(R.id.tv_title_right)
	TextView      right;
	@BindView(R.id.rv_cu_select)
	RecyclerView  mRecyclerView;
	/**
	 * Holds customers plus a trailing null sentinel; the adapter reads this same list.
	 */
	private List<CustomerBean.DataBean> mBeanList;
	private RecyclerViewAdapter         mAdapter;
	private RefreshReceiver             mRefreshReceiver;

	@Override
	protected void initTheme() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_customer_select;
	}

	@Override
	protected void initView() {
		WindowUtils.setstatusBarTopMargin(mContext, toolbar);
		title.setText("请选择一个客户");
		mBeanList = new ArrayList<>();
		mAdapter = new RecyclerViewAdapter(mContext, mBeanList, new MultiTypeSupport<CustomerBean.DataBean>() {
			@Override
			public int getLayoutId(CustomerBean.DataBean item, int position) {
				// Null entries get the add-customer layout (item1); real customers get the normal
				// tile.
				return item == null ? R.layout.business_bu_cu_select_item1 : R.layout.business_bu_cu_select_item;
			}
		});
		GridLayoutManager manager = new GridLayoutManager(mContext, 2);
		mRecyclerView.setLayoutManager(manager);
		mRecyclerView.setAdapter(mAdapter);
		// Registered here and unregistered in onDestroy, so the two calls stay paired over the
		// activity's life.
		mRefreshReceiver = new RefreshReceiver();

		IntentFilter filter = new IntentFilter("Refresh");
		registerReceiver(mRefreshReceiver, filter);
	}

	public static void startAction(Activity activity, Bundle bundle) {
		Intent intent = new Intent(activity, CustomerSelectActivity.class);
		intent.putExtra("date", bundle);
		// Request code 27 matches the result code set in startNewBusiness.
		activity.startActivityForResult(intent, 27);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshReceiver);
	}

	@Override
	protected void initDate() {
		getList();
	}

	@Override
	protected void KeyEventBack() {
		// finishTopActivity is called twice, so the back action closes this screen and the one
		// below it.
		AppManager.getInstance().finishTopActivity();
		AppManager.getInstance().finishTopActivity();
	}

	@OnClick({R.id.iv_title_back, R.id.tv_title_right})
	void onClick(View view) {
		if (!WindowUtils.isFastClick())
			switch (view.getId()) {
				case R.id.tv_title_right:
					startNewBusiness();
					break;
				case R.id.iv_title_back:
					KeyEventBack();
					break;
			}
	}

	/**
	 * 开始新建商机
	 */
	private void startNewBusiness() {
		// The adapter keeps at most one entry selected, so at most one opportunity is built. The
		// null sentinel is skipped.
		for (CustomerBean.DataBean bean : mBeanList) {
			if (bean != null && bean.isSelect()) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				BusinessBean.DataBean.OpportunityBean opportunity = new BusinessBean.DataBean.OpportunityBean();
				opportunity.setCid(bean.getCid());
				opportunity.setCname(bean.getCname());
				// A new opportunity starts with oid 0 and phase "0". The customer's ctime is
				// passed as a string.
				opportunity.setOid(0);
				opportunity.setPhases("0");
				opportunity.setCtime(bean.getCtime() + "");
				bundle.putSerializable("businessBean", opportunity);
				bundle.putString("fromType", "1");
				// The user id is parsed as an int, so a non-numeric uid would throw
				// NumberFormatException here.
				opportunity.setUid(Integer.parseInt(StringUtils.getUid(mContext)));
				bundle.putBoolean("isNew", true);
				intent.putExtra("bean", bundle);
				setResult(27, intent);
				AppManager.getInstance().finishTopActivity();
			}
		}

	}


	/**
	 * 获取客户的列表
	 */
	private void getList() {
		String uid = StringUtils.getUid(mContext);
		HttpUtils.with(mContext)
				.get()
				.url(MyApplication.IP + "/customer/mylist")
				.addParam("uid", uid)
				.execute(new ICallback() {
					@Override
					public void Error(Exception e) {
						T.showNetErr(mContext);
						setError();
					}

					@Override
					public void Success(String result) {
						parse(result);
					}
				});
	}

	/**
	 * 解析客户的列表
	 *
	 * @param result
	 */
	private void parse(String result) {
		Gson         gson         = new Gson();
		CustomerBean customerBean = gson.fromJson(result, CustomerBean.class);
		// A non-empty response gets a null appended to it, giving the add tile after the last
		// customer. An empty or missing list falls back to setError.
		List<CustomerBean.DataBean> beans = customerBean.getData();
		mBeanList.clear();
		if (beans != null && beans.size() > 0) {
			mBeanList.addAll(beans);
			mBeanList.add(null);
		} else {
			setError();
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 0条记录或网络失败的时候执行
	 */
	private void setError() {
		// Leaves only the null sentinel, so after an error or with no customers the grid still
		// offers the add-customer tile.
		mBeanList.clear();
		mBeanList.add(null);
		mAdapter.notifyDataSetChanged();
	}

	private class RecyclerViewAdapter extends CommonRecyclerAdapter<CustomerBean.DataBean> {
		List<CustomerBean.DataBean> mDataBeans;

		public RecyclerViewAdapter(Context context, List<CustomerBean.DataBean> date, MultiTypeSupport<CustomerBean.DataBean> multiTypeSupport) {
			super(context, date, multiTypeSupport);
			// Keeps its own reference to the shared list so the click handler can clear every
			// selection.
			mDataBeans = date;
		}

		@Override
		public void convert(MyRecyclerViewHolder holder, CustomerBean.DataBean item, int position) {
			if (item != null) {
				LinearLayout root = (LinearLayout) holder.getView(R.id.ll_cu_item_root);
				TextView name = (TextView) holder.getView(R.id.cv_cu_item_name);

				name.setText(item.getCname());
				// The background follows the selected flag, so a full redraw after
				// notifyDataSetChanged shows exactly one highlighted tile.
				if (item.isSelect()) {
					root.setBackground(getResources().getDrawable(R.drawable.shape_fillet_select));
				} else {
					root.setBackground(getResources().getDrawable(R.drawable.shape_fillet_no_select));
				}
				holder.setOnItemClick(view -> {
					right.setVisibility(View.VISIBLE);
					// Single selection: every real customer is deselected first, then the tapped
					// one is marked. The immediate background change gives feedback before the
					// redraw.
					for (CustomerBean.DataBean dataBean : mDataBeans) {
						if (dataBean != null)
							dataBean.setSelect(false);
					}
					root.setBackground(getResources().getDrawable(R.drawable.shape_fillet_select));
					item.setSelect(true);
					notifyDataSetChanged();
				});
			}
			// The sentinel tile opens AddCustomerActivity; this list reloads when a "Refresh"
			// broadcast arrives.
			if (item == null) {
				holder.setOnItemClick(view -> {
					startActivity(new Intent(mContext, AddCustomerActivity.class));
				});
			}
		}
	}

	private class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "Refresh" broadcast refetches the customer list, which rebuilds the list and its
			// sentinel.
			getList();
		}
	}

}
