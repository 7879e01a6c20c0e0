/*
 * Lists books from the user's comment area, each row showing a cover, the book title and whether
 * there is new activity. Rows are recycled through a holder kept as the row's tag. Every field
 * this adapter sets is rewritten on each bind.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.CommentSquareMineEntity;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class CommentSquareMineLvAdapter extends ArrayAdapter<CommentSquareMineEntity.ResultBean> {

    public CommentSquareMineLvAdapter(Context context, List<CommentSquareMineEntity.ResultBean> resultBeans) {
        super(context, 0, resultBeans);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_comment_square_mine_layout, null);
            holder = new ViewHolder();
            holder.book_cover = (ImageView) convertView.findViewById(R.id.book_cover);
            holder.book_name = (TextView) convertView.findViewById(R.id.book_name);
            holder.updating = (TextView) convertView.findViewById(R.id.updating);
            holder.comment_part = (TextView) convertView.findViewById(R.id.comment_part);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommentSquareMineEntity.ResultBean lResultBean = getItem(position);
        // getG_book() is called on every bind, so each item must carry a non-null book.
        ImageByGlide.setImage(getContext(), lResultBean.getG_book().getPic(), holder.book_cover);
        holder.book_name.setText(lResultBean.getG_book().getTitle());
        // Both branches set the text and the colour, so a recycled row never shows the previous
        // item's status or colour.
        if (lResultBean.isUpdating()) {
            holder.updating.setText("有新动态");
            holder.updating.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        } else {
            holder.updating.setText("暂无新动态");
            holder.updating.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_500));
        }
        return convertView;
    }

    public class ViewHolder {
        ImageView book_cover;
        TextView book_name;
        TextView updating;
        TextView comment_part;
    }
}
