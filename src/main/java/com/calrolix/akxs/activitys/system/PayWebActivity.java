/*
 * Builds a signed payment page address from intent extras, shows it in a WebView, and hands
 * payment-app links to other apps. doSomethingOnCreate assembles the query string, loads it
 * through MainApplication.serverUrl, and installs a WebViewClient that watches navigations and a
 * WebChromeClient that drives the progress bar. A back press, reaching one of two finishing URLs,
 * and destruction each call refreshData, which asks NetApi to refresh the money balance.
 */
package com.calrolix.akxs.activitys.system;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calrolix.akxs.MainApplication;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.MD5;
import com.calrolix.akxs.utils.ToastUtils;

public class PayWebActivity extends BaseActivity {

    private WebView payWebView;
    private ProgressBar progressBar;
    /**
     * Full request address built once in doSomethingOnCreate; the url parameter of
     * shouldOverrideUrlLoading shadows it inside that callback.
     */
    String url;

    @Override
    public void onBackPressed() {
        // The balance refresh is asked for before closing; onDestroy asks again, so a back press
        // leads to two refresh calls.
        refreshData();
        finish();
        super.onBackPressed();
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_payweb);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        payWebView = (WebView) findViewById(R.id.pay_webView);
        if (getIntent() != null) {
            String recharge_money = getIntent().getStringExtra("recharge_money");
            String urlPrefix = getIntent().getStringExtra("urlPrefix");
            String tid = getIntent().getStringExtra("tid");
            String bid = getIntent().getStringExtra("bid");
            String aid = getIntent().getStringExtra("aid");
            String feat = getIntent().getStringExtra("feat");
            // verify is the NetParams value as a string, and at is the MD5.get32bitsMD5 digest of
            // a fixed prefix followed by verify; both go into the query so they travel as a pair.
            String verify = String.valueOf(NetParams.getProofReadingTime());
            String at = MD5.get32bitsMD5("SIGN_SALT_PLACEHOLDER" + verify, 1);
            // A recharge amount with no tid selects the top-up form: tid is fixed to 7 and money
            // is sent. For recharge_money "30" and tid null the tail is
            // "&tid=7&uid=..&token=..&source=10000&money=30&bid=&aid=". A missing bid or aid
            // becomes an empty value rather than the text "null".
            if (!TextUtils.isEmpty(recharge_money)&&TextUtils.isEmpty(tid)) {
                url = urlPrefix
                        .concat("?at=")
                        .concat(at)
                        .concat("&verify=")
                        .concat(verify)
                        .concat("&tid=7")
                        .concat("&uid=")
                        .concat(Constants.UserInfo.getResult().getId())
                        .concat("&token=")
                        .concat(Constants.UserInfo.getResult().getToken())
                        .concat("&source=")
                        .concat("10000")
                        .concat("&money=")
                        .concat(recharge_money)
                        .concat("&bid=")
                        .concat(bid == null ? "" : bid)
                        .concat("&aid=")
                        .concat(aid == null ? "" : aid);
            } else {
                // Reached when recharge_money is empty or tid is set; tid must then be non-null
                // because String.concat throws on null, and bvc carries the app version code in
                // place of money.
                url = urlPrefix
                        .concat("?at=")
                        .concat(at)
                        .concat("&verify=")
                        .concat(verify)
                        .concat("&tid=")
                        .concat(tid)
                        .concat("&uid=")
                        .concat(Constants.UserInfo.getResult().getId())
                        .concat("&token=")
                        .concat(Constants.UserInfo.getResult().getToken())
                        .concat("&source=")
                        .concat("10000")
                        .concat("&bvc=".concat(String.valueOf(AppUtils.getVersionCode(this))))
                        .concat("&bid=")
                        .concat(bid == null ? "" : bid)
                        .concat("&aid=")
                        .concat(aid == null ? "" : aid);
            }
            // feat is appended last and only when non-empty, so otherwise the query has no feat
            // key at all.
            if (!TextUtils.isEmpty(feat)) {
                url = url.concat("&feat=".concat(feat));
            }
            payWebView.loadUrl(MainApplication.serverUrl(url));
            WebSettings settings = payWebView.getSettings();
            settings.setAllowFileAccess(true);
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setDomStorageEnabled(true);
            payWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtil.i(url);
                    // Either finishing prefix ends the flow: the balance refresh is asked for, the
                    // activity closes, and the final return true keeps the WebView from loading
                    // that page.
                    if (url.startsWith("https://m.bookshop.example/user/") || url.startsWith("http://www.zhifuka.net/gateway/weixin/errpage.asp")) {
                        refreshData();
                        finish();
                    } else if (url.startsWith("weixin:") || url.startsWith("alipays://platformapi/startApp?")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            if (url.startsWith("alipay")) {
                                ToastUtils.showToast("请确认是否安装支付宝");
                            } else if (url.startsWith("weixin")) {
                                ToastUtils.showToast("请安装微信最新版！");
                            }
                        }
                        return true;
                    } else {
                        // Every other link falls back to the default WebViewClient handling, which
                        // lets the WebView load it.
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    return true;
                }
            });
            payWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the bar hides; any lower value shows it and sets the percentage, so a
                    // new navigation makes it appear again.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
            });
        }
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("充值");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        refreshData();
        // clearCache(true) also removes the disk cache; after destroy the WebView must not be
        // used.
        payWebView.clearCache(true);
        payWebView.destroy();
    }

    @Override
    public void reLoadData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void refreshData() {
        NetApi.refreshMoney();
    }

}
