/*
 * Centered reward popup. The title depends on type: 1 gives sign_success and any other value
 * task_success. The body shows "+", the gold value and the ph_sq text. newInstance also writes
 * both values into the arguments, so a dialog rebuilt from its arguments shows the same values.
 * Tapping the content or outside closes it.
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

/**
 * 任务完成（type 1 为签到）的奖励提示，显示获得的书券数；调用方定时关闭
 */
public class TaskSuccessDialog extends BaseDialogFragment {

    private String mGold;
    private int mType;

    public static TaskSuccessDialog newInstance(String gold, int type) {
        TaskSuccessDialog dialog = new TaskSuccessDialog();
        dialog.mGold = gold;
        dialog.mType = type;
        Bundle args = new Bundle();
        args.putString("gold", gold);
        args.putInt("type", type);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The arguments override the fields, which a dialog recreated by the FragmentManager would
        // not have set.
        if (args != null) {
            mGold = args.getString("gold");
            mType = args.getInt("type");
        }
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getActivity(), R.layout.dialog_task_success_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        // Width is three fifths of DpiUtils.getWidth(), in integer math: 1080 gives 648.
        attributes.width = DpiUtils.getWidth() * 3 / 5;
        window.setAttributes(attributes);
        ((TextView) view.findViewById(R.id.task_title)).setText(mType == 1 ? R.string.sign_success : R.string.task_success);
        ((TextView) view.findViewById(R.id.task_gold)).setText("+" + mGold + getString(R.string.ph_sq));
        view.setOnClickListener(v -> dismiss());
        return dialog;
    }
}
