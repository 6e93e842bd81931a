/*
 * Shows one worker's own customers and, below them, the customers other workers share with that
 * worker; the worker comes from a serialized count bean passed in the launch bundle. initView
 * reads that bean to get the uid and the title, and builds the list adapter inside a wrap adapter
 * that can take footers. Each refresh runs getList, then parse (or setError), then getShare, then
 * parseShare, and ends in setNoMsg. The shared customers sit in one inflated footer that holds a
 * nested vertical list, and each row of that list holds a horizontal strip of one sharer's
 * customers.
 */
package com.landevo.Activity.CustomerInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.Bean.CRM.CustomerShareBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.CompareUtils;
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
 * Screen for one worker's customer list; the worker is chosen by the countBean in the launch
 * intent, and tapping a sharer header opens another instance of this screen.
 */
public class ShareCustomerListActivity extends APPBaseActivity {

    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.xrefreshview)
    XRefreshView xRefreshView;
    @BindView(R.id.rv_share_cu)
    RecyclerView mRecyclerView;
    /**
     * Wraps the main customer adapter so the shared-customer view can be added as a footer and
     * removed on each refresh.
     */
    private WrapRecyclerAdapter mWrapRecyclerAdapter;
    /**
     * Created once in initView and handed to the main adapter; parse and setError change its
     * contents in place rather than replacing it, then notify the wrapper.
     */
    private List<CustomerBean.DataBean> mBeanList;
    /**
     * Worker id sent as the uid parameter to both requests; set from the intent before any request
     * runs.
     */
    private String mUid;
    private CustomerBean mCustomerBean;
    private CustomerShareBean mCustomerShareBean;
    @BindView(R.id.tv_no_msg)
    AlineTextView mTvNoMsg;

    /**
     * Puts the bundle under the key "date", which getDateByIntent reads back; the bundle must hold
     * a serializable "countBean" entry.
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ShareCustomerListActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_customer_list2;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        // Must run before any refresh, since getList and getShare both send mUid.
        getDateByIntent();
        mBeanList = new ArrayList<>();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        ShareCustomerAdapter adapter = new ShareCustomerAdapter(mContext, mBeanList, R.layout.crm_business_item);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter(adapter);
        mRecyclerView.setAdapter(mWrapRecyclerAdapter);

        xRefreshView.setPinnedTime(500);
        xRefreshView.setMoveForHorizontal(true);
        // Paging is off and onLoadMore is empty, so only a pull-down refresh reloads data.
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
                // Each refresh reloads both the own-customer list and, afterwards, the shared
                // list.
                getList();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
            }
        });

    }

    @Override
    protected void initDate() {

    }

    private void getDateByIntent() {
        // Requires the intent to carry a "date" bundle holding a "countBean"; the worker id
        // becomes the request uid and the nickname becomes the title.
        CustomerShareBean.DataBean.CountBean countBean = (CustomerShareBean.DataBean.CountBean) getIntent().getBundleExtra("date")
                .getSerializable("countBean");
        mUid = String.valueOf(countBean.getWorkerid());
        title.setText(countBean.getUnickname());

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
     * 获得客户列表
     */
    private void getList() {
        // Sends a GET to /customer/mylist for mUid; success goes to parse, which then chains
        // getShare.
        HttpUtils.with(mContext).get().url(MyApplication.IP + "/customer/mylist").addParam("uid", mUid).execute(new ICallback() {
            @Override
            public void Success(String result) {
                parse(result);
            }

            @Override
            public void Error(Exception e) {
                T.showNetErr(mContext);
                // On failure the own-customer list is emptied, but the shared list is still
                // requested so that section can still appear.
                setError();
                getShare();

            }
        });

    }

    private void parse(String result) {
        Gson gson = new Gson();
        // A response with null or empty data counts as no customers: setError clears the list, so
        // nothing stale stays shown.
        mCustomerBean = gson.fromJson(result, CustomerBean.class);
        if (mCustomerBean.getData() != null && mCustomerBean.getData().size() > 0) {
            mBeanList.clear();
            mBeanList.addAll(mCustomerBean.getData());
        } else {
            setError();
        }
        // Sorting runs only when there are rows; order comes from CompareUtils.compareTime applied
        // to each row's lastUpdateTime turned into a string.
        if (mBeanList.size() > 0) {
            sortTime();
        }

        // Ends the refresh animation before the shared list is fetched, so the spinner does not
        // wait for the second request.
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
        mWrapRecyclerAdapter.notifyDataSetChanged();

        //获得共享的数据  客户数量为0的时候 提醒
        getShare();
    }

    private void sortTime() {
        Collections.sort(mBeanList, new Comparator<CustomerBean.DataBean>() {
            @Override
            public int compare(CustomerBean.DataBean o1, CustomerBean.DataBean o2) {
                return CompareUtils.compareTime(String.valueOf(o1.getLastUpdateTime()),
                        String.valueOf(o2.getLastUpdateTime()));
            }
        });
    }

    /* 设置数据出错的时候 */
    private void setError() {
        // Clears the shared row list, stops the refresh indicators and redraws, so the main
        // section shows empty.
        mBeanList.clear();
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * 获得客户共享列表
     */
    private void getShare() {
        // Requests the shared customers for mUid; both the success and error paths reach setNoMsg.
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/concern/getsharecustomer")
                .addParam("uid", mUid)
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) throws Exception {
                        parseShare(result);
                    }

                    @Override
                    public void Error(Exception e) throws Exception {
                        //共享数据获取失败   不论普通客户的数据获得是否成功
                        mWrapRecyclerAdapter.clearFooter();
                        setNoMsg(new ArrayList<CustomerShareBean.DataBean>());
                    }
                });
    }

    /**
     * 解析客户共享数据
     */
    private void parseShare(String result) {
        Gson gson = new Gson();
        mCustomerShareBean = gson.fromJson(result, CustomerShareBean.class);
        if (mCustomerShareBean != null) {
            List<CustomerShareBean.DataBean> data = mCustomerShareBean.getData();

            //清空shareFooter
            mWrapRecyclerAdapter.clearFooter();
            //设置共享数据
            if (data != null && data.size() > 0) {

                // Copies each sharer's uid from its count bean onto every customer in that group,
                // so each customer opened from here carries its sharer's uid.
                for (CustomerShareBean.DataBean datum : data) {
                    for (CustomerBean.DataBean dataBean : datum.getData()) {
                        dataBean.setUid(datum.getCount().getUid());
                    }
                }

                // The footer is a nested list with one row per sharer, built by ShareAdapter over
                // the parsed groups.
                View mShareView = LayoutInflater.from(mContext).inflate(R.layout.crm_bu_share, null, false);
                RecyclerView shareRv = (RecyclerView) mShareView.findViewById(R.id.rv_share);
                shareRv.setNestedScrollingEnabled(true);
                shareRv.setLayoutManager(new LinearLayoutManager(mContext));
                ShareAdapter shareAdapter = new ShareAdapter(mContext, data, R.layout.crm_bu_share_item3);
                shareRv.setAdapter(shareAdapter);

                mWrapRecyclerAdapter.addFooter(mShareView);

            }

            // Runs whether or not a footer was added; a null or empty data list counts as no
            // shared customers.
            setNoMsg(data);
        } else {
            setNoMsg(new ArrayList<CustomerShareBean.DataBean>());
        }

    }

    /**
     * 设置 配置数据的显示内容
     */
    private void setNoMsg(List<CustomerShareBean.DataBean> data) {
        // The hint shows only when both sections are empty, e.g. 0 own customers and null shared
        // data shows it, while 3 own customers hide it whatever the shared data holds.
        if (mBeanList.size() <= 0 && (data == null || data.size() <= 0)) {
            mTvNoMsg.setVisibility(View.VISIBLE);
            mTvNoMsg.setText("您还没有客户，在屏幕右下角按扭中新增您的客户，就可以及时收到客户的新闻、招标和工商信息，赶快行动吧！");
        } else {
            mTvNoMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Binds one row per sharer group, each row holding a horizontal strip of that sharer's
     * customers.
     */
    private class ShareAdapter extends CommonRecyclerAdapter<CustomerShareBean.DataBean> {

        public ShareAdapter(Context context, List<CustomerShareBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final CustomerShareBean.DataBean item, int position) {
            RecyclerView view = holder.getView(R.id.rv_share_item);
            //设置横向布局
            StaggeredGridLayoutManager decisionMakerManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            view.setLayoutManager(decisionMakerManager);
            view.setHasFixedSize(true);

            List<CustomerBean.DataBean> data = item.getData();
            List<CustomerBean.DataBean> opportunityBeans = new ArrayList<>();
            //添加第一项
            opportunityBeans.add(null);
            opportunityBeans.addAll(data);
            final ShareItemAdapter adapter = new ShareItemAdapter(ShareCustomerListActivity.this.mContext, item.getCount(), opportunityBeans,
                    new MultiTypeSupport<CustomerBean.DataBean>() {
                        @Override
                        public int getLayoutId(CustomerBean.DataBean item, int position) {
                            // Layout is chosen by position alone, matching the null placeholder
                            // added at index 0.
                            if (position == 0) {
                                return R.layout.crm_cu_share_item1;
                            }
                            return R.layout.crm_cu_share_item2;
                        }
                    });
            view.setAdapter(adapter);


        }

        private class ShareItemAdapter extends CommonRecyclerAdapter<CustomerBean.DataBean> {

            /**
             * Sharer details (nickname, head image) used to draw the header cell and to open that
             * sharer's own list.
             */
            CustomerShareBean.DataBean.CountBean mCountBean;

            public ShareItemAdapter(Context context, CustomerShareBean.DataBean.CountBean countBean, List<CustomerBean.DataBean> date, MultiTypeSupport<CustomerBean.DataBean> multiTypeSupport) {
                super(context, date, multiTypeSupport);
                this.mCountBean = countBean;
            }

            @Override
            public void convert(MyRecyclerViewHolder holder, final CustomerBean.DataBean item, final int position) {
                // At position 0 the item is the null placeholder, so all text and the image come
                // from mCountBean.
                if (position == 0) {
                    //第一项
                    holder.setText(R.id.tv_share_name, mCountBean.getUnickname());
                    CircleImageView view = holder.getView(R.id.iv_share_head);
                    String headimg = mCountBean.getHeadimg();
                    // Picasso is only called for a non-empty URL and shows icon_head if loading
                    // fails; with no URL the view keeps its layout default.
                    if (!TextUtils.isEmpty(headimg)) {
                        Picasso.with(ShareCustomerListActivity.this.mContext).load(headimg).error(R.mipmap.icon_head).into(view);
                    }

                } else {
                    holder.setText(R.id.tv_share_name, item.getCname());
                    holder.setText(R.id.tv_share_time, item.getLastupdate());
                    CircleImageView view = holder.getView(R.id.iv_share_head);
                    String c_state = item.getC_state();
                    // A missing stage is treated as "0" before the stage icon is chosen.
                    if (TextUtils.isEmpty(c_state)) {
                        c_state = "0";
                    }
                    OtherUtils.setCustomerStage(c_state, view);

                }


                //条目点击监听
                holder.setOnItemClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Customer cells open CustomerInfoActivity with the tapped bean; the
                        // header cell opens this screen again for that sharer's countBean.
                        if (position != 0) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("customerBean", item);
                            CustomerInfoActivity.startAction(ShareCustomerListActivity.this.mContext, bundle);
                        }
                        if (position == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("countBean", mCountBean);
                            ShareCustomerListActivity.startAction(ShareCustomerListActivity.this.mContext, bundle);
                        }
                    }
                });
            }
        }
    }

    /**
     * 客户列表adapter
     */
    private class ShareCustomerAdapter extends CommonRecyclerAdapter<CustomerBean.DataBean> {

        public ShareCustomerAdapter(Context context, List<CustomerBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final CustomerBean.DataBean item, int position) {

            TextView name = (TextView) holder.getView(R.id.bu_tv_name);
            TextView msg = (TextView) holder.getView(R.id.bu_tv_msg);
            ImageView ivMsg = (ImageView) holder.getView(R.id.bu_iv_msg);

            String c_state = item.getC_state();
            // A missing stage is treated as "0" before OtherUtils picks the stage image.
            if (TextUtils.isEmpty(c_state)) {
                c_state = "0";
            }
            OtherUtils.setCustomerStage(c_state, ivMsg);

            String shortname = item.getShortname();
            // Shows the short name when there is one, otherwise the full customer name.
            if (!TextUtils.isEmpty(shortname)) {
                name.setText(shortname);
            } else {
                name.setText(item.getCname());
            }

            // linkMsg returns HTML, so Html.fromHtml is needed for the coloured update time to
            // show.
            msg.setText(Html.fromHtml(linkMsg(item)));

            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("customerBean", item);
                    CustomerInfoActivity.startAction(ShareCustomerListActivity.this.mContext, bundle);
                }
            });


        }

        /**
         * Builds the summary: the update time in an orange font tag, then the matrix, class and
         * plain tags, each followed by a comma, e.g. tags "A" and "B" give "A,B," before trimming.
         */
        private String linkMsg(CustomerBean.DataBean item) {
            StringBuffer stringBuffer = new StringBuffer("");
            String lastUpdate = item.getLastupdate();
            if (!TextUtils.isEmpty(lastUpdate)) {
                stringBuffer.append("<font color='#F1985F'>[ ").append(lastUpdate).append(" ]  </font>");
            }
            String matrixAutoTags = item.getMatrixAutoTags();
            if (!TextUtils.isEmpty(matrixAutoTags)) {
                stringBuffer.append(matrixAutoTags).append(",");

            }

            String classAutoTags = item.getClassAutoTags();
            if (!TextUtils.isEmpty(classAutoTags)) {
                stringBuffer.append(classAutoTags).append(",");

            }

            String tags = item.getTags();
            if (!TextUtils.isEmpty(tags)) {
                stringBuffer.append(tags).append(",");

            }

            // Drops the final character of any non-empty result; when at least one tag was added,
            // this removes the trailing comma, so "A,B," becomes "A,B".
            if (stringBuffer.length() > 0) {
                return stringBuffer.substring(0, stringBuffer.length() - 1);
            }

            return stringBuffer.toString();
        }

    }


}
