/*
 * Shows a centred grid of share targets, each cell a text label with an icon above it. Labels and
 * icons come from two parallel static arrays, looked up by position. The number of cells comes
 * from size, which newInstance sets and which defaults to 5. Tapping any cell dismisses the
 * dialog.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.utils.DpiUtils;

public class ChoiceShareWayDialog extends BaseDialogFragment {

    /**
     * Labels and icons are matched by index, so both arrays must keep the same length and order.
     */
    private static String[] mStrings = new String[]{"微信", "朋友圈", "QQ", "QQ空间", "新浪微博"};
    private static int[] icons = new int[]{R.mipmap.custom_share_wx, R.mipmap.custom_share_cricle, R.mipmap.custom_share_qq, R.mipmap.custom_share_qzone, R.mipmap.custom_share_weibo};

    private OnShareWayListener mOnShareWayListener;

    public ChoiceShareWayDialog() {
    }

    /**
     * Number of grid cells. It must stay between 0 and 5, because getView indexes both arrays with
     * positions up to size - 1, and a larger value throws ArrayIndexOutOfBoundsException.
     */
    private int size = 5;

    public void setMedia(int size) {
        this.size = size;
    }

    /**
     * Sets size on the new instance's field and not in its arguments Bundle.
     */
    public static ChoiceShareWayDialog newInstance(int size) {
        ChoiceShareWayDialog dialog = new ChoiceShareWayDialog();
        dialog.setMedia(size);
        return dialog;
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public ChoiceShareWayDialog setOnShareWayListener(OnShareWayListener onShareWayListener) {
        mOnShareWayListener = onShareWayListener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getActivity(), R.layout.dialog_share_way_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.width = DpiUtils.getWidth() * 4 / 5;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(wl);

        GridView gridView = view.findViewById(R.id.share_gv);

        gridView.setAdapter(new GvAdapter());

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                OnShareWayListener listener = mOnShareWayListener;
            }
        });

        return dialog;
    }

    /**
     * Builds every cell as a new TextView with a fixed size and a top icon. The cell count comes
     * from size rather than from the adapter's empty item list.
     */
    private class GvAdapter extends ArrayAdapter {

        public GvAdapter() {
            super(getActivity(), 0);
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView textView = new TextView(getActivity());
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // A third of the four-fifths dialog width. For a 1080 px screen, 1080 * 4 / 5 / 3
            // gives 288 px wide, and the next line gives 1080 * 3 / 5 / 3 = 216 px high. Integer
            // division truncates at each step.
            params.width = DpiUtils.getWidth() * 4 / 5 / 3;
            params.height = DpiUtils.getWidth() * 3 / 5 / 3;

            textView.setLayoutParams(params);

            textView.setText(mStrings[position]);
            // Kept non-clickable so the tap reaches the GridView's item click listener instead of
            // being consumed by the cell.
            textView.setClickable(false);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(12f);
            textView.setPadding(0, DpiUtils.dipTopx(10), 0, DpiUtils.dipTopx(10));
            textView.setCompoundDrawablePadding(DpiUtils.dipTopx(5));
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.md_grey_600));

            Drawable drawable = ContextCompat.getDrawable(getActivity(), icons[position]);
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
            // to its intrinsic size first. Without this the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawables(null, drawable, null, null);

            return textView;
        }
    }

    public interface OnShareWayListener {
    }
}
