/*
 * Lists purchased chapter records, each row showing the chapter title, the purchase time and the
 * amount spent. Rows are recycled through a holder kept as the row's tag.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.BuyChapterEntity;
import com.calrolix.akxs.utils.TimeUtils;

import java.util.List;

public class BuyChapterLvAdapter extends ArrayAdapter<BuyChapterEntity.ResultBean> {
    public BuyChapterLvAdapter(Context context, List<BuyChapterEntity.ResultBean> objects) {
        // The resource id 0 is never used for inflation because getView inflates its own layout.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_buy_chapter_layout, null);
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.title = (TextView) convertView.findViewById(R.id.chapter_name);
            holder.bi = (TextView) convertView.findViewById(R.id.bi);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BuyChapterEntity.ResultBean lResultBean = getItem(position);
        holder.title.setText(lResultBean.getTitle());
        // ctime is a numeric string of seconds, multiplied by 1000 to get milliseconds;
        // Long.valueOf throws if it is not numeric.
        holder.time.setText(TimeUtils.getDateTimeFromMillisecond(Long.valueOf(lResultBean.getCtime()).longValue() * 1000l));
        // A money value of "20" is shown as "-20书币".
        holder.bi.setText("-" + lResultBean.getMoney() + "书币");
        return convertView;
    }

    class ViewHolder {
        TextView title, time, bi;
    }
}
