/*
 * Shows a full-width bottom sheet with the logged-in user's avatar, name, member number and a QR
 * code for a personal share link, plus four share buttons. onCreateDialog builds all of this from
 * Constants.UserInfo.getResult() without checks, so that result must be non-null before the sheet
 * is shown. Every share button routes to onClick, which calls ViewsUtils.setViewNotDoubleClick on
 * the tapped view and closes the sheet. Closing then reaches the optional OnDismissListener
 * through onDismiss.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.utils.BitMapUtils;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.ZXingUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

public class InviteDialog extends BaseDialogFragment implements View.OnClickListener {

    private OnDismissListener mOnDismissListener;
    private OnShareListener mOnShareListener;
    private View mShareImageLv;

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        v.getId();
        this.dismiss();
    }

    /**
     * Called straight from onDismiss, with no delay, after the fragment's own dismissal handling
     * has run.
     */
    public interface OnDismissListener {
        void dismiss();
    }

    public void setOnShareListener(OnShareListener onShareListener) {
        mOnShareListener = onShareListener;
    }

    public interface OnShareListener {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null)
            mOnDismissListener.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_invite_layout, null);
        dialog.setContentView(view);
        // Tapping outside the sheet cancels it, and that path also ends in onDismiss and the
        // listener.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        //获取window的LayoutParams
        WindowManager.LayoutParams attributes = window.getAttributes();
        //一个属性一个属性的重新赋值
        attributes.gravity = Gravity.BOTTOM;
        // MATCH_PARENT width combined with BOTTOM gravity anchors the sheet to the bottom edge
        // across the full window width.
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        //设置window的属性
        window.setAttributes(attributes);
        mShareImageLv = view.findViewById(R.id.share_img_layout);
        ImageView avatar = view.findViewById(R.id.avatar);
        ImageView iv_invite_errcode = view.findViewById(R.id.iv_invite_errcode);
        TextView user_name = view.findViewById(R.id.user_name);
        TextView number = view.findViewById(R.id.number);
        ImageByGlide.setAvatarImage(getActivity(), Constants.UserInfo.getResult().getPic(), avatar);
        user_name.setText(Constants.UserInfo.getResult().getContact());
        // The label places the user id between fixed text on each side. The prefix is exactly one
        // character, and the span offsets on the next line depend on that.
        String s1 = "第" + Constants.UserInfo.getResult().getId() + "位书友";
        SpannableString spannableString = new SpannableString(s1);
        // The span runs from index 1 to id.length() + 1, which covers exactly the id digits. For
        // id "1234" the label is eight characters and indices 1 to 4 are enlarged. The size is 18
        // dp converted to pixels, because AbsoluteSizeSpan(int) takes pixels.
        spannableString.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(18)), 1, Constants.UserInfo.getResult().getId().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        number.setText(spannableString);
        // The QR bitmap encodes a share link that carries the user id as its u parameter. It is
        // sized at 200 dp converted to pixels, and the app logo is passed in as a Bitmap.
        Bitmap codeBitmap = ZXingUtils.createQRCodeWithLogo5("http://a.share.example/ad/b.htm?u=" + Constants.UserInfo.getResult().getId() + "&o=1&t=1&share=1", DpiUtils.dipTopx(200), BitMapUtils.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.mipmap.logo)));
        iv_invite_errcode.setImageBitmap(codeBitmap);
        // All four share buttons use this fragment's onClick, so they all behave the same way.
        view.findViewById(R.id.wx).setOnClickListener(this);
        view.findViewById(R.id.cricel).setOnClickListener(this);
        view.findViewById(R.id.qq).setOnClickListener(this);
        view.findViewById(R.id.qzone).setOnClickListener(this);
        return dialog;
    }
}
