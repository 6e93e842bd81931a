/*
 * Shows the competitors recorded for one opportunity and lets the user add, open, tag or delete
 * them. The caller passes a bundle with "oid" and "isNew". initView sets up an empty adapter, and
 * initDate reads the bundle and loads the list from the server's getcompete endpoint. A tap opens
 * CompeteDetailsActivity, a long press offers deletion, and the add icon opens a dialog with two
 * tools. Deletions and returns from the details screen set isChage. When isChage is set, the back
 * action hands the current list to the caller before closing.
 */
package com.landevo.Activity.BusinessInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.noober.menu.FloatMenu;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Bean.BusinessInfo.CompeteInfoBean;
import com.landevo.Config.CodeConfig;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.AutomaticTagUtils;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.OtherUtils;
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

public class CompeteListActivity extends APPBaseActivity {
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tb_toolbar)
    Toolbar  toolbar;
    @BindView(R.id.rv_compete_list)
    RecyclerView mRvList;
    @BindView(R.id.rv_mode_describe)
    RecyclerView mRvDescribe;
    @BindView(R.id.rv_mode_tool)
    RecyclerView mRvTool;
    @BindView(R.id.ll_mode_all)
    LinearLayout mLlAll;
    @BindView(R.id.tv_tool_text)
    TextView     mTvTool;
    /**
     * Adapter and list share one ArrayList; every reload mutates it in place and then notifies the
     * adapter.
     */
    private CompeteAdapter               mCompeteAdapter;
    private ArrayList<CompeteInfoBean.DataBean> mCompeteList;
    /**
     * Recreated on each long press, and used by menuOnClick straight after.
     */
    private FloatMenu                    mFloatMenu;
    /**
     * mUid is the signed-in user's id, and mOid is the opportunity id from the launch bundle.
     */
    private String                       mUid;
    private String                       mOid;
    /**
     * Set after a delete or a result from a child screen; KeyEventBack returns data to the caller
     * only when it is true.
     */
    private boolean                      isChage = false;
    /**
     * Copied from the launch bundle. It decides whether a returned child result is appended
     * locally or reloaded from the server.
     */
    private boolean                      mIsNew  = false; //是否是新增

    @Override
    protected void initTheme() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_compete_list;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("竞争对手列表");
        // The list must exist before the adapter is built, because the adapter is given this same
        // instance.
        mCompeteList = new ArrayList<>();
        mCompeteAdapter = new CompeteAdapter(mContext, mCompeteList, R.layout.business_compete_list_item);
        LinearLayoutManager decisionMakerManager = new LinearLayoutManager(mContext);
        mRvList.setLayoutManager(decisionMakerManager);
        mRvList.setAdapter(mCompeteAdapter);
    }

    /**
     * 静态启动方法
     *
     * @param activity
     */
    public static void startAction(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, CompeteListActivity.class);
        // The bundle travels under the key "date", which getDateByIntent reads back; the caller
        // must include "oid" and "isNew".
        intent.putExtra("date", bundle);
        activity.startActivityForResult(intent, CodeConfig.COMPETE_CODE);
    }

    @Override
    protected void initDate() {
        getDateByIntent();
        getCompete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void KeyEventBack() {
        // The result carries the whole current list under "dateBean", with result code
        // COMPETE_CODE, the same number as the request code.
        if (isChage) {
            Intent intent = new Intent();
            intent.putExtra("dateBean", mCompeteList);
            setResult(CodeConfig.COMPETE_CODE, intent);
        }
        AppManager.getInstance().finishTopActivity();
    }

    @OnClick({R.id.iv_title_back, R.id.iv_compete_add})
    void onClick(View view) {
        // The switch runs only when isFastClick returns false, so rapid repeated taps do nothing.
        if (!WindowUtils.isFastClick())
            switch (view.getId()) {
                case R.id.iv_title_back:
                    KeyEventBack();
                    break;
                case R.id.iv_compete_add:
                    // Shows a layer dialog: tool 1 (add) is always shown, tool 2 only when
                    // getUserLevel is true, and tool 3 never.
                    DialogUtils.newLayerDialog(mContext, new DialogUtils.Ilayer() {
                        @Override
                        public int setTool1Bg() {
                            return R.mipmap.new_tool_add;
                        }

                        @Override
                        public int setTool2Bg() {
                            return R.mipmap.new_tool_tool;
                        }

                        @Override
                        public int setTool3Bg() {
                            return 0;
                        }

                        @Override
                        public void onClickTool1() {
                            Bundle bundle = new Bundle();
                            // Creating a competitor passes the opportunity id and this screen's
                            // isNew flag, plus isNewCompete=true.
                            bundle.putString("oid", mOid);
                            bundle.putBoolean("isNew", mIsNew);
                            bundle.putBoolean("isNewCompete", true);
                            CompeteDetailsActivity.startAction(mActivity, bundle);
                        }

                        @Override
                        public void onClickTool2() {
                            Bundle     bundle = new Bundle();
                            Map<String, Object> map    = new HashMap<>();
                            // The tools map keys this screen with OT_ID 9, FK1 = user id and FK2 =
                            // opportunity id. The item click uses OT_ID 10 with FK1 and FK2
                            // swapped.
                            map.put("OT_ID", 9);
                            map.put("FK1", mUid);
                            map.put("FK2", mOid);
                            // getList() turns every loaded competitor into a tool target.
                            OtherUtils.getToolsBundle(bundle, map, mUid, mOid, getList());
                            ToolsListActivity.startAction(mContext, bundle);
                        }

                        @Override
                        public void onClickTool3() {

                        }

                        @Override
                        public boolean showTool1() {
                            return true;
                        }

                        @Override
                        public boolean showTool2() {
                            return StringUtils.getUserLevel(mContext);
                        }

                        @Override
                        public boolean showTool3() {
                            return false;
                        }
                    });
                    break;
            }
    }

    /**
     * 获取工具的请求列表
     *
     * @return
     */
    private ArrayList<ToolsListActivity.ToolsListBean> getList() {
        // Builds one ToolsListBean per competitor, keyed by its id as a string. For example,
        // compete_id 5 and name "X" give FK1 "5", name "X" and FK2 "". An empty list returns an
        // empty ArrayList.
        ArrayList<ToolsListActivity.ToolsListBean> arrayList = new ArrayList<>();
        if (mCompeteList.size() > 0) {
            for (CompeteInfoBean.DataBean dataBean : mCompeteList) {
                ToolsListActivity.ToolsListBean bean = new ToolsListActivity.ToolsListBean();
                bean.setFK1("" + dataBean.getCompete_id());
                bean.setName(dataBean.getOpponent_name());
                bean.setFK2("");
                arrayList.add(bean);
            }
        }
        return arrayList;
    }

    /**
     * 获取传入的数据
     */
    private void getDateByIntent() {
        // Assumes the launch bundle is present, since it dereferences the result directly. The uid
        // comes from StringUtils, not from the intent.
        Bundle date = getIntent().getBundleExtra("date");
        mUid = StringUtils.getUid(mContext);
        mOid = date.getString("oid");
        mIsNew = date.getBoolean("isNew");
    }

    /**
     * Shows each competitor's name above its analysis text, and attaches tap and long-press
     * handlers to each bound row.
     */
    private class CompeteAdapter extends CommonRecyclerAdapter<CompeteInfoBean.DataBean> {

        public CompeteAdapter(Context context, List<CompeteInfoBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, CompeteInfoBean.DataBean item, int position) {
            TextView upper = (TextView) holder.getView(R.id.tv_dm_upper);
            TextView lower = (TextView) holder.getView(R.id.tv_dm_lower);
            upper.setText(item.getOpponent_name());
            lower.setText(item.getOpponent_anylise());
            // The lambda captures this row's item, so the tap opens details for the competitor
            // currently bound to the holder.
            holder.setOnItemClick(view -> {
                Bundle bundle = new Bundle();
                putDate(bundle, item);
                Map<String, Object> map    = new HashMap<>();
                map.put("OT_ID", 10);
                map.put("FK1", mOid);
                map.put("FK2", mUid);
                // Only the tapped competitor is passed as a tool target, unlike the add dialog,
                // which passes all of them.
                OtherUtils.getToolsBundle(bundle, map, mOid, mUid, getList(item));
                CompeteDetailsActivity.startAction(mActivity, bundle);
            });
            holder.setOnLongClick(view -> {
                setMenuMsg();
                menuOnClick(item);
                // Reports the long press as handled after the menu is shown and wired.
                return true;
            });
        }

        /**
         * 获取工具数据
         */
        private ArrayList<ToolsListActivity.ToolsListBean> getList(CompeteInfoBean.DataBean item) {
            // Wraps a single competitor as a tool target; unlike the outer getList, it leaves FK2
            // unset.
            ArrayList<ToolsListActivity.ToolsListBean> listBeans = new ArrayList<>();
            ToolsListActivity.ToolsListBean            bean      = new ToolsListActivity.ToolsListBean();
            bean.setFK1("" + item.getCompete_id());
            bean.setName(item.getOpponent_name());
            listBeans.add(bean);
            return listBeans;
        }

        /**
         * 设置传递的数据
         *
         * @param bundle
         * @param item
         */
        private void putDate(Bundle bundle, CompeteInfoBean.DataBean item) {
            // The numeric ids are concatenated with "" so the details screen receives them as
            // strings, for example oid 12 becomes "12".
            bundle.putInt("code", CodeConfig.COMPETE_CODE);
            bundle.putString("name", item.getOpponent_name());
            bundle.putString("details", item.getOpponent_anylise());
            bundle.putString("oid", item.getOid() + "");
            bundle.putString("compete_id", item.getCompete_id() + "");
        }

        //设置长按menu弹出的信息
        private void setMenuMsg() {
            mFloatMenu = new FloatMenu(mActivity);
            // The menu has a single "删除" (delete) entry, 100dp wide, converted to pixels for the
            // current screen density.
            mFloatMenu.items(StringUtils.dip2px(mContext, 100), "删除");
            mFloatMenu.show(basePoint);
        }

        //弹出menu的点击事件
        private void menuOnClick(CompeteInfoBean.DataBean item) {
            // The menu has one entry, so any item click asks to confirm deleting the captured
            // competitor.
            mFloatMenu.setOnItemClickListener((v, position) -> showDeleteDialog(item.getCompete_id() + ""));
        }
    }

    /**
     * 获取竞争对手列表
     */
    private void getCompete() {
        // Loads the competitors for mOid. A failed request leaves the current list as it is.
        HttpUtils.with(mContext)
                .get()
                .addParam("oid", mOid)
                .url(MyApplication.IP + "/rader/getcompete")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {

                    }

                    @Override
                    public void Success(String result) {
                        parseCompete(result);
                    }
                });
    }

    /**
     * 解析竞争对手
     *
     * @param result
     */
    private void parseCompete(String result) {
        Gson                       gson            = new Gson();
        CompeteInfoBean            competeInfoBean = gson.fromJson(result, CompeteInfoBean.class);
        List<CompeteInfoBean.DataBean> data            = competeInfoBean.getData();
        // The list is cleared before refilling, so a null or empty "data" field shows an empty
        // list instead of stale rows.
        mCompeteList.clear();
        if (data != null && data.size() > 0) {
            mCompeteList.addAll(data);
        }
        mCompeteAdapter.notifyDataSetChanged();
    }

    /**
     * 设置工具的模式
     */
    private void setToolMode() {
        ToolsListActivity.SerializableMap serializableMap = new ToolsListActivity.SerializableMap();
        Map<String, Object>        map             = new HashMap<>();
        map.put("OT_ID", 9);
        map.put("FK1", mUid);
        map.put("FK2", mOid);
        serializableMap.setMap(map);
        AutomaticTagUtils.getModes(mContext, serializableMap, getList(), basePoint, mLlAll, mRvDescribe, mRvTool, mUid, mOid, mTvTool, true);
    }


    /**
     * 新增的时候得到数据
     */
    private void getNewCompete(Intent data) {
        // The child screen returns a serializable ArrayList under "dateBean". A missing or empty
        // list leaves the screen unchanged.
        ArrayList<CompeteInfoBean.DataBean> competeBean = (ArrayList<CompeteInfoBean.DataBean>) data.getSerializableExtra("dateBean");
        // New entries are appended to the end without a server round trip.
        if (competeBean != null && competeBean.size() > 0) {
            mCompeteList.addAll(competeBean);
            mCompeteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 展示确认删除竞争对手的Dialog
     */
    private void showDeleteDialog(final String compete_id) {
        DialogUtils.confirmDialog(mContext, "删除此竞争对手?", new DialogUtils.ButtonOnClick() {
            @Override
            public void sure() {
                // The delete runs only after the user confirms.
                deleteCompete(compete_id);
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * 删除竞争对手
     */
    private void deleteCompete(String compete_id) {
        HttpUtils.with(mContext)
                .get()
                .addParam("compete_id", compete_id)
                .url(MyApplication.IP + "/rader/deletecompete")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext, "删除失败");
                    }

                    @Override
                    public void Success(String result) {
                        // After a successful delete, the full list is reloaded from the server
                        // instead of removing the row locally, and isChage makes the back action
                        // report the change.
                        T.show(mContext, "删除成功");
                        isChage = true;
                        getCompete();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with data for COMPETE_CODE count; resultCode is not checked.
        if (data != null && requestCode == CodeConfig.COMPETE_CODE) {
            isChage = true;
            // For a new opportunity, the returned competitors are appended locally; otherwise the
            // list is fetched again for mOid.
            if (mIsNew) {
                getNewCompete(data);
            } else {
                getCompete();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
