/*
 * Shows the privilege page: it inflates its layout, reveals the root view on creation and sets the
 * title from the bytq string on every resume.
 */
package com.calrolix.akxs.activitys.system;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;

/**
 * 特权
 */
public class PrerogativeActivity extends BaseActivity {

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_prerogative);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle(getString(R.string.bytq));
    }

    @Override
    public void reLoadData() {

    }
}
