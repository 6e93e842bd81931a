/*
 * Lists the people the current user follows, fetched from the server with the user's id as leader.
 * getFollows() sends the request; parse() fills the shared mDataBeans list or falls back to
 * setError(), which shows a "no messages" view as a header of the wrapping adapter. In each row a
 * tap opens tool selection for that person. A long press opens a one-item float menu, then a
 * confirm dialog, then a delete request that reloads the whole list on success. The add button
 * shares an invite link built from the stored user name and id. initView() must run first, because
 * every callback touches the list, the wrapper and mNoMsg.
 */
package com.landevo.Fragment.My;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.noober.menu.FloatMenu;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.Funnel.SalesMeeting.ToolSelectActivity;
import com.landevo.Bean.FollowBean;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.SP;
import com.landevo.Utils.ShareUtils;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Widget.AlineTextView;
import com.landevo.Widget.CircleImageView;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Adapter.WrapRecyclerAdapter;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class FollowFragment extends BaseFragment {


    private FollowAdapter mAdapter;
    /**
     * A new menu is created on each long press; menuOnClick() relies on setMenuMsg() having just
     * set this field.
     */
    private FloatMenu mFloatMenu;

    @BindView(R.id.rv_follow)
    RecyclerView mRecyclerView;

    public FollowFragment() {
    }

    public static FollowFragment newInstance(Bundle bundle) {
        FollowFragment fragment = new FollowFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.content_follow;
    }

    /**
     * Wraps mAdapter so the empty-state view can be added or removed as a header without changing
     * the item list.
     */
    private WrapRecyclerAdapter mWrapRecyclerAdapter;
    /**
     * The same list instance is handed to the adapter, so parse() and setError() change it in
     * place and never reassign it.
     */
    List<FollowBean.DataBean> mDataBeans;

    @Override
    protected void initView() {

        // The list, adapter and wrapper are built before getFollows() runs, because its callbacks
        // clear the list and notify the wrapper.
        mDataBeans = new ArrayList<>();
        mAdapter = new FollowAdapter(mContext, mDataBeans, R.layout.my_follow_item);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mWrapRecyclerAdapter);

        // Inflated once with no parent and reused as the header each time an empty or failed load
        // is shown.
        mNoMsg = LayoutInflater.from(mContext).inflate(R.layout.no_msg, null, false);
        AlineTextView mTv = mNoMsg.findViewById(R.id.tv_no_msg);
        mTv.setText("如果您关注的人给您团队同步业务数据，您就可以看到对方的业务数据，您现在可以点击右下角按扭通过微信发送您的关注邀请给对方，赶快行动吧！");

        // Starts the first load. It also runs again after each successful unfollow.
        getFollows();
    }

    @OnClick({R.id.iv_follow_add})
    void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_follow_add:
                String name = (String) SP.get(mContext, "name", "");
                String uid = StringUtils.getUid(mContext);
                String msg = "我申请查看你的客户和商机列表的基本信息";
                String desc = "提示：我获得你的权限，仅能看到商机／客户基本信息，并不能查看到详情。";
                String uri = "http://sharehost.example:8099/config/weixin_share.html";
                // The share name comes from preferences with an empty default, so an unknown name
                // gives a link ending in "share_name=" with no value.
                String url = uri + "?share_uid=" + uid + "&share_name=" + name;
                ShareUtils.shareWeb(getActivity(), url, msg, desc, "http://www.sharehost.example:8099/image/logo/1516777174529.png",
                        R.mipmap.ic_launcher, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
        }
    }

    private View mNoMsg;

    /**
     * On success the body goes to parse(); on a failed request the list is emptied and the
     * empty-state header is shown.
     */
    private void getFollows() {

        String uid = StringUtils.getUid(mContext);
        HttpUtils.with(mContext).get().addParam("leaderid", uid)
                .url(MyApplication.IP + "/concern/getworkers").execute(new ICallback() {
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

    /**
     * A result that is not valid JSON, or a null or empty result that gives a null bean, shows
     * the empty-state view through setError().
     */
    private void parse(String result) {

        Gson gson = new Gson();
        FollowBean followBean;
        try {
            followBean = gson.fromJson(result, FollowBean.class);
        } catch (JsonParseException e) {
            followBean = null;
        }
        if (followBean == null) {
            setError();
            return;
        }
        List<FollowBean.DataBean> data = followBean.getData();
        // The list is cleared before the result is checked, so rows from an earlier load never
        // remain.
        mDataBeans.clear();
        if (data != null && data.size() > 0) {
            // The header is removed only when rows arrive, so the empty-state view disappears once
            // follows exist.
            mWrapRecyclerAdapter.clearHeader();
            mDataBeans.addAll(data);
        } else {
            setError();
        }
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * clearHeader() comes before addHeader(), so repeated failures still leave exactly one
     * empty-state header. For example, two failed loads in a row show one view, not two.
     */
    private void setError() {
        mDataBeans.clear();
        mWrapRecyclerAdapter.clearHeader();
        mWrapRecyclerAdapter.addHeader(mNoMsg);
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }


    private void showDeleteDialog(final FollowBean.DataBean item) {

        // Only the confirm button starts the delete; cancel does nothing.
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


    private void deleteFollow(final FollowBean.DataBean item) {

        // The ids are appended to "" to turn them into strings. On success the list is fetched
        // again rather than dropping the row locally. On failure a message is shown and the list
        // is left as it is.
        HttpUtils.with(mContext).addParam("leaderId", item.getLeaderid() + "")
                .addParam("workerId", item.getWorkerid() + "")
                .url(MyApplication.IP + "/concern/deleteShareUser").execute(new ICallback() {
            @Override
            public void Error(Exception e) {
                T.show(mContext, "取消关注失败");
            }

            @Override
            public void Success(String result) {
                T.show(mContext, "取消关注成功");
                getFollows();
            }
        });
    }

    private void selectCustomer(FollowBean.DataBean item) {

        Bundle mBundle = new Bundle();
        // putSerializable needs DataBean to be Serializable. The item is passed whole along with
        // the type "1".
        mBundle.putString("type", "1");
        mBundle.putSerializable("FollowBean", item);
        ToolSelectActivity.startAction(mContext,mBundle);
    }

    /**
     * 适配器
     */
    private class FollowAdapter extends CommonRecyclerAdapter<FollowBean.DataBean> {

        public FollowAdapter(Context context, List<FollowBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final FollowBean.DataBean item, int position) {

            TextView tvAfterMsg = holder.getView(R.id.tv_follow_after_time);
            // The follow message is rendered as HTML, so linkMsg() can color it.
            tvAfterMsg.setText(Html.fromHtml(linkMsg(item)));


            //时间
            holder.setText(R.id.tv_follow_time, "");

            //名字
            String unickname = item.getUnickname();
            // An empty nickname clears the name view, so a recycled row does not show the
            // previous item's name.
            if (!TextUtils.isEmpty(unickname)) {
                holder.setText(R.id.tv_follow_name, unickname);
            } else {
                holder.setText(R.id.tv_follow_name, "");
            }

            CircleImageView view = holder.getView(R.id.iv_follow_msg);
            String headimg = item.getHeadimg();
            // With no head image the default icon is shown, so a recycled row does not keep the
            // previous item's picture.
            if (!TextUtils.isEmpty(headimg)) {
                Picasso.with(mContext).load(headimg).error(R.mipmap.icon_head).into(view);
            } else {
                // Any pending load for this reused view is cancelled, so an earlier item's picture
                // cannot arrive later and replace the default icon.
                Picasso.with(mContext).cancelRequest(view);
                view.setImageResource(R.mipmap.icon_head);
            }

            //点击
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCustomer(item);
                }
            });

            //长按取消
            holder.setOnLongClick(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The menu is built and shown before its listener is attached. Returning true
                    // consumes the long press, so the row's tap handler does not also fire.
                    setMenuMsg();
                    menuOnClick(item);
                    return true;
                }
            });
        }

        private String linkMsg(FollowBean.DataBean item) {

            // Returns an empty string when the message is empty, which clears the view on a reused
            // row. For msg "abc" it returns "<font color='#F1985F'>[ abc ]  </font>".
            StringBuffer stringBuffer = new StringBuffer("");
            String lastUpdate = item.getMsg();
            if (!TextUtils.isEmpty(lastUpdate)) {
                stringBuffer.append("<font color='#F1985F'>[ ").append(lastUpdate).append(" ]  </font>");
            }
            return stringBuffer.toString();
        }

        private void setMenuMsg() {

            mFloatMenu = new FloatMenu(getActivity());
            // The single item's width is 100dp converted to pixels. The menu is placed at the host
            // activity's basePoint.
            mFloatMenu.items(StringUtils.dip2px(mContext,100), "取消关注");
            mFloatMenu.show(((APPBaseActivity) getActivity()).basePoint);
        }

        private void menuOnClick(final FollowBean.DataBean item) {

            // The listener captures this row's item and ignores pos, since the menu has only one
            // entry.
            mFloatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                @Override
                public void onClick(View view, int pos) {
                    showDeleteDialog(item);
                }
            });
        }
    }

}
