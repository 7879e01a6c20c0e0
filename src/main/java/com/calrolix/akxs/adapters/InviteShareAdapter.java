/*
 * Lists share entries in a RecyclerView, each with a remote image and a share button. Rows inflate
 * item_invite_share_layout, and the ViewHolder looks up the image and share text views once per
 * row. Binding loads the entry's bpic through ImageByGlide and wires the share text to the shared
 * OnItemClickListener interface, passing both the position and the bean. setInviteSupportBeans
 * swaps the list without notifying the RecyclerView, so callers must call a notify method
 * themselves for the change to show.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.InviteShareEntity;
import com.calrolix.akxs.interfaces.OnItemClickListener;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class InviteShareAdapter extends RecyclerView.Adapter<InviteShareAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Must be non-null before the RecyclerView asks for the count, since getItemCount calls size
     * on it.
     */
    private List<InviteShareEntity.ResultBean> mInviteSupportBeans;

    public void setInviteSupportBeans(List<InviteShareEntity.ResultBean> inviteSupportBeans) {
        mInviteSupportBeans = inviteSupportBeans;
    }

    public InviteShareAdapter(Context context, List<InviteShareEntity.ResultBean> shareEntities) {
        mContext = context;
        mInviteSupportBeans = shareEntities;
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    @NonNull
    @Override
    public InviteShareAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_invite_share_layout
                , parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final InviteShareEntity.ResultBean lResultBean = mInviteSupportBeans.get(position);
        ImageByGlide.setImage(mContext, lResultBean.getBpic(), holder.mImageView);
        // Only the share text is clickable, not the whole row or the image.
        holder.mShareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.item(position, lResultBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mInviteSupportBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        TextView mShareTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.share_iv);
            mShareTv = itemView.findViewById(R.id.share_tv);
        }
    }
}
