/*
 * Lists topic entries, each with a title, an intro, a row of tag chips and three rounded cover
 * images. getView recycles rows through a holder kept as the row's tag. It rebuilds the chip row
 * from the item's comma-separated tag string every time the row is bound.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.TopicBean;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class BookListLvAdapter extends ArrayAdapter<TopicBean> {

    public BookListLvAdapter(Context context, int textViewResourceId, List<TopicBean> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookCaseItemViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_book_city_jx_layout, null);
            holder = new BookCaseItemViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.more_title_tv);
            holder.context = (TextView) convertView.findViewById(R.id.more_context_tv);
            holder.tagsLayout = (LinearLayout) convertView.findViewById(R.id.tags_layout);
            holder.bookCoverLeft = (ImageView) convertView.findViewById(R.id.more_img_left_iv);
            holder.bookCoverRight = (ImageView) convertView.findViewById(R.id.more_img_right_iv);
            holder.bookCoverMid = (ImageView) convertView.findViewById(R.id.more_img_mid_iv);
            convertView.setTag(holder);
        } else {
            holder = (BookCaseItemViewHolder) convertView.getTag();
        }

        TopicBean lTopicBean = getItem(position);
        holder.title.setText(lTopicBean.getTitle());
        holder.context.setText(lTopicBean.getIntro());

        // Clears chips left by a previously bound item, whatever this item's tag.
        holder.tagsLayout.removeAllViews();
        // Splitting "a,b" gives two chips. A string of only commas, such as ",,", splits to an
        // empty array, and the length check below then adds nothing.
        if (!TextUtils.isEmpty(lTopicBean.getTag())) {
            String[] tags = lTopicBean.getTag().split(",");
            if (tags.length > 0) {
                for (String tag : tags) {
                    TextView textView = new TextView(getContext());
                    // The size given to setTextSize is in sp, while the padding and the right
                    // margin below are raw pixels.
                    textView.setTextSize(12);
                    textView.setPadding(10, 5, 10, 5);
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_600));
                    textView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_grey_200));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The right margin spaces each chip from the next one in the horizontal row.
                    params.rightMargin = 10;
                    textView.setText(tag);
                    holder.tagsLayout.addView(textView, params);
                }
            }
        }

        // pic1 goes to the left image, pic2 to the right and pic3 to the middle, each with corner
        // value 5.
        ImageByGlide.setRoundImage(getContext(), lTopicBean.getPic1(), holder.bookCoverLeft, 5);
        ImageByGlide.setRoundImage(getContext(), lTopicBean.getPic2(), holder.bookCoverRight, 5);
        ImageByGlide.setRoundImage(getContext(), lTopicBean.getPic3(), holder.bookCoverMid, 5);
        return convertView;
    }

    class BookCaseItemViewHolder {
        TextView title, context;
        LinearLayout tagsLayout;
        ImageView bookCoverLeft,bookCoverRight,bookCoverMid;
    }
}
