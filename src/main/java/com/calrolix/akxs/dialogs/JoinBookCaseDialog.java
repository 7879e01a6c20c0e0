/*
 * Shows a centered two-button prompt asking whether to add a book to the bookcase and reports the
 * answer through OnAddBookCaseListener.isAdd. The decline button reports false and then closes the
 * dialog. The accept button reports true and does not dismiss, so the dialog stays shown after
 * that tap. Any dismissal reaches the optional OnDismissListener 200 ms later through onDismiss.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.interfaces.OnAddBookCaseListener;
import com.calrolix.akxs.interfaces.OnDismissListener;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.ViewsUtils;

public class JoinBookCaseDialog extends BaseDialogFragment {

    private OnAddBookCaseListener mOnAddBookCaseListener;
    private OnDismissListener mOnDismissListener;

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void setOnAddBookCaseListener(OnAddBookCaseListener onAddBookCaseListener) {
        mOnAddBookCaseListener = onAddBookCaseListener;
    }

    /**
     * These public button references are null until onCreateDialog assigns them.
     */
    public TextView not_add;
    public TextView add;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog_NetWork);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_join_book_case_layout, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        //获取window的LayoutParams
        WindowManager.LayoutParams attributes = window.getAttributes();
        //一个属性一个属性的重新赋值
        attributes.gravity = Gravity.CENTER;
        // Integer math gives four fifths of DpiUtils.getWidth(); for example, 1080 gives 864.
        attributes.width = DpiUtils.getWidth() * 4 / 5;
        //设置window的属性
        window.setAttributes(attributes);
        not_add = view.findViewById(R.id.button_1);
        not_add.setText(R.string.dialog_no);
        not_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                if (mOnAddBookCaseListener != null)
                    mOnAddBookCaseListener.isAdd(false);
                // isAdd(false) is delivered before the dismiss, so the listener runs while the
                // dialog is still showing.
                JoinBookCaseDialog.this.dismiss();
            }
        });
        add = view.findViewById(R.id.button_2);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // The listener is null-checked, so when none is set this tap has no effect beyond
                // setViewNotDoubleClick.
                if (mOnAddBookCaseListener != null)
                    mOnAddBookCaseListener.isAdd(true);
            }
        });
        add.setText(R.string.dialog_add_bookcase);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the bottom-right corner is rounded, by 5 dp.
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, DpiUtils.dipTopx(5), DpiUtils.dipTopx(5), 0, 0});
        add.setBackgroundDrawable(drawable);
        setStyle(STYLE_NORMAL, R.style.AppTheme);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener field is read only when the posted runnable runs, so changing it within the
        // 200 ms window still takes effect.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOnDismissListener != null)
                    mOnDismissListener.miss();
            }
        }, 200);
    }

}
