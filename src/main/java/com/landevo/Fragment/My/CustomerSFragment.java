/*
 * Lists a user's customer segments fetched from /customerSegment/getList and lets the user add,
 * open or delete them. initView reads the comForm argument: with "1" the list uses the uid passed
 * in, hides the add button, and rows get no long-press delete and no tool data on click. Two
 * broadcast receivers, registered in initView and unregistered in onDestroyView, reload the list,
 * one of them also asking for the location data to refresh. A delete goes through a floating menu,
 * a confirm dialog and deleteSegment, whose success reloads the list and sends the
 * refresh_location broadcast.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.noober.menu.FloatMenu;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.My.CustomerDetailsActivity;
import com.landevo.Activity.My.SubdivideActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Bean.My.CustomerSBean;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.AutomaticTagUtils;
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

public class CustomerSFragment extends BaseFragment {

    @BindView(R.id.rv_customer_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_customer_add)
    ImageView mIvButton;
    private CustomerSAdapter mAdapter;
    /**
     * Shared with CustomerSAdapter and read by getList11, so it is changed in place, never
     * replaced.
     */
    List<CustomerSBean.DataBean> mBeanList;
    /**
     * Taken from the comForm argument, with "0" when the key is absent; "1" switches the list to
     * the uid passed in the arguments.
     */
    private String mComForm;
    /**
     * Starts as the local uid and becomes the argument uid when comForm is "1"; getList and row
     * clicks use it, while the add dialog and setToolMode use the local uid.
     */
    private String mUid;
    /**
     * Built once in initView; each long press resets its items and its listener.
     */
    private FloatMenu mFloatMenu;
    private View mNoMsg;
    private RefreshReceiver mRefreshReceiver;
    /**
     * Broadcast action that RefreshReceiver listens for.
     */
    public static final String REFRESH_CUSTOMERS = "Refresh_CustomerS";

    /**
     * Listens for ToolsListActivity.TOOLS_REFRESH and only reloads the list.
     */
    private ToolsRefresh mRefresh;


    /**
     * 模式相关
     */
    @BindView(R.id.tv_tool_text)
    TextView mTvTool;
    @BindView(R.id.rv_mode_tool)
    RecyclerView mRvTool;
    @BindView(R.id.rv_mode_describe)
    RecyclerView mRvDescribe;
    @BindView(R.id.ll_mode_all)
    LinearLayout mLlAll;
    private WrapRecyclerAdapter mWrapRecyclerAdapter;

    public static CustomerSFragment newInstance(Bundle bundle) {

        Bundle args = bundle;
        CustomerSFragment fragment = new CustomerSFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_fragment_customer_s;
    }

    @Override
    protected void initView() {
        mBeanList = new ArrayList<>();
        mFloatMenu = new FloatMenu(getActivity());
        mAdapter = new CustomerSAdapter(mContext, mBeanList, R.layout.business_compete_list_item);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mNoMsg=LayoutInflater.from(mContext).inflate(R.layout.no_msg,null,false);
        AlineTextView noMsg = (AlineTextView) mNoMsg.findViewById(R.id.tv_no_msg);
        noMsg.setText("您还没有客户细分，请点击屏幕右下角按扭新增您的客户细分，赶快行动吧！");
        mWrapRecyclerAdapter=new WrapRecyclerAdapter(mAdapter);
        mRecyclerView.setAdapter(mWrapRecyclerAdapter);
        mUid = StringUtils.getUid(mContext);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The default applies only to a missing key; the value is read twice, once for the
            // check and once to store.
            mComForm = arguments.getString("comForm") == null ? "0" : arguments.getString("comForm");
            if (mComForm.equals("1")) {
                mUid = arguments.getString("uid");
                mIvButton.setVisibility(View.GONE);
            }
        }
        // The first load is sent before the receivers are registered, so a broadcast can only
        // trigger a later reload.
        getList();
        mRefreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter(REFRESH_CUSTOMERS);
        // Registered on the activity, so each registration needs the matching unregister in
        // onDestroyView.
        getActivity().registerReceiver(mRefreshReceiver, filter);

        mRefresh = new ToolsRefresh();
        IntentFilter filter1=new IntentFilter(ToolsListActivity.TOOLS_REFRESH);
        getActivity().registerReceiver(mRefresh,filter1);
    }

    public class ToolsRefresh extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getList();

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both receivers registered in initView are removed here.
        getActivity().unregisterReceiver(mRefreshReceiver);
        getActivity().unregisterReceiver(mRefresh);

    }


    @OnClick(R.id.iv_customer_add)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_customer_add:
                // Tool 1 (add) always shows, tool 2 only when getUserLevel is true, and tool 3 is
                // hidden with no background.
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
                        // An empty segment with blank name, description and id, marked IsNew true,
                        // is what the details screen receives for an addition.
                        CustomerSBean.DataBean dataBean = new CustomerSBean.DataBean();
                        dataBean.setCs_Name("");
                        dataBean.setCs_Discription("");
                        dataBean.setCs_ID("");
                        bundle.putSerializable("CustomerSBean", dataBean);
                        bundle.putBoolean("IsNew", true);
                        CustomerDetailsActivity.startAction(mContext, bundle);
                    }

                    @Override
                    public void onClickTool2() {
                        Bundle bundle = new Bundle();
                        Map<String, Object> map = new HashMap<>();
                        // The pair OT_ID 19 with the local uid as FK1 is the same one setToolMode
                        // builds; row clicks use OT_ID 17 with the segment id as FK2.
                        map.put("OT_ID", 19);
                        map.put("FK1", StringUtils.getUid(mContext));
                        // getList11 takes a snapshot of the rows loaded at the moment of the tap.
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
     * Turns each loaded row into a ToolsListBean with the id as text in FK1, the name, and a blank
     * FK2. For example, segments with ids 5 and 8 give two beans with FK1 "5" and "8"; no rows
     * give an empty list.
     */
    private ArrayList<ToolsListActivity.ToolsListBean> getList11() {
        ArrayList<ToolsListActivity.ToolsListBean> list = new ArrayList<>();
        if (mBeanList.size() > 0) {
            for (CustomerSBean.DataBean dataBean : mBeanList) {
                ToolsListActivity.ToolsListBean bean = new ToolsListActivity.ToolsListBean();
                bean.setFK1("" + dataBean.getCs_ID());
                bean.setName(dataBean.getCs_Name());
                bean.setFK2("");
                list.add(bean);
            }

        }
        return list;

    }


    private class CustomerSAdapter extends CommonRecyclerAdapter<CustomerSBean.DataBean> {

        public CustomerSAdapter(Context context, List<CustomerSBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final CustomerSBean.DataBean item, int position) {
            TextView tvUpper = holder.getView(R.id.tv_dm_upper);
            TextView tvLower = holder.getView(R.id.tv_dm_lower);
            String cs_name = item.getCs_Name();
            // An empty name sets blank text so a recycled row does not keep the previous name.
            if (!TextUtils.isEmpty(cs_name)) {
                tvUpper.setText(cs_name);
            } else {
                tvUpper.setText("");
            }
            tvLower.setText(appendLower(item));


            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CustomerSBean", item);
                    bundle.putString("comForm", mComForm);
                    // Tool data is added only when comForm is not "1"; OT_ID 17 with FK2 set to
                    // this segment's id targets the single segment, and getModeList supplies its
                    // one-entry list.
                    if (!mComForm.equals("1")) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("OT_ID", 17);
                        map.put("FK1", mUid);
                        map.put("FK2", "" + item.getCs_ID());
                        OtherUtils.getToolsBundle(bundle, map, mUid, "" + item.getCs_ID(),   getModeList(item));
                    }
                    CustomerDetailsActivity.startAction(mContext, bundle);
                }
            });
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
         * Joins the two tag strings with commas, skipping empty ones, then drops the trailing
         * comma. For example "A" and "B" give "A,B", only "B" gives "B", and both empty give "".
         */
        private String appendLower(CustomerSBean.DataBean dataBean) {
            StringBuffer buffer = new StringBuffer();
            String matrixAutoTags = dataBean.getMatrixAutoTags();
            if (!TextUtils.isEmpty(matrixAutoTags))
                buffer.append(matrixAutoTags).append(",");
            String classAutoTags = dataBean.getClassAutoTags();
            if (!TextUtils.isEmpty(classAutoTags))
                buffer.append(classAutoTags).append(",");
            return buffer.length() > 0 ? buffer.substring(0, buffer.length() - 1) : buffer.toString();
        }

        /**
         * Builds one entry for this segment, with FK2 left unset, unlike getList11, which sets it
         * blank.
         */
        private ArrayList<ToolsListActivity.ToolsListBean> getModeList(CustomerSBean.DataBean dataBean) {
            ArrayList<ToolsListActivity.ToolsListBean> list = new ArrayList<>();
            ToolsListActivity.ToolsListBean bean = new ToolsListActivity.ToolsListBean();
            bean.setFK1("" + dataBean.getCs_ID());
            bean.setName(dataBean.getCs_Name());
            list.add(bean);
            return list;

        }

        /**
         * Replaces the menu's listener so its single item opens the confirm dialog for the item
         * long-pressed last.
         */
        private void menuOnClick(final CustomerSBean.DataBean item) {
            mFloatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    showDeleteDialog(item);
                }
            });
        }


        /**
         * Resets the shared menu to a single delete item, using 100dp converted to pixels.
         */
        private void setMenuMsg(CustomerSBean.DataBean item) {
            mFloatMenu.items(StringUtils.dip2px(mContext, 100), "删除");
            assert ((SubdivideActivity) getActivity()) != null;
            // The position comes from SubdivideActivity.point, so this cast needs that activity as
            // the host.
            mFloatMenu.show(((SubdivideActivity) getActivity()).point);
        }


    }

    /**
     * Sends mUid as uid; a success goes to parse and any error to setError.
     */
    private void getList() {
        HttpUtils.with(mContext)
                .get()
                .addParam("uid", mUid)
                .url(MyApplication.IP + "/customerSegment/getList")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                       setError();
                    }

                    @Override
                    public void Success(String s) {
                        parse(s);
                    }
                });

    }

    /**
     * For example, data with 2 segments clears the header and shows 2 rows, while null or empty
     * data shows only the no-data header.
     */
    private void parse(String result) {
        Gson gson = new Gson();
        CustomerSBean fromJson = gson.fromJson(result, CustomerSBean.class);
        List<CustomerSBean.DataBean> data = fromJson.getData();
        // Rows are cleared before the check, so an empty answer leaves no old rows beneath the
        // header.
        mBeanList.clear();
        if (data!=null&&data.size() > 0) {
            mWrapRecyclerAdapter.clearHeader();
            mBeanList.addAll(data);
        }else {
            setError();
        }
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }

    private void setError() {
        // Clearing first keeps a single header after repeated errors.
        mWrapRecyclerAdapter.clearHeader();
        mWrapRecyclerAdapter.addHeader(mNoMsg);
        mWrapRecyclerAdapter.notifyDataSetChanged();

    }

    /**
     * Builds the list-level tool data (OT_ID 19, local uid) and passes it with the current rows
     * and the mode views to AutomaticTagUtils.getModes; the cast needs an APPBaseActivity host.
     */
    private void setToolMode() {
        ToolsListActivity.SerializableMap bundle = new ToolsListActivity.SerializableMap();
        Map<String, Object> map = new HashMap<>();
        map.put("OT_ID", 19);
        map.put("FK1", StringUtils.getUid(mContext));
        bundle.setMap(map);
        AutomaticTagUtils.getModes(mContext, bundle, getList11(), ((APPBaseActivity) getActivity()).basePoint, mLlAll, mRvDescribe, mRvTool, StringUtils.getUid(mContext), "", mTvTool, true);


    }

    /**
     * 判断是否删除
     */
    private void showDeleteDialog(final CustomerSBean.DataBean item) {
        // Only sure leads to deleteSegment; cancel closes without a request.
        DialogUtils.confirmDialog(mContext, "是否删除此客户细分?",
                new DialogUtils.ButtonOnClick() {
                    @Override
                    public void sure() {
                        deleteSegment(item);
                    }

                    @Override
                    public void cancel() {
                    }
                }
        );
    }

    /**
     * 删除客户细分
     */
    private void deleteSegment(CustomerSBean.DataBean item) {
        // Sends only the segment id; on error just a toast shows and the rows stay as they are.
        HttpUtils.with(mContext)
                .addParam("CS_ID", "" + item.getCs_ID())
                .url(MyApplication.IP + "/customerSegment/deleteSegment")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext, "删除失败，请重试");

                    }

                    @Override
                    public void Success(String s) {
                        T.show(mContext, "删除成功");
                        getList();  //当前页重新加载数据
                        callLocation(); //重新加载项目地点信息

                    }
                });
    }

    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Asks for the location refresh first, then reloads this list.
            callLocation();
            getList();

        }
    }

    private void callLocation() {
        // Sends an app-wide broadcast with action refresh_location; this fragment does not wait
        // for any receiver to handle it.
        Intent intent = new Intent();
        intent.setAction("refresh_location");
        getActivity().sendBroadcast(intent);
    }
}
