/*
 * Fills a ListView with book recommendation comments. Each row shows an avatar, the commenter name
 * (with a rating bar when the comment carries a star value), the emoji-parsed text, a relative
 * time, and like and reply counts. Rows are inflated once and then recycled through a ViewHolder
 * kept in the row tag, so every bind must reset each visibility, colour, text and listener it
 * changes. The like state is written into the like view's tag during binding, and the click
 * listener reads that tag to decide between a toast and NetApi.postLike.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.calendar.CustomRatingBar;
import com.calrolix.akxs.entitys.BookRecommendEntity;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.SkipToUserInfoListener;
import com.calrolix.akxs.utils.TimeUtils;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.emojiUtils.EmotionsParser;
import com.calrolix.akxs.utils.emojiUtils.SpannableStringTool;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class RecommendListLvAdapter extends ArrayAdapter<BookRecommendEntity.ResultBean.CommentListBean> {

    /**
     * Resource id 0 is passed because getView inflates its own row layout and never uses
     * ArrayAdapter's default one.
     */
    public RecommendListLvAdapter(@NonNull Context context, List<BookRecommendEntity.ResultBean.CommentListBean> list) {
        super(context, 0, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder lViewHolder;
        if (convertView == null) {
            // This branch runs only for a brand-new row. It looks up the child views once and
            // stores them in a ViewHolder set as the row's tag, so recycled rows skip
            // findViewById.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_recommend_list_layout, null);
            lViewHolder = new ViewHolder();
            lViewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);

            lViewHolder.type_1 = convertView.findViewById(R.id.type_1);
            lViewHolder.type_1_name = (TextView) convertView.findViewById(R.id.name_tv_1);
            lViewHolder.type_1_star = (CustomRatingBar) convertView.findViewById(R.id.rating_bar);

            lViewHolder.type_2_name = (TextView) convertView.findViewById(R.id.name_tv_2);

            lViewHolder.recommend_content = (TextView) convertView.findViewById(R.id.recommend_content);
            lViewHolder.time = (TextView) convertView.findViewById(R.id.time);
            lViewHolder.like = (TextView) convertView.findViewById(R.id.like);
            lViewHolder.reply = (TextView) convertView.findViewById(R.id.reply);

            convertView.setTag(lViewHolder);

        } else {
            lViewHolder = (ViewHolder) convertView.getTag();
        }
        final BookRecommendEntity.ResultBean.CommentListBean lCommentListBean = getItem(position);
        // A non-null star other than "0" shows the name beside a rating bar; null or "0" shows
        // only the plain name. Both branches set both visibilities because a recycled row may
        // still be in the other state.
        if (lCommentListBean.getStar() != null && !lCommentListBean.getStar().equals("0")) {
            lViewHolder.type_2_name.setVisibility(View.INVISIBLE);
            lViewHolder.type_1.setVisibility(View.VISIBLE);

            lViewHolder.type_1_name.setText(lCommentListBean.getName());
            // The star string is parsed as a float, so "3.5" passes 3.5 to setStar. A non-numeric
            // value throws NumberFormatException.
            lViewHolder.type_1_star.setStar(Float.parseFloat(lCommentListBean.getStar()));
        } else {
            lViewHolder.type_1.setVisibility(View.INVISIBLE);
            lViewHolder.type_2_name.setVisibility(View.VISIBLE);

            lViewHolder.type_2_name.setText(lCommentListBean.getName());
        }

        ImageByGlide.setAvatarImage(getContext(), lCommentListBean.getPic(), lViewHolder.avatar);
        lViewHolder.recommend_content.setText(SpannableStringTool.parseStatusString(lCommentListBean.getCont(), getContext(), new EmotionsParser(getContext())));
        // ctime holds seconds; multiplying by 1000 turns it into milliseconds before it is
        // formatted with the MM-dd HH:mm pattern.
        lViewHolder.time.setText(TimeUtils.getSpaceTime(Long.parseLong(lCommentListBean.getCtime()) * 1000, "MM-dd HH:mm"));
        lViewHolder.like.setText(lCommentListBean.getLaud());
        lViewHolder.reply.setText(lCommentListBean.getReply_num());

        // The like state goes into the like view's tag (1 for liked, 0 for not) for the click
        // listener below. setBounds is needed because setCompoundDrawables draws with the
        // drawable's current bounds.
        if (lCommentListBean.getIs_laud() == 1) {
            lViewHolder.like.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.like);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            lViewHolder.like.setCompoundDrawables(drawable, null, null, null);
            lViewHolder.like.setTag(1);
        } else {
            lViewHolder.like.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.dont_like);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            lViewHolder.like.setCompoundDrawables(drawable, null, null, null);
            lViewHolder.like.setTag(0);
        }

        // The content colour is reset first so a recycled row does not keep an earlier colour. The
        // votes check and then the money check override it in that order, so a row with both ends
        // up light red. Both fields must be non-null.
        lViewHolder.recommend_content.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_800));
        if (!lCommentListBean.getVotes().equals("0")) {
            lViewHolder.recommend_content.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        }
        if (!lCommentListBean.getMoney().equals("0")) {
            lViewHolder.recommend_content.setTextColor(ContextCompat.getColor(getContext(), R.color.light_red));
            // For a paid comment, the emoji-parsed text set above is replaced with the raw text,
            // with every "书币" changed to "朵玫瑰".
            String lcont = lCommentListBean.getCont().replace("书币", "朵玫瑰");
            lViewHolder.recommend_content.setText(lcont);
        }

        // A new listener is set on every bind so it captures this row's bean rather than the bean
        // of a row the view was recycled from. A tag of 1 only shows a toast; otherwise postLike
        // is sent with the comment id.
        lViewHolder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(lViewHolder.like);
                int tag = (int) v.getTag();
                if (tag == 1) {
                    ToastUtils.showToast("已经点过赞了");
                } else {
                    NetApi.postLike(lCommentListBean.getId());
                }
            }
        });

        // The avatar, the rated-name block and the plain name are each handed to
        // SkipToUserInfoListener with the commenter's uid.
        SkipToUserInfoListener.newInstance(getContext(), lViewHolder.avatar, lCommentListBean.getUid());
        SkipToUserInfoListener.newInstance(getContext(), lViewHolder.type_1, lCommentListBean.getUid());
        SkipToUserInfoListener.newInstance(getContext(), lViewHolder.type_2_name, lCommentListBean.getUid());
        return convertView;
    }

    /**
     * type_1 is the block holding the name and rating bar used for rated comments. type_2_name is
     * the standalone name used for unrated ones.
     */
    class ViewHolder {
        ImageView avatar;

        View type_1;
        TextView type_1_name;
        CustomRatingBar type_1_star;

        TextView type_2_name;

        TextView time;
        TextView like;
        TextView reply;
        TextView recommend_content;
    }
}
