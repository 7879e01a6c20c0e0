/*
 * Builds a bookstore recommendation page from one response entity, which is fetched over the
 * network or read from a local cache. On first visibility the fragment loads cached data or
 * requests fresh data, saves each successful response back to the cache, and hands it to
 * refreshView. refreshView fans out to one refresher per section. Each refresher looks up its
 * views and attaches an adapter once, guarded by a flag, and on every call refills that adapter's
 * backing list from the current entity. Pull-to-refresh reloads the whole page, while load-more
 * pages a separate guessed list into the bottom list view. EventBus messages advance the banner
 * pager and redraw the sections that depend on login.
 */
package com.calrolix.akxs.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.calrolix.akxs.MainApplication;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.BookClassifyActivity;
import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.activitys.book.BookRankActivity;
import com.calrolix.akxs.activitys.book.ClassifyListForTypesOrTagsActivity;
import com.calrolix.akxs.activitys.book.MonthlyBookListActivity;
import com.calrolix.akxs.activitys.book.RecommendBookListActivity;
import com.calrolix.akxs.activitys.book.TypeShortActivity;
import com.calrolix.akxs.activitys.personal.PersonalLikeTypesActivity;
import com.calrolix.akxs.activitys.system.LoginActivity;
import com.calrolix.akxs.adapters.BookCityGvAdapter;
import com.calrolix.akxs.adapters.BookCityNewestGvAdapter;
import com.calrolix.akxs.adapters.BookCityRecommendGuessAdapter;
import com.calrolix.akxs.adapters.BookCityVpAdapter;
import com.calrolix.akxs.adapters.TypeFreeLvAdapter;
import com.calrolix.akxs.custom_views.ScrollGridView;
import com.calrolix.akxs.custom_views.ScrollListView;
import com.calrolix.akxs.custom_views.VpIndicator;
import com.calrolix.akxs.entitys.BookCityEntity;
import com.calrolix.akxs.entitys.BookCityRecommendEntity;
import com.calrolix.akxs.entitys.BookListItemBean;
import com.calrolix.akxs.entitys.ClassifyTypeListEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.FirebaseEventUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.NetworkUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself on EventBus in onCreateView and unregisters in onDestroy. Every section
 * refresher reads mBookCityEntity.getResult() without checking mBookCityEntity itself, so
 * mBookCityEntity must be assigned before refreshView or any refresher runs.
 */
public class BookCityRecommendFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Backing list for the load-more list view, shared by reference with mTypeFreeLvAdapter. It is
     * cleared on pull-to-refresh and when a page 1 result arrives, and appended to for later
     * pages.
     */
    private List<BookListItemBean> mBookListItemBeans = new ArrayList<>();
    /**
     * One-based page number sent as "p" by getMore. onLoadMore raises it before the request and a
     * failed request lowers it again unless it is 1. For example, 2 becomes 3 on load-more, and if
     * that request fails it returns to 2, so the next load-more asks for 3 again.
     */
    private int page = 1;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    private ScrollListView mScrollListView;
    private TypeFreeLvAdapter mTypeFreeLvAdapter;
    private VpIndicator mVpIndicator;
    /**
     * First argument of every NetApi.STATISTICS call here and of each adapter's setSTATISTICS, so
     * every event from this page carries the same type value.
     */
    public static final int ptype = 2;
    /**
     * Banner page last reported by onPageSelected, an index into the wrapped list from 0 to count
     * + 1. onPageScrollStateChanged reads it to tell when the pager sits on a duplicated end page.
     */
    private int currentItem;
    /**
     * Number of real banners before wrapping. Pages 1 through count of the pager show them, and
     * pages 0 and count + 1 are the copies.
     */
    private int count;
    /**
     * Data the page is drawn from. Click handlers read it when clicked rather than when bound, so
     * replacing it changes what later clicks open.
     */
    private BookCityRecommendEntity mBookCityEntity;
    private BookCityVpAdapter mBookCityVpAdapter;
    private HeadViewsHolder mHeadViewsHolder;
    private BookCityRecommendGuessAdapter guess_adapter;
    /**
     * Each *_init flag records that its section's views were found and its adapter attached. After
     * that, the section's refresher only swaps list contents and notifies the adapter.
     */
    private boolean guess_init = false;
    /**
     * Final because guess_adapter keeps this exact list. refreshGuess clears and refills it in
     * place instead of assigning a new list.
     */
    private final List<BookCityRecommendEntity.ResultBean.A9Bean> mA9BeanList = new ArrayList<>();
    private boolean dz_init = false;
    private ImageView dz_lImageView;
    private TextView dz_lTextView;
    private BookCityGvAdapter likeLBookGvAdapter;
    private boolean like_init = false;
    private final List<BookListItemBean> like_mBookListItemBeans = new ArrayList<>();
    private BookCityGvAdapter cx_mBookCityGvAdapter;
    private boolean cx_init = false;
    private final List<BookListItemBean> cx_mBookListItemBeans = new ArrayList<>();
    private BookCityNewestGvAdapter bf_mBookCityGvAdapter;
    private List<BookListItemBean> bf_mBookListItemBeans = new ArrayList<>();
    private boolean bf_init = false;
    private BookCityGvAdapter end_mBookCityGvAdapter;
    private List<BookListItemBean> end_mBookListItemBeans = new ArrayList<>();
    private boolean end_init = false;
    private BookCityGvAdapter hot2_mBookCityGvAdapter;
    private List<BookListItemBean> hot2_mBookListItemBeans = new ArrayList<>();
    private boolean hot2_init = false;
    private BookCityNewestGvAdapter hot_mBookCityGvAdapter;
    private List<BookListItemBean> hot_mBookListItemBeans = new ArrayList<>();
    private boolean hot_init = false;
    private BookCityGvAdapter zb_lBookGvAdapter;
    private List<BookListItemBean> zb_lBookListItemBeans = new ArrayList<>();
    private boolean zb_init = false;

    /**
     * Views of the featured first book in the A2 section, found once in refreshZBTJViews.
     * likeTitle is the header of the likes section, whose text is rebuilt on every refreshLikes
     * call.
     */
    private TextView zb_lTitle, zb_lTags, zb_lIntro, likeTitle;
    private ImageView zb_lImageView;
    /**
     * Banner items after wrapping. When not empty it holds count + 2 entries: a copy of the last
     * real banner, the real banners, then a copy of the first.
     */
    private List<BookCityEntity.ResultBean.A1Bean> mA1BeanList = new ArrayList<>();

    /**
     * Creates the fragment without an argument bundle. All data comes from the network or the
     * cache once the fragment becomes visible.
     */
    public static BookCityRecommendFragment newInstance() {
        BookCityRecommendFragment fragment = new BookCityRecommendFragment();
        return fragment;
    }

    /**
     * The isRegistered check keeps a second onCreateView on the same instance from registering
     * twice, because EventBus rejects a duplicate registration. The layout id is handed to the
     * base class before delegating to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContextView(R.layout.fragment_book_city_recommed);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Connects the refresh layout so that pull-down reloads the whole recommendation response,
     * while pull-up fetches the next page of the separate guessed list. It also binds the bottom
     * list view to mBookListItemBeans.
     */
    @Override
    protected void initAllViews() {
        mTwinklingRefreshLayout = rootView.findViewById(R.id.twinklingRefreshLayout);
        ViewsUtils.setRefreshLayoutHead(getContext(), mTwinklingRefreshLayout);
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Refresh restarts paging and hides the bottom list. The page then shows only the
                // recommendation sections until the next load-more makes the list visible again.
                page = 1;
                mBookListItemBeans.clear();
                mScrollListView.setVisibility(View.GONE);
                getBookCity();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                mScrollListView.setVisibility(View.VISIBLE);
                // Raised before getMore runs, because getMore reads page to build its "p"
                // parameter.
                page += 1;
                NetApi.STATISTICS(ptype, 52);
                getMore();
            }
        });

        mVpIndicator = rootView.findViewById(R.id.viewpager_indicator);

        mScrollListView = rootView.findViewById(R.id.more_books_lv);
        mScrollListView.setFocusable(false);
        mScrollListView.setFocusableInTouchMode(false);
        // The adapter keeps mBookListItemBeans by reference, so getMore only has to change that
        // list and call notifyDataSetChanged.
        mTypeFreeLvAdapter = new TypeFreeLvAdapter(getSoftReferenceActivity(), 0, mBookListItemBeans);
        mTypeFreeLvAdapter.setSTATISTICS(ptype, 53, 54);
        mScrollListView.setAdapter(mTypeFreeLvAdapter);
    }

    // fragment隐藏时调用
    @Override
    protected void onInvisible() {

    }

    // fragment显示时调用
    @Override
    protected void onVisible() {
        // The statistic is sent on every visibility change. The load below runs only the first
        // time the fragment is both prepared and visible.
        NetApi.STATISTICS(ptype, 0);
        if (isPrepared && isVisible && isFirstLoadData) {
            isFirstLoadData = false;
            // With a cached entity and a connection, the network is still asked and the cache
            // serves only as a fallback inside getBookCity. Offline, the cached entity is drawn
            // directly with no request.
            mBookCityEntity = (BookCityRecommendEntity) Constants.sLocalACache.getAsObject(StaticKey.ACacheKey.RECOMMEND_DATA);
            if (mBookCityEntity != null) {
                if (NetworkUtils.isConnected(getSoftReferenceContext())) {
                    getBookCity();
                } else {
                    showRootView();
                    refreshView();
                }
            } else {
                getBookCity();
            }
        }
    }

    /**
     * Refetches the whole recommendation response without touching the load-more page or its list.
     */
    @Override
    public void reLoadData() {
        getBookCity();
    }

    /**
     * Sends a signed form request: key is derived from the same verify value that is sent with it,
     * and uid is added only when a user is logged in. A success status stores the response in the
     * cache and draws it. An error, or any other status, falls back to the cached entity when one
     * exists and otherwise shows the retry view.
     */
    private void getBookCity() {
        String verify = NetParams.getProofReadingTime();
        Map<String, String> map = NetParams.getMap();
        // verify is computed once and used for both parameters, so key and verify always match
        // each other.
        map.put("key", NetParams.getKey(verify));
        map.put("verify", verify);
        if (Constants.isLogin()) {
            map.put("uid", Constants.UserInfo.getResult().getId());
        }

        map.put("source", "10000");
        map.put("bvc", String.valueOf(AppUtils.getVersionCode(MainApplication.getContext())));
        LogUtil.i(map);
        LogUtil.i("https://api.bookapp.example/channel/rec_bookstore.php");
        // tag(this) lets OkHttpUtils find or cancel this request by the fragment instance.
        PostFormBuilder _getBuilder = OkHttpUtils.post().url("https://api.bookapp.example/channel/rec_bookstore.php");
        _getBuilder.params(map).tag(this).build().execute(new EntityCallback<BookCityRecommendEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a transport error the refresh header closes at once. On the response path it
                // closes 500 ms later.
                mTwinklingRefreshLayout.finishRefreshing();
                FirebaseEventUtils.sendApiErrorEvent("BookCityRecommend_Load_Error", e.getMessage());
                if (Constants.sLocalACache.getAsObject(StaticKey.ACacheKey.RECOMMEND_DATA) != null) {
                    showRootView();
                    mBookCityEntity = (BookCityRecommendEntity) Constants.sLocalACache.getAsObject(StaticKey.ACacheKey.RECOMMEND_DATA);
                    refreshView();
                } else {
                    showReDoView();
                }
            }

            @Override
            public void onResponse(BookCityRecommendEntity response, int id) {
                // Success needs a non-null response, a non-null result and a status equal to the
                // success code. Any other combination takes the cache fallback below.
                if (response != null && response.getResult() != null && response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    showRootView();
                    mBookCityEntity = response;
                    FirebaseEventUtils.sendEvent("BookCityRecommend_Load_Success");
                    // The cache is written before drawing, so a later offline start shows this
                    // response.
                    Constants.sLocalACache.put(StaticKey.ACacheKey.RECOMMEND_DATA, mBookCityEntity);
                    refreshView();
                } else {
                    FirebaseEventUtils.sendApiErrorEvent("BookCityRecommend_Load_Error", response != null ? response.getResult_msg() : null);
                    if (Constants.sLocalACache.getAsObject(StaticKey.ACacheKey.RECOMMEND_DATA) != null) {
                        showRootView();
                        mBookCityEntity = (BookCityRecommendEntity) Constants.sLocalACache.getAsObject(StaticKey.ACacheKey.RECOMMEND_DATA);
                        refreshView();
                    } else {
                        showReDoView();
                    }
                }
                // Runs after both the success branch and the fallback branch, so the refresh
                // header always closes half a second after a response.
                new Handler().postDelayed(() -> mTwinklingRefreshLayout.finishRefreshing(), 500);
            }
        });
    }

    /**
     * Requests one page of six items for the bottom list, using the current page value, without
     * uid and without a request tag. Paging and load-more state are coordinated entirely through
     * the refresh layout calls below.
     */
    private void getMore() {
        Map<String, String> map = NetParams.getMap();
        String verify = String.valueOf(NetParams.getProofReadingTime());
        map.put("key", NetParams.getKey(verify));
        map.put("verify", verify);
        map.put("source", "10000");
        // Six items per page. "p" is the one-based page number kept in page.
        map.put("limit", "6");
        map.put("p", String.valueOf(page));

        LogUtil.e("https://api.bookapp.example//channel/guess_you_like.php");
        LogUtil.e(map);
        PostFormBuilder _getBuilder = OkHttpUtils.post().url("https://api.bookapp.example//channel/guess_you_like.php");

        _getBuilder.params(map).build().execute(new EntityCallback<ClassifyTypeListEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure, refresh, load-more and bottom overscroll are all re-enabled and a
                // network error toast is shown, so the user can simply pull again.
                mTwinklingRefreshLayout.finishLoadmore();
                mTwinklingRefreshLayout.finishRefreshing();
                mTwinklingRefreshLayout.setEnableRefresh(true);
                mTwinklingRefreshLayout.setEnableLoadmore(true);
                mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                // Undoes the increment from onLoadMore so the retry requests the same page. Page 1
                // is never decremented.
                if (page != 1) {
                    page--;
                }
            }

            @Override
            public void onResponse(ClassifyTypeListEntity response, int id) {
                if (response == null) return;
                // Skips all view updates once the hosting activity has been destroyed.
                if (getSoftReferenceActivity().isDestroyed()) return;
                // Load-more and bottom overscroll are switched off while the result is applied.
                // Load-more is turned back on only for a success status, and overscroll comes back
                // in the delayed runnable below.
                mTwinklingRefreshLayout.setEnableLoadmore(false);
                mTwinklingRefreshLayout.setOverScrollBottomShow(false);
                mTwinklingRefreshLayout.finishLoadmore();
                if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    // A page 1 result replaces the list, while later pages append to it.
                    if (page == 1) {
                        mBookListItemBeans.clear();
                    }
                    // A success status with a null result adds nothing, but load-more is still
                    // re-enabled.
                    if (response.getResult() != null) {
                        mBookListItemBeans.addAll(response.getResult());
                    }
                    mTypeFreeLvAdapter.notifyDataSetChanged();
                    mTwinklingRefreshLayout.setEnableLoadmore(true);
                    ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                } else {
                    // Any non-success status leaves load-more disabled. The footer is set through
                    // setRefreshLayoutFoot instead of initRefreshLayoutFoot.
                    mTwinklingRefreshLayout.setEnableLoadmore(false);
                    ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                }
                // The list is notified again and bottom overscroll re-enabled 200 ms later, after
                // load more has finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTypeFreeLvAdapter.notifyDataSetChanged();
                        mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                    }
                }, 200);
            }
        });
    }

    /**
     * Draws every section from mBookCityEntity in a fixed order. Each refresher returns early when
     * its own data is missing, so one absent section does not stop the others. initDZ depends only
     * on login state, not on the entity.
     */
    private void refreshView() {
        if (getActivity() == null || getActivity().isDestroyed()) return;
        refreshHeadViews();
        refreshZBTJViews();
        refreshHotViews();
        refreshHot2Views();
        refreshJDWJViews();
        initDZ();
        refreshGuess();
        refreshBFViews();
        refreshCXViews();
        refreshLikes();
    }

    /**
     * Shows the A9 categories in a two-column grid. A tap opens the category list with type "u",
     * the category's name and its class id.
     */
    private void refreshGuess() {
        if (mBookCityEntity.getResult().getA9() == null) return;
        if (!guess_init) {
            View mGuessLayout = rootView.findViewById(R.id.guess_you_like);
            TextView titleTv = mGuessLayout.findViewById(R.id.head_title_tv);
            titleTv.setText(R.string.bs_jx_guess_u_like);
            ScrollGridView gridView = mGuessLayout.findViewById(R.id.item_gv);
            gridView.setNumColumns(2);
            gridView.setFocusable(false);
            gridView.setFocusableInTouchMode(false);
            guess_adapter = new BookCityRecommendGuessAdapter(getSoftReferenceContext(), 0, mA9BeanList);
            gridView.setAdapter(guess_adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ViewsUtils.setViewNotDoubleClick(view);
                    // The statistic code is the tapped position plus 31, so position 0 sends 31
                    // and position 2 sends 33.
                    NetApi.STATISTICS(ptype, position + 31);
                    // Reads from mBookCityEntity rather than mA9BeanList. The two hold the same
                    // items after each refreshGuess call.
                    BookCityRecommendEntity.ResultBean.A9Bean bean = mBookCityEntity.getResult().getA9().get(position);
                    // MapUtils keeps one shared map, so it is cleared first to stop keys from an
                    // earlier navigation from being passed to this one.
                    MapUtils.clear();
                    MapUtils.getMap().put("typename", bean.getClass_name());
                    MapUtils.getMap().put("type", "u");
                    MapUtils.getMap().put("cid", String.valueOf(bean.getClass_id()));
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), ClassifyListForTypesOrTagsActivity.class, MapUtils.getMap());
                }
            });
            guess_init = true;
        }

        mA9BeanList.clear();
        mA9BeanList.addAll(mBookCityEntity.getResult().getA9());
        guess_adapter.notifyDataSetChanged();
    }

    /**
     * Binds the preference card once, then on every call redraws its avatar and text from the
     * current login state. A tap opens the liked-types screen when logged in, and otherwise calls
     * NetApi.IsSkipToMainActivity and opens the login screen.
     */
    private void initDZ() {
        if (!dz_init) {
            View dz = rootView.findViewById(R.id.dz);
            dz_lImageView = dz.findViewById(R.id.user_avatar);
            dz_lTextView = dz.findViewById(R.id.title);
            dz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewsUtils.setViewNotDoubleClick(v);
                    NetApi.STATISTICS(ptype, 30);
                    if (Constants.isLogin()) {
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), PersonalLikeTypesActivity.class);
                    } else {
                        NetApi.IsSkipToMainActivity();
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), LoginActivity.class);
                    }
                }
            });
            dz_init = true;
        }
        if (!Constants.isLogin()) {
            // Logged out, an empty image address is passed for the avatar and a fixed prompt
            // string is shown.
            ImageByGlide.setAvatarImage(getContext(), "", dz_lImageView);
            dz_lTextView.setText(R.string.bs_jx_txt_1);
        } else {
            ImageByGlide.setAvatarImage(getContext(), Constants.UserInfo.getResult().getPic(), dz_lImageView);
            // The text is the user's contact value followed by a fixed suffix string.
            String nickname = Constants.UserInfo.getResult().getContact() + getString(R.string.bs_jx_txt_2);
            dz_lTextView.setText(nickname);
        }
    }

    /**
     * Fills the A8 grid. Its header uses a default string when A8_btit is empty, and otherwise
     * puts A8_btit between two fixed strings. EventBus message 21002 also calls this method so the
     * section follows login changes.
     */
    private void refreshLikes() {
        if (mBookCityEntity.getResult().getA8() == null) return;
        if (!like_init) {
            View mLikeLayout = rootView.findViewById(R.id.likes);

            likeTitle = mLikeLayout.findViewById(R.id.head_title_tv);
            ScrollGridView gridView = mLikeLayout.findViewById(R.id.item_gv);
            gridView.setFocusable(false);
            gridView.setFocusableInTouchMode(false);
            gridView.setHorizontalSpacing(Constants.GridSpacing);
            likeLBookGvAdapter = new BookCityGvAdapter(getSoftReferenceContext(), 0, like_mBookListItemBeans);
            likeLBookGvAdapter.setSTATISTICS(ptype, 46);
            gridView.setAdapter(likeLBookGvAdapter);
            like_init = true;
        }
        if (TextUtils.isEmpty(mBookCityEntity.getResult().getA8_btit())) {
            likeTitle.setText(R.string.bs_jx_cnxh);
        } else {
            String title = getString(R.string.bs_jx_txt_3) + mBookCityEntity.getResult().getA8_btit() + getString(R.string.bs_jx_txt_4);
            likeTitle.setText(title);
        }

        like_mBookListItemBeans.clear();
        like_mBookListItemBeans.addAll(mBookCityEntity.getResult().getA8());
        likeLBookGvAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the A7 grid under a fixed header. It has no "more" link and no click handler set here.
     */
    private void refreshCXViews() {
        if (mBookCityEntity.getResult().getA7() == null) return;
        if (!cx_init) {
            View mCXLayout = rootView.findViewById(R.id.cx);
            TextView titleTv = mCXLayout.findViewById(R.id.head_title_tv);
            titleTv.setText(R.string.bs_jx_cxph);

            ScrollGridView gridView = mCXLayout.findViewById(R.id.item_gv);
            gridView.setFocusable(false);
            gridView.setFocusableInTouchMode(false);
            gridView.setHorizontalSpacing(Constants.GridSpacing);
            cx_mBookCityGvAdapter = new BookCityGvAdapter(getSoftReferenceContext(), 0, cx_mBookListItemBeans);
            cx_mBookCityGvAdapter.setSTATISTICS(ptype, 42);
            gridView.setAdapter(cx_mBookCityGvAdapter);
            cx_init = true;
        }

        cx_mBookListItemBeans.clear();
        cx_mBookListItemBeans.addAll(mBookCityEntity.getResult().getA7());
        cx_mBookCityGvAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the A6 list as a single column with no vertical spacing. A "more" link opens
     * RecommendBookListActivity with type "rec_a6" and an empty feat value. The adapter gets two
     * statistic codes, 35 and 38.
     */
    private void refreshBFViews() {
        if (mBookCityEntity.getResult().getA6() == null) return;
        if (!bf_init) {
            View layout = rootView.findViewById(R.id.book_friend);
            TextView titleTv = layout.findViewById(R.id.head_title_tv);
            titleTv.setText(R.string.bs_jx_syzd);

            TextView rightTv = layout.findViewById(R.id.right_tv);
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewsUtils.setViewNotDoubleClick(v);
                    NetApi.STATISTICS(ptype, 41);
                    MapUtils.clear();
                    MapUtils.getMap().put("title", getContext().getString(R.string.bs_jx_syzd));
                    MapUtils.getMap().put("type", "rec_a6");
                    MapUtils.getMap().put("feat", "");
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), RecommendBookListActivity.class, MapUtils.getMap());
                }
            });

            ScrollGridView gridView = layout.findViewById(R.id.item_gv);
            // The cast requires the grid's parent in the layout to be a LinearLayout. The negative
            // 10 dp top margin pulls the grid up toward its header.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
            linearParams.topMargin = -DpiUtils.dipTopx(10);
            gridView.setLayoutParams(linearParams);

            gridView.setVerticalSpacing(0);
            gridView.setNumColumns(1);
            gridView.setFocusable(false);
            gridView.setFocusableInTouchMode(false);
            bf_mBookCityGvAdapter = new BookCityNewestGvAdapter(getSoftReferenceContext(), 0, bf_mBookListItemBeans);
            bf_mBookCityGvAdapter.setSTATISTICS(ptype, 35, 38);
            gridView.setAdapter(bf_mBookCityGvAdapter);
            bf_init = true;
        }

        bf_mBookListItemBeans.clear();
        bf_mBookListItemBeans.addAll(mBookCityEntity.getResult().getA6());
        bf_mBookCityGvAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the A5 grid. Its "more" link opens RecommendBookListActivity with type "rec_a5" and
     * the section title.
     */
    private void refreshJDWJViews() {
        if (mBookCityEntity.getResult().getA5() == null) return;
        if (!end_init) {
            View layout = rootView.findViewById(R.id.jdwj);
            TextView titleTv = layout.findViewById(R.id.head_title_tv);
            titleTv.setText(R.string.bs_jx_jdwj);

            TextView rightTv = layout.findViewById(R.id.right_tv);
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setOnClickListener((View v) -> {
                ViewsUtils.setViewNotDoubleClick(v);
                NetApi.STATISTICS(ptype, 29);
                MapUtils.clear();
                MapUtils.getMap().put("title", getContext().getString(R.string.bs_jx_jdwj));
                MapUtils.getMap().put("type", "rec_a5");
                MapUtils.getMap().put("feat", "");
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), RecommendBookListActivity.class, MapUtils.getMap());
            });

            ScrollGridView gridView = layout.findViewById(R.id.item_gv);
            gridView.setFocusable(false);
            gridView.setFocusableInTouchMode(false);
            gridView.setHorizontalSpacing(Constants.GridSpacing);
            end_mBookCityGvAdapter = new BookCityGvAdapter(getSoftReferenceContext(), 0, end_mBookListItemBeans);
            end_mBookCityGvAdapter.setSTATISTICS(ptype, 26);
            gridView.setAdapter(end_mBookCityGvAdapter);
            end_init = true;
        }

        end_mBookListItemBeans.clear();
        end_mBookListItemBeans.addAll(mBookCityEntity.getResult().getA5());
        end_mBookCityGvAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the A4 grid. Its "more" link opens RecommendBookListActivity with type "rec_a4" and
     * the section title.
     */
    private void refreshHot2Views() {
        if (mBookCityEntity.getResult().getA4() == null) return;
        if (!hot2_init) {
            View layout = rootView.findViewById(R.id.hot2);
            TextView titleTv = layout.findViewById(R.id.head_title_tv);
            titleTv.setText(R.string.bs_jx_hrlz);

            TextView rightTv = layout.findViewById(R.id.right_tv);
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewsUtils.setViewNotDoubleClick(v);
                    NetApi.STATISTICS(ptype, 25);
                    MapUtils.clear();
                    MapUtils.getMap().put("title", getContext().getString(R.string.bs_jx_hrlz));
                    MapUtils.getMap().put("type", "rec_a4");
                    MapUtils.getMap().put("feat", "");
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), RecommendBookListActivity.class, MapUtils.getMap());
                }
            });

            ScrollGridView gridView = layout.findViewById(R.id.item_gv);
            gridView.setFocusable(false);
            gridView.setFocusableInTouchMode(false);
            gridView.setHorizontalSpacing(Constants.GridSpacing);
            hot2_mBookCityGvAdapter = new BookCityGvAdapter(getSoftReferenceContext(), 0, hot2_mBookListItemBeans);
            hot2_mBookCityGvAdapter.setSTATISTICS(ptype, 22);
            gridView.setAdapter(hot2_mBookCityGvAdapter);
            hot2_init = true;
        }

        hot2_mBookListItemBeans.clear();
        hot2_mBookListItemBeans.addAll(mBookCityEntity.getResult().getA4());
        hot2_mBookCityGvAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the A3 list using the same single-column, negative-margin layout as the A6 section.
     * Its "more" link opens RecommendBookListActivity with type "rec_a3".
     */
    private void refreshHotViews() {
        if (mBookCityEntity.getResult().getA3() == null) return;
        if (!hot_init) {
            View layout = rootView.findViewById(R.id.hot);
            TextView titleTv = layout.findViewById(R.id.head_title_tv);
            titleTv.setText(R.string.bs_jx_rmxs);

            TextView rightTv = layout.findViewById(R.id.right_tv);
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewsUtils.setViewNotDoubleClick(v);
                    NetApi.STATISTICS(ptype, 21);
                    MapUtils.clear();
                    MapUtils.getMap().put("title", getContext().getString(R.string.bs_jx_rmxs));
                    MapUtils.getMap().put("type", "rec_a3");
                    MapUtils.getMap().put("feat", "");
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), RecommendBookListActivity.class, MapUtils.getMap());
                }
            });

            ScrollGridView gridView = layout.findViewById(R.id.item_gv);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
            linearParams.topMargin = -DpiUtils.dipTopx(10);
            gridView.setLayoutParams(linearParams);
            gridView.setVerticalSpacing(0);
            gridView.setNumColumns(1);
            gridView.setFocusable(false);
            gridView.setFocusableInTouchMode(false);
            hot_mBookCityGvAdapter = new BookCityNewestGvAdapter(getSoftReferenceContext(), 0, hot_mBookListItemBeans);
            hot_mBookCityGvAdapter.setSTATISTICS(ptype, 15, 18);
            gridView.setAdapter(hot_mBookCityGvAdapter);
            hot_init = true;
        }

        hot_mBookListItemBeans.clear();
        hot_mBookListItemBeans.addAll(mBookCityEntity.getResult().getA3());
        hot_mBookCityGvAdapter.notifyDataSetChanged();
    }

    /**
     * The first A2 book is shown as a large featured entry with cover, title, tags and intro, and
     * the remaining books go into the grid below. An empty or null A2 leaves the section
     * untouched.
     */
    private void refreshZBTJViews() {
        if (mBookCityEntity.getResult().getA2() == null || mBookCityEntity.getResult().getA2().isEmpty()) return;
        if (!zb_init) {
            View mZBTJLayout = rootView.findViewById(R.id.zbtj);
            TextView titleTv = mZBTJLayout.findViewById(R.id.head_title_tv);
            titleTv.setText(R.string.bs_jx_zbtj);
            View zbtj_v = mZBTJLayout.findViewById(R.id.zbtj_v);
            zbtj_v.setVisibility(View.VISIBLE);
            zb_lImageView = zbtj_v.findViewById(R.id.book_cover);
            zb_lTitle = zbtj_v.findViewById(R.id.book_name);
            zb_lTags = zbtj_v.findViewById(R.id.book_tags);
            zb_lIntro = zbtj_v.findViewById(R.id.book_intro);
            // The cover gets fresh RelativeLayout params sized from Constants with a 15 dp right
            // margin. These replace whatever params the layout gave it.
            RelativeLayout.LayoutParams zbtjLparams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            zbtjLparams.width = Constants.CoverWidth;
            zbtjLparams.height = Constants.CoverHeight;
            zbtjLparams.rightMargin = DpiUtils.dipTopx(15);
            zb_lImageView.setLayoutParams(zbtjLparams);
            zbtj_v.setOnClickListener((View v) -> {
                ViewsUtils.setViewNotDoubleClick(v);
                // mBookCityEntity may later be replaced by data whose A2 is empty, in which case
                // refresh skips this section, so the list is checked again at click time.
                if (mBookCityEntity.getResult().getA2().isEmpty()) return;
                NetApi.STATISTICS(ptype, 11, mBookCityEntity.getResult().getA2().get(0).getId());
                MapUtils.clear();
                MapUtils.getMap().put("book_id", mBookCityEntity.getResult().getA2().get(0).getId());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), BookDetailActivity.class, MapUtils.getMap());
            });

            ScrollGridView gridView = mZBTJLayout.findViewById(R.id.item_gv);
            gridView.setFocusable(false);
            gridView.setFocusableInTouchMode(false);
            gridView.setHorizontalSpacing(Constants.GridSpacing);
            zb_lBookGvAdapter = new BookCityGvAdapter(getSoftReferenceContext(), 0, zb_lBookListItemBeans);
            zb_lBookGvAdapter.setSTATISTICS(ptype, 12);
            gridView.setAdapter(zb_lBookGvAdapter);
            zb_init = true;
        }

        ImageByGlide.setImage(getContext(), mBookCityEntity.getResult().getA2().get(0).getPic(), zb_lImageView);
        zb_lTitle.setText(mBookCityEntity.getResult().getA2().get(0).getTitle());
        // Comma-separated tags are shown with bar separators, so "a,b" becomes "a | b".
        zb_lTags.setText(mBookCityEntity.getResult().getA2().get(0).getTag().replace(",", " | "));
        // With an empty intro the text view is cleared.
        if (!TextUtils.isEmpty(mBookCityEntity.getResult().getA2().get(0).getDaodu())) {
            String intro = mBookCityEntity.getResult().getA2().get(0).getDaodu()
                    .replaceAll("　　", "")
                    .replace(" ", "")
                    .replace("　", "")
                    .replaceAll("\n", "")
                    .replaceAll("\r", "");
            zb_lIntro.setText(intro.trim());
        } else {
            zb_lIntro.setText("");
        }

        zb_lBookListItemBeans.clear();
        // subList(1, size) skips the featured book. With one A2 item the grid is emptied.
        zb_lBookListItemBeans.addAll(mBookCityEntity.getResult().getA2().subList(1, mBookCityEntity.getResult().getA2().size()));
        zb_lBookGvAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the banner pager and the five shortcut tabs. refreshHeadViews creates it on first use,
     * and its non-null value plays the role the *_init flags play in other sections.
     */
    class HeadViewsHolder {
        ViewPager rootViewPager;

        View lView1;
        View lView2;
        View lView3;
        View lView4;
        View lView5;

        TextView tab_1;
        TextView tab_2;
        TextView tab_3;
        TextView tab_4;
        TextView tab_5;

        ImageView tab_iv_1;
        ImageView tab_iv_2;
        ImageView tab_iv_3;
        ImageView tab_iv_4;
        ImageView tab_iv_5;
    }

    /**
     * Wraps the banner list so it can page without end. For A1 = [A, B, C], count is 3 and the
     * pager list is [C, A, B, C, A], with pages 1 to 3 real. The holder, listeners and shortcut
     * icons are set up only once. On every call a new adapter is attached and the pager returns to
     * page 1.
     */
    private void refreshHeadViews() {
        if (mBookCityEntity.getResult().getA1() == null || mBookCityEntity.getResult().getA1().isEmpty()) return;
        mA1BeanList.clear();
        mA1BeanList.addAll(mBookCityEntity.getResult().getA1());
        count = mA1BeanList.size();
        LogUtil.i("VpIndicator num=" + count);
        mVpIndicator.setNum(count);
        // wrap the banner list with the last item in front and the first item at the end for endless paging
        BookCityEntity.ResultBean.A1Bean beanL = mA1BeanList.get(mA1BeanList.size() - 1);
        BookCityEntity.ResultBean.A1Bean beanF = mA1BeanList.get(0);
        mA1BeanList.add(0, beanL);
        mA1BeanList.add(beanF);
        if (mHeadViewsHolder == null) {
            mHeadViewsHolder = new HeadViewsHolder();
            mHeadViewsHolder.rootViewPager = rootView.findViewById(R.id.book_city_head_vp);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = DpiUtils.getWidth();
            // Height is 180/480 of the screen width, so a 1080 px wide screen gives a 405 px tall
            // banner.
            params.height = DpiUtils.getWidth() * 180 / 480;
            mHeadViewsHolder.rootViewPager.setLayoutParams(params);

            mHeadViewsHolder.lView1 = rootView.findViewById(R.id.tab_1);
            mHeadViewsHolder.lView2 = rootView.findViewById(R.id.tab_2);
            mHeadViewsHolder.lView3 = rootView.findViewById(R.id.tab_3);
            mHeadViewsHolder.lView4 = rootView.findViewById(R.id.tab_4);
            mHeadViewsHolder.lView5 = rootView.findViewById(R.id.tab_5);
            mHeadViewsHolder.tab_1 = mHeadViewsHolder.lView1.findViewById(R.id.tab_name);
            mHeadViewsHolder.tab_1.setText(R.string.bs_jx_fl);
            mHeadViewsHolder.tab_2 = mHeadViewsHolder.lView2.findViewById(R.id.tab_name);
            mHeadViewsHolder.tab_2.setText(R.string.bs_jx_ph);
            mHeadViewsHolder.tab_3 = mHeadViewsHolder.lView3.findViewById(R.id.tab_name);
            mHeadViewsHolder.tab_3.setText(R.string.bs_jx_mf);
            mHeadViewsHolder.tab_4 = mHeadViewsHolder.lView4.findViewById(R.id.tab_name);
            mHeadViewsHolder.tab_4.setText(R.string.bs_jx_dp);
            mHeadViewsHolder.tab_5 = mHeadViewsHolder.lView5.findViewById(R.id.tab_name);
            mHeadViewsHolder.tab_5.setText(R.string.bs_jx_by);
            mHeadViewsHolder.tab_iv_1 = mHeadViewsHolder.lView1.findViewById(R.id.tab_iv);
            mHeadViewsHolder.tab_iv_2 = mHeadViewsHolder.lView2.findViewById(R.id.tab_iv);
            mHeadViewsHolder.tab_iv_3 = mHeadViewsHolder.lView3.findViewById(R.id.tab_iv);
            mHeadViewsHolder.tab_iv_4 = mHeadViewsHolder.lView4.findViewById(R.id.tab_iv);
            mHeadViewsHolder.tab_iv_5 = mHeadViewsHolder.lView5.findViewById(R.id.tab_iv);

            mHeadViewsHolder.lView1.setOnClickListener(this);
            mHeadViewsHolder.lView2.setOnClickListener(this);
            mHeadViewsHolder.lView3.setOnClickListener(this);
            mHeadViewsHolder.lView4.setOnClickListener(this);
            mHeadViewsHolder.lView5.setOnClickListener(this);
            mHeadViewsHolder.rootViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (position == 0) position = count;
                    else if (position > count) position = 1;
                    mVpIndicator.setSelector_point(position - 1);
                    currentItem = mHeadViewsHolder.rootViewPager.getCurrentItem();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    switch (state) {
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            if (currentItem == count + 1) {
                                mHeadViewsHolder.rootViewPager.setCurrentItem(1, false);
                            } else if (currentItem == 0) {
                                mHeadViewsHolder.rootViewPager.setCurrentItem(count, false);
                            }
                            break;
                        case ViewPager.SCROLL_STATE_IDLE:
                            if (currentItem == 0) {
                                mHeadViewsHolder.rootViewPager.setCurrentItem(count, false);
                            } else if (currentItem == count + 1) {
                                mHeadViewsHolder.rootViewPager.setCurrentItem(1, false);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            // The shortcut icons are loaded from head_btn only during first setup. Later refreshes
            // do not reload them.
            ImageByGlide.setImage(getSoftReferenceContext(), mBookCityEntity.getResult().getHead_btn().getClassification(), mHeadViewsHolder.tab_iv_1);
            ImageByGlide.setImage(getSoftReferenceContext(), mBookCityEntity.getResult().getHead_btn().getRank(), mHeadViewsHolder.tab_iv_2);
            ImageByGlide.setImage(getSoftReferenceContext(), mBookCityEntity.getResult().getHead_btn().getFree(), mHeadViewsHolder.tab_iv_3);
            ImageByGlide.setImage(getSoftReferenceContext(), mBookCityEntity.getResult().getHead_btn().getNovelette(), mHeadViewsHolder.tab_iv_4);
            ImageByGlide.setImage(getSoftReferenceContext(), mBookCityEntity.getResult().getHead_btn().getMonth(), mHeadViewsHolder.tab_iv_5);
        }
        if (getSoftReferenceContext() == null) return;
        if (mA1BeanList == null || mA1BeanList.isEmpty()) return;
        // The adapter receives mA1BeanList, which is cleared and rebuilt in place on the next
        // refresh, and setCurrentItem(1) starts on the first real banner.
        mBookCityVpAdapter = new BookCityVpAdapter(getSoftReferenceContext(), mA1BeanList);
        mBookCityVpAdapter.setSTATISTICS(ptype, 55);
        mHeadViewsHolder.rootViewPager.setAdapter(mBookCityVpAdapter);
        mHeadViewsHolder.rootViewPager.setCurrentItem(1);
    }

    /**
     * Handles the five shortcut tabs, each sending its own statistic code. The free tab passes the
     * sex setting and a title to the category list, the short-book tab passes only the sex
     * setting, and the other tabs open their screens with no extras.
     */
    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.tab_1:
                NetApi.STATISTICS(ptype, 6);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), BookClassifyActivity.class);
                break;
            case R.id.tab_2:
                NetApi.STATISTICS(ptype, 7);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), BookRankActivity.class);
                break;
            case R.id.tab_3:
                NetApi.STATISTICS(ptype, 8);
                Map<String, String> map = new HashMap<>();
                map.put("sex", Constants.SEX);
                map.put("typename", getString(R.string.bs_jx_mfzq));
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), ClassifyListForTypesOrTagsActivity.class, map);
                break;
            case R.id.tab_4:
                NetApi.STATISTICS(ptype, 9);
                Map<String, String> map2 = new HashMap<>();
                map2.put("sex", Constants.SEX);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), TypeShortActivity.class, map2);
                break;
            case R.id.tab_5:
                NetApi.STATISTICS(ptype, 10);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), MonthlyBookListActivity.class);
                break;
        }
    }

    /**
     * Delivered on the main thread. Message 21002 redraws the preference card and the likes
     * section, but only once an entity is loaded, since refreshLikes reads it. Paging past the
     * last real banner lands on page count + 1, which the scroll-state handler then maps back to
     * page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        switch (event.getMessage()) {
            case 2:
                // advance the banner by one page
                if (mHeadViewsHolder != null && mHeadViewsHolder.rootViewPager != null)
                    mHeadViewsHolder.rootViewPager.setCurrentItem(mHeadViewsHolder.rootViewPager.getCurrentItem() + 1);
                break;
            case 21002:
                if (mBookCityEntity != null) {
                    initDZ();
                    refreshLikes();
                }
                break;
        }
    }

    /**
     * Unregisters after the base class's onDestroy, matching the registration made in
     * onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
