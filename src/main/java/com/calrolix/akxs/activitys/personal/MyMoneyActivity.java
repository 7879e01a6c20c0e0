/*
 * Shows the user's coin balance from the cached user info and opens the pay screen from its
 * button.
 */
package com.calrolix.akxs.activitys.personal;

import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.utils.SkipActivityUtil;

/**
 * 我的余额（钱包）
 */
public class MyMoneyActivity extends BaseActivity {

    TextView bi;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_my_money);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        findViewById(R.id.go_to_pay).setOnClickListener(
                view -> SkipActivityUtil.skipToPayActivity(this)
        );
        bi = (TextView) findViewById(R.id.bi);
    }

    @Override
    public void doSomethingOnResume() {
        setTitle(getString(R.string.sbye));
        // The balance is read on every resume rather than once at creation, so a change to the
        // cached user info made while another screen was on top appears on return.
        bi.setText(String.valueOf(Constants.UserInfo.getResult().getBi()));
    }

    @Override
    public void reLoadData() {

    }
}
