package com.landevo.Activity.My;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.noober.menu.FloatMenu;
import com.squareup.picasso.Picasso;
import com.landevo.APPBaseActivity;
import com.landevo.Bean.FollowBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.Widget.CircleImageView;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Adapter.WrapRecyclerAdapter;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ByFollowActivity extends APPBaseActivity {

    @BindView(R.id.tv_title)
    TextView title;

    @BindView(R.id.rv_by_follow)
    RecyclerView mRecyclerView;

    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;

    private View mNoMsg;//没有消息提示
    private FollowAdapter mAdapter;
    /**
     * Backing list for the adapter; the code clears and refills it in place and then notifies the
     * wrapper, rather than assigning a new list.
     */
    List<FollowBean.DataBean> mDataBeans;

    private WrapRecyclerAdapter mWrapRecyclerAdapter;

    /**
     * Set after a successful remove or accept; KeyEventBack reads it to decide whether to send the
     * refresh broadcast.
     */
    private boolean isChange = false;

    private FloatMenu mFloatMenu;
    /**
     * Inviter name and uid taken from the deep link; they feed the invitation dialog and the
     * addconcern request.
     */
    private String mShare_name;
    private String mShare_uid;

    /**
     * Packs the bundle under the "date" key, which getDateByIntent reads back.
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ByFollowActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_by_follow;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("被关注");

        mDataBeans = new ArrayList<>();
        mAdapter = new FollowAdapter(mContext, mDataBeans, R.layout.my_follow_item);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter(mAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mWrapRecyclerAdapter);

        // Inflated with no parent because it is only attached later, as a header, when the list is
        // empty.
        mNoMsg = LayoutInflater.from(mContext).inflate(R.layout.no_msg, null, false);
        TextView mMsg = mNoMsg.findViewById(R.id.tv_no_msg);
        mMsg.setText("您可以通过团队同步功能有选择地同步您的业务数据（只包括日程、客户名称、商机名称、商机阶段、预估金额和预估日期）给其他人，对方就可以看到您同步的业务数据，您现在让对方发送关注邀请给您，赶快行动吧！");
    }


    @Override
    protected void initDate() {
        getDateByIntent();//获取url时跳转位置
        getByFollows();//获取数据
    }

    /**
     * The broadcast goes out only if the list changed here, so listeners refresh only when needed;
     * the activity finishes either way.
     */
    @Override
    protected void KeyEventBack() {
        if (isChange) {
            Intent intent = new Intent("up_info");
            intent.putExtra("Success", "Success");
            sendBroadcast(intent);
        }
        AppManager.getInstance().finishTopActivity();
    }

    @OnClick({R.id.iv_title_back})
    void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_title_back:// 返回

                KeyEventBack();
                break;


        }
    }


    /**
     * 获得url跳转进来的信息
     */
    private void getDateByIntent() {
        Bundle date = getIntent().getBundleExtra("date");

        Intent i_getvalue = getIntent();
        String action = i_getvalue.getAction();

        // Only a VIEW intent carries a link; a normal launch through startAction skips straight to
        // the list request.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = i_getvalue.getData();
            if (uri != null) {
                String s = uri.toString();
                s = s.replace("jjxk://", "");
                // The text left after the scheme is split on every '='; at least four parts are
                // required, with the uid in part 1 and the name in part 3. For example,
                // "p=12=q=Li" gives uid "12" and name "Li", while "uid=12&name=Li" splits into
                // only three parts and returns without a dialog.
                String[] split = s.split("=");
                if (split.length < 4) {
                    return;
                }

                mShare_uid = split[1];
                mShare_name = split[3];
                // A link carrying the user's own uid shows no invitation.
                if (!mShare_uid.equals(StringUtils.getUid(mContext))) {
                    try {
                        mShare_name = URLDecoder.decode(mShare_name, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        return;
                    }
                    showShareDialog();
                }
            }
        }
    }

    /**
     * 请求被关注列表
     */
    private void getByFollows() {
        String uid = StringUtils.getUid(mContext);
        HttpUtils.with(mContext).get().
                addParam("workerid", uid).
                url(MyApplication.IP + "/concern/getleaders").
                execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        setError();
                    }

                    @Override
                    public void Success(String result) {
                        parse(result);
                    }
                });
    }

    private void parse(String result) {
        Gson gson = new Gson();
        // The parsed list replaces the old contents; mDataBeans is cleared first so stale rows
        // never remain.
        FollowBean followBean = gson.fromJson(result, FollowBean.class);
        List<FollowBean.DataBean> date = followBean.getData();

        mDataBeans.clear();
        if (date == null || date.size() <= 0) {
            setError();
        } else {
            // The empty-state header from an earlier failure is removed before real rows are
            // added.
            mWrapRecyclerAdapter.clearHeader();
            mDataBeans.addAll(date);
        }
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * 列表为空时
     */
    private void setError() {
        // Used for both network errors and empty results; it clears the header before adding
        // mNoMsg so the prompt is not stacked on top of an existing header.
        mDataBeans.clear();
        mWrapRecyclerAdapter.clearHeader();
        mWrapRecyclerAdapter.addHeader(mNoMsg);
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }

    private class FollowAdapter extends CommonRecyclerAdapter<FollowBean.DataBean> {

        public FollowAdapter(Context context, List<FollowBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final FollowBean.DataBean item, final int position) {
            // The colored update message from linkMsg goes into this view, and the time view is
            // blanked.
            TextView time = (TextView) holder.getView(R.id.tv_follow_after_time);
            time.setText(Html.fromHtml(linkMsg(item)));
            //时间
            holder.setText(R.id.tv_follow_time, "");
            //名称
            String unickname = item.getUnickname();
            // Both branches set the text because holders are recycled, so a missing nickname must
            // overwrite the previous row's name.
            if (!TextUtils.isEmpty(unickname)) {
                holder.setText(R.id.tv_follow_name, unickname);
            } else {
                holder.setText(R.id.tv_follow_name, "");
            }
            //头像
            CircleImageView headView = (CircleImageView) holder.getView(R.id.iv_follow_msg);
            String headimg = item.getHeadimg();
            if (!TextUtils.isEmpty(headimg)) {
                Picasso.with(mContext).load(headimg)
                        .error(R.mipmap.icon_head)//失败显示
                        .into(headView);
            } else {
                // Cancels any pending Picasso load still aimed at this recycled view, so an older
                // image cannot replace the default avatar.
                Picasso.with(mContext).cancelRequest(headView);
                headView.setImageResource(R.mipmap.icon_head);
            }

            //长按删除
            holder.setOnLongClick(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Builds a fresh menu first, then attaches the click handler to it;
                    // menuOnClick depends on mFloatMenu already holding the new menu.
                    setMenuMsg();
                    menuOnClick(item);
                    return true;
                }
            });

        }

        /**
         * Returns "" when there is no message; otherwise, for msg "new", it returns "<font
         * color='#F1985F'>[ new ]  </font>", which Html.fromHtml renders in orange.
         */
        private String linkMsg(FollowBean.DataBean item) {
            StringBuffer buffer = new StringBuffer("");
            String msg = item.getMsg();//更新消息
            if (!TextUtils.isEmpty(msg)) {
                buffer.append("<font color='#F1985F'>[ ").append(msg).append(" ]" + "  ").append("</font>");
            }

            return buffer.toString();
        }

        private void setMenuMsg() {
            mFloatMenu = new FloatMenu(mActivity);
            // A single item whose width is 100dp converted to pixels, shown at basePoint from the
            // base activity.
            mFloatMenu.items(StringUtils.dip2px(mContext, 100), "取消关注");
            mFloatMenu.show(basePoint);
        }

        private void menuOnClick(final FollowBean.DataBean item) {
            mFloatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    showDeleteDialog(item);
                }
            });
        }

    }

    private void showDeleteDialog(final FollowBean.DataBean item) {
        DialogUtils.confirmDialog(mContext, "取消关注此人?", new DialogUtils.ButtonOnClick() {
            @Override
            public void sure() {
                deleteFollow(item);
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * 删除关注
     */
    private void deleteFollow(FollowBean.DataBean item) {
        // Sends both the leader and worker ids of the chosen row; on success the list is fetched
        // again and isChange is set.
        HttpUtils.with(mContext)
                .addParam("leaderId", item.getLeaderid() + "")
                .addParam("workerId", item.getWorkerid() + "")
                .url(MyApplication.IP + "/concern/deleteShareUser")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext, "取消关注失败");
                    }

                    @Override
                    public void Success(String result) {
                        T.show(mContext, "取消关注成功");
                        isChange = true;
                        getByFollows();//重新请求数据
                    }
                });
    }

    private void showShareDialog() {
        DialogUtils.confirmDialog(mContext, mShare_name + "邀请你加入他的团队，加入后你可以共享自己的商机客户和漏斗的基本信息给他，共享时信息可加工修改，且由你控制频率。可在设置---->权限中将他的权限移除", new DialogUtils.ButtonOnClick() {

            @Override
            public void sure() {
                shareMan();
            }

            @Override
            public void cancel() {

            }

        });
    }

    /**
     * 添加关注，成功后标记需要刷新并重新请求列表
     */
    private void shareMan() {
        // Posts only when the link supplied both a name and a uid.
        if (!TextUtils.isEmpty(mShare_name) && !TextUtils.isEmpty(mShare_uid)) {
            String concern = null;
            try {
                concern = getConcern();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpUtils.with(mContext)
                    .post()
                    .url(MyApplication.IP + "/concern/addconcern")
                    .addParam("concern", concern)
                    .execute(new ICallback() {

                        @Override
                        public void Error(Exception e) throws Exception {
                            T.show(mContext, "失败，请重试");
                        }

                        @Override
                        public void Success(String result) throws Exception {

                            // A successful accept is handled like a removal: it sets isChange and
                            // reloads the list.
                            isChange = true;
                            getByFollows();
                        }
                    });
        }


    }

    /**
     * 获取Json对象
     *
     * @return
     * @throws JSONException
     */
    private String getConcern() throws JSONException {
        // Example: for inviter uid "12" and current uid "34", the result is
        // {"leaderid":"12","workerid":"34","remark":""}.
        JSONObject o = new JSONObject();
        o.put("leaderid", mShare_uid);
        o.put("workerid", StringUtils.getUid(mContext));
        o.put("remark", "");//备注留空
        return o.toString();
    }

}
