/*
 * Binds book list items into list rows showing a cover, title, author and cleaned intro, and opens
 * the book detail screen when a row is tapped. Each cover is sized to nine tenths of the shared
 * cover dimensions. Rows are recycled through a holder kept in the view tag, so child lookups and
 * cover sizing happen only when a row is first inflated. Two optional settings change behaviour.
 * setTopicLv hides state and word count and paints the row white, and it is read when a row is
 * bound. setSTATISTICS enables a statistics call, and its values are read only when a row is
 * tapped.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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

public class TypeFreeLvAdapter extends ArrayAdapter<BookListItemBean> {

    /**
     * When true, rows skip the state and word count and get a white background; it is checked on
     * each getView, so only rows bound after a change reflect it.
     */
    boolean isTopicLv = false;
    /**
     * A value of -1 here or in offset_id means no statistics call is made when a row is tapped.
     */
    private int ptype = -1;
    private int offset_id = -1;
    private int read_id = -1;

    public TypeFreeLvAdapter(Context context, int resource, List<BookListItemBean> books) {
        super(context, resource, books);
    }

    /**
     * The click handler reads these fields at tap time rather than at bind time, so calling this
     * after rows are shown still affects later taps.
     */
    public void setSTATISTICS(int ptype, int offset_id, int read_id) {
        this.ptype = ptype;
        this.offset_id = offset_id;
        this.read_id = read_id;
    }

    public void setTopicLv(boolean topicLv) {
        isTopicLv = topicLv;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root's XML layout attributes are not applied at
            // inflation; the holder below caches every child lookup for reuse.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_free_lv_layout, null);
            holder = new ViewHolder();
            holder.rootView = convertView.findViewById(R.id.rootView);
            holder.bookCover = convertView.findViewById(R.id.book_cover);
            // The cast requires book_cover to sit in a RelativeLayout. Integer division floors the
            // size: a cover width of 105 gives 945 / 10 = 94.
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) holder.bookCover.getLayoutParams();
            params.width = Constants.CoverWidth * 9 / 10;
            params.height = Constants.CoverHeight * 9 / 10;
            holder.bookCover.setLayoutParams(params);
            holder.bookIntro = convertView.findViewById(R.id.book_intro);
            holder.bookTitle = convertView.findViewById(R.id.book_title);
            holder.bookWriter = convertView.findViewById(R.id.book_writer);
            holder.bookState = convertView.findViewById(R.id.book_state);
            holder.bookWordNum = convertView.findViewById(R.id.book_word_num);
            // Storing the holder in the tag is what lets the else branch reuse it when the list
            // hands back a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BookListItemBean bookListItemBean = getItem(position);
        String bookcover = bookListItemBean.getPic();
        // Loads the item's pic value into the cover with a rounding value of 5.
        ImageByGlide.setRoundImage(getContext(), bookcover, holder.bookCover, 5);
        String title = bookListItemBean.getTitle();
        holder.bookTitle.setText(title);
        if (!TextUtils.isEmpty(bookListItemBean.getDaodu())) {
            String intro = bookListItemBean.getDaodu()
                    .replace("　　", "")
                    .replace(" ", "")
                    .replace("　", "")
                    .replaceAll("\n", "")
                    .replaceAll("\r", "");
            holder.bookIntro.setText(intro.trim());
        } else {
            holder.bookIntro.setText("");
        }
        holder.bookWriter.setText(bookListItemBean.getContact());
        // Ordinary rows show finished when end equals "1" and ongoing otherwise; equals is called
        // on getEnd, so it must not be null.
        if (!isTopicLv) {
            // 书籍状态及更新字数
            holder.bookState.setText(bookListItemBean.getEnd().equals("1") ?
                    getContext().getString(R.string.wj) : getContext().getString(R.string.lz));
            // The word count is shown in units of ten thousand and floored to one decimal, e.g.
            // 123456 gives "12.3". The "0.0" pattern keeps the leading zero, so 5000 shows as
            // "0.5"; an empty or non-numeric count shows "0.0".
            holder.bookWordNum.setText(NumberUtil.wordsInTenThousands(bookListItemBean.getNum()) + getContext().getString(R.string.wz));
        } else {
            // Topic rows hide both the state and the word count.
            holder.bookState.setVisibility(View.GONE);
            holder.bookWordNum.setVisibility(View.GONE);
            holder.rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        }
        // A new listener is set on every bind, capturing this position's item, so a recycled row
        // always opens the book it currently shows.
        convertView.setOnClickListener(v -> {
            // The double-click guard on the tapped view runs before any statistics or navigation.
            ViewsUtils.setViewNotDoubleClick(v);
            // Statistics go out with the item's bid only when both ptype and offset_id were set
            // through setSTATISTICS.
            if (ptype != -1 && offset_id != -1) {
                NetApi.STATISTICS(ptype, offset_id, bookListItemBean.getBid());
            }
            // MapUtils holds one shared map, and clearing it first keeps extras from an earlier
            // navigation out of this one. A non-empty id is used as book_id, with bid as the
            // fallback.
            MapUtils.clear();
            if (!TextUtils.isEmpty(bookListItemBean.getId())) {
                MapUtils.getMap().put("book_id", bookListItemBean.getId());
            } else {
                MapUtils.getMap().put("book_id", bookListItemBean.getBid());
            }
            // The context is cast to Activity, so the adapter must be built with an Activity
            // context or a tap throws ClassCastException.
            SkipActivityUtil.DoSkipToActivityByClass((Activity) getContext(), BookDetailActivity.class, MapUtils.getMap());
        });
        return convertView;
    }

    /**
     * Holds one row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        View rootView;
        ImageView bookCover;
        TextView bookTitle;
        TextView bookIntro;
        TextView bookWriter;
        TextView bookState;
        TextView bookWordNum;
    }
}
