/*
 * Lists book history records with a cover, title and time. The adapter-wide type field selects one
 * of two layouts for the count and detail views. Type 1 shows a chapter count and restores the
 * count view's original styling. Any other type hides the count and shows an amount in the detail
 * view. Clicks on the detail view and on the row both fill the shared static MapUtils map and open
 * another activity, so the adapter's context must be an Activity.
 */
package com.calrolix.akxs.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.activitys.personal.BuyChapterListActivity;
import com.calrolix.akxs.entitys.ChapterHistoryEntity;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.TimeUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class ChapterHistoryLvAdapter extends ArrayAdapter<ChapterHistoryEntity.ResultBean> {
    public ChapterHistoryLvAdapter(Context context, List<ChapterHistoryEntity.ResultBean> resultBeans) {
        super(context, 0, resultBeans);
    }

    /**
     * Starts at 1 and applies to every row. Call setType before the list binds, or refresh the
     * list afterwards, for a change to show.
     */
    private int type = 1;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_chapter_history_layout, null);
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.chapter_history_iv);
            holder.title = (TextView) convertView.findViewById(R.id.chapter_history_book_name);
            holder.time = (TextView) convertView.findViewById(R.id.chapter_history_time);
            holder.num = (TextView) convertView.findViewById(R.id.chapter_history_num);
            holder.detail = (TextView) convertView.findViewById(R.id.detail);
            // These keep the count view's colours and background exactly as inflated, so type 1
            // can restore them on a row whose styling was changed earlier.
            holder.numColors = holder.num.getTextColors();
            holder.numBg = holder.num.getBackground();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ChapterHistoryEntity.ResultBean lResultBean = getItem(position);
        ImageByGlide.setRoundImage(getContext(), lResultBean.getPic(), holder.iv, 5);
        holder.title.setText(lResultBean.getTitle());
        // ctime is seconds; multiplying by the long literal 1000 gives milliseconds. For example,
        // 1500 becomes 1,500,000.
        holder.time.setText(TimeUtils.getDateTimeFromMillisecond(Long.valueOf(lResultBean.getCtime() * 1000l)));

        if (type == 1) {
            holder.detail.setVisibility(View.VISIBLE);
            ViewCompat.setBackground(holder.num, holder.numBg);
            holder.num.setTextColor(holder.numColors);
            holder.num.setVisibility(View.VISIBLE);
            // Builds the text as the phc_yg string, then the number, then the phc_z string.
            holder.num.setText(getContext().getString(R.string.phc_yg) + String.valueOf(lResultBean.getNum()) + getContext().getString(R.string.phc_z));
        } else {
            holder.detail.setVisibility(View.VISIBLE);
            holder.num.setBackgroundResource(R.color.white);
            holder.num.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            holder.num.setVisibility(View.GONE);
            // Shows "-" followed by rmb, the ph_tittle_txt_2 string, then money and the ph_sb
            // string in full-width parentheses.
            holder.detail.setText("-" + lResultBean.getRmb() + getContext().getString(R.string.ph_tittle_txt_2) + "（" + lResultBean.getMoney() + getContext().getString(R.string.ph_sb) + "）");
        }

        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // The map is shared static state, so it is cleared first to stop keys from an
                // earlier navigation reaching the new activity.
                MapUtils.clear();
                MapUtils.getMap().put("book_id",String.valueOf(lResultBean.getBid()));
                MapUtils.getMap().put("book_name",lResultBean.getTitle());
                // Casting getContext() to Activity throws ClassCastException if the adapter was
                // built with a non-Activity context.
                SkipActivityUtil.DoSkipToActivityByClass((Activity) getContext(),BuyChapterListActivity.class,MapUtils.getMap());
            }
        });


        // A click anywhere on the row opens the book detail screen with only book_id; the detail
        // view's own listener handles clicks on that view instead.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapUtils.clear();
                MapUtils.getMap().put("book_id", String.valueOf(lResultBean.getBid()));
                SkipActivityUtil.DoSkipToActivityByClass((Activity) getContext(), BookDetailActivity.class,MapUtils.getMap());
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView iv;
        TextView title, time, num,detail;
        ColorStateList numColors;
        Drawable numBg;
    }
}
