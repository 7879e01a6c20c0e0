/*
 * Fills an about screen with the app name and a version label, and routes five click targets
 * through onClick. Two targets open AgreementActivity with a "type" entry in the shared mMap: 0
 * for terms and 2 for privacy. One target opens a system share chooser, one opens KfActivity, and
 * one calls AppUtils.goodPf.
 */
package com.calrolix.akxs.activitys.system;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ViewsUtils;

//关于我们
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_about_us);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        findViewById(R.id.pf).setOnClickListener(this);
        findViewById(R.id.tk).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.lx).setOnClickListener(this);
        findViewById(R.id.ys).setOnClickListener(this);


        ((TextView) findViewById(R.id.version)).setText(AppUtils.getVersionName(this)
                + "（" + AppUtils.getVersionCode(this) + "）");
        ((TextView) findViewById(R.id.app_name)).setText(AppUtils.getAppName());
    }

    @Override
    public void doSomethingOnResume() {
        setTitle(getString(R.string.about_us));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.pf:
                AppUtils.goodPf(this);
                break;
            case R.id.tk:
                // mMap is base-class state reused by every click, so it is cleared before each
                // put. AgreementActivity reads "type" from it and picks the terms page for 0 and
                // the privacy page for 2.
                mMap.clear();
                mMap.put("type", 0);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),AgreementActivity.class,mMap);
                break;
            case R.id.ys:
                mMap.clear();
                mMap.put("type", 2);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),AgreementActivity.class,mMap);
                break;
            case R.id.share:
                // The chooser is titled with the app name. It sends the share_txt string as
                // EXTRA_TEXT with MIME type text/plain.
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, getString(R.string.share_txt)), AppUtils.getAppName()));
                break;
            case R.id.lx:
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),KfActivity.class);
                break;
        }
    }

}
