/*
 * Shows a static rules layout titled from the mr_bygz string resource; nothing is loaded, so the
 * content is visible as soon as the screen is created.
 */
package com.calrolix.akxs.activitys.system;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;

public class MonthRuleActivity extends BaseActivity {
    @Override
    public void setRootView() {
        initRootView(R.layout.activity_month_rule);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        setTitle(getString(R.string.mr_bygz));
    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void reLoadData() {

    }
}
