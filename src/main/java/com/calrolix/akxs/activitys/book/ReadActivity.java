/*
 * Runs the reading screen for one book: it finds the book from intent extras or a deep-link query,
 * loads its details and chapter list from the network (falling back to a cached list), or splits a
 * local TXT file into chapters, and hands the list to a PageWidget. Chapter text is fetched per
 * chapter by getChapter, cached to files through CacheManager, and rendered, while the neighbours
 * are prefetched. mChapterList, currentChapter, startRead, isBuy, auto and is_short are shared by
 * the loading, purchase and menu code. A cached chapter of at most CHAPTER_NUM_THRESHOLD
 * characters counts as locked, which brings up the pay panel for single-chapter, whole-book or
 * batch purchase. The menus for theme, font, line spacing, brightness, bookmarks and contents sit
 * in inner view holders, and EventBus messages carry contents and bookmark jumps back into the
 * activity.
 */
package com.calrolix.akxs.activitys.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.MainActivity;
import com.calrolix.akxs.activitys.system.LoginActivity;
import com.calrolix.akxs.adapters.ThemeChoiceGvAdapter;
import com.calrolix.akxs.beans.BooksChaptersBean;
import com.calrolix.akxs.beans.ChapterPriceBean;
import com.calrolix.akxs.beans.ReadHistoryBean;
import com.calrolix.akxs.dialogs.ComplainDetailDialog;
import com.calrolix.akxs.dialogs.JoinBookCaseDialog;
import com.calrolix.akxs.dialogs.ReLoginDialog;
import com.calrolix.akxs.dialogs.ReadMoreFunctionDialog;
import com.calrolix.akxs.entitys.BaseBookEntity;
import com.calrolix.akxs.entitys.BookChaptersEntity;
import com.calrolix.akxs.entitys.BookDetailsEntity;
import com.calrolix.akxs.entitys.ChapterEntity;
import com.calrolix.akxs.entitys.MemberChapterBatchEntity;
import com.calrolix.akxs.entitys.ZDBaseEntity;
import com.calrolix.akxs.entitys.ZDChapterListEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.read.bean.support.BookMark;
import com.calrolix.akxs.read.manager.BookCaseManager;
import com.calrolix.akxs.read.manager.CacheManager;
import com.calrolix.akxs.read.manager.SettingManager;
import com.calrolix.akxs.read.manager.ThemeManager;
import com.calrolix.akxs.read.readview.BaseReadView;
import com.calrolix.akxs.read.readview.OnReadStateChangeListener;
import com.calrolix.akxs.read.readview.PageWidget;
import com.calrolix.akxs.read.ui.adapter.BookMarkAdapter;
import com.calrolix.akxs.read.ui.adapter.TocListAdapter;
import com.calrolix.akxs.read.utils.FileUtils;
import com.calrolix.akxs.read.views.loadding.LoadingView;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.FirebaseEventUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.NetworkUtils;
import com.calrolix.akxs.utils.SQLUtils;
import com.calrolix.akxs.utils.SharedPreferencesUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.TimeUtils;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.okhttp.CheckParams;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadActivity extends ReadBaseActivity implements View.OnClickListener {

    /**
     * A cached chapter file with at most this many characters, and not at index 0, is treated as
     * locked by checkChapterNeedUnlock. getChapter cuts an unbought VIP neighbour chapter to this
     * many characters before caching it, so such a preview reads back as locked. For example, a
     * 3200-character reply is stored as its first 500 characters.
     */
    public static final int CHAPTER_NUM_THRESHOLD = 500;
    public static final int Pay_500_BI = 500;
    /**
     * Compared against getVip() in chapter responses; only the string "1" marks a chapter as VIP
     * for truncation, unlock counting and the pay panel.
     */
    private static final String VIP = "1";

    /**
     * Either deserialized from INTENT_BOOK_INFO or replaced by the book-info response. The pay
     * panel, bookcase, history and contents drawer all read it without a null check, so those
     * paths expect it to be set before they run.
     */
    BookDetailsEntity.ResultBean.BookInfoBean mBookInfoBean;
    private RelativeLayout mRlBookReadRoot;
    private FrameLayout flReadWidget;
    private String bookId;
    private String bookName;
    /**
     * Rebuilt from scratch by each call to initPagerWidget and set to null in onDestroy; most
     * callers check it for null first, but some click and event handlers call it directly.
     */
    private BaseReadView mPageWidget;
    private ReadActivity mReadActivity;
    private ChapterPriceBean currentChapterPriceBean;
    /**
     * Contents list indexed by currentChapter. It is passed into PageWidget and TocListAdapter and
     * is cleared and refilled in place within this class, not reassigned, except when
     * showChapterUI finds it null.
     */
    private List<BookChaptersEntity.BookChapterBean> mChapterList = new ArrayList<>();
    /**
     * Zero-based position in mChapterList, not the server chapter id; the id comes from getId() of
     * the entry at this index. Bookmarks store this value plus one.
     */
    private int currentChapter = 0;
    /**
     * Filled from INTENT_CURRY. In initReadPageAndReadChapter, 0 or more opens that index, -3
     * opens the last chapter, and any other value, including the default -1, resumes the saved
     * reading progress.
     */
    private int skipToChapter = -1;

    private TopMenuViewHolder mTopMenuViewHolder;
    private BottomMenuViewHolder mBottomMenuViewHolder;
    private ReadSettingMenuViewHolder mReadSettingMenuViewHolder;
    private ChapterListViewHolder mChapterListViewHolder;
    private PayDetailViewHolder mPayDetailViewHolder;


    /**
     * Request codes for onActivityResult; Pay_Code is also passed to the pay screen from the
     * unlock button. The three pay codes fall through to a bare break.
     */
    private final static int PayCode1004 = 1004;
    private final static int PayCode1005 = 1005;
    private final static int Pay_Code = 1002;
    public final static int Pay_Code_5RMB = 1003;

    /**
     * Starts true and is cleared when the book is already on the shelf or after addToBookCase.
     * While true, an unlocked VIP chapter in getChapter adds the book to the shelf, so this
     * happens at most once per visit.
     */
    private boolean need_add;

    public static final String INTENT_BOOK_INFO = "book_info";
    public static final String INTENT_BOOK_ID = "book_id";
    public static final String INTENT_CURRY = "curryChapter";
    public static final String INTENT_SHORT_PRICE = "price";

    /**
     * Path of the local TXT file; set only for a local book, and initPagerWidget passes it on to
     * the page factory when it is non-empty.
     */
    private String localCachePath;
    private boolean isNight;
    /**
     * Theme index: 0 to 3 are the four tiles, the grid items map to position plus 4, and
     * ThemeManager.NIGHT replaces the saved theme while night mode is on.
     */
    private int curTheme = -1;

    private ThemeChoiceGvAdapter mThemeChoiceGvAdapter;

    private View mReadLight;
    private ImageView modeChangeIv;

    /**
     * Each overload stores the book id and a chapter index. addFlag adds FLAG_ACTIVITY_NEW_TASK,
     * which Android requires when the context is not an Activity.
     */
    public static void startActivity(Context context, String bookId, int currentChapter, boolean addFlag) {
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra(INTENT_BOOK_ID, bookId);
        intent.putExtra(INTENT_CURRY, currentChapter);
        if (addFlag) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String bookId, int currentChapter) {
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra(INTENT_BOOK_ID, bookId);
        intent.putExtra(INTENT_CURRY, currentChapter);
        context.startActivity(intent);
    }

    /**
     * With isScheme true, leaving the screen opens MainActivity instead of going back, as
     * finishThisActivity shows.
     */
    public static void startActivity(Context context, boolean isScheme, String bookId, int currentChapter) {
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra(INTENT_BOOK_ID, bookId);
        intent.putExtra(INTENT_CURRY, currentChapter);
        intent.putExtra("is_scheme", isScheme);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String bookId, int currentChapter, int price) {
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra(INTENT_BOOK_ID, bookId);
        intent.putExtra(INTENT_CURRY, currentChapter);
        intent.putExtra(INTENT_SHORT_PRICE, price);
        context.startActivity(intent);
    }

    /**
     * Passing the whole bean lets getBookData build the views without a book-info request when
     * offline; bookId is then taken from the bean.
     */
    public static void startActivity(Context context, BookDetailsEntity.ResultBean.BookInfoBean bookInfoBean, int currentChapter) {
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra(INTENT_BOOK_INFO, bookInfoBean);
        intent.putExtra(INTENT_CURRY, currentChapter);
        context.startActivity(intent);
    }

    /**
     * Replacing the stored intent makes later getIntent calls see the new extras; in this class
     * getIntentData runs only from doSomethingOnCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_read);
    }

    @Override
    public void doSomethingOnCreate() {
        AppUtils.hideStatusBar(ReadActivity.this);
        AppUtils.showNavigationBar(ReadActivity.this);
        beginTime = System.currentTimeMillis();//阅读时长统计
        getIntentData();

        FirebaseEventUtils.sendEvent(FirebaseEventUtils.INTO_READ);

        mReadActivity = this;
        EventBus.getDefault().register(mReadActivity);
        isShowActionBar(false);
        showBaseStatusView(false);
        showRootView();

    }

    /**
     * Two launch styles: an intent with a scheme is a deep link whose only input is the book_id
     * query parameter, and it counts as a scheme launch; skipToChapter stays -1 there, so reading
     * resumes from saved progress. Otherwise every value comes from extras.
     */
    private void getIntentData() {
        if (getIntent() != null) {
            if (TextUtils.isEmpty(getIntent().getScheme())) {
                skipToChapter = getIntent().getIntExtra(INTENT_CURRY, -1);
                mBookInfoBean = (BookDetailsEntity.ResultBean.BookInfoBean) getIntent().getSerializableExtra(INTENT_BOOK_INFO);
                bookId = getIntent().getStringExtra(INTENT_BOOK_ID);
                isScheme = getIntent().getBooleanExtra("is_scheme", false);
                // The bean supplies the id only when no explicit id extra was given.
                if (mBookInfoBean != null && TextUtils.isEmpty(bookId)) {
                    bookId = mBookInfoBean.getId();
                }
                // A local book (MainActivity's OPEN_LOCAL_BOOK) is read from its own TXT file.
                isLocalBook = mBookInfoBean != null && mBookInfoBean.isLocal();
                localCachePath = isLocalBook ? mBookInfoBean.getPath() : null;
            } else {
                Uri dataUri = getIntent().getData();
                if (dataUri != null) {
                    bookId = dataUri.getQueryParameter(INTENT_BOOK_ID);
                    isScheme = true;
                }

            }

        }
        // If the book is already on the shelf it is moved to the front and message 11003 is
        // posted; need_add then stays false, so nothing adds it again.
        need_add = true;
        if (BookCaseManager.getInstance().isExistById(bookId)) {//书已在书柜中则不需要再添加
            need_add = false;
            BookCaseManager.getInstance().moveToFirstById(bookId);
            EventBus.getDefault().post(new MessageEvent(11003));
        }

        // Night mode is read once from the global flag; changeMode later compares its request
        // against this snapshot to tell a mode switch from a theme change.
        isNight = Constants.isNightTheme;
        curTheme = SettingManager.getInstance().getReadTheme();

        // Loads every stored chapter price into memory; showPayDetail looks the current chapter up
        // here by id, and getChapter appends prices it has not seen.
        mChapterPriceBeanList.addAll(SQLUtils.selectChapterPrice());
    }


    @Override
    public void doSomethingOnResume() {
        setMenuColor();
        if (mBookInfoBean != null) {
            auto = SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.AUTO_BUY + mBookInfoBean.getId(), false);
        }
        windowLongLight();
    }

    private void windowLongLight() {
        final Window window = getWindow();
        // The keep-screen-on preference defaults to true, so the screen stays on unless the user
        // turned it off.
        boolean longLight = SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.IS_LONG_LIGHT, true);
        if (longLight) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void findView() {
        // The loading view is set first so showDialog works; the pay holder is built before
        // setListener uses its button; the settings holder fills mImageViewList before
        // changeThemeIv and sets the size label before initAASet. getBookData runs last because
        // its callbacks use all the holders.
        setLoadingView((LoadingView) rootView.findViewById(R.id.read_activity_loading_view));
        showDialog();
        mRlBookReadRoot = (RelativeLayout) rootView.findViewById(R.id.rlBookReadRoot);
        ThemeManager.setThemeDrawable(mRlBookReadRoot, isNight, curTheme);

        mPayDetailViewHolder = new PayDetailViewHolder();
        mPayDetailViewHolder.init();

        flReadWidget = (FrameLayout) rootView.findViewById(R.id.flReadWidget);
        mReadLight = rootView.findViewById(R.id.read_light);

        ThemeManager.setThemeDrawable(flReadWidget, isNight, curTheme);

        mTopMenuViewHolder = new TopMenuViewHolder();
        mTopMenuViewHolder.init();
        mBottomMenuViewHolder = new BottomMenuViewHolder();
        mBottomMenuViewHolder.init();
        mReadSettingMenuViewHolder = new ReadSettingMenuViewHolder();
        mReadSettingMenuViewHolder.init();

        modeChangeIv = (ImageView) rootView.findViewById(R.id.day_night_change_iv);
        modeChangeIv.setOnClickListener(this);
        // Night mode overrides the saved theme for this session; the button shows the icon of the
        // mode a tap switches to.
        if (isNight) {
            curTheme = ThemeManager.NIGHT;
            modeChangeIv.setImageResource(R.drawable.rd_switch_day);
        } else {
            modeChangeIv.setImageResource(R.drawable.rd_switch_night);
        }


        setListener();
        changeThemeIv(curTheme);
        initAASet();
        getBookData();


    }


    private void getBookData() {
        // Four paths: without a bean the details are requested first; a local book is split from
        // its file; offline, the views are built from the bean alone; online, the details are
        // requested anyway, so the server's bean replaces the one from the intent.
        if (mBookInfoBean == null) {
            getBookInfo();
        } else {
            bookName = mBookInfoBean.getTitle();
            is_short = mBookInfoBean.getSingle_purchase() == 1;
            // A local file is split into chapters off the main thread; mHandler then sets up the views.
            if (isLocalBook) {
                getFileString(new File(localCachePath));
                return;
            }
            // Offline, or for a local book, the views are built from the current list without
            // asking for book info. An online book keeps its known chapter count; a bean built
            // from the shelf or the history carries it only as zhang.
            if (!NetworkUtils.isConnected(mReadActivity) || isLocalBook) {
                configViews();
                BooksChaptersBean booksChaptersBean = new BooksChaptersBean();
                booksChaptersBean.setB_id(mBookInfoBean.getId());
                // Example: chapter_count empty and zhang "120" gives chapter_count "120" and a
                // stored count of 120. parseInt throws NumberFormatException if the resulting
                // string is empty or not a number.
                if (TextUtils.isEmpty(mBookInfoBean.getChapter_count())) {
                    mBookInfoBean.setChapter_count(mBookInfoBean.getZhang());
                }
                booksChaptersBean.setChapters(Integer.parseInt(mBookInfoBean.getChapter_count()));
                SQLUtils.addToTableBooksChapters(booksChaptersBean);
                // After the chapter count is stored, message 11004 is posted with the book id.
                EventBus.getDefault().post(new MessageEvent(11004, bookId));

            } else {
                getBookInfo();
            }
        }
    }

    private void setListener() {
        // Unlock flow: without login the login screen opens. Otherwise the checkbox state is saved
        // as this book's auto-buy flag. If the balance falls short, the pay screen opens with bid
        // and chapter id under Pay_Code. If it is enough, the single-chapter mode refetches the
        // current chapter with isBuy set, and the batch mode calls memberChapterBatch with "pay".
        mPayDetailViewHolder.unlockTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("解锁按钮");
                ViewsUtils.setViewNotDoubleClick(v);
                if (!Constants.isLogin()) {
                    gotoLogin();
                } else {
                    // The flag is saved before buying so this request and the neighbour prefetch
                    // in cacheLastNextChapter both send pay=1 when auto is on and the book is not
                    // short.
                    auto = mPayDetailViewHolder.autoUnlockRb.isChecked();
                    SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.AUTO_BUY + mBookInfoBean.getId(), auto);
                    LogUtil.d("isEnough=" + isEnough());
                    if (!isEnough()) {
                        MapUtils.clear();
                        MapUtils.getMap().put("bid", bookId);
                        MapUtils.getMap().put("cid", mChapterList.get(currentChapter).getId());
                        SkipActivityUtil.skipToPayActivityResult(mReadActivity, MapUtils.getMap(), Pay_Code);
                    } else {
                        // isBuy is a one-shot flag read by getChapter; for a short book it sends
                        // the request to getAllChapter, and for others it adds pay=1 to this one
                        // request.
                        if (isSingleChapterBuy) {
                            isBuy = true;
                            getChapter(currentChapter);
                            if (auto) {
                                cacheLastNextChapter();
                            }
                        } else {
                            memberChapterBatch("pay");
                        }
                    }
                }
            }
        });
    }


    private void showPayDetail() {
        // Resets to single-chapter mode, since the batch quote in memberChapterBatch sets it
        // false. If no stored price matches the current chapter's id, which happens before that
        // chapter was ever fetched, the method returns and the panel is not shown.
        isSingleChapterBuy = true;

        ChapterPriceBean tempChapterPriceBean = null;
        for (ChapterPriceBean item : mChapterPriceBeanList) {
            if (!mChapterList.isEmpty() && item.getC_id().equals(mChapterList.get(currentChapter).getId())) {
                tempChapterPriceBean = item;
                break;
            }
        }
        if (tempChapterPriceBean == null) return;
        currentChapterPriceBean = tempChapterPriceBean;

        String title;
        String needMoney;
        String userMoney;
        String actionTxt;

        // price_yhj replaces price_yj unless it is exactly "0.00". Example: price_yj "3.00" and
        // price_yhj "1.50" give 1.50, shown as 150 in the short-book branch.
        float price_yj = Float.parseFloat(mBookInfoBean.getPrice_yj());
        if (!mBookInfoBean.getPrice_yhj().equals("0.00")) {
            price_yj = Float.parseFloat(mBookInfoBean.getPrice_yhj());
        }

        // A short book is unlocked as a whole, so the price is the book price times 100 and the
        // auto-unlock box is hidden; a serial shows the stored per-chapter price and keeps the
        // box.
        if (is_short) {
            title = getString(R.string.read_jsqb);
            actionTxt = getString(R.string.read_jsqb);
            needMoney = getString(R.string.read_price) + ((int) (price_yj * 100)) + getString(R.string.ph_sb);
            mPayDetailViewHolder.autoUnlockRb.setVisibility(View.INVISIBLE);
        } else {
            title = mChapterList.get(currentChapter).getTitle();
            actionTxt = getString(R.string.read_jsbz);
            needMoney = getString(R.string.read_price) + tempChapterPriceBean.getPrice() + getString(R.string.ph_sb) + "/" + getString(R.string.ph_sq);
            mPayDetailViewHolder.autoUnlockRb.setVisibility(View.VISIBLE);
        }
        // The balance text joins bi and vouchers and reads UserInfo.getResult() while the user is
        // logged in.
        if (Constants.isLogin()) {
            userMoney = getString(R.string.read_yue) + ": " + Constants.UserInfo.getResult().getBi() + getString(R.string.ph_sb) + " + " + Constants.UserInfo.getResult().getVouchers() + getString(R.string.ph_sq);
        } else {
            userMoney = getString(R.string.not_login);
        }
        mPayDetailViewHolder.chapter_title.setText(title);
        mPayDetailViewHolder.needMoneyTv.setText(needMoney);
        mPayDetailViewHolder.userMoneyTv.setText(userMoney);
        // The box is ticked again each time the panel opens, so auto-buy is saved as on unless the
        // user clears it before pressing unlock.
        mPayDetailViewHolder.autoUnlockRb.setChecked(true);
        mPayDetailViewHolder.unlockTv.setText(actionTxt);
        visibleWithUpAnim(mPayDetailViewHolder.mPayDetail);
    }

    private boolean isEnough() {
        // A short book compares price times 100 with bi alone; a chapter compares its price with
        // bi plus vouchers, e.g. price "30" with bi 20 and vouchers 15 gives 30 <= 35, true. With
        // no price found it returns false, which opens the pay screen.
        if (is_short) {
            float price_yj = Float.parseFloat(mBookInfoBean.getPrice_yj());
            if (!mBookInfoBean.getPrice_yhj().equals("0.00")) {
                price_yj = Float.parseFloat(mBookInfoBean.getPrice_yhj());
            }
            return price_yj * 100 <= Constants.UserInfo.getResult().getBi();
        } else {
            if (currentChapterPriceBean == null) return false;

            float price = Float.parseFloat(currentChapterPriceBean.getPrice());
            float curMoney = Constants.UserInfo.getResult().getBi() + Constants.UserInfo.getResult().getVouchers();

            return price <= curMoney;
        }
    }

    public void getFileString(File file) {
        // The list is cleared on the calling thread, then the file is parsed on a new cached pool
        // thread; the result reaches the main thread through mHandler message 1.
        mChapterList.clear();
        Executors.newCachedThreadPool().execute(() -> {
            try {
                readOnline(file); //读取小说
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    private void readOnline(File file) throws IOException {
        // The whole file is read with the charset chosen by FileUtils.getCharset and re-joined
        // with "\n", so chapter offsets refer to this normalized text. A read error is only logged
        // and leaves the content empty, which yields one chapter spanning 0 to 0.
        BufferedReader reader = null;
        String fileContent = "";
        StringBuffer sbf = new StringBuffer("");
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new
                    InputStreamReader(fileInputStream, FileUtils.getCharset(file));
            reader = new BufferedReader(inputStreamReader);
            String temp = null;
            while ((temp = reader.readLine()) != null) {
                sbf.append(temp);
                sbf.append("\n");
            }
            fileContent = sbf.toString();
            inputStreamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        // 按“第…章”切分章节
        Pattern p = Pattern.compile(getString(R.string.read_di) + ".{1,7}" + getString(R.string.read_zhang) + ".{0,20}");
        // '.' does not match a line break, so each heading stays within one line: the first
        // marker, 1 to 7 characters, the second marker, then up to 20 more characters taken into
        // the title.
        Matcher m = p.matcher(fileContent);
        int chapterCount = 0;
        while (m.find()) {

            // Each match becomes a chapter with a running id "0", "1", and so on, and the previous
            // chapter ends where this heading starts. The first chapter starts at 0, so any text
            // before the first heading belongs to it; later chapters start after their heading.
            // Example: headings at 10 to 20 and 500 to 512 in 900 characters give chapter 0 as 0
            // to 500 and chapter 1 as 512 to 900.
            String content = m.group();
            int start = m.start();

            BookChaptersEntity.BookChapterBean bookChapterBean = new BookChaptersEntity.BookChapterBean();
            bookChapterBean.setTitle(content);
            bookChapterBean.setId(String.valueOf(chapterCount++));
            if (mChapterList.isEmpty()) {
                bookChapterBean.setStart_point_local(0);
            } else {
                bookChapterBean.setStart_point_local(m.end());
            }
            if (mChapterList.size() > 0) {
                mChapterList.get(mChapterList.size() - 1).setEnd_point_local(start);
            }
            mChapterList.add(bookChapterBean);

        }
        // The last chapter runs to the end of the text; with no heading found, the whole file
        // becomes one chapter titled with the book title.
        if (!mChapterList.isEmpty()) {
            mChapterList.get(mChapterList.size() - 1).setEnd_point_local(fileContent.length());
        } else {
            BookChaptersEntity.BookChapterBean bookChapterBean = new BookChaptersEntity.BookChapterBean();
            bookChapterBean.setTitle(mBookInfoBean.getTitle());
            bookChapterBean.setStart_point_local(0);
            bookChapterBean.setEnd_point_local(fileContent.length());
            mChapterList.add(bookChapterBean);
        }


        // The contents are cached under the book id, and the handler message moves the view setup
        // to the main thread, since this runs on the worker.
        CacheManager.getInstance().saveTocList(this, bookId, mChapterList);
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void configViews() {
        // A local book already has its list, so the contents UI and page are built at once; an
        // online book first fetches its chapter list, whose callbacks do the same.
        if (isLocalBook) {
            initListUI();
            initReadPageAndReadChapter();
        } else {
            getBookChapters();
        }
    }


    @Override
    public void reLoadData() {

    }

    @Override
    public void initBookData() {

    }


    /**
     * 获取书籍详情
     */
    private void getBookInfo() {
        // The request carries a verify timestamp and a key derived from it. On success the bean,
        // title, auto-buy flag and short-book flag are replaced before configViews starts the
        // chapter-list request. A failure hides the dialog and shows a toast.
        Map<String, String> paramsMap = NetParams.getMap();
        String verify = String.valueOf(NetParams.getProofReadingTime());
        paramsMap.put("bid", bookId);
        paramsMap.put("key", NetParams.getKey(verify));
        paramsMap.put("verify", verify);
        paramsMap.put("sex_channel", Constants.SEX);
        paramsMap.put("source", "10000");
        paramsMap = CheckParams.checkNull(paramsMap);
        String url = "https://api.novel.example/book.php";
        LogUtil.d(url);
        LogUtil.d(paramsMap);
        // The "read" tag lets onDestroy cancel every pending request of this screen with one
        // cancelTag call.
        OkHttpUtils.post().url(url).tag("read").params(paramsMap).build().execute(new EntityCallback<BookDetailsEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideDialog();
                ToastUtils.showCustomToast(R.drawable.failure_white, getString(R.string.network_error));
            }

            @Override
            public void onResponse(final BookDetailsEntity entity, int id) {
                if (entity != null && entity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    LogUtil.d("书籍信息加载成功");
                    mBookInfoBean = entity.getResult().getBook_info();
                    bookName = entity.getResult().getBook_info().getTitle();
                    auto = SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.AUTO_BUY + mBookInfoBean.getId(), false);
                    is_short = entity.getResult().getBook_info().getSingle_purchase() == 1;
                    initBookData();
                    configViews();
                    final BooksChaptersBean booksChaptersBean = new BooksChaptersBean();
                    booksChaptersBean.setB_id(mBookInfoBean.getId());
                    // Same bookkeeping as the offline path, but chapter_count comes straight from
                    // the server response and must parse as an int.
                    booksChaptersBean.setChapters(Integer.parseInt(mBookInfoBean.getChapter_count()));
                    SQLUtils.addToTableBooksChapters(booksChaptersBean);
                    EventBus.getDefault().post(new MessageEvent(11004, bookId));
                }

            }
        });

    }

    @Override
    protected void onNavigationBarStatusChanged() {
        // The position is taken before the widget is rebuilt. skipChapterAndPoint then saves the
        // chapter and pos[1] as progress and reloads, so the new widget opens at the same offset.
        if (mPageWidget != null && mPageWidget.pagefactory != null) {
            int[] pos = mPageWidget.pagefactory.getPosition();
            initPagerWidget();
            skipChapterAndPoint(currentChapter, pos[1]);
        }
    }


    //设置菜单颜色
    private void setMenuColor() {
        // Applies the same day palette on every resume; there is no night branch here. Each seek
        // bar gets a new progress drawable, and the old bounds are copied onto it so it keeps its
        // size without waiting for a new layout pass.
        int bg = ContextCompat.getColor(ReadActivity.this, R.color.black_overlay_ee);
        //设置top
        ViewsUtils.changeViewDrawableColor(R.color.white, mTopMenuViewHolder.addBookmarkIv, mTopMenuViewHolder.moreIv);
        ViewsUtils.changeViewDrawableColor(R.drawable.topbar_back, R.color.no_night_white, mTopMenuViewHolder.backTv, 1);

        //设置bottom
        ViewsUtils.changeViewDrawableColor(R.drawable.toolbar_mulu_day, R.color.no_night_white, mBottomMenuViewHolder.menuTv, 2);
        ViewsUtils.changeViewDrawableColor(R.drawable.toolbar_set_day, R.color.no_night_white, mBottomMenuViewHolder.settingTv, 2);
        ViewsUtils.changeViewDrawableColor(R.drawable.toolbar_more_day, R.color.no_night_white, mBottomMenuViewHolder.moreTv, 2);

        Drawable drawableSeekBar = ContextCompat.getDrawable(ReadActivity.this, R.drawable.seek_bar_theme_day);
        Rect tempValues = mBottomMenuViewHolder.chapterSb.getProgressDrawable().getBounds();
        mBottomMenuViewHolder.chapterSb.setProgressDrawable(drawableSeekBar);
        mBottomMenuViewHolder.chapterSb.getProgressDrawable().setBounds(tempValues);

        //设置中间设置菜单
        Drawable readSettingLightnessSbDrawable = ContextCompat.getDrawable(ReadActivity.this, R.drawable.seek_bar_theme_day);
        Rect readSettingLightnessSbValues = mReadSettingMenuViewHolder.readSettingLightnessSb.getProgressDrawable().getBounds();
        mReadSettingMenuViewHolder.readSettingLightnessSb.setProgressDrawable(readSettingLightnessSbDrawable);
        mReadSettingMenuViewHolder.readSettingLightnessSb.getProgressDrawable().setBounds(readSettingLightnessSbValues);

        int readLineColor = ContextCompat.getColor(ReadActivity.this, R.color.no_night_white);

        mTopMenuViewHolder.rootRl.setBackgroundColor(bg);
        mBottomMenuViewHolder.settingRl.setBackgroundColor(bg);
        mReadSettingMenuViewHolder.readSettingRootRl.setBackgroundColor(bg);
        mTopMenuViewHolder.backTv.setTextColor(readLineColor);
        mBottomMenuViewHolder.lastChapterTv.setTextColor(readLineColor);
        mBottomMenuViewHolder.nextChapterTv.setTextColor(readLineColor);
        mBottomMenuViewHolder.menuTv.setTextColor(readLineColor);
        mBottomMenuViewHolder.settingTv.setTextColor(readLineColor);
        mBottomMenuViewHolder.moreTv.setTextColor(readLineColor);

    }

    /**
     * In-memory price cache keyed by chapter id string; seeded from SQL in getIntentData and
     * extended by getChapter with chapters not seen before.
     */
    private List<ChapterPriceBean> mChapterPriceBeanList = new ArrayList<>();

    /**
     * Guards showChapterRead so the page is set up once per load; skipChapter,
     * skipChapterAndPoint, the load-failure callback and getChapter's current-chapter branch set
     * it back to false before loading.
     */
    private boolean startRead = false;

    private boolean is_short = false; //是否是短篇
    //阅读菜单是否显示
    private boolean isShowStateBar = false;

    /**
     * Per-book auto-buy flag. While true and the book is not short, every getChapter request sends
     * pay=1, including the neighbour prefetches.
     */
    private boolean auto;//是否自动购买

    private void initAASet() {
        // Applies the saved theme and font size; a local book hides the more button, while an
        // online book shows both the more and bookmark buttons.
        ThemeManager.setReaderTheme(curTheme, mRlBookReadRoot);
        mFontSize = SettingManager.getInstance().getReadFontSize();
        mReadSettingMenuViewHolder.readSettingSizeNumberTv.setText(String.valueOf(mFontSize));
        if (isLocalBook) {
            gone(mTopMenuViewHolder.moreIv);
        } else {
            visible(mTopMenuViewHolder.moreIv, mTopMenuViewHolder.addBookmarkIv);
        }
    }


    private void skipChapter(int chapterId) {
        // Order matters: the bookmark icon and index are updated, startRead is cleared so the next
        // showChapterRead jumps to the chapter, the seek bar follows, the chapter loads, and
        // neighbours are prefetched for online books.
        LogUtil.d("跳转到章节：" + chapterId);
        showIsMark(chapterId);
        currentChapter = chapterId;
        startRead = false;
        mBottomMenuViewHolder.chapterSb.setProgress(chapterId);
        readCurrentChapter();
        if (!isLocalBook) {
            cacheLastNextChapter();
        }
    }

    private void skipChapterAndPoint(int chapterId, int point) {
        LogUtil.d("跳转到章节：" + chapterId + " - " + point);
        // Progress is saved with the target offset and the widget is marked unprepared, so
        // showChapterRead calls init rather than jumpToChapter.
        if (mPageWidget != null)
            mPageWidget.isPrepared = false;
        SettingManager.getInstance().saveReadProgress(bookId, chapterId, point, 0);
        showIsMark(chapterId);
        currentChapter = chapterId;
        startRead = false;
        mBottomMenuViewHolder.chapterSb.setProgress(chapterId);
        readCurrentChapter();
        if (!isLocalBook) {
            cacheLastNextChapter();
        }
    }

    private void showIsMark(int chapterId) {
        // Bookmarks store one-based chapters, so index 4 matches a bookmark with chapter 5. The
        // tag is 1 when a mark exists and 0 when none does; onClick reads it to choose between
        // adding and deleting.
        List<BookMark> items = SettingManager.getInstance().getBookMarks(bookId);
        if (items == null || items.isEmpty()) {
            mTopMenuViewHolder.addBookmarkIv.setImageResource(R.drawable.topbar_bookmark_day);
            ViewsUtils.changeViewDrawableColor(R.color.white, mTopMenuViewHolder.addBookmarkIv);
            mTopMenuViewHolder.addBookmarkIv.setTag(0);
            return;
        }
        for (BookMark item : items) {
            if (item.chapter == chapterId + 1) {
                mTopMenuViewHolder.addBookmarkIv.setImageResource(R.drawable.topbar_bookmark_sele);
                mTopMenuViewHolder.addBookmarkIv.setTag(1);
                return;
            }
        }
        mTopMenuViewHolder.addBookmarkIv.setImageResource(R.drawable.topbar_bookmark_day);
        ViewsUtils.changeViewDrawableColor(R.color.white, mTopMenuViewHolder.addBookmarkIv);
        mTopMenuViewHolder.addBookmarkIv.setTag(0);
    }

    private void initPagerWidget() {
        // Night mode forces the NIGHT background regardless of curTheme. The book name falls back
        // to a fixed string, the page-turn mode defaults to 1, and the battery, time-tick and
        // connectivity actions are added to the filter before the receiver is registered. Any
        // previous widget is removed from the container before the new one is added.
        int realTheme = isNight ? ThemeManager.NIGHT : curTheme;
        if (!TextUtils.isEmpty(bookName)) {
            mPageWidget = new PageWidget(this, bookId, bookName, mChapterList, new ReadListener());
        } else {
            mPageWidget = new PageWidget(this, bookId, getString(R.string.read_book_name), mChapterList, new ReadListener());
        }
        changeThemeIv(curTheme);
        ThemeManager.setThemeColor(mPageWidget, isNight, curTheme);

        mPageWidget.setBackground(new BitmapDrawable(ThemeManager.getThemeDrawable(realTheme)));

        if (!TextUtils.isEmpty(localCachePath)) {
            mPageWidget.pagefactory.setLocalPath(localCachePath);
        }

        mPageWidget.setPageTurning(SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.PagerTurnningSharedPreferencesKey, 1));
        //监听电量、时间和网络变化
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        registerReceiver(receiver, intentFilter);
        flReadWidget.removeAllViews();
        flReadWidget.addView(mPageWidget);
    }

    private void initListUI() {
        mChapterListViewHolder = new ChapterListViewHolder();
        mChapterListViewHolder.init();
        initTocList();
    }

    /**
     * Start chapter: skipToChapter 7 opens index 7 and saves progress at offset 0; -3 opens the
     * last chapter; otherwise the first value of the saved progress is used. skipChapter then
     * loads it.
     */
    private void initReadPageAndReadChapter() {
        LogUtil.d("初始化阅读界面");
        initPagerWidget();//创建阅读界面

        if (skipToChapter > -1) {
            currentChapter = skipToChapter;
            SettingManager.getInstance().saveReadProgress(bookId, currentChapter, 0, 0);
        } else if (skipToChapter == -3) {
            currentChapter = mChapterList.size() - 1;
            SettingManager.getInstance().saveReadProgress(bookId, currentChapter, 0, 0);
        } else {
            int[] position = SettingManager.getInstance().getReadProgress(bookId);
            currentChapter = position[0];
        }

        mBottomMenuViewHolder.chapterSb.setProgress(currentChapter);
        skipChapter(currentChapter);

    }

    private void initTocList() {
        // A single chapter sets max 0 and disables the bar so it cannot move; otherwise max is the
        // last index, e.g. 120 chapters give 119, and progress follows currentChapter.
        if (mChapterList.size() == 1) {
            mBottomMenuViewHolder.chapterSb.setMax(0);
            mBottomMenuViewHolder.chapterSb.setProgress(0);
            mBottomMenuViewHolder.chapterSb.setEnabled(false);
        } else {
            mBottomMenuViewHolder.chapterSb.setMax(mChapterList.size() - 1);
            mBottomMenuViewHolder.chapterSb.setProgress(currentChapter);
        }
    }

    /**
     * Request code handled in onActivityResult: after login it reopens the pay panel.
     */
    public static final int Login_Code = 1001;
    /**
     * isBuy is cleared by getChapter once the request parameters are built, so one tap buys at
     * most once.
     */
    private boolean isBuy = false;
    private boolean isShowPay = false;
    /**
     * Chooses between single-chapter buying through getChapter and batch buying through
     * memberChapterBatch; a successful batch quote sets it to false.
     */
    private boolean isSingleChapterBuy = true;
    /**
     * Holds the four theme tiles in white, yellow, green, blue order, matching the arrays used by
     * changeThemeIv.
     */
    private List<ImageView> mImageViewList = new ArrayList<>();
    private CustomReceiver receiver = new CustomReceiver();
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    private IntentFilter intentFilter = new IntentFilter();
    /**
     * Makes showChapterRead prefetch the neighbours only on its first call.
     */
    private boolean isFirstGetChapter = true;
    private boolean isLocalBook = false;
    private int mFontSize;
    /**
     * Keeps the first chapter response whose activity title is non-empty.
     */
    private ChapterEntity activityChapterEntity = null;

    private boolean isScheme = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pb_41004 is cleared on any result. After login the pay panel reopens if the user is now
        // logged in. Code 5471 sets the screen-off timeout to 600000 ms, ten minutes, only when
        // write-settings permission is held on Android 6 and later. 9002 refetches the chapter
        // list and 9003 refetches the current chapter after 200 ms.
        pb_41004 = false;
        switch (requestCode) {
            case Login_Code:
                hideDialog();
                if (Constants.isLogin()) {
                    showPay();
                } else {
                    ToastUtils.showToast(getString(R.string.toast_login_error));
                }
                break;
            case Pay_Code:
            case PayCode1004:
            case PayCode1005:
                break;
            case 5471:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0才用动态权限
                    if (Settings.System.canWrite(this)) {
                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000);
                    }
                }
                break;
            case 9002:
                getBookChapters();
                break;
            case 9003:
                new Handler().postDelayed(() -> getChapter(currentChapter), 200);
                break;
        }
    }


    //显示章节
    public void showChapterRead(int chapterId) {
        // The first call also prefetches neighbours. When startRead is false, an unprepared widget
        // is initialized with the theme, otherwise it jumps to the chapter. The loading dialog is
        // hidden on every call, even when startRead was already true.
        if (isFirstGetChapter) {
            cacheLastNextChapter();
            isFirstGetChapter = false;
        }

        if (!startRead) {
            startRead = true;
            currentChapter = chapterId;
            if (mPageWidget != null) {
                if (!mPageWidget.isPrepared) {
                    mPageWidget.init(curTheme);
                } else {
                    mPageWidget.jumpToChapter(currentChapter);
                }
            }
        }


        hideDialog();

    }

    // 阅读每一个view 的监听器
    private class ReadListener implements OnReadStateChangeListener {
        /**
         * Callbacks from the page widget. A chapter change from paging syncs the index, seek bar
         * and bookmark icon and prefetches the new neighbours; nothing happens when the index is
         * unchanged.
         */
        @Override
        public void onChapterChanged(int chapterId) {
            if (currentChapter != chapterId) {
                currentChapter = chapterId;
                mBottomMenuViewHolder.chapterSb.setProgress(chapterId);
                showIsMark(chapterId);
                cacheLastNextChapter();
            }
        }

        @Override
        public void onPageChanged(int chapter, int page) { //当前页数
            hideReadBar();

        }

        @Override
        public void onLoadChapterFailure(int chapterId) { // 加载章节失败
            if (chapterId >= 0 && chapterId < mChapterList.size()) {
                startRead = false;
                currentChapter = chapterId;
                getChapter(chapterId);
            }
        }


        @Override
        public void onCenterClick() {
            toggleReadBar();
        }

        @Override
        public void onFlip() {
            //翻页
            hideReadBar();
        }

        @Override
        public void AnimStart(int next) {//准备翻页
            // For an online book, this looks up the cached file of the chapter at currentChapter
            // plus next, which is where paging is heading. The pay panel is hidden unless that
            // file counts as locked under the current index.
            int chapter = currentChapter + next;
            if (chapter >= 0 && chapter < mChapterList.size()) {
                if (isLocalBook) {
                    return;
                }
                int chapterId = Integer.parseInt(mChapterList.get(chapter).getId());
                File file = CacheManager.getInstance().getChapterFile(bookId, chapterId);
                if (!checkChapterNeedUnlock(file, currentChapter)) {
                    hidePay();
                }
            }
        }

        @Override
        public void AnimStop() {//翻页完成

            // The index is clamped to the last chapter, then the panel is shown or hidden from the
            // cached file's length; a missing file counts as unlocked.
            if (currentChapter >= mChapterList.size()) {
                currentChapter = mChapterList.size() - 1;
            }
            if (isLocalBook) {
                return;
            }
            int chapterId = Integer.parseInt(mChapterList.get(currentChapter).getId());

            File file = CacheManager.getInstance().getChapterFile(bookId, chapterId);
            if (checkChapterNeedUnlock(file, currentChapter)) {
                showPay();
            } else {
                hidePay();
            }

        }
    }

    /**
     * Runs on the main thread. Message 1 follows the local-file parse: it sets up the views and
     * stores the chapter count as the list size, e.g. 42 headings give "42". Message 0 rebuilds
     * the contents bar and page and shows currentChapter.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    configViews();//布局初始化
                    final BooksChaptersBean booksChaptersBean = new BooksChaptersBean();
                    booksChaptersBean.setB_id(mBookInfoBean.getId());
                    mBookInfoBean.setChapter_count(String.valueOf(mChapterList.size()));
                    booksChaptersBean.setChapters(mChapterList.size());
                    SQLUtils.addToTableBooksChapters(booksChaptersBean);//存入本地用于记录
                   EventBus.getDefault().post(new MessageEvent(11004, bookId));

                    break;
                case 0:
                    initTocList();
                    initPagerWidget();//创建阅读界面
                    showChapterRead(currentChapter);
                    break;
            }
        }
    };

    private synchronized void hideReadBar() {
        // isHideBar is a one-shot skip. Font and spacing changes set it to false, so the page
        // callback they trigger leaves the menus open once and re-arms the flag. isShowStateBar is
        // cleared 200 ms later, after the hide animations.
        if (isHideBar) {
            goneWithUpAnim(mTopMenuViewHolder.rootRl);
            goneWithDownAnim(mBottomMenuViewHolder.rootRl);
            goneWithDownAnim(mReadSettingMenuViewHolder.readSettingRootRl);
            goneWithScaleAnim(modeChangeIv);

            new Handler().postDelayed(() -> {
                if (isShowStateBar) {
                    isShowStateBar = false;
                }
            }, 200);

        } else {
            isHideBar = true;
        }
    }

    boolean isHideBar = true;

    private synchronized void showReadBar() {
        // The settings panel always reopens on its main layout with the theme grid hidden.
        isShowStateBar = true;

        mReadSettingMenuViewHolder.readSettingThemeGv.setVisibility(View.GONE);
        mReadSettingMenuViewHolder.readSettingLl.setVisibility(View.VISIBLE);
        visibleWithDownAnim(mTopMenuViewHolder.rootRl);
        visibleWithUpAnim(mBottomMenuViewHolder.rootRl);
        visibleWithScaleAnim(modeChangeIv);
    }

    private synchronized void toggleReadBar() {
        if (isShowStateBar) {
            hideReadBar();
        } else {
            showReadBar();
        }
    }

    private void changeMode(boolean isNightMode, int theme) {
        // With no widget it does nothing. The night flag is saved globally and in preferences. If
        // the request switches mode, only the status colour, app night mode and message 3 change
        // here. Otherwise curTheme is set and applied to the widget, grid, tiles, backgrounds and
        // reader theme. Example: in day mode, tapping yellow calls changeMode(false, 1) and sets
        // curTheme to 1.
        if (mPageWidget == null) {
            return;
        }
        Constants.isNightTheme = isNightMode;

        SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.NIGHT_MODE, Constants.isNightTheme);

        if (isNightMode != isNight) {
            AppUtils.setStatusColor(ReadActivity.this, isNight);
            AppUtils.setISNightModel(isNightMode);
            EventBus.getDefault().post(new MessageEvent(3));
        } else {
            curTheme = theme;
            mPageWidget.setTheme(theme);

            if (isNight) {
                modeChangeIv.setImageResource(R.drawable.rd_switch_day);
            } else {
                modeChangeIv.setImageResource(R.drawable.rd_switch_night);
            }

            mThemeChoiceGvAdapter.setChoice_id(curTheme);
            mThemeChoiceGvAdapter.notifyDataSetChanged();
            changeThemeIv(curTheme);
            ThemeManager.setThemeColor(mPageWidget, isNight, theme);
            ThemeManager.setThemeDrawable(mRlBookReadRoot, isNight, theme);
            ThemeManager.setThemeDrawable(flReadWidget, isNight, theme);
            mPageWidget.setBackground(new BitmapDrawable(ThemeManager.getThemeDrawable(theme)));
            ThemeManager.setReaderTheme(curTheme, mRlBookReadRoot);
        }
    }

    /**
     * Normal and selected tile icons; index i matches tile i in mImageViewList.
     */
    private int[] ids1 = {R.drawable.day_rd_theme_day1_normal, R.drawable.day_rd_theme_day2_normal, R.drawable.day_rd_theme_day3_normal, R.drawable.day_rd_theme_day4_normal};

    private int[] ids2 = {R.drawable.tk_ico_theme_white_sele, R.drawable.tk_ico_theme_yellow_sele, R.drawable.tk_ico_theme_green_sele, R.drawable.tk_ico_theme_blue_sele};


    private void changeThemeIv(int position) {
        // Only the tile whose index equals position is shown selected, e.g. 2 selects green. Grid
        // themes at 4 and up leave all four tiles normal.
        for (int i = 0; i < mImageViewList.size(); i++) {
            if (position == i) {
                mImageViewList.get(i).setImageResource(ids2[i]);
            } else {
                mImageViewList.get(i).setImageResource(ids1[i]);
            }
        }
    }

    private void initJoinDialog() {
        // Shown when leaving a book that is not on the shelf. If the user agrees, the book is
        // added locally first, then on the server when logged in; otherwise a toast appears and
        // messages 21001 and 11003 are posted. The screen closes either way.
        JoinBookCaseDialog joinBookCaseDialog = new JoinBookCaseDialog();
        joinBookCaseDialog.setOnAddBookCaseListener(addBook -> {
            if (addBook) {
                BookCaseManager.getInstance().addBeanToBookCaseFirst(BaseBookEntity.getInstance(mBookInfoBean.getId(),
                        mBookInfoBean.getTitle(),
                        mBookInfoBean.getPic(),
                        mBookInfoBean.getDaodu(),
                        mBookInfoBean.getZhang(),
                        mBookInfoBean.getContact()));
                if (Constants.isLogin()) {
                    NetApi.addBookToBookCase(mReadActivity, mBookInfoBean.getId());
                } else {
                    ToastUtils.showToast(getString(R.string.toast_add_bookcase_success));
                    EventBus.getDefault().post(new MessageEvent(21001, true));
                    EventBus.getDefault().post(new MessageEvent(11003));
                }
            }
            finishThisActivity();

        });
        joinBookCaseDialog.show(getSupportFragmentManager(), "");
    }

    private void addToBookCase() {
        // The server call runs only when logged in, but the local shelf is always updated.
        // Clearing need_add stops getChapter from adding the book again.
        if (Constants.isLogin()) {
            NetApi.addBookToBookCase(mReadActivity, mBookInfoBean.getId());
        }
        BookCaseManager.getInstance().addBeanToBookCaseFirst(BaseBookEntity.getInstance(mBookInfoBean.getId(),
                mBookInfoBean.getTitle(),
                mBookInfoBean.getPic(),
                mBookInfoBean.getDaodu(),
                mBookInfoBean.getZhang(),
                mBookInfoBean.getContact()));

        EventBus.getDefault().post(new MessageEvent(11003));
        need_add = false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With volume flipping on, volume key-downs are consumed and the page turns in onKeyUp.
        // Back first closes open menus, then offers the shelf dialog for an unshelved book with a
        // title. Menu toggles the bars.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (SettingManager.getInstance().isVolumeFlipEnable()) {
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            case KeyEvent.KEYCODE_BACK:
                if (isVisible(mTopMenuViewHolder.rootRl)) {
                    hideReadBar();
                } else {
                    if (!BookCaseManager.getInstance().isExistById(bookId) && mBookInfoBean != null && !TextUtils.isEmpty(mBookInfoBean.getTitle())) {
                        initJoinDialog();
                    } else {
                        finishThisActivity();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_MENU:
                toggleReadBar();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishThisActivity() {
        // A deep-link launch may have no screen behind it, so the main screen is opened before
        // finishing.
        if (isScheme) {
            SkipActivityUtil.DoSkipToActivityByClass(this, MainActivity.class);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (SettingManager.getInstance().isVolumeFlipEnable()) {
                if (mPageWidget != null) {
                    mPageWidget.nextPage();
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (SettingManager.getInstance().isVolumeFlipEnable()) {
                if (mPageWidget != null) {
                    mPageWidget.prePage();
                }
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    public void onClick(View view) {
        // Every click is ignored while the contents list is empty, including the on-screen back
        // button; the hardware back key goes through onKeyDown instead.
        ViewsUtils.setViewNotDoubleClick(view);
        if (mChapterList == null || mChapterList.isEmpty()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ivBack:
                if (!BookCaseManager.getInstance().isExistById(bookId) && mBookInfoBean != null && !TextUtils.isEmpty(mBookInfoBean.getTitle())) {
                    initJoinDialog();
                } else {
                    finishThisActivity();
                }
                break;
            case R.id.top_book_mark:
                // Tag 0 adds and 1 deletes. getReadPos is used as chapter index, start offset and
                // end offset; the chapter is stored one-based, and at offset 0 the end is stored
                // as 0. Example: pos {4, 1200, 1650} gives chapter 5, start 1200, end 1650 and the
                // title of index 4.
                if ((int) view.getTag() == 0) {
                    int[] pos = mPageWidget.getReadPos();

                    BookMark item = new BookMark();
                    item.chapter = pos[0] + 1;
                    item.startPos = pos[1];
                    if (item.startPos == 0) {
                        item.endPos = 0;
                    } else {
                        item.endPos = pos[2];
                    }
                    if (item.chapter >= 1 && item.chapter <= mChapterList.size()) {
                        item.title = mChapterList.get(item.chapter - 1).getTitle().trim();
                    }
                    item.desc = mPageWidget.getHeadLine();
                    if (SettingManager.getInstance().addBookMark(bookId, item)) {
                        LogUtil.d("marks:" + SettingManager.getInstance().getBookMarks(bookId).size());
                        showIsMark(currentChapter);
                    } else {
                        ToastUtils.showToast(getString(R.string.toast_sqycz));
                    }
                } else {
                    // Builds the same fields as the add path so deleteBookMarks can match the mark
                    // for this position.
                    int[] pos = mPageWidget.getReadPos();
                    BookMark item = new BookMark();
                    item.chapter = pos[0] + 1;
                    item.startPos = pos[1];
                    if (item.startPos == 0) {
                        item.endPos = 0;
                    } else {
                        item.endPos = pos[2];
                    }
                    if (item.chapter >= 1 && item.chapter <= mChapterList.size()) {
                        item.title = mChapterList.get(item.chapter - 1).getTitle().trim();
                    }
                    if (SettingManager.getInstance().deleteBookMarks(bookId, item)) {
                        showIsMark(currentChapter);
                    } else {
                        ToastUtils.showToast(getString(R.string.toast_sqbcz));
                    }
                }
                break;
            case R.id.top_more:
                // Book detail opens with the book id; bookcase posts message 34 and opens the main
                // screen. In the complain dialog, the "show_vip" type requests a batch quote with
                // act "all" for non-VIP users; other types go to ReadComplainTypeListener.
                ReadMoreFunctionDialog readMoreFunctionDialog = new ReadMoreFunctionDialog();
                readMoreFunctionDialog.show(getSupportFragmentManager());
                readMoreFunctionDialog.setActionListener(action -> {
                    switch (action) {
                        case R.id.book_detail:
                            MapUtils.clear();
                            MapUtils.getMap().put("book_id", mBookInfoBean.getId());
                            doSkipToActivityByClass(BookDetailActivity.class, MapUtils.getMap());
                            break;
                        case R.id.book_case:
                            EventBus.getDefault().post(new MessageEvent(34));
                            doSkipToActivityByClass(MainActivity.class);
                            break;
                        case R.id.book_complain:
                            ComplainDetailDialog.instance(1).setComplainTypeListener(new ComplainDetailDialog.ComplainTypeListener() {
                                @Override
                                public void complainType(String type) {
                                    if (type.equals("show_vip")) {
                                        if (!Constants.VIP) {
                                            memberChapterBatch("all");
                                        }
                                    } else {
                                        new ReadComplainTypeListener(ReadActivity.this).complainType(type);
                                    }
                                }
                            }).show(getSupportFragmentManager());
                            break;
                    }
                });
                break;
            case R.id.bottom_menu:
                // The drawer opens only once book details with a title are present.
                if (mBookInfoBean != null && !TextUtils.isEmpty(mBookInfoBean.getTitle())) {
                    hideReadBar();
                    mChapterListViewHolder.showChapterUI();
                }

                break;
            case R.id.bottom_set:
                // Swaps the bottom bar and mode button for the settings panel.
                gone(mBottomMenuViewHolder.rootRl, modeChangeIv);
                visibleWithUpAnim(mReadSettingMenuViewHolder.readSettingRootRl);
                break;
            case R.id.bottom_more:
                // Set before opening the settings screen so the next message 41004 is consumed
                // instead of handled as a login result; onActivityResult clears it again. The map
                // is cleared and filled only when the bean is present.
                pb_41004 = true;
                if (mBookInfoBean != null) {
                    MapUtils.clear();
                    MapUtils.getMap().put("book_id", mBookInfoBean.getId());
                    MapUtils.getMap().put("chapter_id", mChapterList.get(currentChapter).getId());
                }
                doSkipToActivityByClass(ReadSettingMoreActivity.class, MapUtils.getMap());
                break;
            case R.id.size_minus:
                // Font size stays within 12 to 30; a press at a limit only shows a toast, and the
                // default button sets 18. Example: 13 minus gives 12, and the next minus is
                // refused.
                if (mFontSize == 12) {
                    ToastUtils.showToast(getString(R.string.toast_not_littler));
                    return;
                }
                calcFontSize(--mFontSize);
                mReadSettingMenuViewHolder.readSettingSizeNumberTv.setText(String.valueOf(mFontSize));
                break;
            case R.id.size_add:
                if (mFontSize == 30) {
                    ToastUtils.showToast(getString(R.string.toast_not_biger));
                    return;
                }
                calcFontSize(++mFontSize);
                mReadSettingMenuViewHolder.readSettingSizeNumberTv.setText(String.valueOf(mFontSize));
                break;
            case R.id.font_size_default:
                mFontSize = 18;
                calcFontSize(mFontSize);
                mReadSettingMenuViewHolder.readSettingSizeNumberTv.setText(String.valueOf(mFontSize));
                break;

            case R.id.day_night_change_iv:
                // Leaving night mode restores the saved day theme; entering it uses
                // ThemeManager.NIGHT.
                if (isNight) {
                    changeMode(false, SettingManager.getInstance().getReadTheme());
                } else {
                    changeMode(true, ThemeManager.NIGHT);
                }
                break;
            case R.id.more_theme:
                mReadSettingMenuViewHolder.readSettingThemeGv.setVisibility(View.VISIBLE);
                mReadSettingMenuViewHolder.readSettingLl.setVisibility(View.GONE);
                break;
            case R.id.theme_white:
                // The four tiles pass themes 0 to 3 and always request day mode.
                changeMode(false, 0);
                break;
            case R.id.theme_yellow:
                changeMode(false, 1);
                break;
            case R.id.theme_green:
                changeMode(false, 2);
                break;
            case R.id.theme_blue:
                changeMode(false, 3);
                break;
            case R.id.line_space_1:
            case R.id.line_space_default:
                // Spacing factors 1.0, 1.2 and 1.5 are saved as 1, 2 and 3 and restored in
                // ReadSettingMenuViewHolder.init. isHideBar is cleared so the page callback after
                // the reflow leaves the menu open. The chosen button gets the selected background
                // and icon, and the other two are reset.
                isHideBar = false;
                mPageWidget.setLine_space(1.0f);
                SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.Line_Space, 1);

                mReadSettingMenuViewHolder.line_space_1.setBackgroundResource(R.drawable.shape_read_set_bg2);
                mReadSettingMenuViewHolder.line_space_1.setImageResource(R.drawable.day_setline_spacing_select01);

                mReadSettingMenuViewHolder.line_space_2.setBackgroundResource(R.drawable.shape_read_set_bg);
                mReadSettingMenuViewHolder.line_space_2.setImageResource(R.drawable.day_setline_spacing_02);


                mReadSettingMenuViewHolder.line_space_3.setBackgroundResource(R.drawable.shape_read_set_bg);
                mReadSettingMenuViewHolder.line_space_3.setImageResource(R.drawable.day_setline_spacing_03);
                break;
            case R.id.line_space_2:
                isHideBar = false;
                mPageWidget.setLine_space(1.2f);
                SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.Line_Space, 2);

                mReadSettingMenuViewHolder.line_space_2.setBackgroundResource(R.drawable.shape_read_set_bg2);
                mReadSettingMenuViewHolder.line_space_2.setImageResource(R.drawable.day_setline_spacing_select02);

                mReadSettingMenuViewHolder.line_space_1.setBackgroundResource(R.drawable.shape_read_set_bg);
                mReadSettingMenuViewHolder.line_space_1.setImageResource(R.drawable.day_setline_spacing_01);


                mReadSettingMenuViewHolder.line_space_3.setBackgroundResource(R.drawable.shape_read_set_bg);
                mReadSettingMenuViewHolder.line_space_3.setImageResource(R.drawable.day_setline_spacing_03);
                break;
            case R.id.line_space_3:
                isHideBar = false;
                mPageWidget.setLine_space(1.5f);
                SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.Line_Space, 3);

                mReadSettingMenuViewHolder.line_space_3.setBackgroundResource(R.drawable.shape_read_set_bg2);
                mReadSettingMenuViewHolder.line_space_3.setImageResource(R.drawable.day_setline_spacing_select03);

                mReadSettingMenuViewHolder.line_space_1.setBackgroundResource(R.drawable.shape_read_set_bg);
                mReadSettingMenuViewHolder.line_space_1.setImageResource(R.drawable.day_setline_spacing_01);


                mReadSettingMenuViewHolder.line_space_2.setBackgroundResource(R.drawable.shape_read_set_bg);
                mReadSettingMenuViewHolder.line_space_2.setImageResource(R.drawable.day_setline_spacing_02);
                break;
        }
    }

    private void gotoLogin() {
        // The login result comes back through message 41004 in onEvent, which reopens the pay
        // panel unless pb_41004 is set.
        NetApi.IsOnBackPressed();
        SkipActivityUtil.DoSkipToActivityByClass(this, LoginActivity.class);
    }


    /**
     * 该章是否需要解锁
     */
    private boolean checkChapterNeedUnlock(File file, int chapterId) {
        // No cached file counts as unlocked. Otherwise a chapter is locked when its text has at
        // most 500 characters and it is not index 0: a 320-character preview at index 5 is locked,
        // the same file at index 0 is not.
        if (file == null) {
            return false;
        }
        return FileUtils.getFileStringLength(file) <= CHAPTER_NUM_THRESHOLD && chapterId != 0;
    }

    //缓存数据
    private void cacheLastNextChapter() {
        LogUtil.d("缓存章节");
        // Local books are skipped. The loop covers currentChapter minus 1 to plus 1, skipping the
        // current index and indexes outside the list, and each neighbour without a cached file is
        // fetched after 200 ms. Example: index 0 of 10 fetches only index 1.
        if (isLocalBook) {
            return;
        }
        for (int i = currentChapter - 1; i <= currentChapter + 1 && i <= mChapterList.size(); i++) {
            if (i >= mChapterList.size() || i < 0 || i == currentChapter) {
                continue;
            }
            int chapterId = Integer.parseInt(mChapterList.get(i).getId());
            File file = CacheManager.getInstance().getChapterFile(bookId, chapterId);
            if (file == null) {
                int finalI = i;
                new Handler().postDelayed(() -> getChapter(finalI), 200);
            }
        }
    }


    private void calcFontSize(int fontSize) {
        // isHideBar is cleared even for an out-of-range size. The size is saved in dp, and the
        // widget gets it converted to pixels.
        isHideBar = false;
        if (fontSize < 12 || fontSize > 30) {
            return;
        }
        SettingManager.getInstance().saveFontSize(fontSize);
        mPageWidget.setFontSize(DpiUtils.dipTopx(fontSize));
    }


    /**
     * One-shot flag set before opening the settings screen so its 41004 message is not treated as
     * a login result.
     */
    private boolean pb_41004 = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        LogUtil.i(event.getMessage());
        switch (event.getMessage()) {
            case 41003:
                mPageWidget.setPageTurning(SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.PagerTurnningSharedPreferencesKey, 1));
                break;
            case 41004:
                if (pb_41004) {
                    pb_41004 = false;
                } else {
                    hideDialog();
                    if (Constants.isLogin()) {
                        ToastUtils.showToast(getString(R.string.toast_login_success));
                        showPay();
                    } else {
                        ToastUtils.showToast(getString(R.string.toast_login_error));
                    }
                }
                break;
            case 99998:
                if (mBookInfoBean != null) {
                    MapUtils.getMap().clear();
                    MapUtils.getMap().put("bean", mBookInfoBean);
                    doSkipToActivityByClass(MoreBooksActivity.class, MapUtils.getMap());
                }
                break;
            case 41001://书签强制跳转
                BookMark item = (BookMark) event.getData();
                // Bookmarks are one-based: chapter 5 at offset 1200 calls skipChapterAndPoint(4,
                // 1200).
                skipChapterAndPoint(item.chapter - 1, item.startPos);
                hideReadBar();
                break;
            case 41002://目录强制跳转
                // Contents jumps carry the zero-based index already mapped for reverse order.
                skipChapter((Integer) event.getData());
                hideReadBar();
                break;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // History is written only for online books with a loaded list: book data, the time, the
        // chapter count parsed from chapter_count and the current chapter's title; message 11002
        // follows.
        if (mBookInfoBean != null && !mChapterList.isEmpty() && !isLocalBook) {
            ReadHistoryBean bean = new ReadHistoryBean();
            bean.setB_id(mBookInfoBean.getId());
            bean.setBook_name(mBookInfoBean.getTitle());
            bean.setBook_cover_path(mBookInfoBean.getPic());
            bean.setTime(System.currentTimeMillis());
            bean.setWriter(mBookInfoBean.getContact());
            if (isLocalBook) {
                bean.setChapter_num(mChapterList.size());
            } else {
                bean.setChapter_num(Integer.parseInt(mBookInfoBean.getChapter_count()));
            }
            bean.setRead_chapter(mChapterList.get(currentChapter).getTitle());
            bean.setDaodu(mBookInfoBean.getDaodu());
            SQLUtils.addReadHistory(bean, true);
            EventBus.getDefault().post(new MessageEvent(11002));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is registered only in initPagerWidget, which may never have run, and
            // Android throws IllegalArgumentException when unregistering an unregistered receiver,
            // so the error is ignored.
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }

        mPageWidget = null;
        // Pending "read" requests are cancelled so their callbacks do not touch this screen, and
        // the EventBus registration from creation is released.
        OkHttpUtils.getInstance().cancelTag("read");
        EventBus.getDefault().unregister(this);
        System.gc();

        //阅读时长统计
        long endTime = System.currentTimeMillis();
        if (beginTime != 0) {
            // Seconds are turned into minutes, rounding up only when more than 50 seconds remain:
            // 170 s gives 2 and 171 s gives 3. Logged-in users add the minutes to the reading-task
            // counter, cached per user id with an expiry from TimeUtils.getTomTimes.
            int result = (int) ((endTime - beginTime) / 1000);
            LogUtil.d("read time second = " + result);
            int i = (result / 60);
            int countTime = i;
            if ((result % 60) > 50) {
                countTime = i + 1;
            }
            if (Constants.isLogin()) {
                LogUtil.d("add read time = " + countTime);
                Constants.Task_Read_Time += countTime;
                Constants.sUserInfoLocalACache.put(StaticKey.ACacheKey.TASK_READ_TIME + Constants.UserInfo.getResult().getId(), String.valueOf(Constants.Task_Read_Time), (int) TimeUtils.getTomTimes());
            }
        }
    }

    //获取书籍章节
    private void getBookChapters() {
        // Message 6 is posted before the request. On network error the cached contents are used
        // and mirrored into the ZDChapterListEntity singleton; without a cache only a toast
        // appears. On success every result group's chapter_list is flattened into mChapterList and
        // cached; an empty result only shows a toast.
        EventBus.getDefault().post(new MessageEvent(6));
        Map<String, String> paramsMap = NetParams.getMap();
        paramsMap.put("bid", bookId);
        paramsMap = CheckParams.checkNull(paramsMap);
        String url = "https://api.novel.example/chapter_list.php";
        LogUtil.d(url);
        LogUtil.d(paramsMap);
        long currentTimeMillis = System.currentTimeMillis();
        LogUtil.d("拉取书籍章节列表");

        OkHttpUtils.post().url(url).params(paramsMap).tag("read").build().execute(new EntityCallback<ZDChapterListEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                List<BookChaptersEntity.BookChapterBean> cacheBookChapters = CacheManager.getInstance().getTocList(mReadActivity, bookId);
                if (cacheBookChapters != null && !cacheBookChapters.isEmpty()) {
                    mChapterList.addAll(cacheBookChapters);
                    ZDChapterListEntity.ResultBean resultBean = new ZDChapterListEntity.ResultBean();
                    resultBean.setChapter_list(mChapterList);
                   List<ZDChapterListEntity.ResultBean> list = new ArrayList<>();
                    list.add(resultBean);
                    ZDChapterListEntity.getInstance().setResult(list);
                    initListUI();
                    initReadPageAndReadChapter();
                } else {
                    ToastUtils.showCustomToast(R.drawable.failure_white, getString(R.string.toast_zjlqsb));
                }
            }

            @Override
            public void onResponse(final ZDChapterListEntity entity, int id) {
                if (entity != null && entity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    LogUtil.d("拉取书籍章节列表成功:" + (System.currentTimeMillis() - currentTimeMillis));
                    // The singleton gets the raw response before the local list is rebuilt.
                    ZDChapterListEntity.getInstance().setResult(entity.getResult());
                    mChapterList.clear();
                    if (!entity.getResult().isEmpty()) {
                        for (ZDChapterListEntity.ResultBean item : entity.getResult()) {
                            mChapterList.addAll(item.getChapter_list());
                        }
                    }
                    if (mChapterList.isEmpty()) {
                        ToastUtils.showCustomToast(R.drawable.failure_white, getString(R.string.toast_zjlqsb));
                    } else {
                        CacheManager.getInstance().saveTocList(mReadActivity, bookId, mChapterList);//存储目录
                        initListUI();
                        initReadPageAndReadChapter();
                    }
                }
            }
        });
    }


    //VIP用户获取所以付费章节
    private void getAllChapter() {
        // Buys the whole short book, so login is required, and without it the pay panel opens
        // instead. A relogin status shows one ReLoginDialog.
        if (!Constants.isLogin()) {
            showPay();
            return;
        }
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = Constants.UserInfo.getResult().getId();
        String token = Constants.UserInfo.getResult().getToken();

        if (TextUtils.isEmpty(bookId)) return;
        Map<String, String> paramsMap = NetParams.getMap();
        paramsMap.put("key", key);
        paramsMap.put("verify", verify);
        paramsMap.put("bid", bookId);
        paramsMap.put("uid", uid);
        paramsMap.put("token", token);
        paramsMap.put("source", "10000");
        paramsMap = CheckParams.checkNull(paramsMap);
        String url = "https://api.novel.example/p/member_purchase_book.php";
        LogUtil.d(url);
        LogUtil.d(paramsMap);

        OkHttpUtils.post().url(url).tag("read").params(paramsMap).build().execute(new EntityCallback<ZDBaseEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showCustomToast(R.drawable.failure_white, getString(R.string.network_error));
            }

            @Override
            public void onResponse(final ZDBaseEntity entity, int id) {
                if (entity != null && entity.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)) {
                    if (!ReLoginDialog.newInstance().isAdded()) {
                        ReLoginDialog.newInstance().show(getSupportFragmentManager(), "re_login");
                    }
                } else {
                    isBuy = false;
                    if (entity != null && entity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                        // is_short is cleared after a successful purchase, so later getChapter
                        // calls stop diverting here and auto-buy applies; the current chapter is
                        // fetched, neighbours are prefetched and the book is shelved.
                        is_short = false;
                        //上面如果执行，代表会员购买成功了。
                        getChapter(currentChapter);
                        cacheLastNextChapter();
                        addToBookCase();
                    } else {
                        if (entity != null && !TextUtils.isEmpty(entity.getMsg())) {
                            ToastUtils.showToast(entity.getMsg());
                        }
                        showPay();
                    }
                }
            }
        });

    }


    /**
     * 获取章节
     */
    private synchronized void getChapter(int chapterId) {
        // A short book with a pending purchase goes to getAllChapter. The loading dialog appears
        // only for the current chapter, so neighbour prefetches stay silent. The request returns
        // early without a book id or with an index outside the list.
        if (is_short && isBuy) {
            isBuy = false;
            getAllChapter();
            return;
        }
        if (chapterId == currentChapter) {
            showDialog();
        }
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);

        if (TextUtils.isEmpty(bookId)) return;
        Map<String, String> paramsMap = NetParams.getMap();
        paramsMap.put("key", key);
        paramsMap.put("verify", verify);
        paramsMap.put("bid", bookId);
        if (mChapterList == null || mChapterList.isEmpty() || mChapterList.size() <= chapterId) return;
        int cpId = Integer.parseInt(mChapterList.get(chapterId).getId());
        paramsMap.put("cpid", String.valueOf(cpId));
        paramsMap.put("source", "10000");
        paramsMap.put("bvc",String.valueOf(AppUtils.getVersionCode(mReadActivity)));

        if (Constants.isLogin()) {
            paramsMap.put("uid", Constants.UserInfo.getResult().getId());
            paramsMap.put("token", Constants.UserInfo.getResult().getToken());
            // pay is "1" when auto-buy is on for a serial or a purchase is pending, else "0";
            // without login no uid, token or pay is sent.
            if (auto && !is_short) {
                paramsMap.put("pay", "1");//自动购买
            } else if (isBuy) {
                paramsMap.put("pay", "1");//购买
            } else {
                paramsMap.put("pay", "0");
            }
        }
        // Cleared before sending so a single tap buys one chapter only.
        isBuy = false;
        paramsMap = CheckParams.checkNull(paramsMap);
        String url = "https://api.novel.example/chapter.php";
        LogUtil.d(url);
        LogUtil.d(paramsMap);

        OkHttpUtils.post().url(url).tag("read").params(paramsMap).build().execute(new EntityCallback<ChapterEntity>(new JsonGenericsSerializable()) {

            @Override
            public void onError(Call call, Exception e, int id) {
                hideDialog();
                FirebaseEventUtils.sendApiErrorEvent("article_pull_network_error",e.getMessage());
                ToastUtils.showCustomToast(R.drawable.failure_white, mReadActivity.getResources().getString(R.string.network_error));
            }

            @Override
            public void onResponse(final ChapterEntity entity, int id) {
                hideDialog();
                if (entity != null && entity.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)) {
                    if (!ReLoginDialog.newInstance().isAdded()) {
                        ReLoginDialog.newInstance().show(getSupportFragmentManager(), "re_login");
                    }
                } else if (entity != null && entity.getResult() != null && !TextUtils.isEmpty(entity.getResult().getTxt())) {
                    String result = entity.getResult().getTxt();
                    int i = 0;
                    // The text is prefixed with the two title marker strings and the chapter title
                    // on their own lines, then trimmed before anything is cached.
                    result = mContext.getString(R.string.befor_title_mark) + "\r\n" + mChapterList.get(chapterId).getTitle() + "\r\n" + mContext.getString(R.string.behind_title_mark) + "\r\n" + result;
                    entity.getResult().setTxt(result.trim());
                    // A price is stored once per chapter id in both SQL and memory; later
                    // responses for that chapter do not change it.
                    for (ChapterPriceBean item : mChapterPriceBeanList) {
                        if (item.getC_id().equals(String.valueOf(cpId))) {
                            i = 1;
                            break;
                        }
                    }
                    if (i == 0) {//如果本地没有这个章节数据，那么需要添加
                        ChapterPriceBean chapterPriceBean = new ChapterPriceBean();
                        chapterPriceBean.setC_id(String.valueOf(cpId));
                        chapterPriceBean.setPrice(String.valueOf(entity.getResult().getBi()));
                        chapterPriceBean.setPrice_yj(entity.getResult().getPrice_yj());
                        SQLUtils.addChapterPrice(chapterPriceBean, true);
                        mChapterPriceBeanList.add(chapterPriceBean);
                    }
                    // The reply is routed by comparing its chapter id with the neighbours of the
                    // current index at reply time: the previous chapter is cached and pretreated
                    // with -1, the next with 1, and anything else is treated as the chapter to
                    // display.
                    if (currentChapter > 0 && mChapterList.get(chapterId).getId().equals(mChapterList.get(currentChapter - 1).getId())) {
                        //上章
                        if (entity.getResult().getDy() == 0 && VIP.equals(entity.getResult().getVip()) && entity.getResult().getTxt().length() > CHAPTER_NUM_THRESHOLD) {//如果未单点购买或者会员，截取内容
                            // An unbought VIP chapter longer than 500 characters is cut to 500
                            // before caching, which checkChapterNeedUnlock then reads as locked.
                            result = entity.getResult().getTxt().substring(0, CHAPTER_NUM_THRESHOLD);
                            entity.getResult().setTxt(result);
                        }
                        CacheManager.getInstance().saveChapterFile(bookId, cpId, entity.getResult().getTxt());
                        if (mPageWidget != null) mPageWidget.pagefactory.pretreatment(-1);
                        // A bought VIP chapter counts toward the daily unlock task for logged-in
                        // users and shelves the book while need_add is true.
                        if (entity.getResult().getDy() == 1 && VIP.equals(entity.getResult().getVip())) {
                            if (Constants.isLogin()) {
                                Constants.Task_Unlock_Chapter_Number++;
                                Constants.sUserInfoLocalACache.put(StaticKey.ACacheKey.TASK_UNLOCK_CHAPTER_NUMBER + Constants.UserInfo.getResult().getId(), String.valueOf(Constants.Task_Unlock_Chapter_Number), (int) TimeUtils.getTomTimes());
                            }
                            if (need_add) addToBookCase();
                        }
                    } else if (currentChapter < mChapterList.size() - 1 && mChapterList.get(chapterId).getId().equals(mChapterList.get(currentChapter + 1).getId())) {
                        //下章
                        if (entity.getResult().getDy() == 0 && VIP.equals(entity.getResult().getVip()) && entity.getResult().getTxt().length() > CHAPTER_NUM_THRESHOLD) {
                            // Same cut as for the previous chapter, so a page turn forward lands
                            // on a locked preview.
                            result = entity.getResult().getTxt().substring(0, CHAPTER_NUM_THRESHOLD);
                            entity.getResult().setTxt(result);
                        }
                        CacheManager.getInstance().saveChapterFile(bookId, cpId, entity.getResult().getTxt());

                        if (mPageWidget != null) mPageWidget.pagefactory.pretreatment(1);
                        if (entity.getResult().getDy() == 1 && VIP.equals(entity.getResult().getVip())) {
                            if (Constants.isLogin()) {
                                Constants.Task_Unlock_Chapter_Number++;
                                Constants.sUserInfoLocalACache.put(StaticKey.ACacheKey.TASK_UNLOCK_CHAPTER_NUMBER + Constants.UserInfo.getResult().getId(), String.valueOf(Constants.Task_Unlock_Chapter_Number), (int) TimeUtils.getTomTimes());
                            }
                            if (need_add) addToBookCase();
                        }
                    } else {
                        // startRead is cleared so showChapterRead re-inits or jumps. An unbought
                        // VIP chapter is cached as returned and shown with the pay panel; any
                        // other chapter is cached, counted if it is bought VIP, and shown with the
                        // menus and panel hidden.
                        startRead = false;
                        if (!TextUtils.isEmpty(entity.getResult().getActivity_title()) && activityChapterEntity == null) {
                            activityChapterEntity = entity;
                        }
                        if (entity.getResult().getDy() == 0 && VIP.equals(entity.getResult().getVip())) {//未单点购买的VIP章节，显示付费信息
                            CacheManager.getInstance().saveChapterFile(bookId, cpId, entity.getResult().getTxt());
                            showChapterRead(chapterId);
                            showPay();
                        } else {
                            CacheManager.getInstance().saveChapterFile(bookId, cpId, entity.getResult().getTxt());
                            if (entity.getResult().getDy() == 1 && VIP.equals(entity.getResult().getVip())) {
                                if (Constants.isLogin()) {
                                    Constants.Task_Unlock_Chapter_Number++;
                                    Constants.sUserInfoLocalACache.put(StaticKey.ACacheKey.TASK_UNLOCK_CHAPTER_NUMBER + Constants.UserInfo.getResult().getId(), String.valueOf(Constants.Task_Unlock_Chapter_Number), (int) TimeUtils.getTomTimes());
                                }
                                if (need_add) addToBookCase();
                            }
                            hideReadBar();
                            showChapterRead(chapterId);
                            hidePay();
                        }

                    }
                    // The balance is refreshed after each chapter that returns text, so the pay
                    // panel shows up-to-date figures.
                    if (Constants.isLogin()) NetApi.refreshMoney();
                } else {
                    // Failures are reported only for the current chapter; prefetch failures stay
                    // silent.
                    if (chapterId == currentChapter) {
                        FirebaseEventUtils.sendApiErrorEvent("article_pull_failed", entity != null ? entity.getMsg() : null);
                        ToastUtils.showCustomToast(R.drawable.failure_white, getString(R.string.toast_wzlqsb));
                    }

                }
            }
        });
    }


    //阅读当前章节
    public void readCurrentChapter() {
        //简单纠错
        if (currentChapter >= mChapterList.size()) {
            currentChapter = mChapterList.size() - 1;
        }
        // The index is clamped to the last chapter. A local book is shown straight from the page
        // factory.
        if (mChapterList.isEmpty()) { // 如果目录未拉取下来或者请求错误
            getChapter(currentChapter);
            return;
        }
        // The page factory reads a local book's chapters from its file.
        if (isLocalBook) {
            showChapterRead(currentChapter);
            return;
        }
        LogUtil.d("阅读章节");
        // For an online book, a cached locked chapter with auto-buy on is fetched again so it can
        // be bought; without auto-buy the cached preview is shown. A cached unlocked chapter and a
        // missing file both go to the server, so only the locked case without auto-buy skips the
        // request.
        int cpId = Integer.parseInt(mChapterList.get(currentChapter).getId());
        File file = CacheManager.getInstance().getChapterFile(bookId, cpId);

        if (file != null) {
            LogUtil.d("阅读章节，本地缓存字数=" + FileUtils.getFileStringLength(file));
            if (checkChapterNeedUnlock(file, currentChapter)) {//当前本地有，并且要解锁，去查是否购买了
                if (auto) {
                    LogUtil.d("阅读章节，本地缓存，需要解锁，重新拉取");
                    getChapter(currentChapter);//去网络请求是否购买了,如果已经购买，那么只是多请求一次
                } else {
                    LogUtil.d("阅读章节，本地缓存，需要解锁，直接显示");
                    showChapterRead(currentChapter);
                }
            } else {
                LogUtil.d("阅读章节，本地缓存，不需解锁，直接显示");

                getChapter(currentChapter);
            }
        } else {
            LogUtil.d("阅读章节，无缓存，拉取");
            getChapter(currentChapter);
        }

    }

    //批量购买章节
    private void memberChapterBatch(String act) {
        // act "pay" buys, "" asks for a quote and "all" comes from the complain dialog. The unlock
        // button is disabled for the request and enabled again in both callbacks, and the loading
        // dialog is shown only for "pay".
        mPayDetailViewHolder.unlockTv.setEnabled(false);
        Map<String, String> paramsMap = NetParams.getMap();
        String verify = String.valueOf(NetParams.getProofReadingTime());
        paramsMap.put("key", NetParams.getKey(verify));
        paramsMap.put("verify", verify);
        paramsMap.put("source", "10000");
        paramsMap.put("bid", bookId);
        paramsMap.put("act", act);
        if (Constants.isLogin()) {
            paramsMap.put("uid", Constants.UserInfo.getResult().getId());
            paramsMap.put("token", Constants.UserInfo.getResult().getToken());
        }
        paramsMap = CheckParams.checkNull(paramsMap);
        String url = "https://api.novel.example/p/member_chapter_batch.php";
        LogUtil.i(url);
        LogUtil.i(paramsMap);
        if (act.equals("pay")) {
            showDialog();
        }

        OkHttpUtils.post().url(url).params(paramsMap).tag("read").build().execute(new EntityCallback<MemberChapterBatchEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.e(call.request().body());
                LogUtil.e(e.getMessage());
                mPayDetailViewHolder.unlockTv.setEnabled(true);
                if (act.equals("pay")) {
                    hideDialog();
                    ToastUtils.showCustomToast(R.drawable.failure_white, getString(R.string.toast_jssb));
                }
            }

            @Override
            public void onResponse(final MemberChapterBatchEntity entity, int id) {
                mPayDetailViewHolder.unlockTv.setEnabled(true);
                hideDialog();
                if (entity == null) {
                    return;
                }
                if (entity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    // A successful quote switches the panel to batch mode. If the panel is open
                    // only the balance is refreshed; otherwise it is filled with the discount and
                    // original prices and shown.
                    if (TextUtils.isEmpty(act)) {
                        isSingleChapterBuy = false;
                        if (mPayDetailViewHolder.mPayDetail.getVisibility() == View.VISIBLE) {
                            String userMoney = getString(R.string.read_yue) + ": " + Constants.UserInfo.getResult().getBi() + getString(R.string.ph_sb) + " + " + Constants.UserInfo.getResult().getVouchers() + getString(R.string.ph_sq);
                            mPayDetailViewHolder.userMoneyTv.setText(userMoney);
                        } else {
                            mPayDetailViewHolder.chapter_title.setText(R.string.read_jsqbwgzj);
                            String needMoney = getString(R.string.read_price) + entity.getResult().getInfo().getDiscount_price() + getString(R.string.ph_sb) + "  （" + getString(R.string.read_yj) + entity.getResult().getInfo().getOriginal_price() + getString(R.string.ph_sb) + "）";
                            mPayDetailViewHolder.needMoneyTv.setText(needMoney);
                            String userMoney = getString(R.string.read_yue) + ": " + Constants.UserInfo.getResult().getBi() + getString(R.string.ph_sb) + " + " + Constants.UserInfo.getResult().getVouchers() + getString(R.string.ph_sq);
                            mPayDetailViewHolder.userMoneyTv.setText(userMoney);
                            // The button text depends on affordability: discount 300 against bi
                            // 200 plus vouchers 150 gives 300 <= 350 and the immediate-unlock
                            // text.
                            if (entity.getResult().getInfo().getDiscount_price() <= Constants.UserInfo.getResult().getBi() + Constants.UserInfo.getResult().getVouchers()) {
                                mPayDetailViewHolder.unlockTv.setText(R.string.read_ljjs);
                            } else {
                                mPayDetailViewHolder.unlockTv.setText(R.string.read_czbjs);
                            }
                            mPayDetailViewHolder.autoUnlockRb.setChecked(true);
                            visibleWithUpAnim(mPayDetailViewHolder.mPayDetail);
                        }
                    } else if (act.equals("pay") && !TextUtils.isEmpty(entity.getResult().getBuy_info()) && entity.getResult().getBuy_info().equals("ok")) {
                        // A "pay" call succeeds only when buy_info is "ok"; then menus close, the
                        // current chapter is refetched, neighbours are prefetched and the book is
                        // shelved.
                        ToastUtils.showCustomToast(R.drawable.gou_white, getString(R.string.toast_jscg));
                        hideDialog();
                        hideReadBar();
                        getChapter(currentChapter);
                        cacheLastNextChapter();
                        addToBookCase();
                    }
                } else if (act.equals("pay")) {
                    // A failed purchase shows the server message for a short book; for a serial it
                    // requests a quote, which switches the next unlock tap to batch buying.
                    if (is_short) {
                        if (!TextUtils.isEmpty(entity.getMsg())) {
                            ToastUtils.showToast(entity.getMsg());
                        }
                    } else {
                        memberChapterBatch("");
                    }
                }
            }
        });
    }

    private void hidePay() {
        LogUtil.d("隐藏章节付费信息");
        isShowPay = false;
        goneWithDownAnim(mPayDetailViewHolder.mPayDetail);
    }

    private void showPay() {
        // Without price_yj the panel cannot be priced, so a network-error toast is shown instead.
        if (TextUtils.isEmpty(mBookInfoBean.getPrice_yj())) {
            ToastUtils.showToast(getResources().getString(R.string.network_error));
            return;
        }
        isShowPay = true;
        showPayDetail();
    }

    class ChapterListViewHolder {
        /**
         * Left drawer with a contents tab (showTab 1) and a bookmark tab (showTab 2), plus a
         * reverse-order toggle for the contents.
         */
        LinearLayout chapterListRootLl;
        LinearLayout contentLl;
        TextView bookNameTv;
        TextView chapterNumberTv;
        TextView directoryTv;
        TextView bookmarkTv;
        ImageView emptyIv;
        ImageView orderIv;
        ListView chapterLv;
        ListView bookmarkLv;
        private TocListAdapter mTocListAdapter;
        private BookMarkAdapter mBookMarkAdapter;
        private List<BookMark> mBookMarks;
        int showTab = 1;
        boolean isReverseOrder = false;

        public void init() {
            chapterListRootLl = (LinearLayout) rootView.findViewById(R.id.read_chapter_ll);
            contentLl = (LinearLayout) rootView.findViewById(R.id.content_ll);
            bookNameTv = (TextView) rootView.findViewById(R.id.book_name);
            chapterNumberTv = (TextView) rootView.findViewById(R.id.chapter_number);
            directoryTv = (TextView) rootView.findViewById(R.id.directory);
            bookmarkTv = (TextView) rootView.findViewById(R.id.bookmark);
            emptyIv = (ImageView) rootView.findViewById(R.id.empty_iv);
            orderIv = (ImageView) rootView.findViewById(R.id.order_iv);
            chapterLv = (ListView) rootView.findViewById(R.id.chapter_list_lv);
            chapterLv.setDivider(ContextCompat.getDrawable(mContext, R.drawable.list_divider));
            chapterLv.setVisibility(View.VISIBLE);
            bookmarkLv = (ListView) rootView.findViewById(R.id.bookmark_list_lv);
            bookmarkLv.setDivider(ContextCompat.getDrawable(mContext, R.drawable.list_divider));
            bookmarkLv.setVisibility(View.GONE);

            // Width is screen width times 2/3 times 1.2, e.g. 1080 gives 864; the panel starts
            // shifted fully off-screen to the left and slides in when shown.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLl.getLayoutParams();
            lp.width = (int) (DpiUtils.getWidth() * 2 / 3 * 1.2);
            contentLl.setLayoutParams(lp);
            contentLl.setTranslationX(-lp.width);

            bookNameTv.setText(mBookInfoBean.getTitle());
            chapterNumberTv.setText(getString(R.string.read_gong) + mChapterList.size() + getString(R.string.read_zhang));

            chapterListRootLl.setOnClickListener(v -> hideChapterUI());

            // In reverse order the position is mapped back to an index: with 100 chapters,
            // position 0 jumps to index 99.
            chapterLv.setOnItemClickListener((parent, view, position, id) -> {
                if (isReverseOrder) {
                    EventBus.getDefault().post(new MessageEvent(41002, mChapterList.size() - 1 - position));
                } else {
                    EventBus.getDefault().post(new MessageEvent(41002, position));
                }
                hideChapterUI();
            });

            bookmarkLv.setOnItemClickListener((parent, view, position, id) -> {
                EventBus.getDefault().post(new MessageEvent(41001, mBookMarks.get(position)));//发送书签
                hideChapterUI();
            });
            directoryTv.setOnClickListener(v -> {
                showTab = 1;
                if (mChapterList.isEmpty()) {
                    chapterLv.setVisibility(View.GONE);
                } else {
                    chapterLv.setVisibility(View.VISIBLE);
                    chapterLv.setSelection(currentChapter);
                }
                bookmarkLv.setVisibility(View.GONE);
                directoryTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                bookmarkTv.setTextColor(ContextCompat.getColor(mContext, R.color.md_grey_1a));
            });
            bookmarkTv.setOnClickListener(v -> {
                showTab = 2;
                if (mBookMarks.isEmpty()) {
                    bookmarkLv.setVisibility(View.GONE);
                } else {
                    bookmarkLv.setVisibility(View.VISIBLE);
                }
                chapterLv.setVisibility(View.GONE);
                directoryTv.setTextColor(ContextCompat.getColor(mContext, R.color.md_grey_1a));
                bookmarkTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            });

            // The adapter is reversed and the highlighted row re-mapped the same way, then the
            // list scrolls to the top.
            orderIv.setOnClickListener(v -> {
                if (mTocListAdapter != null) {
                    isReverseOrder = !isReverseOrder;
                    mTocListAdapter.reverse();
                    if (isReverseOrder) {
                        mTocListAdapter.setCurrentChapter(mChapterList.size() - 1 - currentChapter);
                        chapterLv.setSelection(0);
                    } else {
                        mTocListAdapter.setCurrentChapter(currentChapter);
                        chapterLv.setSelection(0);
                    }


                }
            });


        }

        public void showChapterUI() {
            // The contents adapter is created once, while bookmarks are reloaded and get a new
            // adapter on each opening. The list scrolls to the current chapter in either order.
            if (mChapterList == null) {
                mChapterList = new ArrayList<>();
            }
            if (mChapterList.isEmpty()) {
                chapterLv.setVisibility(View.GONE);
            } else {
                chapterLv.setVisibility(showTab == 1 ? View.VISIBLE : View.GONE);
            }
            if (mTocListAdapter == null) {
                mTocListAdapter = new TocListAdapter(mContext, mChapterList, bookId, currentChapter);
                mTocListAdapter.setLocal(false);
                chapterLv.setAdapter(mTocListAdapter);
            }
            mBookMarks = SettingManager.getInstance().getBookMarks(bookId);
            if (mBookMarks == null) {
                mBookMarks = new ArrayList<>();
            }
            if (mBookMarks.isEmpty()) {
                bookmarkLv.setVisibility(View.GONE);
            } else {
                bookmarkLv.setVisibility(showTab == 2 ? View.VISIBLE : View.GONE);
            }
            mBookMarkAdapter = new BookMarkAdapter(mContext, mBookMarks);
            bookmarkLv.setAdapter(mBookMarkAdapter);
            if (mTocListAdapter != null) {
                if (isReverseOrder) {
                    mTocListAdapter.setCurrentChapter(mChapterList.size() - 1 - currentChapter);
                    chapterLv.setSelection(mChapterList.size() - 1 - currentChapter);
                } else {
                    mTocListAdapter.setCurrentChapter(currentChapter);
                    chapterLv.setSelection(currentChapter);
                }

            }

            visible(chapterListRootLl);
            visibleWithRightAnim(contentLl);
        }

        public void hideChapterUI() {
            // The root is hidden 300 ms later so the slide-out animation stays visible.
            goneWithLeftAnim(contentLl);
            new Handler().postDelayed(() -> gone(chapterListRootLl), 300);

        }

    }

    class PayDetailViewHolder {
        /**
         * The panel gets the activity as its click listener, which makes it clickable so taps on
         * it are taken by the panel; onClick has no case for it.
         */
        View mPayDetail;
        TextView chapter_title;
        TextView needMoneyTv;
        TextView userMoneyTv;
        TextView unlockTv;
        CheckBox autoUnlockRb;

        private void init() {
            mPayDetail = rootView.findViewById(R.id.pay_detail_layout);
            chapter_title = (TextView) rootView.findViewById(R.id.pay_detail_title);
            needMoneyTv = (TextView) rootView.findViewById(R.id.need_money_tv);
            userMoneyTv = (TextView) rootView.findViewById(R.id.user_money_tv);
            unlockTv = (TextView) rootView.findViewById(R.id.unlock_tv);
            autoUnlockRb = (CheckBox) rootView.findViewById(R.id.auto_unlock_rb);
            mPayDetail.setOnClickListener(ReadActivity.this);
        }

    }

    class BottomMenuViewHolder {
        /**
         * The chapter seek bar's progress is the zero-based index; dragging toasts the one-based
         * number and the jump happens only on release.
         */
        RelativeLayout rootRl;
        RelativeLayout settingRl;
        TextView lastChapterTv;
        TextView nextChapterTv;
        SeekBar chapterSb;
        TextView menuTv;
        TextView settingTv;
        TextView moreTv;

        private void init() {
            rootRl = (RelativeLayout) rootView.findViewById(R.id.llBookReadBottom);
            settingRl = (RelativeLayout) rootView.findViewById(R.id.llBookReadBottom_setting);
            lastChapterTv = (TextView) rootView.findViewById(R.id.last_chapter);
            nextChapterTv = (TextView) rootView.findViewById(R.id.next_chapter);
            chapterSb = (SeekBar) rootView.findViewById(R.id.chapterSeekBar);
            menuTv = (TextView) rootView.findViewById(R.id.bottom_menu);
            settingTv = (TextView) rootView.findViewById(R.id.bottom_set);
            moreTv = (TextView) rootView.findViewById(R.id.bottom_more);

            menuTv.setOnClickListener(ReadActivity.this);
            settingTv.setOnClickListener(ReadActivity.this);
            moreTv.setOnClickListener(ReadActivity.this);

            //显示进度条
            chapterSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {//进度改变
                    if (fromUser) {
                        ToastUtils.showBottom5Toast(getString(R.string.read_di) + " " + (progress + 1) + " " + getString(R.string.read_zhang));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    skipChapter(seekBar.getProgress());
                }
            });

            //文字的点击事件
            lastChapterTv.setOnClickListener(v -> {
                // Previous and next move the index by one and call skipChapter; next stops at the
                // seek bar's max, which is the last index.
                if (currentChapter > 0) {
                    currentChapter--;
                    ToastUtils.showBottom5Toast(getString(R.string.read_di) + " " + (currentChapter + 1) + " " + getString(R.string.read_zhang));
                    skipChapter(currentChapter);
                } else {
                    ToastUtils.showBottom5Toast(getString(R.string.toast_not_last_chapter));
                }

            });

            //文字的点击事件
            nextChapterTv.setOnClickListener(v -> {
                if (currentChapter != mBottomMenuViewHolder.chapterSb.getMax()) {
                    currentChapter++;
                    ToastUtils.showBottom5Toast(getString(R.string.read_di) + " " + (currentChapter + 1) + " " + getString(R.string.read_zhang));
                    skipChapter(currentChapter);
                } else {
                    ToastUtils.showBottom5Toast(getString(R.string.toast_not_next_chapter));
                }


            });

        }

    }


    class ReadSettingMenuViewHolder {
        RelativeLayout readSettingRootRl;
        GridView readSettingThemeGv;
        LinearLayout readSettingLl;
        SeekBar readSettingLightnessSb;
        TextView readSettingSizeNumberTv;
        ImageView line_space_1;
        ImageView line_space_2;
        ImageView line_space_3;

        public void init() {
            // Builds the theme grid with curTheme chosen and fills mImageViewList in tile order; a
            // grid item maps to theme position plus 4.
            readSettingRootRl = (RelativeLayout) rootView.findViewById(R.id.rlReadAaSet);
            readSettingThemeGv = (GridView) rootView.findViewById(R.id.theme_gv);

            mThemeChoiceGvAdapter = new ThemeChoiceGvAdapter(ReadActivity.this);
            mThemeChoiceGvAdapter.setChoice_id(curTheme);
            readSettingThemeGv.setAdapter(mThemeChoiceGvAdapter);
            readSettingLl = (LinearLayout) rootView.findViewById(R.id.setting_layout);
            readSettingLightnessSb = (SeekBar) rootView.findViewById(R.id.seek_bar_lightness);
            readSettingSizeNumberTv = (TextView) rootView.findViewById(R.id.size_num);
            ImageView theme_white = (ImageView) rootView.findViewById(R.id.theme_white);
            ImageView theme_yellow = (ImageView) rootView.findViewById(R.id.theme_yellow);
            ImageView theme_green = (ImageView) rootView.findViewById(R.id.theme_green);
            ImageView theme_blue = (ImageView) rootView.findViewById(R.id.theme_blue);
            mImageViewList.add(theme_white);
            mImageViewList.add(theme_yellow);
            mImageViewList.add(theme_green);
            mImageViewList.add(theme_blue);

            line_space_1 = (ImageView) rootView.findViewById(R.id.line_space_1);
            line_space_2 = (ImageView) rootView.findViewById(R.id.line_space_2);
            line_space_3 = (ImageView) rootView.findViewById(R.id.line_space_3);
            // Restores the highlight of the saved line-spacing choice, 1 by default; the other
            // buttons keep their layout look.
            int line_space = SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.Line_Space, 1);
            switch (line_space) {
                case 1:
                    line_space_1.setBackgroundResource(R.drawable.shape_read_set_bg2);
                    line_space_1.setImageResource(R.drawable.day_setline_spacing_select01);
                    break;
                case 2:
                    line_space_2.setBackgroundResource(R.drawable.shape_read_set_bg2);
                    line_space_2.setImageResource(R.drawable.day_setline_spacing_select02);
                    break;
                case 3:
                    line_space_3.setBackgroundResource(R.drawable.shape_read_set_bg2);
                    line_space_3.setImageResource(R.drawable.day_setline_spacing_select03);
                    break;
            }


            readSettingRootRl.setOnClickListener(ReadActivity.this);
            rootView.findViewById(R.id.more_theme).setOnClickListener(ReadActivity.this);
            rootView.findViewById(R.id.size_minus).setOnClickListener(ReadActivity.this);
            rootView.findViewById(R.id.size_add).setOnClickListener(ReadActivity.this);
            rootView.findViewById(R.id.font_size_default).setOnClickListener(ReadActivity.this);
            theme_white.setOnClickListener(ReadActivity.this);
            theme_yellow.setOnClickListener(ReadActivity.this);
            theme_green.setOnClickListener(ReadActivity.this);
            theme_blue.setOnClickListener(ReadActivity.this);

            line_space_1.setOnClickListener(ReadActivity.this);
            line_space_2.setOnClickListener(ReadActivity.this);
            line_space_3.setOnClickListener(ReadActivity.this);
            rootView.findViewById(R.id.line_space_default).setOnClickListener(ReadActivity.this);

            readSettingThemeGv.setOnItemClickListener((parent, view, position, id) -> {
                ViewsUtils.setViewNotDoubleClick(view);
                changeMode(false, position + 4);
            });
            // Auto brightness is switched off and the overlay's alpha is (255 - brightness) / 255:
            // 255 gives 0, no dimming, and 128 gives about 0.5. Each change is applied and saved
            // at once.
            SettingManager.getInstance().saveAutoBrightness(false);
            int brightness = SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.LIGHT, 255);
            readSettingLightnessSb.setProgress(brightness);
            mReadLight.setAlpha((255 - brightness) * 1.0F / 255);

            readSettingLightnessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mReadLight.setAlpha((255 - progress) * 1.0F / 255);
                    SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.LIGHT, progress);

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }

    class TopMenuViewHolder {
        ImageView addBookmarkIv;
        TextView backTv;
        ImageView moreIv;
        RelativeLayout rootRl;

        private void init() {
            // Wires back, bookmark and more to the activity's onClick.
            rootRl = (RelativeLayout) rootView.findViewById(R.id.llBookReadTop);
            backTv = (TextView) rootView.findViewById(R.id.ivBack);
            addBookmarkIv = (ImageView) rootView.findViewById(R.id.top_book_mark);
            moreIv = (ImageView) rootView.findViewById(R.id.top_more);
            backTv.setOnClickListener(ReadActivity.this);
            addBookmarkIv.setOnClickListener(ReadActivity.this);
            moreIv.setOnClickListener(ReadActivity.this);
        }
    }

    class CustomReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity broadcasts are ignored. Battery changes pass the level extra, 0 if
            // missing, and the per-minute time tick passes the clock as HH:mm; both are skipped
            // while the widget is null.
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && mPageWidget != null) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    //更新电量
                    int level = intent.getIntExtra("level", 0);
                    mPageWidget.setBattery(level);
                } else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                    //更新系统时间
                    mPageWidget.setTime(sdf.format(new Date()));
                }
            }
        }
    }
}
