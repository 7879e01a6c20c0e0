/*
 * Lets the signed-in user change the contact name held in the cached user info.
 * doSomethingOnCreate wires the input and the change button, onClick validates the trimmed text,
 * and changeNickName posts it with the verify/key pair and the user's uid and token. The callback
 * reports the outcome and, on success, updates the cached user info and posts two EventBus events
 * so other screens can react.
 */
package com.calrolix.akxs.activitys.personal;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.dialogs.ReLoginDialog;
import com.calrolix.akxs.entitys.BaseEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.StatusBarCompat;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ChangeNickNameActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Input for the new name; its hint shows the current contact value taken from the cached user
     * info.
     */
    private EditText nick_name;


    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);

        // Only the change button is handled; its text is checked before any request is sent.
        if (v.getId() == R.id.change) {
            // Whitespace is trimmed first, so a name of only spaces counts as empty and "  abcd "
            // is sent as "abcd".
            String name = nick_name.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showToast("请填写用户名");
                return;
            }
            // A trimmed name under four characters, such as "abc", is rejected here; the toast
            // states the 4 to 20 range.
            if (name.length() < 4) {
                ToastUtils.showToast("用户名长度4-20");
                return;
            }
            changeNickName(name);
        }
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_change_nick_name);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        setBackView(R.id.back_iv);
        showBaseStatusView(false);
        // Top padding equal to the status bar height keeps the content below the bar.
        findViewById(R.id.rootView).setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0);

        nick_name = (EditText) findViewById(R.id.nick_name);
        nick_name.setHint(Constants.UserInfo.getResult().getContact());
        TextView change = (TextView) findViewById(R.id.change);
        change.setOnClickListener(this);
    }

    /**
     * The parameter is final because the callback writes it back into the cached user info; it
     * shadows the field of the same name.
     */
    private void changeNickName(final String nick_name) {

        progressDialog.show();

        //获取校正时间
        String  verify = String.valueOf(NetParams.getProofReadingTime());
        // The key is derived from the verify value, so both come from the same moment and are sent
        // together.
        String  key = NetParams.getKey(verify);
        String  id = Constants.UserInfo.getResult().getId();
        String  token = Constants.UserInfo.getResult().getToken();


        // Parameters sent: the verify/key pair, the user's uid and token, and the new name under
        // contact.
        Map<String, String> map = NetParams.getMap();
        map.put("verify", verify);
        map.put("key", key);
        map.put("uid", id);
        map.put("token", token);
        map.put("contact", nick_name);

        LogUtil.d("https://api.novel-reader.example/p/member_penname.php");

        OkHttpUtils.post().url("https://api.novel-reader.example/p/member_penname.php").
                params(map)
                .build()
                .execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                        ToastUtils.showToast("修改失败");
                    }


                    @Override
                    public void onResponse(BaseEntity response, int id) {
                        // A response that arrives after the screen is destroyed is dropped before
                        // it touches any views or dialogs.
                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        // The relogin code is checked before the status: the progress dialog
                        // closes, and the relogin dialog is shown unless one is already added.
                        if (response != null && response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                            progressDialog.dismiss();
                            if (!ReLoginDialog.newInstance().isAdded()) {
                                ReLoginDialog.newInstance().show(getSupportFragmentManager(),"re_login");
                            }
                            return;
                        }
                        progressDialog.dismiss();
                        // Success is judged by status, not by code; a null response only closes
                        // the progress dialog, and any other status shows the server's message.
                        if (response != null && response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            ToastUtils.showToast("修改成功");
                            // Updating the cached user info lets other screens read the new name
                            // without fetching it again.
                            Constants.UserInfo.getResult().setContact(nick_name);
                            EventBus.getDefault().post(new MessageEvent(51001, true));
                            EventBus.getDefault().post(new MessageEvent(71002));
                        } else if (response != null) {
                            ToastUtils.showToast(response.getMsg());
                        }
                    }
                });
    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void reLoadData() {

    }
}
