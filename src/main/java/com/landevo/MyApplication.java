package com.landevo;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.landevo.Config.Constants;
import com.landevo.Config.HttpURL;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.frameworklibrary.Http.OkHttpEngine;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

/**
 * 应用入口：服务端地址、网络引擎、推送和分享的初始化
 */
public class MyApplication extends Application {

    /**
     * Java system property that points the app at another server, given as the whole base
     * address including the prefix, e.g. "http://127.0.0.1:8080/landevoApp".
     */
    private static final String IP_PROPERTY = "landevo.ip";

    /**
     * 服务端地址，请求地址为 IP + 接口路径
     */
    public static String IP = getServerIp();

    @Override
    public void onCreate() {
        super.onCreate();
        // Read again here, so a property set after this class was first loaded still applies
        // when the app starts.
        IP = getServerIp();
        // Installed in onCreate, which runs before any activity can issue a request through
        // HttpUtils.
        HttpUtils.init(new OkHttpEngine());
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        // The Umeng app key and WeChat app id/secret are not part of the source.
        UMConfigure.init(this, "", "", UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin("", "");
    }

    /**
     * A blank or whitespace-only property falls back to Constants.IP + HttpURL.TITLE. A set value
     * is only trimmed and nothing is appended, so it must already hold the prefix.
     */
    private static String getServerIp() {
        String ip = System.getProperty(IP_PROPERTY);
        if (ip == null || ip.trim().length() == 0) {
            return Constants.IP + HttpURL.TITLE;
        }
        return ip.trim();
    }
}
