/*
 * Shows topic cards in a grid, each with a title, an intro, three cover images and a row of tag
 * chips built from a comma-separated tag string. Tapping a chip opens the classify list screen
 * with type "1" and the tag as both type name and keyword. Cells are recycled through a holder
 * kept in the view tag.
 */
package com.calrolix.akxs.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.ClassifyListForTypesOrTagsActivity;
import com.calrolix.akxs.entitys.TopicBean;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class BookCityJxGvAdapter extends ArrayAdapter<TopicBean> {

    public BookCityJxGvAdapter(Context context, int resource, List<TopicBean> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled view for position 0 is returned without rebinding, whatever topic it last
        // showed.
        if (convertView != null && position == 0)
            return convertView;

        BookCaseItemViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_book_city_jx_layout, null);
            holder = new BookCaseItemViewHolder();
            //Title
            holder.title = convertView.findViewById(R.id.more_title_tv);
            //Context
            holder.context = convertView.findViewById(R.id.more_context_tv);
            //Tags
            holder.tagsLayout = convertView.findViewById(R.id.tags_layout);
            //Book Cover
            holder.bookCoverLeft = convertView.findViewById(R.id.more_img_left_iv);
            holder.bookCoverRight = convertView.findViewById(R.id.more_img_right_iv);
            holder.bookCoverMid = convertView.findViewById(R.id.more_img_mid_iv);
            convertView.setTag(holder);
        } else
            holder = (BookCaseItemViewHolder) convertView.getTag();


        TopicBean item = getItem(position);
        holder.title.setText(item.getTitle());
        holder.context.setText(item.getIntro());
        // Old chips are removed first, since a recycled card would otherwise pile up tags from
        // earlier binds.
        holder.tagsLayout.removeAllViews();
        if (!TextUtils.isEmpty(item.getTag())) {
            // For example, "a,b" gives two chips and "a,,b" gives three, the middle one empty.
            // Trailing empty parts are dropped, so "," yields no chips at all.
            String[] tags = item.getTag().split(",");
            if (tags.length > 0) {
                for (String tag : tags) {
                    TextView textView = new TextView(this.getContext());
                    // setTextAppearance(int) exists only from API 23; older versions use the
                    // overload that also takes a Context.
                    if (Build.VERSION.SDK_INT >= 23)
                        textView.setTextAppearance(R.style.book_city_book_txt_1);
                    else textView.setTextAppearance(this.getContext(), R.style.book_city_book_txt_1);
                    // Padding and the margin below are raw pixel values, not dp.
                    textView.setPadding(10, 5, 10, 5);
                    textView.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.md_grey_100));
                    textView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.md_grey_96A0AA));
                    textView.setSingleLine(true);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = 10;
                    textView.setText(tag);
                    holder.tagsLayout.addView(textView, params);
                    // Each chip's listener captures its own tag string.
                    textView.setOnClickListener(view -> {
                        ViewsUtils.setViewNotDoubleClick(view);
                        // Clears the shared map so only these three keys reach the next screen.
                        MapUtils.clear();
                        MapUtils.getMap().put("type", "1");
                        MapUtils.getMap().put("typename", tag);
                        MapUtils.getMap().put("kw", tag);
                        // The cast needs the adapter's context to be an Activity.
                        SkipActivityUtil.DoSkipToActivityByClass((Activity) this.getContext(), ClassifyListForTypesOrTagsActivity.class, MapUtils.getMap());
                    });
                }
            }
        }
        // Covers go in the order pic1 to the left, pic2 to the right and pic3 to the middle slot.
        ImageByGlide.setRoundImage(this.getContext(), item.getPic1(), holder.bookCoverLeft, 5);
        ImageByGlide.setRoundImage(this.getContext(), item.getPic2(), holder.bookCoverRight, 5);
        ImageByGlide.setRoundImage(this.getContext(), item.getPic3(), holder.bookCoverMid, 5);
        return convertView;
    }

    class BookCaseItemViewHolder {
        ImageView bookCoverLeft, bookCoverRight, bookCoverMid;
        TextView title, context;
        LinearLayout tagsLayout;
    }
}
