/*
 * Shows a centred dialog with a text field and two buttons: one closes it, and the other passes
 * the typed amount to an OnAwardListener and then closes it. The listener has to be set before the
 * award button is pressed. Without one, pressing the award button only dismisses the dialog. The
 * award button's background is a drawable built in code here.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.ViewsUtils;

public class AwardOtherDialog extends BaseDialogFragment {

    /**
     * Receives the field's text when the award button is pressed. It may stay null.
     */
    private OnAwardListener mOnAwardListener;

    /**
     * Assigned in onCreateDialog and read only in the award click handler, so it is always set
     * before any press can reach it.
     */
    private EditText lEditText;

    public void setOnAwardListener(OnAwardListener OnAwardListener) {
        mOnAwardListener = OnAwardListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog_NetWork);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.award_other_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        // Four fifths of the screen width in pixels. For example, a 1080 px screen gives 864 px.
        wl.width = DpiUtils.getWidth() * 4 / 5;

        window.setAttributes(wl);

        TextView b1 = view.findViewById(R.id.button_1);
        TextView b2 = view.findViewById(R.id.button_2);

        b1.setText("取消");
        b2.setText("打赏");

        lEditText = view.findViewById(R.id.award_num);

        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);

                if (null != mOnAwardListener) {
                    // Passes the raw text unchanged, which can be empty or not a number. Parsing
                    // and range checks are up to the listener.
                    mOnAwardListener.isAward(lEditText.getText().toString());
                }
                // Runs after the listener call, so the listener sees the dialog still attached.
                dismiss();
            }
        });

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners. Only the bottom-right corner gets a 5 dp rounding.
        gradientDrawable.setCornerRadii(new float[]{
                0,
                0,
                0,
                0,
                DpiUtils.dipTopx(5f),
                DpiUtils.dipTopx(5f),
                0,
                0
        });

        b2.setBackgroundDrawable(gradientDrawable);

        return dialog;
    }

    public interface OnAwardListener {

        void isAward(String count);
    }
}
