/*
 * Shows a customer funnel for one worker: customer counts for four stages plus a cancelled count,
 * loaded from the server and reloaded on a "Refresh" broadcast. The bean type in the arguments
 * picks the request chain. Type "0" fetches the worker's own list, type "1" fetches share groups
 * filtered to that worker, and type "2" fetches the own list and then adds every share group.
 * Every chain ends with the cancelled-customer request, and only its success handler calls
 * setView, so all counters change together after the last response. Tapping a stage row opens
 * CustomerStateListActivity with the worker, the share groups and a phase string.
 */
package com.landevo.Fragment.CRM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.Activity.Funnel.CustomerStateListActivity;
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.Bean.CRM.CustomerShareBean;
import com.landevo.Bean.FollowBean;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.StringUtils;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expects arguments holding a serializable FollowBean.DataBean under "DataBean". initView reads it
 * once, and every request and onClick reuse it.
 */
public class CustomerFunFragment extends BaseFragment {
    @BindView(R.id.tv_fu_need_count)
    TextView mTvNeedCount;
    @BindView(R.id.tv_fu_skill_count)
    TextView mTvSkillCount;
    @BindView(R.id.tv_fu_business_count)
    TextView mTvBusinessCount;
    @BindView(R.id.tv_fu_palaver_count)
    TextView mTvPalaverCount;
    @BindView(R.id.tv_cancel_count)
    TextView mTvCancelCount;
    @BindView(R.id.tv_funnel_name)
    TextView name;
    @BindView(R.id.tv_fu_need)
    TextView mTvNeedTitle;
    @BindView(R.id.tv_fu_skill)
    TextView mTvSkillTitle;
    @BindView(R.id.tv_fu_business)
    TextView mTvBusinessTitle;
    @BindView(R.id.tv_fu_palaver)
    TextView mTvPalaverTitle;

    /**
     * Set from the bean in initView and compared as a string at each branch point. "0", "1" and
     * "2" select the request chain, and any other value starts no request.
     */
    private String mBeanType;
    private FollowBean.DataBean mDataBean;
    /**
     * The only key used in every count map: putDate increments it and getValue reads it.
     */
    private String AMOUNT = "amount";
    /**
     * Counts customers whose c_state is "0" or empty. The next three maps count states "1", "2"
     * and "3" in that order, matching the phases "0" to "3" that onClick sends.
     */
    HashMap<String, Integer> mIdentified = new HashMap<>();//确认需求
    HashMap<String, Integer> mTouches = new HashMap<>();//技能接触
    HashMap<String, Integer> mNeed = new HashMap<>();//商务洽谈
    HashMap<String, Integer> mAlreadyCooperating = new HashMap<>();//已经合作
    /**
     * Holds the number of entries kept in mCancelList; parseCancel clears and refills both
     * together.
     */
    HashMap<String, Integer> mCancel = new HashMap<>();//已经取消
    private RefreshReceiver mRefreshReceiver;
    /**
     * Share group headers from the last parseShare. They are passed to the list screen, and for
     * type "2" parseCancel uses them to keep only cancelled customers shared by one of these
     * workers.
     */
    private ArrayList<CustomerShareBean.DataBean.CountBean> mShareBean;
    private ArrayList<CustomerBean.DataBean> mCancelList = new ArrayList<>();

    /**
     * The bundle becomes the fragment arguments, which initView expects to hold "DataBean".
     */
    public static CustomerFunFragment newInstance(Bundle bundle) {
        CustomerFunFragment bcFragment = new CustomerFunFragment();
        bcFragment.setArguments(bundle);
        return bcFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.funnel_fragment_customer;
    }

    @Override
    protected void initView() {
        mShareBean = new ArrayList<>();
        //获取参数
        Bundle bundle = getArguments();
        // Without arguments no request is started and only the stage titles are set.
        if (bundle != null) {
            //人员信息
            mDataBean = (FollowBean.DataBean) bundle.getSerializable("DataBean");
            name.setText(mDataBean.getUnickname());
            mBeanType = mDataBean.getBeanType();
            //我的信息
            //0
            if (mBeanType.equals("0")) {
                // Types "0" and "2" both start with the own-list request, and parse decides
                // whether the share request follows.
                getCustomer(String.valueOf(mDataBean.getWorkerid()));
            }
            //被分享的信息
            //1
            if (mBeanType.equals("1")) {
                // Type "1" skips the own list; parseShare keeps only the share group whose header
                // worker id equals this one.
                getShare(String.valueOf(mDataBean.getWorkerid()));
            }
            //我共享的信息
            //2
            if (mBeanType.equals("2")) {
                getCustomer(String.valueOf(mDataBean.getWorkerid()));
            }
        }
        //设置标题
        setTitle();

        //监听共享信息变化
        mRefreshReceiver = new RefreshReceiver();
        // The receiver is registered on the host activity and removed in onDestroyView. Each
        // "Refresh" broadcast reruns the same type-based request chain as here.
        IntentFilter filter = new IntentFilter("Refresh");
        getActivity().registerReceiver(mRefreshReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mRefreshReceiver);
    }

    private void setTitle() {
        // The array needs at least four entries; entries 0 to 3 label the stages in the same order
        // as the count maps.
        String[] stringArray = getResources().getStringArray(R.array.cu_state);
        mTvNeedTitle.setText(stringArray[0]);
        mTvSkillTitle.setText(stringArray[1]);
        mTvBusinessTitle.setText(stringArray[2]);
        mTvPalaverTitle.setText(stringArray[3]);
    }

    /**
     * A stage row opens the list screen only when its map holds a count, which means at least one
     * customer was counted, since putDate never stores zero. The phase string "0" to "4"
     * identifies the tapped row, and the cancel row also passes the filtered cancelled list.
     */
    @OnClick({R.id.ll_fu_need, R.id.ll_fu_skill, R.id.ll_fu_business, R.id.ll_fu_palaver, R.id.rl_cancel})
    void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("workerid", "" + mDataBean.getWorkerid());
        bundle.putSerializable("DataBean", mDataBean);
        bundle.putSerializable("ShareBean", mShareBean);
        switch (view.getId()) {
            case R.id.ll_fu_need:
                if (mIdentified.size() > 0) {
                    bundle.putString("phase", "0");
                    CustomerStateListActivity.startAction(mContext, bundle);
                }
                break;
            case R.id.ll_fu_skill:
                if (mTouches.size() > 0) {
                    bundle.putString("phase", "1");
                    CustomerStateListActivity.startAction(mContext, bundle);
                }
                break;
            case R.id.ll_fu_business:
                if (mNeed.size() > 0) {
                    bundle.putString("phase", "2");
                    CustomerStateListActivity.startAction(mContext, bundle);
                }
                break;
            case R.id.ll_fu_palaver:
                if (mAlreadyCooperating.size() > 0) {
                    bundle.putString("phase", "3");
                    CustomerStateListActivity.startAction(mContext, bundle);
                }
                break;
            case R.id.rl_cancel:
                if (mCancel.size() > 0) {
                    bundle.putString("phase", "4");
                    bundle.putSerializable("cancel", mCancelList);
                    CustomerStateListActivity.startAction(mContext, bundle);
                }
                break;
        }
    }

    /**
     * Requests the own customer list for the given worker id. A failure is ignored, so the chain
     * stops there and the counters keep their previous values.
     */
    private void getCustomer(String workerid) {
        HttpUtils.with(mContext)
                .get()
                .url(MyApplication.IP + "/customer/mylist")
                .addParam("uid", workerid)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                    }

                    @Override
                    public void Success(String result) {
                        parse(result);
                    }
                });
    }

    /**
     * Rebuilds the four stage counts from the own list, then continues the chain. Type "2"
     * requests all share groups (the empty worker id is unused on that path), and other types go
     * straight to the cancelled count. Example: records with c_state "1", "1" and "" leave
     * mTouches at 2 and mIdentified at 1.
     */
    private void parse(String result) {
        Gson gson = new Gson();
        CustomerBean customerBean = gson.fromJson(result, CustomerBean.class);
        List<CustomerBean.DataBean> data = customerBean.getData();
        //清楚数据
        clearAllDate();
        if (data != null && data.size() > 0) {
            for (CustomerBean.DataBean datum : data) {
                setDate(datum);
            }
        }
        if (mBeanType.equals("2")) {
            getShare("");
        } else {
            getCancelCount();
        }
    }

    /**
     * mCancel is not cleared here; parseCancel rebuilds it.
     */
    private void clearAllDate() {
        mIdentified.clear();//确认需求
        mTouches.clear();//技能接触
        mNeed.clear();//商务洽谈
        mAlreadyCooperating.clear();//已经合作
    }

    /**
     * Any c_state other than "0" to "3" is ignored and counted in no stage; an empty c_state counts
     * as stage 0.
     */
    private void setDate(CustomerBean.DataBean dataBean) {
        String c_state = dataBean.getC_state();
        switch (TextUtils.isEmpty(c_state) ? "0" : c_state) {
            case "0":
                putDate(mIdentified);
                break;
            case "1":
                putDate(mTouches);
                break;
            case "2":
                putDate(mNeed);
                break;
            case "3":
                putDate(mAlreadyCooperating);
                break;
        }
    }

    /**
     * Requests share groups for the logged-in user, not for workerid. workerid is only carried
     * through so parseShare can filter groups by it.
     */
    private void getShare(final String workerid) {
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/concern/getsharecustomer")
                .addParam("uid", StringUtils.getUid(mContext))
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

    /**
     * For type "2", counts from every share group are added on top of the own-list counts that
     * parse has just built, and each group header is kept. Otherwise the counts are cleared and
     * rebuilt only from groups whose header worker id matches workerid, compared as strings.
     * Either way the cancelled-count request follows, even when data is empty.
     */
    private void parseShare(String result, String workerid) {
        Gson gson = new Gson();
        CustomerShareBean customerShareBean = gson.fromJson(result, CustomerShareBean.class);
        List<CustomerShareBean.DataBean> data = customerShareBean.getData();
        // Emptied for every type but refilled only for type "2", so type "1" passes an empty list
        // to the list screen.
        mShareBean.clear();
        if (data != null && data.size() > 0) {
            if (mBeanType.equals("2")) {
                //查看我已经分享的,存储下子集信息
                for (CustomerShareBean.DataBean datum : data) {
                    mShareBean.add(datum.getCount());
                    List<CustomerBean.DataBean> data1 = datum.getData();
                    for (CustomerBean.DataBean dataBean : data1) {
                        setDate(dataBean);
                    }
                }
            } else {
                //查看我的下属信息
                //清楚数据
                clearAllDate();
                for (CustomerShareBean.DataBean datum : data) {
                    CustomerShareBean.DataBean.CountBean count = datum.getCount();
                    String workerid1 = String.valueOf(count.getWorkerid());
                    if (workerid.equals(workerid1)) {
                        List<CustomerBean.DataBean> data1 = datum.getData();
                        for (CustomerBean.DataBean dataBean : data1) {
                            setDate(dataBean);
                        }
                    }
                }
            }
        }
        //获取已经取消的
        getCancelCount();

    }

    /**
     * Increments the amount key, starting at 1 on first use: an empty map becomes {amount=1}, then
     * {amount=2}. A null map is ignored.
     */
    private void putDate(HashMap<String, Integer> map) {
        if (map != null) {
            Integer amount = map.get(AMOUNT);
            if (amount != null) {
                amount += 1;
                map.put(AMOUNT, amount);
            } else {
                map.put(AMOUNT, 1);
            }
        }
    }

    //我的已取消信息
    private void getCancelCount() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", StringUtils.getUid(mContext));
        //我的下属
        if (mBeanType.equals("0")) {
            params.put("people", mDataBean.getWorkerid());
        }
        //下属共享的
        if (mBeanType.equals("1")) {
            params.put("people", mDataBean.getWorkerid());
        }
        //我共享的
        if (mBeanType.equals("2")) {
        }
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/customer/findHideCustomer")
                .addParams(params)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {

                    }

                    @Override
                    public void Success(String result) throws Exception {
                        parseCancel(result);
                    }
                });
    }

    /**
     * Replaces the cancelled list and count. For type "2", a record is kept when share_uid is
     * empty or equals the worker id of a group in mShareBean, which parseShare filled just before;
     * other types keep every record. mCancel gets an amount only when StringUtils.haveDate returns
     * true for the data, otherwise taps on the cancel row open nothing.
     */
    private void parseCancel(String result) {
        mCancel.clear();
        mCancelList.clear();
        Gson gson = new Gson();
        CustomerBean customerBean = gson.fromJson(result, CustomerBean.class);
        List<CustomerBean.DataBean> data = customerBean.getData();
        List<CustomerBean.DataBean> haveDate = new ArrayList<>();
        if (StringUtils.haveDate(data)) {
            if (mBeanType.equals("2")) {
                //筛选已分享给我的
                for (CustomerBean.DataBean datum : data) {
                    String share_uid = datum.getShare_uid();
                    if (TextUtils.isEmpty(share_uid)) {
                        haveDate.add(datum);
                    } else {
                        for (CustomerShareBean.DataBean.CountBean countBean : mShareBean) {
                            String workerid = String.valueOf(countBean.getWorkerid());
                            if (share_uid.equals(workerid)) {
                                haveDate.add(datum);
                            }
                        }
                    }
                }
            } else {
                haveDate.addAll(data);
            }
            mCancelList.addAll(haveDate);
            mCancel.put(AMOUNT, haveDate.size());
        }
        // This is the last step of every request chain, so the five counters are written together
        // here.
        setView();
    }

    /**
     * Writes each count followed by a unit suffix. getValue turns a missing amount into 0, so a
     * cleared map displays zero.
     */
    private void setView() {
        try {
            int needAmount = getValue(mIdentified, AMOUNT);
            mTvNeedCount.setText(needAmount + "个");
            int skillAmount = getValue(mTouches, AMOUNT);
            mTvSkillCount.setText(skillAmount + "个");
            int businessAmount = getValue(mNeed, AMOUNT);
            mTvBusinessCount.setText(businessAmount + "个");
            int palaverAmount = getValue(mAlreadyCooperating, AMOUNT);
            mTvPalaverCount.setText(palaverAmount + "个");
            int cancelAmount = getValue(mCancel, AMOUNT);
            mTvCancelCount.setText(cancelAmount + "个");
        } catch (Exception e) {

        }
    }

    /**
     * Returns 0 for a null map or a missing key, otherwise the stored count.
     */
    private int getValue(HashMap<String, Integer> map, String key) {
        int value = 0;
        if (map != null) {
            Integer integer = map.get(key);
            if (integer != null) {
                value = integer;
            }
        }
        return value;
    }

    /**
     * Repeats initView's type-based request so that a "Refresh" broadcast reloads all counts. It
     * relies on mBeanType and mDataBean as set in initView.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mBeanType.equals("0")) {
                getCustomer(String.valueOf(mDataBean.getWorkerid()));
            }
            if (mBeanType.equals("1")) {
                getShare(String.valueOf(mDataBean.getWorkerid()));
            }
            if (mBeanType.equals("2")) {
                getCustomer(String.valueOf(mDataBean.getWorkerid()));
            }
        }
    }
}
