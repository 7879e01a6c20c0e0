/*
 * Binds opened red-packet records into RecyclerView rows through EasyRVAdapter, which passes each
 * position's ListBean to onBindData.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.OpenRedPacketRecordEntity;
import com.calrolix.akxs.utils.TimeUtils;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.List;

public class RedPacketListRvAdapter extends EasyRVAdapter<OpenRedPacketRecordEntity.ResultBean.ListBean> {
    public RedPacketListRvAdapter(Context context, List<OpenRedPacketRecordEntity.ResultBean.ListBean> list, int... layoutIds) {
        super(context, list, layoutIds);
    }

    @Override
    protected void onBindData(EasyRVHolder holder, int position, OpenRedPacketRecordEntity.ResultBean.ListBean bean) {
        holder.setText(R.id.title, bean.getName());
        // ctime is passed to the formatter unchanged as a millisecond value, and Long.valueOf
        // throws on a non-numeric string. The amount gets a 元 suffix, so 5 shows as "5元".
        holder.setText(R.id.time, TimeUtils.getDateTimeFromMillisecond(Long.valueOf(bean.getCtime())));
        holder.setText(R.id.number, String.valueOf(bean.getDam()) + "元");
    }
}
