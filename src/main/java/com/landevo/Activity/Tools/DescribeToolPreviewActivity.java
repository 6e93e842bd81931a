/*
 * Shows a read-only preview of a describe tool: its name, background picture, each item's title
 * and content, and the comments fetched for the tool. Everything is driven by the bean and flags
 * in the launch bundle. The share icon opens a dialog whose icon ids pick one of four actions:
 * watch the course, edit, share, or copy the link. While the page is open, an updated bean
 * arriving on the event bus replaces the shown items in place. Comments load once, with a GET
 * keyed by the tool id, into a list the comment adapter shares.
 */
package com.landevo.Activity.Tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.Tools.AttitudePreviewActivity.CommentAdapter;
import com.landevo.Activity.Tools.DescribeToolActivity.DescribeShowBean;
import com.landevo.Activity.Tools.ToolsListActivity.SerializableMap;
import com.landevo.Bean.Tools.CommentBean;
import com.landevo.EventBusBean.RefreshEvent;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.ModeAdapter;
import com.landevo.Utils.SP;
import com.landevo.Utils.ShareUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registers on the default EventBus in initView and unregisters in onDestroy, so refreshTool only
 * receives events between those two calls.
 */
public class DescribeToolPreviewActivity extends APPBaseActivity {
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.iv_preview_bg)
    ImageView iv_preview_bg;
    @BindView(R.id.rc_preview_de)
    RecyclerView mRvDescribe;
    @BindView(R.id.tv_preview_title)
    TextView mTvModeName;
    @BindView(R.id.iv_share)
    ImageView mIvShare;
    @BindView(R.id.rv_pr_at_comment)
    RecyclerView mRvComment;
    private DePreviewAdapter mAdapter;
    private List<DescribeShowBean.DescribeItems> mDescribeItems;
    private DescribeShowBean mDescribeShowBean;
    /**
     * True when the tool has not been created yet; sharing is then refused and the flag is passed
     * on to the plain editor.
     */
    private boolean mIsNew;
    private CommentAdapter mCommentAdapter;
    List<CommentBean.DataBean> mComments;
    private SerializableMap mParams;
    /**
     * Only "1" changes behaviour: the edit action then closes this page instead of opening an
     * editor.
     */
    private String mComeFrom = "0";
    /**
     * False hides the share icon, which also hides every dialog action, since the dialog is only
     * reached through that icon.
     */
    private boolean interactivity = true;

    /**
     * The bundle travels under the key "date", which getDateByIntent reads back; both keys must
     * stay the same.
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, DescribeToolPreviewActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_describe_tool_preview;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("预览");

        mComments = new ArrayList<>();
        mCommentAdapter = new CommentAdapter(mContext, mComments, R.layout.comment_item);
        mRvComment.setLayoutManager(new LinearLayoutManager(mContext));
        mRvComment.setAdapter(mCommentAdapter);
        mRvComment.setNestedScrollingEnabled(false);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void initDate() {
        getDateByIntent();
        getComments();

        if (!interactivity) {
            mIvShare.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void refreshTool(RefreshEvent refreshEvent) {
        DescribeShowBean describeShowBean = refreshEvent.getDescribeShowBean();
        if (describeShowBean != null) {
            List<DescribeShowBean.DescribeItems> describeItems = describeShowBean.getDescribeItems();
            // The adapter holds this same list object, so the list is refilled in place rather
            // than replaced. A new list would leave the adapter showing the old items.
            mDescribeItems.clear();
            mDescribeItems.addAll(describeItems);
            mAdapter.notifyDataSetChanged();
            // Later edits, shares and copies read the editor's bean, with its new name and id.
            mDescribeShowBean = describeShowBean;
            mTvModeName.setText(describeShowBean.getDT_Name());
            title.setText(describeShowBean.getDT_Name());
        }
    }

    private void getDateByIntent() {
        // Missing booleans fall back to isNew false and interactivity true; a missing comeFrom
        // becomes "0".
        Bundle bundle = getIntent().getBundleExtra("date");
        mDescribeShowBean = (DescribeShowBean) bundle.getSerializable("DescribeShowBean");
        mIsNew = bundle.getBoolean("isNew", false);
        mParams = (SerializableMap) bundle.getSerializable("params");
        interactivity = bundle.getBoolean("interactivity", true);
        // The adapter is given the bean's own item list. That list is what refreshTool later
        // clears and refills.
        mDescribeItems = mDescribeShowBean.getDescribeItems();

        mTvModeName.setText(mDescribeShowBean.getDT_Name());
        title.setText(mDescribeShowBean.getDT_Name());
        mAdapter = new DePreviewAdapter(mContext, mDescribeItems, R.layout.describe_preview_item);
        mRvDescribe.setLayoutManager(new LinearLayoutManager(mContext));
        mRvDescribe.setAdapter(mAdapter);

        Picasso.with(mContext).load(mDescribeShowBean.getTs_Picture()).into(iv_preview_bg);
        mComeFrom = bundle.getString("comeFrom") == null ? "0" : bundle.getString("comeFrom");
    }

    @OnClick({R.id.iv_title_back, R.id.iv_share})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.iv_share:
                showLayerDialog();
                break;
        }
    }

    //生成链接地址
    private String getShareUrl() {
        String currentTime = DateUtlis.getCurrentTime1();
        String dt_id = mDescribeShowBean.getDT_ID();
        String name = (String) SP.get(mContext, "name", "");

        String uid = StringUtils.getUid(mContext);
        return "https://www.app.example/inde.html"
                + "?name=" + dt_id
                + "," + currentTime
                + "," + name
                + "," + uid;
    }

    //弹出layerDialog
    private void showLayerDialog() {
        // The dialog reports the clicked drawable resource id, so these ids double as action keys
        // in onClickTool. The list order is the order the icons are shown.
        List<Integer> integers = new ArrayList<>();

        // The course icon is offered only when the settings hold a non-empty class id.
        if (!TextUtils.isEmpty(mDescribeShowBean.getSettingBean().getClass_id())) {
            integers.add(R.mipmap.new_tool_study);
        }
        integers.add(R.mipmap.new_tool_edit);
        integers.add(R.mipmap.new_tool_share);
        integers.add(R.mipmap.new_tool_copy);

        DialogUtils.newLayerMoreDialog(mContext, integers, new DialogUtils.ILayerMore() {
            @Override
            public void onClickTool(int toolId) {
                if (toolId == R.mipmap.new_tool_copy) {
                    WindowUtils.copyText(mContext, getShareUrl());
                }
                if (toolId == R.mipmap.new_tool_share) {
                    // A tool still marked new is not shared; the user gets a toast instead.
                    if (!mIsNew) {
                        String name = (String) SP.get(mContext, "name", "");

                        ShareUtils.shareWeb(mActivity, getShareUrl(),
                                mDescribeShowBean.getDT_Name(),
                                "这是" + name + "用销客笔记APP生成的" + mDescribeShowBean.getDT_Name() + "，期待您的评论！",
                                "http://www.app.example:8099/image/logo/app_icon.jpg",
                                R.mipmap.ic_launcher,
                                SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.WEIXIN_CIRCLE);
                    } else {
                        T.show(mContext, "请先创建该工具");
                    }
                }

                if (toolId == R.mipmap.new_tool_edit) {

                    // This page is not finished before an editor opens, so leaving the editor
                    // returns here.
                    if (mComeFrom.equals("1")) {//不继续跳转,直接关闭本页面
                        AppManager.getInstance().finishTopActivity();
                        return;
                    }
                    // The params map must hold an Integer under "OT_ID". The cast unboxes it, and
                    // any other type throws.
                    int ot_id = (int) mParams.getMap().get("OT_ID");
                    // TS_ID "12" with OT_ID 23 or 17 opens SwotToolActivity, and with OT_ID 20
                    // opens CuSwotToolActivity. Anything else, such as TS_ID "12" with OT_ID 5,
                    // falls to the plain editor.
                    if (mDescribeShowBean.getTS_ID().equals("12") && ot_id == 23) {//swot分析
                        // The SWOT editors get the params under "SerializableMap" and no isNew
                        // flag, unlike the plain editor below.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("SerializableMap", mParams);
                        bundle.putSerializable("DescribeShowBean", mDescribeShowBean);
                        bundle.putBoolean("interactivity", interactivity);
                        SwotToolActivity.startAction(mContext, bundle);
                        return;
                    } else if (mDescribeShowBean.getTS_ID().equals("12") && ot_id == 17) {//个人SWOT
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("SerializableMap", mParams);
                        bundle.putSerializable("DescribeShowBean", mDescribeShowBean);
                        bundle.putBoolean("interactivity", interactivity);
                        SwotToolActivity.startAction(mContext, bundle);
                        return;
                    } else if (mDescribeShowBean.getTS_ID().equals("12") && ot_id == 20) {//客户SWOT
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("SerializableMap", mParams);
                        bundle.putSerializable("DescribeShowBean", mDescribeShowBean);
                        bundle.putBoolean("interactivity", interactivity);
                        CuSwotToolActivity.startAction(mContext, bundle);
                        return;
                    } else {//除了SWOT分析的页面
                        // The plain editor reads the keys "DescribeShowBean", "isNew" and
                        // "params", the same keys getDateByIntent reads.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("DescribeShowBean", mDescribeShowBean);
                        bundle.putBoolean("isNew", mIsNew);
                        bundle.putSerializable("params", mParams);
                        DescribeToolActivity.startAction(mContext, bundle);
                    }

                }

                if (toolId == R.mipmap.new_tool_study) {
                    //根据课程编号，传跳转的视频播放界面
                    ModeAdapter.getVideo(mContext, mDescribeShowBean.getSettingBean().getClass_id());
                }
            }
        });
    }

    //获取工具评论
    private void getComments() {
        // On failure the list is emptied; on success the raw response text goes to parseComment.
        HttpUtils
                .with(mContext)
                .url(MyApplication.IP + "/tools/getToolComment")
                .addParam("TC_ToolID", mDescribeShowBean.getDT_ID())
                .get()
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        noComment();
                    }

                    @Override
                    public void Success(String result) {
                        parseComment(result);
                    }
                });
    }

    //解析评论
    private void parseComment(String result) {
        Gson gson = new Gson();
        CommentBean commentBean = gson.fromJson(result, CommentBean.class);
        List<CommentBean.DataBean> data = commentBean.getData();
        // The list is cleared before refilling, so a repeated load replaces the comments instead
        // of appending to them.
        mComments.clear();
        if (data != null && data.size() > 0) {
            mComments.addAll(data);
        } else {
            // With null or empty data, noComment clears and notifies again. The extra notify below
            // then redraws the same empty list.
            noComment();
        }
        mCommentAdapter.notifyDataSetChanged();
    }

    //无评论
    private void noComment() {
        mComments.clear();
        mCommentAdapter.notifyDataSetChanged();
    }

    /**
     * Binds each describe item into the preview row, showing its title and its content.
     */
    private class DePreviewAdapter extends CommonRecyclerAdapter<DescribeShowBean.DescribeItems> {

        public DePreviewAdapter(Context context, List<DescribeShowBean.DescribeItems> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, DescribeShowBean.DescribeItems describeItems, int position) {
            holder.setText(R.id.tv_preview_de, describeItems.getTitle());

            String content = describeItems.getContent();
            // Null or empty content shows the placeholder text, so a row never appears blank.
            if (!TextUtils.isEmpty(content)) {
                holder.setText(R.id.rv_preview_de, describeItems.getContent());
            } else {
                holder.setText(R.id.rv_preview_de, "无");
            }
        }


    }
}
