/*
 * Shows three tabs of book lists under one tab strip. On create it styles the SlidingTabLayout,
 * builds three BookListFragment pages keyed "1", "2" and "3", shows the loading view and posts a
 * request with type "bl". On a success status it stores the response result in the BookListEntity
 * singleton, then attaches the adapter and binds the tab names. A null or failed response shows
 * the retry view, and reLoadData repeats the same request.
 */
package com.calrolix.akxs.activitys.book;

import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.adapters.ViewPagerFragmentAdapter;
import com.calrolix.akxs.entitys.BookListEntity;
import com.calrolix.akxs.fragments.BookListFragment;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.okhttp.CheckParams;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

public class BookListActivity extends BaseActivity {
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private ViewPagerFragmentAdapter mViewPagerFragmentAdapter;
    @Override
    public void setRootView() {
        initRootView(R.layout.activity_book_list);
    }

    @Override
    public void doSomethingOnResume() {
        setTitle(getString(R.string.bl_tittle));
    }

    @Override
    public void reLoadData() {
        loadData();
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        mSlidingTabLayout = findViewById(R.id.book_list_tab);
        mSlidingTabLayout.setBackground(ContextCompat.getDrawable(getSoftReferenceContext(),
                R.drawable.selector_book_city_head_searche));
        mSlidingTabLayout.setTabWidth(100);
        mSlidingTabLayout.setTextSelectColor(ContextCompat.getColor(this,R.color.white));
        mSlidingTabLayout.setTextUnselectColor(ContextCompat.getColor(this,R.color.md_grey_400));
        mSlidingTabLayout.setTabPadding(15);
        // The indicator is centered with height 30 and corner radius 15, so its radius is half its
        // height and the highlight behind the selected tab has fully rounded ends.
        mSlidingTabLayout.setIndicatorGravity(Gravity.CENTER);
        mSlidingTabLayout.setIndicatorCornerRadius(15);
        mSlidingTabLayout.setIndicatorColor(ContextCompat.getColor(this,R.color.colorAccent));
        mSlidingTabLayout.setIndicatorHeight(30);
        mViewPager = findViewById(R.id.book_list_vp);
        // The adapter is filled here but is not attached to the pager until a successful response,
        // so no page fragment is shown while loading.
        mViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        mViewPagerFragmentAdapter.addFragment(BookListFragment.newInstance("1"));
        mViewPagerFragmentAdapter.addFragment(BookListFragment.newInstance("2"));
        mViewPagerFragmentAdapter.addFragment(BookListFragment.newInstance("3"));
        // With three pages, a limit of 2 keeps every page alive from any position: from page 0,
        // pages 1 and 2 both fall within two steps.
        mViewPager.setOffscreenPageLimit(2);
        loadData();
    }

    private void loadData(){
        Map<String, String> map = NetParams.getMap();
        // The key is derived from this verify value, so both request fields must come from this
        // single call.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        map.put("key", key);
        map.put("verify", verify);
        map.put("type","bl");
        // The map returned by checkNull replaces the original, and only that returned map is
        // posted.
        map = CheckParams.checkNull(map);
        LogUtil.d("https://api.bookapp.example/special.php");
        LogUtil.d(map);
        OkHttpUtils
                .post()
                .url("https://api.bookapp.example/special.php")
                .params(map)
                .build()
                .execute(new EntityCallback<BookListEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(BookListEntity response, int id) {
                        // The response can arrive after the screen closed; returning here keeps
                        // the callback from touching views of a destroyed activity.
                        if(getSoftReferenceActivity().isDestroyed()){
                            return;
                        }
                        // A null body and any status other than SUCCESS_CODE are both treated as a
                        // failure and offer the retry view.
                        if(response == null || !response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)){
                            showReDoView();
                        }else {
                            showRootView();
                            mViewPager.setVisibility(View.VISIBLE);
                            // The result goes into the shared singleton before setAdapter, so the
                            // data is already in place when the pages are first attached.
                            BookListEntity.getInstance().setResult(response.getResult());
                            mViewPager.setAdapter(mViewPagerFragmentAdapter);
                            String[] sTabNames = new String[]{getString(R.string.bl_tag_1),getString(R.string.bl_tag_2),getString(R.string.bl_tag_3)};
                            // Three names for three fragments; the name array and the adapter's
                            // page count have to stay the same length.
                            mSlidingTabLayout.setViewPager(mViewPager,sTabNames);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the fragments held by the adapter; the adapter and pager fields are then
        // cleared.
        mViewPagerFragmentAdapter.removeAllFragment();
        mViewPagerFragmentAdapter = null;
        mViewPager = null;
    }
}
