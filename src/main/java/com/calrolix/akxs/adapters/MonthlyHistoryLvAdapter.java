/*
 * Shows monthly subscription records in the purchase-row layout. The title slot shows the month
 * count and end date, the time slot the purchase time, and the amount slot the coins spent as a
 * negative figure. Views are looked up on every bind, since no holder is kept.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.MonthlyHistoryEntity;
import com.calrolix.akxs.utils.TimeUtils;

import java.util.List;

/**
 * 包月记录：开通月数和到期日（mon_et 秒）、购买时间（ctime 秒）、花费的书币
 */
public class MonthlyHistoryLvAdapter extends ArrayAdapter<MonthlyHistoryEntity.ResultBean> {

    public MonthlyHistoryLvAdapter(Context context, List<MonthlyHistoryEntity.ResultBean> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_buy_chapter_layout, parent, false);
        }
        MonthlyHistoryEntity.ResultBean item = getItem(position);
        // mon_et is in whole seconds and must parse as a long, or Long.parseLong throws
        // NumberFormatException. Multiplying by 1000L keeps the arithmetic in long, e.g. 86400
        // becomes 86400000 ms.
        String endDate = TimeUtils.getDateTimeFromMillisecond(Long.parseLong(item.getMon_et()) * 1000L, "yyyy-MM-dd");
        ((TextView) convertView.findViewById(R.id.chapter_name)).setText(getContext().getString(R.string.monthly_record, item.getNum(), endDate));
        ((TextView) convertView.findViewById(R.id.time)).setText(TimeUtils.getDateTimeFromMillisecond(Long.parseLong(item.getCtime()) * 1000L));
        ((TextView) convertView.findViewById(R.id.bi)).setText("-" + item.getMoney() + getContext().getString(R.string.ph_sb));
        return convertView;
    }
}
