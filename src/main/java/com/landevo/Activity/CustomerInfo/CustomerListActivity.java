/*
 * Shows the contacts fetched from the server for one company id and user id, and lets the user
 * open, add, import or delete them. startAction packs a Bundle under "date", and initView creates
 * the empty list and its adapter. initDate reads cid and uid from that Bundle, then requests
 * /linkman/getdetailsbycid; the JSON reply is parsed into mCustomerList and the RecyclerView is
 * redrawn. Deleting a contact, or getting back result data for request code 21, reloads the list
 * and sets isChange, which KeyEventBack turns into a result Intent. When the uid passed in is not
 * the logged-in user's, interactivity is false, which hides the add tool and is passed on to the
 * tools screen.
 */
package com.landevo.Activity.CustomerInfo;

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
import com.landevo.Activity.MailListActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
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

/*
 * 客户信息列表
 */
public class CustomerListActivity extends APPBaseActivity {
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_customer_list)
    RecyclerView     mRvList;
    @BindView(R.id.tv_title)
    TextView         title;
    /**
     * This view and the two RecyclerViews and TextView below are referenced only in setToolMode,
     * which hands them to AutomaticTagUtils.getModes.
     */
    @BindView(R.id.ll_mode_all)
    LinearLayout     mLlAll;
    @BindView(R.id.rv_mode_describe)
    RecyclerView     mRvDescribe;
    @BindView(R.id.rv_mode_tool)
    RecyclerView     mRvTool;
    @BindView(R.id.tv_tool_text)
    TextView         mTvTool;


    /**
     * A new menu is made on each long press by setMenuMsg, and menuOnClick then attaches the
     * delete listener to it, so the two must run in that order.
     */
    private FloatMenu mFloatMenu;
    /**
     * Holds the Bundle from the import choice so that onRequestPermissionsResult can still open
     * the import screen after the permission prompt returns; while it is null that callback opens
     * nothing.
     */
    private Bundle             mPermissionBundle;

    /**
     * The same list instance is given to the adapter, so parseCustomer refills it in place and
     * only needs to notify the adapter.
     */
    private List<CustomerInfoBean.DataBean> mCustomerList;
    private CustomerRecyclerAdapter mCustomerRecyclerAdapter;

    private String mCid;//主公司Cid
    /**
     * Either the uid passed in or the logged-in uid; it is sent with every list request and
     * pre-fills a new contact.
     */
    private String mUid;
    //客户信息列表用户改变用于返回首页
    private boolean                  isChange        = false;
    //判断是不是本人登录的
    private boolean                  interactivity   = true;

    /**
     * The Bundle must hold "cid" and "uid" strings, read by getDateByIntent; the caller gets
     * result code 21 back from KeyEventBack when the list changed.
     */
    public static void startAction(Activity context, Bundle bundle) {
        Intent intent = new Intent(context, CustomerListActivity.class);
        intent.putExtra("date", bundle);
        context.startActivityForResult(intent,21);
    }


    @Override
    protected void initTheme() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_list;
    }

    @Override
    protected void initView() {
        // Clears the change flag, so a result is only reported for edits made during this visit.
        isChange = false;
        WindowUtils.setstatusBarTopMargin(mContext,toolbar);
        title.setText("联系人列表");
        //设置客户列表
        mCustomerList = new ArrayList<>();
        // Each row uses business_decision_list_item and is bound in
        // CustomerRecyclerAdapter.convert.
        mCustomerRecyclerAdapter = new CustomerRecyclerAdapter(mContext, mCustomerList, R.layout.business_decision_list_item);
        LinearLayoutManager decisionMakerManager = new LinearLayoutManager(mContext);
        mRvList.setLayoutManager(decisionMakerManager);
        mRvList.setAdapter(mCustomerRecyclerAdapter);
    }


    @Override
    protected void initDate() {
        // Must run first, because getCustomer sends mUid and mCid as request parameters.
        getDateByIntent();
        getCustomer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 点击监听事件
     *
     * @param view 控件对象
     */

    @OnClick({R.id.iv_customer_add,R.id.iv_title_back
            })
    void onClick(View view) {
        // Clicks that WindowUtils.isFastClick reports as too quick are ignored.
        if (!WindowUtils.isFastClick()) {
            switch (view.getId()) {
                //后退键
                case R.id.iv_title_back:
                    KeyEventBack();
                    break;
                case R.id.iv_customer_add:
                    // The layer dialog offers up to three tools; the third has no background and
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
                            // Builds a blank contact with lid 0 for the current company and user;
                            // mUid must hold a decimal integer, since Integer.parseInt throws
                            // NumberFormatException otherwise.
                            CustomerInfoBean.DataBean dataBean = new CustomerInfoBean.DataBean();
                            dataBean.setCid(mCid);
                            dataBean.setLid(0);
                            dataBean.setUid(Integer.parseInt(mUid));
                            bundle.putSerializable("customerInfo", dataBean);
                            bundle.putString("fromType", "0");
                            bundle.putBoolean("isNew",true);
                            showSelectDialog(bundle);
                        }

                        @Override
                        public void onClickTool2() {
                            Bundle bundle=new Bundle();
                            Map<String, Object> map = new HashMap<>();
                            // OT_ID 6 is keyed by user (FK1) and company (FK2), and getList()
                            // passes every contact now shown; the row click below uses OT_ID 3
                            // keyed by one contact's lid instead.
                            map.put("OT_ID", 6);
                            map.put("FK1", mUid);
                            map.put("FK2", mCid);
                            OtherUtils.getToolsBundle(bundle, map, mUid, mCid,getList());
                            bundle.putBoolean("interactivity",interactivity);
                            ToolsListActivity.startAction(mContext,bundle);
                        }

                        @Override
                        public void onClickTool3() {

                        }

                        @Override
                        public boolean showTool1() {
                            // Adding is offered only when the list belongs to the logged-in user.
                            return interactivity;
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
                    break;
            }
        }
    }

    private void  showSelectDialog(final Bundle bundle){
        // The flags and labels are parallel arrays; the first three entries are shown, and only
        // indices 1 (new) and 2 (import) lead anywhere.
        Boolean[] booleans={true,true,true,false,false};
        String[] strings={"选择联系人","新建","导入通讯录联系人","",""};
        DialogUtils.DialogSelect( mContext, booleans, strings,"取消", new DialogUtils.IDialogSelect() {
            @Override
            public void onClickItem(int index) {
                if (index==1){
                    ContactsInfoActivity.startAction(mActivity,bundle);
                }
                if (index==2){
                    // Saved before asking, because when the permission is not yet held the import
                    // screen is opened later from onRequestPermissionsResult.
                    mPermissionBundle=bundle;
                    String[] permission = new String[]{Manifest.permission.READ_CONTACTS,};
                    PermissionUtil permissionUtil = PermissionUtil.getInstance(mActivity, permission);
                    // A true result means READ_CONTACTS is already held, so the import screen
                    // opens at once.
                    if (permissionUtil.applyForPermission()) {
                        MailListActivity.startAction(mActivity,bundle);
                    }
                }
            }
        });
    }


    @Override
    protected void KeyEventBack() {
        // isChange is set only by a successful delete or by result data for request code 21;
        // otherwise no result is set here.
        if (isChange){
            Intent intent=new Intent();
            intent.putExtra("success","yes");
            setResult(21,intent);
        }
        // Closes the screen through AppManager's activity stack.
        AppManager.getInstance().finishTopActivity();
    }

    private void getDateByIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("date");
        mCid =bundle.getString("cid");
        String uid=bundle.getString("uid");
        // Compares the passed uid with the logged-in one: passed "15" while "15" is logged in
        // gives mUid "15" and interactivity true; passed "20" gives mUid "20" and interactivity
        // false.
        if (!uid.equals(StringUtils.getUid(mContext))){
            this.mUid=uid;
            interactivity=false;
        }else {
            this.mUid = StringUtils.getUid(mContext);
        }

    }

    private void getCustomer() {
        HttpUtils.with(mContext)
                .get()
                .addParam("uid", mUid)
                .addParam("cid", mCid)
                .url(MyApplication.IP + "/linkman/getdetailsbycid")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {

                    }

                    @Override
                    public void Success(String result) {
                        parseCustomer(result);
                    }
                });

    }

    private void parseCustomer(String result) {

        Gson gson = new Gson();
        CustomerInfoBean customerInfoBean = gson.fromJson(result, CustomerInfoBean.class);
        List<CustomerInfoBean.DataBean> mData = customerInfoBean.getData();
        // Clearing first makes a reload replace rows rather than append; when data is null or
        // empty the list stays empty, and the notify below still removes old rows.
        mCustomerList.clear();
        if (mData != null && mData.size() > 0) {
            mCustomerList.addAll(mData);
        }
        mCustomerRecyclerAdapter.notifyDataSetChanged();
    }

    private void setToolMode() {
        // Builds the same OT_ID 6 map as the tools option, but with the logged-in uid rather than
        // mUid, and passes it with basePoint and the mode views to AutomaticTagUtils.getModes.
        ToolsListActivity.SerializableMap serializableMap=new ToolsListActivity.SerializableMap();
        Map<String, Object> map = new HashMap<>();
        map.put("OT_ID", 6);
        map.put("FK1", StringUtils.getUid(mContext));
        map.put("FK2", mCid);
        serializableMap.setMap(map);
        AutomaticTagUtils.getModes(mContext,serializableMap,getList(),basePoint,mLlAll,mRvDescribe,mRvTool,StringUtils.getUid(mContext),mCid,mTvTool,true);
    }

    /**
     * Binds each contact row: name and phone on top, tags below, an avatar by sex, a tap to open
     * the contact, and a long press to delete it.
     */
    private class CustomerRecyclerAdapter extends CommonRecyclerAdapter<CustomerInfoBean.DataBean> {

        public CustomerRecyclerAdapter(Context context, List<CustomerInfoBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(final MyRecyclerViewHolder holder, final CustomerInfoBean.DataBean item, int position) {
            TextView upper = (TextView) holder.getView(R.id.tv_dm_upper);
            TextView lower = (TextView) holder.getView(R.id.tv_dm_lower);
            CircleImageView head = (CircleImageView) holder.getView(R.id.ci_dm_head);
            upper.setText(appendUpper(item));
            lower.setText(appendLower(item));
            String sex = item.getSex();
            // An empty sex falls back to "男" for the avatar.
            if (!TextUtils.isEmpty(sex)) {
                OtherUtils.setHeadImag(sex, head);
            } else {
                OtherUtils.setHeadImag("男", head);
            }
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped contact is passed with OT_ID 3 and its lid as FK1, and the tools
                    // list holds only that contact.
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("customerInfo", item);
                    bundle.putString("fromType", "0");
                    Map<String, Object> map = new HashMap<>();
                    map.put("OT_ID", 3);
                    map.put("FK1", item.getLid());
                    OtherUtils.getToolsBundle(bundle,map,item.getLid()+"","",getList(item));
                    ContactsInfoActivity.startAction(CustomerListActivity.this, bundle);
                }
            });
            holder.setOnLongClick(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    setMenuMsg();
                    menuOnClick(item);
                    // Returning true consumes the long press, so the item click does not also
                    // fire.
                    return true;
                }
            });
        }

        private ArrayList<ToolsListActivity.ToolsListBean> getList(CustomerInfoBean.DataBean item) {
            ArrayList<ToolsListActivity.ToolsListBean> listBeans = new ArrayList<>();
            ToolsListActivity.ToolsListBean toolsListBean = new ToolsListActivity.ToolsListBean();
            toolsListBean.setFK1(item.getLid() + "");
            toolsListBean.setName(item.getLname());
            listBeans.add(toolsListBean);
            return listBeans;
        }

        /**
         * Joins the name and phone with eight spaces between them; trim drops those spaces when
         * the name is empty, e.g. name "A", phone "123" gives "A        123", and no name gives
         * "123".
         */
        private String appendUpper(CustomerInfoBean.DataBean mData) {
            StringBuffer sb = new StringBuffer();
            String lname = mData.getLname();
            if (!TextUtils.isEmpty(lname)) {
                sb.append(lname);
            }
            String telephone = mData.getTelephone();
            if (!TextUtils.isEmpty(telephone)) {
                sb.append("        ").append(telephone);
            }
            return sb.toString().trim();
        }

        /**
         * Each non-empty tag field is followed by a comma and the last comma is cut off: matrix
         * "x" and tag "z" give "x,z"; with all three empty the result is "".
         */
        private String appendLower(CustomerInfoBean.DataBean mData) {
            StringBuffer sb = new StringBuffer();
            String matrixAutoTags = mData.getMatrixAutoTags();
            if (!TextUtils.isEmpty(matrixAutoTags)) {
                sb.append(matrixAutoTags).append(",");
            }
            String classAutoTags = mData.getClassAutoTags();
            if (!TextUtils.isEmpty(classAutoTags)) {
                sb.append(classAutoTags).append(",");
            }
            String tag = mData.getTag();
            if (!TextUtils.isEmpty(tag)) {
                sb.append(tag).append(",");
            }
            return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : sb.toString().trim();
        }

        /**
         * 显示长按删除菜单
         */
        private void setMenuMsg() {
            mFloatMenu = new FloatMenu(mActivity);
            // The menu is 100dp wide, converted to pixels, holds one entry, and is shown at
            // basePoint.
            mFloatMenu.items(StringUtils.dip2px(mContext, 100),
                    new String[]{"删除"});
            mFloatMenu.show(basePoint);
        }

        private void menuOnClick(final CustomerInfoBean.DataBean item) {
            mFloatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                @Override
                public void onClick(View view, int index) {
                    //删除
                    showDeleteDialog(item.getLid() + "");
                }
            });
        }
    }


    /**
     * Asks for confirmation first; cancel does nothing and sure sends the delete request.
     */
    private void showDeleteDialog(final String lid) {
        DialogUtils.confirmDialog(mContext, "删除此联系人?", new DialogUtils.ButtonOnClick() {
            @Override
            public void sure() {
                deleteCustomer(lid);
            }

            @Override
            public void cancel() {

            }
        });


    }

    private void deleteCustomer(String lid) {
        // A Success callback shows success, marks the list as changed and reloads it, without
        // reading the reply body; an Error callback only shows a toast.
        HttpUtils.with(mContext)
                .get()
                .addParam("lid", lid)
                .url(MyApplication.IP + "/linkman/delete")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext, "删除失败");
                    }

                    @Override
                    public void Success(String result) {
                        T.show(mContext, "删除成功");
                        isChange=true;
                        getCustomer();

                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result carrying data for request code 21 reloads the list, whatever resultCode is.
        if (data != null && requestCode == 21) {
            getCustomer();
            isChange=true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //权限申请回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts true only when there are results and a saved Bundle; the loop sets it false at
        // the first permission not granted.
        boolean isAllGranted = grantResults.length > 0 && mPermissionBundle != null;
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        // The check covers any permission request made by this activity, since requestCode is not
        // tested. An empty grantResults, as from a cancelled request, counts as refused.
        if (isAllGranted) {
            MailListActivity.startAction(mActivity,mPermissionBundle);
        }
    }

    /**
     * Makes one ToolsListBean per listed contact, with the lid as FK1 and the name; an empty list
     * gives an empty result.
     */
    private ArrayList<ToolsListActivity.ToolsListBean> getList(){
        ArrayList<ToolsListActivity.ToolsListBean> listBeans = new ArrayList<>();
        for (CustomerInfoBean.DataBean item : mCustomerList) {
            ToolsListActivity.ToolsListBean toolsListBean = new ToolsListActivity.ToolsListBean();
            toolsListBean.setFK1(item.getLid() + "");
            toolsListBean.setName(item.getLname());
            listBeans.add(toolsListBean);
        }
        return listBeans;
    }

}
