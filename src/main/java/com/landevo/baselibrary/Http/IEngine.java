package com.landevo.baselibrary.Http;

import java.util.Map;

/**
 * 客户端引擎，各个框架的公共方法
 *
 */
public interface IEngine<T> {
    //获取客户端的实例
    T getClient();
    //取消网络请求
    void cancel();

    /**
     * get请求
     * @param url
     * @param params
     * @param callback
     */
    void get(String url, Map<String, Object> header, Map<String, Object> params, ICallback callback);

    /**
     * post请求
     * @param url
     * @param params
     * @param callback
     */
    void post(String url, Map<String, Object> header, Map<String, Object> params, ICallback callback);

    /**
     * 上传文件
     * @param url 上传路径
     * @param params 请求参数
     * @param callback 回调
     */
    void upLoadFile(String url, Map<String, Object> header,Map<String, Object> params, AddProgressCallback callback);

    /**
     * 下载文件
     * @param url 下载路径
     * @param params 请求参数
     * @param callback 回调
     * @param filePath 下载到的本地路径
     */
    void downLoadFile(String url, Map<String, Object> header, Map<String, Object> params, AddProgressCallback callback, String filePath);


}
