/*
 * Shows a full-width dialog with an image and a cancel control. Tapping cancel closes it, and
 * tapping the image is forwarded to an OnCustomClickListener. The image source travels through the
 * fragment arguments: newInstance writes it, onCreate reads it into pic, and onCreateDialog hands
 * it to the image loader. onCreate turns cancelable off, so the dialog does not close when
 * cancelled in the usual way.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

public class BookCaseMassageDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView bg;

    private OnCustomClickListener onCustomClickListener;
    private String pic;

    public BookCaseMassageDialog() {
    }

    /**
     * Stores pic in the arguments Bundle rather than in a field, because the framework restores
     * arguments when the fragment is recreated.
     */
    public static BookCaseMassageDialog newInstance(String pic) {
        BookCaseMassageDialog fragment = new BookCaseMassageDialog();
        Bundle args = new Bundle();
        args.putString("pic", pic);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        // Needs the arguments that newInstance sets. A dialog built with only the bare constructor
        // has none, and getArguments() then returns null here.
        pic = getArguments().getString("pic");
    }

    public void setOnCustomClickListener(OnCustomClickListener onCustomClickListener) {
        this.onCustomClickListener = onCustomClickListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.BookCaseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getActivity(), R.layout.dialog_book_case_massage_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        // Full screen width in pixels, unlike the four-fifths width of the other centred dialogs
        // here.
        wl.width = DpiUtils.getWidth();

        window.setAttributes(wl);

        view.findViewById(R.id.cancel).setOnClickListener(this);
        bg = view.findViewById(R.id.bg);

        // Depends on onCreate having already read pic, which the fragment lifecycle guarantees by
        // running it before onCreateDialog.
        ImageByGlide.setImage(getActivity(), pic, bg, 0);

        bg.setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onClick(View view) {
        ViewsUtils.setViewNotDoubleClick(view);
        // The cancel id dismisses; the image id forwards to the custom click listener.
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.bg:
                if (onCustomClickListener != null) {
                    onCustomClickListener.click();
                }
                break;
        }
    }

    public interface OnCustomClickListener {
        void click();
    }
}
