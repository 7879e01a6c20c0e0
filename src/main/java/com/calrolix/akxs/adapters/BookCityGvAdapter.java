/*
 * Shows store books in a grid with cover, title and category. Tapping a cell optionally sends a
 * statistics call, then opens the book detail screen with the book id. Cells are recycled through
 * a holder in the view tag, and the holder remembers its bound item so that position 0 can skip
 * rebinding. setCount can override how many cells are shown.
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

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.entitys.BookListItemBean;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class BookCityGvAdapter extends ArrayAdapter<BookListItemBean> {
    /**
     * -1 in either field means taps send no statistics; setSTATISTICS sets both together.
     */
    private int pType = -1;
    private int offset_id = -1;

    public BookCityGvAdapter(Context context, int resource, List<BookListItemBean> objects) {
        super(context, resource, objects);
    }

    /**
     * 设置统计对象数据
     *
     * @param pType     统计类型
     * @param offset_id 统计值
     */
    public void setSTATISTICS(int pType, int offset_id) {
        this.pType = pType;
        this.offset_id = offset_id;
    }

    private int count;

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        // A count of 0 means the list size is used. Any other value is reported as is; for
        // example, setCount(6) with 20 items shows 6 cells.
        return count == 0 ? super.getCount() : count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view already bound to the item at position 0 is returned as it is, with no
        // rebinding and no new listener.
        if (convertView != null && position == 0
                && ((BookCaseItemViewHolder) convertView.getTag()).item == getItem(position))
            return convertView;

        BookCaseItemViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_book_case_gv_layout, null);
            holder = new BookCaseItemViewHolder();
            //Cover
            holder.bookCover = convertView.findViewById(R.id.book_cover);
            // The cast requires a RelativeLayout parent around the cover. The size comes from
            // CoverWidth and CoverHeight and is set only at inflation.
            RelativeLayout.LayoutParams maskLP = (RelativeLayout.LayoutParams) holder.bookCover.getLayoutParams();
            maskLP.width = Constants.CoverWidth;
            maskLP.height = Constants.CoverHeight;
            holder.bookCover.setLayoutParams(maskLP);
            //Book Name
            holder.bookName = convertView.findViewById(R.id.book_name);
            holder.bookTag = convertView.findViewById(R.id.book_tag);
            convertView.setTag(holder);
        } else
            holder = (BookCaseItemViewHolder) convertView.getTag();


        BookListItemBean item = getItem(position);
        ImageByGlide.setRoundImage(this.getContext(), item.getPic(), holder.bookCover, 5);
        holder.bookName.setText(item.getTitle());
        holder.bookTag.setText(item.getCate());
        // Stored so the check at the top can see the same object is already bound; the comparison
        // is by reference.
        holder.item = item;
        convertView.setOnClickListener(view -> {
            ViewsUtils.setViewNotDoubleClick(view);
            //统计代码
            if (pType != -1 && offset_id != -1) {
                // Positions 0 to 5 report position + offset_id; for example, offset 10 at position
                // 2 reports 12. Position 6 and later all report 41.
                if (position < 6) {
                    NetApi.STATISTICS(pType, position + offset_id, item.getId());
                } else NetApi.STATISTICS(pType, 41, item.getId());
            }
            // The shared map is cleared before book_id is added, so no keys from an earlier screen
            // switch are carried along. The next call needs the adapter's context to be an
            // Activity.
            MapUtils.clear();
            MapUtils.getMap().put("book_id", item.getId());
            //跳转详情页
            SkipActivityUtil.DoSkipToActivityByClass((Activity) this.getContext(), BookDetailActivity.class, MapUtils.getMap());
        });
        return convertView;
    }

    static class BookCaseItemViewHolder {
        ImageView bookCover;
        TextView bookName, bookTag;
        BookListItemBean item;
    }
}
