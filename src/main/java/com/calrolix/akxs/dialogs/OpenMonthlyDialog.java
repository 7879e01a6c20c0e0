/*
 * Bottom sheet for buying a monthly membership with the in-app currency. The item list passed to
 * newInstance carries the number of months and a price. The sheet shows those values with the
 * user's balance and the total. It then points the open button either to recharging or to opening
 * the membership. The button stores which of the two actions applies in its tag, and refreshYue
 * resets that tag and the balance text, for example after a recharge.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.FirebaseEventUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;

import java.io.Serializable;
import java.util.List;

public class OpenMonthlyDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView infoTv;
    private TextView yueTv;
    private TextView priceTv;
    private TextView openTv;

    /**
     * Expected to hold a Double month count at index 0 and a Double price at index 1.
     */
    private List<Object> mList;
    private int num;
    private int money;
    /**
     * Price in currency units, money * 100; it is compared with the user's balance to pick the
     * button action.
     */
    private int bi;

    public static OpenMonthlyDialog newInstance(List<Object> list) {
        OpenMonthlyDialog dialog = new OpenMonthlyDialog();
        Bundle bundle = new Bundle();
        // The list is cast to Serializable, so the caller must pass a serializable List
        // implementation or this cast throws.
        bundle.putSerializable("object", (Serializable) list);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mList = (List<Object>) getArguments().getSerializable("object");
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_open_monthly_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.windowAnimations = R.style.dialogAnim;
        window.setAttributes(lp);

        infoTv = view.findViewById(R.id.open_monthly_info);
        yueTv = view.findViewById(R.id.yue);
        priceTv = view.findViewById(R.id.price);
        openTv = view.findViewById(R.id.open_btn);

        // intValue truncates, so 3.0 gives 3 months and 3.9 would also give 3.
        num = ((Double) mList.get(0)).intValue();
        money = ((Double) mList.get(1)).intValue();
        // For example, money 3 gives bi 300.
        bi = money * 100;

        StringBuilder builder = new StringBuilder();
        builder.append(num).append(getString(R.string.dialog_month) + "\n").append(bi).append(getString(R.string.ph_sb));
        // endIndex is the length of the month-count digits, e.g. 2 for num 12, because the number
        // is appended first.
        int endIndex = builder.indexOf(getString(R.string.dialog_month));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(builder);
        AbsoluteSizeSpan absoluteSizeSpan0 = new AbsoluteSizeSpan(DpiUtils.dipTopx(22));
        // The month count is enlarged to 22dp and coloured with the accent colour.
        spannableStringBuilder.setSpan(absoluteSizeSpan0, 0, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan(DpiUtils.dipTopx(14));
        // The two characters starting at the month label get 14dp and a grey colour; the rest of
        // the text keeps the TextView style.
        spannableStringBuilder.setSpan(absoluteSizeSpan1, endIndex, endIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.colorAccent)), 0, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.md_grey_800)), endIndex, endIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoTv.setText(spannableStringBuilder);

        String yue = Constants.UserInfo.getResult().getBi() + getString(R.string.ph_sb);
        yueTv.setText(yue);

        String price = getString(R.string.read_hj).concat(String.valueOf(bi).concat(getString(R.string.ph_sb)));
        SpannableString spannableString = new SpannableString(price);
        // The accent colour starts at index 3, so the first three characters of the read_hj text
        // stay uncoloured and the amount and unit are highlighted.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.colorAccent)), 3, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceTv.setText(spannableString);

        // Tag 2 means the balance is below the price, so the button leads to recharge. Tag 1 means
        // the balance covers it.
        if (Constants.UserInfo.getResult().getBi() < bi) {
            openTv.setText(R.string.dialog_czbkt);
            openTv.setTag(2);
        } else {
            openTv.setTag(1);
        }

        openTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseEventUtils.sendEvent("open_vip_month");
                int tag = (int) view.getTag();
                if (tag == 2) {
                    // Request code 8101 lets the host activity recognise the pay result, e.g. to
                    // call refreshYue.
                    SkipActivityUtil.skipToPayActivityResult(getActivity(), 8101);

                } else {
                    // Sends the price and month count as strings to open the membership.
                    NetApi.openMonthly((AppCompatActivity) getActivity(), String.valueOf(money), String.valueOf(num));
                }

            }
        });


        return dialog;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Must be called after onCreateDialog, since it writes to views found there. It returns early
     * when the user is not logged in.
     */
    public void refreshYue() {
        if (!Constants.isLogin()) {
            return;
        }
        String yue = Constants.UserInfo.getResult().getBi() + getString(R.string.ph_sb);
        yueTv.setText(yue);

        if (Constants.UserInfo.getResult().getBi() < bi) {
            openTv.setText(R.string.dialog_czbkt);
            openTv.setTag(2);
        } else {
            openTv.setTag(1);
        }

    }

}
