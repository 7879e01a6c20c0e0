/*
 * Logs a user in with a phone number and an SMS code, guarded by a locally drawn image captcha.
 * The image captcha must match before an SMS code is requested through NetApi. An EventBus event
 * whose message is 71001 then starts a 60-second countdown on the send button. The countdown loops
 * between mRunnable, which decrements time and schedules a message one second later, and mHandler,
 * which shows the remaining seconds and reposts the runnable until time reaches 0. Login checks
 * the phone and SMS code, shows the progress dialog and passes both to NetApi.PhoneLogin.
 */
package com.calrolix.akxs.activitys.system;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.utils.CodeUtil;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.StatusBarCompat;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机号登录
 */
public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mPhoneEt;
    private EditText mIdentifyingCodeEt;
    private TextView mIdentifyingCodeTv;
    private EditText mStringCodeEt;
    private ImageView lImageView;
    /**
     * Text of the captcha image now on screen. It is replaced each time the image is regenerated,
     * so an answer typed for an older image stops matching.
     */
    private String mStringCode = "";
    /**
     * Seconds left in the countdown. It is shared by mRunnable and mHandler and is reset to 60
     * only when the countdown finishes.
     */
    private int time = 60;
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrements before the delayed message, so starting from 60 the first label, shown a
            // second later, reads 59秒.
            time--;
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Time reaches 0 once the runnable has decremented it from 1. The button is then
            // re-enabled and time reset, ending the loop after about 60 seconds; otherwise the
            // label is updated and the runnable reposted to schedule the next tick.
            if (time == 0){
                mIdentifyingCodeTv.setText("重新发送");
                mIdentifyingCodeTv.setEnabled(true);
                time = 60;
            }else {
                mIdentifyingCodeTv.setText(time + "秒");
                mHandler.post(mRunnable);
            }
        }
    };

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_phone_login);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        setBackView(R.id.back_iv);
        EventBus.getDefault().register(this);
        showBaseStatusView(false);
        // Pads the root by the status bar height so the content starts below the status bar.
        findViewById(R.id.rootView).setPadding(0,StatusBarCompat.getStatusBarHeight(this),0,0);
        mPhoneEt = (EditText) findViewById(R.id.phone);
        mIdentifyingCodeEt = (EditText) findViewById(R.id.identifying_code_et);
        mIdentifyingCodeTv = (TextView) findViewById(R.id.identifying_code);
        mIdentifyingCodeTv.setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        lImageView = (ImageView) rootView.findViewById(R.id.code_iv);
        lImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Draws a new 100x40 dp captcha and reads its text back from the same CodeUtil
                // instance, keeping the image and mStringCode in step.
                lImageView.setImageBitmap(CodeUtil.getInstance(DpiUtils.dipTopx(100), DpiUtils.dipTopx(40)).createBitmap());
                mStringCode = CodeUtil.getInstance().getCodeStr();
            }
        });
        // Generates the first captcha at once so mStringCode is set before any input arrives.
        lImageView.performClick();

        mStringCodeEt = (EditText) rootView.findViewById(R.id.code_et);
        mStringCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks only once exactly four characters are typed. A case-insensitive mismatch
                // draws a new captcha, so the user has to type the new image's text.
                if (s.toString().length() == 4) {
                    if (!s.toString().equalsIgnoreCase(mStringCode)) {
                        lImageView.performClick();
                        ToastUtils.showToast("校验码错误");
                    }
                }
            }
        });

    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown messages and runnables so no tick updates the views after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()){
            case R.id.identifying_code: // 发送验证码

                // The number is not trimmed here, so spaces around it make checkMobile fail.
                String phone = mPhoneEt.getText().toString();
                String code = mStringCodeEt.getText().toString();
                if (TextUtils.isEmpty(phone) || phone.length() < 11 || !checkMobile(phone)){
                    ToastUtils.showToast("电话号码错误");
                    return;
                }

                // The request is sent only when the typed captcha equals mStringCode, ignoring
                // case; an empty field is rejected first.
                if (TextUtils.isEmpty(code) || !code.equalsIgnoreCase(mStringCode)) {
                    ToastUtils.showToast("校验码错误");
                    return;
                }

                NetApi.getIdentifyingCode(phone,2);
                break;
            case R.id.login:
                String phone2 = mPhoneEt.getText().toString().trim();
                String code2 = mIdentifyingCodeEt.getText().toString().trim();
                if (TextUtils.isEmpty(phone2) || phone2.length() < 11 || !checkMobile(phone2)){
                    ToastUtils.showToast("请填写正确的电话号码");
                    return;
                }
                // Only emptiness is checked locally; the trimmed code goes as typed to
                // NetApi.PhoneLogin.
                if (TextUtils.isEmpty(code2)){
                    ToastUtils.showToast("验证码错误");
                    return;
                }

                progressDialog.show();
                NetApi.IsOnBackPressed();
                NetApi.PhoneLogin(this,phone2, code2);
                break;
        }
    }

    /**
     * 验证手机号码是否正确
     */
    public boolean checkMobile(String number) {
        // Requires exactly 11 digits: a 1, a second digit from 2 to 9, then nine more. For
        // example, 13812345678 matches, while 11812345678 fails on its second digit.
        String regex = "^1[2-9]\\d{9}$";
        return number.matches(regex);
    }

    /**
     * 发送验证码回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event){
        if (event.getMessage() == 71001){
            mIdentifyingCodeTv.setEnabled(false);
            mIdentifyingCodeTv.setText(time + "秒");
            // Clears any running tick before starting, so a repeated event cannot run two loops
            // that each decrement time every second. Time is not reset here, so the count
            // continues from its current value.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(mRunnable);
        }
    }
}
