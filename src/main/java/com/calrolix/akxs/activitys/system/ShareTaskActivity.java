/*
 * Lists the books from the local reading history so the user can pick one to share or to comment
 * on, depending on the type passed in mMap (1 share, 2 comment). Type is read once in setRootView
 * and then drives the title, the two guide images and how each row's button behaves. Tapping a row
 * opens BookDetailActivity for that book. In share mode the row button sends a plain-text share
 * through the system chooser and then requests the task reward.
 */
package com.calrolix.akxs.activitys.system;

import android.content.Context;
import android.content.Intent;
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
import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.beans.ReadHistoryBean;
import com.calrolix.akxs.custom_views.ScrollListView;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.SQLUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import java.util.ArrayList;
import java.util.List;

/**
 * 特定任务处理
 */
public class ShareTaskActivity extends BaseActivity {

    private ScrollListView mScrollListView;
    private ListViewAdapter mListViewAdapter;
    private List<ReadHistoryBean> mReadHistoryBeanList = new ArrayList<>();
    private int type = 1; // 1分享 2评论

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_share_task);
        // mMap must hold an Integer under "type"; a missing entry throws a NullPointerException
        // when unboxed to int.
        type = (int) mMap.get("type");
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        // The adapter wraps this same list, so a row position indexes mReadHistoryBeanList
        // directly in the click handler.
        mReadHistoryBeanList = SQLUtils.selectReadHistory();
        mListViewAdapter = new ListViewAdapter(this,mReadHistoryBeanList);
        mScrollListView = (ScrollListView) findViewById(R.id.share_lv);
        mScrollListView.setAdapter(mListViewAdapter);

        mScrollListView.setFocusableInTouchMode(false);
        mScrollListView.setFocusable(false);
        mScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewsUtils.setViewNotDoubleClick(mScrollListView);
                // 点击跳转到详情
                mMap.clear();
                mMap.put("book_id",mReadHistoryBeanList.get(position).getB_id());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),BookDetailActivity.class,mMap);
            }
        });

        // Comment mode only swaps the two guide images; share mode keeps the layout's defaults.
        if (type == 2){ // 评论
            ImageView imageView = (ImageView) findViewById(R.id.iv_1);
            ImageView imageView2 = (ImageView) findViewById(R.id.iv_2);
            imageView.setImageResource(R.mipmap.comm_loca_1);
            imageView2.setImageResource(R.mipmap.comm_loca_2);
        }
    }

    @Override
    public void doSomethingOnResume() {
        // Any type other than 1 gets the comment title.
        if (type == 1){ // 分享
            setTitle("分享书籍");
        }else { //评论
            setTitle("评论书籍");
        }
    }

    private void shareAction(ReadHistoryBean historyBean) {
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        share_intent.setType("text/plain");
        // The shared text is the share_txt string, a space, then the book name; the chooser is
        // titled with the app name.
        share_intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_txt) + " " + historyBean.getBook_name());
        startActivity(Intent.createChooser(share_intent, AppUtils.getAppName()));
        // claim the share task's reward (task 5) shortly after the chooser opens, as the welfare centre does
        new Handler().postDelayed(() -> NetApi.getTaskReward("5", null), 600);
    }

    @Override
    public void reLoadData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class ListViewAdapter extends ArrayAdapter<ReadHistoryBean> {

        public ListViewAdapter(Context context, List<ReadHistoryBean> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null){

                // Inflated without a parent. Recycled rows reuse the ViewHolder stored in the tag
                // instead of calling findViewById again.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_share_task_layout,null);
                viewHolder = new ViewHolder();
                viewHolder.cover = (ImageView) convertView.findViewById(R.id.book_cover);
                viewHolder.name = (TextView) convertView.findViewById(R.id.book_name);
                viewHolder.share = (TextView) convertView.findViewById(R.id.share);
                convertView.setTag(viewHolder);
            }else {

                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ReadHistoryBean readHistoryBean = getItem(position);
            viewHolder.name.setText(readHistoryBean.getBook_name());
            ImageByGlide.setImage(getContext(),readHistoryBean.getBook_cover_path(),viewHolder.cover);
            // Only share mode attaches a click listener; in comment mode the button just shows 去评论
            // and gets no listener here. Type is fixed for the activity, so a recycled row never
            // keeps a listener from the other mode.
            if (type == 1){ // 分享
                viewHolder.share.setText("去分享");
                // The listener is reattached on every bind so a recycled row shares the book at
                // its current position.
                viewHolder.share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewsUtils.setViewNotDoubleClick(v);
                        shareAction(readHistoryBean);
                    }
                });
            }else { // 评论

                viewHolder.share.setText("去评论");
            }
            return  convertView;
        }

        class ViewHolder{
            ImageView cover;
            TextView name;
            TextView share;
        }
    }
}
