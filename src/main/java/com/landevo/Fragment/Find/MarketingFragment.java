/*
 * Shows one unpaged list of image cards loaded from a class-list endpoint. Pull-down refresh
 * reloads the whole list, and load-more is disabled. The refresh listener calls getList, whose
 * response is parsed into ShowBean in parse, or which shows an empty-state header through noDate
 * when the request fails or returns no data. Each card's image height is derived from the screen
 * width. Tapping a card passes the whole item to another screen as a Serializable bundle extra.
 */
package com.landevo.Fragment.Find;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.landevo.Activity.MarketingActivity;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Adapter.WrapRecyclerAdapter;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MarketingFragment extends BaseFragment {

    @BindView(R.id.rv_ma)
    RecyclerView mRecyclerView;

    @BindView(R.id.xrefreshview)
    XRefreshView xRefreshView;

    private WrapRecyclerAdapter mWrapRecyclerAdapter;
    private MarketAdapter mAdapter;
    /**
     * Handed to mAdapter when the adapter is built; parse and noDate clear and refill it in place.
     */
    List<ShowBean.DataBean> mDataBeans;
    /**
     * The empty-state view is shown with the text it was inflated with, since no message is set
     * here.
     */
    private View mNoMsg;

    @Override
    protected int getLayoutId() {
        return R.layout.find_fragment_market;
    }

    @Override
    protected void initView() {
        mDataBeans = new ArrayList<>();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mNoMsg = LayoutInflater.from(mContext).inflate(R.layout.no_msg, null, false);
        mAdapter = new MarketAdapter(mContext, mDataBeans, R.layout.find_item1);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter(mAdapter);
        mRecyclerView.setAdapter(mWrapRecyclerAdapter);

        xRefreshView.setPinnedTime(500);
        xRefreshView.setMoveForHorizontal(true);
        // Pull and auto load-more are both off and onLoadMore does nothing, so the list only ever
        // holds the latest refresh's response.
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
                getList();
            }

            @Override
            public void onLoadMore(boolean isSilence) {

            }
        });
    }

    private void getList() {
        // The request carries no uid or page parameter, and every refresh asks for the complete
        // list.
        HttpUtils.with(mContext).url(MyApplication.IP + "/showclass/getclasslist").execute(new ICallback() {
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

    /**
     * The list is cleared before the data is checked, so a refresh always drops the old rows. The
     * header is removed only when data arrived; otherwise noDate replaces it with the empty-state
     * view.
     */
    private void parse(String result) {
        Gson gson = new Gson();
        ShowBean showBean = gson.fromJson(result, ShowBean.class);
        List<ShowBean.DataBean> data = showBean.getData();
        mDataBeans.clear();
        if (data != null && data.size() > 0) {
            mWrapRecyclerAdapter.clearHeader();
            mDataBeans.addAll(data);
        } else noDate();
        // Exceptions from stopping the indicators are ignored so the adapter is still notified.
        try {
            xRefreshView.stopRefresh();
            xRefreshView.stopLoadMore();
        } catch (Exception e) {

        }
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Used for both a failed request and an empty response: it leaves no rows and exactly the
     * empty-state header.
     */
    private void noDate() {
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

    /**
     * Each row is a single image whose height follows the screen width; tapping it opens the
     * marketing screen for that item.
     */
    private class MarketAdapter extends CommonRecyclerAdapter<ShowBean.DataBean> {

        public MarketAdapter(Context context, List<ShowBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final ShowBean.DataBean item, int position) {
            ImageView imageView = holder.getView(R.id.iv_find_item);
            // The cast assumes the image's parent in find_item1 is a RelativeLayout; any other
            // parent would throw ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            int screenWidth = WindowUtils.getScreenWidth(mContext);
            // The cast to int happens before the subtraction. For example, on a 1080 px wide
            // screen, 1080 × 0.618 = 667.44 becomes 667, and if dip2px(12) returns 36 the image is
            // 631 px tall.
            params.height = (int) (screenWidth * 0.618) - StringUtils.dip2px(mContext, 12);
            imageView.setLayoutParams(params);
            // If loading fails, the launcher icon is drawn in the image's place.
            Picasso.with(mContext).load(item.getClass_img())
                    .error(getResources().getDrawable(R.mipmap.ic_launcher))
                    .into(imageView);

            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The whole item goes into the bundle, which works because DataBean implements
                    // Serializable.
                    bundle.putSerializable("DataBean", item);
                    MarketingActivity.startAction(mContext, bundle);
                }
            });
        }

    }

    /**
     * Gson model of the class-list response, filled field by field by name from the JSON; this
     * fragment reads only data. Gson fills the Object-typed fields with its generic values, so a
     * JSON number, for example, arrives as a Double.
     */
    public static class ShowBean {

        private int resultCode;
        private String resultMsg;
        private Object page;
        private Object object;
        private long responseTime;
        private List<DataBean> data;

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public String getResultMsg() {
            return resultMsg;
        }

        public void setResultMsg(String resultMsg) {
            this.resultMsg = resultMsg;
        }

        public Object getPage() {
            return page;
        }

        public void setPage(Object page) {
            this.page = page;
        }

        public Object getObject() {
            return object;
        }

        public void setObject(Object object) {
            this.object = object;
        }

        public long getResponseTime() {
            return responseTime;
        }

        public void setResponseTime(long responseTime) {
            this.responseTime = responseTime;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One card of the list. class_img is the location passed to Picasso for the image, and the
         * class implements Serializable so the item can travel in a Bundle.
         */
        public static class DataBean implements Serializable{

            private Object cm_id;
            private int cm_type;
            private Object cm_order;
            private Object class_id;
            private String class_img;

            public Object getCm_id() {
                return cm_id;
            }

            public void setCm_id(Object cm_id) {
                this.cm_id = cm_id;
            }

            public int getCm_type() {
                return cm_type;
            }

            public void setCm_type(int cm_type) {
                this.cm_type = cm_type;
            }

            public Object getCm_order() {
                return cm_order;
            }

            public void setCm_order(Object cm_order) {
                this.cm_order = cm_order;
            }

            public Object getClass_id() {
                return class_id;
            }

            public void setClass_id(Object class_id) {
                this.class_id = class_id;
            }

            public String getClass_img() {
                return class_img;
            }

            public void setClass_img(String class_img) {
                this.class_img = class_img;
            }
        }
    }
}
