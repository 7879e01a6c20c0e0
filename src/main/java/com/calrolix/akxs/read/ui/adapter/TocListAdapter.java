/*
 * Shows a chapter list that it reads but never changes. reverse flips only the index mapping in
 * getItem. getView picks each row's colour from the current row, the local flag and whether
 * CacheManager finds a non-empty chapter file.
 */
package com.calrolix.akxs.read.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.BookChaptersEntity;
import com.calrolix.akxs.read.manager.CacheManager;

import java.util.List;

/**
 * 阅读目录：当前章节高亮，已缓存（或本地书）的章节深色，未缓存的浅色；reverse只改显示顺序，不动传入的列表
 */
public class TocListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<BookChaptersEntity.BookChapterBean> mList;
    private final String mBookId;
    private int mCurrentChapter;
    private boolean isLocal = false;
    private boolean isReverse = false;

    public TocListAdapter(Context context, List<BookChaptersEntity.BookChapterBean> list, String bookId, int currentChapter) {
        mContext = context;
        mList = list;
        mBookId = bookId;
        mCurrentChapter = currentChapter;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    /**
     * 传入的是行号（倒序时由调用方换算）
     */
    public void setCurrentChapter(int currentChapter) {
        mCurrentChapter = currentChapter;
        notifyDataSetChanged();
    }

    public void reverse() {
        isReverse = !isReverse;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public BookChaptersEntity.BookChapterBean getItem(int position) {
        // In reverse, row 0 maps to the last chapter: with 10 chapters, row 2 reads index 7.
        return mList.get(isReverse ? mList.size() - 1 - position : position);
    }

    @Override
    public long getItemId(int position) {
        // The row number, not the chapter id, so an id points to a different chapter after
        // reverse.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_toc_list_layout, parent, false);
        }
        TextView title = convertView.findViewById(R.id.toc_title);
        BookChaptersEntity.BookChapterBean item = getItem(position);
        title.setText(item.getTitle());
        int color;
        if (position == mCurrentChapter) {
            color = R.color.colorAccent;
        } else if (isLocal || item.getId() != null && CacheManager.getInstance().getChapterFile(mBookId, Integer.parseInt(item.getId())) != null) {
            color = R.color.md_grey_800;
        } else {
            color = R.color.md_grey_500;
        }
        // Set on every bind, because recycled views keep their last colour.
        title.setTextColor(ContextCompat.getColor(mContext, color));
        return convertView;
    }
}
