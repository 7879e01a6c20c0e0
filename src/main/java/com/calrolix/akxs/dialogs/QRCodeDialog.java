/*
 * Shows a centered, full-width dialog whose only content is an ImageView holding a QR code for an
 * invite link built from the logged-in user's id. ZXingUtils generates the bitmap again each time
 * onCreateDialog runs.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.utils.ZXingUtils;

public class QRCodeDialog extends BaseDialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView rootView = new ImageView(getActivity());
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // The user's id is placed between a fixed link prefix and fixed query parameters, so a
        // user must be logged in: Constants.UserInfo.getResult() has to be non-null here.
        Bitmap QRCode = ZXingUtils.createQRCode("http://a.invite.example/ad/b.htm?u=".concat(Constants.UserInfo.getResult().getId()).concat("&o=1&t=1&share=1"));
        rootView.setImageBitmap(QRCode);
        return dialog;
    }
}
