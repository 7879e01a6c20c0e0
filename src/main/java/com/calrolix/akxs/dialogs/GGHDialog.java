/*
 * Shows a centered dialog, three quarters of the screen width, whose skip_wx view copies a fixed
 * text to the clipboard and then launches another app's launcher activity by explicit component
 * name. If any step throws, for example because startActivity finds no such component, a toast is
 * shown and the dialog stays open. On success the dialog dismisses itself.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.ToastUtils;

public class GGHDialog extends BaseDialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ggh_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.gravity = Gravity.CENTER;
        p.width = DpiUtils.getWidth() * 3 / 4;
        window.setAttributes(p);

        view.findViewById(R.id.skip_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copy the account name to the clipboard, then launch WeChat
                try {
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The first argument is only the clip's label; the second is the text actually
                    // placed on the clipboard.
                    cmb.setPrimaryClip(ClipData.newPlainText("复制小说追书", "小说追书"));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The launch names the package and activity class explicitly, so it resolves
                    // only when that package is installed and exposes this activity.
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task rather than on
                    // this app's back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                    // Reached only if startActivity did not throw, so a failed launch leaves the
                    // dialog visible beneath the toast.
                    dismiss();
                } catch (Exception e) {
                    ToastUtils.showToast("检查到您手机没有安装微信，请您安装后使用该功能");
                }
            }
        });

        return dialog;
    }

    @Override
    public void onClick(View view) {
        // Every id falls through to the empty default, so any click routed here ends in dismiss.
        switch (view.getId()) {
            default:
        }
        dismiss();
    }

}
