/*
 * Shows a four-column grid of tags fetched from the server for a uid and type, and lets the user
 * toggle which are selected, add new ones and delete them by long press. initView reads the
 * arguments, then getTags loads the list, and parse marks as selected the tags named in the "tag"
 * argument. Adding or deleting sends the whole current list through createTag. The public
 * upLoadTag saves the selection for type "0" or "1" and, once the server succeeds (or at once for
 * "2"), passes the comma-joined selection to the ICustomTagSuccess listener, which must be set
 * first.
 */
package com.landevo.Fragment.Tag;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.noober.menu.FloatMenu;
import com.landevo.Activity.AddDescribeActivity;
import com.landevo.Activity.AddMsgActivity;
import com.landevo.Activity.SetTagActivity;
import com.landevo.Activity.Tag.TagActivity;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomTagFragment extends BaseFragment {

    @BindView(R.id.rc_tag)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_tag_add)
    TextView mTvAdd;
    /**
     * Sent with getTags and createTag; for type "0" it is replaced by the uid of the userInfo
     * record.
     */
    private String mUid;
    /**
     * Backing list shared with mTagAdapter, so every change here must be followed by
     * notifyDataSetChanged to show.
     */
    private List<SetTagActivity.TagBean> mBeans;
    private TagAdapter mTagAdapter;
    private FloatMenu mFloatMenu;
    private ICustomTagSuccess mICustomTagSuccess;
    /**
     * Picks the branch: "0" uses mUserInfo and the customer endpoint, "1" uses mPropertyBean and
     * the business endpoint, "2" only reports; also sent as the server's type parameter.
     */
    private String mFromType = "1";
    /**
     * Comma-separated names to preselect once the list has loaded.
     */
    private String mTags;
    private AddMsgActivity.PropertyBean mPropertyBean;
    private AddDescribeActivity.UserInfoBean mUserInfo;
    /**
     * When false, the add button is hidden and taps and long presses on tags are ignored.
     */
    private boolean interactivity = true;

    /**
     * Arguments read by initView: "tag", "fromType", "interactivity", "uid", plus "userInfo" for
     * type "0" or "propertyBean" for type "1".
     */
    public static CustomTagFragment newInstance(Bundle msg) {
        CustomTagFragment bcFragment = new CustomTagFragment();
        bcFragment.setArguments(msg);
        return bcFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.content_set_tag;
    }

    @Override
    protected void initView() {
        mBeans = new ArrayList<>();
        GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        mRecyclerView.setLayoutManager(manager);
        // The adapter keeps a reference to mBeans, not a copy, so later edits to mBeans show on
        // refresh.
        mTagAdapter = new TagAdapter(mContext, mBeans, R.layout.set_tag_item);
        mRecyclerView.setAdapter(mTagAdapter);

        Bundle msg = getArguments();
        if (msg != null) {
            mTags = msg.getString("tag");
            mFromType = msg.getString("fromType");
            interactivity = msg.getBoolean("interactivity", true);
            mUid = msg.getString("uid");
            assert mFromType != null;
            if (mFromType.equals("0")) {
                mUserInfo = (AddDescribeActivity.UserInfoBean) msg.getSerializable("userInfo");
                // For type "0" the passed "interactivity" is overridden by StringUtils.compareUid
                // on the record's uid, and that uid replaces mUid.
                interactivity = StringUtils.compareUid(mContext, String.valueOf(mUserInfo.getUid()));
                mUid = String.valueOf(mUserInfo.getUid());
            }
            if (mFromType.equals("1")) {
                mPropertyBean = (AddMsgActivity.PropertyBean) msg.getSerializable("propertyBean");
            }
        }

        if (!interactivity) {
            mTvAdd.setVisibility(View.GONE);
        }

        // Must run after the arguments are read, since it sends mUid and mFromType.
        getTags();
    }

    @OnClick(R.id.tv_tag_add)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tag_add:
                showAddDialog();
                break;
        }
    }

    private void showAddDialog() {
        // Entered text goes to addTag through sure; condition returns true only for empty text.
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
     * Names are compared exactly; a duplicate shows a toast and changes nothing. Otherwise the tag
     * is appended already selected and the full list is sent with createTag(false). Example: with
     * [A, B], entering "A" only toasts; entering "C" gives [A, B, C] with C selected.
     */
    private void addTag(String edtext) {
        if (mBeans.size() > 0) {
            for (SetTagActivity.TagBean bean : mBeans) {
                if (bean.getTag().equals(edtext)) {
                    T.show(mContext, "标签已经存在!");
                    return;
                }
            }
            addTrueBean(edtext);
            createTag(false);
        } else {
            addTrueBean(edtext);
            createTag(false);
        }
    }

    private void addTrueBean(String edtext) {
        SetTagActivity.TagBean tagBean = new SetTagActivity.TagBean();
        tagBean.setTag(edtext);
        tagBean.setSelect(true);
        mBeans.add(tagBean);
    }

    /**
     * Any type other than "0", "1" or "2" does nothing and the listener is never called.
     */
    public void upLoadTag() {
        if (mFromType.equals("0")) {
            upLoadCustomer();
        }
        if (mFromType.equals("1")) {
            upLoadBusiness();
        }
        if (mFromType.equals("2")) {
            saveMsg();
        }
    }

    private void upLoadBusiness() {
        // Requires mPropertyBean, which is read only for type "1".
        String property = getProperty();
        HttpUtils.with(mContext)
                .post()
                .addParam("property", property)
                .url(MyApplication.IP + "/oppo/changefiled")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception ex) {
                        T.show(mContext, "标签保存失败，请重试");
                    }

                    @Override
                    public void Success(String res) {
                        // The listener is reached only after the server succeeds; on error the
                        // user just sees a toast.
                        saveMsg();
                    }
                });
    }

    private String getProperty() {
        Gson gson = new Gson();
        String tag = getSelectTag(mBeans);
        mPropertyBean.getChangeFiled().setTags(tag);
        return gson.toJson(mPropertyBean);
    }

    private void upLoadCustomer() {
        String userInfo = getUserInfo();
        HttpUtils.with(mContext)
                .post()
                .addParam("userInfo", userInfo)
                .url(MyApplication.IP + "/cust/updatebyucid")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception ex) {
                        T.show(mContext, "标签保存失败，请重试");
                    }

                    @Override
                    public void Success(String res) {
                        saveMsg();
                    }
                });
    }

    private String getUserInfo() {
        Gson gson = new Gson();
        // Writes the selection into mUserInfo itself before serializing the whole record.
        mUserInfo.setTags(getSelectTag(mBeans));
        return gson.toJson(mUserInfo);
    }

    private void saveMsg() {
        // Throws if setCustomTagSuccess was never called.
        mICustomTagSuccess.success(getSelectTag(mBeans));
    }

    /**
     * Joins only selected names with commas and drops the trailing comma. Example: [A selected, B,
     * C selected] gives "A,C"; with none selected it returns "".
     */
    private String getSelectTag(List<SetTagActivity.TagBean> beans) {
        StringBuffer stringBuffer = new StringBuffer();
        for (SetTagActivity.TagBean bean : beans) {
            if (bean.isSelect()) {
                stringBuffer.append(bean.getTag()).append(",");
            }
        }
        String s = stringBuffer.toString();
        return TextUtils.isEmpty(s) ? "" : s.substring(0, s.length() - 1);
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
                        T.show(mContext, "标签加载失败");
                        // Hiding the add button on failure keeps new tags from being created on an
                        // unloaded list, since createTag sends the whole list.
                        mTvAdd.setVisibility(View.GONE);
                    }

                    @Override
                    public void Success(String res) {
                        parse(res);
                    }
                });
    }

    /**
     * Every loaded tag starts unselected and empty names are skipped; setSelectTag then marks the
     * preselected ones before a single refresh.
     */
    private void parse(String res) {
        Gson gson = new Gson();
        SetTagActivity.ReturnTagBeans returnTagBeans = gson.fromJson(res, SetTagActivity.ReturnTagBeans.class);
        List<String> beanList = returnTagBeans.getObject();
        if (beanList != null && beanList.size() > 0) {
            for (String s : beanList) {
                if (!TextUtils.isEmpty(s)) {
                    addFalseBean(s);
                }
            }
        }

        setSelectTag();
        mTagAdapter.notifyDataSetChanged();
    }

    /**
     * Example: mTags "A,C" over loaded [A, B] selects A; C matches nothing and is ignored. A name
     * listed twice in mBeans is selected in both places.
     */
    private void setSelectTag() {
        if (!TextUtils.isEmpty(mTags)) {
            String[] strings = mTags.split(",");
            for (String s : strings) {
                for (SetTagActivity.TagBean bean : mBeans) {
                    if (s.equals(bean.getTag())) {
                        bean.setSelect(true);
                    }
                }
            }
        }
    }

    private void addFalseBean(String s) {
        SetTagActivity.TagBean tagBean = new SetTagActivity.TagBean();
        tagBean.setTag(s);
        tagBean.setSelect(false);
        mBeans.add(tagBean);
    }

    /**
     * b is true for a delete and false for an add. The server receives the complete list, not a
     * change. On a failed add, the last element (the one addTrueBean appended) is removed without
     * a refresh; on success the grid is redrawn.
     */
    private void createTag(final boolean b) {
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
                        if (!b) {
                            mBeans.remove(mBeans.size() - 1);
                        }
                    }

                    @Override
                    public void Success(String res) {
                        mTagAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * The type decides which of uCustTag, uOppTag or uLinkTag carries the list, and the other two
     * are sent empty; every type other than "0" and "1" uses uLinkTag.
     */
    private String getTagJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("uid", mUid);
        object.put("type", mFromType);
        switch (mFromType) {
            case "0":
                object.put("uCustTag", appendTag(mBeans));
                object.put("uLinkTag", "");
                object.put("uOppTag", "");
                break;
            case "1":
                object.put("uOppTag", appendTag(mBeans));
                object.put("uCustTag", "");
                object.put("uLinkTag", "");
                break;
            default:
                object.put("uLinkTag", appendTag(mBeans));
                object.put("uOppTag", "");
                object.put("uCustTag", "");
                break;
        }

        return object.toString();
    }

    /**
     * Unlike getSelectTag, this joins every name whatever its selection. Example: [A, B selected]
     * gives "A,B".
     */
    private String appendTag(List<SetTagActivity.TagBean> beans) {
        StringBuffer stringBuffer = new StringBuffer();
        for (SetTagActivity.TagBean bean : beans) {
            stringBuffer.append(bean.getTag()).append(",");
        }
        String s = stringBuffer.toString();
        return TextUtils.isEmpty(s) ? "" : s.substring(0, s.length() - 1);
    }

    /**
     * The bean leaves the list before the request, and createTag(true) does not put it back if the
     * request fails.
     */
    private void deleteTag(SetTagActivity.TagBean bean) {
        mBeans.remove(bean);
        createTag(true);
    }

    public void setCustomTagSuccess(ICustomTagSuccess customTagSuccess) {
        mICustomTagSuccess = customTagSuccess;
    }

    public interface ICustomTagSuccess {
        void success(String s);
    }


    //数据适配器
    private class TagAdapter extends CommonRecyclerAdapter<SetTagActivity.TagBean> {

        public TagAdapter(Context context, List<SetTagActivity.TagBean> date, int layouId) {
            super(context, date, layouId);
        }


        @Override
        public void convert(MyRecyclerViewHolder holder, final SetTagActivity.TagBean item, int position) {
            TextView tv_tag_item = holder.getView(R.id.tv_tag_item);
            ImageView iv_tag_item_delete = holder.getView(R.id.iv_tag_item_delete);
            tv_tag_item.setText(item.getTag());
            // The view's selected state is what marks a chosen tag on screen.
            tv_tag_item.setSelected(item.isSelect());
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                        // setMenuMsg must come first: it creates the FloatMenu that menuOnClick
                        // attaches the listener to.
                        setMenuMsg();
                        menuOnClick(item);
                    }
                    // Returning true consumes the long press, even when interactivity is false.
                    return true;
                }
            });
        }

        private void setMenuMsg() {
            // A new menu is built on each long press and replaces the previous one in mFloatMenu.
            mFloatMenu = new FloatMenu(getActivity());
            mFloatMenu.items(StringUtils.dip2px(mContext, 100), "删除");
            assert (TagActivity) getActivity() != null;
            // The cast requires the host activity to be a TagActivity; its point gives the menu's
            // position.
            mFloatMenu.show(((TagActivity) getActivity()).point);
        }

        private void menuOnClick(final SetTagActivity.TagBean item) {
            mFloatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                @Override
                public void onClick(View view, int i) {//0删除
                    deleteTag(item);
                }
            });
        }
    }
}
