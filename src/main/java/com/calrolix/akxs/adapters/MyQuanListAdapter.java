/*
 * Shows a list of vouchers whose look depends on one type string given at construction: "1" gets
 * the normal background and an accent-colored balance, while "2" and "3" get their own backgrounds
 * with all text greyed. Each row shows a large amount, a name, start and end dates converted from
 * seconds, and a remaining-balance line. Because type is fixed per adapter, every row takes the
 * same branch, so recycled rows never need colors reset between types.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.MyQuanEntity;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.TimeUtils;

import java.util.List;

public class MyQuanListAdapter extends ArrayAdapter<MyQuanEntity.ResultBean> {
    /**
     * Compared with equals and used in a switch, so a null value throws NullPointerException;
     * values other than "1", "2" and "3" leave the default background and colors.
     */
    String type;

    public MyQuanListAdapter(Context context, String type, List<MyQuanEntity.ResultBean> list) {
        // Resource 0 works because getView inflates item_my_quan_layout itself and never uses the
        // ArrayAdapter default view.
        super(context, 0, list);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_my_quan_layout,
                    null);
            holder = new ViewHolder();
            holder.vRoot = convertView.findViewById(R.id.rootView);
            holder.tvQuanNum = (TextView) convertView.findViewById(R.id.quan_num);
            holder.tvType = (TextView) convertView.findViewById(R.id.type);
            holder.tvStart = (TextView) convertView.findViewById(R.id.start_date);
            holder.tvEnd = (TextView) convertView.findViewById(R.id.end_date);
            holder.tvYue = (TextView) convertView.findViewById(R.id.can_user);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyQuanEntity.ResultBean resultBean = getItem(position);
        SpannableString spanString = new SpannableString(resultBean.getDam() + "\n" + getContext
                ().getString(R.string.ph_sq));
        // Enlarges only the amount, the first len characters, to 24 dip as converted by DpiUtils.
        // For example, dam "50" gets the span on 0..2, and the newline and ph_sq text keep the
        // view's size.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(DpiUtils.dipTopx(24.0F));
        int len = resultBean.getDam().length();
        spanString.setSpan(span, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvQuanNum.setText(spanString);
        holder.tvType.setText(resultBean.getAcname());
        // ctime and vtime are in seconds, and multiplying by 1000 gives milliseconds for
        // TimeUtils; non-numeric text throws NumberFormatException.
        holder.tvStart.setText(getContext().getString(R.string.my_q_start_date) + TimeUtils
                .getDateTimeFromMillisecond
                        (Long.parseLong(resultBean.getCtime()) * 1000));
        holder.tvEnd.setText(getContext().getString(R.string.my_q_end_date) + TimeUtils
                .getDateTimeFromMillisecond
                        (Long.valueOf(resultBean.getVtime()) * 1000));
        String yue = getContext().getString(R.string.my_q_can_use) + resultBean.getBam() +
                getContext().getString(R.string.ph_sq);
        SpannableString spanString2 = new SpannableString(yue);
        // Colors from offset 5 to the end of yue, so the leading part from my_q_can_use keeps its
        // normal color; yue must have at least five characters for setSpan to accept the start.
        if (this.type.equals("1"))
            spanString2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R
                            .color.colorAccent)),
                    5, yue.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvYue.setText(spanString2);
        // The background is set on every bind, but text colors change only for "2" and "3", which
        // grey all five text views.
        switch (this.type) {
            case "1":
                holder.vRoot.setBackgroundResource(R.drawable.dou_ticket_bg);
                break;
            case "2":
                holder.vRoot.setBackgroundResource(R.drawable.dou_ticket_used);
                holder.tvQuanNum.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
                holder.tvType.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
                holder.tvStart.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
                holder.tvEnd.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
                holder.tvYue.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
                break;
            case "3":
                holder.vRoot.setBackgroundResource(R.drawable.dou_ticket_timeout);
                holder.tvQuanNum.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
                holder.tvType.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
                holder.tvStart.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
                holder.tvEnd.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
                holder.tvYue.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
                break;
        }
        return convertView;
    }

    class ViewHolder {
        View vRoot;
        TextView tvQuanNum;
        TextView tvType;
        TextView tvStart;
        TextView tvEnd;
        TextView tvYue;
    }
}
