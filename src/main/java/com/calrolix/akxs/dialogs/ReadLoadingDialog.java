/*
 * Shows a centered loading animation, tinted with the accent color and started as soon as the
 * dialog is built. newInstance hands out one cached instance. onCreate records whichever instance
 * is live, and onDestroy clears the cache only if it still points at this object, so the next call
 * creates a fresh dialog.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.read.views.loadding.LoadingView;

public class ReadLoadingDialog extends BaseDialogFragment {

    private static ReadLoadingDialog sReadLoadingDialog;

    public static ReadLoadingDialog newInstance() {
        if (sReadLoadingDialog == null) {
            sReadLoadingDialog = new ReadLoadingDialog();
        }
        return sReadLoadingDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check stops an older instance that is being destroyed from clearing a newer
        // one that onCreate has already registered.
        if (sReadLoadingDialog == this) {
            sReadLoadingDialog = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // It stays cancelable, so back closes it, while setCanceledOnTouchOutside(false) below
        // keeps outside taps from closing it.
        setCancelable(true);
        super.onCreate(savedInstanceState);
        // Fragments the framework recreates do not go through newInstance, so registering here
        // keeps the cache pointing at the live instance.
        sReadLoadingDialog = this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.LoadingDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = View.inflate(getActivity(), R.layout.read_loading_layout, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        LoadingView loadingView = rootView.findViewById(R.id.read_activity_loading_view);
        loadingView.setColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        loadingView.start();
        return dialog;
    }
}
