/*
 * Makes a view open a user's profile when clicked. newInstance stores the user id on the view as a
 * tag keyed by the view's own id and registers a listener. On click, a logged-in user is sent to
 * the personal info screen with that id under "u_id"; otherwise a toast shows and the login screen
 * opens.
 */
package com.calrolix.akxs.publics;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.personal.PersonalInfoActivity;
import com.calrolix.akxs.activitys.system.LoginActivity;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;

public class SkipToUserInfoListener implements View.OnClickListener {

    private Context mContext;

    public SkipToUserInfoListener(Context mContext) {
        this.mContext = mContext;
    }

    public static void newInstance(Context context, View view, String uid) {
        new SkipToUserInfoListener(context).init(view, uid);
    }

    private void init(View view, String uid) {
        view.setTag(view.getId(), uid);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        if (Constants.isLogin()) {
            // The MapUtils map is shared, so it is cleared first to keep entries from earlier
            // navigations out of this one.
            MapUtils.clear();
            MapUtils.getMap().put("u_id", v.getTag(v.getId()));
            // The stored context must be an Activity, or this cast throws ClassCastException.
            SkipActivityUtil.DoSkipToActivityByClass((Activity) mContext, PersonalInfoActivity.class, MapUtils.getMap());
        } else {
            ToastUtils.showToast(mContext.getString(R.string.look_after_login));
            NetApi.IsOnBackPressed();
            SkipActivityUtil.DoSkipToActivityByClass((Activity) mContext, LoginActivity.class);
        }
    }
}
