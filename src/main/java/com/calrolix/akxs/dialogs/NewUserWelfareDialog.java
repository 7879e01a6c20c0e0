/*
 * Shows a centred, non-cancelable new-user welfare dialog with two buttons. Cancel only dismisses
 * it. user_now opens the pay screen through SkipActivityUtil and then dismisses the dialog.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ViewsUtils;

/**
 * 新用户福利弹窗
 */

public class NewUserWelfareDialog extends BaseDialogFragment implements View.OnClickListener {;

        public static NewUserWelfareDialog newInstance() {

            NewUserWelfareDialog dialog = new NewUserWelfareDialog();
            return dialog;
        }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so the only ways out are the two buttons below, both of which call
        // dismiss.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getActivity(), R.layout.dialog_new_user_welfare_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The dialog is 80% of the width that DpiUtils reports, e.g. 1080 * 4 / 5 = 864.
        lp.width = DpiUtils.getWidth() * 4 / 5;
        window.setAttributes(lp);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.user_now).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.user_now:
                // The pay screen is launched before dismiss, while getActivity() still returns the
                // host activity.
                SkipActivityUtil.skipToPayActivity(getActivity());
                dismiss();
                break;
        }
    }
}
