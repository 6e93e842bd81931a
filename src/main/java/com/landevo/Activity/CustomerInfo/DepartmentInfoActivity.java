/*
 * Shows one customer department for viewing or editing, with its name, description and a sideways
 * list of its contacts. getDateByIntent reads the launch bundle: if it holds a department bean,
 * the fields are filled and the right title button posts an update; otherwise the screen is in new
 * mode and the button posts a create request carrying the department and every listed contact.
 * mCustomerList is shared with the adapter and always ends with a null entry that draws as an add
 * tile. Results from the contact screen under request code 21 either append a contact locally or
 * reload the list. A successful save returns result 26 with success=yes and closes the screen.
 */
package com.landevo.Activity.CustomerInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Bean.CustomerInfo.CustomerInfoBean;
import com.landevo.Bean.CustomerInfo.CustomerInfoDepartment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.OtherUtils;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.WindowUtils;
import com.landevo.Widget.CircleImageView;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MultiTypeSupport;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;

public class DepartmentInfoActivity extends APPBaseActivity {

    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.et_department_name)
    EditText mEtName;
    @BindView(R.id.et_department_msg)
    EditText mEtMsg;
    @BindView(R.id.rv_department)
    RecyclerView mRvCustomer;//部门人员

    /*
    false 旧部门 true 新部门
     */
    private boolean isNew = false;//false 旧部门 true 新部门
    /**
     * Stays null in new mode, so only the update path may read it.
     */
    private CustomerInfoDepartment.DataBean mDepartmentBean;
    private CustomerRecyclerAdapter mCustomerRecyclerAdapter;
    /**
     * Backing list of the adapter; after every load the final element is null and stands for the
     * add tile.
     */
    private List<CustomerInfoBean.DataBean> mCustomerList;
    private String mUid;
    /**
     * Customer id, taken from the department bean when editing or from the bundle's "cid" when
     * creating.
     */
    private String mCid;
    /**
     * Stays null in new mode, yet getCustomer still sends it as departId.
     */
    private String mDepartId;
    /**
     * Never null after getDateByIntent; the value "0" makes contacts returned from the contact
     * screen be kept locally instead of refetched.
     */
    private String mNewDepartment;

    /**
     * The caller's bundle travels under the "date" key and should hold either "departmentBean" or
     * "cid", plus an optional "newDepartment"; request code 26 lets the caller match the result
     * this screen sets on success.
     */
    public static void startAction(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, DepartmentInfoActivity.class);
        intent.putExtra("date", bundle);
        activity.startActivityForResult(intent, 26);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_department_info;
    }

    @OnClick({R.id.iv_title_back
            , R.id.tv_title_right
    })
    void onClick(View view) {
        // Taps for which isFastClick() is true are dropped before any request is sent.
        if (WindowUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_title_back:
                KeyEventBack();
                break;
            case R.id.tv_title_right:
                // isNew is set in getDateByIntent only when the bundle carries no department bean.
                if (isNew) {
                    newDepartment();  //新的部门 需要联系人一起新建
                } else {
                    upDepartmentDate(); //旧的部门只修改部门信息
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("部门详情");
        right.setVisibility(View.VISIBLE);
        mCustomerList = new ArrayList<>();
        // One span with horizontal orientation gives a single row of tiles that scrolls sideways.
        int spanCount = 1; // 列数
        int orientation = StaggeredGridLayoutManager.HORIZONTAL;//水平
        StaggeredGridLayoutManager customerManager = new StaggeredGridLayoutManager(spanCount, orientation);
        mCustomerRecyclerAdapter = new CustomerRecyclerAdapter(mContext, mCustomerList, new MultiTypeSupport<CustomerInfoBean.DataBean>
                () {
            @Override
            public int getLayoutId(CustomerInfoBean.DataBean item, int position) {
                // The trailing null entry picks the add layout; every real contact picks the
                // contact item layout.
                return item == null ? R.layout.customer_add : R.layout.customer_bc_lian_xi_ren_item;
            }
        });
        mRvCustomer.setHasFixedSize(true);
        mRvCustomer.setLayoutManager(customerManager);
        mRvCustomer.setAdapter(mCustomerRecyclerAdapter);
    }

    @Override
    protected void initDate() {
        // getDateByIntent must come first because it sets mDepartId and the mode that getCustomer
        // and the save paths rely on.
        getDateByIntent();
        getCustomer();
    }

    @Override
    protected void KeyEventBack() {
        AppManager.getInstance().finishTopActivity();
    }

    /*
     * 获取附加信息
     */
    private void getDateByIntent() {
        mUid = StringUtils.getUid(mContext);
        Intent intent = getIntent();
        // startAction always puts this bundle, so it is read without a null check.
        Bundle bundle = intent.getBundleExtra("date");
        // Whether this entry is present decides between edit mode and new mode.
        mDepartmentBean = (CustomerInfoDepartment.DataBean) bundle.getSerializable("departmentBean");
        if (mDepartmentBean != null) {
            mDepartId = mDepartmentBean.getDepartment_id() + "";
            mCid = mDepartmentBean.getCustomer_id();
            setView();
        } else {
            isNew = true;
            mCid = bundle.getString("cid");
        }
        // Absent "newDepartment" becomes "", so the later equals("0") checks never meet null.
        mNewDepartment = bundle.getString("newDepartment") == null ?
                "" : bundle.getString("newDepartment");
    }

    private void setView() {
        mEtName.setText(mDepartmentBean.getDepartment_name());
        // An empty description is not written, so the field keeps its layout text.
        String department_descr = (String) mDepartmentBean.getDepartment_descr();
        if (!TextUtils.isEmpty(department_descr)) {
            mEtMsg.setText(department_descr);
        }
    }

    /*
     * 获取部门联系人
     */
    private void getCustomer() {
        // Fetches the department's contacts; both callbacks rebuild mCustomerList so the add tile
        // is always shown.
        HttpUtils.with(mContext).get().addParam("departId", mDepartId)
                .url(MyApplication.IP + "/depart/getlinkmans")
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

    /*
     * 解析部门联系人数据
     */
    private void parseCustomer(String result) {
        Gson gson = new Gson();
        // The list is cleared before filling so a reload replaces the contacts instead of
        // appending to them. Example: data [A, B] gives [A, B, null], three tiles with the add
        // tile last.
        CustomerInfoBean customer = gson.fromJson(result, CustomerInfoBean.class);
        List<CustomerInfoBean.DataBean> data = customer.getData();
        mCustomerList.clear();
        if (data != null && data.size() > 0) {
            mCustomerList.addAll(data);
        }
        mCustomerList.add(null);
        mCustomerRecyclerAdapter.notifyDataSetChanged();
    }


    /*
    *获取联系人信息失败后 显示一个添加按钮
    * */
    private void errorCustomer() {
        // Only the add tile remains, so contacts can still be added after a failed load.
        mCustomerList.clear();
        mCustomerList.add(null);
        mCustomerRecyclerAdapter.notifyDataSetChanged();
    }


    /*
    *更新部门信息
    * */
    private void upDepartmentDate() {
        // Sends the edited department as a JSON string in the departJson form field.
        String departJson = getDepartJson();
        HttpUtils.with(mContext).post()
                .addParam("departJson", departJson)
                .url(MyApplication.IP + "/depart/update")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {

                    }

                    @Override
                    public void Success(String result) {
                        Intent intent = new Intent();
                        intent.putExtra("success", "yes");
                        // Result code 26 with success=yes tells the caller the department changed.
                        setResult(26, intent);
                        AppManager.getInstance().finishTopActivity();
                    }
                });
    }

    private String getDepartJson() {
        Gson gson = new Gson();
        DepartmentUpDate departmentUpDate = new DepartmentUpDate();
        // ctime is the current epoch time in milliseconds written as decimal text.
        long timeStamp = System.currentTimeMillis();
        departmentUpDate.setCtime(timeStamp + "");
        // mDepartId and mUid are parsed as ints; parseInt throws NumberFormatException if either
        // is not numeric text.
        departmentUpDate.setDepartment_id(Integer.parseInt(mDepartId));
        departmentUpDate.setCustomer_id(mDepartmentBean.getCustomer_id());
        // Parent department is always sent as 0.
        departmentUpDate.setParent_department(0);
        departmentUpDate.setUid(Integer.parseInt(mUid));
        departmentUpDate.setDepartment_name(mEtName.getText().toString());
        departmentUpDate.setDepartment_descr(mEtMsg.getText().toString());
        return gson.toJson(departmentUpDate);
    }

    /*
     * 增加部门
     * */
    private void newDepartment() {
        // The create request carries the department and its contacts together in one JSON value.
        String departJson = getNewDepartJson();
        // Logs the outgoing JSON at error level under the tag TAG.
        Log.e("TAG", "newDepartment: ----->" + departJson);
        HttpUtils.with(mContext).post()
                .addParam("departJson", departJson)
                .url(MyApplication.IP + "/depart/create")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {

                    }

                    @Override
                    public void Success(String result) {
                        Intent intent = new Intent();
                        intent.putExtra("success", "yes");
                        setResult(26, intent);
                        AppManager.getInstance().finishTopActivity();
                    }
                });
    }

    /**
     * Builds an object that Gson writes as {"departInfo": {...}, "linkmans": [...]}.
     */
    private String getNewDepartJson() {
        Gson gson = new Gson();
        NewDepartmentDate nw = new NewDepartmentDate();
        NewDepartmentDate.DepartInfoBean departInfo = new NewDepartmentDate.DepartInfoBean();
        List<NewDepartmentDate.LinkmansBean> linkmans = new ArrayList<>();

        setInfo(departInfo);
        setLinkMans(linkmans);
        nw.setDepartInfo(departInfo);
        nw.setLinkmans(linkmans);
        return gson.toJson(nw);
    }

    private void setInfo(NewDepartmentDate.DepartInfoBean departInfo) {
        long timeStamp = System.currentTimeMillis();
        departInfo.setCtime(timeStamp + "");
        // A department id of 0 is sent for a department that does not exist yet.
        departInfo.setDepartment_id(0);
        departInfo.setCustomer_id(mCid);
        departInfo.setParent_department(0);
        departInfo.setUid(Integer.parseInt(mUid));
        departInfo.setDepartment_name(mEtName.getText().toString());
        departInfo.setDepartment_descr(mEtMsg.getText().toString());
    }

    private void setLinkMans(List<NewDepartmentDate.LinkmansBean> linkmans) {

        // The null add-tile entry is skipped, so only real contacts are sent.
        for (CustomerInfoBean.DataBean dataBean : mCustomerList) {
            if (dataBean != null) {
                linkmans.add(setLinkManBean(dataBean));
            }
        }
    }

    /**
     * Copies one contact into the request shape; lid and ldepartment become strings, and uid is
     * the current user's rather than the contact's.
     */
    private NewDepartmentDate.LinkmansBean setLinkManBean(CustomerInfoBean.DataBean dataBean) {
        NewDepartmentDate.LinkmansBean linkman = new NewDepartmentDate.LinkmansBean();
        linkman.setLid(dataBean.getLid() + "");
        linkman.setLname(dataBean.getLname());
        linkman.setUid(Integer.parseInt(mUid));
        linkman.setPosition(dataBean.getPosition());
        linkman.setRemark(dataBean.getRemark());
        linkman.setLdepartment(dataBean.getLdepartment() + "");
        linkman.setEmail(dataBean.getEmail());
        linkman.setTelephone(dataBean.getTelephone());
        linkman.setSex(dataBean.getSex());
        linkman.setRelation(dataBean.getRelation());
        linkman.setCid(dataBean.getCid());
        return linkman;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 21 that carry data are handled; resultCode is not checked.
        if (data != null && requestCode == 21) {
            CustomerInfoBean.DataBean customerInfo = (CustomerInfoBean.DataBean) data.getSerializableExtra("customerInfo");
            // For "0" the contact is kept in memory ahead of the add tile. Example: [A, null] plus
            // C: remove(null) drops the first null giving [A], then C and null are appended,
            // giving [A, C, null]. Any other value reloads from the server.
            if (mNewDepartment.equals("0")) {
                // A result without customerInfo leaves the list unchanged.
                if (customerInfo != null) {
                    mCustomerList.remove(null);
                    mCustomerList.add(customerInfo);
                    mCustomerList.add(null);
                    mCustomerRecyclerAdapter.notifyDataSetChanged();
                }
            } else {
                getCustomer();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
   * 部门联系人适配器
   * */
    private class CustomerRecyclerAdapter extends CommonRecyclerAdapter<CustomerInfoBean.DataBean> {


        /**
         * Takes a raw MultiTypeSupport, which initView supplies as the null-aware layout chooser.
         */
        public CustomerRecyclerAdapter(Context context, List<CustomerInfoBean.DataBean> date
                , MultiTypeSupport multiTypeSupport) {
            super(context, date, multiTypeSupport);
        }

        @Override
        public void convert(final MyRecyclerViewHolder holder, final CustomerInfoBean.DataBean item, int position) {
            // The add tile has nothing to bind, so only real contacts get a name and head image.
            if (item != null) {
                String lname = item.getLname();
                String sex = item.getSex();
                TextView name = holder.getView(R.id.tv_lxr);
                CircleImageView head = holder.getView(R.id.ci_lxr);
                // An empty sex value falls back to "男" for the head image.
                if (!TextUtils.isEmpty(sex)) {
                    OtherUtils.setHeadImag(sex, head);
                } else {
                    OtherUtils.setHeadImag("男", head);
                }
                name.setText(lname);
            }
            // Both tile types open ContactsInfoActivity; putDate decides whether it shows an
            // existing contact or a blank new one.
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    putDate(bundle, item);
                    ContactsInfoActivity.startAction(mActivity, bundle);
                }
            });
        }

        /**
         * A real contact is passed as is. The add tile gets a blank bean with the customer id, lid
         * 0 and the current uid, plus isNew=true, the department id when editing, and
         * newDepartment "0" when this screen received it.
         */
        private void putDate(Bundle bundle, CustomerInfoBean.DataBean item) {
            if (item != null) {
                bundle.putSerializable("customerInfo", item);
                bundle.putString("fromDepartment", "0");
            } else {
                CustomerInfoBean.DataBean bean = new CustomerInfoBean.DataBean();
                bean.setCid(mCid);
                bean.setLid(0);
                bean.setUid(Integer.parseInt(mUid));
                bundle.putSerializable("customerInfo", bean);
                bundle.putBoolean("isNew", true);
                bundle.putString("fromDepartment", "0");
                if (mDepartmentBean != null) {
                    bean.setLdepartment(mDepartmentBean.getDepartment_id());
                }
                if (mNewDepartment.equals("0")) {
                    bundle.putString("newDepartment", "0");
                }
            }

        }
    }


    /**
     * Request body for creating a department; Gson uses the field names departInfo and linkmans as
     * the JSON keys.
     */
    private static class NewDepartmentDate {

        private DepartInfoBean departInfo;
        private List<LinkmansBean> linkmans;

        public DepartInfoBean getDepartInfo() {
            return departInfo;
        }

        public void setDepartInfo(DepartInfoBean departInfo) {
            this.departInfo = departInfo;
        }

        public List<LinkmansBean> getLinkmans() {
            return linkmans;
        }

        public void setLinkmans(List<LinkmansBean> linkmans) {
            this.linkmans = linkmans;
        }

        /**
         * Department part of the create body; its snake_case field names become the JSON keys.
         */
        public static class DepartInfoBean {

            private String ctime;
            private String customer_id;
            private String department_descr;
            private int department_id;
            private String department_name;
            private int parent_department;
            private int uid;

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public String getCustomer_id() {
                return customer_id;
            }

            public void setCustomer_id(String customer_id) {
                this.customer_id = customer_id;
            }

            public String getDepartment_descr() {
                return department_descr;
            }

            public void setDepartment_descr(String department_descr) {
                this.department_descr = department_descr;
            }

            public int getDepartment_id() {
                return department_id;
            }

            public void setDepartment_id(int department_id) {
                this.department_id = department_id;
            }

            public String getDepartment_name() {
                return department_name;
            }

            public void setDepartment_name(String department_name) {
                this.department_name = department_name;
            }

            public int getParent_department() {
                return parent_department;
            }

            public void setParent_department(int parent_department) {
                this.parent_department = parent_department;
            }

            public int getUid() {
                return uid;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }
        }

        /**
         * One contact in the create body; lid and ldepartment are carried as strings.
         */
        public static class LinkmansBean {

            private String lid;
            private String lname;
            private int uid;
            private String position;
            private String remark;
            private String ldepartment;
            private String email;
            private String telephone;
            private String sex;
            private String relation;
            private String cid;

            public String getLid() {
                return lid;
            }

            public void setLid(String lid) {
                this.lid = lid;
            }

            public String getLname() {
                return lname;
            }

            public void setLname(String lname) {
                this.lname = lname;
            }

            public int getUid() {
                return uid;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            public String getPosition() {
                return position;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getLdepartment() {
                return ldepartment;
            }

            public void setLdepartment(String ldepartment) {
                this.ldepartment = ldepartment;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public String getTelephone() {
                return telephone;
            }

            public void setTelephone(String telephone) {
                this.telephone = telephone;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getRelation() {
                return relation;
            }

            public void setRelation(String relation) {
                this.relation = relation;
            }

            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }
        }
    }


    /**
     * Request body for updating a department, with the same fields as DepartInfoBean, sent flat as
     * the departJson value.
     */
    private class DepartmentUpDate {

        private String ctime;
        private String customer_id;
        private String department_descr;
        private int department_id;
        private String department_name;
        private int parent_department;
        private int uid;

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getCustomer_id() {
            return customer_id;
        }

        public void setCustomer_id(String customer_id) {
            this.customer_id = customer_id;
        }

        public String getDepartment_descr() {
            return department_descr;
        }

        public void setDepartment_descr(String department_descr) {
            this.department_descr = department_descr;
        }

        public int getDepartment_id() {
            return department_id;
        }

        public void setDepartment_id(int department_id) {
            this.department_id = department_id;
        }

        public String getDepartment_name() {
            return department_name;
        }

        public void setDepartment_name(String department_name) {
            this.department_name = department_name;
        }

        public int getParent_department() {
            return parent_department;
        }

        public void setParent_department(int parent_department) {
            this.parent_department = parent_department;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
