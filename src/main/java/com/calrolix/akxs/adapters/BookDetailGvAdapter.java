/*
 * Fills a grid of book covers with titles, keeping the views found at inflation in a holder stored
 * in each view's tag. Each cover is a quarter of the screen width less a 75dp margin, in a 0.76
 * width-to-height ratio.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.BookListItemBean;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class BookDetailGvAdapter extends ArrayAdapter<BookListItemBean> {
    public BookDetailGvAdapter(@NonNull Context context, int resource, @NonNull List<BookListItemBean> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookCaseItemViewHolder bookCaseItemViewHolder;
        if (null == convertView) {
            convertView = View.inflate(getContext(), R.layout.item_book_case_gv_layout, null);
            bookCaseItemViewHolder = new BookCaseItemViewHolder();
            bookCaseItemViewHolder.bookCover = convertView.findViewById(R.id.book_cover);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bookCaseItemViewHolder.bookCover.getLayoutParams();
            // If the screen is 1080px wide and dipTopx(75) gives 225, the width is (1080-225)/4 =
            // 213 in integer division, and the height is (int)(213/0.76f) = 280.
            layoutParams.width = (DpiUtils.getWidth() - DpiUtils.dipTopx(75)) / 4;
            layoutParams.height = (int) ((DpiUtils.getWidth() - DpiUtils.dipTopx(75)) / 4 / 0.76f);

            bookCaseItemViewHolder.bookCover.setLayoutParams(layoutParams);
            bookCaseItemViewHolder.bookName = convertView.findViewById(R.id.book_name);
            // The title size is set once, at inflation, so reused views keep 12sp.
            bookCaseItemViewHolder.bookName.setTextSize(12f);
            convertView.setTag(bookCaseItemViewHolder);
        } else {
            bookCaseItemViewHolder = (BookCaseItemViewHolder) convertView.getTag();
        }
        BookListItemBean listItemBean = getItem(position);
        ImageByGlide.setRoundImage(getContext(), listItemBean.getPic(), bookCaseItemViewHolder.bookCover,5);
        bookCaseItemViewHolder.bookName.setText(listItemBean.getTitle());
        return convertView;
    }

    static class BookCaseItemViewHolder {
        ImageView bookCover;
        TextView bookName;
    }
}
