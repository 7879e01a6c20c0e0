/*
 * Builds a bottom sheet for reporting a chapter error, where six checkboxes and a free-text field
 * become one message. The message is posted with device, app, book and login details. onCreate
 * reads the book and chapter ids from the host activity's intent. onCreateDialog wires the views
 * and keeps a running count of checked boxes, and the post button calls postSuggestion only when
 * the network is connected and that count is above zero. A re-login reply shows the shared
 * ReLoginDialog; a success reply closes this sheet and shows a toast.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.entitys.BaseEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.NetworkUtils;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.okhttp.CheckParams;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.util.Map;

import okhttp3.Call;

public class PostErrorDialog extends BaseDialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Count of checked boxes, kept only by onCheckedChanged, so it matches the real state as long
     * as every box starts unchecked; the post button requires it to be greater than zero.
     */
    int isCanPost = 0;

    /**
     * Sent to the server as "bid" and "aid"; they stay empty strings until onCreate fills them.
     */
    private String bid = "", aid = "";

    private CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6;

    private EditText mEditText;

    /**
     * Stores the map in the arguments under "map"; the cast requires a Map implementation that is
     * Serializable, otherwise it throws ClassCastException.
     */
    public static PostErrorDialog newInstance(Map map) {
        PostErrorDialog dialog = new PostErrorDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", (Serializable) map);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids come from the host activity's intent extra "map", whose values must be Strings
        // under "book_id" and "chapter_id"; if that extra is absent, map is null and the get calls
        // throw.
        Map map = (Map) getActivity().getIntent().getSerializableExtra("map");
        bid = (String) map.get("book_id");
        aid = (String) map.get("chapter_id");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View rootView = layoutInflater.inflate(R.layout.dialog_post_error_layout, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchors the window to the bottom edge at full screen width, with the dialogAnim style
        // for entry and exit.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.dialogAnim;
        dialog.getWindow().setAttributes(params);
        checkBox1 = rootView.findViewById(R.id.cb_1);
        // All six boxes share this fragment as their listener, so every toggle goes through the
        // same counter in onCheckedChanged.
        checkBox1.setOnCheckedChangeListener(this);

        checkBox2 = rootView.findViewById(R.id.cb_2);
        checkBox2.setOnCheckedChangeListener(this);

        checkBox3 = rootView.findViewById(R.id.cb_3);
        checkBox3.setOnCheckedChangeListener(this);

        checkBox4 = rootView.findViewById(R.id.cb_4);
        checkBox4.setOnCheckedChangeListener(this);

        checkBox5 = rootView.findViewById(R.id.cb_5);
        checkBox5.setOnCheckedChangeListener(this);

        checkBox6 = rootView.findViewById(R.id.cb_6);
        checkBox6.setOnCheckedChangeListener(this);

        mEditText = rootView.findViewById(R.id.edit_tv);

        // The network check comes before the count check, so with no connection the user sees the
        // network toast even when nothing is ticked.
        rootView.findViewById(R.id.post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isConnected(getActivity())) {
                    if (isCanPost > 0) {
                        postSuggestion();
                    } else {
                        ToastUtils.showToast(getString(R.string.toast_error_content));
                    }
                } else {
                    ToastUtils.showToast(getString(R.string.toast_network_error));
                }
            }
        });
        return dialog;
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
       // Each check adds one and each uncheck removes one; for example, ticking boxes 2 and 5 and
       // then unticking 5 leaves 1, which still allows posting.
       if (b) {
           isCanPost++;
       } else {
           isCanPost--;
       }
    }

    /**
     * Starts from the shared base map from NetParams, adds a time-based key and device details,
     * then the report text and user identity, and posts them as form parameters.
     */
    private void postSuggestion() {
        String time = String.valueOf(NetParams.getProofReadingTime());
        // The key is derived from the same time value that is sent as "verify", so both must come
        // from one call to getProofReadingTime.
        String key = NetParams.getKey(time);
        Map<String, String> paramsMap = NetParams.getMap();
        paramsMap.put("key", key);
        paramsMap.put("verify", time);
        paramsMap.put("tel", "");
        paramsMap.put("phoneModel", Build.MODEL);
        paramsMap.put("systemVersion", Build.VERSION.RELEASE);
        paramsMap.put("appVersion", AppUtils.getVersionName(getActivity()));
        paramsMap.put("bid", bid);
        paramsMap.put("aid", aid);

        // Box 1 decides the prefix: when checked, its label and a "|" follow the prefix; when
        // unchecked, the prefix stands alone. Each other checked box then appends its label plus
        // "|", and the typed text goes last. With boxes 2 and 4 checked and text "p3", the result
        // is prefix + label2 + "|" + label4 + "|" + "p3".
        String message = "";
        if (checkBox1.isChecked()) {
            message = "章节报错：内容加载失败|";
        } else {
            message = "章节报错：";
        }

        if (checkBox2.isChecked()) {
            message += "目录顺序错误|";
        }

        if (checkBox3.isChecked()) {
            message += "内容空白或缺失|";
        }

        if (checkBox4.isChecked()) {
            message += "乱码错别字|";
        }

        if (checkBox5.isChecked()) {
            message += "排版混乱|";
        }

        if (checkBox6.isChecked()) {
            message += "重复内容或章节|";
        }

        message += mEditText.getText().toString();
        LogUtil.d(message);
        paramsMap.put("cont", message);
        paramsMap.put("source", "10000");
        // Logged-in users send their id and token from Constants.UserInfo; otherwise both are sent
        // as empty strings.
        if (Constants.isLogin()) {
            paramsMap.put("uid", Constants.UserInfo.getResult().getId());
            paramsMap.put("token", Constants.UserInfo.getResult().getToken());
        } else {
            paramsMap.put("uid", "");
            paramsMap.put("token", "");
        }
        Map<String, String> paramsNetwork = CheckParams.checkNull(paramsMap);
        LogUtil.i("https://api.reader.example/p/member_suggest.php");
        OkHttpUtils.post().url("https://api.reader.example/p/member_suggest.php").params(paramsNetwork).build().execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int i) {
                // isAdded guards getString, which throws once the fragment is detached, such as
                // after the sheet was dismissed while the request was running.
                if (isAdded()) {
                    ToastUtils.showToast(getString(R.string.toast_network_error));
                }
            }

            @Override
            public void onResponse(BaseEntity response, int i) {
                // newInstance returns the same static ReLoginDialog each time, so the isAdded
                // check stops that one fragment from being shown twice; the return skips the
                // success branch.
                if (response != null && response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                    if (!ReLoginDialog.newInstance().isAdded()) {
                        ReLoginDialog.newInstance().show(getActivity().getSupportFragmentManager(), "re_login");
                    }
                    return;
                }
                // Any status other than the success code leaves the sheet open with no message.
                if (response != null && response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    dismiss();
                    ToastUtils.showToast(getString(R.string.toast_post_success));
                }
            }
        });
    }
}
