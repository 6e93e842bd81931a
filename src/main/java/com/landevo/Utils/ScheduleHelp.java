/*
 * Shared helpers for the schedule and to-do edit screens: loading the opportunities of chosen
 * customers, loading own and shared customers through two chained requests, a dialog for ticking
 * opportunities, and opening an opportunity's detail page. Each request reports through ICallback,
 * and its reply is parsed with Gson before it is passed on to the caller's own interface. The
 * opportunity dialog itself returns no selection. It only toggles select on the beans it was
 * given, and the caller reads those beans once onSureClick fires.
 */
package com.landevo.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
import com.landevo.Activity.BusinessInfo.SimpleBusinessInfoActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.Bean.CRM.CustomerShareBean;
import com.landevo.Bean.Plan.ScBusinessBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Adapter.WrapRecyclerAdapter;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.List;

/**
 * 日程、待办编辑页共用的请求和选择商机的弹框
 */
public class ScheduleHelp {

    /**
     * 商机列表的回调
     */
    public interface IOppoReturn {
        void error();

        /**
         * Receives the parsed reply as it is; no field of it is checked here.
         */
        void success(ScBusinessBean scBusinessBean);
    }

    /**
     * 客户列表的回调：自己的客户和别人共享给自己的客户
     */
    public interface CustomerReturn {
        void error();

        /**
         * Called once, and only after both chained requests have succeeded; a failure in either
         * one calls error instead.
         */
        void success(CustomerBean customerBean, CustomerShareBean customerShareBean);
    }

    /**
     * 选择商机弹框的确定按钮
     */
    public interface IOppoDialog {
        void onSureClick();
    }

    /**
     * 获取所选客户下的商机。没有选客户时只提示，不请求
     */
    public static void getOppoList(final Context context, String uid, List<CustomerBean.DataBean> selectCustomer, final IOppoReturn oppoReturn) {
        // An empty list returns before any request, so neither method of oppoReturn is called and
        // the caller only sees the toast.
        if (selectCustomer.size() <= 0) {
            T.show(context, "请选择客户");
            return;
        }
        // cids are sent as a bracketed list, for example "[12,34]".
        StringBuilder cids = new StringBuilder("[");
        // Each cid is followed by a comma, and the last comma is then overwritten by the closing
        // bracket: cids 12 and 34 build "[12,34," and end as "[12,34]". The size check above keeps
        // this from overwriting the opening bracket.
        for (CustomerBean.DataBean dataBean : selectCustomer) {
            cids.append(dataBean.getCid()).append(",");
        }
        cids.setCharAt(cids.length() - 1, ']');
        // get() is set on this builder, while getShareCustomers and getOppoInfo leave the request
        // method at the builder's default.
        HttpUtils.with(context).get().url(MyApplication.IP + "/oppo/getbycid")
                .addParam("uid", uid)
                .addParam("cids", cids.toString())
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        oppoReturn.error();
                    }

                    @Override
                    public void Success(String result) {
                        // Gson throws on a reply that is not valid JSON for ScBusinessBean, and
                        // that exception is raised here, not passed to error().
                        ScBusinessBean scBusinessBean = new Gson().fromJson(result, ScBusinessBean.class);
                        oppoReturn.success(scBusinessBean);
                    }
                });
    }

    /**
     * 获取自己的客户，再获取共享的客户，两个都拿到后回调
     */
    public static void getCustomers(final Context context, final String uid, final CustomerReturn customerReturn) {
        // First of two chained requests; the shared-customer request starts only from this one's
        // Success, so the two never run at the same time.
        HttpUtils.with(context).get().url(MyApplication.IP + "/customer/mylist")
                .addParam("uid", uid)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        customerReturn.error();
                    }

                    @Override
                    public void Success(String result) {
                        CustomerBean customerBean = new Gson().fromJson(result, CustomerBean.class);
                        // The parsed own-customer list is carried into the second request so that
                        // both results can be delivered in one call.
                        getShareCustomers(context, uid, customerBean, customerReturn);
                    }
                });
    }

    private static void getShareCustomers(Context context, String uid, final CustomerBean customerBean, final CustomerReturn customerReturn) {
        HttpUtils.with(context).url(MyApplication.IP + "/concern/getsharecustomer")
                .addParam("uid", uid)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        customerReturn.error();
                    }

                    @Override
                    public void Success(String result) {
                        CustomerShareBean customerShareBean = new Gson().fromJson(result, CustomerShareBean.class);
                        customerReturn.success(customerBean, customerShareBean);
                    }
                });
    }

    /**
     * Multi-select dialog over oppoList, half the screen high. Ticks are stored on the beans; the
     * sure button calls back and closes, the footer opens a blank new-opportunity form.
     */
    public static void showOppoDialog(final Activity activity, List<ScBusinessBean.DataBean> oppoList, final IOppoDialog oppoDialog) {
        // The dialog and its views are built anew on every call, so no state carries over between
        // calls except the select flags on the beans.
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        View dialogView = View.inflate(activity, R.layout.dialog_customer, null);
        RelativeLayout root = (RelativeLayout) dialogView.findViewById(R.id.rl_root);
        // The cast requires rl_root to sit inside a LinearLayout in dialog_customer. The height is
        // half the screen, for example 960 px on a 1920 px tall screen.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) root.getLayoutParams();
        layoutParams.height = (int) (WindowUtils.getScreenHeight(activity) * 0.5);
        root.setLayoutParams(layoutParams);
        TextView title = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        title.setText("选择商机");

        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.rv_dialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        OppoDialogAdapter adapter = new OppoDialogAdapter(activity, oppoList, R.layout.selecit_customer_item);
        // Wrapping the adapter lets the add row sit as a footer below the list items; it is
        // attached once its click handler is set.
        WrapRecyclerAdapter wrapRecyclerAdapter = new WrapRecyclerAdapter(adapter);
        recyclerView.setAdapter(wrapRecyclerAdapter);
        View addView = LayoutInflater.from(activity).inflate(R.layout.selecit_add_item, null, false);
        TextView add = (TextView) addView.findViewById(R.id.tv_add_item);
        add.setText("+ 添加商机");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new opportunity starts blank: empty customer id and name, empty creation
                // time, oid 0 and phase "0". fromType "2" and isNew true go in the bundle for
                // BusinessInfoActivity to read.
                Bundle bundle = new Bundle();
                BusinessBean.DataBean.OpportunityBean opportunity = new BusinessBean.DataBean.OpportunityBean();
                opportunity.setCid("");
                opportunity.setCname("");
                opportunity.setOid(0);
                opportunity.setPhases("0");
                opportunity.setCtime("");
                bundle.putSerializable("businessBean", opportunity);
                bundle.putString("fromType", "2");
                bundle.putBoolean("isNew", true);
                BusinessInfoActivity.startAction(activity, bundle);
                // The picker is closed as the form opens and is not reopened from here.
                dialog.dismiss();
            }
        });
        wrapRecyclerAdapter.addFooter(addView);
        TextView sure = (TextView) dialogView.findViewById(R.id.tv_dialog_sure);
        TextView cancel = (TextView) dialogView.findViewById(R.id.tv_dialog_cancel);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticks are never reset here, on sure or on cancel, so if the same list is shown
                // in a later dialog its earlier ticks show again.
                oppoDialog.onSureClick();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        // Back or a tap outside closes the dialog like cancel does, with no callback.
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 获取商机详情并打开：有负责人时打开简版商机页，否则打开商机信息页
     */
    public static void getOppoInfo(final Activity activity, String uid, ScBusinessBean.DataBean item) {
        // Uses the oid of the tapped item; the reply's object.opportunity is what gets opened, not
        // the list item itself.
        HttpUtils.with(activity).url(MyApplication.IP + "/oppo/getbyid")
                .addParam("uid", uid)
                .addParam("oid", String.valueOf(item.getOid()))
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(activity, "获取商机详情失败!");
                    }

                    @Override
                    public void Success(String result) {
                        OppoBean oppoBean = new Gson().fromJson(result, OppoBean.class);
                        BusinessBean.DataBean.OpportunityBean opportunity = oppoBean.getObject().getOpportunity();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("businessBean", opportunity);
                        // A non-empty oncharge opens SimpleBusinessInfoActivity, and null or ""
                        // opens BusinessInfoActivity. Both receive the same bundle under the key
                        // businessBean.
                        if (!TextUtils.isEmpty(opportunity.getOncharge())) {
                            SimpleBusinessInfoActivity.startAction(activity, bundle);
                        } else {
                            BusinessInfoActivity.startAction(activity, bundle);
                        }
                    }
                });
    }

    /**
     * Gson target for the /oppo/getbyid reply; only object is read.
     */
    public static class OppoBean {
        private BusinessBean.DataBean object;

        public BusinessBean.DataBean getObject() {
            return object;
        }

        public void setObject(BusinessBean.DataBean object) {
            this.object = object;
        }
    }

    /**
     * 商机名加选择框，点选择框切换选中
     */
    private static class OppoDialogAdapter extends CommonRecyclerAdapter<ScBusinessBean.DataBean> {

        /**
         * The list is handed to CommonRecyclerAdapter, and convert toggles the select flag on its
         * items.
         */
        OppoDialogAdapter(Context context, List<ScBusinessBean.DataBean> date, int layoutId) {
            super(context, date, layoutId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final ScBusinessBean.DataBean item, int position) {
            TextView name = holder.getView(R.id.tv_cu_se_item);
            final ImageView right = holder.getView(R.id.iv_cu_se_item);
            // A null or empty name skips setText, so the view keeps whatever text it already
            // holds.
            if (!TextUtils.isEmpty(item.getOname())) {
                name.setText(item.getOname());
            }
            // The tick is set again on every bind, because holders are reused across rows.
            right.setSelected(item.isSelect());
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is toggled first and then shown on the tapped view at once.
                    // notifyDataSetChanged then rebinds every row from the beans.
                    item.setSelect(!item.isSelect());
                    right.setSelected(item.isSelect());
                    notifyDataSetChanged();
                }
            });
        }
    }
}
