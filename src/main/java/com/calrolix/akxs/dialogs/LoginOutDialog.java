/*
 * Shows a centered logout confirmation with cancel and exit buttons. Cancel only closes the
 * dialog. Exit clears the in-memory user and sign data and stores the not-logged-in mode in
 * SharedPreferences. It then posts a series of MessageEvent codes on the default EventBus, returns
 * to MainActivity and closes the dialog.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.MainActivity;
import com.calrolix.akxs.activitys.system.LoginActivity;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.SharedPreferencesUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ViewsUtils;

import org.greenrobot.eventbus.EventBus;

public class LoginOutDialog extends BaseDialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getActivity(), R.layout.dialog_login_out_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        //获取window的LayoutParams
        WindowManager.LayoutParams attributes = window.getAttributes();
        //一个属性一个属性的重新赋值
        attributes.gravity = Gravity.CENTER;
        attributes.width = DpiUtils.getWidth() * 4 / 5;
        //设置window的属性
        window.setAttributes(attributes);
        // Cancel leaves all login state untouched.
        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            ViewsUtils.setViewNotDoubleClick(v);
            dismiss();
        });
        TextView ys = view.findViewById(R.id.exit);
        ys.setOnClickListener(v -> {
            ViewsUtils.setViewNotDoubleClick(v);
            //清除用户信息
            Constants.UserInfo.setResult(null);
            //清除登录方式
            SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS_LOGIN_MODE, LoginActivity.MODE_NOT_LOGIN);
            // All local login state is cleared before any event is posted, so a handler that reads
            // Constants when it receives these events sees the logged-out values.
            Constants.sSignEntity = null;
            EventBus.getDefault().post(new MessageEvent(10009));
            EventBus.getDefault().post(new MessageEvent(11001));
            // Of the five events, this is the only one that carries a payload, Boolean true.
            EventBus.getDefault().post(new MessageEvent(51001, Boolean.valueOf(true)));
            EventBus.getDefault().post(new MessageEvent(21002));
            EventBus.getDefault().post(new MessageEvent(222));
            // Navigation to MainActivity happens before the dialog is dismissed, using the
            // fragment's activity.
            SkipActivityUtil.DoSkipToActivityByClass(getActivity(), MainActivity.class);
            dismiss();
        });
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        // The values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the bottom-right corner of the exit button gets a 5 dp
        // radius.
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, DpiUtils.dipTopx(5), DpiUtils.dipTopx(5), 0, 0});
        ys.setBackgroundDrawable(drawable);
        return dialog;
    }
}
