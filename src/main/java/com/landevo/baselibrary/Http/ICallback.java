package com.landevo.baselibrary.Http;

/**
 * 请求结果的回调接口
 */
public interface ICallback {
    /**
     * 请求失败了
     *
     * @param e
     */
    void Error(Exception e) throws Exception;

    /**
     * 请求成功了
     *
     * @param result
     */
    void Success(String result) throws Exception;
}
