/*
 * Fills a bookshelf grid where each cell shows a book's title and a cover. Local books get a
 * bitmap built from their title; other books load their picture address through Glide and show a
 * badge with the count of new chapters. Cells are recycled through a holder stored in the view
 * tag, and the cover size is fixed from shared constants only when a cell is first inflated.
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
import com.calrolix.akxs.entitys.BaseBookEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.utils.BitMapUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class BookCaseGvAdapter extends ArrayAdapter<BaseBookEntity> {

    public BookCaseGvAdapter(Context context, int resource, List<BaseBookEntity> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookCaseItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.book_case_gv_item, parent, false);
            holder = new BookCaseItemViewHolder();
            //Cover
            holder.bookCover = convertView.findViewById(R.id.book_cover);
            // The cast requires the cover's parent in book_case_gv_item to be a RelativeLayout.
            // The size is set only here because recycled cells keep the params they already have.
            RelativeLayout.LayoutParams maskLP = (RelativeLayout.LayoutParams) holder.bookCover.getLayoutParams();
            maskLP.width = Constants.BookCase_CoverWidth;
            maskLP.height = Constants.BookCase_CoverHeight;
            holder.bookCover.setLayoutParams(maskLP);

            //Book Name
            holder.bookName = convertView.findViewById(R.id.book_name);
            holder.newChapterNum = convertView.findViewById(R.id.new_chapter);
            convertView.setTag(holder);
        } else {
            holder = (BookCaseItemViewHolder) convertView.getTag();
        }

        BaseBookEntity item = getItem(position);
        holder.bookName.setText(item.getTitle());
        //纯本地非缓存图书
        if (item.isLocal()) {
            //加载本地
            holder.bookCover.setImageBitmap(BitMapUtils.getLocalBookCover(this.getContext(), item.getTitle()));
            // The badge is hidden explicitly because a recycled cell may still show it from a
            // non-local book bound before.
            holder.newChapterNum.setVisibility(View.GONE);
        } else {
            //加载网络
            ImageByGlide.setRoundImage(this.getContext(),item.getPic(),holder.bookCover,5);
            // Only a positive count shows the badge. For example, 3 shows "3", while 0 or a
            // negative count hides it.
            if (item.getNewChapterNum() > 0) {
                holder.newChapterNum.setVisibility(View.VISIBLE);
                // Converted to a String because setText(int) would treat the number as a string
                // resource id.
                String  numTxt = String.valueOf(item.getNewChapterNum());
                holder.newChapterNum.setText(numTxt);
            } else {
                holder.newChapterNum.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    static class BookCaseItemViewHolder {
        ImageView bookCover;
        TextView bookName, newChapterNum;
    }
}
