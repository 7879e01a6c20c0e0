/*
 * Shows a monthly-membership page: a header that reflects the signed-in user's membership state,
 * two book grids and one book list, all filled from one POST request keyed by the sex value given
 * to newInstance. initAllViews binds three adapters over the field lists mNewList, mJpList and
 * mLvList. getBooks later refills those same lists in place and notifies the adapters, so nothing
 * is rebound. The first request runs from onVisible only once the view is prepared and visible,
 * and reLoadData repeats it. EventBus messages 51001 and 81001 rerun initAllViews to redraw the
 * header, and clicks route to other activities.
 */
package com.calrolix.akxs.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.ClassifyListForTypesOrTagsActivity;
import com.calrolix.akxs.activitys.personal.MonthlyActivity;
import com.calrolix.akxs.activitys.system.LoginActivity;
import com.calrolix.akxs.activitys.system.PrerogativeActivity;
import com.calrolix.akxs.adapters.MonthlyBookCityGvAdapter;
import com.calrolix.akxs.adapters.MonthlyLvAdapter;
import com.calrolix.akxs.custom_views.ScrollGridView;
import com.calrolix.akxs.custom_views.ScrollListView;
import com.calrolix.akxs.entitys.MonthlyBooksEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.TimeUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;
import com.calrolix.akxs.utils.okhttp.CheckParams;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonthlyBookListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * initAllViews creates this adapter again each time it runs, and it does so over the same
     * mJpList.
     */
    private MonthlyBookCityGvAdapter mJpGvAdapter;
    private MonthlyLvAdapter mMonthlyLvAdapter;
    /**
     * Decimal text of the int argument. It is sent as sex_channel and passed on when the list
     * activity is opened.
     */
    private String sex;
    private MonthlyBookCityGvAdapter mNewGvAdapter;
    /**
     * getBooks clears and refills these lists in place instead of assigning new ones, then
     * notifies the adapters built over them.
     */
    private List<MonthlyBooksEntity.ResultBean.MonthlyBookBean> mNewList = new ArrayList<>();
    private List<MonthlyBooksEntity.ResultBean.MonthlyBookBean> mJpList = new ArrayList<>();
    private List<MonthlyBooksEntity.ResultBean.MonthlyBookBean> mLvList = new ArrayList<>();

    /**
     * The sex value is stored as an int argument, and onCreateView reads it back, so instances
     * must come from here or carry that argument in some other way.
     */
    public static MonthlyBookListFragment newInstance(int sex) {
        MonthlyBookListFragment fragment = new MonthlyBookListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("sex", sex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard stops a second register call if onCreateView runs again for the same instance.
        // Unregistering waits until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContextView(R.layout.monthly_book_list);
        // Turns the stored int into text, so 2 becomes "2".
        sex = String.valueOf(((Integer) getArguments().get("sex")).intValue());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initAllViews() {

        ScrollGridView mNewScrollGridView, mJpsScrollGridView;

        // Both sections contain views with the same ids, head_title_tv and item_gv, so each is
        // looked up inside its own section view rather than from rootView.
        View new_books = rootView.findViewById(R.id.new_books);
        new_books.setBackgroundResource(R.color.white);
        ((TextView) new_books.findViewById(R.id.head_title_tv)).setText(R.string.mb_xssd);
        mNewScrollGridView = (ScrollGridView) new_books.findViewById(R.id.item_gv);
        mNewScrollGridView.setFocusable(false);
        mNewScrollGridView.setFocusableInTouchMode(false);
        mNewScrollGridView.setHorizontalSpacing(Constants.GridSpacing);


        View jp_books = rootView.findViewById(R.id.jp_books);
        jp_books.setBackgroundResource(R.color.white);
        ((TextView) jp_books.findViewById(R.id.head_title_tv)).setText(R.string.mb_jphg);
        mJpsScrollGridView = (ScrollGridView) jp_books.findViewById(R.id.item_gv);
        mJpsScrollGridView.setFocusable(false);
        mJpsScrollGridView.setFocusableInTouchMode(false);
        mJpsScrollGridView.setHorizontalSpacing(Constants.GridSpacing);

        ScrollListView monthly_slv = (ScrollListView) rootView.findViewById(R.id.monthly_slv);
        monthly_slv.setBackgroundColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.white));
        // The list and the grids below are built over field lists that are still empty at this
        // point; their data arrives later through getBooks.
        mMonthlyLvAdapter = new MonthlyLvAdapter(getSoftReferenceContext(), 0, mLvList);
        monthly_slv.setAdapter(mMonthlyLvAdapter);

        mNewGvAdapter = new MonthlyBookCityGvAdapter(getSoftReferenceContext(), 0, mNewList);
        mJpGvAdapter = new MonthlyBookCityGvAdapter(getSoftReferenceContext(), 0, mJpList);

        mNewScrollGridView.setAdapter(mNewGvAdapter);
        mJpsScrollGridView.setAdapter(mJpGvAdapter);

        TextView open = (TextView) rootView.findViewById(R.id.open);
        TextView title = (TextView) rootView.findViewById(R.id.title);
        ImageView user_avatar = (ImageView) rootView.findViewById(R.id.user_avatar);
        ImageView monthly = (ImageView) rootView.findViewById(R.id.monthly);
        TextView is_vip = (TextView) rootView.findViewById(R.id.is_vip);
        is_vip.setTextColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_400));

        // Signed-out users get the login prompt and an empty avatar. Signed-in users get their
        // contact and picture, and a mon value of 1 selects the member branch.
        if (Constants.isLogin()) {
            title.setText(Constants.UserInfo.getResult().getContact());
            ImageByGlide.setAvatarImage(getContext(), Constants.UserInfo.getResult().getPic(), user_avatar);
            if (Constants.UserInfo.getResult().getMon() == 1) {
                // mon_et is multiplied by 1000 before formatting, so it is treated as seconds:
                // 86400 becomes 86400000 ms. The result is formatted as yyyy-MM-dd and followed by
                // the mb_dq text.
                is_vip.setText(TimeUtils.getDateTimeFromMillisecond(Long.valueOf(Constants.UserInfo.getResult().getMon_et() * 1000L), "yyyy-MM-dd") + getString(R.string.mb_dq));
                is_vip.setTextColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.monthly_color));
                monthly.setImageResource(R.drawable.monthly_open_tag);
                // Only this branch changes the open button's text; the other branches leave
                // whatever text the view already holds.
                open.setText(R.string.mb_xf);

            } else {
                is_vip.setText(R.string.mb_not_vip);
                monthly.setImageResource(R.drawable.monthly_tag);
            }
        } else {
            title.setText(R.string.login);
            ImageByGlide.setAvatarImage(getContext(), "", user_avatar);
            is_vip.setText(R.string.mb_not_vip);
            monthly.setImageResource(R.drawable.monthly_tag);
        }

        // All four clickable views share onClick, which tells them apart by id.
        open.setOnClickListener(this);
        rootView.findViewById(R.id.prerogative).setOnClickListener(this);
        rootView.findViewById(R.id.more).setOnClickListener(this);
        rootView.findViewById(R.id.monthly_book_list).setOnClickListener(this);
    }


    /**
     * The request map from NetParams.getMap gets sex_channel, a verify value and the key derived
     * from that same verify value, so key and verify must be sent together.
     */
    private void getBooks() {
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);

        Map<String, String> map = NetParams.getMap();
        map.put("sex_channel", sex);
        map.put("key", key);
        map.put("verify", verify);

        // The map returned here replaces the one built above, so it is the map that is logged and
        // posted.
        map = CheckParams.checkNull(map);
        LogUtil.i(map);
        LogUtil.i("https://api.novelsite.example/monthly.php");
        OkHttpUtils.post().url("https://api.novelsite.example/monthly.php")
                .params(map)
                .build()
                .execute(new EntityCallback<MonthlyBooksEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(MonthlyBooksEntity response, int i) {
                        // Any other outcome, including a null response or a non-success status,
                        // goes to the retry view.
                        if (response != null && response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            showRootView();

                            // Each list is cleared before its block is copied, so a null b1, b2 or
                            // b3 leaves that section empty instead of showing the previous load.
                            mNewList.clear();
                            if (response.getResult().getB1() != null)
                                mNewList.addAll(response.getResult().getB1());

                            mJpList.clear();
                            if (response.getResult().getB2() != null)
                                mJpList.addAll(response.getResult().getB2());

                            mLvList.clear();
                            if (response.getResult().getB3() != null)
                                mLvList.addAll(response.getResult().getB3());

                            // The adapters are notified only after all three lists have been
                            // refilled.
                            mNewGvAdapter.notifyDataSetChanged();
                            mJpGvAdapter.notifyDataSetChanged();
                            mMonthlyLvAdapter.notifyDataSetChanged();
                        } else {
                            showReDoView();
                        }
                    }
                });
    }

    @Override
    public void reLoadData() {
        // Runs the request again without the first-load check and without showing the loading
        // view.
        getBooks();
    }

    @Override
    protected void onVisible() {
        // Loads only the first time the view is both prepared and visible. isFirstLoadData is
        // cleared before the call, so later visibility changes do not fetch again, even if this
        // request fails.
        if (isPrepared && isVisible && isFirstLoadData) {
            isFirstLoadData = false;
            showLoadView();

            getBooks();
        }
    }

    /**
     * Both message codes rerun initAllViews. That recreates the adapters over the existing lists
     * and redraws the header from the current login and membership state, without making a new
     * request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        switch (event.getMessage()) {
            case 51001:
                initAllViews();
                break;
            case 81001:
                initAllViews();
                break;
        }
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the guarded register call in onCreateView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.monthly_book_list:
            case R.id.more:
                // The MapUtils map is cleared first, so only typename and sex are in it when it is
                // handed to the next activity.
                MapUtils.clear();
                MapUtils.getMap().put("typename", getString(R.string.mb_bysk));
                MapUtils.getMap().put("sex", sex);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), ClassifyListForTypesOrTagsActivity.class, MapUtils.getMap());
                break;
            case R.id.prerogative:
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), PrerogativeActivity.class);
                break;
            case R.id.open:
                // Signed-in users go to MonthlyActivity. For everyone else, NetApi.IsOnBackPressed
                // is called and then LoginActivity is opened.
                if (Constants.isLogin()) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), MonthlyActivity.class);
                } else {
                    NetApi.IsOnBackPressed();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), LoginActivity.class);
                }
                break;
        }
    }
}
