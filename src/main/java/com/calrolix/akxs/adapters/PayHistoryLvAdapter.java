/*
 * Lists past payments in a ListView. Each row shows a fixed icon, a title wrapping rmb, money with
 * ph_sb, and the time. Rows are reused through a ViewHolder kept in the view tag.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.PayHistoryEntity;
import com.calrolix.akxs.utils.TimeUtils;

import java.util.List;

public class PayHistoryLvAdapter extends ArrayAdapter<PayHistoryEntity.ResultBean> {
    public PayHistoryLvAdapter(Context context, List<PayHistoryEntity.ResultBean> data) {
        super(context, 0, data);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.item_pay_history_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.iv = convertView.findViewById(R.id.iv);
            viewHolder.title = convertView.findViewById(R.id.pay_way);
            viewHolder.time = convertView.findViewById(R.id.time);
            viewHolder.bi = convertView.findViewById(R.id.bi);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PayHistoryEntity.ResultBean item = getItem(position);
        // The title is ph_tittle_txt_1, then rmb, then ph_tittle_txt_2. rmb is a String here and
        // must not be null, or concat throws.
        String rmb = getContext().getString(R.string.ph_tittle_txt_1).concat(item.getRmb().concat(getContext().getString(R.string.ph_tittle_txt_2)));
        viewHolder.iv.setImageResource(R.mipmap.google_play);
        viewHolder.title.setText(rmb);
        // money is shown after a plus sign and followed by the ph_sb string.
        viewHolder.bi.setText("+" + item.getMoney() + getContext().getString(R.string.ph_sb));

        // rtime holds seconds as a decimal string. parseLong returns a long, so the product is
        // computed in long arithmetic: "1500" gives 1500000 ms.
        long l = 1000 * Long.parseLong(item.getRtime());
        viewHolder.time.setText(TimeUtils.getDateTimeFromMillisecond(l));
        return convertView;
    }

    class ViewHolder {
        ImageView iv;
        TextView title;
        TextView time;
        TextView bi;
    }
}
