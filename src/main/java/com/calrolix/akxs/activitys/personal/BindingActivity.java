/*
 * Binds a phone number to the current account using an SMS code. Tapping the code button validates
 * the number and calls NetApi.getIdentifyingCode. When a 71001 event arrives, the button is
 * disabled and a countdown starts, driven alternately by mRunnable and mHandler. Tapping bind
 * validates the number and the code, then posts a signed form with uid, token, phone and code. On
 * success, the phone is written into Constants.UserInfo, NetApi.refreshMoney is called, and a
 * 71002 event is posted.
 */
package com.calrolix.akxs.activitys.personal;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.entitys.BaseEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.StatusBarCompat;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindingActivity extends BaseActivity implements View.OnClickListener {
    private EditText mPhoneEt;
    private EditText mIdentifyingCodeEt;
    private TextView mIdentifyingCodeTv;
    /**
     * Holds the seconds left in the countdown. It is reset to 60 when it reaches 0, so the next
     * countdown starts full.
     */
    private int time = 60;


    /**
     * Decrements first and then schedules the handler one second later. The handler therefore
     * shows a value that was already lowered, such as 59 one second after the start.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            time--;
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };
    /**
     * Trace of the countdown: at time 3, the runnable lowers it to 2 and the handler shows 2 a
     * second later. At 1, the runnable lowers it to 0, and a second later the handler re-enables
     * the button and resets time to 60. Roughly 60 seconds pass from the start to re-enabling.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (time == 0) {
                mIdentifyingCodeTv.setText("重新发送");
                mIdentifyingCodeTv.setEnabled(true);
                time = 60;
            } else {
                String text = time + "秒后重新发送";
                mIdentifyingCodeTv.setText(text);
                mHandler.post(mRunnable);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending runnable and message, so the countdown never updates the button
        // after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_binding);
    }

    @Override
    public void doSomethingOnCreate() {
        EventBus.getDefault().register(this);
        showRootView();
        isShowActionBar(false);
        setBackView(R.id.back_iv);
        showBaseStatusView(false);
        // With the action bar hidden, the root is padded by the status bar height so its content
        // starts below the status bar.
        findViewById(R.id.rootView).setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0);
        mPhoneEt = (EditText) findViewById(R.id.phone);
        mIdentifyingCodeEt = (EditText) findViewById(R.id.identifying_code_et);
        mIdentifyingCodeTv = (TextView) findViewById(R.id.identifying_code);
        mIdentifyingCodeTv.setOnClickListener(this);
        findViewById(R.id.binding).setOnClickListener(this);
    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.identifying_code:
                String phones = mPhoneEt.getText().toString();
                // The regex alone already requires exactly 11 digits. For example, "13812345678"
                // passes, while "11812345678" fails because the second digit must be 2 to 9.
                if (!TextUtils.isEmpty(phones) && phones.length() >= 11 && checkMobile(phones)) {
                    NetApi.getIdentifyingCode(phones, 1);
                } else {
                    ToastUtils.showToast("请填写正确的电话号码");
                }
                break;
            case R.id.binding:
                String phone = mPhoneEt.getText().toString();
                String identifyingCode = mIdentifyingCodeEt.getText().toString();
                if (!TextUtils.isEmpty(phone) && phone.length() >= 11 && checkMobile(phone)) {
                    // An empty code is rejected locally. Only its presence is checked here, not
                    // its correctness.
                    if (!TextUtils.isEmpty(identifyingCode)) {
                        bindPhone(phone, identifyingCode);
                    } else {
                        ToastUtils.showToast("验证码错误");
                    }
                } else {
                    ToastUtils.showToast("请填写正确的电话号码");
                }
                break;
        }
    }

    /**
     * Accepts only a string of exactly 11 digits that starts with 1 and has a second digit from 2
     * to 9. Both callers pass getText().toString(), which is never null.
     */
    public boolean checkMobile(String mobile) {
        String regex = "^1[2-9]\\d{9}$";
        return mobile.matches(regex);
    }

    private void bindPhone(final String phone, String identifyingCode) {
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = Constants.UserInfo.getResult().getId();
        String token = Constants.UserInfo.getResult().getToken();
        Map<String, String> map = NetParams.getMap();
        map.put("verify", verify);
        map.put("key", key);
        map.put("uid", uid);
        map.put("token", token);
        map.put("phone", phone);
        map.put("code", identifyingCode);
        map.put("source", "10000");

        LogUtil.d("https://api.novel-reader.example/p/member_bind_phone.php");

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://api.novel-reader.example/p/member_bind_phone.php")
                .params(map)
                .build()
                .execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {

                    // A transport or parse failure only shows a toast, with no retry.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast("绑定失败");
                    }

                    @Override
                    public void onResponse(BaseEntity result, int id) {
                        // Returns before touching any state if the activity was destroyed while
                        // the request was in flight.
                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        // A null entity gets a generic failure toast. A non-success status shows
                        // the server's own message instead.
                        if (result == null || !result.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            ToastUtils.showToast(result == null ? "绑定失败" : result.getMsg());
                            return;
                        }
                        // The phone is written into the shared user object before 71002 is posted,
                        // so AccountSettingActivity.initView reads the new number when it redraws.
                        Constants.UserInfo.getResult().setPhone(phone);
                        NetApi.refreshMoney();
                        EventBus.getDefault().post(new MessageEvent(71002));
                        ToastUtils.showToast("绑定成功");

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        switch (messageEvent.getMessage()) {
            case 71001:
                mIdentifyingCodeTv.setEnabled(false);
                String text = (time) + "秒后重新发送";
                mIdentifyingCodeTv.setText(text);
                // Clears any running countdown before starting a new one. Without this, a repeated
                // 71002 event would leave two runnables each decrementing time every second.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.post(mRunnable);
                break;
        }
    }
}
