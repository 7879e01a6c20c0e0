/*
 * Bottom sheet for picking one of two payment ways, stored as way 1 (id wx) or 2 (id ali). setWay
 * picks which row shows the check mark when the sheet is built. A tap on either row records the
 * choice, moves the check mark and reports the new value through OnPayWayListener.type.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;

/**
 * 选择充值方式
 */

public class PayWayDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView lTextView, lTextView2;
    private Drawable mLeftDrawable_wx, mLeftDrawable_ali, mRightDrawable;
    /**
     * Defaults to 1; setWay must run before the dialog is created to change the row that is
     * checked first.
     */
    private int way = 1;
    private OnPayWayListener mPayWayListener;

    public void setWay(int way) {
        this.way = way;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public interface OnPayWayListener {
        void type(int type);
    }

    public void setPayWayListener(OnPayWayListener payWayListener) {
        this.mPayWayListener = payWayListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pay_way_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.windowAnimations = R.style.dialogAnim;
        window.setAttributes(lp);
        lTextView = view.findViewById(R.id.wx);
        lTextView.setOnClickListener(this);
        lTextView2 = view.findViewById(R.id.ali);
        lTextView2.setOnClickListener(this);
        mRightDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.icon_gou);
        // setCompoundDrawables uses each drawable's bounds, so bounds are set to the intrinsic
        // size here; without bounds the icons would not appear.
        mRightDrawable.setBounds(0, 0, mRightDrawable.getIntrinsicWidth(), mRightDrawable.getIntrinsicHeight());
        mLeftDrawable_wx = ContextCompat.getDrawable(getActivity(), R.drawable.wx_pay);
        mLeftDrawable_wx.setBounds(0, 0, mLeftDrawable_wx.getIntrinsicWidth(), mLeftDrawable_wx.getIntrinsicHeight());

        mLeftDrawable_ali = ContextCompat.getDrawable(getActivity(), R.drawable.ali_pay);
        mLeftDrawable_ali.setBounds(0, 0, mLeftDrawable_ali.getIntrinsicWidth(), mLeftDrawable_ali.getIntrinsicHeight());

        // Only the selected row gets its icon and check mark here; the other row keeps whatever
        // its layout defines.
        if (way == 1){
            lTextView.setCompoundDrawables(mLeftDrawable_wx, null, mRightDrawable, null);
        }else {
            lTextView2.setCompoundDrawables(mLeftDrawable_ali, null, mRightDrawable, null);
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ali:
                dismiss();
                //支付宝
                way = 2;
                // The chosen row gets the check mark and the other row keeps only its left icon,
                // so exactly one row is marked.
                lTextView2.setCompoundDrawables(mLeftDrawable_ali, null, mRightDrawable, null);
                lTextView.setCompoundDrawables(mLeftDrawable_wx, null, null, null);
                if (mPayWayListener != null) {
                    // The listener receives 2 for this row, the same value stored in way.
                    mPayWayListener.type(way);
                }
                break;
            case R.id.wx:
                dismiss();
                //微信
                way = 1;
                lTextView.setCompoundDrawables(mLeftDrawable_wx, null, mRightDrawable, null);
                lTextView2.setCompoundDrawables(mLeftDrawable_ali, null, null, null);
                if (mPayWayListener != null) {
                    // The listener receives 1 for this row, the same value stored in way.
                    mPayWayListener.type(way);
                }
                break;
        }
        dismiss();
    }
}
