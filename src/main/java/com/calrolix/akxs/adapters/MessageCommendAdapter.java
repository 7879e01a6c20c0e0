/*
 * Renders book comments in a ListView-style list: avatar, name, relative time, emotion-parsed
 * content, like count with liked state, and reply count. getView reuses row views through a
 * tag-held ViewHolder, so every bind resets the colors, drawables and tags that an earlier row may
 * have changed. A tap on the like count checks the tag stored during binding and either shows a
 * toast or sends a like through NetApi, choosing the call by the type field.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.BookRecommendEntity;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.utils.TimeUtils;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.emojiUtils.EmotionsParser;
import com.calrolix.akxs.utils.emojiUtils.SpannableStringTool;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class MessageCommendAdapter extends ArrayAdapter<BookRecommendEntity.ResultBean.CommentListBean> {
    /**
     * Built once per adapter from the constructor's context and reused when parsing every row's
     * content.
     */
    private EmotionsParser mParser;
    /**
     * Selects the NetApi like call: 2 uses postLike(id), and any other value, including the
     * default 0, uses postLike(id, true).
     */
    private int type;


    public void setType(int type) {
        this.type = type;
    }

    public MessageCommendAdapter(@androidx.annotation.NonNull Context context, int resource, @androidx.annotation.NonNull List<BookRecommendEntity.ResultBean.CommentListBean> objects) {
        super(context, resource, objects);
        mParser = new EmotionsParser(context);
    }

    @androidx.annotation.NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @androidx.annotation.NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_book_detail_pl_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.avatar = convertView.findViewById(R.id.avatar);
            viewHolder.user_name = convertView.findViewById(R.id.user_name);
            viewHolder.time = convertView.findViewById(R.id.time);
            viewHolder.content = convertView.findViewById(R.id.content);
            viewHolder.like = convertView.findViewById(R.id.like);
            viewHolder.reply = convertView.findViewById(R.id.reply);

            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();

        final BookRecommendEntity.ResultBean.CommentListBean lCmtBean = getItem(position);
        ImageByGlide.setCircleImage(getContext(), lCmtBean.getPic(), viewHolder.avatar, 0);
        viewHolder.user_name.setText(lCmtBean.getName());
        // ctime holds seconds; multiplying by 1000 gives the milliseconds that getSpaceTime takes,
        // so "1500" becomes 1500000. A non-numeric value throws NumberFormatException.
        viewHolder.time.setText(TimeUtils.getSpaceTime(Long.parseLong(lCmtBean.getCtime()) * 1000));
        SpannableString spannableString = SpannableStringTool.parseStatusString(lCmtBean.getCont(), getContext(), mParser);
        viewHolder.content.setText(spannableString);

        // Grey is set first because a recycled row may still carry the accent or red color from a
        // previous comment.
        viewHolder.content.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_800));
        if (!TextUtils.isEmpty(lCmtBean.getVotes()) && !lCmtBean.getVotes().equals("0")){
            viewHolder.content.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        }
        // Checked after votes, so a comment with both non-zero votes and non-zero money ends up
        // light red.
        if (!TextUtils.isEmpty(lCmtBean.getMoney()) && !lCmtBean.getMoney().equals("0")){
            viewHolder.content.setTextColor(
                    ContextCompat.getColor(getContext(), R.color.light_red)
            );
            // This plain replaced string overwrites the emotion-parsed spannable set above, so the
            // row shows no parsed emotions.
            String cont = lCmtBean.getCont().replace("书币", "朵玫瑰");
            viewHolder.content.setText(cont);
        }

        viewHolder.like.setText(lCmtBean.getLaud());
        if (lCmtBean.getIs_laud() == 1) {
            viewHolder.like.setTextColor(
                    ContextCompat.getColor(getContext(), R.color.colorAccent));
            Drawable drawable = ContextCompat.getDrawable(getContext(),
                    R.drawable.like);
            // setCompoundDrawables draws nothing without bounds, so the intrinsic size is set
            // explicitly.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            viewHolder.like.setCompoundDrawables(drawable, null, null, null);
            // The tag records the liked state for the click handler below; 1 means already liked.
            viewHolder.like.setTag(1);
        } else {
            viewHolder.like.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
            Drawable drawable = ContextCompat.getDrawable(getContext(),
                    R.drawable.dont_like);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            viewHolder.like.setCompoundDrawables(drawable, null, null, null);
            viewHolder.like.setTag(0);
        }
        viewHolder.reply.setText(TextUtils.isEmpty(lCmtBean.getReply_num()) ? "0" : lCmtBean
                .getReply_num());
        viewHolder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // Reads the tag set during this bind; the cast to int unboxes the Integer stored
                // there.
                if ((int) v.getTag() == 1) {
                    ToastUtils.showToast("已经点过赞了");
                } else {
                    if (type == 2) {
                        NetApi.postLike(lCmtBean.getId());
                    } else NetApi.postLike(lCmtBean.getId(), true);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView avatar;
        TextView content;
        TextView like;
        TextView reply;
        TextView time;
        TextView user_name;
    }
}
