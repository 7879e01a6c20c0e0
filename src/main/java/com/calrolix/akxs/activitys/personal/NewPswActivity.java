/*
 * Last step of a password reset: takes the phone number and SMS code passed in by the previous
 * screen and collects a new password. The eye icon switches the password field between hidden and
 * visible input. Pressing the login button checks that the trimmed password is not empty and is at
 * least 6 characters, then posts the phone, new password, code, timestamp and key. On a success
 * status it shows a toast and opens the account login screen; otherwise it shows the server
 * message.
 */
package com.calrolix.akxs.activitys.personal;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.activitys.system.AccountsLoginActivity;
import com.calrolix.akxs.entitys.BaseEntity;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.StatusBarCompat;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

/**
 * <p> 修改密码<br/><br/>
 */
public class NewPswActivity extends BaseActivity {

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_new_psw);
        // The launching screen must put "phone" and the SMS "code" into mMap. The values are cast to String.
        mPhone = (String)mMap.get("phone");
        mCode = (String)mMap.get("code");
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        // The screen hides the base action bar and status view and uses its own back icon. Top
        // padding equal to the status bar height keeps content below the status bar.
        isShowActionBar(false);
        setBackView(R.id.back_iv);
        showBaseStatusView(false);
        View rootView = findViewById(R.id.rootView);
        rootView.setBackgroundResource(R.color.white);
        rootView.setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0);

        mPswEt = (EditText)findViewById(R.id.psw_et);
        mIsShowPswIv = (ImageView)findViewById(R.id.account_login_iv_1);
        mIsShowPswIv.setOnClickListener(view->{
            // The visible state is detected by comparing against the bare visible-password
            // variation. Hiding sets class text plus the password variation, so each tap switches
            // to the other state.
            if(mPswEt.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                mPswEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                // Changing the input type can move the caret, so it is put back at the end of the
                // current text.
                mPswEt.setSelection(mPswEt.getText().toString().length());
                mIsShowPswIv.setImageResource(R.drawable.eye);
            } else {

                mPswEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mPswEt.setSelection(mPswEt.getText().toString().length());
                mIsShowPswIv.setImageResource(R.drawable.noeye);
            }
        });

        TextView loginTv = (TextView)findViewById(R.id.login_tv);
        loginTv.setOnClickListener(view->{
            String pwd = mPswEt.getText().toString().trim();
            // The text is trimmed first, so input of only spaces counts as empty.
            if(TextUtils.isEmpty(pwd)) {
                ToastUtils.showToast("请填写密码");
                return ;
            }
            // The length check uses the trimmed text, which is what gets sent.
            if(pwd.length() < 6) {
                ToastUtils.showToast("密码长度6-15");
                return ;
            }
            progressDialog.show();
            postNewPsw(mPhone, mPswEt.getText().toString().trim());
        });
    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void reLoadData() {

    }

    private void postNewPsw(String phone, String pwd){
        progressDialog.show();
        String verify = String.valueOf(NetParams.getProofReadingTime());       //时间戳
        // key is computed from this same verify string, so both must come from one call, and both
        // are sent together.
        String key = NetParams.getKey(verify);        //key
        Map<String, String> map = NetParams.getMap();
        map.put("verify", verify);
        map.put("key", key);
        map.put("phone", phone);
        map.put("pass", pwd);
        // The code is taken from mCode, not passed as a parameter; it must have been read in
        // setRootView.
        map.put("code", mCode);
        LogUtil.d("https://api.reader.example/p/member_findpsw.php");
        OkHttpUtils.post()
                .url("https://api.reader.example/p/member_findpsw.php")
                .params(map)
                .build()
                .execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The progress dialog is dismissed on both the error path and the response
                        // path, so the screen never stays blocked.
                        progressDialog.dismiss();
                        ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                    }
                    @Override
                    public void onResponse(BaseEntity verifyCodeEntity, int id) {
                        // If the activity was destroyed, the callback returns before touching the
                        // dialog or starting another screen.
                        if(getSoftReferenceActivity().isDestroyed())
                            return ;
                        progressDialog.dismiss();
                        if(verifyCodeEntity!=null && verifyCodeEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE) ) {
                            ToastUtils.showToast("修改成功");
                            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), AccountsLoginActivity.class);
                        } else if(verifyCodeEntity != null) {
                            ToastUtils.showToast(verifyCodeEntity.getMsg());

                        }
                    }
                });
    }
    //密码输入框
    private EditText mPswEt;
    //密码显示图标
    private ImageView mIsShowPswIv;

    /**
     * The phone number read from mMap in setRootView and sent as "phone".
     */
    private String mPhone;

    /**
     * The SMS verification code read from mMap in setRootView and sent as "code".
     */
    private String mCode;
}
