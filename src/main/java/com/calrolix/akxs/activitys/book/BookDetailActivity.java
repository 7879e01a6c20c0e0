package com.calrolix.akxs.activitys.book;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.activitys.MainActivity;
import com.calrolix.akxs.activitys.personal.MonthlyActivity;
import com.calrolix.akxs.adapters.BookDetailGvAdapter;
import com.calrolix.akxs.custom_views.ExpandableTextView;
import com.calrolix.akxs.custom_views.FlowLayout;
import com.calrolix.akxs.custom_views.ObservableScrollView;
import com.calrolix.akxs.custom_views.ScrollGridView;
import com.calrolix.akxs.custom_views.calendar.CustomRatingBar;
import com.calrolix.akxs.entitys.BaseBookEntity;
import com.calrolix.akxs.entitys.BookDetailsEntity;
import com.calrolix.akxs.entitys.BookListItemBean;
import com.calrolix.akxs.entitys.LastChapterEntity;
import com.calrolix.akxs.entitys.TopicBean;
import com.calrolix.akxs.interfaces.ScrollViewListener;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.read.manager.BookCaseManager;
import com.calrolix.akxs.read.manager.SettingManager;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.FirebaseEventUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.NumberUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.StatusBarCompat;
import com.calrolix.akxs.utils.TimeUtils;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;
import com.calrolix.akxs.utils.okhttp.CheckParams;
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

//书籍详情页
public class BookDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Zero-based page of the related-book grid; each page is eight items taken from getBook_still,
     * and onClick wraps it back to 0.
     */
    int others_page = 0;
    /**
     * Empty until getIntentData fills it; when still empty, initData loads the fallback list
     * instead of the book.
     */
    private String book_id = "";
    /**
     * Optional recommendation values copied from the intent map; initData sends each one only when
     * it is non-empty.
     */
    private String feat = "";
    private String mSFea = "";
    private String mBZid = "";
    /**
     * Null until a successful response arrives, and reset to null before each new load; click
     * handlers return early while it is null.
     */
    private BookDetailsEntity mBookDetailsEntity;
    private ImageView mBookType, mBookCoverIv;
    private TextView mBookTitleTv, mBookWriterTv, mBookTagTv, mBookPriceTv, mBookStateTv, mLastChapterTv, mLastUpdateTime;
    private ExpandableTextView mDaoduTv;
    private ScrollGridView mOtherGv;
    private BookDetailGvAdapter mBookDetailGvAdapter;
    /**
     * Same list instance handed to mBookDetailGvAdapter, so the grid is refreshed by clearing and
     * refilling it and then calling notifyDataSetChanged, never by replacing it.
     */
    private List<BookListItemBean> mBookListItemBeans = new ArrayList<>();
    private FlowLayout mTagsFlowLayout;
    private ObservableScrollView mScrollView;
    private List<TopicBean> mMoreListBean = new ArrayList<>();
    private LinearLayout mBookInfoLayout;
    private ImageView mBgIv;
    private RelativeLayout mRelativeLayout;
    private RelativeLayout mFrameLayout;
    private TextView mActionBarBookTitle, mAddBookCaseTv, mReadNowTv;
    private TextView copyright_name;
    private TextView free_copyright;
    private LinearLayout copyRight;
    private View statusView;
    private CustomRatingBar mCustomRatingBar;
    private TextView mScoreTv;

    public static final String Ad_Id = "adId";
    public static final String Ad_Tittle = "adTittle";
    /**
     * Keys looked up in the serialized "map" extra read by getIntentData; other screens put the
     * book id under BOOK_ID.
     */
    public static final String BOOK_ID = "book_id";
    public static final String RECOMMEND_FEAT = "RECOMMEND_FEAT";
    public static final String SUB_RECOMMEND_FEAT = "SUB_RECOMMEND_FEAT";
    public static final String BOOK_LIST_ID = "BOOK_LIST_ID";
    public static final String IS_SCHEME = "is_scheme";

    /**
     * True when the page was opened from a link or with IS_SCHEME "1"; onBackPressed then goes to
     * MainActivity instead of just closing.
     */
    boolean isScheme = false;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only stores the new intent so later getIntent calls see it; nothing in this method reads
        // it again or reloads the book.
        setIntent(intent);
    }


    /**
     * Retry hook: sends the detail request again with the current book_id and extras.
     */
    @Override
    public void reLoadData() {
        initData();
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_book_detail);
    }

    /**
     * Order matters here: views are looked up and listeners set in initViews before getIntentData,
     * which writes to mReadNowTv and mScrollView and then starts the network request whose
     * callback uses mFrameLayout, mRelativeLayout and statusView.
     */
    @Override
    public void doSomethingOnCreate() {
        FirebaseEventUtils.sendEvent(FirebaseEventUtils.INTO_BOOK_DETAIL);
        showLoadView();
        showBaseStatusView(false);
        isShowActionBar(false);
        setBackView(R.id.back_iv);
        // Registered so onEvent receives shelf-state messages, including the one this screen posts
        // when a logged-out user adds the book.
        EventBus.getDefault().register(this);
        statusView = findViewById(R.id.status_bar_v);
        // Sizes the spacer view to the status bar height so the custom action bar sits just below
        // the system bar.
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
        relativeLayoutParams.height = StatusBarCompat.getStatusBarHeight(this);
        statusView.setLayoutParams(relativeLayoutParams);
        mFrameLayout = findViewById(R.id.book_info_layout);
        mRelativeLayout = findViewById(R.id.custom_action_bar_layout);
        initViews();
        getIntentData();
    }

    private void getIntentData() {
        // A present map wins; the link Uri is read only when no map extra was passed.
        mMap = (Map<String, Object>) getIntent().getSerializableExtra("map");
        if (mMap != null) {
            book_id = (String) mMap.get(BOOK_ID);
            feat = (String) mMap.get(RECOMMEND_FEAT);
            mSFea = (String) mMap.get(SUB_RECOMMEND_FEAT);
            mBZid = (String) mMap.get(BOOK_LIST_ID);
            // Any value other than "1", including a missing key, leaves isScheme false.
            String scheme = (String) mMap.get(IS_SCHEME);
            if(scheme == null){
                isScheme = false;
            }else{
                isScheme = scheme.equals("1");
            }
        }else{
            // Gives mMap a fresh empty map so the tag and menu click handlers, which clear and
            // refill it, never work on null.
            mMap = new HashMap<>();
            LogUtil.d("scheme="+getIntent().getScheme());
            // With no data Uri, book_id stays empty and initData falls back to getMoreBook.
            Uri data = getIntent().getData();
            if (data != null) {
                book_id = data.getQueryParameter("book_id");
                LogUtil.d("book_id="+book_id);
                isScheme = true;
            }
        }
        //读过，修改文字为继续阅读
        int[] progress = SettingManager.getInstance().getReadProgress(book_id);
        // Any of the three saved progress values being non-zero means the book was opened before,
        // so the read button gets the continue-reading label; all zeros keep the default label.
        if((progress[0]!=0 || progress[1]!=0 || progress[2]!=0))
            mReadNowTv.setText(R.string.book_detail_activity_text_9);
        if (mScrollView != null) {
            mScrollView.smoothScrollTo(0, 0);
        }
        // Clears the previous book so clicks are ignored until the new response is stored.
        mBookDetailsEntity = null;
        initData();
    }


    private void initViews() {
        findViews();
        // Refresh and load-more are both turned off, so the layout acts only as a container around
        // the scroll view.
        TwinklingRefreshLayout twinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        //不上拉加载
        twinklingRefreshLayout.setEnableLoadmore(false);
        //不要下拉刷新这个功能
        twinklingRefreshLayout.setEnableRefresh(false);
        //刷新头部
        ViewsUtils.setRefreshLayoutHead(this, twinklingRefreshLayout);
        //不要越界回弹
        twinklingRefreshLayout.setEnableOverScroll(false);

        mScrollView = (ObservableScrollView) findViewById(R.id.book_detail_scrollView);

        // The related-books block reuses a shared header layout, so its title is set here in code.
        View view = findViewById(R.id.others_layout);
        ((TextView) view.findViewById(R.id.head_title_tv)).setText(R.string.book_detail_activity_text_3);

        copyRight = (LinearLayout) findViewById(R.id.copyright_info_layout);
        copyRight.measure(0, 0);

        // The adapter keeps a reference to mBookListItemBeans, which is still empty here and is
        // filled later by initBookInfoViews and the change button.
        mBookDetailGvAdapter = new BookDetailGvAdapter(this, 0, mBookListItemBeans);
        mOtherGv.setAdapter(mBookDetailGvAdapter);
        mOtherGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ViewsUtils.setViewNotDoubleClick(mOtherGv);
                // MapUtils holds a shared map; it is cleared first so only the chosen book id goes
                // to the new detail page.
                MapUtils.clear();
                MapUtils.getMap().put(BookDetailActivity.BOOK_ID, mBookListItemBeans.get(i).getId());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), BookDetailActivity.class, MapUtils.getMap());
            }
        });
        // Switches the action bar between two looks depending on whether the page has scrolled
        // past the book info block.
        mScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Compares the scroll offset with the top of mBookInfoLayout: once y passes it,
                // bar and status area turn white and the title appears; scrolling back up restores
                // the background and hides the title.
                if (y > mBookInfoLayout.getY()) {
                    mRelativeLayout.setBackgroundResource(R.color.white);
                    statusView.setBackgroundResource(R.color.white);
                    mActionBarBookTitle.setVisibility(View.VISIBLE);
                } else {
                    mRelativeLayout.setBackgroundResource(R.drawable.shape_book_detail_bg_2);
                    statusView.setBackgroundResource(R.drawable.shape_book_detail_bg_2);
                    mActionBarBookTitle.setVisibility(View.INVISIBLE);
                }
            }
        });
        //背景占屏幕高度的一半
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBgIv.getLayoutParams();
        layoutParams.height = DpiUtils.getHeight() / 2;
        mBgIv.setLayoutParams(layoutParams);
        //点击事件
        findViewById(R.id.menu).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.menu_iv).setOnClickListener(this);
        mLastChapterTv.setOnClickListener(this);
        mAddBookCaseTv.setOnClickListener(this);
        mReadNowTv.setOnClickListener(this);
    }

    /**
     * All views used by initBookInfoViews and onClick are looked up once here; the writer view
     * gets a click listener but has no case in onClick, so those clicks do nothing beyond the
     * double-click guard.
     */
    private void findViews() {
        mBookType = (ImageView) findViewById(R.id.book_type);
        mBookCoverIv = (ImageView) findViewById(R.id.book_detail_cover_iv);
        mBookTitleTv = (TextView) findViewById(R.id.more_title_tv);
        mBookWriterTv = (TextView) findViewById(R.id.writer_tv);
        mBookWriterTv.setOnClickListener(this);
        mBookTagTv = (TextView) findViewById(R.id.tag_tv);
        mBookPriceTv = (TextView) findViewById(R.id.price_tv);
        mBookStateTv = (TextView) findViewById(R.id.state_tv);
        mDaoduTv = (ExpandableTextView) findViewById(R.id.daodu_tv);
        mLastChapterTv = (TextView) findViewById(R.id.last_chapter_title_tv);
        mLastUpdateTime = (TextView) findViewById(R.id.last_update_time_tv);
        mTagsFlowLayout = (FlowLayout) findViewById(R.id.tags_flow_layout);
        mOtherGv = (ScrollGridView) findViewById(R.id.other_gv);
        copyright_name = (TextView) findViewById(R.id.copyright_name);
        free_copyright = (TextView) findViewById(R.id.free_copyright);
        mBookInfoLayout = (LinearLayout) findViewById(R.id.ggh);
        mBgIv = (ImageView) findViewById(R.id.bg_iv);
        mActionBarBookTitle = (TextView) findViewById(R.id.book_title_tv);
        mAddBookCaseTv = (TextView) findViewById(R.id.add_book_case);
        mReadNowTv = (TextView) findViewById(R.id.read_now);

        mCustomRatingBar = (CustomRatingBar) findViewById(R.id.book_detail_rating_bar);
        mScoreTv = (TextView) findViewById(R.id.score_tv);


        removeFocus();
    }

    private void removeFocus() {
        mOtherGv.setFocusable(false);
        mOtherGv.setFocusableInTouchMode(false);
        mOtherGv.setFocusable(false);
        mOtherGv.setFocusableInTouchMode(false);
    }


    /**
     * Fills every part of the page from mBookDetailsEntity; it runs only after a successful
     * response has been stored there.
     */
    private void initBookInfoViews() {
        //获取书籍基本信息
        BookDetailsEntity.ResultBean.BookInfoBean bookInfoBean = mBookDetailsEntity.getResult().getBook_info();
        // The server can send "NaN" as the star score; it is replaced with "1" so Float.parseFloat
        // below gets a number.
        if (bookInfoBean.getCmt_star().equals("NaN")) bookInfoBean.setCmt_star("1");
        //评分
        mCustomRatingBar.setStar(Float.parseFloat(bookInfoBean.getCmt_star()));

        // Score text is built from the star string and the star count through a format resource.
        String format = String.format(getSoftReferenceContext().getResources().getString(R.string.book_detail_activity_text_11), TextUtils.isEmpty(bookInfoBean.getCmt_star()) ? "0" : bookInfoBean.getCmt_star(), bookInfoBean.getCmt_star_count());
        mScoreTv.setText(format);


        mBookPriceTv.setTextColor(ContextCompat.getColor(this, R.color.md_grey_800));
        StringBuilder stringBuilder = new StringBuilder().append(bookInfoBean.getUnit_price()).append(getSoftReferenceContext().getResources().getString(R.string.book_detail_activity_text_10));
        mBookPriceTv.setText(stringBuilder);

        // The price text and badge are decided by a chain of checks; each later match overwrites
        // the badge image and price text of earlier ones, so the monthly check at the end wins
        // over all of them.
        if (bookInfoBean.getSingle_purchase() == 1) { //1是单本购买，0是整本打包购买
            mBookType.setImageResource(R.drawable.book_dangou);

            // A discount price that is empty or "0.00" means no discount, so only the original
            // price is shown.
            if(!TextUtils.isEmpty(bookInfoBean.getPrice_yhj()) && !bookInfoBean.getPrice_yhj().equals("0.00")){
                //原价
                int yj = (int) (Float.parseFloat(bookInfoBean.getPrice_yj()) * 100);
                //现价
                int xj = (int) (Float.parseFloat(bookInfoBean.getPrice_yhj()) * 100);
                // Prices are turned into whole units by multiplying by 100 and truncating; for
                // example "1.50" becomes 150 and "0.80" becomes 80.
                String priceStr = getString(R.string.dt_yj)+" "+yj+getString(R.string.ph_sb)+"   "+getString(R.string.dt_xj)+" "+xj+getString(R.string.ph_sb);
                SpannableStringBuilder style = new SpannableStringBuilder(priceStr);   //定义一个SpannableStringBuilder对象,将文字放入
                // Strikethrough runs from the start through the first character of the first unit
                // label, covering the original price; the rest of the string gets the accent
                // color.
                style.setSpan(new StrikethroughSpan(), 0, priceStr.indexOf(getString(R.string.ph_sb))+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //原价加删除线
                style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(BookDetailActivity.this, R.color.monthly_color)), priceStr.indexOf(getString(R.string.ph_sb))+1, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mBookPriceTv.setText(style);
            }else{
                // Same times-100 conversion as above, for a book with no discount.
                int priceInt = (int) (Float.parseFloat(bookInfoBean.getPrice_yj()) * 100);
                String symbol = getString(R.string.dt_qb)+" "+priceInt+getString(R.string.ph_sb);
                mBookPriceTv.setText(symbol);
            }
        }

        // getFree_end is a time in seconds, so it is scaled to milliseconds before comparing with
        // the current clock; once it has passed, the special price is ignored.
        if (bookInfoBean.getIs_pref() == 1 && Float.valueOf(bookInfoBean.getFree_end()) * 1000 > System.currentTimeMillis()) { //1是特价限时，0没有
            mBookType.setImageResource(R.drawable.book_tejia);
            String unit_price = bookInfoBean.getUnit_price();
            String unit_price_pre = bookInfoBean.getUnit_price_pre();
            // 去掉小数部分
            if (unit_price.contains(".")) {
                // Drops everything after the decimal point without rounding, so "30.90" becomes
                // "30".
                unit_price = bookInfoBean.getUnit_price().substring(0, bookInfoBean.getUnit_price().indexOf("."));
            }
            if (unit_price_pre.contains(".")) {
                unit_price_pre = bookInfoBean.getUnit_price_pre().substring(0, bookInfoBean.getUnit_price_pre().indexOf("."));
            }
            // The final string is the original-price label, unit_price, the unit label,
            // unit_price_pre and the unit label again; the spans below split it at the first unit
            // label.
            String symbol = getString(R.string.dt_yj)+" "+unit_price.
                    concat(getString(R.string.dt_sbqz)+" ").
                    concat(unit_price_pre).
                    concat(getString(R.string.dt_sbqz));
            SpannableStringBuilder style = new SpannableStringBuilder(symbol);   //定义一个SpannableStringBuilder对象,将文字放入
            style.setSpan(new StrikethroughSpan(), 0, symbol.indexOf(getString(R.string.dt_sbqz))+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //原价加删除线
            style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(BookDetailActivity.this, R.color.monthly_color)), symbol.indexOf(getString(R.string.dt_sbqz))+5, symbol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBookPriceTv.setText(style);
        }

        // Limited-time free uses the same seconds-to-milliseconds end check as the special price.
        if (bookInfoBean.getIs_free() == 1 && Float.valueOf(bookInfoBean.getFree_end()) * 1000 > System.currentTimeMillis()) { //1是限时免费，0没有
            mBookType.setImageResource(R.drawable.book_free_limit);
            mBookPriceTv.setText(R.string.dt_free);
        }

        // Permanent free has no end time, so it applies whenever the flag is 1.
        if (bookInfoBean.getIs_long_free() == 1) { //1是永久免费，0没有
            mBookType.setImageResource(R.drawable.book_free);
            mBookPriceTv.setText(R.string.dt_free_all);
        }

        // getIs_mon is a string here, unlike the int flags above.
        if (bookInfoBean.getIs_mon().equals("1")) {//1是包月，0是非包月，包月单独处理
            mBookPriceTv.setVisibility(View.VISIBLE);
            mBookType.setImageResource(R.drawable.detail_status_bg_month_free);
            mBookPriceTv.setTextColor(ContextCompat.getColor(this, R.color.book_detail_state));
            // Logged-out users keep whatever price text an earlier branch set; logged-in
            // non-members get a clickable label that opens MonthlyActivity.
            if (Constants.isLogin()) {
                if (Constants.UserInfo.getResult().getMon() == 1) {
                    mBookPriceTv.setText(R.string.dt_month_free);
                } else {
                    mBookPriceTv.setText(R.string.dt_month_free2);
                    mBookPriceTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), MonthlyActivity.class);
                        }
                    });
                }
            }
        } else {
            mBookPriceTv.setVisibility(View.GONE);
        }

        // Runs after every branch above, so the price view ends up hidden whatever they chose,
        // while the badge image they set stays.
        mBookPriceTv.setVisibility(View.GONE);

        ImageByGlide.setRoundImage(getSoftReferenceContext(), bookInfoBean.getPic(), mBookCoverIv, 5);
        mBookTitleTv.setText(bookInfoBean.getTitle());
        mBookWriterTv.setText(bookInfoBean.getContact());
        //万字
        String format1 = NumberUtil.wordsInTenThousands(bookInfoBean.getNum());
        // The tag line joins the category name, the formatted word count and the word-count label
        // with a vertical bar.
        StringBuilder tag = new StringBuilder().append(bookInfoBean.getClass_name()).append("  |  ").append(format1).append(getString(R.string.wz));
        mBookTagTv.setText(tag);
        // An end value of "1" marks a finished book; any other value, including an empty one, is
        // treated as ongoing for both the color here and the label below.
        if (!bookInfoBean.getEnd().equals("1")) {
            mBookStateTv.setTextColor(ContextCompat.getColor(this, R.color.book_detail_state_2));
        } else {
            mBookStateTv.setTextColor(ContextCompat.getColor(this, R.color.book_detail_state));
        }
        mBookStateTv.setText("1".equals(bookInfoBean.getEnd()) ? getString(R.string.wj) : getString(R.string.lzz));
        // Newlines are stripped from the synopsis before ExpandableTextView lays it out.
        mDaoduTv.setText(bookInfoBean.getDaodu().replace("\n", ""), true);
        mLastChapterTv.setText(bookInfoBean.getChapter_new_title());

        if (!TextUtils.isEmpty(mBookDetailsEntity.getResult().getBook_info().getUtime())) {
            // getUtime holds seconds; multiplying by 1000 gives the milliseconds the formatter
            // expects, shown as "yyyy-MM-dd HH:mm", with the finished label appended for ended
            // books.
            String dateTimestamp = TimeUtils.getDateTimeFromMillisecond(Long.valueOf(Long.parseLong(mBookDetailsEntity.getResult().getBook_info().getUtime()) * 1000), "yyyy-MM-dd HH:mm");
            String lastUtTime = "1".equals(mBookDetailsEntity.getResult().getBook_info().getEnd()) ? dateTimestamp + getString(R.string.wj) : dateTimestamp;
            mLastUpdateTime.setText(lastUtTime);
        }

        // Tags arrive as one comma-separated string; old chips are removed first so a reload does
        // not duplicate them.
        if (!TextUtils.isEmpty(bookInfoBean.getTag())) {
            String[] split = bookInfoBean.getTag().split(",");
            if (split.length > 0) {
                mTagsFlowLayout.removeAllViews();

                // Each tag becomes a bordered TextView chip that opens the tag search list for
                // that tag.
                for (final String tag1 : split) {
                    TextView tagView = new TextView(this);
                    tagView.setTextSize(12);
                    tagView.setText(tag1);
                    tagView.setTextColor(ContextCompat.getColor(this, R.color.md_grey_800));
                    tagView.setPadding(25, 5, 25, 5);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(8); // 设置圆角弧度
                    // Stroke width is half of one dp in pixels using integer division, so on a
                    // screen where 1dp is 3px the border is 1px.
                    gradientDrawable.setStroke(DpiUtils.dipTopx(1) / 2, ContextCompat.getColor(this, R.color.md_grey_800)); // 设置stroke宽度,color
                    tagView.setBackground(gradientDrawable);
                    ViewGroup.MarginLayoutParams mTagLp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mTagLp.setMargins(5, 5, 10, 5);

                    tagView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ViewsUtils.setViewNotDoubleClick(view);
                            // mMap is shared with the menu click and is overwritten here; book_id
                            // and the other extras were already copied into fields, so clearing it
                            // does not affect this page.
                            mMap.clear();
                            mMap.put("type", "1");
                            mMap.put("typename", tag1);
                            mMap.put("kw", tag1);
                            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), ClassifyListForTypesOrTagsActivity.class, mMap);
                        }
                    });
                    mTagsFlowLayout.addView(tagView, mTagLp);
                }
            }
        }

        // The grid is filled only when there are more than eight related books, showing the first
        // eight; with eight or fewer, the grid is left as it was and the change button is
        // disabled.
        if (mBookDetailsEntity.getResult().getBook_still() != null && mBookDetailsEntity.getResult().getBook_still().size() > 8) {
            mBookListItemBeans.clear();
            mBookListItemBeans.addAll(mBookDetailsEntity.getResult().getBook_still().subList(0, 8));
            mBookDetailGvAdapter.notifyDataSetChanged();
            findViewById(R.id.change_tv).setEnabled(true);
        } else {
            findViewById(R.id.change_tv).setEnabled(false);
        }
        mMoreListBean.clear();
        mMoreListBean.addAll(mBookDetailsEntity.getResult().getBook_list());
        //换一批
        findViewById(R.id.change_tv).setOnClickListener(this);
        //版权提供内容
        String wz2 = String.format(getSoftReferenceContext().getResources().getString(R.string.copy_right_name), bookInfoBean.getCopyright());
        SpannableString spannableString = new SpannableString(wz2);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent)), 5, wz2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        copyright_name.setText(spannableString);
        //免费版权
        free_copyright.setText(String.format(getSoftReferenceContext().getResources().getString(R.string.free_copyright), bookInfoBean.getCopyright()));

        // The cover is loaded again into the top background image, which initViews sized to half
        // the screen height.
        ImageByGlide.setImage(this, bookInfoBean.getPic(), mBgIv);
        mActionBarBookTitle.setText(bookInfoBean.getTitle());
        //判断是否已经加入书籍书架
        checkIsAddBookCase(bookInfoBean.getId());

    }

    //判断是否已经加入书籍书架,根据书籍Id,如果已经加入，更改“加入书架”按钮的文本
    private void checkIsAddBookCase(String bookId) {
        //默认显示：加入书架
        mAddBookCaseTv.setText(getString(R.string.dt_jrsj));
        // The "added" check uses only the local BookCaseManager data, not the server.
        boolean booksIdExist = BookCaseManager.getInstance().isExistById(bookId);
        if (booksIdExist) {
            mAddBookCaseTv.setText(getString(R.string.dt_yjr));
        }
    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void onClick(View view) {
        // Every click passes through the double-click guard before the switch.
        ViewsUtils.setViewNotDoubleClick(view);
        switch (view.getId()) {
            // Pages through getBook_still eight at a time, starting from others_page.
            case R.id.change_tv://换一批
                if (mBookDetailsEntity == null) return;
                others_page++;
                // Wraps to page 0 when the next full page would run past the list; with 20 books
                // the pages go 0 (items 0 to 7), 1 (items 8 to 15), then back to 0, because page 2
                // would need 24 items.
                if ((others_page + 1) * 8 > mBookDetailsEntity.getResult().getBook_still().size())
                    others_page = 0;
                mBookListItemBeans.clear();
                // subList shows a view over the book_still list, and addAll copies those items
                // into the adapter's own list.
                mBookListItemBeans.addAll(mBookDetailsEntity.getResult().getBook_still().subList(others_page * 8, (others_page + 1) * 8));
                mBookDetailGvAdapter.notifyDataSetChanged();
                break;
            case R.id.menu://目录
                if (TextUtils.isEmpty(book_id) || mBookDetailsEntity == null || mBookDetailsEntity.getResult() == null
                        || mBookDetailsEntity.getResult().getBook_info() == null
                        || mBookDetailsEntity.getResult().getBook_info().getTitle() == null) return;
                // The chapter screen reads these keys; CUR_ID -1 and IS_LOCAL false are passed as
                // fixed values for this screen.
                mMap.clear();
                mMap.put("BOOK_ID", book_id);
                mMap.put("BOOK_NAME", mBookDetailsEntity.getResult().getBook_info().getTitle());
                mMap.put("CUR_ID", -1);
                mMap.put("IS_LOCAL", false);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), BookChaptersActivity.class, mMap);
                break;
            case R.id.last_chapter_title_tv:
                if(mBookDetailsEntity == null || mBookDetailsEntity.getResult() == null || mBookDetailsEntity.getResult().getBook_info() == null) return;
                // Opens the reader for the loaded book with -3, while the read button passes -1.
                ReadActivity.startActivity(this,
                        mBookDetailsEntity.getResult().getBook_info(),
                        -3);
                break;
            case R.id.add_book_case:
                // Without a loaded entity there is no book info to save, so the click is ignored.
                if(this.mBookDetailsEntity == null){
                    return;
                }
                // Logged-in users toggle based on the button text: the add label means add locally
                // and on the server, and any other text means remove on the server.
                if(Constants.isLogin()){
                    if (mAddBookCaseTv.getText().toString().equals(getString(R.string.dt_jrsj))) {
                        BookCaseManager.getInstance().addBeanToBookCaseFirst(BaseBookEntity.getInstance(mBookDetailsEntity.getResult().getBook_info().getId(),
                                mBookDetailsEntity.getResult().getBook_info().getTitle(),
                                mBookDetailsEntity.getResult().getBook_info().getPic(),
                                mBookDetailsEntity.getResult().getBook_info().getDaodu(),
                                "0",
                                mBookDetailsEntity.getResult().getBook_info().getContact()
                        ));
                        NetApi.addBookToBookCase(getSoftReferenceActivity(),mBookDetailsEntity.getResult().getBook_info().getId());
                    } else {
                        NetApi.deleteBooksFromBookCase(this,mBookDetailsEntity.getResult()
                                .getBook_info().getId());
                    }
                }else{
                    // Logged-out users can only add: the book is saved locally and the 21001
                    // message sets this screen's button to the added label through onEvent.
                    ToastUtils.showToast(getString(R.string.toast_add_book_case_success));
                    BookCaseManager.getInstance().addBeanToBookCaseFirst(BaseBookEntity.getInstance(mBookDetailsEntity.getResult().getBook_info().getId(),
                            mBookDetailsEntity.getResult().getBook_info().getTitle(),
                            mBookDetailsEntity.getResult().getBook_info().getPic(),
                            mBookDetailsEntity.getResult().getBook_info().getDaodu(),
                            "0",
                            mBookDetailsEntity.getResult().getBook_info().getContact()
                    ));
                    EventBus.getDefault().post(new MessageEvent(21001,true));
                    EventBus.getDefault().post(new MessageEvent(11003));
                }

                break;
            case R.id.read_now:
                FirebaseEventUtils.sendEvent("book_detail_read");
                // The click is logged before the null check, so it is counted even when the book
                // has not loaded.
                if (mBookDetailsEntity == null) return;
                ReadActivity.startActivity(this,
                        mBookDetailsEntity.getResult().getBook_info(),
                        -1);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // Only message 21001 is handled; its data must be a Boolean, true giving the added label
        // and false the add label.
        if (messageEvent.getMessage() == 21001) {//收到消息，更新加入书架状态
            boolean intance = (Boolean) messageEvent.getData();
            if (intance) {
                mAddBookCaseTv.setText(R.string.dt_yjr);
            } else {
                mAddBookCaseTv.setText(R.string.dt_jrsj);
            }
        }
    }

    /**
     * Builds and sends the detail request, or shows the fallback list when there is no book id.
     */
    private void initData() {
        if (TextUtils.isEmpty(book_id)) {
            getMoreBook();
            return;
        }

        // uid is sent only when the user is logged in and has a non-empty id; feat, sfea and bzid
        // are sent only when they are non-empty.
        Map<String, String> mParams = NetParams.getMap();
        mParams.put("bid", book_id);
        mParams.put("sex_channel", Constants.SEX);
        if (Constants.isLogin() && Constants.UserInfo.getResult() != null && !TextUtils.isEmpty(Constants.UserInfo.getResult().getId())) {
            mParams.put("uid", Constants.UserInfo.getResult().getId());
        }
        if (feat != null && !TextUtils.isEmpty(feat))
            mParams.put("feat", feat);
        if (mSFea != null && !TextUtils.isEmpty(mSFea))
            mParams.put("sfea", mSFea);
        if (mBZid != null && !TextUtils.isEmpty(mBZid))
            mParams.put("bzid", mBZid);
        mParams = CheckParams.checkNull(mParams);
        LogUtil.d("https://api.bookapp.example/book.php");
        LogUtil.d(mParams);
        PostFormBuilder post = OkHttpUtils.post();
        // The "book_detail" tag lets onDestroy cancel this request if the page closes first.
        PostFormBuilder formBuilder = post.url("https://api.bookapp.example/book.php").tag("book_detail");
        formBuilder.params(mParams).build().execute(new EntityCallback<BookDetailsEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                FirebaseEventUtils.sendApiErrorEvent("book_detail_load_error",e.getMessage());
                showReDoView();
            }

            @Override
            public void onResponse(BookDetailsEntity entity, int id) {

                // A null entity, an error status or a missing result all end in the retry view,
                // whose retry calls reLoadData.
                if (entity == null) {
                    showReDoView();
                    return;
                }
                // Responses that arrive after the activity is destroyed are dropped before any
                // view is touched.
                if(getSoftReferenceActivity().isDestroyed()) return;
                if(entity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)){
                    if (entity.getResult() == null){
                        FirebaseEventUtils.sendApiErrorEvent("book_detail_load_error",entity.getResult_msg());
                        showReDoView();
                    }else{
                        FirebaseEventUtils.sendEvent("book_detail_load_success");
                        showRootView();
                        // The entity is stored before initBookInfoViews runs, since that method
                        // and the click handlers read it from this field.
                        mBookDetailsEntity = entity;
                        mLoadIv.setVisibility(View.GONE);
                        mFrameLayout.setVisibility(View.VISIBLE);
                        mRelativeLayout.setVisibility(View.VISIBLE);
                        statusView.setVisibility(View.VISIBLE);
                        if (!getSoftReferenceActivity().isDestroyed()){
                            initBookInfoViews();
                        }
                    }
                } else {
                    FirebaseEventUtils.sendApiErrorEvent("book_detail_load_error",entity.getResult_msg());
                    showReDoView();
                }

            }
        });
    }

    /**
     * Fallback when no book id is known: the book info is hidden, the fallback view is shown, and
     * a list from a second endpoint is loaded with an empty bid.
     */
    private void getMoreBook() {
        mFrameLayout.setVisibility(View.GONE);
        findViewById(R.id.undercarriage).setVisibility(View.VISIBLE);
        Map<String, String> mParams = NetParams.getMap();
        mParams.put("bid", "");
        mParams = CheckParams.checkNull(mParams);
        LogUtil.e("https://api.bookapp.example/chapter_last.php");
        LogUtil.e(mParams);
        PostFormBuilder post = OkHttpUtils.post();
        PostFormBuilder formBuilder = post.url("https://api.bookapp.example/chapter_last.php").tag("book_detail");
        formBuilder.params(mParams).build().execute(new EntityCallback<LastChapterEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showEmptyView();
            }

            @Override
            public void onResponse(LastChapterEntity entity, int id) {
                if (entity == null) {
                    showEmptyView();
                    return;
                }
                if (entity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    if (entity.getResult() == null || entity.getResult().isEmpty()) {
                        showEmptyView();
                        return;
                    }
                    showRootView();
                    // This grid gets its own adapter over the response list and is separate from
                    // the related-books grid.
                    ScrollGridView scrollGridView = (ScrollGridView) findViewById(R.id.more_book_gv);
                    scrollGridView.setAdapter(new BookDetailGvAdapter(getSoftReferenceContext(), 0, entity.getResult()));
                    // The index is checked against the list size and the item needs a non-empty id
                    // before a new detail page is opened for it.
                    scrollGridView.setOnItemClickListener((adapterView, view, i, l) -> {
                        ViewsUtils.setViewNotDoubleClick(mOtherGv);
                        if (i < entity.getResult().size()) {
                            BookListItemBean bookListItemBean = entity.getResult().get(i);
                            LogUtil.d("查看书籍：" + bookListItemBean.toString());
                            if (bookListItemBean != null && !TextUtils.isEmpty(bookListItemBean.getId())) {
                                MapUtils.clear();
                                MapUtils.getMap().put(BookDetailActivity.BOOK_ID, bookListItemBean.getId());
                                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), BookDetailActivity.class, MapUtils.getMap());
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * A page opened from a link goes to MainActivity and then finishes; otherwise the normal back
     * behaviour applies.
     */
    @Override
    public void onBackPressed() {
        if(isScheme){
            SkipActivityUtil.DoSkipToActivityByClass(this,MainActivity.class);
            finish();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still in flight under the shared tag, covering both the detail
        // request and the fallback list request.
        OkHttpUtils.getInstance().cancelTag("book_detail");
    }
}
