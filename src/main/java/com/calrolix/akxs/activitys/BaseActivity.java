/*
 * Base for the app's screens: it builds a shared shell with a status-bar spacer, an action bar, a
 * frame for the subclass's content and a bottom area that switches among loading, reload and empty
 * states, plus a waiting dialog. Subclasses put their content in rootView inside setRootView, for
 * example through initRootView, do their setup in doSomethingOnCreate and doSomethingOnResume, and
 * react to the reload button in reLoadData. The base applies the stored language before the
 * context is attached, locks portrait orientation, reads an optional "map" extra into mMap, and on
 * destroy dismisses the dialog and unregisters from EventBus.
 */
package com.calrolix.akxs.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.fragments.BackHandledFragment;
import com.calrolix.akxs.interfaces.BackHandledInterface;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.LanguageUtil;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.StatusBarCompat;
import com.calrolix.akxs.utils.ViewsUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * description baseActivity<br>
 *
 */
public abstract class BaseActivity extends AppCompatActivity implements BackHandledInterface {

    /**
     * Points at this activity once onCreate runs; the getSoftReference helpers fall back to this
     * when it is unset or cleared.
     */
    protected SoftReference<BaseActivity> mSoftReference;
    //mAnimationDrawable 是在activity创建时动态添加的一个动画，可以用来使用，旋转动画会占用资源，使用频繁请慎用
    protected ImageView  mLoadIv;
    /**
     * Created in initDialog at the end of onCreate, so it is still null during setRootView and
     * doSomethingOnCreate; onDestroy and onActivityResult dismiss it.
     */
    public    Dialog     progressDialog;

    protected View             baseRootView;   //基础背景(用来设置整个项目的状态栏黑白夜间问题)
    protected View             statusView;     //基础状态栏
    protected View             rootView;       //根布局
    protected View             mBottomView;
    /**
     * Reload view in the bottom area; each click calls reLoadData.
     */
    protected View             mReLoad;
    protected TextView         mEmptyTv;
    protected AnimationDrawable mAnimationDrawable;

    protected ImageView mActionBarBackIv;
    protected TextView  mActionBarTitleTv,
                        mActionRightTv;
    protected ImageView mActionRightIv;
    protected View      mActionBarView;

    /**
     * Parameters handed between screens: replaced by the intent's serializable "map" extra when
     * one is present, otherwise an empty HashMap.
     */
    protected Map<String, Object> mMap     = new HashMap<>();
    /**
     * True only between onResume and onPause.
     */
    protected boolean             isResume = false;


    /**
     * Last fragment registered through setSelectedFragment; null until one registers.
     */
    protected BackHandledFragment mBackHandedFragment;
    /*******************************************生命周期方法******************************************/

    protected Context getSoftReferenceContext() {
        // The reference holds this activity, so both branches yield this activity; the fallback
        // covers calls made before onCreate sets the reference.
        if (mSoftReference != null && mSoftReference.get() != null) {
            return mSoftReference.get();
        }
        return this;
    }

    protected BaseActivity getSoftReferenceActivity() {
        if (mSoftReference != null && mSoftReference.get() != null) {
            return mSoftReference.get();
        }
        return this;
    }

    protected void setStatusView(int statusViewId){
        View statusView = findViewById(statusViewId);
        // The status view's parent must be a LinearLayout or this cast throws ClassCastException;
        // the view's height is then set to the status bar height.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusView.getLayoutParams();
        params.height = StatusBarCompat.getStatusBarHeight(this);
        statusView.setLayoutParams(params);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        //对于语言的处理
        Context context = LanguageUtil.changeSystemLanguage(newBase, Constants.Language);
        //对于字体的处理
        Resources res = newBase.getResources();
        // The configuration comes from newBase, not from the language-adjusted context, and is
        // copied into any override configuration applied later.
        final Configuration config = res.getConfiguration();

        super.attachBaseContext(new ContextThemeWrapper(context, R.style.AppTheme) {
            @Override
            public void applyOverrideConfiguration(Configuration overrideConfiguration) {
                if (overrideConfiguration != null) {
                    // setTo copies every field of config over what the caller requested, so the
                    // applied override matches newBase's configuration.
                    overrideConfiguration.setTo(config);
                }

                super.applyOverrideConfiguration(overrideConfiguration);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so getSoftReferenceContext returns this activity during the rest of setup.
        mSoftReference = new SoftReference<>(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        LogUtil.e(getClass().getSimpleName() + "--------onStart()");
        if (getIntent() != null && getIntent().getSerializableExtra("map") != null)
            mMap = (Map<String, Object>) getIntent().getSerializableExtra("map");
        AppUtils.fullScreen(this);
        // Every findViewById below searches this base layout together with whatever content is
        // added into it.
        setContentView(R.layout.base_activity_layout);
        baseRootView = findViewById(R.id.base_activity_root_view);
        statusView   = findViewById(R.id.status_view);
        AppUtils.setStatusBarHeight(statusView);
        AppUtils.setStatusBarMode(this, true);


        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.my_frame_ly);
        //初始化跟布局
        setRootView();
        if (rootView != null) {
            //将跟布局加载进入
            frameLayout.addView(rootView);
        }
        initActionBar(R.id.custom_action_bar);
        //初始化底部布局
        initPublicBottomView();
        // Runs before initDialog, so progressDialog cannot be used inside doSomethingOnCreate.
        doSomethingOnCreate();

        //初始化的时候添加
        initDialog();
    }


    protected void showBaseStatusView(boolean isShow){
        statusView.setVisibility(isShow?View.VISIBLE:View.GONE);
    }


    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d(getClass().getSimpleName() + "--------onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        AppUtils.setStatusColor(this, Constants.isNightTheme);
        // Runs on every resume, so a back-icon colour set with setBackView(id, color) goes back to
        // md_grey_800 whenever the screen returns.
        setBackViewColor(R.color.md_grey_800);
        LogUtil.d(getClass().getSimpleName() + "--------onResume()");
        doSomethingOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
        LogUtil.d(getClass().getSimpleName() + "--------onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d(getClass().getSimpleName() + "--------onStop()");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(getClass().getSimpleName() + "--------onDestroy()");
        progressDialog.dismiss();
        // The check lets subclasses that never registered with EventBus pass through without an
        // unregister call.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /*******************************************Abstract方法********************************************/

    public abstract void setRootView();

    public abstract void doSomethingOnCreate();

    public abstract void doSomethingOnResume();

    /**
     * 点击重新加载时调用的方法
     */
    public abstract void reLoadData();

    /*********************************************自定义View********************************************/

    public void initActionBar(@IdRes int id) {
        // The child views are found by fixed ids in the whole activity, not inside the view with
        // the given id; that id only picks the view that isShowActionBar toggles.
        mActionBarView = findViewById(id);

        setBackView(R.id.back);
        mActionBarTitleTv = (TextView) findViewById(R.id.title);
        mActionRightTv = (TextView) findViewById(R.id.right_tv);
        mActionRightIv = (ImageView) findViewById(R.id.right_iv);
    }

    public void initPublicBottomView() {
        mBottomView = findViewById(R.id.public_bottom_view);
        mLoadIv = (ImageView) mBottomView.findViewById(R.id.loading_iv);
        // The loading image's drawable must be an AnimationDrawable or this cast throws.
        mAnimationDrawable = (AnimationDrawable) mLoadIv.getDrawable();
        // Started at once, so the animation runs from creation until a show method stops it.
        mAnimationDrawable.start();

        mReLoad = mBottomView.findViewById(R.id.re_do);

        mEmptyTv = (TextView) mBottomView.findViewById(R.id.empty_tv);


        mReLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                reLoadData();
            }
        });
    }

    public void initRootView(@LayoutRes int layoutId) {
        // Inflated with no parent, so layout attributes on the layout's root are dropped; when
        // onCreate adds it to the FrameLayout it gets FrameLayout's default params, which fill the
        // frame.
        rootView = LayoutInflater.from(this).inflate(layoutId, null);
    }

    protected void setTitle(String strTitle) {
        if (mActionBarTitleTv != null) {
            mActionBarTitleTv.setText(strTitle);
        }
    }

    /**
     * colorPrimary is a color resource id resolved through ContextCompat, not a color value; the
     * title field is re-bound to id, so later setTitle(String) calls write to that view.
     */
    protected void setTitle(int id, String strTitle, int colorPrimary) {
        mActionBarTitleTv = (TextView) findViewById(id);
        mActionBarTitleTv.setText(strTitle);
        mActionBarTitleTv.setTextColor(ContextCompat.getColor(getSoftReferenceContext(), colorPrimary));
    }
    protected void setTitle(int id, String strTitle) {
        mActionBarTitleTv = (TextView) findViewById(id);
        mActionBarTitleTv.setText(strTitle);
    }

    /**
     * Makes the back view visible, routes its clicks through onBackPressed and tints the arrow
     * md_grey_800; the overload below differs only in taking the tint as a color resource id.
     */
    protected void setBackView(@IdRes int id) {
        mActionBarBackIv = (ImageView) findViewById(id);
        mActionBarBackIv.setVisibility(View.VISIBLE);
        mActionBarBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                onBackPressed();
            }
        });

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.topbar_back);
        mActionBarBackIv.setImageDrawable(ViewsUtils.changeDrawableColor(drawable,
                ContextCompat.getColor(this, R.color.md_grey_800)));
    }

    /**
     * Does nothing until a back view has been bound; colorId is a color resource id.
     */
    protected void setBackViewColor(int colorId) {
        if (mActionBarBackIv != null) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.topbar_back);
            mActionBarBackIv.setImageDrawable(ViewsUtils.changeDrawableColor(drawable,
                    ContextCompat.getColor(this, colorId)));
        }
    }

    protected void setBackView(@IdRes int id, int colodId) {
        mActionBarBackIv = (ImageView) findViewById(id);
        mActionBarBackIv.setVisibility(View.VISIBLE);
        mActionBarBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                onBackPressed();
            }
        });

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.topbar_back);
        mActionBarBackIv.setImageDrawable(ViewsUtils.changeDrawableColor(drawable,
                ContextCompat.getColor(this, colodId)));
    }


    @Override
    public void setSelectedFragment(BackHandledFragment backHandledFragment) {
        this.mBackHandedFragment = backHandledFragment;
    }


    private void initDialog() {
        // The dialog is only built here, not shown; its spinner drawable is tinted with
        // colorAccent.
        progressDialog = new Dialog(this, R.style.ProgressDialog);
        View popView = LayoutInflater.from(this).inflate(R.layout.dialog_wait_layout, null);
        ProgressBar mProLoad = (ProgressBar) popView.findViewById(R.id.load_pro);
        mProLoad.setIndeterminateDrawable(ViewsUtils.changeDrawableColor(ContextCompat.getDrawable(getSoftReferenceContext
                (), R.drawable.waiting_progress_drawable), ContextCompat.getColor(getSoftReferenceContext(), R.color
                .colorAccent)));
        progressDialog.setContentView(popView);


    }


    /**
     * The isShow methods do nothing when their view was never found, so calling them without an
     * action bar is harmless.
     */
    protected void isShowActionBar(boolean isShow) {
        if (mActionBarView == null) {
            return;
        }
        mActionBarView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void isShowBackView(boolean isShow) {
        if (mActionBarBackIv == null) {
            return;
        }
        mActionBarBackIv.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void isShowRightTv(boolean isShow) {
        if (mActionRightTv == null) {
            return;
        }
        mActionRightTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void isShowRightIv(boolean isShow) {
        if (mActionRightIv == null) {
            return;
        }
        mActionRightIv.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void isShowTitle(boolean isShow) {
        if (mActionBarTitleTv == null) {
            return;
        }
        mActionBarTitleTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    /**
     * 展示加载界面，并且开始动画 同时隐藏reload 和 rootview
     */
    public void showLoadView() {
        // Each show method returns silently unless the reload view, loading image and rootView all
        // exist; this one leaves mEmptyTv as it was.
        if (mReLoad == null || mLoadIv == null || rootView == null)
            return;
        mAnimationDrawable.start();
        rootView.setVisibility(View.GONE);
        mReLoad.setVisibility(View.GONE);
        mLoadIv.setVisibility(View.VISIBLE);
    }

    /**
     * 展示rootview 同时停止动画和reload展示
     */
    public void showRootView() {
        // mEmptyTv's visibility is left unchanged here.
        if (mReLoad == null || mLoadIv == null || rootView == null)
            return;
        mAnimationDrawable.stop();
        mLoadIv.setVisibility(View.GONE);
        mReLoad.setVisibility(View.GONE);
        rootView.setVisibility(View.VISIBLE);
    }

    public void showReDoView() {
        if (mReLoad == null || mLoadIv == null || rootView == null)
            return;
        mAnimationDrawable.stop();
        mLoadIv.setVisibility(View.GONE);
        rootView.setVisibility(View.GONE);
        mEmptyTv.setVisibility(View.VISIBLE);
        // The reload view is shown enabled along with the empty text, so a tap reaches reLoadData.
        mReLoad.setVisibility(View.VISIBLE);
        mReLoad.setEnabled(true);

    }

    /***
     * 展示空界面
     */
    public void showEmptyView() {
        if (mReLoad == null || mLoadIv == null || rootView == null)
            return;
        mAnimationDrawable.stop();
        mLoadIv.setVisibility(View.GONE);
        rootView.setVisibility(View.GONE);
        mEmptyTv.setVisibility(View.GONE);
        // Unlike showReDoView, the reload view is shown but disabled, so taps do not reach
        // reLoadData, and mEmptyTv is hidden.
        mReLoad.setVisibility(View.VISIBLE);
        mReLoad.setEnabled(false);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, successful or not, closes the waiting dialog.
        progressDialog.dismiss();
    }
}
