// Stand-in for a date picker dialog (no published library of this name): android's DatePicker in an AlertDialog, telling {year, month 1-12, day}.
package com.example.android.dialog.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;

public class DatePickerDialog extends AlertDialog {
    private DatePickerDialog(Context context, OnDateSelectedListener listener) {
        super(context);
        DatePicker picker = new DatePicker(context);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> listener.onDateSelected(
                new int[]{picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()}));
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> dismiss());
    }

    public interface OnDateSelectedListener {
        void onDateSelected(int[] dateParts);
    }

    public static class Builder {
        private final Context mContext;
        private OnDateSelectedListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            mListener = listener;
            return this;
        }

        public DatePickerDialog create() {
            return new DatePickerDialog(mContext, mListener);
        }
    }
}
