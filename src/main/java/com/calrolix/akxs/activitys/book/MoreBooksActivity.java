/*
 * Shown for a book passed in under "bean", with a heading that depends on whether the book is
 * finished and a grid of other books. On create it shows a GoodCommentDialog, hides the head
 * layout for local books and wires the right action icon. That icon posts a MessageEvent on the
 * default EventBus and opens MainActivity. getMoreBook posts the book id to the chapter_last
 * endpoint and fills the grid with BookCityGvAdapter on success. Local books send an empty bid.
 */
package com.calrolix.akxs.activitys.book;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.activitys.MainActivity;
import com.calrolix.akxs.adapters.BookCityGvAdapter;
import com.calrolix.akxs.custom_views.ScrollGridView;
import com.calrolix.akxs.dialogs.GoodCommentDialog;
import com.calrolix.akxs.entitys.BookDetailsEntity;
import com.calrolix.akxs.entitys.LastChapterEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.okhttp.CheckParams;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class MoreBooksActivity extends BaseActivity implements View.OnClickListener {
    private BookDetailsEntity.ResultBean.BookInfoBean mBookInfoBean;
    private ScrollGridView mScrollGridView;
    @Override
    public void setRootView() {
        initRootView(R.layout.activity_more_books);
        // Later methods dereference mBookInfoBean without null checks, so the map must carry a
        // BookInfoBean under "bean".
        mBookInfoBean = (BookDetailsEntity.ResultBean.BookInfoBean) mMap.get("bean");
    }
    @Override
    public void doSomethingOnCreate() {
        showRootView();
        new GoodCommentDialog().show(getSupportFragmentManager());
        // Local books hide the head layout here, and getMoreBook also sends an empty bid for them.
        if (mBookInfoBean.isLocal()) {
            findViewById(R.id.head_layout).setVisibility(View.GONE);
        }
        mActionRightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before navigating, so subscribers receive it while
                // MainActivity is being started.
                EventBus.getDefault().post(new MessageEvent(34));
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), MainActivity.class);
            }
        });
        findViewById(R.id.award).setOnClickListener(this);
        findViewById(R.id.recommend).setOnClickListener(this);
        TextView mTextView = (TextView) findViewById(R.id.activity_title);
        // The emptiness check guards the equals call; only an end value of exactly "1" picks
        // more_books_txt_2, while null, empty or any other value picks more_books_txt_3.
        if (!TextUtils.isEmpty(mBookInfoBean.getEnd()) && mBookInfoBean.getEnd().equals("1")) {
            mTextView.setText(R.string.more_books_txt_2);
        } else {
            mTextView.setText(R.string.more_books_txt_3);
        }
        mScrollGridView = (ScrollGridView) findViewById(R.id.other_books_gv);
        mScrollGridView.setFocusable(false);
        mScrollGridView.setFocusableInTouchMode(false);
        mScrollGridView.setHorizontalSpacing(Constants.GridSpacing);
        // All five share views and the award and recommend views route to onClick.
        findViewById(R.id.share_pyq).setOnClickListener(this);
        findViewById(R.id.share_wx).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_qz).setOnClickListener(this);
        findViewById(R.id.share_wb).setOnClickListener(this);
        getMoreBook();
    }

    @Override
    public void doSomethingOnResume() {
        // The title is reapplied on every resume from the passed book, and the right icon is shown
        // with the bookcase image.
        setTitle(mBookInfoBean.getTitle());
        isShowRightIv(true);
        mActionRightIv.setImageResource(R.drawable.function_book_case);
    }

    private void getMoreBook() {
        // The same verify value is sent as is and also used to derive "key".
        String verify = NetParams.getProofReadingTime();
        Map<String, String> mPostParamsMap = NetParams.getMap();
        mPostParamsMap.put("key", NetParams.getKey(verify));
        mPostParamsMap.put("verify", verify);
        mPostParamsMap.put("bid", mBookInfoBean.isLocal() ? "" : mBookInfoBean.getId());
        mPostParamsMap = CheckParams.checkNull(mPostParamsMap);
        LogUtil.e("https://api.bookreader.example/chapter_last.php");
        LogUtil.e(mPostParamsMap);

        OkHttpUtils
                .post()
                .url("https://api.bookreader.example/chapter_last.php")
                .params(mPostParamsMap)
                .build()
                .execute(new EntityCallback<LastChapterEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onResponse(LastChapterEntity entity, int id) {
                        // A null entity leaves the grid without an adapter and shows no retry
                        // view.
                        if (entity == null) {
                            return;
                        }
                        // Each successful reply builds a new adapter over entity.getResult() and
                        // replaces the grid's adapter.
                        if (entity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            BookCityGvAdapter mGvAdapter = new BookCityGvAdapter(getSoftReferenceContext(), 0, entity.getResult());
                            mScrollGridView.setAdapter(mGvAdapter);
                        }
                    }
                    // A network error leaves the grid as it is; no view state changes.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }


    @Override
    public void onClick(View view) {
        ViewsUtils.setViewNotDoubleClick(view);
        view.getId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void reLoadData() {

    }
}
