/*
 * Drives a two-page pager: page 0 lists a book's chapters and every other position lists its
 * bookmarks. When a list's data is null or empty, that page shows a centered message instead. Taps
 * in either list go to the single OnItemClickListener as ChapterClick or MarkClick with the row
 * index. The chapter adapter built for page 0 is kept so that changeSort can reverse it and mirror
 * the current chapter index.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.BookChaptersEntity;
import com.calrolix.akxs.read.bean.support.BookMark;
import com.calrolix.akxs.read.ui.adapter.BookMarkAdapter;
import com.calrolix.akxs.read.ui.adapter.TocListAdapter;

import java.util.List;

public class BookChapterVpAdapter extends PagerAdapter {

    private Context mContext;
    private List<BookChaptersEntity.BookChapterBean> mChapterBeanList;
    private List<BookMark> mMarkList;
    private String mBookId;
    /**
     * Index of the chapter being read. It scrolls the chapter list when page 0 is built and is
     * mirrored by changeSort.
     */
    private int mCurId;
    private ListView lChapterLv;
    private ListView lMarkLv;
    /**
     * Handed to the chapter adapter only when page 0 is instantiated, so it must be set before
     * that.
     */
    private boolean isLocal = false;

    public BookChapterVpAdapter(Context pContext, List<BookChaptersEntity.BookChapterBean> chapterBeanList, List<BookMark> markList, String pBookId, int pCurId) {
        this.mContext = pContext;
        this.mChapterBeanList = chapterBeanList;
        this.mMarkList = markList;
        this.mBookId = pBookId;
        this.mCurId = pCurId;
    }

    public void setLocal(boolean pLocal) {
        this.isLocal = pLocal;
    }

    /**
     * Defaults to 2 pages; setCount can change this, and every page after 0 shows bookmarks.
     */
    int count = 2;

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page object is its view, so pages are matched by identity.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position == 0) {
            lChapterLv = new ListView(mContext);
            TextView noChapter = new TextView(mContext);
            noChapter.setGravity(Gravity.CENTER);
            lChapterLv.setDivider(ContextCompat.getDrawable(mContext, R.drawable.list_divider));
            // The placeholder is added and returned instead of the list, so mTocListAdapter is not
            // set from this call and changeSort does nothing for an empty table of contents.
            if (mChapterBeanList == null || mChapterBeanList.isEmpty()) {
                noChapter.setText(R.string.no_chapter);
                container.addView(noChapter);
                return noChapter;
            }
            mTocListAdapter = new TocListAdapter(mContext, mChapterBeanList, mBookId, mCurId);
            mTocListAdapter.setLocal(isLocal);
            lChapterLv.setAdapter(mTocListAdapter);
            // Scrolls the table of contents so the chapter being read is visible when the page
            // opens.
            lChapterLv.setSelection(mCurId); // 跳转目录到阅读章节
            container.addView(lChapterLv);
            lChapterLv.setOnItemClickListener((adapterView, view, i, l) -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.ChapterClick(i);
                }
            });
            return lChapterLv;
        } else {
            lMarkLv = new ListView(mContext);
            TextView noMark = new TextView(mContext);
            noMark.setGravity(Gravity.CENTER);
            lMarkLv.setDivider(ContextCompat.getDrawable(mContext, R.drawable.list_divider));
            // Same placeholder rule as the chapter page, using the no-bookmark message.
            if (mMarkList == null || mMarkList.isEmpty()) {
                noMark.setText(R.string.no_mark);
                container.addView(noMark);
                return noMark;
            }
            BookMarkAdapter markAdapter = new BookMarkAdapter(mContext, mMarkList);
            lMarkLv.setAdapter(markAdapter);
            container.addView(lMarkLv);
            lMarkLv.setOnItemClickListener((adapterView, view, i, l) -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.MarkClick(i);
                }
            });
            return lMarkLv;
        }
    }

    private TocListAdapter mTocListAdapter;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes whichever view instantiateItem returned, whether a list or a placeholder.
        container.removeView((View) object);
    }

    /**
     * Mirrors mCurId to match the reversed list. For example, with 10 chapters and current index
     * 2, it becomes 9 - 2 = 7. It is skipped until page 0 has been built with chapters, and it
     * does not scroll the list.
     */
    public void changeSort() {
        if (mChapterBeanList != null && mTocListAdapter != null) {
            int size = mChapterBeanList.size();
            mCurId = (size - 1) - mCurId;
            mTocListAdapter.reverse();
        }
    }

    public interface OnItemClickListener {
        void ChapterClick(int i);

        void MarkClick(int i);
    }

    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
