/*
 * Shows the decision makers linked to one opportunity as a single horizontal row, fetched from the
 * server by uid and oid and fetched again whenever a ContactsEventBean arrives on EventBus. Parsed
 * entries go into mDecisionMakerList, which the adapter renders. When the viewer owns the
 * opportunity, a trailing null entry makes the adapter draw an add tile, and that tile opens a
 * dialog to create a contact, pick one of the customer's contacts or import one from the phone
 * book. After each parse, when StringUtils.getUserLevel is true, setToolMode builds tool
 * parameters from the same list; a RefreshEvent repeats that step. The fragment registers with
 * EventBus in initView and unregisters in onDestroyView.
 */
package com.landevo.Fragment.FieldSelect;

import android.Manifest;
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
import com.landevo.Activity.BusinessInfo.DecisionMakerListActivity;
import com.landevo.Activity.BusinessInfo.DecisionMakerSelectActivity;
import com.landevo.Activity.CustomerInfo.ContactsInfoActivity;
import com.landevo.Activity.MailListActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Bean.CRM.BusinessBean;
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

public class DecisionMakerFragment extends BaseFragment {
    @BindView(R.id.rv_bu_decision_maker)
    RecyclerView mRvDecisionMaker;
    @BindView(R.id.ll_bu_decision_maker)
    LinearLayout mLlDecisionMakerRight;
    @BindView(R.id.rv_mode_describe)
    RecyclerView mRvDescribe;
    @BindView(R.id.rv_mode_tool)
    RecyclerView mRvTool;
    @BindView(R.id.ll_mode_all)
    LinearLayout mLlAll;
    @BindView(R.id.tv_tool_text)
    TextView mTvTool;
    @BindView(R.id.iv_tool)
    ImageView mIvTool;
    private DecisionMakerAdapter mDecisionMakerAdapter;
    /**
     * Backing list shared with mDecisionMakerAdapter. A null entry stands for the add tile, so
     * every loop here skips nulls before reading an entry.
     */
    private List<CustomerInfoBean.DataBean> mDecisionMakerList;
    private String uid;
    private String oid;
    private String cid;
    private BusinessBean.DataBean.OpportunityBean opportunityBean;
    /**
     * Set just before the contacts permission request, so the grant callback can pass it to
     * MailListActivity.
     */
    private Bundle mPermissionBundle;
    private String mPermissionType = "0";
    private String mPermissionPhone = "";
    /**
     * Stays true only when the opportunity's uid equals StringUtils.getUid; when false, the add
     * tile, the right-hand link and the tool icon are not shown.
     */
    private boolean interactivity = true;

    /**
     * The bundle must carry a serializable "opportunityBean", because initView reads its uid, oid
     * and cid straight away.
     */
    public static DecisionMakerFragment newInstance(Bundle bundle) {
        DecisionMakerFragment fragment = new DecisionMakerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_decision_maker;
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        // Without arguments nothing is set up: no adapter, no fetch and no EventBus registration.
        if (bundle != null) {
            opportunityBean = (BusinessBean.DataBean.OpportunityBean) bundle.getSerializable("opportunityBean");
            uid = String.valueOf(opportunityBean.getUid());
            oid = String.valueOf(opportunityBean.getOid());
            cid = opportunityBean.getCid();
            if (!uid.equals(StringUtils.getUid(mContext))) {
                interactivity = false;
            }
            mDecisionMakerList = new ArrayList<>();
            mDecisionMakerAdapter = new DecisionMakerAdapter(mContext, mDecisionMakerList, new MultiTypeSupport<CustomerInfoBean.DataBean>() {
                @Override
                public int getLayoutId(CustomerInfoBean.DataBean item, int position) {
                    // The null placeholder gets the add layout, and every real entry gets the
                    // contact card layout.
                    return item == null ? R.layout.customer_add : R.layout.customer_bc_lian_xi_ren_item;
                }
            });
            // One span with horizontal orientation gives a single row that scrolls sideways.
            StaggeredGridLayoutManager decisionMakerManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            mRvDecisionMaker.setLayoutManager(decisionMakerManager);
            mRvDecisionMaker.setHasFixedSize(true);
            mRvDecisionMaker.setAdapter(mDecisionMakerAdapter);
            getDecisionMaker();
            // parseDecisionMaker shows the right-hand link again only when interactivity is true,
            // so for other users it stays hidden.
            if (!interactivity) {
                mLlDecisionMakerRight.setVisibility(View.GONE);
                mIvTool.setVisibility(View.GONE);
            }
            // Registration comes last, so events only arrive once the list and adapter exist.
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void refreshTool(RefreshEvent event) {
        setToolMode();
    }

    @Subscribe
    public void refreshContacts(ContactsEventBean event) {
        getDecisionMaker();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.ll_bu_decision_maker, R.id.iv_tool})
    void onClick(View view) {
        switch (view.getId()) {
            // Opens the full decision maker list for the same opportunity, with isNew set to
            // false.
            case R.id.ll_bu_decision_maker: {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isNew", false);
                bundle.putSerializable("opportunityBean", opportunityBean);
                DecisionMakerListActivity.startAction(getActivity(), bundle);
            }
            break;
            case R.id.iv_tool:
                showLayerDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Only one image is offered; tapping it calls ModeAdapter.getVideo with "3".
     */
    private void showLayerDialog() {
        List<Integer> images = new ArrayList<>();
        images.add(R.mipmap.new_tool_study);
        DialogUtils.newLayerMoreDialog(mContext, images, new DialogUtils.ILayerMore() {
            @Override
            public void onClickTool(int res) {
                if (res == R.mipmap.new_tool_study) {
                    ModeAdapter.getVideo(mContext, "3");
                }
            }
        });
    }

    /**
     * 查看决策人
     */
    private void getDecisionMaker() {
        // A failed request takes the same path as an empty response, leaving at most the add tile.
        HttpUtils.with(mContext).get().addParam("uid", uid).addParam("oid", oid).url(MyApplication.IP + "/linkman/getdetailsbyoid").execute(new ICallback() {
            @Override
            public void Error(Exception e) throws Exception {
                errorDecisionMaker();
            }

            @Override
            public void Success(String result) throws Exception {
                parseDecisionMaker(result);
            }
        });

    }

    /**
     * Rebuilds the list from the response. For example, two contacts A and B become [A, B, null]
     * for the owner and [A, B] for anyone else, and empty or missing data falls back to
     * errorDecisionMaker. The adapter is refreshed in both cases.
     */
    private void parseDecisionMaker(String result) {
        Gson gson = new Gson();
        CustomerInfoBean decisionMakerInfoBean = gson.fromJson(result, CustomerInfoBean.class);
        List<CustomerInfoBean.DataBean> data = decisionMakerInfoBean.getData();
        // Clearing first keeps repeated refreshes from piling up duplicate entries.
        mDecisionMakerList.clear();
        if (data != null && data.size() > 0) {
            if (interactivity) {
                mLlDecisionMakerRight.setVisibility(View.VISIBLE);
            }
            mDecisionMakerList.addAll(data);
            if (interactivity) {
                mDecisionMakerList.add(null);
            }
        } else {
            errorDecisionMaker();
        }
        mDecisionMakerAdapter.notifyDataSetChanged();
        if (StringUtils.getUserLevel(mContext)) {
            setToolMode();
        }
    }

    /**
     * Sends OT_ID 8, with FK1 set to uid and FK2 set to oid, to AutomaticTagUtils.getModes. It
     * also passes the contact list from getList and the host's basePoint, and that call fills the
     * mode views. The host activity must be an APPBaseActivity, or the cast throws
     * ClassCastException.
     */
    private void setToolMode() {
        ToolsListActivity.SerializableMap serializableMap = new ToolsListActivity.SerializableMap();
        Map<String, Object> params = new HashMap<>();
        params.put("OT_ID", 8);
        params.put("FK1", uid + "");
        params.put("FK2", oid + "");
        serializableMap.setMap(params);
        AutomaticTagUtils.getModes(mContext, serializableMap, getList(), ((APPBaseActivity) getActivity()).basePoint, mLlAll, mRvDescribe, mRvTool, uid, oid, mTvTool, interactivity);
    }

    /**
     * Turns each non-null entry into a ToolsListBean with FK1 set to its lid, its name and an
     * empty FK2. The placeholder is skipped, so [A, B, null] yields two beans.
     */
    private ArrayList<ToolsListActivity.ToolsListBean> getList() {
        ArrayList<ToolsListActivity.ToolsListBean> listBeans = new ArrayList<>();
        if (mDecisionMakerList.size() > 0) {
            for (CustomerInfoBean.DataBean listBean : mDecisionMakerList) {
                if (listBean != null) {
                    ToolsListActivity.ToolsListBean bean = new ToolsListActivity.ToolsListBean();
                    bean.setFK1(listBean.getLid() + "");
                    bean.setName(listBean.getLname());
                    bean.setFK2("");
                    listBeans.add(bean);
                }
            }
        }
        return listBeans;
    }

    /**
     * 无决策人时只保留添加项
     */
    private void errorDecisionMaker() {
        // Also hides the right-hand link. For non-owners the list ends up empty, and any exception
        // thrown on the way is caught and ignored.
        try {
            mLlDecisionMakerRight.setVisibility(View.GONE);
            mDecisionMakerList.clear();
            if (interactivity) {
                mDecisionMakerList.add(null);
            }
            mDecisionMakerAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    /**
     * Draws real entries as contact cards and the null placeholder as the add tile, and reads the
     * fragment's oid and methods for both.
     */
    private class DecisionMakerAdapter extends CommonRecyclerAdapter<CustomerInfoBean.DataBean> {

        public DecisionMakerAdapter(Context context, List<CustomerInfoBean.DataBean> date, MultiTypeSupport multiTypeSupport) {
            super(context, date, multiTypeSupport);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final CustomerInfoBean.DataBean item, int position) {
            if (item != null) {
                TextView name = (TextView) holder.getView(R.id.tv_lxr);
                ImageView phone = (ImageView) holder.getView(R.id.iv_lxr_phone);
                ImageView head = (ImageView) holder.getView(R.id.ci_lxr);
                name.setText(item.getLname());
                String sex = item.getSex();
                // A missing sex value falls back to the "男" head image.
                if (TextUtils.isEmpty(sex)) {
                    OtherUtils.setHeadImag("男", head);
                } else {
                    OtherUtils.setHeadImag(sex, head);
                }
                phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPhone(item.getTelephone());
                    }
                });
                // Opens the contact's detail page with the entry, fromType "1" and oid, plus tool
                // parameters OT_ID 7, FK1 set to oid, FK2 set to the lid, and a one-item list for
                // this contact.
                holder.setOnItemClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        putDate(bundle, item);
                        Map<String, Object> params = new HashMap<>();
                        params.put("OT_ID", 7);
                        params.put("FK1", oid + "");
                        params.put("FK2", item.getLid());
                        OtherUtils.getToolsBundle(bundle, params, oid + "", item.getLid() + "", getList(item));
                        ContactsInfoActivity.startAction(getActivity(), bundle);
                    }
                });
            } else {
                holder.setOnItemClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startNewDecisionMaker();
                    }
                });
            }
        }

        /**
         * Unlike the fragment's getList, this builds one bean for the tapped contact and leaves
         * FK2 unset.
         */
        private ArrayList<ToolsListActivity.ToolsListBean> getList(CustomerInfoBean.DataBean lastClickItem) {
            ArrayList<ToolsListActivity.ToolsListBean> listBeans = new ArrayList<>();
            ToolsListActivity.ToolsListBean bean = new ToolsListActivity.ToolsListBean();
            bean.setFK1(lastClickItem.getLid() + "");
            bean.setName(lastClickItem.getLname());
            listBeans.add(bean);
            return listBeans;
        }

        private void putDate(Bundle bundle, CustomerInfoBean.DataBean item) {
            bundle.putSerializable("customerInfo", item);
            bundle.putString("fromType", "1");
            bundle.putString("oid", oid);
        }

        /**
         * ACTION_DIAL opens the dialer with the number filled in and does not place the call
         * itself.
         */
        private void callPhone(String phoneNum) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNum);
            intent.setData(data);
            startActivity(intent);
        }
    }

    /**
     * Gathers the lids of the current entries into lidSelect, skipping the placeholder, and puts
     * them in the bundle with isNew true, the ids, fromType "1" and the opportunity. It then opens
     * the choice dialog.
     */
    private void startNewDecisionMaker() {
        Bundle bundle = new Bundle();
        bundle.putString("cid", cid);
        bundle.putString("uid", uid);
        ArrayList<String> lidSelect = new ArrayList<>();
        for (CustomerInfoBean.DataBean dataBean : mDecisionMakerList) {
            if (dataBean != null) {
                lidSelect.add(dataBean.getLid() + "");
            }
        }
        bundle.putStringArrayList("lidSelect", lidSelect);
        bundle.putBoolean("isNew", true);
        bundle.putString("oid", oid);
        bundle.putString("fromType", "1");
        bundle.putSerializable("opportunityBean", opportunityBean);
        showSelectDialog(bundle);
    }

    /**
     * 选择联系人弹框（新建，导入客户联系人，导入通讯录联系人）
     */
    private void showSelectDialog(final Bundle bundle) {
        Boolean[] colors = {true, true, true, true, false};
        String[] content = {"选择联系人", "新建", "导入客户联系人", "导入通讯录联系人", ""};//""表示占位，下面点击没有那一项时不做动作
        DialogUtils.DialogSelect(mContext, colors, content, "取消", new DialogUtils.IDialogSelect() {
            @Override
            public void onClickItem(int position) {
                if (position == 1) {
                    // The new entry has lid 0 and the opportunity's cid and uid. Integer.parseInt
                    // throws NumberFormatException if uid is not numeric.
                    CustomerInfoBean.DataBean customerInfo = new CustomerInfoBean.DataBean();
                    customerInfo.setCid(cid);
                    customerInfo.setLid(0);
                    customerInfo.setUid(Integer.parseInt(uid));
                    bundle.putSerializable("customerInfo", customerInfo);
                    bundle.putString("NewBusiness", "0");
                    ContactsInfoActivity.startAction(getActivity(), bundle);
                }

                if (position == 2) {
                    DecisionMakerSelectActivity.startAction(getActivity(), bundle);
                }

                if (position == 3) {
                    //导入通讯录
                    CustomerInfoBean.DataBean customerInfo = new CustomerInfoBean.DataBean();
                    customerInfo.setCid(cid);
                    customerInfo.setLid(0);
                    customerInfo.setUid(Integer.parseInt(uid));
                    bundle.putSerializable("customerInfo", customerInfo);
                    bundle.putString("NewBusiness", "0");
                    // The bundle is kept so the grant's callback below can open the contacts
                    // import once access is granted.
                    mPermissionBundle = bundle;
                    mPermissionType = "1";
                    // MailListActivity opens only after READ_CONTACTS is granted; a refusal does
                    // nothing.
                    String[] permissions = {Manifest.permission.READ_CONTACTS};
                    PermissionHelp.with(getActivity())
                            .permissionCode(PermissionUtil.REQUEST_CODE)
                            .permissions(permissions)
                            .request(new PermissionReturn() {
                                @Override
                                public void success() {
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
}
