/*
 * Lists tasks, each row showing an icon, title and intro plus an action label. The label and its
 * background come from the task's status. For status 0 they also depend on keywords in the title
 * and on the type given to the constructor.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.TaskEntity;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.List;

public class FuliAdapter extends ArrayAdapter {
    private List mList;
    private int type;

    public FuliAdapter(Context context, List list,int type) {
        // The base adapter gets resource 0 and no data. getCount and getView read mList directly,
        // so the list must stay non-null.
        super(context, 0);
        this.mList = list;
        this.type = type;
    }

    public int getCount() {
        return this.mList.size();
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // Inflated without a parent, so the row keeps only the layout parameters the list
            // assigns.
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_task_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = view.findViewById(R.id.task_icon);
            viewHolder.name = view.findViewById(R.id.task_name);
            viewHolder.jl = view.findViewById(R.id.task_jl);
            viewHolder.action = view.findViewById(R.id.task_action);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Each list element must be a TaskBean; anything else throws ClassCastException at this
        // cast.
        TaskEntity.ResultBean.MissionBean.TaskBean taskBean = (TaskEntity.ResultBean.MissionBean.TaskBean) this.mList.get(i);
        ImageByGlide.setImage(getContext(),taskBean.getIco(),viewHolder.icon);
        viewHolder.name.setText(taskBean.getTitle());
        viewHolder.jl.setText(taskBean.getIntro());
        // Status 1 shows 已完成 and status 2 shows 待领取, each with its own background. A status with
        // no case leaves the text and background a reused row last had.
        switch (taskBean.getStatusX()) {
            case 1:
                viewHolder.action.setText("已完成");
                viewHolder.action.setBackgroundResource(R.drawable.zdfindfulicell_ylq);
                break;
            case 2:
                viewHolder.action.setText("待领取");
                viewHolder.action.setBackgroundResource(R.drawable.zdfindfulicell_lq);
                break;
            case 0:
                // Type 2 chooses from one keyword set and any other type from another. The first
                // keyword found wins; for example, a title containing both 签到 and 分享 gets 去签到.
                if (type == 2) {
                    if (taskBean.getTitle().contains("资料")) {
                        viewHolder.action.setText("去完善");
                    } else if (taskBean.getTitle().contains("阅读")) {
                        viewHolder.action.setText("去阅读");
                    } else if (taskBean.getTitle().contains("书架")) {
                        viewHolder.action.setText("去添加");
                    } else {
                        viewHolder.action.setText("未完成");
                    }
                } else {
                    if (taskBean.getTitle().contains("签到")) {
                        viewHolder.action.setText("去签到");
                    } else if (taskBean.getTitle().contains("分享")) {
                        viewHolder.action.setText("去分享");
                    } else if (taskBean.getTitle().contains("书评")) {
                        viewHolder.action.setText("去评论");
                    } else if (taskBean.getTitle().contains("充值")) {
                        viewHolder.action.setText("去充值");
                    } else if (taskBean.getTitle().contains("邀请")) {
                        viewHolder.action.setText("去邀请");
                    } else {
                        viewHolder.action.setText("未完成");
                    }
                }
                // Every status 0 row uses this background, whatever label was chosen.
                viewHolder.action.setBackgroundResource(R.drawable.zdfindfulicell_qlq);
        }
        return view;
    }


    class ViewHolder {
        TextView action;
        ImageView icon;
        TextView jl;
        TextView name;
    }
}
