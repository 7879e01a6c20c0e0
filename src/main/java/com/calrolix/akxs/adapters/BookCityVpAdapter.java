/*
 * Drives a ViewPager banner whose pages are ImageViews built once, in the constructor, one per
 * banner bean. These views are added to and removed from the pager as it asks, and each view is
 * its own page key. Tapping a page opens a screen chosen by the bean's type. It then always sends
 * a statistics event whose index maps the page position back to a real slot based on poses. Only
 * type 1 fills the book id that is sent, so other types report an empty id.
 */
package com.calrolix.akxs.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.activitys.book.BookListDetailActivity;
import com.calrolix.akxs.activitys.book.MonthlyBookListActivity;
import com.calrolix.akxs.activitys.book.TopicDetailActivity;
import com.calrolix.akxs.activitys.system.H5Activity;
import com.calrolix.akxs.entitys.BookCityEntity;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookCityVpAdapter extends PagerAdapter {

    private Context mContext;
    private List<BookCityEntity.ResultBean.A1Bean> mListItemBeans;
    /**
     * Kept in step with mListItemBeans by index. The pager reads pages from this list, and clicks
     * read the beans from the other.
     */
    private List<ImageView> mImageViewList = new ArrayList<>();
    /**
     * Statistics are sent on every click even if setSTATISTICS was never called, in which case
     * ptype is -1 and poses is 0.
     */
    private int ptype = -1, poses;

    public void setSTATISTICS(int ptype, int poses) {
        this.ptype = ptype;
        this.poses = poses;
    }

    public BookCityVpAdapter(Context context, List<BookCityEntity.ResultBean.A1Bean> listItemBeans) {
        mContext = context;
        mListItemBeans = listItemBeans;
        // Banner images begin loading here, for every page at once, before any page is shown.
        for (int i = 0; i < mListItemBeans.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageByGlide.setRoundImage(mContext, (mListItemBeans.get(i).getBanner()), imageView,10, R.drawable.book_cover_default,0);
            mImageViewList.add(imageView);
        }
    }


    @Override
    public int getCount() {
        // The page count is the number of prebuilt views. It does not change if the bean list
        // changes after construction.
        return mImageViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the view itself, so the identity check matches a page to its
        // view.
        return view == o;
    }

    @Override
    public Object instantiateItem(View view, int position) {
        return super.instantiateItem(view, position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Each position always reuses the same ImageView. destroyItem removes it before it can be
        // added again.
        container.addView(mImageViewList.get(position));
        View view = mImageViewList.get(position);
        // The listener is set again on each instantiation, with the position fixed as that page's
        // index.
        view.setOnClickListener(v -> {
            ViewsUtils.setViewNotDoubleClick(v);
            BookCityEntity.ResultBean.A1Bean listItemBean = mListItemBeans.get(position);
            LogUtil.d(listItemBean);
            // bookId stays empty unless case 1 sets it, and that value reaches the statistics call
            // below.
            String bookId = "";
            switch (listItemBean.getType()) {
                case 1:
                    if (!TextUtils.isEmpty(listItemBean.getId())) {
                        bookId = (mListItemBeans.get(position).getId());
                        // Case 1 builds its own map, while cases 2, 3 and 8 clear and fill the
                        // shared MapUtils map.
                        Map map = new HashMap<>();
                        map.put("book_id", bookId);
                        SkipActivityUtil.DoSkipToActivityByClass((Activity) mContext, BookDetailActivity.class, map);
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(listItemBean.getId())) {
                        MapUtils.clear();
                        MapUtils.getMap().put("id", listItemBean.getId());
                        SkipActivityUtil.DoSkipToActivityByClass((Activity) mContext, BookListDetailActivity.class, MapUtils.getMap());
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(listItemBean.getId())) {
                        MapUtils.clear();
                        MapUtils.getMap().put("id", listItemBean.getId());
                        MapUtils.getMap().put("type", "zt");
                        SkipActivityUtil.DoSkipToActivityByClass((Activity) mContext, TopicDetailActivity.class, MapUtils.getMap());
                    }
                    break;
                case 4:
                    // Cases 4 and 5 open their screens with no id check and no extras.
                    SkipActivityUtil.skipToPayActivity((Activity) mContext);
                    break;
                case 5:
                    SkipActivityUtil.DoSkipToActivityByClass((Activity) mContext, MonthlyBookListActivity.class);
                    break;

                case 8:
                    if (!TextUtils.isEmpty(listItemBean.getUrl())) {
                        MapUtils.clear();
                        MapUtils.getMap().put("url", listItemBean.getUrl());
                        SkipActivityUtil.DoSkipToActivityByClass((Activity) mContext, H5Activity.class, MapUtils.getMap());
                    }
                    break;
                default:
                    break;
            }
            // 首尾两页是循环用的副本，换算成真实位置再统计
            int statId;
            // With 5 pages and poses 10, position 0 reports 12, the last position reports 10, and
            // position 2 reports 11.
            if (position == 0) statId = poses + getCount() - 3;
            else if (position == getCount() - 1) statId = poses;
            else statId = poses + position - 1;
            // The index comes from the branch above. For example, with 5 pages and poses 0, page 1
            // reports 0 and page 3 reports 2.
            NetApi.STATISTICS(ptype, statId, bookId);
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView that instantiateItem returned, so the cast holds.
        container.removeView((View) object);
    }

}
