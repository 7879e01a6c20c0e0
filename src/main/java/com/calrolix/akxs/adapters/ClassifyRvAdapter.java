/*
 * Shows book categories in a RecyclerView, each card with a name and up to three rounded cover
 * images from the item's picture list. Binding first resets all three images to the default cover,
 * then loads whichever list entries exist. Card clicks are forwarded to an optional
 * OnItemClickListener with the position and item captured at bind time.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.ClassEntity;
import com.calrolix.akxs.interfaces.OnItemClickListener;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class ClassifyRvAdapter extends RecyclerView.Adapter<ClassifyRvAdapter.ClassifyViewHolder> {

    private Context mContext;
    /**
     * Held by reference and read on every bind and count; it must be non-null, since getItemCount
     * calls size() on it.
     */
    private List<ClassEntity.ResultBean.ListBean> mResultBeans;
    private OnItemClickListener mOnItemClickListener;

    public ClassifyRvAdapter(Context context, List<ClassEntity.ResultBean.ListBean> resultBeans) {
        this.mContext = context;
        this.mResultBeans = resultBeans;
    }

    /**
     * May be set at any time or left null; clicks are ignored while it is null.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ClassifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassifyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_classify_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ClassifyViewHolder holder, final int position) {
        final ClassEntity.ResultBean.ListBean lBean = mResultBeans.get(position);
        holder.type_name.setText(lBean.getName());
        // A null or short list is allowed, and only the indices that exist are loaded. A recycled
        // row first cancels its pending loads and shows the default covers again.
        for (ImageView lImageView : new ImageView[]{holder.mImageView1, holder.mImageView2, holder.mImageView3}) {
            Glide.with(mContext).clear(lImageView);
            lImageView.setImageResource(R.drawable.book_cover_default);
        }
        if (lBean.getPic_list() != null) {
            if (lBean.getPic_list().size() > 0) {
                // The first picture goes to the middle image, the second to the left and the third
                // to the right. A two-entry list fills the middle and left images and leaves the
                // right one on the default cover.
                ImageByGlide.setRoundImage(mContext, lBean.getPic_list().get(0), holder.mImageView3, 5);
            }
            if (lBean.getPic_list().size() > 1) {
                ImageByGlide.setRoundImage(mContext, lBean.getPic_list().get(1), holder.mImageView1,5);
            }
            if (lBean.getPic_list().size() > 2) {
                ImageByGlide.setRoundImage(mContext, lBean.getPic_list().get(2), holder.mImageView2, 5);
            }
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the adapter run without a listener.
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.item(position,lBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mResultBeans.size();
    }

    class ClassifyViewHolder extends RecyclerView.ViewHolder {
        View mView;
        ImageView mImageView1, mImageView2, mImageView3;
        TextView type_name;

        ClassifyViewHolder(View view) {
            super(view);
            // The field numbers do not follow screen order: mImageView1 is the left view,
            // mImageView2 the right and mImageView3 the middle.
            mImageView1 = (ImageView) view.findViewById(R.id.left_iv);
            mImageView2 = (ImageView) view.findViewById(R.id.right_iv);
            mImageView3 = (ImageView) view.findViewById(R.id.mid_iv);
            type_name = (TextView) view.findViewById(R.id.type_name);
            mView = view.findViewById(R.id.item_layout);
        }
    }
}
