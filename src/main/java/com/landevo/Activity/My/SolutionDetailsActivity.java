package com.landevo.Activity.My;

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

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Bean.My.SolutionBean;
import com.landevo.Bean.Tools.ToolBean;
import com.landevo.EventBusBean.RefreshEvent;
import com.landevo.Fragment.My.SolutionFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.ModeAdapter;
import com.landevo.Utils.ModeUtils;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 解决方案详情：新建（"IsNew"）或编辑一个解决方案 ("SolutionBean"). "comForm" "1" opens another
 * user's solution read-only. With the tool bundle (OT_ID 18) and a user level above 0 the
 * solution's tools are listed below, reloaded when a tool is saved. A save broadcasts
 * SolutionFragment.REFRESH_SOLUTION.
 */
public class SolutionDetailsActivity extends APPBaseActivity {
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_solution_name)
    EditText mEtName;
    @BindView(R.id.et_solution_msg)
    EditText mEtMsg;
    @BindView(R.id.ll_mode_all)
    LinearLayout mLlAll;
    @BindView(R.id.rv_mode_describe)
    RecyclerView mRvDescribe;
    @BindView(R.id.rv_mode_tool)
    RecyclerView mRvTool;
    @BindView(R.id.tv_tool_text)
    TextView mTvText;

    private SolutionBean.DataBean mSolution;
    private boolean mIsNew;
    private boolean interactivity = true;

    private boolean mHaveMode;
    private ToolsListActivity.SerializableMap mParams;
    private Map<String, Object> mMap;
    private String mFk1;
    private String mFk2;
    private ArrayList<ToolsListActivity.ToolsListBean> mToolsList;
    private ToolBean mToolBean;
    private List<ModeUtils.DescribeBean> mDescribes = new ArrayList<>();
    private List<ToolBean.ObjectBean.ToolsListBean> mTools = new ArrayList<>();
    private ToolsRefresh mRefresh;

    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SolutionDetailsActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_solution_details;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("解决方案");
        right.setVisibility(View.VISIBLE);
        right.setText("保存");
        mRefresh = new ToolsRefresh();
        registerReceiver(mRefresh, new IntentFilter(ToolsListActivity.TOOLS_REFRESH));
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefresh);
        EventBus.getDefault().unregister(this);
    }

    /** A tool opened from the strip was saved or deleted. */
    @Subscribe
    public void refreshTool(RefreshEvent refresh) {
        if (mMap != null) {
            getModes();
        }
    }

    @Override
    protected void initDate() {
        Bundle bundle = getIntent().getBundleExtra("date");
        mSolution = (SolutionBean.DataBean) bundle.getSerializable("SolutionBean");
        mIsNew = bundle.getBoolean("IsNew", false);
        interactivity = !"1".equals(bundle.getString("comForm"));
        mEtName.setText(mSolution.getSolutionName());
        mEtMsg.setText(mSolution.getDiscription());
        if (!interactivity) {
            right.setVisibility(View.GONE);
            mEtName.setEnabled(false);
            mEtMsg.setEnabled(false);
        }
        mHaveMode = bundle.getBoolean("haveMode", false);
        if (mHaveMode && StringUtils.getUserLevel(mContext)) {
            mParams = (ToolsListActivity.SerializableMap) bundle.getSerializable("params");
            mMap = mParams.getMap();
            mFk1 = bundle.getString("FK1");
            mFk2 = bundle.getString("FK2");
            mToolsList = (ArrayList<ToolsListActivity.ToolsListBean>) bundle.getSerializable("ToolsList");
            getModes();
        }
    }

    @OnClick({R.id.iv_title_back, R.id.tv_title_right})
    void onClick(View view) {
        if (WindowUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.tv_title_right:
                String name = mEtName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    T.show(mContext, "请输入解决方案名称");
                    return;
                }
                save(name, mEtMsg.getText().toString().trim());
                break;
        }
    }

    /**
     * 新建用 /solution/addSolution，编辑用 /solution/updateSolution
     */
    private void save(String name, String msg) {
        HttpUtils http = HttpUtils.with(mContext).post()
                .addParam("uid", StringUtils.getUid(mContext))
                .addParam("solutionName", name)
                .addParam("discription", msg);
        if (mIsNew) {
            http.url(MyApplication.IP + "/solution/addSolution");
        } else {
            http.url(MyApplication.IP + "/solution/updateSolution")
                    .addParam("solutionID", "" + mSolution.getSolutionID());
        }
        http.execute(new ICallback() {
            @Override
            public void Error(Exception e) {
                T.show(mContext, "保存失败，请重试");
            }

            @Override
            public void Success(String result) {
                T.show(mContext, "保存成功");
                sendBroadcast(new Intent(SolutionFragment.REFRESH_SOLUTION));
                AppManager.getInstance().finishTopActivity();
            }
        });
    }

    private void getModes() {
        HttpUtils.with(mContext).addParams(mMap).url(MyApplication.IP + "/tools/new_toolslist")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        mLlAll.setVisibility(View.GONE);
                    }

                    @Override
                    public void Success(String result) {
                        mLlAll.setVisibility(View.VISIBLE);
                        parseModes(result);
                    }
                });
    }

    private void parseModes(String result) {
        mToolBean = new Gson().fromJson(result, ToolBean.class);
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
        ModeAdapter.DescribeAdapter describeAdapter = ModeAdapter.getDescribeAdapter(mContext, mDescribes, mToolBean, mToolsList, mParams, basePoint);
        describeAdapter.setInteractivity(interactivity);
        ModeAdapter.ToolAdapter toolAdapter = ModeAdapter.getToolAdapter(mContext, mTools, mToolBean, mToolsList, mFk1, mFk2, mParams);
        toolAdapter.setInteractivity(interactivity);
        ModeUtils.mode(mContext, mRvDescribe, describeAdapter, mRvTool, toolAdapter);
        describeAdapter.notifyDataSetChanged();
        toolAdapter.notifyDataSetChanged();
    }

    public class ToolsRefresh extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mMap != null) {
                getModes();
            }
        }
    }
}
