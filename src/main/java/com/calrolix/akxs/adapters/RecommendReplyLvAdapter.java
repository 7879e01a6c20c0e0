/*
 * Fills a ListView with replies to a recommendation. Each row shows a circular avatar, the replier
 * name, a relative time, emoji-parsed content and a like count. Rows are recycled through a
 * ViewHolder kept in the row tag. Each bind resets the content colour, like colour, like icon and
 * like tag, and sets a new like listener that reads the tag to choose between a toast and
 * NetApi.postLike. One EmotionsParser made in the constructor is shared by all rows.
 */
package com.calrolix.akxs.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.personal.PersonalInfoActivity;
import com.calrolix.akxs.entitys.RecommendDetailEntity;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.SkipToUserInfoListener;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.TimeUtils;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.emojiUtils.EmotionsParser;
import com.calrolix.akxs.utils.emojiUtils.SpannableStringTool;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class RecommendReplyLvAdapter extends ArrayAdapter<RecommendDetailEntity.ResultBean> {
    /**
     * Built once in the constructor and reused for every row's emoji parsing instead of being
     * created per bind.
     */
    private EmotionsParser mParser;

    public RecommendReplyLvAdapter(Context context, int res, List<RecommendDetailEntity.ResultBean> list) {
        // res is forwarded to ArrayAdapter, but getView inflates item_book_detail_pl_layout
        // itself.
        super(context, res, list);
        mParser = new EmotionsParser(context);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder lViewHolder;
        if (convertView == null) {
            // This branch runs only for a new row. The views it looks up are cached in a
            // ViewHolder stored as the row tag and read back for recycled rows.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_book_detail_pl_layout, null);
            lViewHolder = new ViewHolder();

            lViewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            lViewHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            lViewHolder.time = (TextView) convertView.findViewById(R.id.time);
            lViewHolder.content = (TextView) convertView.findViewById(R.id.content);
            lViewHolder.like = (TextView) convertView.findViewById(R.id.like);
            convertView.setTag(lViewHolder);
        } else {
            lViewHolder = (ViewHolder) convertView.getTag();
        }
        final RecommendDetailEntity.ResultBean lCmtBean = getItem(position);

        ImageByGlide.setCircleImage(getContext(), lCmtBean.getRpic(), lViewHolder.avatar, 0);

        lViewHolder.user_name.setText(lCmtBean.getRname());
        // ctime is in seconds and is scaled by 1000 to milliseconds before formatting; a
        // non-numeric value throws NumberFormatException.
        lViewHolder.time.setText(TimeUtils.getSpaceTime(Long.parseLong(lCmtBean.getCtime()) * 1000));

        SpannableString lSpannableString = SpannableStringTool.parseStatusString(lCmtBean.getCont(), getContext(), mParser);
        lViewHolder.content.setText(lSpannableString);
        // The colour is set on every bind so a recycled row loses any earlier colour.
        lViewHolder.content.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_800));
        lViewHolder.like.setText(lCmtBean.getLaud());
        // The tag written here (1 for liked, 0 for not) is what the click listener below reads.
        // setBounds is needed because setCompoundDrawables uses the drawable's current bounds.
        if (lCmtBean.getIs_laud() == 1) {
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

        // Avatar, name and time are each handed to SkipToUserInfoListener with the replier's ruid.
        SkipToUserInfoListener.newInstance(getContext(), lViewHolder.avatar, lCmtBean.getRuid());
        SkipToUserInfoListener.newInstance(getContext(), lViewHolder.user_name, lCmtBean.getRuid());
        SkipToUserInfoListener.newInstance(getContext(), lViewHolder.time, lCmtBean.getRuid());

        // A new listener is set per bind so it captures this row's reply. A tag of 1 shows a
        // toast; otherwise postLike is sent with the reply id and true.
        lViewHolder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                LogUtil.d("点赞事件");
                int tag = (int) v.getTag();
                if (tag == 1) {
                    ToastUtils.showToast("已经点过赞了");
                } else {
                    LogUtil.d(lCmtBean.getId());
                    NetApi.postLike(lCmtBean.getId(), true);
                }
            }
        });

        return convertView;
    }

    /**
     * Reads the user id from the tag stored under the clicked view's own id, clears the shared
     * MapUtils map, puts that id in as u_id and opens PersonalInfoActivity. getContext() must be
     * an Activity for the cast to succeed.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ViewsUtils.setViewNotDoubleClick(v);
            MapUtils.clear();
            MapUtils.getMap().put("u_id", v.getTag(v.getId()));//用户u_id
            SkipActivityUtil.DoSkipToActivityByClass((Activity) getContext(), PersonalInfoActivity.class, MapUtils.getMap());
        }
    };

    /**
     * Child views looked up once per inflated row and reused on every later bind of that row.
     */
    class ViewHolder {
        ImageView avatar;
        TextView user_name;
        TextView time;
        TextView content;
        TextView like;

    }
}
