/*
 * Shows a legal page in a WebView chosen by the "type" entry of mMap: 0 loads the terms page with
 * the service-agreement title, and 2 loads the privacy page with its title. When mMap is null,
 * type stays 0 and terms are shown. Any other type loads nothing and sets no title.
 */
package com.calrolix.akxs.activitys.system;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calrolix.akxs.MainApplication;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.utils.LogUtil;

//根据type加载条款，type=0服务条款，type=2隐私条款
public class AgreementActivity extends BaseActivity {

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_agreement);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        int type = 0;
        if (mMap != null) {
            LogUtil.d(mMap);

            // The stored value is unboxed from an Integer; callers put 0 or 2 as an int.
            type = (Integer) mMap.get("type");
        }
        TextView agreementTv = findViewById(R.id.agreement_tv);
        ScrollView scrollView = findViewById(R.id.scroll_v);
        WebView webView = ((WebView) findViewById(R.id.webView));
        webView.getSettings().setJavaScriptEnabled(true);//支持javascript
        webView.getSettings().setSupportZoom(true);//支持放大缩小
        webView.getSettings().setBuiltInZoomControls(true);//显示缩放按钮
        // The wide viewport together with overview mode opens the page zoomed out to the screen
        // width. SINGLE_COLUMN reflows the text to that width.
        webView.getSettings().setUseWideViewPort(true);//使用宽视口
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        if (type == 0) {
            webView.setVisibility(View.VISIBLE);
            // The text ScrollView is hidden whenever a page is loaded, so the WebView is shown
            // alone.
            scrollView.setVisibility(View.GONE);
            // The address goes through MainApplication.serverUrl before loading.
            webView.loadUrl(MainApplication.serverUrl("https://api.novelapp.example/h5/about/terms.php"));
            setTitle(getString(R.string.agreement_fwxy));
        } else if (type == 2) {
            webView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            webView.loadUrl(MainApplication.serverUrl("https://api.novelapp.example/h5/about/privacy.php"));
            setTitle(getString(R.string.agreement_ysbh));
        }
    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void reLoadData() {

    }

}
