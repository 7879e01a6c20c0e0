/*
 * Shows a centered result dialog, four fifths of the screen width, in either a success or an error
 * layout chosen by isSuccess, with the message in the matching text view. newInstance replaces an
 * empty message with a fixed fallback text. Both fields are written to and read back from the
 * instance-state bundle, so a recreated fragment shows the same content. In success mode, a
 * message containing a plus sign has all but its last two characters drawn at 32dp. In either mode
 * the single button closes the dialog.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.ViewsUtils;

public class GoldIngotDialog extends BaseDialogFragment implements View.OnClickListener {

    private String mString;
    /**
     * Defaults to the success layout when no value was set or restored.
     */
    private boolean isSuccess = true;

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setString(String string) {
        mString = string;
    }

    public static GoldIngotDialog newInstance(String string, boolean isSuccess) {
        // TextUtils.isEmpty treats both null and "" as empty, so a dialog from newInstance always
        // has a non-empty message.
        if (TextUtils.isEmpty(string)) string = "未知错误";
        GoldIngotDialog goldIngotDialog = new GoldIngotDialog();
        goldIngotDialog.setSuccess(isSuccess);
        goldIngotDialog.setString(string);
        return goldIngotDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setCancelable(true);
        // The fields are restored before onCreateDialog reads them; if the success key is missing,
        // true is used.
        if (savedInstanceState != null) {
            mString = savedInstanceState.getString("gold_ingot_string");
            isSuccess = savedInstanceState.getBoolean("gold_ingot_success", true);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("gold_ingot_string", mString);
        outState.putBoolean("gold_ingot_success", isSuccess);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.d("onCreateDialog");
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getActivity(), R.layout.dialog_gold_ingot_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.gravity = Gravity.CENTER;
        p.width = DpiUtils.getWidth() * 4 / 5;
        window.setAttributes(p);

        if (isSuccess) {
            view.findViewById(R.id.success_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.error_layout).setVisibility(View.GONE);
            TextView goldNum = view.findViewById(R.id.gold_number);
            if (!TextUtils.isEmpty(mString)) {
                // For example, a six-character message containing a plus sign gets the span over
                // indices 0 to 4, enlarging four characters and leaving the last two at the
                // layout's size.
                if (mString.contains("+")) {
                    // Enlarge everything except the last two characters
                    SpannableString spannableString = new SpannableString(mString);
                    // The single-argument AbsoluteSizeSpan takes pixels, which is why the dp value
                    // is converted first.
                    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DpiUtils.dipTopx(32));
                    spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    goldNum.setText(spannableString);
                } else {
                    goldNum.setText(mString);
                }
            } else {
                // A null or empty message in success mode leaves the number blank.
                goldNum.setText("");
            }
            view.findViewById(R.id.more).setOnClickListener(this);
        } else {
            view.findViewById(R.id.success_layout).setVisibility(View.GONE);
            view.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.error_txt)).setText(mString);
            // In the error layout only the dismiss view is wired, just as only more is wired in
            // the success layout.
            view.findViewById(R.id.dismiss).setOnClickListener(this);
        }

        return dialog;
    }

    private FrameLayout mFrameLayout;

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        // dismiss and more are the only views given this listener, and both simply close the
        // dialog.
        switch (v.getId()) {
            case R.id.dismiss:
            case R.id.more:
                dismiss();
                break;
        }
    }
}
