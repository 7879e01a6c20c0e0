/*
 * Bottom menu built from RankTypeDialog.createMenuDialog with two items, reply and report. Each
 * item calls its ActionListener method and dismisses; cancel only dismisses. The listener is kept
 * only in a field, and a null listener makes each item just dismiss.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;

/**
 * 点一条回复后的底部菜单：回复 / 举报
 */
public class ReplyOrComplainDialog extends BaseDialogFragment {

    private ActionListener mActionListener;

    public static ReplyOrComplainDialog instance() {
        return new ReplyOrComplainDialog();
    }

    public ReplyOrComplainDialog setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = RankTypeDialog.createMenuDialog(getActivity());
        // Hides the line view and item_3, leaving item_1 for reply, item_2 for report, and cancel.
        dialog.findViewById(R.id.line).setVisibility(View.GONE);
        dialog.findViewById(R.id.item_3).setVisibility(View.GONE);
        TextView reply = dialog.findViewById(R.id.item_1);
        reply.setText(R.string.comment_reply);
        reply.setOnClickListener(v -> {
            if (mActionListener != null) mActionListener.reply();
            dismiss();
        });
        TextView complain = dialog.findViewById(R.id.item_2);
        complain.setText(R.string.jb);
        complain.setOnClickListener(v -> {
            if (mActionListener != null) mActionListener.complain();
            dismiss();
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        return dialog;
    }

    public interface ActionListener {
        void reply();

        void complain();
    }
}
