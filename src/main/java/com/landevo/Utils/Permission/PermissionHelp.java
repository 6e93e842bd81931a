/*
 * Asks for Android runtime permissions through a chained builder and reports the user's answer to
 * a PermissionReturn callback. request checks which permissions are missing, then hands only those
 * to a headless RequestFragment attached to the activity under a fixed tag. That fragment asks the
 * system and receives the result itself. permissions must be called before request, since request
 * iterates that array.
 */
package com.landevo.Utils.Permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 链式的权限申请：PermissionHelp.with(activity).permissionCode(code).permissions(...).request(callback)。
 * The answer comes back through a hidden fragment added to the activity, so the activity itself
 * needs no onRequestPermissionsResult.
 */
public class PermissionHelp {

    private static final String TAG = "PermissionHelp";

    private Activity mActivity;
    private int mCode;
    private String[] mPermissions;

    private PermissionHelp(Activity activity) {
        mActivity = activity;
    }

    public static PermissionHelp with(Activity activity) {
        return new PermissionHelp(activity);
    }

    public PermissionHelp permissionCode(int code) {
        mCode = code;
        return this;
    }

    public PermissionHelp permissions(String[] permissions) {
        mPermissions = permissions;
        return this;
    }

    /**
     * Calls success at once when every permission is already held; otherwise asks for the missing
     * ones and calls success or fail when the user has answered.
     */
    public void request(PermissionReturn permissionReturn) {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            permissionReturn.success();
            return;
        }
        // The activity must be a FragmentActivity, or this cast throws ClassCastException.
        FragmentManager manager = ((FragmentActivity) mActivity).getSupportFragmentManager();
        // The fixed tag lets later requests on the same activity find and reuse the fragment
        // already added.
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // commitNow attaches the fragment synchronously, so it is attached when request is
            // called on it below; a plain commit would leave it not yet attached.
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        fragment.request(denied.toArray(new String[denied.size()]), mCode, permissionReturn);
    }

    /**
     * 无界面的Fragment，只用来接收权限申请的结果
     */
    public static class RequestFragment extends Fragment {

        private PermissionReturn mPermissionReturn;
        private int mCode;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retained across configuration changes, so the stored callback and code survive a
            // rotation while the dialog is open.
            setRetainInstance(true);
        }

        void request(String[] permissions, int code, PermissionReturn permissionReturn) {
            mCode = code;
            mPermissionReturn = permissionReturn;
            // Fragment.requestPermissions routes the answer to this fragment's
            // onRequestPermissionsResult rather than to the activity's.
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Results for another code, or after the callback was already used, are ignored.
            if (requestCode != mCode || mPermissionReturn == null) {
                return;
            }
            // An empty result means the request was interrupted, which counts as refused.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            PermissionReturn permissionReturn = mPermissionReturn;
            // Cleared before calling back, so a repeated result cannot fire twice, and a new
            // request made inside success or fail keeps the callback it sets.
            mPermissionReturn = null;
            if (granted) {
                permissionReturn.success();
            } else {
                permissionReturn.fail();
            }
        }
    }
}
