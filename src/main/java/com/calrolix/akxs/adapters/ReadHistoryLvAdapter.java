/*
 * Renders reading-history rows from ReadHistoryEntity with cover, title, category and author,
 * intro and last-read time. Each row has two tap targets: the row opens BookDetailActivity by book
 * id, and its similarity_book child opens SimilarityActivity with the book's title and category
 * id. Rows are recycled through a tagged ViewHolder, so both listeners are set again on every
 * bind.
 */
package com.calrolix.akxs.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.activitys.personal.SimilarityActivity;
import com.calrolix.akxs.entitys.ReadHistoryEntity;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.TimeUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class ReadHistoryLvAdapter extends ArrayAdapter<ReadHistoryEntity.ResultBean.BookListBean> {
    public ReadHistoryLvAdapter(Context context, int resource, List<ReadHistoryEntity.ResultBean.BookListBean> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_read_history_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.iv = convertView.findViewById(R.id.read_book_cover);
            viewHolder.title = convertView.findViewById(R.id.read_book_name);
            viewHolder.info = convertView.findViewById(R.id.read_book_info);
            viewHolder.intro = convertView.findViewById(R.id.read_book_intro);
            viewHolder.time = convertView.findViewById(R.id.read_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ReadHistoryEntity.ResultBean.BookListBean bookListBean = getItem(position);
        ImageByGlide.setRoundImage(getContext(), bookListBean.getPic(), viewHolder.iv, 5);
        viewHolder.title.setText(bookListBean.getTitle());
        // With no author text, or a null one, only the category name shows. Otherwise both are
        // joined, so category "A" and author "B" read "A | B".
        if (TextUtils.isEmpty(bookListBean.getContact())) {
            viewHolder.info.setText(bookListBean.getCname());
        } else {
            viewHolder.info.setText(bookListBean.getCname() + " | " + bookListBean.getContact());
        }
        viewHolder.intro.setText(bookListBean.getDaodu());
        // mtime is seconds held as text and is multiplied by 1000 for the formatter; null or
        // non-numeric text throws NumberFormatException.
        viewHolder.time.setText(TimeUtils.getDateTimeFromMillisecond(Long.parseLong(bookListBean.getMtime()) * 1000, "MM/dd HH:mm"));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MapUtils.clear();
                MapUtils.getMap().put("book_id", bookListBean.getBid());
                // getContext() must be an Activity, or this cast throws ClassCastException.
                SkipActivityUtil.DoSkipToActivityByClass((Activity) getContext(), BookDetailActivity.class
                        , MapUtils.getMap());
            }
        });
        //      同款小说
        convertView.findViewById(R.id.similarity_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map is cleared, then given title, cid and the fixed feat "29". The button
                // was looked up on this bind rather than kept in the holder, and its own listener
                // keeps its taps from reaching the row listener.
                MapUtils.clear();
                MapUtils.getMap().put("title", bookListBean.getTitle());
                MapUtils.getMap().put("cid", bookListBean.getCid());
                MapUtils.getMap().put("feat", "29");
                SkipActivityUtil.DoSkipToActivityByClass((Activity) getContext(), SimilarityActivity.class,
                        MapUtils.getMap());
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView iv;
        TextView title, info, intro, time;
    }
}
