/*
 * Plays one course video passed in through an intent bundle, shows its details and a comment list,
 * and lets the user post comments. startAction wraps the caller's bundle under the "date" extra.
 * initView reads the bean from it, fills the header texts, sizes the player and starts a home-key
 * watcher. initDate, which needs the mBean that initView sets, prepares the player and controller,
 * the comment adapter and the comment box, then requests comments. Pressing Send posts a JSON
 * comment and reloads the list on success, while the pressedHome flag set by the watcher decides
 * in onStop whether the player is suspended or released.
 */
package com.landevo.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.DialogInput.DialogFragmentDataCallback;
import com.landevo.Bean.Find.VideoCommentBean;
import com.landevo.Bean.MarketBean;
import com.landevo.Help.HomeKeyWatcher;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.Widget.CircleImageView;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the keyboard Send action from the comment box through onEditorAction, and implements the
 * dialog comment callback through getCommentText and setCommentText.
 */
public class VideoActivity extends APPBaseActivity implements TextView.OnEditorActionListener, DialogFragmentDataCallback {
    @BindView(R.id.iv_video_back)
    ImageView back;
    @BindView(R.id.video_player)
    NiceVideoPlayer mPlayer;
    @BindView(R.id.tv_video_msg)
    TextView mTvMsg;
    @BindView(R.id.tv_video_count)
    TextView mTvCount;
    @BindView(R.id.tv_video_name)
    TextView mTvName;
    @BindView(R.id.tv_video_title)
    TextView mTvTitle;
    @BindView(R.id.rv_comment)
    RecyclerView mRvComment;
    @BindView(R.id.et_video_comment)
    EditText mEtComment;
    @BindView(R.id.sv_video)
    ScrollView mScrollView;

    private HomeKeyWatcher mHomeKeyWatcher;
    /**
     * True only between a home press seen by the watcher and the next onRestart; onStop reads it
     * to choose between suspending and releasing the player.
     */
    private boolean pressedHome;

    private MarketBean.DataBean mBean;
    /**
     * The same list instance is handed to the adapter, so parseComment must change it in place
     * rather than assign a new list.
     */
    List<VideoCommentBean.DataBean> mComments;
    private CommentAdapter mCommentAdapter;

    /**
     * The bundle is stored under the "date" extra, which initView reads back with the same key;
     * the bundle must hold a serializable MarketBean.DataBean under "bean".
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    @RequiresApi(api = 19)
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, back);
        // Precondition: the extra and its "bean" entry must both be present, or the getter calls
        // below fail on null.
        Bundle bundle = getIntent().getBundleExtra("date");
        mBean = (MarketBean.DataBean) bundle.getSerializable("bean");


        mTvMsg.setText(mBean.getDescri());
        // Concatenating with "" passes a string to setText, so a numeric count is never taken as a
        // string resource id by setText(int).
        mTvCount.setText("" + mBean.getPlay_count());
        mTvName.setText(mBean.getAuthor());
        mTvTitle.setText(mBean.getClass_name());


        //成比例缩放播放器
        ViewGroup.LayoutParams params = mPlayer.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        // Height is 9/16 of the full screen width, truncated by the int cast; for example, a width
        // of 1080 gives 607.5, stored as 607.
        params.height = (int) (params.width * 9.0f / 16.0f);
        mPlayer.setLayoutParams(params);

        //home监听
        mHomeKeyWatcher=new HomeKeyWatcher(this);
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                pressedHome=true;
            }
        });
        pressedHome = false;
        mHomeKeyWatcher.startWatch();
    }

    @Override
    protected void initDate() {
        mPlayer.setPlayerType(NiceVideoPlayer.TYPE_IJK); // or NiceVideoPlayer.TYPE_NATIVE
        mPlayer.setUp(mBean.getVideo_url(), null);

        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle("");
        controller.setImage(mBean.getClassimg());
        // Each time playback is started from the controller's centre start, showClassWatch records
        // a watch for this class on the server.
        controller.setCenterStart(new TxVideoPlayerController.ICenterStart() {
            @Override
            public void start() {
                showClassWatch();
            }
        });
        mPlayer.setController(controller);

        // The list and adapter are set up before getCommentList, so parseComment always has an
        // adapter to notify.
        mComments = new ArrayList<>();
        mCommentAdapter = new CommentAdapter(mContext, mComments, R.layout.comment_video_item);
        mRvComment.setLayoutManager(new LinearLayoutManager(mContext));
        mRvComment.setAdapter(mCommentAdapter);
        // Nested scrolling is off so the comment list scrolls along with the surrounding
        // ScrollView instead of on its own.
        mRvComment.setNestedScrollingEnabled(false);

        getCommentList();

        // A plain text class keeps the Send action key, and horizontal scrolling off with no line
        // limit keeps wrapping on, while Send is still caught in onEditorAction.
        mEtComment.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        mEtComment.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mEtComment.setHorizontallyScrolling(false);
        mEtComment.setMaxLines(Integer.MAX_VALUE);
        mEtComment.setOnEditorActionListener(this);
    }

    /**
     * A stop caused by the home key only suspends the player so onRestart can resume it; any other
     * stop releases the player. The watcher is stopped here and started again in onRestart.
     */
    protected void onStop() {
        if (pressedHome) {
            NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
        }else {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }
        super.onStop();
        mHomeKeyWatcher.stopWatch();
    }

    protected void onRestart() {
        // The watcher is restarted and the flag cleared before playback resumes, so the next home
        // press is seen again.
        mHomeKeyWatcher.startWatch();
        pressedHome=false;
        super.onRestart();
        //返回时继续播放视频
        NiceVideoPlayerManager.instance().resumeNiceVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // Default back handling, which finishes the activity, runs only when the player manager
        // does not take the back press itself.
        if (!NiceVideoPlayerManager.instance().onBackPressd()) {
            super.onBackPressed();
        }
    }


    @OnClick({R.id.iv_video_back})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video_back://返回
                // If AppManager holds a VideoActivity, it is finished through AppManager;
                // otherwise this instance calls finish itself.
                Activity activity = AppManager.getInstance().getActivity(VideoActivity.class);
                if (activity != null) {
                    AppManager.getInstance().finishActivity(VideoActivity.class);
                } else {
                    finish();
                }
                break;
        }
    }


    /**
     * 点击播放后 记录 统计
     */
    private void showClassWatch() {
        // Records a watch for this class; both the result and any error are ignored.
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/showclass/watch")
                .addParam("class_id", mBean.getClass_id()+"")
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) throws Exception {

                    }

                    @Override
                    public void Error(Exception ex) throws Exception {

                    }
                });
    }

    private class CommentAdapter extends CommonRecyclerAdapter<VideoCommentBean.DataBean> {

        public CommentAdapter(Context context, List<VideoCommentBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        /**
         * Binds one comment row: the name, the msg text and the comment body, plus a head image
         * loaded by Picasso.
         */
        @Override
        public void convert(MyRecyclerViewHolder holder, VideoCommentBean.DataBean item, int position) {

            final TextView content = (TextView) holder.getView(R.id.tv_comment_content);
            TextView name = (TextView) holder.getView(R.id.tv_comment_name);
            final CircleImageView head = (CircleImageView) holder.getView(R.id.iv_comment_head);
            TextView time = (TextView) holder.getView(R.id.tv_comment_msg);

            name.setText(item.getName());
            time.setText(item.getMsg());
            content.setText(item.getCc_Commends());


            Picasso.with(mContext).load(item.getHeadimg())
                    .into(head, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // If the head image fails to load, the default head icon is shown
                            // instead.
                            head.setImageResource(R.mipmap.icon_default_head);
                        }
                    });

        }
    }

    private void getCommentList() {
        // This endpoint takes the class id as "classID", while showClassWatch sends it as
        // "class_id".
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/showclass/getCourseCommends")
                .addParam("classID", String.valueOf(mBean.getClass_id()))
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) throws Exception {
                        // Only a successful reply changes the list; on an error the rows already
                        // shown stay as they are.
                        parseComment(result);
                    }

                    @Override
                    public void Error(Exception ex) throws Exception {

                    }
                });
    }

    private void parseComment(String result) {
        // Clearing first makes every reload replace the rows rather than add to them.
        mComments.clear();
        Gson gson = new Gson();
        VideoCommentBean videoCommentBean = gson.fromJson(result, VideoCommentBean.class);
        List<VideoCommentBean.DataBean> data = videoCommentBean.getData();

        if (StringUtils.haveDate(data)) {
            // The server order is reversed: with 3 items, i=0 takes index 2, i=1 takes index 1 and
            // i=2 takes index 0, so the last item returned is shown first.
            for (int i = 0; i < data.size(); i++) {
                mComments.add(data.get(data.size() - i - 1));
            }
        }


        // Notifies even when no data came back, so rows cleared above also vanish from the screen.
        mCommentAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Send action is handled; any other action returns false and is left to the
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {

            // TextUtils.isEmpty checks length only, so text made only of spaces still gets sent.
            // Empty text shows a prompt and returns false, so the action is not consumed.
            if (TextUtils.isEmpty(mEtComment.getText().toString())) {
                T.show(mContext, "请输入评论内容");
                return false;
            }
            WindowUtils.hideKeyboard(mEtComment);
            sendComment();
            return true;
        }
        return false;

    }

    private void sendComment() {
        // The JSON body is built from the current text before the request; the box is cleared only
        // on success, so a failed send keeps what the user typed.
        String courseCommends = getCourseCommends();
        HttpUtils.with(mContext).post()
                .url(MyApplication.IP + "/showclass/addCourseCommends")
                .addParam("courseCommends", courseCommends)
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) throws Exception {
                        T.show(mContext, "评论成功");
                        mEtComment.setText("");
                        // After a successful post the whole list is fetched again, which brings in
                        // the new comment.
                        getCommentList();
                    }

                    @Override
                    public void Error(Exception ex) throws Exception {

                    }
                });
    }

    /**
     * Builds the comment as JSON with the class id, the user id from StringUtils, the current time
     * in milliseconds and the comment text. If a put throws, the stack trace is printed and the
     * fields added so far are returned.
     */
    private String getCourseCommends() {
        JSONObject object = new JSONObject();
        try {
            object.put("CC_ID", mBean.getClass_id());
            object.put("uid", StringUtils.getUid(mContext));
            object.put("CC_Date", System.currentTimeMillis());
            object.put("CC_Commends", mEtComment.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

//    下述是  输入 后 点击 发表 触发对象

    @Override
    public String getCommentText() {
        return "";
    }

    @Override
    public void setCommentText(String comment) {

    }
}
