/*
 * Lists the device's phone contacts in a pinyin-sorted, letter-indexed list with a search box,
 * marks those whose number already belongs to the customer's linkmen, and uploads a tapped contact
 * as a new linkman. getMail fills mNameBeans and copies the same objects into mAllDates; the
 * adapter and the header decoration both render mNameBeans, which search rebuilds from mAllDates.
 * Each import posts to /linkman/add; when fromType is "1" the new lid is tagged on the
 * opportunity, and when NewBusiness is also "0" the customer's linkmen are refetched and the
 * opportunity's linkman set is resent as kept, added or removed. Leaving returns result code 21 to
 * the caller.
 */
package com.landevo.Activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;
import com.mcxtzhang.indexlib.IndexBar.helper.IIndexBarDataHelper;
import com.mcxtzhang.indexlib.IndexBar.helper.IndexBarDataHelperImpl;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;
import com.landevo.APPBaseActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.CustomerInfo.ContactsUpInfo;
import com.landevo.Bean.CustomerInfo.CustomerInfoBean;
import com.landevo.EventBusBean.ContactsEventBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MailListActivity extends APPBaseActivity {

    /**
     * Rows currently shown. The adapter and the decoration share this list object, so it is
     * cleared and refilled in place and never reassigned after initView.
     */
    private List<NameBean> mNameBeans;
    private NameAdapter mNameAdapter;
    private IIndexBarDataHelper mDataHelper;
    private SuspensionDecoration mSuspensionDecoration;
    /**
     * Every contact read from the phone. It holds the same NameBean instances as mNameBeans, so
     * import flags set here also show in the filtered list.
     */
    private List<NameBean> mAllDates;
    private String mCid;
    private String mUid;
    private CustomerInfoBean.DataBean mCustomerInfo;
    /**
     * Overwritten in getDateByIntent, where a missing "NewBusiness" extra gives "1", not this
     * initial "0".
     */
    private String mNewBusiness = "0";
    private BusinessBean.DataBean.OpportunityBean mOpportunityBean;
    private String mOid;
    private String mLid;
    /**
     * Lids linked to the opportunity when the screen opened; getOppolink compares them with
     * mLidSelect to classify each link. Only created when NewBusiness is "0" and fromType is "1".
     */
    private ArrayList<String> mOldSelect;
    /**
     * Starts as a copy of mOldSelect; each successful import in that mode appends its new lid.
     */
    private ArrayList<String> mLidSelect;
    /**
     * Latest linkmen of the customer, refilled before each opportunity update so names can be
     * looked up by lid.
     */
    private List<CustomerInfoBean.DataBean> mCustomerList;
    /**
     * Defaults to "0"; "1" turns on the opportunity steps after an import and changes which tag
     * getUpDate fills.
     */
    private String mFromType = "0";
    @BindView(R.id.et_search_mail)
    EditText mEtSearch;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView title;
    private boolean mIsNew;
    /**
     * Returned to the caller by saveMsg when fromType is "1" and isNew is true; saveBusinessDate
     * appends to it.
     */
    ArrayList<CustomerInfoBean.DataBean> customerSelect = new ArrayList<>();

    /**
     * Opens the screen for a result with request code 21, passing the bundle under the "date"
     * extra that getDateByIntent reads.
     */
    public static void startAction(Activity context, Bundle bundle) {
        Intent intent = new Intent(context, MailListActivity.class);
        intent.putExtra("date", bundle);
        context.startActivityForResult(intent, 21);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mail_list;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("导入联系人");
        mNameBeans = new ArrayList<>();
        mAllDates = new ArrayList<>();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mDataHelper = new IndexBarDataHelperImpl();
        // The adapter and the decoration get the same list object, so changes to mNameBeans reach
        // both once notifyDataSetChanged runs.
        mNameAdapter = new NameAdapter(mContext, mNameBeans, R.layout.mail_list_item);
        mSuspensionDecoration = new SuspensionDecoration(this, mNameBeans);
        mSuspensionDecoration.setTitleFontSize(StringUtils.dip2px(mContext, 13));
        mSuspensionDecoration.setColorTitleBg(getResources().getColor(R.color.add_customer_bg));
        mSuspensionDecoration.setLeft(StringUtils.dip2px(mContext, 15));
        mRecyclerView.setAdapter(mNameAdapter);
        mRecyclerView.addItemDecoration(mSuspensionDecoration);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke from the full list, so deleting characters widens the
                // result again.
                changedDate(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Rebuilds the visible list from mAllDates by substring match on name or phone. An empty query
     * matches every row, since contains("") is true. After filtering, the rows are sorted again
     * and their index tags refilled, so the letter headers cover only the rows that remain.
     * Example: query "13" keeps a contact numbered "13800001111" even when the name has no "13".
     */
    private void changedDate(String text) {
        mNameBeans.clear();
        for (NameBean nameBean : mAllDates) {
            if (nameBean.getName().contains(text) || nameBean.getPhone().contains(text)) {
                mNameBeans.add(nameBean);
            }
        }
        mDataHelper.sortSourceDatas(mNameBeans);
        mDataHelper.convert(mNameBeans);
        mDataHelper.fillInexTag(mNameBeans);
        mSuspensionDecoration.setmDatas(mNameBeans);
        mNameAdapter.notifyDataSetChanged();

    }

    /**
     * getMail reads the phone contacts synchronously before getCustomer starts its request.
     * parseCustomer then compares against an already loaded mAllDates.
     */
    @Override
    protected void initDate() {
        getDateByIntent();
        getMail();
        getCustomer();
    }

    @Override
    protected void KeyEventBack() {
        saveMsg();
    }

    /**
     * Sends result code 21 with "success" set to "yes". The created-linkman list is attached only
     * when fromType is "1" and isNew was passed as true. The screen then closes through
     * AppManager, not finish().
     */
    private void saveMsg() {
        Intent intent = new Intent();
        intent.putExtra("success", "yes");
        if (mFromType.equals("1") && mIsNew) {
            intent.putExtra("dateBean", customerSelect);
        }
        setResult(21, intent);
        AppManager.getInstance().finishTopActivity();
    }

    @OnClick(R.id.iv_title_back)
    void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                // The title back arrow follows the same path as the hardware back key, so both
                // return the result.
                KeyEventBack();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the launch bundle and assumes the "date" extra exists, which startAction always puts.
     * Defaults are fromType "0", NewBusiness "1" and isNew false. mCid first comes from
     * customerInfo; in fromType "1" modes the opportunity's cid replaces it.
     */
    private void getDateByIntent() {
        Bundle bundle = getIntent().getBundleExtra("date");
        mFromType = bundle.getString("fromType") == null ? "0" : bundle.getString("fromType");
        mNewBusiness = bundle.getString("NewBusiness") == null ? "1" : bundle.getString("NewBusiness");
        mIsNew = bundle.getBoolean("isNew",false);
        mUid = StringUtils.getUid(mContext);
        mCustomerInfo = (CustomerInfoBean.DataBean) bundle.getSerializable("customerInfo");
        if (mCustomerInfo != null) {
            mCid = mCustomerInfo.getCid();
            // Concatenation turns the numeric lid into the string sent with each new linkman.
            mLid = mCustomerInfo.getLid() + "";
        }

        // The selection lists exist only in this mode. Later code touches them only under the same
        // condition, since businessChange runs only when fromType is "1" and the linkmen are
        // refetched only when NewBusiness is "0". The "lidSelect" extra must be present here,
        // because addAll receives it directly.
        if ((mNewBusiness.equals("0") && mFromType.equals("1"))) {
            mOldSelect = new ArrayList<>();
            mLidSelect = new ArrayList<>();
            mCustomerList = new ArrayList<>();
            ArrayList<String> lidSelect = bundle.getStringArrayList("lidSelect");
            mLidSelect.addAll(lidSelect);
            // mOldSelect keeps the selection as it was on entry while mLidSelect grows, which is
            // the difference getOppolink works from.
            mOldSelect.addAll(mLidSelect);
            mOpportunityBean = (BusinessBean.DataBean.OpportunityBean) bundle.getSerializable("opportunityBean");
            if (mOpportunityBean != null) {
                mOid = mOpportunityBean.getOid() + "";
                mCid = mOpportunityBean.getCid();
            }
        }if(mNewBusiness.equals("1") && mFromType.equals("1")){
            mOpportunityBean = (BusinessBean.DataBean.OpportunityBean) bundle.getSerializable("opportunityBean");
            if(mOpportunityBean != null){
                mOid = mOpportunityBean.getOid()+"";
                mCid = mOpportunityBean.getCid();
            }
        }
    }

    /**
     * Fetches the linkmen already stored for mCid so parseCustomer can mark matching contacts.
     */
    private void getCustomer() {
        HttpUtils.with(mContext).get()
                .addParam("uid", mUid)
                .addParam("cid", mCid)
                .url(MyApplication.IP + "/linkman/getdetailsbycid")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        // Without the reply no row is marked 已导入, so the user is told.
                        T.show(mContext, "获取客户联系人失败!");
                    }

                    @Override
                    public void Success(String result) {
                        parseCustomer(result);
                    }
                });
    }

    /**
     * Marks each contact whose phone equals a returned telephone exactly, so a number stored with
     * spaces or a different prefix does not match. This method only sets flags and never clears
     * them.
     */
    private void parseCustomer(String result) {
        Gson gson = new Gson();
        CustomerInfoBean customer = gson.fromJson(result, CustomerInfoBean.class);
        List<CustomerInfoBean.DataBean> data = customer.getData();
        if (data != null && data.size() > 0) {
            for (CustomerInfoBean.DataBean datum : data) {
                // Walks mAllDates rather than the filtered list, so hidden rows are marked too and
                // show correctly once the search is cleared.
                for (NameBean nameBean : mAllDates) {
                    if (datum.getTelephone().equals(nameBean.getPhone())) {
                        nameBean.setImport(true);
                    }
                }
            }
        }

        // mAllDates is the unfiltered source that search filters from. It is filled in getMail,
        // so searching before the reply arrives still works.
        mNameAdapter.notifyDataSetChanged();
    }

    /**
     * The query returns one row per phone number, so a person with two numbers appears twice.
     * Columns are read at positions 0 and 1, matching the projection order. The sort and tag steps
     * run on mNameBeans before it is copied into mAllDates, so the full list starts out sorted and
     * tagged. If the query returns null, both lists stay empty.
     */
    private void getMail() {
        ContentResolver resolver = mContext.getContentResolver();
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
        };
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                String name = phoneCursor.getString(0);
                String phone = phoneCursor.getString(1);
                NameBean nameBean = new NameBean();
                nameBean.setName(name);
                nameBean.setPhone(phone);
                mNameBeans.add(nameBean);
            }
            phoneCursor.close();
            mDataHelper.sortSourceDatas(mNameBeans);
            mDataHelper.convert(mNameBeans);
            mDataHelper.fillInexTag(mNameBeans);
            mSuspensionDecoration.setmDatas(mNameBeans);
            mAllDates.addAll(mNameBeans);
        }
    }

    /**
     * Renders each row's name and an import button whose text, colour, background and enabled
     * state follow isImport.
     */
    private class NameAdapter extends CommonRecyclerAdapter<NameBean> {

        public NameAdapter(Context context, List<NameBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final NameBean item, int position) {
            holder.setText(R.id.tv_name, item.getName());

            TextView textView = (TextView) holder.getView(R.id.tv_import);
            // Once a row is imported its button is disabled, so the row can be imported only once
            // from this screen.
            textView.setEnabled(!item.isImport);
            if (item.isImport) {
                textView.setText("已导入");
                textView.setTextColor(getResources().getColor(R.color.light_gray));
                textView.setBackground(null);
            } else {
                textView.setText("导入");
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setBackground(getResources().getDrawable(R.drawable.shape_fillet_blue));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag flips before the request is sent, so the row shows 已导入 at once; the
                    // Error callback only shows a toast.
                    item.setImport(!item.isImport);
                    addContacts(item);
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Posts the linkman JSON built by getUpDate. On success every EventBus subscriber gets a
     * ContactsEventBean. In fromType "1" the response, which carries the new linkman under
     * "object", goes on to businessChange.
     */
    private void addContacts(final NameBean item) {
        String linkform = getUpDate(item);

        HttpUtils.with(mContext)
                .addParam("linkform", linkform)
                .url(MyApplication.IP + "/linkman/add")
                .post()
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext, "导入失败!");
                    }

                    @Override
                    public void Success(String result) {
                        EventBus.getDefault().post(new ContactsEventBean());
                        if(mFromType.equals("1"))
                        businessChange(result);
                    }
                });
    }

    /**
     * Builds a linkman record from the "object" fields of the add response and appends it to
     * customerSelect, the list saveMsg returns. If parsing stops partway, lid stays 0 and any
     * unread text field stays empty, and the partly filled record is still added.
     */
    private void saveBusinessDate(String result) {
        int lid = 0;
        String lname = "";
        String telephone = "";
        try {
            JSONObject object = new JSONObject(result).getJSONObject("object");
             lid = object.getInt("lid");
             lname = object.getString("lname");
            telephone = object.getString("telephone");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CustomerInfoBean.DataBean bean = new CustomerInfoBean.DataBean();
        bean.setLid(lid);
        bean.setLname(lname);
        bean.setLdepartment(0);
        bean.setCid(mCid);
        bean.setTelephone(telephone);
        bean.setEmail("");
        bean.setSex("男");
        bean.setPosition("");
        bean.setRemark("");
        bean.setDepartment_name("");
        customerSelect.add(bean);
    }

    /**
     * Serialises the new linkman from the tapped contact plus mCid, mUid and mLid. fromType "0"
     * sends an empty tag and the customer's ol_tag; fromType "1" does the reverse. Both branches
     * read mCustomerInfo, so customerInfo must be in the bundle in those modes, and any other
     * fromType leaves both tags unset.
     */
    private String getUpDate(NameBean item) {
        Gson gson = new Gson();
        ContactsUpInfo upDate = new ContactsUpInfo();
        ContactsUpInfo.LinkmanBean linkmanBean = new ContactsUpInfo.LinkmanBean();
        linkmanBean.setCid(mCid);
        linkmanBean.setUid(mUid);
        linkmanBean.setLid(mLid);
        linkmanBean.setLname(item.getName());
        linkmanBean.setTelephone(item.getPhone());
        linkmanBean.setSex("男");
        linkmanBean.setLdepartment("");
        linkmanBean.setPosition("");
        linkmanBean.setRemark("");
        String tags = "";
        if (mFromType.equals("0")) {
            linkmanBean.setTag(tags);
            linkmanBean.setOl_tag(mCustomerInfo.getOl_tag() == null ? "" : mCustomerInfo.getOl_tag());
        }
        if (mFromType.equals("1")) {
            linkmanBean.setTag(mCustomerInfo.getTag() == null ? "" : mCustomerInfo.getTag());
            linkmanBean.setOl_tag(tags);
        }
        linkmanBean.setEmail("");
        linkmanBean.setRelation("");
        upDate.setLinkman(linkmanBean);
        upDate.setConfirm("0");
        return gson.toJson(upDate);
    }

    /**
     * Reads the new lid from the add response, using 0 if it is missing, and sends it with mOid
     * and an empty ol_tag to /oppolinkman/updatetag. Only when NewBusiness is "0" does a success
     * go on to refetch the linkmen and rewrite the opportunity.
     */
    private void businessChange(final String dateResult) {
        String ol_tag = "";
        if (TextUtils.isEmpty(ol_tag)) {
            ol_tag = "";
        }
        int lid = 0;
        try {
            lid = new JSONObject(dateResult).getJSONObject("object").getInt("lid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/oppolinkman/updatetag")
                .addParam("oid", mOid)
                .addParam("lid", lid + "")
                .addParam("ol_tag", ol_tag)
                .get()
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext, "添加失败!");
                    }

                    @Override
                    public void Success(String result) {
                        if(mNewBusiness.equals("0")) {
                            getCustomer(dateResult);
                        }
                    }
                });
    }

    /**
     * Runs the same query as the one-argument getCustomer, but carries the add response through so
     * the opportunity update can use its lid. A failure here shows no message.
     */
    private void getCustomer(final String dateResult) {
        HttpUtils.with(mContext).get()
                .addParam("uid", mUid)
                .addParam("cid", mCid)
                .url(MyApplication.IP + "/linkman/getdetailsbycid")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {

                    }

                    @Override
                    public void Success(String result) {
                        parseCustomer(dateResult, result);
                    }
                });
    }

    /**
     * Replaces mCustomerList with the fresh linkmen, leaving it empty if the reply has none,
     * before importCustomer builds links from it.
     */
    private void parseCustomer(String dateResult, String result) {
        Gson gson = new Gson();
        CustomerInfoBean customer = gson.fromJson(result, CustomerInfoBean.class);
        List<CustomerInfoBean.DataBean> data = customer.getData();
        mCustomerList.clear();
        if (data != null && data.size() > 0) {
            mCustomerList.addAll(data);
        }
        importCustomer(dateResult);
    }

    /**
     * Appends the new lid to mLidSelect, then posts the whole opportunity with the rebuilt link
     * list, and notifies subscribers again on success. A lid that fails to parse is not appended.
     */
    private void importCustomer(String dateResult) {
        try {
            int lid = new JSONObject(dateResult).getJSONObject("object").getInt("lid");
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
                    }
                });
    }

    /**
     * Sends the opportunity as it was received, the computed links and an empty competitor list.
     */
    private String getUpLoadDate() {
        Gson gson = new Gson();
        BusinessBean.DataBean bean = new BusinessBean.DataBean();
        bean.setOpportunity(mOpportunityBean);
        bean.setOppolink(getOppolink());
        bean.setOppocompete(getOppoCompete());
        return gson.toJson(bean);
    }

    /**
     * Classifies each lid: a lid in both mOldSelect and mLidSelect gives type 0, one only in
     * mOldSelect gives type 2, and one only in mLidSelect gives type 1. Only lids found in
     * mCustomerList produce an entry, which takes its lname and the parsed mOid. Example: old
     * [3,5] and new [5,7] give 3 as type 2, 5 as type 0 and 7 as type 1.
     */
    private List<BusinessBean.DataBean.OppolinkBean> getOppolink() {

        List<BusinessBean.DataBean.OppolinkBean> date = new ArrayList<>();
        if (mOldSelect.size() == 0 && mLidSelect.size() == 0) {
            return date;
        }
        // With nothing selected on entry every current lid is new, so each one becomes type 1.
        if (mOldSelect.size() == 0) {
            if (mLidSelect.size() > 0) {
                for (String s : mLidSelect) {
                    for (CustomerInfoBean.DataBean dataBean : mCustomerList) {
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
            return date;
        }
        if (mLidSelect.size() == 0) {
            for (String s : mLidSelect) {
                for (CustomerInfoBean.DataBean dataBean : mCustomerList) {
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
            return date;
        }

        // Old lids come first, each marked as kept (0) or dropped (2) depending on whether it is
        // still selected.
        for (String s : mOldSelect) {
            if (containsDate(s, mLidSelect)) {
                for (CustomerInfoBean.DataBean dataBean : mCustomerList) {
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
                for (CustomerInfoBean.DataBean dataBean : mCustomerList) {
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
        // Lids added since entry follow as type 1. Lids also in mOldSelect were already emitted
        // above, so none is repeated.
        for (String s : mLidSelect) {
            if (!containsDate(s, mOldSelect)) {
                for (CustomerInfoBean.DataBean dataBean : mCustomerList) {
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

        return date;

    }

    /**
     * Tests membership by string equality. There is no early exit, so all of newList is scanned.
     */
    private boolean containsDate(String oldDate, List<String> newList) {
        boolean have = false;
        for (String s : newList) {
            if (oldDate.equals(s)) {
                have = true;
            }
        }
        return have;
    }

    /**
     * Always empty, so the update carries no competitors.
     */
    private List<BusinessBean.DataBean.OppocompeteBean> getOppoCompete() {
        List<BusinessBean.DataBean.OppocompeteBean> date = new ArrayList<>();
        return date;
    }


    /**
     * One contact row. getTarget hands name to the index base class, which sorts and tags by it.
     */
    private class NameBean extends BaseIndexPinyinBean {
        private String name;
        private String phone;
        private boolean isImport;

        public boolean isImport() {
            return isImport;
        }

        public void setImport(boolean anImport) {
            isImport = anImport;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        @Override
        public String getTarget() {
            return name;
        }

    }
}
