/*
 * Provides two RecyclerView adapters for tool screens, factory methods that pair each adapter with
 * its row layout, and a helper that fetches a class and opens the video screen. DescribeAdapter
 * lists saved tool copies. A tap opens a preview screen chosen by ts_type. A long press runs a
 * chain of steps: a one-item menu, then a confirm dialog, then an HTTP delete, then refresh
 * notices. ToolAdapter lists catalog tools. A tap either reopens an existing copy, searched in the
 * D, C and M lists of the shared ToolBean, or builds a new one through ModeUtils. In both
 * adapters, the interactivity flag gates long-press and create actions and is forwarded in every
 * launch bundle.
 */
package com.landevo.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.noober.menu.FloatMenu;
import com.squareup.picasso.Picasso;
import com.landevo.Activity.Tools.AttitudeActivity;
import com.landevo.Activity.Tools.AttitudePreviewActivity;
import com.landevo.Activity.Tools.DescribeToolPreviewActivity;
import com.landevo.Activity.Tools.MatrixPreviewActivity;
import com.landevo.Activity.Tools.MatrixToolActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Activity.VideoActivity;
import com.landevo.Bean.MarketBean;
import com.landevo.Bean.Tools.ToolBean;
import com.landevo.Bean.VideoBean;
import com.landevo.EventBusBean.RefreshEvent;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ModeAdapter {

    public static class DescribeAdapter extends CommonRecyclerAdapter<ModeUtils.DescribeBean> {
        private Context mContext;
        private ToolBean mToolBean;
        private ArrayList<ToolsListActivity.ToolsListBean> mToolsList;
        private ToolsListActivity.SerializableMap params;
        /**
         * Rebuilt on every long press by setMenuMsg, so menuOnClick must run afterwards to attach
         * its listener to the menu actually on screen.
         */
        private FloatMenu mFloatMenu;
        /**
         * Anchor for the delete menu; the same Point instance is used for every row.
         */
        private Point point;

        /**
         * Defaults to true; when false, long press does nothing and preview screens receive false
         * under the key "interactivity".
         */
        private boolean interactivity = true;

        public DescribeAdapter(Context context, List<ModeUtils.DescribeBean> date, int layouId, ToolBean mToolBean, ArrayList<ToolsListActivity.ToolsListBean> mToolsList, ToolsListActivity.SerializableMap params, Point point) {
            super(context, date, layouId);
            mContext = context;
            this.mToolBean = mToolBean;
            this.mToolsList = mToolsList;
            this.params = params;
            this.point = point;
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final ModeUtils.DescribeBean item, int position) {
            holder.setText(R.id.tv_de_title, "来自于：" + item.getName());
            holder.setText(R.id.tv_de_msg, item.getDescribe());

            // When getComment() returns null, the three count views are not touched by this bind.
            ModeUtils.DescribeBean.Comment comment = item.getComment();
            if (comment != null) {
                holder.setText(R.id.tv_mode_comment, comment.getComment());
                holder.setText(R.id.tv_mode_step_on, comment.getDown());
                holder.setText(R.id.tv_mode_fabulous, comment.getUp());
            }

            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row passes the adapter-wide params, not anything taken from the item.
                    enterTheTool(item, params);
                }
            });

            holder.setOnLongClick(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //可交互时长按弹出删除菜单。
                    if (interactivity) {
                        // Order matters: the menu must exist before menuOnClick sets its listener,
                        // otherwise the first press would hit a null mFloatMenu.
                        setMenuMsg();
                        menuOnClick(item, mContext);
                    }

                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    return true;
                }
            });
        }

        public void setInteractivity(boolean interactivity) {
            this.interactivity = interactivity;
        }

        /**
         * Each ts_type check is independent, but the values are distinct, so at most one screen
         * starts: "0" opens the description preview, "2" the attitude preview with the C list, and
         * "3" the matrix preview with the M list. Other values launch nothing. A null ts_type
         * throws NullPointerException.
         */
        private void enterTheTool(ModeUtils.DescribeBean item, ToolsListActivity.SerializableMap params) {
            if (item.getTs_type().equals("0")) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("DescribeShowBean", ModeUtils.getDescribeShowBean(item.getId(), mToolBean));
                bundle.putSerializable("params", params);
                bundle.putBoolean("interactivity", interactivity);
                DescribeToolPreviewActivity.startAction(mContext, bundle);
            }

            if (item.getTs_type().equals("1")) {
            }

            if (item.getTs_type().equals("2")) {
                // The bean is looked up in mToolBean by the copy's id, not by a catalog id.
                AttitudeActivity.ShowBean showBean = ModeUtils.getShowBean(item.getId(), mToolBean);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ShowBean", showBean);
                bundle.putSerializable("listBean", ModeUtils.getCList(mToolsList));
                bundle.putSerializable("params", params);
                bundle.putBoolean("interactivity", interactivity);
                AttitudePreviewActivity.startAction(mContext, bundle);
            }

            if (item.getTs_type().equals("3")) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("MatrixShowBean", ModeUtils.getMatrixShowBean(item.getId(), mToolBean));
                bundle.putSerializable("listBean", ModeUtils.getMList(mToolsList));
                bundle.putSerializable("params", params);
                bundle.putBoolean("interactivity", interactivity);
                MatrixPreviewActivity.startAction(mContext, bundle);
            }
        }

        private void setMenuMsg() {
            // The cast requires the adapter's context to be an Activity; any other Context throws
            // ClassCastException here.
            mFloatMenu = new FloatMenu((Activity) mContext);
            // The width of 100 dp is converted to pixels; the menu has a single item.
            mFloatMenu.items(StringUtils.dip2px(mContext, 100f), "删除");
            mFloatMenu.show(point);
        }

        private void menuOnClick(final ModeUtils.DescribeBean item, final Context context) {
            // position is ignored because the only entry is the delete item.
            mFloatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    showDeleteDialog(context, item);
                }
            });
        }

        /**
         * The delete request is sent only from sure(); cancel() leaves everything unchanged.
         */
        private void showDeleteDialog(final Context context, final ModeUtils.DescribeBean item) {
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
         * The request sends the copy's type and id. On success it does not edit this adapter's
         * list. Instead it posts a RefreshEvent on EventBus and also broadcasts TOOLS_REFRESH, so
         * listeners on either channel can reload.
         */
        private void deleteTool(final Context context, ModeUtils.DescribeBean item) {
            HttpUtils.with(context)
                    .url(MyApplication.IP + "/tools/deleteTool")
                    .addParam("type", item.getTs_type())
                    .addParam("tool_ID", item.getId())
                    .execute(new ICallback() {
                        @Override
                        public void Error(Exception e) throws Exception {
                            T.show(context, "删除失败");
                        }

                        @Override
                        public void Success(String result) throws Exception {
                            T.show(context, "删除成功");
                            EventBus.getDefault().post(new RefreshEvent());
                            Intent intent = new Intent();
                            intent.setAction(ToolsListActivity.TOOLS_REFRESH);
                            context.sendBroadcast(intent);
                        }
                    });
        }
    }

    public static class ToolAdapter extends CommonRecyclerAdapter<ToolBean.ObjectBean.ToolsListBean> {
        Context mContext;
        ToolBean mToolBean;

        /**
         * Content available for analysis; when ts_Empty is "0", creating a type "2" or "3" tool
         * needs this list to be non-empty.
         */
        ArrayList<ToolsListActivity.ToolsListBean> mToolsList;
        /**
         * mFk1 and mFk2 are only passed through, unchanged, to the ModeUtils format methods.
         */
        String mFk1;
        String mFk2;

        ToolsListActivity.SerializableMap params;

        private boolean interactivity = true;

        public ToolAdapter(Context context, List<ToolBean.ObjectBean.ToolsListBean> date, int layouId, ToolBean mToolBean, ArrayList<ToolsListActivity.ToolsListBean> mToolsList, String mFk1,
                           String mFk2, ToolsListActivity.SerializableMap params) {
            super(context, date, layouId);
            mContext = context;
            this.mToolBean = mToolBean;
            this.mToolsList = mToolsList;
            this.mFk1 = mFk1;
            this.mFk2 = mFk2;
            this.params = params;
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final ToolBean.ObjectBean.ToolsListBean item, int position) {
            final LinearLayout frame = (LinearLayout) holder.getView(R.id.ll_image);
            ImageView image = (ImageView) holder.getView(R.id.iv_image);
            TextView title = (TextView) holder.getView(R.id.tv_title);
            TextView name = (TextView) holder.getView(R.id.tv_name);
            TextView msg = (TextView) holder.getView(R.id.tv_msg);
            TextView view = (TextView) holder.getView(R.id.tv_use);


            // The selected state is set in both branches so that a recycled row never keeps the
            // state from its previous item.
            boolean have = item.isHave();
            if (have) {
                frame.setSelected(true);
            } else {
                frame.setSelected(false);
            }

            // Picasso loads asynchronously into the row's ImageView, which is reused across binds.
            Picasso.with(mContext)
                    .load(item.getTs_Picture())
                    .into(image);
            title.setText(item.getMt_Name());
            // tv_name is cleared on every bind rather than filled from the item.
            name.setText("");
            msg.setText(item.getMt_Discription());

            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ts_Type "4" skips the ts_Ifmulti routing entirely; a null ts_Type throws
                    // NullPointerException.
                    if (item.getTs_Type().equals("4")) {
                        enterSolutionTool(item);
                    } else {
                        enterTheTool(item, params);
                    }
                }
            });
        }

        public void setInteractivity(boolean interactivity) {
            this.interactivity = interactivity;
        }

        private void enterSolutionTool(ToolBean.ObjectBean.ToolsListBean item) {
        }

        /**
         * ts_Ifmulti "0" means single-person: reuse an existing copy if found. "1" means
         * multi-person: create a new one when interactive. Other values do nothing.
         */
        private void enterTheTool(ToolBean.ObjectBean.ToolsListBean item, ToolsListActivity.SerializableMap params) {
            String ts_ifmulti = item.getTs_Ifmulti();
            if (ts_ifmulti.equals("0")) {//单人工具
                checkHave(item, params);
            }
            // A multi-person tool never looks for an existing copy, so a non-interactive tap on
            // one does nothing.
            if (ts_ifmulti.equals("1") && interactivity) {//多人工具
                enterNoTool(item, params);
            }

        }

        //检测工具是否已有
        private void checkHave(ToolBean.ObjectBean.ToolsListBean item, ToolsListActivity.SerializableMap params) {
            // Lists are searched in the order D, then C, then M, and the first copy with a
            // matching ts_ID opens and returns. For example, if ts_ID "7" is in both the C and M
            // lists, only AttitudeActivity starts.
            String ts_id = item.getTs_ID();

            //检测DToolsList中是否有。
            List<ToolBean.ObjectBean.DToolsListBean> dToolsList = ModeUtils.getDToolsList(mToolBean);
            // A null or empty list is skipped and the search goes on to the next list.
            if (dToolsList != null && dToolsList.size() > 0) {
                for (ToolBean.ObjectBean.DToolsListBean dToolsListBean : dToolsList) {
                    if (dToolsListBean.getTs_ID().equals(ts_id)) {
                        Bundle bundle = new Bundle();
                        // The preview is keyed by the found copy's Dt_ID, not by the catalog item.
                        bundle.putSerializable("DescribeShowBean", ModeUtils.getDescribeShowBean(dToolsListBean.getDt_ID(), mToolBean));
                        bundle.putSerializable("params", params);
                        bundle.putBoolean("interactivity", interactivity);
                        DescribeToolPreviewActivity.startAction(mContext, bundle);
                        return;
                    }
                }
            }

            //检测CToolsList中是否有。
            List<ToolBean.ObjectBean.CToolsListBean> cToolsList = ModeUtils.getCToolsList(mToolBean);
            if (cToolsList != null && cToolsList.size() > 0) {
                for (ToolBean.ObjectBean.CToolsListBean cToolsListBean : cToolsList) {
                    if (cToolsListBean.getTs_ID().equals(ts_id)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ShowBean", ModeUtils.getShowBean(cToolsListBean.getCt_ID(), mToolBean));
                        bundle.putSerializable("listBean", ModeUtils.getCList(this.mToolsList));
                        bundle.putSerializable("params", params);
                        bundle.putBoolean("interactivity", interactivity);
                        // An existing C copy opens AttitudeActivity, whereas DescribeAdapter opens
                        // AttitudePreviewActivity for the same kind.
                        AttitudeActivity.startAction(mContext, bundle);
                        return;
                    }
                }
            }

            //检测MToolsList中是否有。
            List<ToolBean.ObjectBean.MToolsListBean> mToolsList = ModeUtils.getMToolsList(mToolBean);
            if (mToolsList != null && mToolsList.size() > 0) {
                for (ToolBean.ObjectBean.MToolsListBean mToolsListBean : mToolsList) {
                    if (mToolsListBean.getTs_ID().equals(ts_id)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("MatrixShowBean", ModeUtils.getMatrixShowBean(mToolsListBean.getMt_ID(), mToolBean));
                        bundle.putSerializable("listBean", ModeUtils.getMList(this.mToolsList));
                        bundle.putSerializable("params", params);
                        bundle.putBoolean("interactivity", interactivity);
                        // An existing M copy opens MatrixToolActivity; a D copy opens the
                        // description preview.
                        MatrixToolActivity.startAction(mContext, bundle);
                        return;
                    }
                }
            }

            // No copy was found: a new one is created only when interactive, and otherwise the tap
            // does nothing.
            if (interactivity) {
                enterNoTool(item, params);
            }
        }

        /**
         * Type "0" is formatted without checking content. Types "2" and "3" check mToolsList only
         * when ts_Empty is "0"; any other ts_Empty value proceeds even with an empty list. For
         * example, type "3" with ts_Empty "0" and an empty list shows the message instead of
         * calling getMFormat.
         */
        private void enterNoTool(ToolBean.ObjectBean.ToolsListBean item, ToolsListActivity.SerializableMap params) {
            if (item.getTs_Type().equals("0")) {
                ModeUtils.getDFormat(mContext, item, mFk1, mFk2, params);
            }

            if (item.getTs_Type().equals("1")) {
            }

            if (item.getTs_Type().equals("2")) {//姿态工具
                if (item.getTs_Empty().equals("0")) {
                    if (mToolsList.size() > 0) {
                        ModeUtils.getCFormat(mContext, item, mFk1, mFk2, mToolsList, params);
                    } else {
                        T.show(mContext, "您当前没有供此工具分析的内容，请先增加相关内容再使用此工具！");
                    }
                } else {
                    ModeUtils.getCFormat(mContext, item, mFk1, mFk2, mToolsList, params);
                }
            }

            if (item.getTs_Type().equals("3")) {//矩阵工具
                if (item.getTs_Empty().equals("0")) {
                    if (mToolsList.size() > 0) {
                        ModeUtils.getMFormat(mContext, item, mFk1, mFk2, mToolsList, params);
                    } else {
                        T.show(mContext, "您当前没有供此工具分析的内容，请先增加相关内容再使用此工具！");
                    }
                } else {
                    ModeUtils.getMFormat(mContext, item, mFk1, mFk2, mToolsList, params);
                }
            }
        }
    }

    /**
     * This pairs DescribeAdapter with the mode_describe_item row layout.
     */
    public static DescribeAdapter getDescribeAdapter(Context context, List<ModeUtils.DescribeBean> mDescribes, ToolBean mToolBean, ArrayList<ToolsListActivity.ToolsListBean> mToolsList, ToolsListActivity.SerializableMap params, Point point) {
        DescribeAdapter adapter = new DescribeAdapter(context, mDescribes, R.layout.mode_describe_item, mToolBean, mToolsList, params, point);
        return adapter;
    }

    /**
     * This pairs ToolAdapter with the mode_new_tool_item row layout.
     */
    public static ToolAdapter getToolAdapter(Context context, List<ToolBean.ObjectBean.ToolsListBean> mTools, ToolBean mToolBean, ArrayList<ToolsListActivity.ToolsListBean> mToolsList, String mFk1,
                                             String mFk2, ToolsListActivity.SerializableMap params) {
        ToolAdapter adapter = new ToolAdapter(context, mTools, R.layout.mode_new_tool_item, mToolBean, mToolsList, mFk1, mFk2, params);
        return adapter;
    }

    //获取学习内容并进入视频页
    public static void getVideo(final Context mContext, String class_id) {
        // Sends class_id as a GET to /showclass/getclass and parses the reply with Gson into
        // VideoBean.
        HttpUtils.with(mContext)
                .addParam("class_id", class_id)
                .url(MyApplication.IP + "/showclass/getclass")
                .get()
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        T.show(mContext, "获取学习内容失败");
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        Gson gson = new Gson();
                        VideoBean videoBean = gson.fromJson(result, VideoBean.class);
                        MarketBean.DataBean object = videoBean.getObject();
                        // A reply without an object opens nothing and shows no message.
                        if (object != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", object);
                            VideoActivity.startAction(mContext, bundle);
                        }
                    }
                });
    }
}
