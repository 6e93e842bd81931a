/*
 * Shows a grid that relates the user's solutions (rows) to customer segments (columns) and lets
 * the user switch each relation on or off. Data arrives through three chained GET requests:
 * segments, then solutions, then relations. Each request starts only after the previous response
 * is parsed, so both lists are full before the grid is built. parseLocation builds one cell per
 * solution–segment pair, marks the related pairs, and lays out the header views and the grid. A
 * broadcast with the REFRESH_LOCATION action reruns the whole chain. When the comForm argument is
 * "1", the grid is read-only and shows another user's data.
 */
package com.landevo.Fragment.My;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.landevo.Bean.My.CustomerSBean;
import com.landevo.Bean.My.LocationBean;
import com.landevo.Bean.My.SolutionBean;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.StringUtils;
import com.landevo.Widget.AlineTextView;
import com.landevo.Widget.FullyGridLayoutManager;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;
import java.util.List;

public class LocationFragment extends BaseFragment {
    /**
     * Broadcast action that RefreshReceiver listens for; sending it makes the fragment refetch
     * segments, solutions and relations.
     */
    public static final String REFRESH_LOCATION = "refresh_location";
    /**
     * User id sent with all three GET requests. It comes from StringUtils.getUid, but the "uid"
     * argument replaces it when comForm is "1".
     */
    private String mUid;
    @BindView(R.id.ll_transverse)
    LinearLayout mLlTransverse;
    @BindView(R.id.ll_vertical)
    LinearLayout mLlVertical;
    @BindView(R.id.rv_location_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_msg)
    TextView mTvMsg;
    @BindView(R.id.rl_content)
    RelativeLayout mRlContent;
    @BindView(R.id.tv_no_msg)
    AlineTextView mTvNoMsg;
    List<CustomerSBean.DataBean> mCustomerList;
    List<SolutionBean.DataBean> mSolutionList;
    /**
     * One cell per solution–segment pair, in solution-major order. This is the same list instance
     * the adapter holds, so it is cleared and refilled in place, never reassigned.
     */
    List<LocationBean.ShowBean> mLocationList;
    private GridAdapter mAdapter;
    private RefreshReceiver mRefreshReceiver;
    /**
     * Display mode from the "comForm" argument, or "0" when that key is absent. "1" hides the hint
     * text and disables cell clicks.
     */
    private String mComForm;

    public static LocationFragment newInstance(Bundle bundle) {
        LocationFragment locationFragment = new LocationFragment();
        locationFragment.setArguments(bundle);
        return locationFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_fragment_location;
    }

    @Override
    protected void initView() {
        mCustomerList = new ArrayList<>();
        mSolutionList = new ArrayList<>();
        mLocationList = new ArrayList<>();
        getSegment();
        // The adapter is bound to the still-empty mLocationList; the grid's layout manager is only
        // set later, in parseLocation, once the column count is known.
        mAdapter = new GridAdapter(mContext, mLocationList, R.layout.my_fragment_location_item);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter(REFRESH_LOCATION);
        // The receiver is registered on the host activity, so it must be unregistered in
        // onDestroyView to avoid leaking it.
        getActivity().registerReceiver(mRefreshReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mRefreshReceiver);
    }

    /**
     * First step of the fetch chain, and also the refresh entry point. It resolves mode and uid
     * from the arguments, then requests the segment list. On failure it shows the no-segment
     * message and the chain stops.
     */
    private void getSegment() {
        mUid = StringUtils.getUid(mContext);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mComForm = arguments.getString("comForm") == null ? "0" : arguments.getString("comForm");
            if (mComForm.equals("1")) {
                mUid = arguments.getString("uid");
                mTvMsg.setVisibility(View.GONE);
            }
        }
        HttpUtils.with(mContext).get()
                .addParam("uid", mUid)
                .url(MyApplication.IP + "/customerSegment/getList")
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) {
                        parseSegment(result);
                    }

                    @Override
                    public void Error(Exception e) {
                        setNotCustomer();
                    }
                });
    }


    private void parseSegment(String result) {
        Gson gson = new Gson();
        CustomerSBean customerSBean = gson.fromJson(result, CustomerSBean.class);
        List<CustomerSBean.DataBean> data = customerSBean.getData();
        // The list is cleared even when the response has no data, so a refresh that returns
        // nothing leaves it empty instead of keeping stale segments.
        mCustomerList.clear();
        if (data != null && data.size() > 0) {
            mCustomerList.addAll(data);
        }
        // The solution request is only started here, after segments are stored, which keeps the
        // three requests strictly in order.
        getSolution();
    }

    private void getSolution() {
        HttpUtils.with(mContext).get()
                .addParam("uid", mUid)
                .url(MyApplication.IP + "/solution/getList")
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) {
                        parseSolution(result);
                    }

                    @Override
                    public void Error(Exception e) {
                        setNotSolution();
                    }
                });
    }

    private void parseSolution(String result) {
        Gson gson = new Gson();
        SolutionBean solutionBean = gson.fromJson(result, SolutionBean.class);
        List<SolutionBean.DataBean> data = solutionBean.getData();
        mSolutionList.clear();
        if (data != null && data.size() > 0) {
            mSolutionList.addAll(data);
        }
        // Relations are fetched last because parseLocation needs both lists already filled to
        // build the cells.
        getLocation();
    }


    private void getLocation() {
        HttpUtils.with(mContext).get()
                .addParam("uid", mUid)
                .url(MyApplication.IP + "/customerSegment/findrelation")
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) {
                        parseLocation(result);
                    }

                    @Override
                    public void Error(Exception e) {
                        setNotAll();
                    }
                });
    }

    /**
     * Builds the cross product of solutions and segments, then marks the pairs the server reports
     * as related. Each entry of data is a two-element list [segment id, solution id], compared as
     * strings. For example, [5, 7] selects the cell whose Cs_ID is "5" and whose SolutionID is
     * "7". It then shows either the grid or the message matching whichever list is empty.
     */
    private void parseLocation(String result) {
        mLocationList.clear();
        if (mSolutionList.size() > 0 && mCustomerList.size() > 0) {
            // Solutions form the outer loop and segments the inner one, so cell index =
            // solutionIndex * segmentCount + segmentIndex. This matches a grid whose column count
            // is the segment count.
            for (SolutionBean.DataBean dataBean : mSolutionList) {
                for (CustomerSBean.DataBean sBean : mCustomerList) {
                    LocationBean.ShowBean showBean = new LocationBean.ShowBean();
                    showBean.setCs_ID(sBean.getCs_ID());
                    showBean.setSolutionID(dataBean.getSolutionID());
                    showBean.setSelect(false);
                    mLocationList.add(showBean);
                }
            }
        }
        Gson gson = new Gson();
        LocationBean locationBean = gson.fromJson(result, LocationBean.class);
        List<List<Integer>> data = locationBean.getData();
        if (data != null && data.size() > 0) {
            for (List<Integer> d : data) {
                Integer x = d.get(0);
                Integer y = d.get(1);
                for (LocationBean.ShowBean showBean : mLocationList) {
                    if (showBean.getCs_ID().equals("" + x) && showBean.getSolutionID().equals("" + y)) {
                        showBean.setSelect(true);
                    }
                }
            }
        }
        // Header views are removed before rebuilding so a refresh does not append a second set of
        // labels.
        clearVerticalView();
        clearTransverseView();
        if (mSolutionList.size() > 0 && mCustomerList.size() > 0) {
            mRlContent.setVisibility(View.VISIBLE);
            mTvNoMsg.setVisibility(View.GONE);
            if (!mComForm.equals("1"))
                mTvMsg.setVisibility(View.VISIBLE);
            addVerticalView();
            addTransverseView();
            // The column count equals the segment count, so each grid row is one solution and
            // lines up with the vertical header. With 3 segments and 2 solutions, there are 6
            // cells in 2 rows of 3.
            FullyGridLayoutManager manager = new FullyGridLayoutManager(mContext, mCustomerList.size());
            mRecyclerView.setNestedScrollingEnabled(false);
            mRecyclerView.setLayoutManager(manager);
        } else {
            if (mCustomerList.size() > 0 && mSolutionList.size() <= 0) {
                setNotSolution();
            }
            if (mCustomerList.size() <= 0 && mSolutionList.size() > 0) {
                setNotCustomer();
            }
            if (mCustomerList.size() <= 0 && mSolutionList.size() <= 0) {
                setNotAll();
            }

        }
        // The adapter is notified in both branches, so an empty result also clears any previously
        // shown cells.
        mAdapter.notifyDataSetChanged();
    }

    private void setNotCustomer() {
        mTvMsg.setVisibility(View.GONE);
        mRlContent.setVisibility(View.GONE);
        mTvNoMsg.setVisibility(View.VISIBLE);
        mTvNoMsg.setText("您还没有客户细分，无法编辑解决方案定位，请先维护您的客户细分，赶快行动吧！");
    }

    private void setNotSolution() {
        mTvMsg.setVisibility(View.GONE);
        mRlContent.setVisibility(View.GONE);
        mTvNoMsg.setVisibility(View.VISIBLE);
        mTvNoMsg.setText("您还没有解决方案，无法编辑解决方案定位，请先维护您的解决方案，赶快行动吧！");
    }

    private void setNotAll() {
        mTvMsg.setVisibility(View.GONE);
        mRlContent.setVisibility(View.GONE);
        mTvNoMsg.setVisibility(View.VISIBLE);
        mTvNoMsg.setText("您还没有客户细分和解决方案，无法编辑解决方案定位，请先维护您的客户细分和解决方案，赶快行动吧！");
    }

    private void clearTransverseView() {
        mLlTransverse.removeAllViews();
    }

    //客户细分
    private void addTransverseView() {
        clearTransverseView();
        if (mCustomerList.size() > 0) {
            for (CustomerSBean.DataBean dataBean : mCustomerList) {
                getTransverseView(dataBean);
            }
        }
    }

    /**
     * Adds one column label per segment. A zero width with weight 1 makes all labels share the row
     * width equally. The weight is set after setLayoutParams, but on the same params object, so it
     * still applies when the layout is measured.
     */
    private void getTransverseView(CustomerSBean.DataBean dataBean) {
        TextView textView = new TextView(mContext);
        textView.setMaxLines(4);//设置最大行数
        textView.setEllipsize(TextUtils.TruncateAt.END);//多余的文字以省略号的方式显示
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams
                .MATCH_PARENT);
        textView.setLayoutParams(params);
        params.weight = 1;
        textView.setText(dataBean.getCs_Name());
        mLlTransverse.addView(textView);
    }

    private void clearVerticalView() {
        mLlVertical.removeAllViews();
    }

    //解决方案
    private void addVerticalView() {
        clearVerticalView();
        if (mSolutionList.size() > 0) {
            for (int i = 0; i < mSolutionList.size(); i++) {
                getVerticalView(mSolutionList.get(i), i);
            }
        }
    }

    /**
     * Adds one 44dp-high row label per solution; StringUtils.dip2px converts that height to
     * pixels. Even indices use location_item2 and odd indices location_item1, the same rule the
     * grid cells use, so each label matches the color of its row.
     */
    private void getVerticalView(SolutionBean.DataBean dataBean, int i) {
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setEllipsize(TextUtils.TruncateAt.END);//多余的文字以省略号的方式显示
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StringUtils.dip2px(mContext, 44));
        textView.setLayoutParams(params);
        textView.setText(dataBean.getSolutionName());
        if (i % 2 == 0) {
            textView.setBackgroundColor(getResources().getColor(R.color.location_item2));
        } else {
            textView.setBackgroundColor(getResources().getColor(R.color.location_item1));

        }
        mLlVertical.addView(textView);
    }

    private class GridAdapter extends CommonRecyclerAdapter<LocationBean.ShowBean> {

        public GridAdapter(Context context, List<LocationBean.ShowBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final LocationBean.ShowBean item, int position) {

            final ImageView imageView = holder.getView(R.id.tv_location_item);
            RelativeLayout root = holder.getView(R.id.rl_location_item);
            // Integer division gives the cell's row, which is the solution index. For example,
            // with 3 segments, position 4 gives row 1, which is odd, so the cell uses
            // location_item1 like the second row label.
            int x = position / mCustomerList.size();
            if (x % 2 == 0) {
                root.setBackgroundColor(getResources().getColor(R.color.location_item2));
            } else {
                root.setBackgroundColor(getResources().getColor(R.color.location_item1));
            }
            if (item.isSelect()) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            // Clicks are only wired outside mode "1", so the read-only view cannot change
            // relations.
            if (!mComForm.equals("1")) {
                holder.setOnItemClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeLocation(item, imageView);

                    }
                });
            }

        }
    }

    /**
     * 修改定位
     */
    private void changeLocation(LocationBean.ShowBean item, ImageView imageView) {
        // A selected cell sends a delete request and an unselected one sends an add request; the
        // cell's state only changes in the request's success callback.
        if (item.isSelect()) {
            deleteLocation(item, imageView);
        } else {
            addLocation(item, imageView);
        }
    }

    private void addLocation(final LocationBean.ShowBean item, final ImageView imageView) {
        HttpUtils.with(mContext)
                .addParam("CS_ID", item.getCs_ID())
                .addParam("S_ID", item.getSolutionID())
                .url(MyApplication.IP + "/customerSegment/addrelation")
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) throws Exception {
                        // The check mark and the flag are updated only after the server accepts
                        // the change. On error both stay as they were, so the cell keeps matching
                        // the server's state.
                        imageView.setVisibility(View.VISIBLE);
                        item.setSelect(!item.isSelect());
                    }

                    @Override
                    public void Error(Exception e) throws Exception {
                        com.landevo.Utils.T.show(mContext, "修改失败");
                    }
                });
    }

    private void deleteLocation(final LocationBean.ShowBean item, final ImageView imageView) {
        HttpUtils.with(mContext)
                .addParam("CS_ID", item.getCs_ID())
                .addParam("S_ID", item.getSolutionID())
                .url(MyApplication.IP + "/customerSegment/deleterelation")
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) throws Exception {
                        // Mirrors addLocation: hides the check mark and flips the flag only on
                        // success.
                        imageView.setVisibility(View.GONE);
                        item.setSelect(!item.isSelect());
                    }

                    @Override
                    public void Error(Exception e) throws Exception {
                        com.landevo.Utils.T.show(mContext, "修改失败");
                    }
                });
    }

    /**
     * Reruns the full segment → solution → relation chain, which rebuilds the headers and all
     * cells from fresh data.
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getSegment();
        }
    }
}
