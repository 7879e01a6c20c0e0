/*
 * Lists book collections ("topics") taken from the shared BookListEntity instance, choosing which
 * lists to show from the "type" argument. newInstance stores the type in the arguments, and
 * onCreateView reads it back before the views are built. initListView builds the adapter and an
 * item click handler over the same list, so a row position maps straight to a topic whose id is
 * passed to BookListDetailActivity. No loading happens on visibility or reload; the data must
 * already be in BookListEntity when the view is created.
 */
package com.calrolix.akxs.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.BookListDetailActivity;
import com.calrolix.akxs.adapters.BookListLvAdapter;
import com.calrolix.akxs.entitys.BookListEntity;
import com.calrolix.akxs.entitys.TopicBean;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookListFragment extends BaseFragment {

    private ListView mListView;
    private BookListLvAdapter mBookListLvAdapter;
    private BookListEntity mBookListEntity;
    private String type;

    /**
     * The type travels in the arguments Bundle, which Android keeps when the fragment is
     * recreated.
     */
    public static BookListFragment newInstance(String type) {
        BookListFragment bookListFragment = new BookListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bookListFragment.setArguments(bundle);
        return bookListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContextView(R.layout.fragment_book_list);
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        // Only reads from the shared BookListEntity; this fragment never requests or changes its
        // data.
        mBookListEntity = BookListEntity.getInstance();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initAllViews() {
        mListView = rootView.findViewById(R.id.book_list_lv);
        // Sets a 10dp drawable divider between rows in place of the ListView's default.
        Drawable divider = ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.list_divider_10dp);
        mListView.setDivider(divider);
        showRootView();
        initListView();
    }

    private void initListView() {
        List<TopicBean> allBookListData = new ArrayList<>();
        // Type "1" shows the pop list in reverse order followed by hot_new, so pop [A,B,C] and
        // hot_new [D,E] give C,B,A,D,E. Type "2" shows only hot_new. Either type with an empty or
        // missing hot_new falls through to the plain pop branch, unreversed.
        if (type.equals("1") && mBookListEntity != null
                && mBookListEntity.getResult() != null
                && mBookListEntity.getResult().getHot_new() != null
                && !mBookListEntity.getResult().getHot_new().isEmpty()
        ) {
            if (mBookListEntity.getResult().getPop() != null) {
                allBookListData.addAll(mBookListEntity.getResult().getPop());
            }
            // The reversal runs on the local copy, so the pop list inside BookListEntity keeps its
            // order.
            Collections.reverse(allBookListData);//将书单列表倒序
            allBookListData.addAll(mBookListEntity.getResult().getHot_new());
            mBookListLvAdapter = new BookListLvAdapter(getSoftReferenceContext(), 0, allBookListData);
        } else if (type.equals("2") && mBookListEntity != null
                && mBookListEntity.getResult() != null
                && mBookListEntity.getResult().getHot_new() != null
                && !mBookListEntity.getResult().getHot_new().isEmpty()) {
            allBookListData = mBookListEntity.getResult().getHot_new();
            mBookListLvAdapter = new BookListLvAdapter(getSoftReferenceContext(), 0, allBookListData);
        } else if (mBookListEntity != null
                && mBookListEntity.getResult() != null
                && mBookListEntity.getResult().getPop() != null
                && !mBookListEntity.getResult().getPop().isEmpty()) {
            allBookListData = mBookListEntity.getResult().getPop();
            mBookListLvAdapter = new BookListLvAdapter(getSoftReferenceContext(), 0, mBookListEntity.getResult().getPop());
        }
        // If no branch matched, the adapter stays null and the list shows no rows.
        mListView.setAdapter(mBookListLvAdapter);
        // The click handler captures the same list the adapter was built on, so the position
        // indexes the matching topic.
        final List<TopicBean> finalBookListData = allBookListData;
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // MapUtils holds one shared map, so it is cleared first to keep keys from a
                // previous navigation from reaching the detail screen.
                MapUtils.clear();
                MapUtils.getMap().put("id", finalBookListData.get(position).getId());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), BookListDetailActivity.class, MapUtils.getMap());
            }
        });
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void reLoadData() {

    }
}
