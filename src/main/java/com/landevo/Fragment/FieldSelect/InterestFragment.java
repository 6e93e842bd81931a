/*
 * Shows one record's estimated amount and date, a horizontal list of interest entries loaded from
 * the server, and a tools and description section built from those entries. initView reads a
 * serialized PropertyBean from the arguments, fills the amount and date rows, attaches the
 * interest adapter and requests the interest list. The parse step then turns the interests into a
 * tool query (OT_ID 25) and fetches the tools, which ModeUtils and ModeAdapter show in two
 * RecyclerViews. Creating, editing or deleting an interest posts to the server and reloads the
 * whole list, so the tool section refreshes too. The amount and date edits change mPropertyBean
 * and post it on EventBus, where the fragment is registered from initView until onDestroyView.
 */
package com.landevo.Fragment.FieldSelect;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.AddMsgActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Bean.Field.InterestFieldBean;
import com.landevo.Bean.Tools.ToolBean;
import com.landevo.EventBusBean.RefreshEvent;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.ModeAdapter;
import com.landevo.Utils.ModeUtils;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MultiTypeSupport;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InterestFragment extends BaseFragment {
    @BindView(R.id.tv_cu_estimate_date)
    TextView mTvTime;
    @BindView(R.id.tv_bu_estimate_money)
    TextView mTvMoney;
    @BindView(R.id.tv_bu_estimate_money_wan)
    TextView mTvMoneyWan;
    @BindView(R.id.rv_mode_describe)
    RecyclerView mRvDescribe;
    @BindView(R.id.rv_mode_tool)
    RecyclerView mRvTool;
    @BindView(R.id.ll_mode_all)
    LinearLayout mLlAll;
    @BindView(R.id.tv_tool_text)
    TextView mTvText;
    @BindView(R.id.rv_solution)
    RecyclerView mRvSolution;
    @BindView(R.id.tv_solution_title)
    TextView mTvSolutionTitle;
    @BindView(R.id.rl_bu_estimate_money)
    RelativeLayout mRlMoney;
    @BindView(R.id.rl_cu_estimate_date)
    RelativeLayout mRlTime;
    @BindView(R.id.iv_tool)
    ImageView mIvTool;
    /**
     * Rebuilt on every click on the date row; the finish button's listener reads this field, so it
     * must be assigned before the picker is shown.
     */
    private TimePickerView pvCustomLunar;
    /**
     * Backing lists for the description and tool adapters, cleared and refilled on every parseTool
     * call.
     */
    List<ModeUtils.DescribeBean> mDescribes = new ArrayList<>();
    List<ToolBean.ObjectBean.ToolsListBean> mTools = new ArrayList<>();
    private InterestAdapter mAdapter;
    /**
     * Backing list of mAdapter; a null entry marks the add slot, drawn with the customer_add
     * layout.
     */
    private List<InterestFieldBean.Data> mInterests;
    /**
     * Its changeFiled carries the oid, the estimated amount and the date; this fragment edits it
     * and reposts it on EventBus.
     */
    private AddMsgActivity.PropertyBean mPropertyBean;
    private String mOid;
    /**
     * Defaults to true when the argument is absent; false drops the add slot, hides the delete and
     * tool icons and disables the amount and date rows.
     */
    private boolean mInteractivity;

    public static InterestFragment newInstance(Bundle bundle) {
        InterestFragment interestFragment = new InterestFragment();
        interestFragment.setArguments(bundle);
        return interestFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_interes;
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPropertyBean = (AddMsgActivity.PropertyBean) bundle.getSerializable("propertyBean");
            // String.valueOf turns a null oid into the text "null", which is then sent as the oid
            // parameter.
            mOid = String.valueOf(mPropertyBean.getChangeFiled().getOid());
            String estimated = mPropertyBean.getChangeFiled().getEstimated();
            // With no amount, the number view is hidden and the unit view shows gray placeholder
            // text; refresh uses the same two-view scheme.
            if (!TextUtils.isEmpty(estimated)) {
                mTvMoney.setText("" + estimated);
            } else {
                mTvMoney.setVisibility(View.GONE);
                mTvMoneyWan.setText("金额待定");
                mTvMoneyWan.setTextColor(getResources().getColor(R.color.light_gray));
            }
            String odate = mPropertyBean.getChangeFiled().getOdate();
            if (!TextUtils.isEmpty(odate)) {
                // odate is kept in the server's format and only converted by getStrTime2 for
                // display.
                mTvTime.setText(DateUtlis.getStrTime2(odate));
            } else {
                mTvTime.setText("时间待定");
            }
        }
        mInterests = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvSolution.setLayoutManager(manager);
        // Chooses the layout per item: null gets the add-button layout and any other item gets the
        // card layout, so [A, B, null] shows two cards and then an add button.
        mAdapter = new InterestAdapter(mContext, mInterests, new MultiTypeSupport<InterestFieldBean.Data>() {
            @Override
            public int getLayoutId(InterestFieldBean.Data item, int position) {
                return item == null ? R.layout.customer_add : R.layout.fragment_fiel_need_item;
            }
        });
        mRvSolution.setAdapter(mAdapter);
        // The cast requires the RecyclerView's parent to be a LinearLayout; the row height is
        // fixed at 90dp, converted to pixels.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRvSolution.getLayoutParams();
        params.height = StringUtils.dip2px(mContext, 90);
        mRvSolution.setLayoutParams(params);
        mTvSolutionTitle.setText("利益指标");
        // Assigned before getInterestList, whose parse step reads it to decide whether to append
        // the add slot.
        mInteractivity = bundle.getBoolean("interactivity", true);
        getInterestList();
        if (!mInteractivity) {
            mRlMoney.setEnabled(false);
            mRlTime.setEnabled(false);
            mIvTool.setVisibility(View.GONE);
        }
        // Registration enables the two @Subscribe methods below; it is undone in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void refreshTool(RefreshEvent refreshEvent) {
        ToolsListActivity.SerializableMap bParams = createBParams(25);
        bParams.setToolsList(getList());
        getModes(bParams);
    }

    @Subscribe
    public void refresh(InterestBean bean) {
        String msg = bean.getMsg();
        if (TextUtils.isEmpty(msg)) {
            mTvMoney.setVisibility(View.GONE);
            mTvMoneyWan.setText("金额待定");
            mTvMoneyWan.setTextColor(getResources().getColor(R.color.light_gray));
            mPropertyBean.getChangeFiled().setEstimated("");
        } else {
            mTvMoney.setVisibility(View.VISIBLE);
            mTvMoney.setText(msg);
            mTvMoneyWan.setTextColor(getResources().getColor(R.color.light_black));
            mTvMoneyWan.setText("万");
            mPropertyBean.getChangeFiled().setEstimated(msg);
        }
        EventBus.getDefault().post(mPropertyBean);
    }

    /**
     * Event payload that carries the amount text for refresh; empty or null text means the amount
     * was cleared.
     */
    public static class InterestBean {
        String msg;

        public InterestBean(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.rl_cu_estimate_date, R.id.rl_bu_estimate_money, R.id.iv_tool})
    void onClick(View view) {
        // Matches the three ids wired in the view binding; the date picker is built anew on each
        // click, so it always opens at the current date.
        switch (view.getId()) {
            case R.id.rl_cu_estimate_date:
                initLunarPicker();
                pvCustomLunar.show();
                break;
            case R.id.rl_bu_estimate_money:
                moneyOnClick();
                break;
            case R.id.iv_tool:
                showLayerDialog();
                break;
        }
    }

    /**
     * Offers a one-entry tool menu; choosing the study icon calls ModeAdapter.getVideo with "3".
     */
    private void showLayerDialog() {
        List<Integer> integers = new ArrayList<>();
        integers.add(R.mipmap.new_tool_study);
        DialogUtils.newLayerMoreDialog(mContext, integers, new DialogUtils.ILayerMore() {
            @Override
            public void onClickTool(int toolId) {
                if (toolId == R.mipmap.new_tool_study) {
                    ModeAdapter.getVideo(mContext, "3");
                }
            }
        });
    }

    /**
     * Builds a date picker with only the year, month and day wheels enabled, limited to the range
     * between startDate and endDate. Its selection goes to upLoadBusiness.
     */
    private void initLunarPicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so each month argument here is one less than the
        // calendar month it selects.
        startDate.set(2008, 1, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2048, 2, 28);

        //時間選擇器使用自定義佈局
        pvCustomLunar = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                upLoadBusiness(date);
            }
        }).setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.date_select, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView finish = (TextView) v.findViewById(R.id.tv_finish);
                        finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData fires onTimeSelect, which calls upLoadBusiness, and
                                // only then does the picker close.
                                pvCustomLunar.returnData();
                                pvCustomLunar.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.line_date1))
                .build();

    }

    /**
     * Formats the date with getStrTime4 for display, and getProperty stores the server form in the
     * bean and serializes it. The bean's odate therefore changes before the request is sent,
     * whatever the server replies; only on success are the label updated and the bean reposted.
     */
    private void upLoadBusiness(Date date) {
        final String strTime4 = DateUtlis.getStrTime4(date);
        String property = getProperty(strTime4);
        HttpUtils.with(mContext)
                .post()
                .addParam("property", property)
                .url(MyApplication.IP + "/oppo/changefiled")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext, "修改失败!");
                    }

                    @Override
                    public void Success(String result) {
                        mTvTime.setText(strTime4);
                        EventBus.getDefault().post(mPropertyBean);
                    }
                });
    }

    /**
     * Side effect: writes the converted date into mPropertyBean before returning that bean as
     * JSON.
     */
    private String getProperty(String strTime4) {
        Gson gson = new Gson();
        String timeToString2 = DateUtlis.getTimeToString2(strTime4);
        mPropertyBean.getChangeFiled().setOdate(timeToString2);
        return gson.toJson(mPropertyBean);
    }

    /**
     * Opens AddMsgActivity with request code 28, the bean and the trimmed amount text currently
     * shown.
     */
    private void moneyOnClick() {
        Bundle bundle = new Bundle();
        bundle.putString("comeFrom", "0");
        bundle.putSerializable("propertyBean", mPropertyBean);
        bundle.putInt("code", 28);
        bundle.putString("msg", mTvMoney.getText().toString().trim());

        AddMsgActivity.startAction(getActivity(), bundle, 28);
    }


    /**
     * Loads the interests for mOid. On error the list is reset to only the add slot, without
     * notifying the adapter.
     */
    private void getInterestList() {
        HttpUtils.with(mContext).url(MyApplication.IP + "/oppbenefit/get")
                .addParam("oid", mOid)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        mInterests.clear();
                        mInterests.add(null);
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        parseInterest(result);
                    }
                });
    }

    /**
     * Replaces the list contents: server items (if StringUtils.haveDate accepts them), then one
     * null add slot when interactive. For example, [A, B] gives [A, B, null], or [A, B] in
     * read-only mode, and an empty reply gives [null]. The tool query is chained from here, so it
     * always sees the fresh list.
     */
    private void parseInterest(String result) {
        Gson gson = new Gson();
        InterestFieldBean interestFieldBean = gson.fromJson(result, InterestFieldBean.class);
        List<InterestFieldBean.Data> data = interestFieldBean.getData();
        mInterests.clear();
        if (StringUtils.haveDate(data)) {
            mInterests.addAll(data);
        }
        if (mInteractivity) {
            mInterests.add(null);
        }
        mAdapter.notifyDataSetChanged();
        ToolsListActivity.SerializableMap bParams = createBParams(25);
        bParams.setToolsList(getList());
        getModes(bParams);
    }

    /**
     * condition reports empty input and showMsg supplies the prompt text; the 15 is passed to the
     * dialog helper together with the hint.
     */
    private void showCreateDialog() {
        String titleMsg = "新建利益指标";
        DialogUtils.DialogEdiText(mContext, titleMsg, "", "", "请输入利益指标", 15, new DialogUtils
                .IEdiTextListener() {
            @Override
            public void sure(String text) {
                createInterest(text);
            }

            @Override
            public boolean condition(String text) {
                return TextUtils.isEmpty(text);
            }

            @Override
            public String showMsg() {
                return "请输入利益指标";
            }
        });
    }

    /**
     * Sends a CreateBean with the typed name, an empty label and mOid, as JSON under "oppBenefit".
     * Success reloads the list, and with it the tools; the Error callback does nothing.
     */
    private void createInterest(String text) {
        Gson gson = new Gson();
        InterestFieldBean.CreateBean createBean = new InterestFieldBean.CreateBean();
        createBean.setOB_Label("");
        createBean.setOB_Name(text);
        createBean.setOid(mOid);
        String s = gson.toJson(createBean);
        HttpUtils.with(mContext).post().url(MyApplication.IP + "/oppbenefit/add").addParam
                ("oppBenefit", s)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {

                    }

                    @Override
                    public void Success(String result) throws Exception {
                        getInterestList();
                    }
                });
    }

    /**
     * Same dialog as create, but prefilled with the entry's current name; the entry is captured so
     * the update can use its OB_ID.
     */
    private void showUpDialog(final InterestFieldBean.Data item) {
        String titleMsg = "修改利益指标";
        DialogUtils.DialogEdiText(mContext, titleMsg, "", item.getOb_Name(), "请输入利益指标", 15, new
                DialogUtils
                        .IEdiTextListener() {
            @Override
            public void sure(String text) {
                upLoadInterest(text,item);
            }

            @Override
            public boolean condition(String text) {
                return TextUtils.isEmpty(text);
            }

            @Override
            public String showMsg() {
                return "请输入利益指标";
            }
        });
    }

    /**
     * Builds an UpLoadBean keyed by the entry's OB_ID, with the new name and an empty label, and
     * reloads the list on success.
     */
    private void upLoadInterest(String text, InterestFieldBean.Data item) {
        Gson gson = new Gson();
        InterestFieldBean.UpLoadBean upLoadBean = new InterestFieldBean.UpLoadBean();
        upLoadBean.setOB_ID(item.getOb_ID());
        upLoadBean.setOB_Label("");
        upLoadBean.setOB_Name(text);
        String s = gson.toJson(upLoadBean);
        HttpUtils.with(mContext).post().url(MyApplication.IP + "/oppbenefit/update").addParam
                ("oppBenefit", s)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {

                    }

                    @Override
                    public void Success(String result) throws Exception {
                        getInterestList();
                    }
                });
    }

    /**
     * Deletes by OB_ID and reloads the list on success, so the card and the tool section both
     * refresh.
     */
    private void deleteNeed(InterestFieldBean.Data item) {
        HttpUtils.with(mContext).url(MyApplication.IP + "/oppbenefit/delete").addParam("OB_ID",
                item.getOb_ID()).execute(new ICallback() {
            @Override
            public void Error(Exception e) throws Exception {

            }

            @Override
            public void Success(String result) throws Exception {
                getInterestList();
            }
        });
    }

    /**
     * Every map gets OT_ID; ids 11, 12 and 25 also get FK1 = mOid and an empty FK2, and any other
     * id gets OT_ID alone. For example, createBParams(25) gives {OT_ID: 25, FK1: mOid, FK2: ""}.
     */
    private ToolsListActivity.SerializableMap createBParams(int OT_ID) {
        ToolsListActivity.SerializableMap serializableMap = new ToolsListActivity
                .SerializableMap();
        Map<String, Object> map = new HashMap<>();
        map.put("OT_ID", OT_ID);
        if (OT_ID == 12) {
            map.put("FK1", mOid);
            map.put("FK2", "");
        }
        if (OT_ID == 11) {
            map.put("FK1", mOid);
            map.put("FK2", "");
        }
        if (OT_ID == 25) {
            map.put("FK1", mOid);
            map.put("FK2", "");
        }
        serializableMap.setMap(map);
        return serializableMap;
    }

    /**
     * Maps each non-null interest to a ToolsListBean (FK1 = OB_ID, its name, empty FK2), skipping
     * the add slot, so [A, B, null] yields two beans.
     */
    private ArrayList<ToolsListActivity.ToolsListBean> getList() {
        ArrayList<ToolsListActivity.ToolsListBean> arrayList = new ArrayList<>();
        if (mInterests.size() > 0) {
            for (InterestFieldBean.Data interest :
                    mInterests) {
                if (interest != null) {
                    ToolsListActivity.ToolsListBean bean = new ToolsListActivity.ToolsListBean();
                    bean.setFK1(interest.getOb_ID());
                    bean.setName(interest.getOb_Name());
                    bean.setFK2("");
                    arrayList.add(bean);
                }
            }
        }
        return arrayList;
    }

    /**
     * Sends the map entries as request parameters. A failure hides the whole tool section; success
     * shows it before parsing.
     */
    private void getModes(final ToolsListActivity.SerializableMap mParams) {
        HttpUtils.with(mContext).addParams(mParams.getMap())
                .url(MyApplication.IP + "/tools/new_toolslist").execute(new ICallback() {
            @Override
            public void Error(Exception e) throws Exception {
                mLlAll.setVisibility(View.GONE);
            }

            @Override
            public void Success(String result) throws Exception {
                mLlAll.setVisibility(View.VISIBLE);
                parseTool(result, mParams);
            }
        });
    }

    /**
     * Rebuilds both adapters on every call and attaches them via ModeUtils.mode. mTvText is made
     * visible when descriptions are non-empty or the tool list is non-null, but is never hidden
     * here. The host activity must be an APPBaseActivity, because of the cast used for basePoint.
     */
    private void parseTool(String result, ToolsListActivity.SerializableMap mParams) {
        Gson gson = new Gson();
        ToolBean mToolBean = gson.fromJson(result, ToolBean.class);
        mDescribes.clear();
        mTools.clear();
        List<ModeUtils.DescribeBean> describes = ModeUtils.getDescribes(mToolBean, mParams
                .getToolsList());
        if (describes != null && describes.size() > 0) {
            mDescribes.addAll(describes);
            mTvText.setVisibility(View.VISIBLE);
        }
        List<ToolBean.ObjectBean.ToolsListBean> toolsListBean = ModeUtils.getToolsListBean
                (mToolBean);
        if (toolsListBean != null) {
            mTools.addAll(toolsListBean);
            mTvText.setVisibility(View.VISIBLE);
        }
        ModeAdapter.DescribeAdapter mDescribeAdapter = ModeAdapter.getDescribeAdapter(mContext,
                mDescribes, mToolBean, mParams
                        .getToolsList(), mParams, ((APPBaseActivity) getActivity()).basePoint);
        mDescribeAdapter.setInteractivity(mInteractivity);
        // String.valueOf turns a missing key into "null"; OT_ID 25 maps always hold both keys.
        String mFk1 = String.valueOf(mParams.getMap().get("FK1"));
        String mFk2 = String.valueOf(mParams.getMap().get("FK2"));
        ModeAdapter.ToolAdapter mToolAdapter = ModeAdapter.getToolAdapter(mContext, mTools,
                mToolBean, mParams
                        .getToolsList(), mFk1, mFk2, mParams);
        mToolAdapter.setInteractivity(mInteractivity);
        ModeUtils.mode(mContext, mRvDescribe, mDescribeAdapter, mRvTool, mToolAdapter);
        mDescribeAdapter.notifyDataSetChanged();
        mToolAdapter.notifyDataSetChanged();
    }

    /**
     * Draws the interest cards and the trailing add slot, and sends clicks to the edit, delete and
     * create dialogs.
     */
    private class InterestAdapter extends CommonRecyclerAdapter<InterestFieldBean.Data> {


        public InterestAdapter(Context context, List<InterestFieldBean.Data> date, MultiTypeSupport<InterestFieldBean.Data> multiTypeSupport) {
            super(context, date, multiTypeSupport);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final InterestFieldBean.Data item, int position) {
            // A real entry shows its name; in read-only mode the delete icon is hidden, and the
            // item click checks mInteractivity before editing.
            if (item != null) {
                holder.setText(R.id.tv_fiel_need_title, item.getOb_Name());
                ImageView imageView = (ImageView) holder.getView(R.id.iv_delete);
                if (!mInteractivity) {
                    imageView.setVisibility(View.GONE);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteNeed(item);
                    }
                });
                holder.setOnItemClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mInteractivity) {
                            showUpDialog(item);
                        }
                    }
                });
            }
            // The add slot opens the create dialog only when interactive. In read-only mode
            // parseInterest adds no slot, though the Error path in getInterestList still adds one.
            if (item == null) {
                holder.setOnItemClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mInteractivity) {
                            showCreateDialog();
                        }
                    }
                });
            }
        }
    }
}
