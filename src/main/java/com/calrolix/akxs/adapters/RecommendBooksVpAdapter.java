/*
 * Supplies ViewPager pages of recommended books, one page per list entry, each showing a cover,
 * title and short intro taken from a BaseBookEntity. instantiateItem inflates a page and attaches
 * it to the container. It returns the page view itself as the page key, which isViewFromObject
 * compares by identity and destroyItem removes. Tapping a page may first send a statistics call,
 * then puts the book id into the shared MapUtils map and opens BookDetailActivity. setSTATISTICS
 * sets the statistics values and only affects taps made after it runs.
 */
package com.calrolix.akxs.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.entitys.BaseBookEntity;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class RecommendBooksVpAdapter extends PagerAdapter {

    /**
     * Statistics inputs. Both fields default to 0 until setSTATISTICS runs, so taps report by
     * default. A value of -1 in either field turns the statistics call off.
     */
    private int ptype;
    private int off_posi;

    public void setSTATISTICS(int ptype, int off_posi) {
        this.ptype = ptype;
        this.off_posi = off_posi;
    }

    public RecommendBooksVpAdapter(Context context, List<BaseBookEntity> list) {
        this.mContext = context;
        this.mBookEntities = list;
    }

    private List<BaseBookEntity> mBookEntities;
    private Context mContext;

    @Override
    public int getCount() {
        return mBookEntities.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Each page is inflated fresh and added to the container before binding, with no reuse of
        // earlier pages.
        View view = View.inflate(mContext, R.layout.item_recomment_books_vp_layout, null);
        container.addView(view);
        ImageView cover = (ImageView) view.findViewById(R.id.item_book_cover);
        TextView book_title = (TextView) view.findViewById(R.id.item_book_title);
        TextView intro = (TextView) view.findViewById(R.id.item_book_short_intro);

        // getCount returns the list size, so position is always below it and the modulo returns
        // position unchanged: position 2 with 5 books reads entry 2.
        BaseBookEntity recommendBookEntitys = mBookEntities.get(position % mBookEntities.size());
        ImageByGlide.setImage(mContext, recommendBookEntitys.getPic(), cover);
        book_title.setText(recommendBookEntitys.getTitle());
        intro.setText(recommendBookEntitys.getDaodu());

        //设置设点击事件，跳转到选中的Activity
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                //进行统计
                if (ptype != -1 && off_posi != -1) {
                    // The reported index is the offset plus the page position, so off_posi 3 on
                    // page 2 sends 5.
                    NetApi.STATISTICS(ptype, off_posi + position);
                }
                //通过条目的索引 获取javabean
                BaseBookEntity recommendBookEntitys = mBookEntities.get(position % mBookEntities.size());
                MapUtils.clear();
                MapUtils.getMap().put("book_id", recommendBookEntitys.getId());//书籍id
                // The cast requires the Context given to the constructor to be an Activity.
                // MapUtils was cleared just before, so book_id is the only entry passed along.
                SkipActivityUtil.DoSkipToActivityByClass((Activity) mContext, BookDetailActivity.class, MapUtils.getMap());
            }
        });

        return view;


    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }


}
