/*
 * Edits the signed-in user's profile. The name and signature come in through the "date" bundle,
 * the phone number and bind row come from SP, and the head image is cached in headFile. A new head
 * image comes from the camera, which writes straight into headFile, or from the gallery picker,
 * whose pick is copied into headFile after upload. Saving runs uploadHead, then checkInfo, then
 * changeInfo, then upInfo, so the server's returned image value can go into the same profile
 * update as any changed name or signature. Binding through UMShareAPI posts the returned unionid
 * and stores the user record the server sends back.
 */
package com.landevo.Activity.My;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.Login.InputPhoneActivity;
import com.landevo.Bean.LoginBean;
import com.landevo.Config.CodeConfig;
import com.landevo.Config.Constants;
import com.landevo.EventBusBean.ContactsEventBean;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.BitmapUtlis;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.FileUtils;
import com.landevo.Utils.PermissionUtil;
import com.landevo.Utils.SP;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.Widget.LastInputEditText;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 《个人信息》页面
 */

public class MyMessageActivity extends APPBaseActivity {
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.ci_my_head)
    ImageView mIvHead;
    @BindView(R.id.ed_my_name)
    LastInputEditText mEdname;
    @BindView(R.id.ed_my_autograph)
    LastInputEditText mEdsign;
    @BindView(R.id.phone)
    TextView mTvPhone;
    @BindView(R.id.ll_wechat)
    LinearLayout mLlWeChat;
    /**
     * Paths returned by the gallery picker; this stays null after a camera capture, and uploadHead
     * relies on that to skip the copy into headFile.
     */
    private List<String> mImages;
    /**
     * Name and signature as passed in at start; checkInfo compares the edited fields against these
     * to decide what changed.
     */
    private String mName;
    private String mSign;


    /**
     * Callers put "name" and "sign" strings in the bundle, which travels under the "date" key that
     * getDateByIntent reads back; either string may be absent, and the matching field then stays
     * empty.
     */
    public static void startAction(Context activity, Bundle bundle) {
        Intent intent = new Intent(activity, MyMessageActivity.class);
        intent.putExtra("date", bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void initTheme() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_message;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        right.setVisibility(View.VISIBLE);
        right.setText("保存");
        title.setText("个人信息");
        // Must run before the fields are filled, because it sets mName and mSign.
        getDateByIntent();
        setPhone();
        showHead();
        if (!TextUtils.isEmpty(mName)) {
            mEdname.setText(mName);
        }
        if (!TextUtils.isEmpty(mSign)) {
            mEdsign.setText(mSign);
        }
    }

    @Override
    protected void initDate() {
        // Registered here and unregistered in onDestroy, so changePhone receives a
        // ContactsEventBean only while this screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Re-reads the phone and bind state from SP whenever a ContactsEventBean is posted.
     */
    @Subscribe
    public void changePhone(ContactsEventBean eventBean) {
        setPhone();
    }

    private void getDateByIntent() {
        Bundle bundle = getIntent().getBundleExtra("date");
        mName = bundle.getString("name");
        mSign = bundle.getString("sign");
    }

    private void setPhone() {
        String phone = (String) SP.get(mContext, "user_phone", "");
        mTvPhone.setText(phone);

        // The bind row is shown only while nothing is stored under "user_wechat_id"; saveUserInfo
        // writes that key and then calls this again, so a successful bind hides the row.
        String wechat_id = (String) SP.get(mContext, "user_wechat_id", "");
        if (TextUtils.isEmpty(wechat_id)) {
            mLlWeChat.setVisibility(View.VISIBLE);
        } else {
            mLlWeChat.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.iv_title_back, R.id.tv_title_right, R.id.ci_my_head, R.id.ll_phone, R.id.ll_wechat})
    void onClick(View view) {
        // Taps that WindowUtils.isFastClick flags as rapid repeats are dropped, which keeps a
        // double tap from running the same action twice.
        if (WindowUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_title_right:
                // Saving starts with the head upload; uploadHead falls through to checkInfo when
                // no new image was picked.
                uploadHead();
                break;
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.ci_my_head://chose_user_head
                showSelectPicDialog();
                break;
            case R.id.ll_phone:
                String phone = mTvPhone.getText().toString();
                Intent intent = new Intent(mContext, InputPhoneActivity.class);
                Bundle bundle = new Bundle();
                // InputPhoneActivity receives comeFrom "1" when the shown phone text is empty and
                // "2" otherwise.
                if (TextUtils.isEmpty(phone)) {
                    bundle.putString("comeFrom", "1");
                } else {
                    bundle.putString("comeFrom", "2");
                }
                intent.putExtra("date", bundle);
                startActivity(intent);
                break;
            case R.id.ll_wechat://绑定微信接口
                bindWeChat();
                break;
        }
    }

    //微信绑定
    private void bindWeChat() {
        // getPlatformInfo runs the SHARE_MEDIA.WEIXIN authorization; only onComplete continues,
        // passing the returned map to changeUserInfo, while error and cancel just show a toast.
        UMShareAPI.get(mContext).getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.e("TAG", "onStart: ---->");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Log.e("TAG", "onComplete: ---->");
                changeUserInfo(map);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Toast.makeText(mContext, "失败：" + throwable.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Toast.makeText(mContext, "取消了", Toast.LENGTH_LONG).show();
            }
        });
    }

    //修改用户信息
    private void changeUserInfo(Map<String, String> map) {
        String userStr = getUserStr(map);
        // The reply is treated as a full user record and stored by saveUserInfo; a failure only
        // shows a toast and leaves SP unchanged.
        HttpUtils.with(mContext).post().addParam("userStr", userStr).url(MyApplication.IP + "/appuser/updateinfo").execute(new ICallback() {
            @Override
            public void Error(Exception e) {
                T.show(mContext, "失败");
            }

            @Override
            public void Success(String result) {
                saveUserInfo(result);
            }
        });
    }

    private String getUserStr(Map<String, String> map) {
        // The unionid value is sent under the "wxopenid" key; if the map has no "unionid",
        // org.json's put with a null value leaves the key out, so only uid is sent.
        String unionid = map.get("unionid");
        JSONObject object = new JSONObject();

        try {
            object.put("uid", StringUtils.getUid(mContext));
            object.put("wxopenid", unionid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    //保存用户信息
    private void saveUserInfo(String result) {
        Gson gson = new Gson();
        // Mirrors the returned user into SP: the uid goes under "landevo" via putN, and name, sign
        // and bound id go in via put. TextUtils.isEmpty is true for null, so missing values are
        // stored as "".
        LoginBean loginBean = gson.fromJson(result, LoginBean.class);
        int uid = loginBean.getObject().getUid();
        String unickname = loginBean.getObject().getUnickname();
        String sign = loginBean.getObject().getSign();
        String wxopenid = loginBean.getObject().getWxopenid();
        SP.putN(mContext, "landevo", String.valueOf(uid));
        unickname = TextUtils.isEmpty(unickname) ? "" : unickname;
        SP.put(mContext, "name", unickname);
        sign = TextUtils.isEmpty(sign) ? "" : sign;
        SP.put(mContext, "sign", sign);
        wxopenid = TextUtils.isEmpty(wxopenid) ? "" : wxopenid;
        SP.put(mContext, "user_wechat_id", wxopenid);
        // Marks the session as logged in and sets the JPush alias to the uid with sequence 0;
        // setPhone then re-reads the stored id to update the bind row.
        SP.putN(mContext, "login", true);
        JPushInterface.setAlias(mContext, 0, StringUtils.getUid(mContext));
        setPhone();
    }

    //开启设备存储读写权限
    protected String message = "需要访问存储权限\n\n可点击\"设置\"-\"权限\"-打开所需权限";
    /**
     * Reassigned in showSelectPicDialog before each permission request, to the set the chosen
     * option needs.
     */
    public String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ArrayList<String> mSelectPath = new ArrayList<>();
    File imagePath = new File(Constants.HEAND_PATH);
    /**
     * Fixed location of the locally shown head image; the camera writes into it, and a gallery
     * pick is copied over it after a successful upload.
     */
    File headFile = new File(imagePath, "head.jpg");//这个是用来存储头像的
    /**
     * Path of the image that uploadHead encodes: headFile for a capture, or the picked file for a
     * gallery choice.
     */
    private String headImagePath = "";
    //是否需要上传头像
    private boolean isUpload = false;
    /**
     * Set by checkInfo when the edited text differs from what was passed in; both flags decide the
     * update JSON and the up_info broadcast.
     */
    private boolean isNameChang = false;
    private boolean isSignChang = false;

    private void showHead() {
        // Falls back to the default icon both when no cached file exists and when Picasso fails to
        // load it.
        if (headFile.exists()) {
            Picasso.with(mContext).load(headFile).into(mIvHead, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    mIvHead.setImageResource(R.mipmap.icon_default_head);
                }
            });
        } else {
            mIvHead.setImageResource(R.mipmap.icon_default_head);
        }
    }

    private void showSelectPicDialog() {
        // The directory must exist before the camera app is asked to write headFile into it.
        if (!imagePath.exists())
            imagePath.mkdirs();
        if (headFile.exists()) {
            try {
                headFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Five slots, of which only index 1 (camera) and index 2 (gallery) are enabled;
        // onClickItem receives the same index.
        Boolean[] booleans = {false, true, true, false, false};
        String[] strings = {"", "拍照", "从手机相册选择", "", ""};
        DialogUtils.DialogSelect(mContext, booleans, strings, "取消", new DialogUtils.IDialogSelect() {
            @Override
            public void onClickItem(int itemIndex) {
                if (itemIndex == 1) {//拍照
                    permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
                    // When applyForPermission returns false, the tap ends here and no camera is
                    // launched.
                    if (!PermissionUtil.getInstance(MyMessageActivity.this, permission).applyForPermission())
                        return;
                    headImagePath = headFile.getAbsolutePath();
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= 24) {
                        uri = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", headFile);
                    } else {
                        uri = Uri.fromFile(headFile);
                    }
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 指定照片保存路径，每次拍照后这个图片都会被替换
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // The capture arrives in onActivityResult under MESSAGE_CAMERA_CODE, and the
                    // image is read from headImagePath rather than from the returned Intent.
                    startActivityForResult(cameraIntent, CodeConfig.MESSAGE_CAMERA_CODE);
                }
                if (itemIndex == 2) {//相册
                    permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                    if (PermissionUtil.getInstance(MyMessageActivity.this, permission).applyForPermission())
                        selectImage();
                }
            }
        });
    }

    private void selectImage() {
        // The picker is limited to one image and shows no camera tile of its own; request code 20
        // is matched in onActivityResult.
        boolean showCamera = false;
        int maxNum = 1;
        int selectedMode = 0;
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", showCamera);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", maxNum);
        // 选择模式
        intent.putExtra("select_count_mode", selectedMode);
        // 默认选择
        if (mSelectPath != null && mSelectPath.size() > 0) {
            intent.putExtra("Camera", mSelectPath);
        }
        startActivityForResult(intent, 20);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A capture is accepted when the file at headImagePath exists after the camera returns;
        // isUpload then marks it for saving.
        if (requestCode == CodeConfig.MESSAGE_CAMERA_CODE) {
            File file = new File(headImagePath);
            if (file.exists()) {
                isUpload = true;
                Picasso.with(mContext).load(file).into(mIvHead);
            }
        }
        // data is null when the picker returns no result, which leaves the previous image and
        // flags as they were; otherwise the first selected path becomes headImagePath.
        if (requestCode == 20 && data != null) {
            mImages = data.getStringArrayListExtra("select_result");
            headImagePath = mImages.get(0);
            if (!TextUtils.isEmpty(headImagePath)) {
                isUpload = true;
                Picasso.with(mContext).load(new File(headImagePath)).into(mIvHead);
            }
        }
    }

    private void uploadHead() {
        // When isUpload is false, checkInfo gets "", so the update carries no headimg field.
        if (isUpload) {
            HttpUtils.with(mContext)
                    .url(MyApplication.IP + "/image/upload")
                    .post()
                    .addParam("imageBase64Str", BitmapUtlis.imageFileToBase64(headImagePath))
                    .addParam("type", "headimg")
                    .execute(new ICallback() {
                        @Override
                        public void Error(Exception e) {
                            T.show(mContext, "头像上传失败,请重试");
                        }

                        @Override
                        public void Success(String result) {
                            Gson gson = new Gson();
                            // Only the object field of the reply is used: it is passed on as the
                            // head-image value for the profile update.
                            UploadDate uploadDate = gson.fromJson(result, UploadDate.class);
                            if (uploadDate != null) {
                                // mImages is non-null only after a gallery pick, and a capture
                                // already sits in headFile, so only a picked file needs copying
                                // there for showHead to find it later.
                                if (mImages != null && mImages.size() > 0) {
                                    FileUtils.copyFile(mImages.get(0), headFile.getAbsolutePath());
                                }
                                checkInfo(uploadDate.getObject());
                            }
                        }
                    });

        } else {
            checkInfo("");
        }
    }

    /**
     * Worked cases for the name, which the sign follows too: passed "Tom" and edited " Tom " trims
     * to "Tom" and is unchanged; passed "Tom" and edited "" counts as changed; passed empty and
     * edited empty is unchanged.
     */
    private void checkInfo(String headImagePath) {
        //判断修改的内容
        String name = mEdname.getText().toString().trim();
        if (TextUtils.isEmpty(mName) && !TextUtils.isEmpty(name)) {
            isNameChang = true;
        }
        if (!TextUtils.isEmpty(mName) && !mName.equals(name)) {
            isNameChang = true;
        }

        String sign = mEdsign.getText().toString().trim();
        if (TextUtils.isEmpty(mSign) && !TextUtils.isEmpty(sign)) {
            isSignChang = true;
        }

        if (!TextUtils.isEmpty(mSign) && !mSign.equals(sign)) {
            isSignChang = true;
        }

        changeInfo(headImagePath);
    }

    private void changeInfo(String headImagePath) {

        // With no new head value and no text change, nothing is sent and the screen just closes.
        if (TextUtils.isEmpty(headImagePath) && !isSignChang && !isNameChang) {
            AppManager.getInstance().finishTopActivity();
        } else {
            String json = getGson(headImagePath);
            // On success upInfo announces the changes and closes the screen; on failure a toast is
            // shown and the screen stays open.
            HttpUtils.with(mContext).post().addParam("userStr", json).url(MyApplication.IP + "/appuser/updateinfo").execute(new ICallback() {
                        @Override
                        public void Error(Exception e) {
                            T.show(mContext, "修改失败");
                        }

                        @Override
                        public void Success(String result) {
                            upInfo();
                        }
                    }

            );
        }
    }

    private void upInfo() {
        // The "up_info" broadcast carries the three flags, plus the new name and sign only when
        // they changed; those changed values are also written to SP before the screen closes.
        Intent intent = new Intent("up_info");
        intent.putExtra("isNameChang", isNameChang);
        intent.putExtra("isSignChang", isSignChang);
        intent.putExtra("isUpload", isUpload);
        if (isNameChang) {
            intent.putExtra("name", mEdname.getText().toString().trim());
            SP.put(mContext, "name", mEdname.getText().toString().trim());
        }

        if (isSignChang) {
            intent.putExtra("sign", mEdsign.getText().toString().trim());
            SP.put(mContext, "sign", mEdsign.getText().toString().trim());
        }
        sendBroadcast(intent);
        AppManager.getInstance().finishTopActivity();
    }

    /**
     * Builds the update body from only what changed: headimg when a value is given, unickname and
     * sign when their flags are set, and always the uid. Returns null if org.json rejects a value.
     */
    private String getGson(String headImagePath) {
        JSONObject jsonObject = null;
        try {
            //修改头像图片
            jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(headImagePath)) {
                jsonObject.put("headimg", headImagePath);
            }
            //修改名字
            if (isNameChang) {
                jsonObject.put("unickname", mEdname.getText().toString().trim());
            }
            //修改签名
            if (isSignChang) {
                jsonObject.put("sign", mEdsign.getText().toString().trim());
            }
            // The uid comes from the "landevo" entry that saveUserInfo writes. If that entry is
            // missing, parsing the empty default throws NumberFormatException, which this catch
            // does not handle.
            jsonObject.put("uid", Integer.parseInt((String) SP.getN(mContext, "landevo", "")));
            String s = jsonObject.toString();
            // Undoes org.json's "\/" escape, so the head-image URL is sent with plain slashes.
            s = s.replace("\\/", "/");
            return s;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gson target for the upload reply; of its fields, only object, the server's returned value
     * for the image, is read here.
     */
    private class UploadDate {

        private int resultCode;
        private String resultMsg;
        private Object page;
        private Object data;
        private String object;
        private long responseTime;

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public String getResultMsg() {
            return resultMsg;
        }

        public void setResultMsg(String resultMsg) {
            this.resultMsg = resultMsg;
        }

        public Object getPage() {
            return page;
        }

        public void setPage(Object page) {
            this.page = page;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public String getObject() {
            return object;
        }

        public void setObject(String object) {
            this.object = object;
        }

        public long getResponseTime() {
            return responseTime;
        }

        public void setResponseTime(long responseTime) {
            this.responseTime = responseTime;
        }
    }

    /**
     * 返回
     */
    private void back() {
        // Reached from the hardware back key through onKeyDown.
        AppManager.getInstance().finishTopActivity();
    }
}
