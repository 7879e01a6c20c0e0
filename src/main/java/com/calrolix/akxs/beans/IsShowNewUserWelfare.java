/*
 * Serializable record of one user's welfare state: amounts before and after paying, how many times
 * a pay page was opened, and several timestamps. isShowDialog combines the first-open time with
 * the open counter to decide whether a dialog may show; the other fields are stored and read only
 * through accessors.
 */
package com.calrolix.akxs.beans;

import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.TimeUtils;

import java.io.Serializable;

/**
 * @Description: 福利信息
 */
public class IsShowNewUserWelfare implements Serializable {

    private String uid;

    private int before_pay_bi;
    private int after_pay_bi;

    /**
     * Read by isShowDialog, which requires at least 2. A new object starts at 0.
     */
    private int open_pay_activity_num = 0;      //打开拉起过付费页面次数

    /**
     * Start of the window checked in isShowDialog; its difference from open_time is passed to a
     * millisecond-to-minute conversion.
     */
    private long first_open_time;
    private long get_welfare_time;

    private long end_time;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    //判断是否能打开弹窗
    public boolean isShowDialog(long open_time) {
        // Both conditions must hold: fewer than 30 minutes since first_open_time, and at least 2
        // pay-page opens. For example, 20 minutes with a count of 2 gives true, while 40 minutes,
        // or a count of 1, gives false.
        LogUtil.d(open_time - first_open_time);
        LogUtil.d(open_pay_activity_num);
        return (TimeUtils.getMinFromMillisecond(open_time - first_open_time) < 30) && (open_pay_activity_num >= 2);
    }

    public int getBefore_pay_bi() {
        return before_pay_bi;
    }

    public void setBefore_pay_bi(int before_pay_bi) {
        this.before_pay_bi = before_pay_bi;
    }

    public int getAfter_pay_bi() {
        return after_pay_bi;
    }

    public void setAfter_pay_bi(int after_pay_bi) {
        this.after_pay_bi = after_pay_bi;
    }

    public int getOpen_pay_activity_num() {
        return open_pay_activity_num;
    }

    public void setOpen_pay_activity_num(int open_pay_activity_num) {
        this.open_pay_activity_num = open_pay_activity_num;
    }

    public long getFirst_open_time() {
        return first_open_time;
    }

    public void setFirst_open_time(long first_open_time) {
        this.first_open_time = first_open_time;
    }

    public long getGet_welfare_time() {
        return get_welfare_time;
    }

    public void setGet_welfare_time(long get_welfare_time) {
        this.get_welfare_time = get_welfare_time;
    }

    /**
     * Lists every field, which makes the whole state readable in one log line.
     */
    @Override
    public String toString() {
        return "IsShowNewUserWelfare{" +
                "uid='" + uid + '\'' +
                ", before_pay_bi=" + before_pay_bi +
                ", after_pay_bi=" + after_pay_bi +
                ", open_pay_activity_num=" + open_pay_activity_num +
                ", first_open_time=" + first_open_time +
                ", get_welfare_time=" + get_welfare_time +
                ", end_time=" + end_time +
                '}';
    }
}
