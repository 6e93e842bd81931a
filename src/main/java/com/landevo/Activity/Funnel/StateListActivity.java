/*
 * Shows the opportunities of one sales phase as a list, using the Bundle passed through
 * startAction: a phase, a FollowBean entry whose bean type picks the data source, and share
 * counts. Type "0" loads the user's own list, "1" loads the shared list filtered to one worker,
 * and "2" loads the own list and then appends every worker's shared entries, so parseBusiness
 * chains into getShare before setView runs. Every load refills mBeanList, the list the adapter was
 * built with, and setView then filters it for phases 5 and 6, sorts it and redraws. A
 * "BusinessFragment" broadcast repeats the load.
 */
package com.landevo.Activity.Funnel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.noober.menu.FloatMenu;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
import com.landevo.Activity.BusinessInfo.SimpleBusinessInfoActivity;
import com.landevo.Activity.Plan.ScheduleDetailsActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.CRM.BusinessShareBean;
import com.landevo.Bean.FollowBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.OtherUtils;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StateListActivity extends APPBaseActivity {

	@BindView(R.id.tv_title)        TextView		title;
	@BindView(R.id.tb_toolbar)      Toolbar			toolbar;
	@BindView(R.id.rv_state_list)   RecyclerView	mRecyclerView;

	private RecyclerViewAdapter	mAdapter;

	private FloatMenu	mFloatMenu;
	private UpBusinessReceiver	mUpBusinessReceiver;

	private FollowBean.DataBean             mDataBean;
	/**
	 * Read from the intent and must be non-null, because parseShare clears it. For type "2" it is
	 * refilled with each worker's count bean, so linkMsg can turn an owner id into a nickname.
	 */
	private ArrayList<BusinessShareBean.DataBean.CountBean>	   mShareBean;

	private String		mWorkerid;
	private String		mBeanType;
	private String		mPhase;

	/**
	 * Created once in initView and handed to the adapter; every later change edits this same list
	 * in place.
	 */
	List<BusinessBean.DataBean.OpportunityBean> mBeanList;


	/**
	 * The Bundle should carry "phase", "workerid", a serializable "DataBean" and "ShareBean", all
	 * of which getDateByIntent reads.
	 */
	public static void startAction(Context activity, Bundle bundle) {
		Intent intent = new Intent(activity, StateListActivity.class);
		intent.putExtra("date", bundle);
		activity.startActivity(intent);
	}


	@Override
	protected void initTheme() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_state_list;
	}

	@Override
	protected void initView() {
		//为状态栏留出toolbar的顶部边距
		WindowUtils.setstatusBarTopMargin(mContext, toolbar);
		mBeanList = new ArrayList<>();
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		mAdapter = new RecyclerViewAdapter(mContext, mBeanList, R.layout.crm_business_item);
		mRecyclerView.setAdapter(mAdapter);


		// Registered here and unregistered in onDestroy; each broadcast with action
		// "BusinessFragment" reloads the list.
		mUpBusinessReceiver = new UpBusinessReceiver();
		IntentFilter filter = new IntentFilter("BusinessFragment");
		registerReceiver(mUpBusinessReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mUpBusinessReceiver);
	}

	@Override
	protected void initDate() {
		getDateByIntent();

	}

	private void getDateByIntent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("date");
		// Switching on a String throws NullPointerException when it is null, so "phase" must be
		// present; values outside "0" to "6" leave the title untouched here.
		mPhase = bundle.getString("phase");
		mWorkerid = bundle.getString("workerid");
		mDataBean = (FollowBean.DataBean) bundle.getSerializable("DataBean");
		mShareBean = (ArrayList<BusinessShareBean.DataBean.CountBean>) bundle.getSerializable("ShareBean");
		//设置title

		String[] stringArray = getResources().getStringArray(R.array.state);

		switch (mPhase) {

			case "0":
				title.setText(stringArray[0]);    break;
			case "1":
				title.setText(stringArray[1]);    break;
			case "2":
				title.setText(stringArray[2]);    break;
			case "3":
				title.setText(stringArray[3]);    break;
			case "4":
				title.setText(stringArray[4]);    break;
			case "5":
				title.setText(stringArray[5]);    break;
			case "6":
				title.setText(stringArray[6]);    break;

		}


		// Only "0", "1" and "2" start a load; any other bean type leaves the list empty.
		mBeanType = mDataBean.getBeanType();

		if (mBeanType.equals("0")) {
			getBusiness(String.valueOf(mDataBean.getWorkerid()));
		}
		if (mBeanType.equals("1")) {
			getShare(String.valueOf(mDataBean.getWorkerid()));
		}
		if (mBeanType.equals("2")) {
			//全部，共享+我的
			getBusiness(String.valueOf(mDataBean.getWorkerid()));
		}
	}

	@OnClick({R.id.iv_title_back})
	void onClick(View view) {
		switch (view.getId()) {

			case R.id.iv_title_back:
				AppManager.getInstance().finishTopActivity();
				break;


		}
	}

	/**
	 * 初始化商机数据
	 */
	private void getBusiness(String workerid) {
		// The request sends only the signed-in uid. Error is empty, so a failed call leaves the
		// list as it was.
		HttpUtils.with(mContext)
				.get()
				.url(MyApplication.IP + "/oppo/mylist")
				.addParam("uid", StringUtils.getUid(mContext))
				.execute(new ICallback() {
					@Override
					public void Error(Exception e) {

					}

					@Override
					public void Success(String result) {

						parseBusiness(result);
					}
				});

	}

	private void parseBusiness(String result) {
		// Clearing first makes a reload replace entries rather than duplicate them; only
		// opportunities whose phases string equals mPhase are kept.
		mBeanList.clear();
		Gson gson = new Gson();
		BusinessBean businessBean = gson.fromJson(result, BusinessBean.class);
		List<BusinessBean.DataBean> data = businessBean.getData();
		if (data != null && data.size() > 0) {

			//判断阶段是当前阶段的数据
			for (BusinessBean.DataBean datum : data) {
				BusinessBean.DataBean.OpportunityBean opportunity = datum.getOpportunity();

				if (mPhase.equals(opportunity.getPhases())) {
					//符合要求
					mBeanList.add(opportunity);
				}


			}

		}

		// For type "2", setView waits until parseShare has appended the shared entries, so the
		// merged list is filtered and sorted once.
		if (mBeanType.equals("2")) {
			//继续获取分享数据
			getShare("");

		} else {
			setView();
		}
	}

	private void setView() {
		//5,6阶段只保留日期为今天的数据
		if (mPhase.equals("5") || mPhase.equals("6")) {
			removeNoDate(mBeanList);

		}

		sortUpdateTimeByPhases(mBeanList);
		mAdapter.notifyDataSetChanged();
	}


	/**
	 * 初始化分享数据
	 */
	private void getShare(final String workerid) {
		HttpUtils.with(mContext)
				.url(MyApplication.IP + "/concern/getworkerlist")
				.addParam("leaderid", StringUtils.getUid(mContext))
				.execute(new ICallback() {
					@Override
					public void Error(Exception e) throws Exception {

					}

					@Override
					public void Success(String result) throws Exception {

						parseShare(result, workerid);

					}
				});

	}

	private void parseShare(String result, String workerid) {
		// Count beans are rebuilt from each response, but only the type "2" branch adds to them.
		mShareBean.clear();
		Gson gson = new Gson();
		BusinessShareBean businessShareBean = gson.fromJson(result, BusinessShareBean.class);
		List<BusinessShareBean.DataBean> data = businessShareBean.getData();
		if (data != null && data.size() > 0) {
			// Type "2" keeps the own-list results from parseBusiness and appends matching entries
			// from every worker, without filtering by workerid.
			if (mBeanType.equals("2")) {
				//全部数据，追加共享的数据
				for (BusinessShareBean.DataBean datum : data) {
					List<BusinessBean.DataBean.OpportunityBean> data1 = datum.getData();
					mShareBean.add(datum.getCount());
					for (BusinessBean.DataBean.OpportunityBean opportunityBean : data1) {
						if (mPhase.equals(opportunityBean.getPhases())) {
							//符合要求
							mBeanList.add(opportunityBean);
						}
					}
				}

			} else {
				// Other types start from an empty list and keep entries only from the worker whose
				// id, as a string, equals the argument; with no match the list stays empty.
				mBeanList.clear();
				//显示个人的数据
				for (BusinessShareBean.DataBean datum : data) {
					BusinessShareBean.DataBean.CountBean count = datum.getCount();
					String workerid1 = String.valueOf(count.getWorkerid());
					if (workerid.equals(workerid1)) {
						//符合要求
						List<BusinessBean.DataBean.OpportunityBean> data1 = datum.getData();
						for (BusinessBean.DataBean.OpportunityBean opportunityBean : data1) {
							if (mPhase.equals(opportunityBean.getPhases())) {
								//符合要求
								mBeanList.add(opportunityBean);
							}
						}
					}

				}

			}
		}
		setView();
	}

	/**
	 * 根据阶段变更时间排序
	 */
	private void sortUpdateTimeByPhases(List<BusinessBean.DataBean.OpportunityBean> data) {
		// Orders items newest first by the phase-change time parsed as a long, and puts items with
		// an empty time after all timed ones. Example: with o1 "100" and o2 "200", o2 is greater,
		// so i stays 1 and "200" sorts first. A non-empty value that is not a number makes
		// Long.parseLong throw.
		Collections.sort(data, new Comparator<BusinessBean.DataBean.OpportunityBean>() {
			@Override
			public int compare(BusinessBean.DataBean.OpportunityBean o1, BusinessBean.DataBean.OpportunityBean o2) {

				int i = 1;
				String o1_odate = o1.getLastUpdateTimeByPhases();
				String o2_odate = o2.getLastUpdateTimeByPhases();

				if (TextUtils.isEmpty(o1_odate) && !TextUtils.isEmpty(o2_odate)) {

					i = 1;
				} else if (TextUtils.isEmpty(o2_odate) && !TextUtils.isEmpty(o1_odate)) {
					i = -1;
				} else if (TextUtils.isEmpty(o2_odate) && TextUtils.isEmpty(o1_odate)) {
					i = 0;
				} else {
					long o1_parseLong = Long.parseLong(o1_odate);
					long o2_parseLong = Long.parseLong(o2_odate);
					if (o2_parseLong == o1_parseLong) {
						i = 0;
					} else if (o2_parseLong < o1_parseLong) {
						i = -1;
					} else if (o2_parseLong <= o1_parseLong) {
						i = 0;
					}
				}
				return i;
			}
		});

	}

	/**
	 * 只保留日期为今天的数据
	 */
	private void removeNoDate(List<BusinessBean.DataBean.OpportunityBean> data) {

		// odate and the current time in milliseconds both pass through DateUtlis.getStrTime10, and
		// an item is kept only when the two strings are equal; items with no odate are dropped.
		List<BusinessBean.DataBean.OpportunityBean> nowDateList = new ArrayList();
		for (BusinessBean.DataBean.OpportunityBean datum : data) {

			String odate = datum.getOdate();
			if (!TextUtils.isEmpty(odate)) {
				String time = DateUtlis.getStrTime10(odate);
				long currentTimeMillis = System.currentTimeMillis();
				String nowDate = DateUtlis.getStrTime10(currentTimeMillis + "");
				if (time.equals(nowDate)) {
					//符合要求
					nowDateList.add(datum);
				}
			}

		}

		// Clearing and refilling keeps mBeanList the same object that was given to the adapter.
		data.clear();
		data.addAll(nowDateList);


	}

	/**
	 * 移除某些数据---排除自己的
	 */
	private void removeSomeDate(List<BusinessBean.DataBean.OpportunityBean> data) {
		// Matches are collected first and removed after the loop, because removing during a
		// for-each over the list would throw ConcurrentModificationException. An entry matches
		// when its oncharge equals the signed-in uid.
		List<BusinessBean.DataBean.OpportunityBean> repet = new ArrayList();
		for (BusinessBean.DataBean.OpportunityBean datum : data) {
			String oncharge = datum.getOncharge();
			if (!TextUtils.isEmpty(oncharge)) {
				//是自己负责的商机,移除
				if (oncharge.equals(StringUtils.getUid(mContext))) {
					repet.add(datum);
				}
			}
		}
		data.removeAll(repet);
	}

	/**
	 * 移除分享的无效数据--无时间
	 */
	private void removeShareNoTime(List<BusinessBean.DataBean.OpportunityBean> data1) {
		List<BusinessBean.DataBean.OpportunityBean> noDate = new ArrayList();
		for (BusinessBean.DataBean.OpportunityBean bean : data1) {
			String odate = bean.getOdate();
			String estimated = bean.getEstimated();
			// An entry missing either odate or estimated is removed, again after the loop for the
			// same reason.
			if (TextUtils.isEmpty(odate) || TextUtils.isEmpty(estimated)) {
				noDate.add(bean);
			}
		}
		data1.removeAll(noDate);

	}


	/**
	 * 创建计划
	 */
	private void createSchedule(BusinessBean.DataBean.OpportunityBean item) {
		Bundle bundle = new Bundle();
		bundle.putString("comeFrom", "2");
		bundle.putSerializable("OpportunityBean", item);
		ScheduleDetailsActivity.startAction(mContext, bundle);
	}

	private class RecyclerViewAdapter extends CommonRecyclerAdapter<BusinessBean.DataBean.OpportunityBean> {

		public RecyclerViewAdapter(Context context, List<BusinessBean.DataBean.OpportunityBean> date, int layouId) {
			super(context, date, layouId);
		}

		@Override
		public void convert(MyRecyclerViewHolder holder,
		                    final BusinessBean.DataBean.OpportunityBean item, int position) {

			TextView name = (TextView) holder.getView(R.id.bu_tv_name);
			TextView msg = (TextView) holder.getView(R.id.bu_tv_msg);
			ImageView ivMsg = (ImageView) holder.getView(R.id.bu_iv_msg);

			name.setText(item.getOname());

			msg.setText(Html.fromHtml(linkMsg(item)));

			setImage(item, ivMsg);

			holder.setOnItemClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Bundle bundle = new Bundle();
					bundle.putSerializable("businessBean", item);
					// An opportunity with a non-empty owner opens the simplified detail screen;
					// one with no owner opens the full BusinessInfoActivity.
					String oncharge = item.getOncharge();
					if (!TextUtils.isEmpty(oncharge)) {
						SimpleBusinessInfoActivity.startAction(mActivity, bundle); //简化版本的商机详情
					} else {
						BusinessInfoActivity.startAction(mActivity, bundle);
					}
				}
			});

			holder.setOnLongClick(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					//设置popmenu内容
					setMenuMsg(item);
					//设置列表点击
					menuOnClick(item);
					// Returning true consumes the long press, so it is not also handled as a
					// click.
					return true;
				}
			});

		}

		/**
		 * Builds an HTML fragment for Html.fromHtml from the phase message in orange brackets, the
		 * owner nickname, the estimate with the 万 unit, the formatted odate and the tags. Example:
		 * phase message "M", owner nickname "N", estimated "5" and tags "A" with no odate give
		 * "<font color='#F1985F'>[ M ]  </font>N,5万,A".
		 */
		private String linkMsg(BusinessBean.DataBean.OpportunityBean item) {

			StringBuffer stringBuffer = new StringBuffer("");

			//阶段变更信息，橙色标记
			String lastUpdate = item.getPhasesMsg();
			if (!TextUtils.isEmpty(lastUpdate)) {

				stringBuffer.append("<font color='#F1985F'>[ ").
						append(lastUpdate).append(" ]  </font>");

			}

			//显示负责人
			String oncharge = item.getOncharge();
			if (!TextUtils.isEmpty(oncharge)) {
				// For type "2", the owner id is matched against every share count bean, and each
				// matching nickname is appended. Otherwise the FollowBean entry's nickname is used
				// for every item that has an owner.
				if (mDataBean.getBeanType().equals("2")) {
					//进行id的匹配
					for (BusinessShareBean.DataBean.CountBean countBean : mShareBean) {

						String workerid = countBean.getWorkerid() + "";
						if (oncharge.equals(workerid)) {

							stringBuffer.append(countBean.getUnickname()).append(",");

						}
					}

				} else {
					stringBuffer.append(mDataBean.getUnickname()).append(",");
				}
			}

			String estimated = item.getEstimated();
			if (!TextUtils.isEmpty(estimated)) {
				stringBuffer.append(estimated).append("万");
			}

			String odate = item.getOdate();
			if (!TextUtils.isEmpty(odate)) {
				stringBuffer.append(",").append(DateUtlis.getStrTime2(item.getOdate()));
			}

			String tags = item.getTags();
			if (!TextUtils.isEmpty(tags)) {
				stringBuffer.append(",").append(item.getTags());
			}


			return stringBuffer.toString();
		}

		/**
		 * 设置图片
		 */
		private void setImage(BusinessBean.DataBean.OpportunityBean item, ImageView ivMsg) {
			String phases = item.getPhases();
			OtherUtils.setStageImage(phases, ivMsg);
		}

		/**
		 * 长按列表后设置menu中的内容
		 */
		private void setMenuMsg(BusinessBean.DataBean.OpportunityBean item) {

			// A new menu is built on every long press, with a single "新建日程" item 100dp wide, shown
			// at basePoint.
			mFloatMenu = new FloatMenu(mActivity);
			mFloatMenu.items(StringUtils.dip2px(mContext, 100), "新建日程");
			mFloatMenu.show(basePoint);

		}

		/**
		 * 长按列表的点击事件
		 */
		private void menuOnClick(final BusinessBean.DataBean.OpportunityBean item) {
			// Must run after setMenuMsg, which replaces mFloatMenu; any item position creates a
			// schedule for the pressed opportunity.
			mFloatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
				@Override
				public void onClick(View v, int position) {


					createSchedule(item);
				}
			});

		}
	}

	private class UpBusinessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Uses the same dispatch on bean type as getDateByIntent, so a broadcast reloads the
			// list from the same source.
			if (mBeanType.equals("0")) {
				getBusiness(String.valueOf(mDataBean.getWorkerid()));
			}
			if (mBeanType.equals("1")) {
				getShare(String.valueOf(mDataBean.getWorkerid()));
			}
			if (mBeanType.equals("2")) {
				//全部，共享+我的
				getBusiness(String.valueOf(mDataBean.getWorkerid()));
			}
		}
	}

}
