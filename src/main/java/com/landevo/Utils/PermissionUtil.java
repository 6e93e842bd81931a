/*
 * Checks permissions and asks for the missing ones under a fixed request code, leaving the answer
 * to the activity.
 */
package com.landevo.Utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请。结果由Activity的onRequestPermissionsResult处理
 */
public class PermissionUtil {

    /**
     * The activity's onRequestPermissionsResult should match requestCode against this value.
     */
    public static final int REQUEST_CODE = 100;

    private Activity mActivity;
    private String[] mPermissions;

    private PermissionUtil(Activity activity, String[] permissions) {
        mActivity = activity;
        mPermissions = permissions;
    }

    public static PermissionUtil getInstance(Activity activity, String[] permissions) {
        return new PermissionUtil(activity, permissions);
    }

    /**
     * 权限都已授予时返回true；否则申请还没有的权限并返回false，
     * 用户的选择之后送到Activity的onRequestPermissionsResult
     */
    public boolean applyForPermission() {
        List<String> denied = new ArrayList<>();
        // mPermissions must not be null; an empty array returns true without asking.
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            return true;
        }
        // The dialog is asynchronous: false is returned at once, before the user answers.
        ActivityCompat.requestPermissions(mActivity, denied.toArray(new String[denied.size()]), REQUEST_CODE);
        return false;
    }
}
