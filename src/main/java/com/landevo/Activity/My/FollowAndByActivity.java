package com.landevo.Activity.My;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.Adapter.TabFragmentPagerAdapter;
import com.landevo.Activity.My.Share.OwnCustomerListActivity;
import com.landevo.Fragment.My.ByFollowFragment;
import com.landevo.Fragment.My.FollowFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.SP;
import com.landevo.Utils.ShareUtils;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowAndByActivity extends APPBaseActivity {


    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tl_fo_tabs)
    TabLayout mTabLayout;
    @BindView(R.id.vp_fo_content)
    ViewPager mViewPager;
    private List<String> mTitleList;
    private List<Fragment> mFragments;
    private TabFragmentPagerAdapter mAdapter;
    private FollowFragment mFollowFragment;
    /**
     * Kept so the tool dialog can read its count and shareMan can trigger its reload.
     */
    private ByFollowFragment mByFollowFragment;
    /**
     * Inviter uid and name from the opened link; both stay null when the link does not parse, and
     * shareMan then sends nothing.
     */
    private String mShare_uid;
    private String mShare_name;


    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FollowAndByActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_follow_and_by;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("团队同步");

        mTitleList = new ArrayList<>();
        mFragments = new ArrayList<>();
    }


    @Override
    protected void initDate() {
        mTitleList.add("关注");
        mTitleList.add("被关注");
        // Both fragments receive the same empty bundle.
        Bundle bundle = new Bundle();
        mFollowFragment = FollowFragment.newInstance(bundle);
        mByFollowFragment = ByFollowFragment.newInstance(bundle);
        mFragments.add(mFollowFragment);
        mFragments.add(mByFollowFragment);
        // Title and fragment lists are index-aligned: tab 0 is FollowFragment and tab 1 is
        // ByFollowFragment.
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), mTitleList, mFragments);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // A limit of 2 covers both pages, so neither fragment's page is torn down when the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(2);
        // Runs after the pager is set up because a confirmed join calls into mByFollowFragment.
        getDateByIntent();
    }


    @OnClick({R.id.iv_title_back, R.id.iv_follow_tool})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.iv_follow_tool:
                DialogUtils.newLayerDialog(mContext, new DialogUtils.Ilayer() {
                    @Override
                    public int setTool1Bg() {
                        return R.mipmap.new_tool_invitation;
                    }

                    @Override
                    public int setTool2Bg() {
                        return R.mipmap.new_tool_synchro;
                    }

                    @Override
                    public int setTool3Bg() {
                        // Returning 0 here, with showTool3 returning false, leaves the third slot
                        // unused; only the invite and sync tools appear.
                        return 0;
                    }

                    @Override
                    public void onClickTool1() {
                        // Same invite link as the follow screen: current uid and stored name as
                        // query values, shared to the WEIXIN and WEIXIN_CIRCLE targets.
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
                    }

                    @Override
                    public void onClickTool2() {
                        // This gates opening the customer list on having at least one follower.
                        int dateCount = mByFollowFragment.getDateCount();
                        if (dateCount > 0) {
                            Bundle bundle = new Bundle();
                            // The bundle is empty, so OwnCustomerListActivity gets no arguments
                            // from here.
                            OwnCustomerListActivity.startAction(mContext, bundle);

                        } else {
                            T.show(mContext, "您还没有被关注的人,请先添加关注!");
                        }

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
                        return true;
                    }

                    @Override
                    public boolean showTool3() {
                        return false;
                    }
                });
                break;
        }
    }

    private void getDateByIntent() {
        getIntent().getBundleExtra("date");

        Intent i_getvalue = getIntent();
        String action = i_getvalue.getAction();
        // Only a VIEW intent with data is treated as an invite link; a normal startAction launch
        // skips all of this.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = i_getvalue.getData();
            if (uri != null) {
                // 从分享链接中取出邀请人的uid和名字
                String substring = uri.toString().replace("jjxk://", "");
                // After the scheme is stripped the link is split on every "="; piece 1 is taken as
                // the inviter uid and piece 3 as the name, and fewer than four pieces means the
                // link is ignored with no dialog.
                String[] split = substring.split("=");
                if (split.length < 4) {
                    return;
                }
                mShare_uid = split[1];
                mShare_name = split[3];
                // A link shared by the current user is ignored, so nobody is asked to join their
                // own team.
                if(!mShare_uid.equals(StringUtils.getUid(mContext))){
                    // If decoding fails, the name stays in its encoded form and the dialog is
                    // still shown.
                    try {
                        //解码
                        mShare_name = URLDecoder.decode(mShare_name, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    showShareDialog();
                }
            }
        }
    }

    private void showShareDialog() {
        DialogUtils.confirmDialog(mContext, mShare_name + "邀请你加入他的团队，加入后你可以共享自己的商机客户和漏斗的基本信息给他，共享时信息可加工修改，且由你控制频率。可在设置---->权限中将他的权限移除", new DialogUtils.ButtonOnClick() {
            @Override
            public void sure() {
                // Only confirming sends the join request; cancel changes nothing.
                shareMan();
            }

            @Override
            public void cancel() {

            }
        });
    }

    private void shareMan(){
        // Both values must be non-empty before any request is made; the uid goes into the JSON and
        // the name only served the dialog.
        if(!(TextUtils.isEmpty(mShare_name))&&!(TextUtils.isEmpty(mShare_uid))){
            String concern = null;
            try {
                concern = getConcern();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpUtils.with(mContext).post()
                    .url(MyApplication.IP + "/concern/addconcern")
                    .addParam("concern", concern)
                    .execute(new ICallback() {
                        @Override
                        public void Error(Exception e) throws Exception {
                            T.show(mContext,"失败，请重试");
                        }

                        @Override
                        public void Success(String result) throws Exception {
                            // On success the follower tab reloads so the new link shows; no toast
                            // is given.
                            mByFollowFragment.getByFollows();
                        }
                    });
        }
    }

    private String getConcern() throws JSONException {
        JSONObject object = new JSONObject();
        // The inviter is recorded as leaderid and the current user as workerid, the roles that
        // concern/getworkers queries by leaderid; remark is always empty. Example: inviter uid "7"
        // and own uid "12" give leaderid 7, workerid 12 and an empty remark.
        object.put("leaderid",mShare_uid);
        object.put("workerid",StringUtils.getUid(mContext));
        object.put("remark","");
        return object.toString();
    }
}
