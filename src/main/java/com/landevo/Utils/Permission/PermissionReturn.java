package com.landevo.Utils.Permission;

/**
 * 权限申请的结果
 */
public interface PermissionReturn {

    /**
     * 申请的权限全部授予
     */
    void success();

    /**
     * 有权限被拒绝
     */
    void fail();
}
