/*
 * Lets the user arrange the items of one matrix tool on a four-quadrant chart by dragging them
 * between a MatrixView and a horizontal list of unplaced items, and then save, share or preview
 * the result. The Intent bundle fills mMatrixShowBean, whose item list is the same list object as
 * mListBeans that the chart draws, and mNoAttitudes, which backs the list adapter; on entry the
 * two lists are pruned against each other. A long press on either side records where the drag
 * began, dispatchTouchEvent moves a floating copy of the item through WindowManager, and on
 * release changeDate moves the bean between the two lists and redraws both. Saving posts the tool
 * as JSON to an add endpoint while mIsNew is set and to an update endpoint afterwards, and a share
 * or preview asked for with unsaved changes runs only from that request's success callback.
 */
package com.landevo.Activity.Tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.landevo.APPBaseActivity;
import com.landevo.Bean.Tools.ToolBean;
import com.landevo.EventBusBean.RefreshEvent;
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
import com.landevo.Widget.MatrixView;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MultiTypeSupport;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the drag state (isMove, mStartItem, mSelectorItem, mMatrixIndex), which the long-click
 * listeners set and dispatchTouchEvent and changeDate read, plus the save flags isChange, mIsNew
 * and isSend, which the click handlers and HTTP callbacks update.
 */
public class MatrixToolActivity extends APPBaseActivity {


    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.tv_attitude_name)
    TextView tv_attitude_name;//态度名称
    @BindView(R.id.tv_no_add)
    TextView mTvNoAdd;
    @BindView(R.id.tv_no_attitude)
    TextView mTvNoAttitude;
    @BindView(R.id.rv_no_attitude)
    RecyclerView mRvNo;
    @BindView(R.id.quadrant1)
    TextView quadrant1;
    @BindView(R.id.quadrant2)
    TextView quadrant2;
    @BindView(R.id.quadrant3)
    TextView quadrant3;
    @BindView(R.id.quadrant4)
    TextView quadrant4;
    @BindView(R.id.top)
    TextView top;
    @BindView(R.id.bottom)
    TextView bottom;
    @BindView(R.id.right)
    TextView right1;
    @BindView(R.id.left)
    TextView left;

    /**
     * The tool being edited; its list is the same object as mListBeans, so drops and pruning
     * change what startPreview hands on with this bean.
     */
    private MatrixShowBean mMatrixShowBean;
    /**
     * Quadrant and axis labels, plus the class_id that decides whether the study entry appears in
     * the share menu.
     */
    private ToolBean.ObjectBean.MToolsListBean.MatrixToolSettingBean mSettingBean;
    /**
     * Unplaced items shown by mNoAttitudeAdapter; in ts_Empty "1" mode with interactivity on, it
     * can hold a null entry that renders as the add cell.
     */
    private ArrayList<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> mNoAttitudes;
    /**
     * Items drawn on the chart; mMatrixIndex indexes into this list, and getMToolString serializes
     * only these items.
     */
    private ArrayList<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> mListBeans;
    private NoAttitudeAdapter mNoAttitudeAdapter;

    /**
     * True from a long press until the next ACTION_UP; while it is set, move events reposition the
     * floating view and the release goes to changeDate.
     */
    private boolean isMove = false;
    /**
     * Set by a rename or a drop, and cleared only when an update or add succeeds; while it is
     * false, saving an existing tool sends nothing.
     */
    private boolean isChange = false;
    /**
     * Window manager, layout params and view of the floating drag copy; showView creates the
     * manager and view lazily and reuses them for later drags.
     */
    private WindowManager mWm;
    private WindowManager.LayoutParams mParams;
    private View mView;
    /**
     * Position of the last ACTION_DOWN taken from MotionEvent.getX/getY; the long-click listeners
     * read it as the drag start.
     */
    private int mStartX = 0;
    private int mStartY = 0;

    /**
     * Last boundary computed by getRecyclerViewItem: the screen y of the chart's bottom edge.
     */
    private int mNoTop;
    /**
     * Adapter position of the unplaced item being dragged, as captured when its cell was bound.
     */
    private int mSelectorItem;
    /**
     * Index in mListBeans of the chart item being dragged.
     */
    private int mMatrixIndex;
    /**
     * 0 if the drag began above the chart's bottom edge, 1 if below it over the unplaced list, as
     * classified by getRecyclerViewItem.
     */
    private int mStartItem;

    @BindView(R.id.ll_no_attitude)
    LinearLayout mLilNoAttitude;
    @BindView(R.id.iv_share)
    ImageView mIvShare;
    @BindView(R.id.matrix_view)
    MatrixView mMatrixView;
    /**
     * Map passed under "params"; only its OT_ID entry is read, and only when a new tool is
     * serialized.
     */
    private ToolsListActivity.SerializableMap mParams1;
    /**
     * True until the add request succeeds; after that, saves go to the update endpoint.
     */
    private boolean mIsNew = false;
    /**
     * Set as soon as an add or update request is started, whatever its outcome; it makes
     * KeyEventBack post a RefreshEvent.
     */
    private boolean isSend = false;
    /**
     * False blocks dragging and adding and hides the save label and share icon; it defaults to
     * true when the bundle lacks the key.
     */
    private boolean interactivity=true;

    /**
     * 界面跳转
     *
     * @param context
     * @param bundle
     */
    public static void startAction(Context context, Bundle bundle) {
        // The bundle travels under the "date" extra, which getDateByIntent reads back.
        Intent intent = new Intent(context, MatrixToolActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_matrix_tool;
    }

    @Override
    protected void initView() {
        // The save label is made visible here, and initDate hides it again, together with the
        // share icon, when interactivity is off.
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        mLilNoAttitude.setBackgroundColor(getResources().getColor(R.color.white));
        right.setVisibility(View.VISIBLE);
        mTvNoAttitude.setText("未分类");
    }

    @Override
    protected void initDate() {
        getDateByIntent();
        if(!interactivity){
            right.setVisibility(View.GONE);
            mIvShare.setVisibility(View.GONE);
        }
    }

    /**
     * 获取intent传递过来的数据
     */
    private void getDateByIntent() {
        // Reads the bundle keys listBean, params, interactivity, MatrixShowBean and isNew; a
        // missing listBean yields an empty unplaced list.
        Bundle bundle = getIntent().getBundleExtra("date");
        mNoAttitudes = (ArrayList<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean>)
                bundle.getSerializable("listBean");
        mParams1 = (ToolsListActivity.SerializableMap) bundle.getSerializable("params");
        interactivity = bundle.getBoolean("interactivity", true);
        //如果为空
        if (mNoAttitudes == null) {
            mNoAttitudes = new ArrayList<>();
        }

        mMatrixShowBean = (MatrixShowBean) bundle.getSerializable("MatrixShowBean");
        tv_attitude_name.setText(mMatrixShowBean.getMt_Name());
        title.setText(mMatrixShowBean.getMt_Name());
        mMatrixView.setMarginLeft(StringUtils.dip2px(mContext, 15));
        mListBeans = mMatrixShowBean.getListBeans();
        mSettingBean = mMatrixShowBean.getSettingBean();
        mIsNew = bundle.getBoolean("isNew", false);
        if (mIsNew) {
            right.setText("保存");
        } else {
            right.setText("");
        }
        // In ts_Empty "1" mode the incoming unplaced list is discarded and, when interactive,
        // replaced by a single null that the adapter draws with attitude_not_item; otherwise
        // deleteOld prunes the chart against the list.
        if (mMatrixShowBean.getTs_Empty().equals("1")) {
            mNoAttitudes.clear();
            if (interactivity) {
                mNoAttitudes.add(null);
            }
        } else {
            deleteOld();//只保留矩阵中在未分类列表里有对应因子的项
        }
        // Runs after either branch, so an unplaced item that already sits on the chart is shown
        // only on the chart.
        checkRepeat();//检查矩阵中的对象和列表中的对象重复
        // This layout chooser is what turns the null entry into an add cell and every real bean
        // into a normal item cell.
        mNoAttitudeAdapter = new NoAttitudeAdapter(mContext, mNoAttitudes, new MultiTypeSupport<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean>() {
            @Override
            public int getLayoutId(ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean item, int position) {
                return item == null ? R.layout.attitude_not_item : R.layout.attitude_item;
            }
        });
        ModeUtils.setHorizontalItem(mRvNo);

        mRvNo.setAdapter(mNoAttitudeAdapter);

        setView();


        //加载好数据之后才能获取布局的宽高
        mMatrixView.post(new Runnable() {
            @Override
            public void run() {
                // The 92 x 49 dp item size passed here matches the floating copy built in
                // showView, and changeDate repeats this call after every drop.
                mMatrixView.setDate(mListBeans, R.layout.attitude_item,
                        StringUtils.dip2px(mContext, 92), StringUtils.dip2px(mContext, 49));
            }
        });

        //矩阵图长按之后的回调
        mMatrixView.setILongClick(new MatrixView.ILongClick() {
            @Override
            public void isLongClick(int index) {
                // The press position comes from the ACTION_DOWN recorded in dispatchTouchEvent,
                // which arrives before the long press fires; getRecyclerViewItem classifies it as
                // chart (0) or list (1).
                if (MatrixToolActivity.this.interactivity) {
                    isMove = true;
                    //开始滑动的矩阵中的因子
                    mMatrixIndex = index;
                    //开始滑动的位置在哪个recyclerView中
                    mStartItem = getRecyclerViewItem(getStartY());
                    showView(getStartX(), getStartY(), mListBeans.get(index).getMti_Name());
                }
            }
        });

    }

    /**
     * 和矩阵中的列表比较  未分类数据中是否有重复,有则删除未分类数据中的
     */
    private void checkRepeat() {
        // Matches are collected first and removed after the loops, because removing from
        // mNoAttitudes while iterating it would throw ConcurrentModificationException. Example:
        // with chart items (a,b) and (c,d) and unplaced items (a,b) and (e,f), if
        // ModeUtils.checkString accepts only equal pairs, the unplaced (a,b) is dropped and (e,f)
        // stays.
        List<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> itemsListBeans =
                new ArrayList<>();
        if (mListBeans != null && mListBeans.size() > 0) {
            for (ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean listBean : mListBeans) {
                if (mNoAttitudes.size() > 0) {
                    for (ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean noAttitude
                            : mNoAttitudes) {
                        // Null entries are skipped, so the add-cell placeholder survives the
                        // pruning.
                        if (noAttitude != null) {
                            String mti_fk1 = listBean.getMti_FK1();
                            String mti_fk2 = listBean.getMti_FK2();
                            String mti_fk11 = noAttitude.getMti_FK1();
                            String mti_fk22 = noAttitude.getMti_FK2();
                            if (ModeUtils.checkString(mti_fk1, mti_fk2, mti_fk11,
                                    mti_fk22)) {
                                //如果矩阵列表中有和未分类列表中 同样的因子则添加到集合中 等待删除
                                itemsListBeans.add(noAttitude);
                            }
                        }
                    }
                }
            }
        }
        mNoAttitudes.removeAll(itemsListBeans);
    }

    /**
     * 只保留矩阵中在未分类列表里有对应因子的项,并同步其名称
     */
    private void deleteOld() {
        // For each chart item, every unplaced item that ModeUtils.checkString matches adds that
        // chart item once to the keep list. A chart item with no match is therefore dropped, and
        // one that matches two unplaced items is kept twice.
        List<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> itemsListBeans =
                new ArrayList<>();
        if (mListBeans != null && mListBeans.size() > 0) {
            for (ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean listBean : mListBeans) {
                if (mNoAttitudes.size() > 0) {
                    for (ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean noAttitude

                            : mNoAttitudes) {
                        String mti_fk1 = listBean.getMti_FK1();
                        String mti_fk2 = listBean.getMti_FK2();
                        String mti_fk11 = noAttitude.getMti_FK1();
                        String mti_fk22 = noAttitude.getMti_FK2();
                        if (ModeUtils.checkString(mti_fk1, mti_fk2, mti_fk11,
                                mti_fk22)) {
                            // The unplaced item's name wins, so a name that differs on the list
                            // side replaces the one on the chart.
                            if (!noAttitude.getMti_Name().equals(listBean.getMti_Name())) {
                                listBean.setMti_Name(noAttitude.getMti_Name());
                            }
                            itemsListBeans.add(listBean);
                        }
                    }
                }
            }
        }
        // Clearing and refilling keeps the same list object, which is also mMatrixShowBean's list.
        mListBeans.clear();
        mListBeans.addAll(itemsListBeans);
    }


    /**
     * 设置矩阵图的四个象限对应标题
     */
    private void setView() {

        quadrant1.setText(mSettingBean.getMts_quadrant1());
        quadrant2.setText(mSettingBean.getMts_quadrant2());
        quadrant3.setText(mSettingBean.getMts_quadrant3());
        quadrant4.setText(mSettingBean.getMts_quadrant4());

        // The top and bottom labels go through wrapString so that they read vertically; the left
        // and right labels are set unchanged.
        String mts_top = mSettingBean.getMts_Top();
        top.setText(wrapString(mts_top));

        String mts_bottom = mSettingBean.getMts_Bottom();
        bottom.setText(wrapString(mts_bottom));

        right1.setText(mSettingBean.getMts_Right());
        left.setText(mSettingBean.getMts_Left());

    }

    /**
     * 上下象限的换行文字处理
     *
     * @param s
     * @return
     */
    private String wrapString(String s) {
        // Puts each character on its own line: "AB" first becomes "A\nB\n", then the last newline
        // is cut off to give "A\nB"; an empty string stays empty because there is nothing to cut.
        int length = s.length();
        String text = "";
        for (int i = 0; i < length; i++) {
            char chart = s.charAt(i);
            text += chart + "\n";
        }
        return text.isEmpty() ? text : text.substring(0, text.length() - 1);
    }

    /**
     * Posts a RefreshEvent on EventBus only when isSend is set, then closes the top activity
     * through AppManager.
     */
    @Override
    protected void KeyEventBack() {

        if (isSend) {
            EventBus.getDefault().post(new RefreshEvent());
        }
        AppManager.getInstance().finishTopActivity();
    }

    /**
     * Clicks are ignored while WindowUtils.isFastClick returns true. The save label creates a new
     * tool only when the chart holds at least one item, and updates an existing tool only when
     * isChange is set; type "0" means no follow-up action after success.
     */
    @OnClick({R.id.iv_title_back, R.id.tv_title_right, R.id.tv_no_add, R.id.tv_attitude_name,
            R.id.iv_share})
    void onClick(View view) {
        if (!WindowUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.iv_title_back:
                    KeyEventBack();
                    break;
                case R.id.tv_attitude_name:
                    showAddDialog("1");
                    break;
                case R.id.tv_no_add://未分类 添加
                    showAddDialog("0");
                    break;
                case R.id.iv_share://分享
                    showLayerDialog();
                    break;
                case R.id.tv_title_right://保存
                    if (mIsNew) {
                        if (mListBeans.size() <= 0) {
                            T.show(mContext, "请添加数据");
                            return;
                        }
                        createNewTool("0");
                        isSend = true;
                        return;
                    }
                    if (isChange) {
                        //如果改变过
                        upLoadBean("0");
                        isSend = true;
                    }
                    break;
            }
        }
    }

    /**
     * Builds the menu from icon resource ids, which are also the ids passed back to onClickTool;
     * the study entry is added first, and only when class_id is non-empty.
     */
    private void showLayerDialog() {
        List<Integer> integers = new ArrayList<>();

        if (!TextUtils.isEmpty(mSettingBean.getClass_id())) {
            integers.add(R.mipmap.new_tool_study);
        }
        integers.add(R.mipmap.new_tool_preview);
        integers.add(R.mipmap.new_tool_share);
        integers.add(R.mipmap.new_tool_copy);


        DialogUtils.newLayerMoreDialog(mContext, integers, new DialogUtils.ILayerMore() {
            @Override
            public void onClickTool(int toolId) {
                if (toolId == R.mipmap.new_tool_copy) {
                    // Copies the share address built from the current tool id, without saving
                    // first.
                    WindowUtils.copyText(mContext, getShareUrl());
                }


                // Share and preview first save a new or changed tool and then run from the success
                // callback, chosen by the type code ("1" share, "2" preview); with nothing unsaved
                // they run at once.
                if (toolId == R.mipmap.new_tool_share) {
                    if (mIsNew) {
                        createNewTool("1");
                        isSend = true;
                        return;
                    }
                    if (isChange) {
                        //如果改变过
                        upLoadBean("1");
                        isSend = true;
                        return;
                    }
                    shareMatrix();
                }

                if (toolId == R.mipmap.new_tool_preview) {
                    if (mIsNew) {
                        createNewTool("2");
                        isSend = true;
                        return;
                    }
                    if (isChange) {
                        //如果改变过
                        upLoadBean("2");
                        isSend = true;
                        return;
                    }
                    startPreview();
                }
                if (toolId == R.mipmap.new_tool_study) {//视频学习
                    // Opens the video linked to the setting's class_id through ModeAdapter.
                    ModeAdapter.getVideo(mContext, mSettingBean.getClass_id());
                }
            }
        });
    }


    /**
     * 预览
     */
    private void startPreview() {
        // Merges unplaced and chart items into one list for MatrixPreviewActivity; in ts_Empty "1"
        // mode the null add cell is removed first, so the preview list holds only beans. That
        // removal acts on the adapter's own list, and addTag is the only method here that appends
        // the placeholder again.
        ArrayList<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> arrayList =
                new ArrayList<>();
        if (mMatrixShowBean.getTs_Empty().equals("1")) {
            mNoAttitudes.remove(null);
        }
        arrayList.addAll(mNoAttitudes);
        arrayList.addAll(mMatrixShowBean.getListBeans());
        Bundle bundle = new Bundle();
        bundle.putSerializable("MatrixShowBean", mMatrixShowBean);
        bundle.putSerializable("listBean", arrayList);
        bundle.putBoolean("isNew", mIsNew);
        bundle.putString("comeFrom", "1");
        MatrixPreviewActivity.startAction(mContext, bundle);
    }

    /**
     * 分享拼接连接
     *
     * @return
     */
    private String getShareUrl() {
        // Joins the tool id, the current time, the stored user name and the uid with commas into
        // the name parameter; the copy and share actions both use this address.
        String currentTime = DateUtlis.getCurrentTime1();
        String mt_id = mMatrixShowBean.getMt_ID();
        String name = (String) SP.get(mContext, "name", "");
        String uid = StringUtils.getUid(mContext);
        return "https://www.share-host.example/inde3.html?name=" +
                mt_id + "," + currentTime + "," + name + "," + uid;
    }

    /**
     * 分享矩阵图
     */
    private void shareMatrix() {
        // Shares a web card titled with the tool name and a caption containing the stored user
        // name, offered to the WEIXIN and WEIXIN_CIRCLE targets.
        String name = (String) SP.get(mContext, "name", "");
        ShareUtils.shareWeb(mActivity, getShareUrl(), mMatrixShowBean.getMt_Name(),
                "这是" + name + "用示例笔记APP生成的" + mMatrixShowBean.getMt_Name() + "，期待您的评论！",
                "http://www.share-host.example:8099/image/logo/app_icon.jpg",
                R.mipmap.ic_launcher, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    /**
     * 显示新建条目的对话框
     *
     * @param type
     */
    private void showAddDialog(final String type) {
        // Whether it renames or adds, the dialog opens empty under the same "新建" title.
        String editText = "";

        String title = "新建";
        String contentMsg = "";
        String editHint = "请输入...";


        // The edit dialog is capped at 6 characters and refuses empty text with "请输入内容". Type
        // "1" renames the tool, "0" adds to the unplaced list.
        DialogUtils.DialogEdiText(mContext, title, contentMsg, editText, editHint, 6, new DialogUtils.IEdiTextListener() {
            @Override
            public void sure(String text) {
                if (type.equals("1")) changeName(text); else addTag(text);
            }

            @Override
            public boolean condition(String text) {
                return (TextUtils.isEmpty(text));
            }

            @Override
            public String showMsg() {
                return "请输入内容";
            }
        });
    }

    /**
     * Only the bean and the name label change, while the toolbar title keeps the old name; because
     * isChange is set, the next save sends the rename.
     */
    private void changeName(String trim) {
        mMatrixShowBean.setMt_Name(trim);
        tv_attitude_name.setText(trim);
        right.setText("保存");
        isChange = true;
    }

    /**
     * 添加
     *
     * @param trim
     */
    private void addTag(String trim) {
        // A new bean carries only a name, with no FK values or coordinates until it is dropped on
        // the chart. In ts_Empty "1" mode the null placeholder is removed and added again so that
        // the add cell stays last.
        if (!TextUtils.isEmpty(trim)) {
            ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean bean =
                    new ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean();
            bean.setMti_Name(trim);
            mNoAttitudes.add(bean);
            if (mMatrixShowBean.getTs_Empty().equals("1")) {
                mNoAttitudes.remove(null);
                mNoAttitudes.add(null);
            }
            mNoAttitudeAdapter.notifyDataSetChanged();
        } else {
            T.show(mContext, "请输入");
        }
    }


    /**
     * Sees every touch before the views do, so drag tracking keeps working while the long-pressed
     * view still owns the gesture; the event is always passed on to super afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //当开始长按的时候,开始触发的是dispatchTouchEvent,没move之前就被View自己的滑动事件拦截了
        if (ev.getAction() == MotionEvent.ACTION_MOVE && isMove) {
            //移动的时候,图标也需要同步移动
            moveView(ev.getRawX(), ev.getRawY());
        }

        // Recorded on every press so that a later long press knows where it started.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mStartX = (int) ev.getX();
            mStartY = (int) ev.getY();
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (isMove) {
                //收手指时移除mView
                mWm.removeViewImmediate(mView);
                //松手的XY,
                changeDate(ev.getRawX(), ev.getRawY());
            }
            // Cleared on every release, so a drag always ends on ACTION_UP.
            isMove = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * //改变数据
     *
     * @param rawX x
     * @param rawY y
     */
    private void changeDate(float rawX, float rawY) {
        // Marks the tool changed and shows the save label before the drop point is checked, so a
        // release above the chart's top edge moves nothing but still counts as a change. Below
        // that edge, the bean is taken from the list it started in and added to the list under the
        // finger. Any exception during the move is caught and printed, and the adapter is
        // refreshed either way.
        isChange = true;
        int endY = (int) rawY;
        if (!mIsNew) {
            right.setText("保存");
        }
        int[] noLocation = new int[2];
        mMatrixView.getLocationOnScreen(noLocation);
        int top = noLocation[1];
        // Example: with the chart's top at screen y 300 and its height 900, a release at y 250
        // moves nothing, one at 700 places the item on the chart, and one at 1300 (past the edge
        // at 1200) returns it to the end of the unplaced list.
        if (endY >= top) {
            try {
                int endRecyclerViewItem = getRecyclerViewItem(endY);
                ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean bean;
                //取出开始拖动的条目
                bean = mStartItem == 1 ? mNoAttitudes.get(mSelectorItem) :
                        mListBeans.get(mMatrixIndex);
                if (mStartItem == 1) {
                    mNoAttitudes.remove(bean);
                } else {
                    mListBeans.remove(bean);
                }
                //松手在未分类列表区域则放回列表,否则放入矩阵
                if (endRecyclerViewItem == 1) {
                    mNoAttitudes.add(bean);
                } else {
                    // convertX and convertY receive raw screen positions, with the chart's top
                    // edge passed for y; the tool's id is stamped on the bean so it serializes
                    // with the chart.
                    bean.setMti_X(mMatrixView.convertX(rawX));
                    bean.setMti_Y(mMatrixView.convertY(rawY, top));
                    bean.setMt_ID(mMatrixShowBean.getMt_ID());
                    mListBeans.add(bean);
                }
                mMatrixView.setDate(mListBeans, R.layout.attitude_item,
                        StringUtils.dip2px(mContext, 92), StringUtils.dip2px(mContext, 49));
                mNoAttitudeAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mNoAttitudeAdapter.notifyDataSetChanged();
        }


    }


    /**
     * 显示move的View
     *
     * @param startX 开始X
     * @param startY 开始Y
     * @param text   要显示的文字
     */
    private void showView(int startX, int startY, String text) {
        if (mView == null) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.attitude_item, null, false);
        }
        TextView textView = (TextView) mView.findViewById(R.id.tv_attitude_item_name);
        textView.setText(text);
        if (mWm == null)
            mWm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mParams.format = PixelFormat.RGBA_8888;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Offsetting by the item size puts the copy's bottom-right corner at the touch point: if
        // 92 dp and 49 dp convert to 184 px and 98 px, a press at (300, 500) puts the copy's
        // top-left corner at (116, 402).
        mParams.x = startX - StringUtils.dip2px(mContext, 92);
        mParams.y = startY - StringUtils.dip2px(mContext, 49);
        mParams.width = StringUtils.dip2px(mContext, 92);
        mParams.height = StringUtils.dip2px(mContext, 49);
        // The view is added only when it is not already attached, because WindowManager.addView
        // throws for a view that already has a parent.
        if (mView.getParent() == null) {
            mWm.addView(mView, mParams);
        }
    }

    /**
     * 移动mView
     *
     * @param x x
     * @param y y
     */
    private void moveView(float x, float y) {
        // Uses raw screen coordinates with the same 92 x 49 dp offset as showView, and relies on
        // showView having set mWm, mParams and mView first.
        mParams.x = (int) x - StringUtils.dip2px(mContext, 92);
        mParams.y = (int) y - StringUtils.dip2px(mContext, 49);
        mWm.updateViewLayout(mView, mParams);
    }

    /**
     * Returns 0 when y lies above the chart's bottom edge on screen and 1 otherwise, and stores
     * that edge in mNoTop. Example: top 200 and height 800 give an edge at 1000, so y 950 returns
     * 0 and y 1000 returns 1.
     */
    private int getRecyclerViewItem(int y) {
        int[] noLocation = new int[2];
        mMatrixView.getLocationOnScreen(noLocation);
        mNoTop = noLocation[1];
        mNoTop += mMatrixView.getHeight();
        return y < mNoTop ? 0 : 1;
    }

    private int getStartY() {
        return mStartY;
    }

    private int getStartX() {
        return mStartX;
    }

    /**
     * Binds the unplaced list, whose entries are either real beans or the null add cell.
     */
    public class NoAttitudeAdapter extends
            CommonRecyclerAdapter<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> {

        public NoAttitudeAdapter(Context context, List<ToolBean.ObjectBean.MToolsListBean
                .MatrixToolsItemsListBean> date,
                                 MultiTypeSupport<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> multiTypeSupport) {
            super(context, date, multiTypeSupport);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder,
                            final ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean item,
                            final int position) {
            // Real items are drawn blue with white text, and their long press stores the position
            // captured at bind time as the drag index.
            if (item != null) {
                CardView cardView = holder.getView(R.id.cardView);
                TextView name = holder.getView(R.id.tv_attitude_item_name);
                cardView.setCardBackgroundColor(getResources().getColor(R.color.cu_blue));
                name.setTextColor(getResources().getColor(R.color.white));
                name.setText(item.getMti_Name());

                holder.setOnLongClick(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (MatrixToolActivity.this.interactivity) {
                            isMove = true;
                            //开始滑动的位置在哪个recyclerView中
                            mStartItem = getRecyclerViewItem(getStartY());
                            //第几个item
                            mSelectorItem = position;
                            showView(getStartX(), getStartY(), item.getMti_Name());
                        }
                        // Returning false leaves the long click unconsumed.
                        return false;
                    }
                });

            }

            // The add cell opens the same add dialog as the list's add label, and only when
            // interactivity is on.
            if (item == null) {
                holder.setOnItemClick(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (MatrixToolActivity.this.interactivity) {
                            showAddDialog("0");
                        }
                    }
                });

            }
        }
    }

    /**
     * Serializes without OT_ID (type "1") and posts it as MTool to the update endpoint. On success
     * the save label clears and isChange resets, then type "1" shares and type "2" previews; on
     * error there is only a toast, so isChange stays set and the save can be retried.
     */
    private void upLoadBean(String type) {

        String mTool = getMToolString("1");

        HttpUtils.with(mContext).post().url(MyApplication.IP + "/matrixtools/update_M_tool")
                .addParam("MTool", mTool).execute(new ICallback() {
            @Override
            public void Error(Exception e) {
                T.show(mContext, "修改失败!");
            }

            @Override
            public void Success(String result) {
                right.setText("");
                isChange = false;
                if (type.equals("1")) {
                    shareMatrix();
                }
                if (type.equals("2")) {
                    startPreview();
                }

            }
        });
    }


    /**
     * Serializes with OT_ID (type "0") for the add endpoint. On success the reply is parsed with
     * Gson into NewMReturn and its object.mt_ID is stored as the tool's id, so later requests
     * carry that id, and mIsNew turning false sends further saves to the update endpoint.
     */
    private void createNewTool(String type) {
        String mTool = getMToolString("0");

        HttpUtils.with(mContext).post().url(MyApplication.IP + "/matrixtools/add_M_tool")
                .addParam("MTool", mTool).execute(new ICallback() {
            @Override
            public void Error(Exception e) {
                T.show(mContext, "修改失败!");
            }

            @Override
            public void Success(String result) {
                right.setText("");
                isChange = false;
                mIsNew = false;
                Gson gson = new Gson();
                NewMReturn newMReturn = gson.fromJson(result, NewMReturn.class);
                int mt_id = newMReturn.getObject().getMt_ID();
                mMatrixShowBean.setMt_ID("" + mt_id);
                if (type.equals("1")) {
                    shareMatrix();
                }
                if (type.equals("2")) {
                    startPreview();
                }
            }
        });
    }

    /**
     * Builds the request body from the tool header and every chart item in mListBeans; unplaced
     * items are not sent. Type "0" also copies OT_ID from mParams1, where String.valueOf turns a
     * missing entry into the text "null". MTI_ID is never set here, and Gson by default leaves
     * null fields out of the JSON.
     */
    private String getMToolString(String type) {
        Gson gson = new Gson();
        UpMatrixBean bean = new UpMatrixBean();

        UpMatrixBean.MatrixBean matrixBean = new UpMatrixBean.MatrixBean();
        matrixBean.setMT_Name(mMatrixShowBean.getMt_Name());
        matrixBean.setMT_ID(mMatrixShowBean.getMt_ID());
        matrixBean.setTS_ID(mMatrixShowBean.getTs_ID());
        matrixBean.setMT_FK1(mMatrixShowBean.getMt_FK1());
        matrixBean.setMT_FK2(mMatrixShowBean.getMt_FK2());
        if (type.equals("0")) {
            matrixBean.setOT_ID(String.valueOf(mParams1.getMap().get("OT_ID")));
        }
        bean.setMatrixTools(matrixBean);
        List<UpMatrixBean.MatrixToolsListBean> matrixToolsListBeanList = new ArrayList<>();
        for (ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean listBean : mListBeans) {
            UpMatrixBean.MatrixToolsListBean matrixToolsListBean = new UpMatrixBean
                    .MatrixToolsListBean();
            matrixToolsListBean.setMT_ID(listBean.getMt_ID());
            matrixToolsListBean.setMTI_X(listBean.getMti_X());
            matrixToolsListBean.setMTI_Y(listBean.getMti_Y());
            matrixToolsListBean.setMTI_FK1(listBean.getMti_FK1());
            matrixToolsListBean.setMTI_FK2(listBean.getMti_FK2());
            matrixToolsListBean.setMTI_NAME(listBean.getMti_Name());
            matrixToolsListBeanList.add(matrixToolsListBean);
        }
        bean.setMatrixToolsItems(matrixToolsListBeanList);

        return gson.toJson(bean);
    }

    /**
     * Gson target for the add endpoint's reply; only object.mt_ID is read here, and the other
     * fields mirror the shape of the reply.
     */
    private static class NewMReturn {

        private int resultCode;
        private String resultMsg;
        private Object page;
        private Object data;
        private ObjectBean object;
        private long responseTime;

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public String getResultMsg() {
            return resultMsg;
        }

        public void setResultMsg(String resultMsg) {
            this.resultMsg = resultMsg;
        }

        public Object getPage() {
            return page;
        }

        public void setPage(Object page) {
            this.page = page;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public ObjectBean getObject() {
            return object;
        }

        public void setObject(ObjectBean object) {
            this.object = object;
        }

        public long getResponseTime() {
            return responseTime;
        }

        public void setResponseTime(long responseTime) {
            this.responseTime = responseTime;
        }

        public static class ObjectBean {

            private int ts_ID;
            private int mt_ID;
            private String mt_Name;
            private String mt_FK1;
            private String mt_FK2;
            private Object mt_Type1;
            private Object mt_Type2;
            private Object matrixToolSetting;
            private Object matrixToolsItemsList;
            private Object comment;

            public int getTs_ID() {
                return ts_ID;
            }

            public void setTs_ID(int ts_ID) {
                this.ts_ID = ts_ID;
            }

            public int getMt_ID() {
                return mt_ID;
            }

            public void setMt_ID(int mt_ID) {
                this.mt_ID = mt_ID;
            }

            public String getMt_Name() {
                return mt_Name;
            }

            public void setMt_Name(String mt_Name) {
                this.mt_Name = mt_Name;
            }

            public String getMt_FK1() {
                return mt_FK1;
            }

            public void setMt_FK1(String mt_FK1) {
                this.mt_FK1 = mt_FK1;
            }

            public String getMt_FK2() {
                return mt_FK2;
            }

            public void setMt_FK2(String mt_FK2) {
                this.mt_FK2 = mt_FK2;
            }

            public Object getMt_Type1() {
                return mt_Type1;
            }

            public void setMt_Type1(Object mt_Type1) {
                this.mt_Type1 = mt_Type1;
            }

            public Object getMt_Type2() {
                return mt_Type2;
            }

            public void setMt_Type2(Object mt_Type2) {
                this.mt_Type2 = mt_Type2;
            }

            public Object getMatrixToolSetting() {
                return matrixToolSetting;
            }

            public void setMatrixToolSetting(Object matrixToolSetting) {
                this.matrixToolSetting = matrixToolSetting;
            }

            public Object getMatrixToolsItemsList() {
                return matrixToolsItemsList;
            }

            public void setMatrixToolsItemsList(Object matrixToolsItemsList) {
                this.matrixToolsItemsList = matrixToolsItemsList;
            }

            public Object getComment() {
                return comment;
            }

            public void setComment(Object comment) {
                this.comment = comment;
            }
        }
    }

    /**
     * Request body serialized by Gson, whose default naming makes the keys matrixTools and
     * matrixToolsItems and, inside them, the upper-case field names exactly as written.
     */
    public static class UpMatrixBean {

        private MatrixBean matrixTools;
        private List<MatrixToolsListBean> matrixToolsItems;

        public MatrixBean getMatrixTools() {
            return matrixTools;
        }

        public void setMatrixTools(MatrixBean matrixTools) {
            this.matrixTools = matrixTools;
        }

        public List<MatrixToolsListBean> getMatrixToolsItems() {
            return matrixToolsItems;
        }

        public void setMatrixToolsItems(List<MatrixToolsListBean> matrixToolsItems) {
            this.matrixToolsItems = matrixToolsItems;
        }

        public static class MatrixBean {

            private String MT_Name;
            private String MT_ID;
            private String TS_ID;
            private String MT_FK1;
            private String MT_FK2;
            private String OT_ID;

            public String getOT_ID() {
                return OT_ID;
            }

            public void setOT_ID(String OT_ID) {
                this.OT_ID = OT_ID;
            }

            public String getMT_ID() {
                return MT_ID;
            }

            public void setMT_ID(String MT_ID) {
                this.MT_ID = MT_ID;
            }

            public String getTS_ID() {
                return TS_ID;
            }

            public void setTS_ID(String TS_ID) {
                this.TS_ID = TS_ID;
            }

            public String getMT_Name() {
                return MT_Name;
            }

            public void setMT_Name(String MT_Name) {
                this.MT_Name = MT_Name;
            }

            public String getMT_FK1() {
                return MT_FK1;
            }

            public void setMT_FK1(String MT_FK1) {
                this.MT_FK1 = MT_FK1;
            }

            public String getMT_FK2() {
                return MT_FK2;
            }

            public void setMT_FK2(String MT_FK2) {
                this.MT_FK2 = MT_FK2;
            }
        }

        public static class MatrixToolsListBean {

            private String MT_ID;
            private double MTI_X;
            private double MTI_Y;
            private String MTI_FK1;
            private String MTI_FK2;
            /**
             * The JSON key follows this field's spelling, MTI_Name, not the MTI_NAME accessor
             * names.
             */
            private String MTI_Name;
            private String MTI_ID;

            public String getMT_ID() {
                return MT_ID;
            }

            public void setMT_ID(String MT_ID) {
                this.MT_ID = MT_ID;
            }

            public String getMTI_FK2() {
                return MTI_FK2;
            }

            public void setMTI_FK2(String MTI_FK2) {
                this.MTI_FK2 = MTI_FK2;
            }

            public double getMTI_Y() {
                return MTI_Y;
            }

            public void setMTI_Y(double MTI_Y) {
                this.MTI_Y = MTI_Y;
            }

            public double getMTI_X() {
                return MTI_X;
            }

            public void setMTI_X(double MTI_X) {
                this.MTI_X = MTI_X;
            }

            public String getMTI_ID() {
                return MTI_ID;
            }

            public void setMTI_ID(String MTI_ID) {
                this.MTI_ID = MTI_ID;
            }

            public String getMTI_NAME() {
                return MTI_Name;
            }

            public void setMTI_NAME(String MTI_NAME) {
                MTI_Name = MTI_NAME;
            }

            public String getMTI_FK1() {
                return MTI_FK1;
            }

            public void setMTI_FK1(String MTI_FK1) {
                this.MTI_FK1 = MTI_FK1;
            }
        }
    }

    /**
     * Serializable so that it can travel in a Bundle to this screen and on to
     * MatrixPreviewActivity; a ts_Empty of "1" selects the add-cell mode in getDateByIntent,
     * startPreview and addTag.
     */
    public static class MatrixShowBean implements Serializable {

        private String mt_ID;
        private String ts_ID;
        private String mt_Name;
        private String mt_FK1;
        private String mt_FK2;
        private String mt_Type1;
        private String mt_Type2;
        private String ts_Empty;
        /**
         * Returned by getListBeans as the same object, which the activity edits in place through
         * mListBeans.
         */
        ArrayList<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> listBeans;
        private ToolBean.ObjectBean.MToolsListBean.MatrixToolSettingBean settingBean;

        public String getTs_Empty() {
            return ts_Empty;
        }

        public void setTs_Empty(String ts_Empty) {
            this.ts_Empty = ts_Empty;
        }

        public ToolBean.ObjectBean.MToolsListBean.MatrixToolSettingBean getSettingBean() {
            return settingBean;
        }

        public void setSettingBean(ToolBean.ObjectBean.MToolsListBean.MatrixToolSettingBean
                                           settingBean) {
            this.settingBean = settingBean;
        }

        public String getMt_ID() {
            return mt_ID;
        }

        public void setMt_ID(String mt_ID) {
            this.mt_ID = mt_ID;
        }

        public String getTs_ID() {
            return ts_ID;
        }

        public void setTs_ID(String ts_ID) {
            this.ts_ID = ts_ID;
        }

        public String getMt_Name() {
            return mt_Name;
        }

        public void setMt_Name(String mt_Name) {
            this.mt_Name = mt_Name;
        }

        public String getMt_FK1() {
            return mt_FK1;
        }

        public void setMt_FK1(String mt_FK1) {
            this.mt_FK1 = mt_FK1;
        }

        public String getMt_FK2() {
            return mt_FK2;
        }

        public void setMt_FK2(String mt_FK2) {
            this.mt_FK2 = mt_FK2;
        }

        public String getMt_Type1() {
            return mt_Type1;
        }

        public void setMt_Type1(String mt_Type1) {
            this.mt_Type1 = mt_Type1;
        }

        public String getMt_Type2() {
            return mt_Type2;
        }

        public void setMt_Type2(String mt_Type2) {
            this.mt_Type2 = mt_Type2;
        }

        public ArrayList<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> getListBeans
                () {
            return listBeans;
        }

        public void setListBeans(ArrayList<ToolBean.ObjectBean.MToolsListBean
                .MatrixToolsItemsListBean> listBeans) {
            this.listBeans = listBeans;
        }
    }
}
