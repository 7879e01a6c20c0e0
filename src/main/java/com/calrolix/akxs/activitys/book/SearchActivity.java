/*
 * Runs a search screen with three states: a hot-search panel, a suggestion list fetched while the
 * user types, and a result list from a full keyword search. The text watcher calls
 * getBeforehandSearch on each non-empty change. Submitting from the keyboard, tapping a history
 * entry or tapping a type-8 suggestion calls getWordSearch. Both methods set mode before sending,
 * and their responses check mode on arrival, so a late reply for a state the user has left is
 * dropped. Search history is read through SQLUtils into mHistory by isNoHistory, which runs at
 * start, after each accepted search and after clearing.
 */
package com.calrolix.akxs.activitys.book;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.adapters.SearchHotGvAdapter;
import com.calrolix.akxs.adapters.TypeFreeLvAdapter;
import com.calrolix.akxs.entitys.BeforhandEntity;
import com.calrolix.akxs.entitys.BookListItemBean;
import com.calrolix.akxs.entitys.HotSearchEntity;
import com.calrolix.akxs.entitys.WordSearchEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.DataBaseHelper;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.SQLUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.SystemUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.okhttp.CheckParams;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Panel shown in mode 1. It is hidden whenever the suggestion list (mListView2) or the result
     * list (mListView3) is made visible, and shown again when the text is emptied.
     */
    private View mView1;
    private ListView mListView2;
    private ListView mListView3;
    private EditText mEditText;
    private TextView mCancelTv;
    private SearchHotGvAdapter mSearchHotGvAdapter;
    private TextView mNoHistory;
    private ListView mHistoryLv;
    private HistoryLvAdapter mHistoryLvAdapter;
    private TypeFreeLvAdapter mTypeFreeLvAdapter;
    private BeforehandSearchLvAdapter mBeforehandSearchLvAdapter;
    /**
     * These four lists are the backing lists handed to the adapters. They are only ever refilled
     * in place with clear and addAll, so each adapter keeps seeing the same list object; assigning
     * a new list would leave that adapter showing stale data.
     */
    private List<BookListItemBean> mBookListItemBeans = new ArrayList<>();
    private List<BeforhandEntity.ResultBean.SearchSuggestBean> mBeforeHandEntities = new ArrayList<>();
    private List<HotSearchEntity.ResultBean> mResultBeanList = new ArrayList<>();
    private List<String> mHistory = new ArrayList<>();
    /**
     * Starts true. Code that fills the edit text itself sets it to false first, so the text
     * watcher skips one suggestion request and sets it back to true.
     */
    private boolean isSearchBefore = true;
    /**
     * 2为预搜索，3为搜索结果，1为热搜榜
     */

    private int mode = 1;
    /**
     * Sent as the "p" parameter of the word search; nothing here changes it from 1.
     */
    int page = 1;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_search);
    }

    @Override
    public void doSomethingOnCreate() {
        // The loading view stays up until the hot-search response calls showRootView on success or
        // showReDoView on failure.
        showLoadView();
        isShowActionBar(false);

        mNoHistory = findViewById(R.id.no_history);
        mHistoryLv = findViewById(R.id.history_lv);
        mHistoryLvAdapter = new HistoryLvAdapter(this, mHistory);
        mHistoryLv.setAdapter(mHistoryLvAdapter);
        // Must come after mHistoryLvAdapter and mNoHistory are assigned, because isNoHistory uses
        // both.
        isNoHistory();

        findViewById(R.id.clean_history).setOnClickListener(this);
        // mEditText is assigned further down, but this listener only runs on a tap after setup
        // finishes. Clearing isSearchBefore before setText stops the watcher from also sending a
        // suggestion request for the same text.
        mHistoryLv.setOnItemClickListener((parent, view, position, id) -> {
            isSearchBefore = false;
            mEditText.setText(mHistory.get(position));
            mEditText.setSelection(mEditText.getText().toString().length());
            getWordSearch(mHistory.get(position));
        });
        mView1 = findViewById(R.id.layout_1);
        mListView2 = findViewById(R.id.layout_2_lv);
        mListView2.setDivider(ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.list_divider));
        mBeforehandSearchLvAdapter = new BeforehandSearchLvAdapter(getSoftReferenceContext(), mBeforeHandEntities);
        mListView2.setAdapter(mBeforehandSearchLvAdapter);
        mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards the row against a rapid second tap that would open the target screen
                // twice.
                ViewsUtils.setViewNotDoubleClick(view);
                BeforhandEntity.ResultBean.SearchSuggestBean item = mBeforeHandEntities.get(position);
                if (item == null) {
                    return;
                }
                // Suggestions lacking a title or an id are ignored, including type 8, which uses
                // only the title.
                if (TextUtils.isEmpty(item.getTitle()) || TextUtils.isEmpty(item.getId())) {
                    return;
                }
                // Each suggestion type opens a different screen with its own extras; for example,
                // type 7 passes its id as "book_id" to the book detail screen. Types 1–3, 6 and 7
                // clear and reuse the shared MapUtils map, types 4 and 5 build a fresh HashMap,
                // and any other type does nothing.
                switch (item.getType()) {
                    case 1:
                        MapUtils.clear();
                        MapUtils.getMap().put("writer_id", item.getId());
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), WriterInfoActivity.class, MapUtils.getMap());
                        break;
                    case 2:
                        MapUtils.clear();
                        MapUtils.getMap().put("typename", item.getTitle());
                        MapUtils.getMap().put("type", "u");
                        MapUtils.getMap().put("cid", item.getId());
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), ClassifyListForTypesOrTagsActivity.class, MapUtils.getMap());
                        break;
                    case 3:
                        MapUtils.clear();
                        MapUtils.getMap().put("type", "1");
                        MapUtils.getMap().put("typename", item.getTitle());
                        MapUtils.getMap().put("kw", item.getTitle());
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), ClassifyListForTypesOrTagsActivity.class, MapUtils.getMap());
                        break;
                    case 4:
                        // The variable declared here stays in scope for case 5, which assigns it
                        // again before use.
                        Map map = new HashMap<String, String>();
                        map.put("sex", Constants.SEX);
                        map.put("typename", getString(R.string.bs_jx_mfzq));
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), ClassifyListForTypesOrTagsActivity.class, map);
                        break;
                    case 5:
                        map = new HashMap<String, String>();
                        map.put("sex", Constants.SEX);
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), TypeShortActivity.class, map);
                        break;
                    case 6:
                        MapUtils.clear();
                        MapUtils.getMap().put("typename", getString(R.string.tag_bysk));
                        MapUtils.getMap().put("sex", Constants.SEX);
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), ClassifyListForTypesOrTagsActivity.class, MapUtils.getMap());
                        break;
                    case 7:
                        MapUtils.clear();
                        MapUtils.getMap().put("book_id", item.getId());
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), BookDetailActivity.class, MapUtils.getMap());
                        break;
                    // Type 8 is a plain keyword: the text is filled in without triggering a
                    // suggestion request, the cursor moves to the end, and a full search runs.
                    case 8:
                        isSearchBefore = false;
                        mEditText.setText(item.getTitle());
                        mEditText.setSelection(mEditText.getText().toString().length());
                        getWordSearch(item.getTitle());
                        break;
                }
            }
        });

        mListView3 = findViewById(R.id.layout_3_lv);
        mListView3.setDivider(ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.list_divider));
        mTypeFreeLvAdapter = new TypeFreeLvAdapter(getSoftReferenceContext(), 0, mBookListItemBeans);
        mListView3.setAdapter(mTypeFreeLvAdapter);

        GridView gridView = (GridView) findViewById(R.id.search_gv);
        mSearchHotGvAdapter = new SearchHotGvAdapter(getSoftReferenceContext(), mResultBeanList);
        gridView.setAdapter(mSearchHotGvAdapter);


        mListView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mMap is inherited and shared between listeners, so it is cleared to stop keys
                // from an earlier tap reaching the detail screen.
                mMap.clear();
                mMap.put("book_id", mBookListItemBeans.get(position).getId());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), BookDetailActivity.class, mMap);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mMap.clear();
                mMap.put("book_id", mResultBeanList.get(position).getId());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), BookDetailActivity.class, mMap);
            }
        });
        mCancelTv = (TextView) findViewById(R.id.search_cancel_tv);
        mCancelTv.setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.search_et);

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent event) {
                // Only the keyboard's search action with non-empty text starts a search. Returning
                // false leaves the event to the default handling.
                if (id == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(mEditText.getText().toString())) {
                    getWordSearch(mEditText.getText().toString());
                }
                return false;
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptied text returns to the hot-search panel in mode 1 and cancels requests
                // tagged with this activity, which covers the word and suggestion requests but not
                // the untagged hot-search one. Setting mode to 1 also makes any reply already in
                // flight fail its mode check.
                if (TextUtils.isEmpty(s.toString())) {
                    mode = 1;
                    mListView2.setVisibility(View.GONE);
                    mListView3.setVisibility(View.GONE);
                    mView1.setVisibility(View.VISIBLE);
                    OkHttpUtils.getInstance().cancelTag(SearchActivity.this);
                } else {
                    // Every non-empty change sends a suggestion request. The one change caused by
                    // a programmatic setText, marked by isSearchBefore being false, is skipped and
                    // the flag is reset.
                    if (isSearchBefore) {
                        getBeforehandSearch(s.toString());
                    } else {
                        isSearchBefore = true;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.hot_search).setOnClickListener(this);
        getHotSearch();
    }

    @Override
    public void reLoadData() {
        getHotSearch();
    }

    /**
     * Builds the signed parameters: a verify value from NetParams.getProofReadingTime, a key
     * derived from it, and the sex channel from Constants.SEX. On success it fills the hot-search
     * grid; on failure it shows the retry view. reLoadData repeats this same request.
     */
    private void getHotSearch() {
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> map = NetParams.getMap();
        map.put("verify", verify);
        map.put("sex_channel", Constants.SEX);
        map.put("key", key);

        Map<String, String> checkNull = CheckParams.checkNull(map);
        LogUtil.i(checkNull);

        LogUtil.i("https://api.bookapp.example/search_rec.php");

        OkHttpUtils.post().url("https://api.bookapp.example/search_rec.php").params(checkNull).build().execute(new EntityCallback<HotSearchEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showReDoView();
            }

            @Override
            public void onResponse(HotSearchEntity response, int id) {
                // The reply can arrive after the screen is gone, so views are left untouched once
                // the activity is destroyed.
                if (getSoftReferenceActivity().isDestroyed()) {
                    return;
                }
                // A null reply or any status other than the success code counts as failure. On
                // success the grid contents are replaced and the keyboard is opened on the search
                // field.
                if (response == null || !response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    showReDoView();
                } else {
                    showRootView();
                    mResultBeanList.clear();
                    mResultBeanList.addAll(response.getResult());
                    mSearchHotGvAdapter.notifyDataSetChanged();
                    SystemUtils.showSoftInput(getSoftReferenceContext(), mEditText);
                }
            }
        });
    }

    /**
     * Hides the keyboard and switches to mode 3 before sending the keyword with fixed type "1",
     * the current page and order "utime". Network errors are ignored, so the screen stays as it
     * was. A reply is applied only if mode is still 3. For example, if the user types again after
     * submitting, the watcher sets mode to 2 and the late result is discarded.
     */
    private void getWordSearch(final String mKeyWords) {
        SystemUtils.hideSoftInput(getSoftReferenceContext(), mEditText);
        mode = 3;
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> map = NetParams.getMap();
        map.put("key", key);
        map.put("verify", verify);
        map.put("kw", mKeyWords);
        map.put("type", "1");
        map.put("p", String.valueOf(page));
        map.put("o", "utime");
        Map<String, String> checkNull = CheckParams.checkNull(map);
        LogUtil.i(checkNull);
        LogUtil.i("https://api.bookapp.example/search_for.php ");
        OkHttpUtils.post().url("https://api.bookapp.example/search_for.php ").params(checkNull).tag(this).build().execute(new EntityCallback<WordSearchEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(WordSearchEntity response, int id) {
                if (getSoftReferenceActivity().isDestroyed()) {
                    return;
                }
                if (response != null && response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE) && mode == 3) {
                    // Each single quote is doubled before the keyword goes into history, so "it's"
                    // is stored through SQLUtils as "it''s". The history list is then reloaded so
                    // the new entry appears.
                    SQLUtils.addIntoHistory(mKeyWords.replace("'", "''"));
                    isNoHistory();

                    mView1.setVisibility(View.GONE);
                    mListView2.setVisibility(View.GONE);
                    mListView3.setVisibility(View.VISIBLE);

                    // Results are replaced only when the list is present. Otherwise the result
                    // list is shown with whatever it held before.
                    if (response.getResult().getSearch_result() != null) {
                        mBookListItemBeans.clear();
                        mBookListItemBeans.addAll(response.getResult().getSearch_result());
                        mTypeFreeLvAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    /**
     * Switches to mode 2 and requests suggestions for the current text. A reply is ignored on a
     * network error, on a failed status, or if mode has since changed, for example to 3 by a
     * submitted search or to 1 by clearing the text.
     */
    private void getBeforehandSearch(final String keyWords) {
        mode = 2;
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> map = NetParams.getMap();
        map.put("key", key);
        map.put("verify", verify);
        map.put("kw", keyWords);

        Map<String, String> mParams = CheckParams.checkNull(map);
        LogUtil.i(mParams);
        LogUtil.i("https://api.bookapp.example//search_expand.php");

        OkHttpUtils.post().url("https://api.bookapp.example//search_expand.php").params(mParams).tag(this).build().execute(new EntityCallback<BeforhandEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(BeforhandEntity response, int id) {
                if (getSoftReferenceActivity().isDestroyed()) {
                    return;
                }
                if (response == null || !response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE) || mode != 2) {
                    return;
                }
                mView1.setVisibility(View.GONE);
                mListView3.setVisibility(View.GONE);
                mListView2.setVisibility(View.VISIBLE);

                if (mBeforeHandEntities == null) {
                    mBeforeHandEntities = new ArrayList<>();
                }
                // The old suggestions are cleared first, so a reply without a suggestion list
                // shows an empty list rather than the previous one.
                mBeforeHandEntities.clear();

                if (response.getResult().getSearch_suggest() != null) {
                    mBeforeHandEntities.addAll(response.getResult().getSearch_suggest());
                }
                mBeforehandSearchLvAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void doSomethingOnResume() {

    }

    /**
     * All clicks are guarded against double taps before being dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.clean_history:
                // Deletes the stored history table, then reloads so the empty placeholder replaces
                // the list.
                SQLUtils.clearHistory(DataBaseHelper.search_history);
                isNoHistory();
                break;
            case R.id.search_cancel_tv:
                onBackPressed();
                break;
            case R.id.hot_search:
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), HotSearchListActivity.class);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reloads the history from the database into mHistory and refreshes the adapter. It then shows
     * either the list or the no-history text, depending on whether anything was loaded.
     */
    private void isNoHistory() {
        mHistory.clear();
        mHistory.addAll(SQLUtils.selectHistory());
        mHistoryLvAdapter.notifyDataSetChanged();
        if (mHistory.isEmpty()) {
            mHistoryLv.setVisibility(View.GONE);
            mNoHistory.setVisibility(View.VISIBLE);
        } else {
            mHistoryLv.setVisibility(View.VISIBLE);
            mNoHistory.setVisibility(View.GONE);
        }
    }


    /**
     * Caches the child views of one suggestion row. It is stored as the row's tag so a recycled
     * row skips the findViewById lookups.
     */
    static class ViewHolder {
        View adapter_item_view;
        TextView item_type;
        TextView item_title;
        ImageView item_icon;
    }

    /**
     * Shows each history string as a small grey text row with a search icon on the left. A new
     * TextView is built on every call, and convertView is not reused.
     */
    public static class HistoryLvAdapter extends ArrayAdapter<String> {
        HistoryLvAdapter(Context context, List<String> mHistory) {
            super(context, 0, mHistory);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = new TextView(getContext());
            textView.setTextSize(12);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
            textView.setPadding(DpiUtils.dipTopx(15), DpiUtils.dipTopx(10), DpiUtils.dipTopx(15), DpiUtils.dipTopx(10));
            textView.setText(getItem(position));
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_search);
            // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
            // intrinsic size first; without them the icon would not be visible.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setCompoundDrawablePadding(DpiUtils.dipTopx(10));
            LogUtil.d(getItem(position));
            return textView;
        }
    }

    /**
     * Non-static so it can inflate rows with the enclosing activity and read its string resources
     * through getString.
     */
    public class BeforehandSearchLvAdapter extends ArrayAdapter<BeforhandEntity.ResultBean.SearchSuggestBean> {
        BeforehandSearchLvAdapter(Context context, List<BeforhandEntity.ResultBean.SearchSuggestBean> mBeforeHandEntities) {
            super(context, 0, mBeforeHandEntities);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its views cached only when there is no recycled row;
            // otherwise the cached holder is read back from the tag.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.search_list_item_layout, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.adapter_item_view = convertView.findViewById(R.id.item_layout);
                viewHolder.item_title = (TextView) convertView.findViewById(R.id.item_title);
                viewHolder.item_type = (TextView) convertView.findViewById(R.id.type);
                viewHolder.item_icon = (ImageView) convertView.findViewById(R.id.item_head_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            BeforhandEntity.ResultBean.SearchSuggestBean item = getItem(position);
            viewHolder.item_title.setText(item.getTitle());
            String type = "";
            // Picks the icon and the label text by suggestion type. Type 8 sets only an icon, so
            // its label stays empty.
            switch (item.getType()) {
                case 1:
                    type = getString(R.string.search_tag_zz);
                    viewHolder.item_icon.setImageResource(R.drawable.booksearch_auth);
                    break;
                case 2:
                    viewHolder.item_icon.setImageResource(R.drawable.booksearch_class);

                    type = getString(R.string.search_tag_fl);
                    break;
                case 3:
                    viewHolder.item_icon.setImageResource(R.drawable.booksearch_class);
                    type = getString(R.string.search_tag_bq);
                    break;
                case 4:
                    viewHolder.item_icon.setImageResource(R.drawable.booksearch_zhuanqu);
                    type = getString(R.string.search_tag_mf);

                    break;
                case 5:
                    viewHolder.item_icon.setImageResource(R.drawable.booksearch_zhuanqu);
                    type = getString(R.string.search_tag_dp);

                    break;
                case 6:
                    viewHolder.item_icon.setImageResource(R.drawable.booksearch_zhuanqu);
                    type = getString(R.string.search_tag_by);

                    break;
                case 7:
                    viewHolder.item_icon.setImageResource(R.drawable.booksearch_book);
                    type = getString(R.string.search_tag_sm);
                    break;
                case 8:
                    viewHolder.item_icon.setImageResource(R.drawable.booksearch_glasses);
                    break;
            }
            // Visibility is set on every bind because rows are recycled. A row that showed a label
            // before could otherwise keep it when reused for a type-8 keyword.
            if (TextUtils.isEmpty(type)) {
                viewHolder.item_type.setVisibility(View.GONE);
            } else {
                viewHolder.item_type.setVisibility(View.VISIBLE);
                viewHolder.item_type.setText(type);
            }
            return convertView;
        }
    }
}
