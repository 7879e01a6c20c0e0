/*
 * Binds a ranked list of BookListItemBean into RecyclerView rows: each row shows the cover,
 * numbered title, intro, author, serial state and word count, and opens BookDetailActivity for
 * that book when tapped. The holder shrinks the cover once when it is created. onBindViewHolder
 * sets every field again on each bind, because holders are reused across positions.
 */
package com.calrolix.akxs.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.entitys.BookListItemBean;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.NumberUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class RankRvAdapter extends RecyclerView.Adapter<RankRvAdapter.ViewHolder> {
    private Context mContext;
    private List<BookListItemBean> mResultBeans;

    public RankRvAdapter(Context context, List<BookListItemBean> list) {
        this.mContext = context;
        this.mResultBeans = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row keeps its XML layout params
        // and RecyclerView adds the view itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_rank_rv_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final BookListItemBean bookBean = mResultBeans.get(position);
        ImageByGlide.setRoundImage(mContext, bookBean.getPic(), holder.bookCover, 5);
        // The rank is the zero-based position plus one, so position 0 reads "1. Title". Evaluation
        // runs left to right, so position + 1 is added as numbers before the text is joined.
        String s = position + 1 + ". " + bookBean.getTitle();
        holder.bookTitle.setText(s);
        // The first three ranks get their own colours. Every other position is set back to grey so
        // that a reused holder does not keep a top-three colour.
        if (position == 0) {
            holder.bookTitle.setTextColor(ContextCompat.getColor(mContext, R.color.rank_1));
        } else if (position == 1) {
            holder.bookTitle.setTextColor(ContextCompat.getColor(mContext, R.color.rank_2));
        } else if (position == 2) {
            holder.bookTitle.setTextColor(ContextCompat.getColor(mContext, R.color.rank_3));
        } else {
            holder.bookTitle.setTextColor(ContextCompat.getColor(mContext, R.color.md_grey_800));
        }
        holder.bookIntro.setText(bookBean.getDaodu());
        holder.bookWriter.setText(bookBean.getContact());
        // Only an end value equal to "1" picks R.string.wj; any other value picks R.string.lz, and
        // a null end value throws.
        holder.bookState.setText(bookBean.getEnd().equals("1") ? mContext.getString(R.string.wj) : mContext.getString(R.string.lz));
        // num is a word count held as text, shown in units of 10,000 and floored to one decimal:
        // "123456" gives 12.3456, shown as "12.3万字". "0.0" keeps the leading zero, so 5000 words
        // shows "0.5万字". Empty or non-numeric text shows "0.0万字"; null text throws.
        holder.bookWordNum.setText(NumberUtil.wordsInTenThousands(bookBean.getNum()) + "万字");
        // The listener goes on the rootView child rather than on itemView and captures this bind's
        // bookBean, so a reused holder opens the book it now shows. mContext must be an Activity
        // for the cast in onClick.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewsUtils.setViewNotDoubleClick(view);
                MapUtils.clear();
                MapUtils.getMap().put("book_id", bookBean.getId());
                SkipActivityUtil.DoSkipToActivityByClass((Activity) mContext, BookDetailActivity.class, MapUtils.getMap());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mResultBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        ImageView bookCover;
        TextView bookTitle;
        TextView bookState;
        TextView bookWordNum;
        TextView bookIntro;
        TextView bookWriter;

        ViewHolder(View itemView) {
            super(itemView);
            mView = itemView.findViewById(R.id.rootView);
            bookCover = itemView.findViewById(R.id.book_cover);
            // The cast needs the cover's parent in the layout to be a RelativeLayout. Integer
            // maths scales the cover to four fifths, rounded down, so a constant of 101 gives 404
            // / 5 = 80.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bookCover.getLayoutParams();
            layoutParams.width = Constants.CoverWidth * 4 / 5;
            layoutParams.height = Constants.CoverHeight * 4 / 5;
            bookCover.setLayoutParams(layoutParams);
            bookTitle = itemView.findViewById(R.id.book_title);
            bookIntro = itemView.findViewById(R.id.book_intro);
            bookWriter = itemView.findViewById(R.id.book_writer);
            bookState = itemView.findViewById(R.id.book_state);
            bookWordNum = itemView.findViewById(R.id.book_word_num);
        }
    }
}
