/*
 * Renders a list of an author's other books, each row showing the title in book-title brackets and
 * a finished or serialised label. Rows reuse a holder stored in the view tag, and this adapter
 * sets no click handling.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.BookListItemBean;

import java.util.List;

public class WriterOthersLvAdapter extends ArrayAdapter<BookListItemBean> {

    public WriterOthersLvAdapter(Context context, int resource, List<BookListItemBean> books) {
        super(context, resource, books);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_writer_other_layout, null);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.more_title_tv);
            holder.state = convertView.findViewById(R.id.state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BookListItemBean item = getItem(position);
        // The title is wrapped in 《》, so "ABC" shows as "《ABC》".
        holder.title.setText("《" + item.getTitle() + "》");
        // end equal to "1" means finished, and any other value, including empty, shows serialised;
        // getEnd must not be null. Both branches set the same color, so only the text differs.
        if (item.getEnd().equals("1")) {
            holder.state.setText("完结");
            holder.state.setTextColor(ContextCompat.getColor(getContext(), R.color.book_detail_state));
        } else {
            holder.state.setText("连载");
            holder.state.setTextColor(ContextCompat.getColor(getContext(), R.color.book_detail_state));
        }
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView state;
    }
}
