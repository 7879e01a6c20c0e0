/*
 * Lists monthly books, each row with a rounded cover, title, intro text, contact line and a serial
 * or finished label, and opens BookDetailActivity for the tapped row. Each row is inflated and
 * sized once, then reused through a tag-held holder. Every bind sets the texts and a click
 * listener that passes the book id through the MapUtils map.
 */
package com.calrolix.akxs.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.entitys.MonthlyBooksEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class MonthlyLvAdapter extends ArrayAdapter<MonthlyBooksEntity.ResultBean.MonthlyBookBean> {
    public MonthlyLvAdapter(@androidx.annotation.NonNull Context context, int resource,
                            List<MonthlyBooksEntity.ResultBean.MonthlyBookBean> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        // There is no cap here; the count is always the full list size.
        return super.getCount();
    }

    @androidx.annotation.NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @androidx.annotation.NonNull ViewGroup parent) {
        BookCaseItemViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_book_city_newest_layout, null);
            viewHolder = new BookCaseItemViewHolder();
            viewHolder.bookCover = convertView.findViewById(R.id.book_cover);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder
                    .bookCover.getLayoutParams();
            // Covers are 8/9 of the shared size, and multiplying before the integer division keeps
            // precision. For example, a width of 50 gives 400 / 9 = 44, whereas dividing first
            // would give 5 * 8 = 40.
            params.width = Constants.CoverWidth * 8 / 9;
            params.height = Constants.CoverHeight * 8 / 9;
            viewHolder.bookCover.setLayoutParams(params);
            viewHolder.bookName = convertView.findViewById(R.id.book_name);
            viewHolder.bookIntro = convertView.findViewById(R.id.book_intro);
            viewHolder.bookWriter = convertView.findViewById(R.id.book_write);
            viewHolder.bookState = convertView.findViewById(R.id.book_state);
            convertView.setTag(viewHolder);
        } else viewHolder = (BookCaseItemViewHolder) convertView.getTag();

        final MonthlyBooksEntity.ResultBean.MonthlyBookBean lMonthlyBookBean = getItem(position);
        ImageByGlide.setRoundImage(getContext(), lMonthlyBookBean.getPic(), viewHolder.bookCover, 5);
        viewHolder.bookName.setText(lMonthlyBookBean.getTitle());
        viewHolder.bookIntro.setText(lMonthlyBookBean.getDaodu());
        viewHolder.bookWriter.setText(lMonthlyBookBean.getContact());
        // An end value of exactly "0" shows the lz string; any other value, including null, shows
        // wj.
        viewHolder.bookState.setText("0".equals(lMonthlyBookBean.getEnd()) ? getContext()
                .getString(R.string.lz) : getContext().getString(R.string.wj));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // Clearing before adding book_id keeps keys from any earlier use of the MapUtils
                // map out of this navigation.
                MapUtils.clear();
                MapUtils.getMap().put("book_id", lMonthlyBookBean.getId());
                // The cast needs an Activity context, or it throws ClassCastException.
                SkipActivityUtil.DoSkipToActivityByClass((Activity) getContext(), BookDetailActivity
                        .class, MapUtils.getMap());
            }
        });
        return convertView;
    }

    class BookCaseItemViewHolder {
        ImageView bookCover;
        TextView bookName;
        TextView bookIntro;
        TextView bookWriter;
        TextView bookState;
    }
}
