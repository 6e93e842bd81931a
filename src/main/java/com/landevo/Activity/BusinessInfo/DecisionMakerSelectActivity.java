/*
 * Lets the user choose which of a customer's contacts are linked to a sales opportunity, then
 * posts the changed links to the server. The launching bundle supplies the opportunity and the
 * contact ids already linked. initDate copies those ids into a fixed baseline and a live
 * selection, then fetches the customer's contacts and checks the selected rows. Checkbox taps and
 * contact ids returned through onActivityResult change the live selection. Saving diffs the live
 * selection against the baseline into link records, sends them with the opportunity, and closes
 * with result code 21.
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
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.CustomerInfo.ContactsInfoActivity;
import com.landevo.Activity.MailListActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.CustomerInfo.CustomerInfoBean;
import com.landevo.EventBusBean.ContactsEventBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.PermissionUtil;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DecisionMakerSelectActivity extends APPBaseActivity {
    @BindView(R.id.rc_decision_select)
    RecyclerView mRvSelectList;
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    /**
     * The adapter receives mCustomerList, and parseCustomer refills that same list in place before
     * notifying the adapter.
     */
    private CustomerRecyclerAdapter mAdapter;
    private List<CustomerInfoBean.DataBean> mCustomerList;
    private ArrayList<CustomerInfoBean.DataBean> mCustomerSelect;
    private String mOid;
    private String mCid;
    private String mUid;
    /**
     * Contact ids linked when the screen opened; only getDateByIntent fills it, and it is the
     * baseline that getOppolink diffs against.
     */
    private ArrayList<String> mOldSelect;
    /**
     * Live selection of contact ids as strings. Checkbox taps add or remove ids, onActivityResult
     * appends them, and parseCustomer reads them to check rows.
     */
    private ArrayList<String> mLidSelect;
    private BusinessBean.DataBean.OpportunityBean mOpportunityBean;
    private boolean mIsNew=false;
    /**
     * Holds the import bundle while the contacts permission request is pending, so
     * onRequestPermissionsResult can start the import with it once the permission is granted.
     */
    private Bundle mPermissionBundle;

    /**
     * Wraps the caller's bundle under the "date" key that getDateByIntent reads, and uses request
     * code 21, the same code upLoad passes to setResult on success.
     */
    public static void startAction(Activity activity,Bundle date){
        Intent intent = new Intent(activity,DecisionMakerSelectActivity.class);
        intent.putExtra("date",date);
        activity.startActivityForResult(intent,21);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_decision_maker_select;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext,this.toolbar);
        title.setText("导入决策人");
        right.setVisibility(View.VISIBLE);
        right.setText("保存");
        mCustomerList = new ArrayList<>();
        mCustomerSelect = new ArrayList<>();
        this.mAdapter = new CustomerRecyclerAdapter(mContext,mCustomerList,R.layout.business_decision_select_item);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRvSelectList.setLayoutManager(manager);
        mRvSelectList.setAdapter(mAdapter);

    }

    @Override
    protected void initDate() {
        // Order matters: getCustomer sends mUid and mCid, and getDateByIntent sets both.
        getDateByIntent();
        getCustomer();
    }

    @OnClick({R.id.iv_dm_select_add,R.id.iv_title_back,R.id.tv_title_right})
    void onClick(View view){
        // Taps for which isFastClick reports true are ignored.
        if(!WindowUtils.isFastClick()){
            switch (view.getId()){
                case R.id.iv_title_back:
                    AppManager.getInstance().finishTopActivity();
                    break;
                case R.id.tv_title_right:
                    upLoad();
                    break;
                case R.id.iv_dm_select_add:
                    Bundle bundle = new Bundle();
                    // The contact passed on carries only the customer id, with lid 0.
                    CustomerInfoBean.DataBean bean = new CustomerInfoBean.DataBean();
                    bean.setCid(mCid);
                    bean.setLid(0);
                    bundle.putString("fromType","1");
                    bundle.putString("oid",mOid);
                    bundle.putSerializable("customerInfo",bean);
                    showSelectDialog(bundle);
                    break;
            }
        }
    }

    private void showSelectDialog(final Bundle bundle) {
        // Flags pair with labels by index; only the first three flags are true, and the last two
        // labels are empty.
        Boolean[] booleans = {true,true,true,false,false};
       String[] strings = {"选择联系人","新建","导入通讯录联系人","",""};
        DialogUtils.DialogSelect(mContext, booleans, strings, "取消", new DialogUtils.IDialogSelect() {
            @Override
            public void onClickItem(int position) {
                if(position==1){
                    // Position 1 opens ContactsInfoActivity with the bundle built in onClick, plus
                    // the NewBusiness marker and mIsNew.
                    bundle.putString("NewBusiness","1");
                    bundle.putBoolean("isNew",mIsNew);
                    ContactsInfoActivity.startAction(mActivity,bundle);
                }if(position==2){
                    bundle.putString("NewBusiness","1");
                    bundle.putString("cid",mCid);
                    bundle.putString("uid",mUid);
                    // Ids come from the select flags on the loaded rows, not from mLidSelect, so
                    // an id added by onActivityResult whose row has not loaded yet is left out.
                    ArrayList<String> lidSelect = new ArrayList<>();
                    for(CustomerInfoBean.DataBean dataBean:mCustomerList){
                        if(dataBean!=null){
                            if(dataBean.isSelect()){
                                lidSelect.add(dataBean.getLid()+"");
                            }
                        }
                    }
                    bundle.putStringArrayList("lidSelect",lidSelect);
                    bundle.putBoolean("isNew",mIsNew);
                    bundle.putString("oid",mOid);
                    bundle.putString("fromType","1");
                    bundle.putSerializable("opportunityBean",mOpportunityBean);
                    // Saved before the permission check, so onRequestPermissionsResult can start
                    // the import with this same bundle if the permission is requested and later
                    // granted.
                    mPermissionBundle = bundle;
                    String[] permission={Manifest.permission.READ_CONTACTS};
                    // When applyForPermission reports true, the import starts at once; otherwise
                    // onRequestPermissionsResult starts it.
                    if(PermissionUtil.getInstance(mActivity,permission).applyForPermission()){
                        MailListActivity.startAction(mActivity,bundle);
                    }
                }
            }
        });
    }

    private void getDateByIntent() {
        // The bundle must carry a lidSelect list, because addAll is called on it directly.
        // mOldSelect copies the ids, so later edits to mLidSelect leave the baseline intact.
        Bundle date = getIntent().getBundleExtra("date");
        mUid = StringUtils.getUid(mContext);
        mOldSelect = new ArrayList<>();
        mLidSelect = new ArrayList<>();
        ArrayList<String> lidSelect = date.getStringArrayList("lidSelect");
        mLidSelect.addAll(lidSelect);
        mOldSelect.addAll(mLidSelect);
        mOpportunityBean = (BusinessBean.DataBean.OpportunityBean) date.getSerializable("opportunityBean");
        // getOppolink parses mOid as an int, so every link record depends on this branch having
        // set it from the opportunity.
        if(mOpportunityBean!=null){
            mOid = mOpportunityBean.getOid()+"";
            mCid = mOpportunityBean.getCid();
        }
        mIsNew = date.getBoolean("isNew");
    }

    private void upLoad(){
        // The body is built when the user taps save, so it reflects every checkbox change made up
        // to that moment.
        String upLoadDate = getUpLoadDate();
        HttpUtils.with(mContext).url(MyApplication.IP+"/oppo/update").post().addParam("oppoform",
                upLoadDate).execute(new ICallback() {
            // On failure only a toast is shown and the screen stays open, so the user can save
            // again.
            @Override
            public void Error(Exception e) {
                T.show(mContext,"添加失败!");
            }

            @Override
            public void Success(String data) {
                // On success an EventBus event is posted, and the caller receives result code 21
                // with success set to yes.
                EventBus.getDefault().post(new ContactsEventBean());
                Intent intent = new Intent();
                intent.putExtra("success","yes");
                setResult(21,intent);
                AppManager.getInstance().finishTopActivity();
            }
        });
    }

    private String getUpLoadDate(){
        Gson gson = new Gson();

        BusinessBean.DataBean dataBean = new BusinessBean.DataBean();
        // The opportunity is sent exactly as it was received. Only the link list carries the
        // edits, and the competitor list is always empty.
        dataBean.setOpportunity(this.mOpportunityBean);

        List<BusinessBean.DataBean.OppolinkBean> oppolinkList = getOppolink();
        dataBean.setOppolink(oppolinkList);

        List<BusinessBean.DataBean.OppocompeteBean> oppocompete = getOppoCompete();
        dataBean.setOppocompete(oppocompete);
        String s = gson.toJson(dataBean);
        return s;
    }

    private List<BusinessBean.DataBean.OppocompeteBean> getOppoCompete(){
        List<BusinessBean.DataBean.OppocompeteBean> date = new ArrayList<>();
        return date;
    }

    /**
     * Diffs mOldSelect against mLidSelect: type 0 for ids in both, 1 for ids only in the new
     * selection, 2 for ids only in the old one. With old [3,5] and new [5,7], the result is 3 as
     * type 2, 5 as type 0 and 7 as type 1. An id yields a record only if a loaded contact in
     * mCustomerList has it. If both sets are empty, the list is empty.
     */
    private List<BusinessBean.DataBean.OppolinkBean> getOppolink(){
        List<BusinessBean.DataBean.OppolinkBean> date = new ArrayList<>();
        if(mOldSelect.size()!=0||mLidSelect.size()!=0){
            // With an empty baseline every selected id is an addition (type 1), and with an empty
            // selection every old id is a removal (type 2). Both match what the general branch
            // below would produce.
            if(mOldSelect.size()==0){
                //新建直接添加
                if(mLidSelect.size()>0){
                    for(String s:mLidSelect){
                        for(CustomerInfoBean.DataBean dataBean:mCustomerList){
                            if(dataBean.getLid()==Integer.parseInt(s)){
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
            }else if(mLidSelect.size() == 0){
                //删除
                for(String s:mOldSelect){
                    for(CustomerInfoBean.DataBean dataBean:mCustomerList){
                        if(dataBean.getLid()==Integer.parseInt(s)){
                            BusinessBean.DataBean.OppolinkBean bean = new BusinessBean.DataBean.OppolinkBean();
                            bean.setLid(dataBean.getLid());
                            bean.setLname(dataBean.getLname());
                            bean.setType(2);
                            bean.setOid(Integer.parseInt(mOid));
                            bean.setOl_tag("");
                            date.add(bean);
                        }
                    }
                }
            }else {
                // Each baseline id is reported as kept (type 0) if it is still selected, or
                // removed (type 2) if not.
                for(String s:mOldSelect){
                    //是否包含
                    if(containsDate(s,mLidSelect)){
                        for(CustomerInfoBean.DataBean dataBean:mCustomerList){
                            if(dataBean.getLid()==Integer.parseInt(s)){
                                BusinessBean.DataBean.OppolinkBean bean = new BusinessBean.DataBean.OppolinkBean();
                                bean.setLid(dataBean.getLid());
                                bean.setLname(dataBean.getLname());
                                bean.setType(0);
                                bean.setOl_tag("");
                                bean.setOid(Integer.parseInt(mOid));
                                date.add(bean);
                            }
                        }
                    }else {
                        for(CustomerInfoBean.DataBean dataBean:mCustomerList){
                            if(dataBean.getLid()==Integer.parseInt(s)){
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
                // New ids missing from the baseline are then added as type 1, so an id present in
                // both sets is reported only once, by the loop above. Each copy of a repeated id
                // in mLidSelect yields its own record.
                for(String s:mLidSelect){
                    if(!containsDate(s,mOldSelect)){
                        for(CustomerInfoBean.DataBean dataBean:mCustomerList){
                            if(dataBean.getLid() == Integer.parseInt(s)){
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
        }
        return date;
    }

    /**
     * Uses plain string equality, so "07" and "7" differ; the scan keeps going after a match.
     */
    private boolean containsDate(String oldDate,List<String> newList){
        boolean have = false;
        for(String s:newList){
            if(oldDate.equals(s)){
                have = true;
            }
        }
        return have;
    }

    /**
     * Errors are ignored and the list stays as it was; on success parseCustomer rebuilds it.
     */
    private void getCustomer(){
        HttpUtils.with(mContext).get().addParam("uid",mUid).addParam("cid",mCid).url
                (MyApplication.IP+"/linkman/getdetailsbycid").execute(new ICallback() {
            @Override
            public void Error(Exception e) {

            }

            @Override
            public void Success(String data) {
                parseCustomer(data);
            }
        });
    }

    private void parseCustomer(String data){
        Gson gson = new Gson();
        CustomerInfoBean customer = gson.fromJson(data, CustomerInfoBean.class);
        List<CustomerInfoBean.DataBean> date = customer.getData();
        // The list is cleared even when the reply carries no data, so an empty reply empties the
        // screen.
        mCustomerList.clear();
        if(date!=null&&date.size()>0){
            mCustomerList.addAll(date);
        }
        // Rows are only ever set to selected here. Every row is a fresh object from the reply,
        // though, so an id removed from mLidSelect leaves no stale check behind.
        for(CustomerInfoBean.DataBean dataBean:mCustomerList){
            for(String s:mLidSelect){
                String lid = dataBean.getLid() + "";
                if(s.equals(lid)){
                    dataBean.setSelect(true);
                }
            }
        }
        this.mAdapter.notifyDataSetChanged();
    }

    private void getSelectCustomer(){
        for(String s:mLidSelect){
            for(CustomerInfoBean.DataBean dataBean:mCustomerList){
                String lid = dataBean.getLid() + "";
                if(s.equals(lid)){
                    mCustomerSelect.add(dataBean);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result with request code 21 and data is handled, whatever its resultCode. A
        // non-empty lid is appended, then the contacts are reloaded, so parseCustomer checks that
        // contact once the reply lists it.
        if(data!=null){
            if(requestCode == 21){
                String lid =data.getStringExtra("lid");
                if(!TextUtils.isEmpty(lid)){
                    this.mLidSelect.add(lid);
                }
                getCustomer();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as from a cancelled request, counts as refused.
        boolean isAllGranted = grantResults.length > 0 && mPermissionBundle != null;
        for (int grant : grantResults) {
            // 判断是否所有的权限都已经授予了
            if (grant != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        // A null mPermissionBundle also counts as refused, since there is then no pending import
        // to resume.
        if(isAllGranted){
            MailListActivity.startAction(mActivity,mPermissionBundle);
        }
    }

    private class CustomerRecyclerAdapter extends CommonRecyclerAdapter<CustomerInfoBean.DataBean>{
        public CustomerRecyclerAdapter(Context context, List<CustomerInfoBean.DataBean> date, int
                layouId) {
            super(context, date, layouId);
        }

        /**
         * Recycled rows keep their old views, so each bind resets the checkbox from item.isSelect.
         * The listener updates both the row flag and mLidSelect so the two stay in step.
         */
        @Override
        public void convert(MyRecyclerViewHolder holder, final CustomerInfoBean.DataBean item, int position) {
            final TextView upper = (TextView) holder.getView(R.id.tv_dm_select_upper);
            TextView lower = (TextView) holder.getView(R.id.tv_dm_select_lower);
            final CheckBox select = (CheckBox) holder.getView(R.id.cb_dm_select);
            upper.setText(appendUpper(item));
            lower.setText(appendLower(item));
            select.setChecked(item.isSelect());
            // A click listener rather than a change listener is used, so the setChecked call
            // during binding does not add or remove ids.
            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setSelect(select.isChecked());
                    String lid = item.getLid()+"";
                    if(select.isChecked()){
                        mLidSelect.add(lid);
                    }else {
                        // remove(Object) drops only the first matching string.
                        mLidSelect.remove(lid);
                    }
                }
            });
        }

        private String appendUpper(CustomerInfoBean.DataBean item){
            StringBuffer buffer = new StringBuffer();
            // Name and telephone are separated by eight spaces; trim strips only the outer ends.
            buffer.append(item.getLname()).append("        ").append(item.getTelephone());
            return buffer.toString().trim();
        }

        private String appendLower(CustomerInfoBean.DataBean item){
            StringBuffer buffer = new StringBuffer();
            return buffer.toString().trim();
        }
    }
}
