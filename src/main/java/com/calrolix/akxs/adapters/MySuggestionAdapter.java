/*
 * Shows suggestion records in a ListView, giving each item one of two row layouts based on its
 * status. getItemViewType sorts items into types, and getView inflates or reuses a row for that
 * type and fills in its text and time. A ViewHolder stored as a view tag saves the findViewById
 * lookups when a row is reused. The round picture in each row is set once, when the row is
 * inflated, and not on every bind.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.MySuggestionEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.utils.TimeUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class MySuggestionAdapter extends ArrayAdapter<MySuggestionEntity.ResultBean> {
    public MySuggestionAdapter(Context context, List<MySuggestionEntity.ResultBean> resultBeanList) {
        super(context, 0, resultBeanList);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Status "99" selects type 1; any other status, and an empty or null one, selects type 2.
        // ListView hands getView a recycled row only for an item of the same type, so each layout
        // keeps the picture it got at inflation.
        if (!TextUtils.isEmpty(getItem(position).getStatusX())) {
            if (getItem(position).getStatusX().equals("99")) {
                return 1;
            } else {
                return 2;
            }
        }
        return 2;
    }

    @Override
    public int getViewTypeCount() {
        // Types 1 and 2 must stay below this count, because ListView expects view types from 0 to
        // count minus 1.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            switch (type) {
                case 1:
                    convertView = View.inflate(getContext(), R.layout.item_suggestion_layout_1, null);
                    viewHolder.iv = (ImageView) convertView.findViewById(R.id.item_iv);
                    // Type 1 rows always show the logo and type 2 rows the picture from
                    // Constants.UserInfo, so loading the picture only at inflation is enough.
                    ImageByGlide.setCircleImage(getContext(), R.mipmap.logo, viewHolder.iv);
                    viewHolder.content = (TextView) convertView.findViewById(R.id.context);
                    viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                    // The holder is tagged under a key for its type, and the reuse branch reads it
                    // back with the same key.
                    convertView.setTag(R.id.first, viewHolder);
                    break;
                case 2:
                    convertView = View.inflate(getContext(), R.layout.item_suggestion_layout_2, null);
                    viewHolder.iv = (ImageView) convertView.findViewById(R.id.item_iv);
                    ImageByGlide.setCircleImage(getContext(), Constants.UserInfo.getResult().getPic(), viewHolder.iv, 0);
                    viewHolder.content = (TextView) convertView.findViewById(R.id.context);
                    viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                    convertView.setTag(R.id.second, viewHolder);
                    break;
            }
        } else {
            switch (type) {
                case 1:
                    viewHolder = (ViewHolder) convertView.getTag(R.id.first);
                    break;
                case 2:
                    viewHolder = (ViewHolder) convertView.getTag(R.id.second);
                    break;
            }
        }
        MySuggestionEntity.ResultBean resultBean = getItem(position);
        if (viewHolder != null) {
            // Text is set when non-empty, otherwise cleared.
            if (!TextUtils.isEmpty(resultBean.getTxt()))
                viewHolder.content.setText(resultBean.getTxt());
            else
                viewHolder.content.setText("");
            // ctime is read as seconds and turned into milliseconds, so "1600000000" becomes
            // 1600000000000. A ctime that is not numeric makes parseLong throw
            // NumberFormatException.
            viewHolder.time.setText(TimeUtils.getDateTimeFromMillisecond(Long.parseLong(resultBean.getCtime()) * 1000));
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv;
        TextView content;
        TextView time;
    }
}
