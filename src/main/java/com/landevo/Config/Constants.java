/*
 * Holds fixed strings: server base addresses, preference key names, a file name and an external
 * storage path.
 */
package com.landevo.Config;

import android.os.Environment;

public class Constants {
    /**
     * The base addresses end without a trailing slash.
     */
    public static final String IP = "https://app.example";
    public static final String IP_TEST = "https://staging.example";
    public static final String IP_BEN_DI = "https://192.168.100.106";

    public static final String ISLOGIN = "login";
    public static final String NAME = "name";
    public static final String EMAIL = "email";
    public static final String USER_PHONE = "user_phone";
    public static final String USER_LEVEL = "user_level";
    public static final String USER_WECHAT_ID = "user_wechat_id";
    public static final String SP_USERNAME = "landevo";
    public static final String SIGN = "sign";//用户个人签名
    public static final String HEAD_NAME = "head.jpg";//头像文件
    //标签
    public static final String NEW_HAND_FUNNEL = "new_hand_funnel";//新手引导，漏斗
    public static final String NEW_HAND_BUSINESS = "new_hand_business";//新手引导，清单
    public static final String NEW_HAND_SCHEDULE = "new_hand_schedule";//新手引导，日程
    public static final String NEW_HAND_CUSTOMER = "new_hand_customer";//新手引导，客户
    public static final String NEW_HAND_TAG = "new_hand_tag";//新手引导，标签
    public static final String NEW_HAND_CUSTOMER_INFO = "new_hand_customer_info";//新手引导客户详细信息
    /**
     * Unlike the literal constants, which are inlined at compile time, this value is computed at
     * runtime from Environment.getExternalStorageDirectory() when Constants is first initialized.
     * It is not recomputed after that.
     */
    public static final String HEAND_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/landevoHead";
}
