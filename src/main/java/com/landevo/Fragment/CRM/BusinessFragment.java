/*
 * Shows the current uid's sales opportunities in a pull-to-refresh list with a search header, then
 * a footer section with the opportunities of the people listed under that uid as leader. A load
 * runs getList, then parse or setError, then getShare and parseShare, which decide whether the
 * empty-state text shows. Long-pressing a row opens a floating menu whose entries depend on the
 * row's phase. Successful edits and deletes broadcast BUSINESS_UP, and the registered receiver
 * turns that into a fresh refresh. The receiver is registered in initView and unregistered in
 * onDestroyView, while page, mBeanList and the wrap adapter are shared by every network callback.
 */
package com.landevo.Fragment.CRM;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.noober.menu.FloatMenu;
import com.squareup.picasso.Picasso;
import com.landevo.Activity.AddMsgActivity;
import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
import com.landevo.Activity.BusinessInfo.ShareBusinessListActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.Activity.Plan.ScheduleDetailsActivity;
import com.landevo.Activity.SearchActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.CRM.BusinessShareBean;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.OtherUtils;
import com.landevo.Utils.SP;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Widget.AlineTextView;
import com.landevo.Widget.CircleImageView;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MultiTypeSupport;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Adapter.WrapRecyclerAdapter;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is the editor-action listener and the click listener for the search field, which is
 * inflated in code as a list header rather than taken from the layout.
 */
public class BusinessFragment extends BaseFragment implements TextView.OnEditorActionListener, View.OnClickListener {
    /**
     * Broadcast action used both as the IntentFilter for UpBusinessReceiver and as the Intent sent
     * after a successful delete or field change, so any sender of it makes this list reload.
     */
    public static final String BUSINESS_UP = "BusinessFragment";
    @BindView(R.id.rv_bu)
    RecyclerView mRecyclerView;
    /**
     * Backing list shared with RecyclerViewAdapter by reference; it is only assigned in initView
     * and afterwards cleared and refilled in place, so the adapter keeps seeing the same list
     * object.
     */
    List<BusinessBean.DataBean.OpportunityBean> mBeanList;
    @BindView(R.id.xrefreshview)
    XRefreshView xRefreshView;
    /**
     * Page counter: set to 0 by refresh and by the receiver, raised by load-more; parse clears
     * mBeanList only when it is 0, and getList does not send it to the server.
     */
    int page = 0;
    private View mSearch;
    private EditText mSearchET;
    private RecyclerViewAdapter mAdapter;
    private WrapRecyclerAdapter mWrapRecyclerAdapter;
    private View mNoMsg;
    /**
     * Last colleague response, handed to SearchActivity; null until parseShare has run.
     */
    private BusinessShareBean mBusinessShareBean;
    @BindView(R.id.tv_no_msg)
    AlineTextView mTvNoMsg;
    private View mShareView;
    /**
     * Last parsed list response, also handed to SearchActivity; null until the first parse.
     */
    private BusinessBean mBusinessBean;
    /**
     * One FloatMenu reused by every row; each long-press replaces both its items and its click
     * listener.
     */
    private FloatMenu mFloatMenu;
    private UpBusinessReceiver mUpBusinessReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.crm_fragment_business;
    }

    @Override
    protected void initView() {
        mBeanList = new ArrayList<>();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new RecyclerViewAdapter(mContext, mBeanList, R.layout.crm_business_item);
        // The row adapter is wrapped so the search view can sit as a header and the colleague
        // section as a footer without RecyclerViewAdapter knowing about them.
        mWrapRecyclerAdapter = new WrapRecyclerAdapter(mAdapter);

        mSearch = LayoutInflater.from(mContext).inflate(R.layout.search, null, false);
        mNoMsg = LayoutInflater.from(mContext).inflate(R.layout.no_msg, null, false);
        mSearchET = (EditText) mSearch.findViewById(R.id.et_search);
        mSearchET.setHint("请在此搜索和筛选您的商机");
        mSearchET.setOnClickListener(this);
        // With focus disabled, tapping the field never opens the keyboard here; it fires onClick,
        // which moves searching to SearchActivity.
        mSearchET.setFocusable(false);
        mSearchET.setOnEditorActionListener(this);
        mRecyclerView.setAdapter(mWrapRecyclerAdapter);

        xRefreshView.setPinnedTime(500);
        xRefreshView.setMoveForHorizontal(true);
        // Pull-up loading is turned off here, so fetches come from refreshes; onLoadMore stays
        // wired for when it is enabled.
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.enableRecyclerViewPullUp(true);
        xRefreshView.enablePullUpWhenLoadCompleted(true);
        xRefreshView.setPinnedContent(true);

        xRefreshView.startRefresh();
        page = 0;
        // onRefresh starts over at page 0, while onLoadMore advances page so parse appends to the
        // rows instead of clearing them first.
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isPullDown) {
                page = 0;
                getList();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                page++;
                getList();
            }
        });
        initMenu();
        showNewHand();
        // The receiver lives as long as the view: it is registered on the host activity here and
        // unregistered in onDestroyView, so the two calls must stay paired.
        mUpBusinessReceiver = new UpBusinessReceiver();
        IntentFilter filter = new IntentFilter(BUSINESS_UP);
        getActivity().registerReceiver(mUpBusinessReceiver,filter);
    }

    /**
     * Shows the first-use guide once: the stored flag defaults to false and is set to true right
     * after the dialog opens, so every later call skips it.
     */
    private void showNewHand() {
        boolean oppoNew = (boolean) SP.getN(mContext,"new_hand_business",false);
        if (!oppoNew){
            DialogUtils.newHandDialog(mContext,R.mipmap.new_hand_oppo_1);
            SP.putN(mContext,"new_hand_business",true);
        }
    }
    @OnClick(R.id.bu_iv_add)
    void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.bu_iv_add:
                DialogUtils.newLayerDialog(mContext, new DialogUtils.Ilayer() {
                    @Override
                    public int setTool1Bg() {
                        return R.mipmap.new_tool_add;
                    }

                    @Override
                    public int setTool2Bg() {
                        return R.mipmap.new_tool_tool;
                    }

                    @Override
                    public int setTool3Bg() {
                        return 0;
                    }

                    @Override
                    public void onClickTool1() {
                        Bundle bundle = new Bundle();
                        BusinessBean.DataBean.OpportunityBean opportunity = new BusinessBean.DataBean.OpportunityBean();
                        opportunity.setCid("");
                        opportunity.setCname("");
                        opportunity.setOid(0);
                        opportunity.setPhases("0");
                        opportunity.setCtime("");
                        opportunity.setUid(Integer.parseInt(StringUtils.getUid(mContext)));
                        bundle.putSerializable("businessBean", opportunity);
                        bundle.putString("fromType", "2");
                        bundle.putBoolean("isNew", true);
                        BusinessInfoActivity.startAction(getActivity(), bundle);
                    }

                    @Override
                    public void onClickTool2() {
                        Bundle bundle = new Bundle();
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("OT_ID", 4);
                        map.put("FK1", StringUtils.getUid(mContext));
                        OtherUtils.getToolsBundle(bundle, map, StringUtils.getUid(mContext), "", getList11());
                        ToolsListActivity.startAction(mContext, bundle);
                    }

                    @Override
                    public void onClickTool3() {
                    }

                    @Override
                    public boolean showTool1() {
                        return true;
                    }

                    @Override
                    public boolean showTool2() {
                        return StringUtils.getUserLevel(mContext);
                    }

                    @Override
                    public boolean showTool3() {
                        return false;
                    }
                });
                break;
        }
    }

    /**
     * Maps each listed opportunity to a ToolsListBean with FK1 set to the oid as text (oid 12
     * gives "12"), the name, and an empty FK2; an empty mBeanList gives an empty list, not null.
     */
    public ArrayList<ToolsListActivity.ToolsListBean> getList11() {
        ArrayList<ToolsListActivity.ToolsListBean> arrayList = new ArrayList<ToolsListActivity.ToolsListBean>();
        if (mBeanList.size() > 0) {
            for (BusinessBean.DataBean.OpportunityBean opportunityBean : mBeanList) {
                ToolsListActivity.ToolsListBean bean = new ToolsListActivity.ToolsListBean();
                bean.setFK1(opportunityBean.getOid() + "");
                bean.setName(opportunityBean.getOname());
                bean.setFK2("");
                arrayList.add(bean);
            }
        }
        return arrayList;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean z = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) mSearchET.getContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().
                    getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            z = true;
        }
        return z;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "Business");
        bundle.putSerializable("BusinessBean", mBusinessBean);
        bundle.putSerializable("BusinessShareBean", mBusinessShareBean);
        SearchActivity.startAction(getActivity(), bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mUpBusinessReceiver);
    }

    /**
     * Renders the user's own opportunities as a name, an HTML summary line and a phase icon, with
     * a tap opening details and a long-press opening the phase menu.
     */
    private class RecyclerViewAdapter extends CommonRecyclerAdapter<BusinessBean.DataBean.OpportunityBean> {
        public RecyclerViewAdapter(Context context, List<BusinessBean.DataBean.OpportunityBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final BusinessBean.DataBean.OpportunityBean item, int position) {
            TextView name = holder.getView(R.id.bu_tv_name);
            TextView msg = holder.getView(R.id.bu_tv_msg);
            ImageView ivMsg = holder.getView(R.id.bu_iv_msg);

            name.setText(item.getOname());
            msg.setText(Html.fromHtml(linkMsg(item)));
            setImage(item, ivMsg);
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("businessBean", item);
                    BusinessInfoActivity.startAction(getActivity(), bundle);
                }
            });
            holder.setOnLongClick(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Items are set before the click listener, and both methods use the same phase
                    // test, so a given position means the same entry in each.
                    setMenuMsg(item);
                    menuOnClick(item);
                    return true;
                }
            });
        }

        /**
         * Picks entries by phase: "6" offers only 删除 (delete), "5" offers 丢单 (lost) and 新建日程 (new
         * schedule), and any other phase offers lost, 下一阶段 (next stage) and new schedule, in a
         * menu 100dp wide.
         */
        private void setMenuMsg(BusinessBean.DataBean.OpportunityBean item) {
            if (item.getPhases().equals("6")) {
                mFloatMenu.items(StringUtils.dip2px(mContext, 100), "删除");
            } else {
                if (item.getPhases().equals("5")) {
                    mFloatMenu.items(StringUtils.dip2px(mContext, 100), "丢单", "新建日程");
                } else {
                    mFloatMenu.items(StringUtils.dip2px(mContext, 100), "丢单", "下一阶段", "新建日程");
                }
            }
            assert getActivity() != null;
            // The menu is anchored at basePoint of the host activity, so this cast requires the
            // fragment to live inside MainActivity.
            mFloatMenu.show(((MainActivity)getActivity()).basePoint);
        }

        private void menuOnClick(final BusinessBean.DataBean.OpportunityBean item) {
            // Position mapping mirrors setMenuMsg: for phase "5", 0 is lost and 1 is schedule;
            // otherwise 0 is lost, 1 is next stage and 2 is schedule. Changing one list without
            // the other runs the wrong action.
            mFloatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    // Phase "6" has a single entry, so any position asks to delete.
                    if (item.getPhases().equals("6")) showDeleteDialog(item.getOid() + "");
                    else {
                        if (item.getPhases().equals("5")) {
                            switch (position) {
                                case 0:
                                    singleNode(item);
                                    break;
                                case 1:
                                    createSchedule(item);
                                    break;
                            }
                        } else {
                            switch (position) {
                                case 0:
                                    singleNode(item);
                                    break;
                                case 1:
                                    nextStage(item);
                                    break;
                                case 2:
                                    createSchedule(item);
                                    break;
                            }
                        }
                    }
                }
            });
        }

        /**
         * Joins the non-empty parts in a fixed order: last update in orange brackets, the estimate
         * with 万, the formatted date, then tags, with the last two each prefixed by a comma. For
         * estimate "30" and tags "A" alone, the result is "30万,A"; with only a date it starts with
         * a comma.
         */
        private String linkMsg(BusinessBean.DataBean.OpportunityBean item) {
            StringBuffer stringBuffer = new StringBuffer("");
            String lastUpdate = item.getLastUpdate();
            if (!TextUtils.isEmpty(lastUpdate)) {
                stringBuffer.append("<font color='#F1985F'>[ " + lastUpdate + " ]  </font>");
            }
            String estimated = item.getEstimated();
            if (!TextUtils.isEmpty(estimated)) {
                stringBuffer.append(estimated + "万");
            }
            String odate = item.getOdate();
            if (!TextUtils.isEmpty(odate)) {
                stringBuffer.append("," + DateUtlis.getStrTime2(item.getOdate()));
            }
            String tags = item.getTags();
            if (!TextUtils.isEmpty(tags)) stringBuffer.append("," + item.getTags());
            return stringBuffer.toString();
        }

        /**
         * The phase-to-icon mapping lives in OtherUtils.setStageImage and is shared with the
         * colleague cards.
         */
        private void setImage(BusinessBean.DataBean.OpportunityBean item, ImageView ivMsg) {
            String phases = item.getPhases();
            OtherUtils.setStageImage(phases, ivMsg);
        }
    }

    /**
     * Fetches the list for the current uid without a page parameter. Success goes to parse and
     * failure to setError with a network toast; both paths end in getShare, so the footer and
     * empty text are recomputed after each load.
     */
    private void getList() {
        String uid = StringUtils.getUid(mContext);
        HttpUtils.with(mContext).get().url(MyApplication.IP + "/oppo/mylist").addParam("uid", uid).execute(new ICallback() {
            @Override
            public void Success(String result) {
                parse(result);
            }

            @Override
            public void Error(Exception e) {
                T.showNetErr(mContext);
                setError();
                getShare();
            }
        });
    }

    /**
     * Keeps the response for search, then rebuilds the rows: with data, the header is reset to
     * just the search view and, on page 0, old rows are dropped before adding. An empty data list
     * falls back to setError.
     */
    private void parse(String result) {
        Gson gson = new Gson();
        BusinessBean businessBean = gson.fromJson(result, BusinessBean.class);
        mBusinessBean = businessBean;
        List<BusinessBean.DataBean> dataBeans = businessBean.getData();
        if (dataBeans.size() > 0) {
            // clearHeader before addHeader keeps exactly one search header across repeated loads.
            mWrapRecyclerAdapter.clearHeader();
            mWrapRecyclerAdapter.addHeader(mSearch);
            if (page == 0) mBeanList.clear();
            // phase "6" marks a lost opportunity, which is not listed
            for (BusinessBean.DataBean dataBean : dataBeans) {
                if (!dataBean.getOpportunity().getPhases().equals("6"))
                    mBeanList.add(dataBean.getOpportunity());
            }
        } else {
            setError();
        }
        // Both refresh states are stopped because this one path ends either a pull-down or a
        // load-more; exceptions from the widget here are ignored.
        try {
            xRefreshView.stopRefresh();
            xRefreshView.stopLoadMore();
        } catch (Exception e) {

        }
        // Notifying the wrapper rather than the row adapter keeps header and footer positions in
        // step with the rows.
        mWrapRecyclerAdapter.notifyDataSetChanged();
        getShare();
    }

    /**
     * Shared failure and empty state: clears own rows, keeps only the search header, stops the
     * refresh animation and redraws, leaving the footer to getShare.
     */
    private void setError() {
        mBeanList.clear();
        mWrapRecyclerAdapter.clearHeader();
        mWrapRecyclerAdapter.addHeader(mSearch);
        try {
            xRefreshView.stopRefresh();
            xRefreshView.stopLoadMore();
        } catch (Exception e) {

        }
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }

    private void initMenu() {
        // Built once per view with the host activity; this single instance is what every row's
        // long-press fills and shows.
        mFloatMenu = new FloatMenu(getActivity());
    }

    /**
     * Opens a new schedule tied to this opportunity, with comeFrom "2" and the opportunity passed
     * as a Serializable.
     */
    private void createSchedule(BusinessBean.DataBean.OpportunityBean item) {
        Bundle bundle = new Bundle();
        bundle.putString("comeFrom", "2");
        bundle.putSerializable("OpportunityBean", item);
        ScheduleDetailsActivity.startAction(mContext, bundle);
    }

    /**
     * Deletion runs only after the user confirms; cancel does nothing.
     */
    private void showDeleteDialog(String oid) {
        DialogUtils.confirmDialog(mContext, "确认删除此商机?", new DialogUtils.ButtonOnClick() {
            @Override
            public void sure() {
                deleteBusiness(oid);
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Sends the delete as a GET with the oid; on failure only a toast is shown and the list stays
     * as it is.
     */
    private void deleteBusiness(String oid) {
        HttpUtils.with(mContext).get().addParam("oid", oid).
                url(MyApplication.IP + "/oppo/delete").
                execute(new ICallback() {
                    @Override
                    public void Success(String result) {
                        T.show(mContext, "删除成功");
                        // The receivers, this tab's own among them, reload their lists.
                        mContext.sendBroadcast(new Intent(BUSINESS_UP));
                    }

                    @Override
                    public void Error(Exception e) {
                        T.show(mContext, "删除失败");
                    }
                });
    }

    /**
     * Marks the opportunity lost by resending all its fields with phase set to "6"; after the
     * reload that follows, parse drops it from this list.
     */
    private void singleNode(BusinessBean.DataBean.OpportunityBean item) {
        AddMsgActivity.PropertyBean changeFiledBean = getChangeFiledBean(item);
        changeFiledBean.getChangeFiled().setPhases("6");
        upLoadBusiness(getJson(changeFiledBean));
    }

    /**
     * Advances the phase by one from the copied text, so "3" becomes "4"; a non-numeric phase
     * makes parseInt throw before anything is sent.
     */
    private void nextStage(BusinessBean.DataBean.OpportunityBean item) {
        AddMsgActivity.PropertyBean changeFiledBean = getChangeFiledBean(item);
        String phases = changeFiledBean.getChangeFiled().getPhases();
        int i = Integer.parseInt(phases);
        i += 1;
        changeFiledBean.getChangeFiled().setPhases(i + "");
        upLoadBusiness(getJson(changeFiledBean));
    }

    /**
     * Posts the changed opportunity as one JSON form field named property; success broadcasts
     * BUSINESS_UP so every registered list, this one included, refreshes, while failure only shows
     * a toast.
     */
    private void upLoadBusiness(String property) {
        HttpUtils.with(mContext).post().addParam("property", property).
                url(MyApplication.IP + "/oppo/changefiled").
                execute(new ICallback() {
                    @Override
                    public void Success(String result) {
                        T.show(mContext, "修改成功");
                        mContext.sendBroadcast(new Intent(BUSINESS_UP));
                    }

                    @Override
                    public void Error(Exception e) {
                        T.show(mContext, "修改失败");
                    }
                });
    }

    private String getJson(AddMsgActivity.PropertyBean property) {
        Gson gson = new Gson();
        return gson.toJson(property);
    }

    /**
     * Copies the row's editable fields into the payload sent to /oppo/changefiled, with rate
     * turned into text; callers then overwrite only phases, so every other field is sent back
     * unchanged.
     */
    private AddMsgActivity.PropertyBean getChangeFiledBean(BusinessBean.DataBean.OpportunityBean item) {
        AddMsgActivity.PropertyBean propertyBean = new AddMsgActivity.PropertyBean();
        AddMsgActivity.PropertyBean.ChangeFiledBean changeFiledBean = new AddMsgActivity.PropertyBean.ChangeFiledBean();
        changeFiledBean.setOid(item.getOid());
        changeFiledBean.setOname(item.getOname());
        changeFiledBean.setRate(item.getRate() + "");
        changeFiledBean.setPhases(item.getPhases());
        changeFiledBean.setEstimated(item.getEstimated());
        changeFiledBean.setOdate(item.getOdate());
        changeFiledBean.setNDescribe(item.getNDescribe());
        changeFiledBean.setSDescribe(item.getSDescribe());
        changeFiledBean.setNote(item.getNote());
        changeFiledBean.setTags(item.getTags());
        propertyBean.setChangeFiled(changeFiledBean);
        return propertyBean;
    }

    /**
     * Fetches the colleague section for the current uid as leader; it runs after the own rows are
     * settled, so setNoMsg sees the final mBeanList.
     */
    private void getShare() {
        HttpUtils.with(mContext).url(MyApplication.IP + "/concern/getworkerlist").
                addParam("leaderid", StringUtils.getUid(mContext)).
                execute(new ICallback() {
                    @Override
                    public void Success(String result) throws Exception {
                        parseShare(result);
                    }

                    @Override
                    public void Error(Exception e) throws Exception {
                        // On failure the footer is dropped and the empty text depends on the own
                        // rows alone.
                        mWrapRecyclerAdapter.clearFooter();
                        setNoMsg(new ArrayList<BusinessShareBean.DataBean>());
                    }
                });
    }

    /**
     * A non-empty colleague list gets a freshly inflated footer holding a vertical RecyclerView of
     * ShareAdapter, replacing any earlier footer, while an empty or missing list removes the
     * footer. In every case setNoMsg then decides the empty text.
     */
    private void parseShare(String result) throws Exception {
        Gson gson = new Gson();
        mBusinessShareBean = gson.fromJson(result, BusinessShareBean.class);
        if (mBusinessShareBean != null) {
            List<BusinessShareBean.DataBean> data = mBusinessShareBean.getData();
            if (data != null && data.size() > 0) {
                mWrapRecyclerAdapter.clearFooter();
                mShareView = LayoutInflater.from(mContext).inflate(R.layout.crm_bu_share, null, false);
                RecyclerView shareRv = (RecyclerView) mShareView.findViewById(R.id.rv_share);
                shareRv.setNestedScrollingEnabled(true);
                shareRv.setLayoutManager(new LinearLayoutManager(mContext));
                ShareAdapter shareAdapter = new ShareAdapter(mContext, data, R.layout.crm_bu_share_item3);
                shareRv.setAdapter(shareAdapter);
                mWrapRecyclerAdapter.addFooter(mShareView);
            } else {
                mWrapRecyclerAdapter.clearFooter();
            }
            setNoMsg(data);
        } else {
            setNoMsg(new ArrayList<BusinessShareBean.DataBean>());
        }
    }

    /**
     * The empty text shows only when both sections are empty: no own rows and no colleague
     * entries, with null counting as empty. With 0 own rows and 2 colleagues it stays hidden.
     */
    private void setNoMsg(List<BusinessShareBean.DataBean> data) throws Exception {
        if (mBeanList.size() <= 0 && (data == null || data.size() <= 0)) {
            mTvNoMsg.setVisibility(View.VISIBLE);
            mTvNoMsg.setText("您还没有商机，从客户中或在屏幕右下角按扭中新建您的商机，就可以及时管理您的销售漏斗，赶快行动吧！");
        } else {
            mTvNoMsg.setVisibility(View.GONE);
        }
    }

    /**
     * One row per colleague, each holding its own sideways list: a summary card followed by that
     * colleague's opportunities.
     */
    private class ShareAdapter extends CommonRecyclerAdapter<BusinessShareBean.DataBean> {

        public ShareAdapter(Context context, List<BusinessShareBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, BusinessShareBean.DataBean item, final int position) {
            RecyclerView view = (RecyclerView) holder.getView(R.id.rv_share_item);
            // One span with orientation 0, which is StaggeredGridLayoutManager.HORIZONTAL, so the
            // cards scroll sideways.
            StaggeredGridLayoutManager decisionMakerManager = new StaggeredGridLayoutManager(1, 0);
            view.setLayoutManager(decisionMakerManager);
            view.setHasFixedSize(true);
            List<BusinessBean.DataBean.OpportunityBean> data = item.getData();
            List<BusinessBean.DataBean.OpportunityBean> opportunityBeans = new ArrayList<>();
            // the first slot holds the summary card of the colleague
            opportunityBeans.add(null);
            if (data != null) opportunityBeans.addAll(data);
            BusinessShareBean.DataBean.CountBean count = item.getCount();
            // Amount and total are recomputed here rather than taken from the response: amount
            // leaves out the null slot, and total sums each non-empty estimate read with
            // Integer.parseInt, so estimates must be whole-number text. For estimates "20", "" and
            // "35" that gives 3 and 55.
            count.setAmount(opportunityBeans.size() - 1);
            int allCunt = 0;
            for (BusinessBean.DataBean.OpportunityBean opportunityBean : opportunityBeans) {
                if (opportunityBean != null) {
                    String estimated = opportunityBean.getEstimated();
                    if (!TextUtils.isEmpty(estimated)) allCunt += Integer.parseInt(estimated);
                }
            }
            count.setTotal(allCunt);
            ShareItemAdapter adapter = new ShareItemAdapter(mContext, count, opportunityBeans, new MultiTypeSupport<BusinessBean.DataBean.OpportunityBean>() {
                @Override
                public int getLayoutId(BusinessBean.DataBean.OpportunityBean item, int position) {
                    // The layout is chosen by position alone: slot 0 uses the summary layout and
                    // every other slot the opportunity layout, matching the null placed at index
                    // 0.
                    return position == 0 ? R.layout.crm_bu_share_item1 : R.layout.crm_bu_share_item2;
                }
            });
            view.setAdapter(adapter);
        }

        /**
         * Binds one colleague's strip and keeps the CountBean, so slot 0, whose item is null, can
         * be drawn from it.
         */
        private class ShareItemAdapter extends CommonRecyclerAdapter<BusinessBean.DataBean.OpportunityBean> {
            BusinessShareBean.DataBean.CountBean mCountBean;

            public ShareItemAdapter(Context context, BusinessShareBean.DataBean.CountBean countBean, List<BusinessBean.DataBean.OpportunityBean> date, MultiTypeSupport<BusinessBean.DataBean.OpportunityBean> multiTypeSupport) {
                super(context, date, multiTypeSupport);
                mCountBean = countBean;
            }

            @Override
            public void convert(MyRecyclerViewHolder holder, final BusinessBean.DataBean.OpportunityBean item, final int position) {
                // Slot 0 reads only mCountBean because its item is null, giving a count line like
                // "3个（55万）"; the head image is loaded only when a URL is present, with icon_head
                // shown on error.
                if (position == 0) {
                    holder.setText(R.id.tv_share_name, mCountBean.getUnickname());
                    holder.setText(R.id.tv_share_count, mCountBean.getAmount() + "个（" + mCountBean.getTotal() + "万）");
                    CircleImageView view = (CircleImageView) holder.getView(R.id.iv_share_head);
                    String headimg = mCountBean.getHeadimg();
                    if (!TextUtils.isEmpty(headimg))
                        Picasso.with(mContext).load(headimg).error(R.mipmap.icon_head).into(view);
                } else {
                    // Opportunity card: the estimate with 万 and then the formatted date in
                    // parentheses, or 时间待定 (time to be set) when there is no date, plus the last
                    // update and the phase icon.
                    holder.setText(R.id.tv_share_name, item.getOname());
                    TextView count = (TextView) holder.getView(R.id.tv_share_count);
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(item.getEstimated()).append("万").append("(");
                    String odate = item.getOdate();
                    if (!TextUtils.isEmpty(odate)) {
                        buffer.append(DateUtlis.getStrTime2(odate)).append(")");
                    } else {
                        buffer.append("时间待定").append(")");
                    }
                    count.setText(buffer.toString());
                    holder.setText(R.id.tv_share_time, item.getLastUpdate());
                    ImageView view = (ImageView) holder.getView(R.id.iv_share_head);
                    String phases = item.getPhases();
                    OtherUtils.setStageImage(phases, view);
                }

                holder.setOnItemClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on an opportunity opens its details; a tap on slot 0 opens
                        // ShareBusinessListActivity with the colleague's CountBean, which carries
                        // the amount and total set in ShareAdapter.convert.
                        if (position != 0) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("businessBean", item);
                            BusinessInfoActivity.startAction(getActivity(), bundle);
                        }
                        if (position == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("countBean", mCountBean);
                            ShareBusinessListActivity.startAction(mContext, bundle);
                        }
                    }
                });
            }
        }
    }

    /**
     * Reload trigger for BUSINESS_UP: it resets page and starts the refresh view, whose onRefresh
     * listener then calls getList.
     */
    private class UpBusinessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            page = 0;
            xRefreshView.startRefresh();
        }
    }
}
