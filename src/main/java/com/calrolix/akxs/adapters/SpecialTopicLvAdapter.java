/*
 * Binds topic entries to list rows showing a picture, title and intro. The first row gets a
 * smaller top margin than the rest.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.TopicEntity;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

/**
 * The adapter uses the raw ArrayAdapter type, so getView has to cast each item to a topic result.
 */
public class SpecialTopicLvAdapter extends ArrayAdapter {

    public SpecialTopicLvAdapter(Context context, List<TopicEntity.ResultBean> resultBeen) {
        super(context, 0, resultBeen);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder tag = null;
        if (convertView == null) {
            // Passing the parent with false gives the root layout params without attaching it,
            // which the margin code below relies on.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_special_topic_layout, parent,false);
            tag = new ViewHolder();
            tag.v = convertView.findViewById(R.id.rootView);
            tag.pic = (ImageView) convertView.findViewById(R.id.topic_pic);
            tag.title = (TextView) convertView.findViewById(R.id.topic_title);
            tag.intro = (TextView) convertView.findViewById(R.id.topic_intro);
            convertView.setTag(tag);
        } else {
            tag = (ViewHolder) convertView.getTag();
        }

        // This cast requires the rootView's parent in the item layout to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tag.v.getLayoutParams();
        // The margin is set on both branches because a recycled row may carry the other position's
        // margin.
        if (position == 0){
            layoutParams.topMargin = DpiUtils.dipTopx(9);
        }else {
            layoutParams.topMargin = DpiUtils.dipTopx(20);
        }
        tag.v.setLayoutParams(layoutParams);

        TopicEntity.ResultBean resultBean = (TopicEntity.ResultBean) getItem(position);
        tag.intro.setText(resultBean.getIntro());
        tag.title.setText(resultBean.getTitle());
        ImageByGlide.setCornerImage(getContext(), resultBean.getPic(), tag.pic, R.color.md_grey_400,3,true,false,false,true);
        return convertView;
    }

    class ViewHolder {
        View v;
        ImageView pic;
        TextView title;
        TextView intro;
    }
}
