/*
 * Shows a two-column grid of categories fetched for the "sex" value passed through newInstance,
 * and opens a category list screen when an item is tapped. initAllViews builds the grid around
 * mListBeanList, and the first fetch waits until onVisible runs with isFirstLoadData set, while
 * reLoadData fetches again on demand. httpGetClassifyList hides the grid behind the loading image,
 * then either refills mListBeanList in place and notifies the adapter, or reports an analytics
 * error event and calls showReDoView.
 */
package com.calrolix.akxs.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.ClassifyListForTypesOrTagsActivity;
import com.calrolix.akxs.adapters.NewClassifyRvAdapter;
import com.calrolix.akxs.custom_views.recycleUtils.RecycleGridDivider;
import com.calrolix.akxs.entitys.ClassEntity;
import com.calrolix.akxs.interfaces.NetWorkListener;
import com.calrolix.akxs.interfaces.OnItemClickListener;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.FirebaseEventUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class MainClassificationFragment extends BaseFragment implements OnItemClickListener {
    //分类
    private RecyclerView mRecyclerView;
    private NewClassifyRvAdapter mRvAdapter;
    /**
     * Handed to the adapter once in initAllViews and afterwards only changed in place with clear
     * and addAll, followed by notifyDataSetChanged.
     */
    private List<ClassEntity.ResultBean.ListBean> mListBeanList = new ArrayList<>();

    /**
     * Stores the argument in a Bundle so that getArguments() in onCreateView can read it back
     * under the "sex" key.
     */
    public static MainClassificationFragment newInstance(String sex) {
        Bundle bundle = new Bundle();
        bundle.putString("sex", sex);
        MainClassificationFragment fragment = new MainClassificationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private String sex;
    private  ImageView loadingIv;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContextView(R.layout.fragment_classification);
        // getArguments() is non-null only when the fragment was built with arguments, as
        // newInstance does.
        sex = getArguments().getString("sex");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void reLoadData() {
        showLoadView();
        httpGetClassifyList(sex);
    }

    @Override
    protected void initAllViews() {
        showLoadView();
        loadingIv=rootView.findViewById(R.id.loading_iv);
        mRecyclerView = rootView.findViewById(R.id.classification_rv);
        mRvAdapter=new NewClassifyRvAdapter(getSoftReferenceContext(),mListBeanList);
        mRvAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getSoftReferenceContext(),2));
        // Two spans to match the two-column GridLayoutManager, with a 15dp gap converted to
        // pixels.
        mRecyclerView.addItemDecoration(new RecycleGridDivider(2, DpiUtils.dipTopx(15),false));
        mRecyclerView.setAdapter(mRvAdapter);
    }

    @Override
    protected void onVisible() {
        // The flag is cleared before the request, so later visibility changes do not fetch again;
        // repeat loads go through reLoadData.
        if (isFirstLoadData){
            LogUtil.d("分类懒加载");
            isFirstLoadData = false;
            httpGetClassifyList(sex);
        }
    }

    @Override
    protected void onInvisible() {

    }


    /**
     * 获取分类
     */
    private void httpGetClassifyList(String ty) {
        // Uses mRecyclerView and loadingIv, so initAllViews must have run before any fetch.
        mRecyclerView.setVisibility(View.GONE);
        loadingIv.setVisibility(View.VISIBLE);
        NetApi.getClassifyList(ty, new NetWorkListener<ClassEntity>() {
            @Override
            public void netWorkError() {
                FirebaseEventUtils.sendEvent(MainClassificationFragment.class.getSimpleName()+ "_Load_Error");
                showReDoView();
            }

            @Override
            public void netWorkSuccess(ClassEntity classEntity) {
                // The list is cleared before the refill, so a repeated success replaces the
                // earlier items rather than appending to them.
                showRootView();
                mListBeanList.clear();
                // Only the first result group's list is shown; no group leaves the list empty.
                if (!classEntity.getResult().isEmpty()) {
                    mListBeanList.addAll(classEntity.getResult().get(0).getList());
                }
                mRvAdapter.notifyDataSetChanged();
                mRecyclerView.setVisibility(View.VISIBLE);
                loadingIv.setVisibility(View.GONE);
                // An empty result still shows the grid and hides the loader, then calls
                // showEmptyView and logs it as a load error.
                if (mListBeanList.isEmpty()) {
                    showEmptyView();
                    FirebaseEventUtils.sendEvent(MainClassificationFragment.class.getSimpleName()+ "_Load_Error");
                } else {
                    FirebaseEventUtils.sendEvent(MainClassificationFragment.class.getSimpleName()+ "_Load_Success");
                }
            }

            @Override
            public void netWorkFail(String msg) {
                FirebaseEventUtils.sendEvent(MainClassificationFragment.class.getSimpleName()+ "_Load_Error");
                showReDoView();
            }
        });
    }

    @Override
    public void item(int position, Object t) {
        ClassEntity.ResultBean.ListBean listBean = (ClassEntity.ResultBean.ListBean) t;
        // MapUtils holds one shared static map, so it is cleared first to keep keys from an
        // earlier navigation from being passed along.
        MapUtils.clear();
        MapUtils.getMap().put("typename", listBean.getName());
        MapUtils.getMap().put("type", "u");
        MapUtils.getMap().put("cid", listBean.getId());
        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), ClassifyListForTypesOrTagsActivity.class, MapUtils.getMap());
    }
}
