/*
 * Previews a tool as read-only: its name, a background image, up, down and comment counts, one row
 * per attitude item with a nested list of that item's tools, and a comment list loaded from the
 * server. Everything except the comments comes from the bundle under the "date" extra and is bound
 * in getDateByIntent; getComments then fills mComments asynchronously and refreshes its adapter.
 * When the tool's Ts_Empty is "0", deleteOld first cuts each item's tool list down to the tools
 * that match the passed-in old entries, before any adapter is built. The share icon opens a menu
 * with study, copy-link, edit and share actions.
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
import com.landevo.Bean.Tools.CommentBean;
import com.landevo.Bean.Tools.ToolBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.ModeAdapter;
import com.landevo.Utils.ModeUtils;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AttitudePreviewActivity extends APPBaseActivity {
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_preview_title)
    TextView mTvModeName;
    @BindView(R.id.rc_preview_att)
    RecyclerView mRvAttitude;
    @BindView(R.id.rv_pr_at_comment)
    RecyclerView mRvComment;
    @BindView(R.id.iv_preview_bg)
    ImageView iv_preview_bg;

    private AttitudeAdapter mAttitudeAdapter;
    private AttitudeActivity.ShowBean mShowBean;
    private List<AttitudeActivity.ShowBean.Items> mItems;
    private boolean mIsNew;
    /**
     * Read from the bundle and kept, but the shown code never reads it again.
     */
    private ToolsListActivity.SerializableMap mParams1;
    private ArrayList<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> mNoAttitudes;

    @BindView(R.id.tv_mode_fabulous)
    TextView mTvFabulous;
    @BindView(R.id.tv_mode_step_on)
    TextView mTvStepOn;
    @BindView(R.id.tv_mode_comment)
    TextView mTvComment;
    List<CommentBean.DataBean> mComments;
    private CommentAdapter mCommentAdapter;

    /**
     * Starts the screen without asking for a result, passing the caller's bundle under "date"; the
     * edit action later reuses that same bundle.
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AttitudePreviewActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attitude_preview;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("预览");
        // Created here because getDateByIntent hands this list to CommentAdapter, and the network
        // callbacks later clear and refill it in place.
        mComments = new ArrayList<>();
    }

    @Override
    protected void initDate() {
        getDateByIntent();
        getComments();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getDateByIntent() {
        Bundle bundle = getIntent().getBundleExtra("date");
        mShowBean = (AttitudeActivity.ShowBean) bundle.getSerializable("ShowBean");
        mNoAttitudes = (ArrayList<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean>) bundle.getSerializable("listBean");
        mParams1 = (ToolsListActivity.SerializableMap) bundle.getSerializable("params");
        mIsNew = bundle.getBoolean("isNew", false);
        mTvModeName.setText(mShowBean.getCt_Name());
        title.setText(mShowBean.getCt_Name());
        mItems = mShowBean.getItems();
        // The filtering runs before AttitudeAdapter is created, so the first layout already shows
        // the trimmed tool lists.
        if (mShowBean.getTs_Empty().equals("0")) {
            deleteOld();
        }

        ModeUtils.DescribeBean.Comment comment = mShowBean.getComment();
        // When the bean has no comment block, the three counters keep whatever text the layout
        // gives them.
        if (comment != null) {
            mTvFabulous.setText(comment.getUp());
            mTvStepOn.setText(comment.getDown());
            mTvComment.setText(comment.getComment());
        }
        mAttitudeAdapter = new AttitudeAdapter
                (mContext, mItems, R.layout.attitude_preview_item);
        mRvAttitude.setLayoutManager(new LinearLayoutManager(mContext));
        mRvAttitude.setAdapter(mAttitudeAdapter);
        mRvAttitude.setNestedScrollingEnabled(false);

        mCommentAdapter = new CommentAdapter(mContext, mComments, R.layout.comment_item);
        mRvComment.setLayoutManager(new LinearLayoutManager(mContext));
        mRvComment.setAdapter(mCommentAdapter);
        mRvComment.setNestedScrollingEnabled(false);
        /*背景图*/
        Picasso.with(mContext).load(mShowBean.getTs_Picture()).into(iv_preview_bg);
    }

    @OnClick({R.id.iv_title_back, R.id.iv_share})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.iv_share:
                /*分享*/
                showLayerDialog();
                break;
        }
    }

    /*生成 分享的地址*/
    private String getShareUrl() {
        // The query value joins four parts with commas: tool id, current time, the stored "name"
        // and the uid. For example, id "12", name "A" and uid "7" give "name=12,<time>,A,7".
        // Because the time is part of the link, every call yields a new link.
        String currentTime1 = DateUtlis.getCurrentTime1();
        String ct_id = mShowBean.getCt_ID();
        String name = (String) SP.get(mContext, "name", "");
        String uid = StringUtils.getUid(mContext);
        String url;
        url = "https://www.sharehost.example/inde2.html?" + "name=" + ct_id + "," + currentTime1 + "," + name + "," + uid;
        return url;
    }

    private void showLayerDialog() {
        List<Integer> integers = new ArrayList<>();
        // The study entry is offered only when the setting bean has a non-empty class id; copy,
        // edit and share are always listed.
        if (!TextUtils.isEmpty(mShowBean.getSettingBean().getClass_id())) {
            integers.add(R.mipmap.new_tool_study);
        }
        integers.add(R.mipmap.new_tool_copy);
        integers.add(R.mipmap.new_tool_edit);
        integers.add(R.mipmap.new_tool_share);
        DialogUtils.newLayerMoreDialog(mContext, integers, new DialogUtils.ILayerMore() {
            @Override
            public void onClickTool(int toolId) {
                // Each drawable resource id also serves as the action id: the dialog hands back
                // the id of the tapped icon, and these checks compare against the same constants.
                if (toolId == R.mipmap.new_tool_study) {
                    /*学习*/
                    ModeAdapter.getVideo(mContext, mShowBean.getSettingBean().getClass_id());
                }
                if (toolId == R.mipmap.new_tool_copy) {
                    /*复制*/
                    WindowUtils.copyText(mContext, getShareUrl());
                }
                if (toolId == R.mipmap.new_tool_edit) {
                    /*编辑*/ // Opened by the editor ("comeFrom" "1"): back to it; else open one.
                    Bundle date = getIntent().getBundleExtra("date");
                    if ("1".equals(date.getString("comeFrom"))) AppManager.getInstance().finishTopActivity();
                    else AttitudeActivity.startAction(mContext, date);
                }
                if (toolId == R.mipmap.new_tool_share) {
                    /*分享*/
                    if (mIsNew) {
                        T.show(mContext, "请先创建该工具");
                    } else {
                        String name = (String) SP.get(mContext, "name", "");
                        // Shares a web page using the same link as copy, with the tool name as
                        // title, a description built from the stored user name, a remote logo
                        // image, the launcher icon and two SHARE_MEDIA targets.
                        ShareUtils.shareWeb(mActivity,
                                getShareUrl(),
                                mShowBean.getCt_Name(),
                                "这是" + name + "用销客笔记APP生成的" +
                                        mShowBean.getCt_Name() + "，期待您的评论！",
                                ("http://www.sharehost.example:8099/image/logo/app_icon.jpg"),
                                R.mipmap.ic_launcher,
                                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE
                        );
                    }
                }
            }
        });
    }

    /*删除老工具*/
    private void deleteOld() {
        // Each match is first stored as an item index k and a tool index l under the keys "i" and
        // "j". Indexes are collected before any list is cleared, because clearing would make them
        // point nowhere.
        List<Map<String, Integer>> haveBean = new ArrayList<>();
        String i = "i", j = "j";
        List<HashMap<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean, Integer>>
                haveTools = new ArrayList<>();
        // With no old entries, the items are left untouched; otherwise every item is emptied and
        // only the matched tools are put back.
        if (mNoAttitudes != null && mNoAttitudes.size() > 0) {
            /*循环老的fk1，fk2*/
            for (ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean noAttitude : mNoAttitudes) {
                /*循环当前态度*/
                for (int k = 0; k < mItems.size(); k++) {
                    AttitudeActivity.ShowBean.Items items = mItems.get(k);
                    List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> classToolsItemsList = items.getClassToolsItemsList();
                    /*循环当前态度下的工具*/
                    for (int l = 0; l < classToolsItemsList.size(); l++) {
                        String ls_fk1 = classToolsItemsList.get(l).getCti_FK1();
                        String ls_fk2 = classToolsItemsList.get(l).getCti_FK2();
                        String old_fk1 = noAttitude.getCti_FK1();
                        String old_fk2 = noAttitude.getCti_FK2();
                        // A current tool counts as matching when ModeUtils.checkString judges its
                        // FK1 and FK2 to agree with those of the old entry.
                        boolean same = ModeUtils.checkString(ls_fk1, ls_fk2, old_fk1, old_fk2);
                        if (same) {
                            Map<String, Integer> map = new HashMap<>();
                            map.put(i, k);
                            map.put(j, l);
                            haveBean.add(map);
                        }
                    }
                }
            }
            if (haveBean.size() > 0) {
                for (Map<String, Integer> map : haveBean) {
                    int i1 = map.get(i);
                    int j1 = map.get(j);
                    // The object kept is the current list's bean, not the old entry, and it is
                    // paired with the index of the item that owned it.
                    ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean listBean =
                            mItems.get(i1).getClassToolsItemsList().get(j1);
                    HashMap<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean, Integer> hashMap = new HashMap<>();
                    hashMap.put(listBean, i1);
                    haveTools.add(hashMap);
                }
            }

            // From here on, every item's list starts empty. An item with no matches stays empty,
            // and the preview row shows "无" for it.
            for (AttitudeActivity.ShowBean.Items item : mItems) {
                List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> list = item.getClassToolsItemsList();
                list.clear();
            }

            // Worked example: old entries [X]; item 0 holds [A, X'] and item 1 holds [B], where X'
            // matches X. haveBean gets {i:0, j:1}, and haveTools gets {X':0}. After the clear,
            // item 0 holds [X'] and item 1 holds [], so only X' is shown.
            if (haveTools.size() > 0) {
                for (HashMap<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean, Integer> haveTool : haveTools) {
                    Set<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean>
                            set = haveTool.keySet();
                    for (ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean bean : set) {
                        int index = haveTool.get(bean);
                        mItems.get(index).getClassToolsItemsList().add(bean);
                    }

                }
            }
        }
    }

    /*获取评论内容*/
    private void getComments() {
        // A GET request keyed by the tool id in TC_ToolID; the response is handed to parseComment,
        // and any error simply shows an empty list.
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/tools/getToolComment")
                .addParam("TC_ToolID", mShowBean.getCt_ID())
                .get()
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        noComment();
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        parseComment(result);
                    }
                });
    }
    //解析评论数据
    private void parseComment(String str) {
        Gson gson = new Gson();
        CommentBean commentBean = gson.fromJson(str, CommentBean.class);
        List<CommentBean.DataBean> lists = commentBean.getData();
        // The list is cleared before refilling, so a repeated load replaces the comments rather
        // than appending to them. A null or empty data field falls through to noComment, which
        // leaves the list empty.
        mComments.clear();
        if (lists != null && lists.size() > 0) {
            mComments.addAll(lists);
        } else {
            noComment();
        }
        mCommentAdapter.notifyDataSetChanged();
    }
    //没有评论数据
    private void noComment() {
        mComments.clear();
        mCommentAdapter.notifyDataSetChanged();
    }

    //评论数据
    public static class CommentAdapter extends CommonRecyclerAdapter<CommentBean.DataBean> {
        public CommentAdapter(Context context, List<CommentBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, CommentBean.DataBean item, int position) {
            // Each comment row shows the author, the text, and the date formatted by
            // DateUtlis.getStrTime2.
            holder.setText(R.id.tv_comment_name, item.getTc_CommentPeople());
            holder.setText(R.id.tv_comment_msg, item.getTc_Conent());
            holder.setText(R.id.tv_comment_date, DateUtlis.getStrTime2(item.getTc_Date()));
        }
    }


    //态度数据
    private class AttitudeAdapter extends CommonRecyclerAdapter<AttitudeActivity.ShowBean.Items> {
        public AttitudeAdapter(Context context, List<AttitudeActivity.ShowBean.Items> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, AttitudeActivity.ShowBean.Items item, int position) {
            holder.setText(R.id.tv_preview_attitude, item.getItemsName());
            TextView noDate = holder.getView(R.id.tv_preview_item1);
            RecyclerView recyclerView = holder.getView(R.id.rv_preview_attitude);
            List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> classToolsItemsList
                    = item.getClassToolsItemsList();
            // A new inner adapter is created on every bind, fed by that item's tool list. An item
            // with no tools hides the inner list and shows "无" in its place.
            if (classToolsItemsList.size() > 0) {
                AttitudeItemAdapter attitudeItemAdapter = new AttitudeItemAdapter(mContext, classToolsItemsList,
                        R.layout.attitude_preview_item1);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView.setAdapter(attitudeItemAdapter);
            } else {
                noDate.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                noDate.setText("无");
            }
        }

        private class AttitudeItemAdapter extends CommonRecyclerAdapter<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> {

            public AttitudeItemAdapter(Context context, List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> date, int layouId) {
                super(context, date, layouId);
            }

            @Override
            public void convert(MyRecyclerViewHolder holder, ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean item, int position) {
                holder.setText(R.id.tv_preview_item1, item.getCti_Name());
            }
        }
    }

}
