/*
 * Shows a centred new-user red packet dialog that starts either closed or already opened, as set
 * by the boolean passed to newInstance. onCreate copies that flag into the static isOpened before
 * onCreateDialog reads it to pick the background and which button is visible. Tapping open
 * switches the same views in place and calls the listener. Cancel and user_now both close the
 * dialog and report back through OnOpenListener.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.ViewsUtils;

/**
 * 新用户红包弹窗
 */

public class NewUserHBDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Optional callback; every call site checks it for null, so the dialog also works without one.
     */
    private OnOpenListener mOnOpenListener;
    private View open;
    private TextView user_now;
    private ImageView bg;
    /**
     * Holds the most recent instance built by newInstance; it is replaced on each call.
     */
    public static NewUserHBDialog sNewUserHBDialog;
    /**
     * Static, so all instances share one value; onCreate overwrites it from the arguments and an
     * open tap sets it to true.
     */
    private static boolean isOpened=false;

        /**
         * The flag travels in the arguments under "type", so it survives fragment re-creation.
         * onCreate reads it back from there.
         */
        public static NewUserHBDialog newInstance(boolean hasOpend) {
        sNewUserHBDialog = new NewUserHBDialog();
            Bundle bundle = new Bundle();
            bundle.putBoolean("type", hasOpend);
            sNewUserHBDialog.setArguments(bundle);
        return sNewUserHBDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so the dialog is closed through its own buttons, which call dismiss.
        setCancelable(false);
        isOpened=getArguments().getBoolean("type");
    }

    public void setOnOpenListener(OnOpenListener onOpenListener) {
        this.mOnOpenListener = onOpenListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getActivity(), R.layout.dialog_new_user_hb_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The dialog takes 80% of the width that DpiUtils reports; multiplying before dividing
        // keeps integer precision, e.g. 1080 * 4 / 5 = 864.
        lp.width = DpiUtils.getWidth() * 4 / 5;
        window.setAttributes(lp);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        open = view.findViewById(R.id.open);
        open.setOnClickListener(this);
        user_now = view.findViewById(R.id.user_now);
        user_now.setOnClickListener(this);
        bg = view.findViewById(R.id.bg);
        // Already-opened state: the opened background is shown, open is hidden and user_now is
        // shown, the same layout the open tap produces.
        if (isOpened) {
            bg.setImageResource(R.drawable.new_user_hb_opened);
            open.setVisibility(View.GONE);
            user_now.setVisibility(View.VISIBLE);
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.cancel:
                // Closing an unopened packet still fires open() once; after an open tap, isOpened
                // is true and cancel only dismisses.
                if (mOnOpenListener!=null&&!isOpened) {
                    mOnOpenListener.open();
                }
                dismiss();
                break;
            case R.id.open:
                // Recording the tap here stops a later cancel from calling open() a second time.
                isOpened=true;
                bg.setImageResource(R.drawable.new_user_hb_opened);
                v.setVisibility(View.GONE);
                user_now.setVisibility(View.VISIBLE);
                if (mOnOpenListener != null) {
                    mOnOpenListener.open();
                }
                break;
            case R.id.user_now:
                dismiss();
                if (mOnOpenListener != null) {
                    mOnOpenListener.user_now();
                }
                break;
        }
    }

    public interface OnOpenListener {
        void open();

        void user_now();
    }
}
