/*
 * Shows a static layout with nothing loaded; the title is set from a string resource on every
 * resume.
 */
package com.calrolix.akxs.activitys.system;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;

public class KfActivity extends BaseActivity {

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_kf);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle(getString(R.string.zxkf));
    }

    @Override
    public void reLoadData() {

    }

}
