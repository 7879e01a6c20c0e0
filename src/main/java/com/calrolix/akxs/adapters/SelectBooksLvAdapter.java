/*
 * Fills a ListView with editor-picked entries, each showing a title, a banner image and a
 * description. The banner is sized once, when its row is inflated: its width is the screen width
 * minus 30dp and its height keeps a 1140:560 ratio. Recycled rows come back through the holder
 * stored in the view tag, and only their text and image are rebound.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.SelectBookEntity;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

/**
 * 编辑推荐适配器
 */
public class SelectBooksLvAdapter extends ArrayAdapter<SelectBookEntity.SelectBookBean> {

    public SelectBooksLvAdapter(@NonNull Context context, int resource, List<SelectBookEntity.SelectBookBean> list) {

        // resource is forwarded to ArrayAdapter, but getView inflates item_select_books_layout
        // itself.
        super(context, resource, list);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectItemViewHolder selectItemViewHolder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_select_books_layout, null);
            selectItemViewHolder = new SelectItemViewHolder();
            selectItemViewHolder.item_title = (TextView) convertView.findViewById(R.id.select_item_title);
            selectItemViewHolder.item_iv = (ImageView) convertView.findViewById(R.id.select_item_iv);
            selectItemViewHolder.item_tv = (TextView) convertView.findViewById(R.id.select_item_tv);

            // The cast needs the image's parent in item_select_books_layout to be a LinearLayout.
            // This sizing runs only on inflation, and recycled rows keep it because it depends on
            // screen width alone, not on the item.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) selectItemViewHolder.item_iv.getLayoutParams();
            //设置图片的相对于屏幕的宽高比
            params.width = DpiUtils.getWidth() - DpiUtils.dipTopx(30);
            // Multiplying before dividing keeps precision in integer math. If getWidth returns
            // 1080 and dipTopx(30) returns 90, the width is 990 and the height is 990 * 560 / 1140
            // = 486, rounded down.
            params.height = (DpiUtils.getWidth() - DpiUtils.dipTopx(30)) * 560 / 1140;
            selectItemViewHolder.item_iv.setLayoutParams(params);

            convertView.setTag(selectItemViewHolder);

        } else {
            selectItemViewHolder = (SelectItemViewHolder) convertView.getTag();
        }
        SelectBookEntity.SelectBookBean item = getItem(position);
        selectItemViewHolder.item_title.setText(item.getTit());//标题
        // The image is loaded into a view whose size was already fixed at inflation.
        ImageByGlide.setImage(getContext(), item.getPic(), selectItemViewHolder.item_iv);//slect——item配图

        selectItemViewHolder.item_tv.setText(item.getDes());
        return convertView;
    }

    class SelectItemViewHolder {
        TextView item_title;
        ImageView item_iv;
        TextView item_tv;
    }


}
