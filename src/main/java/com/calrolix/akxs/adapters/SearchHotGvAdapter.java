/*
 * Fills a grid of hot searches. Each cell shows its one-based rank and a book title. The rank sits
 * on a rounded badge whose colour depends on the position: the first three positions each get
 * their own colour and every later cell shares a fourth colour. Cells are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.HotSearchEntity;

import java.util.List;

public class SearchHotGvAdapter extends ArrayAdapter<HotSearchEntity.ResultBean> {
    public SearchHotGvAdapter(Context context, List<HotSearchEntity.ResultBean> objects) {
        super(context, 0, objects);
    }

    @Override
    public int getCount() {
        // Delegates unchanged, so the grid has exactly as many cells as the list holds.
        return super.getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.num = (TextView) convertView.findViewById(R.id.num);
            viewHolder.titel = (TextView) convertView.findViewById(R.id.book_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HotSearchEntity.ResultBean item = getItem(position);
        // The rank is position plus one, so the first cell reads "1".
        viewHolder.num.setText((position + 1) + "");
        viewHolder.titel.setText(item.getTitle());

        // A new drawable is made on every bind so no two cells share one background object; the
        // corner radius is in pixels. For example, position 5 shows "6" on rank_4.
        GradientDrawable lGradientDrawable = new GradientDrawable();
        lGradientDrawable.setCornerRadius(5);
        switch (position) {
            case 0:
                lGradientDrawable.setColor(ContextCompat.getColor(getContext(), R.color.rank_1));
                break;
            case 1:
                lGradientDrawable.setColor(ContextCompat.getColor(getContext(), R.color.rank_2));
                break;
            case 2:
                lGradientDrawable.setColor(ContextCompat.getColor(getContext(), R.color.rank_3));
                break;
            default:
                lGradientDrawable.setColor(ContextCompat.getColor(getContext(), R.color.rank_4));
                break;
        }
        viewHolder.num.setBackgroundDrawable(lGradientDrawable);
        return convertView;
    }

    class ViewHolder {
        TextView num;
        TextView titel;
    }
}
