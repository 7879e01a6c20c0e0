/*
 * Changes the signed-in user's password. onClick validates the old and new password fields and
 * stores their text in fields that changePsw then sends with the verify/key pair, uid and token.
 * On success the saved password entry is removed from shared preferences and the screen closes.
 * Two eye icons each toggle whether their field shows its text, through changeEtMode.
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
import com.calrolix.akxs.dialogs.ReLoginDialog;
import com.calrolix.akxs.entitys.BaseEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.SharedPreferencesUtil;
import com.calrolix.akxs.utils.StatusBarCompat;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

public class ChangePswActivity extends BaseActivity implements View.OnClickListener {
    private EditText old_psw_et;
    private EditText new_psw_et;
    /**
     * Set in onClick just before changePsw is called, which reads them; changePsw relies on that
     * order.
     */
    private String   oldPsw;
    private String   newPsw;

    private ImageView old_psw_iv;
    private ImageView new_psw_iv;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_change_psw);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        setBackView(R.id.back_iv);
        showBaseStatusView(false);
        findViewById(R.id.rootView).setPadding(0 , StatusBarCompat.getStatusBarHeight(this) , 0 , 0);

        old_psw_et = (EditText) findViewById(R.id.old_psw_et);
        new_psw_et = (EditText) findViewById(R.id.new_psw_et);

        old_psw_iv = (ImageView) findViewById(R.id.show_iv_1);
        new_psw_iv = (ImageView) findViewById(R.id.show_iv_2);
        TextView change = (TextView) findViewById(R.id.change);

        // Both eye icons and the change button share this activity's onClick, which dispatches on
        // the view id.
        old_psw_iv.setOnClickListener(this);
        new_psw_iv.setOnClickListener(this);
        change.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.show_iv_1:
                changeEtMode(old_psw_et, old_psw_iv);
                break;
            case R.id.show_iv_2:
                changeEtMode(new_psw_et, new_psw_iv);
                break;

            case R.id.change:

                // Passwords are not trimmed, so leading or trailing spaces are part of what is
                // checked and sent.
                oldPsw = old_psw_et.getText().toString();

                if (TextUtils.isEmpty(oldPsw)) {
                    ToastUtils.showToast("请输入原密码");
                    return;
                }

                newPsw = new_psw_et.getText().toString();

                if (TextUtils.isEmpty(newPsw)) {
                    ToastUtils.showToast("请输入新密码");
                    return;
                }

                // Only the new password has a minimum length: "12345" is rejected here, while the
                // old password only has to be non-empty.
                if (newPsw.length() < 6) {
                    ToastUtils.showToast("密码长度6-15");
                    return;
                }

                changePsw();

                break;
        }
    }




    private void changePsw() {

        progressDialog.show();

        //获取检查时间
        String  verify = String.valueOf(NetParams.getProofReadingTime());
        //获取 key
        String  key = NetParams.getKey(verify);

        // Parameters sent: the key and verify values, uid and token from the cached user info, the
        // old password as opassword and the new one as password.
        Map<String, String> map = NetParams.getMap();
        map.put("key", key);
        map.put("verify", verify);
        map.put("uid", Constants.UserInfo.getResult().getId());
        map.put("token", Constants.UserInfo.getResult().getToken());
        map.put("opassword", oldPsw);
        map.put("password", newPsw);

        LogUtil.d("https://api.novel-reader.example/p/member_password.php");

        OkHttpUtils.post().url("https://api.novel-reader.example/p/member_password.php")
                .params(map)
                .build()
                .execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                        // A failed request shows the shared network error string instead of a
                        // server message.
                        ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(BaseEntity response, int id) {

                        // A null response closes the progress dialog and stops; this runs before
                        // the destroyed check.
                        if (response == null) {
                            progressDialog.dismiss();
                            return;
                        }

                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }


                        // A relogin code closes the progress dialog and shows the relogin dialog
                        // unless one is already added, skipping the status check.
                        if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                            progressDialog.dismiss();
                            if (!ReLoginDialog.newInstance().isAdded()) {
                                ReLoginDialog.newInstance().show(getSupportFragmentManager(),"re_login");
                            }
                            return;
                        }
                        progressDialog.dismiss();
                        // On success the stored password entry is removed, so the old value no
                        // longer stays in preferences, and onBackPressed leaves the screen.
                        if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {

                            ToastUtils.showToast("修改成功");
                            SharedPreferencesUtil.getLocalInstance().remove(StaticKey.SharedPreferencesPKey.USER_PSW);
                            onBackPressed();
                        } else {
                            // Any other status shows the message returned by the server.
                            ToastUtils.showToast(response.getMsg());
                        }
                    }
                });
    }


    /**
     * 切换密码明文/密文显示
     *
     * @param editText:输入框
     * @param imageView:按钮图标
     */
    private void changeEtMode(EditText editText, ImageView imageView) {
        // Any input type other than 144 switches the field to a visible password with the open-eye
        // icon; 144 switches it back to hidden password input with the closed-eye icon.
        if (editText.getInputType() != 144) {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // The cursor is put back at the end of the current text after the input type changes.
            editText.setSelection(editText.getText().toString().length());
            imageView.setImageResource(R.drawable.eye);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setSelection(editText.getText().toString().length());
            imageView.setImageResource(R.drawable.noeye);
        }
    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void reLoadData() {

    }
}
