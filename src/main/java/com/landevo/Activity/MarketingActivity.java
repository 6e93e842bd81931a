/*
 * Shows the classes of one course type, with a header image above them. The launching bundle
 * carries a serializable DataBean under "DataBean": its cm_type becomes the query type and its
 * class_img becomes the header image. initDate stores that bean and starts a pull refresh, whose
 * listener calls getList. The response is parsed into mDataBeans, which the adapter renders with a
 * null placeholder at position 0 that draws the header. Tapping a class row opens VideoActivity
 * with that item.
 */
package com.landevo.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.landevo.APPBaseActivity;
import com.landevo.Bean.MarketBean;
import com.landevo.Fragment.Find.MarketingFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MultiTypeSupport;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Adapter.WrapRecyclerAdapter;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * marketing page
 */
public class MarketingActivity extends APPBaseActivity {


    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_market)
    RecyclerView mRecyclerView;
    @BindView(R.id.xrefreshview)
    XRefreshView xRefreshView;
    private MarketAdapter mAdapter;
    private List<MarketBean.DataBean> mDataBeans;
    private WrapRecyclerAdapter mWrapRecyclerAdapter;
    /**
     * Set in getDateByIntent before the first refresh; getList and the header row both read it.
     */
    private MarketingFragment.ShowBean.DataBean mDataBean;

    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MarketingActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_marketing;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("销课");
        mDataBeans = new ArrayList<>();

        mAdapter = new MarketAdapter(mContext, mDataBeans, new MultiTypeSupport<MarketBean.DataBean>() {
            @Override
            public int getLayoutId(MarketBean.DataBean item, int position) {
                // A null item selects the header layout find_item1, and a real item selects
                // find_item.
                return item == null ? R.layout.find_item1 : R.layout.find_item;
            }
        });
        // Because the wrapper sits in front of mAdapter, list changes are announced through
        // mWrapRecyclerAdapter.
        mWrapRecyclerAdapter = new WrapRecyclerAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mWrapRecyclerAdapter);

        // Pull-up loading is turned off and onLoadMore is empty, so only a pull-down refresh
        // fetches data.
        xRefreshView.setPinnedTime(500);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.enableRecyclerViewPullUp(true);
        xRefreshView.enablePullUpWhenLoadCompleted(true);
        xRefreshView.setPinnedContent(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                getList();
            }

            @Override
            public void onLoadMore(boolean isSilence) {

            }
        });
    }

    @Override
    protected void initDate() {
        getDateByIntent();
    }


    @OnClick(R.id.iv_title_back)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
        }
    }

    private void getDateByIntent() {
        Bundle date = getIntent().getBundleExtra("date");
        mDataBean = (MarketingFragment.ShowBean.DataBean) date.getSerializable("DataBean");
        // startRefresh fires onRefresh, which calls getList, so the first load takes the same path
        // as a manual pull.
        xRefreshView.startRefresh();
    }

    private void getList() {
        // The numeric type is turned into a string by concatenation, since addParam is given text.
        HttpUtils.with(mContext)
                .addParam("type", mDataBean.getCm_type() + "")
                .url(MyApplication.IP + "/showclass/getclassbytype")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        noDate();
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        parse(result);
                    }
                });
    }

    private void parse(String result) {
        Gson gson = new Gson();
        MarketBean marketBean = gson.fromJson(result, MarketBean.class);
        List<MarketBean.DataBean> data = marketBean.getData();
        mDataBeans.clear();
        //第一个item填充 图片
        mDataBeans.add(null);
        if (data != null && data.size() > 0) {
            mDataBeans.addAll(data);
        } else {
            // With no data, noDate clears the list again, removing the placeholder too, so the
            // screen shows neither a header nor any rows.
            noDate();
        }

        // Exceptions from stopping the refresh animations are swallowed, so the notification below
        // still runs.
        try {
            xRefreshView.stopRefresh();
            xRefreshView.stopLoadMore();
        } catch (Exception e) {
        }
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }

    private void noDate() {
        // Both the error path and the empty-result path end here with an empty list.
        mDataBeans.clear();

        try {
            xRefreshView.stopRefresh();
            xRefreshView.stopLoadMore();
        } catch (Exception e) {
        }
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }


    private class MarketAdapter extends CommonRecyclerAdapter<MarketBean.DataBean> {

        public MarketAdapter(Context context, List<MarketBean.DataBean> date, MultiTypeSupport<MarketBean.DataBean> multiTypeSupport) {
            super(context, date, multiTypeSupport);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final MarketBean.DataBean item, int position) {
            if (item == null) {
                ImageView imageView = holder.getView(R.id.iv_find_item);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                int width = WindowUtils.getScreenWidth(mContext);
                // The header keeps a 0.618 height-to-width ratio minus 12dp; for a 1080-pixel-wide
                // screen, 1080 × 0.618 = 667.44, which truncates to 667 pixels before the 12dp is
                // subtracted.
                int height = (int) (width * 0.618);
                layoutParams.height = height - StringUtils.dip2px(mContext, 12);
                imageView.setLayoutParams(layoutParams);
                Picasso.with(mContext).load(mDataBean.getClass_img()).into(imageView);
            } else {
                ImageView imageView = holder.getView(R.id.find_fg_iv);
                holder.setText(R.id.find_fg_tv_msg, item.getClass_name());
                holder.setText(R.id.find_fg_tv_count, item.getAuthor());
                holder.setText(R.id.find_fg_tv_name, item.getPlay_count() + "");
                // If the class image fails to load, the launcher icon is shown instead.
                Picasso.with(mContext).load(item.getClassimg())
                        .error(getResources().getDrawable(R.mipmap.ic_launcher))
                        .into(imageView);

                // The item is final so the click listener can pass it to VideoActivity under the
                // "bean" key.
                holder.setOnItemClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", item);
                        VideoActivity.startAction(mContext, bundle);
                    }
                });
            }
        }


    }


}
