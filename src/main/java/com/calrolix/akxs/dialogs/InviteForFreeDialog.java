/*
 * Shows a full-screen invite sheet for one book. The sheet holds a background image, the user's
 * avatar and name, a QR code for a share link tied to both the user and the book, and four share
 * buttons. getInstance stores the book id, the share link base and the background URL as fragment
 * arguments. onCreate copies these into fields before onCreateDialog reads them. Each share tap
 * reports a statistic through NetApi and closes the sheet, and closing reaches the optional
 * OnDismissListener through onDismiss.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.utils.BitMapUtils;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.ZXingUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

public class InviteForFreeDialog extends BaseDialogFragment implements View.OnClickListener {

    private OnDismissListener mOnDismissListener;
    private OnShareListener mOnShareListener;
    private View mShareImageLv;
    private String b_id;
    private String share_url;
    private String bg_url;

    /**
     * The three values travel as fragment arguments, so they survive the fragment being recreated.
     * onCreate reads getArguments() without a null check, so instances must come from this factory
     * rather than the bare constructor.
     */
    public static InviteForFreeDialog getInstance(String b_id, String share_url, String bg_url) {
        InviteForFreeDialog dialog = new InviteForFreeDialog();
        Bundle bundle = new Bundle();
        bundle.putString("b_id", b_id);
        bundle.putString("share_url", share_url);
        bundle.putString("bg_url", bg_url);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateDialog, so these fields are filled by the time the layout
        // reads bg_url, share_url and b_id.
        b_id = getArguments().getString("b_id");
        share_url = getArguments().getString("share_url");
        bg_url = getArguments().getString("bg_url");
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        // Each known share button sends the fixed first code 11 together with its own second code,
        // from 3 to 6. A click from any other view sends nothing but still falls through to
        // dismiss.
        switch (v.getId()) {
            case R.id.wx:
                NetApi.STATISTICS(11, 3);
                break;
            case R.id.cricel:
                NetApi.STATISTICS(11, 4);
                break;
            case R.id.qq:
                NetApi.STATISTICS(11, 5);
                break;
            case R.id.qzone:
                NetApi.STATISTICS(11, 6);
                break;
        }
        this.dismiss();
    }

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
        final Dialog dialog = new Dialog(getActivity(), R.style.BookCaseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_invite_for_free_layout, null);
        dialog.setContentView(view);
        // Tapping outside the sheet cancels it, which also ends in onDismiss and the listener.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        //获取window的LayoutParams
        WindowManager.LayoutParams attributes = window.getAttributes();
        //一个属性一个属性的重新赋值
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // With both width and height set to MATCH_PARENT, the window takes the full available
        // size.
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        //设置window的属性
        window.setAttributes(attributes);
        mShareImageLv = view.findViewById(R.id.share_img_layout);
        ImageView bg = view.findViewById(R.id.bg);
        ImageByGlide.setImage(getActivity(), bg_url, bg, 0);
        ImageView iv_invite_errcode = view.findViewById(R.id.core);
        ImageView avatar = view.findViewById(R.id.avatar);
        TextView user_name = view.findViewById(R.id.user_name);
        ImageByGlide.setAvatarImage(getActivity(), Constants.UserInfo.getResult().getPic(), avatar);
        // The user name, with "邀你助力" appended, is read from the logged-in user; the invite
        // activity opens this sheet only after login.
        user_name.setText(Constants.UserInfo.getResult().getContact() + "邀你助力");
        // The link appends the user id as u and the book id as bid to share_url, always using a ?
        // separator, so share_url is expected to carry no query string of its own. Java
        // concatenation turns a null share_url or b_id into the text "null" inside the link.
        String url = share_url + "?u=" + Constants.UserInfo.getResult().getId() + "&o=1&t=1&share=1&bid=" + b_id;
        // The complete link, including the user id, is written to LogUtil at info level.
        LogUtil.i(url);
        // The QR bitmap is 100 dp converted to pixels, and the app logo is passed in as a Bitmap.
        Bitmap codeBitmap = ZXingUtils.createQRCodeWithLogo5(url, DpiUtils.dipTopx(100), BitMapUtils.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.mipmap.logo)));
        // FIT_XY stretches the bitmap to the view's bounds on both axes, ignoring its aspect
        // ratio.
        iv_invite_errcode.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_invite_errcode.setImageBitmap(codeBitmap);
        view.findViewById(R.id.wx).setOnClickListener(this);
        view.findViewById(R.id.cricel).setOnClickListener(this);
        view.findViewById(R.id.qq).setOnClickListener(this);
        view.findViewById(R.id.qzone).setOnClickListener(this);
        return dialog;
    }
}
