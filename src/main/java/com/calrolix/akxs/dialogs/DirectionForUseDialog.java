/*
 * Shows a centered, untitled instructions dialog three quarters of the screen width wide, built
 * from a fixed layout; it closes on an outside touch or when its know view is tapped.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.utils.DpiUtils;

public class DirectionForUseDialog extends BaseDialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_direction_for_use_layout, null);
        dialog.setContentView(mView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.gravity = Gravity.CENTER;
        // The multiplication happens before the integer division to keep precision. For example, a
        // 1080px width gives 1080*3 = 3240, then /4 = 810px.
        p.width = DpiUtils.getWidth() * 3 / 4;
        window.setAttributes(p);

        mView.findViewById(R.id.know).setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onClick(View view) {
        // The know view is the only view wired to this listener in onCreateDialog, so a click here
        // just closes the dialog.
        dismiss();
    }
}
