/*
 * First step of resetting a forgotten password: the user enters a phone number, a locally drawn
 * image check code and a verification code. Requesting a verification code needs a valid number
 * and a matching image code, and the number used is stored in mCodePhone. A 71001 event received
 * through EventBus starts a 60-second countdown on the request button, run by mHandler and
 * mRunnable together. The next button checks that the number is unchanged since the request and
 * passes the phone and code to NewPswActivity.
 */
package com.calrolix.akxs.activitys.personal;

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
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.StatusBarCompat;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgetPswActivity extends BaseActivity implements View.OnClickListener {

    private EditText                 mPhoneEt;//获取电话号码
    private EditText                 mIdentifyingCodeEt;//获取验证码
    private EditText                 mCodeEt;//图形校验码
    private TextView                 mIdentifyingCodeTv;//获取验证码
    private String                   mCodeStr;
    /**
     * Number of the last code request; the next step requires the typed number to equal it, so
     * editing the number after requesting blocks going on.
     */
    private String                   mCodePhone;//获取验证码时的电话号码
    /**
     * Seconds left on the countdown; starts at 60 and is reset to 60 when it reaches 0.
     */
    private int                      time = 60;
    private ImageView                mImageView;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_forget_psw);
    }

    @Override
    public void doSomethingOnCreate() {
        // Registration lets onEvent receive MessageEvents for the countdown.
        EventBus.getDefault().register(this);
        showRootView();
        isShowActionBar(false);
        setBackView(R.id.back_iv);
        showBaseStatusView(false);
        findViewById(R.id.rootView).setPadding(0 , StatusBarCompat.getStatusBarHeight(this) , 0 , 0);

        mPhoneEt = (EditText)findViewById(R.id.phone);
        mIdentifyingCodeEt= (EditText) findViewById(R.id.identifying_code_et);
        mIdentifyingCodeTv = (TextView) findViewById(R.id.identifying_code);
        mIdentifyingCodeTv.setOnClickListener(this);
        findViewById(R.id.binding).setOnClickListener(this);

        mCodeEt = (EditText) rootView.findViewById(R.id.code_et);
        mImageView = (ImageView) rootView.findViewById(R.id.code_iv);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click draws a new 100x40 dp image and stores its text in mCodeStr, which
                // every later comparison uses.
                mImageView.setImageBitmap(CodeUtil.getInstance(DpiUtils.dipTopx(100), DpiUtils.dipTopx(40)).createBitmap());
                mCodeStr = CodeUtil.getInstance().getCodeStr();
            }
        });

        // A programmatic click creates the first image and mCodeStr before the user can type.
        mImageView.performClick();

        mCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked only once exactly four characters are entered; a case-insensitive
                // mismatch such as "ab3d" against "AB3C" redraws the image, so the typed text must
                // then match the new code.
                if (s.toString().length() == 4) {
                    if (!s.toString().equalsIgnoreCase(mCodeStr)){
                        mImageView.performClick();
                        ToastUtils.showToast("校验码错误");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()){
            case R.id.binding:
                String phone= mPhoneEt.getText().toString();
                String identifying_code_et = mIdentifyingCodeEt.getText().toString();
                // The length test and checkMobile together require an 11-digit number of the
                // accepted form.
                if (TextUtils.isEmpty(phone)||phone.length()<11||!checkMobile(phone)){
                    ToastUtils.showToast("请填写正确的电话号码");
                    return;
                }
                // Rejects an empty code or a number different from mCodePhone; if no code was
                // requested, mCodePhone is null and equals fails.
                if (TextUtils.isEmpty(identifying_code_et)||!phone.equals(mCodePhone)){
                    ToastUtils.showToast("验证码错误");
                    return;
                }

                // The shared map is cleared so no earlier entries are passed along; only the
                // trimmed phone and the code go to NewPswActivity.
                mMap.clear();
                mMap.put("phone",mPhoneEt.getText().toString().trim());
                mMap.put("code",identifying_code_et);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), NewPswActivity.class, mMap);

                break;
            case R.id.identifying_code:
                phone = mPhoneEt.getText().toString();
                String codeStr = mCodeEt.getText().toString();
                if (TextUtils.isEmpty(phone) || phone.length() < 11 || !checkMobile(phone)) {
                    ToastUtils.showToast("电话号码错误");
                    return;
                } else if (TextUtils.isEmpty(codeStr) || !codeStr.equalsIgnoreCase(mCodeStr)) {
                    ToastUtils.showToast("校验码错误");
                    return;
                }
                // Recorded before the request is made, so the next step compares against this
                // number.
                mCodePhone = phone;
                // The countdown does not start here; it starts only when a 71001 event reaches
                // onEvent.
                NetApi.getIdentifyingCode(phone, 2);

                break;
        }
    }




    public boolean checkMobile(String mobiles) {
        // matches() needs the whole string to fit: a 1, then a digit 2 to 9, then nine more
        // digits, so "13800000000" passes while "10800000000" or a 12-digit number fails.
        Pattern p = Pattern.compile("^[1][2-9]\\d{9}");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * Runs on the main thread because it changes views; on 71001 pending ticks are removed first
     * so a repeated event does not start a second chain.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        switch (event.getMessage()) {
            case 71001:
                mIdentifyingCodeTv.setEnabled(false);
                mIdentifyingCodeTv.setText(time + "秒");
                mHandler.removeCallbacksAndMessages(null);
                mHandler.post(mRunnable);
                break;

        }
    }

    /**
     * Each tick lowers time by one and schedules a handler message one second later.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            time--;
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Trace from 60: the tick makes 59, a second later the text reads 59秒 and the next
            // tick is posted; after the tick that makes 0, the resend text shows, the button is
            // enabled again and time goes back to 60.
            if (time == 0) {
                mIdentifyingCodeTv.setText("重新发送");
                mIdentifyingCodeTv.setEnabled(true);
                time = 60;
            } else {
                mIdentifyingCodeTv.setText(time + "秒");
                mHandler.post(mRunnable);
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed so no message updates the views after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void reLoadData() {

    }
}
