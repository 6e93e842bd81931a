/*
 * Shows a read-only preview of a matrix tool built from a Bundle handed over through startAction,
 * then loads that tool's comments from the server. initDate first unpacks the bundle in
 * getDateByIntent: it fills mMatrixShowBean and mSettingBean, sorts the items into four quadrant
 * lists for the attitude list, hands the items to MatrixView and writes the axis and quadrant
 * labels. Only after that does getComments read the tool id. The share button opens a menu that
 * copies or shares a link, returns to the editor, or fetches study content by class id, with
 * server replies parsed by Gson inside HttpUtils callbacks.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.VideoActivity;
import com.landevo.Bean.MarketBean;
import com.landevo.Bean.Tools.CommentBean;
import com.landevo.Bean.Tools.ToolBean;
import com.landevo.Bean.VideoBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.ModeUtils;
import com.landevo.Utils.SP;
import com.landevo.Utils.ShareUtils;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.Widget.MatrixView;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;

public class MatrixPreviewActivity extends APPBaseActivity {
    @BindView(R.id.rv_pr_at_comment)
    RecyclerView mRvComment;//所有评论
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;//标题头
    @BindView(R.id.rc_preview_att)
    RecyclerView mRvAttitude;

    @BindView(R.id.tv_preview_title)
    TextView tv_preview_title;
    @BindView(R.id.matrix_view)
    MatrixView mMatrixView;//矩阵
    @BindView(R.id.tv_title)
    TextView title;
    /**
     * Adapter over mComments; parseComment and noComment change that list in place and then notify
     * this adapter, so the list object must stay the one passed here.
     */
    private AttitudePreviewActivity.CommentAdapter mCommentAdapter;
    List<CommentBean.DataBean> mComments;
    /**
     * Filled from the "MatrixShowBean" bundle key in getDateByIntent; the share URL, comment
     * request, labels and matrix all read it, so it must be set before any of them runs.
     */
    private MatrixToolActivity.MatrixShowBean mMatrixShowBean;
    /**
     * Reference list from the "listBean" key; deleteOld keeps only items whose FK pair passes
     * ModeUtils.checkString against an entry here.
     */
    private ArrayList<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> mNoAttitudes;
    private ToolsListActivity.SerializableMap mParams;
    @BindView(R.id.quadrant1)
    TextView quadrant1;
    @BindView(R.id.quadrant2)
    TextView quadrant2;
    @BindView(R.id.quadrant3)
    TextView quadrant3;
    @BindView(R.id.quadrant4)
    TextView quadrant4;
    /**
     * Taken from mMatrixShowBean in getMatrixPreviewBean; setView and getVideo read it afterwards
     * and would fail if it were still null.
     */
    private ToolBean.ObjectBean.MToolsListBean.MatrixToolSettingBean mSettingBean;
    @BindView(R.id.top)
    TextView top;
    @BindView(R.id.bottom)
    TextView bottom;
    @BindView(R.id.right)
    TextView right1;
    @BindView(R.id.left)
    TextView left;
    /**
     * Wraps the caller's bundle under the "date" extra. getDateByIntent expects the keys
     * "MatrixShowBean", "listBean", "params" and "isNew", and the edit choice reads "comeFrom".
     */
    public static void startAction(Context context, Bundle date) {
        Intent intent = new Intent(context, MatrixPreviewActivity.class);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }
    /**
     * Set from the "isNew" key, default false; while true, the share choice only shows a toast and
     * does not share.
     */
    private boolean mIsNew=false;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_matrix_preview;
    }

    @Override
    protected void initView() {
        // Pushes the toolbar below the status bar via WindowUtils.setstatusBarTopMargin.
        WindowUtils.setstatusBarTopMargin(mContext,toolbar);
        mComments = new ArrayList<>();
        title.setText("预览");
        mCommentAdapter = new AttitudePreviewActivity.CommentAdapter(mContext, mComments, R.layout.comment_item);
        mRvComment.setLayoutManager(new LinearLayoutManager(mContext));
        mRvComment.setAdapter(mCommentAdapter);
        // Nested scrolling is turned off so the comment list scrolls with its parent instead of on
        // its own; mRvAttitude does the same.
        mRvComment.setNestedScrollingEnabled(false);
        mMatrixView.setILongClick(new MatrixView.ILongClick() {
            @Override
            public void isLongClick(int flag) {

            }
        });
    }

    /**
     * Order matters: getComments sends mMatrixShowBean's id, which getDateByIntent has to load
     * first.
     */
    @Override
    protected void initDate() {
        getDateByIntent();
        getComments();
    }

    @OnClick({R.id.iv_share, R.id.iv_title_back})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_share:
                showLayerDialog();
                break;
            case R.id.iv_title_back:
                // Back goes through AppManager so its activity stack stays in step, rather than
                // calling finish directly.
                AppManager.getInstance().finishTopActivity();
                break;
        }
    }

    /**
     * Joins the matrix id, the current time, the stored "name" preference (empty string if absent)
     * and the uid with commas, and puts them all into one "name" query parameter.
     */
    private String getShareUrl() {
        String currentTime = DateUtlis.getCurrentTime1();
        String mt_id = mMatrixShowBean.getMt_ID();
        String name = (String) SP.get(mContext, "name", "");
        String uid = StringUtils.getUid(mContext);
        return "https://www.notes-app.example/inde3.html?name=" + mt_id + "," + currentTime + "," + name + ","+uid;
    }

    /**
     * 弹出分层菜单dialog
     */
    private void showLayerDialog() {
        // Each menu entry is identified by its drawable id, so onClickTool compares flag with
        // those same ids. The study entry shows only when the setting has a non-empty class id;
        // edit, share and copy always show.
        List<Integer> integers = new ArrayList<>();
        if(!TextUtils.isEmpty(mMatrixShowBean.getSettingBean().getClass_id())){
            integers.add(R.mipmap.new_tool_study);
        }
        integers.add(R.mipmap.new_tool_edit);
        integers.add(R.mipmap.new_tool_share);
        integers.add(R.mipmap.new_tool_copy);
        DialogUtils.newLayerMoreDialog(mContext, integers, new DialogUtils.ILayerMore() {
            @Override
            public void onClickTool(int flag) {
                if (flag == R.mipmap.new_tool_copy) {
                    // Copying works even for a new tool; only the share branch checks mIsNew.
                    WindowUtils.copyText(mContext, getShareUrl());
                }
                if (flag == R.mipmap.new_tool_share) {

                    if(mIsNew){
                        T.show(mContext,"请先创建该工具");
                        return;
                    }
                    String name = (String) SP.get(mContext, "name", "");
                    // The share text embeds the stored user name and the matrix name; the same
                    // getShareUrl link is offered to both share targets.
                    ShareUtils.shareWeb(mActivity, getShareUrl(),
                            mMatrixShowBean.getMt_Name(), "这是" + name + "用销客笔记APP生成的" + mMatrixShowBean.getMt_Name() + "，期待您的评论！",
                            "http://www.notes-app.example:8099/image/logo/app_icon.jpg", R.mipmap.ic_launcher,
                            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                // Editing closes this preview when the editor opened it ("comeFrom" "1"), else
                // opens the editor with this preview's bundle.
                if (flag == R.mipmap.new_tool_edit) {
                    Bundle date = getIntent().getBundleExtra("date");
                    if ("1".equals(date.getString("comeFrom"))) AppManager.getInstance().finishTopActivity();
                    else MatrixToolActivity.startAction(mContext, date);
                }
                // Only reachable when the study icon was added, meaning the class id was non-empty
                // at the time the menu was built.
                if (flag == R.mipmap.new_tool_study) {
                    getVideo();
                }
            }
        });
    }

    /**
     * Requests the class by mSettingBean's class id. On success VideoActivity opens only if the
     * parsed object is non-null; otherwise nothing visible happens. On error a toast appears.
     */
    private void getVideo() {
        HttpUtils.with(mContext)
                .addParam("class_id", mSettingBean.getClass_id())
                .url(MyApplication.IP + "/showclass/getclass").get().execute(new ICallback() {
            @Override
            public void Error(Exception e) throws Exception {
                T.show(mContext, "获取学习内容失败");
            }

            @Override
            public void Success(String data) throws Exception {
                Gson gson = new Gson();
                VideoBean videoBean = gson.fromJson(data, VideoBean.class);
                MarketBean.DataBean object = videoBean.getObject();
                if(object!=null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", object);
                    VideoActivity.startAction(mContext, bundle);
                }
            }
        });
    }

    /**
     * Steps run in order: getMatrixPreviewBean sets mSettingBean, which setView then reads.
     * setMatrix and getMatrixPreviewBean each pass the same list from getListBeans to deleteOld.
     */
    private void getDateByIntent() {
        Bundle date = getIntent().getBundleExtra("date");
        mMatrixShowBean = (MatrixToolActivity.MatrixShowBean) date.getSerializable("MatrixShowBean");
        mNoAttitudes = (ArrayList<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean>) date.getSerializable("listBean");
        mParams = (ToolsListActivity.SerializableMap) date.getSerializable("params");
        // Defaults to false when the caller leaves out "isNew".
        mIsNew = date.getBoolean("isNew",false);
        tv_preview_title.setText(mMatrixShowBean.getMt_Name());
        title.setText(mMatrixShowBean.getMt_Name());
        getMatrixPreviewBean();
        setMatrix();
        setView();
    }

    /**
     * Top and bottom labels go through wrapString so they read one character per line; left, right
     * and the four quadrant names are set as given.
     */
    private void setView() {
        quadrant1.setText(mSettingBean.getMts_quadrant1());
        quadrant2.setText(mSettingBean.getMts_quadrant2());
        quadrant3.setText(mSettingBean.getMts_quadrant3());
        quadrant4.setText(mSettingBean.getMts_quadrant4());
        String mts_top = mSettingBean.getMts_Top();
        top.setText(wrapString(mts_top));
        String mts_bottom = mSettingBean.getMts_Bottom();
        bottom.setText(wrapString(mts_bottom));
        right1.setText(mSettingBean.getMts_Right());
        left.setText(mSettingBean.getMts_Left());
    }

    /**
     * Puts a newline after each character and then cuts the final one. For example, "ab" becomes
     * "a\nb\n" and then "a\nb". An empty input skips the loop and returns "" before substring,
     * which would otherwise be asked for index -1.
     */
    private String wrapString(String mts_top) {
        int length = mts_top.length();
        String text = "";
        for (int i = 0; i < length; i++) {
            char chart = mts_top.charAt(i);
            text+=chart+"\n";
        }
        if (text.isEmpty()) {
            return text;
        }
       return text.substring(0,text.length()-1);
    }

    /**
     * Unless getTs_Empty() equals "1", the item list is filtered through deleteOld in place before
     * MatrixView gets it.
     */
    private void setMatrix() {
        final ArrayList<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> listBeans = mMatrixShowBean.getListBeans();
        if(!mMatrixShowBean.getTs_Empty().equals("1")) {
            deleteOld(listBeans);
        }
        mMatrixView.setMarginLeft(StringUtils.dip2px(mContext,15));
        // setDate is posted to the view's queue so it runs after the current pass, when the view
        // has been attached and laid out. It receives the item layout plus 92dp and 49dp converted
        // to pixels.
        mMatrixView.post(new Runnable() {
            @Override
            public void run() {
                mMatrixView.setDate(listBeans, R.layout.attitude_item, StringUtils.dip2px(mContext, 92), StringUtils.dip2px(mContext, 49));
            }
        });
    }

    /**
     * Rebuilds listBeans in place: each item whose FK1/FK2 pair passes ModeUtils.checkString
     * against some entry of mNoAttitudes is kept, and the rest are removed. With an empty
     * mNoAttitudes or an empty input, the list ends up empty.
     */
    private void deleteOld(ArrayList<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> listBeans) {
        List<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> itemsListBeans = new ArrayList<>();
        if(listBeans!=null&&listBeans.size()>0) {
            for (ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean listBean : listBeans) {
                if(mNoAttitudes.size()>0) {
                    for (ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean noAttitude : mNoAttitudes) {
                        String mti_fk1 = listBean.getMti_FK1();
                        String mti_fk2 = listBean.getMti_FK2();
                        String mti_fk11 = noAttitude.getMti_FK1();
                        String mti_fk22 = noAttitude.getMti_FK2();
                        if (ModeUtils.checkString(mti_fk1, mti_fk2, mti_fk11, mti_fk22)) {
                            itemsListBeans.add(listBean);
                        }
                    }
                }
            }
        }
        // Clearing and refilling the same list, instead of returning a new one, is what lets the
        // caller see the filtered result.
        listBeans.clear();
        listBeans.addAll(itemsListBeans);
    }

    /**
     * Builds four groups, one per quadrant label from mSettingBean, fills them by each item's X/Y
     * position, and shows them in mRvAttitude as one row per group.
     */
    private void getMatrixPreviewBean() {
        mSettingBean = mMatrixShowBean.getSettingBean();
        MatrixPreviewBean matrixPreviewBean = new MatrixPreviewBean();
        List<MatrixPreviewBean.MatrixItems> list = new ArrayList<>();
        List<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> toolsItemsListBean;
        MatrixPreviewBean.MatrixItems matrixItems = new MatrixPreviewBean.MatrixItems();
        toolsItemsListBean = new ArrayList<>();
        matrixItems.setItemsName(mSettingBean.getMts_quadrant1());
        matrixItems.setToolsItemsListBean(toolsItemsListBean);

        MatrixPreviewBean.MatrixItems matrixItems1 = new MatrixPreviewBean.MatrixItems();
        List<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> toolsItemsListBean1;
        toolsItemsListBean1 = new ArrayList<>();
        matrixItems1.setItemsName(mSettingBean.getMts_quadrant2());
        matrixItems1.setToolsItemsListBean(toolsItemsListBean1);

        MatrixPreviewBean.MatrixItems matrixItems2 = new MatrixPreviewBean.MatrixItems();
        List<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> toolsItemsListBean2;
        toolsItemsListBean2 = new ArrayList<>();
        matrixItems2.setItemsName(mSettingBean.getMts_quadrant3());
        matrixItems2.setToolsItemsListBean(toolsItemsListBean2);

        MatrixPreviewBean.MatrixItems matrixItems3 = new MatrixPreviewBean.MatrixItems();
        List<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> toolsItemsListBean3;
        toolsItemsListBean3 = new ArrayList<>();
        matrixItems3.setItemsName(mSettingBean.getMts_quadrant4());
        matrixItems3.setToolsItemsListBean(toolsItemsListBean3);

        ArrayList<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> listBeans = mMatrixShowBean.getListBeans();
        if(!mMatrixShowBean.getTs_Empty().equals("1")) {
            deleteOld(listBeans);
        }
        // Each item falls into exactly one group, because the four conditions cover every x/y
        // combination once. A value of exactly 0.5 counts as the upper half. Examples: x=0.5,
        // y=0.2 goes to quadrant1; x=0.7, y=0.5 goes to quadrant2; x=0.3, y=0.9 goes to quadrant3;
        // x=0.1, y=0.1 goes to quadrant4 (the same split as ModeUtils.appendM).
        for (ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean listBean : listBeans) {
            if (listBean.getMti_X() >= 0.5 && listBean.getMti_Y() < 0.5) {
                toolsItemsListBean.add(listBean);
            }
            if (listBean.getMti_X() >= 0.5 && listBean.getMti_Y() >= 0.5) {
                toolsItemsListBean1.add(listBean);
            }
            if (listBean.getMti_X() < 0.5 && listBean.getMti_Y() >= 0.5) {
                toolsItemsListBean2.add(listBean);
            }
            if (listBean.getMti_X() < 0.5 && listBean.getMti_Y() < 0.5) {
                toolsItemsListBean3.add(listBean);
            }
        }

        // Row order in mRvAttitude follows this add order: quadrant1 through quadrant4.
        list.add(matrixItems);
        list.add(matrixItems1);
        list.add(matrixItems2);
        list.add(matrixItems3);
        matrixPreviewBean.setMatrixItems(list);
        MatrixAdapter adapter = new MatrixAdapter(mContext, list, R.layout.attitude_preview_item);
        mRvAttitude.setLayoutManager(new LinearLayoutManager(mContext));
        mRvAttitude.setAdapter(adapter);
        mRvAttitude.setNestedScrollingEnabled(false);
    }

    /**
     * Outer adapter: each row shows a quadrant name and either a nested list of that quadrant's
     * items or the placeholder text.
     */
    private class MatrixAdapter extends CommonRecyclerAdapter<MatrixPreviewBean.MatrixItems> {

        public MatrixAdapter(Context context, List<MatrixPreviewBean.MatrixItems> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, MatrixPreviewBean.MatrixItems item, int position) {
            holder.setText(R.id.tv_preview_attitude, item.getItemsName());
            TextView no = holder.getView(R.id.tv_preview_item1);
            RecyclerView recyclerView = holder.getView(R.id.rv_preview_attitude);
            List<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> classToolsItemsList = item.getToolsItemsListBean();
            // An empty group shows "无" in tv_preview_item1 and hides the nested list; a non-empty
            // one gets a fresh MatrixItemAdapter on every bind.
            if (classToolsItemsList.size() > 0) {
                MatrixItemAdapter attitudeItemAdapter = new MatrixItemAdapter(mContext, classToolsItemsList, R.layout.attitude_preview_item1);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView.setAdapter(attitudeItemAdapter);
            }else{
                no.setVisibility(View.VISIBLE);
                no.setText("无");
                recyclerView.setVisibility(View.GONE);
            }
        }

        /**
         * Inner adapter that shows only each item's name.
         */
        private class MatrixItemAdapter extends CommonRecyclerAdapter<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> {

            public MatrixItemAdapter(Context context, List<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> date, int layouId) {
                super(context, date, layouId);
            }

            @Override
            public void convert(MyRecyclerViewHolder holder, ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean item, int position) {
                holder.setText(R.id.tv_preview_item1, item.getMti_Name());
            }
        }
    }

    /**
     * 获取评论
     */
    private void getComments() {
        // The tool id is sent as TC_ToolID. A request error, like an empty reply, leaves the
        // comment list empty.
        HttpUtils.with(mContext).url(MyApplication.IP + "/tools/getToolComment").addParam("TC_ToolID", mMatrixShowBean.getMt_ID()).get().execute(new ICallback() {
            @Override
            public void Error(Exception e) {
                noComment();
            }

            @Override
            public void Success(String data) {
                parseComment(data);
            }
        });
    }

    /**
     * 解析评论
     */
    private void parseComment(String data) {
        // The list is cleared before new data is added, so a repeated load replaces earlier
        // comments instead of appending. A null or empty data list goes to noComment, and the
        // adapter is notified in either case.
        Gson gson = new Gson();
        CommentBean commentBean = gson.fromJson(data, CommentBean.class);
        List<CommentBean.DataBean> list = commentBean.getData();
        mComments.clear();
        if (list != null && list.size() > 0) {
            mComments.addAll(list);
        } else {
            noComment();
        }
        mCommentAdapter.notifyDataSetChanged();
    }

    /**
     * 没有评论
     */
    private void noComment() {
        mComments.clear();
        mCommentAdapter.notifyDataSetChanged();
    }

    /**
     * Holder for the four quadrant groups; only mMatrixItems is filled, through setMatrixItems in
     * getMatrixPreviewBean.
     */
    private static class MatrixPreviewBean {
        String itemName;
        List<MatrixItems> mMatrixItems;

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public List<MatrixItems> getMatrixItems() {
            return mMatrixItems;
        }

        public void setMatrixItems(List<MatrixItems> matrixItems) {
            mMatrixItems = matrixItems;
        }

        /**
         * One quadrant group: its display name plus the items sorted into it; MatrixAdapter reads
         * both fields.
         */
        private static class MatrixItems {
            private String itemsName;
            List<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> mToolsItemsListBean;

            public String getItemsName() {
                return itemsName;
            }

            public void setItemsName(String itemsName) {
                this.itemsName = itemsName;
            }

            public List<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> getToolsItemsListBean() {
                return mToolsItemsListBean;
            }

            public void setToolsItemsListBean(List<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> toolsItemsListBean) {
                mToolsItemsListBean = toolsItemsListBean;
            }
        }
    }
}
