/*
 * Binds square comment entries to list rows, each showing the author, an optional star rating, the
 * text with emoji, the time, like and reply counts, and the linked book. getView wires the like
 * button, the book block and the three user-info targets to the item bound at that moment. The
 * like state is stored in the like view's tag, where the click listener reads it to block repeat
 * likes. updataView swaps an item in the shared list and redraws only the like area of a visible
 * row.
 */
package com.calrolix.akxs.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.activitys.system.LoginActivity;
import com.calrolix.akxs.custom_views.calendar.CustomRatingBar;
import com.calrolix.akxs.entitys.SquareListEntity;
import com.calrolix.akxs.publics.Constants;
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

public class SquareLvAdapter extends ArrayAdapter<SquareListEntity.ResultBean> {

    /**
     * This is the same list handed to ArrayAdapter, so replacing an entry here changes what
     * getItem returns.
     */
    private List<SquareListEntity.ResultBean> mResultBeanList;

    public SquareLvAdapter(Context context, List<SquareListEntity.ResultBean> resultBeanList) {
        super(context, 0, resultBeanList);
        this.mResultBeanList = resultBeanList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder tag = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_comment_square_layout, null);
            tag = new ViewHolder();
            tag.hot = (ImageView) convertView.findViewById(R.id.hot_comment);
            tag.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            tag.type_1 = convertView.findViewById(R.id.type_1);
            tag.type_1_name = (TextView) convertView.findViewById(R.id.name_tv_1);
            tag.type_1_star = (CustomRatingBar) convertView.findViewById(R.id.rating_bar);
            tag.type_2_name = (TextView) convertView.findViewById(R.id.name_tv_2);
            tag.recommend_content = (TextView) convertView.findViewById(R.id.recommend_content);
            tag.time = (TextView) convertView.findViewById(R.id.time);
            tag.like = (TextView) convertView.findViewById(R.id.like);
            tag.reply = (TextView) convertView.findViewById(R.id.reply);
            tag.book_info = (RelativeLayout) convertView.findViewById(R.id.book_info_layout);
            tag.book_cover = (ImageView) convertView.findViewById(R.id.book_cover);
            tag.book_name = (TextView) convertView.findViewById(R.id.book_name);
            tag.writer = (TextView) convertView.findViewById(R.id.book_writer);
            tag.readers = (TextView) convertView.findViewById(R.id.reader_number);
            // The book block is shown once when the row is created, and no branch hides it later.
            tag.book_info.setVisibility(View.VISIBLE);

            convertView.setTag(tag);
        } else {
            tag = (ViewHolder) convertView.getTag();
        }

        final SquareListEntity.ResultBean lResultBean = getItem(position);
        // The first three rows show the hot badge, and both branches are needed because views are
        // recycled.
        if (position >= 3) {
            tag.hot.setVisibility(View.GONE);
        } else {
            //如果是前三个就显示那个热门的小标签
            tag.hot.setVisibility(View.VISIBLE);
        }

        //设置0星显示个名字就行
        if (lResultBean.getStar() == 0) {
            // With zero stars the name-only view is shown; INVISIBLE rather than GONE keeps the
            // rating block's space in the layout.
            tag.type_1.setVisibility(View.INVISIBLE);
            tag.type_2_name.setVisibility(View.VISIBLE);
            tag.type_2_name.setText(lResultBean.getG_member().getContact());
        } else {
            tag.type_2_name.setVisibility(View.INVISIBLE);
            tag.type_1.setVisibility(View.VISIBLE);
            tag.type_1_name.setText(lResultBean.getG_member().getContact());
            tag.type_1_star.setStar(lResultBean.getStar());
        }
        //加载头像
        ImageByGlide.setAvatarImage(getContext(), lResultBean.getG_member().getAvatar(), tag.avatar);

        //解析表情
        tag.recommend_content.setText(SpannableStringTool.parseStatusString(lResultBean.getCont(), getContext(), new EmotionsParser(getContext())));
        //时间
        tag.time.setText(TimeUtils.getSpaceTime(Long.valueOf(Long.valueOf(lResultBean.getCtime()) * 1000), "MM-dd HH:mm"));
        //点赞数
        tag.like.setText(String.valueOf(lResultBean.getLaud()));
        //评论数
        tag.reply.setText(String.valueOf(lResultBean.getReply()));

        //有没有点赞过？染色，存状态
        if (lResultBean.getIs_laud() == 1) {
            tag.like.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            Drawable left = ContextCompat.getDrawable(getContext(), R.drawable.like);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // intrinsic size first.
            left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
            tag.like.setCompoundDrawables(left, null, null, null);
            // Tag 1 records "already liked" for the click listener, and tag 0 is set in the else
            // branch, so the tag is never empty at click time.
            tag.like.setTag(1);
        } else {
            tag.like.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
            Drawable left = ContextCompat.getDrawable(getContext(), R.drawable.dont_like);
            left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
            tag.like.setCompoundDrawables(left, null, null, null);
            tag.like.setTag(0);
        }

        // The divider is hidden only on the last row, and it is looked up on each bind because the
        // holder does not keep it.
        convertView.findViewById(R.id.line).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

        //加载书籍等信息
        ImageByGlide.setImage(getContext(), lResultBean.getG_book().getPic(), tag.book_cover);
        tag.book_name.setText(lResultBean.getG_book().getTitle());
        tag.writer.setText(lResultBean.getG_book().getAuthor());
        tag.readers.setText(lResultBean.getG_book().getSums() + "人在读");

        // A final copy lets the anonymous listeners below refer to this row's holder.
        final ViewHolder lViewHolder = tag;

        //点赞
        tag.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewsUtils.setViewNotDoubleClick(lViewHolder.like);
                if (Constants.isLogin()) {
                    int temp = (int) view.getTag();
                    // A liked item only shows a toast; otherwise a like request is sent and this
                    // listener changes no view itself.
                    if (temp == 1) {
                        ToastUtils.showToast("已经点过赞了");
                    } else {
                        NetApi.postLike(String.valueOf(lResultBean.getId()));
                    }
                } else {
                    // A user who is not logged in is sent to the login screen. Casting
                    // getContext() to Activity requires the adapter to be built with an Activity
                    // context.
                    NetApi.IsOnBackPressed();
                    SkipActivityUtil.DoSkipToActivityByClass((Activity) getContext(), LoginActivity.class);
                }
            }
        });
        //弹出书籍详情
        tag.book_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // The shared map is cleared first so keys from an earlier jump do not travel with
                // book_id.
                MapUtils.clear();
                MapUtils.getMap().put("book_id", String.valueOf(lResultBean.getBid()));
                SkipActivityUtil.DoSkipToActivityByClass((Activity) getContext(), BookDetailActivity.class, MapUtils.getMap());
            }
        });

        //跳转到用户资料
        SkipToUserInfoListener.newInstance(getContext(), tag.avatar, String.valueOf(lResultBean.getUid()));
        SkipToUserInfoListener.newInstance(getContext(), tag.type_1, String.valueOf(lResultBean.getUid()));
        SkipToUserInfoListener.newInstance(getContext(), tag.type_2_name, String.valueOf(lResultBean.getUid()));

        return convertView;
    }

    //更新某一项
    public void updataView(int position, ListView listView, SquareListEntity.ResultBean resultBean) {
        // Replaces the item in the adapter's list, where position must be a valid index. Only the
        // like count, colour, icon and tag of a visible row are redrawn here; other fields and
        // off-screen rows pick up the new item on their next getView.
        mResultBeanList.set(position, resultBean);
        LogUtil.d(mResultBeanList.toString());
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();

        if (position >= first && position <= last) {
            View view = listView.getChildAt(position - first);
            ViewHolder tag = (ViewHolder) view.getTag();
            tag.like.setText(String.valueOf(resultBean.getLaud()));

            //有没有点赞过？染色，存状态
            if (resultBean.getIs_laud() == 1) {
                tag.like.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                Drawable left = ContextCompat.getDrawable(getContext(), R.drawable.like);
                left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
                tag.like.setCompoundDrawables(left, null, null, null);
                tag.like.setTag(1);
            } else {
                tag.like.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
                Drawable left = ContextCompat.getDrawable(getContext(), R.drawable.dont_like);
                left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
                tag.like.setCompoundDrawables(left, null, null, null);
                tag.like.setTag(0);
            }
        }
    }

    public class ViewHolder {
        ImageView book_cover;
        TextView book_name;
        TextView writer;
        TextView readers;
        ImageView hot;
        ImageView avatar;
        View type_1;
        TextView type_1_name;
        CustomRatingBar type_1_star;
        TextView type_2_name;
        TextView recommend_content;
        TextView time;
        TextView like;
        TextView reply;
        RelativeLayout book_info;
    }
}
