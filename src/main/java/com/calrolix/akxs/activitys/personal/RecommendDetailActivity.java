/*
 * Shows one book comment with its replies and lets the user page through the replies, reply to the
 * comment or to a reply, like the comment and report either one. setRootView takes the comment and
 * optional book from mMap and registers for EventBus. doSomethingOnCreate wires the views, then
 * either fetches the full comment by its cmid (getCommendInfo) or uses the passed comment
 * directly. Both paths end in initHeadView and httpGetCommentDetail, which fills the shared reply
 * list page by page. A successful postReply posts event 19002, which onEvent in this same activity
 * handles by bumping the reply count and reloading from page 1.
 */
package com.calrolix.akxs.activitys.personal;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.activitys.system.LoginActivity;
import com.calrolix.akxs.adapters.EmojiGvAdapter;
import com.calrolix.akxs.adapters.RecommendReplyLvAdapter;
import com.calrolix.akxs.custom_views.calendar.CustomRatingBar;
import com.calrolix.akxs.dialogs.ComplainDetailDialog;
import com.calrolix.akxs.dialogs.ComplainDialog;
import com.calrolix.akxs.dialogs.ReLoginDialog;
import com.calrolix.akxs.dialogs.ReplyOrComplainDialog;
import com.calrolix.akxs.entitys.BaseEntity;
import com.calrolix.akxs.entitys.BookRecommendEntity;
import com.calrolix.akxs.entitys.RecommendDetailEntity;
import com.calrolix.akxs.entitys.RecommendInfoEntity;
import com.calrolix.akxs.entitys.SquareListEntity;
import com.calrolix.akxs.interfaces.EmojiListener;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.SkipToUserInfoListener;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.PublicAction;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.SystemUtils;
import com.calrolix.akxs.utils.TimeUtils;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.emojiUtils.EmotionsParser;
import com.calrolix.akxs.utils.emojiUtils.SpannableStringTool;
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

/**
 * Screen for a single comment. The head area shows the comment, a list shows its replies, and a
 * bottom bar holds the reply input and an emoji grid.
 */
public class RecommendDetailActivity extends BaseActivity implements View.OnClickListener, EmojiListener {

    /**
     * Renders mResultBeanArrayList, so every change to that list is followed by
     * notifyDataSetChanged on this adapter.
     */
    private RecommendReplyLvAdapter mRecommendReplyLvAdapter;
    /**
     * Replies loaded so far, in page order. It is created in the constructor and never reassigned,
     * only cleared or appended to, so the adapter built with it keeps seeing the current rows.
     */
    private List<RecommendDetailEntity.ResultBean> mResultBeanArrayList;
    /**
     * Comment shown in the head. Its getId() is the cmid used to load and post replies.
     * getCommendInfo may replace it with the server's full copy.
     */
    private BookRecommendEntity.ResultBean.CommentListBean mCommentListBean;
    /**
     * Book the comment belongs to. When it is non-null, initHeadView shows the book info block.
     */
    private SquareListEntity.ResultBean.GBookBean mGBookBean;
    /**
     * 1-based reply page sent as "p". Load-more raises it before the request, and onError lowers
     * it again on failure.
     */
    private int page = 1;
    /** Page reached before the latest reload from page 1, restored if that reload fails. */
    private int pageBeforeRefresh = 1;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    /**
     * Rebuilt by every initHeadView call, so onEvent always updates the views of the latest head.
     */
    private ViewHolder mViewHolder;
    private LinearLayout mReplyLayout;
    private ImageView mEmptyIv;
    private EditText inputEt;
    private ImageView inputTypeIv;
    private GridView mGridView;
    /**
     * Id of the reply being answered, sent as "reid". An empty value means the reply goes to the
     * head comment itself.
     */
    private String reply_id = "";


    /**
     * Creates the reply list before any lifecycle callback, so the adapter in doSomethingOnCreate
     * is built with a non-null list.
     */
    public RecommendDetailActivity() {
        mResultBeanArrayList = new ArrayList<>();
    }

    /**
     * Reads the "bean" and "book_bean" entries from mMap and registers with EventBus, so onEvent
     * receives the like (19001) and reply (19002) events.
     */
    @Override
    public void setRootView() {
        initRootView(R.layout.activity_recommend_detail);
        mCommentListBean = (BookRecommendEntity.ResultBean.CommentListBean) mMap.get("bean");
        mGBookBean = (SquareListEntity.ResultBean.GBookBean) mMap.get("book_bean");
        EventBus.getDefault().register(this);
    }

    /**
     * Shows the loading view, sets up the report menu, pull-to-refresh, reply list and input bar,
     * then starts the first load.
     */
    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        isShowRightIv(true);
        // Adds 15 dp of top and bottom padding, which shrinks the menu icon inside its
        // fixed-height action bar slot.
        mActionRightIv.setPadding(0, DpiUtils.dipTopx(15.0F),0,DpiUtils.dipTopx(15.0F));
        mActionRightIv.setImageResource(R.drawable.book_detail_menu_icon);
        mActionRightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reporting goes through two dialogs: ComplainDialog offers the action, and
                // ComplainDetailDialog(2) asks for a reason.
                ComplainDialog.instance()
                        .setComplainListener(new ComplainDialog.ComplainListener() {
                            @Override
                            public void complain() {
                                ComplainDetailDialog.instance(2)
                                        .setComplainTypeListener(new ComplainDetailDialog.ComplainTypeListener() {
                                            @Override
                                            public void complainType(String reason) {
                                                // The report text reads "report user 【name】 (uid: …)
                                                // comment 【content】 (comment id: …): reason", built
                                                // from the head comment's fields, and is sent with
                                                // an empty first argument.
                                                String content = "举报用户【" +
                                                        mCommentListBean.getName() +
                                                        "】（uid：" +
                                                        mCommentListBean.getUid() +
                                                        "）的评论【" +mCommentListBean.getCont() +
                                                        "】（评论id：" +
                                                        mCommentListBean.getId() +
                                                        "）：" + reason;
                                                NetApi.postSuggestion(RecommendDetailActivity.this.getSoftReferenceActivity(),
                                                        "",
                                                        content);
                                            }
                                        })
                                        .show(RecommendDetailActivity.this.getSupportFragmentManager());
                            }
                        })
                        .show(RecommendDetailActivity.this.getSupportFragmentManager());


            }
        });
        mEmptyIv = (ImageView) findViewById(R.id.empty_iv);
        mEmptyIv.setOnClickListener(this);
        mReplyLayout = (LinearLayout) findViewById(R.id.reply_layout);

        mTwinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        ViewsUtils.setRefreshLayoutHead(this, mTwinklingRefreshLayout);
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Saves the current page, so a failed reload can restore it while the old rows are
                // still on screen.
                pageBeforeRefresh = page;
                page = 1;
                // Re-enables load-more, because a non-success response with rows present left it
                // disabled.
                mTwinklingRefreshLayout.setEnableLoadmore(true);
                httpGetCommentDetail();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Raised before the request is sent. httpGetCommentDetail reads the new value, and
                // onError undoes the increment.
                page++;
                httpGetCommentDetail();
            }
        });

        initBottomView();

        ListView listView = (ListView) findViewById(R.id.reply_lv);
        mRecommendReplyLvAdapter = new RecommendReplyLvAdapter(this, 0, mResultBeanArrayList);
        listView.setAdapter(mRecommendReplyLvAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Tapping a reply offers two actions: reply to it, or report it.
                ReplyOrComplainDialog.instance()
                        .setActionListener(new ReplyOrComplainDialog.ActionListener() {
                            @Override
                            public void reply() {
                                // Targets the tapped reply. postReply sends this id as "reid", and
                                // the hint shows "reply:" plus its author name.
                                reply_id = mResultBeanArrayList.get(position).getId();
                                inputEt.setHint("回复："+mResultBeanArrayList.get(position).getRname());
                                inputEt.setFocusable(true);
                                inputEt.setFocusableInTouchMode(true);
                                inputEt.requestFocus();
                                SystemUtils.showSoftInput();
                            }

                            @Override
                            public void complain() {
                                ComplainDetailDialog.instance(2)
                                        .setComplainTypeListener(new ComplainDetailDialog.ComplainTypeListener() {
                                            @Override
                                            public void complainType(String reason) {
                                                // A reported reply is described by its own author
                                                // fields (rname, ruid) and its id, not by the head
                                                // comment's.
                                                RecommendDetailEntity.ResultBean bean =
                                                        mResultBeanArrayList.get(position);
                                                String content = "举报用户【" +
                                                        bean.getRname()+
                                                        "】（uid：" +
                                                        bean.getRuid() +
                                                        "）的评论【" +bean.getCont() +
                                                        "】（评论id：" +
                                                        bean.getId() +
                                                        "）：" + reason;
                                                NetApi.postSuggestion(RecommendDetailActivity.this.getSoftReferenceActivity(),
                                                        "",
                                                        content);
                                            }
                                        })
                                        .show(RecommendDetailActivity.this.getSupportFragmentManager());

                            }
                        })
                        .show(RecommendDetailActivity.this.getSupportFragmentManager());

            }
        });

        // A comment bean carrying a non-empty cmid is only a reference, so the full comment is
        // fetched first and getCommendInfo then builds the head and loads replies. Otherwise the
        // passed bean is shown at once.
        if (null == mCommentListBean || !TextUtils.isEmpty(mCommentListBean.getCmid())) {
            if (!TextUtils.isEmpty(mCommentListBean.getCmid()))
                getCommendInfo(mCommentListBean.getCmid());
        } else {
            initHeadView();
            httpGetCommentDetail();
        }

        // Tapping the overlay view hides the keyboard.
        findViewById(R.id.touch_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemUtils.hideSoftInput(getSoftReferenceContext(), view);
            }
        });

    }

    /**
     * Loads the full comment by its cmid. The request carries a key derived from the current
     * proof-reading time, that time as "verify", and uid plus token when logged in. On success the
     * result replaces mCommentListBean before the head and replies are loaded.
     */
    private void getCommendInfo(String cmid) {

        Map<String, String> map = NetParams.getMap();
        String proofReadingTime = String.valueOf(NetParams.getProofReadingTime());
        map.put("key", NetParams.getKey(proofReadingTime));
        map.put("verify", proofReadingTime);

        if (Constants.isLogin()) {
            map.put("uid", Constants.UserInfo.getResult().getId());
            map.put("token", Constants.UserInfo.getResult().getToken());
        }

        map.put("cmid", cmid);

        map = CheckParams.checkNull(map);
        String URL = "https://api.reader-app.example/p/member_comment_info.php";
        LogUtil.i(URL);
        OkHttpUtils.post().url(URL)
                .params(map)
                .build()
                .execute(new EntityCallback<RecommendInfoEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure shows the retry view in place of the loading view.
                        showReDoView();
                    }

                    @Override
                    public void onResponse(RecommendInfoEntity entity, int id) {
                        if (entity == null) {
                            showReDoView();
                            return;
                        }
                        // Stops once the activity is destroyed, so no views or dialogs are touched
                        // after teardown. The check comes after the null check.
                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        // A re-login code shows the re-login dialog unless it is already added.
                        // Any status other than this or success leaves the screen unchanged.
                        if (entity.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                            if (!ReLoginDialog.newInstance()
                                    .isAdded()) {
                                ReLoginDialog.newInstance()
                                        .show(RecommendDetailActivity.this.getSupportFragmentManager(),
                                                "re_login");
                            }
                        } else if (entity.getStatus()
                                .equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            showRootView();
                            mCommentListBean = entity.getResult();
                            initHeadView();
                            httpGetCommentDetail();
                        }

                    }
                });

    }


    /**
     * Binds the input field, the emoji/keyboard toggle and the post button. The emoji grid adapter
     * shows every emoji drawable and calls stringByEmoji when one is picked.
     */
    private void initBottomView() {
        inputEt = (EditText) findViewById(R.id.input_et);
        inputTypeIv = (ImageView) findViewById(R.id.input_type);
        inputTypeIv.setOnClickListener(this);
        findViewById(R.id.post).setOnClickListener(this);
        mGridView = (GridView) findViewById(R.id.emoji_gv);
        EmojiGvAdapter adapter = new EmojiGvAdapter(this, 0, EmotionsParser.getAllDrawableID());
        mGridView.setAdapter(adapter);
        adapter.setEmojiListener(this);

    }

    /**
     * Fills the head from mCommentListBean. It runs again after getCommendInfo succeeds and after
     * a 19002 event, so it looks up the views again and replaces mViewHolder each time.
     */
    private void initHeadView() {

        View headView = findViewById(R.id.head_layout);
        headView.setOnClickListener(this);
        mViewHolder = new ViewHolder();
        mViewHolder.avatar = (ImageView) headView.findViewById(R.id.avatar);
        mViewHolder.type_1 = headView.findViewById(R.id.type_1);
        mViewHolder.type_1_name = (TextView) headView.findViewById(R.id.name_tv_1);
        mViewHolder.type_1_star = (CustomRatingBar) headView.findViewById(R.id.rating_bar);
        mViewHolder.type_2_name = (TextView) headView.findViewById(R.id.name_tv_2);
        mViewHolder.recommend_content = (TextView) headView.findViewById(R.id.recommend_content);
        mViewHolder.time = (TextView) headView.findViewById(R.id.time);
        mViewHolder.like = (TextView) headView.findViewById(R.id.like);
        mViewHolder.reply = (TextView) headView.findViewById(R.id.reply);


        // An empty star value or "0" selects the name-only layout. Any other value shows the name
        // with a rating bar, for example "4" gives setStar(4.0f). A non-numeric value would make
        // parseFloat throw.
        if (TextUtils.isEmpty(mCommentListBean.getStar()) || mCommentListBean.getStar().equals("0")) {
            mViewHolder.type_1.setVisibility(View.INVISIBLE);
            mViewHolder.type_2_name.setVisibility(View.VISIBLE);
            mViewHolder.type_2_name.setText(mCommentListBean.getName());
        } else {
            mViewHolder.type_2_name.setVisibility(View.INVISIBLE);
            mViewHolder.type_1.setVisibility(View.VISIBLE);
            mViewHolder.type_1_name.setText(mCommentListBean.getName());
            mViewHolder.type_1_star.setStar(Float.parseFloat(mCommentListBean.getStar()));
        }


        ImageByGlide.setCircleImage(this, mCommentListBean.getPic(), mViewHolder.avatar, 0);
        mViewHolder.recommend_content.setText(SpannableStringTool.parseStatusString(mCommentListBean.getCont(),
                this,
                new EmotionsParser(this)));
        // ctime is in seconds and is multiplied by 1000 to get milliseconds, so "120" becomes
        // 120000L. It is then formatted as elapsed time with an "MM-dd HH:mm" pattern.
        mViewHolder.time.setText(TimeUtils.getSpaceTime(Long.parseLong(mCommentListBean.getCtime()) * 1000L,
                "MM-dd HH:mm"));
        mViewHolder.like.setText(mCommentListBean.getLaud());
        mViewHolder.reply.setText(mCommentListBean.getReply_num());
        // The like view's tag stores the liked state, 1 or 0. Its click listener reads this tag,
        // and onEvent sets it to 1 after a like.
        if (mCommentListBean.getIs_laud() == 1) {

            mViewHolder.like.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.like);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mViewHolder.like.setCompoundDrawables(drawable, null, null, null);
            mViewHolder.like.setTag(1);

        } else {

            mViewHolder.like.setTextColor(ContextCompat.getColor(this, R.color.md_grey_400));
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.dont_like);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mViewHolder.like.setCompoundDrawables(drawable, null, null, null);
            mViewHolder.like.setTag(0);
        }

        // An already-liked comment only shows an "already liked" toast. Otherwise postLike is
        // sent, and the count, colour and icon change later in onEvent when event 19001 arrives
        // with this comment's id.
        mViewHolder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewsUtils.setViewNotDoubleClick(view);
                if (((Integer) view.getTag()) == 1) {
                    ToastUtils.showToast("已经点过赞了");
                } else {
                    NetApi.postLike(mCommentListBean.getId());
                }

            }
        });

        // The avatar and both name views open the comment author's user info.
        SkipToUserInfoListener.newInstance(this, mViewHolder.avatar, mCommentListBean.getUid());
        SkipToUserInfoListener.newInstance(this, mViewHolder.type_1, mCommentListBean.getUid());
        SkipToUserInfoListener.newInstance(this, mViewHolder.type_2_name, mCommentListBean.getUid());

        // The book block stays in its layout state unless a book was passed in. When one was, it
        // gets the cover, title, author and a reader count.
        if (null != mGBookBean) {
            mViewHolder.book_info = (RelativeLayout) headView.findViewById(R.id.book_info_layout);
            mViewHolder.book_info.setVisibility(View.VISIBLE);
            mViewHolder.book_info = (RelativeLayout) headView.findViewById(R.id.book_info_layout);
            mViewHolder.book_cover = (ImageView) headView.findViewById(R.id.book_cover);
            mViewHolder.book_name = (TextView) headView.findViewById(R.id.book_name);
            mViewHolder.writer = (TextView) headView.findViewById(R.id.book_writer);
            mViewHolder.readers = (TextView) headView.findViewById(R.id.reader_number);

            ImageByGlide.setImage(getSoftReferenceContext(), mGBookBean.getPic(), mViewHolder.book_cover);
            mViewHolder.book_name.setText(mGBookBean.getTitle());
            mViewHolder.writer.setText(mGBookBean.getAuthor());
            // Appends "people reading" to the count, for example sums "25" gives "25人在读".
            String string = mGBookBean.getSums() + "人在读";
            mViewHolder.readers.setText(string);
        }
    }

    @Override
    public void doSomethingOnResume() {
        // The title is set on every resume, to "comment details".
        setTitle("评论详情");
    }

    /**
     * Restarts at page 1 like a pull-to-refresh, but also re-fetches the comment itself when it
     * carries a cmid. The 19002 handler calls this after a reply is posted.
     */
    @Override
    public void reLoadData() {
        pageBeforeRefresh = page;
        page = 1;
        mTwinklingRefreshLayout.setEnableLoadmore(true);

        if (null == mCommentListBean || !TextUtils.isEmpty(mCommentListBean.getCmid())) {
            if (!TextUtils.isEmpty(mCommentListBean.getCmid()))
                getCommendInfo(mCommentListBean.getCmid());
        } else {
            httpGetCommentDetail();
        }
    }

    /**
     * Loads one page of replies to the head comment. The request sends the signed key and verify
     * pair, uid when logged in (without a token), "cmid" as the comment's id and "p" as the
     * current page.
     */
    private void httpGetCommentDetail() {

        Map<String, String> map = NetParams.getMap();
        String proofReadingTime = String.valueOf(NetParams.getProofReadingTime());
        map.put("key", NetParams.getKey(proofReadingTime));
        map.put("verify", proofReadingTime);

        if (Constants.isLogin()) {
            map.put("uid", Constants.UserInfo.getResult()
                    .getId());
        }

        map.put("cmid", mCommentListBean.getId());
        map.put("p", String.valueOf(page));
        map = CheckParams.checkNull(map);
        LogUtil.i(map);
        String URL = "https://api.reader-app.example/comment_reply.php";
        LogUtil.i(URL);
        OkHttpUtils.post().url(URL)
                .params(map)
                .build()
                .execute(new EntityCallback<RecommendDetailEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Ends both the refresh and the load-more animation whichever started this
                        // request, and turns refresh, load-more and the bottom overscroll back on.
                        mTwinklingRefreshLayout.finishLoadmore();
                        mTwinklingRefreshLayout.finishRefreshing();
                        mTwinklingRefreshLayout.setEnableRefresh(true);
                        mTwinklingRefreshLayout.setEnableLoadmore(true);
                        mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                        // With no rows yet, the retry view replaces the list. With rows present
                        // they stay visible and only a network toast is shown.
                        if (mResultBeanArrayList.isEmpty()) {
                            showReDoView();
                        } else {
                            ToastUtils.showToast(getSoftReferenceContext().getResources()
                                    .getString(R.string.network_error));
                            // A failed load-more rolls the page number back, so the next pull asks
                            // for the same page again. For example, page 3 fails, page returns to
                            // 2, and the next load-more requests 3 again. A failed reload from page
                            // 1 goes back to the page before it, since the old replies stay.
                            if (page != 1) {
                                page--;
                            } else {
                                page = pageBeforeRefresh;
                            }
                        }
                    }

                    @Override
                    public void onResponse(RecommendDetailEntity entity, int id) {

                        // A null entity takes the same path as a network failure, passing null for
                        // the call and the exception.
                        if (entity == null) {
                            onError(null, null, id);
                            return;
                        }

                        // Page 1 means this request came from a refresh or a reload, so the
                        // refresh animation is ended; any other page ends the load-more animation.
                        if (page == 1) {
                            mTwinklingRefreshLayout.finishRefreshing();
                        } else {
                            mTwinklingRefreshLayout.finishLoadmore();
                        }
                        // Load-more and the bottom overscroll stay off until the outcome is known.
                        // The success branch turns load-more back on.
                        mTwinklingRefreshLayout.setOverScrollBottomShow(false);
                        mTwinklingRefreshLayout.setEnableLoadmore(false);

                        showRootView();

                        if (StaticKey.ResultCode.SUCCESS_CODE.equals(entity.getStatus())) {

                            mReplyLayout.setVisibility(View.VISIBLE);
                            mEmptyIv.setVisibility(View.GONE);

                            // Clearing before appending only on page 1 makes a refresh replace the
                            // list instead of duplicating it. A null result appends nothing.
                            if (page == 1) {
                                mResultBeanArrayList.clear();
                            }
                            if (entity.getResult() != null) {
                                mResultBeanArrayList.addAll(entity.getResult());
                            }
                            mRecommendReplyLvAdapter.notifyDataSetChanged();

                            mTwinklingRefreshLayout.setEnableLoadmore(true);
                            ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(),
                                    mTwinklingRefreshLayout);
                        } else {
                            // A non-success status with no rows shows the empty image instead of
                            // the list. With rows present, load-more stays disabled and a
                            // different footer is set. The page number is not rolled back here, so
                            // page 3 stays 3.
                            if (mResultBeanArrayList.isEmpty()) {
                                mReplyLayout.setVisibility(View.GONE);
                                mEmptyIv.setVisibility(View.VISIBLE);
                            } else {
                                mTwinklingRefreshLayout.setEnableLoadmore(false);
                                ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(),
                                        mTwinklingRefreshLayout);
                            }
                        }
                        // A second list redraw and the restoring of the bottom overscroll both wait
                        // 300 ms after the response. They run even when the status was not a success.
                        new Handler().postDelayed(new Runnable() {
                            // Logs the current row count on the delayed run.
                            public void run() {
                                LogUtil.e(mResultBeanArrayList.size());
                                mRecommendReplyLvAdapter.notifyDataSetChanged();
                                mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                            }
                        }, 300L);
                    }
                });

    }

    /**
     * Handles the empty image, the head, the emoji toggle and the post button. The double-click
     * guard runs before any of them.
     */
    @Override
    public void onClick(View view) {

        ViewsUtils.setViewNotDoubleClick(view);

        switch (view.getId()) {
            case R.id.empty_iv:
                SystemUtils.hideSoftInput(RecommendDetailActivity.this, view);
                break;
            case R.id.head_layout:
                // Tapping the head clears reply_id, so the next post answers the comment itself.
                // The hint shows "reply:" plus the commenter's name.
                reply_id = "";
                inputEt.setHint("回复："+mCommentListBean.getName());
                inputEt.setFocusable(true);
                inputEt.setFocusableInTouchMode(true);
                inputEt.requestFocus();
                SystemUtils.showSoftInput();
                break;
            case R.id.input_type:
                // The icon shows what the next tap switches to. With the grid visible it shows the
                // emoji icon and the keyboard is up; with the grid hidden it shows the keyboard
                // icon.
                if (mGridView.getVisibility() == View.VISIBLE) {
                    ((ImageView) view).setImageResource(R.drawable.emoji);
                    SystemUtils.showSoftInput();
                    mGridView.setVisibility(View.GONE);
                } else {
                    ((ImageView) view).setImageResource(R.drawable.key_broad);
                    SystemUtils.hideSoftInput(RecommendDetailActivity.this, inputEt);
                    mGridView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.post:

                // Posting requires login, so without it a "log in to reply" toast appears and the
                // login screen opens. Empty input only shows a toast asking for text.
                if (!Constants.isLogin()) {
                    ToastUtils.showToast("登录后回复");
                     SkipActivityUtil.DoSkipToActivityByClass(this,
                     LoginActivity.class);
                    return;
                }

                if(TextUtils.isEmpty(inputEt.getText().toString())){
                    ToastUtils.showToast("请先输入回复内容");
                    return;
                }

                // The reply is sent only when PublicAction.UserHadBind returns true. Its target is
                // the head comment's id plus reply_id, which is empty for the comment itself.
                if (PublicAction.UserHadBind(getSoftReferenceActivity()))
                    postReply(this.mCommentListBean.getId(), reply_id);

                break;
        }

    }

    /**
     * Posts the input text as a reply. "cmid" is the comment, "reid" is the reply being answered
     * (empty for the comment), and "source" is the fixed value "10000", plus the signed key,
     * verify and uid when logged in.
     */
    private void postReply(String cmid,String reid) {

        Map<String, String> map = NetParams.getMap();
        String proofReadingTime = String.valueOf(NetParams.getProofReadingTime());
        map.put("key", NetParams.getKey(proofReadingTime));
        map.put("verify", proofReadingTime);

        if (Constants.isLogin()) {
            map.put("uid", Constants.UserInfo.getResult()
                    .getId());
        }
        map.put("cmid", cmid);
        map.put("cont", inputEt.getText().toString());
        map.put("reid",reid);
        map.put("source", "10000");
        map = CheckParams.checkNull(map);
        LogUtil.i(map);
        String URL = "https://api.reader-app.example/p/member_reply_in.php";
        LogUtil.i(URL);
        OkHttpUtils.post().url(URL)
                .params(map)
                .build()
                .execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getSoftReferenceContext().getResources()
                                .getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(BaseEntity entity, int id) {

                        // A null entity is ignored without a toast.
                        if (entity == null) {
                            return;
                        }

                        if (entity.getStatus()
                                .equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            ToastUtils.showToast("回复成功");
                            // On success the input is cleared, and event 19002 with the comment id
                            // makes every registered screen update its reply count. That includes
                            // this one, whose onEvent then reloads the replies from page 1.
                            reInitView();
                            // 19002: reply count of this comment changed
                            EventBus.getDefault().post(new MessageEvent(19002,
                                    mCommentListBean.getId()));
                        } else {
                            // Any other status shows the server's message.
                            ToastUtils.showToast(entity.getMsg());
                        }

                    }
                });

    }

    /**
     * Views of the head area. type_1 holds the name with a rating bar, type_2_name is the
     * name-only variant, and the book fields are filled only when a book was passed in.
     */
    static class ViewHolder {

        ImageView avatar;

        View type_1;
        TextView type_1_name;
        CustomRatingBar type_1_star;

        TextView type_2_name;


        TextView recommend_content;
        TextView time;
        TextView like;
        TextView reply;

        RelativeLayout book_info;
        ImageView book_cover;
        TextView book_name;
        TextView writer;
        TextView readers;

    }

    /**
     * Resets the input after a successful post. When the emoji grid is open it is closed through
     * performClick, so the same onClick path hides the grid and resets the toggle icon.
     */
    private void reInitView() {
        inputEt.setText("");
        SystemUtils.hideSoftInput(this,inputEt);
        if(mGridView.getVisibility() == View.VISIBLE){
            inputTypeIv.performClick();
        }
    }

    @Override
    public void stringByEmoji(String emoji) {
        // Appends the emoji's text code to the plain text, then re-parses the whole string into
        // emoji spans, so earlier codes stay rendered as images.
        String replyText = inputEt.getText().toString() + emoji;
        inputEt.setText(SpannableStringTool.parseStatusString(replyText,
                this,
                new EmotionsParser(this)));
        // Puts the cursor at the end of the combined text, after the new emoji.
        inputEt.setSelection(replyText.length());
    }

    /**
     * Runs on the main thread, so views can be updated directly. Both events carry a comment id as
     * a String in getData().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        switch (event.getMessage()) {
            // like count changed
            case 19001:
                // A like for the head comment raises its count by one, for example "7" becomes
                // "8". It also switches to the liked colour and icon and sets the tag to 1, so
                // later taps only toast. Any other id is looked up among the replies.
                String cmId = (String) event.getData();
                if (mCommentListBean.getId()
                        .equals(cmId)) {
                    mCommentListBean.setLaud(String.valueOf(Integer.parseInt(mCommentListBean.getLaud()) + 1));
                    mViewHolder.like.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                    Drawable drawable = ContextCompat.getDrawable(this, R.drawable.like);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    mViewHolder.like.setCompoundDrawables(drawable, null, null, null);
                    mViewHolder.like.setText(mCommentListBean.getLaud());
                    mViewHolder.like.setTag(1);
                } else {
                    // Each reply whose id matches is marked liked and its count raised by one, and
                    // the list is then redrawn.
                    for (RecommendDetailEntity.ResultBean bean : mResultBeanArrayList) {
                        if (bean.getId()
                                .equals(cmId)) {
                            bean.setIs_laud(1);
                            bean.setLaud(String.valueOf(Integer.valueOf(bean.getLaud()) + 1));
                            mRecommendReplyLvAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            // reply count changed
            case 19002:
                // A reply added to the head comment raises its count by one and rebuilds the head
                // to show it. reLoadData then fetches the replies again from page 1, so the new
                // reply appears.
                String id = (String) event.getData();
                if(mCommentListBean.getId().equals(id)){
                    mCommentListBean.setReply_num(String.valueOf(Integer.valueOf(mCommentListBean.getReply_num())+1));
                    initHeadView();
                    reLoadData();
                }

        }
    }

}
