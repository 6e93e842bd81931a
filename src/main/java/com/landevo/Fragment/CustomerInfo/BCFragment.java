/*
 * Shows a customer's business-registration details as a list of label and value rows. initView
 * reads the eyeId and name arguments, starts a GET to the base-info endpoint and sets a BCFAdapter
 * inside a WrapRecyclerAdapter on the list. A successful response is parsed with Gson. addBean
 * then builds one map per row, and setRootView fills a separately inflated row holding the
 * business scope, which is added as a footer. A failed request or a response without an object
 * goes to noBean, which shows the same labels with empty values and a toast.
 */
package com.landevo.Fragment.CustomerInfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.landevo.Bean.EnBean.BCFBean;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Adapter.WrapRecyclerAdapter;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * description：工商信息
 */


public class BCFragment extends BaseFragment {
    @BindView(R.id.rv_bcf)
    RecyclerView mRecyclerView;
    /**
     * Sent to the server as the cid parameter; it stays null when the fragment has no arguments.
     */
    private String mEyeId;
    /**
     * Shown as the customer-name row; it comes from the arguments, not from the server response.
     */
    private String mName;
    /**
     * Each map is one row, with the label under LEFT and the value under RIGHT.
     */
    private List<HashMap<String, String>> mDataBeans;
    private BCFAdapter mAdapter;
    private WrapRecyclerAdapter mWrapRecyclerAdapter;

    /**
     * Map keys shared by getMap and BCFAdapter.convert; a row only displays if both use the same
     * constants.
     */
    private static final String RIGHT = "right";
    private static final String LEFT = "left";
    /**
     * A row inflated from the item layout. setRootView fills it with the business scope and adds
     * it as a footer, so it can grow taller than the regular rows.
     */
    private View mRoot;

    public static BCFragment newInstance(Bundle bundle) {
        BCFragment bcFragment = new BCFragment();
        bcFragment.setArguments(bundle);
        return bcFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.customer_bc_fragment;
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (null != bundle){
            mEyeId = bundle.getString("eyeId");
            mName = bundle.getString("name");
        }

        mDataBeans = new ArrayList<>();
        // The request starts before the adapter and mRoot are assigned below. parse and noBean use
        // both, so they rely on the callback arriving after initView returns.
        getDate();
        mAdapter = new BCFAdapter(mContext, mDataBeans, R.layout.customer_bc_item);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mWrapRecyclerAdapter = new WrapRecyclerAdapter(mAdapter);
        mRecyclerView.setAdapter(mWrapRecyclerAdapter);
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.customer_bc_item,null,false);
    }

    private void getDate() {
        HttpUtils.with(mContext)
                .url(MyApplication.IP+"/customer/getbaseinfo")
                .addParam("cid", mEyeId)
                .get()
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception ex) {
                        //请求失败
                        noBean();
                    }

                    @Override
                    public void Success(String json) {
                        parse(json);
                    }
                });

    }

    private void parse(String json) {
        Gson gson = new Gson();
        BCFBean bcfBean = gson.fromJson(json, BCFBean.class);
        BCFBean.ObjectBean object = bcfBean.getObject();
        // A response with no object is handled the same way as a failed request.
        if (null != object){
            addBean(object);
        }else {
            noBean();
        }
    }

    /**
     * Rebuilds the list as fifteen rows in a fixed order. Clearing first keeps a repeated response
     * from appending duplicates, and every value passes through checkDate so missing fields show
     * as blank.
     */
    private void addBean(BCFBean.ObjectBean object) {
        mDataBeans.clear();
        mDataBeans.add(getMap("客户名称",checkDate(mName)));
        mDataBeans.add(getMap("法人",checkDate(object.getLegalPersonName())));
        mDataBeans.add(getMap("注册资金",checkDate(object.getRegCapital())));
        mDataBeans.add(getMap("公司类型",checkDate(object.getCompanyOrgType())));
        // If the getter yields null, the concatenation produces the text "null", which checkDate
        // turns into an empty string; a value of 8500 shows as "8500".
        mDataBeans.add(getMap("公司评分(万分制)",checkDate(""+object.getPercentileScore())));
        mDataBeans.add(getMap("行业",checkDate(object.getIndustry())));
        mDataBeans.add(getMap("行业评分(万分制)",checkDate(""+object.getCategoryScore())));
        mDataBeans.add(getMap("省份",checkDate(object.getBase())));
        mDataBeans.add(getMap("成立时间", checkDate(DateUtlis.getStrTime5(""+object.getEstiblishTime()))));
        mDataBeans.add(getMap("登记机关",checkDate(object.getRegInstitute())));
        mDataBeans.add(getMap("核准时间", checkDate(DateUtlis.getStrTime5(""+object.getApprovedTime()))));
        mDataBeans.add(getMap("核准机构",checkDate(""+object.getOrgApprovedInstitute())));
        mDataBeans.add(getMap("组织机构代码",checkDate(object.getOrgNumber())));
        mDataBeans.add(getMap("统一社会信用代码",checkDate(object.getCreditCode())));
        mDataBeans.add(getMap("经营状态",checkDate(object.getRegStatus())));
        // Business scope is not one of the list rows; it is rendered through the footer because
        // its text may span several lines.
        setRootView(object);
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Fills mRoot's two text views and hides its divider, then attaches mRoot as a footer of the
     * wrapper adapter.
     */
    private void setRootView(BCFBean.ObjectBean object) {
        final TextView left = (TextView) mRoot.findViewById(R.id.tv_cu_left);
        final TextView right = (TextView) mRoot.findViewById(R.id.tv_cu_right);
        View line = mRoot.findViewById(R.id.button_line);
        left.setText("经营范围");
        right.setText(object.getBusinessScope());
        line.setVisibility(View.GONE);
        // Posted so the check runs after the text view has been laid out, because a TextView
        // reports no line count before layout.
        right.post(new Runnable() {
            @Override
            public void run() {
                int lineCount = right.getLineCount();
                // Past three lines the root switches to WRAP_CONTENT so it grows with the text,
                // and the value gets a 10dp top margin. A scope of two lines leaves the row as
                // inflated.
                if (lineCount>3){
                    RelativeLayout root = (RelativeLayout) mRoot.findViewById(R.id.rl_cu_root);
                    // The casts require rl_cu_root to sit inside a RelativeLayout and tv_cu_right
                    // inside a LinearLayout in the item layout; otherwise they throw
                    // ClassCastException.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) root.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    root.setLayoutParams(layoutParams);
                    LinearLayout.LayoutParams rParams = (LinearLayout.LayoutParams) right.getLayoutParams();
                    rParams.topMargin = StringUtils.dip2px(mContext,10);
                    right.setLayoutParams(rParams);
                }
            }
        });
        mWrapRecyclerAdapter.addFooter(mRoot);
    }


    /**
     * Used on failure: the same labels with empty values, except that the customer-name row is
     * left out and business scope appears as an ordinary row. A toast follows.
     */
    private void noBean() {
        mDataBeans.clear();
        mDataBeans.add(getMap("法人",""));
        mDataBeans.add(getMap("注册资金",""));
        mDataBeans.add(getMap("公司类型",""));
        mDataBeans.add(getMap("公司评分(万分制)",""));
        mDataBeans.add(getMap("行业",""));
        mDataBeans.add(getMap("行业评分(万分制)",""));
        mDataBeans.add(getMap("省份",""));
        mDataBeans.add(getMap("成立时间", ""));
        mDataBeans.add(getMap("登记机关",""));
        mDataBeans.add(getMap("核准时间", ""));
        mDataBeans.add(getMap("核准机构",""));
        mDataBeans.add(getMap("组织机构代码",""));
        mDataBeans.add(getMap("统一社会信用代码",""));
        mDataBeans.add(getMap("经营状态",""));
        mDataBeans.add(getMap("经营范围",""));
        T.show(mContext,"暂无数据");
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }


    private HashMap<String, String> getMap(String left, String right) {
        HashMap<String, String> map = new HashMap<>();
        map.put(LEFT, left);
        map.put(RIGHT, right);
        return map;
    }


    /**
     * 检验是否为空或"null"，是则返回空字符串
     */
    private String checkDate(String value) {
        // Example: null, "" and "null" all become "", while "Acme Ltd" is returned unchanged.
        return (TextUtils.isEmpty(value) || value.equals("null")) ? "" : value;
    }




    /**
     * Binds each row map to the item layout's left and right text views by the LEFT and RIGHT
     * keys.
     */
    private class BCFAdapter extends CommonRecyclerAdapter<HashMap<String, String>> {

        public BCFAdapter(Context context, List<HashMap<String, String>> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, HashMap<String, String> item, final int position) {
            holder.setText(R.id.tv_cu_left, item.get(LEFT));
            holder.setText(R.id.tv_cu_right, item.get(RIGHT));


        }
    }
}
