/*
 * Runs the bookcase screen, which switches between a normal mode and an edit mode. Normal mode
 * pages between a bookcase list and a recently-read list. Edit mode shows a selectable grid of
 * every book from BookCaseManager, with select-all and delete controls. Mode changes go through
 * EventBus: code 11 enters edit mode and 12 leaves it, and the fragment listens for both itself,
 * registering in onCreateView and unregistering in onDestroy. Deleting removes local books
 * directly, sends the remaining ids to the server when logged in, and broadcasts refresh events.
 */
package com.calrolix.akxs.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.SearchActivity;
import com.calrolix.akxs.adapters.BookCaseSettingGvAdapter;
import com.calrolix.akxs.adapters.ViewPagerFragmentAdapter;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.StatisticsIDs;
import com.calrolix.akxs.read.manager.BookCaseManager;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.StatusBarCompat;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainBookcaseFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Labels for the two pager pages; their text colors mark the selected one.
     */
    private TextView bookCaseTv, recentlyTv;
    private ViewPagerFragmentAdapter mViewPagerFragmentAdapter;
    private ViewPager mViewPager;
    /**
     * Edit-mode container, shown in place of bookcaseLayout.
     */
    private View settingLayout;
    private View bookcaseLayout;
    private TextView all;
    private TextView deleteTv;
    private BookCaseSettingGvAdapter mBookCaseSettingGvAdapter;

    public static MainBookcaseFragment newInstance() {
        return new MainBookcaseFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again for the same instance, and EventBus throws on a second
        // registration, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContextView(R.layout.fragment_main_bookcase);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void reLoadData() {

    }

    @Override
    protected void initAllViews() {
        bookCaseTv = rootView.findViewById(R.id.book_case_tv);
        recentlyTv = rootView.findViewById(R.id.recently_tv);
        bookCaseTv.setOnClickListener(this);
        recentlyTv.setOnClickListener(this);
        mViewPager = rootView.findViewById(R.id.tab_1_viewpager);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rootView.findViewById(R.id.search).setOnClickListener(this);
        rootView.findViewById(R.id.setting).setOnClickListener(this);
        settingLayout = rootView.findViewById(R.id.setting_layout);
        bookcaseLayout = rootView.findViewById(R.id.book_case);

        GridView bookShelfGridView = rootView.findViewById(R.id.book_setting_gv);
        bookShelfGridView.setFocusable(false);
        bookShelfGridView.setFocusableInTouchMode(false);
        // Grid positions are indexes into BookCaseManager's full list; deleteBooksFromBookCase
        // relies on that mapping.
        mBookCaseSettingGvAdapter = new BookCaseSettingGvAdapter(getSoftReferenceContext(), 0, BookCaseManager.getInstance().getAllList());
        // The delete button turns accent-colored only while at least one book is selected; a null
        // or empty selection greys it.
        mBookCaseSettingGvAdapter.setOnSelectorListener(integers -> {
            if (integers == null || integers.isEmpty()) {
                deleteTv.setBackgroundResource(R.color.md_grey_400);
            } else {
                deleteTv.setBackgroundResource(R.color.colorAccent);
            }
        });
        bookShelfGridView.setAdapter(mBookCaseSettingGvAdapter);
        //设置空白View,占用状态栏高度
        View mStatusView = rootView.findViewById(R.id.status_view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mStatusView.getLayoutParams();
        // The spacer is sized to the status bar height, so the content starts below the bar.
        params.height = StatusBarCompat.getStatusBarHeight(getSoftReferenceContext());
        mStatusView.setLayoutParams(params);
        all = rootView.findViewById(R.id.all);
        all.setOnClickListener(this);
        rootView.findViewById(R.id.finish).setOnClickListener(this);
        deleteTv = rootView.findViewById(R.id.delete);
        deleteTv.setOnClickListener(this);
        // Records a page statistic with action 0 each time the views are set up.
        NetApi.STATISTICS(StatisticsIDs.PType_8, 0);
    }


    /**
     * Entering edit mode always starts with nothing selected and the toggle reading bc_all, so old
     * selections never carry over; the device also vibrates for 100 ms.
     */
    public void showSetting() {
        all.setText(getString(R.string.bc_all));
        mBookCaseSettingGvAdapter.cancelAll();
        mBookCaseSettingGvAdapter.notifyDataSetChanged();
        AppUtils.Vibrate(getSoftReferenceActivity(), 100);
        settingLayout.setVisibility(View.VISIBLE);
        bookcaseLayout.setVisibility(View.GONE);
    }

    public void showBookcase() {
        settingLayout.setVisibility(View.GONE);
        bookcaseLayout.setVisibility(View.VISIBLE);
    }

    /**
     * fragment初始化加载数据
     */
    @Override
    protected void onVisible() {
        // The pager pages are created once per instance, on first visibility; later calls skip
        // this block.
        if (isFirstLoadData) {
            isFirstLoadData = false;
            showRootView();
            // The pages go to the activity's fragment manager, so onDestroy removes them through
            // the adapter.
            mViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSoftReferenceActivity().getSupportFragmentManager());
            BookCaseFragment bookCaseFragment = BookCaseFragment.newInstance();
            RecentlyBookCaseFragment recentlyBookCaseFragment = RecentlyBookCaseFragment.newInstance();
            mViewPagerFragmentAdapter.addFragment(bookCaseFragment);
            mViewPagerFragmentAdapter.addFragment(recentlyBookCaseFragment);
            mViewPager.setAdapter(mViewPagerFragmentAdapter);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The selected label gets md_grey_1a and the other gets md_grey_96A0AA.
                    if (position == 0) {
                        bookCaseTv.setTextColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_1a));
                        recentlyTv.setTextColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_96A0AA));
                    } else {
                        bookCaseTv.setTextColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_96A0AA));
                        recentlyTv.setTextColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_1a));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onClick(View v) {
        // Runs for every click, before the switch on the view id.
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.book_case_tv:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.recently_tv:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.search:
                NetApi.STATISTICS(StatisticsIDs.PType_8, 3);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), SearchActivity.class);
                break;
            case R.id.setting:
                // Posting 11 instead of calling showSetting lets onEvent switch the mode on the
                // main thread, and any other subscriber to the event reacts as well.
                EventBus.getDefault().post(new MessageEvent(11));
                break;
            case R.id.all:
                TextView tAll = (TextView) v;
                // The label doubles as state: when it reads bc_all, the next tap selects
                // everything and flips it to bc_no_all; otherwise the tap clears the selection and
                // restores bc_all.
                if (tAll.getText().equals(getString(R.string.bc_all))) {
                    mBookCaseSettingGvAdapter.addAll();
                    tAll.setText(R.string.bc_no_all);
                } else {
                    mBookCaseSettingGvAdapter.cancelAll();
                    tAll.setText(getString(R.string.bc_all));
                }
                break;
            case R.id.delete:
                // With an empty selection nothing is deleted; a toast asks the user to choose
                // books.
                if (!mBookCaseSettingGvAdapter.getSelectors().isEmpty()) {
                    deleteBooksFromBookCase();
                } else {
                    ToastUtils.showToast(getString(R.string.choice_delete_books));
                }
                break;
            case R.id.finish:
                EventBus.getDefault().post(new MessageEvent(12));
                break;
        }
    }


    private void deleteBooksFromBookCase() {
        if (Constants.isLogin()) {
            // Remote ids are gathered into one comma-separated string, local ids into a list.
            StringBuilder unBookid = new StringBuilder();
            List<String> tLocalBooks = new ArrayList<>();
            for (Integer tInteger : mBookCaseSettingGvAdapter.getSelectors()) {
                // Each selector is a position in the full bookcase list; isLocal decides whether
                // the book is deleted on the device or removed from the account.
                if (BookCaseManager.getInstance().getAllList().get(tInteger).isLocal()) {
                    tLocalBooks.add(mBookCaseSettingGvAdapter.getItem(tInteger).getId());
                } else {
                    unBookid.append(mBookCaseSettingGvAdapter.getItem(tInteger).getId());
                    unBookid.append(",");
                }
            }
            //删除本地书籍
            for (String tBook : tLocalBooks) {
                BookCaseManager.getInstance().deleteBookById(tBook);
            }
            //账号取消收藏
            if (unBookid.length() > 0) {
                // Drops the trailing comma: ids 12 and 34 build "12,34,", which becomes "12,34".
                String toString = unBookid.substring(0, unBookid.toString().length() - 1);
                // No events are posted on this branch; the three refresh events below are posted
                // only when every selected book was local.
                NetApi.deleteBooksFromBookCase(getSoftReferenceActivity(), toString);
            } else {
                // Posts code 11001 with "refresh", then 21001 with false, then 12 to leave edit
                // mode.
                EventBus.getDefault().post(new MessageEvent(11001, "refresh"));
                EventBus.getDefault().post(new MessageEvent(21001, Boolean.FALSE));
                EventBus.getDefault().post(new MessageEvent(12));
            }
        } else {
            // Logged out, every selected book is removed on the device; positions at or past the
            // list size are skipped.
            List<String> bookIds = new ArrayList<>();
            for (Integer integer : mBookCaseSettingGvAdapter.getSelectors()) {
                if (integer < BookCaseManager.getInstance().getAllList().size()) {
                    bookIds.add(BookCaseManager.getInstance().getAllList().get(integer).getId());
                }
            }
            // All ids are read from their positions first, and deletion starts only afterwards.
            if (!bookIds.isEmpty()) {
                for (String bookid : bookIds) {
                    BookCaseManager.getInstance().deleteBookById(bookid);
                }
            }
            ToastUtils.showToast(getString(R.string.delete_success_from_bookcase));
            // Unlike the logged-in path, this path always shows the success toast and posts 11003
            // rather than 11001.
            EventBus.getDefault().post(new MessageEvent(11003));
            EventBus.getDefault().post(new MessageEvent(21001, Boolean.FALSE));
            EventBus.getDefault().post(new MessageEvent(12));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        int tMessage = event.getMessage();
        switch (tMessage) {
            // 11 enters edit mode and 12 returns to the bookcase; other codes are ignored.
            case 11:
                showSetting();
                break;
            case 12:
                showBookcase();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so the destroyed fragment stops receiving
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The adapter is still null if onVisible never ran its first load, hence the null check.
        if (mViewPagerFragmentAdapter != null) mViewPagerFragmentAdapter.removeAllFragment();
        mViewPagerFragmentAdapter = null;
        mViewPager = null;
    }
}
