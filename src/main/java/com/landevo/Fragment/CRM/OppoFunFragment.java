/*
 * Shows a sales-opportunity funnel for one worker, with a count and a summed estimate for each of
 * seven stages. initView reads the worker and its bean type from the arguments and starts an HTTP
 * load. It also registers a receiver that repeats the same load whenever a "BusinessFragment"
 * broadcast arrives. Responses are parsed with Gson, and each opportunity goes through setDate
 * into one of seven count/total maps that setView prints. Tapping a stage that has at least one
 * opportunity opens StateListActivity with that stage's phase code.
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
import com.landevo.Activity.Funnel.StateListActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.CRM.BusinessShareBean;
import com.landevo.Bean.FollowBean;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.StringUtils;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OppoFunFragment  extends BaseFragment{

    /**
     * The bundle is stored as the fragment arguments; initView expects it to hold a serializable
     * FollowBean.DataBean under "DataBean".
     */
    public static OppoFunFragment newInstance(Bundle bundle){
        OppoFunFragment bcFragment = new OppoFunFragment();
        bcFragment.setArguments(bundle);
        return bcFragment;
    }

    @BindView(R.id.tv_fu_need_count)
    TextView mTvNeedCount;
    @BindView(R.id.tv_fu_need_money)
    TextView mTvNeedMoney;

    @BindView(R.id.tv_fu_skill_count)
    TextView mTvSkillCount;
    @BindView(R.id.tv_fu_skill_money)
    TextView mTvSkillMoney;

    @BindView(R.id.tv_fu_business_count)
    TextView mTvBusinessCount;
    @BindView(R.id.tv_fu_business_money)
    TextView mTvBusinessMoney;

    @BindView(R.id.tv_fu_palaver_count)
    TextView mTvPalaverCount;
    @BindView(R.id.tv_fu_palaver_money)
    TextView mTvPalaverMoney;

    @BindView(R.id.tv_fu_deliver_count)
    TextView mTvDeliverCount;
    @BindView(R.id.tv_fu_deliver_money)
    TextView mTvDeliverMoney;

    @BindView(R.id.tv_fu_bill_count)
    TextView mTvBillCount;
    @BindView(R.id.tv_fu_bill_money)
    TextView mTvBillMoney;

    @BindView(R.id.tv_fu_throwout_count)
    TextView mTvThrowOutCount;
    @BindView(R.id.tv_fu_throwout_money)
    TextView mTvThrowOutMoney;

    @BindView(R.id.tv_funnel_name)
    TextView name;


    /**
     * The worker whose funnel is shown; its nickname, bean type and workerid drive the title, the
     * request choice and the clicks.
     */
    private FollowBean.DataBean mDataBean;
    /**
     * "0" loads the user's own list, "1" loads the subordinate list and keeps only the entry
     * matching workerid, and "2" loads the own list and then adds every subordinate's
     * opportunities; other values load nothing.
     */
    private String mBeanType;
    /**
     * Holds each subordinate's count record; only type "2" fills it, and onClick passes it to
     * StateListActivity under "ShareBean".
     */
    private ArrayList<BusinessShareBean.DataBean.CountBean> mShareBean;
    private UpBusinessReceiver mUpBusinessReceiver;


    /**
     * Repeats the load that initView chose for the current bean type, so a "BusinessFragment"
     * broadcast recounts every stage from fresh server data.
     */
    private class UpBusinessReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mBeanType.equals("0")){
                getBusiness(String.valueOf(mDataBean.getWorkerid()));
            }
            if (mBeanType.equals("1")){
                getShare(String.valueOf(mDataBean.getWorkerid()));
            }
            if (mBeanType.equals("2")){
                getBusiness(String.valueOf(mDataBean.getWorkerid()));
            }
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.funnel_fragment_oppo;
    }

    @Override
    protected void initView() {
        // Created once for each view. parseShare clears it on every refresh, and in type "2"
        // refills it.
        mShareBean = new ArrayList<>();
        // With no arguments nothing is loaded and mBeanType stays null.
        Bundle bundle = getArguments();
        if (bundle!=null){
             mDataBean = (FollowBean.DataBean) bundle.getSerializable("DataBean");
            name.setText(mDataBean.getUnickname());
             mBeanType
                     = mDataBean.getBeanType();
            if (mBeanType.equals("0")){
                getBusiness(String.valueOf(mDataBean.getWorkerid()));
            }
            if (mBeanType.equals("1")){
                getShare(String.valueOf(mDataBean.getWorkerid()));
            }
            if (mBeanType.equals("2")){
                getBusiness(String.valueOf(mDataBean.getWorkerid()));
            }
        }

        // Registered on the host activity, not the fragment, so it must be paired with the
        // unregister in onDestroyView or the activity keeps delivering to a destroyed view.
        mUpBusinessReceiver = new UpBusinessReceiver();
        IntentFilter filter = new IntentFilter("BusinessFragment");
        getActivity().registerReceiver(mUpBusinessReceiver,filter);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // relies on initView having run for the same view.
        getActivity().unregisterReceiver(mUpBusinessReceiver);

    }

    @OnClick({R.id.ll_fu_need
            ,R.id.ll_fu_skill
            ,R.id.ll_fu_business
            ,R.id.ll_fu_palaver
            ,R.id.ll_fu_deliver
            ,R.id.rl_bill
            ,R.id.rl_throw_out})
    void onClick(View view){
        // Every stage gets the same extras; only "phase" differs, and its codes match the phase
        // strings handled in setDate.
        Bundle bundle  = new Bundle();
        bundle.putString("workerid",""+mDataBean.getWorkerid());
        bundle.putSerializable("DataBean",mDataBean);
        bundle.putSerializable("ShareBean",mShareBean);
        switch (view.getId()){
            case R.id.ll_fu_business:
                // A stage map is non-empty only after putDate has counted an opportunity in it, so
                // an empty stage ignores the tap.
                if (mBusiness.size()>0){
                    bundle.putString("phase","2");
                    StateListActivity.startAction(mContext,bundle);
                }

                break;
            case R.id.ll_fu_deliver:
                if (mDeliver.size()>0){
                    bundle.putString("phase","4");
                    StateListActivity.startAction(mContext,bundle);
                }

                break;
            case R.id.ll_fu_need:
                if (mNeed.size()>0){
                    bundle.putString("phase","0");
                    StateListActivity.startAction(mContext,bundle);
                }

                break;
            case R.id.ll_fu_palaver:
                if (mPalaver.size()>0){
                    bundle.putString("phase","3");
                    StateListActivity.startAction(mContext,bundle);
                }

                break;
            case R.id.ll_fu_skill:
                if (mSkill.size()>0){
                    bundle.putString("phase","1");
                    StateListActivity.startAction(mContext,bundle);
                }

                break;
            case R.id.rl_bill:
                if (mBill.size()>0){
                    bundle.putString("phase","5");
                    StateListActivity.startAction(mContext,bundle);
                }

                break;
            case R.id.rl_throw_out:
                if (mThrowOut.size()>0){
                    bundle.putString("phase","6");
                    StateListActivity.startAction(mContext,bundle);
                }
                break;
            default:break;
        }
    }

    /**
     * 获取当前用户的商机
     */
    private void getBusiness(String workerid) {

        // The request is keyed by the logged-in uid from StringUtils.getUid. On error nothing is
        // parsed, so the counts already on screen stay.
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
                        parse(result);
                    }
                });
    }

    //各阶段商机的数量（amount）与预计金额合计（total）
    HashMap<String,Integer> mNeed = new HashMap<>();
    HashMap<String,Integer> mSkill = new HashMap<>();
    HashMap<String,Integer> mBusiness = new HashMap<>();
    HashMap<String,Integer> mPalaver = new HashMap<>();
    HashMap<String,Integer> mDeliver = new HashMap<>();
    HashMap<String,Integer> mBill = new HashMap<>();
    HashMap<String,Integer> mThrowOut = new HashMap<>();
    private String AMOUNT = "amount";
    private String TOTAL = "total";


    /**
     * Clears all seven maps and then counts every returned opportunity, so a refresh replaces the
     * old totals instead of adding to them.
     */
    private void parse(String result) {
        Gson gson = new Gson();
        BusinessBean businessBean = gson.fromJson(result, BusinessBean.class);
        List<BusinessBean.DataBean> data = businessBean.getData();
        clearAllDate();
        if (data!=null && data.size()>0){

            for (BusinessBean.DataBean datum:data){
                BusinessBean.DataBean.OpportunityBean opportunity = datum.getOpportunity();
                setDate(opportunity);
            }

        }
        // For type "2", display waits until parseShare has added the subordinates' opportunities
        // on top of the own counts.
        if (mBeanType.equals("2")){
            getShare("");
        }else {
            setView();
        }
    }

    /**
     * 移除没有日期或预计金额的商机
     */
    private void removeNoTime(List<BusinessBean.DataBean> data){
        List<BusinessBean.DataBean> noDate =new ArrayList<>();
        for (BusinessBean.DataBean datum:data){
            String odate = datum.getOpportunity().getOdate();
            String estimated = datum.getOpportunity().getEstimated();
            if (TextUtils.isEmpty(odate) || TextUtils.isEmpty(estimated)){
                noDate.add(datum);
            }

        }
        data.removeAll(noDate);


    }


    /**
     * 移除没有日期或预计金额的商机
     */
    private void removeShareNoTime(List<BusinessBean.DataBean.OpportunityBean> data1){
        // Same two-pass removal as removeNoTime, applied to bare OpportunityBean lists.
        List<BusinessBean.DataBean.OpportunityBean> noDate =new ArrayList<>();
        for (BusinessBean.DataBean.OpportunityBean datum:data1){
            String odate = datum.getOdate();
            String estimated = datum.getEstimated();
            if (TextUtils.isEmpty(odate) || TextUtils.isEmpty(estimated)){
                noDate.add(datum);
            }

        }
        data1.removeAll(noDate);


    }

    /**
     * Empties all seven stage maps, so afterwards getValue reads 0 for every count and total.
     */
    private void clearAllDate() {
        mNeed.clear();
        mSkill.clear();
        mBusiness.clear();
        mPalaver.clear();
        mDeliver.clear();
        mBill.clear();
        mThrowOut.clear();
    }

    /**
     * Routes one opportunity by its phase string: "0" to "4" always count, while "5" and "6" count
     * only when their date formats the same as the current time. Other codes are ignored, and a
     * null phase makes the string switch throw NullPointerException.
     */
    private void setDate(BusinessBean.DataBean.OpportunityBean opportunity){
        String phases = opportunity.getPhases();
        String odate = opportunity.getOdate();
        switch (phases){
            case "0":
                putDate(mNeed,opportunity.getEstimated());
                break;
            case "1":
                putDate(mSkill,opportunity.getEstimated());
                break;
            case "2":
                putDate(mBusiness,opportunity.getEstimated());
                break;
            case "3":
                putDate(mPalaver,opportunity.getEstimated());
                break;
            case "4":
                putDate(mDeliver,opportunity.getEstimated());
                break;
            case "5":
                if (TextUtils.isEmpty(odate))
                {
                    break;
                }
                // odate and the current millisecond time (as a string) go through the same
                // DateUtlis.getStrTime10 formatter, and the opportunity counts only if the two
                // strings are equal.
                String time = DateUtlis.getStrTime10(odate);
                long currentTimeMillis = System.currentTimeMillis();
                String nowDate = DateUtlis.getStrTime10(currentTimeMillis+"");
                if (time.equals(nowDate))
                {
                    putDate(mBill,opportunity.getEstimated());
                }
                break;
            case "6":
                if (TextUtils.isEmpty(odate))
                {
                    break;
                }
                String time1 = DateUtlis.getStrTime10(odate);
                long currentTimeMillis1 = System.currentTimeMillis();
                String nowDate1 = DateUtlis.getStrTime10(currentTimeMillis1+"");
                if (time1.equals(nowDate1))
                {
                    putDate(mThrowOut,opportunity.getEstimated());
                }
                break;
            default:
                break;
        }
    }
    /**
     * Fetches the logged-in user's direct subordinates, each with a count record and an
     * opportunity list. The workerid is not sent; it is only passed on to parseShare for
     * filtering.
     */
    private void getShare(String workerid) {
//        此接口是查找该用户下面的所有直属下级
//        leaderid  领导id
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/concern/getworkerlist")
                .addParam("leaderid", StringUtils.getUid(mContext))
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) throws Exception {
                        parseShare(result,workerid);
                    }

                    @Override
                    public void Error(Exception e) throws Exception {

                    }
                });
    }

    private void parseShare(String result, String workerid) {
        Gson gson = new Gson();
        BusinessShareBean businessShareBean = gson.fromJson(result, BusinessShareBean.class);
        List<BusinessShareBean.DataBean> data = businessShareBean.getData();
        // Cleared on every response so that repeated refreshes do not pile up duplicate
        // subordinate records.
        mShareBean.clear();
        if (data!=null && data.size()>0){
            // No clearAllDate here, because in type "2" the maps already hold the own counts from
            // parse and the subordinates' counts are added to them.
            if (mBeanType.equals("2")){
               for (BusinessShareBean.DataBean datum:data){
                   List<BusinessBean.DataBean.OpportunityBean> data1 = datum.getData();
                   mShareBean.add(datum.getCount());
                    for (BusinessBean.DataBean.OpportunityBean opportunityBean:data1){
                        setDate(opportunityBean);
                    }
               }
            }else {
                // Other types start from empty maps and count only the subordinate whose CountBean
                // workerid, as a string, equals the requested workerid; with no match every stage
                // shows 0.
                clearAllDate();
                for (BusinessShareBean.DataBean datum:data){
                    BusinessShareBean.DataBean.CountBean count = datum.getCount();
                    String workerid1 = String.valueOf(count.getWorkerid());
                    if (workerid.equals(workerid1)){
                        List<BusinessBean.DataBean.OpportunityBean> data1 = datum.getData();
                        for (BusinessBean.DataBean.OpportunityBean opportunityBean:data1){
                            setDate(opportunityBean);
                        }
                    }
                }
            }
        }
        setView();

    }

    /**
     * Keeps two keys per stage: AMOUNT counts calls and TOTAL sums the estimates. For example,
     * estimates "30" then "" give amount 2 and total 30. An estimate that is not an integer string
     * makes Integer.parseInt throw NumberFormatException.
     */
    private void putDate(HashMap<String, Integer> map, String estimated) {

        if (map!=null){
            Integer amount = map.get(AMOUNT);
            Integer total = map.get(TOTAL);
            if (amount!=null){
                amount++;
                map.put(AMOUNT,amount);
            }else {
                map.put(AMOUNT,1);
            }
            if (total!=null){
                if (!TextUtils.isEmpty(estimated)){
                    total+=Integer.parseInt(estimated);
                }
                map.put(TOTAL,total);
            }else {
                Integer zhushi = 0;
                if (!TextUtils.isEmpty(estimated)){
                    zhushi+=Integer.parseInt(estimated);
                }
                map.put(TOTAL,zhushi);
            }



        }

    }

    /**
     * Writes each stage's count with the suffix "个" and its total with "万". Any exception, such as
     * a view already cleared by unbind, stops the remaining updates and is caught here.
     */
    private void setView() {
        try {
            int needAmount = getValue(mNeed, AMOUNT);
            int needTotal = getValue(mNeed, TOTAL);
            mTvNeedCount.setText(needAmount+"个");
            mTvNeedMoney.setText(needTotal+"万");

            int skillAmount = getValue(mSkill, AMOUNT);
            int skillTotal = getValue(mSkill, TOTAL);
            mTvSkillCount.setText(skillAmount+"个");
            mTvSkillMoney.setText(skillTotal+"万");


            int businessAmount = getValue(mBusiness, AMOUNT);
            int businessTotal = getValue(mBusiness, TOTAL);
            mTvBusinessCount.setText(businessAmount+"个");
            mTvBusinessMoney.setText(businessTotal+"万");


            int palaverAmount = getValue(mPalaver, AMOUNT);
            int palaverTotal = getValue(mPalaver, TOTAL);
            mTvPalaverCount.setText(palaverAmount+"个");
            mTvPalaverMoney.setText(palaverTotal+"万");


            int deliverAmount = getValue(mDeliver, AMOUNT);
            int deliverTotal = getValue(mDeliver, TOTAL);
            mTvDeliverCount.setText(deliverAmount+"个");
            mTvDeliverMoney.setText(deliverTotal+"万");

            int billAmount = getValue(mBill, AMOUNT);
            int billTotal = getValue(mBill, TOTAL);
            mTvBillCount.setText(billAmount+"个");
            mTvBillMoney.setText(billTotal+"万");

            int throwOutAmount = getValue(mThrowOut, AMOUNT);
            int throwOutTotal = getValue(mThrowOut, TOTAL);
            mTvThrowOutCount.setText(throwOutAmount+"个");
            mTvThrowOutMoney.setText(throwOutTotal+"万");

        }catch (Exception e){

        }

    }

    /**
     * Returns 0 when the map is null or the key was never set, so stages without opportunities
     * print 0.
     */
    private int getValue(HashMap<String, Integer> map, String key) {
        int value = 0;
        if (map!=null){
            Integer integer = map.get(key);
            if (integer!=null){
                value = integer;
            }
        }
        return value;
    }
}
