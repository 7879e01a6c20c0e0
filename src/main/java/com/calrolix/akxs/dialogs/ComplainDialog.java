/*
 * Bottom menu built from RankTypeDialog.createMenuDialog with only the first item kept and
 * labelled as a report. Tapping it calls ComplainListener.complain and dismisses; cancel only
 * dismisses.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;

/**
 * 底部只有“举报”一项的菜单，选中后交给ComplainListener
 */
public class ComplainDialog extends BaseDialogFragment {

    private ComplainListener mComplainListener;

    public static ComplainDialog instance() {
        return new ComplainDialog();
    }

    public ComplainDialog setComplainListener(ComplainListener complainListener) {
        mComplainListener = complainListener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = RankTypeDialog.createMenuDialog(getActivity());
        // Hides item_2, the line view and item_3 of the shared menu, leaving item_1 and cancel.
        dialog.findViewById(R.id.item_2).setVisibility(View.GONE);
        dialog.findViewById(R.id.line).setVisibility(View.GONE);
        dialog.findViewById(R.id.item_3).setVisibility(View.GONE);
        TextView complain = dialog.findViewById(R.id.item_1);
        complain.setText(R.string.jb);
        complain.setOnClickListener(v -> {
            // The listener lives only in the field, so a dialog recreated by the FragmentManager
            // has none, and the tap just dismisses.
            if (mComplainListener != null) mComplainListener.complain();
            dismiss();
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        return dialog;
    }

    public interface ComplainListener {
        void complain();
    }
}
