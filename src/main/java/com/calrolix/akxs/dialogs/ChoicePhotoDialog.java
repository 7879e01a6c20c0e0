/*
 * Shows a bottom sheet offering two photo actions, taking a photo or picking one from the system.
 * The chosen action is handed to SystemUtils together with the host activity. It reuses a
 * three-item layout by hiding the third item and its divider and relabelling the first two. Every
 * handled tap, including cancel, closes the dialog afterwards.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.utils.SystemUtils;

import java.util.Objects;

public class ChoicePhotoDialog extends BaseDialogFragment implements View.OnClickListener {

    public ChoicePhotoDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the ranking layout, so that layout must keep the ids item_1, item_2, item_3, line
        // and cancel.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_rank_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;

        wl.windowAnimations = R.style.dialogAnim;
        window.setAttributes(wl);

        view.findViewById(R.id.item_3).setVisibility(View.GONE);
        view.findViewById(R.id.line).setVisibility(View.GONE);

        TextView textView = view.findViewById(R.id.item_1);

        textView.setText(R.string.dialog_take_photo);
        textView.setOnClickListener(this);

        textView = view.findViewById(R.id.item_2);

        textView.setText(R.string.dialog_open_xc);
        textView.setOnClickListener(this);

        view.findViewById(R.id.cancel).setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        // item_1 starts the camera flow and item_2 the picker. The cancel id has no case and goes
        // straight on to dismiss.
        switch (v.getId()) {
            case R.id.item_1:
                // requireNonNull throws if the fragment is no longer attached to an activity.
                SystemUtils.takePhoto(Objects.requireNonNull(getActivity()));
                break;
            case R.id.item_2:
                SystemUtils.choicePhotoFromSystem(Objects.requireNonNull(getActivity()));
                break;
        }

        // Runs after whichever case matched, so each of the three registered views closes the
        // dialog.
        dismiss();
    }
}
