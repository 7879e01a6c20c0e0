/*
 * Shows the reader's extra settings screen and keeps each control in step with local
 * SharedPreferences. Each widget is first set from its stored value and only then given a listener
 * that writes changes back. The book id taken from the launch map decides whether the per-book
 * auto-buy switch is shown. The error-report button opens a report dialog for signed-in users and
 * sends others to the login screen.
 */
package com.calrolix.akxs.activitys.book;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.activitys.system.LoginActivity;
import com.calrolix.akxs.dialogs.PostErrorDialog;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.SharedPreferencesUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;

import org.greenrobot.eventbus.EventBus;

public class ReadSettingMoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null when the launch map has no book_id; doSomethingOnCreate then hides the auto-buy
     * section, because that preference key is built from this id.
     */
    private String bookId;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_read_seting_more);
        if (mMap.get("book_id") != null) {
            bookId = (String) mMap.get("book_id");
        }
    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void doSomethingOnCreate() {
        //长亮设置
        SwitchCompat mSwitchCompat = (SwitchCompat) findViewById(R.id.is_light_sw);
        // Defaults to true, so the keep-screen-on switch starts checked until the user turns it
        // off; each later toggle is written at once.
        boolean ifLight = SharedPreferencesUtil.getLocalInstance()
                .getBoolean(StaticKey.SharedPreferencesPKey.IS_LONG_LIGHT, true);
        // The state is restored before the listener is attached, so restoring it does not write
        // the preference back.
        mSwitchCompat.setChecked(ifLight);
        mSwitchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> SharedPreferencesUtil.getLocalInstance()
                .putBoolean(StaticKey.SharedPreferencesPKey.IS_LONG_LIGHT, isChecked));

        //错误报错
        findViewById(R.id.post_error).setOnClickListener(this);

        //自动购买
        if (!TextUtils.isEmpty(bookId)) {
            // Auto-buy is stored per book by appending the id to the key, e.g. a bookId of "123"
            // reads AUTO_BUY + "123"; a book never set reads false.
            boolean isAutoBuy = SharedPreferencesUtil.getLocalInstance()
                    .getBoolean(StaticKey.SharedPreferencesPKey.AUTO_BUY + bookId, false);
            SwitchCompat autoBuy = (SwitchCompat) findViewById(R.id.is_auto_buy);
            autoBuy.setChecked(isAutoBuy);
            autoBuy.setOnCheckedChangeListener(
                    (buttonView, isChecked) -> SharedPreferencesUtil.getLocalInstance()
                            .putBoolean(StaticKey.SharedPreferencesPKey.AUTO_BUY + bookId, isChecked));
        } else {
            // Without a book id there is no key to store under, so both the heading and the row
            // are hidden.
            findViewById(R.id.auto_buy_title).setVisibility(View.GONE);
            findViewById(R.id.auto_buy_layout).setVisibility(View.GONE);
        }

        //翻页方式
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.change_page_mode);
        // Stored modes 0, 1 and 2 map to mode_1, mode_2 and mode_3; the default 1 selects mode_2,
        // and any other stored value leaves no button checked.
        int checkId = SharedPreferencesUtil.getLocalInstance()
                .getInt(StaticKey.SharedPreferencesPKey.PagerTurnningSharedPreferencesKey, 1);

        switch (checkId) {
            case 0:
                radioGroup.check(R.id.mode_1);
                break;
            case 1:
                radioGroup.check(R.id.mode_2);
                break;
            case 2:
                radioGroup.check(R.id.mode_3);
                break;
            default:
                break;
        }

        // Attached after the initial check, so restoring the saved mode neither rewrites it nor
        // posts the event; a user selection stores the matching value from 0 to 2.
        radioGroup.setOnCheckedChangeListener((radioGroup1, id) -> {
            switch (id) {
                case R.id.mode_1:
                    SharedPreferencesUtil.getLocalInstance()
                            .putInt(StaticKey.SharedPreferencesPKey.PagerTurnningSharedPreferencesKey, 0);
                    break;
                case R.id.mode_2:
                    SharedPreferencesUtil.getLocalInstance()
                            .putInt(StaticKey.SharedPreferencesPKey.PagerTurnningSharedPreferencesKey, 1);
                    break;
                case R.id.mode_3:
                    SharedPreferencesUtil.getLocalInstance()
                            .putInt(StaticKey.SharedPreferencesPKey.PagerTurnningSharedPreferencesKey, 2);
                    break;
                default:
                    break;
            }

            // Posted after every checked change, including ids outside the three modes, so that
            // other parts of the app can react to the new page-turn mode.
            EventBus.getDefault().post(new MessageEvent(41003));
        });

    }

    @Override
    public void doSomethingOnResume() {
        setTitle(getString(R.string.more_setting));
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        // The report dialog receives the same launch map this screen got, so it sees the book_id
        // read in setRootView; signed-out users get a toast and the login screen instead.
        if (Constants.isLogin()) {
            final PostErrorDialog postErrorDialog = PostErrorDialog.newInstance(mMap);
            postErrorDialog.show(getSupportFragmentManager(), "post error");
        } else {
            ToastUtils.showToast(getString(R.string.toast_qxdl));
            showLoginDialog();
        }
    }

    /**
     * Despite its name, this starts LoginActivity as a new screen rather than showing a dialog.
     */
    private void showLoginDialog() {
        NetApi.IsOnBackPressed();
        SkipActivityUtil.DoSkipToActivityByClass(this, LoginActivity.class);
    }
}
