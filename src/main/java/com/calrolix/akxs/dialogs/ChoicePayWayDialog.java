/*
 * Shows a centred dialog with two payment options and reports the tapped one to an
 * OnPayWayListener as an int code. Choosing an option does not dismiss the dialog. It closes on an
 * outside touch or when the caller dismisses it. Each instance keeps its own listener.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.ViewsUtils;

public class ChoicePayWayDialog extends BaseDialogFragment implements View.OnClickListener {

    private OnPayWayListener mPayWayListener;
    /**
     * Shared instance kept for existing references. newInstance returns a new dialog each time,
     * so its listener belongs only to that caller.
     */
    public static final ChoicePayWayDialog sChoicePayWayDialog = new ChoicePayWayDialog();

    public ChoicePayWayDialog() {
    }

    public static ChoicePayWayDialog newInstance() {
        return new ChoicePayWayDialog();
    }

    public void setPayWayListener(OnPayWayListener onPayWayListener) {
        mPayWayListener = onPayWayListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getActivity(), R.layout.dialog_choice_pay_way_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        // Same four-fifths screen width as the award dialog, for example 864 px on a 1080 px
        // screen.
        wl.width = DpiUtils.getWidth() * 4 / 5;

        window.setAttributes(wl);

        view.findViewById(R.id.wx_pay).setOnClickListener(this);
        view.findViewById(R.id.ali_pay).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        // The ali_pay view reports code 1 and the wx_pay view reports code 7. The listener must
        // handle exactly these values. With no listener set, a tap changes nothing here.
        switch (v.getId()) {
            case R.id.ali_pay:
                if (null != mPayWayListener) {
                    mPayWayListener.type(1);
                }
                break;
            case R.id.wx_pay:
                if (null != mPayWayListener) {
                    mPayWayListener.type(7);
                }
                break;
        }
    }

    public interface OnPayWayListener {
        void type(int index);
    }
}
