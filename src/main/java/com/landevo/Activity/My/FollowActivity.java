/*
 * Shows the current user's follow list: the people returned by concern/getworkers with the user's
 * uid as leaderid, one row each, and an empty-state header when the list is empty or the request
 * fails. The Bundle passed to startAction under "date" carries a type: "1" hides the invite
 * button, and any value other than "0" turns off the long-press unfollow menu. Unfollowing goes
 * long press, float menu, confirm dialog, delete request, then a full reload, and it sets
 * isChange, which KeyEventBack reads on exit. Tapping a row opens ToolSelectActivity for that
 * person.
 */
package com.landevo.Activity.My;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.noober.menu.FloatMenu;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.Funnel.SalesMeeting.ToolSelectActivity;
import com.landevo.Bean.FollowBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.SP;
import com.landevo.Utils.ShareUtils;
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

import java.util.ArrayList;
import java.util.List;

public class FollowActivity extends APPBaseActivity{


    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_title)
    TextView title;

    @BindView(R.id.iv_follow_add)
    ImageView mIvAdd;

    @BindView(R.id.rv_follow)
    RecyclerView mRecyclerView;

    private FollowAdapter mAdapter;
    private WrapRecyclerAdapter mWrapRecyclerAdapter;
    private View mNoMsg;
    /**
     * Single list instance shared with FollowAdapter; it is only cleared and refilled, never
     * replaced, so the adapter always sees the current data.
     */
    List<FollowBean.DataBean> mDataBeans;
    /**
     * Recreated on each long press; menuOnClick attaches its listener to whichever menu was
     * created last.
     */
    private FloatMenu mFloatMenu;
    /**
     * Set once any unfollow succeeds and never reset here; read by KeyEventBack.
     */
    private boolean isChange = false;

    /**
     * The bundle travels under the key "date", which getDateByIntent reads back; a missing or null
     * "type" in it means "0".
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FollowActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    /**
     * Compared against "1" to hide the invite button and against "0" to allow unfollowing; other
     * values get neither effect.
     */
    private String mType;
    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_follow;
    }
    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("关注");
        mDataBeans = new ArrayList<>();
        mAdapter = new FollowAdapter(mContext, mDataBeans, R.layout.my_follow_item);
        // Rows go through WrapRecyclerAdapter so the empty-state view can be shown as a header
        // above the follow rows.
        mWrapRecyclerAdapter = new WrapRecyclerAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mWrapRecyclerAdapter);

        // Inflated once with no parent and reused by setError as the empty-state header, never
        // attached to the layout directly.
        mNoMsg = LayoutInflater.from(mContext).inflate(R.layout.no_msg, null, false);

        TextView textView = (TextView) mNoMsg.findViewById(R.id.tv_no_msg);
        textView.setText("如果您关注的人给您团队同步业务数据，您就可以看到对方的业务数据，您现在可以点击右下角按扭通过微信发送您的关注邀请给对方，赶快行动吧！");
    }

    @Override
    protected void initDate() {
        // Order matters: mType must be set before any row binds, because convert calls
        // mType.equals.
        getDateByIntent();
        getFollows();
    }

    /**
     * The "up_info" and "BusinessFragment" broadcasts are sent only if at least one unfollow
     * succeeded on this screen, so listeners (the CRM tabs' shared parts too) refresh only when
     * something changed.
     */
    @Override
    protected void KeyEventBack() {
        if(isChange){
            Intent intent = new Intent("up_info");
            intent.putExtra("Success", "Success");
            sendBroadcast(intent);//发送广播
            sendBroadcast(new Intent("BusinessFragment"));
        }
        AppManager.getInstance().finishTopActivity();
    }

    @OnClick({R.id.iv_follow_add, R.id.iv_title_back})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_follow_add:
                // The invite link carries the current uid and the stored name as share_uid and
                // share_name and is offered to the WEIXIN and WEIXIN_CIRCLE targets; no stored
                // name gives an empty share_name.
                String name = (String) SP.get(mContext, "name", "");
                String uid = StringUtils.getUid(mContext);
                ShareUtils.shareWeb(mActivity,
                        "http://app.example:8099/config/weixin_share.html?share_uid=" + uid + "&share_name=" + name,
                        "我申请查看你的客户和商机列表的基本信息",
                        "提示：我获得你的权限，仅能看到商机／客户基本信息，并不能查看到详情。",
                        "http://www.app.example:8099/image/logo/1516777174529.png",
                        R.mipmap.ic_launcher,
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.iv_title_back:
                // The back arrow reuses KeyEventBack, so it sends the same refresh broadcasts as
                // the back key.
                KeyEventBack();
                break;
        }
    }


    private void getDateByIntent() {
        Bundle bundle = getIntent().getBundleExtra("date");
        // Example: no "type" in the bundle gives "0", so the add button stays and long-press
        // unfollow is on; "1" hides the button and disables unfollow.
        mType = bundle.getString("type") == null ? "0" : bundle.getString("type");

        if(mType.equals("1")){
            mIvAdd.setVisibility(View.GONE);
        }
    }

    private void getFollows() {
        String uid = StringUtils.getUid(mContext);
        // The current user is sent as leaderid; a reply goes to parse and a failure to setError.
        HttpUtils.with(mContext)
                .get()
                .addParam("leaderid", uid)
                .url(MyApplication.IP + "/concern/getworkers")
                .execute(new ICallback() {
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
        FollowBean followBean = gson.fromJson(result, FollowBean.class);

        List<FollowBean.DataBean> data = followBean.getData();
        // Clearing first makes a reload after an unfollow replace the rows instead of appending to
        // them.
        mDataBeans.clear();
        if (data != null && data.size() > 0) {
            // Data is present, so any empty-state header left by an earlier failure is removed.
            mWrapRecyclerAdapter.clearHeader();
            mDataBeans.addAll(data);
        } else {
            // Null or empty data is shown the same way as a failed request.
            setError();
        }
        // Runs on both branches; when setError ran, the adapter has already been notified once.
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }

    private void setError() {
        mDataBeans.clear();
        // Clearing before adding keeps at most one placeholder header even when errors repeat.
        mWrapRecyclerAdapter.clearHeader();
        mWrapRecyclerAdapter.addHeader(mNoMsg);
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }



    private class FollowAdapter extends CommonRecyclerAdapter<FollowBean.DataBean> {

        public FollowAdapter(Context context, List<FollowBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final FollowBean.DataBean item, int position) {
            TextView time = holder.getView(R.id.tv_follow_after_time);
            time.setText(Html.fromHtml(linkMsg(item)));

            // Rows are recycled. An empty name clears the text and a missing avatar shows the
            // default icon, so a reused row never keeps the previous item's name or image.
            holder.setText(R.id.tv_follow_time, "");

            String unickname = item.getUnickname();
            if (!TextUtils.isEmpty(unickname)) {
                holder.setText(R.id.tv_follow_name, unickname);
            } else {
                holder.setText(R.id.tv_follow_name, "");
            }

            CircleImageView headView = holder.getView(R.id.iv_follow_msg);
            String headimg = item.getHeadimg();
            if (!TextUtils.isEmpty(headimg)) {
                Picasso.with(mContext)
                        .load(headimg)
                        .error(R.mipmap.icon_head)
                        .into(headView);
            } else {
                // Cancelling a pending load stops an earlier item's image from arriving later in
                // this reused view.
                Picasso.with(mContext).cancelRequest(headView);
                headView.setImageResource(R.mipmap.icon_head);
            }

            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCustomer(item);
                }
            });

            // Only type "0" gets the unfollow long press; rows of other types never set one.
            if (mType.equals("0")) {
                holder.setOnLongClick(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // setMenuMsg must run first: it creates the menu that menuOnClick then
                        // attaches its listener to. Returning true marks the long press as
                        // handled.
                        setMenuMsg();
                        menuOnClick(item);
                        return true;
                    }
                });
            }
        }

        /**
         * Wraps the item's msg in a coloured "[ ... ]" font tag for Html.fromHtml; an empty msg
         * gives an empty string, so a reused row's text is cleared. Example: msg "called" yields
         * <font color='#F1985F'>[ called ]  </font>.
         */
        private String linkMsg(FollowBean.DataBean item) {
            StringBuffer stringBuffer = new StringBuffer("");
            String lastUpdate = item.getMsg();
            if (!TextUtils.isEmpty(lastUpdate)) {
                stringBuffer.append("<font color='#F1985F'>[ ").append(lastUpdate).append(" ]  </font>");
            }
            return stringBuffer.toString();
        }

        private void setMenuMsg() {
            mFloatMenu = new FloatMenu(mActivity);
            // The menu's single entry is 100dp wide, converted to pixels for the current screen.
            mFloatMenu.items(StringUtils.dip2px(mContext, 100), "取消关注");
            mFloatMenu.show(basePoint);
        }

        private void menuOnClick(final FollowBean.DataBean item) {
            mFloatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    // Any position leads to the confirm dialog, since the menu has only one entry.
                    showDeleteDialog(item);
                }
            });
        }
    }

    private void showDeleteDialog(final FollowBean.DataBean item) {
        DialogUtils.confirmDialog(mContext, "取消关注此人?", new DialogUtils.ButtonOnClick() {
            @Override
            public void sure() {
                // Only confirming sends the delete request; cancel does nothing.
                deleteFollow(item);
            }

            @Override
            public void cancel() {
            }
        });
    }

    private void deleteFollow(final FollowBean.DataBean item) {
        HttpUtils.with(mContext)
                .addParam("leaderId", "" + item.getLeaderid())
                .addParam("workerId", "" + item.getWorkerid())
                .url(MyApplication.IP + "/concern/deleteShareUser")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        // On failure the list is left as it was and isChange is untouched.
                        T.show(mContext, "取消关注失败");
                    }

                    @Override
                    public void Success(String result) {
                        T.show(mContext, "取消关注成功");
                        // The whole list is reloaded from the server rather than removing the row
                        // locally, and the change is flagged for the exit broadcasts.
                        isChange = true;
                        getFollows();
                    }
                });
    }

    private void selectCustomer(final FollowBean.DataBean item) {
        Bundle bundle = new Bundle();
        // The row is passed with putSerializable, so FollowBean.DataBean must stay Serializable
        // for this launch to work.
        bundle.putString("type", "1");
        bundle.putSerializable("FollowBean", item);
        ToolSelectActivity.startAction(mContext, bundle);
    }


}
