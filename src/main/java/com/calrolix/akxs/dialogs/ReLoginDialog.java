/*
 * Shows a centered prompt that can't be dismissed with back, offering two buttons that both end
 * the local session. Each button clears the user info, empties the bookshelf through
 * BookCaseManager, drops the sign entity, posts four EventBus messages and saves the not-logged-in
 * mode. The cancel button then opens MainActivity. The exit button calls NetApi.IsOnBackPressed
 * and opens LoginActivity. newInstance hands every caller one shared instance, so callers can test
 * isAdded before showing it.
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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.MainActivity;
import com.calrolix.akxs.activitys.system.LoginActivity;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.read.manager.BookCaseManager;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.SharedPreferencesUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ViewsUtils;

import org.greenrobot.eventbus.EventBus;

public class ReLoginDialog extends BaseDialogFragment {
    /**
     * Created once when the class loads; every newInstance call returns this same fragment.
     */
    private static ReLoginDialog sReLoginDialog = new ReLoginDialog();

    public static ReLoginDialog newInstance() {
        return sReLoginDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Being non-cancelable, back presses do not dismiss it, which leaves the two buttons as
        // the way to close it.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = View.inflate(getActivity(), R.layout.dialog_login_out_layout, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Width is four fifths of DpiUtils.getWidth(), multiplied before dividing; for example
        // 1080 gives 1080*4/5 = 864.
        params.width = DpiUtils.getWidth() * 4 / 5;
        window.setAttributes(params);
        TextView cancel = rootView.findViewById(R.id.cancel);
        cancel.setText(R.string.exit_login);
        // This button is relabeled with exit_login. It runs the same cleanup as the exit button
        // and then returns to MainActivity instead of the login screen.
        cancel.setOnClickListener(view -> {
            ViewsUtils.setViewNotDoubleClick(view);
            Constants.UserInfo.setResult(null);
            BookCaseManager.getInstance().deleteAllBook();
            Constants.sSignEntity = null;
            // The events go out only after the user info, bookshelf and sign entity have been
            // cleared.
            EventBus.getDefault().post(new MessageEvent(10009));
            EventBus.getDefault().post(new MessageEvent(11001));
            EventBus.getDefault().post(new MessageEvent(51001, true));
            EventBus.getDefault().post(new MessageEvent(21002));
            // Persisting the not-logged-in mode keeps the logout in effect after the app restarts.
            SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS_LOGIN_MODE, LoginActivity.MODE_NOT_LOGIN);
            SkipActivityUtil.DoSkipToActivityByClass(getActivity(), MainActivity.class);
            dismiss();
        });

        TextView title = rootView.findViewById(R.id.title);
        title.setText(R.string.dialog_relogin_content);
        TextView exit = rootView.findViewById(R.id.exit);
        exit.setText(R.string.dialog_relogin);
        // Same cleanup as the cancel button, plus NetApi.IsOnBackPressed, and then it opens
        // LoginActivity.
        exit.setOnClickListener(view -> {
            ViewsUtils.setViewNotDoubleClick(view);
            Constants.UserInfo.setResult(null);
            BookCaseManager.getInstance().deleteAllBook();
            Constants.sSignEntity = null;
            EventBus.getDefault().post(new MessageEvent(10009));
            EventBus.getDefault().post(new MessageEvent(11001));
            EventBus.getDefault().post(new MessageEvent(51001, true));
            EventBus.getDefault().post(new MessageEvent(21002));
            SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS_LOGIN_MODE, LoginActivity.MODE_NOT_LOGIN);
            NetApi.IsOnBackPressed();
            SkipActivityUtil.DoSkipToActivityByClass(getActivity(), LoginActivity.class);
            dismiss();
        });
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        // The eight values are radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the bottom-right corner (indices 4 and 5) is rounded, by
        // 5dp.
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, DpiUtils.dipTopx(5), DpiUtils.dipTopx(5), 0, 0});
        exit.setBackgroundDrawable(drawable);
        return dialog;
    }
}
