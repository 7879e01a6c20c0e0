/*
 * Shows each FansBean as a row with its icon, name and fans value. The row's views are looked up
 * once when the row is inflated and kept in a holder stored as the row's tag, so recycled rows
 * skip findViewById.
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
import com.calrolix.akxs.beans.FansBean;

import java.util.List;

/**
 * 粉丝等级说明：等级图标、名称、需要的粉丝值
 */
public class FansAdapter extends ArrayAdapter<FansBean> {

    public FansAdapter(Context context, List<FansBean> objects) {
        // Resource id 0 is never used for inflation, because getView inflates
        // item_fans_rule_layout itself.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_fans_rule_layout, parent, false);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.fans_icon);
            holder.name = convertView.findViewById(R.id.fans_name);
            holder.value = convertView.findViewById(R.id.fans_value);
            // The tag is what the else branch reads back when this row is recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FansBean item = getItem(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.name.setText(item.getName());
        // getFansValue is a String, so this calls the text overload of setText, not a resource-id
        // lookup.
        holder.value.setText(item.getFansValue());
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name, value;
    }
}
