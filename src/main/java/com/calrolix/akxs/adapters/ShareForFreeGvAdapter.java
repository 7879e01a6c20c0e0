/*
 * Fills grid cells with free-share books, showing each one's cover, title and author, plus either
 * a countdown to the end of its free period or a struck-through price with a share button. getView
 * binds a recycled ViewHolder, and the action button decides what to do by reading its own label.
 * A caller keeping a clock passes the current time through setNowTime or UpdateTime, and that
 * value is stored in mNowTime for getView to use. UpdateTime rewrites only the countdown of a
 * visible cell, and getFreeTime turns a millisecond gap into a days/hours/minutes/seconds string.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.ReadActivity;
import com.calrolix.akxs.entitys.ShareForFreeEntity;
import com.calrolix.akxs.interfaces.OnItemClickListener;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class ShareForFreeGvAdapter extends ArrayAdapter<ShareForFreeEntity.ResultBean> {

    /**
     * Reference time in milliseconds that every countdown is measured against; cells bound by
     * getView use whatever value was last stored here.
     */
    private long mNowTime;
    private OnItemClickListener mOnItemClickListener;

    public void setNowTime(long nowTime) {
        this.mNowTime = nowTime;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public ShareForFreeGvAdapter(Context context, List<ShareForFreeEntity.ResultBean> resultBeen) {
        super(context, 0, resultBeen);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_gv_share_for_free_layout, null);
            mViewHolder = new ViewHolder();
            mViewHolder.book_cover = (ImageView) convertView.findViewById(R.id.book_cover);
            mViewHolder.book_name = (TextView) convertView.findViewById(R.id.book_name);
            mViewHolder.book_writer = (TextView) convertView.findViewById(R.id.book_writer);
            mViewHolder.text_1 = (TextView) convertView.findViewById(R.id.text_1);
            mViewHolder.text_2 = (TextView) convertView.findViewById(R.id.text_2);
            // The holder is kept on the view so recycled cells skip the findViewById lookups.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        final ShareForFreeEntity.ResultBean lResultBean = getItem(position);

        ImageByGlide.setImage(getContext(), lResultBean.getPic(), mViewHolder.book_cover);
        mViewHolder.book_name.setText(lResultBean.getTitle());
        mViewHolder.book_writer.setText(lResultBean.getAuthor());
        // The listener is set again on every bind so that it captures this bind's position and
        // item rather than those of an earlier item.
        mViewHolder.text_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewsUtils.setViewNotDoubleClick(view);
                // The label was set during binding below, and "分享" means the book has no share
                // record yet, so the listener gets the position with a null second argument.
                if (((TextView) view).getText().equals("分享")) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.item(position, null);
                    }
                } else {
                    //开始阅读
                    ReadActivity.startActivity(getContext(), String.valueOf(lResultBean.getId()), -1);
                }

            }
        });

        //设置免费时间
        if (lResultBean.getG_share_book() != null && !lResultBean.getG_share_book().isEmpty()) {

            mViewHolder.text_1.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            // setFlags(0) clears every paint flag, including the strike-through the price branch
            // may have left on a recycled view.
            mViewHolder.text_1.getPaint().setFlags(0);
            // Only the first share record counts, and its end_time is scaled by 1000 so it is in
            // milliseconds like mNowTime.
            String freeTime = getFreeTime(lResultBean.getG_share_book().get(0).getEnd_time() * 1000L,mNowTime);
            mViewHolder.text_1.setText(freeTime);
            mViewHolder.text_2.setText("开始阅读");
        } else {
            mViewHolder.text_1.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_500));
            // This replaces all paint flags with strike-through alone, to mark the full price as
            // crossed out.
            mViewHolder.text_1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mViewHolder.text_1.setText(lResultBean.getPrice() + "元");
            mViewHolder.text_2.setText("分享");
        }

        return convertView;
    }

    /**
     * Meant for items that have a non-empty share list, because it reads the first record without
     * checking. Off-screen positions are skipped and get the new time when they are next bound,
     * and getChildAt is indexed relative to the first visible position.
     */
    public void UpdateTime(int position, GridView gridView, long nowTime) {
        setNowTime(nowTime);
        ShareForFreeEntity.ResultBean item = getItem(position);
        int firstVisiblePosition = gridView.getFirstVisiblePosition();
        int lastVisiblePosition = gridView.getLastVisiblePosition();

        if (position >= firstVisiblePosition && position <= lastVisiblePosition){
            View v = gridView.getChildAt(position - firstVisiblePosition);
            ViewHolder tag = (ViewHolder) v.getTag();
            String freeTime = getFreeTime(item.getG_share_book().get(0).getEnd_time()*1000L,mNowTime);
            tag.text_1.setText(freeTime);
            tag.text_1.getPaint().setFlags(0);
            tag.text_1.setTag(freeTime);
        }
    }

    /**
     * Example: a gap of 90,061,000 ms gives 90061 s, then second 1, 1501 min, minute 1, 25 h, hour
     * 1 and day 1, which yields "01 天 01 : 01 : 01". A negative gap is clamped to all zeros, and a
     * day count of 100 or more prints without padding.
     */
    private String getFreeTime(long endTime,long nowTime) {
        long time = endTime - nowTime;
        LogUtil.d("endTime="+endTime+" | nowTime="+nowTime+" | 时间差="+time);
        if (time < 0) time = 0;

        time = time / 1000;
        int second = (int) (time % 60);              //秒
        long mt = time / 60;
        int minute = (int) (mt % 60);          //分
        long ht = mt / 60;
        int hour = (int) (ht % 24);            //时
        int day = (int) (ht / 24);        //天

        StringBuilder builder = new StringBuilder(
                (day < 10 ? "0" + String.valueOf(day) : String.valueOf(day)) + " 天 " +
                        (hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour)) + " : "
                        + (minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute)) + " : "
                        + (second < 10 ? "0" + String.valueOf(second) : String.valueOf(second)));
        return builder.toString();
    }

    class ViewHolder {
        ImageView book_cover;
        TextView book_name;
        TextView book_writer;
        TextView text_1;
        TextView text_2;
    }
}
