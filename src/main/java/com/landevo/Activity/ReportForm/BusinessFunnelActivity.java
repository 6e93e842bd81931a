/*
 * Shows the current user's sales funnel: a count and a money figure for each of six phases.
 * initDate calls getDate, which sends a GET with the user's uid to MyApplication.IP +
 * "/sales/get". On success, parse decodes the body with Gson and routes each phase entry, by its
 * phases string, into one of six per-phase maps. setView then reads every map through getValue,
 * which falls back to 0, and writes twelve TextViews. The maps are instance fields shared by parse
 * and setView, and nothing clears them between responses.
 */
package com.landevo.Activity.ReportForm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Bean.ReportFormBean.FunnelBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 * desc   : 商机漏斗
 * </pre>
 */
public class BusinessFunnelActivity extends APPBaseActivity {

    @BindView(R.id.tv_funnel_name)
    TextView name;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView title;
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
    /**
     * Keys used in every per-phase map: AMOUNT holds the count shown with 个, and TOTAL holds the
     * money shown with 万.
     */
    private String AMOUNT="amount";//个数
    private String TOTAL="total";//金额


    /**
     * The whole Bundle goes in as one extra under the key "date" rather than having its entries
     * merged, so a reader must fetch it with getBundleExtra("date").
     */
    public static void startAction(Context mContext, Bundle bundle) {
        Intent intent = new Intent(mContext, BusinessFunnelActivity.class);
        intent.putExtra("date", bundle);
        mContext.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_funnel;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("商机漏斗");
        // The user name comes from StringUtils, not from the network response, so it shows before
        // any funnel data arrives.
        name.setText(StringUtils.getUserName(mContext));
    }

    @Override
    protected void initDate() {
        //获取数据
        getDate();

    }

    @OnClick(R.id.iv_title_back)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                // Closing goes through AppManager's finishTopActivity instead of this activity's
                // own finish().
                AppManager.getInstance().finishTopActivity();
                break;
        }
    }

    /**
     * Only the uid is sent; the response body goes unchanged to parse, and the empty Error
     * callback leaves the views untouched when the request fails.
     */
    private void getDate() {
        String uid = StringUtils.getUid(mContext);
        HttpUtils.with(mContext).get()
                .addParam("uid", uid)
                .url(MyApplication.IP+"/sales/get")
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) {
                        parse(result);
                    }

                    @Override
                    public void Error(Exception ex) {

                    }
                });

    }

    /**
     * Example: phasesCount [{phases "0", amount 3, total 12}, {phases "5", amount 1, total 4}]
     * fills mNeed with amount=3 and total=12 and mBill with amount=1 and total=4. setView then
     * shows 3个/12万 and 1个/4万, and 0个/0万 for the four phases with no entry.
     */
    private void parse(String result) {
        Gson mGosn=new Gson();
        FunnelBean mBean = mGosn.fromJson(result, FunnelBean.class);
        FunnelBean.ObjectBean mObjectBean = mBean.getObject();
        List<FunnelBean.ObjectBean.PhasesCountBean> mList = mObjectBean.getPhasesCount();
        //装入集合
        if (mList!=null&&mList.size()>0){
            for (FunnelBean.ObjectBean.PhasesCountBean mCountBean:mList) {
                String phases=mCountBean.getPhases();
                // Matching is on exact strings "0" to "5". Other values are ignored, and a
                // repeated phase overwrites the earlier entry's figures.
                switch (phases){
                    case "0":
                        mNeed.put(AMOUNT,mCountBean.getAmount());
                        mNeed.put(TOTAL,mCountBean.getTotal());
                        break;
                    case "1":
                        mSkill.put(AMOUNT,mCountBean.getAmount());
                        mSkill.put(TOTAL,mCountBean.getTotal());
                        break;
                    case "2":
                        mBusiness.put(AMOUNT,mCountBean.getAmount());
                        mBusiness.put(TOTAL,mCountBean.getTotal());
                        break;
                    case "3":
                        mPalaver.put(AMOUNT,mCountBean.getAmount());
                        mPalaver.put(TOTAL,mCountBean.getTotal());
                        break;
                    case "4":
                        mDeliver.put(AMOUNT,mCountBean.getAmount());
                        mDeliver.put(TOTAL,mCountBean.getTotal());
                        break;
                    case "5":
                        mBill.put(AMOUNT,mCountBean.getAmount());
                        mBill.put(TOTAL,mCountBean.getTotal());
                        break;
                }
            }
        }
        // Runs whether or not any entry matched, so the screen is always redrawn from the current
        // map contents.
        setView();
    }

    /**
     * One map per phase, in funnel order 0 to 5. Entries are only ever put, never removed, so a
     * phase missing from a later response keeps its earlier figures.
     */
    HashMap<String,Integer> mNeed=new HashMap<>();
    HashMap<String,Integer> mSkill=new HashMap<>();
    HashMap<String,Integer> mBusiness=new HashMap<>();
    HashMap<String,Integer> mPalaver=new HashMap<>();
    HashMap<String,Integer> mDeliver=new HashMap<>();
    HashMap<String,Integer> mBill=new HashMap<>();


    /**
     * Each phase gets a count view suffixed 个 and a money view suffixed 万. An absent key shows as
     * 0 because getValue supplies the default.
     */
    private void setView() {
        //需求
        int needAmount = getValue(mNeed, AMOUNT);
        int needTotal = getValue(mNeed, TOTAL);
        mTvNeedCount.setText(needAmount+"个");
        mTvNeedMoney.setText(needTotal+"万");
        //技术交流
        int skillAmount = getValue(mSkill, AMOUNT);
        int skillTotal = getValue(mSkill, TOTAL);
        mTvSkillCount.setText(skillAmount+"个");
        mTvSkillMoney.setText(skillTotal+"万");
        //商务谈判
        int businessAmount = getValue(mBusiness, AMOUNT);
        int businessTotal = getValue(mBusiness, TOTAL);
        mTvBusinessCount.setText(businessAmount+"个");
        mTvBusinessMoney.setText(businessTotal+"万");
        //方案会谈
        int palaverAmount = getValue(mPalaver, AMOUNT);
        int palaverTotal = getValue(mPalaver, TOTAL);
        mTvPalaverCount.setText(palaverAmount+"个");
        mTvPalaverMoney.setText(palaverTotal+"万");
        //签订合同
        int deliverAmount = getValue(mDeliver, AMOUNT);
        int deliverTotal = getValue(mDeliver, TOTAL);
        mTvDeliverCount.setText(deliverAmount+"个");
        mTvDeliverMoney.setText(deliverTotal+"万");
        //回款保障
        int billAmount = getValue(mBill, AMOUNT);
        int billTotal = getValue(mBill, TOTAL);
        mTvBillCount.setText(billAmount+"个");
        mTvBillMoney.setText(billTotal+"万");
    }


    /**
     * Returns 0 when the map is null, when the key is absent, or when it maps to null. This keeps
     * unboxing from failing; for example, getValue(mSkill, TOTAL) on an empty mSkill yields 0.
     */
    private int getValue(HashMap<String, Integer> map, String key) {
        int result = 0;
        if (map != null) {
            Integer num = map.get(key);
            if (num != null) {
                result = num;
            }
        }
        return result;
    }
}
