/*
 * Lists book categories for one sex channel ("1", "2" or "3") chosen in a radio group, starting
 * from Constants.SEX. Each change of channel refetches class_list, and the shared sex field lets
 * late responses for an earlier channel be dropped. Tapping a row opens
 * ClassifyListForTypesOrTagsActivity with the category name, type "u" and the category ID.
 */
package com.calrolix.akxs.activitys.book;

import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.adapters.ClassifyRvAdapter;
import com.calrolix.akxs.beans.Sex;
import com.calrolix.akxs.entitys.ClassEntity;
import com.calrolix.akxs.interfaces.OnItemClickListener;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.okhttp.CheckParams;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 
 * 类描述：书籍分类
 */
public class BookClassifyActivity extends BaseActivity implements View.OnClickListener ,OnItemClickListener{

    private View contentView;
    private List<ClassEntity.ResultBean.ListBean> mListBeanList = new ArrayList<>();
    private ClassifyRvAdapter mClassifyRvAdapter;
    /**
     * The selected channel; it is both sent with each request and compared against responses to
     * drop stale ones.
     */
    private String sex;

    @Override
    public void reLoadData() {
        httpGetClassifyList(sex);
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_bookclassify);
    }

    @Override
    public void doSomethingOnResume() {
        setTitle(getString(R.string.classification));
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        sex = Constants.SEX;
        RadioGroup sexRadioGroup = findViewById(R.id.radio_group);
        // Constants.SEX must parse as an integer naming a button, e.g. "2" picks child 1; a
        // non-number throws, and an out-of-range index yields a null child.
        int sexButtonID = sexRadioGroup.getChildAt(Integer.parseInt(sex) - 1).getId();
        // Checked before the listener is attached, so this selection sends no request; the call at
        // the end of the method does.
        sexRadioGroup.check(sexButtonID);
        sexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.male_rb:
                        // Reselecting the current channel returns without a new request.
                        if (Sex.Man.getSex().equals(sex)) {
                            return;
                        }
                        sex = "1";
                        break;
                    case R.id.famale_rb:
                        if (Sex.Woman.getSex().equals(sex)) {
                            return;
                        }
                        sex = "2";
                        break;
                    // Any other button ID maps to channel "3".
                    default:
                        if ("3".equals(sex)) {
                            return;
                        }
                        sex = "3";
                        break;
                }
                httpGetClassifyList(sex);
            }
        });
        contentView = findViewById(R.id.content_layout);
        RecyclerView classify_rv = findViewById(R.id.classify_rv);
        mClassifyRvAdapter = new ClassifyRvAdapter(this, mListBeanList);
        mClassifyRvAdapter.setOnItemClickListener(this);
        classify_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        classify_rv.setAdapter(mClassifyRvAdapter);
        // Initial load for the starting channel.
        httpGetClassifyList(sex);
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * key is the channel the request was sent for, kept by the callback for the stale check.
     */
    private void httpGetClassifyList(String key) {
        String timeValue = String.valueOf(NetParams.getProofReadingTime());
        String keyValue = NetParams.getKey(timeValue);
        Map<String, String> map = NetParams.getMap();
        map.put("verify", timeValue);
        map.put("key", keyValue);
        map.put("sex_channel", key);
        Map<String, String> mapCheck = CheckParams.checkNull(map);
        LogUtil.d("https://api.novel-reader.example/class_list.php");
        LogUtil.d(mapCheck);
        OkHttpUtils.post()
                .url("https://api.novel-reader.example/class_list.php")
                .params(mapCheck)
                .tag(this)
                .build()
                .execute(new EntityCallback<ClassEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Shows the retry view; reloading refetches the channel selected at that
                        // time.
                        showReDoView();
                    }
                    @Override
                    public void onResponse(ClassEntity classEntity, int id) {
                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        // Drops a late answer for an earlier channel: if "1" was requested and the
                        // user switched to "2", the "1" response is ignored.
                        if (!key.equals(sex)) {
                            return;
                        }
                        if (classEntity != null && classEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            showRootView();
                            contentView.setVisibility(View.VISIBLE);
                            mListBeanList.clear();
                            // Only the first result group's list is shown; no group leaves the list
                            // empty. An empty list switches to the empty view after the content has
                            // been made visible.
                            if (!classEntity.getResult().isEmpty()) {
                                mListBeanList.addAll(classEntity.getResult().get(0).getList());
                            }
                            mClassifyRvAdapter.notifyDataSetChanged();
                            if (mListBeanList.isEmpty()) {
                                showEmptyView();
                            }
                        } else {
                            showReDoView();
                        }
                    }
                });
    }

    @Override
    public void item(int position, Object object) {
        ClassEntity.ResultBean.ListBean bean = (ClassEntity.ResultBean.ListBean) object;
        // mMap is cleared and reused as the parameters for the next screen, which get the tapped
        // row's name and ID.
        mMap.clear();
        mMap.put("typename", bean.getName());
        mMap.put("type", "u");
        mMap.put("cid", bean.getId());
        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), ClassifyListForTypesOrTagsActivity.class, mMap);
    }
}
