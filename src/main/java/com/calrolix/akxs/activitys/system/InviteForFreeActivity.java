/*
 * Loads a promotion from the server, then applies its title, header and footer images and
 * background color, and fills a grid of books. The grid reads straight from mBookListBeanList, and
 * selector_point marks the chosen row; a tap moves it and redraws the grid. The share button
 * checks the activity state, the selection and the login, in that order. Only then does it open
 * InviteForFreeDialog with the chosen book id plus the share link and image from the response.
 */
package com.calrolix.akxs.activitys.system;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.custom_views.ScrollGridView;
import com.calrolix.akxs.dialogs.InviteForFreeDialog;
import com.calrolix.akxs.entitys.InviteForFreeEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class InviteForFreeActivity extends BaseActivity {
    /**
     * Shared backing list: the adapter takes its count and rows from here, not from the
     * ArrayAdapter's own storage, so rows are added here and then notifyDataSetChanged is called.
     */
    private List<InviteForFreeEntity.ResultBean.BookListBean> mBookListBeanList = new ArrayList();
    private BooksGvAdapter mBooksGvAdapter;
    /**
     * Index of the selected book; because it starts at 0, the first book shows as selected as soon
     * as the list loads.
     */
    private int selector_point = 0;
    /**
     * Set from the response's sta field: 0 blocks sharing as not started, 2 blocks it as ended,
     * and any other value lets sharing go on. Until a response arrives it stays 0.
     */
    private int activityState;

    private String share_url = "";
    private String bg_url = "";

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_invite_for_free);
    }

    @Override
    public void doSomethingOnCreate() {
        // The request starts before the grid is built; rows only appear once the response fills
        // the list.
        getActivityData();
        ScrollGridView booksGridView = findViewById(R.id.books_gv);
        mBooksGvAdapter = new BooksGvAdapter(this);
        booksGridView.setFocusable(false); // 不自动获取焦点
        booksGridView.setFocusableInTouchMode(false); // 不允许获取焦点
        booksGridView.setAdapter(mBooksGvAdapter);
        booksGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Records a statistics event before the selection changes.
                NetApi.STATISTICS(11,1);
                selector_point = position;
                mBooksGvAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewsUtils.setViewNotDoubleClick(view);
                NetApi.STATISTICS(11,2);
                if (activityState == 0) {
                    ToastUtils.showToast("活动未开始");
                    return;
                }
                if (activityState == 2) {
                    ToastUtils.showToast("活动已结束");
                    return;
                }
                // Guards the index against an empty or not-yet-loaded list; with no books, size is
                // 0 and even the default 0 is rejected.
                if(selector_point == -1 || selector_point >= mBookListBeanList.size()){
                    ToastUtils.showToast("请先选择一本书");
                    return;
                }
                // When not logged in, LoginActivity opens instead of the dialog, and the user has
                // to tap share again afterwards.
                if (!Constants.isLogin()) {
                    NetApi.IsOnBackPressed();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), LoginActivity.class);
                    return;
                }
                InviteForFreeDialog.getInstance(mBookListBeanList.get(selector_point).getBid(), share_url, bg_url).show(getSupportFragmentManager(), "invite_for_free");
            }
        });
    }


    private void getActivityData() {
        StringBuilder url = new StringBuilder();
        // Builds the details request with a fixed source and the app's version code as query
        // parameters.
        url.append("https://api.books.example//api/activity/zqDetails");
        url.append("?source=" + "10000");
        url.append("&bvc=" + AppUtils.getVersionCode(this));
        LogUtil.i(url);
        OkHttpUtils.get().url(url.toString()).build().execute(new EntityCallback<InviteForFreeEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showReDoView();
            }

            @Override
            public void onResponse(InviteForFreeEntity entity, int id) {
                // A null entity returns without showing either the content or the retry view.
                if (entity == null) {
                    return;
                }
                if (entity.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                    setTitle(entity.getResult().getShare_tit());
                    showRootView();
                    activityState = entity.getResult().getSta();
                    share_url = entity.getResult().getShare_url();
                    bg_url = entity.getResult().getShare_pic();
                    ImageByGlide.setImage(getSoftReferenceContext(),entity.getResult().getPic_head(),(ImageView) findViewById(R.id.top_img), 0);
                    ImageByGlide.setImage(getSoftReferenceContext(),entity.getResult().getPic_tail(),(ImageView) findViewById(R.id.bottom_img), 0);
                    // Color.parseColor throws IllegalArgumentException when pic_bgcolor is not a
                    // color string of a form such as "#RRGGBB".
                    rootView.setBackgroundColor(Color.parseColor(entity.getResult().getPic_bgcolor()));

                    // Appends, so a second successful response would add its books after the first
                    // set.
                    mBookListBeanList.addAll(entity.getResult().getBook_list());

                    // The grid refresh runs 500 ms later, on a Handler bound to the thread that
                    // runs this callback.
                    new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mBooksGvAdapter.notifyDataSetChanged();
                            }
                        },
                    500);
                } else {
                    showReDoView();
                }

            }
        });

    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void reLoadData() {

    }


    /**
     * The ArrayAdapter is built with resource 0 because getView inflates its own item layout.
     */
    private class BooksGvAdapter extends ArrayAdapter<InviteForFreeEntity.ResultBean.BookListBean> {
        public BooksGvAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public int getCount() {
            return mBookListBeanList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Child views are looked up and cached in a ViewHolder only for new rows; recycled
            // rows get theirs back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getSoftReferenceContext()).inflate(R.layout.item_invite_activity_books, parent, false);
                holder = new ViewHolder();
                holder.root = convertView.findViewById(R.id.root_layout);
                holder.cover = (ImageView) convertView.findViewById(R.id.book_cover);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.money = (TextView) convertView.findViewById(R.id.money);
                holder.money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间划线
                holder.selector = (ImageView) convertView.findViewById(R.id.selector);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            InviteForFreeEntity.ResultBean.BookListBean currentBean = mBookListBeanList.get(position);
            ImageByGlide.setImage(getSoftReferenceContext(), currentBean.getPic(), holder.cover, 0);
            holder.name.setText(currentBean.getTitle());
            // The strike-through on money is set once when the row is created, so every price is
            // shown crossed out.
            holder.money.setText(currentBean.getPrice() + "元");

            // Both branches set the background and the icon because a recycled row may still carry
            // the other state; after picking row 2, for example, row 0 is redrawn white.
            if (selector_point == position){
                holder.root.setBackgroundResource(R.drawable.invite_item_bg);
                holder.selector.setImageResource(R.drawable.invite_btn_icon_selector);
            } else{
                holder.root.setBackgroundResource(R.color.white);
                holder.selector.setImageResource(R.drawable.invite_btn_icon);
            }

            return convertView;
        }

        class ViewHolder {
            View root;
            ImageView cover;
            TextView name;
            TextView money;
            ImageView selector;
        }

    }
}
