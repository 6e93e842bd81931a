/*
 * Shows the decision makers (contacts) linked to one sales opportunity and lets the user add, open
 * or remove them. initDate reads the launching bundle and then fetches the list from the server by
 * uid and oid. parseDecisionMaker and getNewDecisionMaker refill mDecisionMakerList in place, and
 * the adapter renders that same list object. Results that arrive with request code 21 set isChage,
 * then either take the returned list (when the bundle flagged isNew) or fetch the list again. On
 * back, if anything changed, the list goes back to the caller with result code 21.
 */
package com.landevo.Activity.BusinessInfo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.noober.menu.FloatMenu;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.CustomerInfo.ContactsInfoActivity;
import com.landevo.Activity.MailListActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.CustomerInfo.CustomerInfoBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.AutomaticTagUtils;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.OtherUtils;
import com.landevo.Utils.PermissionUtil;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.Widget.CircleImageView;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DecisionMakerListActivity extends APPBaseActivity {

    @BindView(R.id.tv_title)
    TextView            title;
    @BindView(R.id.tb_toolbar)
    Toolbar             toolbar;
    @BindView(R.id.rv_decision_maker_list)
    RecyclerView        mRvList;
    @BindView(R.id.rv_mode_describe)
    RecyclerView        mRvDescribe;
    @BindView(R.id.rv_mode_tool)
    RecyclerView        mRvTool;
    @BindView(R.id.tv_tool_text)
    TextView            mTvTool;
    @BindView(R.id.ll_mode_all)
    LinearLayout        mLlAll;

    /**
     * Copied from the opportunity bean's getCid; stays null when the launching bundle has no
     * opportunity bean. It seeds the template contact built for the "new" and address-book import
     * choices.
     */
    private String mCid;
    /**
     * String form of the opportunity's getOid, sent as the oid parameter and used as a foreign key
     * in the tools maps and the removal JSON. It stays null when there is no opportunity bean.
     */
    private String mOid;

    /**
     * The adapter holds this same instance, so it is only ever changed with clear and addAll.
     * Assigning a new list would leave the adapter showing the old rows. KeyEventBack also returns
     * it to the caller.
     */
    private ArrayList<CustomerInfoBean.DataBean> mDecisionMakerList;
    private DecisionMakerAdapter                 mMakerAdapter;

    private BusinessBean.DataBean.OpportunityBean mOpportunityBean;

    /**
     * Read from StringUtils on each initDate call. showSelectDialog passes it to Integer.parseInt,
     * so a non-numeric value throws NumberFormatException there.
     */
    private String mUid;
    /**
     * Set after a successful removal or after any request-21 result that carries data. Only when
     * it is true does KeyEventBack set a result.
     */
    private boolean isChage = false;
    /**
     * Taken from the "isNew" bundle flag. It decides whether returned data replaces the list
     * directly or triggers a refetch.
     */
    private boolean mIsNew  = false;

    /**
     * Holds the bundle for the address-book import while READ_CONTACTS is being requested, so
     * onRequestPermissionsResult can still open the import after the user grants it.
     */
    private Bundle    mPermissionBundle;
    /**
     * A new menu is built on every long press, and menuOnClick attaches its listener to that
     * latest instance.
     */
    private FloatMenu mFloatMenu;

    /**
     * Puts the bundle under the "date" extra, which getDateByIntent reads. It uses request code
     * 21, the same number onActivityResult checks and KeyEventBack uses as its result code.
     */
    public static void startAction(Activity context, Bundle bundle) {
        Intent intent = new Intent(context, DecisionMakerListActivity.class);
        intent.putExtra("date", bundle);
        context.startActivityForResult(intent, 21);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_decision_maker_list;
    }


    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("决策人列表");
        mDecisionMakerList = new ArrayList<>();
        // The adapter gets the very list object that later loads fill in place.
        mMakerAdapter = new DecisionMakerAdapter(mContext, mDecisionMakerList, R.layout.business_decision_list_item);
        LinearLayoutManager decisionMakerManager = new LinearLayoutManager(mContext);
        mRvList.setLayoutManager(decisionMakerManager);
        mRvList.setAdapter(mMakerAdapter);
    }

    @Override
    protected void initDate() {
        // Must run before getDecisionMaker, because it sets mUid and mOid, which the request sends
        // as parameters.
        getDateByIntent();
        getDecisionMaker();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void KeyEventBack() {

        // Without a change no result is set, so the caller gets the default result. With a change
        // it receives "yes" under "date" and the current list under "dateBean".
        if (isChage) {
            Intent intent = new Intent();
            intent.putExtra("date", "yes");
            intent.putExtra("dateBean", mDecisionMakerList);
            setResult(21, intent);
        }
        AppManager.getInstance().finishTopActivity();
    }

    @OnClick({R.id.iv_decision_add, R.id.iv_title_back})
    void onClick(View view) {
        // Clicks are handled only when WindowUtils.isFastClick returns false.
        if (!WindowUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.iv_title_back:
                    KeyEventBack();
                    break;
                case R.id.iv_decision_add:
                    // The layer dialog offers up to three tools. Tool 3 has no background and
                    // showTool3 returns false, so only add and tools can appear.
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
                            // Collects the lid of every non-null entry as a string and passes them
                            // on as lidSelect. For example, lids 5 and 9 become ["5","9"].
                            ArrayList<String> lidSelect = new ArrayList<>();
                            for (CustomerInfoBean.DataBean dataBean : mDecisionMakerList) {
                                if (dataBean != null) {
                                    lidSelect.add(dataBean.getLid() + "");
                                }
                            }
                            bundle.putBoolean("isNew", true);
                            bundle.putStringArrayList("lidSelect", lidSelect);
                            bundle.putString("fromType", "1");
                            bundle.putString("NewBusiness", "0");
                            bundle.putSerializable("opportunityBean", mOpportunityBean);
                            showSelectDialog(bundle);
                        }

                        @Override
                        public void onClickTool2() {
                            // Builds the tools key map from OT_ID 8, FK1 = mUid and FK2 = mOid,
                            // the same keys setToolMode uses. The item click uses OT_ID 7 with oid
                            // and lid instead.
                            int ot_id = 8;
                            Bundle bundle = new Bundle();
                            Map<String, Object> map = new HashMap<>();
                            map.put("OT_ID", ot_id);
                            map.put("FK1", mUid);
                            map.put("FK2", mOid);
                            OtherUtils.getToolsBundle(bundle, map, mUid, mOid, getList());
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
                            // The tools entry is shown only when StringUtils.getUserLevel returns
                            // true.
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
    }

    /**
     * Lists four choices plus a blank fifth one flagged false. Index 1 creates a contact, 2 opens
     * DecisionMakerSelectActivity, and 3 imports from the address book. All branches put their
     * keys into the one bundle passed in.
     */
    private void showSelectDialog(Bundle bundle) {
        Boolean[] booleans = new Boolean[]{true, true, true, true, false};
        String[] strings = new String[]{"选择联系人", "新建", "导入客户联系人", "导入通讯录联系人", ""};

        DialogUtils.DialogSelect(mContext, booleans, strings, "取消", new DialogUtils.IDialogSelect() {
            @Override
            public void onClickItem(int itemIndex) {
                if (itemIndex == 1) {
                    // A DataBean with lid 0 and the current cid and uid serves as the template for
                    // a contact that does not exist yet.
                    CustomerInfoBean.DataBean dataBean = new CustomerInfoBean.DataBean();
                    dataBean.setCid(mCid);
                    dataBean.setLid(0);
                    dataBean.setUid(Integer.parseInt(mUid));
                    bundle.putSerializable("customerInfo", dataBean);
                    bundle.putString("NewBusiness", "0");
                    ContactsInfoActivity.startAction(mActivity, bundle);
                }
                if (itemIndex == 2) {
                    DecisionMakerSelectActivity.startAction(mActivity, bundle);
                }
                if (itemIndex == 3) {
                    bundle.putString("NewBusiness", "0");
                    CustomerInfoBean.DataBean dataBean = new CustomerInfoBean.DataBean();
                    dataBean.setCid(mCid);
                    dataBean.setLid(0);
                    dataBean.setUid(Integer.parseInt(mUid));
                    bundle.putSerializable("customerInfo", dataBean);
                    // Saved before asking for the permission. If applyForPermission returns true
                    // at once, the import opens here; otherwise onRequestPermissionsResult opens
                    // it once the permission is granted.
                    mPermissionBundle = bundle;
                    String permission[] = new String[]{Manifest.permission.READ_CONTACTS};
                    if (PermissionUtil.getInstance(mActivity, permission).applyForPermission()) {
                        MailListActivity.startAction(mActivity, bundle);
                    }

                }
            }
        });

    }

    /**
     * Maps each decision maker to a tools entry with FK1 = lid as a string, Name = lname and FK2 =
     * "". An empty list yields an empty result.
     */
    private ArrayList<ToolsListActivity.ToolsListBean> getList() {
        ArrayList<ToolsListActivity.ToolsListBean> arrayList = new ArrayList<>();
        if (mDecisionMakerList.size() > 0) {
            for (CustomerInfoBean.DataBean dataBean : mDecisionMakerList) {
                ToolsListActivity.ToolsListBean toolsListBean = new ToolsListActivity.ToolsListBean();
                toolsListBean.setFK1(dataBean.getLid() + "");
                toolsListBean.setName(dataBean.getLname());
                toolsListBean.setFK2("");
                arrayList.add(toolsListBean);
            }
        }
        return arrayList;
    }


    private void getDateByIntent() {
        // Requires the launching intent to carry a bundle under "date", as startAction puts it.
        // Without one, the getSerializable call below throws a NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("date");
        mUid = StringUtils.getUid(mContext);
        mOpportunityBean = (BusinessBean.DataBean.OpportunityBean) bundle.getSerializable("opportunityBean");
        if (mOpportunityBean != null) {
            mOid = mOpportunityBean.getOid() + "";
            mCid = mOpportunityBean.getCid();
        }
        mIsNew = bundle.getBoolean("isNew");
    }

    private void getDecisionMaker() {
        // GET with uid and oid. Error does nothing, so after a failed request the list keeps
        // whatever it showed before.
        HttpUtils.with(mContext).get().addParam("uid", mUid)
                .addParam("oid", mOid)
                .url(MyApplication.IP + "/linkman/getdetailsbyoid")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {

                    }

                    @Override
                    public void Success(String result) {
                        parseDecisionMaker(result);

                    }
                });


    }

    private void parseDecisionMaker(String result) {
        Gson gson = new Gson();
        CustomerInfoBean decisionMakerInfoBean = gson.fromJson(result, CustomerInfoBean.class);
        List<CustomerInfoBean.DataBean> data = decisionMakerInfoBean.getData();
        // Clearing first means a response whose data is null or empty empties both the list and
        // the screen. A response with three entries leaves exactly those three.
        mDecisionMakerList.clear();
        if (data != null && data.size() > 0) {
            mDecisionMakerList.addAll(data);
        }
        mMakerAdapter.notifyDataSetChanged();
    }

    /**
     * Wraps the same OT_ID 8 / uid / oid map in a SerializableMap and has
     * AutomaticTagUtils.getModes fill the mode views, using the current decision makers as the
     * tools list.
     */
    private void setToolMode() {
        ToolsListActivity.SerializableMap serializableMap = new ToolsListActivity.SerializableMap();
        Map<String, Object> map = new HashMap<>();
        int ot_id = 8;
        map.put("OT_ID", ot_id);
        map.put("FK1", mUid);
        map.put("FK2", mOid);
        serializableMap.setMap(map);
        AutomaticTagUtils.getModes(mContext, serializableMap, getList(), basePoint, mLlAll, mRvDescribe,
                mRvTool, mUid, mOid, mTvTool, true);

    }


    private void getNewDecisionMaker(Intent data) {
        // Unchecked cast of the "dateBean" extra. A missing or empty list leaves the current rows
        // untouched, because the replacement happens only for a non-empty one.
        ArrayList<CustomerInfoBean.DataBean> dateBean =
                (ArrayList<CustomerInfoBean.DataBean>) data.getSerializableExtra("dateBean");

        if (dateBean != null && dateBean.size() > 0) {
            mDecisionMakerList.clear();
            mDecisionMakerList.addAll(dateBean);
            mMakerAdapter.notifyDataSetChanged();
        }


    }


    /**
     * Removal happens only after the user confirms; cancel does nothing.
     */
    private void showDeleteDialog(final CustomerInfoBean.DataBean item) {

        DialogUtils.confirmDialog(mContext, "移除此决策人?", new DialogUtils.ButtonOnClick() {
            @Override
            public void sure() {
                deleteDecisionMaker(item);
            }

            @Override
            public void cancel() {
            }
        });

    }


    private void deleteDecisionMaker(CustomerInfoBean.DataBean dataBean) {

        // If building the JSON throws, opplink stays null and the request is still sent with that
        // value.
        String opplink = null;
        try {
            opplink = getOpplink(dataBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        HttpUtils.with(mContext).post()
                .addParam("opplink", opplink)
                .url(MyApplication.IP + "/oppolinkman/deleteoppolinkman")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext, "移除失败");
                    }

                    @Override
                    public void Success(String result) {
                        // On success the list is fetched again instead of dropping the row
                        // locally, so the screen matches the server. isChage makes back return the
                        // new list.
                        T.show(mContext, "移除成功");
                        isChage = true;
                        getDecisionMaker();
                    }
                });
    }

    /**
     * Builds a one-element JSON array. For oid "12" and lid 5 that gives
     * [{"oid":"12","lid":5,"ol_role":"",...}]. oid is a string because mOid is one. On Android,
     * put with a null value removes the key, so a null lname or ol_tag is left out.
     */
    private String getOpplink(CustomerInfoBean.DataBean dataBean) throws JSONException {

        JSONArray jsonArray = new JSONArray();
        JSONObject dateObje = new JSONObject();
        dateObje.put("oid", mOid);
        dateObje.put("lid", dataBean.getLid());
        dateObje.put("ol_role", "");
        dateObje.put("lname", dataBean.getLname());
        dateObje.put("ol_tag", dataBean.getOl_tag());
        jsonArray.put(dateObje);
        return jsonArray.toString();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 21 with non-null data is handled; resultCode is not checked. Any such
        // result marks the list as changed.
        if (data != null) {
            if (requestCode == 21) {
                isChage = true;
                if (mIsNew) {
                    getNewDecisionMaker(data);
                } else {
                    getDecisionMaker();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Renders each decision maker as a row. Tapping a row opens its contact details; a long press
     * offers removal.
     */
    private class DecisionMakerAdapter extends CommonRecyclerAdapter<CustomerInfoBean.DataBean> {


        public DecisionMakerAdapter(Context context, List<CustomerInfoBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final CustomerInfoBean.DataBean item, int position) {

            TextView tv_dm_upper = holder.getView(R.id.tv_dm_upper);
            TextView tv_dm_lower = holder.getView(R.id.tv_dm_lower);


            CircleImageView ci_dm_head = holder.getView(R.id.ci_dm_head);
            tv_dm_upper.setText(appendUpper(item));
            tv_dm_lower.setText(appendLower(item));


            // An empty sex falls back to the "男" head image.
            String sex = item.getSex();
            if (TextUtils.isEmpty(sex))
                OtherUtils.setHeadImag("男", ci_dm_head);
            else
                OtherUtils.setHeadImag(sex, ci_dm_head);

            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the item, fromType "1" and oid, plus a tools map with OT_ID 7, FK1 =
                    // oid and FK2 = lid, and a one-entry tools list for just this person.
                    Bundle bundle = new Bundle();
                    putDate(bundle, item);
                    Map<String, Object> map = new HashMap<>();
                    int ot_id = 7;
                    map.put("OT_ID", ot_id);
                    map.put("FK1", mOid);
                    map.put("FK2", item.getLid());
                    OtherUtils.getToolsBundle(bundle, map, mOid, item.getLid() + "", getList(item));
                    ContactsInfoActivity.startAction(DecisionMakerListActivity.this, bundle);
                }
            });
            holder.setOnLongClick(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The menu must exist before menuOnClick sets its listener. Returning true
                    // consumes the long press.
                    setMenuMsg();
                    menuOnClick(item);
                    return true;
                }
            });

        }

        /**
         * Builds a single tools entry for one person. Unlike the outer getList, it leaves FK2
         * unset.
         */
        private ArrayList<ToolsListActivity.ToolsListBean> getList(CustomerInfoBean.DataBean item) {
            ArrayList<ToolsListActivity.ToolsListBean> arrayList = new ArrayList<>();

            ToolsListActivity.ToolsListBean toolsListBean = new ToolsListActivity.ToolsListBean();
            toolsListBean.setFK1(item.getLid() + "");
            toolsListBean.setName(item.getLname());
            arrayList.add(toolsListBean);


            return arrayList;
        }

        private void putDate(Bundle bundle, CustomerInfoBean.DataBean item) {
            bundle.putSerializable("customerInfo", item);
            bundle.putString("fromType", "1");
            bundle.putString("oid", mOid);
        }

        /**
         * Joins name and phone with eight spaces. trim drops the leading gap when the name is
         * empty, so an empty name with phone "123" yields "123".
         */
        private String appendUpper(CustomerInfoBean.DataBean item) {
            StringBuffer stringBuffer = new StringBuffer();
            String lname = item.getLname();
            if (!TextUtils.isEmpty(lname)) {
                stringBuffer.append(lname);
            }
            String telephone = item.getTelephone();
            if (!TextUtils.isEmpty(telephone)) {
                stringBuffer.append("        ")
                        .append(telephone);
            }
            return stringBuffer.toString().trim();
        }

        /**
         * Each non-empty tag group is followed by a comma, and the last comma is cut off. Class
         * "A", matrix empty and ol_tag "B" give "A,B," and then "A,B". With all three empty the
         * result is "".
         */
        private String appendLower(CustomerInfoBean.DataBean item) {

            StringBuffer stringBuffer = new StringBuffer();
            String classAutoTags = item.getClassAutoTags();
            if (!TextUtils.isEmpty(classAutoTags)) {
                stringBuffer.append(classAutoTags)
                        .append(",");

            }
            String matrixAutoTags = item.getMatrixAutoTags();
            if (!TextUtils.isEmpty(matrixAutoTags)) {
                stringBuffer.append(matrixAutoTags)
                        .append(",");
            }

            String tag = item.getOl_tag();
            if (!TextUtils.isEmpty(tag)) {
                stringBuffer.append(tag)
                        .append(",");
            }
            return stringBuffer.length() > 0 ? stringBuffer.substring(0, stringBuffer.length() - 1) : stringBuffer.toString().trim();
        }


        /**
         * Builds a one-item menu 100dp wide and shows it at basePoint.
         */
        private void setMenuMsg() {
            mFloatMenu = new FloatMenu(mActivity);
            mFloatMenu.items(StringUtils.dip2px(mContext, 100), new String[]{"移除"});
            mFloatMenu.show(basePoint);
        }

        /**
         * The menu has one entry, so any tapped position leads to the removal prompt for this
         * row's item.
         */
        private void menuOnClick(final CustomerInfoBean.DataBean item) {
            mFloatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    showDeleteDialog(item);
                }
            });
        }


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The request code is not checked. A non-empty result in which every entry is granted
        // opens the contacts import with the pending mPermissionBundle.
        boolean isAllGranted = grantResults.length > 0 && mPermissionBundle != null;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        if (isAllGranted) {
            MailListActivity.startAction(mActivity, mPermissionBundle);
        }
    }
}
