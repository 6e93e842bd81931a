/*
 * Shows the contacts that belong to one cid as a horizontal strip and lets the viewer open, add or
 * import them. initView reads the userInfo argument, builds the adapter over mCustomerList and
 * starts getCustomer. The HTTP reply goes to parseCustomer, a failure goes to errorCustomer, and
 * both rebuild that shared list and notify the adapter. A trailing null entry in the list is the
 * add cell, and it is appended only when the viewed uid matches the signed-in uid. EventBus events
 * reload the contacts or the tool area, so the registration in initView must be matched by the
 * unregister in onDestroyView.
 */
package com.landevo.Fragment.FieldSelect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.AddDescribeActivity;
import com.landevo.Activity.CustomerInfo.ContactsInfoActivity;
import com.landevo.Activity.CustomerInfo.CustomerListActivity;
import com.landevo.Activity.MailListActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Bean.CustomerInfo.CustomerInfoBean;
import com.landevo.EventBusBean.ContactsEventBean;
import com.landevo.EventBusBean.RefreshEvent;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.AutomaticTagUtils;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.ModeAdapter;
import com.landevo.Utils.OtherUtils;
import com.landevo.Utils.Permission.PermissionHelp;
import com.landevo.Utils.Permission.PermissionReturn;
import com.landevo.Utils.PermissionUtil;
import com.landevo.Utils.StringUtils;
import com.landevo.Widget.CircleImageView;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MultiTypeSupport;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 联系人Fragment
 */
public class ContactsListFragment extends BaseFragment {
    @BindView(R.id.ll_mode_all)
    LinearLayout mLlAll;
    @BindView(R.id.rv_mode_describe)
    RecyclerView mRvDescribe;//描述
    @BindView(R.id.rv_mode_tool)
    RecyclerView mRvTool;
    @BindView(R.id.tv_tool_text)
    TextView mTvTool;
    @BindView(R.id.iv_tool)
    ImageView mIvTool;
    /**
     * Both ids are set once in initView from the userInfo argument and are then sent as query
     * parameters and as tool keys.
     */
    private String mUid;
    private String mCid;
    @BindView(R.id.rv_cu_lian_xi_ren)
    RecyclerView mRvLianXiRen;
    @BindView(R.id.ll_cu_lian_xi_ren_right)
    LinearLayout mLlLianXiRenright;
    /**
     * Backing list shared with the adapter; it may end with a null that renders the add cell. It
     * is cleared and refilled in place so the adapter keeps the same reference.
     */
    private List<CustomerInfoBean.DataBean> mCustomerList;
    private CustomerRecyclerAdapter mCustomerRecyclerAdapter;
    private String mPermissionType = "0";
    private String mPermissionPhone = "";
    private Bundle mPermissionBundle;
    /**
     * False when the shown uid is not the signed-in uid; then the tool icon is hidden, no add cell
     * is appended, and the flag is passed on to ContactsInfoActivity and to the tool loader.
     */
    private boolean interactivity = true;

    /**
     * Arguments must carry a Serializable "userInfo" of type AddDescribeActivity.UserInfoBean,
     * which initView reads without a null check.
     */
    public static ContactsListFragment newInstance(Bundle args) {
        ContactsListFragment fragment = new ContactsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ContactsListFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts_list;
    }

    @Override
    protected void initView() {
        mCustomerList = new ArrayList<>();
        AddDescribeActivity.UserInfoBean userInfo = (AddDescribeActivity.UserInfoBean) getArguments().getSerializable("userInfo");
        mCid = userInfo.getCid();
        mUid = String.valueOf(userInfo.getUid());
        // Example: a userInfo uid of 12 gives mUid "12"; if the stored uid is also "12" the
        // fragment stays interactive, otherwise it becomes read-only.
        if (!mUid.equals(StringUtils.getUid(mContext))) {
            interactivity = false;
        }
        // One row laid out horizontally, so the contacts scroll sideways.
        StaggeredGridLayoutManager customerManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        mCustomerRecyclerAdapter = new CustomerRecyclerAdapter(mContext, mCustomerList, new MultiTypeSupport<CustomerInfoBean.DataBean>() {
            @Override
            public int getLayoutId(CustomerInfoBean.DataBean item, int position) {
                // A null item selects the add layout; every real contact uses the contact item
                // layout.
                return item == null ? R.layout.customer_add : R.layout.customer_bc_lian_xi_ren_item;
            }

        });
        mRvLianXiRen.setHasFixedSize(true);
        mRvLianXiRen.setLayoutManager(customerManager);
        mRvLianXiRen.setAdapter(mCustomerRecyclerAdapter);
        // Loaded after the adapter is attached so that parseCustomer can notify it.
        getCustomer();
        if (!interactivity) {
            mIvTool.setVisibility(View.GONE);
        }
        // Matched by the unregister in onDestroyView so events stop reaching a fragment whose
        // views are gone.
        EventBus.getDefault().register(this);
    }

    /**
     * Reloads only the tool area, without refetching the contacts.
     */
    @Subscribe
    public void refreshTool(RefreshEvent eventBean) {
        setToolMode();
    }

    /**
     * Refetches the whole contact strip from the server.
     */
    @Subscribe
    public void refreshContacts(ContactsEventBean eventBean) {
        getCustomer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.ll_cu_lian_xi_ren_right, R.id.iv_tool})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_cu_lian_xi_ren_right:
                Bundle bundle = new Bundle();
                bundle.putString("cid", mCid);
                bundle.putString("uid", mUid);
                // Opens the full contact list for this cid and uid.
                CustomerListActivity.startAction(getActivity(), bundle);
                break;
            case R.id.iv_tool:
                showLayerDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Offers a single tool icon; the dialog reports the chosen icon's resource id as the type,
     * which is why the check compares against the same mipmap id.
     */
    private void showLayerDialog() {
        List<Integer> integers = new ArrayList<>();
        integers.add(R.mipmap.new_tool_study);
        DialogUtils.newLayerMoreDialog(mContext, integers, new DialogUtils.ILayerMore() {
            @Override
            public void onClickTool(int type) {
                if (type == R.mipmap.new_tool_study) {
                    ModeAdapter.getVideo(mContext, "3");
                }
            }
        });
    }

    /**
     * GET request keyed by uid and cid; a failure falls back to errorCustomer and a reply goes to
     * parseCustomer.
     */
    private void getCustomer() {
        HttpUtils.with(mContext)
                .get()
                .addParam("uid", mUid)
                .addParam("cid", mCid)
                .url(MyApplication.IP + "/linkman/getdetailsbycid")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        errorCustomer();

                    }

                    @Override
                    public void Success(String result) {
                        parseCustomer(result);

                    }
                });

    }

    /**
     * Rebuilds mCustomerList from the JSON reply. Example: with contacts A and B in an interactive
     * view the list becomes [A, B, null], three cells with the add cell last. With no data it
     * falls to errorCustomer, which leaves only [null], or an empty list when not interactive. The
     * tool area is refreshed only when StringUtils.getUserLevel returns true, and only on this
     * path, not after a request error.
     */
    private void parseCustomer(String result) {
        Gson gson = new Gson();
        CustomerInfoBean customer = gson.fromJson(result, CustomerInfoBean.class);
        List<CustomerInfoBean.DataBean> data = customer.getData();
        mCustomerList.clear();
        if (data != null && data.size() > 0) {
            mLlLianXiRenright.setVisibility(View.VISIBLE);
            mCustomerList.addAll(data);
            // The placeholder goes after the real contacts so that the add cell sits at the end.
            if (interactivity)
                mCustomerList.add(null);
        }else {
            errorCustomer();
        }
        mCustomerRecyclerAdapter.notifyDataSetChanged();
        if (StringUtils.getUserLevel(mContext)){
            setToolMode();
        }
    }

    /**
     * Hides the link to the full list and leaves at most the add cell, so a failed or empty load
     * still lets an interactive viewer add a contact.
     */
    private void errorCustomer() {
        mLlLianXiRenright.setVisibility(View.GONE);
        mCustomerList.clear();
        if (interactivity)
            mCustomerList.add(null);
        mCustomerRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Asks AutomaticTagUtils to fill the describe and tool lists using key OT_ID 6 plus this uid
     * and cid, and passes every loaded contact through getList. The host activity must be an
     * APPBaseActivity, since its basePoint is read through a cast.
     */
    private void setToolMode() {
        ToolsListActivity.SerializableMap serializableMap = new ToolsListActivity.SerializableMap();
        Map<String, Object> map = new HashMap<>();
        map.put("OT_ID", 6);
        map.put("FK1", mUid);
        map.put("FK2", mCid);
        serializableMap.setMap(map);
        AutomaticTagUtils.getModes(mContext, serializableMap, getList(),
                ((APPBaseActivity) getActivity()).basePoint,
                mLlAll, mRvDescribe, mRvTool,StringUtils.getUid(mContext),
                mCid, mTvTool,interactivity);
    }
    /**
     * Converts each non-null contact into a ToolsListBean whose FK1 is its lid as text, plus its
     * name. The add placeholder is skipped, so [A, B, null] yields two beans.
     */
    private ArrayList<ToolsListActivity.ToolsListBean> getList() {
        ArrayList<ToolsListActivity.ToolsListBean> listBeans = new ArrayList<>();
        for (CustomerInfoBean.DataBean dataBean : mCustomerList) {
            if (dataBean != null) {
                ToolsListActivity.ToolsListBean bean = new ToolsListActivity.ToolsListBean();
                bean.setFK1("" + dataBean.getLid());
                bean.setName(dataBean.getLname());
                listBeans.add(bean);
            }
        }
        return listBeans;
    }

    /**
     * 显示选择Dialg
     *
     * @param args
     */
    private void showSelectDialog(Bundle args) {
        // The args arrive from putDate already holding a blank contact and isNew. Position 1 opens
        // ContactsInfoActivity with them; position 2 first goes through the READ_CONTACTS request
        // and then opens MailListActivity.
        Boolean[] booleans = {true, true, true, false, false};
        String[] strings = {"选择联系人", "新建", "导入通讯录联系人", "", ""};
        DialogUtils.DialogSelect(mContext, booleans, strings, "取消", new DialogUtils.IDialogSelect() {
            @Override
            public void onClickItem(int position) {
                if (position == 1) {
                    ContactsInfoActivity.startAction(getActivity(), args);
                }
                if (position == 2) {
                    // The bundle is kept so the import can continue once the READ_CONTACTS
                    // permission is granted later.
                    mPermissionType = "1";
                    mPermissionBundle = args;
                    String[] permission = {"android.permission.READ_CONTACTS"};
                    PermissionHelp.with(getActivity())
                            .permissionCode(PermissionUtil.REQUEST_CODE)
                            .permissions(permission)
                            .request(new PermissionReturn() {
                                @Override
                                public void success() {
                                    // Uses the stored field rather than args, so the bundle most
                                    // recently saved by this dialog is the one sent.
                                    MailListActivity.startAction(getActivity(), mPermissionBundle);
                                }

                                @Override
                                public void fail() {
                                }
                            });
                }
            }
        });
    }

    /**
     * 联系人适配器
     */
    private class CustomerRecyclerAdapter extends CommonRecyclerAdapter<CustomerInfoBean.DataBean> {

        public CustomerRecyclerAdapter(Context context, List<CustomerInfoBean.DataBean> date, MultiTypeSupport multiTypeSupport) {
            super(context, date, multiTypeSupport);
        }

        /**
         * Binds a contact cell: the avatar comes from sex, falling back to the "男" value when sex
         * is empty, then the name, and a phone icon that opens the dialer. The item click is set
         * on every cell, including the add cell, where item is null.
         */
        @Override
        public void convert(MyRecyclerViewHolder holder, CustomerInfoBean.DataBean item, int position) {
            if (item != null) {
                String lname = item.getLname();
                String sex = item.getSex();
                TextView name = ((TextView) holder.getView(R.id.tv_lxr));
                CircleImageView head = (CircleImageView) holder.getView(R.id.ci_lxr);
                ImageView phone = (ImageView) holder.getView(R.id.iv_lxr_phone);
                if (!TextUtils.isEmpty(sex)) {
                    OtherUtils.setHeadImag(sex, head);
                } else {
                    OtherUtils.setHeadImag("男", head);
                }
                name.setText(lname);
                phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPhone(item.getTelephone());
                    }
                });
            }
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    putDate(args, item);
                }
            });

        }

        /**
         * Routes a tap. A real contact opens ContactsInfoActivity with tool key OT_ID 3, its lid
         * as FK1 and the interactivity flag. The null add cell instead gets a blank contact with
         * lid 0 plus this cid and uid, is marked isNew, and goes to the selection dialog.
         */
        private void putDate(Bundle args, CustomerInfoBean.DataBean item) {
            args.putString("fromType", "0");
            if (item != null) {

                Map<String, Object> map = new HashMap<>();
                map.put("OT_ID", 3);
                map.put("FK1", item.getLid());
                OtherUtils.getToolsBundle(args, map, "" + item.getLid(), "", getList(item));
                args.putSerializable("customerInfo", item);
                args.putBoolean("interactivity",interactivity);
                ContactsInfoActivity.startAction(getActivity(), args);
            } else {
                CustomerInfoBean.DataBean dataBean = new CustomerInfoBean.DataBean();
                dataBean.setCid(mCid);
                dataBean.setLid(0);
                // mUid came from String.valueOf of an integer in initView, so parsing it back
                // yields the same number.
                dataBean.setUid(Integer.parseInt(mUid));
                args.putSerializable("customerInfo", dataBean);
                args.putBoolean("isNew", true);
                showSelectDialog(args);
            }
        }

        /**
         * Single-entry list holding only the tapped contact, with FK1 set to its lid as text.
         */
        private ArrayList<ToolsListActivity.ToolsListBean> getList(CustomerInfoBean.DataBean item) {
            ArrayList<ToolsListActivity.ToolsListBean> listBeans = new ArrayList<>();
            ToolsListActivity.ToolsListBean dataBean =  new ToolsListActivity.ToolsListBean();
            dataBean.setFK1("" + item.getLid());
            dataBean.setName(item.getLname());
            listBeans.add(dataBean);
            return listBeans;
        }

        private void callPhone(String phoneNum) {
            // ACTION_DIAL puts the number into the dialer without placing the call, so no call
            // permission is requested here.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNum);
            intent.setData(data);
            startActivity(intent);
        }
    }


}
