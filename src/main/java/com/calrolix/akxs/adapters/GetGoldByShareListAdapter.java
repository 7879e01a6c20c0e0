/*
 * Binds shareable book items in a RecyclerView through EasyRVAdapter: a cover scaled to 90% of the
 * configured size, the title, and the daodu text. Tapping the row opens BookDetailActivity with
 * the book_id. Tapping share passes the item to the OnShareListener, if one is set.
 */
package com.calrolix.akxs.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.entitys.ShareBooksEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.List;

/**
 * @desc 分享列表适配器
 */
public class GetGoldByShareListAdapter extends EasyRVAdapter<ShareBooksEntity.ResultBean.ListBean> {

    private Context mContext;
    private OnShareListener mOnShareListener;

    public void setOnShareListener(OnShareListener onShareListener) {
        this.mOnShareListener = onShareListener;
    }

    public GetGoldByShareListAdapter(Context context, List<ShareBooksEntity.ResultBean.ListBean> datas, int... layoutIds) {
        super(context, datas, layoutIds);
        this.mContext = context;
    }

    // 给数据绑定ViewHolder赋值
    @Override
    protected void onBindData(EasyRVHolder viewHolder, int position, final ShareBooksEntity.ResultBean.ListBean shareItem) {
        ImageView book_cover = (ImageView) viewHolder.getView(R.id.book_cover);
        TextView book_title = (TextView) viewHolder.getView(R.id.book_title);
        TextView book_intro = (TextView) viewHolder.getView(R.id.book_intro);

        //设置封面尺寸
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) book_cover.getLayoutParams();
        // Integer maths truncates; for example, a CoverWidth of 205 gives 205*9/10 = 184. The cast
        // above requires the cover's parent to be a RelativeLayout.
        layoutParams.width = Constants.CoverWidth * 9 / 10;
        layoutParams.height = Constants.CoverHeight * 9 / 10;
        book_cover.setLayoutParams(layoutParams);

        ImageByGlide.setImage(mContext, shareItem.getPic(), book_cover, 0);
        book_title.setText(shareItem.getTitle());
        book_intro.setText(shareItem.getDaodu());
        viewHolder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MapUtils holds one shared map, so it is cleared first to keep extras from an
                // earlier skip out of this one.
                MapUtils.clear();
                MapUtils.getMap().put("book_id", String.valueOf(shareItem.getId()));
                //用户跳转到图书详情页面
                SkipActivityUtil.DoSkipToActivityByClass((Activity) mContext, BookDetailActivity.class, MapUtils.getMap());
            }
        });
        // The context given to the constructor must be an Activity, since the row click casts it.
        // A share tap does nothing while no OnShareListener is set.
        viewHolder.setOnClickListener(R.id.share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnShareListener != null) {
                    mOnShareListener.shareItem(shareItem);
                }
            }
        });

    }

    public interface OnShareListener {
        void shareItem(ShareBooksEntity.ResultBean.ListBean model);
    }
}
