/*
 * Shows a contact's details and lets the user edit them, add a new contact, pick a sex,
 * department, remarks and tags, and return the result to the calling screen. The launcher bundle
 * read in getDateByIntent decides the mode: new or existing contact, customer context ("0") or
 * business-opportunity context ("1"), and whether the current user may edit. Saving goes through a
 * chain of HTTP callbacks: linkmanUpdate or addContacts, then businessChange, then optionally
 * getCustomer, parseCustomer and importCustomer. The chain ends in saveMsg, saveBusinessDate or
 * the tag screen. A registered broadcast receiver and getModes fill the optional tool and
 * description lists, and onActivityResult feeds remarks and tags back into the form.
 */
package com.landevo.Activity.CustomerInfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.AddDescribeActivity;
import com.landevo.Activity.SetTagActivity;
import com.landevo.Activity.Tag.TagActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.CustomerInfo.ContactsUpInfo;
import com.landevo.Bean.CustomerInfo.CustomerInfoBean;
import com.landevo.Bean.CustomerInfo.CustomerInfoDepartment;
import com.landevo.Bean.Tools.ToolBean;
import com.landevo.Config.CodeConfig;
import com.landevo.EventBusBean.ContactsEventBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.ModeAdapter;
import com.landevo.Utils.ModeUtils;
import com.landevo.Utils.OtherUtils;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for viewing, editing or creating one contact. Its fields hold the form state shared by
 * the network callbacks, which run one after another rather than in parallel.
 */
public class ContactsInfoActivity extends APPBaseActivity {

    @BindView(R.id.tb_toolbar)     Toolbar toolbar;
    @BindView(R.id.tv_title)       TextView title;
    @BindView(R.id.tv_title_right) TextView right;
    @BindView(R.id.tv_co_name)         EditText mEtName;
    @BindView(R.id.tv_co_phone)        EditText mEtPhone;
    @BindView(R.id.tv_co_sex)          TextView mTvSex;
    @BindView(R.id.tv_co_post)         EditText mEtPost;
    @BindView(R.id.tv_co_remarks)      TextView mTvRemarks;
    @BindView(R.id.tv_co_department)   TextView mEtDepartment;
    @BindView(R.id.tv_co_label)        TextView mTvLabel;



    /**
     * Customer id sent with the linkform and the department and contact lookups. In business mode
     * with NewBusiness "0", the opportunity's cid overwrites it.
     */
    private String mCid;
    private String mName;
    private String mPhone;
    private String mSex;
    private String mRemarks;
    private String mPosition;
    private String mDepartment_name;
    private String mDepartmentId;
    /**
     * Starts as the logged-in user's uid. getDateByIntent replaces it with the contact owner's uid
     * when the user is not the owner, so later requests are made on the owner's behalf.
     */
    private String mUid;
    /**
     * When this or mNewDepartment is non-empty, setView disables the department field.
     */
    private String mFromDepartment;
    /**
     * The value "0" makes saving a new contact skip the server: saveDate hands the form back to
     * the caller. Any other value, including the empty default, posts it through addContacts.
     */
    private String mNewDepartment;
    /**
     * True for a contact that has no server record yet. addContacts("1") clears it, so a later
     * save updates instead of adding again.
     */
    private boolean mIsNew;
    /**
     * Only the user-editable tags. Auto tags are shown in the label but are never stored here, so
     * getUpDate and businessChange send just these.
     */
    private String mTags = "";
    private CustomerInfoBean.DataBean mCustomerInfo;
    private List<CustomerInfoDepartment.DataBean> mDepartmentList;
    private OptionsPickerView pvCustomOptions;
    private ToolsRefresh mRefresh;
    private String mOid;
    /**
     * Server id of the contact as a string. addContacts sets it after an add, and the linkform,
     * the tag update and saveDate read it.
     */
    private String mLid;
    /**
     * Contacts of the customer fetched by getCustomer. getOppolink takes names from it, and a
     * selected lid missing here produces no link entry.
     */
    private List<CustomerInfoBean.DataBean> mCustomerList;
    private boolean mHaveMode;  //是否传递过模块实体
    private Map<String, Object> mMap;//参数的map集合
    private String mFk1;
    private String mFk2;
    /**
     * Overwritten in getDateByIntent, where a missing "NewBusiness" extra becomes "1". Only "0"
     * triggers the opportunity re-upload after a save.
     */
    private String mNewBusiness = "0";
    private ToolBean mToolBean;
    private ArrayList<ToolsListActivity.ToolsListBean> mToolsList;
    private ToolsListActivity.SerializableMap mParams;

    @BindView(R.id.ll_mode_all)      LinearLayout         mLlAll;
    @BindView(R.id.rv_mode_describe) RecyclerView         mRvDescribe;
    @BindView(R.id.rv_mode_tool)     RecyclerView         mRvTool;
    private ModeAdapter.ToolAdapter     mToolAdapter;
    private ModeAdapter.DescribeAdapter mDescribeAdapter;
    private BusinessBean.DataBean.OpportunityBean mOpportunityBean;
    /**
     * Snapshot of the opportunity's linked contact ids as received. getOppolink diffs it against
     * mLidSelect to mark links as kept, removed or added.
     */
    private ArrayList<String> mOldSelect;
    /**
     * Current selection of linked contact ids. It starts as a copy of mOldSelect, and
     * importCustomer appends the newly saved lid.
     */
    private ArrayList<String> mLidSelect;

    List<ModeUtils.DescribeBean>      mDescribes = new ArrayList();
    List<ToolBean.ObjectBean.ToolsListBean> mTools     = new ArrayList();
    @BindView(R.id.tv_tool_text)     TextView                     mTvText;
    private String mFromType = "1" ; //0表示客户 1表示商机
    /**
     * Cleared when the current user does not own the contact, which hides the save button and
     * blocks sex selection. It is also passed to the remarks and tag screens.
     */
    private boolean interactivity = true;

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts_info;
    }

    /**
     * Registers the tool refresh receiver here, and onDestroy unregisters it, so the receiver
     * lives exactly as long as the activity.
     */
    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("联系人信息");
        right.setVisibility(View.VISIBLE);
        right.setText("保存");
        mDepartmentList = new ArrayList<>();
        mRefresh = new ToolsRefresh();
        IntentFilter filter = new IntentFilter(ToolsListActivity.TOOLS_REFRESH);
        registerReceiver(mRefresh, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefresh);
    }

    /**
     * 通过启动器启动
     *
     * @param context
     * @param bundle
     */
    public static void startAction(Activity context, Bundle bundle) {
        Intent intent = new Intent(context, ContactsInfoActivity.class);
        intent.putExtra("date", bundle);
        context.startActivityForResult(intent, 21);
    }

    /**
     * Reads the launcher bundle first, because interactivity and mHaveMode are only known after
     * it.
     */
    @Override
    protected void initDate() {
        getDateByIntent();
        if (!interactivity){
            right.setVisibility(View.GONE);
        }

        if (mHaveMode && StringUtils.getUserLevel(mContext)) {
            getModes();
        }
    }


    @Override
    protected void KeyEventBack() {
        if (!mIsNew&&interactivity) {
            Intent intent = new Intent();
            intent.putExtra("success", "yes");
            setResult(21, intent);
        }
        AppManager.getInstance().finishTopActivity();
    }


    @OnClick({R.id.iv_title_back, R.id.tv_title_right, R.id.rl_co_label, R.id.rl_co_remarks, R.id.rl_co_sex, R.id.tv_co_department})
    void onClick(View view) {
        if (!WindowUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.iv_title_back:
                    KeyEventBack();
                    break;
                case R.id.tv_title_right:
                    // An existing contact is updated on the server. A new one needs a non-empty
                    // name and then goes either to saveDate (local only, when mNewDepartment is
                    // "0") or to addContacts("0"), which finishes after the add.
                    if (!mIsNew) {
                        linkmanUpdate();
                    } else {
                        if (!TextUtils.isEmpty(mEtName.getText().toString())) {
                            if (mNewDepartment.equals("0")) {
                                saveDate();
                            } else {
                                addContacts("0");
                            }
                        } else {
                            T.show(mContext, "请输入姓名");
                        }

                    }
                    break;
                case R.id.rl_co_sex:
                    selectSex();
                    break;
                case R.id.tv_co_department:
                    // 获取部门信息
                    if (mDepartmentList.size() > 0) {
                        showSelect();
                        pvCustomOptions.show();
                    } else {
                        getDepartment();
                    }
                    break;
                case R.id.rl_co_remarks:
                    Bundle bundle = new Bundle();
                    // Request code 14 is matched in onActivityResult, which writes the returned
                    // text into the remarks field.
                    bundle.putInt("code", 14);
                    bundle.putString("msg", mTvRemarks.getText().toString());
                    bundle.putBoolean("interactivity",interactivity);
                    AddDescribeActivity.startAction(this, bundle, 14);
                    break;
                case R.id.rl_co_label:
                    // Tags can only be set on a contact that exists on the server. A new contact
                    // is added first, and addContacts("1") opens the tag screen once the add
                    // succeeds. mIsNew is cleared once the add succeeds.
                    if (mIsNew) {
                        if (!TextUtils.isEmpty(mEtName.getText().toString())) {
                            addContacts("1");
                        } else {
                            T.show(mContext, "请输入姓名");
                        }
                    } else {
                        startTag();
                    }
                    break;
            }
        }
    }

    /**
     * Opens the tag editor with the current editable tags. The tool map depends on the context: a
     * customer uses OT_ID 6 with the cid as FK2, and a business opportunity uses OT_ID 8 with the
     * oid as FK2. The user level then picks TagActivity or SetTagActivity.
     */
    private void startTag() {
        Bundle bundle = new Bundle();
        bundle.putString("tag", mTags);
        bundle.putString("fromType", "2");
        bundle.putBoolean("interactivity",interactivity);
        bundle.putString("uid", mUid);
        Map<String, Object> map = new HashMap<>();
        if (mFromType.equals("0")){
            map.put("OT_ID", 6);
            map.put("FK1", mUid);
            map.put("FK2", mCid);
            OtherUtils.getToolsBundle(bundle,map, mUid, mCid,getCustomerList());
        }

        if (mFromType.equals("1")){
            map.put("OT_ID", 8);
            map.put("FK1", mUid);
            map.put("FK2", mOid);
            OtherUtils. getToolsBundle(bundle,map,mUid,mOid,getBusinessList());
        }

        if (StringUtils.getUserLevel(mContext)){
            TagActivity.startAction(mActivity,bundle);
        }else {
            SetTagActivity.startAction(mActivity,bundle);
        }
    }

    /**
     * Returns null when no contact info was passed in. Otherwise it returns a single-entry list
     * holding the contact's lid and name for the tool bundle.
     */
    private ArrayList<ToolsListActivity.ToolsListBean> getCustomerList() {
        ArrayList<ToolsListActivity.ToolsListBean> beanList = null;
        if(mCustomerInfo!=null){
            beanList = new ArrayList<>();
            ToolsListActivity.ToolsListBean bean = new ToolsListActivity.ToolsListBean();
            bean.setFK1(mCustomerInfo.getLid()+"");
            bean.setName(mCustomerInfo.getLname());
            beanList.add(bean);
        }
        return beanList;
    }

    /**
     * Same as getCustomerList, but also sets an empty FK2 on the entry for the business variant.
     */
    private ArrayList<ToolsListActivity.ToolsListBean> getBusinessList() {
        ArrayList<ToolsListActivity.ToolsListBean> beanList = null;
        if(mCustomerInfo!=null){
            beanList = new ArrayList<>();
            ToolsListActivity.ToolsListBean bean = new ToolsListActivity.ToolsListBean();
            bean.setFK1(mCustomerInfo.getLid()+"");
            bean.setFK2("");
            bean.setName(mCustomerInfo.getLname());
            beanList.add(bean);
        }
        return beanList;
    }


    /**
     * Builds the contact to return from the form fields instead of from the server object. Only
     * the lid comes from the response's object.lid, and it stays 0 if that JSON cannot be read.
     * The caller receives it as a one-element list under "dateBean".
     */
    private void saveBusinessDate(String result) {
        int lid = 0;
        try {
            JSONObject js = new JSONObject(result);
            lid = js.getJSONObject("object").getInt("lid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<CustomerInfoBean.DataBean> customerSelect = new ArrayList<>();
        CustomerInfoBean.DataBean bean = new CustomerInfoBean.DataBean();
        bean.setLid(lid);
        bean.setLname(mEtName.getText().toString().trim());
        bean.setLdepartment(0);
        bean.setCid(mCid);
        bean.setTelephone(mEtPhone.getText().toString().trim());
        bean.setEmail("");
        bean.setSex(mTvSex.getText().toString().trim());
        bean.setPosition(mEtPost.getText().toString().trim());
        bean.setRemark(mTvRemarks.getText().toString().trim());
        bean.setDepartment_name("");
        customerSelect.add(bean);
        Intent intent = new Intent();
        intent.putExtra("dateBean", customerSelect);
        setResult(21, intent);
        AppManager.getInstance().finishTopActivity();
    }

    /**
     * Each missing extra gets a default. fromType becomes "0" (customer) and NewBusiness becomes
     * "1", which overrides the field initialisers. fromDepartment and newDepartment become empty
     * strings, and isNew false.
     */
    private void getDateByIntent() {
        Bundle bundle = getIntent().getBundleExtra("date");
        mUid = StringUtils.getUid(mContext);
        mFromDepartment = bundle.getString("fromDepartment") == null ? "" : bundle.getString("fromDepartment");
        mNewDepartment = bundle.getString("newDepartment") == null ? "" : bundle.getString("newDepartment");
        mFromType = bundle.getString("fromType") == null ? "0" : bundle.getString("fromType");
        mNewBusiness = bundle.getString("NewBusiness") == null ? "1" : bundle.getString("NewBusiness");
        mIsNew = bundle.getBoolean("isNew", false);
        mOid = bundle.getString("oid");
        interactivity = bundle.getBoolean("interactivity",true);
        mCustomerInfo = (CustomerInfoBean.DataBean) bundle.getSerializable("customerInfo");
        if (mCustomerInfo != null) {
            mCid = mCustomerInfo.getCid();
            mLid = mCustomerInfo.getLid() + "";
            // Editing rights follow ownership. Comparing the logged-in uid with the contact's uid
            // decides interactivity, which overrides the "interactivity" extra read just above.
            interactivity = StringUtils.compareUid(mContext,String.valueOf(mCustomerInfo.getUid()));

            if (!interactivity)
            {
                mUid = String.valueOf(mCustomerInfo.getUid());
            }
            mName = mCustomerInfo.getLname() == null ? "" : mCustomerInfo.getLname();
            mPhone = mCustomerInfo.getTelephone() == null ? "" : mCustomerInfo.getTelephone();
            // A missing sex is shown as "男", so the sex field never starts empty for an existing
            // contact.
            mSex = mCustomerInfo.getSex() == null ? "男" : mCustomerInfo.getSex();
            mRemarks = mCustomerInfo.getRemark() == null ? "" : mCustomerInfo.getRemark();
            mDepartment_name = mCustomerInfo.getDepartment_name() == null ? "" : mCustomerInfo.getDepartment_name();
            // The department id is kept as text. A value of "0" means none, and getUpDate turns it
            // into an empty string.
            mDepartmentId = mCustomerInfo.getLdepartment() + "";
            mPosition = mCustomerInfo.getPosition() == null ? "" : mCustomerInfo.getPosition();
            // The form is filled only when contact info was passed, so a new contact starts with
            // blank fields.
            setView();
        }
        // Only an existing opportunity in business mode carries a contact selection. Both lists
        // start from the same "lidSelect" copy, so getOppolink can later tell which links changed.
        if (mNewBusiness.equals("0") && mFromType.equals("1")) {
            mOldSelect = new ArrayList<>();
            mLidSelect = new ArrayList<>();
            mCustomerList = new ArrayList<>();
            ArrayList<String> lidSelect = bundle.getStringArrayList("lidSelect");
            mLidSelect.addAll(lidSelect);
            mOldSelect.addAll(mLidSelect);
            mOpportunityBean = (BusinessBean.DataBean.OpportunityBean) bundle.getSerializable("opportunityBean");
            if (mOpportunityBean != null) {
                // The opportunity's oid and cid replace the values from the extras, so the tag
                // update and the contact lookup target this opportunity.
                mOid = mOpportunityBean.getOid() + "";
                mCid = mOpportunityBean.getCid();
            }
        }
        mHaveMode = bundle.getBoolean("haveMode", false);
        // The mode parameters are read only under the same condition initDate uses to call
        // getModes.
        if (mHaveMode && StringUtils.getUserLevel(mContext)) {
            mParams = (ToolsListActivity.SerializableMap) bundle.getSerializable("params");
            mMap = mParams.getMap();
            mFk1 = bundle.getString("FK1");
            mFk2 = bundle.getString("FK2");
            mToolsList = (ArrayList<ToolsListActivity.ToolsListBean> ) bundle.getSerializable("ToolsList");
        }
    }

    /**
     * Fills the form from the values read in getDateByIntent. It must only run when mCustomerInfo
     * is set, because it reads the tag fields from it.
     */
    private void setView() {
        mEtName.setText(mName);
        mEtPhone.setText(mPhone);
        mTvSex.setText(mSex);
        mTvRemarks.setText(mRemarks);
        mEtPost.setText(mPosition);
        if (!TextUtils.isEmpty(mFromDepartment)) {
            mEtDepartment.setEnabled(false);
        }
        if (!TextUtils.isEmpty(mNewDepartment)) {
            mEtDepartment.setEnabled(false);
        }

        mEtDepartment.setText(mDepartment_name);
        // Builds the label from editable tags, matrix auto tags and class auto tags, with a comma
        // after each non-empty part, then drops the last comma. Example: tags "A", matrix "B" and
        // no class tags give "A,B," and then "A,B".
        StringBuffer buffer = new StringBuffer();
        if (mFromType.equals("0")){
            mTags = mCustomerInfo.getTag();
        }
        if (mFromType.equals("1")){
            mTags = mCustomerInfo.getOl_tag();
        }
        if (!TextUtils.isEmpty(mTags)) {
            buffer.append(mTags).append(",");
        }
        if (!TextUtils.isEmpty(mCustomerInfo.getMatrixAutoTags())){
            buffer.append(mCustomerInfo.getMatrixAutoTags()).append(",");
        }
        if (!TextUtils.isEmpty(mCustomerInfo.getClassAutoTags())){
            buffer.append(mCustomerInfo.getClassAutoTags()).append(",");
        }
        if (buffer.length()>0) {
            mTvLabel.setText(buffer.substring(0, buffer.length() - 1));
        }else{
            mTvLabel.setText("");
        }

    }

    /*修改联系人*/
    private void linkmanUpdate() {
        String linkform = getUpDate();
        HttpUtils.with(mContext).addParam("linkform", linkform)
                .url(MyApplication.IP + "/linkman/update")
                .post()
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext, "添加失败!");
                    }

                    @Override
                    public void Success(String result) {
                        Gson gson = new Gson();
                        AddContactsReturn addContactsReturn = gson.fromJson(result, AddContactsReturn.class);
                        mCustomerInfo = addContactsReturn.getObject();
                        if (mFromType.equals("0")) {
                            saveMsg(result, "0");
                        }
                        if (mFromType.equals("1")) {
                            if (mIsNew) {
                                saveBusinessDate(result);
                            } else {
                                businessChange(result, "0");
                            }
                        }
                    }
                });
    }

    /**
     * Posts a new contact. The fromType parameter is not the screen's mFromType: "1" means open
     * the tag screen after the add, "0" means finish. mFromType still chooses between the customer
     * and business follow-up.
     */
    private void addContacts(String fromType) {
        String linkform = getUpDate();
        HttpUtils.with(mContext).addParam("linkform", linkform)
                .url(MyApplication.IP + "/linkman/add")
                .post()
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext, "添加失败!");
                    }

                    @Override
                    public void Success(String result) {
                        Gson gson = new Gson();
                        AddContactsReturn addContactsReturn = gson.fromJson(result, AddContactsReturn.class);
                        mCustomerInfo = addContactsReturn.getObject();
                        // Stores the server-assigned lid before any follow-up step, since the tag
                        // update, the opportunity upload and startTag all need it.
                        mLid = mCustomerInfo.getLid() + "";
                        if (fromType.equals("1")) {
                            mIsNew = false;
                        }
                        if (mFromType.equals("0")) {
                            saveMsg(result, fromType);
                        }
                        if (mFromType.equals("1")) {
                            businessChange(result, fromType);
                        }
                    }
                });
    }

    /**
     * Broadcasts ContactsEventBean so other screens can refresh, then either opens tags (the
     * screen stays open) or returns success=yes plus the new lid as a string. If the lid cannot be
     * parsed from the response, the result carries success only.
     */
    private void saveMsg(String result, String fromType) {
        EventBus.getDefault().post(new ContactsEventBean());
        if (fromType.equals("1")) {
            startTag();
        } else {
            Intent intent = new Intent();
            intent.putExtra("success", "yes");
            try {
                JSONObject js = new JSONObject(result);
                int lid = js.getJSONObject("object").getInt("lid");
                intent.putExtra("lid", lid + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setResult(21, intent);
            AppManager.getInstance().finishTopActivity();
        }
    }

    /**
     * Serializes the form into the ContactsUpInfo JSON that both the add and update endpoints
     * take. Confirm is fixed at "0", and email and relation are sent empty.
     */
    private String getUpDate() {
        Gson gson = new Gson();
        ContactsUpInfo upDate = new ContactsUpInfo();
        ContactsUpInfo.LinkmanBean linkmanBean = new ContactsUpInfo.LinkmanBean();
        linkmanBean.setCid(mCid);
        linkmanBean.setUid(mUid);
        linkmanBean.setLid(mLid);
        linkmanBean.setLname(mEtName.getText().toString().trim());
        linkmanBean.setTelephone(mEtPhone.getText().toString().trim());
        linkmanBean.setSex(mTvSex.getText().toString().trim());
        if (!mDepartmentId.equals("0")) {
            linkmanBean.setLdepartment(mDepartmentId);
        } else {
            linkmanBean.setLdepartment("");
        }
        linkmanBean.setPosition(mEtPost.getText().toString().trim());
        linkmanBean.setRemark(mTvRemarks.getText().toString().trim());
        // The screen edits one of two tag sets. In customer mode mTags goes to tag and ol_tag
        // keeps the stored value, and business mode does the reverse, so the set not being edited
        // is sent back unchanged.
        if(mFromType.equals("0")){
            linkmanBean.setTag(mTags);
            linkmanBean.setOl_tag(mCustomerInfo.getOl_tag() == null ? "" : mCustomerInfo.getOl_tag());
        }
        if (mFromType.equals("1")){
            linkmanBean.setTag(mCustomerInfo.getTag() == null ? "" : mCustomerInfo.getTag());
            linkmanBean.setOl_tag(mTags);
        }
        linkmanBean.setEmail("");
        linkmanBean.setRelation("");
        upDate.setLinkman(linkmanBean);
        upDate.setConfirm("0");
        String s = gson.toJson(upDate);
        return s;
    }

    /**
     * Writes the opportunity-level tag for this contact (oid, lid, ol_tag), sending an empty
     * string when mTags is null or empty. The linkman response dateResult is only passed through,
     * so the next step can read its lid.
     */
    private void businessChange(String dateResult, String fromType) {
        String ol_tag = mTags;
        if (TextUtils.isEmpty(ol_tag)) {
            ol_tag = "";
        }
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/oppolinkman/updatetag")
                .addParam("oid", mOid)
                .addParam("lid", mLid)
                .addParam("ol_tag", ol_tag)
                .get()
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext, "添加失败!");
                    }

                    @Override
                    public void Success(String result) {
                        // A NewBusiness value of "0" means the opportunity's contact links must be
                        // uploaded again, so the contact list is fetched first. Otherwise the save
                        // ends here.
                        if (mNewBusiness.equals("0")) {
                            getCustomer(dateResult, fromType);
                        } else {
                            saveMsg(dateResult, fromType);
                        }
                    }
                });
    }

    /**
     * Adds the just-saved contact's lid to the selection, then re-posts the whole opportunity with
     * its recomputed contact links. If the lid cannot be parsed, the upload still runs without it.
     */
    private void importCustomer(String dateResult, String fromType) {
        try {
            JSONObject jb = new JSONObject(dateResult);
            int lid = jb.getJSONObject("object").getInt("lid");
            mLidSelect.add(lid + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String upLoadDate = getUpLoadDate();
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/oppo/update")
                .post()
                .addParam("oppoform", upLoadDate)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext, "添加失败!");
                    }

                    @Override
                    public void Success(String result) {
                        EventBus.getDefault().post(new ContactsEventBean());
                        if (fromType.equals("1")) {
                            startTag();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("success", "yes");
                            setResult(21, intent);
                            AppManager.getInstance().finishTopActivity();
                        }
                    }
                });
    }

    /**
     * The opportunity payload is the opportunity bean, the diffed contact links and an empty
     * competitor list.
     */
    private String getUpLoadDate() {
        Gson gson = new Gson();
        BusinessBean.DataBean bean = new BusinessBean.DataBean();
        bean.setOpportunity(mOpportunityBean);
        bean.setOppolink(getOppolink());
        bean.setOppocompete(getOppoCompete());
        String s = gson.toJson(bean);
        return s;
    }

    /**
     * Each entry's type marks the change: 0 means the link was kept, 2 means it was removed (in
     * the old selection only), and 1 means it was added (in the new selection only). Example: old
     * [3,5] and new [5,7] give 3 as type 2, 5 as type 0 and then 7 as type 1. Old-selection
     * entries come first, then additions. When the old selection is empty, every new lid is type
     * 1.
     */
    private List<BusinessBean.DataBean.OppolinkBean> getOppolink() {
        List<BusinessBean.DataBean.OppolinkBean> date = new ArrayList<>();
        if (mOldSelect.size() == 0 && mLidSelect.size() == 0) {

        } else if (mOldSelect.size() == 0) {
            if (mLidSelect.size() > 0) {
                for (String s : mLidSelect) {
                    for (CustomerInfoBean.DataBean dataBean : mCustomerList
                    ) {
                        if (dataBean.getLid() == Integer.parseInt(s)) {
                            BusinessBean.DataBean.OppolinkBean bean = new BusinessBean.DataBean.OppolinkBean();
                            bean.setLid(dataBean.getLid());
                            bean.setLname(dataBean.getLname());
                            bean.setType(1);
                            bean.setOid(Integer.parseInt(mOid));
                            bean.setOl_tag("");
                            date.add(bean);
                        }
                    }
                }

            }
        } else if (mLidSelect.size() == 0) {
            for (String s : mLidSelect) {
                for (CustomerInfoBean.DataBean dataBean : mCustomerList
                ) {
                    if (dataBean.getLid() == Integer.parseInt(s)) {
                        BusinessBean.DataBean.OppolinkBean bean = new BusinessBean.DataBean.OppolinkBean();
                        bean.setLid(dataBean.getLid());
                        bean.setLname(dataBean.getLname());
                        bean.setType(1);
                        bean.setOid(Integer.parseInt(mOid));
                        bean.setOl_tag("");
                        date.add(bean);
                    }
                }

            }
        } else {
            for (String s : mOldSelect) {
                if (containsDate(s, mLidSelect)) {
                    for (CustomerInfoBean.DataBean dataBean : mCustomerList
                    ) {
                        if (dataBean.getLid() == Integer.parseInt(s)) {
                            BusinessBean.DataBean.OppolinkBean bean = new BusinessBean.DataBean.OppolinkBean();
                            bean.setLid(dataBean.getLid());
                            bean.setLname(dataBean.getLname());
                            bean.setType(0);
                            bean.setOl_tag("");
                            bean.setOid(Integer.parseInt(mOid));
                            date.add(bean);
                        }
                    }
                } else {
                    for (CustomerInfoBean.DataBean dataBean : mCustomerList
                    ) {
                        if (dataBean.getLid() == Integer.parseInt(s)) {
                            BusinessBean.DataBean.OppolinkBean bean = new BusinessBean.DataBean.OppolinkBean();
                            bean.setLid(dataBean.getLid());
                            bean.setLname(dataBean.getLname());
                            bean.setOl_tag("");
                            bean.setType(2);
                            bean.setOid(Integer.parseInt(mOid));
                            date.add(bean);
                        }
                    }
                }
            }

            for (String s : mLidSelect) {
                if (!containsDate(s, mOldSelect)) {
                    for (CustomerInfoBean.DataBean dataBean : mCustomerList
                    ) {
                        if (dataBean.getLid() == Integer.parseInt(s)) {
                            BusinessBean.DataBean.OppolinkBean bean = new BusinessBean.DataBean.OppolinkBean();
                            bean.setLid(dataBean.getLid());
                            bean.setLname(dataBean.getLname());
                            bean.setType(1);
                            bean.setOid(Integer.parseInt(mOid));
                            bean.setOl_tag("");
                            date.add(bean);
                        }
                    }
                }
            }
        }
        return date;
    }

    /**
     * Linear scan with exact string equality, so "7" and "07" count as different ids. The loop
     * does not stop at the first match, but the result is the same.
     */
    private boolean containsDate(String oldDate, List<String> newList) {
        boolean have = false;
        for (String s : newList
        ) {
            if (oldDate.equals(s)) {
                have = true;
            }
        }
        return have;
    }

    /**
     * Returns a new empty list on each call, so the upload never carries competitor entries from
     * this screen.
     */
    private List<BusinessBean.DataBean.OppocompeteBean> getOppoCompete() {
        List<BusinessBean.DataBean.OppocompeteBean> date = new ArrayList<>();

        return date;
    }

    /**
     * Fetches all contacts of mCid so getOppolink can resolve lids to names. On failure nothing
     * happens: the save chain stops and the screen stays open.
     */
    private void getCustomer(final String dateResult, final String fromType) {
        HttpUtils.with(mContext).get().addParam("uid", mUid)
                .addParam("cid", mCid)
                .url(MyApplication.IP + "/linkman/getdetailsbycid")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {

                    }

                    @Override
                    public void Success(String result) {
                        parseCustomer(dateResult, result, fromType);
                    }
                });
    }

    /**
     * Replaces mCustomerList with the fetched contacts. When the response has no data the list
     * stays empty, and the upload then has no contact links.
     */
    private void parseCustomer(String dateResult, String result, String fromType) {
        Gson gson = new Gson();
        CustomerInfoBean customer = gson.fromJson(result, CustomerInfoBean.class);
        List<CustomerInfoBean.DataBean> data = customer.getData();
        mCustomerList.clear();
        if (data != null && data.size() > 0) {
            mCustomerList.addAll(data);
        }
        importCustomer(dateResult, fromType);

    }

    /**
     * Local-only save: hands the form back under "customerInfo" without a network call, with
     * department 0 and an empty department name. mLid must hold a parseable number here.
     */
    private void saveDate() {
        CustomerInfoBean.DataBean bean = new CustomerInfoBean.DataBean();
        bean.setLid(Integer.parseInt(mLid));
        bean.setLname(mEtName.getText().toString().trim());
        bean.setLdepartment(0);
        bean.setCid(mCid);
        bean.setTelephone(mEtPhone.getText().toString().trim());
        bean.setEmail("");
        bean.setSex(mTvSex.getText().toString().trim());
        bean.setPosition(mEtPost.getText().toString().trim());
        bean.setRemark(mTvRemarks.getText().toString().trim());
        bean.setDepartment_name("");
        Intent intent = new Intent();
        intent.putExtra("customerInfo", bean);
        setResult(21, intent);
        AppManager.getInstance().finishTopActivity();
    }

    /**
     * Does nothing for a read-only contact. The dialog gets five slots, and only indices 1 and 2
     * carry labels and change the sex field.
     */
    private void selectSex() {
        if (interactivity){
            Boolean[] booleans = {false, true, true, false, false};
            String[] strings = {"", "男", "女", "", ""};
            DialogUtils.DialogSelect(mContext, booleans, strings, "", new DialogUtils.IDialogSelect() {
                @Override
                public void onClickItem(int itemIndex) {
                    if (itemIndex == 1) {
                        mTvSex.setText("男");
                    }
                    if (itemIndex == 2) {
                        mTvSex.setText("女");
                    }
                }
            });
        }

    }

    /**
     * Loads the customer's departments into mDepartmentList. Both a network error and an empty
     * reply clear the list and show a toast.
     */
    private void getDepartment() {
        HttpUtils.with(mContext).get().addParam("uid", mUid)
                .addParam("cid", mCid)
                .url(MyApplication.IP + "/depart/select")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        errorDepartment();
                    }

                    @Override
                    public void Success(String result) {
                        parseDepartment(result);
                    }
                });
    }

    /**
     * The list is replaced only when the reply has data, so a successful fetch is kept between
     * taps.
     */
    private void parseDepartment(String result) {
        Gson gson = new Gson();
        CustomerInfoDepartment department = gson.fromJson(result, CustomerInfoDepartment.class);
        List<CustomerInfoDepartment.DataBean> data = department.getData();
        if (data != null && data.size() > 0) {
            mDepartmentList.clear();
            mDepartmentList.addAll(data);
        } else {
            errorDepartment();
        }
    }

    private void errorDepartment() {
        mDepartmentList.clear();
        T.show(mContext, "暂无部门数据");
    }

    /**
     * Builds a new picker each time it is called. The picker rows are the department names in list
     * order, so options1 indexes straight into mDepartmentList. The custom finish button calls
     * returnData, which fires onOptionsSelect and stores the chosen id and name.
     */
    private void showSelect() {
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                CustomerInfoDepartment.DataBean dataBean = mDepartmentList.get(options1);
                mDepartmentId = dataBean.getDepartment_id() + "";
                mEtDepartment.setText(dataBean.getDepartment_name());
            }
        })
                .setLayoutRes(R.layout.item_select, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView finish = (TextView) v.findViewById(R.id.tv_finish);
                        finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .build();
        List<String> date = new ArrayList<>();
        for (CustomerInfoDepartment.DataBean dataBean : mDepartmentList
        ) {
            date.add(dataBean.getDepartment_name());
        }
        pvCustomOptions.setPicker(date);
    }

    /**
     * Reloads the tool and description lists whenever the tools list screen broadcasts
     * TOOLS_REFRESH.
     */
    public class ToolsRefresh extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getModes();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored, so cancelling the remarks or tag screen keeps the
        // current values.
        if (data != null) {
            String date = data.getStringExtra("date");
            if (requestCode == 14) {
                mTvRemarks.setText(date);
            }
            if (requestCode == CodeConfig.TAG_REQUEST_CODE) {
                // The tag screen returns editable tags in "date" and tool tags in "toolTag". The
                // label shows both joined the same way as setView, but only the editable tags go
                // into mTags.
                String toolTag = data.getStringExtra("toolTag");
                StringBuffer buffer = new StringBuffer();
                if (!TextUtils.isEmpty(date)) {
                    buffer.append(date).append(",");
                }
                if (!TextUtils.isEmpty(toolTag)) {
                    buffer.append(toolTag).append(",");
                }
                if (buffer.length() > 0) {
                    mTvLabel.setText(buffer.substring(0, buffer.length() - 1));
                }else{
                    mTvLabel.setText("");
                }
                mTags = date;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests the tool list with the parameter map from the launcher bundle. A failure hides the
     * whole mode section, and a success shows it and rebuilds the lists.
     */
    private void getModes() {
        HttpUtils.with(mContext)
                .addParams(mMap)
                .url(MyApplication.IP + "/tools/new_toolslist")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        mLlAll.setVisibility(View.GONE);
                    }

                    @Override
                    public void Success(String result) {
                        mLlAll.setVisibility(View.VISIBLE);
                        parse(result);
                    }
                });
    }

    /**
     * Clears and refills both lists, then creates new adapters on each call and binds them to the
     * two RecyclerViews through ModeUtils.mode. The header text appears when either list got
     * entries.
     */
    private void parse(String result) {
        Gson gson = new Gson();
        mToolBean = gson.fromJson(result, ToolBean.class);
        mDescribes.clear();
        mTools.clear();
        List<ModeUtils.DescribeBean> describes = ModeUtils.getDescribes(mToolBean, mToolsList);
        if (describes != null && describes.size() > 0) {
            mDescribes.addAll(describes);
            mTvText.setVisibility(View.VISIBLE);
        }
        List<ToolBean.ObjectBean.ToolsListBean> toolsListBean = ModeUtils.getToolsListBean(mToolBean);
        if (toolsListBean != null) {
            mTools.addAll(toolsListBean);
            mTvText.setVisibility(View.VISIBLE);
        }
        mDescribeAdapter = ModeAdapter.getDescribeAdapter(mContext, mDescribes, mToolBean, mToolsList, mParams, basePoint);
        mToolAdapter = ModeAdapter.getToolAdapter(mContext, mTools, mToolBean, mToolsList, mFk1, mFk2, mParams);
        ModeUtils.mode(mContext, mRvDescribe, mDescribeAdapter, mRvTool, mToolAdapter);
        mDescribeAdapter.notifyDataSetChanged();
        mToolAdapter.notifyDataSetChanged();
    }

    /**
     * Gson target for the add and update responses. Only object, the saved contact, is read from
     * it in this screen.
     */
    private class AddContactsReturn {

        private int                    resultCode;
        private String                 resultMsg;
        private Object                 page;
        private Object                 data;
        private CustomerInfoBean.DataBean object;
        private long                   responseTime;

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public String getResultMsg() {
            return resultMsg;
        }

        public void setResultMsg(String resultMsg) {
            this.resultMsg = resultMsg;
        }

        public Object getPage() {
            return page;
        }

        public void setPage(Object page) {
            this.page = page;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public CustomerInfoBean.DataBean getObject() {
            return object;
        }

        public void setObject(CustomerInfoBean.DataBean object) {
            this.object = object;
        }

        public long getResponseTime() {
            return responseTime;
        }

        public void setResponseTime(long responseTime) {
            this.responseTime = responseTime;
        }

    }

}
