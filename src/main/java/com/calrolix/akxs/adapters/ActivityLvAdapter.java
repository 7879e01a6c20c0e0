/*
 * Binds activity list entries to list rows, each showing a rounded picture loaded through the
 * Glide helper, a title and an intro. Inflated rows are reused, and their child views are cached
 * in a holder kept as the row's tag.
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
import com.calrolix.akxs.entitys.ActivityEntity;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class ActivityLvAdapter extends ArrayAdapter<ActivityEntity.ResultBean.ActivityListBean> {
    public ActivityLvAdapter(Context context, int resource, List<ActivityEntity.ResultBean.ActivityListBean> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means a fresh row, so it is inflated and its children looked up once.
        // Otherwise the holder is read back from the tag, so recycled rows skip findViewById.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_activity_layout,parent,false);
            holder = new ViewHolder();
            holder.v = convertView.findViewById(R.id.view);
            holder.iv = convertView.findViewById(R.id.activity_iv);
            holder.tv_1 = convertView.findViewById(R.id.activity_name);
            holder.tv_2 = convertView.findViewById(R.id.activity_intro);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem must return a non-null entry here, since its getters are called right after.
        ActivityEntity.ResultBean.ActivityListBean item = getItem(position);
        // The final 5 is passed to the rounding helper as the corner value for the picture.
        ImageByGlide.setRoundImage(getContext(),item.getPic(),holder.iv,5);
        holder.tv_1.setText(item.getTitle());
        holder.tv_2.setText(item.getIntro());
        return convertView;
    }

    static class ViewHolder{
        View v;
        ImageView iv;
        TextView tv_1,tv_2;
    }
}
