/*
 * Lists news items for one customer id; tapping an item opens its link in EnDetailsActivity.
 * initView reads cid, starts a GET to the news endpoint and sets a NewsAdapter inside a
 * WrapRecyclerAdapter. On success, parse replaces the list with the response data. An empty or
 * missing list, like a failed request, goes to setError, which empties the list and shows mNoMsg
 * as the only header.
 */
package com.landevo.Fragment.CustomerInfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.landevo.Activity.CustomerInfo.EnDetailsActivity;
import com.landevo.Bean.EnBean.NewsBean;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Adapter.WrapRecyclerAdapter;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;
import java.util.List;

/**
 * description：新闻资讯
 */


public class NewsFragment extends BaseFragment {
    private String mCid;
    @BindView(R.id.rv_news)
    RecyclerView mRecyclerView;
    private WrapRecyclerAdapter mWrapRecyclerAdapter;
    private NewsAdapter mAdapter;
    private List<NewsBean.DataBean> mDataBeans;
    /**
     * Placeholder view shown as a header when there is nothing to list.
     */
    private View mNoMsg;

    public static NewsFragment newInstance(String cid){
        Bundle bundle = new Bundle();
        bundle.putString("cid",cid);
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.customer_fragemt_news;
    }

    @Override
    protected void initView() {
        Bundle arguments = getArguments();

        if (null != arguments){
            mCid = arguments.getString("cid");
        }
        mDataBeans = new ArrayList<>();
        // The callbacks use mNoMsg and the wrapper adapter assigned below, so they rely on the
        // response arriving after initView returns.
        getDate();
        mNoMsg = LayoutInflater.from(mContext).inflate(R.layout.no_msg, null, false);
        mAdapter = new NewsAdapter(mContext,mDataBeans, R.layout.customer_item_tender);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mWrapRecyclerAdapter = new WrapRecyclerAdapter(mAdapter);
        mRecyclerView.setAdapter(mWrapRecyclerAdapter);
    }

    private void getDate() {
        HttpUtils.with(mContext)
                .url(MyApplication.IP+"/wiki/news")
                .addParam("cid", mCid)
                .get()
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception ex) {
                        //请求失败
                        setError();
                    }

                    @Override
                    public void Success(String json) {
                        parse(json);
                    }
                });
    }

    private void parse(String json) {
        Gson gson = new Gson();
        NewsBean newsBean = gson.fromJson(json, NewsBean.class);
        List<NewsBean.DataBean> data = newsBean.getData();
        // Clearing before the check means an empty response also drops rows left from an earlier
        // load.
        mDataBeans.clear();
        if (null != data && data.size()>0){
            mDataBeans.addAll(data);
            // Removes any placeholder left by an earlier failure once real rows exist.
            mWrapRecyclerAdapter.clearHeader();
        }else {
            setError();
        }
        mWrapRecyclerAdapter.notifyDataSetChanged();

    }

    private void setError() {
        // clearHeader runs before addHeader so repeated failures leave one placeholder instead of
        // stacking copies.
        mDataBeans.clear();
        mWrapRecyclerAdapter.clearHeader();
        mWrapRecyclerAdapter.addHeader(mNoMsg);
        mWrapRecyclerAdapter.notifyDataSetChanged();

    }

    /**
     * Renders each news item's title and time into the tender item layout, which both lists share.
     */
    private class NewsAdapter extends CommonRecyclerAdapter<NewsBean.DataBean>{

        public NewsAdapter(Context context, List<NewsBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final NewsBean.DataBean item, int position) {
            TextView title = (TextView) holder.getView(R.id.tv_tender_title);
            TextView time = (TextView) holder.getView(R.id.tv_tender_time);
            time.setText(item.getTime());
            title.setText(item.getTitle());
            // The listener captures item, which is why it is final. A tap passes the item's href
            // as url and its title as title to EnDetailsActivity.
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url",item.getHref());
                    bundle.putString("title",item.getTitle());
                    EnDetailsActivity.startAction(mContext,bundle);
                }
            });
        }
    }

}
