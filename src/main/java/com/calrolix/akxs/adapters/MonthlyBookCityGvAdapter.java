/*
 * Fills a grid of monthly books, each cell with a rounded cover and a title, and opens
 * BookDetailActivity for the tapped book. getCount can cap how many books are shown through the
 * count field. getView inflates and sizes each cell once, then reuses it through a tag-held
 * holder. Each bind attaches a listener that passes the book id in the map from MapUtils.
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

public class MonthlyBookCityGvAdapter extends ArrayAdapter<MonthlyBooksEntity.ResultBean.MonthlyBookBean> {
    /**
     * Zero, the default, means show every book; a positive value is the number of cells shown.
     */
    private int count;

    public void setCount(int count) {
        this.count = count;
    }

    public MonthlyBookCityGvAdapter(@androidx.annotation.NonNull Context context, int resource, List<MonthlyBooksEntity.ResultBean.MonthlyBookBean> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        // A non-zero count is returned as-is, so it must not exceed the list size or getItem fails
        // on the extra positions; for example, count 6 with 10 books shows only the first 6.
        return count == 0 ? super.getCount() : count;
    }

    @androidx.annotation.NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @androidx.annotation.NonNull ViewGroup parent) {
        BookCaseItemViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_book_case_gv_layout, null);
            viewHolder = new BookCaseItemViewHolder();
            viewHolder.bookCover = convertView.findViewById(R.id.book_cover);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder
                    .bookCover.getLayoutParams();
            // Cover size comes from the shared Constants so every cell matches. It is set only
            // when a cell is first inflated, since recycled cells keep these params.
            params.width = Constants.CoverWidth;
            params.height = Constants.CoverHeight;
            viewHolder.bookCover.setLayoutParams(params);
            viewHolder.bookName = convertView.findViewById(R.id.book_name);
            convertView.setTag(viewHolder);
        } else viewHolder = (BookCaseItemViewHolder) convertView.getTag();

        final MonthlyBooksEntity.ResultBean.MonthlyBookBean lMonthlyBookBean = getItem(position);
        ImageByGlide.setRoundImage(getContext(), lMonthlyBookBean.getPic(), viewHolder.bookCover, 5);
        viewHolder.bookName.setText(lMonthlyBookBean.getTitle());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                MapUtils.clear();
                MapUtils.getMap().put("book_id", lMonthlyBookBean.getId());
                // The cast needs the adapter's context to be an Activity, or it throws
                // ClassCastException.
                SkipActivityUtil.DoSkipToActivityByClass((Activity) getContext(), BookDetailActivity
                        .class, MapUtils.getMap());
            }
        });
        return convertView;
    }

    class BookCaseItemViewHolder {
        ImageView bookCover;
        TextView bookName;
    }
}
