/*
 * Lists tender notices for one customer id; tapping a notice opens its link in EnDetailsActivity.
 * initView reads cid, starts a GET to the tender-notice endpoint and sets a TenderAdapter inside a
 * WrapRecyclerAdapter. On success, parse replaces the list with the response data. A missing or
 * empty list, like a request error, leads to setError, which empties the list and shows the mNoMsg
 * view as the only header.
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
import com.landevo.Bean.EnBean.TenderBean;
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
 * description：企业客户详细信息 投标公告Fragment
 */


public class TenderFragment extends BaseFragment {
    @BindView(R.id.rv_tender)
    RecyclerView mRecyclerView;
    private String mCid;
    private TenderAdapter mAdapter;
    private WrapRecyclerAdapter mWrapRecyclerAdapter;
    /**
     * Backing list shared with mAdapter; it is cleared and refilled in place so the adapter keeps
     * the same reference.
     */
    List<TenderBean.DataBean> mDataBeans;
    /**
     * Placeholder view shown as a header when there are no notices.
     */
    private View mNoMsg;

    public static TenderFragment newInstance(String cid) {
        Bundle bundle = new Bundle();
        bundle.putString("cid", cid);
        TenderFragment fragment = new TenderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.customer_fragemt_tender;
    }

    @Override
    protected void initView() {
        Bundle arguments = getArguments();

        if (null != arguments) {
            mCid = arguments.getString("cid");
        }
        mDataBeans = new ArrayList<>();
        // The callbacks touch mNoMsg and mWrapRecyclerAdapter, which are assigned below, so they
        // depend on the response arriving after initView finishes.
        getDate();
        mNoMsg = LayoutInflater.from(mContext).inflate(R.layout.no_msg, null, false);
        mAdapter = new TenderAdapter(mContext, mDataBeans, R.layout.customer_item_tender);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mWrapRecyclerAdapter = new WrapRecyclerAdapter(mAdapter);
        mRecyclerView.setAdapter(mWrapRecyclerAdapter);

    }

    private void getDate() {
        HttpUtils.with(mContext)
                .url(MyApplication.IP+"/wiki/tendernotice")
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
        TenderBean tenderBean = gson.fromJson(json, TenderBean.class);
        List<TenderBean.DataBean> data = tenderBean.getData();
        // Cleared before the check, so an empty response also removes rows from a previous load.
        mDataBeans.clear();
        if (null != data && data.size() > 0) {
            mDataBeans.addAll(data);
            // Drops a placeholder left by an earlier failure once there are notices to show.
            mWrapRecyclerAdapter.clearHeader();
        } else {
            setError();
        }
        mAdapter.notifyDataSetChanged();
    }

    private void setError() {
        mDataBeans.clear();
        // Clearing headers first keeps a single placeholder when the error path runs more than
        // once.
        mWrapRecyclerAdapter.clearHeader();
        mWrapRecyclerAdapter.addHeader(mNoMsg);
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }


    /**
     * Renders each notice's title and time and makes each row open the notice's link.
     */
    private class TenderAdapter extends CommonRecyclerAdapter<TenderBean.DataBean> {

        public TenderAdapter(Context context, List<TenderBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final TenderBean.DataBean item, int position) {
            TextView title = (TextView) holder.getView(R.id.tv_tender_title);
            TextView time = (TextView) holder.getView(R.id.tv_tender_time);
            time.setText(item.getTime());
            title.setText(item.getTitle());
            // A tap sends the captured item's href as url and its title as title to
            // EnDetailsActivity; item is final so the listener can capture it.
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
