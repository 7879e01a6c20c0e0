/*
 * Adapts a list of BookMark to rows of the table-of-contents layout, reusing recycled row views.
 * Each bind sets the title and forces the desc view visible before filling it, so the row shows
 * desc whatever visibility the layout gives it.
 */
package com.calrolix.akxs.read.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.read.bean.support.BookMark;

import java.util.List;

/**
 * 书签列表：章节标题和书签处的文字
 */
public class BookMarkAdapter extends ArrayAdapter<BookMark> {

    public BookMarkAdapter(Context context, List<BookMark> list) {
        super(context, 0, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_toc_list_layout, parent, false);
        }
        // ArrayAdapter reads the list passed to the constructor, so changes to it show after
        // notifyDataSetChanged.
        BookMark item = getItem(position);
        ((TextView) convertView.findViewById(R.id.toc_title)).setText(item.title);
        TextView desc = convertView.findViewById(R.id.toc_desc);
        desc.setVisibility(View.VISIBLE);
        desc.setText(item.desc);
        return convertView;
    }
}
