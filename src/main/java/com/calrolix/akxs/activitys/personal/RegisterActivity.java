/*
 * Registration screen that takes a username and two password entries, checks them locally, and
 * posts them with device and channel fields to the register endpoint. Each eye icon switches its
 * own password field between visible and masked input, independently of the other. register is
 * called only from the submit handler, after every local check passes. On success the screen
 * closes through onBackPressed, and every other outcome shows a toast.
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
import com.calrolix.akxs.entitys.RegisterResultEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.StatusBarCompat;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

/**
 * 注册
 */

public class RegisterActivity extends BaseActivity {

    private EditText mUserNameEt;
    private EditText mPswEt;
    private EditText mPsw2Et;
    private ImageView mIsShowPswIv;
    private ImageView mIsShowPswIv2;
    @Override
    public void setRootView() {
        initRootView(R.layout.activity_register);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        showBaseStatusView(false);
        setBackView(R.id.back_iv);

        // The action bar and base status view are hidden, so the root view is padded at the top by
        // the status bar height and its content starts below the status bar.
        findViewById(R.id.rootView).setPadding(0, StatusBarCompat.getStatusBarHeight(getSoftReferenceContext()),0,0);
        mUserNameEt = (EditText) findViewById(R.id.name_et);
        mPswEt = (EditText) findViewById(R.id.psw_et);
        mPsw2Et = (EditText) findViewById(R.id.copy_psw_et);
        mIsShowPswIv = (ImageView) findViewById(R.id.iv_1);
        mIsShowPswIv2 = (ImageView) findViewById(R.id.iv_2);
        TextView registerTv = (TextView) findViewById(R.id.register_tv);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click handler in this screen calls ViewsUtils.setViewNotDoubleClick on its
                // view before acting.
                ViewsUtils.setViewNotDoubleClick(v);
                onBackPressed();
            }
        });
        mIsShowPswIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // The check compares against the visible-password variation alone, which is
                // exactly what the branch below sets. Any other input type counts as masked, so
                // the tap reveals the text.
                if (mPswEt.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    mPswEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // After each input type change the cursor is placed after the last character,
                    // so typing goes on at the end.
                    mPswEt.setSelection(mPswEt.getText().toString().length());
                    mIsShowPswIv.setImageResource(R.drawable.eye);
                } else {
                    mPswEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPswEt.setSelection(mPswEt.getText().toString().length());
                    mIsShowPswIv.setImageResource(R.drawable.noeye);
                }
            }
        });
        mIsShowPswIv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // This is the same toggle for the confirmation field. It has its own icon and
                // leaves the first field alone.
                if (mPsw2Et.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    mPsw2Et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPsw2Et.setSelection(mPsw2Et.getText().toString().length());
                    mIsShowPswIv2.setImageResource(R.drawable.eye);
                } else {
                    mPsw2Et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPsw2Et.setSelection(mPsw2Et.getText().toString().length());
                    mIsShowPswIv2.setImageResource(R.drawable.noeye);
                }
            }
        });

        registerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                String userName = mUserNameEt.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.showToast("请填写用户名");
                    return;
                } else if (userName.length()<4) {
                    ToastUtils.showToast("用户名长度4-20");
                    return;
                }
                String  psw = mPswEt.getText().toString();
                String psw2 = mPsw2Et.getText().toString();
                // The checks run in order: both fields filled, then the first password at least 6
                // characters, then both equal. For example, "abc" and "abcdef" get the length
                // toast, not the mismatch toast.
                if (TextUtils.isEmpty(psw) || TextUtils.isEmpty(psw2)) {
                    ToastUtils.showToast("请填写密码");
                    return;
                } else if (psw.length()<6) {
                    ToastUtils.showToast("密码长度6-15");
                    return;
                } else if (!psw.equals(psw2)) {
                    ToastUtils.showToast("密码不一致");
                    return;
                }
                // Only input that has passed every check above reaches the network request.
                register(userName,psw);
            }
        });
    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void reLoadData() {

    }

    /**
     * verify and key are paired as in the other requests. Besides username and password, the map
     * carries the sex channel, a device id from AppUtils.getIMEI, the build code and version name,
     * an empty upush_dev, and Constants.Channel twice, as tuid and as qd.
     */
    private void register(String name, String psw){  //   /p/member_register.php
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String k = NetParams.getKey(verify);
        Map<String, String> map = NetParams.getMap();
        map.put("key", k);
        map.put("verify", verify);
        map.put("source", "10000");
        map.put("username", name);
        map.put("password", psw);
        map.put("sex_channel", Constants.SEX);
        map.put("idfv", AppUtils.getIMEI());
        map.put("build", String.valueOf(AppUtils.getVersionCode(this)));
        map.put("version", String.valueOf(AppUtils.getVersionName(this)));
        map.put("upush_dev", "");
        map.put("tuid", Constants.Channel);
        map.put("appt", "1");
        map.put("app", "10000");
        map.put("qd", Constants.Channel);
        LogUtil.d("https://api.novelsite.example/p/member_register.php");
        OkHttpUtils
                .post()
                .url("https://api.novelsite.example/p/member_register.php")
                .params(map)
                .build().execute(new EntityCallback<RegisterResultEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast("注册失败");
                    }

                    @Override
                    public void onResponse(RegisterResultEntity response, int id) {
                        // Only a destroyed activity stops handling here. A null response falls
                        // through to the generic failure toast below.
                        if ( getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        if (response!=null&&response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)){
                            ToastUtils.showToast("注册成功");
                            // A successful registration just closes the screen; nothing from the
                            // response is kept here.
                            onBackPressed();
                        }else if (response!=null&&response.getStatus().equals("1005")){
                            ToastUtils.showToast(response.getMsg());
                        }else{
                            ToastUtils.showToast("注册失败");
                        }
                    }
                });
    }

}
