/*
 * Shows a bottom-anchored, full-width sheet that lists complaint reasons from one of two
 * string-array resources and reports the tapped reason's text to a listener. Callers get the
 * shared static instance through instance(type), which records which list to use. They can then
 * attach a listener and show the sheet. onCreateDialog reads the static type when it builds the
 * rows. Every tap dismisses the sheet, and the listener is called only for rows whose text differs
 * from the cancel string.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.utils.DpiUtils;

import java.util.Arrays;
import java.util.List;

public class ComplainDetailDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * A single instance is kept in a static field, and both instance and setComplainTypeListener
     * return it, so settings made through either one apply to the same object.
     */
    private static ComplainDetailDialog sComplainDetailDialog = new ComplainDetailDialog();
    /**
     * Chooses which array fills the sheet: 1 picks tags_1 and any other value picks tags_2. It is
     * static, so onCreateDialog reads whatever value was last passed to instance.
     */
    private static int type = 1;

    private List<String> tags_1;
    private List<String> tags_2;

    public static ComplainDetailDialog instance(int type) {
        ComplainDetailDialog.type = type;
        return sComplainDetailDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private ComplainTypeListener mComplainTypeListener;

    public ComplainDetailDialog setComplainTypeListener(ComplainTypeListener complainTypeListener) {
        this.mComplainTypeListener = complainTypeListener;
        return sComplainDetailDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        tags_1 = Arrays.asList(getActivity().getResources().getStringArray(R.array.jb_tags_1));
        tags_2 = Arrays.asList(getActivity().getResources().getStringArray(R.array.jb_tags_2));
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_complain_detail_layout, null);
        dialog.setContentView(mView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.windowAnimations = R.style.dialogAnim;
        window.setAttributes(p);

        LinearLayout mLayout = mView.findViewById(R.id.layout);
        List<String> tags;
        // The choice is made when the dialog is built, so calling instance with a new type after
        // the sheet is showing does not change its rows.
        if (type == 1){
            tags = tags_1;
        }else {
            tags = tags_2;
        }
        for (String tag : tags){
            // Divider above each option; a thicker one separates the cancel entry
            View view = new View(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the row whose text equals the cancel string gets a 10dp divider. For example, a
            // list ending in cancel shows 0.5dp hairlines between reasons and a 10dp band above
            // cancel.
            if (getString(R.string.cancel).equals(tag)){
                layoutParams.height = DpiUtils.dipTopx(10);
            }else {
                layoutParams.height = DpiUtils.dipTopx(0.5f);
            }
            view.setBackgroundResource(R.color.md_grey_200);
            mLayout.addView(view, layoutParams);

            TextView t = new TextView(getActivity());
            t.setTextSize(16);
            t.setTextColor(ContextCompat.getColor(getActivity(), R.color.md_grey_800));
            t.setText(tag);
            t.setPadding(0,DpiUtils.dipTopx(15),0,DpiUtils.dipTopx(15));
            t.setGravity(Gravity.CENTER);
            t.setOnClickListener(this);
            mLayout.addView(t,  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        return dialog;
    }

    @Override
    public void onClick(View view) {
        // The reported value is the row's displayed text, so the listener receives the resource
        // string itself, not its position in the array.
        String type = ((TextView)view).getText().toString();
        if (!getString(R.string.cancel).equals(type)){
            if (mComplainTypeListener != null) mComplainTypeListener.complainType(type);
        }
        // Runs for every row, including cancel and when no listener is set.
        dismiss();
    }

    /**
     * Receives the text of the chosen reason.
     */
    public interface ComplainTypeListener {
        void complainType(String type);
    }

}
