/*
 * Lists a customer's departments fetched from the server and lets the user open, add or delete
 * them. The launch bundle under "date" supplies "cid", which initDate reads before requesting
 * "/depart/select"; the JSON reply replaces the list shown by the adapter. Tapping a row or the
 * add icon opens DepartmentInfoActivity, and any returned result with request code 26 and data
 * triggers a reload. A long press offers a delete menu that confirms, calls "/depart/delete" and
 * reloads. The isChage flag records any reload after a result or delete, so the back action can
 * report the change to the caller.
 */
package com.landevo.Activity.CustomerInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.noober.menu.FloatMenu;
import com.landevo.APPBaseActivity;
import com.landevo.Bean.CustomerInfo.CustomerInfoDepartment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DialogUtils;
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

public class DepartmentListActivity extends APPBaseActivity {

    @BindView(R.id.tb_toolbar) Toolbar toolbar;
    @BindView(R.id.tv_title) TextView title;
    @BindView(R.id.rv_department_list) RecyclerView mRvList;
    private DepartmentRecyclerAdapter mDepartmentRecyclerAdapter;
    private List<CustomerInfoDepartment.DataBean> mDepartmentList;
    private FloatMenu mFloatMenu;
    private String mUid;
    private String mCid;
    /**
     * Set true after a reload caused by a returned result or after a successful delete;
     * KeyEventBack reads it to decide whether to hand a result back.
     */
    private boolean isChage = false;

    /**
     * Starts for result with request code 26; the bundle is nested under the extra "date", and
     * getDateByIntent reads "cid" from it, so that extra must be present.
     */
    public static void startAction(Activity context, Bundle bundle){
        Intent intent = new Intent(context, DepartmentListActivity.class);
        intent.putExtra("date",bundle);
        context.startActivityForResult(intent,26);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_department_list;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext,toolbar);
        title.setText("部门列表");
        mDepartmentList = new ArrayList<>();
        mDepartmentRecyclerAdapter = new DepartmentRecyclerAdapter(mContext,mDepartmentList,R.layout.customer_department_list_item);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRvList.setLayoutManager(manager);
        mRvList.setAdapter(mDepartmentRecyclerAdapter);
    }

    @Override
    protected void initDate() {
        // Order matters: mUid and mCid must be filled before getDepartment puts them in the query.
        getDateByIntent();
        getDepartment();
    }

    @Override
    protected void KeyEventBack() {
        // Only a changed list sets result code 26 with "success"="yes"; otherwise the caller gets
        // Android's default canceled result with no data.
        if (isChage){
            Intent intent = new Intent();
            intent.putExtra("success","yes");
            setResult(26,intent);
        }
        AppManager.getInstance().finishTopActivity();
    }

    @OnClick({R.id.iv_title_back,R.id.iv_department_add})
    void onClick(View view){
        if (WindowUtils.isFastClick()){
            return;
        }
        switch(view.getId()){
            case R.id.iv_title_back:
                KeyEventBack();
                break;
            case R.id.iv_department_add:
                Bundle bundle = new Bundle();
                bundle.putString("cid",mCid);
                // The add icon passes the customer id and "newDepartment"="0", while a row click
                // instead passes the whole bean under "departmentBean".
                bundle.putString("newDepartment","0");
                DepartmentInfoActivity.startAction(mActivity,bundle);
                break;
        }
    }

    private void getDateByIntent() {
        Bundle bundle = getIntent().getBundleExtra("date");
        // The uid comes from StringUtils rather than the intent; only cid is taken from the launch
        // bundle.
        mUid = StringUtils.getUid(mContext);
        mCid = bundle.getString("cid");
    }

    private void getDepartment() {
        HttpUtils.with(mContext)
                .get()
                .addParam("uid",mUid)
                .addParam("cid",mCid)
                .url(MyApplication.IP +"/depart/select")
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) {
                        parseDepartment(result);
                    }

                    // On failure the list keeps whatever it showed before.
                    @Override
                    public void Error(Exception e) {

                    }
                });
    }

    private void parseDepartment(String result) {
        Gson gson = new Gson();
        CustomerInfoDepartment department =
                gson.fromJson(result, CustomerInfoDepartment.class);
        List<CustomerInfoDepartment.DataBean> data = department.getData();

        // Clearing first makes each reload replace rather than append; a null or empty "data"
        // leaves the list empty, and mDepartmentList is the list handed to the adapter in
        // initView, so the adapter must be notified.
        mDepartmentList.clear();
        if (data != null && data.size() > 0){
            mDepartmentList.addAll(data);
        }
        mDepartmentRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any result for request 26 that carries data reloads the
        // list and marks it changed.
        if (data != null && requestCode == 26){
            getDepartment();
            isChage = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class DepartmentRecyclerAdapter extends CommonRecyclerAdapter<CustomerInfoDepartment.DataBean>{

        public DepartmentRecyclerAdapter(Context context, List<CustomerInfoDepartment.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final CustomerInfoDepartment.DataBean item, int position) {
            TextView name = (TextView) holder.getView(R.id.tv_department_name);
            TextView msg = (TextView) holder.getView(R.id.tv_department_msg);
            TextView department = (TextView) holder.getView(R.id.tv_department);

            String department_name = item.getDepartment_name();
            if (TextUtils.isEmpty(department_name)){
                name.setText(department_name);
            }else {
                // The name is non-empty here, so the short label gets "AB" from "ABC" and all of
                // "A" from "A"; Math.min keeps substring in bounds.
                name.setText(department_name);
                // Short label: up to the first two characters of the name
                department.setText(department_name.substring(0,Math.min(2,department_name.length())));
            }

            String department_descr = (String)item.getDepartment_descr();
            if (TextUtils.isEmpty(department_descr)){
                msg.setText("");
            }else {
                msg.setText(department_descr);
            }

            // The item goes into the bundle with putSerializable, so DataBean has to be
            // Serializable.
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("departmentBean",item);
                    DepartmentInfoActivity.startAction(mActivity,bundle);
                }
            });

            holder.setOnLongClick(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // setMenuMsg must run first because it creates the mFloatMenu that menuOnClick
                    // attaches its listener to; returning true consumes the long press.
                    setMenuMsg();
                    menuOnClick(item);
                    return true;
                }
            });
        }

        private void setMenuMsg() {
            mFloatMenu  = new FloatMenu(mActivity);
            mFloatMenu.items(StringUtils.dip2px(mContext,100), new String[]{"删除"});
            mFloatMenu.show(basePoint);
        }

        private void menuOnClick(final CustomerInfoDepartment.DataBean  item ) {
            mFloatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    // The menu has one entry, so position is ignored; the id is turned into a
                    // string by concatenation.
                    showDeleteDialog(item.getDepartment_id()+"");
                }
            });

        }
    }

    /**
     * Deletion only happens after the user confirms; cancel does nothing.
     */
    private void showDeleteDialog(final String department_id) {
        DialogUtils.confirmDialog(mContext, "删除此部门?", new DialogUtils.ButtonOnClick() {
            @Override
            public void sure() {
                deleteDepartment(department_id);
            }

            @Override
            public void cancel() {

            }
        });
    }

    private void deleteDepartment(String department_id) {
        HttpUtils.with(mContext).get()
                .addParam("department_id",department_id)
                .url(MyApplication.IP +"/depart/delete")
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) {
                        // The response body is not inspected, so any Success callback is treated
                        // as a completed delete and the list is reloaded.
                        T.show(mContext,"删除成功");
                        isChage = true;
                        getDepartment();

                    }

                    @Override
                    public void Error(Exception e) {
                        T.show(mContext,"删除失败");
                    }
                });
    }

}
