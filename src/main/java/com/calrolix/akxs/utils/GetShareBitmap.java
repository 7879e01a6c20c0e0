/*
 * Produces a share image by loading a page into the activity's WebView with id webView and
 * capturing it once loading reaches 100 percent. The listener and the isReturn flag are static, so
 * each getBitmap call replaces the listener and re-arms a single delivery; a second call before
 * the first capture runs sends that capture to the new listener. The WebView's parent must be a
 * FrameLayout, since its layout params are cast to that type.
 */
package com.calrolix.akxs.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.calrolix.akxs.R;

public class GetShareBitmap {

    private static OnBitmapListener mOnBitmapListener;

    /**
     * Set after the first delivery so later progress-100 events do not call the listener again.
     */
    private static boolean isReturn;

    public interface OnBitmapListener {
        void bitmap(Bitmap pBitmap);
    }

    /**
     * 通过h5页面生成分享图片
     *
     * @param pId              分享页地址
     * @param onBitmapListener 返回bitmap
     */
    public static void getBitmap(Activity pActivity, String pId, OnBitmapListener onBitmapListener) {
        mOnBitmapListener = onBitmapListener;
        // Reset before loading so this request can deliver once.
        isReturn=false;
        getBitMapByWebViewFromH5(pActivity, pId);
    }

    /**
     * 通过WebView加载h5页面并截图
     *
     * @param htmlData 页面地址
     */
    private static void getBitMapByWebViewFromH5(Activity pActivity, String htmlData) {
        final WebView lWebView = (WebView) pActivity.findViewById(R.id.webView);
        lWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Follows links inside this same WebView instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings webSettings = lWebView.getSettings();
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setJavaScriptEnabled(true);//设置支持JS
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//设置支持自动打开窗口
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        lWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.i(newProgress);
                // Progress can reach 100 more than once, e.g. after a redirect, and each time
                // schedules a capture one second later; isReturn lets only the first successful
                // one through.
                if (newProgress == 100) {
                    // 页面加载完成后延迟截图，只回调一次
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lWebView.measure(0,0);
                            int lWidth = DpiUtils.getWidth();
                            // Height keeps a 594:989 aspect with integer division, e.g. width 1080
                            // gives 1080*989/594 = 1798.
                            int lHeight = DpiUtils.getWidth()*989/594;
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lWebView.getLayoutParams();
                            layoutParams.width = lWidth;
                            layoutParams.height = lHeight;
                            lWebView.setLayoutParams(layoutParams);

                            Bitmap bitmap = ViewsUtils.getDialogBitmapFromView(lWebView,lWidth,lHeight);
                            // A null bitmap skips delivery and leaves isReturn false, so a later
                            // progress-100 capture can still deliver.
                            if(bitmap!=null){
                                // Passes quality 60 to BitMapUtils.compressQuality before handing
                                // the result to the listener.
                                Bitmap lCompressBitmap = BitMapUtils.compressQuality(bitmap, 60);
                                if(mOnBitmapListener!=null&&!isReturn) {
                                    mOnBitmapListener.bitmap(lCompressBitmap);
                                    isReturn=true;
                                }
                            }
                        }
                    },1000);
                }
            }
        });
        LogUtil.d(htmlData);
        lWebView.loadUrl(htmlData);
    }
}
