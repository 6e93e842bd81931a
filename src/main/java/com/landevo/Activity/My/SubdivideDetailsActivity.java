/*
 * Base screen for one named item with a description; subclasses supply the layout, title, field
 * ids and refresh action through the constructor, and the item's fields and save path through the
 * two abstract methods. initDate reads the "date" bundle and has the subclass fill the two text
 * fields. When tools apply, it fetches them from /tools/new_toolslist and hands the parsed result
 * to two adapters. Save posts uid plus the subclass's fields. The tool section reloads on a
 * TOOLS_REFRESH broadcast or a RefreshEvent on EventBus; both are registered in initView and
 * released in onDestroy.
 */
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
import com.landevo.Bean.Tools.ToolBean;
import com.landevo.EventBusBean.RefreshEvent;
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
 * 客户细分 / 解决方案详情的共同部分：新建（"IsNew"）或编辑一项. "comForm" "1" opens another user's
 * item read-only. With the tool bundle and a user level above 0 the item's tools are listed below,
 * reloaded when a tool is saved. A save broadcasts the subclass's refresh action.
 */
public abstract class SubdivideDetailsActivity extends APPBaseActivity {
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_mode_all)
    LinearLayout mLlAll;
    @BindView(R.id.rv_mode_describe)
    RecyclerView mRvDescribe;
    @BindView(R.id.rv_mode_tool)
    RecyclerView mRvTool;
    @BindView(R.id.tv_tool_text)
    TextView mTvText;

    /**
     * Found with findViewById using the ids the subclass passed rather than bound, since each
     * subclass layout has its own ids.
     */
    protected EditText mEtName;
    protected EditText mEtMsg;
    protected boolean mIsNew;
    /**
     * False when the item is opened read-only; also handed to both tool adapters through
     * setInteractivity.
     */
    private boolean interactivity = true;

    private boolean mHaveMode;
    private ToolsListActivity.SerializableMap mParams;
    /**
     * Request parameters for the tool list, taken from mParams; it stays null unless initDate
     * loaded the tools, which is why both refresh handlers test it.
     */
    private Map<String, Object> mMap;
    private String mFk1;
    private String mFk2;
    private ArrayList<ToolsListActivity.ToolsListBean> mToolsList;
    private ToolBean mToolBean;
    private List<ModeUtils.DescribeBean> mDescribes = new ArrayList<>();
    private List<ToolBean.ObjectBean.ToolsListBean> mTools = new ArrayList<>();
    private ToolsRefresh mRefresh;

    private final int mLayoutId;
    private final String mTitle;
    private final int mNameId;
    private final int mMsgId;
    private final String mRefreshAction;

    /**
     * title shows in the toolbar and in the empty-name prompt, nameId and msgId are the two
     * EditText ids in layoutId, and refreshAction is the broadcast sent after a successful save.
     */
    protected SubdivideDetailsActivity(int layoutId, String title, int nameId, int msgId, String refreshAction) {
        mLayoutId = layoutId;
        mTitle = title;
        mNameId = nameId;
        mMsgId = msgId;
        mRefreshAction = refreshAction;
    }

    /** Shows the item of the bundle in mEtName and mEtMsg. */
    protected abstract void showItem(Bundle bundle);

    /** Adds the item's fields to the save request and points it at the add or the update path. */
    protected abstract void saveRequest(HttpUtils http, String name, String msg);

    @Override
    protected void initTheme() {
    }

    @Override
    protected int getLayoutId() {
        return mLayoutId;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        mEtName = findViewById(mNameId);
        mEtMsg = findViewById(mMsgId);
        title.setText(mTitle);
        right.setVisibility(View.VISIBLE);
        right.setText("保存");
        mRefresh = new ToolsRefresh();
        // Each registration here has its matching removal in onDestroy; keep them paired, or the
        // receiver and the EventBus subscriber outlive the screen.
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
        // Reloads only when initDate loaded the tools; otherwise there is no tool section to
        // refresh.
        if (mMap != null) {
            getModes();
        }
    }

    @Override
    protected void initDate() {
        // A "date" bundle must be passed, as it is read without a null check.
        Bundle bundle = getIntent().getBundleExtra("date");
        mIsNew = bundle.getBoolean("IsNew", false);
        // Only the exact string "1" makes the screen read-only; a missing key leaves it editable.
        interactivity = !"1".equals(bundle.getString("comForm"));
        showItem(bundle);
        if (!interactivity) {
            right.setVisibility(View.GONE);
            mEtName.setEnabled(false);
            mEtMsg.setEnabled(false);
        }
        mHaveMode = bundle.getBoolean("haveMode", false);
        // Both the bundle flag and StringUtils.getUserLevel must hold before the tool extras are
        // read; otherwise "params", "FK1", "FK2" and "ToolsList" are ignored and mMap stays null.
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
        // Any click that WindowUtils.isFastClick flags is dropped, back included.
        if (WindowUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.tv_title_right:
                // The name is trimmed first, so one made only of spaces counts as empty; with
                // title "客户细分" the prompt reads "请输入客户细分名称". The message may be empty.
                String name = mEtName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    T.show(mContext, "请输入" + mTitle + "名称");
                    return;
                }
                save(name, mEtMsg.getText().toString().trim());
                break;
        }
    }

    private void save(String name, String msg) {
        HttpUtils http = HttpUtils.with(mContext).post()
                .addParam("uid", StringUtils.getUid(mContext));
        // uid goes in before saveRequest adds the item fields and URL; execute must come after,
        // once the request is complete.
        saveRequest(http, name, msg);
        http.execute(new ICallback() {
            @Override
            public void Error(Exception e) {
                T.show(mContext, "保存失败，请重试");
            }

            @Override
            public void Success(String result) {
                T.show(mContext, "保存成功");
                // Screens listening for this subclass's action reload before this one closes; on
                // Error the screen stays open with the input kept.
                sendBroadcast(new Intent(mRefreshAction));
                AppManager.getInstance().finishTopActivity();
            }
        });
    }

    private void getModes() {
        // A failure hides the whole tool section mLlAll; a success shows it and parses the body.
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
        // Both lists are cleared before refilling, so a reload replaces the entries instead of
        // appending.
        mDescribes.clear();
        mTools.clear();
        List<ModeUtils.DescribeBean> describes = ModeUtils.getDescribes(mToolBean, mToolsList);
        // The hint text needs a non-empty describe list but only a non-null tool list.
        if (describes != null && describes.size() > 0) {
            mDescribes.addAll(describes);
            mTvText.setVisibility(View.VISIBLE);
        }
        List<ToolBean.ObjectBean.ToolsListBean> toolsListBean = ModeUtils.getToolsListBean(mToolBean);
        if (toolsListBean != null) {
            mTools.addAll(toolsListBean);
            mTvText.setVisibility(View.VISIBLE);
        }
        // New adapters are built on every parse, each given the read-only flag, and ModeUtils.mode
        // attaches them to the two RecyclerViews.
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
            // Same guard as refreshTool: a saved tool triggers a reload only if this screen loaded
            // tools.
            if (mMap != null) {
                getModes();
            }
        }
    }
}
