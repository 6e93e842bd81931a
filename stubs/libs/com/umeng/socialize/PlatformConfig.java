// Small stand-in for Umeng U-Share (com.umeng.socialize.PlatformConfig), written from the app's
// start-up call: records the WeChat app id and secret.
package com.umeng.socialize;

public class PlatformConfig {

    private static String sWeixinId;
    private static String sWeixinSecret;

    private PlatformConfig() {
    }

    public static void setWeixin(String id, String secret) {
        sWeixinId = id;
        sWeixinSecret = secret;
    }
}
