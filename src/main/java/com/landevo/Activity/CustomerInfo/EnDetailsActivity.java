/*
 * Shows a web page whose address and title come from the launch bundle under "date", using its
 * "url" and "title" keys. initDate first configures the WebView for JavaScript, pinch zoom without
 * on-screen buttons and fitting wide pages to the screen, then reads the bundle and loads the
 * page. Links are kept inside the view, and the back key walks page history before closing the
 * screen.
 */
package com.landevo.Activity.CustomerInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.landevo.APPBaseActivity;
import com.landevo.R;
import com.landevo.Utils.WindowUtils;
import com.landevo.frameworklibrary.Utils.AppManager;

public class EnDetailsActivity extends APPBaseActivity {

    @BindView(R.id.tb_toolbar) Toolbar toolbar;
    @BindView(R.id.tv_title) TextView title;
    @BindView(R.id.wb_details) WebView mWebView;
    private String mUrl;
    private String mTitle;

    public static void startAction(Context context,Bundle bundle){
        Intent intent = new Intent(context,EnDetailsActivity.class);
        intent.putExtra("date",bundle);
        context.startActivity(intent);
    }


    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_en_details;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext,toolbar);
    }

    @Override
    protected void initDate() {
        // Settings are applied before getDateByIntent, since that call ends in loadUrl.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        // SINGLE_COLUMN together with wide viewport and overview mode fits page content to the
        // screen width.
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        getDateByIntent();
    }

    private void getDateByIntent() {
        Bundle bundle = getIntent().getBundleExtra("date");
        mUrl = bundle.getString("url");
        mTitle = bundle.getString("title");
        setView();
    }

    private void setView() {
        title.setText(mTitle );
        mWebView.loadUrl(mUrl);
        // Returning true after loading s keeps every link the page follows inside this WebView
        // instead of handing it to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, String s) {
                 webView.loadUrl(s);
                 return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history; only when there is none does the default handling close
        // the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {

            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.iv_title_back})
    void onClick(View view){
        switch(view.getId()){
            // The toolbar back button closes the screen at once, ignoring page history.
            case R.id.iv_title_back: AppManager.getInstance().finishTopActivity();
                break;
        }
    }
}
