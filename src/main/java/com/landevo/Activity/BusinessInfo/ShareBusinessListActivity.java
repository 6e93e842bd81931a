/*
 * Shows one worker's sales opportunities and, below them, a footer listing the workers whose
 * opportunities are shared under that worker. startAction puts a Bundle under "date". initView
 * reads a CountBean from it to set mUid and the title, then binds mBeanList through a
 * WrapRecyclerAdapter. A pull-down refresh calls getList. getShare is called from getList's error
 * path and at the end of parse, so the shared-list footer and the empty-state text are redone
 * after each refresh. Tapping a shared worker's header cell opens this same activity for that
 * worker.
 */
package com.landevo.Activity.BusinessInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.landevo.APPBaseActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.CRM.BusinessShareBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.CompareUtils;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.OtherUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.Widget.AlineTextView;
import com.landevo.Widget.CircleImageView;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MultiTypeSupport;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Adapter.WrapRecyclerAdapter;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 共享商机列表
 */

public class ShareBusinessListActivity extends APPBaseActivity {
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.rv_share_bu)
    RecyclerView mRecyclerView;
    @BindView(R.id.xrefreshview)
    XRefreshView xRefreshView;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_no_msg)
    AlineTextView mTvNoMsg;
    /**
     * Wraps the opportunity adapter so the shared-worker view can be added or removed as a footer
     * after the opportunity rows.
     */
    private WrapRecyclerAdapter mWrapRecyclerAdapter;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place and then
     * notifyDataSetChanged is called; assigning a new list would leave the adapter showing the old
     * one.
     */
    private List<BusinessBean.DataBean.OpportunityBean> mBeanList;
    private BusinessBean mBusinessBean;
    /**
     * The worker id of the person shown; sent as "uid" to /oppo/mylist and as "leaderid" to
     * /concern/getworkerlist.
     */
    private String mUid;
    private BusinessShareBean mBusinessShareBean;
    /**
     * The bundle must hold a serializable CountBean under "countBean", because getDateByIntent
     * casts it without a check; the outer key "date" must match the one read there.
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ShareBusinessListActivity.class);
        intent.putExtra("date",bundle);
        context.startActivity(intent);
    }
    @Override
    protected void initTheme() { }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_business_list2;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext,toolbar);
        mBeanList = new ArrayList<>();
        // Must run before any refresh, since getList and getShare both send mUid.
        getDateByIntent();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        ShareBusinessAdapter adapter = new ShareBusinessAdapter(mContext, mBeanList, R.layout.crm_business_item);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter(adapter);
        mRecyclerView.setAdapter(mWrapRecyclerAdapter);

        // Only pull-down refresh is used: pull-up loading is disabled and onLoadMore does nothing,
        // so the whole list is reloaded on each refresh.
        xRefreshView.setPinnedTime(500);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.enableRecyclerViewPullUp(true);
        xRefreshView.enablePullUpWhenLoadCompleted(true);
        xRefreshView.setPinnedContent(true);
        xRefreshView.startRefresh();
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                  // The only caller of getList, so each data load starts here.
                  getList();
            }
            @Override
            public void onLoadMore(boolean isSilence) {
            }
        });
    }

    @Override
    protected void initDate() { }

    /**
     * 拿到之前界面传递过来的ID
     */
    private void getDateByIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("date");
        // A missing bundle or "countBean" entry gives null here, and the next line then throws.
        BusinessShareBean.DataBean.CountBean countBean = (BusinessShareBean.DataBean.CountBean) bundle.getSerializable("countBean");
        mUid = String.valueOf(countBean.getWorkerid());
        title.setText(countBean.getUnickname());
    }

    @OnClick(R.id.iv_title_back)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
        }
    }

    private void getList() {
        // GET request for this worker's own opportunities.
        HttpUtils.with(mContext)
                .get()
                .url(MyApplication.IP + "/oppo/mylist")
                .addParam("uid", mUid)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        // On failure the list is emptied, but the shared list is still requested
                        // so the footer and the empty-state text stay current.
                        T.showNetErr(mContext);
                        setError();
                        getShare();
                    }

                    @Override
                    public void Success(String result) {
                        parse(result);
                    }
                });
    }

    /**
     * 解析数据
     */
    private void parse(String result) {
        Gson gson = new Gson();
        mBusinessBean = gson.fromJson(result, BusinessBean.class);
        List<BusinessBean.DataBean> dataBeans = mBusinessBean.getData();
        // A non-empty data array replaces the whole list; an empty one clears it through setError.
        if (dataBeans.size() > 0) {
            mBeanList.clear();
            for (BusinessBean.DataBean dataBean : dataBeans) {
                // Opportunities whose phase is "6" are left out; with phases "1", "6", "3" the
                // list gets two rows.
                if (!dataBean.getOpportunity().getPhases().equals("6")){
                    mBeanList.add(dataBean.getOpportunity());
                }
            }
        } else {
            setError();
        }
        if (mBeanList.size() > 0) {
            // Ordered by CompareUtils.compareTime on the string forms of lastUpdateTime; the
            // direction depends on that helper.
            sortTime();
        }

        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
        mWrapRecyclerAdapter.notifyDataSetChanged();

        // Called after mBeanList is final, so setNoMsg sees the real count of the worker's own
        // opportunities.
        getShare();
    }

    /**
     * 排序
     */
    private void sortTime() {
        Collections.sort(mBeanList, new Comparator<BusinessBean.DataBean.OpportunityBean>() {
            @Override
            public int compare(BusinessBean.DataBean.OpportunityBean o1, BusinessBean.DataBean.OpportunityBean o2) {
                return CompareUtils.compareTime(String.valueOf(o1.getLastUpdateTime()), String.valueOf(o2.getLastUpdateTime()));
            }
        });
    }

    /**
     * 将数据集合置空并停止刷新
     */
    private void setError() {
        mBeanList.clear();
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * 获取共享商机列表
     */
    private void  getShare(){
        // Asks for the workers whose opportunities are shared with mUid as leader.
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/concern/getworkerlist")
                .addParam("leaderid", mUid)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        // On failure the footer is dropped and an empty list is passed, so the
                        // empty-state text depends only on mBeanList.
                        mWrapRecyclerAdapter.clearFooter();
                        setNoMsg(new ArrayList<BusinessShareBean.DataBean>());
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        parseShare(result);
                    }
                });
    }
    private void parseShare(String result) throws Exception {
        Gson  gson = new Gson();
        mBusinessShareBean = gson.fromJson(result, BusinessShareBean.class);
        // A null bean, which Gson returns for an empty response body, is handled like an empty
        // shared list.
        if (mBusinessShareBean != null) {
            List<BusinessShareBean.DataBean> data = mBusinessShareBean.getData();

            if (data!=null&&data.size() > 0) {
                // The old footer is cleared first, so repeated refreshes replace the shared view
                // instead of stacking copies.
                mWrapRecyclerAdapter.clearFooter();
                // The footer holds its own RecyclerView, with one ShareAdapter row per shared
                // worker.
                View mShareView = LayoutInflater.from(mContext).inflate(R.layout.crm_bu_share, null, false);
                RecyclerView shareRv = mShareView.findViewById(R.id.rv_share);
                shareRv.setNestedScrollingEnabled(true);
                shareRv.setLayoutManager(new LinearLayoutManager(mContext));
                ShareAdapter shareAdapter = new ShareAdapter(mContext, data, R.layout.crm_bu_share_item3);
                shareRv.setAdapter(shareAdapter);
                mWrapRecyclerAdapter.addFooter(mShareView);
            }else {
                mWrapRecyclerAdapter.clearFooter();
            }
            setNoMsg(data);
        } else {
            setNoMsg(new ArrayList<BusinessShareBean.DataBean>());
        }
    }

    /**
     * 设置暂无商机
     */
    private void setNoMsg(List<BusinessShareBean.DataBean> data) throws Exception {
        // The text shows only when both lists are empty; with zero own opportunities and two
        // shared workers it stays hidden.
        if (mBeanList.size() <= 0 && (data == null || data.size() <= 0)) {
            mTvNoMsg.setVisibility(View.VISIBLE);
            mTvNoMsg.setText("您还没有商机，从客户中或在屏幕右下角按扭中新建您的商机，就可以及时管理您的销售漏斗，赶快行动吧！");
        } else {
            mTvNoMsg.setVisibility(View.GONE);
        }
    }

    /**
     * 共享商机adapter
     */
    private class ShareBusinessAdapter extends CommonRecyclerAdapter<BusinessBean.DataBean.OpportunityBean> {

        /**
         * Binds each of the worker's own opportunities to crm_business_item; the list passed in is
         * mBeanList itself.
         */
        public ShareBusinessAdapter(Context context, List<BusinessBean.DataBean.OpportunityBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final BusinessBean.DataBean.OpportunityBean item, int position) {
            final TextView name = holder.getView(R.id.bu_tv_name);
            final TextView msg = holder.getView(R.id.bu_tv_msg);
            final ImageView ivMsg = holder.getView(R.id.bu_iv_msg);
            name.setText(item.getOname());
            // linkMsg returns HTML, and Html.fromHtml renders its font tag as colored text.
            msg.setText(Html.fromHtml(linkMsg(item)));
            setImage(item, ivMsg);

            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The tapped opportunity is passed on in serialized form under "businessBean".
                    bundle.putSerializable("businessBean", item);
                    BusinessInfoActivity.startAction(mActivity, bundle);
                }
            });
        }

        /**
         * Each part is appended only when it is non-empty. For example, lastUpdate empty,
         * estimated "30", odate set and tags "A" give "30万,<formatted date>,A". When estimated is
         * empty, the text begins with the comma before the date.
         */
        private String linkMsg(BusinessBean.DataBean.OpportunityBean item) {
            StringBuffer stringBuffer = new StringBuffer("");
            String lastUpdate = item.getLastUpdate();
            if (!TextUtils.isEmpty(lastUpdate)) {
                stringBuffer.append("<font color='#F1985F'>[ ").append(lastUpdate).append(" ]  </font>");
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
         * The stage icon is chosen from the phase string by OtherUtils.setStageImage.
         */
        private void setImage(final BusinessBean.DataBean.OpportunityBean item, ImageView ivMsg) {
            String phases = item.getPhases();
            OtherUtils.setStageImage(phases, ivMsg);
        }
    }

    /**
     * 共享商机的外部adapter
     */
    private class ShareAdapter extends CommonRecyclerAdapter<BusinessShareBean.DataBean>{
        /**
         * Outer adapter for the footer: one row per shared worker, each row holding a horizontal
         * list of that worker's opportunities.
         */
        public ShareAdapter(Context context, List<BusinessShareBean.DataBean> date, int layouId) {
           super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final BusinessShareBean.DataBean item, int position) {
            RecyclerView view = holder.getView(R.id.rv_share_item);
            // One span in horizontal orientation, so the inner list is a single scrolling row.
            StaggeredGridLayoutManager decisionMakerManager = new StaggeredGridLayoutManager(1, OrientationHelper.HORIZONTAL);
            view.setLayoutManager(decisionMakerManager);
            view.setHasFixedSize(true);

            List<BusinessBean.DataBean.OpportunityBean> data = item.getData();
            List<BusinessBean.DataBean.OpportunityBean> opportunityBeans = new ArrayList<>();
            // A null placeholder at index 0 reserves the header cell, so real opportunities start
            // at position 1, which matches getLayoutId choosing crm_bu_share_item1 for position 0.
            opportunityBeans.add(null);
            opportunityBeans.addAll(data);
            BusinessShareBean.DataBean.CountBean count = item.getCount();
            // The amount is the count of real opportunities. Three opportunities make a list of
            // size 4, so the amount is 3.
            count.setAmount(opportunityBeans.size()-1);
            int allCunt=0;
            // Sums the estimates as integers, skipping the null header and empty values; "10", ""
            // and "25" give 35. A value that is not a whole number makes Integer.parseInt throw
            // NumberFormatException.
            for (BusinessBean.DataBean.OpportunityBean opportunityBean : opportunityBeans) {
                if (opportunityBean != null) {
                    String estimated = opportunityBean.getEstimated();
                    if (!TextUtils.isEmpty(estimated)) {
                        allCunt += Integer.parseInt(estimated);
                    }
                }
            }
            // Both setters change the CountBean taken from the response, so the header shows these
            // recomputed values, and the same object is passed on when the header is tapped.
            count.setTotal(allCunt);

            ShareItemAdapter adapter = new ShareItemAdapter(ShareBusinessListActivity.this.mContext, count, opportunityBeans, new MultiTypeSupport<BusinessBean.DataBean.OpportunityBean>() {
                @Override
                public int getLayoutId(BusinessBean.DataBean.OpportunityBean item, int position) {
                    return position == 0 ? R.layout.crm_bu_share_item1 : R.layout.crm_bu_share_item2;
                }
            });
            view.setAdapter(adapter);
        }

        /**
         * Inner adapter. The CountBean supplies the header cell, because the item at position 0 is
         * null.
         */
        private class ShareItemAdapter extends CommonRecyclerAdapter<BusinessBean.DataBean.OpportunityBean>{
            BusinessShareBean.DataBean.CountBean mCountBean;
            public ShareItemAdapter(Context context, BusinessShareBean.DataBean.CountBean countBean, List<BusinessBean.DataBean.OpportunityBean> date, MultiTypeSupport<BusinessBean.DataBean.OpportunityBean> multiTypeSupport) {
                super(context, date, multiTypeSupport);
                this.mCountBean = countBean;
            }
            @Override
            public void convert(MyRecyclerViewHolder holder, final BusinessBean.DataBean.OpportunityBean item, final int position) {
                // The header reads only mCountBean, showing name, "amount个（total万）" and avatar;
                // item is null here.
                if (position==0){
                    holder.setText(R.id.tv_share_name,mCountBean.getUnickname());
                    holder.setText(R.id.tv_share_count,mCountBean.getAmount()+"个（"+mCountBean.getTotal()+"万）");
                    CircleImageView view = holder.getView(R.id.iv_share_head);
                    String headimg = mCountBean.getHeadimg();
                    if (!TextUtils.isEmpty(headimg)){
                        // The avatar loads only when a URL is given, with icon_head shown if
                        // loading fails.
                        Picasso.with(ShareBusinessListActivity.this.mContext).load(headimg).error(R.mipmap.icon_head).into(view);
                    }
                }else {
                    holder.setText(R.id.tv_share_name,item.getOname());
                    TextView count = holder.getView(R.id.tv_share_count);
                    StringBuffer buffer = new StringBuffer();
                    // Cells show "estimate万(date)", or "estimate万(时间待定)" when odate is empty; for
                    // "20" with no date the result is "20万(时间待定)".
                    buffer.append(item.getEstimated()).append("万").append("(");
                    String odate = item.getOdate();
                    if (!TextUtils.isEmpty(odate)){
                        buffer.append(DateUtlis.getStrTime2(odate)).append(")");
                    }else {
                        buffer.append("时间待定").append(")");
                    }
                    count.setText(buffer.toString());

                    holder.setText(R.id.tv_share_time,item.getLastUpdate());
                    ImageView view = holder.getView(R.id.iv_share_head);
                    String phases = item.getPhases();
                    // The head image in a normal cell shows the opportunity's stage icon, not a
                    // portrait.
                    OtherUtils.setStageImage(phases,view);

                }
                // The header cell opens a new ShareBusinessListActivity for that worker, with the
                // CountBean under "countBean" as getDateByIntent expects. Other cells open
                // BusinessInfoActivity for their opportunity. The position used is the one
                // captured at bind time.
                holder.setOnItemClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position!=0){
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("businessBean", item);
                            BusinessInfoActivity.startAction(mActivity, bundle);
                        }
                        if (position==0){
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("countBean",mCountBean);
                            ShareBusinessListActivity.startAction(ShareBusinessListActivity.this.mContext,bundle);
                        }
                    }
                });
            }
        }
    }

}
