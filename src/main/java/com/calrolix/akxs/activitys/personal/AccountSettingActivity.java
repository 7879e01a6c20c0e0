/*
 * Shows the signed-in user's account page and lets the user replace the avatar. findViews labels
 * five shared-layout rows, and initView fills them from Constants.UserInfo.getResult(). Tapping
 * the avatar row opens ChoicePhotoDialog. The chosen image then returns through onActivityResult,
 * where it is cropped, previewed as a circle and passed to updatePhoto. updatePhoto uploads the
 * image as a hex string in a signed form post. After a successful upload, the stored pic is
 * replaced and a 51001 event is posted. onEvent redraws the rows when a 71002 event arrives over
 * EventBus.
 */
package com.calrolix.akxs.activitys.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.dialogs.ChoicePhotoDialog;
import com.calrolix.akxs.dialogs.ReLoginDialog;
import com.calrolix.akxs.entitys.UpdateAvatarEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.FileUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.SystemUtils;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.glideUtils.GlideCircleTransform;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人账户设置
 */
public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each row is an included layout that reuses the ids item_title, item_right_text and
     * item_right_iv. Lookups therefore go through the row view, not the activity.
     */
    private View item1, item2, item3, item4, item5;
    private ImageView avatar;
    private ChoicePhotoDialog mChoicePhotoDialog;
    int bindType;
    boolean isBind;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_account_setting);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        // Registering here, before any click can start a bind flow, lets onEvent receive the 71002
        // event that asks for a redraw.
        EventBus.getDefault().register(this);
        // One dialog instance is created per activity and reused for every avatar tap.
        mChoicePhotoDialog = new ChoicePhotoDialog();
        findViews();
        initView();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle(getString(R.string.my_account));
    }

    private void findViews() {
        item1 = findViewById(R.id.user_id);
        item2 = findViewById(R.id.user_avatar);
        item3 = findViewById(R.id.user_nike_name);
        item4 = findViewById(R.id.user_change_psw);
        item5 = findViewById(R.id.user_phone);
        ((TextView) item1.findViewById(R.id.item_title)).setText(R.string.ma_id);
        ((TextView) item2.findViewById(R.id.item_title)).setText(R.string.ma_avatar);
        ((TextView) item3.findViewById(R.id.item_title)).setText(R.string.ma_nick_name);
        ((TextView) item4.findViewById(R.id.item_title)).setText(R.string.ma_change_password);
        ((TextView) item5.findViewById(R.id.item_title)).setText(R.string.ma_phone);
        // Only the avatar row shows its right-hand image. It is kept in a field because both the
        // crop preview and the initial Glide load draw into it.
        avatar = (ImageView) item2.findViewById(R.id.item_right_iv);
        avatar.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the current global user object each time it runs, so calling it again from onEvent
     * picks up a newly bound phone. It also re-attaches the listeners, which replaces the old
     * ones.
     */
    private void initView() {
        ((TextView) item1.findViewById(R.id.item_right_text)).setText(Constants.UserInfo.getResult().getId());
        ((TextView) item3.findViewById(R.id.item_right_text)).setText(Constants.UserInfo.getResult().getContact());
        ((TextView) item5.findViewById(R.id.item_right_text)).setText(TextUtils.isEmpty(Constants.UserInfo.getResult().getPhone()) ? getString(R.string.ma_wbd) : Constants.UserInfo.getResult().getPhone());
        // The avatar row hides its text slot so that only the image appears on the right.
        item2.findViewById(R.id.item_right_text).setVisibility(View.GONE);


        ImageByGlide.setAvatarImage(this, Constants.UserInfo.getResult().getPic(), avatar);

        // The id row gets no click listener, only this long press.
        item1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtils.copyToClipBoard(Constants.UserInfo.getResult().getId());
                // Returning false leaves the long press unconsumed, so the view's own long-click
                // handling may still run after the copy.
                return false;
            }
        });



        item2.setOnClickListener(this);
        item3.setOnClickListener(this);
        item4.setOnClickListener(this);
        item5.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by the include ids set in the layout, which are the same views held in
        // item2 to item5.
        switch (view.getId()) {
            case R.id.user_avatar:
                // The tag "choice photo" identifies the dialog fragment in the fragment manager.
                mChoicePhotoDialog.show(getSupportFragmentManager(), "choice photo");
                break;
            case R.id.user_nike_name:
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), ChangeNickNameActivity.class);
                break;
            case R.id.user_change_psw:
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), ChangePswActivity.class);
                break;
            case R.id.user_phone:
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), BindingActivity.class);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result stops here, before any request code is checked, so the
        // current avatar stays on screen.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 8801:// 从本地相册选取图片
                if (data != null) {
                    // The picked image's Uri is handed to SystemUtils.resizeImage.
                    SystemUtils.resizeImage(AccountSettingActivity.this, data.getData());
                }
                break;
            case 8802:// 调用裁剪
                if (data != null) {
                    showResizeImage(data);
                }
                break;
            case 8803:
                // The crop result carries the cropped image as a Bitmap parcelable under the
                // "data" extra.
                Bitmap bitmap = data.getParcelableExtra("data");
                ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                // The bitmap is encoded to JPEG at quality 100 in memory so that Glide can load
                // the bytes with the circle transform. The bitmap itself, not these bytes, is what
                // gets uploaded.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos2);
                byte[] photoBytes2 = baos2.toByteArray();
                // The preview appears before the server answers. If the upload fails, the new
                // image stays shown until the rows are drawn again.
                Glide.with(this).load(photoBytes2).centerCrop().transform(new GlideCircleTransform(this)).into(avatar);
                updatePhoto(bitmap);
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The progress dialog shown here is dismissed on every path except the one where the activity
     * is already destroyed. The request is signed with verify, taken from
     * NetParams.getProofReadingTime, and key, derived from verify by NetParams.getKey.
     */
    private void updatePhoto(Bitmap bitmap) {
        progressDialog.show();
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = Constants.UserInfo.getResult().getId();
        String token = Constants.UserInfo.getResult().getToken();
        Map<String, String> map = NetParams.getMap();
        map.put("verify", verify);
        map.put("key", key);
        map.put("uid", uid);
        map.put("token", token);
        // The image is sent as an ordinary form field holding FileUtils.BitmapToHexString output,
        // not as a multipart file.
        map.put("file", FileUtils.BitmapToHexString(bitmap));

        LogUtil.d("https://api.novel-reader.example/p/member_avatar.php");

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://api.novel-reader.example/p/member_avatar.php")
                .params(map)
                .build().execute(new EntityCallback<UpdateAvatarEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network and parse errors both end up here. Each one clears the dialog and shows
                // the upload-failed toast.
                progressDialog.dismiss();
                ToastUtils.showToast(getString(R.string.toast_scsb));
            }

            @Override
            public void onResponse(UpdateAvatarEntity response, int id) {
                // A null entity ends the flow silently, with no toast.
                if (response == null) {
                    progressDialog.dismiss();
                    return;
                }
                // Once the activity is gone, nothing touches its views or dialogs.
                if (getSoftReferenceActivity().isDestroyed()) {
                    return;
                }
                // Before the status is checked, a re-login code takes priority and opens the
                // re-login dialog, unless one is already added.
                if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                    progressDialog.dismiss();
                    if (!ReLoginDialog.newInstance().isAdded()) {
                        ReLoginDialog.newInstance().show(getSupportFragmentManager(), "re_login");
                    }
                    return;
                }
                progressDialog.dismiss();
                if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    ToastUtils.showToast(getString(R.string.toast_sccg));
                    // Updating the shared user object lets other screens see the new picture URL.
                    // The 51001 event, carrying true, tells other subscribers about the change.
                    Constants.UserInfo.getResult().setPic(response.getResult().getPic());
                    EventBus.getDefault().post(new MessageEvent(51001, true));
                } else {
                    ToastUtils.showToast(getString(R.string.toast_scsb));
                }
            }
        });

    }

    /**
     * 展示截取后得图片
     */
    private void showResizeImage(Intent picdata) {
        // Does the same preview-then-upload sequence as the 8803 case, but for the 8802 crop
        // result. It skips everything when the intent is null.
        Bitmap bitmap;
        if (picdata != null) {
            bitmap = picdata.getParcelableExtra("data");
            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos2);
            byte[] photoBytes2 = baos2.toByteArray();
            Glide.with(this).load(photoBytes2).centerCrop().transform(new GlideCircleTransform(this)).into(avatar);
            updatePhoto(bitmap);
        }
    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs on the main thread, so it can touch views directly. Only 71002 is handled, and it
     * redraws the rows from the global user object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        switch (messageEvent.getMessage()) {
            case 71002:
                initView();
                break;
            default:
                break;
        }
    }
}
