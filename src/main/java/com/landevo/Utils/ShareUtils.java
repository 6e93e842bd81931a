/*
 * Builds one UMWeb link card and passes it to a Umeng ShareAction for a single platform, either
 * right away or after the user picks a platform name from a dialog. The share result comes back on
 * a UMShareListener and is shown as a short toast for success, error or cancel. onStart does
 * nothing.
 */
package com.landevo.Utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 友盟分享
 */
public class ShareUtils {

    /**
     * Shares a web link. With several platforms the user first picks one from a list; with one it
     * is shared straight away. The thumbnail is imageUrl, or the drawable imageID when no url is
     * given.
     */
    public static void shareWeb(final Activity activity, String webUrl, String title, String description,
                                String imageUrl, int imageID, final SHARE_MEDIA... platforms) {
        // The card is final because the dialog's click listener uses it later, after shareWeb has
        // returned.
        final UMWeb web = new UMWeb(webUrl);
        web.setTitle(title);
        web.setDescription(description);
        if (TextUtils.isEmpty(imageUrl)) {
            web.setThumb(new UMImage(activity, imageID));
        } else {
            web.setThumb(new UMImage(activity, imageUrl));
        }
        // With exactly one platform no dialog is shown. With none, the dialog still opens, showing
        // only its title and no items.
        if (platforms.length == 1) {
            share(activity, web, platforms[0]);
            return;
        }
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            // names[i] matches platforms[i], so the index the dialog passes back picks the
            // platform directly.
            names[i] = getName(platforms[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking an item shares at once; closing the dialog without picking
                        // shares nothing and shows no toast.
                        share(activity, web, platforms[which]);
                    }
                })
                .show();
    }

    private static void share(final Activity activity, UMWeb web, SHARE_MEDIA platform) {
        new ShareAction(activity)
                .setPlatform(platform)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        T.show(activity, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        T.show(activity, "分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        T.show(activity, "分享取消");
                    }
                })
                .share();
    }

    /**
     * Only the two WeChat targets get Chinese labels. Any other platform is listed under its enum
     * constant name.
     */
    private static String getName(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
                return "微信好友";
            case WEIXIN_CIRCLE:
                return "微信朋友圈";
            default:
                return platform.name();
        }
    }
}
