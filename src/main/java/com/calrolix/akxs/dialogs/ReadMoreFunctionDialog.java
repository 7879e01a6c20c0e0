/*
 * Bottom sheet of extra reader actions. It hides the horizontal row in its layout and wires the
 * book_case, book_detail and book_complain items. Each tap forwards the tapped view's id to the
 * OnActionListener set by the caller and then closes the sheet. The listener is optional; without
 * one, a tap only dismisses.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;

public class ReadMoreFunctionDialog extends BaseDialogFragment implements View.OnClickListener {

    private OnActionListener mActionListener;

    /**
     * Call before the sheet is shown; while it is null, taps are not reported.
     */
    public void setActionListener(OnActionListener actionListener) {
        mActionListener = actionListener;
    }

    int[] icons = {R.mipmap.custom_share_cricle, R.mipmap.custom_share_wx, R.mipmap.custom_share_qq, R.mipmap.custom_share_qzone};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View rootView = layoutInflater.inflate(R.layout.dialog_more_function_layout, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.dialogAnim;
        dialog.getWindow().setAttributes(params);
        LinearLayout horizontalLayout = rootView.findViewById(R.id.horizontal_layout);
        // The horizontal row is hidden, so none of its contents can be tapped.
        horizontalLayout.setVisibility(View.GONE);

        rootView.findViewById(R.id.book_case).setOnClickListener(this);

        rootView.findViewById(R.id.book_detail).setOnClickListener(this);

        rootView.findViewById(R.id.book_complain).setOnClickListener(this);

        return dialog;
    }

    /**
     * The listener runs before dismiss, so it still sees the sheet attached. It receives the raw
     * view id and has to compare it with R.id values.
     */
    @Override
    public void onClick(View view) {
        if (mActionListener != null) {
            mActionListener.doAction(view.getId());
        }
        dismiss();
    }

    /**
     * Receives the R.id of the tapped item, one of book_case, book_detail or book_complain.
     */
    public interface OnActionListener {
        void doAction(int id);
    }
}
