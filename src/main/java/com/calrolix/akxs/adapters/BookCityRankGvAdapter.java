/*
 * Fills a ranking list in which each row shows a 1-based rank number on a rounded coloured badge,
 * the title, the contact field and an up or down arrow. Row views are recycled through a holder
 * kept in the tag. The badge colour depends only on position, so the list is taken to be already
 * sorted by rank. A click may report a statistics event, then opens the book detail screen through
 * the shared MapUtils map.
 */
package com.calrolix.akxs.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.entitys.BookCityEntity;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ViewsUtils;

import java.util.List;

public class BookCityRankGvAdapter extends ArrayAdapter<BookCityEntity.ResultBean.A12Bean> {
    public BookCityRankGvAdapter(@NonNull Context context, int resource, @NonNull List<BookCityEntity.ResultBean.A12Bean> objects) {
        super(context, resource, objects);
    }

    private String umengAction;
    /**
     * Both default to -1. Statistics are sent only when both have been set through setSTATISTICS.
     */
    private int ptype = -1, offset_id = -1;

    /**
     * @param umengAction 友盟统计类型
     */
    public void setUmengAction(String umengAction) {
        this.umengAction = umengAction;
    }

    /**
     * The reported index is position + offset_id, e.g. row 0 with offset_id 5 reports 5.
     */
    public void setSTATISTICS(int ptype, int offset_id) {
        this.ptype = ptype;
        this.offset_id = offset_id;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BookCaseItemViewHolder bookCaseItemViewHolder;
        if (null == convertView) {
            convertView = View.inflate(getContext(), R.layout.item_rank_layout, null);
            bookCaseItemViewHolder = new BookCaseItemViewHolder();
            bookCaseItemViewHolder.title = convertView.findViewById(R.id.title_tv);
            bookCaseItemViewHolder.writer = convertView.findViewById(R.id.writer_tv);
            bookCaseItemViewHolder.num = convertView.findViewById(R.id.num_tv);
            bookCaseItemViewHolder.upOrDown = convertView.findViewById(R.id.arrow_iv);
            convertView.setTag(bookCaseItemViewHolder);
        } else {
            bookCaseItemViewHolder = (BookCaseItemViewHolder) convertView.getTag();
        }
        final BookCityEntity.ResultBean.A12Bean listItemBean = getItem(position);
        bookCaseItemViewHolder.title.setText(listItemBean.getTitle());
        bookCaseItemViewHolder.writer.setText(listItemBean.getContact());
        // Concatenating with an empty string turns the 1-based rank into text, so position 0 shows
        // "1".
        bookCaseItemViewHolder.num.setText((position + 1) + "");
        //0维持 1上升 2下降
        switch (listItemBean.getRise()) {
            case 0:
            default:
                // Resource 0 removes any arrow a recycled view still shows, for rise 0 and for any
                // value not listed.
                bookCaseItemViewHolder.upOrDown.setBackgroundResource(0);
                break;
            case 1:
                bookCaseItemViewHolder.upOrDown.setBackgroundResource(R.drawable.rank_up);
                break;
            case 2:
                bookCaseItemViewHolder.upOrDown.setBackgroundResource(R.drawable.rank_down);

                break;
        }
        //名次序号的圆角背景，前三名各有颜色
        GradientDrawable gradientDrawable = new GradientDrawable();
        // A new drawable is built on each bind, so badges never share state across rows.
        gradientDrawable.setCornerRadius(8f);
        switch (position) {
            case 0:
                gradientDrawable.setColor(ContextCompat.getColor(getContext(), R.color.rank_1));
                break;
            case 1:
                gradientDrawable.setColor(ContextCompat.getColor(getContext(), R.color.rank_2));
                break;
            case 2:
                gradientDrawable.setColor(ContextCompat.getColor(getContext(), R.color.rank_3));
                break;
            default:
                gradientDrawable.setColor(ContextCompat.getColor(getContext(), R.color.rank_4));
                break;
        }

        // View.setBackground exists only from API 16. On older devices the rank badge keeps its
        // layout background.
        if (Build.VERSION.SDK_INT >= 16) {
            bookCaseItemViewHolder.num.setBackground(gradientDrawable);
        }
        // The shared map is cleared before book_id is put. The cast requires the adapter's context
        // to be an Activity.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                if (ptype != -1 && offset_id != -1)
                    NetApi.STATISTICS(ptype, position + offset_id, listItemBean.getId());
                MapUtils.clear();
                MapUtils.getMap().put("book_id", listItemBean.getId());
                SkipActivityUtil.DoSkipToActivityByClass((Activity) getContext(), BookDetailActivity.class, MapUtils.getMap());
            }
        });
        return convertView;
    }

    class BookCaseItemViewHolder {
        TextView title;
        TextView writer;
        TextView num;
        ImageView upOrDown;
    }
}
