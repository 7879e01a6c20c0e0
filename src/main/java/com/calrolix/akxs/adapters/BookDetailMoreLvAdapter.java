/*
 * Fills a list of topics, each showing a title, an intro and three pictures. A holder in the
 * view's tag keeps the child views found at inflation, so a recycled row is only filled again.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.TopicBean;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class BookDetailMoreLvAdapter extends ArrayAdapter<TopicBean> {
    public BookDetailMoreLvAdapter(@NonNull Context context, int resource, @NonNull List<TopicBean> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_more_lv_layout, null);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.more_title_tv);
            holder.intro = convertView.findViewById(R.id.more_context_tv);
            holder.left = convertView.findViewById(R.id.more_img_left_iv);
            holder.right = convertView.findViewById(R.id.more_img_right_iv);
            holder.mid = convertView.findViewById(R.id.more_img_mid_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TopicBean items = getItem(position);
        holder.title.setText(items.getTitle());
        holder.intro.setText(items.getIntro());
        // pic2 goes to the right image and pic3 to the middle one, so the order of the getters
        // does not match the order on screen.
        ImageByGlide.setImageNotCache(getContext(), items.getPic1(), holder.left);
        ImageByGlide.setImageNotCache(getContext(), items.getPic2(), holder.right);
        ImageByGlide.setImageNotCache(getContext(), items.getPic3(), holder.mid);
        return convertView;
    }

    class ViewHolder {
        TextView title, intro;
        ImageView left, right, mid;
    }
}
