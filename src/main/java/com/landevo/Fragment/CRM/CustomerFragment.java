/*
 * Shows the signed-in user's followed customers in a pull-to-refresh list, and below them a footer
 * of customers that other users have shared. A refresh calls getList for "/customer/mylist", and
 * parse or setError fills mBeanList. Either path then calls getShare for
 * "/concern/getsharecustomer", which builds the footer in parseShare and ends in setNoMsg. Two
 * broadcast receivers, registered in initView and unregistered in onDestroyView, start a new
 * refresh. A long-press menu acts on the customer saved in selectorItem.
 */
package com.landevo.Fragment.CRM;

import android.annotation.SuppressLint;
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
import com.landevo.Activity.AddCustomerActivity;
import com.landevo.Activity.CustomerInfo.CustomerInfoActivity;
import com.landevo.Activity.CustomerInfo.ShareCustomerListActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.Activity.Plan.ScheduleDetailsActivity;
import com.landevo.Activity.SearchActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.Bean.CRM.CustomerShareBean;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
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

public class CustomerFragment extends BaseFragment implements TextView.OnEditorActionListener, View.OnClickListener {
    @BindView(R.id.xrefreshview)
    XRefreshView xRefreshView;
    @BindView(R.id.rv_bu)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_no_msg)
    AlineTextView mTvNoMsg;
    private View mSearch;
    private View mNoMsg;
    private EditText mSearchET;
    /**
     * Last parsed response of the followed-customer list; handed to the search screen.
     */
    private CustomerBean mCustomerBean;
    /**
     * Last parsed shared-customer response; handed to the search screen with mCustomerBean.
     */
    private CustomerShareBean mCustomerShareBean;
    private List<CustomerBean.DataBean> mBeanList;     //数据源
    private FloatMenu mFloatMenu;           //浮动选择菜单
    private CustomerBean.DataBean selectorItem;         //存放当前点击的item以方法创建日程和取消关注
    private WrapRecyclerAdapter mWrapRecyclerAdapter;
    /**
     * 0 means a fresh load: parse clears mBeanList only when page is 0, otherwise it appends.
     * getList never sends this value to the server.
     */
    private int page = 0;                //页数
    private RecyclerViewAdapter mAdapter;
    private View mShareView;
    private RefreshReceiver mRefreshReceiver;
    /**
     * Action other screens can broadcast to make this list reload.
     */
    public static final String CUSTOMER_REFRESH = "Refresh";
    private ToolsRefresh mToolsRefresh;

    @Override
    protected int getLayoutId() {
        return R.layout.crm_fragment_customer;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        // This same list is passed to mAdapter below; parse and setError change it and then notify
        // the wrapper.
        mBeanList = new ArrayList<>();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new RecyclerViewAdapter(mContext, mBeanList, R.layout.crm_business_item);
        // The wrapper lets the search bar sit as a header and the shared-customer block as a
        // footer around the rows of mAdapter.
        mWrapRecyclerAdapter = new WrapRecyclerAdapter(mAdapter);

        //添加头部
        mSearch = LayoutInflater.from(mContext).inflate(R.layout.search, null, false);
        mNoMsg = LayoutInflater.from(mContext).inflate(R.layout.no_msg, null, false);
        mSearchET = (EditText) mSearch.findViewById(R.id.et_search);
        mSearchET.setHint("请在此搜索和筛选您已经关注的客户");
        mSearchET.setOnClickListener(this);
        // Not focusable, so tapping the field fires onClick and opens SearchActivity instead of
        // taking typed text here.
        mSearchET.setFocusable(false);
        mSearchET.setOnEditorActionListener(this);


        mRecyclerView.setAdapter(mWrapRecyclerAdapter);
        xRefreshView.setPinnedTime(500);                            //设置下拉刷新标记的时长
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPullLoadEnable(false);                      //加载更多
        xRefreshView.setAutoLoadMore(false);                        //自动滑动到底部加载数据
        xRefreshView.enableReleaseToLoadMore(true);                 //超过最大拉距是否能自动加载
        xRefreshView.enableRecyclerViewPullUp(true);
        xRefreshView.enablePullUpWhenLoadCompleted(true);           //是否能加载更多
        xRefreshView.setPinnedContent(true);                        //是否固定顶部
        xRefreshView.startRefresh();
        // Pull-down sets page to 0 so parse replaces the list. Load-more adds one to page so parse
        // appends, though pull loading is turned off above.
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

        //新手帮助弹窗
        showNewHand();

        //注册刷新广播
        mRefreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter(CUSTOMER_REFRESH);
        filter.addAction(BusinessFragment.BUSINESS_UP);
        // One receiver handles both this fragment's refresh action and the business screen's
        // update action.
        getActivity().registerReceiver(mRefreshReceiver,filter);

        mToolsRefresh = new ToolsRefresh();
        IntentFilter toolFilter = new IntentFilter(ToolsListActivity.TOOLS_REFRESH);
        getActivity().registerReceiver(mToolsRefresh,toolFilter);
    }

    private void showNewHand() {
        // A stored flag makes the three help dialogs appear only until the first time they are
        // shown.
        boolean customerNew = (boolean) SP.getN(mContext, "new_hand_customer", false);

        if (!customerNew){
            int[] ids = {R.mipmap.new_hand_customer_2, R.mipmap.new_hand_customer_3, R.mipmap.new_hand_customer_1};
            DialogUtils.newHandDialog(mContext, ids[0]);
            DialogUtils.newHandDialog(mContext, ids[1]);
            DialogUtils.newHandDialog(mContext, ids[2]);
            // Setting the flag right after the dialogs are requested stops them from showing on
            // later view creations.
            SP.putN(mContext, "new_hand_customer", true);
        }
    }

    @Override
    public void onClick(View v) {
        // Passes both last responses, which are null until the first load returns, so
        // SearchActivity can filter what is already loaded.
        Bundle bundle = new Bundle();
        bundle.putString("type","customer");
        bundle.putSerializable("CustomerBean",mCustomerBean);
        bundle.putSerializable("CustomerShareBean",mCustomerShareBean);
        SearchActivity.startAction(getActivity(), bundle);
    }
    @OnClick({R.id.bu_iv_add})
    void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.bu_iv_add:
                // The layer dialog has up to three tools. Tool 1 adds a customer. Tool 2 opens the
                // tools list and shows only when getUserLevel is true. Tool 3 is hidden and has no
                // background.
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
                        startActivity(new Intent(mContext, AddCustomerActivity.class));
                    }

                    @Override
                    public void onClickTool2() {
                        Bundle bundle = new Bundle();
                        Map<String, Object> map = new HashMap<>();
                        // Tool parameters: OT_ID is 1 and FK1 is the current uid. getList11
                        // supplies the customers the tools screen can choose from.
                        map.put("OT_ID",1);
                        map.put("FK1",StringUtils.getUid(mContext));
                        OtherUtils.getToolsBundle(bundle,map,StringUtils.getUid(mContext),"",getList11());
                        ToolsListActivity.startAction(mContext,bundle);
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
            default:
        }
    }

    /**
     * Turns each loaded customer into a tools-list entry: FK1 is the cid, the name is cname, and
     * FK2 is empty. With no customers it returns an empty list.
     */
    private ArrayList<ToolsListActivity.ToolsListBean> getList11() {
        ArrayList<ToolsListActivity.ToolsListBean> arrayList = new ArrayList<>();

        if (mBeanList.size() > 0){
            for (CustomerBean.DataBean dataBean:mBeanList){
                ToolsListActivity.ToolsListBean bean = new ToolsListActivity.ToolsListBean();
                bean.setFK1(dataBean.getCid());
                bean.setName(dataBean.getCname());
                bean.setFK2("");
                arrayList.add(bean);
            }
        }
        return arrayList;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search key is handled. It hides the soft keyboard and consumes the event. Any
        // other action returns false so the default handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager im = (InputMethodManager) mSearchET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both receivers were registered in initView. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two calls must stay paired.
        getActivity().unregisterReceiver(mRefreshReceiver);
        getActivity().unregisterReceiver(mToolsRefresh);
    }

    private void getList() {
        String uid = StringUtils.getUid(mContext);
        // Sends only the uid. The whole followed list comes back in one response, whatever page
        // is.
        HttpUtils.with(mContext).get().url(MyApplication.IP + "/customer/mylist").addParam("uid", uid).execute(new ICallback() {

            @Override
            public void Error(Exception e) {
                T.showNetErr(mContext);
                // On a network failure the list is emptied, and shares are still fetched so the
                // footer and the empty-state text get updated.
                setError();
                getShare();
            }

            @Override
            public void Success(String result) {
                parse(result);
            }
        });
    }

    private void parse(String result) {
        Gson gson = new Gson();
        // Keeps the parsed bean in the field so the search screen can use it.
        mCustomerBean = gson.fromJson(result, CustomerBean.class);
        if (mCustomerBean.getData() != null && mCustomerBean.getData().size() > 0) {

            // Clearing before adding keeps exactly one search header, however many refreshes run.
            mWrapRecyclerAdapter.clearHeader();
            mWrapRecyclerAdapter.addHeader(mSearch);
            if (page == 0) {
                mBeanList.clear();
            }
            mBeanList.addAll(mCustomerBean.getData());
        } else {
            // An empty or missing data array empties the list even when appending, so no stale
            // rows stay visible.
            setError();
        }
        // Stopping the refresh indicators can throw. The exception is ignored so the list is still
        // notified and the shares still load.
        try {
            xRefreshView.stopRefresh();
            xRefreshView.stopLoadMore();
        } catch (Exception e) {

        }
        mWrapRecyclerAdapter.notifyDataSetChanged();
        // Shares are always loaded after the own list, so setNoMsg can check both counts.
        getShare();
    }

     /**
      * Empties the list but keeps the search header, so search stays reachable when nothing is
      * shown.
      */
     private void setError(){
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
        mFloatMenu = new FloatMenu(getActivity());
        // Two items, 100dp wide. Index 0 unfollows and index 1 creates a schedule, matching the
        // switch in RecyclerViewAdapter.convert.
        mFloatMenu.items(StringUtils.dip2px(mContext, 100), "取消关注", "新建日程");
    }

    private void createSchedule() {
        Bundle bundle = new Bundle();
        bundle.putString("comeFrom", "3");
        // Uses the customer saved at the last long press, not the row that was bound last.
        bundle.putSerializable("CustomerBean", selectorItem);
        ScheduleDetailsActivity.startAction(mContext, bundle);
    }
    private void deleteCustomer() {
        String uid = StringUtils.getUid(mContext);
        // Unfollows the customer saved at long press, sending its cid with the current uid.
        HttpUtils.with(mContext).get().addParam("cid", selectorItem.getCid()).addParam("uid", uid).url(MyApplication.IP + "/customer/delete").execute(new ICallback() {
            @Override
            public void Error(Exception e) {
                T.show(mContext, "取消关注失败");
            }

            @Override
            public void Success(String result) {
                T.show(mContext, "取消关注成功");
                    // After a successful unfollow, page goes back to 0 and a refresh starts, which
                    // reloads both the own list and the shared footer.
                    page = 0;
                    xRefreshView.startRefresh();

            }
        });
    }


    /**
     * Binds one followed customer per row: stage icon, display name and a tag line. It also wires
     * tap and long-press.
     */
    private class RecyclerViewAdapter extends CommonRecyclerAdapter<CustomerBean.DataBean> {

        public RecyclerViewAdapter(Context context, List<CustomerBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final CustomerBean.DataBean item, final int position) {
            TextView name = (TextView) holder.getView(R.id.bu_tv_name);
            TextView msg = (TextView) holder.getView(R.id.bu_tv_msg);
            ImageView ivMsg = (ImageView) holder.getView(R.id.bu_iv_msg);
            String c_state = item.getC_state();
            // An empty stage is treated as "0" before the stage icon is picked.
            if (TextUtils.isEmpty(c_state)){
                c_state = "0";
            }
            OtherUtils.setCustomerStage(c_state, ivMsg);

            String shortname = item.getShortname();
            // The short name is shown when present; otherwise the full customer name is used.
            if (!TextUtils.isEmpty(shortname))
                name.setText(shortname);
            else
                name.setText(item.getCname());
            // linkMsg builds HTML with a coloured prefix, so the text goes through Html.fromHtml
            // rather than setText.
            msg.setText(Html.fromHtml(linkMsg(item)));
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The detail screen gets the whole item under the key "customerBean".
                    bundle.putSerializable("customerBean", item);
                    CustomerInfoActivity.startAction(mContext, bundle);
                }
            });
            holder.setOnLongClick(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    assert getActivity() != null;
                    // Relies on the host being MainActivity and on its basePoint for where the
                    // menu appears. The row's item is saved as selectorItem for the menu actions.
                    mFloatMenu.show(((MainActivity) getActivity()).basePoint);
                    selectorItem = item;
                    return true;
                }
            });
            // There is only one menu, and each bind sets its listener again. This is safe because
            // the actions read selectorItem when an item is clicked, not the item of the row bound
            // last.
            mFloatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    switch (position) {
                        case 0:
                            deleteCustomer();
                            break;
                        case 1:
                            createSchedule();
                            break;
                    }
                }
            });

        }

        //连接信息
        private String linkMsg(CustomerBean.DataBean item) {
            // Joins the last-update text in an orange font tag with the three tag fields, each
            // followed by a comma. For example, empty lastupdate and classAutoTags with
            // matrixAutoTags "A" and tags "B" give "A,B," before the final trim.
            StringBuffer stringBuffer = new StringBuffer("");
            String lastUpdate = item.getLastupdate();
            if (!TextUtils.isEmpty(lastUpdate))
                stringBuffer
                        .append("<font color='#F1985F'>[ ").append(lastUpdate).append(" ]  ").append("</font>");
            String matrixAutoTags = item.getMatrixAutoTags();
            if (!TextUtils.isEmpty(matrixAutoTags))
                stringBuffer
                        .append(matrixAutoTags).append(",");
            String classAutoTags = item.getClassAutoTags();
            if (!TextUtils.isEmpty(classAutoTags))
                stringBuffer
                        .append(classAutoTags).append(",");
            String tags = item.getTags();
            if (!TextUtils.isEmpty(tags))
                stringBuffer
                        .append(tags).append(",");
                        // Removes the buffer's last character, which is the trailing comma when a
                        // tag part was appended, so "A,B," becomes "A,B". An empty buffer is
                        // returned as "".
                        if (stringBuffer.length() > 0)
                        return stringBuffer.substring(0, stringBuffer.length() - 1);
                        else
                        return stringBuffer.toString();
        }
    }

    private void getShare() {
        // This request does not call get(), unlike the other requests here. On failure the footer
        // is removed and the empty-state check runs as if there were no shares.
        HttpUtils.with(mContext).url(MyApplication.IP + "/concern/getsharecustomer").addParam("uid", StringUtils.getUid(mContext)).execute(new ICallback() {
            @Override
            public void Error(Exception e) throws Exception {
                mWrapRecyclerAdapter.clearFooter();
                setNoMsg(new ArrayList<CustomerShareBean.DataBean>());
            }

            @Override
            public void Success(String result) throws Exception {
                parseShare(result);
            }
        });
    }

    private void parseShare(String result) {
        Gson gson = new Gson();
        // Saved in the field so the search screen receives the shared customers too.
        mCustomerShareBean = gson.fromJson(result, CustomerShareBean.class);
        if (mCustomerShareBean != null) {
            List<CustomerShareBean.DataBean> data = mCustomerShareBean.getData();

            // The footer is removed before a new share view is inflated, so there is at most one
            // footer.
            mWrapRecyclerAdapter.clearFooter();

            if (data != null && data.size() > 0) {
                // Copies each group's owner uid from its count bean onto every customer in that
                // group, so each shared customer carries its sharer's uid.
                for(CustomerShareBean.DataBean datum:data){
                    for(CustomerBean.DataBean dataBean:datum.getData()){
                        dataBean.setUid(datum.getCount().getUid());
                    }
                }
                mShareView = LayoutInflater.from(mContext).inflate(R.layout.crm_bu_share, null, false);
                RecyclerView shareRv = (RecyclerView) mShareView.findViewById(R.id.rv_share);
                shareRv.setNestedScrollingEnabled(true);
                shareRv.setLayoutManager(new LinearLayoutManager(mContext));
                ShareAdapter shareAdapter = new ShareAdapter(mContext, data, R.layout.crm_bu_share_item3);
                shareRv.setAdapter(shareAdapter);
                mWrapRecyclerAdapter.addFooter(mShareView);
            }
            // A null data list is allowed here; setNoMsg treats it as empty.
            setNoMsg(data);
        }else {
            setNoMsg(new ArrayList());
        }
    }

    private void setNoMsg(List<CustomerShareBean.DataBean> data) {
        // The empty-state hint shows only when the own list and the shared data are both empty.
        // Either one having rows hides it.
        if (mBeanList.size() <= 0 && (data == null || data.size() <= 0)){
            mTvNoMsg.setVisibility(View.VISIBLE);
            mTvNoMsg.setText("您还没有客户，在屏幕右下角按扭中新增您的客户，就可以及时收到客户的新闻、招标和工商信息，赶快行动吧！");
        }else {
            mTvNoMsg.setVisibility(View.GONE);
        }
    }


    /**
     * One row per sharing user. Each row holds a horizontal list: the sharer's card first, then
     * that user's shared customers.
     */
    private class ShareAdapter extends CommonRecyclerAdapter<CustomerShareBean.DataBean> {

        public ShareAdapter(Context context, List<CustomerShareBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, CustomerShareBean.DataBean item, int position) {
            RecyclerView view = (RecyclerView) holder.getView(R.id.rv_share_item);

            // A staggered grid with one span laid out horizontally gives a single scrolling row.
            StaggeredGridLayoutManager decisionMakerManager =
                    new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            view.setLayoutManager(decisionMakerManager);

            view.setHasFixedSize(true);

            List<CustomerBean.DataBean> data = item.getData();

            List<CustomerBean.DataBean> opportunityBeans = new ArrayList<>();

            // A null placeholder fills position 0 so the sharer card comes before the customers.
            // For example, 3 shared customers become 4 cells at positions 0 to 3.
            opportunityBeans.add(null);
            opportunityBeans.addAll(data);

            ShareItemAdapter adapter = new ShareItemAdapter(mContext, item.getCount(), opportunityBeans, new MultiTypeSupport<CustomerBean.DataBean>() {
                @Override
                public int getLayoutId(CustomerBean.DataBean item, int position) {

                    // Position 0 uses the sharer-card layout; every later position uses the
                    // customer layout.
                    return position == 0 ? R.layout.crm_cu_share_item1 : R.layout.crm_cu_share_item2;
                }
            });
            view.setAdapter(adapter);
        }

        private class ShareItemAdapter extends CommonRecyclerAdapter<CustomerBean.DataBean> {
            /**
             * The sharer's details shown on the card at position 0.
             */
            CustomerShareBean.DataBean.CountBean mCountBean;

            public ShareItemAdapter(Context context, CustomerShareBean.DataBean.CountBean countBean, List<CustomerBean.DataBean> date, MultiTypeSupport<CustomerBean.DataBean> multiTypeSupport) {
                super(context, date, multiTypeSupport);
                this.mCountBean = countBean;
            }

            @Override
            public void convert(MyRecyclerViewHolder holder, final CustomerBean.DataBean item, final int position) {
                // At position 0 the item is the null placeholder, so only mCountBean is read
                // there.
                if (position == 0) {
                    holder.setText(R.id.tv_share_name, mCountBean.getUnickname());
                    CircleImageView view = (CircleImageView) holder.getView(R.id.iv_share_head);
                    String headimg = mCountBean.getHeadimg();
                    // Loads the sharer's avatar only when a URL is present, with the default head
                    // icon as the error image.
                    if (!TextUtils.isEmpty(headimg))
                        Picasso.with(mContext).load(headimg).error(R.mipmap.icon_head).into(view);
                } else {
                    holder.setText(R.id.tv_share_name, item.getCname());
                    holder.setText(R.id.tv_share_time, item.getLastupdate());
                    CircleImageView view = (CircleImageView) holder.getView(R.id.iv_share_head);

                    // An empty stage is treated as "0", as in the own list, and the stage icon is
                    // drawn into the head image view.
                    String c_state = item.getC_state();
                    if (TextUtils.isEmpty(c_state))
                        c_state = "0";
                    OtherUtils.setCustomerStage(c_state, view);
                }

                holder.setOnItemClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Customer cells open the customer detail screen. The sharer card at
                        // position 0 opens the full list of that user's shared customers instead.
                        if (position != 0) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("customerBean", item);
                            CustomerInfoActivity.startAction(mContext, bundle);
                        }
                        if (position == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("countBean", mCountBean);
                            ShareCustomerListActivity.startAction(mContext, bundle);
                        }
                    }
                });

            }
        }
    }

    /**
     * Starts a refresh when the tools screen broadcasts TOOLS_REFRESH; registered in initView.
     */
    public class ToolsRefresh extends BroadcastReceiver{
        public ToolsRefresh(){}

        @Override
        public void onReceive(Context context, Intent intent) {
            xRefreshView.startRefresh();
        }
    }

    /**
     * Starts a refresh on CUSTOMER_REFRESH or the business screen's update action.
     */
    private class RefreshReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            xRefreshView.startRefresh();
        }
    }
}
