/*
 * Shows a describe tool passed in the launching intent, lets the user edit each item's content and
 * the tool's name, and sends the result to the server. getDateByIntent fills mDescribeShowBean and
 * replaces mDescribeShowBeans with the bean's own item list, so it has to run before initView
 * builds the adapters. The RecyclerView cards, the ViewPager pictures and the dot row then all
 * index that one list. Edits set isChange, and save, share or preview go through createDTools
 * while mIsNew is set, or upDTools while isChange is set, with getDTool flattening the bean into a
 * DescribeUpBean JSON string. A successful create stores the returned id and goes on to share or
 * preview, and going back posts a RefreshEvent carrying the bean when isSend was set.
 */
package com.landevo.Activity.Tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.landevo.APPBaseActivity;
import com.landevo.Bean.Tools.ToolBean;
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
import com.landevo.Widget.CircleDotIndicator;
import com.landevo.Widget.ExtendedEditText;
import com.landevo.Widget.ObservableScrollView.ScrollListenerRecyclerView;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the edit state in three flags: mIsNew until a create succeeds, isChange from an edit until
 * a successful create or update, and isSend once the save button is tapped or a create or update
 * starts from the layer dialog.
 */
public class DescribeToolActivity extends APPBaseActivity {


    @BindView(R.id.tv_tool_de_name)
    TextView name;
    @BindView(R.id.rv_de_tool)
    ScrollListenerRecyclerView mRvTools;
    @BindView(R.id.vp_tool)
    ViewPager mViewPager;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.iv_share)
    ImageView mIvShare;
    @BindView(R.id.dot_content)
    LinearLayout mDotContent;
    /**
     * Installed into the ViewPager by reflection in initView with a zero duration, so
     * setCurrentItem moves pages without animation.
     */
    private BannerScroller mScroller;
    private DescribeShowBean mDescribeShowBean;
    /**
     * getDateByIntent replaces this with the list inside mDescribeShowBean, so content typed into
     * the cards lands in the bean that is serialized, previewed and posted back.
     */
    List<DescribeShowBean.DescribeItems> mDescribeShowBeans;
    /**
     * Request parameters from the launching bundle; getDTool reads OT_ID from its map, and only
     * for creates.
     */
    private ToolsListActivity.SerializableMap mParams;
    /**
     * Set when the name or an item's content is edited and cleared after a successful create or
     * update; it decides whether save, share and preview must upload first.
     */
    private boolean isChange = false;
    /**
     * KeyEventBack posts a RefreshEvent only when this is true.
     */
    private boolean isSend = false;
    /**
     * Comes from the bundle's isNew flag and stays true until createDTools succeeds; after that,
     * saves go through upDTools.
     */
    private boolean mIsNew;
    /**
     * Running sum of the horizontal dx reported by onScrolled, used as the RecyclerView's scroll
     * offset when snapping to a card.
     */
    private int totalDx = 0;
    /**
     * When false, initDate hides the save label and the share icon.
     */
    private boolean interactivity = true;
    /**
     * ColorDrawables created in addDot for inactive and active dots and swapped in onPageSelected.
     */
    private Drawable DefaultDrawable;
    private Drawable SelectorDrawable;
    /**
     * Index of the highlighted dot, so onPageSelected can reset it; starts at 0 to match addDot
     * highlighting the first dot.
     */
    private int previousPosition = 0;


    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_describe_tool;
    }


    /**
     * Stores the bundle under the extra key "date". getDateByIntent expects "DescribeShowBean" and
     * "params" in it, and optionally "interactivity" (default true) and "isNew" (default false).
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, DescribeToolActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }


    /**
     * Order matters: getDateByIntent replaces mDescribeShowBeans and the right label first, and
     * only then are the card adapter, the picture pages and the dots built from that list.
     */
    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        right.setVisibility(View.VISIBLE);
        // Initial label only; getDateByIntent overwrites it and clears it unless the tool is new.
        right.setText("保存");
        mDescribeShowBeans = new ArrayList<>();
        getDateByIntent();
        DescribeToolAdapter adapter = new DescribeToolAdapter(mContext, mDescribeShowBeans);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvTools.setLayoutManager(manager);
        mRvTools.setAdapter(adapter);
        // Builds one ImageView per item, loaded by Picasso from the item's picture, so page i
        // shows the picture for card i.
        List<ImageView> pagerDate = new ArrayList<>();
        for (DescribeShowBean.DescribeItems describeShowBean : mDescribeShowBeans) {
            ImageView imageView = new ImageView(mContext);
            String picture = describeShowBean.getPicture();
            Picasso.with(mContext).load(picture).into(imageView);
            pagerDate.add(imageView);
        }
        ViewPageAdapter pageAdapter = new ViewPageAdapter(pagerDate);
        mViewPager.setAdapter(pageAdapter);
        // A limit equal to the page count keeps every page within the offscreen range, so the
        // prebuilt ImageViews are not destroyed and re-added as the user moves between pages.
        mViewPager.setOffscreenPageLimit(pagerDate.size());
        //控制viewPager的滚动速率
        try {
            // The private mScroller field is swapped for a BannerScroller with duration 0. If the
            // field cannot be reached, the exception is printed and the ViewPager keeps its
            // default scroller.
            mScroller = new BannerScroller(mContext);
            mScroller.setDuration(0);
            Field declaredField = ViewPager.class.getDeclaredField("mScroller");
            declaredField.setAccessible(true);
            declaredField.set(mViewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When a drag or fling stops, snaps to the nearest card using totalDx and the first
        // child's width, taken as every card's width, and selects the matching picture page.
        // Example: a width of 300 with totalDx 450 gives quotient 1 and remainder 150, which is at
        // least half a card, so offset 600 and page 2 are requested; totalDx 420 leaves remainder
        // 120 and gives page 1.
        mRvTools.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        View childView = mRvTools.getChildAt(0);
                        if (childView != null) {
                            int childViewWidth = childView.getWidth();
                            // A child width of 0 makes this throw ArithmeticException, which the
                            // catch below prints.
                            int less = totalDx % childViewWidth;
                            int quotient = totalDx / childViewWidth;
                            if (less >= childViewWidth / 2) {
                                mRvTools.scrollTo((quotient + 1) * childViewWidth, 0);
                                mViewPager.setCurrentItem(quotient + 1);

                            } else {
                                mRvTools.scrollTo(quotient * childViewWidth, 0);
                                mViewPager.setCurrentItem(quotient);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        });
        // A separate listener whose only job is to accumulate horizontal movement into totalDx for
        // the snap logic above.
        mRvTools.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                totalDx = totalDx + dx;
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                View childView = mRvTools.getChildAt(0);

                int childViewWidth = childView.getWidth();

                mRvTools.scrollTo(position * childViewWidth, 0);
                // The page count equals the item count, so for a valid page the modulo leaves
                // position unchanged.
                int selectePosition = position % mDescribeShowBeans.size();


                CircleDotIndicator selector = (CircleDotIndicator) mDotContent.getChildAt(selectePosition);
                CircleDotIndicator old = (CircleDotIndicator) mDotContent.getChildAt(previousPosition);
                selector.setDrawable(SelectorDrawable);
                old.setDrawable(DefaultDrawable);
                // Updated last, so the next selection resets this dot to DefaultDrawable.
                previousPosition = selectePosition;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        // Height is the screen width scaled by 189/375 with integer division; a 1080-pixel-wide
        // screen gives 1080*189/375 = 544.
        params.height = (WindowUtils.getScreenWidth(mContext) * 189) / 375;
        mViewPager.setLayoutParams(params);
        addDot();
    }

    /**
     * Adds one 8dp dot per item to mDotContent and highlights the first one, matching
     * previousPosition 0. Every later dot gets a left margin of 15 raw pixels, not dp.
     */
    private void addDot() {
        mDotContent.setGravity(Gravity.CENTER);
        DefaultDrawable = new ColorDrawable(getResources().getColor(R.color.light_gray));
        SelectorDrawable = new ColorDrawable(getResources().getColor(R.color.funnel_blue));
        for (int i = 0; i < mDescribeShowBeans.size(); i++) {
            CircleDotIndicator view = new CircleDotIndicator(mContext);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(StringUtils.dip2px(mContext, 8), StringUtils.dip2px(mContext, 8));

            if (i != 0) {
                layoutParams.leftMargin = 15;
                view.setDrawable(DefaultDrawable);
            } else {
                view.setDrawable(SelectorDrawable);
            }
            layoutParams.gravity = Gravity.CENTER;

            view.setLayoutParams(layoutParams);
            mDotContent.addView(view);
        }
        mDotContent.getChildAt(0).setEnabled(true);
    }

    /**
     * Reads the "date" bundle written by startAction and sets both the card name and the toolbar
     * title from DT_Name. The right label shows save only for a new tool; an existing tool shows
     * it after its first edit, through changeName or the item text watcher.
     */
    private void getDateByIntent() {
        Bundle date = getIntent().getBundleExtra("date");
        mDescribeShowBean = (DescribeShowBean) date.getSerializable("DescribeShowBean");
        mParams = (ToolsListActivity.SerializableMap) date.getSerializable("params");
        interactivity = date.getBoolean("interactivity", true);
        mDescribeShowBeans = mDescribeShowBean.getDescribeItems();
        name.setText(mDescribeShowBean.getDT_Name());
        title.setText(mDescribeShowBean.getDT_Name());
        mIsNew = date.getBoolean("isNew", false);
        if (mIsNew) {
            right.setText("保存");
        } else {
            right.setText("");
        }
    }

    @Override
    protected void initDate() {
        if (!interactivity) {
            right.setVisibility(View.GONE);
            mIvShare.setVisibility(View.GONE);
        }
    }

    @Override
    protected void KeyEventBack() {
        if (isSend) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setDescribeShowBean(mDescribeShowBean);
            EventBus.getDefault().post(refreshEvent);
        }
        AppManager.getInstance().finishTopActivity();


    }

    /**
     * Handles back, share, rename and save. A click that WindowUtils.isFastClick reports as too
     * quick is dropped.
     */
    @OnClick({R.id.iv_share, R.id.tv_tool_de_name, R.id.tv_title_right, R.id.iv_title_back})
    void onClick(View view) {
        if (WindowUtils.isFastClick())
            return;
        switch (view.getId()) {
            case R.id.iv_title_back:
                KeyEventBack();
                break;
            case R.id.iv_share:
                showLayerDialog();
                break;
            case R.id.tv_tool_de_name:
                showAddDialog();
                break;
            case R.id.tv_title_right:
                // isSend is set before the branch, so it becomes true even when the tool is
                // neither new nor changed and no request goes out.
                isSend = true;
                if (mIsNew) {
                    // Type "0" means nothing follows the server's answer; "1" shares and "2" opens
                    // the preview.
                    createDTools("0");
                } else if (isChange) {
                    upDTools("0");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the icon list for the more-actions dialog and puts the study icon first only when the
     * setting bean has a non-empty class id. The callback identifies the choice by the drawable
     * resource id it receives.
     */
    private void showLayerDialog() {
        List<Integer> integers = new ArrayList<>();
        if (!TextUtils.isEmpty(mDescribeShowBean.getSettingBean().getClass_id())) {
            integers.add(R.mipmap.new_tool_study);
        }
        integers.add(R.mipmap.new_tool_share);
        integers.add(R.mipmap.new_tool_preview);
        integers.add(R.mipmap.new_tool_copy);
        DialogUtils.newLayerMoreDialog(mContext, integers, new DialogUtils.ILayerMore() {
            @Override
            public void onClickTool(int i) {
                // Copy does not upload first, so the link is built from whatever DT_ID the bean
                // holds at this moment.
                if (i == R.mipmap.new_tool_copy)
                    WindowUtils.copyText(mContext, getShareUrl());
                // Preview and share upload pending state first: a new tool is created, a changed
                // one is updated, and the action runs from the request's success callback.
                // Otherwise the action runs at once.
                if (i == R.mipmap.new_tool_preview) {
                    if (mIsNew) {
                        isSend = true;
                        createDTools("2");
                    } else if (isChange) {
                        isSend = true;
                        upDTools("2");
                    } else startPreview();
                }

                if (i == R.mipmap.new_tool_share) {
                    if (mIsNew) {
                        isSend = true;
                        createDTools("1");
                    } else if (isChange) {
                        isSend = true;
                        upDTools("1");
                    } else shareDescribe();
                }
                // The study icon is in the list only when class_id is not empty, so this call
                // receives a non-empty id.
                if (i == R.mipmap.new_tool_study) {
                    ModeAdapter.getVideo(mContext, mDescribeShowBean.getSettingBean().getClass_id());
                }
            }
        });

    }

    /**
     * 预览
     */
    private void startPreview() {
        // Hands the current bean to DescribeToolPreviewActivity with comeFrom "1" and the current
        // isNew state.
        Bundle bundle = new Bundle();
        bundle.putSerializable("DescribeShowBean", mDescribeShowBean);
        bundle.putString("comeFrom", "1");
        bundle.putBoolean("isNew", mIsNew);
        DescribeToolPreviewActivity.startAction(mContext, bundle);
    }


    private String getShareUrl() {
        // Joins DT_ID, the current time from DateUtlis.getCurrentTime1, the value SP.get returns
        // for "name" and the uid with commas into the single name query parameter.
        String time = DateUtlis.getCurrentTime1();
        String toolId = mDescribeShowBean.getDT_ID();
        String userName = (String) SP.get(mContext, "name", "");
        String uid = StringUtils.getUid(mContext);
        String shareUrl = "https://www.share.example/inde.html?name=" + toolId + "," + time + "," + userName + "," + uid;
        return shareUrl;
    }

    private void shareDescribe() {
        // Shares the getShareUrl link as a web page titled with the tool name, with a message
        // built from the same "name" value and the tool name. It offers the two SHARE_MEDIA
        // targets passed to ShareUtils.shareWeb.
        String userName = (String) SP.get(mContext, "name", "");
        String message = "这是" + userName + "用示例APP生成的" + mDescribeShowBean.getDT_Name() + "，期待您的评论！";
        String title = mDescribeShowBean.getDT_Name();
        String logoUrl = "http://www.share.example:8099/image/logo/app_icon.jpg";
        ShareUtils.shareWeb(mActivity, getShareUrl(), title, message, logoUrl, R.mipmap.ic_launcher, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    private void showAddDialog() {
        // Rename dialog prefilled with the current name and the cursor at its end. The
        // LengthFilter caps input at 10 characters, and setCancelable(false) means only the two
        // buttons close it.
        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        View dialogview = View.inflate(mContext, R.layout.dialog_add_tag, null);
        TextView title = (TextView) dialogview.findViewById(R.id.tv_dialog_title);
        final EditText add = (EditText) dialogview.findViewById(R.id.et_dialog_input);
        title.setText("请输入名字");
        add.setHint("请输入...");
        InputFilter[] filters = {new InputFilter.LengthFilter(10)};
        add.setFilters(filters);
        add.setText(mDescribeShowBean.getDT_Name());
        add.setSelection(add.getText().length());
        TextView sure = (TextView) dialogview.findViewById(R.id.tv_dialog_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Input is trimmed before changeName, so a name made only of spaces counts as
                // empty.
                changeName(add.getText().toString().trim());

            }
        });
        TextView cancel = (TextView) dialogview.findViewById(R.id.tv_dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogview);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void changeName(String trim) {
        // An empty name goes to T.show and leaves all state untouched. Otherwise the bean and the
        // header take the new name, and isChange marks it for the next save.
        if (!TextUtils.isEmpty(trim)) {
            mDescribeShowBean.setDT_Name(trim);
            name.setText(trim);
            right.setText("保存");
            isChange = true;
        } else
            T.show(mContext, "请输入");


    }

    /**
     * Posts the full tool, including OT_ID, to the add endpoint. On success the tool stops being
     * new, the returned dt_ID becomes the bean's DT_ID so later updates and share links use it,
     * and type "1" or "2" continues with sharing or preview. On failure the flags stay as they
     * were, so a later tap retries the create.
     */
    private void createDTools(final String type) {
        // getDTool gets "0" whatever this method's type is, because "0" there means include OT_ID.
        String DTool = getDTool("0");
        HttpUtils.with(mContext).post()
                .url(MyApplication.IP + "/describetools/add_D_tool")
                .addParam("DTool", DTool)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext, "新建失败");
                    }

                    @Override
                    public void Success(String result) {
                        mIsNew = false;
                        isChange = false;
                        right.setText("");
                        Gson gson = new Gson();
                        NewDReturn newDReturn = gson.fromJson(result, NewDReturn.class);
                        // Example: a response whose object carries dt_ID 57 sets the bean's DT_ID
                        // to "57".
                        int dt_id = newDReturn.getObject().getDt_ID();
                        mDescribeShowBean.setDT_ID("" + dt_id);
                        if (type.equals("1"))
                            shareDescribe();//分享
                        if (type.equals("2"))
                            startPreview();//预览
                    }
                });

    }

    /**
     * Posts the tool without OT_ID to the update endpoint. Success clears isChange and the save
     * label and runs the follow-up for type "1" or "2"; failure leaves isChange set, so the next
     * save, share or preview tries again.
     */
    private void upDTools(final String type) {
        String DTool = getDTool("1");
        HttpUtils.with(mContext).post()
                .url(MyApplication.IP + "/describetools/update_D_tool")
                .addParam("DTool", DTool)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext, "修改失败");
                    }

                    @Override
                    public void Success(String result) {
                        isChange = false;
                        right.setText("");
                        if (type.equals("1"))
                            shareDescribe();//分享
                        if (type.equals("2"))
                            startPreview();//预览
                    }
                });


    }

    /**
     * Copies the bean's header fields into a DescribeUpBean, adds OT_ID from mParams only for type
     * "0", then spreads the item contents over DT_Content1..9 by their count. Gson leaves out null
     * fields by default, so update payloads carry no OT_ID key.
     */
    private String getDTool(String type) {
        Gson gson = new Gson();
        DescribeUpBean bean = new DescribeUpBean();
        bean.setTS_ID(mDescribeShowBean.getTS_ID());
        bean.setDT_Type1(mDescribeShowBean.DT_Type1);
        bean.setDT_Type2(mDescribeShowBean.getDT_Type2());
        bean.setDT_Name(mDescribeShowBean.getDT_Name());
        bean.setDT_FK1(mDescribeShowBean.getDT_FK1());
        bean.setDT_FK2(mDescribeShowBean.getDT_FK2());
        bean.setDT_ID(mDescribeShowBean.getDT_ID());
        if (type.equals("0"))
            bean.setOT_ID(String.valueOf(mParams.getMap().get("OT_ID")));
        for (DescribeShowBean.DescribeItems describeShowBean : mDescribeShowBeans) {
            setContent(describeShowBean, bean);
        }
        return gson.toJson(bean);
    }

    private void setContent(DescribeShowBean.DescribeItems describeShowBean, DescribeUpBean bean) {

        String count = describeShowBean.getCount();
        if (count.equals("1")) {
            bean.setDT_Content1(describeShowBean.getContent());
        }

        if (count.equals("2")) {
            bean.setDT_Content2(describeShowBean.getContent());

        }

        if (count.equals("3")) {
            bean.setDT_Content3(describeShowBean.getContent());
        }
        ;
        if (count.equals("4")) {
            bean.setDT_Content4(describeShowBean.getContent());
        }

        if (count.equals("5")) {
            bean.setDT_Content5(describeShowBean.getContent());
        }
        ;
        if (count.equals("6")) {
            bean.setDT_Content6(describeShowBean.getContent());
        }

        if (count.equals("7")) {
            bean.setDT_Content7(describeShowBean.getContent());
        }
        ;
        if (count.equals("8")) {
            bean.setDT_Content8(describeShowBean.getContent());
        }

        if (count.equals("9")) {
            bean.setDT_Content9(describeShowBean.getContent());
        }
        ;
    }

    /**
     * Gson model of the create response; createDTools reads only object.dt_ID from it.
     */
    private static class NewDReturn {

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

        /**
         * The created tool as the server returns it; Gson matches these field names, such as
         * dt_ID, against the JSON keys.
         */
        public static class ObjectBean {

            private Object comment;
            private Object describeToolSetting;
            private int ts_ID;
            private int dt_ID;
            private String dt_Name;
            private String dt_FK1;
            private Object dt_FK2;
            private Object dt_Type1;
            private Object dt_Type2;
            private String dt_Content1;
            private String dt_Content2;
            private String dt_Content3;
            private String dt_Content4;
            private String dt_Content5;
            private Object dt_Content6;
            private Object dt_Content7;
            private Object dt_Content8;
            private Object dt_Content9;

            public Object getComment() {
                return comment;
            }

            public void setComment(Object comment) {
                this.comment = comment;
            }

            public Object getDescribeToolSetting() {
                return describeToolSetting;
            }

            public void setDescribeToolSetting(Object describeToolSetting) {
                this.describeToolSetting = describeToolSetting;
            }

            public int getTs_ID() {
                return ts_ID;
            }

            public void setTs_ID(int ts_ID) {
                this.ts_ID = ts_ID;
            }

            public int getDt_ID() {
                return dt_ID;
            }

            public void setDt_ID(int dt_ID) {
                this.dt_ID = dt_ID;
            }

            public String getDt_Name() {
                return dt_Name;
            }

            public void setDt_Name(String dt_Name) {
                this.dt_Name = dt_Name;
            }

            public String getDt_FK1() {
                return dt_FK1;
            }

            public void setDt_FK1(String dt_FK1) {
                this.dt_FK1 = dt_FK1;
            }

            public Object getDt_FK2() {
                return dt_FK2;
            }

            public void setDt_FK2(Object dt_FK2) {
                this.dt_FK2 = dt_FK2;
            }

            public Object getDt_Type1() {
                return dt_Type1;
            }

            public void setDt_Type1(Object dt_Type1) {
                this.dt_Type1 = dt_Type1;
            }

            public Object getDt_Type2() {
                return dt_Type2;
            }

            public void setDt_Type2(Object dt_Type2) {
                this.dt_Type2 = dt_Type2;
            }

            public String getDt_Content1() {
                return dt_Content1;
            }

            public void setDt_Content1(String dt_Content1) {
                this.dt_Content1 = dt_Content1;
            }

            public String getDt_Content2() {
                return dt_Content2;
            }

            public void setDt_Content2(String dt_Content2) {
                this.dt_Content2 = dt_Content2;
            }

            public String getDt_Content3() {
                return dt_Content3;
            }

            public void setDt_Content3(String dt_Content3) {
                this.dt_Content3 = dt_Content3;
            }

            public String getDt_Content4() {
                return dt_Content4;
            }

            public void setDt_Content4(String dt_Content4) {
                this.dt_Content4 = dt_Content4;
            }

            public String getDt_Content5() {
                return dt_Content5;
            }

            public void setDt_Content5(String dt_Content5) {
                this.dt_Content5 = dt_Content5;
            }

            public Object getDt_Content6() {
                return dt_Content6;
            }

            public void setDt_Content6(Object dt_Content6) {
                this.dt_Content6 = dt_Content6;
            }

            public Object getDt_Content7() {
                return dt_Content7;
            }

            public void setDt_Content7(Object dt_Content7) {
                this.dt_Content7 = dt_Content7;
            }

            public Object getDt_Content8() {
                return dt_Content8;
            }

            public void setDt_Content8(Object dt_Content8) {
                this.dt_Content8 = dt_Content8;
            }

            public Object getDt_Content9() {
                return dt_Content9;
            }

            public void setDt_Content9(Object dt_Content9) {
                this.dt_Content9 = dt_Content9;
            }
        }
    }

    /**
     * Request body for both add and update. Gson serializes it with the field names as declared,
     * so the keys read OT_ID, DT_ID, DT_Content1 and so on.
     */
    public static class DescribeUpBean {
        private String OT_ID;
        private String DT_ID;
        private String TS_ID;
        private String DT_FK1;
        private String DT_FK2;
        private String DT_Name;
        private String DT_Type1;
        private String DT_Type2;
        private String DT_Content1;
        private String DT_Content2;
        private String DT_Content3;
        private String DT_Content4;
        private String DT_Content5;
        private String DT_Content6;
        private String DT_Content7;
        private String DT_Content8;
        private String DT_Content9;

        public String getOT_ID() {
            return OT_ID;
        }

        public void setOT_ID(String OT_ID) {
            this.OT_ID = OT_ID;
        }

        public String getDT_ID() {
            return DT_ID;
        }

        public void setDT_ID(String DT_ID) {
            this.DT_ID = DT_ID;
        }

        public String getTS_ID() {
            return TS_ID;
        }

        public void setTS_ID(String TS_ID) {
            this.TS_ID = TS_ID;
        }

        public String getDT_FK1() {
            return DT_FK1;
        }

        public void setDT_FK1(String DT_FK1) {
            this.DT_FK1 = DT_FK1;
        }

        public String getDT_FK2() {
            return DT_FK2;
        }

        public void setDT_FK2(String DT_FK2) {
            this.DT_FK2 = DT_FK2;
        }

        public String getDT_Name() {
            return DT_Name;
        }

        public void setDT_Name(String DT_Name) {
            this.DT_Name = DT_Name;
        }

        public String getDT_Type1() {
            return DT_Type1;
        }

        public void setDT_Type1(String DT_Type1) {
            this.DT_Type1 = DT_Type1;
        }

        public String getDT_Type2() {
            return DT_Type2;
        }

        public void setDT_Type2(String DT_Type2) {
            this.DT_Type2 = DT_Type2;
        }

        public String getDT_Content1() {
            return DT_Content1;
        }

        public void setDT_Content1(String DT_Content1) {
            this.DT_Content1 = DT_Content1;
        }

        public String getDT_Content2() {
            return DT_Content2;
        }

        public void setDT_Content2(String DT_Content2) {
            this.DT_Content2 = DT_Content2;
        }

        public String getDT_Content3() {
            return DT_Content3;
        }

        public void setDT_Content3(String DT_Content3) {
            this.DT_Content3 = DT_Content3;
        }

        public String getDT_Content4() {
            return DT_Content4;
        }

        public void setDT_Content4(String DT_Content4) {
            this.DT_Content4 = DT_Content4;
        }

        public String getDT_Content5() {
            return DT_Content5;
        }

        public void setDT_Content5(String DT_Content5) {
            this.DT_Content5 = DT_Content5;
        }

        public String getDT_Content6() {
            return DT_Content6;
        }

        public void setDT_Content6(String DT_Content6) {
            this.DT_Content6 = DT_Content6;
        }

        public String getDT_Content7() {
            return DT_Content7;
        }

        public void setDT_Content7(String DT_Content7) {
            this.DT_Content7 = DT_Content7;
        }

        public String getDT_Content8() {
            return DT_Content8;
        }

        public void setDT_Content8(String DT_Content8) {
            this.DT_Content8 = DT_Content8;
        }

        public String getDT_Content9() {
            return DT_Content9;
        }

        public void setDT_Content9(String DT_Content9) {
            this.DT_Content9 = DT_Content9;
        }
    }


    /**
     * Scroller whose startScroll ignores the requested duration and uses mDuration instead: 1000
     * ms unless setDuration changes it, and initView sets 0.
     */
    public class BannerScroller extends Scroller {
        private int mDuration = 1000;

        public BannerScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);

        }

        public BannerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public BannerScroller(Context context) {
            super(context);
        }

        public void setDuration(int mDuration) {
            this.mDuration = mDuration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    /**
     * Serves prebuilt ImageViews. instantiateItem adds the instance at that position and returns
     * it as the page key, isViewFromObject compares by identity, and destroyItem removes that same
     * instance.
     */
    private class ViewPageAdapter extends PagerAdapter {
        List<ImageView> pagerDate;

        public ViewPageAdapter(List<ImageView> pagerDate) {
            this.pagerDate = pagerDate;

        }

        @Override
        public int getCount() {


            return pagerDate.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = pagerDate.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(pagerDate.get(position));
        }
    }

    /**
     * Shows one card per item with its title, guide text and an input. Typing writes straight into
     * the item object, which is the same object held in mDescribeShowBean.
     */
    private class DescribeToolAdapter extends RecyclerView.Adapter<DescribeToolAdapter.MyHolder> {
        private List<DescribeShowBean.DescribeItems> mDate;
        private Context mContext;

        public DescribeToolAdapter(Context context, List<DescribeShowBean.DescribeItems> date) {
            mDate = date;
            mContext = context;
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.describe_item, parent, false);
            return new MyHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyHolder holder, int position) {
            final DescribeShowBean.DescribeItems describeItems = mDate.get(position);
            holder.title.setText(describeItems.getTitle());
            holder.msg.setText(describeItems.getTitleGuide());
            holder.mEditText.setHint("请输入具体的" + describeItems.getTitle());
            // Listeners are cleared before setText, so binding a recycled holder does not run a
            // watcher left from an earlier item and mark the tool changed.
            holder.mEditText.clearTextChangedListeners();
            holder.mEditText.setText(describeItems.getContent());
            // Null or empty content shows as "".
            if (!TextUtils.isEmpty(describeItems.getContent()))
                holder.mEditText.setText(describeItems.getContent());
            else
                holder.mEditText.setText("");
            // A text watcher is attached only while the field has focus and captures the item
            // bound here, so setText during binding does not count as an edit. Losing focus clears
            // it again and records the focus state on the item.
            holder.mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    holder.mEditText.clearTextChangedListeners();
                    describeItems.setFocus(hasFocus);
                    if (hasFocus) {
                        holder.mEditText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // The item's content follows every keystroke, and the save label
                                // reappears.
                                describeItems.setContent(s.toString());
                                isChange = true;
                                right.setText("保存");
                            }
                        });
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            return mDate.size();
        }

        /**
         * Looks up the title, guide and input views of describe_item once per holder, so binding
         * only sets their contents.
         */
        public class MyHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public TextView msg;
            public ExtendedEditText mEditText;

            public MyHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.tv_de_tool_title);
                msg = (TextView) itemView.findViewById(R.id.tv_de_tool_title_msg);
                mEditText = (ExtendedEditText) itemView.findViewById(R.id.et_de_tool_add);
            }
        }
    }

    /**
     * Serializable so it can travel in Bundles to this screen and to the preview. DT_Type1 is
     * public, and getDTool reads it directly.
     */
    public static class DescribeShowBean implements Serializable {

        private String ts_Picture;
        private String DT_ID;
        private String TS_ID;
        private String DT_Name;
        private String DT_FK1;
        private String DT_FK2;
        public String DT_Type1;
        private String DT_Type2;
        /**
         * Becomes the list the cards edit once getDateByIntent assigns it to mDescribeShowBeans.
         */
        List<DescribeItems> describeItems;
        private ToolBean.ObjectBean.DToolsListBean.DescribeToolSettingBean settingBean;

        public ToolBean.ObjectBean.DToolsListBean.DescribeToolSettingBean getSettingBean() {
            return settingBean;
        }

        public void setSettingBean(ToolBean.ObjectBean.DToolsListBean.DescribeToolSettingBean settingBean) {
            this.settingBean = settingBean;
        }

        public String getTs_Picture() {
            return ts_Picture;
        }

        public void setTs_Picture(String ts_Picture) {
            this.ts_Picture = ts_Picture;
        }

        public String getDT_ID() {
            return DT_ID;
        }

        public void setDT_ID(String DT_ID) {
            this.DT_ID = DT_ID;
        }

        public String getTS_ID() {
            return TS_ID;
        }

        public void setTS_ID(String TS_ID) {
            this.TS_ID = TS_ID;
        }

        public String getDT_FK1() {
            return DT_FK1;
        }

        public void setDT_FK1(String DT_FK1) {
            this.DT_FK1 = DT_FK1;
        }

        public String getDT_FK2() {
            return DT_FK2;
        }

        public void setDT_FK2(String DT_FK2) {
            this.DT_FK2 = DT_FK2;
        }

        public String getDT_Name() {
            return DT_Name;
        }

        public void setDT_Name(String DT_Name) {
            this.DT_Name = DT_Name;
        }

        public String getDT_Type1() {
            return DT_Type1;
        }

        public void setDT_Type1(String DT_Type1) {
            this.DT_Type1 = DT_Type1;
        }

        public String getDT_Type2() {
            return DT_Type2;
        }

        public void setDT_Type2(String DT_Type2) {
            this.DT_Type2 = DT_Type2;
        }


        public List<DescribeItems> getDescribeItems() {
            return describeItems;
        }

        public void setDescribeItems(List<DescribeItems> describeItems) {
            this.describeItems = describeItems;
        }

        /**
         * Data for one card: title and titleGuide are displayed, picture feeds the ViewPager,
         * content is edited, count selects the DT_Content slot in setContent, and isFocus is
         * updated by the focus listener.
         */
        public static class DescribeItems implements Serializable {
            String title;
            String titleGuide;
            String picture;
            String content;
            String count;
            boolean isFocus;

            public boolean isFocus() {
                return isFocus;
            }

            public void setFocus(boolean focus) {
                isFocus = focus;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTitleGuide() {
                return titleGuide;
            }

            public void setTitleGuide(String titleGuide) {
                this.titleGuide = titleGuide;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
