/*
 * Account-and-password login screen with the action bar and base status view hidden. The eye icon
 * toggles the password field between visible and masked input types. The login button checks that
 * both fields are non-empty, then shows the progress dialog and calls NetApi.loginByAccounts. The
 * forget link opens ForgetPswActivity, and this class does not read the login result.
 */
package com.calrolix.akxs.activitys.system;

import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.activitys.personal.ForgetPswActivity;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.StatusBarCompat;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;

public class AccountsLoginActivity extends BaseActivity {
    private EditText mUserNameEt, mPswEt;
    private ImageView mIsShowPswIv;


    @Override
    public void setRootView() {
        initRootView(R.layout.activity_accounts_login);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        setBackView(R.id.back_iv);
        showBaseStatusView(false);
        // The base status view is hidden, so the root is padded down by the status bar height to
        // keep content below the bar.
        findViewById(R.id.rootView).setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0);

        mUserNameEt = (EditText) findViewById(R.id.name_et);
        mPswEt = (EditText) findViewById(R.id.psw_et);
        mIsShowPswIv = (ImageView) findViewById(R.id.account_login_iv_1);
        TextView loginTv = (TextView) findViewById(R.id.login_tv);
        TextView forgetPswTv = (TextView) findViewById(R.id.forget_psw);

        //明文密文切换
        mIsShowPswIv.setOnClickListener(v -> {
            ViewsUtils.setViewNotDoubleClick(v);
            // The visible state is detected by exact equality with the visible-password variation,
            // which is the value this branch sets. Any other input type, including the masked
            // value set below, counts as hidden.
            if (mPswEt.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                mPswEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                // Changing the input type can move the cursor, so the selection is put back at the
                // end of the text in both branches.
                mPswEt.setSelection(mPswEt.getText().toString().length());
                mIsShowPswIv.setImageResource(R.drawable.eye);
            } else {
                // Masked mode combines TYPE_CLASS_TEXT with the password variation.
                mPswEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                mPswEt.setSelection(mPswEt.getText().toString().length());
                mIsShowPswIv.setImageResource(R.drawable.noeye);
            }
        });

        loginTv.setOnClickListener(v -> {
            ViewsUtils.setViewNotDoubleClick(v);
            String userName = mUserNameEt.getText().toString();
            // Only emptiness is checked and the text is not trimmed, so a name made of spaces
            // passes. Each failed check shows a toast and returns before any request is made.
            if (TextUtils.isEmpty(userName)) {
                ToastUtils.showToast("请填写用户名");
                return;
            }
            String psw = mPswEt.getText().toString();
            if (TextUtils.isEmpty(psw)) {
                ToastUtils.showToast("请填写密码");
                return;
            }
            progressDialog.show();
            // NetApi.IsOnBackPressed is called before the network login, as the pay screen also
            // calls it before opening LoginActivity.
            NetApi.IsOnBackPressed();
            NetApi.loginByAccounts(this, userName, psw);

        });

        forgetPswTv.setOnClickListener(v -> {
            ViewsUtils.setViewNotDoubleClick(v);
            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), ForgetPswActivity.class);
        });

    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void reLoadData() {

    }

}
