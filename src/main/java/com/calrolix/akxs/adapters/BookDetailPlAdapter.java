/*
 * Binds each book comment from a shared list into a recycled row showing avatar, name, relative
 * time, comment text, like count and reply count. getView reuses an inflated row through the
 * ViewHolder stored as the row's tag, then overwrites every view from the item at that position.
 * Comment text is first parsed into emotion spans with the one EmotionsParser the adapter holds.
 * Text colour then depends on the votes and money fields. The like button's tag records the item's
 * liked state so its click handler can decide whether to call NetApi.postLike.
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

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.BookRecommendEntity;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.SkipToUserInfoListener;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.TimeUtils;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.emojiUtils.EmotionsParser;
import com.calrolix.akxs.utils.emojiUtils.SpannableStringTool;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class BookDetailPlAdapter extends ArrayAdapter<BookRecommendEntity.ResultBean.CommentListBean> {

    /**
     * Built once in the constructor from the adapter's context and reused for every row's text
     * parsing.
     */
    private EmotionsParser mParser;

    public BookDetailPlAdapter(Context context, int textViewResourceId, List<BookRecommendEntity.ResultBean.CommentListBean> objects) {
        super(context, textViewResourceId, objects);
        mParser = new EmotionsParser(context);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a new row: it is inflated and its child views are cached in a
        // holder, so recycled rows skip the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_book_detail_pl_layout, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.like = (TextView) convertView.findViewById(R.id.like);
            holder.reply = (TextView) convertView.findViewById(R.id.reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BookRecommendEntity.ResultBean.CommentListBean lCmtBean = getItem(position);
        LogUtil.d(lCmtBean.toString());

        ImageByGlide.setCircleImage(getContext(), lCmtBean.getPic(), holder.avatar, 0);
        holder.user_name.setText(lCmtBean.getName());
        // ctime must hold whole seconds as a decimal string, which is scaled to milliseconds; for
        // example "1500" becomes 1,500,000. Long.parseLong throws on a null or non-numeric value.
        holder.time.setText(TimeUtils.getSpaceTime(Long.parseLong(lCmtBean.getCtime()) * 1000));
        SpannableString spannable = SpannableStringTool.parseStatusString(lCmtBean.getCont(), getContext(), mParser);
        holder.content.setText(spannable);
        // The default grey is set on every bind so a recycled row never keeps a highlight colour
        // from an earlier item.
        holder.content.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_800));
        if (!TextUtils.isEmpty(lCmtBean.getVotes()) && !lCmtBean.getVotes().equals("0")) {
            holder.content.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        }

        // This check runs after the votes check, so a comment with both votes and money ends up
        // light red.
        if (!TextUtils.isEmpty(lCmtBean.getMoney()) && !lCmtBean.getMoney().equals("0")) {
            holder.content.setTextColor(ContextCompat.getColor(getContext(), R.color.light_red));
            // Replaces every "书币" in the raw text with "朵玫瑰" and sets it as plain text, which
            // replaces the emotion-parsed spannable set above.
            String lContent = lCmtBean.getCont().replace("书币", "朵玫瑰");
            holder.content.setText(lContent);
        }

        holder.like.setText(lCmtBean.getLaud());

        LogUtil.d(lCmtBean.getIs_laud());

        // Only the value 1 counts as liked; every other value takes the grey, unliked branch.
        if (lCmtBean.getIs_laud() == 1) {
            holder.like.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            Drawable lDrawable = ContextCompat.getDrawable(getContext(), R.drawable.like);
            lDrawable.setBounds(0, 0, lDrawable.getIntrinsicWidth(), lDrawable.getIntrinsicHeight());
            holder.like.setCompoundDrawables(lDrawable, null, null, null);
            // The tag is set in both branches on every bind, so a recycled row's like view always
            // carries the current item's state for the click handler.
            holder.like.setTag(1);
        } else {
            holder.like.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
            Drawable lDrawable = ContextCompat.getDrawable(getContext(), R.drawable.dont_like);
            lDrawable.setBounds(0, 0, lDrawable.getIntrinsicWidth(), lDrawable.getIntrinsicHeight());
            holder.like.setCompoundDrawables(lDrawable, null, null, null);
            holder.like.setTag(0);
        }
        holder.reply.setText(lCmtBean.getReply_num());
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewsUtils.setViewNotDoubleClick(view);
                // Unboxes the Integer stored during binding; a tag of 1 stops the request and
                // shows a toast instead.
                int tag = (int) view.getTag();
                if (tag == 1) {
                    ToastUtils.showToast("已经点过赞了");
                    return;
                }
                NetApi.postLike(lCmtBean.getId());
            }
        });

        // Each of the avatar, name and time views is passed to SkipToUserInfoListener with this
        // comment's uid.
        SkipToUserInfoListener.newInstance(getContext(), holder.avatar, lCmtBean.getUid());
        SkipToUserInfoListener.newInstance(getContext(), holder.user_name, lCmtBean.getUid());
        SkipToUserInfoListener.newInstance(getContext(), holder.time, lCmtBean.getUid());

        return convertView;
    }

    class ViewHolder {
        ImageView avatar;
        TextView user_name;
        TextView time;
        TextView content;
        TextView like;
        TextView reply;
    }
}
