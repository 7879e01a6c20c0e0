/*
 * Shows a centered invite prompt, four fifths of the screen width, with a caller-supplied title
 * and body and two actions. Callers create it with newInstance, then set the title, context and
 * listener before it is shown, because onCreateDialog copies the strings into the views only once.
 * Each button dismisses the dialog and then calls cancel or invite on the listener, if one is set.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.ViewsUtils;

public class GoInviteDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * These default to empty, so a text view shows nothing when its setter was never called.
     */
    private String title = "";
    private String context = "";

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Holds the text shown in tv_2 under the title.
     */
    public void setContext(String context) {
        this.context = context;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

    private OnActionListener mOnActionListener;

    /**
     * Returns a new object on each call, so values set on one dialog never affect another.
     */
    public static GoInviteDialog newInstance() {
        return new GoInviteDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getActivity(), R.layout.dialog_go_invite_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.gravity = Gravity.CENTER;
        p.width = DpiUtils.getWidth() * 4 / 5;
        window.setAttributes(p);
        textView1 = view.findViewById(R.id.tv_1);
        textView2 = view.findViewById(R.id.tv_2);
        // This copy happens only when the dialog is built, so calling setTitle or setContext
        // afterwards does not update the visible text.
        textView1.setText(title);
        textView2.setText(context);
        view.findViewById(R.id.tv_3).setOnClickListener(this);
        view.findViewById(R.id.tv_4).setOnClickListener(this);

        return dialog;
    }

    private TextView textView1;
    private TextView textView2;

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        // dismiss runs before the switch, so the callback fires while the dialog is already
        // closing. Any id other than tv_3 or tv_4 only dismisses.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_3:
                if (mOnActionListener != null) {
                    mOnActionListener.cancel();
                }
                break;
            case R.id.tv_4:
                if (mOnActionListener != null) {
                    mOnActionListener.invite();
                }
                break;
        }
    }

    /**
     * cancel is wired to tv_3 and invite to tv_4.
     */
    public interface OnActionListener {
        void cancel();

        void invite();
    }

}
