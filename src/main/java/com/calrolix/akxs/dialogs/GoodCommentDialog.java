/*
 * Shows a centered rating prompt with two buttons and records which one the user picks. Building
 * the dialog sends a show event. The first button dismisses the dialog, sends a negative event,
 * reports status "3" through NetApi and opens SuggestionActivity. The second button dismisses it,
 * sends a positive event and hands off to AppUtils.goodPf. Any dismissal reaches the optional
 * OnDismissListener 200 ms later through onDismiss.
 */
package com.calrolix.akxs.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.personal.SuggestionActivity;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.interfaces.OnAddBookCaseListener;
import com.calrolix.akxs.interfaces.OnDismissListener;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.FirebaseEventUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;

public class GoodCommentDialog extends BaseDialogFragment {

    private OnAddBookCaseListener mOnAddBookCaseListener;
    private OnDismissListener mOnDismissListener;

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void setOnAddBookCaseListener(OnAddBookCaseListener onAddBookCaseListener) {
        mOnAddBookCaseListener = onAddBookCaseListener;
    }

    public TextView not_add;
    public TextView add;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog_NetWork);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_good_comment_layout, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        //获取window的LayoutParams
        WindowManager.LayoutParams attributes = window.getAttributes();
        //一个属性一个属性的重新赋值
        attributes.gravity = Gravity.CENTER;
        // The width is four fifths of DpiUtils.getWidth(), using integer math that multiplies
        // before dividing. For example, 1080 gives 864, and 1081 also gives 864, because 4324 / 5
        // truncates.
        attributes.width = DpiUtils.getWidth() * 4 / 5;
        //设置window的属性
        window.setAttributes(attributes);
        // The show event is sent each time the dialog is built, and that includes every time the
        // fragment recreates its dialog.
        FirebaseEventUtils.sendEvent("dialog_pf_show");

        view.findViewById(R.id.button_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FirebaseEventUtils.sendEvent("dialog_pf_bad");
                // The second argument is the user's id when Constants.isLogin() is true and an
                // empty string otherwise, so getResult() is only read for a logged-in user.
                NetApi.updateMassageStatus("3", Constants.isLogin() ? Constants.UserInfo.getResult().getId() : "");
                // The cast requires the fragment's context to be an Activity; any other context
                // throws ClassCastException at this point.
                SkipActivityUtil.DoSkipToActivityByClass((Activity) getContext(), SuggestionActivity.class);

            }
        });
        view.findViewById(R.id.button_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FirebaseEventUtils.sendEvent("dialog_pf_good");
                AppUtils.goodPf(getContext());
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // new Handler() binds to the looper of the calling thread. The listener field is read only
        // when the runnable runs, so a listener set or cleared within the 200 ms window is the one
        // that counts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOnDismissListener != null)
                    mOnDismissListener.miss();
            }
        }, 200);
    }

}
