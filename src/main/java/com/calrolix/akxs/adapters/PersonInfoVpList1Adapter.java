/*
 * Renders one row per comment on a person's profile: the avatar and name come from the single
 * PersonalInfoBean given at construction, while the time, emoji-parsed text, text colour and
 * commented book come from each CommentListBean. Rows are recycled through a ViewHolder stored as
 * the view's tag, so every field is set again on each getView call. Tapping the book area opens
 * BookDetailActivity for that comment's book id.
 */
package com.calrolix.akxs.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.entitys.PersonalInfoEntity;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.TimeUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.emojiUtils.EmotionsParser;
import com.calrolix.akxs.utils.emojiUtils.SpannableStringTool;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class PersonInfoVpList1Adapter extends ArrayAdapter<PersonalInfoEntity.ResultBean.CommentListBean> {
    /**
     * Shared by every row, since all comments in this list belong to this one person.
     */
    private PersonalInfoEntity.ResultBean.PersonalInfoBean mPersonalInfoBean;

    public PersonInfoVpList1Adapter(Context context, PersonalInfoEntity.ResultBean.PersonalInfoBean personalInfoBean, List<PersonalInfoEntity.ResultBean.CommentListBean> objects) {
        super(context, 0, objects);
        this.mPersonalInfoBean = personalInfoBean;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_person_info_commend_list_layout, null);
            holder = new ViewHolder();
            holder.avatar = convertView.findViewById(R.id.avatar);
            holder.user_name = convertView.findViewById(R.id.user_name);
            holder.time = convertView.findViewById(R.id.time);
            holder.content = convertView.findViewById(R.id.content);
            holder.book_info = convertView.findViewById(R.id.book_info);
            holder.book_cover = convertView.findViewById(R.id.book_cover);
            holder.book_name = convertView.findViewById(R.id.book_name);
            holder.book_writer = convertView.findViewById(R.id.book_writer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PersonalInfoEntity.ResultBean.CommentListBean commentBean = getItem(position);
        //        用户信息
        ImageByGlide.setAvatarImage(getContext(), mPersonalInfoBean.getPic(), holder.avatar);
        holder.user_name.setText(mPersonalInfoBean.getContact());
        // ctime is seconds held as text, and multiplying by 1000 gives milliseconds, so "60"
        // becomes 60000. Null or non-numeric text throws NumberFormatException.
        holder.time.setText(TimeUtils.getDateTimeFromMillisecond(Long.parseLong(commentBean.getCtime()) * 1000, "MM-dd HH:mm"));
        SpannableString string = SpannableStringTool.parseStatusString(commentBean.getCont(), getContext(), new EmotionsParser(getContext()));
        holder.content.setText(string);
        // The colour is reset to grey on every bind because a recycled row may still carry the
        // accent or red of an earlier comment. Order matters: a comment with both votes and money
        // ends up red, because the money check runs last.
        holder.content.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_800));
        // votes and money are compared as text, so only the exact string "0" counts as none; a
        // null value throws.
        if (!commentBean.getVotes().equals("0")) {
//                            投票
            holder.content.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        }
        if (!commentBean.getMoney().equals("0")) {
//                            打赏
            holder.content.setTextColor(ContextCompat.getColor(getContext(), R.color.light_red));
            // Reward text swaps "书币" for "朵玫瑰". Setting this plain String replaces the
            // emoji-parsed spannable set above, so reward rows show no emoticon spans.
            String changeContent = commentBean.getCont().replace("书币", "朵玫瑰");
            holder.content.setText(changeContent);
        }
        //        书
        ImageByGlide.setImage(getContext(), commentBean.getPic(), holder.book_cover);
        holder.book_name.setText(commentBean.getBtit());
        holder.book_writer.setText(commentBean.getContact());
        // A new listener is set on each bind, so a recycled row opens the book of the comment it
        // now shows, not the one it showed before.
        holder.book_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewsUtils.setViewNotDoubleClick(view);
                MapUtils.clear();
                MapUtils.getMap().put("book_id", commentBean.getBid());
                // getContext() must be an Activity, or this cast throws ClassCastException.
                SkipActivityUtil.DoSkipToActivityByClass((Activity) getContext(), BookDetailActivity.class
                        , MapUtils.getMap());
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView avatar;
        TextView user_name, time, content, book_name, book_writer;
        ImageView book_cover;
        View book_info;
    }
}
