/*
 * Each public method builds a Toast with the application context and passes it to show, the one
 * place that cancels the previous Toast held in sToast. The three methods differ only in how the
 * Toast looks: default placement, an offset from the bottom, or a centred custom view with an
 * icon.
 */
package com.calrolix.akxs.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolix.akxs.MainApplication;

/**
 * 全局只留一个 Toast，新的顶掉旧的
 */
public class ToastUtils {
    private static Toast sToast;

    private static void show(Toast toast) {
        // Cancelling before replacing removes the old message at once instead of letting it run
        // out its LENGTH_SHORT.
        if (sToast != null) sToast.cancel();
        sToast = toast;
        toast.show();
    }

    public static void showToast(String msg) {
        show(Toast.makeText(MainApplication.getContext(), msg, Toast.LENGTH_SHORT));
    }

    //屏幕下方五分之一处
    public static void showBottom5Toast(String msg) {
        Toast toast = Toast.makeText(MainApplication.getContext(), msg, Toast.LENGTH_SHORT);
        // The y offset is counted up from the bottom edge: if DpiUtils.getHeight() returns 1920,
        // the toast sits 384 pixels above it.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DpiUtils.getHeight() / 5);
        show(toast);
    }

    //居中，图标在文字上方
    public static void showCustomToast(int drawableId, String msg) {
        Context context = MainApplication.getContext();
        TextView textView = new TextView(context);
        textView.setText(msg);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        // The second argument is the top slot, so the icon sits above the text; 0 leaves the other
        // sides empty.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
        textView.setCompoundDrawablePadding(DpiUtils.dipTopx(8));
        int padding = DpiUtils.dipTopx(16);
        textView.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        // ARGB black with alpha 0xCC, which is 204 of 255, about 80 percent opaque.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(DpiUtils.dipTopx(8));
        textView.setBackground(bg);
        // A Toast made with new and given a view with setView, rather than through makeText, is
        // what carries this custom layout; its duration and gravity are set by hand below.
        Toast toast = new Toast(context);
        toast.setView(textView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        show(toast);
    }
}
