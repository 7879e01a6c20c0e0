/*
 * Lets the logged-in user pick favourite categories from three grids and save them as a
 * comma-separated string. Current choices are seeded from the stored ltype, and the category lists
 * are fetched from class_list.php. Each grid adapter reports taps through choiceId and cancel,
 * which update the shared likeList and hand it back to all three adapters. Tapping the confirm
 * text joins likeList and posts it. On success the new string is stored on the cached user info
 * and the screen closes.
 */
package com.calrolix.akxs.activitys.personal;

import android.text.TextUtils;
import android.view.View;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.adapters.PersonalLikeGvAdapter;
import com.calrolix.akxs.custom_views.ScrollGridView;
import com.calrolix.akxs.dialogs.ReLoginDialog;
import com.calrolix.akxs.entitys.BaseEntity;
import com.calrolix.akxs.entitys.ClassListEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PersonalLikeTypesActivity extends BaseActivity implements PersonalLikeGvAdapter.OnChoiceListener {

    private PersonalLikeGvAdapter mWomanLikeGvAdapter;
    private PersonalLikeGvAdapter mManLikeGvAdapter;
    private PersonalLikeGvAdapter mPublicLikeGvAdapter;
    /**
     * These are the backing lists for the three grids. getTypes clears and refills them in place
     * and then notifies each adapter.
     */
    private List<ClassListEntity.ResultBean.ListBean> mWomanList = new ArrayList<>();
    private List<ClassListEntity.ResultBean.ListBean> mManList = new ArrayList<>();
    private List<ClassListEntity.ResultBean.ListBean> mPublicList = new ArrayList<>();
    /**
     * Holds category ids as strings in tap order. It is the only selection state and is shared
     * with all three adapters.
     */
    private List<String> likeList = new ArrayList<>();//用于上传后台

    @Override
    public void reLoadData() {
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_personal_like_types);
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        // Constants.UserInfo must be set before this screen opens. A stored value such as "3,7,12"
        // yields the ids "3", "7" and "12". Copying them into the ArrayList lets later add and
        // remove calls work on it.
        if (!TextUtils.isEmpty(Constants.UserInfo.getResult().getLtype())){
            String[] likes = Constants.UserInfo.getResult().getLtype().split(",");
            likeList.addAll(Arrays.asList(likes));
        }
        mActionRightTv.setText(R.string.sure);
        mActionRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection is sent as an empty ltype. Otherwise each id gets a trailing
                // comma and the last one is trimmed, so {"3","7"} becomes "3,7," and then "3,7".
                if (likeList.isEmpty()){
                    postTypes("");
                }else {
                    StringBuilder builder = new StringBuilder();
                    for (String like : likeList) {
                        builder.append(like);
                        builder.append(",");
                    }
                    builder.setLength(builder.length()-1);
                    postTypes(builder.toString());
                }
            }
        });
        ScrollGridView womanGv = (ScrollGridView) findViewById(R.id.woman_gv);
        ScrollGridView manGv = (ScrollGridView) findViewById(R.id.man_gv);
        ScrollGridView publicGv = (ScrollGridView) findViewById(R.id.public_gv);
        mWomanLikeGvAdapter = new PersonalLikeGvAdapter(this, 0, mWomanList);
        mManLikeGvAdapter = new PersonalLikeGvAdapter(this, 0, mManList);
        mPublicLikeGvAdapter = new PersonalLikeGvAdapter(this, 0, mPublicList);
        mWomanLikeGvAdapter.setOnChoiceListener(this);
        mManLikeGvAdapter.setOnChoiceListener(this);
        mPublicLikeGvAdapter.setOnChoiceListener(this);

        // All three adapters are handed the same likeList, so a choice made in any grid is part of
        // the list every adapter receives.
        mWomanLikeGvAdapter.setLikes(likeList);
        mManLikeGvAdapter.setLikes(likeList);
        mPublicLikeGvAdapter.setLikes(likeList);
        womanGv.setAdapter(mWomanLikeGvAdapter);
        manGv.setAdapter(mManLikeGvAdapter);
        publicGv.setAdapter(mPublicLikeGvAdapter);
        // The grids are bound to empty lists first; getTypes fills them when the response arrives.
        getTypes();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle(getString(R.string.choice_class_tittle));
    }

    /**
     * 获取类型列表
     */
    private void getTypes() {
        String verify = NetParams.getProofReadingTime();
        //创建公共参数的Map
        final Map<String, String> map = NetParams.getMap();
        //获取加密的key,将其添加的Map集合中去
        String key = NetParams.getKey(verify);
        map.put("key", key);
        map.put("verify", verify);
        OkHttpUtils.post().url("https://api.novel-app.example/class_list.php").params(map).build().execute(new EntityCallback<ClassListEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showReDoView();
            }

            @Override
            public void onResponse(ClassListEntity response, int id) {
                if (getSoftReferenceActivity().isDestroyed()) return;
                if (response != null && response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    showRootView();
                    // isShowRightTv(true) is called only on this success path.
                    isShowRightTv(true);
                    mWomanList.clear();
                    mManList.clear();
                    mPublicList.clear();
                    // The response is read by position: entry 0 fills the woman grid, 1 the man
                    // grid and 2 the public grid, so it must contain at least three entries.
                    mWomanList.addAll(response.getResult().get(0).getList());
                    mManList.addAll(response.getResult().get(1).getList());
                    mPublicList.addAll(response.getResult().get(2).getList());
                    mWomanLikeGvAdapter.notifyDataSetChanged();
                    mManLikeGvAdapter.notifyDataSetChanged();
                    mPublicLikeGvAdapter.notifyDataSetChanged();
                } else {
                    showReDoView();
                }
            }
        });
    }

    private void postTypes(final String ltype) {
        String verify = NetParams.getProofReadingTime();
        //创建公共参数的Map
        final Map<String, String> map = NetParams.getMap();
        //获取加密的key,将其添加的Map集合中去
        String key = NetParams.getKey(verify);
        map.put("key", key);
        map.put("verify", verify);
        // Unlike getTypes, this request identifies the device and the user and sends the joined
        // ids as ltype. source is sent as the fixed string "10000".
        map.put("idfa", AppUtils.getIMEI());//设备号
        map.put("uid", Constants.UserInfo.getResult().getId());
        map.put("token", Constants.UserInfo.getResult().getToken());
        map.put("ltype", ltype);
        map.put("source", "10000");
        LogUtil.d("https://api.novel-app.example//p/member_change_class.php");
        OkHttpUtils.post().url("https://api.novel-app.example//p/member_change_class.php").params(map).build().execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
            }

            @Override
            public void onResponse(BaseEntity response, int id) {
                if (getSoftReferenceActivity().isDestroyed()) return;
                // The relogin status opens ReLoginDialog under the tag "re_login". Success toasts,
                // stores the new ltype and goes back. Any other non-null status toasts the server
                // message, and a null response does nothing.
                if (response!=null&& response.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)){
                    if (!ReLoginDialog.newInstance().isAdded())
                    ReLoginDialog.newInstance().show(getSupportFragmentManager(),"re_login");
                }else if (response!=null&& response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                        ToastUtils.showToast(getString(R.string.toast_dzcg));
                        // Writing ltype back to the cached user info makes the next visit seed
                        // likeList from the saved choices.
                        Constants.UserInfo.getResult().setLtype(ltype);
                        onBackPressed();
                } else if (response != null) {//失败
                    ToastUtils.showToast(response.getMsg());
                }
            }
        });
    }

    @Override
    public void choiceId(String nid) {
        // add does not check for an existing id, and List.remove drops only the first match.
        // likeList therefore stays correct only while the adapters call choiceId and cancel in
        // matching pairs. Both methods push the updated list to all three grids.
        likeList.add(nid);
        mWomanLikeGvAdapter.setLikes(likeList);
        mManLikeGvAdapter.setLikes(likeList);
        mPublicLikeGvAdapter.setLikes(likeList);
    }

    @Override
    public void cancel(String nid) {
        likeList.remove(nid);
        mWomanLikeGvAdapter.setLikes(likeList);
        mManLikeGvAdapter.setLikes(likeList);
        mPublicLikeGvAdapter.setLikes(likeList);
    }
}
