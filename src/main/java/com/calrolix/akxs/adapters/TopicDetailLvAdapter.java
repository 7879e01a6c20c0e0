/*
 * Binds the books of a topic to list rows showing a cover, the title in book-title brackets, the
 * author and an intro. Covers are given a fixed size once, when each row is created.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.TopicDetailEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class TopicDetailLvAdapter extends ArrayAdapter<TopicDetailEntity.ResultBean.BookListBean> {

    public TopicDetailLvAdapter(Context context, List<TopicDetailEntity.ResultBean.BookListBean> listBeen) {
        super(context, 0, listBeen);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder tag = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_topic_detail_layout, null);
            tag = new ViewHolder();
            tag.pic = (ImageView) convertView.findViewById(R.id.book_cover);
            //设置照片的固定尺寸
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tag.pic.getLayoutParams();
            lp.width = Constants.CoverWidth;
            lp.height = Constants.CoverHeight;
            tag.pic.setLayoutParams(lp);
            tag.title = (TextView) convertView.findViewById(R.id.book_title);
            tag.intro = (TextView) convertView.findViewById(R.id.book_intro);
            tag.writer = (TextView) convertView.findViewById(R.id.book_writer);
            convertView.setTag(tag);
        } else {
            tag = (ViewHolder) convertView.getTag();
        }

        TopicDetailEntity.ResultBean.BookListBean bookListBean = getItem(position);
        ImageByGlide.setImage(getContext(), bookListBean.getPic(), tag.pic);
        // The title is wrapped in 《》 and the author is prefixed with a label; the intro is taken
        // from daodu.
        tag.title.setText("《" + bookListBean.getTitle() + "》");
        tag.writer.setText("作者： " + bookListBean.getContact());
        tag.intro.setText(bookListBean.getDaodu());
        return convertView;
    }

    class ViewHolder {
        ImageView pic;
        TextView title;
        TextView writer;
        TextView intro;
    }
}
