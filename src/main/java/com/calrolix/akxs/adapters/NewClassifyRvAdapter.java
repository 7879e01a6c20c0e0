/*
 * Binds category entries to RecyclerView cards, each with a name, up to two cover pictures and a
 * click handler. The adapter keeps the caller's list object itself, so getItemCount follows later
 * changes to that list. Those changes still have to be announced through the notify methods before
 * they are drawn. Clicks are passed to the listener set through setOnItemClickListener, if one is
 * set.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.ClassEntity;
import com.calrolix.akxs.interfaces.OnItemClickListener;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class NewClassifyRvAdapter extends RecyclerView.Adapter<NewClassifyRvAdapter.ClassifyViewHolder> {

    private Context mContext;
    private List<ClassEntity.ResultBean.ListBean> mResultBeans;
    /**
     * May stay null; clicks are then ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public NewClassifyRvAdapter(Context context, List<ClassEntity.ResultBean.ListBean> resultBeans) {
        this.mContext = context;
        this.mResultBeans = resultBeans;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public ClassifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the item gets the parent's layout
        // params while RecyclerView does the attaching itself.
        return new ClassifyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.new_item_classify_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ClassifyViewHolder holder, int position) {
        final ClassEntity.ResultBean.ListBean listBean = mResultBeans.get(position);
        holder.mClassNameTv.setText(listBean.getName());
        // pic_list may be null. The first picture goes to the larger view and the second to the
        // smaller one. A recycled holder first cancels its pending loads and shows the default
        // covers again, so with fewer pictures the unused views show the default cover.
        for (ImageView lImageView : new ImageView[]{holder.mBiggerIv, holder.mSmallerIv}) {
            Glide.with(mContext).clear(lImageView);
            lImageView.setImageResource(R.drawable.book_cover_default);
        }
        if (listBean.getPic_list() != null) {
            if (listBean.getPic_list().size() > 0) {
                ImageByGlide.setRoundImage(mContext, listBean.getPic_list().get(0), holder.mBiggerIv, 5);
            }
            if (listBean.getPic_list().size() > 1) {
                ImageByGlide.setRoundImage(mContext, listBean.getPic_list().get(1), holder.mSmallerIv, 5);
            }
        }
        // The lambda captures the position and item of this bind, so the listener gets those
        // values even if the item later moves without a rebind.
        holder.mRelativeLayout.setOnClickListener(v -> {
            if (mOnItemClickListener != null)
                mOnItemClickListener.item(position, listBean);
        });
    }

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor, so that list must not be null.
        return mResultBeans.size();
    }

    class ClassifyViewHolder extends RecyclerView.ViewHolder {
        ImageView mBiggerIv;
        ImageView mSmallerIv;
        TextView mClassNameTv;
        RelativeLayout mRelativeLayout;

        ClassifyViewHolder(View itemView) {
            super(itemView);
            // right_iv holds the second, smaller picture and mid_iv holds the first, larger one.
            mSmallerIv = itemView.findViewById(R.id.right_iv);
            mBiggerIv = itemView.findViewById(R.id.mid_iv);
            mClassNameTv = itemView.findViewById(R.id.class_name_tv);
            mRelativeLayout = itemView.findViewById(R.id.item_layout);
        }
    }
}
