/*
 * Shows a centered dialog offering a free book, identified by bid, in one of two states: type 1 is
 * the claim offer and any other value is the claimed-success screen. Its state lives in static
 * fields set by newInstance or the setters, and the shared static instance is returned, so the
 * latest values win. The single button forwards to the listener: in state 1 a logged-in user
 * triggers share then getBook, a logged-out user triggers needLogin, and otherwise more is called.
 * onDismiss reports isDismiss, and onDestroy drops the view and listener references.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

public class GetFreeBookByClipboardDialog extends BaseDialogFragment {
    /**
     * The static instance is returned by both newInstance and setOnClickListener.
     */
    private static GetFreeBookByClipboardDialog sGetFreeBookByClipboardDialog = new GetFreeBookByClipboardDialog();
    private static int type;//1、领书;2、领取成功
    private static String bid;
    private static String name;
    private View contentView;
    private TextView btnTv;

    /**
     * Updates the static type and re-renders at once, so it depends on contentView and btnTv
     * having been set by onCreateDialog.
     */
    public void setType(int type) {
        GetFreeBookByClipboardDialog.type = type;
        setViewType();
    }

    public void setBid(String bid) {
        GetFreeBookByClipboardDialog.bid = bid;
    }

    public void setName(String name) {
        GetFreeBookByClipboardDialog.name = name;
    }

    /**
     * Stores the listener on this object but returns the static instance. Because onDestroy clears
     * the listener, the button does nothing after that until a listener is set again.
     */
    public GetFreeBookByClipboardDialog setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
        return sGetFreeBookByClipboardDialog;
    }

    public static GetFreeBookByClipboardDialog newInstance(int type, String bid, String name) {
        GetFreeBookByClipboardDialog.type = type;
        GetFreeBookByClipboardDialog.bid = bid;
        GetFreeBookByClipboardDialog.name = name;
        return sGetFreeBookByClipboardDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setCancelable(true);
        super.onCreate(savedInstanceState);
    }

    private OnClickListener mOnClickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.d("onCreateDialog");
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = View.inflate(getActivity(), R.layout.dialog_get_free_book_by_clipboard, null);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.gravity = Gravity.CENTER;
        p.width = DpiUtils.getWidth() * 4 / 5;
        window.setAttributes(p);
        btnTv = contentView.findViewById(R.id.btn_tv);
        btnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    // type is read at click time, so a setType call made while the dialog is
                    // showing changes what the button does.
                    if (type == 1) {
                        // share is called before getBook, and both receive the same bid.
                        if (Constants.isLogin()) {
                            mOnClickListener.share(bid);
                            mOnClickListener.getBook(bid);
                        } else {
                            mOnClickListener.needLogin();
                        }
                    } else {
                        mOnClickListener.more();
                    }
                }
            }
        });
        // Runs after btnTv is assigned, because setViewType writes the button label.
        setViewType();
        return dialog;
    }

    /**
     * Both branches load the cover from a URL built from bid plus .jpg. They differ only in the
     * texts, the button label and whether text_view_2 is visible.
     */
    private void setViewType() {

        TextView textView = contentView.findViewById(R.id.text_view_1);
        ImageView imageView = contentView.findViewById(R.id.book_cover);
        if (type == 1) {
            contentView.findViewById(R.id.text_view_2).setVisibility(View.GONE);
            btnTv.setText("分享并领取");
            // String concatenation prints the word null when name is null.
            textView.setText(name + "送你一本书");
            ImageByGlide.setImage(getActivity(), "https://imgc.example/" + bid + ".jpg", imageView, 0);
        } else {
            contentView.findViewById(R.id.text_view_2).setVisibility(View.VISIBLE);
            ImageByGlide.setImage(getActivity(), "https://imgc.example/" + bid + ".jpg", imageView, 0);
            btnTv.setText("更多免费书籍");
            textView.setText("恭喜领取成功");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called on every dismissal, whether from an outside touch, a back press or a dismiss
        // call.
        if (mOnClickListener != null) {
            mOnClickListener.isDismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing these lets the reused static instance drop its references to the views and
        // listener of the destroyed dialog.
        contentView = null;
        btnTv = null;
        mOnClickListener = null;
    }

    /**
     * Callbacks for the two button outcomes, for login being required, and for dismissal.
     */
    public interface OnClickListener {

        void needLogin();

        void getBook(String bid);

        void more();

        void share(String bid);

        void isDismiss();
    }
}
