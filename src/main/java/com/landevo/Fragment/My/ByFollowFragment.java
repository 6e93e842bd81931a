/*
 * Lists the entries the server returns for the current user's uid from /concern/getleaders and
 * lets the user remove one through a long-press menu and a confirm dialog. initView builds the
 * list and a no-data view, then calls getByFollows, whose result goes to parse; an empty or null
 * data list, or a failed request, ends in setError, which shows the no-data view as a header
 * instead of rows. A long press builds a floating menu and then binds its item click to
 * showDeleteDialog. A confirmed choice posts both ids to deleteShareUser, and its success reloads
 * the whole list through getByFollows.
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

import com.google.gson.Gson;
import com.noober.menu.FloatMenu;
import com.squareup.picasso.Picasso;
import com.landevo.APPBaseActivity;
import com.landevo.Bean.FollowBean;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DialogUtils;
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

public class ByFollowFragment extends BaseFragment {

    @BindView(R.id.rv_by_follow)
    RecyclerView   mRecyclerView;

    /**
     * Wraps mAdapter so a header can sit above the rows; the no-data header and every refresh go
     * through this wrapper rather than mAdapter.
     */
    private WrapRecyclerAdapter mWrapRecyclerAdapter;

    private FollowAdapter mAdapter;
    /**
     * Rebuilt on each long press by setMenuMsg, so menuOnClick must run after it to put the
     * listener on the menu just shown.
     */
    private FloatMenu     mFloatMenu;

    /**
     * The same instance is handed to FollowAdapter, so parse and setError change it in place with
     * clear and addAll instead of replacing it.
     */
    List<FollowBean.DataBean> mDataBeans;
    /**
     * Inflated once in initView and reused as the only header whenever there is nothing to show.
     */
    private View mNoMsg;

    private String mShare_uid;
    private String mShare_name;
    private boolean isChange=false;

    /**
     * The given bundle itself becomes the arguments; nothing is copied here.
     */
    public static ByFollowFragment newInstance(Bundle bundle) {

        Bundle args     = bundle;
        ByFollowFragment fragment = new ByFollowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.content_by_follow;
    }

    @Override
    protected void initView() {
        // Must exist before the adapter is built, since the adapter keeps this instance.
        mDataBeans   = new ArrayList<>();
        mAdapter = new FollowAdapter(mContext,mDataBeans, R.layout.my_follow_item);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mWrapRecyclerAdapter);
        mNoMsg=LayoutInflater.from(mContext).inflate(R.layout.no_msg,null,false);
        AlineTextView noMsg = (AlineTextView) mNoMsg.findViewById(R.id.tv_no_msg);
        noMsg.setText("您可以通过团队同步功能有选择地同步您的业务数据（只包括日程、客户名称、商机名称、商机阶段、预估金额和预估日期）给其他人，对方就可以看到您同步的业务数据，您现在让对方发送关注邀请给您，赶快行动吧！");
        // The first load starts only after the adapter and the no-data view exist, because both
        // callbacks use them.
        getByFollows();
    }
    /**
     * 被关注者获取里面数据得集合
     */
    public  void  getByFollows(){
        String uid = StringUtils.getUid(mContext);
        HttpUtils.with(mContext)
                .get()
                .addParam("workerid",uid)
                .url(MyApplication.IP+"/concern/getleaders")
                .execute(
                        new ICallback() {
                            @Override
                            public void Error(Exception e) {
                               setError();
                            }
                            @Override
                            public void Success(String result) {
                                parse(result);
                            }
                        }
                );


    }


    private  void  parse(String result){
        Gson         gson         = new Gson();
        FollowBean   followBean   = gson.fromJson(result, FollowBean.class);
        List<FollowBean.DataBean> data = followBean.getData();
        mDataBeans.clear();
        // Non-empty data drops the header before the rows return; null or empty data goes to
        // setError. For example, 3 items give 3 rows and no header, while 0 items give just the
        // header.
        if(data!=null&&data.size()>0){
            mWrapRecyclerAdapter.clearHeader();
            mDataBeans.addAll(data);
        }else {
            setError();
        }
        mWrapRecyclerAdapter.notifyDataSetChanged();

    }
    private   void setError(){
        // Clears the rows too, so a failed reload leaves only the no-data header on screen.
        mDataBeans.clear();
        // Clearing before adding keeps at most one copy of the header after repeated errors.
        mWrapRecyclerAdapter.clearHeader();
        mWrapRecyclerAdapter.addHeader(mNoMsg);
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }
    /**
     * 返回当前数据条数
     */
    public   int getDateCount(){

        // Counts rows only; the header is not in mDataBeans, so an empty or failed load gives 0.
        return mDataBeans.size();
    }
    /**
     * 判断是否删除
     */
    private  void showDeleteDialog(final FollowBean.DataBean  item) {
        // Only the sure button leads to deleteFollow; cancel does nothing.
        DialogUtils.confirmDialog(mContext, "取消关注此人?",
                new DialogUtils.ButtonOnClick() {
                    @Override
                    public void sure() {
                        deleteFollow(item);
                    }

                    @Override
                    public void cancel() {
                    }
                }
        );
    }

    /**
     * 取消关注
     */
    private  void   deleteFollow(final  FollowBean.DataBean bean){
      // Both ids are sent as text through empty-string concatenation; this chain has no get()
      // call, unlike the list load.
      HttpUtils.with(mContext)
               .addParam("leaderId",""+bean.getLeaderid())
               .addParam("workerId",""+bean.getWorkerid())
               .url(MyApplication.IP+"/concern/deleteShareUser")
               .execute(new ICallback() {
                   @Override
                   public void Error(Exception e) {
                       T.show(mContext,"取消关注失败");
                   }

                   @Override
                   public void Success(String result) {
                       T.show(mContext,"取消关注成功");
                       // The list is reloaded from the server instead of removing the row locally,
                       // so the rows shown follow the server's answer.
                       isChange=true;
                       getByFollows();
                   }
               });
    }

    private class FollowAdapter extends CommonRecyclerAdapter<FollowBean.DataBean> {
        public FollowAdapter(Context context, List<FollowBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final FollowBean.DataBean item,    int position) {
            TextView afterTime = holder.getView(R.id.tv_follow_after_time);
            holder.setText(R.id.tv_follow_time, "");
            // linkMsg gives an empty string when msg is empty, which also clears text left by a
            // recycled row.
            afterTime.setText(Html.fromHtml(linkMsg(item)));
            String unickname = item.getUnickname();
            // Holders are recycled, so an empty nickname clears the name and a missing image shows
            // the default icon, and the previous row's value never stays.
            if (!TextUtils.isEmpty(unickname)) {
                holder.setText(R.id.tv_follow_name, unickname);
            } else {
                holder.setText(R.id.tv_follow_name, "");
            }
            CircleImageView         view      = holder.getView(R.id.iv_follow_msg);
            String headimg = item.getHeadimg();
            if (!TextUtils.isEmpty(headimg)) {
                Picasso.with(mContext)
                       .load(headimg)
                       .error(R.mipmap.icon_head)
                       .into(view);
            } else {
                // Cancels any earlier load on this recycled view so a late image from a previous
                // row cannot replace the default icon.
                Picasso.with(mContext).cancelRequest(view);
                view.setImageResource(R.mipmap.icon_head);
            }

            // A new listener is set on every bind so it captures this row's item, not the one
            // bound before.
            holder.setOnLongClick(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    setMenuMsg(); //设置长按之后菜单项目
                    menuOnClick(item); //点击删除
                    return true;
                }
            });
        }

        private  String  linkMsg(FollowBean.DataBean bean){
            // Wraps msg in square brackets inside a colored font tag for Html.fromHtml; for
            // example msg "new" yields a tag around "[ new ]  ", and an empty msg yields "".
            StringBuffer  stringBuffer = new StringBuffer("");
            String msg = bean.getMsg();
            if(!TextUtils.isEmpty(msg)){
                stringBuffer.append("<font color='#F1985F'>[ ").append(msg).append(" ]  </font>");
            }
            return  stringBuffer.toString();
        }


        private  void  setMenuMsg(){
            mFloatMenu = new FloatMenu(getActivity()) ;
            mFloatMenu.items(StringUtils.dip2px(mContext,100), "取消关注");
            // The cast needs the host activity to be an APPBaseActivity, whose basePoint fixes
            // where the menu appears.
            mFloatMenu.show(((APPBaseActivity) getActivity()).basePoint);
        }
        private  void  menuOnClick(final  FollowBean.DataBean item){
            // Replaces the listener on the current menu; tapping its single item at any position
            // opens the confirm dialog for the item captured at long press.
            mFloatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    showDeleteDialog(item);
                }
            });
        }

    }
}
