/*
 * Shows the user's bookshelf as a grid, with a sign-in banner, an empty-shelf view and
 * pull-to-refresh. getBookCaseData is the single entry point for loading: on the very first run it
 * fetches a default shelf for guests, after that it syncs a logged-in user's shelf from the
 * server, and for guests it just redraws what BookCaseManager already holds. Both network
 * callbacks write into the shared BookCaseManager singleton, and the grid adapter reads from that
 * singleton's list. EventBus messages received in onEvent keep the banner, the shelf order and the
 * sync state current; registration happens in onCreateView and is undone in onDestroy.
 */
package com.calrolix.akxs.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.ReadActivity;
import com.calrolix.akxs.activitys.personal.NewFuliActivity;
import com.calrolix.akxs.activitys.system.LoginActivity;
import com.calrolix.akxs.adapters.BookCaseGvAdapter;
import com.calrolix.akxs.beans.BooksChaptersBean;
import com.calrolix.akxs.custom_views.ScrollGridView;
import com.calrolix.akxs.dialogs.ReLoginDialog;
import com.calrolix.akxs.entitys.BaseBookEntity;
import com.calrolix.akxs.entitys.BookDetailsEntity;
import com.calrolix.akxs.entitys.RecommendBooksEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.publics.StatisticsIDs;
import com.calrolix.akxs.read.manager.BookCaseManager;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.SQLUtils;
import com.calrolix.akxs.utils.SharedPreferencesUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 书架
 */

public class BookCaseFragment extends BaseFragment {

    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    private LinearLayout mLinearLayout;
    private ScrollGridView mGridView;
    private BookCaseGvAdapter mBookCaseGvAdapter;
    private RelativeLayout mSignLayout;
    /**
     * Page id sent with every statistics call made from this fragment.
     */
    private static final int PTYPE = StatisticsIDs.PType_8;

    public static BookCaseFragment newInstance() {
        return new BookCaseFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again when the view is rebuilt, so the isRegistered check stops a
        // second registration, which EventBus would reject.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        setContextView(R.layout.fragment_book_case);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initAllViews() {
        //去签到
        mSignLayout = rootView.findViewById(R.id.sign_layout);
        View signBtn = mSignLayout.findViewById(R.id.go_to_sign);
        // A logged-in user goes to NewFuliActivity; anyone else gets NetApi.IsSkipToMainActivity
        // and is then sent to LoginActivity.
        signBtn.setOnClickListener(v -> {
            if(Constants.isLogin()){
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), NewFuliActivity.class);
            }else{
                NetApi.IsSkipToMainActivity();
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), LoginActivity.class);
            }
        });
        //下拉刷新
        mTwinklingRefreshLayout = rootView.findViewById(R.id.twinklingRefreshLayout);
        // Load-more is off, so only the pull-down gesture triggers getBookCaseData.
        mTwinklingRefreshLayout.setEnableLoadmore(false);
        mTwinklingRefreshLayout.setOverScrollRefreshShow(false);
        ViewsUtils.setRefreshLayoutHead(getContext(), mTwinklingRefreshLayout);
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getBookCaseData();
            }
        });

        mLinearLayout = rootView.findViewById(R.id.empty_layout);
        rootView.findViewById(R.id.find_book).setOnClickListener(v -> {
                // The find-book button only posts event 35 and does no navigation here; whichever
                // subscriber handles that event does the rest.
                EventBus.getDefault().post(new MessageEvent(35));
            });
        mGridView = rootView.findViewById(R.id.bookcase_gv);
        mGridView.setFocusable(false);
        mGridView.setFocusableInTouchMode(false);
        // The adapter is built over BookCaseManager's list, so later changes to the manager show
        // up on notifyDataSetChanged.
        mBookCaseGvAdapter = new BookCaseGvAdapter(getSoftReferenceContext(), 0, BookCaseManager.getInstance().getAllList());
        mGridView.setAdapter(mBookCaseGvAdapter);
        // The clicked position is looked up in BookCaseManager's list, the same list given to the
        // adapter, so grid positions match shelf entries.
        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            // Guards the grid against a second tap while the first one is still being handled.
            ViewsUtils.setViewNotDoubleClick(mGridView);
            //埋点
            NetApi.STATISTICS(PTYPE, StatisticsIDs.Posi_10);
            // Copies the shelf entry's fields, including the local flag and file path, into a
            // detail bean, because ReadActivity takes that type rather than BaseBookEntity.
            BookDetailsEntity.ResultBean.BookInfoBean bookInfoBean = new BookDetailsEntity.ResultBean.BookInfoBean();
            BaseBookEntity bookCaseEntity = BookCaseManager.getInstance().getAllList().get(position);
            bookInfoBean.setId(bookCaseEntity.getId());
            bookInfoBean.setTitle(bookCaseEntity.getTitle());
            bookInfoBean.setPic(bookCaseEntity.getPic());
            bookInfoBean.setDaodu(bookCaseEntity.getDaodu());
            bookInfoBean.setZhang(bookCaseEntity.getZhang());
            bookInfoBean.setContact(bookCaseEntity.getContact());
            bookInfoBean.setPath(bookCaseEntity.getPath());
            bookInfoBean.setLocal(bookCaseEntity.isLocal());
            ReadActivity.startActivity(getContext(), bookInfoBean, -1);
        });
        // Posts the sign-in status event so that subscribers, including this fragment's onEvent,
        // set the sign banner's visibility once the views exist.
        EventBus.getDefault().post(new MessageEvent(10009));
    }

    @Override
    protected void onVisible() {
        // isFirstLoadData comes from BaseFragment, so the shelf is fetched automatically only on
        // the first time the fragment becomes visible; later refreshes come from pull-down,
        // reLoadData or events.
        if (isFirstLoadData) {
            isFirstLoadData = false;
            getBookCaseData();
        }
    }

    private void getBookCaseData() {
        // The first-run flag is cleared as soon as the default-book request is sent, without
        // waiting for its result. Every later call therefore takes the else branch, even if that
        // first request failed.
        if (SharedPreferencesUtil.getLocalInstance().getBoolean("first_get_book_case", true)) {
            httpGetDefaultBook();
            SharedPreferencesUtil.getLocalInstance().putBoolean("first_get_book_case", false);
        } else {
            if (Constants.isLogin()) {
                getMyBookCase();
            } else {
                // A guest with no sync just gets the locally held shelf redrawn and the empty or
                // filled state applied.
                showRootView();
                mTwinklingRefreshLayout.finishRefreshing();
                mBookCaseGvAdapter.notifyDataSetChanged();
                setBookCaseState();
            }
        }
    }

    @Override
    public void reLoadData() {
        showLoadView();
        getBookCaseData();
    }

    /**
     * 获取书架的书
     */
    private void getMyBookCase() {
        // Each request is signed with a verification time and a key derived from it by
        // NetParams.getKey; the member endpoint also needs uid and token from the stored login.
        String proofReadingTime = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(proofReadingTime);
        String uid = Constants.UserInfo.getResult().getId();
        String token = Constants.UserInfo.getResult().getToken();
        Map<String, String> params = NetParams.getMap();
        params.put("verify", proofReadingTime);
        params.put("key", key);
        params.put("uid", uid);
        params.put("token", token);
        LogUtil.d("https://api.bookapp.example/p/member_bookshelf.php");
        OkHttpUtils
                .post()
                .url("https://api.bookapp.example/p/member_bookshelf.php")
                .tag(getSoftReferenceActivity())
                .params(params)
                .build()
                .execute(new EntityCallback<RecommendBooksEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the refresh spinner stops and the current local shelf
                        // is shown unchanged.
                        showRootView();
                        mTwinklingRefreshLayout.finishRefreshing();
                        mBookCaseGvAdapter.notifyDataSetChanged();
                        setBookCaseState();
                    }

                    @Override
                    public void onResponse(RecommendBooksEntity response, int id) {
                        showRootView();
                        mTwinklingRefreshLayout.finishRefreshing();
                        // The spinner is stopped before these early returns, so a null body or a
                        // logout that happened during the request leaves the grid as it was.
                        if (response == null) return;
                        if(!Constants.isLogin())return;
                        // A re-login status only opens ReLoginDialog; the shelf and the adapter
                        // are not touched.
                        if (response.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)) {//需要重新登录
                            if (getActivity() != null) {
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                if (fragmentManager != null) {
                                    ReLoginDialog.newInstance().show(fragmentManager, "re_login");
                                }
                            }
                        }
                        else if(response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            // An empty server result skips the merge, but chapter counts below are
                            // still recomputed for whatever the shelf holds.
                            if (!response.getResult().isEmpty()) {
                                BookCaseManager.getInstance().deleteAllBook();//先把服务器的书籍全部移除,然后添加接口返回的
                                if (BookCaseManager.getInstance().isEmpty()) {
                                    BookCaseManager.getInstance().addBeansToBookCase(response.getResult());//如果为空就全部插入
                                }  else {//如果不为空就逐个插入
                                    for (BaseBookEntity bookCaseEntity : response.getResult()) {
                                        for (BaseBookEntity myBookCaseEntity : BookCaseManager.getInstance().getAllList()) {
                                            if(myBookCaseEntity.getId().equals(bookCaseEntity.getId()))
                                                break;
                                        }
                                        BookCaseManager.getInstance().addBeanToBookCase(bookCaseEntity);
                                    }
                                }
                            }
                            //获取之前保存在数据库的书籍信息
                            List<BooksChaptersBean> bookInfos = SQLUtils.selectTableBooksChapters();
                            // For every non-local book, the unread-chapter badge is the total
                            // chapters (zhang) minus the chapters stored for that book id in the
                            // database, floored at 0. For example, zhang "120" with 100 stored
                            // gives 20, and 130 stored gives 0. A book with no stored row keeps
                            // the full total.
                            for(BaseBookEntity bookCaseEntity : BookCaseManager.getInstance().getAllList()){
                                if(bookCaseEntity.isLocal()){//如果是本地的 那么跳过
                                    continue;
                                }
                                if(bookInfos.isEmpty()){//如果一条记录都没有
                                    bookCaseEntity.setNewChapterNum(Integer.valueOf(bookCaseEntity.getZhang()));
                                    continue;
                                }
                                bookCaseEntity.setNewChapterNum(Integer.valueOf(bookCaseEntity.getZhang()));
                                for(BooksChaptersBean bookInfo : bookInfos){
                                    if(bookInfo.getB_id().equals(bookCaseEntity.getId())){
                                        int bookNum = Integer.valueOf(bookCaseEntity.getZhang()) - bookInfo.getChapters();
                                        bookCaseEntity.setNewChapterNum(bookNum >= 0 ? bookNum : 0);
                                        break;
                                    }
                                }
                            }


                            // Here a new adapter is set instead of calling notifyDataSetChanged,
                            // so the grid is rebuilt from the manager's current list.
                            mBookCaseGvAdapter = new BookCaseGvAdapter(getSoftReferenceContext(), 0, BookCaseManager.getInstance().getAllList());
                            mGridView.setAdapter(mBookCaseGvAdapter);
                            setBookCaseState();
                        }else{
                            // Any other status just redraws what the shelf already holds.
                            mBookCaseGvAdapter.notifyDataSetChanged();
                            setBookCaseState();
                        }
                    }
                });
    }

    /**
     * 获取默认的书籍列表
     */
    private void httpGetDefaultBook() {
        // Guest request for the default shelf; source and sex_channel go along with the signed
        // verify and key pair.
        String proofReadingTime = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(proofReadingTime);
        Map<String, String> params = NetParams.getMap();
        params.put("verify", proofReadingTime);
        params.put("key", key);
        params.put("source", "10000");
        params.put("sex_channel", Constants.SEX);
        LogUtil.d("https://api.bookapp.example/bookshelf_default_book.php");
        LogUtil.d(params);
        OkHttpUtils
                .post()
                .url("https://api.bookapp.example/bookshelf_default_book.php")
                .tag(getSoftReferenceActivity())
                .params(params)
                .build()
                .execute(new EntityCallback<RecommendBooksEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure only the spinner and root view are restored; the shelf and
                        // the empty state are left as they were.
                        showRootView();
                        mTwinklingRefreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onResponse(RecommendBooksEntity response, int id) {
                        mTwinklingRefreshLayout.finishRefreshing();
                        showRootView();
                        if (response == null) {
                            return;
                        }
                        mTwinklingRefreshLayout.finishRefreshing();
                        // A user who logged in while this request was in flight keeps their own
                        // shelf; default books apply only to guests.
                        if(Constants.isLogin())return;
                        if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            mLinearLayout.setVisibility(View.GONE);
                            mGridView.setVisibility(View.VISIBLE);
                            // The shelf is cleared before anything is added. For example, 10
                            // results keep the first 6, while 4 results add nothing, so
                            // setBookCaseState then shows the empty view.
                            BookCaseManager.getInstance().deleteAllBook();
                            if (!response.getResult().isEmpty() && response.getResult().size() >= 6) {
                                List<BaseBookEntity> data = response.getResult().subList(0, 6);
                                BookCaseManager.getInstance().addBeansToBookCase(data);
                                mBookCaseGvAdapter.notifyDataSetChanged();
                            }
                            setBookCaseState();
                        }
                    }
                });
    }

    /**
     * 根据数据来设置书架的状态
     */
    private void setBookCaseState() {
        // The two layouts are always toggled as a pair, so exactly one of the empty view and the
        // grid is visible.
        if (BookCaseManager.getInstance().isEmpty()) {
            bookcaseIsEmpty();
        } else {
            bookcaseIsNotEmpty();
        }
    }

    /**
     * 书架的状态为空
     */
    private void bookcaseIsEmpty() {
        mLinearLayout.setVisibility(View.VISIBLE);
        mGridView.setVisibility(View.GONE);
    }

    /**
     * 书架的状态不为空
     */
    private void bookcaseIsNotEmpty() {
        mLinearLayout.setVisibility(View.GONE);
        mGridView.setVisibility(View.VISIBLE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent){
        // Runs on the main thread because every case touches views.
        switch (messageEvent.getMessage()){
            case 10009://签到状态
                if(Constants.isSign()){
                    mSignLayout.setVisibility(View.GONE);
                }else{
                    mSignLayout.setVisibility(View.VISIBLE);
                }
                break;

            case 11003://书架的数据变化了
                // This does the same toggle as setBookCaseState, but also redraws the grid when
                // the shelf is not empty.
                if (BookCaseManager.getInstance().isEmpty()) {
                    mLinearLayout.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.GONE);
                } else {
                    mLinearLayout.setVisibility(View.GONE);
                    mGridView.setVisibility(View.VISIBLE);
                    mBookCaseGvAdapter.notifyDataSetChanged();
                }
                break;
            case 11004://把该书移到书架最前
                // An empty id or a book that is not on the shelf leaves the order unchanged.
                // Otherwise the book's new-chapter badge is cleared, and it is removed and
                // re-added at index 0.
                String middleBookId = (String) messageEvent.getData();
                if(TextUtils.isEmpty(middleBookId))
                    break;
                BaseBookEntity baseBookEntity = BookCaseManager.getInstance().getBeanById(middleBookId);
                if(baseBookEntity == null){
                    break;
                }
                baseBookEntity.setNewChapterNum(0);
                BookCaseManager.getInstance().deleteBookById(middleBookId);
                BookCaseManager.getInstance().addBeanToBookCaseFirst(baseBookEntity);
                mBookCaseGvAdapter.notifyDataSetChanged();
                break;
            case 11001:
                // The string payload picks the action: "refresh" redraws and then syncs from the
                // server, "login" uploads the shelf or fetches it if empty, and anything else,
                // including null, runs the normal getBookCaseData path.
                String stringType = (String) messageEvent.getData();
                if(!TextUtils.isEmpty(stringType) && stringType.equals("refresh")){
                    //刷新下书架
                    mBookCaseGvAdapter.notifyDataSetChanged();
                    getMyBookCase();
                }else if(!TextUtils.isEmpty(stringType) && stringType.equals("login")){//登录，把书架的同步到服务器
                    if(!BookCaseManager.getInstance().isEmpty()){
                        // Joins the shelf ids with commas and then drops the trailing comma. For
                        // example, ids 12 and 34 give "12,34," and then "12,34". The isEmpty check
                        // above guarantees at least one id.
                        StringBuilder ids = new StringBuilder();
                        for(BaseBookEntity bookCaseEntity : BookCaseManager.getInstance().getAllList()){
                            ids.append(bookCaseEntity.getId()).append(",");
                        }
                        ids.delete(ids.length()-1, ids.length());
                        NetApi.addBookListToBookCase(getSoftReferenceActivity(), ids.toString());
                    }else{//用户登录了，若书架没有书，则请求他的书架列表
                        getMyBookCase();
                    }
                }else{
                    getBookCaseData();
                }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering is paired with the registration made in onCreateView, so EventBus does not
        // keep delivering to a destroyed fragment.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1003 is handled; it triggers a balance refresh through NetApi.
        if (requestCode == 1003) {//充值
            NetApi.refreshMoney();
        }

    }

    @Override
    protected void onInvisible() {

    }

}
