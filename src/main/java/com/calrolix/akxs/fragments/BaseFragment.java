/*
 * Wraps each subclass's content view in a shared frame that also holds a loading animation and a
 * reload/empty panel, and switches between the three. A subclass must call setContextView before
 * onCreateView runs so its view exists when the frame is built; initAllViews is then called.
 * Visibility comes from three sources: setUserVisibleHint, onResume and onPause. All three pass
 * through onVisibilityChangedToUser, which calls onVisible only once the views are prepared and
 * calls onInvisible otherwise. The host activity and this fragment are held through
 * SoftReferences, with fallbacks to getActivity, getContext or this.
 */
package com.calrolix.akxs.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.utils.LogUtil;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * 自定义fragment父类,封装fragment加载View动画
 */
public abstract class BaseFragment extends BackHandledFragment {

    protected String mTag;

    private BaseFragment mParentFragment;

    /**
     * Starts true and is never changed in this class; subclasses can read and clear it.
     */
    protected boolean isFirstLoadData = true;

    /**
     * Remembers a visible state that arrived before the views existed, so onCreateView can call
     * onVisible once they do.
     */
    protected boolean isVisible = false;

    /**
     * Set to true at the end of onCreateView; onVisibilityChangedToUser holds back onVisible until
     * then.
     */
    protected boolean isPrepared = false;

    /**
     * Filled in onAttach. The getSoftReference methods use getContext or getActivity instead when
     * it is null or has been cleared.
     */
    protected SoftReference<BaseActivity> mSoftReference;

    protected ImageView mLoadIv;

    private AnimationDrawable mAnimationDrawable;

    protected View mReLoad;

    private TextView mEmptyTv;

    protected View rootView;

    protected SoftReference<BaseFragment> mFragment;

    protected abstract void initAllViews();

    public abstract void reLoadData();

    public void setParentFragment(BaseFragment parentFragment){

        this.mParentFragment = parentFragment;
    }

    /**
     * Returns this only when mFragment was never set. After onAttach, a cleared reference makes
     * this method return null.
     */
    protected Fragment getSoftReferenceFragment(){

        if(null != mFragment){

            return mFragment.get();
        }else {

            return this;
        }
    }

    /**
     * Prefers the activity kept in onAttach. getContext, the fallback, can itself return null when
     * the fragment is detached.
     */
    protected Context getSoftReferenceContext(){

        if(null != mSoftReference && mSoftReference.get() != null){

            return mSoftReference.get();
        }else {

            return getContext();
        }
    }

    protected BaseActivity getSoftReferenceActivity(){

        if(null != mSoftReference && mSoftReference.get() != null){

            return mSoftReference.get();
        }else {

            // The fallback cast throws ClassCastException if the host activity does not extend
            // BaseActivity.
            return (BaseActivity) getActivity();
        }
    }

    /**
     * activity跳转
     *
     * @param cls         目标activity
     * @param requestCode 跳转码,用于识别跳转来源
     * @param paramMap    参数集合
     */
    protected void actionStartResultFromFragment(Class cls, Map paramMap, int requestCode) {

        // paramMap goes into the "map" extra through a cast to Serializable, so it must be a
        // Serializable Map such as HashMap; otherwise a ClassCastException is thrown.
        // startActivityForResult on the fragment sends the result back to this fragment with
        // requestCode.
        Intent intent = new Intent(getSoftReferenceActivity(), cls);
        if (null != paramMap) {

            intent.putExtra("map", (Serializable) paramMap);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onAttach(Context context) {
        // Set before anything else so later log lines carry the class name. For example, a
        // subclass MyFragment logs "MyFragment................>>>onStart()".
        mTag = this.getClass().getSimpleName() + "................>>>";
        super.onAttach(context);
        mFragment = new SoftReference<BaseFragment>(this);
        // The cast requires the host to extend BaseActivity; any other activity throws
        // ClassCastException at attach time.
        mSoftReference = new SoftReference<BaseActivity>((BaseActivity)getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint change counts as visible only if the fragment is also resumed, which
        // onVisibilityChangedToUser checks.
        onVisibilityChangedToUser(isVisibleToUser, true);
    }

    public void onVisibilityChangedToUser(boolean isVisibleToUser, boolean isHappenedInSetUserVisibleHintMethod) {
        // Visible needs both a true hint and isResumed(). A true hint while paused goes to the
        // else branch. onInvisible is called even before the views are prepared, unlike onVisible,
        // so a subclass's onInvisible must cope with views not yet created.
        if (isVisibleToUser && isResumed()) {
            isVisible = true;
            if (isPrepared) {
                LogUtil.d(getClass().getSimpleName() + "------------>>>onVisible");
                onVisible();
            }
        } else {
            isVisible = false;
            LogUtil.d(getClass().getSimpleName() + "------------>>>onInvisible");
            onInvisible();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("onCreateView()");
        // Inflated with a null parent, so layout_ attributes on the XML root are not applied
        // against the container.
        View fragmentView = inflater.inflate(R.layout.base_fragment_layout, null);
        FrameLayout frameLayout = fragmentView.findViewById(R.id.root_frame_layout);
        mLoadIv = fragmentView.findViewById(R.id.loading_iv);
        mLoadIv.setScaleType(ImageView.ScaleType.CENTER);
        mReLoad = fragmentView.findViewById(R.id.re_do);
        mEmptyTv = mReLoad.findViewById(R.id.empty_tv);
        // A tap calls the subclass's reLoadData and then switches to the loading animation. Only
        // showRootView, showReDoView or showEmptyView leave that state, so the reload code has to
        // call one of them.
        mReLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoadData();
                showLoadView();
            }
        });
        // The cast assumes loading_iv's drawable is an AnimationDrawable. Starting it here makes
        // loading the first state shown.
        mAnimationDrawable = (AnimationDrawable) mLoadIv.getDrawable();
        mAnimationDrawable.start();
        // rootView is null unless setContextView ran earlier. If it is set, it is added hidden,
        // behind the loading animation. showLoadView and showRootView use rootView without a null
        // check, so setContextView is a precondition for them.
        if(null != rootView){

            frameLayout.addView(rootView);
            rootView.setVisibility(View.GONE);
        }
        // Runs after rootView is attached, so subclasses can look up their views inside rootView
        // here.
        initAllViews();

        // Marks the views ready, then replays a visible state that came in while they were being
        // built.
        isPrepared = true;
        if (isVisible) {
            onVisible();
        }
        return fragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d(mTag+"onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(mTag+"onResume()");
        // Only a fragment whose hint is true is treated as visible on resume. A fragment with a
        // false hint stays invisible.
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(true, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(mTag+"onPause()");
        // With a true hint, pausing passes false, which clears isVisible and calls onInvisible.
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(false, false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d(mTag+"onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(mTag+"onDestroy()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(mTag+"onDestroyView()");
    }

    protected abstract void onVisible();

    protected abstract void onInvisible();

    @Override
    public boolean onBackPressed() {
        LogUtil.d(mTag+"onBackPressed()");
        return false;
    }

    protected void setContextView(int layoutResID){

        // Inflates the subclass layout with a null parent, using the attached activity when it is
        // available. It must run before onCreateView so the layout can be added to the frame.
        rootView = LayoutInflater.from(getSoftReferenceContext()).inflate(layoutResID, null);
    }

    /**
     * Has no null checks, unlike showReDoView and showEmptyView, so it may only be called after
     * onCreateView has run with rootView set.
     */
    public void showLoadView(){

        rootView.setVisibility(View.GONE);
        mLoadIv.setVisibility(View.VISIBLE);
        mReLoad.setVisibility(View.GONE);
    }

    public void showRootView(){

        mLoadIv.setVisibility(View.GONE);
        mReLoad.setVisibility(View.GONE);
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the reload panel with its text visible and enabled so a tap reloads. Before the views
     * exist the guard makes this do nothing. mEmptyTv is not checked separately because it is set
     * together with mReLoad.
     */
    public void showReDoView(){

        if(null != mReLoad && null != mLoadIv && null != rootView){

            mLoadIv.setVisibility(View.GONE);
            rootView.setVisibility(View.GONE);
            mEmptyTv.setVisibility(View.VISIBLE);
            mReLoad.setVisibility(View.VISIBLE);
            mReLoad.setEnabled(true);
        }
    }

    /**
     * Shows the same panel but hides its text and disables it, so taps do not trigger a reload.
     */
    public void showEmptyView(){

        if(null != mReLoad  && null != mLoadIv && null != rootView){

            mLoadIv.setVisibility(View.GONE);
            rootView.setVisibility(View.GONE);
            mEmptyTv.setVisibility(View.GONE);
            mReLoad.setVisibility(View.VISIBLE);
            mReLoad.setEnabled(false);
        }
    }
}
