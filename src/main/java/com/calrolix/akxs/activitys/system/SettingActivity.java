/*
 * Settings screen listing account settings, two cache-clearing rows, about us, language change and
 * logout, all handled by one click listener. Each row is an included item whose title and
 * right-hand text are filled in here. The two cache rows show sizes read from GlideUtil and
 * CacheManager at creation. After each clearing step a fixed Handler delay passes before the
 * progress dialog is dismissed and the size label refreshed. Changing the language clears cached
 * data and network books before Constants.Language is applied to the activity.
 */
package com.calrolix.akxs.activitys.system;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.activitys.personal.AccountSettingActivity;
import com.calrolix.akxs.dialogs.ChangeLanguageDialog;
import com.calrolix.akxs.dialogs.LoginOutDialog;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.read.manager.BookCaseManager;
import com.calrolix.akxs.read.manager.CacheManager;
import com.calrolix.akxs.read.utils.FileUtils;
import com.calrolix.akxs.utils.LanguageUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.glideUtils.GlideUtil;

/**
 * 系统设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Right-hand label of the image-cache row, refreshed after clearing.
     */
    private TextView mCleanGlideCache;
    private TextView mBookCacheTv;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_setting);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        TextView loginOutTv = findViewById(R.id.login_out);
        loginOutTv.setOnClickListener(this);
        // Visibility follows the login state only at creation; it is not recomputed on resume.
        loginOutTv.setVisibility(Constants.isLogin() ? View.VISIBLE : View.GONE);
        View accountSetting = findViewById(R.id.account_setting);
        View cleanCache = findViewById(R.id.clean_cache);
        View cleanBookCache = findViewById(R.id.clean_book_cache);
        View aboutUs = findViewById(R.id.about_us);
        View changeLanguage = findViewById(R.id.change_language);
        ((TextView)accountSetting.findViewById(R.id.item_title)).setText(R.string.setting_zh_and_aq);
        ((TextView)cleanCache.findViewById(R.id.item_title)).setText(R.string.setting_clear_cache);
        ((TextView)cleanBookCache.findViewById(R.id.item_title)).setText(R.string.setting_clear_book_cache);
        ((TextView)aboutUs.findViewById(R.id.item_title)).setText(R.string.setting_about_us);
        ((TextView)changeLanguage.findViewById(R.id.item_title)).setText(R.string.setting_change_language);
        accountSetting.setOnClickListener(this);
        cleanCache.setOnClickListener(this);
        cleanBookCache.setOnClickListener(this);
        aboutUs.setOnClickListener(this);
        changeLanguage.setOnClickListener(this);
        mCleanGlideCache = cleanCache.findViewById(R.id.item_right_text);
        mCleanGlideCache.setText(GlideUtil.getCacheSize());
        mBookCacheTv = cleanBookCache.findViewById(R.id.item_right_text);
        mBookCacheTv.setText(CacheManager.getInstance().getCacheSize());

    }

    @Override
    public void doSomethingOnResume() {
        setTitle(getString(R.string.setting));
    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()){
            case R.id.account_setting:

                // Logged-in users go to account settings. Other users are sent to LoginActivity
                // after NetApi.IsSkipToMainActivity is called.
                if (Constants.isLogin()){
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),AccountSettingActivity.class);
                }else {
                    NetApi.IsSkipToMainActivity();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),LoginActivity.class);
                }
                break;
            case R.id.clean_cache:

                progressDialog.show();
                GlideUtil.clearImageAllCache();
                // Waits a fixed 2 seconds rather than for completion, then re-reads the image
                // cache size for the label.
                new Handler().postDelayed(() -> {
                    progressDialog.dismiss();
                    mCleanGlideCache.setText(GlideUtil.getCacheSize());
                },2000);
                break;
            case R.id.clean_book_cache:

                progressDialog.show();
                // Called here with (true, true), while the language-change path below passes
                // (true, false).
                CacheManager.getInstance().clearCache(true,true);
                new Handler().postDelayed(() -> {
                    // The label is set to a formatted zero rather than re-reading CacheManager's
                    // size.
                    mBookCacheTv.setText(FileUtils.formatFileSizeToString(0));
                    progressDialog.dismiss();
                },2000);
                break;
            case R.id.about_us:

                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),AboutUsActivity.class);
                break;
            case R.id.login_out:

                // Checked again so the logout dialog opens only while logged in, since the row's
                // visibility was decided at creation.
                if (Constants.isLogin()){
                    new LoginOutDialog().show(getSupportFragmentManager());
                }
                break;
            case R.id.change_language:

                ChangeLanguageDialog changeLanguageDialog = new ChangeLanguageDialog();
                // Runs only when the dialog reports a change. It clears cached data and every
                // network book from the bookcase, then after 1 second applies Constants.Language
                // through LanguageUtil with its last argument true.
                changeLanguageDialog.setChangedCallBack(() -> {
                    progressDialog.show();
                    CacheManager.getInstance().clearCache(true,false);
                    BookCaseManager.getInstance().deleteAllNetBook();
                    new Handler().postDelayed(() -> {
                        progressDialog.dismiss();
                        LanguageUtil.changeSystemLanguage(getSoftReferenceActivity(),Constants.Language,true);
                    },1000);
                });
                changeLanguageDialog.show(getSupportFragmentManager());

                break;
        }
    }
}
