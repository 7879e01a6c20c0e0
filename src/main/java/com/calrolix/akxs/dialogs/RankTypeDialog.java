/*
 * Bottom menu for choosing the rank period. Items one to three map to types 1 to 3 and go to
 * OnRankTypeListener.type; cancel maps to 0 and only closes. createMenuDialog builds the shared
 * bottom menu that ComplainDialog and ReplyOrComplainDialog also fill in.
 */
package com.calrolix.akxs.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;

/**
 * 排行榜周期选择：1 周榜，2 月榜，3 总榜
 */
public class RankTypeDialog extends BaseDialogFragment implements View.OnClickListener {

    private OnRankTypeListener mOnRankTypeListener;

    public void setOnRankTypeListener(OnRankTypeListener onRankTypeListener) {
        mOnRankTypeListener = onRankTypeListener;
    }

    /**
     * 底部菜单弹窗，内容是 dialog_rank_layout（三项 + 取消）；举报类菜单也用它
     */
    static Dialog createMenuDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rank_layout);
        // Touching outside closes the menu without any callback.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Bottom gravity and MATCH_PARENT width make it a full-width sheet at the bottom of the
        // screen; setAttributes applies the changed params.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.dialogAnim;
        window.setAttributes(params);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = createMenuDialog(getActivity());
        // ids and texts are parallel arrays: index i labels ids[i] with texts[i].
        int[] ids = {R.id.item_1, R.id.item_2, R.id.item_3};
        int[] texts = {R.string.week_rank, R.string.month_rank, R.string.total_rank};
        for (int i = 0; i < ids.length; i++) {
            TextView item = dialog.findViewById(ids[i]);
            item.setText(texts[i]);
            item.setOnClickListener(this);
        }
        dialog.findViewById(R.id.cancel).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        // Any other id, such as cancel, gives 0, so no type is reported; every click dismisses.
        int type = view.getId() == R.id.item_1 ? 1 : view.getId() == R.id.item_2 ? 2 : view.getId() == R.id.item_3 ? 3 : 0;
        if (type != 0 && mOnRankTypeListener != null) {
            mOnRankTypeListener.type(type);
        }
        dismiss();
    }

    public interface OnRankTypeListener {
        void type(int type);
    }
}
