package com.landevo.baselibrary.Http;

/**
 * 请求成功、失败调用后进行后续操作
 */

public abstract class AddProgressCallback implements ICallback {

    /**
     * @param total 总大小
     * @param current 当前进度
     */
    public abstract void progressCallback(long total, long current);
}
