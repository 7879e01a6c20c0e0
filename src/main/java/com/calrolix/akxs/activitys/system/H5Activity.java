/*
 * Shows a page inside a WebView, with JavaScript and DOM storage turned on. The page address comes
 * from the shared map under "url". Link taps stay inside the WebView, except for two payment-app
 * schemes, which are handed to the system as view intents. The progress bar is hidden once loading
 * reaches 100. The WebView's cache is cleared and the view is destroyed together with the
 * activity.
 */
package com.calrolix.akxs.activitys.system;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calrolix.akxs.MainApplication;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.ToastUtils;

public class H5Activity extends BaseActivity {
    private WebView lWebView;
    private ProgressBar mProgressBar;
    private String url;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_h5);
        // The value is filled in by whoever started this screen and is not loaded as-is: it goes
        // through MainApplication.serverUrl when the page is loaded.
        url = (String) mMap.get("url");
        LogUtil.d(url);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        setTitle("活动");
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        lWebView = (WebView) rootView.findViewById(R.id.webView);
        lWebView.loadUrl(MainApplication.serverUrl(url));
        WebSettings webSettings = lWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDomStorageEnabled(true);
        lWebView.setWebViewClient(new WebViewClient() {//一定要加，否则会去系统浏览器加载

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d(url);
                if (url.startsWith("weixin:")||url.startsWith("alipays://platformapi/startapp")) {//js调原生支付
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException e) {//没有安装微信的处理
                        if (url.startsWith("alipay")) {
                            ToastUtils.showToast("请确认是否安装支付宝");
                        } else if (url.startsWith("weixin")) {
                            ToastUtils.showToast("请安装微信最新版！");
                        }
                    }

                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        //设置进度条
        lWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the exact value 100 hides the bar and shows the page; a value such as 40
                // just moves the bar to 40.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    lWebView.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setProgress(newProgress);
                }
            }
        });
    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void reLoadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true also clears the disk cache, not only memory, before the view is destroyed.
        lWebView.clearCache(true);
        lWebView.destroy();
    }

}
