/*
 * Shows a fixed array of drawable resource ids as plain image cells in a RecyclerView and reports
 * taps by position. onCreateViewHolder builds a bare ImageView with no layout file, and the
 * ViewHolder treats that view as its image. onBindViewHolder sets the picture and a click listener
 * that forwards the index to the optional OnItemClickListener.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolix.akxs.utils.ViewsUtils;

public class InviteAdapter extends RecyclerView.Adapter<InviteAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Each entry goes to setImageResource, so it must be a drawable resource id; the array length
     * is the item count.
     */
    private int[] mInviteSupportBeans;

    public InviteAdapter(Context context, int[] shareEntities) {
        mContext = context;
        mInviteSupportBeans = shareEntities;
    }

    public interface OnItemClickListener {
        void item(int index);
    }

    /**
     * May stay null; taps then do nothing beyond the ViewsUtils call.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    @NonNull
    @Override
    public InviteAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.mImageView.setImageResource(mInviteSupportBeans[position]);
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.item(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mInviteSupportBeans.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder always creates the item view as an
            // ImageView.
            mImageView = (ImageView) itemView;
        }
    }
}
