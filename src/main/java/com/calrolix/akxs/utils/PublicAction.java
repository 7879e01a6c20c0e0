/*
 * Combines the login check in Constants with the phone field of the cached user, so callers can
 * test one boolean before an action that needs both.
 */
package com.calrolix.akxs.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.calrolix.akxs.activitys.personal.BindingActivity;
import com.calrolix.akxs.publics.Constants;

public class PublicAction {

    //已登录且绑定了手机号才返回 true；否则去登录或绑定页
    public static boolean UserHadBind(Activity activity) {
        // Constants.UserInfo is read only after this check passes.
        if (!Constants.checkLogin(activity)) return false;
        // A null and an empty phone both count as unbound, since TextUtils.isEmpty is true for
        // either.
        if (TextUtils.isEmpty(Constants.UserInfo.getResult().getPhone())) {
            ToastUtils.showToast("请先绑定手机号");
            SkipActivityUtil.DoSkipToActivityByClass(activity, BindingActivity.class);
            return false;
        }
        return true;
    }
}
