/*
 * Fills fan-ranking rows through CommonAdapter: a rank number derived from the position, the
 * reader's name, an avatar loaded through the Glide helper, and a level badge.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.FansRankListEntity;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class FanListAdapter extends CommonAdapter<FansRankListEntity.ResultBean> {

    public FanListAdapter(Context mContext, List<FansRankListEntity.ResultBean> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.listview_item_fan;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position.
        return position;
    }

    @Override
    public void inflateContent(final ViewHolder viewHolder, int position, final FansRankListEntity.ResultBean resultBean) {
        //设置序号
        viewHolder.setTextByString(R.id.tv_no, String.valueOf(position+1));
        // Positions 0 to 2 get their own rank colours. Every later position is grey with text size
        // 16, and the three top branches do not set the size.
        if (position==0){
            ((TextView) viewHolder.getView(R.id.tv_no)).setTextColor(ContextCompat.getColor(mContext, R.color.rank_1));
        }else if (position==1){
            ((TextView) viewHolder.getView(R.id.tv_no)).setTextColor(ContextCompat.getColor(mContext, R.color.rank_2));
        }else if (position==2){
            ((TextView) viewHolder.getView(R.id.tv_no)).setTextColor(ContextCompat.getColor(mContext, R.color.rank_3));
        }else{
            ((TextView) viewHolder.getView(R.id.tv_no)).setTextColor(ContextCompat.getColor(mContext, R.color.md_grey_800));
            ((TextView) viewHolder.getView(R.id.tv_no)).setTextSize(16);
        }
        //设置名字
        viewHolder.setTextByString(R.id.tv_readerName, resultBean.getContact());
        //设置头像
        ImageByGlide.setAvatarImage(mContext,resultBean.getPic(), (ImageView) viewHolder.getView(R.id.fragment_personal_avatar));
        //设置等级
        switch (resultBean.getLevel()){
            // Level n maps to ic_vip_(n-1); for example, level 3 shows ic_vip_2. Levels outside 1
            // to 11 match no case and leave the badge background as it was.
            case 1:
                viewHolder.getView(R.id.iv_readerGrade).setBackgroundResource(R.drawable.ic_vip_0);
                break;
            case 2:
                viewHolder.getView(R.id.iv_readerGrade).setBackgroundResource(R.drawable.ic_vip_1);
                break;
            case 3:
                viewHolder.getView(R.id.iv_readerGrade).setBackgroundResource(R.drawable.ic_vip_2);
                break;
            case 4:
                viewHolder.getView(R.id.iv_readerGrade).setBackgroundResource(R.drawable.ic_vip_3);
                break;
            case 5:
                viewHolder.getView(R.id.iv_readerGrade).setBackgroundResource(R.drawable.ic_vip_4);
                break;
            case 6:
                viewHolder.getView(R.id.iv_readerGrade).setBackgroundResource(R.drawable.ic_vip_5);
                break;
            case 7:
                viewHolder.getView(R.id.iv_readerGrade).setBackgroundResource(R.drawable.ic_vip_6);
                break;
            case 8:
                viewHolder.getView(R.id.iv_readerGrade).setBackgroundResource(R.drawable.ic_vip_7);
                break;
            case 9:
                viewHolder.getView(R.id.iv_readerGrade).setBackgroundResource(R.drawable.ic_vip_8);
                break;
            case 10:
                viewHolder.getView(R.id.iv_readerGrade).setBackgroundResource(R.drawable.ic_vip_9);
                break;
            case 11:
                viewHolder.getView(R.id.iv_readerGrade).setBackgroundResource(R.drawable.ic_vip_10);
                break;
        }

    }
}
