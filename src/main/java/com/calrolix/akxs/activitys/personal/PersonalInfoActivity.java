/*
 * Shows a user's profile for the id passed in mMap under "u_id". It fetches that profile from
 * personal.php and fills the header stats, avatar, month mark, VIP level and a two-tab pager built
 * from the response. A scroll listener switches the top bar between a transparent look with white
 * icons and a white look with dark icons and a visible title. It also records the back icon's tint
 * in the icon's tag so doSomethingOnResume can restore it. u_id, read in setRootView, is what
 * doSomethingOnCreate uses to decide whether the settings button is offered and whether a request
 * is sent.
 */
package com.calrolix.akxs.activitys.personal;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.adapters.PersonInfoVpAdapter;
import com.calrolix.akxs.custom_views.CustomViewpager;
import com.calrolix.akxs.custom_views.ObservableScrollView;
import com.calrolix.akxs.entitys.PersonalInfoEntity;
import com.calrolix.akxs.interfaces.ScrollViewListener;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.StatusBarCompat;
import com.calrolix.akxs.utils.TimeUtils;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mActionBar;
    private View statusV;
    private ImageView mSetting;
    private TextView mActionBarTitle;
    private ImageView headIv;
    private TextView registerTimeTv;
    private TextView readBooksNumTv;
    private TextView likedNumTv;
    private ImageView userAvatarIv;
    private ImageView monthMarkIv;
    private TextView userNameTv;
    private TextView vipTv;
    private SlidingTabLayout mSlidingTabLayout;
    private CustomViewpager mViewPager;
    private String u_id;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_personal_info);
        // The cast requires the caller to put a String under "u_id". The id is both the profile
        // requested (pid) and the value compared with the logged-in user's id.
        u_id = (String) mMap.get("u_id");
    }

    @Override
    public void doSomethingOnCreate() {
        showBaseStatusView(false);
        showLoadView();
        isShowActionBar(false);
        setBackView(R.id.activity_back_iv, R.color.white);
        // Tag 1 marks the white back icon and tag 2 the grey one. Every setBackView call in this
        // class sets the matching tag, so doSomethingOnResume can reapply the right colour.
        mActionBarBackIv.setTag(1);
        statusV = findViewById(R.id.status_v);
        mSetting = findViewById(R.id.setting);
        mActionBarTitle = findViewById(R.id.action_bar_user_name);
        // Settings is wired only when the signed-in user is viewing their own profile. For anyone
        // else, or when logged out, the button is removed from the layout, so onClick never
        // receives it.
        if (Constants.isLogin() && u_id.equals(Constants.UserInfo.getResult().getId()))
            mSetting.setOnClickListener(this);
        else mSetting.setVisibility(View.GONE);
        // The spacer view is given the status bar's height so the custom action bar starts below
        // the status bar area.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusV.getLayoutParams();
        layoutParams.height = StatusBarCompat.getStatusBarHeight(this);
        statusV.setLayoutParams(layoutParams);
        headIv = findViewById(R.id.head_layout);
        registerTimeTv = findViewById(R.id.register_time);
        readBooksNumTv = findViewById(R.id.read_books_num);
        likedNumTv = findViewById(R.id.liked_num);
        userAvatarIv = findViewById(R.id.user_avatar);
        monthMarkIv = findViewById(R.id.month_mark);
        userNameTv = findViewById(R.id.user_name);
        vipTv = findViewById(R.id.vip);
        mSlidingTabLayout = findViewById(R.id.common_tab_layout);
        mSlidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Selecting a tab and swiping a page both call resetHeight with the new position,
                // so the pager height is updated the same way whichever route changed the page.
                mViewPager.resetHeight(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mActionBar = findViewById(R.id.my_actionbar);
        final ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
        // Scrolling to the top first means the screen always opens at the header, whatever
        // position the scroll view would otherwise restore.
        scrollView.smoothScrollTo(0, 0);
        /**使scrollview默认不聚焦*/
        mActionBar.setFocusable(true);
        mActionBar.setFocusableInTouchMode(true);
        mActionBar.requestFocus();
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The check on the user name view runs on every scroll event. When it returns true
                // the bar turns white, the back and settings icons go dark, the status bar mode
                // turns light and the name title shows. Otherwise everything reverts to
                // transparent with white icons and no title. Each branch sets every one of these
                // properties, so the two looks never mix.
                if (ViewsUtils.isViewCovered(userNameTv)) {
                    mActionBar.setBackgroundResource(R.color.white);
                    statusV.setBackgroundResource(R.color.white);
                    setBackView(R.id.activity_back_iv, R.color.md_grey_800);
                    mActionBarBackIv.setTag(2);
                    AppUtils.setStatusBarMode(PersonalInfoActivity.this, true);
                    mSetting.setImageResource(R.drawable.mine_set_black);
                    mActionBarTitle.setVisibility(View.VISIBLE);
                } else {
                    mActionBar.setBackgroundResource(R.color.transparent);
                    statusV.setBackgroundResource(R.color.transparent);
                    setBackView(R.id.activity_back_iv, R.color.white);
                    mActionBarBackIv.setTag(1);
                    mSetting.setImageResource(R.drawable.mine_set_white);
                    AppUtils.setStatusBarMode(PersonalInfoActivity.this, false);
                    mActionBarTitle.setVisibility(View.GONE);
                }
            }
        });
        mViewPager = findViewById(R.id.viewpager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mViewPager.resetHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A null or empty id skips the request entirely.
        if (!TextUtils.isEmpty(u_id))
            getUserInfo();
    }

    @Override
    public void doSomethingOnResume() {
        // On resume the status bar mode is reset from the night-theme flag, and the back icon tint
        // is reapplied from its tag so it matches the last state the scroll listener chose.
        AppUtils.setStatusBarMode(this, Constants.isNightTheme);
        if ((Integer) mActionBarBackIv.getTag() == 1) setBackViewColor(R.color.white);
        else setBackViewColor(R.color.md_grey_800);
    }

    @Override
    public void reLoadData() {
        // Retry repeats the same request, and a successful response rebuilds the views and pager
        // adapter from scratch.
        getUserInfo();
    }

    /**
     * 查看个人信息
     */
    private void getUserInfo() {
        // verify and key are derived from the same timestamp value, so both must be computed
        // together for each request. pid names the profile viewed, while uid and token identify
        // the viewer.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        //创建公共参数的Map
        final Map<String, String> map = NetParams.getMap();
        //获取加密的key,将其添加的Map集合中去
        String key = NetParams.getKey(verify);
        map.put("key", key);
        map.put("verify", verify);
        map.put("pid", u_id);//要查看个人信息的id
        if (Constants.isLogin()) {//登录之后，除了传pid之外，必须传uid和token
            map.put("uid", Constants.UserInfo.getResult().getId());
            map.put("token", Constants.UserInfo.getResult().getToken());
        }
        LogUtil.d("https://api.novel-app.example/personal.php");
        OkHttpUtils.post().url("https://api.novel-app.example/personal.php").params(map).build()
                .execute(new EntityCallback<PersonalInfoEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(PersonalInfoEntity response, int id) {
                        // A null response shows the retry view, as a failure does. A destroyed
                        // activity is otherwise never touched.
                        if (response == null) { showReDoView(); return; }
                        if (getSoftReferenceActivity().isDestroyed()) return;
                        // Only SUCCESS_CODE fills the screen. Any other status shows the empty
                        // view and toasts the server's message.
                        if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            showRootView();
                            if (!isDestroyed()) refreshViews(response);
                        } else {
                            showEmptyView();
                            ToastUtils.showToast(response.getMsg());
                        }
                    }
                });
    }

    /**
     * 刷新视图
     *
     * @param info
     */
    private void refreshViews(PersonalInfoEntity info) {
        mActionBarTitle.setText(info.getResult().getPersonal_info().getContact());
        // getOnline_time is multiplied by 1000 before the millisecond helper splits it into days,
        // hours and minutes.
        int[] times = TimeUtils.getTimesFromMillisecond(info.getResult().getPersonal_info().getOnline_time() * 1000);
        String text = times[0] + "天" + times[1] + "时" + times[2] + "分\n注册时间";
        SpannableString string = new SpannableString(text);
        // Each span enlarges one number by locating its unit character. For times {2, 3, 15} the
        // text is "2天3时15分\n注册时间", and the spans cover [0,1) "2", [2,3) "3" and [4,6) "15",
        // leaving the units and the label at normal size.
        string.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(16)), 0, text.indexOf("天"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(16)), text.indexOf("天") + 1, text.indexOf("时"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(16)), text.indexOf("时") + 1, text.indexOf("分"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        registerTimeTv.setText(string);

        // A missing bookshelf list counts as zero. With 5 entries the text is "5本\n读过的书" and the
        // span [0,1) enlarges only "5".
        int size = info.getResult().getBookshelf_list() != null ? info.getResult().getBookshelf_list().size() : 0;

        String text1 = size + "本\n读过的书";
        SpannableString string1 = new SpannableString(text1);
        string1.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(16)), 0, text1.indexOf("本"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        readBooksNumTv.setText(string1);

        String text2 = info.getResult().getPersonal_info().getLaud_num() + "次\n被赞次数";
        SpannableString string2 = new SpannableString(text2);
        string2.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(16)), 0, text2.indexOf("次"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        likedNumTv.setText(string2);

        ImageByGlide.setAvatarImage(this, info.getResult().getPersonal_info().getPic(), userAvatarIv);
        // The month mark shows only when getMon() equals exactly 1; any other value hides it.
        if (info.getResult().getPersonal_info().getMon() == 1) {
            monthMarkIv.setVisibility(View.VISIBLE);
        } else {
            monthMarkIv.setVisibility(View.GONE);
        }
        userNameTv.setText(info.getResult().getPersonal_info().getContact());
        String vip = "VIP" + info.getResult().getPersonal_info().getV();
        vipTv.setText(vip);
        // The same picture URL feeds both the avatar and the header background, and the header
        // load skips Glide's memory cache.
        Glide.with(this).load(info.getResult().getPersonal_info().getPic()).skipMemoryCache(true).into(headIv);
        // A new adapter is built from the whole response on each successful load. The tab strip is
        // then rebound to the pager with two fixed titles, which must line up with the pages the
        // adapter supplies.
        PersonInfoVpAdapter adapter = new PersonInfoVpAdapter(this, info, mViewPager);
        mViewPager.setAdapter(adapter);
        mSlidingTabLayout.setViewPager(mViewPager, new String[]{"动态", "书籍"});
    }

    @Override
    public void onClick(View v) {
        // The double-click guard runs before dispatch. Only the settings id is handled, and it
        // opens AccountSettingActivity.
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.setting://查看设置界面
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), AccountSettingActivity.class);
                break;
        }
    }
}
