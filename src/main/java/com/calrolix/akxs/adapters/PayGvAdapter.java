/*
 * Shows payment packages as radio buttons and keeps a single selection by position in checkedId.
 * Each bind builds the button text as a spannable and sets the check from checkedId. It also
 * installs a listener that moves the selection and redraws every row.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.PayInfoEntity;

import java.util.List;

public class PayGvAdapter extends ArrayAdapter<PayInfoEntity.ResultBean.ListBean> {

    /**
     * Position of the selected package. It starts at 0, so the first package is selected before
     * any tap. It is public so callers can read the choice.
     */
    public int checkedId = 0;
    public List<PayInfoEntity.ResultBean.ListBean> mListBeanList;

    public PayGvAdapter(Context context, int textViewResourceId, List<PayInfoEntity.ResultBean.ListBean> objects) {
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
            convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.item_pay_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.tag = convertView.findViewById(R.id.tag_iv);
            viewHolder.rb = convertView.findViewById(R.id.pay_item_cb);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PayInfoEntity.ResultBean.ListBean item = getItem(position);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(String.valueOf(item.getRmb())).append(" $\n").append(String.valueOf(item.getBi())).append(getContext().getString(R.string.ph_sb));
        // The first "$" ends the price part. For rmb 4.99 the text starts with "4.99 $\n" and end
        // is 5. Both spans then cover indices 0 to 5, the price and the sign, in grey 800 at 1.5
        // times the size.
        int end = builder.toString().indexOf("$");
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.md_grey_800)),0, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(1.5f),0, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The quan text follows the bi line only when quan is not 0.
        if (item.getQuan() != 0) {
            builder.append("+").append(String.valueOf(item.getQuan())).append(getContext().getString(R.string.ph_sq));
        }
        viewHolder.rb.setText(builder);
        // Every bind sets the checked state, so a recycled button does not keep the check state of
        // an earlier row.
        if (checkedId == position) viewHolder.rb.setChecked(true);
        else viewHolder.rb.setChecked(false);
        if (item.getNewX() == 1) {
            viewHolder.tag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tag.setVisibility(View.GONE);
        }
        viewHolder.rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a check moves the selection. notifyDataSetChanged then rebinds all rows, so
                // the row at the old checkedId is drawn unchecked.
                if (isChecked) {
                    checkedId = position;
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tag;
        RadioButton rb;
    }
}
