/*
 * Shows the user's nickname, sex, birthday, city, phone binding and liked book types from
 * Constants.UserInfo, lets them be edited through dialogs and a nickname screen, and saves them
 * when the user presses back. initView writes the same display strings into the TextViews and into
 * oldBean; edits change only the TextViews. On back, checkNeedPost copies the TextViews into
 * newBean and compares them with oldBean, and postInfo then either closes the screen or validates
 * and posts the form. A successful response updates the shared UserInfo and posts MessageEvent
 * 10008 before finishing.
 */
package com.calrolix.akxs.activitys.system;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.activitys.personal.BindingActivity;
import com.calrolix.akxs.activitys.personal.PersonalLikeTypesActivity;
import com.calrolix.akxs.dialogs.CityPickerDialog;
import com.calrolix.akxs.dialogs.ReLoginDialog;
import com.calrolix.akxs.dialogs.SexChoiceDialog;
import com.calrolix.akxs.entitys.BaseEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;
import com.calrolix.akxs.utils.okhttp.CheckParams;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class PerfectInformationActivity extends BaseActivity implements View.OnClickListener {

    private TextView mNikeName;
    private TextView mSex;
    private TextView mBirthDay;
    private TextView mCity;
    private CityPickerDialog mCityPickerDialog;
    /**
     * Display values as first shown, placeholders included; checkNeedPost compares newBean against
     * them.
     */
    private InfoBean oldBean;
    /**
     * Filled from the TextViews only in checkNeedPost, so it is stale until back is pressed.
     */
    private InfoBean newBean;
    /**
     * Birthday in the yyyyMMdd form sent to the server, kept so onResponse stores the same string
     * in UserInfo.
     */
    private String birthdayTv;

    /**
     * Holds the four editable fields as shown on screen, not as server codes: sex is "男" or "女",
     * birthday is "y-m-d", and unset fields hold the placeholder text.
     */
    static class InfoBean {
        String nick_name;
        String birthyday;
        String sex;
        String city;
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_perfect_information);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        oldBean = new InfoBean();
        newBean = new InfoBean();
        initView();
        mCityPickerDialog = new CityPickerDialog();
        mCityPickerDialog.setOnCityPickerListener(new CityPickerDialog.OnCityPickerListener() {
            @Override
            public void city(String privin, String city, String area) {
                // The province is left out when it equals the city, so ("A","A","X") shows "AX"
                // while ("P","C","X") shows "PCX".
                StringBuilder sb = new StringBuilder();
                if (privin.equals(city)) {
                    sb.append(city);
                    sb.append(area);
                } else {
                    sb.append(privin);
                    sb.append(city);
                    sb.append(area);
                }
                mCity.setText(sb);
            }
        });
    }

    private void initView() {
        ImageView imageView = (ImageView) findViewById(R.id.avatar);
        // The avatar is loaded only when logged in.
        if (Constants.isLogin()) {
            ImageByGlide.setAvatarImage(this, Constants.UserInfo.getResult().getPic(), imageView);
        }
        View nike_name = findViewById(R.id.user_nike_name);
        ((TextView) nike_name.findViewById(R.id.item_title)).setText("昵称");
        mNikeName = (TextView) nike_name.findViewById(R.id.item_right_text);
        // An empty contact shows "未填写"; oldBean keeps that same placeholder so an untouched field
        // compares equal, and postInfo sends it as an empty contact.
        oldBean.nick_name = TextUtils.isEmpty(Constants.UserInfo.getResult().getContact()) ? "未填写" : Constants.UserInfo.getResult().getContact();
        mNikeName.setText(oldBean.nick_name);
        nike_name.setOnClickListener(this);

        View s = findViewById(R.id.user_sex);
        ((TextView) s.findViewById(R.id.item_title)).setText("性别");
        mSex = (TextView) s.findViewById(R.id.item_right_text);
        // Server sex "2" shows as "女", any other non-empty value as "男", and an empty one as the
        // "选择" prompt.
        oldBean.sex = TextUtils.isEmpty(Constants.UserInfo.getResult().getSex()) ? "选择" : (Constants.UserInfo.getResult().getSex().equals("2") ? "女" : "男");
        mSex.setText(oldBean.sex);
        s.setOnClickListener(this);

        View birthday = findViewById(R.id.user_birthday);
        ((TextView) birthday.findViewById(R.id.item_title)).setText("生日");
        mBirthDay = (TextView) birthday.findViewById(R.id.item_right_text);
        // Empty or "0" shows the prompt. A value of 8 or more characters is read as yyyyMMdd and
        // shown without leading zeros, so "19900305" becomes "1990-3-5", the same form the date
        // picker writes; shorter values are shown as stored.
        if (TextUtils.isEmpty(Constants.UserInfo.getResult().getBirthday())) {
            oldBean.birthyday = "选择";
        } else if (Constants.UserInfo.getResult().getBirthday().equals("0")) {
            oldBean.birthyday = "选择";
        } else {
            oldBean.birthyday = Constants.UserInfo.getResult().getBirthday();
            if (oldBean.birthyday.length() >= 8) {
                int year = Integer.parseInt(oldBean.birthyday.substring(0, 4));
                int month = Integer.parseInt(oldBean.birthyday.substring(4, 6));
                int day = Integer.parseInt(oldBean.birthyday.substring(6, 8));
                oldBean.birthyday = year + "-" + month + "-" + day;
            }
        }
        mBirthDay.setText(oldBean.birthyday);
        birthday.setOnClickListener(this);

        View city = findViewById(R.id.user_city);
        ((TextView) city.findViewById(R.id.item_title)).setText("城市");
        mCity = (TextView) city.findViewById(R.id.item_right_text);
        oldBean.city = TextUtils.isEmpty(Constants.UserInfo.getResult().getCity()) ? "选择" : Constants.UserInfo.getResult().getCity();
        mCity.setText(oldBean.city);
        city.setOnClickListener(this);

        // The phone row shows the bound number or "未绑定"; clicking it opens BindingActivity only
        // while no phone is bound.
        View bInding = findViewById(R.id.banding_phone);
        ((TextView) bInding.findViewById(R.id.item_title)).setText("绑定手机号");
        ((TextView) bInding.findViewById(R.id.item_right_text))
                .setText(TextUtils.isEmpty(Constants.UserInfo.getResult().getPhone()) ? "未绑定" : Constants.UserInfo.getResult().getPhone());
        bInding.setOnClickListener(this);

        // The liked-types row always shows "选择" and takes no part in change detection; postInfo
        // instead requires a non-empty ltype in UserInfo.
        View l = findViewById(R.id.like_types);
        ((TextView) l.findViewById(R.id.item_title)).setText("喜欢书类型");
        ((TextView) l.findViewById(R.id.item_right_text)).setText("选择");
        l.setOnClickListener(this);
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("个人资料");
    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void onBackPressed() {
        // Back never reaches super here: postInfo finishes when nothing changed or the save
        // succeeds, and otherwise leaves the screen open with a toast.
        postInfo();
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.banding_phone:
                if (TextUtils.isEmpty(Constants.UserInfo.getResult().getPhone())) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), BindingActivity.class);
                }
                break;
            case R.id.like_types:
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), PersonalLikeTypesActivity.class);
                break;
            case R.id.user_birthday:
                new com.example.android.dialog.picker.DatePickerDialog.Builder(this)
                        .setOnDateSelectedListener(new com.example.android.dialog.picker.DatePickerDialog.OnDateSelectedListener() {
                            @Override
                            public void onDateSelected(int[] dateParts) {
                                // Parts are joined in order with "-" and no padding, for example
                                // {1990,3,5} gives "1990-3-5"; postInfo pads month and day later.
                                String birth = dateParts[0] + "-" + dateParts[1] + "-" + dateParts[2];
                                LogUtil.d(birth);
                                mBirthDay.setText(birth);
                            }
                        }).create().show();
                break;
            case R.id.user_city:
                mCityPickerDialog.show(getSupportFragmentManager(), "city picker");
                break;
            case R.id.user_nike_name:
                // mMap is an inherited map reused for extras, so it is cleared before the current
                // nickname is put in; request code 7788 ties the reply to onActivityResult.
                mMap.clear();
                mMap.put("name", TextUtils.isEmpty(Constants.UserInfo.getResult().getContact()) ? "" : Constants.UserInfo.getResult().getContact());
                SkipActivityUtil.DoSkipToActivityByClassWithResult(getSoftReferenceActivity(), ChangeNickNameActivity.class, mMap, 7788);
                break;
            case R.id.user_sex:
                SexChoiceDialog dialog = new SexChoiceDialog();
                dialog.setOnTypeListener(new SexChoiceDialog.OnTypeListener() {
                    @Override
                    public void type(int type) {
                        // Type 2 shows "女" and any other value "男", matching the server codes used
                        // in initView and after saving.
                        if (type == 2) {
                            mSex.setText("女");
                        } else {
                            mSex.setText("男");
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), "sex");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-empty "name" returned for request 7788 replaces the shown nickname;
        // resultCode is not examined.
        if (requestCode == 7788 && data != null) {
            String s = data.getStringExtra("name");
            if (s != null) {
                if (!TextUtils.isEmpty(s)) {
                    mNikeName.setText(s);
                }
            }
        }
    }

    private void postInfo() {
        // When no displayed value differs from the initial one, the screen closes without any
        // request.
        if (!checkNeedPost()) {
            finish();
        } else {
            // A field still on the "选择" prompt blocks saving; the toast asks the user to complete
            // the profile and the screen stays open.
            if (newBean.sex.equals("选择") || newBean.birthyday.equals("选择") || newBean.city.equals("选择")) {
                ToastUtils.showToast("请先完善资料");
            } else {
                if (TextUtils.isEmpty(Constants.UserInfo.getResult().getLtype())) {
                    ToastUtils.showToast("请选择喜欢的书类型");
                    return;
                }
                progressDialog.show();
                String verify = String.valueOf(NetParams.getProofReadingTime());
                String key = NetParams.getKey(verify);
                Map<String, String> map = NetParams.getMap();
                map.put("idfa", AppUtils.getIMEI());
                map.put("verify", verify);
                map.put("key", key);
                map.put("uid", Constants.UserInfo.getResult().getId());
                map.put("token", Constants.UserInfo.getResult().getToken());
                map.put("source", "10000");
                map.put("bvc", String.valueOf(AppUtils.getVersionCode(this)));
                // mSex only ever holds "选择", "男" or "女", and the prompt was rejected above, so
                // exactly one sex code is put here.
                String str = mSex.getText().toString();
                if (str.equals("男")) {
                    map.put("sex", "1");
                } else if (str.equals("女")) {
                    map.put("sex", "2");
                }
                map.put("city", newBean.city);
                map.put("contact", "未填写".equals(newBean.nick_name) ? "" : newBean.nick_name);
                // The "y-m-d" display date becomes yyyyMMdd by left-padding month and day below
                // 10: "1990-3-5" gives "19900305", "1990-12-25" gives "19901225". This expects
                // three dash-separated numeric parts.
                String[] numbers = newBean.birthyday.split("-");
                int month = Integer.parseInt(numbers[1]);
                int day = Integer.parseInt(numbers[2]);
                birthdayTv = new StringBuilder().append(numbers[0]).append(month < 10 ? "0" + numbers[1] : numbers[1])
                        .append(day < 10 ? "0" + numbers[2] : numbers[2]).toString();
                map.put("birthday", birthdayTv);
                map.put("ltype", TextUtils.isEmpty(Constants.UserInfo.getResult().getLtype()) ?
                        "" : Constants.UserInfo.getResult().getLtype());
                Map<String, String> map1 = CheckParams.checkNull(map);
                LogUtil.d(map1);
                OkHttpUtils.post().url("https://api.reader.example//p/mission_complete_info.php")
                        .params(map1)
                        .build().execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(BaseEntity response, int id) {
                        // A null response only hides the progress dialog, leaving the screen open.
                        if (response == null) {
                            progressDialog.dismiss();
                            return;
                        }
                        // If the activity was destroyed while the request ran, the reply is
                        // dropped without touching views or UserInfo.
                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        // A relogin code hides the progress dialog and shows ReLoginDialog unless
                        // isAdded reports it already added.
                        if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                            progressDialog.dismiss();
                            if (!ReLoginDialog.newInstance().isAdded())
                                ReLoginDialog.newInstance().show(getSupportFragmentManager(), "re_login");
                            return;
                        }
                        progressDialog.dismiss();
                        // On success UserInfo gets the server-format values (contact without the
                        // placeholder, sex "1" or "2", birthday yyyyMMdd), so the next initView
                        // shows the saved data; event 10008 goes out for other listeners. Any
                        // other status shows the server message and keeps the screen open.
                        if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            ToastUtils.showToast("修改成功");
                            Constants.UserInfo.getResult().setContact("未填写".equals(newBean.nick_name) ? "" : newBean.nick_name);
                            Constants.UserInfo.getResult().setCity(newBean.city);
                            Constants.UserInfo.getResult().setSex(newBean.sex.equals("女") ? "2" : "1");
                            Constants.UserInfo.getResult().setBirthday(birthdayTv);
                            EventBus.getDefault().post(new MessageEvent(10008));
                            finish();
                        } else {
                            ToastUtils.showToast(response.getMsg());
                        }
                    }
                });

            }
        }

    }

    /**
     * Copies the four displayed values into newBean and returns true at the first one that differs
     * from oldBean. Comparison is on display text, so a field left on its placeholder counts as
     * unchanged; postInfo reads newBean only after this has filled it.
     */
    private boolean checkNeedPost() {
        newBean.sex = mSex.getText().toString();
        newBean.nick_name = mNikeName.getText().toString();
        newBean.city = mCity.getText().toString();
        newBean.birthyday = mBirthDay.getText().toString();
        if (!newBean.nick_name.equals(oldBean.nick_name)) {
            return true;
        } else if (!newBean.sex.equals(oldBean.sex)) {
            return true;
        } else if (!newBean.birthyday.equals(oldBean.birthyday)) {
            return true;
        } else if (!newBean.city.equals(oldBean.city)) {
            return true;
        }
        return false;
    }
}
