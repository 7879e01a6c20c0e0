/*
 * Shows a paged list of books from one of four server lists (by tag keyword, by class id, the
 * monthly list or a channel list) and opens a book's detail screen when a row is tapped.
 * newInstance stores the query in the arguments, onCreateView copies them into fields, and
 * initAllViews builds the list and refresh layout and fixes getDataType from which of those fields
 * are set. Every fetch goes through the shared pager field: reloads save it in pagerBeforeRefresh
 * and set it to 1, load-more increments it, and each request's error handler rolls it back when
 * rows are already shown. All four responses fill the one mListItemBeans list behind the adapter,
 * clearing it first on page 1.
 */
package com.calrolix.akxs.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.adapters.TypeFreeLvAdapter;
import com.calrolix.akxs.entitys.BookListItemBean;
import com.calrolix.akxs.entitys.ClassifyTagListEntity;
import com.calrolix.akxs.entitys.ClassifyTypeListEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.okhttp.CheckParams;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Fragment whose state is the query fields, the shared page counter and the row list; rootView,
 * the load, retry, empty and root views, and the isPrepared and isVisible flags are inherited.
 */
public class BookListForClassOrTagFragment extends BaseFragment {

    /**
     * Sent as sex_channel; the tag request paths overwrite it with Constants.SEX before each call.
     */
    private String sex;
    /**
     * Sort order, sent as the "o" parameter by the monthly, class and channel requests.
     */
    private String sort;
    private String type;
    /**
     * Class id; when non-empty it selects the class request.
     */
    private String cid;
    /**
     * Tag keyword, sent as "kw" by the tag request.
     */
    private String keyWord;

    /**
     * Backs the adapter directly, so every change here is followed by notifyDataSetChanged; a page
     * 1 success clears it and later pages append to it.
     */
    private List<BookListItemBean> mListItemBeans = new ArrayList<BookListItemBean>();
    private TypeFreeLvAdapter mTypeFreeLvAdapter;
    /**
     * Read from the "isMonthly" argument; false when the argument is absent.
     */
    private boolean isMonthlyBookList = false;

    private ListView mListView;
    /**
     * Footer text built in initAllViews; only getData refers to it, removing it from the list on a
     * page 1 response.
     */
    private TextView mBottomView;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    /**
     * Fixed once in initAllViews; getBookListData switches on it, while the refresh listener
     * re-tests the fields itself.
     */
    private int getDataType = 1;  //1关键字(tag) 2分类(class) 3包月(monthly_stack) 4频道(channel/special)
    /**
     * Page the current or next request asks for, starting at 1; all four error handlers read it
     * and roll it back.
     */
    private int pager = 1;
    /** Page reached before the latest reload from page 1, restored if that reload fails. */
    private int pagerBeforeRefresh = 1;

    /**
     * Changes the channel and reloads from page 1, saving the old page first so a failed reload
     * with rows shown can restore it. Tag lists still send Constants.SEX, since getBookListData
     * overwrites sex for them.
     */
    public void setSex(String sex) {
        this.sex = sex;
        pagerBeforeRefresh = pager;
        pager = 1;
        getBookListData();
    }

    /**
     * Builds the fragment for tag, class or channel lists; which one runs is decided later from
     * whether kw or cid is empty.
     */
    public static BookListForClassOrTagFragment newInstance(String sex,String cid,String sort,String type,String kw) {
        BookListForClassOrTagFragment fragment = new BookListForClassOrTagFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sex",sex);
        bundle.putString("cid",cid);
        bundle.putString("sort",sort);
        bundle.putString("type",type);
        bundle.putString("kw",kw);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the fragment for the monthly list; cid, type and kw stay unset, so initAllViews picks
     * type 3 when the flag is true and type 4 otherwise.
     */
    public static BookListForClassOrTagFragment newInstance(String sex,String sort,boolean isMonthlyBookList) {
        BookListForClassOrTagFragment fragment = new BookListForClassOrTagFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sex",sex);
        bundle.putString("sort",sort);
        bundle.putBoolean("isMonthly",isMonthlyBookList);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments are copied into fields before the layout is set; a missing key leaves its
        // field null, or false for isMonthly.
        if (getArguments() != null) {
            sex = getArguments().getString("sex");
            sort = getArguments().getString("sort");
            type =getArguments().getString("type");
            cid = getArguments().getString("cid");
            keyWord = getArguments().getString("kw");
            isMonthlyBookList = getArguments().getBoolean("isMonthly");
        }

        setContextView(R.layout.fragment_type_free);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initAllViews() {
        // The load view stays until a response calls showRootView, showEmptyView or showReDoView.
        showLoadView();
        mTwinklingRefreshLayout = rootView.findViewById(R.id.twinklingRefreshLayout);
        mTwinklingRefreshLayout.setEnableRefresh(true);
        mTwinklingRefreshLayout.setEnableLoadmore(true);
        // Load-more runs only on a pull, not automatically when the list reaches its bottom.
        mTwinklingRefreshLayout.setAutoLoadMore(false);
        ViewsUtils.setRefreshLayoutHead(getContext(), mTwinklingRefreshLayout);
        mBottomView = new TextView(getSoftReferenceActivity());
        mBottomView.setTextSize(16);
        mBottomView.setTextColor(ContextCompat.getColor(getSoftReferenceActivity(), R.color.md_grey_800));
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        mBottomView.setLayoutParams(params);
        mBottomView.setGravity(Gravity.CENTER);
        // Padding of 10 dp converted to pixels for the current screen density.
        int padding = DpiUtils.dipTopx(10);
        mBottomView.setPadding(padding, padding, padding, padding);
        mBottomView.setText(R.string.load_all_finish);
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A pull-to-refresh re-enables load-more, which an earlier end of list may have
                // turned off.
                mTwinklingRefreshLayout.setEnableLoadmore(true);
                // Saves the page reached so an error handler can restore it if this page 1 request
                // fails while rows are still shown.
                pagerBeforeRefresh = pager;
                pager = 1;
                // This chain tests cid before keyWord; initAllViews tests keyWord first.
                if(!TextUtils.isEmpty(cid)){
                    getClassData(type,cid, sort, pager);
                }else if(!TextUtils.isEmpty(keyWord)){
                    // Tag requests always send Constants.SEX, overwriting the field.
                    sex = Constants.SEX;
                    getTagsData(sex, type, keyWord, pager);
                } else if(isMonthlyBookList){
                    getMonthlyList();
                }else {
                    getData(sex, sort, pager);
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Advances before the request, and the error handlers decrement it on failure.
                // Example: at page 2 a pull asks for page 3, and a failure puts pager back to 2.
                pager++;
                if(!TextUtils.isEmpty(cid)){
                    getClassData(type,cid, sort, pager);
                }else if(!TextUtils.isEmpty(keyWord)){
                    sex = Constants.SEX;
                    getTagsData(sex, type, keyWord, pager);
                } else if(isMonthlyBookList){
                    // The monthly request reads pager from the field, so it also gets the
                    // incremented page.
                    getMonthlyList();
                }else {
                    getData(sex, sort, pager);
                }
            }
        });
        mListView = rootView.findViewById(R.id.type_free_lv);
        mListView.setDivider(ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.list_divider));
        mTypeFreeLvAdapter = new TypeFreeLvAdapter(getSoftReferenceContext(), 0, mListItemBeans);
        mListView.setAdapter(mTypeFreeLvAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The MapUtils map is cleared and then given only book_id before SkipActivityUtil
                // receives it.
                MapUtils.clear();
                // position indexes mListItemBeans directly, which matches only while the list has
                // no header view.
                MapUtils.getMap().put("book_id", mListItemBeans.get(position).getId());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), BookDetailActivity.class, MapUtils.getMap());
            }
        });
        // The type is chosen by priority: keyword, then class id, then the monthly flag, else the
        // channel list.
        if(!TextUtils.isEmpty(keyWord)){
            getDataType = 1;
        }else if(!TextUtils.isEmpty(cid)){
            getDataType = 2;
        }else if(isMonthlyBookList){
            getDataType = 3;
        }else {
            getDataType = 4;
        }
    }

    @Override
    protected void onVisible() {
        // Runs only once the views exist and the fragment is shown; each time it becomes visible,
        // the list reloads from page 1.
        if(!isPrepared || !isVisible){
            return;
        }
        pagerBeforeRefresh = pager;
        pager = 1;
        getBookListData();
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void reLoadData() {
        getBookListData();
    }

    /**
     * Dispatches on getDataType to one of the four requests; any other value sends nothing.
     */
    private void getBookListData(){
        switch (getDataType){
            case 1:
                sex = Constants.SEX;
                getTagsData(sex, type, keyWord, pager);
                break;
            case 2:
                getClassData(type,cid, sort, pager);
                break;
            case 3:
                getMonthlyList();
                break;
            case 4:
                getData(sex, sort, pager);
                break;
            default:
                break;
        }
    }

    /**
     *  获取包月(monthly_stack)列表
     */
    private void getMonthlyList() {
        // Signs the request: verify is a time value from NetParams and key is computed from that
        // same verify string, so the pair sent always belongs together.
        Map<String, String> map = NetParams.getMap();
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        map.put("key", key);
        map.put("verify", verify);
        map.put("sex_channel", sex);
        map.put("o", sort);
        // Uses the pager field, not a parameter, for the page number.
        map.put("p", String.valueOf(pager));

        // The map returned by CheckParams.checkNull replaces the original, and that map is what
        // gets logged and posted.
        map = CheckParams.checkNull(map);
        LogUtil.i(map);
        LogUtil.i("https://api.reader.example/monthly_stack.php");
        // Tagged with this fragment; the body is parsed into ClassifyTypeListEntity, whose result
        // is a plain list of books.
        OkHttpUtils.post().url("https://api.reader.example/monthly_stack.php").tag(this).params(map).build().execute(new EntityCallback<ClassifyTypeListEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Ends whichever of refresh or load-more is running and turns both back on, so the
                // user can try again by pulling.
                mTwinklingRefreshLayout.finishLoadmore();
                mTwinklingRefreshLayout.finishRefreshing();
                mTwinklingRefreshLayout.setEnableRefresh(true);
                mTwinklingRefreshLayout.setEnableLoadmore(true);
                mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                // With nothing shown, the full-screen retry view replaces the list; otherwise the
                // rows stay and only a toast appears.
                if (mListItemBeans.isEmpty()) {
                    showReDoView();
                } else {
                    ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                    // Undoes the increment from onLoadMore so the next pull asks for the same
                    // page. A failed reload of page 1 goes back to the page before it, since the
                    // rows stay.
                    if (pager != 1) {
                        pager--;
                    } else {
                        pager = pagerBeforeRefresh;
                    }
                }
            }

            @Override
            public void onResponse(ClassifyTypeListEntity response, int id) {
                // A null parsed response is handled as a failure and goes through the same
                // rollback of pager.
                if (response == null){
                    onError(null, null, id);
                    return;
                }
                // Load-more and the bottom overscroll are switched off while the list updates; the
                // success branch turns load-more back on, and the delayed task restores the
                // overscroll.
                mTwinklingRefreshLayout.setEnableLoadmore(false);
                mTwinklingRefreshLayout.setOverScrollBottomShow(false);
                // pager == 1 means this answers a refresh or a first load, so the refresh header
                // is finished; otherwise the load-more footer is.
                if(pager == 1){
                    mTwinklingRefreshLayout.finishRefreshing();
                }else {
                    mTwinklingRefreshLayout.finishLoadmore();
                }
                if (StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                    showRootView();
                    if (pager == 1) {
                        mListItemBeans.clear();
                    }
                    // A success with a null or empty result adds nothing but still re-enables
                    // load-more, so only a non-success status ends paging for this list.
                    if(response.getResult() != null){
                        mListItemBeans.addAll(response.getResult());
                    }
                    mTypeFreeLvAdapter.notifyDataSetChanged();
                    mTwinklingRefreshLayout.setEnableLoadmore(true);
                    ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                } else {
                    // With no rows at all the empty view is shown; with rows, load-more is
                    // disabled and ViewsUtils.setRefreshLayoutFoot switches the footer.
                    if (mListItemBeans.isEmpty()) {
                        showEmptyView();
                    } else {
                        mTwinklingRefreshLayout.setEnableLoadmore(false);
                        ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                    }
                }
                // The adapter is backed by mListItemBeans and was told of the change above. It is
                // told again and the bottom overscroll is restored 300 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTypeFreeLvAdapter.notifyDataSetChanged();
                        mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                    }
                }, 300);
            }
        });
    }

    /**
     * 本方法用于获取分类列表数据
     */
    private void getClassData(String type, final String cid, final String sort, final int page) {
        // Signed like the monthly request; here the page comes from the page argument, while the
        // response handlers compare the pager field, which every caller passes as page.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> map = NetParams.getMap();
        map.put("key", key);
        map.put("verify", verify);
        // type here is the parameter, which shadows the field of the same name.
        map.put("type", type);
        map.put("cid", cid);
        map.put("p", String.valueOf(page));
        map.put("o", sort);

        map = CheckParams.checkNull(map);
        LogUtil.i(map);
        LogUtil.i("https://api.reader.example/class.php");
        OkHttpUtils.post().url("https://api.reader.example/class.php").tag(this).params(map).build().execute(new EntityCallback<ClassifyTagListEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                mTwinklingRefreshLayout.finishLoadmore();
                mTwinklingRefreshLayout.finishRefreshing();
                mTwinklingRefreshLayout.setEnableRefresh(true);
                mTwinklingRefreshLayout.setEnableLoadmore(true);
                mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                if (mListItemBeans.isEmpty()) {
                    showReDoView();
                } else {
                    ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                    // Same rollback as the monthly request. Example: a refresh at page 3 sets
                    // pager to 1; if it fails with rows shown, pager returns to 3, so the next
                    // load-more asks for page 4.
                    if (pager != 1) {
                        pager--;
                    } else {
                        pager = pagerBeforeRefresh;
                    }
                }
            }

            @Override
            public void onResponse(ClassifyTagListEntity response, int id) {
                if (response == null){
                    // A null parsed response takes the error path and its rollback of pager.
                    onError(null, null, id);
                    return;
                }
                // The refresh header or load-more footer is finished first, chosen by whether this
                // answered page 1.
                if(pager == 1){
                    mTwinklingRefreshLayout.finishRefreshing();
                }else {
                    mTwinklingRefreshLayout.finishLoadmore();
                }
                mTwinklingRefreshLayout.setEnableLoadmore(false);
                mTwinklingRefreshLayout.setOverScrollBottomShow(false);
                if (StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                    showRootView();
                    if (pager == 1) {
                        mListItemBeans.clear();
                    }
                    // The result is a wrapper whose getBook_list holds the rows; a null list adds
                    // nothing.
                    if(response.getResult().getBook_list() != null){
                        mListItemBeans.addAll(response.getResult().getBook_list());
                    }
                    mTypeFreeLvAdapter.notifyDataSetChanged();
                    // 判断加载更多的完成度
                    if (response.getResult().getBook_list() != null && response.getResult().getBook_list().isEmpty()) {
                        // Reached when the page came back empty but not null. Example: page 3
                        // returns 0 books after 40 rows, so load-more stops and the footer
                        // switches; with 0 rows overall the empty view shows instead.
                        if (mListItemBeans.isEmpty()) {
                            showEmptyView();
                        } else {
                            mTwinklingRefreshLayout.setEnableLoadmore(false);
                            ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                        }
                    } else {
                        // A non-empty page, or a null list, keeps load-more on and resets the
                        // footer through initRefreshLayoutFoot.
                        mTwinklingRefreshLayout.setEnableLoadmore(true);
                        ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                    }
                } else {
                    // A non-success status is handled as the end of the list: the empty view with
                    // no rows, otherwise load-more off.
                    if (mListItemBeans.isEmpty()) {
                        showEmptyView();
                    } else {
                        mTwinklingRefreshLayout.setEnableLoadmore(false);
                        ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                    }
                }
                // Same delayed step as the other handlers: a second notify and the bottom
                // overscroll restored after 300 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTypeFreeLvAdapter.notifyDataSetChanged();
                        mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                    }
                }, 300);
            }
        });
    }

    /**
     * 本方法用于按标签关键字获取列表
     */
    private void getTagsData(String sex, final String type, final String kw, final int page) {
        // Signed like the others; sends sex_channel, type, kw and the page argument, and every
        // caller has already replaced sex with Constants.SEX.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> map = NetParams.getMap();
        map.put("key", key);
        map.put("sex_channel", sex);
        map.put("verify", verify);
        map.put("type", type);
        map.put("kw", kw);
        map.put("p", String.valueOf(page));

        map = CheckParams.checkNull(map);
        LogUtil.i(map);
        LogUtil.i("https://api.reader.example/tag.php");
        OkHttpUtils.post().url("https://api.reader.example/tag.php").tag(this).params(map).build().execute(new EntityCallback<ClassifyTagListEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                mTwinklingRefreshLayout.finishLoadmore();
                mTwinklingRefreshLayout.finishRefreshing();
                mTwinklingRefreshLayout.setEnableRefresh(true);
                mTwinklingRefreshLayout.setEnableLoadmore(true);
                mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                if (mListItemBeans.isEmpty()) {
                    showReDoView();
                } else {
                    ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                    // Rolls pager back exactly as the class and monthly handlers do, so a later
                    // pull repeats the failed page.
                    if (pager != 1) {
                        pager--;
                    } else {
                        pager = pagerBeforeRefresh;
                    }
                }
            }

            @Override
            public void onResponse(ClassifyTagListEntity response, int id) {
                if (response == null){
                    onError(null, null, id);
                    return;
                }
                // Load-more and the bottom overscroll are switched off before the branch; the
                // delayed task below restores the overscroll.
                mTwinklingRefreshLayout.setEnableLoadmore(false);
                mTwinklingRefreshLayout.setOverScrollBottomShow(false);
                if(pager == 1){
                    mTwinklingRefreshLayout.finishRefreshing();
                }else {
                    mTwinklingRefreshLayout.finishLoadmore();
                }
                // The root view is shown before the status check, so with no rows a non-success
                // status or an empty page then switches to the empty view.
                showRootView();
                if (StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                    if (pager == 1) {
                        mListItemBeans.clear();
                    }
                    // As in the class request, the rows come from the wrapper's book list, and a
                    // null list adds nothing.
                    if(response.getResult().getBook_list() != null){
                        mListItemBeans.addAll(response.getResult().getBook_list());
                    }
                    mTypeFreeLvAdapter.notifyDataSetChanged();
                    // 判断加载更多的完成度
                    if (response.getResult().getBook_list() != null && response.getResult().getBook_list().isEmpty()) {
                        // An empty page ends paging: the empty view when no rows are held,
                        // otherwise load-more off and the footer switched.
                        if (mListItemBeans.isEmpty()) {
                            showEmptyView();
                        } else {
                            mTwinklingRefreshLayout.setEnableLoadmore(false);
                            ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                        }
                    } else {
                        mTwinklingRefreshLayout.setEnableLoadmore(true);
                        ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                    }
                } else {
                    // A non-success status with rows present keeps the rows and only stops
                    // load-more.
                    if (mListItemBeans.isEmpty()) {
                        showEmptyView();
                    } else {
                        mTwinklingRefreshLayout.setEnableLoadmore(false);
                        ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                    }
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTypeFreeLvAdapter.notifyDataSetChanged();
                        mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                    }
                }, 300);
            }
        });
    }

    /**
     * 本方法用于获取频道专题(channel/special)列表
     */
    private void getData(String sex, final String sort, final int page) {
        // Signed like the others; this request sends the type field with sex_channel, sort and the
        // page argument, but no cid or kw.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> map = NetParams.getMap();
        // A null sex becomes an empty string so sex_channel is always sent; sort is normalised the
        // same way below.
        if(sex == null){
            sex = "";
        }
        map.put("sex_channel", TextUtils.isEmpty(sex) ? "" : sex);
        map.put("key", key);
        map.put("verify", verify);
        map.put("type", type);
        map.put("p", String.valueOf(page));
        map.put("o", TextUtils.isEmpty(sort) ? "" : sort);

        map = CheckParams.checkNull(map);
        LogUtil.i(map);
        LogUtil.i("https://api.reader.example//channel/special.php");
        OkHttpUtils.post().url("https://api.reader.example//channel/special.php").tag(this).params(map).build().execute(new EntityCallback<ClassifyTypeListEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The refresh layout is null only before initAllViews has run, for example when
                // setSex starts a request first; nothing is updated then.
                if (mTwinklingRefreshLayout == null) {
                    return;
                }
                mTwinklingRefreshLayout.finishLoadmore();
                mTwinklingRefreshLayout.finishRefreshing();
                mTwinklingRefreshLayout.setEnableRefresh(true);
                mTwinklingRefreshLayout.setEnableLoadmore(true);
                mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                if (mListItemBeans.isEmpty()) {
                    showReDoView();
                } else {
                    ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                    if (pager != 1) {
                        pager--;
                    } else {
                        pager = pagerBeforeRefresh;
                    }
                }
            }

            @Override
            public void onResponse(ClassifyTypeListEntity response, int id) {
                if (response != null) {
                    // Same guard as in onError, checked before any view is touched.
                    if (mTwinklingRefreshLayout == null) {
                        return;
                    }
                    mTwinklingRefreshLayout.setEnableLoadmore(false);
                    mTwinklingRefreshLayout.setOverScrollBottomShow(false);
                    if (pager == 1) {
                        // On page 1 the footer text view is removed from the list before the new
                        // rows arrive.
                        ViewsUtils.removeFootViewForListView(mListView, mBottomView);
                        mTwinklingRefreshLayout.finishRefreshing();
                    } else {
                        mTwinklingRefreshLayout.finishLoadmore();
                    }
                    if (StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                        showRootView();
                        if (pager == 1) {
                            mListItemBeans.clear();
                        }
                        // As in the monthly request, a successful response always re-enables
                        // load-more, so only a non-success status ends paging.
                        if(response.getResult() != null){
                            mListItemBeans.addAll(response.getResult());
                        }
                        mTypeFreeLvAdapter.notifyDataSetChanged();
                        mTwinklingRefreshLayout.setEnableLoadmore(true);
                        ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                    } else {
                        // With no rows the empty view is shown; with rows they stay, and load-more
                        // is turned off.
                        if (mListItemBeans.isEmpty()) {
                            showEmptyView();
                        } else {
                            mTwinklingRefreshLayout.setEnableLoadmore(false);
                            ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                        }
                    }
                    // Second notify and overscroll restore after 300 ms, matching the other three
                    // handlers.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTypeFreeLvAdapter.notifyDataSetChanged();
                            mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                        }
                    }, 300);
                } else {
                    // A null response goes to the error path, which also restores pager.
                    onError(null, null, id);
                }
            }
        });
    }
}
