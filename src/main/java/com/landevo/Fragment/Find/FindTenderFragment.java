/*
 * Shows a paged list of tender notices for the user's customers, loaded from a feed endpoint or,
 * after a search word is submitted, from a search endpoint. The refresh view's listener asks for
 * page 1 on refresh and for the next page on load-more, choosing the source through searchType,
 * which the keyboard search action sets. Responses go to parse, which replaces or appends rows,
 * and failures or empty pages go to noDate. For both sources, a failed or empty further page
 * leaves the page counter raised and switches load-more off.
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
import com.landevo.Bean.EnBean.TenderBean;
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

public class FindTenderFragment extends BaseFragment implements TextView.OnEditorActionListener {

    @BindView(R.id.rv_tender)
    RecyclerView mRecyclerView;

    @BindView(R.id.et_search)
    EditText mSearchET;

    @BindView(R.id.xrefreshview)
    XRefreshView xRefreshView;

    private WrapRecyclerAdapter mWrapRecyclerAdapter;
    private TenderAdapter mAdapter;
    /**
     * Handed to mAdapter at construction and afterwards changed only in place by parse and noDate,
     * never reassigned.
     */
    List<TenderBean.DataBean> mDataBeans;
    private View mNoMsg;
    /**
     * 1 after a refresh or a new search, then raised once per load-more.
     */
    private int page = 1;
    /**
     * "0" for the plain feed, "1" while a search is active; only onEditorAction changes it.
     */
    private String searchType = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.find_fragment_tender;
    }

    @Override
    protected void initView() {
        mDataBeans = new ArrayList<>();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mNoMsg = LayoutInflater.from(mContext).inflate(R.layout.no_msg, null, false);
        mSearchET.setHint("请在此搜索招标信息");
        mSearchET.setOnEditorActionListener(this);
        AlineTextView noMsgTV = (AlineTextView) mNoMsg.findViewById(R.id.tv_no_msg);
        noMsgTV.setText("我们还没有为您的客户搜索到招标信息，请尝试关注更多的客户！");
        mAdapter = new TenderAdapter(mContext, mDataBeans, R.layout.customer_item_tender);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter(mAdapter);
        mRecyclerView.setAdapter(mWrapRecyclerAdapter);

        xRefreshView.setPinnedTime(500);
        xRefreshView.setMoveForHorizontal(true);
        // Load-more stays off until parse receives a first page with data.
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.enableRecyclerViewPullUp(true);
        xRefreshView.enablePullUpWhenLoadCompleted(true);
        xRefreshView.setPinnedContent(true);
        xRefreshView.startRefresh();

        // Every refresh sets page to 1 before it sends a request, so this 0 is only raised to 1 by
        // a load-more that comes before any refresh.
        page = 0;
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isPullDown) {
                page = 1;
                if (searchType.equals("0")) {
                    getList("0");
                } else {
                    searchTender(page, mSearchET.getText().toString(), "0");
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page is not restored after a failure or an empty result. For example, an
                // empty page 3 switches load-more off with page still at 3, and the next refresh
                // restarts from 1.
                page++;
                if (searchType.equals("0")) {
                    getList("1");
                } else {
                    // The field's current text is read here, so a word that was edited but not
                    // submitted is used for the next page.
                    searchTender(page, mSearchET.getText().toString(), "1");
                }
            }
        });
    }

    /**
     * Sends the user id and the page field as it stands when the request is built; any failure is
     * passed to noDate with the same type.
     */
    private void getList(final String type) {
        HttpUtils.with(mContext).url(MyApplication.IP + "/wiki/listtenders")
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
     * With rows, a first page re-enables load-more and replaces the list, and a further page
     * appends. A null or empty data list is handed to noDate. The header is cleared beforehand, so
     * rows never sit under a leftover empty-state message.
     */
    private void parse(String result, String type) {
        Gson gson = new Gson();
        TenderBean tenderBean = gson.fromJson(result, TenderBean.class);
        List<TenderBean.DataBean> data = tenderBean.getData();
        mWrapRecyclerAdapter.clearHeader();
        if (data != null && data.size() > 0) {
            if (type.equals("0")) {
                xRefreshView.setAutoLoadMore(true);
                xRefreshView.setPullLoadEnable(true);
                mDataBeans.clear();
            }
            mDataBeans.addAll(data);
        } else noDate(type);
        // Exceptions from stopping the indicators are swallowed so the notify below still runs.
        try {
            xRefreshView.stopRefresh();
            xRefreshView.stopLoadMore();
        } catch (Exception e) {

        }
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * A first page empties the list and leaves the empty-state view as the only header. A further
     * page keeps the rows and switches off auto and manual load-more. Any other type string
     * changes nothing.
     */
    private void noDate(String type) {
        if (type.equals("0")) {
            mDataBeans.clear();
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
        // Only the search key is handled and consumed. Text in the field starts a search at page
        // 1, and an empty field returns to the feed; the keyboard is then hidden.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            page = 1;
            String str = mSearchET.getText().toString();
            if (!TextUtils.isEmpty(str)) {
                searchType = "1";
                searchTender(page, str, "0");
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
     * A failed search is handled like an empty page, as in getList.
     */
    private void searchTender(int page, String searchWord, final String type) {
        // Both callers pass the page field itself. A failed first page therefore clears any rows
        // already listed and shows the empty message.
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/wiki/listTendersSearch")
                .addParam("uid", StringUtils.getUid(mContext))
                .addParam("page", String.valueOf(page))
                .addParam("searchWord", searchWord).execute(new ICallback() {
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
     * Fills each row with the tender's time and title; tapping a row opens the detail screen with
     * the item's link and title.
     */
    private class TenderAdapter extends CommonRecyclerAdapter<TenderBean.DataBean> {

        public TenderAdapter(Context context, List<TenderBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final TenderBean.DataBean item, int position) {
            TextView title = holder.getView(R.id.tv_tender_title);
            TextView time = holder.getView(R.id.tv_tender_time);
            time.setText(item.getTime());
            title.setText(item.getTitle());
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
