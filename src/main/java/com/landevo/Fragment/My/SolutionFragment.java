/*
 * Lists a user's solutions from /solution/getList in a RecyclerView, through a header-capable
 * adapter that shows a "no solutions" view when the list is empty or the request fails. The
 * argument comForm chooses the mode. The value "1" shows the uid passed in the arguments read-only
 * and hides the add button. Any other value shows the signed-in user's own list, with add, tool
 * links and delete by long press. A REFRESH_SOLUTION broadcast or a successful delete reloads the
 * list and sends a "refresh_location" broadcast. The long-press menu is placed at a point held by
 * the host SubdivideActivity.
 */
package com.landevo.Fragment.My;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.noober.menu.FloatMenu;
import com.landevo.Activity.My.SolutionDetailsActivity;
import com.landevo.Activity.My.SubdivideActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Bean.My.SolutionBean;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.OtherUtils;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Widget.AlineTextView;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Adapter.WrapRecyclerAdapter;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SolutionFragment extends BaseFragment {

    @BindView(R.id.rv_solution_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_solution_add)
    ImageView mIvButton;
    /**
     * Backing list shared with mAdapter; parse clears and refills this same instance, so the
     * adapter sees each new result.
     */
    List<SolutionBean.DataBean> mDataBeans;
    /**
     * A single FloatMenu reused for every row; each long press sets its items and click listener
     * again.
     */
    private FloatMenu mFloatMenu;
    private SolutionAdapter mAdapter;
    /**
     * Empty-state view; setError attaches it to mWrapRecyclerAdapter as a header, and parse
     * removes it when data arrives.
     */
    private View mNoMsg;
    private WrapRecyclerAdapter mWrapRecyclerAdapter;
    public static final String REFRESH_SOLUTION = "refresh_solution";
    private RefreshReceiver mRefreshReceiver;
    //接收传过来的uid
    private String mUid;
    /**
     * "1" means read-only; set to "0" when the arguments lack the key.
     */
    private String mComForm;

    /**
     * The Bundle may carry comForm and, when comForm is "1", the uid whose list is shown.
     */
    public static SolutionFragment newInstance(Bundle bundle) {
        SolutionFragment solutionFragment = new SolutionFragment();
        solutionFragment.setArguments(bundle);
        return solutionFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_fragment_solution;
    }

    @Override
    protected void initView() {
        // The adapter chain is built over the empty list before any request, so parse only has to
        // fill the list and notify.
        mDataBeans = new ArrayList<>();
        mFloatMenu = new FloatMenu(getActivity());
        mAdapter = new SolutionAdapter(mContext, mDataBeans, R.layout.business_compete_list_item);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter(mAdapter);
        // Inflated without a parent so it can later be attached as a header.
        mNoMsg = LayoutInflater.from(mContext).inflate(R.layout.no_msg, null, false);
        AlineTextView alineTextView = (AlineTextView) mNoMsg.findViewById(R.id.tv_no_msg);
        alineTextView.setText("您还没有解决方案，请点击屏幕右下角按扭新增您的解决方案，赶快行动吧！");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mWrapRecyclerAdapter);
        // Defaults to the signed-in user, and is replaced by the argument uid only in read-only
        // mode.
        mUid = StringUtils.getUid(mContext);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mComForm = arguments.getString("comForm") == null ? "0" : arguments.getString("comForm");
            if (mComForm.equals("1")) {
                mUid = arguments.getString("uid");
                mIvButton.setVisibility(View.GONE);
            }
        }
        // Loads the list before the receiver is registered.
        getList();
        mRefreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter(REFRESH_SOLUTION);
        getActivity().registerReceiver(mRefreshReceiver, filter);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mRefreshReceiver);
    }

    /**
     * Opens the detail screen with an empty DataBean and IsNew=true so it creates a new solution
     * rather than editing one.
     */
    @OnClick({R.id.iv_solution_add})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_solution_add:
                Bundle bundle = new Bundle();
                SolutionBean.DataBean item = new SolutionBean.DataBean();
                bundle.putBoolean("IsNew", true);
                bundle.putSerializable("SolutionBean", item);
                SolutionDetailsActivity.startAction(mContext, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Requests the list for mUid, which is the user's own uid or the one passed in, depending on
     * the mode.
     */
    private void getList() {
        HttpUtils.with(mContext).get().addParam("uid", mUid)
                .url(MyApplication.IP + "/solution/getList")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        setError();
                    }

                    @Override
                    public void Success(String result) {

                        parse(result);
                    }
                });
    }

    /**
     * Clears the list first, so a failed or empty result never leaves old rows. For example, 2
     * items remove the header and show 2 rows, while an empty list shows only the no-message
     * header.
     */
    private void parse(String result) {
        Gson gson = new Gson();
        SolutionBean solutionBean = gson.fromJson(result, SolutionBean.class);
        List<SolutionBean.DataBean> data = solutionBean.getData();
        mDataBeans.clear();
        if (data != null && data.size() > 0) {
            mWrapRecyclerAdapter.clearHeader();
            mDataBeans.addAll(data);
        } else {
            setError();
        }
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * clearHeader runs before addHeader so repeated errors leave exactly one empty-state header.
     */
    private void setError() {
        mWrapRecyclerAdapter.clearHeader();
        mWrapRecyclerAdapter.addHeader(mNoMsg);
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Ignores the intent's contents; any broadcast with this action reloads the list and tells
     * location listeners.
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getList();
            callLocation();
        }
    }

    private class SolutionAdapter extends CommonRecyclerAdapter<SolutionBean.DataBean> {

        public SolutionAdapter(Context context, List<SolutionBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        /**
         * Empty or null names and descriptions are set to "" so a recycled row never keeps another
         * item's text. A tap opens the details. In editable mode the tool bundle is also filled,
         * with OT_ID 18, FK1 the user's uid and FK2 the solution id.
         */
        @Override
        public void convert(final MyRecyclerViewHolder holder, final SolutionBean.DataBean item, int position) {
            TextView upper = holder.getView(R.id.tv_dm_upper);
            TextView lower = holder.getView(R.id.tv_dm_lower);
            String solutionName = item.getSolutionName();
            if (!TextUtils.isEmpty(solutionName)) {
                upper.setText(solutionName);
            } else {
                upper.setText("");
            }
            String discription = item.getDiscription();
            if (!TextUtils.isEmpty(discription)) {
                lower.setText(discription);
            } else {
                lower.setText("");
            }
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SolutionBean", item);
                    bundle.putString("comForm", mComForm);
                    if (!mComForm.equals("1")) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("OT_ID", 18);
                        map.put("FK1", StringUtils.getUid(mContext));
                        map.put("FK2", item.getSolutionID() + "");
                        OtherUtils.getToolsBundle(bundle, map, StringUtils.
                                        getUid(mContext), item.getSolutionID() + "",
                                getModeList(item));
                    }
                    SolutionDetailsActivity.startAction(mContext, bundle);
                }
            });
            // Delete by long press is offered only in editable mode.
            if (!mComForm.equals("1")) {
                holder.setOnLongClick(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        setMenuMsg(item);
                        menuOnClick(item);
                        return true;
                    }
                });
            }
        }
        /**
         * The solution itself as the one entry its tools analyse.
         */
        private ArrayList<ToolsListActivity.ToolsListBean> getModeList(SolutionBean.DataBean item) {
            ArrayList<ToolsListActivity.ToolsListBean> listBeans = new ArrayList<>();
            ToolsListActivity.ToolsListBean bean = new ToolsListActivity.ToolsListBean();
            bean.setFK1(item.getSolutionID() + "");
            bean.setName(item.getSolutionName());
            listBeans.add(bean);
            return listBeans;
        }

        /**
         * Replaces the menu listener on each long press, so the menu deletes the item that was
         * long-pressed last.
         */
        private void menuOnClick(final SolutionBean.DataBean item) {
            mFloatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {

                @Override
                public void onClick(View v, int position) {
                    showDeleteDialog(item);
                }
            });
        }

        /**
         * One menu entry, 100dp wide after conversion to pixels, shown at the host's point; the
         * cast throws if the host is not a SubdivideActivity.
         */
        private void setMenuMsg(SolutionBean.DataBean item) {
            mFloatMenu.items(StringUtils.dip2px(mContext, 100), "删除");
            assert (SubdivideActivity) getActivity() != null;
            mFloatMenu.show(((SubdivideActivity) getActivity()).point);
        }
    }

    /**
     * Only the confirm button leads to deleteSolution; cancel does nothing.
     */
    private void showDeleteDialog(final SolutionBean.DataBean item) {
        DialogUtils.confirmDialog(mContext, "是否删除此解决方案?", new DialogUtils.ButtonOnClick() {
            @Override
            public void sure() {
                deleteSolution(item);

            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Posts the solution id to /solution/deleteSolution. On success it shows a toast, reloads the
     * list and sends the location broadcast. On failure it only shows a toast.
     */
    private void deleteSolution(final SolutionBean.DataBean item) {
        HttpUtils.with(mContext).addParam("solutionID", item.getSolutionID())
                .url(MyApplication.IP + "/solution/deleteSolution").execute(new ICallback() {
            @Override
            public void Error(Exception e) {
                T.show(mContext, "删除失败，请重试");

            }

            @Override
            public void Success(String result) {
                T.show(mContext, "删除成功");
                getList();
                callLocation();
            }
        });
    }

    /**
     * Sends an intent with only the action "refresh_location" and no extras.
     */
    private void callLocation() {
        Intent intent = new Intent();
        intent.setAction("refresh_location");
        getActivity().sendBroadcast(intent);
    }
}
