/*
 * Shows a list of tools fetched from the server. The launching Bundle, stored under the "date"
 * extra, supplies the request parameters, two keys, a tool list and an interactivity flag.
 * getModes posts those parameters to the tools endpoint. parse turns the JSON reply into a
 * ToolBean, refills the describe and tool lists, and builds fresh adapters that ModeUtils attaches
 * to the two RecyclerViews. A RefreshEvent on the default EventBus reruns the same fetch, and both
 * the bus subscription and the broadcast receiver registered during setup are released in
 * onDestroy.
 */
package com.landevo.Activity.Tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Bean.Tools.ToolBean;
import com.landevo.EventBusBean.RefreshEvent;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.ModeAdapter;
import com.landevo.Utils.ModeUtils;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ToolsListActivity extends APPBaseActivity {

    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.ll_mode_all)
    LinearLayout mLlAll;
    @BindView(R.id.rv_mode_describe)
    RecyclerView mRvDescribe;
    @BindView(R.id.rv_mode_tool)
    RecyclerView mRvTool;
    @BindView(R.id.tv_tool_text)
    TextView mTvText;


    /**
     * Callers put everything inside one Bundle under the "date" key. initView needs that Bundle to
     * hold a SerializableMap under "params", otherwise mParams.getMap() throws a
     * NullPointerException.
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ToolsListActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tools_list;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("工具列表");
        Bundle date = getIntent().getBundleExtra("date");
        // The parameter map travels inside SerializableMap because a Bundle can only carry it as a
        // Serializable value; mMap is what getModes sends as request parameters.
        mParams = (SerializableMap) date.getSerializable("params");
        mMap = mParams.getMap();
        mFk1 = date.getString("FK1");
        mFk2 = date.getString("FK2");
        mToolsList = (ArrayList<ToolsListBean>) date.getSerializable("ToolsList");
        // Defaults to true when the key is absent, and is applied to both adapters on every parse.
        interactivity = date.getBoolean("interactivity",true);
        // Registered here and unregistered in onDestroy; without this call refreshTool is never
        // invoked.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initDate() {
        getModes();
        mRefresh = new ToolsRefresh();
        IntentFilter filter = new IntentFilter(TOOLS_REFRESH);
        // The receiver listens for the TOOLS_REFRESH action and is unregistered in onDestroy, so
        // it does not outlive the activity.
        registerReceiver(mRefresh, filter);
    }

    @OnClick({R.id.iv_title_back})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                // Closes the activity AppManager tracks as topmost instead of calling finish()
                // directly.
                AppManager.getInstance().finishTopActivity();
                break;
        }
    }


    private ModeAdapter.DescribeAdapter mDescribeAdapter;
    private ModeAdapter.ToolAdapter mToolAdapter;

    /**
     * Both lists are reused across refreshes: parse clears and refills them rather than replacing
     * them.
     */
    List<ModeUtils.DescribeBean> mDescribes = new ArrayList<>();        //待填写的信息
    List<ToolBean.ObjectBean.ToolsListBean> mTools = new ArrayList<>();  //工具列表

    private ToolBean mToolBean;
    private String mFk1, mFk2;

    private Map<String, Object> mMap;
    private ArrayList<ToolsListBean> mToolsList;
    private SerializableMap mParams;
    private ToolsRefresh mRefresh;
    /**
     * Lets the parameter map pass through a Bundle. This activity reads only getMap, and the whole
     * object is also handed to both adapters.
     */
    public static class SerializableMap implements Serializable {
        private Map<String, Object> map;
        private ToolBean mToolBean;
        private ArrayList<ToolsListBean> toolsList;
        public ToolBean getToolBean() {
            return mToolBean;
        }

        public void setToolBean(ToolBean toolBean) {
            mToolBean = toolBean;
        }

        public ArrayList<ToolsListBean> getToolsList() {
            return toolsList;
        }

        public void setToolsList(ArrayList<ToolsListBean> toolsList) {
            this.toolsList = toolsList;
        }

        public Map<String, Object> getMap() {
            return map;
        }

        public void setMap(Map<String, Object> map) {
            this.map = map;
        }
    }
    /**
     * One entry of the "ToolsList" extra; the list is passed unchanged to ModeUtils and to both
     * adapters.
     */
    public static class ToolsListBean implements Serializable {
        private String FK1;
        private String FK2;
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFK1() {
            return FK1;
        }

        public void setFK1(String FK1) {
            this.FK1 = FK1;
        }

        public String getFK2() {
            return FK2;
        }

        public void setFK2(String FK2) {
            this.FK2 = FK2;
        }
    }


    /**
     * Action string for the IntentFilter in initDate; it is public and static so senders can use
     * the same value.
     */
    public static String TOOLS_REFRESH = "ToolsRefresh";

    @Subscribe
    public void refreshTool(RefreshEvent mMessage) {
        getModes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefresh);
        EventBus.getDefault().unregister(this);
    }

    private boolean interactivity = true;
    /**
     * 获取页面设置
     */
    private void getModes() {

        // Sends mMap to the new_toolslist endpoint under MyApplication.IP. On failure the whole
        // content layout mLlAll is hidden; on success it is shown and the reply is parsed. Both
        // callbacks swallow every exception, so a malformed reply leaves the layout visible with
        // whatever parse filled before it failed.
        HttpUtils
                .with(mContext)
                .addParams(mMap)
                .url(MyApplication.IP + "/tools/new_toolslist")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        try {
                            mLlAll.setVisibility(View.GONE);
                        } catch (Exception w) {
                        }
                    }

                    @Override
                    public void Success(String s) throws Exception {
                        try {
                            mLlAll.setVisibility(View.VISIBLE);
                            parse(s);
                        } catch (Exception e) {

                        }
                    }
                });
    }

    private void parse(String mC) {
        Gson gson = new Gson();
        mToolBean = gson.fromJson(mC, ToolBean.class);

        // Clearing before refilling keeps a refresh from appending duplicates to the lists the
        // adapters display.
        mDescribes.clear();
        mTools.clear();

        List<ModeUtils.DescribeBean> describes = ModeUtils.getDescribes(mToolBean, mToolsList);
        // Describes are added only when the list is non-empty, but tools are added whenever the
        // list is non-null, so an empty tool list still makes mTvText visible; nothing here hides
        // mTvText again.
        if (describes != null && describes.size() > 0) {
            mDescribes.addAll(describes);
            mTvText.setVisibility(View.VISIBLE);
        }

        List<ToolBean.ObjectBean.ToolsListBean> toolsListBean = ModeUtils.getToolsListBean(mToolBean);
        if (toolsListBean != null) {
            mTools.addAll(toolsListBean);
            mTvText.setVisibility(View.VISIBLE);
        }

        // New adapters are created on every parse, so the interactivity flag has to be set again
        // right after each one is built.
        mDescribeAdapter = ModeAdapter.getDescribeAdapter(mContext, mDescribes, mToolBean, mToolsList, mParams , basePoint);
        mDescribeAdapter.setInteractivity(interactivity);
        mToolAdapter = ModeAdapter.getToolAdapter(mContext, mTools, mToolBean, mToolsList, mFk1, mFk2, mParams);
        mToolAdapter.setInteractivity(interactivity);

        // ModeUtils.mode attaches both adapters to the two RecyclerViews; the notify calls after
        // it redraw both lists with the refilled data.
        ModeUtils.mode(mContext, mRvDescribe, mDescribeAdapter, mRvTool, mToolAdapter);

        mDescribeAdapter.notifyDataSetChanged();
        mToolAdapter.notifyDataSetChanged();

    }

    public class ToolsRefresh extends BroadcastReceiver {
        public ToolsRefresh() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
