/*
 * Shows reward records in the purchase-row layout: the title, the time converted from ctime
 * seconds, and the coins spent with a leading minus. For example, money 50 shows as "-50" followed
 * by the ph_sb text. Views are looked up on every bind.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.RewardOutEntity;
import com.calrolix.akxs.utils.TimeUtils;

import java.util.List;

/**
 * 打赏记录：书名、时间（ctime 秒）、花费的书币
 */
public class RewardHistoryLvAdapter extends ArrayAdapter<RewardOutEntity.ResultBean> {

    public RewardHistoryLvAdapter(Context context, List<RewardOutEntity.ResultBean> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_buy_chapter_layout, parent, false);
        }
        // getItem returns the position-th object of the list given to the constructor, so list
        // order is display order.
        RewardOutEntity.ResultBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.chapter_name)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.time)).setText(TimeUtils.getDateTimeFromMillisecond(Long.parseLong(item.getCtime()) * 1000L));
        ((TextView) convertView.findViewById(R.id.bi)).setText("-" + item.getMoney() + getContext().getString(R.string.ph_sb));
        return convertView;
    }
}
