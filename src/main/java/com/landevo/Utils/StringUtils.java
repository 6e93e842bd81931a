/*
 * Reads the signed-in user's id, nickname and level flag out of SP, checks phone and email formats
 * against precompiled patterns, and converts sizes with the display metrics. The id comes from the
 * file that survives logout, while the nickname and level come from the file that clear empties.
 * After logout, getUserName gives "" and getUserLevel gives false, but getUid keeps its value
 * until it is removed.
 */
package com.landevo.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.landevo.Config.Constants;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 登录用户信息的读取，以及字符串、尺寸的常用判断和换算
 */
public class StringUtils {

    /**
     * 中国大陆手机号：1开头，第二位3-9，共11位
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * 当前登录用户的id，未登录时为""
     */
    public static String getUid(Context context) {
        return (String) SP.getN(context, Constants.SP_USERNAME, "");
    }

    /**
     * 记录的uid是否是当前登录用户，是则可以编辑
     */
    public static boolean compareUid(Context context, String uid) {
        // When no one is logged in, getUid gives "", so an empty uid compares as equal and a null
        // uid as not equal.
        return getUid(context).equals(uid);
    }

    /**
     * 用户是否有工具权限（MainActivity根据服务端的user_level写入）
     */
    public static boolean getUserLevel(Context context) {
        // The cast needs a Boolean default; if the key was stored with another type,
        // SharedPreferences throws ClassCastException.
        return (boolean) SP.get(context, Constants.USER_LEVEL, false);
    }

    /**
     * 当前用户昵称
     */
    public static String getUserName(Context context) {
        return (String) SP.get(context, Constants.NAME, "");
    }

    /**
     * 列表不为null且至少有一条数据
     */
    public static boolean haveDate(List<?> list) {
        return list != null && list.size() > 0;
    }

    public static boolean checkPhone(String phone) {
        // "13812345678" matches, while "12812345678" fails because its second digit is 2.
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * dp转px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values: 10 dp at density 2.75 is 27.5 + 0.5
        // = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕高度（px）
     */
    public static int getScreenHight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 应用的版本名，取不到时为""
     */
    public static String getLocalVersionName(Context context) {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing package or a null versionName both end as "".
        return versionName == null ? "" : versionName;
    }
}
