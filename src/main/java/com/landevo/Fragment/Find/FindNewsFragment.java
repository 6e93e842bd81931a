/*
 * Shows a paged list of news items for the user's customers, loaded from a feed endpoint or, once
 * a search word is submitted, from a search endpoint. initView wires the pull-to-refresh view:
 * refresh asks for page 1 and load-more asks for the next page. The keyboard's search action
 * switches between the two sources through searchType. Each request ends in parse, which replaces
 * the list on a first page and appends on a further one, or in noDate, which shows an empty-state
 * header or stops further loading. The page and searchType fields are shared by the refresh
 * listener, the search action and the network callbacks.
 */
package com.landevo.Fragment.Find;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.landevo.Activity.CustomerInfo.EnDetailsActivity;
import com.landevo.Bean.EnBean.NewsBean;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.WindowUtils;
import com.landevo.Widget.AlineTextView;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Adapter.WrapRecyclerAdapter;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;
import java.util.List;

public class FindNewsFragment extends BaseFragment implements TextView.OnEditorActionListener {


    @BindView(R.id.rv_news)
    RecyclerView mRecyclerView;

    @BindView(R.id.et_search)
    EditText mSearchET;

    @BindView(R.id.xrefreshview)
    XRefreshView xRefreshView;

    /**
     * Wraps mAdapter so that a header view, the empty-state message, can be shown above the rows
     * or alone when the list is empty.
     */
    private WrapRecyclerAdapter mWrapRecyclerAdapter;
    private NewsAdapter mAdapter;
    /**
     * Handed to mAdapter at construction and afterwards only cleared and filled in place, never
     * reassigned, before the wrapper is notified.
     */
    private List<NewsBean.DataBean> mDataBeans;
    /**
     * A detached view, inflated with no parent, that noDate adds as the wrapper's header when a
     * first page has no rows.
     */
    private View mNoMsg;
    /**
     * The page to request. A refresh or a new search sets it to 1, and each load-more raises it by
     * one, so three load-mores after a refresh ask for pages 2, 3 and 4.
     */
    private int page = 1;
    /**
     * "0" while the plain feed is shown and "1" while a search is active; it is set only in
     * onEditorAction. The separate type argument passed to the request methods uses "0" for a
     * first page that replaces the list and "1" for a further page that is appended.
     */
    private String searchType = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.find_fragment_news;
    }

    @Override
    protected void initView() {
        mDataBeans = new ArrayList<>();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mNoMsg = LayoutInflater.from(mContext).inflate(R.layout.no_msg, null, false);
        mSearchET.setHint("请在此搜索新闻信息");
        mSearchET.setOnEditorActionListener(this);
        AlineTextView noMsgTV = (AlineTextView) mNoMsg.findViewById(R.id.tv_no_msg);
        noMsgTV.setText("我们还没有为您的客户搜索到新闻信息，请尝试关注更多的客户！");
        mAdapter = new NewsAdapter(mContext, mDataBeans, R.layout.customer_item_find_news);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter(mAdapter);
        mRecyclerView.setAdapter(mWrapRecyclerAdapter);

        xRefreshView.setPinnedTime(500);
        xRefreshView.setMoveForHorizontal(true);
        // Load-more starts switched off; parse switches it on only after a first page arrives with
        // data.
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.enableRecyclerViewPullUp(true);
        xRefreshView.enablePullUpWhenLoadCompleted(true);
        xRefreshView.setPinnedContent(true);
        xRefreshView.startRefresh();

        // onRefresh overwrites this 0 with 1 before it sends any request; a load-more before any
        // refresh would raise it to 1 and request page 1.
        page = 0;
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isPullDown) {
                // A refresh always restarts at page 1 and keeps the current mode.
                page = 1;
                if (searchType.equals("0")) {
                    getList("0");
                } else {
                    searchNews(page, mSearchET.getText().toString(), "0");
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The counter goes up before the request. A failed search page is rolled back; a
                // failed or empty feed page is not.
                page++;
                if (searchType.equals("0")) {
                    getList("1");
                } else {
                    // The field's text is read again at this point, so a search word that was
                    // edited but not submitted is used for the next page.
                    searchNews(page, mSearchET.getText().toString(), "1");
                }
            }
        });
    }

    /**
     * The page field is read when the request is built, not when the response arrives. A failure
     * goes straight to noDate: a failed first page shows the empty message, and a failed further
     * page switches load-more off.
     */
    private void getList(final String type) {
        HttpUtils.with(mContext).url(MyApplication.IP + "/wiki/listnews")
                .addParam("uid", StringUtils.getUid(mContext))
                .addParam("page", "" + page).execute(new ICallback() {
            @Override
            public void Error(Exception e) throws Exception {
                noDate(type);
            }

            @Override
            public void Success(String result) throws Exception {
                parse(result, type);
            }
        });
    }

    /**
     * Shared success path for the feed and the search. With data, a first page re-enables both
     * kinds of load-more and replaces the list, while a further page appends. A null or empty list
     * goes to noDate instead. The header is cleared first, so an earlier empty-state message
     * disappears once rows arrive.
     */
    private void parse(String result, String type) {
        Gson gson = new Gson();
        NewsBean tenderBean = gson.fromJson(result, NewsBean.class);
        List<NewsBean.DataBean> data = tenderBean.getData();
        mWrapRecyclerAdapter.clearHeader();
        if (data != null && data.size() > 0) {
            if (type.equals("0")) {
                xRefreshView.setAutoLoadMore(true);
                xRefreshView.setPullLoadEnable(true);
                mDataBeans.clear();
            }
            mDataBeans.addAll(data);
        } else noDate(type);
        // Any exception from stopping the indicators is swallowed, so the adapter is still
        // notified below.
        try {
            xRefreshView.stopRefresh();
            xRefreshView.stopLoadMore();
        } catch (Exception e) {

        }
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * For a first page it empties the list and shows only the empty-state header. For a further
     * page it keeps the rows and switches off both auto and manual load-more until a later first
     * page with data turns them back on. Any other type string does nothing.
     */
    private void noDate(String type) {
        if (type.equals("0")) {
            mDataBeans.clear();
            // Clearing before adding stops repeated empty results from adding the message view
            // again.
            mWrapRecyclerAdapter.clearHeader();
            mWrapRecyclerAdapter.addHeader(mNoMsg);
            try {
                xRefreshView.stopRefresh();
                xRefreshView.stopLoadMore();
            } catch (Exception e) {

            }
            mWrapRecyclerAdapter.notifyDataSetChanged();
        }

        if (type.equals("1")) {
            xRefreshView.setAutoLoadMore(false);
            xRefreshView.setPullLoadEnable(false);
            try {
                xRefreshView.stopRefresh();
                xRefreshView.stopLoadMore();
            } catch (Exception e) {

            }
            mWrapRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled and consumed. Other actions return false,
        // so the default handling still runs. A non-empty word enters search mode at page 1, an
        // empty one returns to the feed, and in both cases the keyboard is hidden.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            page = 1;
            String str = mSearchET.getText().toString();
            if (!TextUtils.isEmpty(str)) {
                searchType = "1";
                searchNews(page, str, "0");
            } else {
                searchType = "0";
                getList("0");
            }
            WindowUtils.hideSoftInput(getActivity());
            return true;
        }
        return false;
    }

    /**
     * The page parameter hides the field, so the caller's value is sent. On error the list is left
     * as it was, the indicators stop, and a failed further page steps the counter back.
     */
    private void searchNews(int page, String searchWord, final String type) {
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/wiki/listNewsSearch")
                .addParam("uid", StringUtils.getUid(mContext))
                .addParam("page", String.valueOf(page))
                .addParam("searchWord", searchWord).execute(new ICallback() {
            @Override
            public void Error(Exception e) throws Exception {
                // For example, load-more moves page from 2 to 3; if that request fails, the field
                // goes back to 2, so the next load-more asks for page 3 again. A failed first page
                // leaves the count at 1.
                if (type.equals("1")) FindNewsFragment.this.page--;
                try {
                    xRefreshView.stopRefresh();
                    xRefreshView.stopLoadMore();
                } catch (Exception ex) {

                }
            }

            @Override
            public void Success(String result) throws Exception {
                parse(result, type);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The keyboard is closed from the search field whenever the fragment becomes hidden.
        if (hidden) WindowUtils.hideKeyboard(mSearchET);
    }

    /**
     * Fills each row with the item's time, title and summary; tapping a row opens the detail
     * screen with the item's link and title in a bundle.
     */
    private class NewsAdapter extends CommonRecyclerAdapter<NewsBean.DataBean> {

        public NewsAdapter(Context context, List<NewsBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final NewsBean.DataBean item, int position) {
            TextView title = holder.getView(R.id.tv_tender_title);
            TextView time = holder.getView(R.id.tv_tender_time);
            TextView msg = holder.getView(R.id.tv_msg);
            time.setText(item.getTime());
            title.setText(item.getTitle());
            msg.setText(item.getSummary());
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", item.getHref());
                    bundle.putString("title", item.getTitle());
                    EnDetailsActivity.startAction(mContext, bundle);
                }
            });
        }

    }

}
