// Small stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure), written from the app's
// start-up call. Nothing is reported anywhere: init only records the app key.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static String sAppKey;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sAppKey = appKey;
    }
}
