/*
 * Collects one request's settings through chained calls and hands them to a shared IEngine on
 * execute. Each with() call gives a fresh builder, but the engine is static: init or
 * exchangeEngine on any builder replaces it for all of them, and it must be set before execute,
 * getClient or cancel. The ICallback overload sends only GET and POST, the AddProgressCallback
 * overload only upload and download.
 */
package com.landevo.baselibrary.Http;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 自已封装的请求工具类-----几种请求的请求逻辑
 */
public class HttpUtils {
    //建造者模式传递参数
    //上下文
    private Context mContext;
    //url
    private String mUrl;
    //下载路径
    private String mFilePath;
    //参数
    private Map<String, Object> params;
    //请求方式
    private final int GET_REQUEST = 0x11;
    private final int POST_REQUEST = 0x22;
    private final int UP_FILE_REQUEST = 0x33;
    private final int DOWN_FIL_REQUEST=0x44;
    /**
     * GET unless another mode method is called; the last mode call wins.
     */
    private int mRequestMethod = GET_REQUEST;
    //header
    private Map<String,Object> mHeader = new HashMap<>();
    //缓存本次结果
    private boolean mCache=false;

    //http客户端引擎
    private static IEngine mEngine = null;

    private HttpUtils(Context context) {
        mContext = context;
        //初始化，防止出现空指针
        params = new HashMap<>();

    }

    //初始化客户端引擎
    public static void init(IEngine engine){
        mEngine=engine;
    }

    //获取客户端
    public static Object getClient(){
       return mEngine.getClient();
    }

    public static HttpUtils with(Context context) {
        return new HttpUtils(context);
    }

    //取消本次请求
    public void cancel(){
        mEngine.cancel();
    }
    //设置url
    public HttpUtils url(String url) {
        mUrl = url;
        return this;
    }

    //更换请求引擎框架
    public HttpUtils exchangeEngine(IEngine engine){
        mEngine = engine;
        return this;
    }
    //设置请求参数
    public HttpUtils addParam(String key, String vaule) {

        // A repeated key replaces the earlier value, as HashMap.put does; the same holds for
        // addParams, addHeader and addHeaders.
        params.put(key, vaule);
        return this;
    }
    /**
     * 添加参数
     * @param params 添加多个参数
     */
    public HttpUtils addParams(Map<String, Object> params) {
        this.params.putAll(params);
        return this;
    }

    /**
     * 设置下载路径
     * @return
     */
    public HttpUtils filePath(String filePath){
        this.mFilePath = filePath;
        return this;
    }

    /**
     * 添加请求头
     * @param name
     * @param value
     * @return
     */
    public HttpUtils addHeader(String name,String value){
        mHeader.put(name,value);
        return this;
    }

    /**
     * 添加多个请求头
     * @param header
     * @return
     */
    public HttpUtils addHeaders(Map<String,Object> header){
        mHeader.putAll(header);
        return this;
    }
    public HttpUtils setCache(boolean cache){
        mCache = cache;
        return this;
    }
    /**
     * 设置请求使用get方式
     */
    public HttpUtils get() {
        mRequestMethod = GET_REQUEST;
        return this;
    }
    /**
     * 设置请求为post请求
     */
    public HttpUtils post() {
        mRequestMethod = POST_REQUEST;
        return this;
    }




    /**
     * 上传文件
     */
    public HttpUtils upLoadFile() {
        mRequestMethod = UP_FILE_REQUEST;
        return this;
    }
    /**
     * 下载文件
     */
    public HttpUtils downLoadFile(){
        mRequestMethod = DOWN_FIL_REQUEST;
        return this;
    }




    /**
     * 执行方法 --- 普通请求
     */
    public void execute(ICallback callback) {
        //如果url为空，就会出空指针异常
        if(mUrl==null)
        {
            throw new NullPointerException("请求地址为空....");
        }
        // Only the two plain modes are matched here; an upload or download mode leaves this call
        // without a request or a callback.
        if (mRequestMethod == GET_REQUEST)  //get请求
        {
            mEngine.get(mUrl, mHeader, params, callback);
        }
        if (mRequestMethod == POST_REQUEST)  //post请求
        {
            mEngine.post(mUrl,mHeader, params, callback);
        }
    }
    /**
     * 执行方法--- 上传与下载
     */
    public void execute(AddProgressCallback callback) {
        // Java chooses this overload whenever the argument's static type is AddProgressCallback,
        // even though it is also an ICallback; a GET or POST mode then matches neither branch.
        if (mRequestMethod == UP_FILE_REQUEST)  //上传文件
                {
                    mEngine.upLoadFile(mUrl,mHeader,params,callback);
                }
        if (mRequestMethod == DOWN_FIL_REQUEST)  //下载文件
                {
                    // The file path is passed only for downloads; it is null unless filePath was
                    // called.
                    mEngine.downLoadFile(mUrl,mHeader,params,callback,mFilePath);
                }
    }

}
