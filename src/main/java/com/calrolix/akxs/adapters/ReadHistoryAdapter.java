/*
 * Lists reading-history records with cover, title, writer, total chapter count, and the last read
 * time followed by the chapter last read. Tapping a row records a statistics event and then opens
 * ReadActivity directly, passing a BookInfoBean built from the record's own fields.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.ReadActivity;
import com.calrolix.akxs.beans.ReadHistoryBean;
import com.calrolix.akxs.entitys.BookDetailsEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.StatisticsIDs;
import com.calrolix.akxs.utils.TimeUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class ReadHistoryAdapter extends ArrayAdapter<ReadHistoryBean> {

    public ReadHistoryAdapter(Context context, int resource, List<ReadHistoryBean> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_read_history_lv_layout, null);
            holder = new ViewHolder();
            holder.rootView = convertView.findViewById(R.id.rootView);
            holder.bookCover = convertView.findViewById(R.id.book_cover);
            // Resizing runs only when a row is first inflated, because a recycled row already has
            // the reduced size; the cast needs a RelativeLayout parent. Integer maths gives two
            // thirds rounded down, so 100 becomes 66.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bookCover.getLayoutParams();
            layoutParams.width = Constants.CoverWidth * 2 / 3;
            layoutParams.height = Constants.CoverHeight * 2 / 3;
            holder.bookCover.setLayoutParams(layoutParams);
            holder.bookTitle = convertView.findViewById(R.id.book_title);
            holder.writer_tv = convertView.findViewById(R.id.writer_tv);
            holder.all_chapter_tv = convertView.findViewById(R.id.all_chapter_tv);
            holder.bottom_tv = convertView.findViewById(R.id.bottom_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReadHistoryBean item = getItem(position);
        ImageByGlide.setRoundImage(getContext(), item.getBook_cover_path(), holder.bookCover, 5);
        String title = item.getBook_name();
        holder.bookTitle.setText(title);
        holder.writer_tv.setText(item.getWriter());
        // The chapter text is the read_gong string, then the count, then read_zhang, joined with
        // no spaces.
        String all_chapter_str = getContext().getString(R.string.read_gong) + item.getChapter_num() + getContext().getString(R.string.read_zhang);
        holder.all_chapter_tv.setText(all_chapter_str);
        // The stored time goes to the formatter unscaled, unlike the seconds-times-1000 handling
        // in ReadHistoryLvAdapter, so it is taken as milliseconds already. Two spaces then
        // separate it from the chapter name.
        holder.bottom_tv.setText(TimeUtils.getDateTimeFromMillisecond(Long.valueOf(item.getTime()), "MM-dd HH:mm") + "  " + item.getRead_chapter());
        convertView.setOnClickListener(v -> {
            ViewsUtils.setViewNotDoubleClick(v);
            NetApi.STATISTICS(StatisticsIDs.PType_8, 11);
            // Six fields are copied from the history record into a fresh BookInfoBean; the int
            // chapter count is turned into text for setZhang.
            BookDetailsEntity.ResultBean.BookInfoBean bean = new BookDetailsEntity.ResultBean.BookInfoBean();
            bean.setId(item.getB_id());
            bean.setTitle(item.getBook_name());
            bean.setPic(item.getBook_cover_path());
            bean.setDaodu(item.getDaodu());
            bean.setZhang(String.valueOf(item.getChapter_num()));
            bean.setContact(item.getWriter());
            ReadActivity.startActivity(getContext(), bean, -1);
        });
        return convertView;
    }

    class ViewHolder {
        View rootView;
        ImageView bookCover;
        TextView bookTitle, writer_tv, all_chapter_tv, bottom_tv;
    }
}
