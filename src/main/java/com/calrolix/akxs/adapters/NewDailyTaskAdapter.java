/*
 * Lists daily tasks in a RecyclerView through EasyRVAdapter, which calls onBindData for each row.
 * onBindData fills in the title, intro and icon. initActionBtn then chooses the action button's
 * text, background and click handler from the task status and id. Reward requests go through
 * NetApi.getTaskReward with a listener from getNetResultListener, which switches the row to its
 * claimed look on success. The reading tasks read the shared counter Constants.Task_Read_Time
 * during bind, so a row shows the counter only as it was at its last bind.
 */
package com.calrolix.akxs.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.MainActivity;
import com.calrolix.akxs.entitys.DailyTaskEntity;
import com.calrolix.akxs.interfaces.NetWorkListener;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewDailyTaskAdapter extends EasyRVAdapter<DailyTaskEntity.ResultBean.MissionBean.DailyBean> {


    public NewDailyTaskAdapter(Context context, List<DailyTaskEntity.ResultBean.MissionBean.DailyBean> data, int... layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void onBindData(EasyRVHolder holder, int position, DailyTaskEntity.ResultBean.MissionBean.DailyBean dataBean) {
        LogUtil.d(dataBean.toString());
        holder.setText(R.id.taskTittleTv, dataBean.getTitle());
        holder.setText(R.id.taskIntroTv, dataBean.getIntro());
        ImageView taskIconIv = holder.getView(R.id.taskIconIv);
        // Glide cancels any load still pending on this view before it starts the new one, so a
        // recycled row does not end up with an earlier row's icon.
        Glide.with(mContext).load(dataBean.getIco()).into(taskIconIv);
        initActionBtn(holder, dataBean);
    }

    /**
     * Holders are recycled, so every bind first restores the default state: button shown,
     * enabled, without text or click handler, reading-progress block hidden.
     */
    private void initActionBtn(EasyRVHolder holder, DailyTaskEntity.ResultBean.MissionBean.DailyBean dataBean) {
        holder.setVisible(R.id.readTaskLl, false);
        holder.setVisible(R.id.taskActionTv, true);
        holder.getView(R.id.taskActionTv).setEnabled(true);
        holder.getView(R.id.taskActionTv).setOnClickListener(null);
        holder.setText(R.id.taskActionTv, "");
        // Status 0 gives a button that depends on the task id. Status 1 shows task_ylq on grey
        // with no handler. Status 2 shows task_lq on red and claims the reward when clicked. Any
        // other status keeps the empty default button.
        if (dataBean.getStatusX() == 0) {
            switch (dataBean.getId()) {
                case 9:
                    holder.setText(R.id.taskActionTv, mContext.getString(R.string.task_pay));
                    holder.setOnClickListener(R.id.taskActionTv, v -> {
                        // If the user is not logged in, the click does nothing.
                        if (Constants.isLogin()) {
                            // The context is cast to Activity here and for ids 24, 22 and 23, so
                            // the adapter must be built with an Activity context.
                            SkipActivityUtil.skipToPayActivity((Activity) mContext);
                        }
                    });
                    break;
                case 5:
                    holder.setText(R.id.taskActionTv, mContext.getString(R.string.task_share));
                    holder.setOnClickListener(R.id.taskActionTv, v -> {
                        Intent share_intent = new Intent();
                        share_intent.setAction(Intent.ACTION_SEND);
                        share_intent.setType("text/plain");
                        share_intent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_txt));
                        mContext.startActivity(Intent.createChooser(share_intent, AppUtils.getAppName()));
                        // claim the share reward shortly after the chooser opens
                        final NetWorkListener shareListener = getNetResultListener(holder);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NetApi.getTaskReward(String.valueOf(dataBean.getId()), shareListener);
                            }
                        }, 600);

                    });
                    break;
                case 24:
                    holder.setText(R.id.taskActionTv, mContext.getString(R.string.task_read));
                    holder.setOnClickListener(R.id.taskActionTv, v -> {
                        // Posts MessageEvent(36) on the default EventBus before opening
                        // MainActivity. The progress blocks of ids 22 and 23 run the same pair of
                        // steps.
                        EventBus.getDefault().post(new MessageEvent(36));
                        SkipActivityUtil.DoSkipToActivityByClass((Activity) mContext, MainActivity.class);
                    });
                    break;
                case 22:
                    // Id 22 needs 30 on Task_Read_Time. Below that, the button is hidden and the
                    // progress block shows the count instead. For example, 12 gives a bar at 12 of
                    // 30 and the text "12" followed by task_30_min.
                    if (Constants.Task_Read_Time >= 30) {
                        holder.setText(R.id.taskActionTv, mContext.getString(R.string.task_lq));
                        holder.setOnClickListener(R.id.taskActionTv, v -> {
                            NetApi.getTaskReward(String.valueOf(dataBean.getId()), getNetResultListener(holder));
                        });
                    } else {
                        ProgressBar readTaskPb = holder.getView(R.id.progressBar);
                        readTaskPb.setMax(30);
                        readTaskPb.setProgress(Constants.Task_Read_Time);
                        holder.setVisible(R.id.readTaskLl, true);
                        holder.setVisible(R.id.taskActionTv, false);
                        holder.setText(R.id.readTimeTv, Constants.Task_Read_Time + mContext.getString(R.string.task_30_min));
                        holder.setOnClickListener(R.id.readTaskLl, v -> {
                            EventBus.getDefault().post(new MessageEvent(36));
                            SkipActivityUtil.DoSkipToActivityByClass((Activity) mContext, MainActivity.class);
                        });
                    }
                    break;
                case 23:
                    // Same as id 22, but with a threshold and bar maximum of 60 and the
                    // task_60_min text.
                    if (Constants.Task_Read_Time >= 60) {
                        holder.setText(R.id.taskActionTv, mContext.getString(R.string.task_lq));
                        holder.setOnClickListener(R.id.taskActionTv, v -> {
                            NetApi.getTaskReward(String.valueOf(dataBean.getId()), getNetResultListener(holder));
                        });
                    } else {
                        ProgressBar readTaskPb = holder.getView(R.id.progressBar);
                        readTaskPb.setMax(60);
                        readTaskPb.setProgress(Constants.Task_Read_Time);
                        holder.setVisible(R.id.readTaskLl, true);
                        holder.setVisible(R.id.taskActionTv, false);
                        holder.setText(R.id.readTimeTv, Constants.Task_Read_Time + mContext.getString(R.string.task_60_min));
                        holder.setOnClickListener(R.id.readTaskLl, v -> {
                            EventBus.getDefault().post(new MessageEvent(36));
                            SkipActivityUtil.DoSkipToActivityByClass((Activity) mContext, MainActivity.class);
                        });
                    }
                    break;
            }
            // Every status-0 row gets the red background, including ids outside the switch, which
            // keep an empty button with no handler.
            holder.setBackgroundColorRes(R.id.taskActionTv, R.drawable.new_task_btn_bg_red);
        } else if (dataBean.getStatusX() == 1) {
            holder.setText(R.id.taskActionTv, mContext.getString(R.string.task_ylq));
            holder.setBackgroundColorRes(R.id.taskActionTv, R.drawable.new_task_btn_bg_grey);
        } else if (dataBean.getStatusX() == 2) {
            holder.setText(R.id.taskActionTv, mContext.getString(R.string.task_lq));

            holder.setBackgroundColorRes(R.id.taskActionTv, R.drawable.new_task_btn_bg_red);
            holder.setOnClickListener(R.id.taskActionTv, v -> {
                NetApi.getTaskReward(String.valueOf(dataBean.getId()), getNetResultListener(holder));
            });
        }
    }

    /**
     * Only a successful reward request changes the row, and only while the holder still shows
     * the same position. It shows the task_ylq text on grey and
     * disables the button. Failure and error leave the row unchanged.
     */
    final NetWorkListener getNetResultListener(EasyRVHolder holder) {
        // Adapter position when the listener is created. When the answer arrives, a different
        // position, or NO_POSITION after removal, means the holder now shows another row or none,
        // so the result is dropped.
        final int boundPosition = holder.getAdapterPosition();
        return new NetWorkListener() {
            @Override
            public void netWorkSuccess(Object s) {
                if (holder.getAdapterPosition() != boundPosition) {
                    return;
                }
                // Resets both views so the row ends in the same claimed look whatever it showed
                // before.
                holder.setVisible(R.id.readTaskLl, false);
                holder.setVisible(R.id.taskActionTv, true);
                holder.setText(R.id.taskActionTv, mContext.getString(R.string.task_ylq));
                holder.setBackgroundColorRes(R.id.taskActionTv, R.drawable.new_task_btn_bg_grey);
                // Disabling the button stops a second claim from this row until the next bind,
                // which enables it again.
                holder.getView(R.id.taskActionTv).setEnabled(false);
            }

            @Override
            public void netWorkFail(String errorMessage) {

            }

            @Override
            public void netWorkError() {

            }
        };
    }
}
