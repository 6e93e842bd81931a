/*
 * Loads the user's own tags of one type from /appuser/getTag into mBeans, marks those named in the
 * "tag" extra as selected and shows them in a four-column grid. Taps toggle selection. Adding a
 * tag, or deleting one by long press, changes mBeans and sends the user's whole list of that type
 * to /appuser/createTag. 保存 joins only the selected tags and either posts them inside the record's
 * bean or hands them straight back. mBeans is the list the adapter draws, so each change to it is
 * followed by notifyDataSetChanged.
 */
package com.landevo.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.noober.menu.FloatMenu;
import com.landevo.APPBaseActivity;
import com.landevo.Config.CodeConfig;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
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
 * 标签选择页 for users of level 0 (TagActivity serves the others). "fromType" picks the tag list
 * and where the choice is saved: "0" customer ("userInfo", /cust/updatebyucid), "1" opportunity
 * ("propertyBean", /oppo/changefiled), "2" contact (saved by the caller). The selected tags return
 * comma-joined as "date" with request and result code 23.
 */
public class SetTagActivity extends APPBaseActivity {
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.rc_set_tag)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_set_tag_add)
    TextView mTvAdd;

    /**
     * Shared with mTagAdapter; its order matters because a failed add removes the last entry.
     */
    private List<TagBean> mBeans;
    private TagAdapter mTagAdapter;
    private FloatMenu mFloatMenu;
    private String mFromType = "1";
    /**
     * The record's current tags as one comma-joined string, used only to preselect entries in
     * parse.
     */
    private String mTags;
    /**
     * Owner whose tag list is read and written; falls back to StringUtils.getUid when empty.
     */
    private String mUid;
    private boolean interactivity = true;
    private AddMsgActivity.PropertyBean mPropertyBean;
    private AddDescribeActivity.UserInfoBean mUserInfo;

    public static void startAction(Activity context, Bundle bundle) {
        Intent intent = new Intent(context, SetTagActivity.class);
        intent.putExtra("date", bundle);
        context.startActivityForResult(intent, CodeConfig.TAG_REQUEST_CODE);
    }

    @Override
    protected void initTheme() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_tag;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("标签");
        right.setVisibility(View.VISIBLE);
        right.setText("保存");
        mBeans = new ArrayList<>();
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        mTagAdapter = new TagAdapter(mContext, mBeans, R.layout.set_tag_item);
        mRecyclerView.setAdapter(mTagAdapter);
    }

    @Override
    protected void initDate() {
        getDateByIntent();
        // Read-only mode hides both 保存 and 新建; the adapter also checks the flag before toggling or
        // deleting.
        if (!interactivity) {
            right.setVisibility(View.GONE);
            mTvAdd.setVisibility(View.GONE);
        }
        getTags();
    }

    private void getDateByIntent() {
        Bundle bundle = getIntent().getBundleExtra("date");
        // "fromType" defaults to "1" and "interactivity" to true; the bundle itself must be
        // present.
        mTags = bundle.getString("tag");
        mFromType = bundle.getString("fromType", "1");
        interactivity = bundle.getBoolean("interactivity", true);
        mUid = bundle.getString("uid");
        if (mFromType.equals("0")) {
            // Type "0" needs a "userInfo" bean because its uid is read at once, and that uid
            // replaces any "uid" extra.
            mUserInfo = (AddDescribeActivity.UserInfoBean) bundle.getSerializable("userInfo");
            // A customer's tags can only be changed by its owner.
            interactivity = StringUtils.compareUid(mContext, String.valueOf(mUserInfo.getUid()));
            mUid = String.valueOf(mUserInfo.getUid());
        }
        if (mFromType.equals("1")) {
            mPropertyBean = (AddMsgActivity.PropertyBean) bundle.getSerializable("propertyBean");
        }
        if (TextUtils.isEmpty(mUid)) {
            mUid = StringUtils.getUid(mContext);
        }
    }

    @OnClick({R.id.iv_title_back, R.id.tv_title_right, R.id.tv_set_tag_add})
    void onClick(View view) {
        // Any click that WindowUtils.isFastClick flags is ignored.
        if (WindowUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.tv_title_right:
                upLoadTag();
                break;
            case R.id.tv_set_tag_add:
                showAddDialog();
                break;
        }
    }

    private void showAddDialog() {
        // Input is limited to 6 characters; condition reports an empty name and showMsg supplies
        // the prompt for that case.
        DialogUtils.DialogEdiText(mContext, "新建标签", "", "", "最多输入6个字符", 6, new DialogUtils.IEdiTextListener() {
            @Override
            public void sure(String edtext) {
                addTag(edtext);
            }

            @Override
            public boolean condition(String edtext) {
                return TextUtils.isEmpty(edtext);
            }

            @Override
            public String showMsg() {
                return "请输标签名称";
            }
        });
    }

    /**
     * A new tag is added selected and the whole tag list is saved for the user.
     */
    private void addTag(String edtext) {
        for (TagBean bean : mBeans) {
            // Duplicates are found by exact string comparison with the loaded tags.
            if (bean.getTag().equals(edtext)) {
                T.show(mContext, "标签已经存在!");
                return;
            }
        }
        TagBean tagBean = new TagBean();
        tagBean.setTag(edtext);
        tagBean.setSelect(true);
        // The new tag goes last, which the Error branch of createTag relies on; it starts selected
        // so the next 保存 includes it.
        mBeans.add(tagBean);
        createTag(false);
    }

    private void deleteTag(TagBean bean) {
        // The tag leaves the screen before the request; a failed delete does not put it back.
        mBeans.remove(bean);
        createTag(true);
    }

    /**
     * Sends the user's full tag list; a failed add takes the new tag back out.
     */
    private void createTag(final boolean delete) {
        String tagJson = null;
        try {
            tagJson = getTagJson();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.with(mContext)
                .post()
                .addParam("tagJson", tagJson)
                .url(MyApplication.IP + "/appuser/createTag")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception ex) {
                        // For a failed add, the last entry is removed: the tag addTag appended.
                        if (!delete) {
                            mBeans.remove(mBeans.size() - 1);
                        }
                        T.show(mContext, "保存标签失败");
                        mTagAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void Success(String res) {
                        mTagAdapter.notifyDataSetChanged();
                    }
                });
    }

    private String getTagJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("uid", mUid);
        object.put("type", mFromType);
        // Only the field for the current type carries the list, and the other two are sent empty.
        // Any type besides "0" and "1", such as "2", goes to uLinkTag; type "1" with tags A and B
        // sends uOppTag "A,B".
        switch (mFromType) {
            case "0":
                object.put("uCustTag", appendTag(mBeans, false));
                object.put("uLinkTag", "");
                object.put("uOppTag", "");
                break;
            case "1":
                object.put("uOppTag", appendTag(mBeans, false));
                object.put("uCustTag", "");
                object.put("uLinkTag", "");
                break;
            default:
                object.put("uLinkTag", appendTag(mBeans, false));
                object.put("uOppTag", "");
                object.put("uCustTag", "");
                break;
        }
        return object.toString();
    }

    /**
     * Joins the tags with commas, all of them or only the selected ones.
     */
    private String appendTag(List<TagBean> beans, boolean onlySelect) {
        StringBuilder builder = new StringBuilder();
        for (TagBean bean : beans) {
            if (!onlySelect || bean.isSelect()) {
                builder.append(bean.getTag()).append(",");
            }
        }
        // The trailing comma is cut off: for A and B the builder holds "A,B," and the result is
        // "A,B"; no matching tags give "".
        return builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
    }

    private void getTags() {
        HttpUtils.with(mContext)
                .get()
                .addParam("uid", mUid)
                .addParam("type", mFromType)
                .url(MyApplication.IP + "/appuser/getTag")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception ex) {
                        T.showNetErr(mContext);
                        // After a failed load the grid stays empty and 新建 is hidden.
                        mTvAdd.setVisibility(View.GONE);
                    }

                    @Override
                    public void Success(String res) {
                        parse(res);
                    }
                });
    }

    private void parse(String res) {
        ReturnTagBeans returnTagBeans = new Gson().fromJson(res, ReturnTagBeans.class);
        // Cleared first so a reload doesn't duplicate entries; empty strings from the server are
        // skipped.
        mBeans.clear();
        if (returnTagBeans != null && StringUtils.haveDate(returnTagBeans.getObject())) {
            for (String s : returnTagBeans.getObject()) {
                if (!TextUtils.isEmpty(s)) {
                    TagBean tagBean = new TagBean();
                    tagBean.setTag(s);
                    tagBean.setSelect(false);
                    mBeans.add(tagBean);
                }
            }
        }
        // Marks the record's current tags among the user's tags.
        if (!TextUtils.isEmpty(mTags)) {
            // Each comma-separated entry must match a tag exactly; entries missing from the user's
            // list select nothing and are left out of the next 保存.
            for (String s : mTags.split(",")) {
                for (TagBean bean : mBeans) {
                    if (s.equals(bean.getTag())) {
                        bean.setSelect(true);
                    }
                }
            }
        }
        mTagAdapter.notifyDataSetChanged();
    }

    private void upLoadTag() {
        // Only selected tags go into the result, in grid order.
        final String tags = appendTag(mBeans, true);
        if (mFromType.equals("0")) {
            mUserInfo.setTags(tags);
            saveTags("userInfo", mUserInfo, "/cust/updatebyucid", tags);
        } else if (mFromType.equals("1") && mPropertyBean != null) {
            mPropertyBean.getChangeFiled().setTags(tags);
            saveTags("property", mPropertyBean, "/oppo/changefiled", tags);
        } else {
            backDate(tags);
        }
    }

    /**
     * Posts the bean holding the tags as JSON under the key to the path; on success hands the tags back.
     */
    private void saveTags(String key, Object bean, String path, final String tags) {
        // The whole bean goes as JSON in one form parameter named by key; on failure the screen
        // stays open.
        HttpUtils.with(mContext)
                .post()
                .addParam(key, new Gson().toJson(bean))
                .url(MyApplication.IP + path)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception ex) {
                        T.show(mContext, "保存失败");
                    }

                    @Override
                    public void Success(String res) {
                        backDate(tags);
                    }
                });
    }

    private void backDate(String tags) {
        Intent intent = new Intent();
        intent.putExtra("date", tags);
        // Callers must look for TAG_REQUEST_CODE as the result code, since RESULT_OK is never set
        // here.
        setResult(CodeConfig.TAG_REQUEST_CODE, intent);
        AppManager.getInstance().finishTopActivity();
    }

    private class TagAdapter extends CommonRecyclerAdapter<TagBean> {

        public TagAdapter(Context context, List<TagBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final TagBean item, int position) {
            TextView tvTag = holder.getView(R.id.tv_tag_item);
            ImageView ivDelete = holder.getView(R.id.iv_tag_item_delete);
            tvTag.setText(item.getTag());
            tvTag.setSelected(item.isSelect());
            // The delete icon is always hidden; deleting goes through the long-press menu.
            ivDelete.setVisibility(View.GONE);
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In read-only mode taps and long presses change nothing.
                    if (interactivity) {
                        item.setSelect(!item.isSelect());
                        notifyDataSetChanged();
                    }
                }
            });
            holder.setOnLongClick(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (interactivity) {
                        showMenu(item);
                    }
                    // Returning true consumes the long press even in read-only mode, so no click
                    // follows it.
                    return true;
                }
            });
        }
    }

    private void showMenu(final TagBean item) {
        mFloatMenu = new FloatMenu(mActivity);
        // The menu has one entry, so any chosen position deletes; it opens at basePoint.
        mFloatMenu.items(StringUtils.dip2px(mContext, 100), "删除");
        mFloatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                deleteTag(item);
            }
        });
        mFloatMenu.show(basePoint);
    }

    /**
     * 一个标签及其选中状态
     */
    public static class TagBean {
        private String tag;
        private boolean select;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    /**
     * /appuser/getTag 的返回：object 为该用户此类型的全部标签
     */
    public static class ReturnTagBeans {
        /**
         * Gson fills this from the response's "object" key; parse checks it with
         * StringUtils.haveDate before reading it.
         */
        private List<String> object;

        public List<String> getObject() {
            return object;
        }
    }
}
