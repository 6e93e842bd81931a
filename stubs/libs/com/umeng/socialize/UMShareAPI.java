// Small stand-in for Umeng U-Share (com.umeng.socialize.UMShareAPI), written from the app's calls.
// WeChat sign-in is not rebuilt: getPlatformInfo answers on the main thread with the profile of
// one stand-in account.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                Map<String, String> data = new HashMap<>();
                data.put("iconurl", "");
                data.put("name", "WeChat user");
                data.put("gender", "男");
                data.put("unionid", "stub-unionid-1");
                data.put("openid", "stub-openid-1");
                listener.onComplete(platform, 0, data);
            }
        });
    }

    /**
     * Empty in this stub; in U-Share this hands the result back to the platform handler.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
