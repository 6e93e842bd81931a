/*
 * Lets the user tick opportunity records and pick people from a list, then posts both choices as
 * one JSON string. On start, two separate GET requests run: one fills mDataBeans with the current
 * user's opportunities, and the other fills mFollows with leaders, shown as a horizontal strip
 * added as a footer under the opportunity list. Selection lives only in each bean's select flag.
 * Row checkboxes, the master checkbox and name taps write that flag, and getShareJson reads it
 * back when the title-right button is pressed. When the posting succeeds, the top activity is
 * finished.
 */
package com.landevo.Activity.My;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.ShareDialogActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.FollowBean;
import com.landevo.Bean.ShareBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Adapter.WrapRecyclerAdapter;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 商机列表
 */
public class ShareBusinessActivity extends APPBaseActivity {

    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.rv_share)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.cb_share_all)
    CheckBox mCheckBox;

    /**
     * Backing list of the row adapter; the adapter gets this exact instance, so parse changes it
     * in place and then notifies rather than replacing it.
     */
    List<BusinessBean.DataBean.OpportunityBean> mDataBeans;
    /**
     * Backing list of the footer's name adapter, shared the same way; haveSelectMan and
     * getShareJson read its select flags.
     */
    List<FollowBean.DataBean> mFollows;

    /**
     * Plain row adapter; all notifications go through mWrapRecyclerAdapter, which wraps it and
     * carries the leader footer.
     */
    private ShareAdapter mAdapter;
    private WrapRecyclerAdapter mWrapRecyclerAdapter;

    /**
     * Puts the whole bundle into the intent as a single extra under the key "date".
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ShareBusinessActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_business;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("同步商机");
        right.setVisibility(View.VISIBLE);
        right.setText("同步");

        // Both lists must exist before the adapters are built, because the adapters keep these
        // references and the network callbacks only clear and refill them.
        mDataBeans = new ArrayList<>();
        mFollows = new ArrayList<>();

        mAdapter = new ShareAdapter(mContext, mDataBeans, R.layout.my_share_item);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mWrapRecyclerAdapter = new WrapRecyclerAdapter(mAdapter);
        mRecyclerView.setAdapter(mWrapRecyclerAdapter);
    }

    /**
     * The two requests are independent and may finish in either order; each callback updates only
     * its own list and then refreshes the wrapper.
     */
    @Override
    protected void initDate() {
        getShares();
        getByFollows();
    }


    /**
     * A single handler serves the sync button, the back arrow and the select-all checkbox.
     */
    @OnClick({R.id.tv_title_right, R.id.iv_title_back, R.id.cb_share_all})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right:
                // Posting needs at least one ticked opportunity and at least one picked person;
                // either missing gives a toast and no request.
                if (!haveSelect()) {
                    T.show(mContext, "请选择需要分享的商机");
                    return;
                }
                if (!haveSelectMan()) {
                    T.show(mContext, "请选择需要分享人");
                    return;
                }
                shareBusiness();
                break;
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.cb_share_all:
                // Copies the master checkbox's new state onto every row; with an empty list
                // nothing changes, but the checkbox still shows its own toggled state.
                if (mDataBeans.size() > 0) {
                    for (BusinessBean.DataBean.OpportunityBean dataBean : mDataBeans) {
                        dataBean.setSelect(mCheckBox.isChecked());
                    }
                    mWrapRecyclerAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Serialises the current selection first, then posts it as the single form field shareJson.
     */
    private void shareBusiness() {
        String shareJson = getShareJson();
        HttpUtils.with(mContext).post().url(MyApplication.IP + "/share/sharetoleaders")
                .addParam("shareJson", shareJson)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        T.show(mContext, "分享失败，请重试");
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        T.show(mContext, "分享成功");
                        // On success the toast is shown and this screen is closed; on failure the
                        // screen stays open with the selection intact, so the user can press sync
                        // again.
                        AppManager.getInstance().finishTopActivity();
                    }
                });
    }

    /**
     * Builds the request body only from beans whose select flag is set. For example, two ticked
     * opportunities and one picked person with uid 7 give
     * {"opportunitylist":[{…},{…}],"leaderList":[7]}.
     */
    private String getShareJson() {
        Gson gson = new Gson();
        ShareUpBean shareUpBean = new ShareUpBean();
        List<ShareUpBean.OpportunityShareBean> opportunityShare = new ArrayList<>();
        List<Integer> leaderList = new ArrayList<>();
        for (BusinessBean.DataBean.OpportunityBean dataBean : mDataBeans) {
            if (dataBean.isSelect()) {
                ShareUpBean.OpportunityShareBean bean = new ShareUpBean.OpportunityShareBean();
                bean.setCid(dataBean.getCid());
                bean.setCname(dataBean.getCname());
                bean.setEstimated(dataBean.getEstimated());
                bean.setOdate(dataBean.getOdate());
                bean.setOname(dataBean.getOname());
                bean.setPhases(dataBean.getPhases());
                // The rate and oid are turned into strings with + "", so a rate of 60 goes out as
                // "60".
                bean.setRate(dataBean.getRate() + "");
                bean.setUid(dataBean.getUid());
                bean.setOid(dataBean.getOid() + "");
                opportunityShare.add(bean);
            }
        }
        for (FollowBean.DataBean follow : mFollows) {
            if (follow.isSelect()) {
                // Integer.valueOf boxes the uid for the numeric leaderList; if getUid returns
                // text, it must be an integer string or this throws.
                leaderList.add(Integer.valueOf(follow.getUid()));
            }
        }
        shareUpBean.setOpportunityShare(opportunityShare);
        shareUpBean.setLeaderList(leaderList);
        // Gson names the JSON keys after the fields, not the accessors, so the list goes out under
        // "opportunitylist" even though the setter is setOpportunityShare.
        return gson.toJson(shareUpBean);
    }

    /**
     * Fetches the opportunity rows for the uid read through StringUtils; a failed request leaves
     * the current rows as they are.
     */
    private void getShares() {
        String uid = StringUtils.getUid(mContext);
        HttpUtils.with(mContext).get()
                .addParam("uid", uid)
                .url(MyApplication.IP + "/share/getmanuscripts")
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
     * Replaces the rows with the server's data list. Clearing first makes a reload replace the
     * rows instead of adding to them, and a null or empty list leaves the screen with no rows.
     */
    private void parse(String result) {
        Gson gson = new Gson();
        ShareBean shareBean = gson.fromJson(result, ShareBean.class);
        List<BusinessBean.DataBean.OpportunityBean> data = shareBean.getData();
        mDataBeans.clear();
        if (data != null && data.size() > 0) {
            mDataBeans.addAll(data);
        }
        // Notifies the wrapper rather than mAdapter, so the header and footer positions it manages
        // stay in line with the rows.
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the people list, sending the same uid under the parameter name workerid.
     */
    private void getByFollows() {
        String uid = StringUtils.getUid(mContext);
        HttpUtils.with(mContext).get()
                .addParam("workerid", uid)
                .url(MyApplication.IP + "/concern/getleaders")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        setError();
                    }

                    @Override
                    public void Success(String result) {
                        parseFollows(result);
                    }
                });
    }


    /**
     * Rebuilds the people footer from scratch each time. The old footer is removed first so that
     * repeated loads never stack footers, and no footer is added when the list is null or empty.
     */
    private void parseFollows(String result) {

        Gson gson = new Gson();
        FollowBean followBean = gson.fromJson(result, FollowBean.class);
        List<FollowBean.DataBean> data = followBean.getData();
        mWrapRecyclerAdapter.clearFooter();
        mFollows.clear();
        if (data != null && data.size() > 0) {
            mFollows.addAll(data);
            View view = LayoutInflater.from(mContext).inflate(R.layout.share_business_name, null, false);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_share);
            // One span laid out horizontally gives a single row of names that scrolls sideways
            // inside the footer.
            StaggeredGridLayoutManager decisionMakerManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(decisionMakerManager);
            // The inner adapter gets mFollows itself, so a name tap changes the same beans that
            // haveSelectMan and getShareJson later read.
            ShareNameAdapter adapter = new ShareNameAdapter(mContext, mFollows, R.layout.share_business_name_item);
            recyclerView.setAdapter(adapter);
            mWrapRecyclerAdapter.addFooter(view);
        }
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * On a failed people request, any earlier people list and its footer are dropped, so stale
     * names cannot be picked.
     */
    private void setError() {
        mFollows.clear();
        mWrapRecyclerAdapter.clearFooter();
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true only when every row is ticked; an empty list also gives true, because the loop
     * never runs.
     */
    private boolean isSelectAll() {
        for (BusinessBean.DataBean.OpportunityBean dataBean : mDataBeans) {
            if (!dataBean.isSelect()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True as soon as one ticked opportunity is found; false for an empty list.
     */
    private boolean haveSelect() {
        for (BusinessBean.DataBean.OpportunityBean dataBean : mDataBeans) {
            if (dataBean.isSelect()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same check as haveSelect, applied to the people list.
     */
    private boolean haveSelectMan() {
        for (FollowBean.DataBean follow : mFollows) {
            if (follow.isSelect()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Binds one opportunity row and keeps its checkbox and the master checkbox in step.
     */
    private class ShareAdapter extends CommonRecyclerAdapter<BusinessBean.DataBean.OpportunityBean> {
        public ShareAdapter(Context context, List<BusinessBean.DataBean.OpportunityBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final BusinessBean.DataBean.OpportunityBean item, int position) {
            final CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_share_select);
            // The checked state is set before the click listener is attached and always comes from
            // the bean, so recycled views show the right state.
            checkBox.setChecked(item.isSelect());
            // Shows rate and name together; a rate of 60 and the name "A" give "(60%) A".
            holder.setText(R.id.tv_share_name, "(" + item.getRate() + "%) " + item.getOname());
            String estimated = item.getEstimated();
            // A non-empty estimate gets the unit 万 added, so "12" shows as "12万"; an empty one
            // shows a placeholder text.
            if (!TextUtils.isEmpty(estimated)) {
                holder.setText(R.id.tv_share_money, estimated + "万");
            } else {
                holder.setText(R.id.tv_share_money, "金额待定");
            }
            String odate = item.getOdate();
            if (TextUtils.isEmpty(odate)) {
                holder.setText(R.id.tv_share_time, "时间待定");
            } else {
                holder.setText(R.id.tv_share_time, DateUtlis.getStrTime2(odate));
            }
            // An empty phase is treated as "0". The number then picks an entry of the
            // R.array.state string array, so it must be a whole number within that array's range.
            String phases = item.getPhases();
            if (TextUtils.isEmpty(phases)) {
                phases = "0";
            }
            int i = Integer.parseInt(phases);
            holder.setText(R.id.tv_share_type, getResources().getStringArray(R.array.state)[i]);

            // A click listener is used instead of a change listener, so the setChecked call above
            // never fires it during binding. After each tap, the master checkbox is ticked only if
            // every row is now ticked.
            checkBox.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setSelect(checkBox.isChecked());
                    if (isSelectAll()) {
                        mCheckBox.setChecked(true);
                    } else {
                        mCheckBox.setChecked(false);
                    }
                }
            });
            // Opens ShareDialogActivity with this bean passed as a Serializable under the key
            // "opportunity".
            holder.setViewOnClick(R.id.iv_share_edit, new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("opportunity", item);
                    ShareDialogActivity.startAction(mActivity, bundle);
                }
            });

        }
    }

    /**
     * Binds one name in the footer strip; the view's selected state shows whether that person is
     * picked.
     */
    private class ShareNameAdapter extends CommonRecyclerAdapter<FollowBean.DataBean> {
        public ShareNameAdapter(Context context, List<FollowBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final FollowBean.DataBean item, int position) {
            TextView name = (TextView) holder.getView(R.id.tv_share_name);
            name.setText(item.getUnickname());
            name.setSelected(item.isSelect());
            holder.setOnItemClick(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the bean's flag and then refreshes only this inner list; the outer
                    // list does not need a refresh, because the names live only in the footer.
                    item.setSelect(!item.isSelect());
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * A result intent carrying a true boolean extra "date" reloads the opportunities; a missing
     * intent or extra counts as false.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            boolean date = data.getBooleanExtra("date", false);
            if (date) {
                getShares();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request body only; Gson writes its two fields as the keys "opportunitylist" and
     * "leaderList".
     */
    private static class ShareUpBean {
        private List<OpportunityShareBean> opportunitylist;
        private List<Integer> leaderList;

        public List<OpportunityShareBean> getOpportunityShare() {
            return opportunitylist;
        }

        public void setOpportunityShare(List<OpportunityShareBean> opportunityShare) {
            this.opportunitylist = opportunityShare;
        }

        public List<Integer> getLeaderList() {
            return leaderList;
        }

        public void setLeaderList(List<Integer> leaderList) {
            this.leaderList = leaderList;
        }

        /**
         * One shared opportunity. Every field is a string except uid, which is copied from the
         * bean as an int.
         */
        public static class OpportunityShareBean {
            private String oname;
            private int uid;
            private String phases;
            private String rate;
            private String cid;
            private String oid;
            private String cname;
            private String odate;
            private String estimated;

            public String getOid() {
                return oid;
            }

            public void setOid(String oid) {
                this.oid = oid;
            }

            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public String getCname() {
                return cname;
            }

            public void setCname(String cname) {
                this.cname = cname;
            }

            public String getEstimated() {
                return estimated;
            }

            public void setEstimated(String estimated) {
                this.estimated = estimated;
            }

            public String getOdate() {
                return odate;
            }

            public void setOdate(String odate) {
                this.odate = odate;
            }

            public String getOname() {
                return oname;
            }

            public void setOname(String oname) {
                this.oname = oname;
            }

            public String getPhases() {
                return phases;
            }

            public void setPhases(String phases) {
                this.phases = phases;
            }

            public String getRate() {
                return rate;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }

            public int getUid() {
                return uid;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }
        }
    }
}
