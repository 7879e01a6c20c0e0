/*
 * Shows each category from ClassListEntity as a checkbox in a grid, pre-checked when its id is in
 * the likes list. Checks and unchecks are reported to an OnChoiceListener as category ids.
 * Choosing is capped at six, and the cap is measured against the likes list, which this adapter
 * only reads.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.ClassListEntity;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;

import java.util.List;

public class PersonalLikeGvAdapter extends ArrayAdapter<ClassListEntity.ResultBean.ListBean> {
    /**
     * Must be set through setLikes before the first getView, because the loop below iterates it
     * without a null check.
     */
    private List<String> likes;
    private OnChoiceListener mOnChoiceListener;

    public void setLikes(List<String> likes) {
        this.likes = likes;
    }

    public void setOnChoiceListener(OnChoiceListener onChoiceListener) {
        this.mOnChoiceListener = onChoiceListener;
    }

    public PersonalLikeGvAdapter(Context context, int resource, List<ClassListEntity.ResultBean.ListBean> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassListEntity.ResultBean.ListBean bean = getItem(position);
        // A fresh CheckBox is built on every call and convertView is ignored, so no recycled
        // checked state can carry over between categories.
        CheckBox cb = new CheckBox(getContext());
        cb.setPadding(0, DpiUtils.dipTopx(5.0F), 0, DpiUtils.dipTopx(5.0F));
        //        设置文字颜色
        ColorStateList colorStateList = getContext().getResources().getColorStateList(R.color.personal_like_cb);
        cb.setTextColor(colorStateList);
        //        设置背景
        cb.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.personal_like_cb_bg));
        cb.setGravity(Gravity.CENTER);
        cb.setText(bean.getName());
        // The checked state is restored before the listener is attached, so restoring a saved
        // choice does not call choiceId.
        for (String like : likes) {
            if (bean.getId().equals(like)) {
                cb.setChecked(true);
                break;
            }
        }
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With six or more likes, a new check is undone. That setChecked(false) re-enters
                // this listener with false and so reaches cancel() for the same id. The limit only
                // changes if the listener's owner updates the list given to setLikes.
                if (likes.size() >= 6 && isChecked) {
                    ToastUtils.showToast("最多选择6个");
                    buttonView.setChecked(false);
                } else {
                    if (mOnChoiceListener != null) {
                        if (isChecked) {
                            mOnChoiceListener.choiceId(bean.getId());
                        } else {
                            mOnChoiceListener.cancel(bean.getId());
                        }
                    }
                }
            }
        });
        ViewsUtils.CheckBoxNullDrawable(cb);
        return cb;
    }

    public interface OnChoiceListener {
        void choiceId(String id);

        void cancel(String id);
    }
}
