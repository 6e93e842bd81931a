/*
 * Shows a two-column grid of image tiles, each opening a different report screen when tapped. When
 * the view is set up, and each time the fragment is unhidden, checkFirstUse asks the server for a
 * list of flags. Depending on the first two flags it either shows a text notice in place of the
 * grid, or fills mList with six tiles and then calls getFollows. getFollows fetches the workers
 * listed under the current user as leader, and parse adds two more tiles when that reply has data.
 * mList is the same list the adapter holds, so each change to it is followed by
 * notifyDataSetChanged.
 */
package com.landevo.Fragment.CRM;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.Activity.Funnel.BusinessCountActivity;
import com.landevo.Activity.Funnel.CustomerFunActivity;
import com.landevo.Activity.Funnel.CustomerHTActivity;
import com.landevo.Activity.Funnel.OppoFunnelActivity;
import com.landevo.Activity.Funnel.OppoHTActivity;
import com.landevo.Activity.Funnel.SalesMeeting.SalesMeetingToolActivity;
import com.landevo.Activity.Funnel.TaskHTActivity;
import com.landevo.Activity.Future.FutureActivity;
import com.landevo.Activity.SplashActivity;
import com.landevo.Bean.FollowBean;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.SP;
import com.landevo.Utils.StringUtils;
import com.landevo.Widget.AlineTextView;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 仪表盘
 */
public class FunnelFragment extends BaseFragment {
    @BindView(R.id.rv_fu)
    RecyclerView mRecyclerView;
    @BindView(R.id.bu_iv_add)
    ImageView mImageView;
    @BindView(R.id.tv_no_msg)
    AlineTextView mTvNoMsg;
    /**
     * Edited in place and never reassigned, because FunnelAdapter keeps this same list object.
     */
    List<FunnelBean> mList;
    private FunnelAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.funnel_fragment;
    }

    @Override
    protected void initView() {
        mList = new ArrayList<>();
        // The adapter receives mList itself, so tiles added later appear once notifyDataSetChanged
        // is called.
        mAdapter = new FunnelAdapter(mContext, mList, R.layout.funnel_item);
        // Two columns laid out vertically; tiles fill left and right in turn.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        // The list and adapter must exist before this call, since checkFirstUse clears mList and
        // its callback refills it.
        checkFirstUse();
        showNewHand();
    }

    private void showNewHand() {
        // The stored flag defaults to false, so the guide dialog shows on the first visit and is
        // then marked as seen, which skips it on later visits.
        boolean haveNew = (boolean) SP.getN(mContext, "new_hand_funnel", false);
        if (!haveNew) {
            DialogUtils.newHandDialog(mContext, R.mipmap.new_hand_funnel_0);
            SP.putN(mContext, "new_hand_funnel", true);
        }
    }

    /**
     * Each code here must match a case in FunnelAdapter.convert. Codes "5" and "6" are left out
     * here and added only by parse.
     */
    private void addBean() {
        createBean("0", R.mipmap.funnel_funnel);
        createBean("1", R.mipmap.cu_funnel);
        createBean("2", R.mipmap.funnel_customer_de);
        createBean("3", R.mipmap.funnel_trend);
        createBean("4", R.mipmap.funnel_income);
        createBean("7", R.mipmap.funnel_phases_count);
    }

    /**
     * Appends without notifying the adapter; the callers notify once their batch is complete.
     */
    private void createBean(String type, int resourceId) {
        FunnelBean funnelBean = new FunnelBean();
        funnelBean.setType(type);
        funnelBean.setResourceId(resourceId);
        mList.add(funnelBean);
    }

    @OnClick(R.id.bu_iv_add)
    void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * 检测是否有数据
     */
    private void checkFirstUse() {

        // Cleared before the request so that a reload does not stack a second set of tiles onto
        // the previous ones.
        mList.clear();
        String uid = StringUtils.getUid(mContext);

        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/appuser/checkFirstUse")
                .addParam("uid", uid)
                .get()
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {

                    }

                    @Override
                    public void Success(String result) throws Exception {
                        Gson gson = new Gson();
                        SplashActivity.CheckBean checkBean = gson.fromJson(result, SplashActivity.CheckBean.class);
                        // A flag list of [false, ...] shows the first notice. [true, false] shows
                        // the second notice. [true, true, ...] shows the tiles. Reading index 1
                        // needs at least two entries, and index 2 needs three.
                        List<Boolean> object = checkBean.getObject();

                        // When StringUtils.haveDate rejects the list, no view is changed.
                        if (StringUtils.haveDate(object)) {

                            Boolean aBoolean = object.get(0);

                            if (!aBoolean) {
                                mTvNoMsg.setVisibility(View.VISIBLE);
                                mTvNoMsg.setText("您还没有客户" + "所以没有仪表盘数据，请回到客户列表页面在屏幕右下角按扭中新增您的客户，再从客户或商机列表页面新增您的商机，就可以及时管理您的销售漏斗，赶快行动吧！");
                                mRecyclerView.setVisibility(View.GONE);

                            } else {


                                Boolean aBoolean1 = object.get(1);
                                if (!aBoolean1) {
                                    mTvNoMsg.setVisibility(View.VISIBLE);
                                    mTvNoMsg.setText("您还没有商机所以大多数仪表盘没有数据，请从客户或商机列表页面新增您的商机，就可以及时管理您的销售漏斗，赶快行动吧！");
                                    mRecyclerView.setVisibility(View.GONE);

                                } else {


                                    Boolean b = object.get(2);
                                    mTvNoMsg.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    // The list was cleared earlier, so this leaves exactly six
                                    // tiles; getFollows may raise that to eight.
                                    addBean();
                                    mAdapter.notifyDataSetChanged();
                                    // Called only after the base tiles exist, so parse filters and
                                    // extends a filled list.
                                    getFollows();

                                }
                            }


                        }

                    }
                });

    }

    private void getFollows() {
        String uid = StringUtils.getUid(mContext);
        HttpUtils
                .with(mContext)
                .get()
                .addParam("leaderid", uid)
                .url(MyApplication.IP + "/concern/getworkers")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {

                    }

                    @Override
                    public void Success(String result) {
                        parse(result);
                    }
                });
    }

    /**
     * Any existing "5" and "6" tiles are removed before adding them again, so repeated replies
     * never duplicate them. For example, six base tiles become eight. When the reply has no data,
     * the list is left as it is but the adapter is still notified.
     */
    private void parse(String result) {
        Gson gson = new Gson();

        FollowBean followBean = gson.fromJson(result, FollowBean.class);

        List<FollowBean.DataBean> data = followBean.getData();

        if (StringUtils.haveDate(data)) {
            List<FunnelBean> list = new ArrayList<>();

            // Copies the kept tiles into a new list rather than removing them during iteration,
            // which would throw ConcurrentModificationException on an ArrayList.
            for (FunnelBean funnelBean : mList) {
                if (!funnelBean.getType().equals("5") && !funnelBean.getType().equals("6")) {
                    list.add(funnelBean);
                }
            }
            mList.clear();
            mList.addAll(list);
            createBean("5", R.mipmap.funnel_task);
            createBean("6", R.mipmap.funnel_meeting);
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Hidden while reloading; checkFirstUse makes the grid visible again only when both of
            // the first two flags are true.
            mRecyclerView.setVisibility(View.GONE);
            checkFirstUse();
        }
    }

    /**
     * Holds a tile's type code, which selects the screen to open, and the drawable shown for it.
     */
    private class FunnelBean {
        private String type;
        private int resourceId;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getResourceId() {
            return resourceId;
        }

        public void setResourceId(int resourceId) {
            this.resourceId = resourceId;
        }
    }

    class FunnelAdapter extends CommonRecyclerAdapter<FunnelBean> {

        public FunnelAdapter(Context context, List<FunnelBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, FunnelBean item, int position) {
            ImageView bg = holder.getView(R.id.iv_fu_bg);
            bg.setImageResource(item.getResourceId());
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    // Every screen receives the same bundle, with "type" set to "-1".
                    bundle.putString("type", "-1");
                    // An unknown code falls through to default, so the tap does nothing.
                    switch (item.getType()) {
                        case "0":

                            OppoFunnelActivity.startAction(FunnelFragment.this.mContext, bundle);

                            break;
                        case "1":
                            CustomerFunActivity.startAction(FunnelFragment.this.mContext, bundle);

                            break;
                        case "2":
                            CustomerHTActivity.startAction(FunnelFragment.this.mContext, bundle);
                            break;
                        case "3":
                            OppoHTActivity.startAction(FunnelFragment.this.mContext, bundle);
                            break;
                        case "4":

                            FutureActivity.startAction(FunnelFragment.this.mContext,bundle);
                            break;
                        case "5":
                            TaskHTActivity.startAction(FunnelFragment.this.mContext, bundle);
                            break;
                        case "6":
                            SalesMeetingToolActivity.startAction(FunnelFragment.this.mContext, bundle);
                            break;
                        case "7":
                            BusinessCountActivity.startAction(FunnelFragment.this.mContext, bundle);
                            break;

                        default:
                            break;
                    }
                }
            });

        }
    }
}
