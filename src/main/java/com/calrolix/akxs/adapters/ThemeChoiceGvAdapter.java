/*
 * Builds a grid of ten reading-theme icons, taken from parallel arrays in ThemeManager. The chosen
 * theme shows its second icon and every other cell shows its first.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.calrolix.akxs.beans.ThemeBean;
import com.calrolix.akxs.read.manager.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class ThemeChoiceGvAdapter extends ArrayAdapter {

    private List<ThemeBean> mThemeBeans;
    /**
     * Grid position of the highlighted theme; -1 highlights none.
     */
    private int choice_id;

    public ThemeChoiceGvAdapter(Context context) {
        super(context, 0);
        mThemeBeans = new ArrayList<>();
        choice_id = -1;
        //根据ThemeManager中的资源初始化主题列表
        for (int i = 0; i < 10; i++) {
            ThemeBean themeBean = new ThemeBean();
            themeBean.setIcon_1_id(ThemeManager.icon_1[i]);
            themeBean.setIcon_2_id(ThemeManager.icon_2[i]);
            themeBean.setBg_id(ThemeManager.icon_3[i]);
            themeBean.setText_color(ThemeManager.text_colors[i]);
            themeBean.setOther_color(ThemeManager.other_colors[i]);
            mThemeBeans.add(themeBean);
        }
    }

    public void setChoice_id(int choice_id) {
        // The incoming id is shifted down by 4, so an id of 7 highlights position 3 and an id of 4
        // highlights position 0.
        this.choice_id = choice_id - 4;
    }

    @Override
    public int getCount() {
        // The count comes from the local list, because nothing was added to ArrayAdapter's own
        // storage.
        return mThemeBeans.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh ImageView is made on each call, and convertView is not reused.
        ImageView imageView = new ImageView(getContext());
        if (choice_id == position) {
            imageView.setImageResource(ThemeManager.icon_2[position]);
        } else {
            imageView.setImageResource(ThemeManager.icon_1[position]);
        }
        return imageView;
    }
}
