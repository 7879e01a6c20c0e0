/*
 * Reuses the three-item rank layout as a two-choice bottom sheet. It hides the third item and the
 * divider line, gives the first two items the cf_tag_ns and cf_tag_ls texts, and reports a tap
 * through OnTypeListener. Tapping either choice or cancel closes the sheet, and cancel reports
 * nothing.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;

public class SexChoiceDialog extends BaseDialogFragment implements View.OnClickListener {

    private OnTypeListener mOnTypeListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Optional; if it is never set, taps on either choice only close the sheet.
     */
    public void setOnTypeListener(OnTypeListener typeListener) {
        mOnTypeListener = typeListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View rootView = layoutInflater.inflate(R.layout.dialog_rank_layout, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.dialogAnim;
        dialog.getWindow().setAttributes(params);
        // Hiding item_3 and the line leaves two choices above the cancel item.
        rootView.findViewById(R.id.item_3).setVisibility(View.GONE);
        rootView.findViewById(R.id.line).setVisibility(View.GONE);
        TextView male = rootView.findViewById(R.id.item_1);
        male.setText(R.string.cf_tag_ns);
        male.setOnClickListener(this);

        TextView female = rootView.findViewById(R.id.item_2);
        female.setText(R.string.cf_tag_ls);
        female.setOnClickListener(this);

        rootView.findViewById(R.id.cancel).setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onClick(View view) {
        // item_1 reports 1 and item_2 reports 2, each before the sheet closes. Cancel matches no
        // case, so it falls through to dismiss without a callback.
        switch (view.getId()) {
            case R.id.item_1:
                if (mOnTypeListener != null) {
                    mOnTypeListener.type(1);
                }
                break;
            case R.id.item_2:
                if (mOnTypeListener != null) {
                    mOnTypeListener.type(2);
                }
                break;
        }
        dismiss();
    }

    public interface OnTypeListener {
        /**
         * 性别选择 回调
         * @param code 1-男   2-女
         */
        void type(int code);
    }
}
