/*
 * Gives each grid cell left, right, top and bottom offsets from its position, treating every item
 * as one span.
 */
package com.calrolix.akxs.custom_views.recycleUtils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格RecyclerView的等间距：列间、行间都是spacing，includeEdge为true时四周也留spacing
 */
public class RecycleGridDivider extends RecyclerView.ItemDecoration {
    private final int mSpanCount;
    private final int mSpacing;
    private final boolean mIncludeEdge;

    public RecycleGridDivider(int spanCount, int spacing, boolean includeEdge) {
        mSpanCount = spanCount;
        mSpacing = spacing;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % mSpanCount;
        // 每列分到的左右间距加起来相同，各列宽度才一致
        if (mIncludeEdge) {
            // With 3 columns and spacing 30, the left/right offsets are 30/10, 20/20 and 10/30,
            // each summing to 40. Without the edge, they are 0/20, 10/10 and 20/0, each summing to
            // 20.
            outRect.left = mSpacing - column * mSpacing / mSpanCount;
            outRect.right = (column + 1) * mSpacing / mSpanCount;
            // With edges, only the first row gets top spacing and every item gets bottom spacing.
            // Without edges, rows after the first get top spacing instead.
            if (position < mSpanCount) outRect.top = mSpacing;
            outRect.bottom = mSpacing;
        } else {
            outRect.left = column * mSpacing / mSpanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
            if (position >= mSpanCount) outRect.top = mSpacing;
        }
    }
}
