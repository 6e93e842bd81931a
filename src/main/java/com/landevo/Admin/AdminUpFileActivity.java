/*
 * Lets an admin pick a local .xlsx file, upload it, and then trigger server-side SMS or email
 * sends. initDate starts a CursorLoader over the external MediaStore Files table, and its cursor
 * goes to newThreadGet. That method scans paths on an io thread and, back on the main thread,
 * appends matching files to fileList, the list FileAdapter shows. Tapping a row asks for
 * confirmation, then upLoadFile posts the file to /operate/uploadExcel behind a horizontal
 * progress dialog. Only a successful upload sets isUpLoad, and sendMsg and sendEmail refuse to
 * call the server until it is true.
 */
package com.landevo.Admin;

import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.landevo.APPBaseActivity;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.AddProgressCallback;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdminUpFileActivity extends APPBaseActivity {

    @BindView(R.id.rv_file)
    RecyclerView mRecyclerView;

    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_title)
    TextView title;

    private FileAdapter fileAdapter;
    /**
     * Same list object handed to FileAdapter, so adding to it and calling notifyDataSetChanged is
     * how rows appear; it is only changed on the main thread.
     */
    private List<File> fileList;

    private ProgressDialog progressDialog;

    /**
     * Starts false and is set true only in the upload Success callback; nothing resets it, so one
     * success unlocks both send buttons for the rest of this activity's life.
     */
    private boolean isUpLoad = false;

    public static void startAction(Context c, Bundle bundle){
        Intent intent = new Intent(c, AdminUpFileActivity.class);
        intent.putExtra("date",bundle);
        c.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_admin_up_file;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("点击想要上传的文件");
        fileList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        fileAdapter = new FileAdapter(mContext,fileList,R.layout.business_compete_list_item);
        mRecyclerView.setAdapter(fileAdapter);
    }

    @Override
    protected void initDate() {
        // Loader id 0 with no arguments; loaderCallbacks builds the query and receives the
        // resulting cursor.
        getLoaderManager().initLoader(0,null,loaderCallbacks);
    }

    @OnClick({R.id.iv_title_back,R.id.bt_send_msg,R.id.bt_send_email})
    void onClick(View view){
        switch (view.getId()){
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.bt_send_msg: // 发送短信
                sendMsg();
                break;
            case R.id.bt_send_email: //发送邮件
                sendEmail();
                break;
        }
    }

    /**
     *  发送邮件
     * */
    private void sendEmail(){
        // Checked on the client only; the request itself carries no file or parameters, so the
        // server decides what is emailed.
        if(!isUpLoad){
            T.show(mContext,"请先上传文件");
            return;
        }
        HttpUtils.with(mContext).url(MyApplication.IP+"/operate/sendEmail").execute(new ICallback() {
            @Override
            public void Error(Exception e) throws Exception {
                T.show(mContext,"发送失败");
            }

            @Override
            public void Success(String result) throws Exception {
                T.show(mContext,"发送成功");
            }
        });
    }

    /**
     * 发送短信
     * */
    private void sendMsg() {
        // Same gate as sendEmail; a toast reports the outcome either way.
        if(!isUpLoad){
            T.show(mContext,"请先上传文件");
            return;
        }
        HttpUtils.with(mContext).url(MyApplication.IP+"/operate/sendMsg").execute(new ICallback() {
            @Override
            public void Error(Exception e) throws Exception {
                T.show(mContext,"发送失败");
            }

            @Override
            public void Success(String result) throws Exception {
                T.show(mContext,"发送成功");
            }
        });
    }

    LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
            // Queries only the DATA column (the file path) of every row, with no selection or sort
            // order, so filtering by extension happens later in newThreadGet.
            CursorLoader cursorLoader =  new CursorLoader(mContext,MediaStore.Files.getContentUri("external"),new String[]{
                    MediaStore.Files.FileColumns.DATA}
            ,null,null,null);
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // The cursor is handed off rather than read here, so the path scan and File.exists
            // checks run off the main thread.
            newThreadGet(cursor);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };


    private void newThreadGet(final Cursor cursor){
        final List<File> found = new ArrayList<>();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // The column index is looked up once; moveToNext starts from before the first row,
                // so an empty cursor simply yields no files.
                int dataindex= cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                while (cursor.moveToNext()){
                    String path = cursor.getString(dataindex);
                    File file = new File(path);
                    // A row counts only if the file still exists on disk and its path ends with
                    // lowercase ".xlsx"; for example report.xlsx passes while REPORT.XLSX and
                    // report.xls do not.
                    if(file.exists() && path.endsWith(".xlsx")){
                        // Matches are collected on an io thread; fileList is filled and the
                        // adapter refreshed on the main thread after the loop in onNext.
                        found.add(file);
                    }
                }
                // The emitted empty string is only a done signal; onNext ignores its value.
                e.onNext("");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                // All matches are added in one step and the adapter is refreshed once, rather than
                // once per file.
                fileList.addAll(found);
                fileAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private class FileAdapter extends CommonRecyclerAdapter<File>{

        public FileAdapter(Context context, List<File> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final File item, int position) {
            holder.setText(R.id.tv_dm_upper,item.getName());
            // The lower text line is set to empty on every bind, since only the file name is shown
            // in this shared item layout.
            holder.setText(R.id.tv_dm_lower,"");
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showUpDialog(item);
                }
            });
        }
    }

    private void showUpDialog(final File file){
        // Only the sure callback uploads; cancelling just shows a toast and leaves isUpLoad
        // unchanged.
        DialogUtils.confirmDialog(mContext, "取人上传该文件？", new DialogUtils.ButtonOnClick() {
            @Override
            public void sure() {
                upLoadFile(file);
            }

            @Override
            public void cancel() {
                T.show(mContext,"取消上传");
            }
        });
    }


    private void upLoadFile(File file){

        showProgressDialog();
        Map<String, Object> map = new HashMap<>();
        // The file is passed under the "file" key of the params map given to addParams.
        map.put("file", file);
        HttpUtils.with(mContext).url(MyApplication.IP+"/operate/uploadExcel").addParams(map).upLoadFile().execute(new AddProgressCallback() {
            @Override
            public void progressCallback(long total, long current) {
                // Max is reset on every progress callback so the bar's scale follows the total the
                // upload reports; both byte counts are cast to int for the dialog.
                progressDialog.setMax((int)total);
                progressDialog.setProgress((int)current);
            }

            @Override
            public void Error(Exception e) throws Exception {
                e.printStackTrace();
            }

            @Override
            public void Success(String result) throws Exception {
                // The flag is set before dismissing, so the send buttons work as soon as the
                // dialog closes.
                isUpLoad = true;
                progressDialog.dismiss();
                T.show(mContext,"上传成功");
            }
        });
    }

    private void showProgressDialog(){
        // A new dialog is built for each upload and stored in progressDialog, which the upload
        // callbacks then update and dismiss.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle("正在上传");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
    }
}
