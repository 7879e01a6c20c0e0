/*
 * Shows shelf books in a multi-select grid where each cell has a cover, a title, a selection mark
 * and a highlight background. The adapter keeps a list of selected positions that cell taps,
 * addAll and cancelAll edit. After each edit, that same list is handed to the optional
 * OnSelectorListener. getView redraws each cell's mark from the list on every bind, and the tap
 * handler flips the mark using a 0/1 tag on the mark view.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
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
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.ArrayList;
import java.util.List;

public class BookCaseSettingGvAdapter extends ArrayAdapter<BaseBookEntity> {

    /**
     * Holds adapter positions, not books. setSelectors swaps in the caller's list, and
     * getSelectors and the listener return this same instance, so changes made through either are
     * what getView draws.
     */
    private List<Integer> selectors = new ArrayList<>();
    private OnSelectorListener mOnSelectorListener;

    public interface OnSelectorListener {
        /**
         * Receives the live selection list itself after every change, not a copy.
         */
        void selectorListChange(List<Integer> selectors);
    }

    public BookCaseSettingGvAdapter(Context context, int resource, List<BaseBookEntity> objects) {
        super(context, resource, objects);
    }

    public void setSelectors(List<Integer> selectors) {
        this.selectors = selectors;
    }

    public List<Integer> getSelectors() {
        return selectors;
    }

    public void setOnSelectorListener(OnSelectorListener mOnSelectorListener) {
        this.mOnSelectorListener = mOnSelectorListener;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookCaseItemViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_book_case_setting_gv_layout, null);
            holder = new BookCaseItemViewHolder();
            //Cover
            holder.bookCover = convertView.findViewById(R.id.book_cover);
            // Both the cover and its background get the same fixed size, so the highlight lies
            // exactly under the cover.
            RelativeLayout.LayoutParams maskLP = (RelativeLayout.LayoutParams) holder.bookCover.getLayoutParams();
            maskLP.width = Constants.BookCase_CoverWidth;
            maskLP.height = Constants.BookCase_CoverHeight;
            holder.bookCover.setLayoutParams(maskLP);

            //Cover BG
            holder.bgIv = convertView.findViewById(R.id.book_cover_bg);
            RelativeLayout.LayoutParams bgLP = (RelativeLayout.LayoutParams) holder.bgIv.getLayoutParams();
            bgLP.width = Constants.BookCase_CoverWidth;
            bgLP.height = Constants.BookCase_CoverHeight;
            holder.bgIv.setLayoutParams(bgLP);

            //Selector
            holder.selectorIv = convertView.findViewById(R.id.is_selector);
            //Book Name
            holder.bookName = convertView.findViewById(R.id.book_name);
            convertView.setTag(holder);
        } else {
            holder = (BookCaseItemViewHolder) convertView.getTag();
        }
        BaseBookEntity item = getItem(position);
        if (item.isLocal()) {
            //加载本地
            holder.bookCover.setImageBitmap(BitMapUtils.getLocalBookCover(this.getContext(), item.getTitle()));
        } else {
            //加载网络
            ImageByGlide.setRoundImage(this.getContext(),item.getPic(),holder.bookCover,5);
        }

        holder.bookName.setText(item.getTitle());

        //初始化
        holder.selectorIv.setImageResource(R.drawable.book_download_unselected);
        // The cell is reset to unselected first, because a recycled cell may carry the state of
        // another position.
        holder.selectorIv.setTag(0);
        holder.bgIv.setVisibility(View.GONE);
        if (!selectors.isEmpty()) {
            for (int i = 0; i < selectors.size(); i++) {
                // The Integer is unboxed and compared by value. A position counts as selected if
                // it appears anywhere in the list.
                if (position == selectors.get(i)) {
                    holder.bgIv.setVisibility(View.VISIBLE);
                    holder.selectorIv.setImageResource(R.drawable.book_download_selected);
                    holder.selectorIv.setTag(1);
                    break;
                }
            }
        }
        BookCaseItemViewHolder finalHolder = holder;
        // A new listener replaces the old one on each bind and captures this call's position and
        // holder.
        convertView.setOnClickListener(view -> {
            ViewsUtils.setViewNotDoubleClick(view);
            // tag 1 = selected, 0 = not selected
            if ((int) finalHolder.selectorIv.getTag() == 1) {
                finalHolder.selectorIv.setTag(0);
                finalHolder.bgIv.setVisibility(View.GONE);
                finalHolder.selectorIv.setImageResource(R.drawable.book_download_unselected);
                // The cast makes this List.remove(Object), which removes the value. For example,
                // position 3 removes the entry 3 wherever it sits, not the fourth element.
                selectors.remove((Integer) position);
            } else {
                finalHolder.selectorIv.setTag(1);
                finalHolder.selectorIv.setImageResource(R.drawable.book_download_selected);
                finalHolder.bgIv.setVisibility(View.VISIBLE);
                selectors.add(position);
            }
            // The listener is optional and is told after both selecting and deselecting.
            if (mOnSelectorListener != null) {
                mOnSelectorListener.selectorListChange(selectors);
            }
        });
        return convertView;
    }

    /**
     * Replaces the selection with every position from 0 to getCount()-1; for example, 4 books give
     * [0, 1, 2, 3]. The list is cleared first so no position appears twice.
     */
    public void addAll() {
        selectors.clear();
        for (int i = 0; i < getCount(); i++) {
            selectors.add(i);
        }
        if (mOnSelectorListener != null) {
            mOnSelectorListener.selectorListChange(selectors);
        }
        // The redraw is needed because getView is what turns the list into visible marks.
        notifyDataSetChanged();
    }

    /**
     * Empties the selection, tells the listener, then redraws so every cell resets to unselected
     * in getView.
     */
    public void cancelAll() {
        selectors.clear();
        if (mOnSelectorListener != null) {
            mOnSelectorListener.selectorListChange(selectors);
        }
        notifyDataSetChanged();
    }

    static class BookCaseItemViewHolder {
        ImageView bookCover, bgIv, selectorIv;
        TextView bookName;
    }
}
