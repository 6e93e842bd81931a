/*
 * Searches, sorts and filters customer or business-opportunity records that the calling page
 * passes in, working on in-memory copies. getDateByIntent reads the page type and the owned and
 * shared source beans, and addCustomer or addBusiness flattens them into the one list the result
 * adapter shows. Typing rebuilds that list by substring match, a sort option reorders whatever is
 * shown, and confirming the filter panel rebuilds it from every record and narrows it by the
 * chosen people, states, tags and tool tags. The filter groups come from a chain of server calls
 * made the first time that panel opens, and are then reused from mScreenBeans.
 */
package com.landevo.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
import com.landevo.Activity.BusinessInfo.SimpleBusinessInfoActivity;
import com.landevo.Activity.CustomerInfo.CustomerInfoActivity;
import com.landevo.Activity.CustomerInfo.SimpleCustomerInfoActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.CRM.BusinessShareBean;
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.Bean.CRM.CustomerShareBean;
import com.landevo.Bean.FollowBean;
import com.landevo.Bean.Tools.CFromat;
import com.landevo.Bean.Tools.MFromat;
import com.landevo.Bean.Tools.ToolBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.CompareUtils;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.OtherUtils;
import com.landevo.Utils.SP;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements OnEditorActionListener so the IME search key in the search box reaches
 * onEditorAction. The condition panel (mRlConditionRoot with mRvCondition) is shared by the sort
 * view and the filter view. mShowType records which of the two last opened it.
 */
public class SearchActivity extends APPBaseActivity implements TextView.OnEditorActionListener {
    /**
     * Passed to startActivityForResult by startAction. It is also sent back as the result code
     * when a customer row is tapped and comeFrom is 1.
     */
    public static final int SEARCH_CODE = 191; // 请求码
    @BindView(R.id.et_search)
    EditText search;            //搜索输入框
    @BindView(R.id.search_cancel)
    TextView cancel;            //取消
    @BindView(R.id.ll_search_an_cancel)
    LinearLayout ll_search_an_cancel;   //搜索框与取消按钮的父布局
    @BindView(R.id.rv_search)
    RecyclerView mRecyclerView; //搜索结果列表
    @BindView(R.id.tv_sort)
    TextView mTvSort;//排序
    @BindView(R.id.tv_screen)
    TextView mTvScreen; //筛选
    @BindView(R.id.rl_condition_root)
    RelativeLayout mRlConditionRoot; // 条件面板根布局
    @BindView(R.id.rv_condition)
    RecyclerView mRvCondition; // 条件面板列表
    @BindView(R.id.ll_button)
    LinearLayout mLlButton; // 条件面板按钮

    /**
     * The source beans keep the full record set. Filters therefore rebuild the shown list from
     * them, while mCustomerList and mBusinessList hold only what is currently displayed.
     */
    private CustomerBean mCustomerBeans; // 客户
    private CustomerShareBean mCustomerShareBean; //共享客户

    private BusinessBean mBusinessBeans; // 商机
    private BusinessShareBean mBusinessShareBean; //共享商机

    /**
     * Given to CustomerAdapter in initView. After that the code only clears and refills it in
     * place, then calls notifyDataSetChanged. It is created only when the type is CUSTOMER, so it
     * stays null on a business page.
     */
    private List<CustomerBean.DataBean> mCustomerList;

    /**
     * Opportunities shown by BusinessAdapter. Owned records contribute their nested opportunity
     * and shared records their opportunity lists directly. It is created only when the type is
     * BUSINESS.
     */
    private List<BusinessBean.DataBean.OpportunityBean> mBusinessList;
    private CustomerAdapter mCustomerAdapter;
    private BusinessAdapter mBusinessAdapter;
    /**
     * Read from the bundle and compared with CUSTOMER and BUSINESS through equals in nearly every
     * method, so the bundle must contain a type.
     */
    private String mType;//页面类型
    /**
     * Set only on customer pages, with a default of 0 when absent. The value 1 makes a tapped
     * customer return to the caller instead of opening a detail page.
     */
    private String mComeFrom; //从其它模块跳转过来
    /**
     * Starts empty, so the first tap on either header never matches the close-on-second-tap check
     * and always opens the panel.
     */
    private String mShowType = "";//筛选条件  0排序  1筛选

    /**
     * Values expected under the bundle key type. Any other value leaves both adapters null.
     */
    public static final String BUSINESS = "Business";
    public static final String CUSTOMER = "customer";
    /**
     * Filled once from a string array the first time the sort panel opens. The entry with isSelect
     * set is the active sort, and its position is the index the comparators switch on.
     */
    private List<SortBean> mSortBeans;
    /**
     * Filter groups, each tagged with a type. Type 0 holds people, 1 states, 2 tags and 3 tool
     * tags, and confirmCondition uses the type to route each selected id into one of the four
     * lists below.
     */
    private List<ScreenBean> mScreenBeans;
    /**
     * Recreated on every opening of the filter panel. resetCondition uses it to redraw cleared
     * selections.
     */
    private ScreenAdapter mAdapter;

    /**
     * Selected ids per group type. confirmCondition clears all four before collecting, so they
     * always reflect only the latest confirmed choice.
     */
    private List<String> mSelectPeople = new ArrayList<>();
    private List<String> mState = new ArrayList<>();
    private List<String> mTagsSelect = new ArrayList<>();
    private List<String> mToolTagsSelect = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initTheme() {

    }

    /**
     * Nests the caller's bundle under the extra key date, which getDateByIntent reads back. The
     * bundle must carry type plus the matching source beans, and comeFrom where a result is
     * wanted.
     */
    public static void startAction(Activity context, Bundle bundle) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("date", bundle);
        context.startActivityForResult(intent, SEARCH_CODE);
    }

    /**
     * getDateByIntent has to run before the adapters are built, because it is what creates and
     * fills the lists they are given. Only the adapter matching mType is created; the other stays
     * null.
     */
    @Override
    protected void initView() {
        mSortBeans = new ArrayList<>();
        mScreenBeans = new ArrayList<>();
        getDateByIntent();
        WindowUtils.setstatusBarTopMargin(mContext, ll_search_an_cancel);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        if (mType.equals(CUSTOMER)) {
            mCustomerAdapter = new CustomerAdapter(mContext, mCustomerList, R.layout.crm_business_item);
            mRecyclerView.setAdapter(mCustomerAdapter);
            search.setHint("搜索客户");
        }
        if (mType.equals(BUSINESS)) {
            mBusinessAdapter = new BusinessAdapter(mContext, mBusinessList, R.layout.crm_business_item);
            mRecyclerView.setAdapter(mBusinessAdapter);
            search.setHint("搜索商机");
        }
        // Focuses the box and raises the keyboard, so the page opens ready for typing with every
        // record already listed.
        search.requestFocus();        //获取焦点
        search.setFocusable(true);
        search.setOnEditorActionListener(this);
        WindowUtils.showSoftInput(this);
    }

    /**
     * Each text change clears the shown list and refills it from the source beans. On entry the
     * list holds every record, but once the box is emptied again it holds none. For example,
     * typing a and deleting it leaves zero rows.
     */
    @Override
    protected void initDate() {
        //输入框内容改变
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The query is trimmed before matching, so "  abc " searches for abc. A
                // whitespace-only query is not empty for TextUtils. It becomes the empty string,
                // which every non-empty field contains, so it lists every record with a name or
                // tag.
                if (mType.equals(CUSTOMER)) {
                    mCustomerList.clear();
                    if (TextUtils.isEmpty(s)) {
                        mCustomerAdapter.notifyDataSetChanged();
                    } else {
                        customerChange(s.toString().trim());
                    }
                }
                if (mType.equals(BUSINESS)) {
                    mBusinessList.clear();
                    if (TextUtils.isEmpty(s)) {
                        mBusinessAdapter.notifyDataSetChanged();
                    } else {
                        businessChange(s.toString().trim());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    // 搜索监听
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Consumes only the search action. It hides the keyboard and passes the not-found message
        // for the page type to T.show. Matching has already happened in the text watcher, so
        // nothing is searched here. Other actions return false and keep the default handling.
        boolean handled = false;
        //判断是否是搜索键
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideInputMethod();
            if (mType.equals(CUSTOMER)) {
                T.show(mContext, "没有找到该客户");
            }
            if (mType.equals(BUSINESS)) {
                T.show(mContext, "没有找到该商机");
            }
            handled = true;
        }
        return handled;
    }

    /**
     * setSort and setScreen read mShowType before it is updated here. That lets a second tap on
     * the same header close the panel, while a tap on the other header switches the panel's
     * content.
     */
    @OnClick({R.id.search_cancel, R.id.tv_sort, R.id.tv_screen, R.id.rl_condition_root, R.id.bt_reset, R.id.bt_confirm})
    void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.search_cancel:
                // 取消
                hideInputMethod();
                finish();
                break;
            case R.id.tv_sort:
                setSort();
                mShowType = "0";
                break;
            case R.id.tv_screen:
                setScreen();
                mShowType = "1";
                break;
            // Tapping the dimmed backdrop closes the panel and resets both arrows. Sort and filter
            // choices are kept, but the list is left as it was.
            case R.id.rl_condition_root:
                setArrowUp(mTvSort);
                setArrowUp(mTvScreen);
                mRlConditionRoot.setVisibility(View.GONE);
                break;
            // Reset only clears selection flags. The list changes once Confirm runs
            // confirmCondition.
            case R.id.bt_reset:
                resetCondition();
                break;
            case R.id.bt_confirm:
                confirmCondition();
                break;
        }
    }

    /**
     * 隐藏输入法键盘
     */
    private void hideInputMethod() {
        // Uses the window token of the view that currently has focus, so it expects some view,
        // normally the search box, to be focused.
        InputMethodManager imm = (InputMethodManager) search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 从页面的intent获取所有数据
     */
    private void getDateByIntent() {
        // Reads the caller's bundle and fills only the fields for the page type. mComeFrom is read
        // only for customers, so on business pages it stays null, and BusinessAdapter never looks
        // at it.
        Bundle bundle = getIntent().getBundleExtra("date");
        mType = bundle.getString("type");
        if (mType.equals(CUSTOMER)) {
            mCustomerList = new ArrayList<>();
            mCustomerBeans = (CustomerBean) bundle.getSerializable("CustomerBean");
            mCustomerShareBean = (CustomerShareBean) bundle.getSerializable("CustomerShareBean");
            mComeFrom = bundle.getString("comeFrom") == null ? "0" : bundle.getString("comeFrom");
            addCustomer();
        }
        if (mType.equals(BUSINESS)) {
            mBusinessList = new ArrayList<>();
            mBusinessBeans = (BusinessBean) bundle.getSerializable("BusinessBean");
            mBusinessShareBean = (BusinessShareBean) bundle.getSerializable("BusinessShareBean");
            addBusiness();
        }
    }

    /**
     * 添加客户
     */
    private void addCustomer() {
        // Appends owned customers first, then every shared group's customers. Shared customers are
        // stamped in place with the sharer's worker id and nickname; CustomerAdapter relies on
        // share_uid to choose the detail page and to show the sharer's name. Called from
        // getDateByIntent and, after clearing the list, from sortCustomerCondition, so it always
        // restores the full set.
        if (mCustomerBeans != null) {
            List<CustomerBean.DataBean> pushBusiness = mCustomerBeans.getData();
            if (StringUtils.haveDate(pushBusiness)) {
                mCustomerList.addAll(pushBusiness);
            }
        }
        if (mCustomerShareBean != null) {
            List<CustomerShareBean.DataBean> sharePushBusiness = mCustomerShareBean.getData();
            if (StringUtils.haveDate(sharePushBusiness)) {
                for (CustomerShareBean.DataBean shareDate :
                        sharePushBusiness) {
                    List<CustomerBean.DataBean> data = shareDate.getData();
                    CustomerShareBean.DataBean.CountBean count = shareDate.getCount();
                    if (StringUtils.haveDate(data)) {
                        for (CustomerBean.DataBean opportunityBean : data) {
                            // Concatenation turns the numeric worker id into the string that
                            // share_uid holds, for example 42 becomes "42".
                            opportunityBean.setShare_uid(count.getWorkerid() + "");
                            opportunityBean.setShare_name(count.getUnickname());
                        }
                        mCustomerList.addAll(data);
                    }
                }
            }
        }
    }

    /**
     * 添加商机
     */
    private void addBusiness() {
        // Owned records are wrapped, so only their opportunity member is listed; shared groups
        // already hold opportunities and are added as they are. Shared opportunities receive a
        // share_name but no sharer id. BusinessAdapter decides "shared" from oncharge instead.
        if (mBusinessBeans != null) {
            List<BusinessBean.DataBean> pushBusiness = mBusinessBeans.getData();
            if (StringUtils.haveDate(pushBusiness)) {
                for (BusinessBean.DataBean bean :
                        pushBusiness) {
                    BusinessBean.DataBean.OpportunityBean opportunity = bean.getOpportunity();
                    mBusinessList.add(opportunity);
                }
            }
        }
        if (mBusinessShareBean != null) {
            List<BusinessShareBean.DataBean> sharePushBusiness = mBusinessShareBean.getData();
            if (StringUtils.haveDate(sharePushBusiness)) {
                for (BusinessShareBean.DataBean shareDate :
                        sharePushBusiness) {
                    List<BusinessBean.DataBean.OpportunityBean> data = shareDate.getData();
                    BusinessShareBean.DataBean.CountBean count = shareDate.getCount();
                    // Shared opportunities get the sharer's nickname once the list is known to
                    // hold data.
                    if (StringUtils.haveDate(data)) {
                        for (BusinessBean.DataBean.OpportunityBean opportunityBean : data) {
                            opportunityBean.setShare_name(count.getUnickname());
                        }
                        mBusinessList.addAll(data);
                    }
                }
            }
        }
    }

    /**
     * 查找客户
     *
     * @param s 查询的字符串
     */
    private void customerChange(String s) {
        // Walks owned, then shared customers and adds a record when its tags or its name contains
        // the query. A tag hit ends with continue, so each record is added at most once. For
        // example, tags vip,north with name north ltd and query north gives one row. Matching is
        // case-sensitive String.contains.
        if (mCustomerBeans != null) {
            List<CustomerBean.DataBean> dataBeans = mCustomerBeans.getData();
            if (StringUtils.haveDate(dataBeans)) {
                for (CustomerBean.DataBean dataBean :
                        dataBeans) {
                    String tags = dataBean.getTags();
                    String cname = dataBean.getCname();
                    if (!TextUtils.isEmpty(tags)) {
                        if (tags.trim().contains(s)) {
                            mCustomerList.add(dataBean);
                            continue;
                        }
                    }
                    if (!TextUtils.isEmpty(cname)) {
                        if (cname.trim().contains(s)) {
                            mCustomerList.add(dataBean);
                        }
                    }
                }
            }
        }
        if (mCustomerShareBean != null) {
            List<CustomerShareBean.DataBean> sharePushBusiness = mCustomerShareBean.getData();
            if (StringUtils.haveDate(sharePushBusiness)) {
                for (CustomerShareBean.DataBean shareBean :
                        sharePushBusiness) {
                    List<CustomerBean.DataBean> data = shareBean.getData();
                    CustomerShareBean.DataBean.CountBean count = shareBean.getCount();
                    if (StringUtils.haveDate(data)) {
                        for (CustomerBean.DataBean ShareBean :
                                data) {
                            // Shared customers get their sharer id re-stamped during the search as
                            // well, which keeps the detail-page choice in CustomerAdapter
                            // consistent for search results.
                            ShareBean.setShare_uid(count.getWorkerid() + "");
                            String tags = ShareBean.getTags();
                            String cname = ShareBean.getCname();
                            if (!TextUtils.isEmpty(tags)) {
                                if (tags.trim().contains(s)) {
                                    mCustomerList.add(ShareBean);
                                    continue;
                                }
                            }
                            if (!TextUtils.isEmpty(cname)) {
                                if (cname.trim().contains(s)) {
                                    mCustomerList.add(ShareBean);
                                }
                            }
                        }
                    }
                }
            }
        }

        // A single notify after both passes. Results list owned matches first, then shared
        // matches, each in source order.
        mCustomerAdapter.notifyDataSetChanged();
    }

    /**
     * 查找商机
     *
     * @param s 查询的字符串
     */
    private void businessChange(String s) {
        // Tests each opportunity's customer name, opportunity name, tags and estimate by
        // substring, then its phase by exact equality. The first hit adds the record and skips the
        // remaining tests, so no opportunity appears twice in one search.
        if (mBusinessBeans != null) {
            List<BusinessBean.DataBean> dataBeans = mBusinessBeans.getData();
            if (StringUtils.haveDate(dataBeans)) {
                for (BusinessBean.DataBean dataBean :
                        dataBeans) {
                    BusinessBean.DataBean.OpportunityBean opportunity = dataBean.getOpportunity();
                    String cname = opportunity.getCname();
                    if (!TextUtils.isEmpty(cname)) {
                        if (cname.contains(s)) {
                            mBusinessList.add(opportunity);
                            continue;
                        }
                    }
                    String oname = opportunity.getOname();
                    if (!TextUtils.isEmpty(oname)) {
                        if (oname.contains(s)) {
                            mBusinessList.add(opportunity);
                            continue;
                        }
                    }
                    String tags = opportunity.getTags();
                    if (!TextUtils.isEmpty(tags)) {
                        if (tags.contains(s)) {
                            mBusinessList.add(opportunity);
                            continue;
                        }
                    }
                    String estimated = opportunity.getEstimated() + "";
                    if (!TextUtils.isEmpty(estimated)) {
                        // Substring matching on the estimate means query 5 matches estimates 5, 50
                        // and 150.
                        if (estimated.contains(s)) {
                            mBusinessList.add(opportunity);
                            continue;
                        }
                    }
                    String phases = opportunity.getPhases();
                    if (!TextUtils.isEmpty(phases)) {
                        // Phase uses equals rather than contains, so query 1 matches phase 1 but
                        // not phase 10.
                        if (phases.equals(s)) {
                            mBusinessList.add(opportunity);
                        }
                    }
                }
            }
        }
        // Shared opportunities go through the same five tests. Unlike the customer search, no
        // sharer fields are touched here, since addBusiness already set share_name on these same
        // objects.
        if (mBusinessShareBean != null) {
            List<BusinessShareBean.DataBean> sharePushBusiness = mBusinessShareBean.getData();
            if (StringUtils.haveDate(sharePushBusiness)) {
                for (BusinessShareBean.DataBean shareBean :
                        sharePushBusiness) {
                    List<BusinessBean.DataBean.OpportunityBean> data = shareBean.getData();
                    if (StringUtils.haveDate(data)) {
                        for (BusinessBean.DataBean.OpportunityBean shareBean2 :
                                data) {
                            String cname = shareBean2.getCname();
                            if (!TextUtils.isEmpty(cname)) {
                                if (cname.contains(s)) {
                                    mBusinessList.add(shareBean2);
                                    continue;
                                }
                            }
                            String oname = shareBean2.getOname();
                            if (!TextUtils.isEmpty(oname)) {
                                if (oname.contains(s)) {
                                    mBusinessList.add(shareBean2);
                                    continue;
                                }
                            }
                            String tags = shareBean2.getTags();
                            if (!TextUtils.isEmpty(tags)) {
                                if (tags.contains(s)) {
                                    mBusinessList.add(shareBean2);
                                    continue;
                                }
                            }
                            String estimated = shareBean2.getEstimated() + "";
                            if (!TextUtils.isEmpty(estimated)) {
                                if (estimated.contains(s)) {
                                    mBusinessList.add(shareBean2);
                                    continue;
                                }
                            }
                            String phases = shareBean2.getPhases();
                            if (!TextUtils.isEmpty(phases)) {
                                if (phases.equals(s)) {
                                    mBusinessList.add(shareBean2);
                                }
                            }
                        }
                    }
                }
            }
        }
        mBusinessAdapter.notifyDataSetChanged();
    }

    /**
     * 点击排序
     */
    private void setSort() {
        // Resets both arrows first, then either closes the panel if it is already showing the sort
        // list, or opens it with the sort arrow down. Confirm and Reset are hidden because a sort
        // applies as soon as an option is tapped. Options are built only once, and a fresh
        // SortAdapter over the same list keeps the previous selection highlighted.
        setArrowUp(mTvSort);
        setArrowUp(mTvScreen);
        if (checkConditionRoot() && mShowType.equals("0")) {
            mRlConditionRoot.setVisibility(View.GONE);
            return;
        }
        setArrowDown(mTvSort);
        mRlConditionRoot.setVisibility(View.VISIBLE);
        mLlButton.setVisibility(View.GONE);
        mRvCondition.setLayoutManager(new LinearLayoutManager(mContext));
        if (mSortBeans.size() <= 0) {
            if (mType.equals(CUSTOMER)) {
                setCustomerSortBean();
            }
            if (mType.equals(BUSINESS)) {
                setBusinessSortBean();
            }
        }
        SortAdapter adapter = new SortAdapter(mContext, mSortBeans, R.layout.condition_item1);
        mRvCondition.setAdapter(adapter);
    }

    /**
     * 添加客户排序实体
     */
    private void setCustomerSortBean() {
        // Array order matters: the position of each title is the index CustomerSort switches on.
        // Index 0 sorts by name, 1 by state and 2 by the time of the last state update, so
        // reordering the array changes what each title does.
        String[] cus_sort = getResources().getStringArray(R.array.customer_sort);
        for (String item :
                cus_sort) {
            SortBean sortBean = new SortBean();
            sortBean.setTitle(item);
            mSortBeans.add(sortBean);
        }
    }

    /**
     * 添加商机排序实体
     */
    private void setBusinessSortBean() {
        // Positions map to changeBusiness indexes: 0 phase, 1 last phase update, 2 estimate, 3
        // opportunity date.
        String[] bus_sort = getResources().getStringArray(R.array.business_sort);
        for (String item :
                bus_sort) {
            SortBean sortBean = new SortBean();
            sortBean.setTitle(item);
            mSortBeans.add(sortBean);
        }
    }

    /**
     * 设置筛选
     */
    private void setScreen() {
        // Same toggle as setSort, keyed on mShowType 1. If no groups exist yet, getFollows starts
        // the request chain, and the panel becomes visible only when parseTags finishes. If the
        // first request fails, nothing appears and the next tap starts the chain again. Otherwise
        // the cached groups are shown at once with the Confirm and Reset bar.
        setArrowUp(mTvSort);
        setArrowUp(mTvScreen);
        if (checkConditionRoot() && mShowType.equals("1")) {
            mRlConditionRoot.setVisibility(View.GONE);
            return;
        }
        setArrowDown(mTvScreen);
        mRvCondition.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ScreenAdapter(mContext, mScreenBeans, R.layout.condition_item2);
        mRvCondition.setAdapter(mAdapter);
        if (mScreenBeans.size() <= 0) {
            getFollows(mAdapter);
        } else {
            mRlConditionRoot.setVisibility(View.VISIBLE);
            mLlButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 检查 ConditionRoot 显示状态
     */
    private boolean checkConditionRoot() {
        // Visibility is the only record of whether the panel is open. setSort and setScreen
        // combine it with mShowType to decide between closing and switching.
        return mRlConditionRoot.getVisibility() == View.VISIBLE;
    }

    /**
     * 按选中的排序条件排序
     */
    private void changeSortDate() {
        // SortAdapter leaves exactly one entry selected, so the loop finds that entry's position.
        // If nothing is selected the index stays null and the list is not touched. The panel and
        // arrows are reset first, so the panel closes in every case.
        Integer index = null;
        setArrowUp(mTvSort);
        setArrowUp(mTvScreen);
        mRlConditionRoot.setVisibility(View.GONE);
        for (int i = 0; i < mSortBeans.size(); i++) {
            if (mSortBeans.get(i).isSelect) {
                index = i;
            }
        }
        if (index != null) {
            if (mType.equals(CUSTOMER)) {
                CustomerSort(index);
            }
            if (mType.equals(BUSINESS)) {
                changeBusiness(index);
            }
        }
    }

    /**
     * 客户排序
     */
    private void CustomerSort(Integer index) {
        // Sorts only the currently shown list in place. A later search or filter confirmation
        // rebuilds the list and drops this order. Index 0 orders by name with a Collator for
        // Locale.CHINA. The branch returns 1 when o2 collates before o1, which is ascending order
        // by cname. Indexes 1 and 2 use CompareUtils.compareTime on state fields.
        if (StringUtils.haveDate(mCustomerList)) {
            Collections.sort(mCustomerList, new Comparator<CustomerBean.DataBean>() {
                @Override
                public int compare(CustomerBean.DataBean o1, CustomerBean.DataBean o2) {
                    int p = 0;
                    if (index == 0) {
                        String o1_cname = o1.getCname();
                        String o2_cname = o2.getCname();
                        Collator ca = Collator.getInstance(Locale.CHINA);
                        if (ca.compare(o2_cname, o1_cname) < 0) {
                            p = 1;
                        } else if (ca.compare(o2_cname, o1_cname) > 0) {
                            p = -1;
                        } else if (ca.compare(o2_cname, o1_cname) == 0) {
                            p = 0;
                        }
                        // Index 0 returns here, so the compareTime branches below apply only to
                        // indexes 1 and 2.
                        return p;
                    }
                    if (index == 1) {
                        p = CompareUtils.compareTime(o1.getC_state(), o2.getC_state());
                    } else if (index == 2) {
                        p = CompareUtils.compareTime(o1.getLastUpdateTimeByC_State(), o2.getLastUpdateTimeByC_State());
                    }
                    // Any index outside 0 to 2 returns 0 for every pair. Collections.sort is
                    // stable, so the list then keeps its order.
                    return p;
                }
            });
        }
        mCustomerAdapter.notifyDataSetChanged();
    }

    /**
     * 商机排序
     */
    private void changeBusiness(Integer index) {
        // Same in-place sort over the shown opportunities, choosing the field by the option's
        // position. Every case goes through CompareUtils.compareTime. Indexes above 3 compare
        // equal and leave the order unchanged.
        if (StringUtils.haveDate(mBusinessList)) {
            Collections.sort(mBusinessList, new Comparator<BusinessBean.DataBean.OpportunityBean>() {
                @Override
                public int compare(BusinessBean.DataBean.OpportunityBean o1, BusinessBean.DataBean.OpportunityBean o2) {
                    int p = 0;
                    if (index == 0) {
                        p = CompareUtils.compareTime(o1.getPhases(), o2.getPhases());
                    } else if (index == 1) {
                        p = CompareUtils.compareTime(o1.getLastUpdateTimeByPhases(), o2.getLastUpdateTimeByPhases());
                    } else if (index == 2) {
                        p = CompareUtils.compareTime(o1.getEstimated(), o2.getEstimated());
                    } else if (index == 3) {
                        p = CompareUtils.compareTime(o1.getOdate(), o2.getOdate());
                    }
                    return p;
                }
            });
        }
        mBusinessAdapter.notifyDataSetChanged();
    }

    /**
     * 获取筛选关注
     */
    private void getFollows(final ScreenAdapter adapter) {
        // First link of the filter-group chain: a GET to the getworkers endpoint with the current
        // user's uid as leaderid. Errors are ignored, so a failure stops the chain and the panel
        // never opens.
        String uid = StringUtils.getUid(mContext);
        HttpUtils.with(mContext)
                .get()
                .addParam("leaderid", uid)
                .url(MyApplication.IP + "/concern/getworkers")
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) {
                        parseFollows(result, adapter);
                    }

                    @Override
                    public void Error(Exception ex) {

                    }
                });
    }

    /**
     * 解析
     */
    private void parseFollows(String result, final ScreenAdapter adapter) {
        // Builds the people group, type 0, only when the response lists someone. The current user
        // comes first, with the stored name as title and their own uid as id, followed by each
        // worker's nickname and id. setPhases is called either way, so the chain continues without
        // followers.
        Gson gson = new Gson();
        FollowBean followBean = gson.fromJson(result, FollowBean.class);
        List<FollowBean.DataBean> data = followBean.getData();
        if (StringUtils.haveDate(data)) {
            ScreenBean screenBean = new ScreenBean();
            List<SortBean> sortBeans = new ArrayList<>();
            screenBean.setName("关注的人");
            screenBean.setType("0");
            SortBean mySortBean = new SortBean();
            mySortBean.setTitle((String) SP.get(mContext, "name", ""));
            // The id is what the people filter compares with each record's uid, so choosing this
            // entry keeps the user's own records.
            mySortBean.setId(StringUtils.getUid(mContext));
            sortBeans.add(mySortBean);
            for (FollowBean.DataBean followBeau :
                    data) {
                SortBean sortBean = new SortBean();
                sortBean.setTitle(followBeau.getUnickname());
                sortBean.setId(followBeau.getWorkerid() + "");
                sortBeans.add(sortBean);
            }
            screenBean.setBeans(sortBeans);
            mScreenBeans.add(screenBean);
        }
        setPhases(adapter);
    }

    /**
     * 设置商机 客户 状态筛选
     */
    private void setPhases(final ScreenAdapter adapter) {
        // Adds the state group, type 1. Each title's id is its array position as a string. The
        // filters compare that id with a customer's c_state or an opportunity's phases, so the
        // third title, id 2, keeps records whose stage is 2. The array order must therefore follow
        // the stage codes. The chain goes on to getTags.
        ScreenBean screenBean = new ScreenBean();
        screenBean.setType("1");
        screenBean.setName("状态");
        List<SortBean> sortBeans = new ArrayList<>();
        if (mType.equals(CUSTOMER)) {
            String[] cu_state = getResources().getStringArray(R.array.cu_state);
            for (int i = 0; i < cu_state.length; i++) {
                SortBean sortBean = new SortBean();
                sortBean.setTitle(cu_state[i]);
                sortBean.setId(i + "");
                sortBeans.add(sortBean);
            }
        }
        if (mType.equals(BUSINESS)) {
            String[] phases = getResources().getStringArray(R.array.state);
            for (int i = 0; i < phases.length; i++) {
                SortBean sortBean = new SortBean();
                sortBean.setTitle(phases[i]);
                sortBean.setId(i + "");
                sortBeans.add(sortBean);
            }
        }
        screenBean.setBeans(sortBeans);
        mScreenBeans.add(screenBean);
        getTags(adapter);
    }

    /**
     * 请求标签
     */
    private void getTags(final ScreenAdapter adapter) {
        // Requests the user's tags, with type 0 for customers and 1 for opportunities.
        String uid = StringUtils.getUid(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        String type = null;
        if (mType.equals(CUSTOMER)) {
            type = "0";
        }
        if (mType.equals(BUSINESS)) {
            type = "1";
        }
        params.put("type", type);
        HttpUtils.with(mContext)
                .get()
                .addParams(params)
                .url(MyApplication.IP + "/appuser/getTag")
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) {
                        parseTags(result, adapter);
                    }

                    @Override
                    public void Error(Exception ex) {

                    }
                });
    }

    /**
     * 解析标签
     *
     * @param result 请求到的解析
     */
    private void parseTags(String result, final ScreenAdapter adapter) {
        // The tag group, type 2, is added only when the list is non-empty and its first entry is
        // not blank. Each tag serves as both title and id, and the filter matches ids against a
        // record's tags by substring. This is where the panel first becomes visible; tool-tag
        // requests then run and may later extend it.
        Gson gson = new Gson();
        SetTagActivity.ReturnTagBeans returnTagBeans = gson.fromJson(result, SetTagActivity.ReturnTagBeans.class);
        List<String> object = returnTagBeans.getObject();
        if (StringUtils.haveDate(object) && !TextUtils.isEmpty(object.get(0))) {
            ScreenBean screenBean = new ScreenBean();
            screenBean.setType("2");
            screenBean.setName("标签");
            List<SortBean> sortBeans = new ArrayList<>();
            for (int i = 0; i < object.size(); i++) {
                SortBean sortBean = new SortBean();
                sortBean.setTitle(object.get(i));
                sortBean.setId(object.get(i));
                sortBeans.add(sortBean);
            }
            screenBean.setBeans(sortBeans);
            mScreenBeans.add(screenBean);
        }
        screenShow(adapter);
        getToolTags(adapter);
    }

    /**
     * 筛选展示
     */
    private void screenShow(ScreenAdapter adapter) {
        // Called again after each tool-tag response, so the panel re-opens and redraws as groups
        // arrive. This can happen after the user has already closed it.
        mRlConditionRoot.setVisibility(View.VISIBLE);
        mLlButton.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * 请求工具标签
     */
    private void getToolTags(final ScreenAdapter adapter) {
        // Asks for the tool list of the page type, with OT_ID 1 for customers and 4 for
        // opportunities, and the user's uid as FK1. Unlike the earlier requests, no get() is
        // called on the builder.
        ToolsListActivity.SerializableMap serializableMap = new ToolsListActivity.SerializableMap();
        Map<String, Object> map = new HashMap<>();
        if (mType.equals(CUSTOMER)) {
            map.put("OT_ID", 1);
            map.put("FK1", StringUtils.getUid(mContext));
        }
        if (mType.equals(BUSINESS)) {
            map.put("OT_ID", 4);
            map.put("FK1", StringUtils.getUid(mContext));
        }
        serializableMap.setMap(map);
        HttpUtils.with(mContext)
                .addParams(serializableMap.getMap())
                .url(MyApplication.IP + "/tools/new_toolslist")
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) throws Exception {
                        parseTools(result, adapter);
                    }

                    @Override
                    public void Error(Exception ex) throws Exception {

                    }
                });
    }

    /**
     * 解析工具
     */
    private void parseTools(String result, final ScreenAdapter adapter) {
        // Looks only at each tool's settings type. Types 2 and 3 fetch class-format and
        // matrix-format settings, one request per tool; types 0 and 1 add nothing to the panel.
        // Responses may arrive in any order, so tool-tag buttons follow response order rather than
        // list order.
        Gson gson = new Gson();
        ToolBean mToolBean = gson.fromJson(result, ToolBean.class);
        List<ToolBean.ObjectBean.ToolsListBean> toolsList = mToolBean.getObject().getToolsList();
        if (StringUtils.haveDate(toolsList)) {
            for (ToolBean.ObjectBean.ToolsListBean item :
                    toolsList) {
                String ts_type = item.getTs_Type();
                switch (ts_type) {
                    case "0":

                        break;
                    case "1":

                        break;
                    case "2":

                        getCSetting(item, adapter);
                        break;
                    case "3":
                        getMSetting(item, adapter);
                        break;
                }
            }
        }
    }

    /**
     * 分类格式
     */
    private void getCSetting(final ToolBean.ObjectBean.ToolsListBean item, final ScreenAdapter adapter) {
        // Fetches one class-format tool's settings. On success its titles go into the single type
        // 3 group: the loop first checks whether that group exists, then appends to it or creates
        // it. All tools of both formats share one tool-tag group. A failure is reported through
        // T.show and leaves the other groups intact.
        String ts_id = item.getTs_ID();
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/classtools/get_C_tools")
                .addParam("TS_ID", ts_id)
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) {
                        Gson gson = new Gson();
                        CFromat cFromat = gson.fromJson(result, CFromat.class);
                        if (cFromat != null && cFromat.getObject() != null) {
                            boolean isHave = false;
                            for (ScreenBean screenBean :
                                    mScreenBeans) {
                                if (screenBean.getType().equals("3")) {
                                    isHave = true;
                                }
                            }
                            if (isHave) {
                                for (ScreenBean screenBean :
                                        mScreenBeans) {
                                    if (screenBean.getType().equals("3")) {
                                        List<SortBean> beans = screenBean.getBeans();
                                        addCToolTags(cFromat, beans);
                                    }
                                }
                                screenShow(adapter);
                            } else {
                                ScreenBean screenBean = new ScreenBean();
                                screenBean.setType("3");
                                screenBean.setName("工具标签");
                                List<SortBean> sortBeans = new ArrayList<>();
                                addCToolTags(cFromat, sortBeans);
                                screenBean.setBeans(sortBeans);
                                mScreenBeans.add(screenBean);
                                screenShow(adapter);
                            }
                        }
                    }

                    @Override
                    public void Error(Exception ex) {
                        T.show(mContext, "获取分类格式失败!");
                    }
                });
    }

    /**
     * 添加sortBeans
     */
    private void addCSortBeans(List<SortBean> beans, String msg) {
        // The title doubles as the id, so tool-tag filtering matches records by this text.
        SortBean sortBean = new SortBean();
        sortBean.setTitle(msg);
        sortBean.setId(msg);
        beans.add(sortBean);
    }

    /**
     * 添加标签 SortBeans
     */
    private void addCToolTags(CFromat cFromat, List<SortBean> beans) {
        // Adds up to nine titles and skips the blank ones. A settings object with three non-empty
        // titles adds three buttons.
        ToolBean.ObjectBean.CToolsListBean.ClassToolSettingBean classToolSetting = cFromat.getObject();
        if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName1())) {
            addCSortBeans(beans, classToolSetting.getCts_TitleName1());
        }
        if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName2())) {
            addCSortBeans(beans, classToolSetting.getCts_TitleName2());
        }
        if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName3())) {
            addCSortBeans(beans, classToolSetting.getCts_TitleName3());
        }
        if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName4())) {
            addCSortBeans(beans, classToolSetting.getCts_TitleName4());
        }
        if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName5())) {
            addCSortBeans(beans, classToolSetting.getCts_TitleName5());
        }
        if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName6())) {
            addCSortBeans(beans, classToolSetting.getCts_TitleName6());
        }
        if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName7())) {
            addCSortBeans(beans, classToolSetting.getCts_TitleName7());
        }
        if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName8())) {
            addCSortBeans(beans, classToolSetting.getCts_TitleName8());
        }
        if (!TextUtils.isEmpty(classToolSetting.getCts_TitleName9())) {
            addCSortBeans(beans, classToolSetting.getCts_TitleName9());
        }
    }

    /**
     * 矩阵格式
     */
    private void getMSetting(final ToolBean.ObjectBean.ToolsListBean item, final ScreenAdapter adapter) {
        // Matrix counterpart of getCSetting, with the same merge-or-create handling of the type 3
        // group and the same refresh through screenShow.
        String ts_id = item.getTs_ID();
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/matrixtools/get_M_tools")
                .addParam("TS_ID", ts_id)
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) {
                        Gson gson = new Gson();
                        MFromat mFromat = gson.fromJson(result, MFromat.class);
                        if (mFromat != null && mFromat.getObject() != null) {
                            boolean isHave = false;
                            for (ScreenBean screenBean :
                                    mScreenBeans) {
                                if (screenBean.getType().equals("3")) {
                                    isHave = true;
                                }
                            }
                            if (isHave) {
                                for (ScreenBean screenBean :
                                        mScreenBeans) {
                                    if (screenBean.getType().equals("3")) {
                                        List<SortBean> beans = screenBean.getBeans();
                                        addMToolTags(mFromat, beans);
                                    }
                                }
                                screenShow(adapter);
                            } else {
                                ScreenBean screenBean = new ScreenBean();
                                screenBean.setType("3");
                                screenBean.setName("工具标签");
                                List<SortBean> sortBeans = new ArrayList<>();
                                addMToolTags(mFromat, sortBeans);
                                screenBean.setBeans(sortBeans);
                                mScreenBeans.add(screenBean);
                                screenShow(adapter);
                            }
                        }
                    }

                    @Override
                    public void Error(Exception ex) {
                        T.show(mContext, "获取矩阵格式失败!");
                    }
                });
    }

    /**
     * 添加sortBeans
     */
    private void addMSortBeans(List<SortBean> beans, String msg) {
        // As in addCSortBeans, the quadrant label serves as both title and id.
        SortBean sortBean = new SortBean();
        sortBean.setTitle(msg);
        sortBean.setId(msg);
        beans.add(sortBean);
    }

    /**
     * 添加矩阵标签 SortBeans
     */
    private void addMToolTags(MFromat mFromat, List<SortBean> beans) {
        // Always adds all four quadrant labels, without the emptiness checks used for class-format
        // titles.
        addMSortBeans(beans, mFromat.getObject().getMts_quadrant1());
        addMSortBeans(beans, mFromat.getObject().getMts_quadrant2());
        addMSortBeans(beans, mFromat.getObject().getMts_quadrant3());
        addMSortBeans(beans, mFromat.getObject().getMts_quadrant4());
    }

    /**
     * 重置
     */
    private void resetCondition() {
        // Clears every group's selection and redraws. The shown list and the four id lists stay as
        // they were until Confirm.
        for (ScreenBean screenBean :
                mScreenBeans) {
            List<SortBean> beans = screenBean.getBeans();
            for (SortBean bean :
                    beans) {
                bean.setSelect(false);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 确定 条件筛选
     */
    private void confirmCondition() {
        // Collects the ids of selected buttons by group type, then rebuilds the list for the page
        // type and closes the panel. Unlike the backdrop tap, this leaves the header arrows as
        // they are.
        mSelectPeople.clear();      //select 人集合
        mState.clear();             //state   状态
        mTagsSelect.clear();        //tags 标签
        mToolTagsSelect.clear();    // 工具标签
        for (ScreenBean screenBean :
                mScreenBeans) {
            List<SortBean> beans = screenBean.getBeans();
            String type = screenBean.getType();
            for (SortBean bean :
                    beans) {
                if (bean.isSelect) {
                    if (type.equals("0")) {
                        mSelectPeople.add(bean.getId());
                    }
                    if (type.equals("1")) {
                        mState.add(bean.getId());
                    }
                    if (type.equals("2")) {
                        mTagsSelect.add(bean.getId());
                    }
                    if (type.equals("3")) {
                        mToolTagsSelect.add(bean.getId());
                    }
                }
            }
        }

        if (mType.equals(CUSTOMER)) {
            sortCustomerCondition();
        }
        if (mType.equals(BUSINESS)) {
            sortBusinessCondition();
        }
        mRlConditionRoot.setVisibility(View.GONE);
    }

    /**
     * 客户条件检索
     */
    private void sortCustomerCondition() {
        // Starts again from every record, which discards the current search text's results and any
        // sort. It then applies each non-empty criterion in turn to what is left. Values within
        // one criterion are alternatives and separate criteria must all hold. For example, people
        // {A, B} plus state {2} keeps records owned by A or B whose state is 2. With nothing
        // selected, the full list is shown.
        mCustomerList.clear();
        addCustomer();
        if (mSelectPeople.size() <= 0 && mState.size() <= 0 && mTagsSelect.size() <= 0 && mToolTagsSelect.size() <= 0) {
            mCustomerAdapter.notifyDataSetChanged();
        } else {
            if (StringUtils.haveDate(mSelectPeople)) {
                List<CustomerBean.DataBean> customers = new ArrayList<>();
                for (String selectPerson : mSelectPeople) {
                    for (CustomerBean.DataBean dataBean : mCustomerList) {
                        // The uid is turned into a string so it can be compared with the string
                        // ids of the people group. Each record has one uid, so no duplicate check
                        // is needed here. Results are grouped by the order of the selected people.
                        String uid = String.valueOf(dataBean.getUid());
                        if (selectPerson.equals(uid)) {
                            customers.add(dataBean);
                        }
                    }
                }
                mCustomerList.clear();
                mCustomerList.addAll(customers);
            }
            if (StringUtils.haveDate(mState)) {
                List<CustomerBean.DataBean> customers = new ArrayList<>();
                // Each record has exactly one state, so at most one selected value matches it and
                // no duplicate check is needed. An empty state counts as stage 0, as in the row.
                for (String s : mState) {
                    for (CustomerBean.DataBean dataBean : mCustomerList) {
                        String state = TextUtils.isEmpty(dataBean.getC_state()) ? "0" : dataBean.getC_state();
                        if (state.equals(s)) {
                            customers.add(dataBean);
                        }
                    }
                }
                mCustomerList.clear();
                mCustomerList.addAll(customers);
            }
            if (StringUtils.haveDate(mTagsSelect)) {
                List<CustomerBean.DataBean> customers = new ArrayList<>();
                // Tags match by substring, and one record can contain several selected tags. The
                // contains check keeps a record with tags vip,new and selections vip and new to a
                // single entry.
                for (String s : mTagsSelect) {
                    for (CustomerBean.DataBean dataBean : mCustomerList) {
                        String tags = dataBean.getTags();
                        if (!TextUtils.isEmpty(tags)) {
                            if (tags.contains(s)) {
                                if (!customers.contains(dataBean)) {
                                    customers.add(dataBean);
                                }
                            }
                        }
                    }
                }
                mCustomerList.clear();
                mCustomerList.addAll(customers);
            }
            if (StringUtils.haveDate(mToolTagsSelect)) {
                List<CustomerBean.DataBean> customers = new ArrayList<>();
                for (String s : mToolTagsSelect) {
                    // Class and matrix auto tags are joined without a separator before the
                    // substring test, so a selected label can also match across the join of the
                    // two strings.
                    for (CustomerBean.DataBean dataBean : mCustomerList) {
                        String classAutoTags = dataBean.getClassAutoTags();
                        String matrixAutoTags = dataBean.getMatrixAutoTags();
                        StringBuffer buffer = new StringBuffer();
                        if (!TextUtils.isEmpty(classAutoTags)) {
                            buffer.append(classAutoTags);
                        }
                        if (!TextUtils.isEmpty(matrixAutoTags)) {
                            buffer.append(matrixAutoTags);
                        }
                        if (!TextUtils.isEmpty(buffer.toString())) {
                            if (buffer.toString().contains(s)) {
                                if (!customers.contains(dataBean)) {
                                    customers.add(dataBean);
                                }
                            }
                        }
                    }
                }
                mCustomerList.clear();
                mCustomerList.addAll(customers);
            }
            mCustomerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 商机条件检索
     */
    private void sortBusinessCondition() {
        // Same rebuild-then-narrow steps as sortCustomerCondition, applied to opportunities. The
        // state criterion compares each opportunity's phases with the state ids.
        mBusinessList.clear();
        addBusiness();
        if (mSelectPeople.size() <= 0 && mState.size() <= 0 && mTagsSelect.size() <= 0 && mToolTagsSelect.size() <= 0) {
            mBusinessAdapter.notifyDataSetChanged();
        } else {
            if (StringUtils.haveDate(mSelectPeople)) {
                List<BusinessBean.DataBean.OpportunityBean> business = new ArrayList<>();
                for (String selectPerson : mSelectPeople) {
                    for (BusinessBean.DataBean.OpportunityBean dataBean : mBusinessList) {
                        String uid = String.valueOf(dataBean.getUid());
                        if (selectPerson.equals(uid)) {
                            business.add(dataBean);
                        }
                    }
                }
                mBusinessList.clear();
                mBusinessList.addAll(business);
            }
            if (StringUtils.haveDate(mState)) {
                List<BusinessBean.DataBean.OpportunityBean> business = new ArrayList<>();
                for (String s : mState) {
                    for (BusinessBean.DataBean.OpportunityBean dataBean : mBusinessList) {
                        // Exact equality against the stage id from setPhases, so id 1 keeps phase
                        // 1 but not phase 10.
                        if (dataBean.getPhases().equals(s)) {
                            business.add(dataBean);
                        }
                    }
                }
                mBusinessList.clear();
                mBusinessList.addAll(business);
            }
            if (StringUtils.haveDate(mTagsSelect)) {
                List<BusinessBean.DataBean.OpportunityBean> business = new ArrayList<>();
                for (String s : mTagsSelect) {
                    for (BusinessBean.DataBean.OpportunityBean dataBean : mBusinessList) {
                        String tags = dataBean.getTags();
                        if (!TextUtils.isEmpty(tags)) {
                            if (tags.contains(s)) {
                                if (!business.contains(dataBean)) {
                                    business.add(dataBean);
                                }
                            }
                        }
                    }
                }
                mBusinessList.clear();
                mBusinessList.addAll(business);
            }
            if (StringUtils.haveDate(mToolTagsSelect)) {
                List<BusinessBean.DataBean.OpportunityBean> business = new ArrayList<>();
                for (String s : mToolTagsSelect) {
                    for (BusinessBean.DataBean.OpportunityBean dataBean : mBusinessList) {
                        String classAutoTags = dataBean.getClassAutoTags();
                        String matrixAutoTags = dataBean.getMatrixAutoTags();
                        StringBuffer buffer = new StringBuffer();
                        if (!TextUtils.isEmpty(classAutoTags)) {
                            buffer.append(classAutoTags);
                        }
                        if (!TextUtils.isEmpty(matrixAutoTags)) {
                            buffer.append(matrixAutoTags);
                        }
                        if (!TextUtils.isEmpty(buffer.toString())) {
                            if (buffer.toString().contains(s)) {
                                if (!business.contains(dataBean)) {
                                    business.add(dataBean);
                                }
                            }
                        }
                    }
                }
                mBusinessList.clear();
                mBusinessList.addAll(business);
            }
            mBusinessAdapter.notifyDataSetChanged();
        }
    }

    /**
     * TextView 设置向上的箭头
     *
     * @param textView 箭头TextView
     */
    private void setArrowUp(TextView textView) {
        // setCompoundDrawables draws with the drawable's own bounds, so these are set to its
        // minimum size first. The drawable goes in the right-hand slot.
        Drawable drawable = getResources().getDrawable(R.mipmap.arrow_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * TextView 设置向下的箭头
     *
     * @param textView 箭头TextView
     */
    private void setArrowDown(TextView textView) {
        // Marks the header whose content the panel currently shows. Callers first reset both
        // headers with setArrowUp, so at most one arrow points down.
        Drawable drawable = getResources().getDrawable(R.mipmap.arrow_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    //客户
    private class CustomerAdapter extends CommonRecyclerAdapter<CustomerBean.DataBean> {

        /**
         * Binds customer rows. It holds the same list object as mCustomerList, which every search,
         * sort and filter refills.
         */
        public CustomerAdapter(Context context, List<CustomerBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        /**
         * A blank state is shown as stage 0, matching how the state filter treats it. The short
         * name is preferred over the full name. On tap, comeFrom 1 returns the customer to the
         * caller under the key date with SEARCH_CODE and closes this page; otherwise a stamped
         * share_uid opens the simple detail page and its absence opens the full one.
         */
        @Override
        public void convert(MyRecyclerViewHolder holder, final CustomerBean.DataBean item, int position) {
            TextView name = holder.getView(R.id.bu_tv_name);
            TextView msg = holder.getView(R.id.bu_tv_msg);
            ImageView ivMsg = holder.getView(R.id.bu_iv_msg);
            String c_state = item.getC_state();
            if (TextUtils.isEmpty(c_state)) {
                c_state = "0";
            }
            OtherUtils.setCustomerStage(c_state, ivMsg);
            String shortname = item.getShortname();
            if (!TextUtils.isEmpty(shortname)) {
                name.setText(shortname);
            } else {
                name.setText(item.getCname());
            }
            msg.setText(Html.fromHtml(linkMsg(item)));
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("customerBean", item);
                    if (mComeFrom.equals("1")) {
                        Intent intent = new Intent();
                        intent.putExtra("date", bundle);
                        setResult(SEARCH_CODE, intent);
                        AppManager.getInstance().finishTopActivity();
                    } else {
                        String share_uid = item.getShare_uid();
                        if (!TextUtils.isEmpty(share_uid)) {
                            SimpleCustomerInfoActivity.startAction(mContext, bundle);
                        } else {
                            CustomerInfoActivity.startAction(mContext, bundle);
                        }
                    }

                }
            });

        }

        /**
         * Builds the HTML subtitle: a coloured last-update block, then the sharer's name for
         * shared records, then matrix, class and user tags, each followed by a comma. For example,
         * with no date, matrix tag Q1 and tags vip, the result is Q1,vip.
         */
        private String linkMsg(CustomerBean.DataBean item) {
            StringBuffer stringBuffer = new StringBuffer("");
            String lastUpdate = item.getLastupdate();
            if (!TextUtils.isEmpty(lastUpdate)) {
                stringBuffer.append("<font color='#F1985F'>[ ").append(lastUpdate).append(" ]  </font>");
            }
            String share_uid = item.getShare_uid();
            if (!TextUtils.isEmpty(share_uid)) {
                stringBuffer.append("    ").append(item.getShare_name()).append("     ");
            }
            String matrixAutoTags = item.getMatrixAutoTags();
            if (!TextUtils.isEmpty(matrixAutoTags)) {
                stringBuffer.append(matrixAutoTags).append(",");
            }
            String classAutoTags = item.getClassAutoTags();
            if (!TextUtils.isEmpty(classAutoTags)) {
                stringBuffer.append(classAutoTags).append(",");
            }
            String tags = item.getTags();
            if (!TextUtils.isEmpty(tags)) {
                stringBuffer.append(tags).append(",");
            }
            // Every appended tag ends with a comma, so the last character is dropped. When only
            // the date block exists, the closing ">" of the font tag is cut.
            return stringBuffer.length() > 0 ? stringBuffer.substring(0, stringBuffer.length() - 1) : stringBuffer.toString();
        }
    }

    //商机
    private class BusinessAdapter extends CommonRecyclerAdapter<BusinessBean.DataBean.OpportunityBean> {


        /**
         * Binds opportunity rows from the list shared with mBusinessList.
         */
        public BusinessAdapter(Context context, List<BusinessBean.DataBean.OpportunityBean> date, int layouId) {
            super(context, date, layouId);
        }

        /**
         * A non-empty oncharge marks a shared opportunity. It decides both the simple-versus-full
         * detail page and whether the sharer's name appears in linkMsg.
         */
        @Override
        public void convert(MyRecyclerViewHolder holder, final BusinessBean.DataBean.OpportunityBean item, int position) {
            TextView name = holder.getView(R.id.bu_tv_name);
            TextView msg = holder.getView(R.id.bu_tv_msg);
            ImageView ivMsg = holder.getView(R.id.bu_iv_msg);
            name.setText(item.getOname());
            msg.setText(Html.fromHtml(linkMsg(item)));
            setImage(item, ivMsg);
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("businessBean", item);

                    String oncharge = item.getOncharge();
                    if (!TextUtils.isEmpty(oncharge)) {
                        SimpleBusinessInfoActivity.startAction(mActivity, bundle);
                    } else {
                        BusinessInfoActivity.startAction(mActivity, bundle);
                    }
                }
            });
        }

        /**
         * Same comma-joined HTML subtitle as for customers, with two extra parts: the estimate
         * followed by a unit character, and the formatted opportunity date, both placed before the
         * tags. For example, estimate 50 with tags hot and nothing else gives 50万,hot.
         */
        private String linkMsg(BusinessBean.DataBean.OpportunityBean item) {
            StringBuffer stringBuffer = new StringBuffer("");
            String lastUpdate = item.getLastUpdate();
            if (!TextUtils.isEmpty(lastUpdate)) {
                stringBuffer.append("<font color='#F1985F'>[ ").append(lastUpdate).append(" ]  </font>");
            }
            String oncharge = item.getOncharge();
            if (!TextUtils.isEmpty(oncharge)) {
                stringBuffer.append("    ").append(item.getShare_name()).append("    ");
            }
            String estimated = item.getEstimated();
            if (!TextUtils.isEmpty(estimated)) {
                stringBuffer.append(estimated).append("万").append(",");
            }
            String odate = item.getOdate();
            if (!TextUtils.isEmpty(odate)) {
                stringBuffer.append(DateUtlis.getStrTime2(odate)).append(",");
            }
            String matrixAutoTags = item.getMatrixAutoTags();
            if (!TextUtils.isEmpty(matrixAutoTags)) {
                stringBuffer.append(matrixAutoTags).append(",");
            }
            String classAutoTags = item.getClassAutoTags();
            if (!TextUtils.isEmpty(classAutoTags)) {
                stringBuffer.append(classAutoTags).append(",");
            }
            String tags = item.getTags();
            if (!TextUtils.isEmpty(tags)) {
                stringBuffer.append(tags).append(",");
            }
            return stringBuffer.length() > 0 ? stringBuffer.substring(0, stringBuffer.length() - 1) : stringBuffer.toString();
        }

        /**
         * The stage icon is chosen by OtherUtils from the raw phases value.
         */
        private void setImage(BusinessBean.DataBean.OpportunityBean item, ImageView ivMsg) {
            String phases = item.getPhases();
            OtherUtils.setStageImage(phases, ivMsg);
        }
    }

    /**
     * One selectable option, used both for sort entries and for filter buttons. The id is what
     * filtering matches on. Outer code reads the isSelect field directly as well as through the
     * getter.
     */
    private class SortBean {
        private String id;
        private String title;
        private boolean isSelect;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }

    /**
     * Single-select list of sort options. It keeps its own reference to the option list so a tap
     * can clear every other entry, and so the divider can be hidden under the last row.
     */
    private class SortAdapter extends CommonRecyclerAdapter<SortBean> {

        private List<SortBean> date;

        public SortAdapter(Context context, List<SortBean> date, int layouId) {
            super(context, date, layouId);
            this.date = date;
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final SortBean item, int position) {
            View line = holder.getView(R.id.line_condition);
            final TextView title = holder.getView(R.id.tv_condition);
            title.setText(item.getTitle());
            if (item.isSelect) {
                title.setTextColor(getResources().getColor(R.color.tool_text));
                line.setBackgroundColor(getResources().getColor(R.color.tool_text));
            } else {
                title.setTextColor(getResources().getColor(R.color.dark_gray));
                line.setBackgroundColor(getResources().getColor(R.color.dark_gray));
            }
            if (position == date.size() - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing all flags before setting the tapped one keeps exactly one
                    // selection, which is what changeSortDate expects when it picks the active
                    // index.
                    for (SortBean bean :
                            date) {
                        bean.setSelect(false);
                    }
                    item.setSelect(true);
                    notifyDataSetChanged();
                    changeSortDate();
                }
            });
        }
    }

    /**
     * One row per filter group. Each bind builds a nested four-column grid with a new
     * ScreenItemAdapter. Selection lives in the SortBean objects, so it survives these rebuilds
     * and resetCondition.
     */
    private class ScreenAdapter extends CommonRecyclerAdapter<ScreenBean> {


        public ScreenAdapter(Context context, List<ScreenBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, ScreenBean item, int position) {
            holder.setText(R.id.tv_condition_title, item.getName());
            RecyclerView recyclerView = holder.getView(R.id.rv_condition);
            GridLayoutManager manager = new GridLayoutManager(mContext, 4);
            recyclerView.setLayoutManager(manager);
            ScreenItemAdapter adapter = new ScreenItemAdapter(mContext, item.getBeans(), R.layout.condition_item3);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * A titled filter group. Its type string from 0 to 3 decides which selection list
     * confirmCondition fills, and it is also how getCSetting and getMSetting find the one tool-tag
     * group.
     */
    private class ScreenBean {
        private String type;
        private String name;
        private List<SortBean> beans;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<SortBean> getBeans() {
            return beans;
        }

        public void setBeans(List<SortBean> beans) {
            this.beans = beans;
        }
    }

    /**
     * Multi-select buttons inside one filter group. A tap only flips the flag and redraws; nothing
     * is filtered until Confirm.
     */
    private class ScreenItemAdapter extends CommonRecyclerAdapter<SortBean> {

        public ScreenItemAdapter(Context context, List<SortBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final SortBean item, int position) {
            final TextView button = holder.getView(R.id.bt_condition);
            button.setText(item.getTitle());
            button.setSelected(item.isSelect);
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setSelect(!item.isSelect);
                    button.setSelected(item.isSelect);
                    notifyDataSetChanged();
                }
            });
        }
    }

}
