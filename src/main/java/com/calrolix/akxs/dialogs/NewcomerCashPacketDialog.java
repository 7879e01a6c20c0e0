/*
 * Shows a centred newcomer cash red packet dialog in one of two states: the before layout with an
 * open button, or the success layout showing the amount. Callers set the state through showSuccess
 * and the amount through setNumber. onCreateDialog reads both values only when it builds the view,
 * so they must be set before the dialog is shown. Tapping open does not close the dialog; it asks
 * the listener to either open the packet or log in, depending on Constants.isLogin().
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.ViewsUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 新手现金红包弹窗
 */

public class NewcomerCashPacketDialog extends BaseDialogFragment implements View.OnClickListener {
    private OnOpenListener mOnOpenListener;
    private View open;
    private View successView, beforView;
    private TextView mGoldNum;
    /**
     * Holds the last instance built by newInstance; it is replaced on each call.
     */
    public static NewcomerCashPacketDialog sNewcomerCashPacketDialog;
    /**
     * Amount shown in the success layout; the float is printed as is, so 5 appears as "5.0元".
     */
    private float number;
    public static NewcomerCashPacketDialog newInstance() {
        sNewcomerCashPacketDialog = new NewcomerCashPacketDialog();
        return sNewcomerCashPacketDialog;
    }

    /**
     * Chooses the success layout when it is true; it is read only inside onCreateDialog.
     */
    private boolean isSuccess = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the other red packet dialogs here, this one can be cancelled.
        setCancelable(true);

    }

    public void setNumber(float number) {
        this.number = number;
    }

    public void showSuccess(boolean success) {
        isSuccess = success;
    }

    public void setOnOpenListener(OnOpenListener onOpenListener) {
        this.mOnOpenListener = onOpenListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getActivity(), R.layout.dialog_newcomer_hb_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DpiUtils.getWidth() * 4 / 5;
        window.setAttributes(lp);
        open = view.findViewById(R.id.open);
        open.setOnClickListener(this);
        mGoldNum = view.findViewById(R.id.number);
        beforView = view.findViewById(R.id.before_layout);
        successView = view.findViewById(R.id.success_layout);
        // Success state: the before layout is made INVISIBLE rather than GONE, so it keeps its
        // space and the dialog size does not change.
        if (isSuccess) {
            beforView.setVisibility(View.INVISIBLE);
            successView.setVisibility(View.VISIBLE);
            mGoldNum.setText(number + "元");
        }
        view.findViewById(R.id.more).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.more:
                // Posts event code 36 on the default EventBus for other screens to handle, then
                // closes the dialog.
                EventBus.getDefault().post(new MessageEvent(36));
                dismiss();
                break;
            case R.id.open:
                // The dialog stays open in both branches; the listener decides what happens next.
                if (Constants.isLogin()) {
                    if (mOnOpenListener != null) {
                        mOnOpenListener.opened();
                    }
                } else {
                    if (mOnOpenListener != null) {
                        mOnOpenListener.needLogin();
                    }
                }
                break;
        }
    }

    public interface OnOpenListener {
        void opened();
        void needLogin();
    }
}
