/*
 * Fills cells for a list of payment packages. Each cell shows bi with ph_sb and the price. When
 * quan is not 0 it also shows quan, its percentage of bi, and a tag for entries with newX 1.
 * getView reuses cells through a ViewHolder kept in the view tag. Both branches therefore set the
 * visibility of the three extra views, and the quan branch removes the centring rule that a
 * recycled cell may still carry.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.PayInfoEntity;

import java.util.List;

public class NewPayGvAdapter extends ArrayAdapter<PayInfoEntity.ResultBean.ListBean> {
    public int checkedId = 0;

    /**
     * The same list object that was given to ArrayAdapter, kept in a public field for callers.
     */
    public List<PayInfoEntity.ResultBean.ListBean> mListBeanList;

    public NewPayGvAdapter(Context context, int textViewResourceId, List<PayInfoEntity.ResultBean.ListBean> objects) {
        super(context, textViewResourceId, objects);
        mListBeanList = objects;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.new_item_pay_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.biTv = convertView.findViewById(R.id.bi_tv);
            viewHolder.quanTv = convertView.findViewById(R.id.quan_tv);
            viewHolder.percentTv = convertView.findViewById(R.id.percent);
            viewHolder.moneyTv = convertView.findViewById(R.id.money_tv);
            viewHolder.tagTv = convertView.findViewById(R.id.tag_tv);
            viewHolder.rootRl = convertView.findViewById(R.id.root_rl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PayInfoEntity.ResultBean.ListBean item = getItem(position);
        // Shows bi followed by the ph_sb string, and shows rmb after "$ ".
        viewHolder.biTv.setText(item.getBi() + getContext().getString(R.string.ph_sb));
        viewHolder.moneyTv.setText("$ " + item.getRmb());
        // With quan 0 the three extra views turn INVISIBLE, which keeps their space, and bi is
        // centred vertically in the cell.
        if (item.getQuan() == 0) {
            viewHolder.quanTv.setVisibility(View.INVISIBLE);
            viewHolder.tagTv.setVisibility(View.INVISIBLE);
            viewHolder.percentTv.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.biTv.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            viewHolder.biTv.setLayoutParams(params);
        } else {
            viewHolder.quanTv.setVisibility(View.VISIBLE);
            viewHolder.tagTv.setVisibility(View.VISIBLE);
            viewHolder.percentTv.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.biTv.getLayoutParams();
            // Removes any centring rule left from an earlier bind of this recycled cell before bi
            // is pinned to the top.
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            viewHolder.biTv.setLayoutParams(params);
            viewHolder.quanTv.setText("+" + item.getQuan() + getContext().getString(R.string.ph_sq));
            // newX 1 shows the tag and the red_percent_bg style with white text. Any other value
            // hides the tag with GONE and uses red_percent_bg2 with the accent colour.
            if (item.getNewX() == 1) {
                viewHolder.tagTv.setVisibility(View.VISIBLE);
                viewHolder.percentTv.setBackgroundResource(R.drawable.red_percent_bg);
                viewHolder.percentTv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            } else {
                viewHolder.percentTv.setBackgroundResource(R.drawable.red_percent_bg2);
                viewHolder.percentTv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                viewHolder.tagTv.setVisibility(View.GONE);
            }
            // Float division keeps the fraction until the cast truncates. quan 50 on bi 200 gives
            // 0.25 * 100 = 25, shown as "+25%". quan 33 on bi 200 gives 16.5, shown as "+16%".
            int p = (int) ((float) item.getQuan() / item.getBi()* 100);
            viewHolder.percentTv.setText("+" + p + "%");
        }

        return convertView;
    }

    class ViewHolder {
        TextView biTv;
        TextView quanTv;
        TextView percentTv;
        TextView moneyTv;
        TextView tagTv;
        RelativeLayout rootRl;
    }
}
