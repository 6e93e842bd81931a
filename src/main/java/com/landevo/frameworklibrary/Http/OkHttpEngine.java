/*
 * Implements IEngine on OkHttp: get appends URL-encoded query parameters, post sends the params as
 * a body, upload sends a form-data multipart whose File values report write progress, and download
 * streams a response body into a file. Every call is enqueued asynchronously; Success and Error
 * are routed through an RxJava Observable observed on the Android main thread, while progress
 * callbacks run on the thread doing the I/O. The client is static, so each new engine replaces it
 * for all instances, and mCall keeps only the most recently started call.
 */
package com.landevo.frameworklibrary.Http;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.landevo.baselibrary.Http.AddProgressCallback;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.baselibrary.Http.IEngine;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 *  OkHttp客户端引擎
 */
public class OkHttpEngine implements IEngine<OkHttpClient> {
    private static final String TAG = "OkHttpEngine";
    public static final MediaType JSON=MediaType.parse("application/json; charset=utf-8");
    /**
     * Content type given to each uploaded file part.
     */
    public static final MediaType FILE_TYPE=MediaType.parse("application/octet-stream");
    /**
     * Overwritten by every request, so it refers to the last call started by this engine across
     * get, post, upload and download.
     */
    private Call mCall;
    private static OkHttpClient client ;

    File cacheFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "NeiHanDuanZi" + File.separator + "database", "data.db");

    public OkHttpEngine()
    {
        client = new OkHttpClient();
    }
    public OkHttpEngine(InputStream certificates)
    {
        // Connect, read and write timeouts are each 60 seconds; the default constructor keeps
        // OkHttp's defaults.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(60, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(60, TimeUnit.SECONDS);
        client = builder.build();

    }

    @Override
    public OkHttpClient getClient() {
        return client;
    }

    @Override
    public void cancel() {

    }

    @Override
    public void get(String url, Map<String, Object> header, Map<String, Object> params, final ICallback callback) {
        // An empty map leaves the URL untouched; a null map would throw here.
        if (params.keySet().size() > 0) {
            //拼接url和请求参数---get的拼接方式  例如 ?type=Android 为拼接的参数
            //？表示，启动参数，每个参数以key-value的方式拼接
            url = attachHttpGetParams(url, params);
        }
        // A copy is needed because url is reassigned above and the anonymous callback can only
        // capture effectively final locals.
        final String finalUrl = url;
        final Request request = addHeaders(new Request.Builder().url(url), header).build();
        mCall = client.newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Any failure whose text contains "closed" ends with no callback, so the caller
                // gets neither Error nor Success.
                Log.e(TAG, "onFailure: ------>" + e.toString());
                //如果不是因为http客户端自己给关闭的，就回调错误
                if (!e.toString().contains("closed")) {
                    //请求失败，至该应用的主线程中
                    SwitchErrorThread(callback,e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read before the status check so that error responses are logged with
                // their text too; string() also consumes and closes the body.
                final String result = response.body().string();
                // Only exactly 200 counts as success; any other code, including other 2xx codes,
                // becomes an Exception whose message is the code plus four dots, e.g. 404 gives
                // "404....".
                if (response.code() == 200) {
                    Log.d(TAG, "url--->" + finalUrl + "------>" + result);

                    //请求成功，切换到主线程回调
                    SwitchSuccessThread(callback,result);


                } else {
                    Log.e(TAG, "url--->" + finalUrl + " ---" + response.code() + "-->" + result);

                    SwitchErrorThread(callback,new Exception(response.code() + "...."));
                }
            }


        });
    }

    @Override
    public void post(String url,Map<String, Object> header, Map<String, Object> params, final ICallback callback) {
        // addKeyAndValue always returns a body, which OkHttp's post requires.
        Request.Builder post = new Request.Builder().url(url)
                .post(addKeyAndValue(params));
        mCall= client.newCall(addHeaders(post, header).build());
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: ------>" + e.toString());
                //如果不是因为http客户端自己给关闭的，就回调错误
                if (!e.toString().contains("closed")) {
                    //请求失败，至该应用的主线程中
                    SwitchErrorThread(callback,e);
                    e.printStackTrace();

                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                // Same status rule as get: only 200 reaches Success.
                if (response.code() == 200) {

                    Log.d(TAG, "url--->" + url + "------>" + result);

                    //请求成功，切换到主线程回调
                    SwitchSuccessThread(callback,result);


                } else {
                        //返回--其他的
                        Log.e(TAG, "url--->" + url + " ---" + response.code() + "-->" + result);

                        SwitchErrorThread(callback,new Exception(response.code() + "...."));
                    }
                }

        });
    }

    @Override
    public void upLoadFile(String url,Map<String, Object> header, Map<String, Object> params, final AddProgressCallback callback) {
        MultipartBody.Builder mBuilder = SplicingParams(params, callback);
        RequestBody mRequestBody = mBuilder.build();
        Request.Builder post = new Request.Builder().url(url).post(mRequestBody);
       // newBuilder derives a client that shares the static client's connection pool and
       // dispatcher, with a 60 second write timeout for this upload only.
       mCall = client.newBuilder().writeTimeout(60, TimeUnit.SECONDS).build().newCall(addHeaders(post, header).build());
       mCall.enqueue(new Callback() {
           @Override
           public void onFailure(Call call, IOException e) {
                // Unlike get and post, failures are reported even when the message mentions
                // "closed".
                SwitchErrorThread(callback,e);
           }

           @Override
           public void onResponse(Call call, Response response) throws IOException {
               // Success here means any 2xx code, a wider test than the exact 200 of get and post;
               // other codes give a fixed message instead of the code.
               if (response.isSuccessful()) {
                   String string = response.body().string();
                   SwitchSuccessThread(callback,string);
               } else {
                   SwitchErrorThread(callback,new IllegalThreadStateException("上传失败......"));
               }
           }
       });
    }


    @Override
    public void downLoadFile(String url, Map<String, Object> header, Map<String, Object> params, final AddProgressCallback callback,String filePath) {
        // filePath must be non-null; new File throws NullPointerException otherwise, before any
        // request is made.
        File file = new File(filePath);
        // An existing file counts as already downloaded: no request is made, no progress is
        // reported, and Success runs at once on the calling thread, with any exception it throws
        // dropped.
        if(file.exists())
        {
            try {
                callback.Success("下载成功");
            }catch (Exception e)
            {

            }
        }
        else{
            final Request request = addHeaders(new Request.Builder()
                    .url(url), header)
                    .build();
            mCall = client.newCall(request);
            mCall.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // Cancelled calls end silently with neither Error nor Success.
                    if (call.isCanceled())
                        return;

                    e.printStackTrace();
                    try {
                        // Error is switched to the main thread.
                        SwitchErrorThread(callback,e);
                    } catch (Exception e2) {
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (call.isCanceled())
                        return;

                    if (!response.isSuccessful()) {
                        // The body is closed here because it is not read on this path.
                        response.body().close();
                        SwitchErrorThread(callback,new Exception(response.code() + "...."));
                        return;
                    }

                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    // OkHttp reports -1 when the length is unknown, and that value is passed to
                    // progressCallback as the total.
                    long total = response.body().contentLength();
                    long current = 0;
                    try {
                        is = response.body().byteStream();
                        // FileOutputStream creates the file; its parent directory must already
                        // exist, or an IOException follows and is reported through Error.
                        fos = new FileOutputStream(file);
                        while ((len = is.read(buf)) != -1) {
                            current += len;
                            fos.write(buf, 0, len);

                            final long finalTotal = total;
                            final long finalCurrent = current;

                            // Runs on OkHttp's callback thread, not the main thread; with full
                            // 2048-byte reads a 5000-byte body reports current 2048, 4096, then
                            // 5000.
                            callback.progressCallback(finalTotal, finalCurrent);
                        }
                        // Success is switched to the main thread before the finally block closes
                        // the streams.
                        fos.flush();
                        SwitchSuccessThread(callback,"下载成功....");

                    } catch (IOException e) {
                        e.printStackTrace();
                        // An I/O error can leave a partial file, so it is removed before the error
                        // is reported.
                        file.delete();
                        SwitchErrorThread(callback,e);
                    } finally {
                        try {
                            // Each stream is closed only if it was opened; a failure while closing
                            // is printed instead of reported.
                            if (is != null)
                                is.close();
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            });
        }
    }

    /**
     * 添加请求头. Header values must be Strings; any other type throws ClassCastException.
     */
    private static Request.Builder addHeaders(Request.Builder builder, Map<String, Object> header) {
        for (String key : header.keySet()) {
            builder.addHeader(key, (String) header.get(key));
        }
        return builder;
    }

    /**
     * 拼接键值对参数和文件
     *
     * @param params
     * @return
     */
    private MultipartBody.Builder SplicingParams(Map<String, Object> params, AddProgressCallback callback) {
        MultipartBody.Builder mBuilder = new MultipartBody.Builder();
        mBuilder.setType(MultipartBody.FORM);
        for (String key : params.keySet()) {
            final Object object = params.get(key);
            if (!(object instanceof File)) {
                mBuilder.addFormDataPart(key, object.toString());
            } else {
                File file = (File) object;
                // The part's filename is the file's own name, and its body streams the file while
                // reporting progress to the same callback.
                mBuilder.addFormDataPart(key, file.getName(), createProgressRequestBody(FILE_TYPE, file, callback));
            }
        }
        return mBuilder;
    }

    private RequestBody addKeyAndValue(Map<String,Object> params)
    {
        // MultipartBody.Builder.build throws when no part was added, so an empty map gets an empty
        // form body instead.
        if (params.isEmpty()) {
            return new FormBody.Builder().build();
        }
        // No type is set, so OkHttp's default multipart/mixed applies, unlike the form-data type
        // of SplicingParams; String.valueOf turns a null value into the text "null".
        MultipartBody.Builder formBody = new MultipartBody.Builder();
        for(String key:params.keySet())
        {
            formBody.addFormDataPart(key, String.valueOf(params.get(key)));

        }
        return formBody.build();
    }
    private RequestBody addKeyValue(Map<String,Object> params)
    {
        FormBody.Builder formBody = new FormBody.Builder();
        for(String key:params.keySet())
        {
            formBody.add(key,(String)params.get(key));
        }
        return formBody.build();
    }
    /**
     * Values are appended URL encoded, e.g. {type=Android, page=2} gives
     * url?type=Android&page=2 in map order.
     */
    public static String attachHttpGetParams(String url, Map<String, Object> params) {
        StringBuffer sub = new StringBuffer();
        sub.append("?");
        for (String key : params.keySet()) {//遍历这个map
            sub.append(key)
                    .append("=")
                    .append(Uri.encode(String.valueOf(params.get(key))))
                    .append("&");

        }
        String substring = sub.toString();

        // Drops the trailing separator; with an empty map only "?" is built and removed, so the
        // url comes back unchanged.
        return url+substring.substring(0,substring.length()-1);
    }
    /**
     * 带进度的RequestBody
     * @param contentType
     * @param file
     * @param callBack 进度回调
     */
    public RequestBody createProgressRequestBody(final MediaType contentType, final File file, final AddProgressCallback callBack){
        return new RequestBody(){
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // The length is read from the file at call time, and writeTo reports it as the
                // total.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try {
                    Source source = Okio.source(file);
                    Buffer buf=new Buffer();
                    long remaining = contentLength();
                    long current=0;
                    long readCount;
                    // Reads at most 2048 bytes per pass; sink.write moves them out of buf, so the
                    // buffer stays small while current grows to the file length.
                    while((readCount=source.read(buf,2048))!=-1){
                        sink.write(buf,readCount);
                        current+=readCount;
                        callBack.progressCallback(remaining, current);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }
    /**----------一些私有方法----线程切换---**/

    /**
     * 请求成功时使用
     * @param call 回调
     * @param result 返回结果
     */
    private void SwitchSuccessThread(final ICallback call, final String result) {
            //调用中间Observe

            Consumer<String> next = new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    // The emitted empty string is ignored; the result comes from the captured
                    // argument, and an exception thrown by Success is printed, not propagated.
                    try {
                        call.Success(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        getObservable().subscribe(next);
    }

    /**
     * 请求失败时调用
     * @param e 错误信息
     */
    private void SwitchErrorThread(final ICallback call, final Exception e) {
            //调用中间Observe

            Consumer<String> next = new Consumer<String>() {
                @Override
                public void accept(String s){
                    try
                    {
                        // call.Error is itself allowed to throw; that exception is printed and not
                        // passed on.
                        call.Error(e);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            };
        getObservable().subscribe(next);

    }


    private Observable<String> getObservable()
    {
        // A new Observable per call emits one empty string; its subscribe body runs on an io
        // thread, and observeOn moves delivery to the main thread, so the Success and Error
        // consumers run there.
        Observable<String> observable =  Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                e.onNext("");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }



}
