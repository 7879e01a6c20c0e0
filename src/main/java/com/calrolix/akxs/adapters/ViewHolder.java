/*
 * Row holder for CommonAdapter. Each holder inflates its row once, stores itself as the row's tag
 * and records the layout id, so get can reuse a recycled row only for the same layout. getView
 * caches each child by id, so later binds skip findViewById.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * CommonAdapter的条目holder：缓存findViewById的结果，复用时布局不同就重新inflate
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final int mLayoutId;
    final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mLayoutId = layoutId;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get reads this tag back to recover the holder of a recycled row.
        mConvertView.setTag(this);
    }

    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // A recycled row built from another layout is dropped and a fresh one is inflated.
            if (holder.mLayoutId == layoutId) return holder;
        }
        return new ViewHolder(context, parent, layoutId);
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // The first lookup for an id does the findViewById; later calls with that id come from
            // mViews.
            mViews.put(viewId, view);
        }
        return view;
    }

    public void setTextByString(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
    }
}
