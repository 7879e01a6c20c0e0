/*
 * Base list adapter that asks the subclass for each row's layout id and gets a ViewHolder for it.
 * A recycled row is reused only when its layout id matches. The holder and the item then go to
 * inflateContent to be filled in.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：子类给出条目布局，并在inflateContent里用ViewHolder填内容
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;

    public CommonAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested and getItem is never reached with
        // a null list.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // setItemLayout may return a different layout per position; ViewHolder.get then inflates a
        // new row instead of reusing the recycled one.
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, setItemLayout(position));
        inflateContent(viewHolder, position, getItem(position));
        return viewHolder.mConvertView;
    }

    public abstract int setItemLayout(int position);

    public abstract void inflateContent(ViewHolder viewHolder, int position, T item);
}
