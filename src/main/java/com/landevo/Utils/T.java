/*
 * Shows a short toast, and showNetErr shows one fixed network-failure message through show.
 */
package com.landevo.Utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 */
public class T {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 网络请求失败时的提示
     */
    public static void showNetErr(Context context) {
        show(context, "网络连接失败，请检查网络");
    }
}
