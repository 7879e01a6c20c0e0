// Stand-in for easyadapter (not served by any registry): a RecyclerView adapter that inflates the item layout and hands each item to onBindData.
package com.yuyh.easyadapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class EasyRVAdapter<T> extends RecyclerView.Adapter<EasyRVHolder> {
    protected Context mContext;
    private final List<T> mList;
    private final int[] mLayoutIds;

    public EasyRVAdapter(Context context, List<T> list, int... layoutIds) {
        mContext = context;
        mList = list;
        mLayoutIds = layoutIds;
    }

    @Override
    public EasyRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only mLayoutIds[0] is reached, since viewType stays RecyclerView's default 0. The
        // library lets a subclass choose through getLayoutIndex.
        return new EasyRVHolder(LayoutInflater.from(mContext).inflate(mLayoutIds[viewType], parent, false));
    }

    @Override
    public void onBindViewHolder(EasyRVHolder holder, int position) {
        onBindData(holder, position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    protected abstract void onBindData(EasyRVHolder holder, int position, T item);
}
