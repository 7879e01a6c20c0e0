/*
 * Supplies exactly two pages to a CustomViewpager for a person's profile: page 0 lists that
 * person's comments and page 1 lists the books on their shelf, both read from the
 * PersonalInfoEntity given at construction. instantiateItem inflates each page, adds it to the
 * container, registers it with the pager by position and returns the View itself as the page key,
 * which isViewFromObject and destroyItem both rely on.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.CustomViewpager;
import com.calrolix.akxs.custom_views.ScrollListView;
import com.calrolix.akxs.entitys.PersonalInfoEntity;

public class PersonInfoVpAdapter extends PagerAdapter {
    private Context mContext;
    private PersonalInfoEntity mPersonalInfoEntity;
    /**
     * The pager that shows these pages; each page created below is reported to it together with
     * its position.
     */
    private CustomViewpager mCustomViewpager;

    public PersonInfoVpAdapter(Context mContext, PersonalInfoEntity entity, CustomViewpager mCustomViewpager) {
        this.mContext = mContext;
        this.mPersonalInfoEntity = entity;
        this.mCustomViewpager = mCustomViewpager;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // An identity check is enough because instantiateItem returns the page View itself as its
        // key object.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //        把view从容器移除
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (position == 0) {
            // A null or empty comment list shows the shared empty layout instead of a list;
            // getResult() must be non-null or this line throws.
            if (mPersonalInfoEntity.getResult().getComment_list() == null || mPersonalInfoEntity.getResult().getComment_list().isEmpty()) {
                //                空数据
                view = LayoutInflater.from(mContext).inflate(R.layout.empty_layout, null);
            } else {
                // Inflated with a null root, so the layout's own root layout params are dropped
                // and the ViewPager supplies default ones when the view is added.
                view = LayoutInflater.from(mContext).inflate(R.layout.page_person_info_layout, null);
                ScrollListView listView = view.findViewById(R.id.list_view);
                listView.setDivider(ContextCompat.getDrawable(mContext, R.drawable.list_divider));
                //        评论
                PersonInfoVpList1Adapter adapter = new PersonInfoVpList1Adapter(mContext,
                        mPersonalInfoEntity.getResult().getPersonal_info(), mPersonalInfoEntity.getResult().getComment_list());
                // The row adapter gets the profile's personal info as well as the comments,
                // because every comment row repeats that person's avatar and name.
                listView.setAdapter(adapter);
            }
        } else {
            //        书架藏的书
            if (mPersonalInfoEntity.getResult().getBookshelf_list() == null || mPersonalInfoEntity.getResult().getBookshelf_list().isEmpty()) {
                //                空数据
                view = LayoutInflater.from(mContext).inflate(R.layout.empty_layout, null);
            } else {
                // Same page layout and divider as the comment tab, but backed by TypeFreeLvAdapter
                // over the shelf list.
                view = LayoutInflater.from(mContext).inflate(R.layout.page_person_info_layout, null);
                ScrollListView listView = view.findViewById(R.id.list_view);
                listView.setDivider(ContextCompat.getDrawable(mContext, R.drawable.list_divider));
                TypeFreeLvAdapter adapter = new TypeFreeLvAdapter(mContext, 0,
                        mPersonalInfoEntity.getResult().getBookshelf_list());
                adapter.setTopicLv(true);
                listView.setAdapter(adapter);
            }
        }
        // The page must be added to the container here, because destroyItem later removes this
        // same object from it.
        container.addView(view);
        // 记录每个view对应的位置
        mCustomViewpager.setObjectForPosition(view, position);
        return view;
    }
}
