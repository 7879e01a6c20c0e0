/*
 * Binds each book of the list to a reused row view showing the cover, title, intro, category,
 * serial state and word count. A holder kept in each view's tag keeps the child views found at
 * inflation, so a recycled view is only filled again. Clicking a row may report a statistics
 * event, through NetApi.STATISTICS, when setSTATISTICS was called. It then opens the book detail
 * screen with the book's id, passed through the shared map in MapUtils.
 */
package com.calrolix.akxs.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.entitys.BookListItemBean;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.NumberUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class BookCityNewestGvAdapter extends ArrayAdapter<BookListItemBean> {
    public BookCityNewestGvAdapter(@NonNull Context context, int resource, @NonNull List<BookListItemBean> objects) {
        super(context, resource, objects);
    }

    /**
     * All three default to -1, meaning unset. The click handler reports only when both ptype and
     * offset_id have been set.
     */
    private int ptype = -1, offset_id = -1;
    private int read_id = -1;

    /**
     * offset_id is added to the row position to form the reported index, so row 3 with offset_id
     * 10 reports 13.
     */
    public void setSTATISTICS(int ptype, int offset_id, int read_id) {
        this.ptype = ptype;
        this.offset_id = offset_id;
        this.read_id = read_id;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // At position 0, a view handed back for reuse that already shows item 0 is returned as it
        // is and is not bound again.
        if (null != convertView && position == 0
                && ((BookCaseItemViewHolder) convertView.getTag()).item == getItem(position)) return convertView;
        BookCaseItemViewHolder bookCaseItemViewHolder;
        if (null == convertView) {
            // A view is inflated and its children looked up only when there is nothing to reuse.
            // The holder built here follows the view through every later reuse.
            convertView = View.inflate(getContext(), R.layout.item_book_city_newest_layout, null);
            bookCaseItemViewHolder = new BookCaseItemViewHolder();
            bookCaseItemViewHolder.bookCover = convertView.findViewById(R.id.book_cover);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bookCaseItemViewHolder.bookCover.getLayoutParams();
            // Covers are shown at 8/9 of the shared cover size. Multiplying before dividing keeps
            // integer precision, e.g. a width of 270 gives 270*8/9 = 240.
            layoutParams.width = Constants.CoverWidth * 8 / 9;
            layoutParams.height = Constants.CoverHeight * 8 / 9;
            bookCaseItemViewHolder.bookCover.setLayoutParams(layoutParams);
            bookCaseItemViewHolder.bookName = convertView.findViewById(R.id.book_name);
            bookCaseItemViewHolder.bookIntro = convertView.findViewById(R.id.book_intro);
            bookCaseItemViewHolder.bookWriter = convertView.findViewById(R.id.book_write);
            bookCaseItemViewHolder.bookState = convertView.findViewById(R.id.book_state);
            bookCaseItemViewHolder.writerIv = convertView.findViewById(R.id.writer_iv);
            bookCaseItemViewHolder.bookWordNumTv=convertView.findViewById(R.id.book_word_num);
            // The tag is read again both by the reuse branch and by the position-0 check at the
            // top of getView.
            convertView.setTag(bookCaseItemViewHolder);
        } else {
            bookCaseItemViewHolder = (BookCaseItemViewHolder) convertView.getTag();
        }
        BookListItemBean listItemBean = getItem(position);
        // Remembering the bound bean lets that position-0 check compare by identity on a later
        // call.
        bookCaseItemViewHolder.item = listItemBean;
        ImageByGlide.setRoundImage(getContext(), listItemBean.getPic(), bookCaseItemViewHolder.bookCover,5);
        bookCaseItemViewHolder.bookName.setText(listItemBean.getTitle());
        // The intro is cleared when daodu is empty. Full-width spaces, ASCII spaces and line
        // breaks are removed so the intro reads as one unbroken line.
        if (!TextUtils.isEmpty(listItemBean.getDaodu())){
            String intro= listItemBean.getDaodu().replaceAll("　　", "").replace(" ", "").replace("　", "").replaceAll("\n","").replaceAll("\r","");
            bookCaseItemViewHolder.bookIntro.setText(intro.trim());
        } else {
            bookCaseItemViewHolder.bookIntro.setText("");
        }
        bookCaseItemViewHolder.bookWriter.setText(listItemBean.getCate());
        // An end value of exactly "0" picks the lz string. Any other value, including null, picks
        // wz's neighbour string wj.
        bookCaseItemViewHolder.bookState.setText("0".equals(listItemBean.getEnd()) ? getContext().getString(R.string.lz) : getContext().getString(R.string.wj));
        //设置字数
        String wordSum=NumberUtil.wordsInTenThousands(listItemBean.getNum())+getContext().getString(R.string.wz);
        bookCaseItemViewHolder.bookWordNumTv.setText(wordSum);
        bookCaseItemViewHolder.bookWordNumTv.setVisibility(View.VISIBLE);
        // The listener is replaced on every bind, so it always captures the current position and
        // bean, never those of the view's earlier row.
        convertView.setOnClickListener(v -> {
            ViewsUtils.setViewNotDoubleClick(v);
            if (ptype != -1 && offset_id != -1)
                NetApi.STATISTICS(ptype, position + offset_id, listItemBean.getId());
            // MapUtils holds one shared map, so it is cleared first to stop keys from an earlier
            // navigation leaking into this one.
            MapUtils.clear();
            MapUtils.getMap().put("book_id", listItemBean.getId());
            // The adapter's context must be an Activity, or this cast throws on click.
            SkipActivityUtil.DoSkipToActivityByClass((Activity) getContext(), BookDetailActivity.class, MapUtils.getMap());
        });
        return convertView;
    }

    class BookCaseItemViewHolder {
        ImageView bookCover;
        TextView bookName;
        TextView bookIntro;
        TextView bookWriter;
        TextView bookState;
        TextView bookWordNumTv;
        ImageView writerIv;
        BookListItemBean item;
    }
}
