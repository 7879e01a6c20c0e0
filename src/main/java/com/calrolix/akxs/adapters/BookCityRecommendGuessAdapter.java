/*
 * Shows a grid of category tiles, each with a picture and a name, sized at 3/4 of the shared cover
 * size. No view holder is kept. Instead the view's tag holds the bound bean, which the position-0
 * shortcut checks so that a view already showing the first item is returned unchanged. Every other
 * call inflates and binds a new view.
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

import androidx.annotation.NonNull;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.BookCityRecommendEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class BookCityRecommendGuessAdapter extends ArrayAdapter<BookCityRecommendEntity.ResultBean.A9Bean> {
    public BookCityRecommendGuessAdapter(@NonNull Context context, int resource, @NonNull List<BookCityRecommendEntity.ResultBean.A9Bean> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // At position 0, a view handed back for reuse that is already bound to that item is
        // returned without binding. Every other case inflates a fresh view.
        if (null != convertView && position == 0 && convertView.getTag() == getItem(position)) return convertView;
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_recommend_guess_layout, null);
        ImageView iv = convertView.findViewById(R.id.iv);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
        // Integer maths multiplies before dividing, e.g. a cover width of 240 gives 240*3/4 = 180.
        layoutParams.width = Constants.CoverWidth * 3 / 4;
        layoutParams.height = Constants.CoverHeight * 3 / 4;
        iv.setLayoutParams(layoutParams);

        TextView tv = convertView.findViewById(R.id.tv);
        BookCityRecommendEntity.ResultBean.A9Bean listItemBean = getItem(position);
        ImageByGlide.setImage(getContext(), listItemBean.getClass_pic(), iv);
        tv.setText(listItemBean.getClass_name());
        // The tag is the bean itself, and the shortcut at the top of getView compares it to the
        // item by reference.
        convertView.setTag(listItemBean);
        return convertView;
    }
}
