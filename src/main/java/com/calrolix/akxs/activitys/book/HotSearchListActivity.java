/*
 * Shows a weekly hot-search list of books for one sex channel and lets the user switch channels.
 * On create it takes the channel from Constants.SEX and points the right action text at a
 * SexChoiceDialog. It binds the ListView to mListItemBeans through TypeFreeLvAdapter, then calls
 * loadData. Each response appends to that one list, and the adapter reads from it. mRequestSeq
 * tags each request so that only the newest response is applied. Tapping a row opens
 * BookDetailActivity with that row's id under "book_id".
 */
package com.calrolix.akxs.activitys.book;

import android.os.Bundle;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.adapters.TypeFreeLvAdapter;
import com.calrolix.akxs.beans.Sex;
import com.calrolix.akxs.dialogs.SexChoiceDialog;
import com.calrolix.akxs.entitys.BookListItemBean;
import com.calrolix.akxs.entitys.ClassifyTypeListEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.okhttp.CheckParams;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HotSearchListActivity extends BaseActivity {
    private TypeFreeLvAdapter mTypeFreeLvAdapter;
    /**
     * Backing list shared with the adapter; it is changed in place with clear and addAll and then
     * the adapter is notified, so it must not be reassigned.
     */
    private List<BookListItemBean> mListItemBeans = new ArrayList<>();
    private SexChoiceDialog sexChoiceDialog;
    /**
     * Value sent as sex_channel; starts from Constants.SEX and is later set to the dialog's type
     * as text, e.g. type 2 becomes "2".
     */
    private String sex;
    /**
     * Raised by one on every loadData call; onResponse compares its captured value against this to
     * discard replies to older requests.
     */
    private int mRequestSeq;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void setRootView() {
        initRootView(R.layout.activity_hot_serch_list);
    }
    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        sex = Constants.SEX;
        isShowRightTv(true);
        // The label follows the starting channel: a match with Sex.Man shows cf_tag_ns, anything
        // else shows cf_tag_ls.
        mActionRightTv.setText(Sex.Man.getSex().equals(sex) ? R.string.cf_tag_ns : R.string.cf_tag_ls);
        mActionRightTv.setOnClickListener(v -> {
            sexChoiceDialog = new SexChoiceDialog();
            sexChoiceDialog.setOnTypeListener(type -> {
                sex = String.valueOf(type);
                // Only types 1 and 2 change the label; any other type keeps the old label but is
                // still stored and reloaded.
                if (type == 1) {
                    mActionRightTv.setText(R.string.cf_tag_ns);
                } else if (type == 2) {
                    mActionRightTv.setText(R.string.cf_tag_ls);
                }
                // Cleared before reloading because onResponse appends rather than replaces;
                // without this the old channel's rows would stay mixed with the new ones.
                mListItemBeans.clear();
                mTypeFreeLvAdapter.notifyDataSetChanged();
                loadData();
            });
            sexChoiceDialog.show(getSupportFragmentManager(), "hot_search_dialog");
        });
        ListView mListView = (ListView) findViewById(R.id.hot_search_lv);
        mListView.setDivider(ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.list_divider));
        mTypeFreeLvAdapter = new TypeFreeLvAdapter(this, 0, mListItemBeans);
        mListView.setAdapter(mTypeFreeLvAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // The shared MapUtils map is emptied first so keys from an earlier navigation do not
            // travel along with "book_id".
            MapUtils.clear();
            MapUtils.getMap().put("book_id", mListItemBeans.get(position).getId());
            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), BookDetailActivity.class, MapUtils.getMap());
        });
        loadData();
    }
    @Override
    public void doSomethingOnResume() {
        setTitle(getString(R.string.hot_search_tittle));
    }
    @Override
    public void reLoadData() {
        loadData();
    }

    private void loadData() {
        // Example: two quick channel switches issue seq 1 and seq 2; if reply 1 arrives last, 1 !=
        // mRequestSeq (2) and it is dropped.
        final int seq = ++mRequestSeq;
        Map<String, String> mPostParamsMap = NetParams.getMap();
        // The same verify value is sent as is and is also used to derive "key", so both must come
        // from this one call.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        mPostParamsMap.put("sex_channel", sex);
        mPostParamsMap.put("key", NetParams.getKey(verify));
        mPostParamsMap.put("verify", verify);
        mPostParamsMap = CheckParams.checkNull(mPostParamsMap);
        LogUtil.d("https://api.bookreader.example//channel/week_hot_search.php");
        LogUtil.d(mPostParamsMap);
        OkHttpUtils
                .post()
                .url("https://api.bookreader.example//channel/week_hot_search.php")
                .params(mPostParamsMap)
                .build()
                .execute(new EntityCallback<ClassifyTypeListEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }
                    @Override
                    public void onResponse(ClassifyTypeListEntity entity, int id) {
                        // Replies are ignored once the activity is destroyed or a newer request
                        // has been issued, so stale data never reaches the list.
                        if (getSoftReferenceActivity().isDestroyed() || seq != mRequestSeq) {
                            return;
                        }
                        // A null entity or any status other than SUCCESS_CODE shows the retry
                        // view; reLoadData then calls loadData again.
                        if (entity == null || !entity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            showReDoView();
                        } else {
                            showRootView();
                            mListItemBeans.addAll(entity.getResult());
                            mTypeFreeLvAdapter.notifyDataSetChanged();
                            // A successful but empty result still shows the root view first and
                            // then switches to the empty view.
                            if (mListItemBeans.isEmpty()) {
                                showEmptyView();
                            }
                        }
                    }
                });

    }
}
