/*
 * Lets the user sort a tool's entries into its rows by dragging them: each row of the main
 * RecyclerView shows its own horizontal list of entries, and a second RecyclerView holds the
 * entries not yet placed in any row. getDateByIntent loads a ShowBean and the uncategorised list
 * from the launching Bundle, reconciles the two with deleteOld and checkRepeat, and binds both
 * adapters. A long-press in either adapter records the source list and index and floats a copy of
 * the entry in a WindowManager view. dispatchTouchEvent moves that copy and, on release,
 * changeDate moves the bean between the shared lists and refreshes both adapters. Saving
 * serialises the rows with Gson and posts them to an add or update endpoint, and the type code
 * passed along decides whether a share or a preview follows the response.
 */
package com.landevo.Activity.Tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MultiTypeSupport;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen state lives in fields shared by the touch handler, the adapters and the network
 * callbacks, so all of them read and write the same lists and flags.
 */
public class AttitudeActivity extends APPBaseActivity {
    @BindView(R.id.rv_attitude)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_attitude_name)
    TextView mTvModeName;
    @BindView(R.id.iv_share)
    ImageView mIvShare;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_no_attitude)
    TextView mTvNoAttitude;
    @BindView(R.id.tv_no_add)
    TextView mTvNoAdd;
    @BindView(R.id.rv_no_attitude)
    RecyclerView mRvNo;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tv_title_right)
    TextView right;
    private AttitudeAdapter mAttitudeAdapter;
    private NoAttitudeAdapter mNoAttitudeAdapter;
    private boolean isMove = false;//是否是在移动
    private boolean isChange = false;//是否修改了内容
    /**
     * Coordinates of the last ACTION_DOWN as given by getX and getY; a long-press reads them
     * through getStartX and getStartY to find the pressed row and to place the floating copy.
     */
    private int mStartX = 0;
    private int mStartY = 0;
    /**
     * Created lazily in showView and then kept; mView is the single floating view, added on
     * long-press and removed on ACTION_UP.
     */
    private WindowManager mWm;
    private WindowManager.LayoutParams mParams;
    private View mView;
    /**
     * Holds the sentinel mItems.size() + 1 when the drag starts in the uncategorised list.
     */
    private int mStartItem;//被拖拽的控件在RecyclerView的位置
    private int mNoTop;//NoAttitude顶部位置
    /**
     * Screen top of mRecyclerView, refreshed by getRecyclerViewItem only when the point lies above
     * the uncategorised list; changeDate reads the value left by the long-press call.
     */
    private int mRecyclerViewTop;
    /**
     * Index of the dragged bean inside its source list, taken from the adapter position at bind
     * time.
     */
    private int mSelectorItem;
    private int mAllHeight;//RecyclerView总高度
    /**
     * Running sum of -dy over all scroll callbacks, so after the content scrolls up by 120 px it
     * holds -120; getRecyclerViewItem adds it when turning a screen Y into a row.
     */
    private int totalDy = 0;
    /**
     * Same list object as mShowBean.getItems(), so edits here change what mAttitudeAdapter shows
     * and what is uploaded and previewed.
     */
    private List<ShowBean.Items> mItems;
    /**
     * Backs mNoAttitudeAdapter directly; when ts_Empty is "1" and the screen is interactive it
     * also holds one null entry that renders as the add button.
     */
    private ArrayList<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> mNoAttitudes;
    /**
     * Read only when creating a new tool, for its OT_ID value.
     */
    private ToolsListActivity.SerializableMap mParams1;
    private ShowBean mShowBean;
    /**
     * Stays true until createNewTool succeeds, and it selects create over update in the save,
     * preview and share paths.
     */
    private boolean mIsNew = false;
    /**
     * Wraps the caller's Bundle under the "date" extra; getDateByIntent reads the interactivity,
     * ShowBean, listBean, params and isNew keys from it.
     */
    public static void startAction(Context context,Bundle date){
        Intent intent = new Intent(context, AttitudeActivity.class);
        intent.putExtra("date",date);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attitude;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        mTvNoAttitude.setText("未分类联系人");
        // getDateByIntent sets this button's text to the save label or to blank, and initDate
        // hides it when the screen is read-only.
        right.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initDate() {
        getDateByIntent();
        // Keeps totalDy in step with the main list's scroll position for the drop calculation.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                totalDy = totalDy  - dy; //- dy是因为手指向上滑，视图中的数字也要向上增加变大
            }
        });
        // Read-only mode hides the save and share controls; the long-press handlers check the same
        // flag, so no drag can start either.
        if (!interactivity){
            right.setVisibility(View.GONE);
            mIvShare.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Read from the launching Bundle, defaulting to true; when false, getDateByIntent appends no
     * add button and no drag can start.
     */
    private boolean interactivity = true;
    private void getDateByIntent() {
        Bundle date = getIntent().getBundleExtra("date");
        interactivity = date.getBoolean("interactivity",true);
        mShowBean = (ShowBean) date.getSerializable("ShowBean");
        mNoAttitudes = (ArrayList<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean>) date.getSerializable("listBean");
        mParams1 = (ToolsListActivity.SerializableMap) date.getSerializable("params");
        // isNew defaults to false, so a caller that omits it gets the update path.
        mIsNew = date.getBoolean("isNew",false);
        // A new tool shows the save label from the start; an existing one shows it only after
        // changeName or changeDate marks a change.
        if (mIsNew){
            right.setText("保存");
        }else {
            right.setText("");
        }

        mTvModeName.setText(mShowBean.getCt_Name());
        title.setText(mShowBean.getCt_Name());
        mItems = mShowBean.getItems();
        // With no rows neither adapter is created or attached.
        if (mItems == null || mItems.size() <= 0){

        }else {
            // When ts_Empty is "1" the incoming uncategorised list is discarded and only the add
            // button is added back; otherwise deleteOld trims the rows against that list.
            if (mShowBean.getTs_Empty().equals("1")){
                mNoAttitudes.clear();
                if (interactivity)
                //添加按钮
                mNoAttitudes.add(null);
            }else {
                deleteOld();
            }
            // Runs after either branch, so an uncategorised entry that also sits in a row is shown
            // only in the row.
            checkRepeat();
            mAttitudeAdapter = new AttitudeAdapter(mContext, mShowBean.getItems(), R.layout.attitude);
            // Vertical scrolling is locked while isMove is true, which keeps the rows and totalDy
            // still under the dragged finger.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    return !isMove;
                }
            });
            mRecyclerView.setAdapter(mAttitudeAdapter);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setNestedScrollingEnabled(false);

            // Null entries take the add-button layout and real beans the item layout, so the
            // sentinel needs no separate adapter.
            mNoAttitudeAdapter = new NoAttitudeAdapter(mContext, mNoAttitudes, new MultiTypeSupport<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean>() {
                @Override
                public int getLayoutId(ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean item, int position) {
                    return item == null ? R.layout.attitude_not_item : R.layout.attitude_item;
                }
            });
            ModeUtils.setHorizontalItem(mRvNo);
            mRvNo.setAdapter(mNoAttitudeAdapter);
        }
    }

    /**
     * Keeps in each row only the beans that ModeUtils.checkString pairs with some uncategorised
     * entry, copying that entry's name onto the row bean. It works in passes: record the row and
     * index of every match, resolve them to beans with their row index, clear every row, then
     * re-add the resolved beans. The beans must be fetched before the clear, because the recorded
     * indices point into lists that the clear empties. Example: row 0 holds A and B and the
     * uncategorised list holds only an entry matching B; afterwards row 0 holds B alone. With a
     * null or empty uncategorised list nothing changes.
     */
    private void deleteOld() {
        //获取重复的员工列表
        List<Map<String,Integer>> haveBean = new ArrayList<>();
        // Map keys for the row index and for the index within that row in each recorded match.
        String  key1="i";
        String  key2="j";
        List<HashMap<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean,Integer>> haveTools = new ArrayList<>();
        if (mNoAttitudes != null && mNoAttitudes.size() > 0){
            for (ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean noAttitude : mNoAttitudes) {
                //遍历所有表格项ItemsListBean
                for (int i = 0; i < mItems.size(); i++) {
                    ShowBean.Items items = mItems.get(i);
                    List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> classToolsItemsList = items.getClassToolsItemsList();
                    for (int j = 0; j < classToolsItemsList.size(); j++) {
                        String cti_fk1 = classToolsItemsList.get(j).getCti_FK1();
                        String cti_fk2 = classToolsItemsList.get(j).getCti_FK2();
                        String cti_fk11 = noAttitude.getCti_FK1();
                        String cti_fk21 = noAttitude.getCti_FK2();
                        boolean b = ModeUtils.checkString(cti_fk1,cti_fk2,cti_fk11,cti_fk21);
                        if (b){

                            // When the names differ, the uncategorised entry's name replaces the
                            // row bean's.
                            if (!noAttitude.getCti_Name().equals(classToolsItemsList.get(j).getCti_Name())){
                                classToolsItemsList.get(j).setCti_Name(noAttitude.getCti_Name());
                            }

                            Map<String, Integer> map = new HashMap<>();
                            map.put(key1, i);
                            map.put(key2, j);
                            haveBean.add(map);
                        }
                    }
                }
            }
            //获取重复的员工bean
            if (haveBean.size() > 0) {
                // Each match becomes a one-entry map from the bean to its row index.
                for (Map<String,Integer> map : haveBean) {
                    int integer = map.get(key1);
                    int integer1 = map.get(key2);
                    ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean bean = mItems.get(integer).getClassToolsItemsList().get(integer1);
                    HashMap<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean, Integer> toolsMap = new HashMap<>();
                    toolsMap.put(bean, integer);
                    haveTools.add(toolsMap);
                }
            }
            //清除数据源中所有对象
            for (ShowBean.Items item : mItems) {
                item.getClassToolsItemsList().clear();
            }

            //再将重复bean 添加到 对应位置数据源中
            if (haveTools.size() > 0) {
                // Beans are re-added in match order, which follows the outer loop over the
                // uncategorised list rather than their old position in the row.
                for (HashMap<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean, Integer> haveTool : haveTools) {
                    for (ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean bean : haveTool.keySet()) {
                        int itemIndex = haveTool.get(bean);
                        mItems.get(itemIndex).getClassToolsItemsList().add(bean);
                    }
                }
            }

        }
    }


    /**
     * Removes from the uncategorised list every non-null entry that ModeUtils.checkString pairs
     * with a bean in any row. Matches are collected first and removed once after the loops,
     * because removing inside the index loop would shift later entries past the loop counter. The
     * null add-button entry is skipped, so it stays. Nothing happens when the uncategorised list
     * is null or empty.
     */
    private void checkRepeat() {
        //检查 中间列表中 重复数据
        ArrayList<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> itemsListBeans = new ArrayList<>();
        if (mNoAttitudes == null || mNoAttitudes.size() <= 0){

        }else {
            //中间表格列表
            for (ShowBean.Items item : mItems) {
                //中间表格列表子项
                List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> classToolsItemsList = item.getClassToolsItemsList();
                if (classToolsItemsList == null || classToolsItemsList.size() <=0){

                }else {
                    //遍历中间数据添加bean
                    for (ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean bean : classToolsItemsList) {
                        for (int i = 0; i < mNoAttitudes.size(); i++) {
                            if (mNoAttitudes.get(i) == null) continue;
                            String cti_fk1 = bean.getCti_FK1();
                            String cti_fk2 = bean.getCti_FK2();
                            String cti_fk11 = mNoAttitudes.get(i).getCti_FK1();
                            String cti_fk21 = mNoAttitudes.get(i).getCti_FK2();
                            boolean b = ModeUtils.checkString(cti_fk1,cti_fk2,cti_fk11,cti_fk21);
                            if (b){
                                itemsListBeans.add(mNoAttitudes.get(i));
                            }
                        }
                    }
                }
            }

            if (itemsListBeans.size() > 0){
                // removeAll matches entries by equals, not by position.
                mNoAttitudes.removeAll(itemsListBeans);
            }
        }
    }


    @Override
    protected void KeyEventBack() {
        if (isSend)
        EventBus.getDefault().post(new RefreshEvent());
        AppManager.getInstance().finishTopActivity();
    }

    @OnClick({R.id.iv_share, R.id.tv_title_right, R.id.iv_title_back, R.id.tv_attitude_name, R.id.tv_no_add})
    void onClick(View view) {
        // Drops clicks that WindowUtils.isFastClick flags.
        if (WindowUtils.isFastClick())
            return;
        switch (view.getId()) {
            case R.id.iv_title_back:
                KeyEventBack();
                break;
            case R.id.iv_share:
                showLayerDialog();
                break;
            case R.id.tv_attitude_name:
                // Type "1" renames the tool; "0" adds an uncategorised entry.
                showAddDialog("1");
                break;
            case R.id.tv_no_add:
                showAddDialog("0");
                break;
            case R.id.tv_title_right:
                // Set before validation, so even a rejected save counts as sent for KeyEventBack.
                isSend = true;
                if (this.mIsNew){
                    // A new tool must have at least one bean in a row before it is created.
                    boolean b = haveDate();
                    if (!b){
                        com.landevo.Utils.T.show(mContext,"请分类数据");
                        return;
                    }
                    //创建新表头
                    createNewTool("0");
                }else {
                    //修改
                    if (isChange){
                        // Type "0" saves with no share or preview afterwards; an existing tool
                        // with no change sends nothing.
                        upLoadBean("0");
                    }
                }
                break;
        }
    }
    /**
     * Set once a create or update is requested from this screen; KeyEventBack reads it.
     */
    private boolean isSend = false;
    /**
     * Builds the icon list for the more dialog; the tutorial entry appears only when the setting
     * bean has a non-empty class id, and the callback dispatches on the resource id of the icon
     * chosen.
     */
    private void showLayerDialog() {
        List<Integer> integers = new ArrayList<>();
        if (!TextUtils.isEmpty(mShowBean.getSettingBean().getClass_id())){
            integers.add(R.mipmap.new_tool_study);
        }
        integers.add(R.mipmap.new_tool_copy);
        integers.add(R.mipmap.new_tool_preview);
        integers.add(R.mipmap.new_tool_share);
        DialogUtils.newLayerMoreDialog(mContext, integers, new DialogUtils.ILayerMore() {
            @Override
            public void onClickTool(int toolId) {

                //教学视频
                if (toolId == R.mipmap.new_tool_study) {
                    ModeAdapter.getVideo(mContext,mShowBean.getSettingBean().getClass_id());
                }
                //复制专有共享码
                if (toolId == R.mipmap.new_tool_copy) {
                    // Copies the same link that shareAttitude shares.
                    WindowUtils.copyText(mContext, getShareUrl());
                }
                //立即预览
                if (toolId == R.mipmap.new_tool_preview) {
                    // Preview needs saved data: a new tool is created first and an edited one
                    // updated, each with type "2" so the success callback opens the preview; an
                    // unchanged tool previews at once.
                    if (mIsNew){
                        boolean b = haveDate();
                        if (!b){
                            com.landevo.Utils.T.show(mContext,"请分类数据");
                            return;
                        }
                        //创建新表头
                        createNewTool("2");
                        isSend = true;
                    }else {
                        //修改
                        if (isChange){
                            upLoadBean("2");
                            isSend = true;
                        }else {
                            startPreview();
                        }
                    }
                }
                //生成客户专享码
                if (toolId == R.mipmap.new_tool_share) {
                    // Share follows the same pattern with type "1", sharing from the success
                    // callback.
                    if (mIsNew){
                        boolean b = haveDate();
                        if (!b){
                            com.landevo.Utils.T.show(mContext,"请分类数据");
                            return;
                        }
                        //创建新表头
                        createNewTool("1");
                        isSend = true;
                    }else {
                        //修改
                        if (isChange){
                            upLoadBean("1");
                            isSend = true;
                        }else {
                            shareAttitude();
                        }
                    }
                }
            }
        });
    }

    /**
     * Hands the preview every bean as one flat list: row beans first, in row order, then the
     * uncategorised entries.
     */
    private void startPreview(){
        Bundle bundle = new Bundle();
        ArrayList<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> arrayList = new ArrayList<>();
        for (ShowBean.Items items : mShowBean.getItems()) {
            arrayList.addAll(items.getClassToolsItemsList());
        }
        // The add-button sentinel is removed from the list behind mNoAttitudeAdapter itself, so it
        // is gone from that adapter's data as well.
        if (mShowBean.getTs_Empty().equals("1")){
            //去除添加按钮
            mNoAttitudes.remove(null);
        }
        arrayList.addAll(mNoAttitudes);
        bundle.putSerializable("ShowBean", mShowBean);
        bundle.putSerializable("listBean", arrayList);
        bundle.putBoolean("isNew", mIsNew);
        bundle.putString("comeFrom", "1");
        AttitudePreviewActivity.startAction(mContext, bundle);
    }


    /**
     * Joins the tool id, a time string from DateUtlis.getCurrentTime1, the stored name and the uid
     * with commas into a single query value.
     */
    private String getShareUrl() {
        String ot_id = DateUtlis.getCurrentTime1();
        String ct_id = mShowBean.getCt_ID();
        String name = (String) SP.get(mContext, "name", "");
        String uid = StringUtils.getUid(mContext);
        return "https://share.example/inde2.html?name=" + ct_id + "," + ot_id + "," + name+","+uid;
    }

    /**
     * Shares the link from getShareUrl, with the tool name as title and a description built from
     * the stored name and the tool name, to the two SHARE_MEDIA targets given.
     */
    private void shareAttitude() {
        String name = (String) SP.get(mContext, "name", "");
        ShareUtils.shareWeb(mActivity, getShareUrl(), mShowBean.getCt_Name(), "这是" + name + "用销客笔记APP生成的" + mShowBean.getCt_Name() + "，期待您的评论！", "http://assets.example:8099/image/logo/app_icon.jpg", R.mipmap.ic_launcher, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    //type 1-命名 0-新建暂时表格
    private void showAddDialog(final String type) {
        // The condition callback returns true for empty text, and showMsg supplies the prompt for
        // that case.
        DialogUtils.DialogEdiText(mContext, "新建", "","", "请输入...",6, new DialogUtils.IEdiTextListener() {
            @Override
            public void sure(String text) {
                if (type.equals("1")) changeName(text); else addTag(text);
            }

            @Override
            public boolean condition(String text) {
                return TextUtils.isEmpty(text);
            }

            @Override
            public String showMsg() {
                return "请输入内容";
            }
        });
    }

    /**
     * Updates the tool name and its label and marks the screen changed, which shows the save
     * label.
     */
    private void changeName(String trim) {
        if (!TextUtils.isEmpty(trim)) {
            mShowBean.setCt_Name(trim);
            mTvModeName.setText(trim);
            right.setText("保存");
            isChange = true;
        } else com.landevo.Utils.T.show(mContext, "请输入");
    }

    /**
     * The new bean carries only a name, so getCToolString's integer parses fail for it and its ids
     * stay null.
     */
    private void addTag(String trim) {
        if (!TextUtils.isEmpty(trim)) {
            ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean bean = new ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean();
            bean.setCti_Name(trim);
            mNoAttitudes.add(bean);
            // Moves the add-button sentinel to the end: remove(null) drops the first null and
            // add(null) appends one, so the new entry lands before the button. Example: [A, null]
            // becomes [A, B, null].
            if (mShowBean.getTs_Empty().equals("1")){
                mNoAttitudes.remove(null);
                mNoAttitudes.add(null);
            }
            mNoAttitudeAdapter.notifyDataSetChanged();
        } else com.landevo.Utils.T.show(mContext, "请输入");
    }


    /**
     * True as soon as any row holds at least one bean; uncategorised entries do not count.
     */
    private boolean haveDate(){
        for (ShowBean.Items item : mItems) {
            List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> classToolsItemsList = item.getClassToolsItemsList();
            if (classToolsItemsList.size() > 0){
                return true;
            }
        }
        return false;
    }

    /*创建新表格*/
    private void createNewTool(String type) {
        // Posts a new tool built by getCToolString("0") to the add endpoint. On success the
        // returned ct_ID is stored and mIsNew cleared, so later saves go through upLoadBean; then
        // type "1" shares, "2" previews and "0" stops. A reply that parses to null or has no
        // object counts as a failure.
        String cTool = getCToolString("0");
        HttpUtils.with(mContext).post().url(MyApplication.IP + "/classtools/add_C_tool")
                .addParam("CTool", cTool)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        com.landevo.Utils.T.show(mContext,"创建失败!");
                    }

                    @Override
                    public void Success(String result) {
                        Gson gson = new Gson();
                        // Only object.ct_ID is read from the reply.
                        NewReturn newReturn = gson.fromJson(result, NewReturn.class);
                        if (newReturn == null || newReturn.getObject() == null){
                            com.landevo.Utils.T.show(mContext,"创建失败!");
                            return;
                        }
                        String ct_id = newReturn.getObject().getCt_ID();
                        mShowBean.setCt_ID(ct_id);
                        mIsNew = false;
                        isChange = false;
                        right.setText("");
                        if (type.equals("1")){
                            shareAttitude();
                        }
                        if (type.equals("2")){
                            startPreview();
                        }
                    }
                });
    }
    /*修改*/
    private void upLoadBean(String type) {
        // Posts the edited tool built by getCToolString("1"), which leaves OT_ID unset. Any
        // successful reply clears the change state without its body being read, then type "1"
        // shares and "2" previews.
        String cTool = getCToolString("1");
        HttpUtils.with(mContext).post().url(MyApplication.IP + "/classtools/update_C_tool")
                .addParam("CTool", cTool)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        com.landevo.Utils.T.show(mContext,"修改失败!");
                    }

                    @Override
                    public void Success(String result) {
                        right.setText("");
                        isChange = false;
                        if (type.equals("1")){
                            shareAttitude();
                        }
                        if (type.equals("2")){
                            startPreview();
                        }
                    }
                });
    }

    /**
     * Builds the JSON request body: the tool-level fields come from mShowBean, and each bean in
     * each row becomes one item, in row order. Uncategorised entries are not included. Type "0"
     * adds OT_ID from mParams1 through String.valueOf, so a missing key yields the text "null".
     */
    private String getCToolString(String type) {
        UpLoadBean bean = new UpLoadBean();
        UpLoadBean.classTools tools = new UpLoadBean.classTools();
        tools.setCT_FK1(mShowBean.getCt_FK1());
        tools.setCT_FK2(mShowBean.getCt_FK2());
        tools.setCT_Name(mShowBean.getCt_Name());
        tools.setCT_ID(mShowBean.getCt_ID());
        tools.setTS_ID(mShowBean.getTs_ID());
        tools.setCT_Type1(mShowBean.getCt_Type1());
        tools.setCT_Type2(mShowBean.getCt_Type2());
        if (type.equals("0")){
            tools.setOT_ID(String.valueOf(mParams1.getMap().get("OT_ID")));
        }
        bean.setClassTools(tools);

        List<UpLoadBean.ClassToolsItemsListBean> beanList = new ArrayList<>();
        for (ShowBean.Items item : mItems) {
            List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> classToolsItemsList = item.getClassToolsItemsList();
            if (classToolsItemsList != null && classToolsItemsList.size() > 0){
                for (ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean classToolsItemsListBean : classToolsItemsList) {
                    UpLoadBean.ClassToolsItemsListBean bean1 = new UpLoadBean.ClassToolsItemsListBean();
                    bean1.setCTI_Sequence(classToolsItemsListBean.getCti_Sequence());
                    bean1.setCTI_Name(classToolsItemsListBean.getCti_Name());
                    // Each id is parsed on its own, so a blank or non-numeric value leaves only
                    // that field null; Gson omits null fields by default, so that key is missing
                    // from the JSON. Example: Cti_FK1 "" fails and CTI_FK1 is left out, while
                    // Cti_ID "12" is sent as 12.
                    try{
                        bean1.setCT_ID(Integer.parseInt(classToolsItemsListBean.getCt_ID()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try{
                        bean1.setCTI_FK1(Integer.parseInt(classToolsItemsListBean.getCti_FK1()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try{
                        bean1.setCTI_FK2(Integer.parseInt(classToolsItemsListBean.getCti_FK2()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try{
                        bean1.setCTI_ID(Integer.parseInt(classToolsItemsListBean.getCti_ID()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    beanList.add(bean1);
                }
            }
        }
        bean.setClassToolsItems(beanList);
        Gson gson = new Gson();
        return gson.toJson(bean);
    }

    /*拖拽*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Seeing each event before the child views lets the activity track a drag across both
        // lists; every event still goes on to super, so the adapters' long-press listeners keep
        // working.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (isMove){
                moveView(ev.getRawX(), ev.getRawY());
            }
        }
        // ACTION_DOWN comes before any long-press, so mStartX and mStartY are set before the
        // listeners read them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mStartX = (int) ev.getX();
            mStartY = (int) ev.getY();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (isMove){
                //松手 移除拖拽视图，按松手位置更新数据源
                mWm.removeViewImmediate(mView);
                changeDate((int) ev.getRawY());
            }
            // Reset on every ACTION_UP, dragging or not, which also unlocks vertical scrolling.
            isMove = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Applies a finished drag. The bean is taken out of its source list (a main row, or
     * uncategorised when mStartItem is the sentinel) and appended to the target list. A drop that
     * maps to no row and not to the uncategorised list is ignored before the bean is taken out.
     * Any exception, such as division by zero, is swallowed, and both adapters are still
     * refreshed afterwards.
     */
    private void changeDate(int endY) {
        // Marks the screen changed before the drop is checked, so even an ignored drop shows the
        // save label for an existing tool.
        isChange = true;
        if (!mIsNew){
            right.setText("保存");
        }
        // mRecyclerViewTop is the value stored by the long-press's getRecyclerViewItem call; a
        // drop at or above it changes nothing and refreshes neither adapter.
        if (endY <= mRecyclerViewTop) {

        } else {
            try{
                int endRecyclerViewItem = getRecyclerViewItem(endY);
                // Valid targets are the sentinel mItems.size() + 1 or a row from 0 to
                // mItems.size() - 1; with 3 rows, 4 and 0 to 2 pass, while 3 or -1 return early.
                if (endRecyclerViewItem != mItems.size() + 1 && (endRecyclerViewItem < 0 || endRecyclerViewItem >= mItems.size())) return;
                ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean bean;
                if (mStartItem == mItems.size() + 1) {
                    bean = mNoAttitudes.get(mSelectorItem);
                    mNoAttitudes.remove(bean);
                }else {
                    ShowBean.Items items = mItems.get(mStartItem);
                    List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> classToolsItemsList1 = items.getClassToolsItemsList();
                    ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean bean1 = classToolsItemsList1.get(mSelectorItem);
                    bean = bean1;
                    classToolsItemsList1.remove(bean1);
                }
                if (endRecyclerViewItem == mItems.size() + 1) {
                    // Uncategorised beans carry an empty sequence.
                    bean.setCti_Sequence("");
                    //将控件添加到未分类
                    mNoAttitudes.add(bean);
                } else {
                    ShowBean.Items items = mItems.get(endRecyclerViewItem);
                    List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> classToolsItemsList = items.getClassToolsItemsList();
                    if (null != bean) {
                        // The sequence is the 1-based row number as text, so a drop on row 2
                        // stores "3", and the bean takes the current tool id.
                        bean.setCti_Sequence(endRecyclerViewItem+1+"");
                        bean.setCt_ID(mShowBean.getCt_ID());
                        classToolsItemsList.add(bean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAttitudeAdapter.notifyDataSetChanged();
            mNoAttitudeAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Maps a screen Y to a row index, taking every row to be as tall as the first visible child. A
     * point at or below the uncategorised list's top returns the sentinel mItems.size() + 1.
     * Otherwise the number of whole row heights between the point and the bottom of the list,
     * shifted by totalDy, is subtracted from the last index. Example: 3 rows of 100 px, list top
     * 200, totalDy 0, y 250: (300 + 200 - 250) / 100 = 2, so 3 - 2 - 1 = 0. With totalDy -120 the
     * same y gives 130 / 100 = 1, so row 1.
     */
    private int getRecyclerViewItem(int y) {
        int[] location = new int[2];
        mRvNo.getLocationOnScreen(location);
        mNoTop = location[1];
        if (y >= mNoTop) {
            return mItems.size() + 1;
        } else {
            int[] location1 = new int[2];
            mRecyclerView.getLocationOnScreen(location1);
            // Stored for changeDate's early check, which runs before changeDate's own call here.
            mRecyclerViewTop = location1[1];
            int conunt = mItems.size();
            int itemH;
            View childAt = mRecyclerView.getChildAt(0);
            if (childAt == null){
                itemH = 0;
            }else {
                itemH = childAt.getHeight();
            }
            //开始计算位置 y轴 （本身距离顶部距离 + 子控件高度-屏幕y轴 /  子空间高度 ）
            mAllHeight = conunt * itemH;
            // Integer division truncates toward zero, so a point just below the last row, y 520 in
            // the example above, gives -20 / 100 = 0 and still maps to row 2; y 620 gives -1, so
            // 3, which changeDate rejects.
            int conunt1 = (mAllHeight + mRecyclerViewTop - y + totalDy) / itemH;//向上滚动了我们就要加偏移量，偏移量为负数，向下滚动偏移量为正数
            return conunt - conunt1 - 1;
        }
    }


    private int getStartY() {
        return mStartY;
    }

    private int getStartX() {
        return mStartX;
    }

    /**
     * 显示控件
     */
    private void showView(int x, int y) {
        // The floating view is inflated once and reused for every drag; its text comes from the
        // source bean picked by mStartItem and mSelectorItem.
        if (mView == null) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.attitude_item, null, false);
        }
        TextView textView = (TextView) mView.findViewById(R.id.tv_attitude_item_name);
        String name;
        if (mStartItem ==  mItems.size()+1) {
            name = mNoAttitudes.get(mSelectorItem).getCti_Name();
        }else {
            name = mItems.get(mStartItem).getClassToolsItemsList().get(mSelectorItem).getCti_Name();
        }
        textView.setText(name);
        if (mWm == null) {
            mWm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        }
        // Fresh layout params for each drag, which moveView then keeps updating.
        mParams = new WindowManager.LayoutParams();
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION; //设置window type
        mParams.format = PixelFormat.RGBA_8888; //设置像素格式
        //设置Window flag
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With LEFT|TOP gravity, x and y place the view's top-left corner; subtracting its 92 by
        // 49 dp size puts the touch point at its bottom-right corner.
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        mParams.x = x - StringUtils.dip2px(mContext,92f);
        mParams.y = y - StringUtils.dip2px(mContext,49f);
        mParams.width = StringUtils.dip2px(mContext,92f);
        mParams.height = StringUtils.dip2px(mContext,49f);
        mWm.addView(mView, mParams);
    }

    /**
     * 移动View
     */
    private void moveView(float x, float y) {
        // Uses raw screen coordinates, whereas showView received the ACTION_DOWN getX and getY
        // values.
        mParams.x = (int) x - StringUtils.dip2px(mContext,92f);
        mParams.y = (int) y - StringUtils.dip2px(mContext,49f);
        mWm.updateViewLayout(mView, mParams);
    }


    /**
     * Gson request body: field names are serialised as written, so classTools, classToolsItems and
     * the capitalised CT_ and CTI_ names are the JSON keys the endpoints receive, and renaming a
     * field changes the request.
     */
    public static class UpLoadBean {

        private classTools classTools;
        private List<ClassToolsItemsListBean> classToolsItems;

        public classTools getClassTools() {
            return classTools;
        }

        public void setClassTools(classTools classTools) {
            this.classTools = classTools;
        }

        public List<ClassToolsItemsListBean> getClassToolsItems() {
            return classToolsItems;
        }

        public void setClassToolsItems(List<ClassToolsItemsListBean> classToolsItems) {
            this.classToolsItems = classToolsItems;
        }

        /**
         * Tool header; OT_ID is set only when creating.
         */
        public static class classTools {

            private String CT_FK1;
            private String CT_FK2;
            private String CT_ID;
            private String CT_Name;
            private String TS_ID;
            private String CT_Type1;
            private String CT_Type2;
            private String OT_ID;

            public String getOT_ID() {
                return OT_ID;
            }

            public void setOT_ID(String OT_ID) {
                this.OT_ID = OT_ID;
            }

            public String getCT_FK1() {
                return CT_FK1;
            }

            public void setCT_FK1(String CT_FK1) {
                this.CT_FK1 = CT_FK1;
            }

            public String getCT_FK2() {
                return CT_FK2;
            }

            public void setCT_FK2(String CT_FK2) {
                this.CT_FK2 = CT_FK2;
            }

            public String getCT_Name() {
                return CT_Name;
            }

            public void setCT_Name(String CT_Name) {
                this.CT_Name = CT_Name;
            }

            public String getCT_ID() {
                return CT_ID;
            }

            public void setCT_ID(String CT_ID) {
                this.CT_ID = CT_ID;
            }

            public String getTS_ID() {
                return TS_ID;
            }

            public void setTS_ID(String TS_ID) {
                this.TS_ID = TS_ID;
            }

            public String getCT_Type1() {
                return CT_Type1;
            }

            public void setCT_Type1(String CT_Type1) {
                this.CT_Type1 = CT_Type1;
            }

            public String getCT_Type2() {
                return CT_Type2;
            }

            public void setCT_Type2(String CT_Type2) {
                this.CT_Type2 = CT_Type2;
            }
        }

        /**
         * The boxed Integer fields stay null when getCToolString's parse fails, which keeps them
         * out of the JSON.
         */
        public static class ClassToolsItemsListBean {
            private Integer CT_ID;
            private String CTI_Sequence;
            private String CTI_Name;
            private Integer CTI_FK1;
            private Integer CTI_FK2;
            private Integer CTI_ID;

            public Integer getCT_ID() {
                return CT_ID;
            }

            public void setCT_ID(Integer CT_ID) {
                this.CT_ID = CT_ID;
            }

            public String getCTI_Sequence() {
                return CTI_Sequence;
            }

            public void setCTI_Sequence(String CTI_Sequence) {
                this.CTI_Sequence = CTI_Sequence;
            }

            public String getCTI_Name() {
                return CTI_Name;
            }

            public void setCTI_Name(String CTI_Name) {
                this.CTI_Name = CTI_Name;
            }

            public Integer getCTI_FK1() {
                return CTI_FK1;
            }

            public void setCTI_FK1(Integer CTI_FK1) {
                this.CTI_FK1 = CTI_FK1;
            }

            public Integer getCTI_FK2() {
                return CTI_FK2;
            }

            public void setCTI_FK2(Integer CTI_FK2) {
                this.CTI_FK2 = CTI_FK2;
            }

            public Integer getCTI_ID() {
                return CTI_ID;
            }

            public void setCTI_ID(Integer CTI_ID) {
                this.CTI_ID = CTI_ID;
            }
        }
    }

    /**
     * Gson target for the add endpoint's reply; only object.ct_ID is read, and the fields typed
     * Object accept any JSON value without failing the parse.
     */
    private static class NewReturn {

        private Object data;
        private ObjectBean object;
        private long responseTime;
        private int resultCode;
        private String resultMsg;
        private Object page;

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

            private Object comment;
            private Object classToolSetting;
            private Object classToolsItemsList;
            private String ct_ID;
            private Object ts_ID;
            private String ct_Name;
            private Object ct_FK1;
            private Object ct_FK2;
            private Object ct_Type1;
            private Object ct_Type2;

            public Object getComment() {
                return comment;
            }

            public void setComment(Object comment) {
                this.comment = comment;
            }

            public Object getClassToolSetting() {
                return classToolSetting;
            }

            public void setClassToolSetting(Object classToolSetting) {
                this.classToolSetting = classToolSetting;
            }

            public Object getClassToolsItemsList() {
                return classToolsItemsList;
            }

            public void setClassToolsItemsList(Object classToolsItemsList) {
                this.classToolsItemsList = classToolsItemsList;
            }

            public String getCt_ID() {
                return ct_ID;
            }

            public void setCt_ID(String ct_ID) {
                this.ct_ID = ct_ID;
            }

            public Object getTs_ID() {
                return ts_ID;
            }

            public void setTs_ID(Object ts_ID) {
                this.ts_ID = ts_ID;
            }

            public String getCt_Name() {
                return ct_Name;
            }

            public void setCt_Name(String ct_Name) {
                this.ct_Name = ct_Name;
            }

            public Object getCt_FK1() {
                return ct_FK1;
            }

            public void setCt_FK1(Object ct_FK1) {
                this.ct_FK1 = ct_FK1;
            }

            public Object getCt_FK2() {
                return ct_FK2;
            }

            public void setCt_FK2(Object ct_FK2) {
                this.ct_FK2 = ct_FK2;
            }

            public Object getCt_Type1() {
                return ct_Type1;
            }

            public void setCt_Type1(Object ct_Type1) {
                this.ct_Type1 = ct_Type1;
            }

            public Object getCt_Type2() {
                return ct_Type2;
            }

            public void setCt_Type2(Object ct_Type2) {
                this.ct_Type2 = ct_Type2;
            }
        }
    }

    /**
     * Travels between screens inside a Bundle, so everything reachable from its fields must also
     * be Serializable. Its Items lists are the same objects the activity edits in place.
     */
    public static class ShowBean implements Serializable{

        private String ct_ID;
        private String ts_ID;
        private String ct_Name;
        private String ct_FK1;
        private String ct_FK2;
        /**
         * Supplies the class id that decides whether the tutorial entry appears in the more
         * dialog.
         */
        private ToolBean.ObjectBean.CToolsListBean.ClassToolSettingBean settingBean;

        public ToolBean.ObjectBean.CToolsListBean.ClassToolSettingBean getSettingBean() {
            return settingBean;
        }

        public void setSettingBean(ToolBean.ObjectBean.CToolsListBean.ClassToolSettingBean settingBean) {
            this.settingBean = settingBean;
        }

        private String ct_Type1;
        private String ct_Type2;
        private String name;
        /**
         * When "1", getDateByIntent replaces the incoming uncategorised list with the add button,
         * and startPreview and addTag handle that sentinel; any other value makes deleteOld trim
         * the rows instead.
         */
        private String ts_Empty;
        public ModeUtils.DescribeBean.Comment comment;
        private List<Items> mItems;

        public String getTs_Empty() {
            return ts_Empty;
        }

        public void setTs_Empty(String ts_Empty) {
            this.ts_Empty = ts_Empty;
        }

        public String getTs_Picture() {
            return ts_Picture;
        }

        public void setTs_Picture(String ts_Picture) {
            this.ts_Picture = ts_Picture;
        }

        private String ts_Picture;
        public ModeUtils.DescribeBean.Comment getComment() {
            return comment;
        }

        public void setComment(ModeUtils.DescribeBean.Comment comment) {
            this.comment = comment;
        }

        public List<Items> getItems() {
            return mItems;
        }

        public void setItems(List<Items> items) {
            mItems = items;
        }

        public String getCt_FK1() {
            return ct_FK1;
        }

        public void setCt_FK1(String ct_FK1) {
            this.ct_FK1 = ct_FK1;
        }

        public String getCt_FK2() {
            return ct_FK2;
        }

        public void setCt_FK2(String ct_FK2) {
            this.ct_FK2 = ct_FK2;
        }

        public String getCt_Name() {
            return ct_Name;
        }

        public void setCt_Name(String ct_Name) {
            this.ct_Name = ct_Name;
        }

        public String getCt_ID() {
            return ct_ID;
        }

        public void setCt_ID(String ct_ID) {
            this.ct_ID = ct_ID;
        }

        public String getTs_ID() {
            return ts_ID;
        }

        public void setTs_ID(String ts_ID) {
            this.ts_ID = ts_ID;
        }

        public String getCt_Type1() {
            return ct_Type1;
        }

        public void setCt_Type1(String ct_Type1) {
            this.ct_Type1 = ct_Type1;
        }

        public String getCt_Type2() {
            return ct_Type2;
        }

        public void setCt_Type2(String ct_Type2) {
            this.ct_Type2 = ct_Type2;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        /**
         * One row: a name, a guide text shown while the row is empty, and its live list of beans.
         */
        public static class Items implements Serializable{

            private String itemsName;
            private String cts_TitleGuide;
            private List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> classToolsItemsList;

            public String getCts_TitleGuide() {
                return cts_TitleGuide;
            }

            public void setCts_TitleGuide(String cts_TitleGuide) {
                this.cts_TitleGuide = cts_TitleGuide;
            }


            public List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> getClassToolsItemsList() {
                return classToolsItemsList;
            }

            public void setClassToolsItemsList(List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> classToolsItemsList) {
                this.classToolsItemsList = classToolsItemsList;
            }

            public String getItemsName() {
                return itemsName;
            }

            public void setItemsName(String itemsName) {
                this.itemsName = itemsName;
            }

        }



    }


    /**
     * Binds one row per Items entry; a row with no beans shows its guide text in place of the
     * nested list.
     */
    private class AttitudeAdapter extends CommonRecyclerAdapter<ShowBean.Items> {

        private Context mContext;

        public AttitudeAdapter(Context context, List<ShowBean.Items> date, int layouId) {
            super(context, date, layouId);
            this.mContext = context;
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, ShowBean.Items item, int position) {

            holder.setText(R.id.tv_attitude, item.getItemsName());
            RecyclerView view = holder.getView(R.id.rv_attitude);
            TextView no = holder.getView(R.id.tv_no);
            no.setTextColor(mContext.getResources().getColor(R.color.c_color));
            List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> classToolsItemsList = item.getClassToolsItemsList();
            if (classToolsItemsList.size()<=0){
                no.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
                no.setText(item.getCts_TitleGuide());
            } else {
                view.setVisibility(View.VISIBLE);
                no.setVisibility(View.GONE);
                // A new inner adapter over the row's live list is built on every bind, so
                // changeDate's notifyDataSetChanged on this adapter is enough to redraw moved
                // beans.
                AttitudeItemAdapter attitudeItemAdapter = new AttitudeItemAdapter(mContext, classToolsItemsList, R.layout.attitude_item);
                ModeUtils.setHorizontalItem(view);
                view.setAdapter(attitudeItemAdapter);
            }
        }

        private class AttitudeItemAdapter extends CommonRecyclerAdapter<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> {
            public AttitudeItemAdapter(Context context, List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> date, int layouId) {
                super(context, date, layouId);
            }

            @Override
            public void convert(MyRecyclerViewHolder holder, ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean item, int position) {
                holder.setText(R.id.tv_attitude_item_name, item.getCti_Name());
                holder.setOnLongClick(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (interactivity){
                            isMove = true;
                            // The source row comes from the ACTION_DOWN Y through the same
                            // geometry as the drop, while position is the index within this row.
                            mStartItem = getRecyclerViewItem(getStartY());
                            mSelectorItem = position;
                            showView(getStartX(), getStartY()
                            );
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Lists the uncategorised entries; a null entry renders as the add button and opens
     * showAddDialog("0"), and a real entry shows a coloured card that can be long-pressed to drag.
     */
    public class NoAttitudeAdapter extends CommonRecyclerAdapter<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> {
        public NoAttitudeAdapter(Context context, List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> date, MultiTypeSupport<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> multiTypeSupport) {
            super(context, date, multiTypeSupport);
        }
        @Override
        public void convert(MyRecyclerViewHolder holder, ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean item, int position) {


            if (item != null){
                CardView cardView = holder.getView(R.id.cardView);
                TextView name = holder.getView(R.id.tv_attitude_item_name);
                cardView.setCardBackgroundColor(getResources().getColor(R.color.cu_blue));
                name.setTextColor(getResources().getColor(R.color.white));
                name.setText(item.getCti_Name());
                holder.setOnLongClick(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (interactivity){
                            isMove = true;
                            // getRecyclerViewItem returns the sentinel mItems.size() + 1 when the
                            // stored Y is at or below mRvNo's screen top.
                            mStartItem = getRecyclerViewItem(getStartY());
                            mSelectorItem = position;
                            showView(getStartX(), getStartY()
                            );
                        }
                        return false;
                    }
                });
            }

           // The add button gets only a click listener, so it cannot be dragged.
           if (item == null){
               holder.setOnItemClick(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       showAddDialog("0");
                   }
               });
            }
        }
    }
}
