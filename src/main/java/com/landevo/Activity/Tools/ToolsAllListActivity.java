/*
 * Shows a combined tool list built from several server queries: each parameter map passed in
 * through the launching bundle becomes one request to the tools endpoint, and the replies are
 * merged into a list of tool descriptions and a list of tools. getModes sends the requests, parse
 * turns each JSON reply into a ToolBean and tags every entry with the parameter map it came from,
 * and callShow builds both RecyclerView adapters only once every request has been parsed, tracked
 * by the shared counter coun. Tapping an entry opens a preview or tool screen chosen by its type
 * string, and a long press on a description can delete it on the server. A successful delete posts
 * a RefreshEvent, which this activity also receives through EventBus and answers by rerunning the
 * whole load.
 */
package com.landevo.Activity.Tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.noober.menu.FloatMenu;
import com.squareup.picasso.Picasso;
import com.landevo.APPBaseActivity;
import com.landevo.Bean.Tools.ToolBean;
import com.landevo.EventBusBean.RefreshEvent;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.ModeAdapter;
import com.landevo.Utils.ModeUtils;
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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Screen state lives in the two result lists and the counter; both lists are cleared and refilled
 * on every load, and the adapters are recreated each time a load completes.
 */
public class ToolsAllListActivity extends APPBaseActivity {


    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.rv_mode_describe)
    RecyclerView mRvDescribe;
    @BindView(R.id.rv_mode_tool)
    RecyclerView mRvTool;
    @BindView(R.id.ll_mode_all)
    LinearLayout mLlAll;
    @BindView(R.id.tv_tool_text)
    TextView mTvText;


    /**
     * One entry per server request; each entry later also holds the parsed ToolBean for its reply,
     * which click handlers read back through the tagged items.
     */
    private ArrayList<ToolsListActivity.SerializableMap> mParamsList;//SerializableMap 自定义序列化Map类
    /**
     * Merged results from all replies, in the order the replies are parsed rather than the order
     * of mParamsList.
     */
    List<ModeUtils.DescribeBean> mDescribes = new ArrayList<ModeUtils.DescribeBean>();
    List<ToolBean.ObjectBean.ToolsListBean> mTools = new ArrayList<ToolBean.ObjectBean.ToolsListBean>();
    private FloatMenu mFloatMenu;
    private DescribeAllAdapter mDescribeAllAdapter;
    private ToolAllAdapter mToolAdapter;
    private ModeAdapter.DescribeAdapter mDescribeAdapter;
    /**
     * Number of replies parsed so far in the current load; compared with mParamsList.size() to
     * know when all are in, then reset to 0.
     */
    private int coun = 0;
    /**
     * Read from the launch bundle, default true; when false, long-press deletion is disabled,
     * creation of new tools is skipped and callShow drops some tools. It is passed on to every
     * screen opened from here.
     */
    private boolean interactivity = true;
    public static String TOOLS_REFRESH = "ToolsRefresh";

    /**
     * Wraps the caller's bundle under the key "date"; initView expects it to hold a serializable
     * "paramsList" and optionally a boolean "interactivity".
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ToolsAllListActivity.class);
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
        // If the intent has no "date" bundle, the next line throws a NullPointerException; if the
        // bundle has no "paramsList", mParamsList stays null and the first load throws when it
        // iterates it.
        Bundle date = getIntent().getBundleExtra("date");
        mParamsList = (ArrayList<ToolsListActivity.SerializableMap>) date.getSerializable("paramsList");
        interactivity = date.getBoolean("interactivity", true);
        // Registered here and unregistered in onDestroy, so refreshTool receives RefreshEvent only
        // while this screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initDate() {
        getModes();
    }

    /**
     * Any RefreshEvent, including the one posted after a successful delete here, reloads every
     * list from the server.
     */
    @Subscribe
    public void refreshTool(RefreshEvent refreshEvent) {
        getModes();
    }

    @OnClick({R.id.iv_title_back})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Resets the lists and counter, then sends one request per parameter map; the requests are not
     * chained, so replies may be parsed in any order. With an empty mParamsList no request is sent
     * and callShow is never reached, so the lists are not built.
     */
    private void getModes() {
        mDescribes.clear();
        mTools.clear();
        coun = 0;
        for (final ToolsListActivity.SerializableMap serializableMap : mParamsList) {
            // serializableMap is final so the callback can hand the same map to parse, tying each
            // reply to the parameters that produced it.
            HttpUtils.with(mContext).addParams(serializableMap.getMap()).url(MyApplication.IP + "/tools/new_toolslist").execute(new ICallback() {
                @Override
                public void Success(String result) throws Exception {
                    mLlAll.setVisibility(View.VISIBLE);
                    parse(result, serializableMap);
                }

                @Override
                public void Error(Exception ex) throws Exception {
                    // A failed request does not increment coun, so for that load the count check
                    // in callShow never matches and the adapters are not rebuilt; the layout is
                    // hidden here, though a later successful reply makes it visible again.
                    mLlAll.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Precondition: the reply must parse into a ToolBean whose getObject() is not null, otherwise
     * reading its tool list throws.
     */
    private void parse(String result, ToolsListActivity.SerializableMap serializableMap) {
        Gson gson = new Gson();
        ToolBean mToolBean = gson.fromJson(result, ToolBean.class);
        // Stored on the map so that later clicks can build show beans and look up existing tools
        // from this reply without another request.
        serializableMap.setToolBean(mToolBean);
        List<ModeUtils.DescribeBean> describes = ModeUtils.getDescribes(mToolBean, serializableMap.getToolsList());
        if (describes != null && describes.size() > 0) {
            for (ModeUtils.DescribeBean describe : describes) {
                // Each description is tagged with its source map; DescribeAllAdapter's click
                // handler reads it back to know which reply and FK values it belongs to.
                describe.setSerializableMap(serializableMap);
            }
            mDescribes.addAll(describes);
        }
        List<ToolBean.ObjectBean.ToolsListBean> toolsListBean = mToolBean.getObject().getToolsList();
        if (toolsListBean != null) {
            for (ToolBean.ObjectBean.ToolsListBean listBean : toolsListBean) {
                listBean.setSerializableMap(serializableMap);
            }
            mTools.addAll(toolsListBean);
        }
        // Counted only after both lists have been updated, so callShow sees this reply's entries
        // when it fires. Example: with three maps, the first two replies leave coun at 1 and 2 and
        // nothing is shown; the third makes it 3 and the lists are built.
        coun++;
        callShow();
    }

    private void callShow() {
        if (coun == mParamsList.size()) {
            // Matches are collected first and removed after the loop, since removing from mTools
            // while iterating it with for-each would throw ConcurrentModificationException.
            List<ToolBean.ObjectBean.ToolsListBean> delete = new ArrayList<>();
            if (!interactivity) {
                // In non-interactive mode a tool is kept only if its Ts_Type is not "0" and
                // isHave() is true; for example a type "2" tool whose isHave() is false is
                // dropped.
                for (ToolBean.ObjectBean.ToolsListBean tool : mTools) {
                    if (tool.getTs_Type().equals("0")) {
                        delete.add(tool);
                    } else {
                        if (!tool.isHave()) {
                            delete.add(tool);
                        }
                    }
                }
                mTools.removeAll(delete);
            }
            if (mTools.size() > 0) {
                mTvText.setVisibility(View.VISIBLE);
            }

            mLlAll.setVisibility(View.VISIBLE);
            // New adapters are built over the same list objects on each load, so a reload replaces
            // whatever the previous load displayed.
            mDescribeAllAdapter = new DescribeAllAdapter(mContext, mDescribes, R.layout.mode_describe_item);
            mToolAdapter = new ToolAllAdapter(mContext, mTools, R.layout.mode_new_tool_item);
            mRvTool.setLayoutManager(new LinearLayoutManager(mContext));
            mRvTool.setNestedScrollingEnabled(false);
            mRvTool.setAdapter(mToolAdapter);
            mRvDescribe.setLayoutManager(new LinearLayoutManager(mContext));
            mRvDescribe.setNestedScrollingEnabled(false);
            mRvDescribe.setAdapter(mDescribeAllAdapter);
            mToolAdapter.notifyDataSetChanged();
            // Reset so the next load, such as one triggered by RefreshEvent, counts from zero;
            // getModes also resets it.
            coun = 0;
        }
    }


    /**
     * Binds each description row with its source name, description text and, when present, comment
     * counts; a tap opens the matching preview screen and a long press offers deletion.
     */
    private class DescribeAllAdapter extends CommonRecyclerAdapter<ModeUtils.DescribeBean> {

        public DescribeAllAdapter(Context context, List<ModeUtils.DescribeBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final ModeUtils.DescribeBean item, int position) {
            holder.setText(R.id.tv_de_title, "来自于：" + item.getName());
            holder.setText(R.id.tv_de_msg, item.getDescribe());
            ModeUtils.DescribeBean.Comment comment = item.getComment();
            if (comment != null) {
                holder.setText(R.id.tv_mode_comment, comment.getComment());
                holder.setText(R.id.tv_mode_step_on, comment.getDown());
                holder.setText(R.id.tv_mode_fabulous, comment.getUp());
            }

            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterTheTool(item, item.getSerializableMap());
                }
            });
            holder.setOnLongClick(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (interactivity) {
                        setMenuMsg();
                        menuOnClick(item, mContext);
                    }
                    // Returning true consumes the long press even when interactivity is false and
                    // no menu is shown, so it does not also fire as a click.
                    return true;
                }
            });
        }

        /**
         * 点击了工具描述 进入工具预览界面
         *
         * @param item
         * @param params
         */
        private void enterTheTool(ModeUtils.DescribeBean item, ToolsListActivity.SerializableMap params) {
            // The type string picks the preview screen: "0" opens DescribeToolPreviewActivity, "2"
            // AttitudePreviewActivity and "3" MatrixPreviewActivity, each given a show bean built
            // from the item's id and the stored ToolBean, plus the map and interactivity; "1" and
            // other values open nothing.
            if (item.getTs_type().equals("0")) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("DescribeShowBean", ModeUtils.getDescribeShowBean(item.getId(), params.getToolBean()));
                bundle.putSerializable("params", params);
                bundle.putBoolean("interactivity", interactivity);
                DescribeToolPreviewActivity.startAction(mContext, bundle);
            }
            if (item.getTs_type().equals("1")) {
            }
            if (item.getTs_type().equals("2")) {
                AttitudeActivity.ShowBean showBean = ModeUtils.getShowBean(item.getId(), params.getToolBean());
                Bundle bundle = new Bundle();
                bundle.putSerializable("ShowBean", showBean);
                bundle.putSerializable("listBean", ModeUtils.getCList(params.getToolsList()));
                bundle.putSerializable("params", params);
                bundle.putBoolean("interactivity", interactivity);
                AttitudePreviewActivity.startAction(mContext, bundle);
            }
            if (item.getTs_type().equals("3")) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("MatrixShowBean", ModeUtils.getMatrixShowBean(item.getId(), params.getToolBean()));
                bundle.putSerializable("listBean", ModeUtils.getMList(params.getToolsList()));
                bundle.putSerializable("params", params);
                bundle.putBoolean("interactivity", interactivity);
                MatrixPreviewActivity.startAction(mContext, bundle);
            }
        }


        /**
         * A new FloatMenu with a single delete item is created on each long press and shown at
         * basePoint; menuOnClick must run after this so it sets its listener on the new instance.
         */
        private void setMenuMsg() {
            mFloatMenu = new FloatMenu((Activity) mContext);
            mFloatMenu.items(StringUtils.dip2px(mContext, 100), "删除");
            mFloatMenu.show(basePoint);
        }


        /**
         * 点击弹出菜单项时显示删除对话框
         */
        private void menuOnClick(final ModeUtils.DescribeBean item, final Context context) {
            // Any menu item click opens the confirmation dialog; the menu holds only the delete
            // item.
            mFloatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    showDeleteDialog(context, item);

                }
            });
        }
    }

    /**
     * 显示删除对话框
     */
    private void showDeleteDialog(final Context context, final ModeUtils.DescribeBean item) {
        // Only the confirm button sends the delete request; cancel does nothing.
        DialogUtils.confirmDialog(mContext, "删除此工具?", new DialogUtils.ButtonOnClick() {
            @Override
            public void sure() {
                deleteTool(context, item);
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * 删除工具请求
     */
    private void deleteTool(final Context context, ModeUtils.DescribeBean item) {
        // Sends the description's type and id; the screen is not changed here, and the list
        // updates only through the RefreshEvent posted on success.
        HttpUtils.with(context)
                .url(MyApplication.IP + "/tools/deleteTool")
                .addParam("type", item.getTs_type())
                .addParam("tool_ID", item.getId())
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) throws Exception {
                        T.show(context, "删除成功");
                        // Received by refreshTool, which reloads every list so the deleted entry
                        // disappears.
                        EventBus.getDefault().post(new RefreshEvent());
                    }

                    @Override
                    public void Error(Exception ex) throws Exception {
                        T.show(context, "删除失败");
                    }
                });
    }

    /**
     * Binds each tool row with its picture, name and description; the image frame's selected state
     * mirrors isHave(), and a tap either opens an existing instance of the tool or starts creating
     * one.
     */
    private class ToolAllAdapter extends CommonRecyclerAdapter<ToolBean.ObjectBean.ToolsListBean> {

        public ToolAllAdapter(Context context, List<ToolBean.ObjectBean.ToolsListBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final ToolBean.ObjectBean.ToolsListBean item, int position) {
            LinearLayout frame = (LinearLayout) holder.getView(R.id.ll_image);
            ImageView image = (ImageView) holder.getView(R.id.iv_image);
            TextView title = (TextView) holder.getView(R.id.tv_title);
            final TextView name = (TextView) holder.getView(R.id.tv_name);
            TextView msg = (TextView) holder.getView(R.id.tv_msg);
            TextView view = (TextView) holder.getView(R.id.tv_use);
            // Set in both branches because rows are recycled, so a row reused from a selected item
            // would otherwise stay selected.
            boolean have = item.isHave();
            if (have) {
                frame.setSelected(true);
            } else {
                frame.setSelected(false);
            }
            Picasso.with(mContext)
                    .load(item.getTs_Picture())
                    .into(image);
            title.setText(item.getMt_Name());
            // The name field is always cleared for every row.
            name.setText("");
            msg.setText(item.getMt_Discription());

            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterTheTool(item, item.getSerializableMap());
                }
            });
        }

        /**
         * 点击了工具条目
         *
         * @param item
         * @param params
         */
        private void enterTheTool(ToolBean.ObjectBean.ToolsListBean item, ToolsListActivity.SerializableMap params) {
            // "0" means reuse an existing tool when there is one; "1" always creates a new one in interactive mode.
            // Any other value, or null, is not handled, and null throws.
            String ts_ifmulti = item.getTs_Ifmulti();
            if (ts_ifmulti.equals("0")) //先查找已有的工具
            {
                checkHave(item, params);
            }

            // The two checks are exclusive, so at most one of checkHave and enterNoTool runs from
            // here; with "1" and interactivity false nothing happens.
            if (ts_ifmulti.equals("1") && interactivity) //所有的情况都跳转
            {
                enterNoTool(item, params);

            }
        }

        /**
         * 检测有没有此工具 有直接跳转
         *
         * @param item
         * @param params
         */
        private void checkHave(ToolBean.ObjectBean.ToolsListBean item, ToolsListActivity.SerializableMap params) {
            // Looks for an existing tool with the same Ts_ID in the stored reply, checking the D
            // list, then the C list, then the M list; the first match opens
            // DescribeToolPreviewActivity, AttitudeActivity or MatrixToolActivity with that
            // entry's own id and returns. Example: if the id appears in both the C and M lists,
            // only AttitudeActivity opens.
            String ts_id = item.getTs_ID();
            List<ToolBean.ObjectBean.DToolsListBean> dToolsList = ModeUtils.getDToolsList(params.getToolBean());
            if (dToolsList != null && dToolsList.size() > 0) {
                for (ToolBean.ObjectBean.DToolsListBean dToolsListBean : dToolsList) {
                    if (dToolsListBean.getTs_ID().equals(ts_id)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("DescribeShowBean", ModeUtils.getDescribeShowBean(dToolsListBean.getDt_ID(), params.getToolBean()));
                        bundle.putSerializable("params", params);
                        bundle.putBoolean("interactivity", interactivity);
                        DescribeToolPreviewActivity.startAction(mContext, bundle);
                        return;
                    }
                }
            }
            List<ToolBean.ObjectBean.CToolsListBean> cToolsList = ModeUtils.getCToolsList(params.getToolBean());
            if (cToolsList != null && cToolsList.size() > 0) {
                for (ToolBean.ObjectBean.CToolsListBean cToolsListBean : cToolsList) {
                    if (cToolsListBean.getTs_ID().equals(ts_id)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ShowBean", ModeUtils.getShowBean(cToolsListBean.getCt_ID(), params.getToolBean()));
                        bundle.putSerializable("listBean", ModeUtils.getCList(params.getToolsList()));
                        bundle.putSerializable("params", params);
                        bundle.putBoolean("interactivity", interactivity);
                        AttitudeActivity.startAction(mContext, bundle);
                        return;
                    }
                }
            }
            List<ToolBean.ObjectBean.MToolsListBean> mToolsList = ModeUtils.getMToolsList(params.getToolBean());
            if (mToolsList != null && mToolsList.size() > 0) {
                for (ToolBean.ObjectBean.MToolsListBean mToolsListBean : mToolsList) {
                    if (mToolsListBean.getTs_ID().equals(ts_id)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("MatrixShowBean", ModeUtils.getMatrixShowBean(mToolsListBean.getMt_ID(), params.getToolBean()));
                        bundle.putSerializable("listBean", ModeUtils.getMList(params.getToolsList()));
                        bundle.putSerializable("params", params);
                        bundle.putBoolean("interactivity", interactivity);
                        MatrixToolActivity.startAction(mContext, bundle);
                        return;
                    }
                }
            }

            // No existing tool was found; in interactive mode one is created, otherwise the tap
            // does nothing.
            if (interactivity) {
                enterNoTool(item, params);
            }
        }

        /**
         * 没有已有工具时按工具类型处理
         *
         * @param item
         * @param params
         */
        private void enterNoTool(ToolBean.ObjectBean.ToolsListBean item, ToolsListActivity.SerializableMap params) {
            // FK1 and FK2 come from the same request parameters that loaded this tool and are cast
            // to String, so they must have been stored as strings or be absent.
            Map<String, Object> map = params.getMap();
            String mFk1 = (String) map.get("FK1");
            String mFk2 = (String) map.get("FK2");
            // Type "0" creates with no content check; types "2" and "3" pass the parent's tools
            // list and, when Ts_Empty is "0", refuse to create while that list is empty; "1" does
            // nothing.
            if (item.getTs_Type().equals("0")) {
                ModeUtils.getDFormat(mContext, item, mFk1, mFk2, params);
            }
            if (item.getTs_Type().equals("1")) {


            }

            if (item.getTs_Type().equals("2")) {
                // Example: a type "2" tool with Ts_Empty "0" and an empty tools list shows the
                // message and returns before getCFormat; any other Ts_Empty value skips the check.
                if (item.getTs_Empty().equals("0")) {
                    //无内容创建工具 需要上级返回有内容
                    if (params.getToolsList().size() <= 0) {
                        T.show(mContext, "您当前没有供此工具分析的内容，请先增加相关内容再使用此工具！");
                        return;
                    }
                }
                ModeUtils.getCFormat(mContext, item, mFk1, mFk2, params.getToolsList(), params);
            }

            if (item.getTs_Type().equals("3")) {
                if (item.getTs_Empty().equals("0")) {
                    //无内容创建工具 需要上级返回有内容
                    if (params.getToolsList().size() <= 0) {
                        T.show(mContext, "您当前没有供此工具分析的内容，请先增加相关内容再使用此工具！");
                    } else {
                        ModeUtils.getMFormat(mContext, item, mFk1, mFk2, params.getToolsList(), params);
                    }
                } else {
                    // Ts_Empty other than "0": created without checking whether the tools list has
                    // content.
                    ModeUtils.getMFormat(mContext, item, mFk1, mFk2, params.getToolsList(), params);
                }
            }
        }

    }



}
