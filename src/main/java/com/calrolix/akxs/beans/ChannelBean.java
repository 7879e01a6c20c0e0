/*
 * Holds channel values read from a JSON object, and each getter turns a null or empty field into
 * an empty string, so callers never receive null.
 */
package com.calrolix.akxs.beans;

import android.text.TextUtils;

import org.json.JSONObject;

public class ChannelBean {

    /**
     * optString yields an empty string for a missing key, so a JSON object without "qd" still
     * builds a bean whose qd is empty.
     */
    public static ChannelBean getEntity(JSONObject jsonObject) {
        return new ChannelBean(jsonObject.optString("tuid"), jsonObject.optString("app"),
                jsonObject.optString("appt"), jsonObject.optString("qd"));
    }

    public ChannelBean(String tuid, String app, String appt, String qd) {
        this.tuid = tuid;
        this.app = app;
        this.appt = appt;
        this.qd = qd;
    }

    /**
     * tuid : 用户编号
     * app : 应用id
     * appt : 应用定义类型
     */
    private String tuid;
    private String app;
    private String appt;
    /**
     * qd : 渠道信息
     */
    private String qd;

    /**
     * Setters accept null, so this empty check is what guarantees a non-null result.
     */
    public String getTuid() {
        if (TextUtils.isEmpty(tuid)) {
            return "";
        }
        return tuid;
    }

    public void setTuid(String tuid) {
        this.tuid = tuid;
    }

    public String getApp() {
        if (TextUtils.isEmpty(app)) {
            return "";
        }
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getAppt() {
        if (TextUtils.isEmpty(appt)) {
            return "";
        }
        return appt;
    }

    public void setAppt(String appt) {
        this.appt = appt;
    }

    public String getQd() {
        if (TextUtils.isEmpty(qd)) {
            return "";
        }
        return qd;
    }

    public void setQd(String qd) {
        this.qd = qd;
    }
}
