/*
 * Shows a centered prompt, four fifths of the screen width, asking the user to allow this app to
 * install packages so it can update. It reuses the logout layout with its title and confirm text
 * replaced. Cancel just closes the prompt. The confirm view closes it and opens the system
 * install-unknown-apps settings screen through the host activity.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.ViewsUtils;

public class GetInstallPermissionDialog extends BaseDialogFragment{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mView = View.inflate(getActivity(), R.layout.dialog_login_out_layout, null);
        dialog.setContentView(mView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.gravity = Gravity.CENTER;
        p.width = DpiUtils.getWidth() * 4 / 5;
        window.setAttributes(p);

        ((TextView)mView.findViewById(R.id.title)).setText("小说追书 需要允许安装应用才能更新\n\n是否前往设置？");

        mView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the shared double-click guard to the tapped view before closing.
                ViewsUtils.setViewNotDoubleClick(v);
                dismiss();
            }
        });
        TextView openApp = mView.findViewById(R.id.exit);
        openApp.setText("设置");
        openApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // ACTION_MANAGE_UNKNOWN_APP_SOURCES is a platform action available from API level
                // 26.
                Intent i = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                // The activity, not the fragment, starts the request, so the result arrives in the
                // activity's onActivityResult and is matched by INSTALL_PACKAGES_REQUEST_CODE.
                getActivity().startActivityForResult(i, AppUtils.INSTALL_PACKAGES_REQUEST_CODE);
            }
        });
        // Round only the bottom-right corner of the confirm button
        GradientDrawable gradientDrawable1 = new GradientDrawable();
        gradientDrawable1.setColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        // Radii are x,y pairs in the order top-left, top-right, bottom-right, bottom-left; only
        // the third pair is 5dp.
        gradientDrawable1.setCornerRadii(new float[]{0,0, 0,0, DpiUtils.dipTopx(5),DpiUtils.dipTopx(5), 0,0});
        openApp.setBackgroundDrawable(gradientDrawable1);
        return dialog;
    }
}
