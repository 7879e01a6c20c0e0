/*
 * Shows a centered sign-in chooser with Google and Facebook buttons, an other-ways link and a
 * cancel button. It marks the label of the login mode last stored in SharedPreferences. onClick
 * closes the dialog and notifies the optional OnDismissListener right away. For the two provider
 * buttons, it then passes the matching LoginActivity mode to OnLoginListener.login; the other-ways
 * link opens LoginActivity instead. What happens with the mode after that is up to the listener.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.system.LoginActivity;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.interfaces.OnDismissListener;
import com.calrolix.akxs.interfaces.OnLoginListener;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.SharedPreferencesUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ViewsUtils;

public class LoginInDialog extends BaseDialogFragment implements View.OnClickListener {

    private OnDismissListener mOnDismissListener;
    private OnLoginListener mOnLoginListener;

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        mOnLoginListener = onLoginListener;
    }

    public static LoginInDialog newInstance() {
        return new LoginInDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCancelable(false) makes the fragment's dialog ignore the back key, which leaves the
        // buttons handled in onClick as the way to close it.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getActivity(), R.layout.dialog_login_in_layout, null);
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
        view.findViewById(R.id.google_login_ly).setOnClickListener(this);
        view.findViewById(R.id.facebook_login_ly).setOnClickListener(this);
        // The stored value is compared with LoginActivity's mode constants. A matching mode gets
        // the login_sc string appended to its label, and any other value leaves every label
        // unchanged.
        int last_login_mode = SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.LAST_LOGIN_MODE);
        switch (last_login_mode) {
            case LoginActivity.MODE_LOGIN_FB:
                ((TextView) view.findViewById(R.id.facebook_login)).setText(getString(R.string.login_facebook) + getString(R.string.login_sc));
                break;
            case LoginActivity.MODE_LOGIN_GOOGLE:
                ((TextView) view.findViewById(R.id.google_login)).setText(getString(R.string.login_google) + getString(R.string.login_sc));
                break;
            case LoginActivity.MODE_LOGIN_LINE:
                ((TextView) view.findViewById(R.id.line_login)).setText(getString(R.string.login_line) + getString(R.string.login_sc));
                break;
        }
        view.findViewById(R.id.other_ways).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        // The dialog closes and the dismiss listener is notified before the tapped button is
        // handled, so miss() runs for every button, cancel included.
        dismiss();
        if (mOnDismissListener != null) {
            mOnDismissListener.miss();
        }
        switch (v.getId()) {
            case R.id.facebook_login_ly:
                // Each provider button hands its mode to the listener. Without a listener, the tap
                // only closes the dialog.
                if (mOnLoginListener != null)
                    mOnLoginListener.login(LoginActivity.MODE_LOGIN_FB);
                break;
            case R.id.google_login_ly:
                if (mOnLoginListener != null)
                    mOnLoginListener.login(LoginActivity.MODE_LOGIN_GOOGLE);
                break;
            // The other-ways link calls NetApi.IsOnBackPressed() first and then starts
            // LoginActivity from the fragment's activity.
            case R.id.other_ways:
                NetApi.IsOnBackPressed();
                SkipActivityUtil.DoSkipToActivityByClass(getActivity(), LoginActivity.class);
                break;
            case R.id.cancel:
                this.dismiss();
                break;
        }
    }
}
