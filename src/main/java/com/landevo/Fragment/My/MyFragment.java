/*
 * Shows the signed-in user's profile page: a name and signature read from SP, a head image loaded
 * from one fixed file, and two counts fetched from the server. Both counts are fetched again each
 * time the fragment is shown after being hidden, and each time an UP_INFO broadcast arrives. That
 * broadcast can also carry a new name, a new signature or an upload flag that reloads the head
 * image. The receiver is registered in initView and unregistered in onDestroyView, so the two
 * calls must stay paired. Taps on the rows open other activities with a Bundle.
 */
package com.landevo.Fragment.My;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.landevo.Activity.My.ByFollowActivity;
import com.landevo.Activity.My.ContactUsActivity;
import com.landevo.Activity.My.FollowActivity;
import com.landevo.Activity.My.FollowAndByActivity;
import com.landevo.Activity.My.MyMessageActivity;
import com.landevo.Activity.My.SettingActivity;
import com.landevo.Activity.My.SubdivideActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Admin.AdminSelectActivity;
import com.landevo.Bean.FollowBean;
import com.landevo.Config.Constants;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.SP;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.WindowUtils;
import com.landevo.Widget.CircleImageView;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseFragment {

    /**
     * Broadcast action this page listens for; getDateAndShow reads the extras isNameChang,
     * isSignChang, isUpload, name and sign from it.
     */
    public static final String UP_INFO = "up_info";
    @BindView(R.id.iv_title_back)
    LinearLayout back;
    @BindView(R.id.cv_my_head)
    CircleImageView mCvHead;
    @BindView(R.id.tv_my_name)
    TextView mTvName;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_follow_count)
    TextView mTvFollowCount;
    @BindView(R.id.tv_by_follow_count)
    TextView mTvByFollowCount;
    @BindView(R.id.tv_my_sign)
    TextView mTvSign;
    /**
     * Admin entry; initView makes it visible only when the uid is "99" or "13".
     */
    @BindView(R.id.rl_admin)
    RelativeLayout mRelAdmin;
    /**
     * Set once from SP in initView; later broadcasts change the TextViews but not these fields.
     */
    private String mName;
    private String mSign;
    /**
     * Fixed path for the head image; showHead drops Picasso's cached copy of it and reads it again
     * on every upload notice, so replacing the file changes the picture.
     */
    private File headFile = new File(Constants.HEAND_PATH, "head.jpg");
    /**
     * Created and registered on the host activity in initView, and unregistered in onDestroyView.
     */
    private UpInfoReceiver mUpInfoReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("我的");
        back.setVisibility(View.GONE);
        // SP.get returns an Object that is cast to String; the default "" is used when nothing has
        // been stored under the key.
        mName = (String) SP.get(mContext, "name", "");
        mSign = (String) SP.get(mContext, "sign", "");
        mTvName.setText(mName);
        mTvSign.setText(mSign);
        // The head image, both counts and the admin check all run before the receiver exists, so a
        // broadcast sent during this setup is not seen.
        showHead();
        getFollows();
        getByFollows();
        if (StringUtils.getUid(mContext).equals("99") || StringUtils.getUid(mContext).equals("13")) {
            mRelAdmin.setVisibility(View.VISIBLE);
        }
        mUpInfoReceiver = new UpInfoReceiver();
        IntentFilter filter = new IntentFilter(UP_INFO);
        getActivity().registerReceiver(mUpInfoReceiver, filter);
    }

    /**
     * Runs when show/hide toggles this fragment; on becoming visible only the two counts are
     * refreshed, and name and signature are not read again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getFollows();
            getByFollows();
        }

    }

    @OnClick({R.id.rl_setting, R.id.rl_synchro, R.id.ll_by_follow, R.id.rl_phone, R.id.rl_admin,
            R.id.ll_follow, R.id.rl_tool, R.id.rl_my_msg, R.id.bt_logout, R.id.rl_good_news, R.id.rl_sub})
    void onClick(View view) {
        // One empty Bundle serves every branch; only the message row puts anything into it.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.rl_tool:
                SubdivideActivity.startAction(mContext, bundle);
                break;
            case R.id.ll_follow:
                FollowActivity.startAction(mContext, bundle);
                break;
            case R.id.rl_admin:
                AdminSelectActivity.startAction(mContext, bundle);
                break;
            case R.id.rl_my_msg:
                // Sends the text currently shown rather than mName/mSign, so edits that arrived by
                // broadcast are passed on.
                bundle.putString("name", mTvName.getText().toString());
                bundle.putString("sign", mTvSign.getText().toString());
                MyMessageActivity.startAction(mContext, bundle);
                break;
            case R.id.rl_setting:

                SettingActivity.startAction(mContext, bundle);
                break;
            case R.id.rl_synchro:
                //同步
                FollowAndByActivity.startAction(mContext, bundle);
                break;
            case R.id.ll_by_follow:
                //关注我的人
                ByFollowActivity.startAction(mContext, bundle);
                break;
            case R.id.rl_phone:
                //联系我们
                ContactUsActivity.startAction(mContext, bundle);
                break;
            default:
                break;
        }
    }

    public ArrayList<ToolsListActivity.ToolsListBean> getList11() {
        ArrayList<ToolsListActivity.ToolsListBean> listBeans = new ArrayList<>();
        return listBeans;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerReceiver call in initView on the same activity.
        getActivity().unregisterReceiver(mUpInfoReceiver);
    }

    /**
     * Without invalidate, Picasso could serve its cached copy of the old file after a new upload.
     * A missing file or a failed load both show the default head icon.
     */
    private void showHead() {
        if (headFile.exists()) {
            Picasso.with(mContext).invalidate(headFile);
            Picasso.with(mContext).load(headFile).into(mCvHead, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    mCvHead.setImageResource(R.mipmap.icon_default_head);
                }
            });
        } else {
            mCvHead.setImageResource(R.mipmap.icon_default_head);
        }
    }

    /**
     * Each flag defaults to false, so a broadcast without a flag leaves that part of the page
     * unchanged. For example, isSignChang=true with sign "hi" updates only the signature.
     */
    private void getDateAndShow(Intent intent) {
        boolean isNameChang = intent.getBooleanExtra("isNameChang", false);
        boolean isSignChang = intent.getBooleanExtra("isSignChang", false);
        boolean isUpload = intent.getBooleanExtra("isUpload", false);
        if (isNameChang) {
            String name = intent.getStringExtra("name");
            mTvName.setText(name);
        }
        if (isSignChang) {
            String sign = intent.getStringExtra("sign");
            mTvSign.setText(sign);
        }
        if (isUpload) {
            showHead();
        }
    }

    /**
     * Sends the user's uid as workerid to /concern/getleaders and shows the number of entries
     * returned. On error the count becomes "0", and any exception from setting the text is
     * swallowed.
     */
    public void getByFollows() {
        String uid = StringUtils.getUid(mContext);
        HttpUtils.with(mContext).get().addParam("workerid", uid).
                url(MyApplication.IP + "/concern/getleaders").execute(new ICallback() {
            @Override
            public void Error(Exception e) throws Exception {
                try {
                    mTvByFollowCount.setText("0");
                } catch (Exception e1) {

                }

            }

            @Override
            public void Success(String result) {
                parseByFollows(result);

            }
        });
    }

    /**
     * The count is the size of the data list. For example, 3 entries show "3", while a null or
     * empty list shows "0". Any exception thrown while parsing is swallowed, which leaves the
     * previous count on screen.
     */
    private void parseByFollows(String result) {
        try {
            Gson gson = new Gson();
            FollowBean followBean = gson.fromJson(result, FollowBean.class);
            List<FollowBean.DataBean> data = followBean.getData();
            if (data != null && data.size() > 0) {
                mTvByFollowCount.setText(data.size() + "");
            } else {
                mTvByFollowCount.setText("0");
            }
        } catch (Exception e) {

        }
    }

    /**
     * The mirror of getByFollows: the uid goes out as leaderid to /concern/getworkers. On error
     * the shown count is left as it was.
     */
    public void getFollows() {
        String uid = StringUtils.getUid(mContext);
        HttpUtils.with(mContext).get().addParam("leaderid", uid).
                url(MyApplication.IP + "/concern/getworkers").execute(new ICallback() {
            @Override
            public void Error(Exception e) {

            }

            @Override
            public void Success(String result) {
                parseFollows(result);

            }
        });
    }

    /**
     * Same counting rule as parseByFollows: the number of data entries, or "0" when the list is
     * null or empty.
     */
    private void parseFollows(String result) {
        Gson gson = new Gson();
        FollowBean followBean = gson.fromJson(result, FollowBean.class);
        List<FollowBean.DataBean> data = followBean.getData();
        if (data != null && data.size() > 0) {
            mTvFollowCount.setText(data.size() + "");
        } else {
            mTvFollowCount.setText("0");
        }
    }

    /**
     * Updates the name, signature or head image from the extras first, then fetches both counts
     * again.
     */
    private class UpInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                getDateAndShow(intent);
                getFollows();
                getByFollows();
            }
        }
    }
}
