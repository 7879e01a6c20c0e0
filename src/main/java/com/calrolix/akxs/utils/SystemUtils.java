/*
 * Thin wrappers over system services and intents: the soft keyboard through InputMethodManager,
 * the navigation bar check through the display's sizes, and camera, gallery and crop screens
 * started for a result. Their results arrive in the calling Activity's onActivityResult under the
 * request codes given in the class comment. The crop takes the image URI that the pick or capture
 * delivered and returns a 300x300 bitmap.
 */
package com.calrolix.akxs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calrolix.akxs.MainApplication;

/**
 * 键盘、导航栏、拍照与相册。请求码：8801 相册，8802 裁剪，8803 拍照（见 AccountSettingActivity）
 */
public class SystemUtils {

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showSoftInput(Context context, EditText editText) {
        // Focus comes first: InputMethodManager shows the keyboard only for the view that has
        // focus, and ignores the request otherwise.
        editText.requestFocus();
        imm(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    //没有输入框时直接弹出键盘
    public static void showSoftInput() {
        // toggleSoftInput hides the keyboard if it is already showing; SHOW_FORCED keeps a shown
        // keyboard up until it is hidden explicitly.
        imm(MainApplication.getContext()).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void hideSoftInput(Context context, View view) {
        // Only the window token is needed, so any view attached to the window will do.
        imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //屏幕真实高度大于可用高度即有虚拟导航栏
    public static boolean isNavigationBarShow(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // Compares heights only: a real height of 2400 against a usable 2274 leaves a 126-pixel
        // gap and counts as a shown bar.
        return realSize.y != size.y;
    }

    public static void takePhoto(Activity activity) {
        // No output URI is given, so the camera app returns only a small thumbnail in the result's
        // "data" extra.
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 8803);
    }

    public static void choicePhotoFromSystem(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 8801);
    }

    //裁剪成 300x300 方图，结果以 "data" 返回
    public static void resizeImage(Activity activity, Uri uri) {
        // The extras follow the crop intent convention: a 1:1 aspect, 300x300 output, and
        // return-data asking for the bitmap in the result instead of a file.
        // FLAG_GRANT_READ_URI_PERMISSION lets the crop app read a content URI it did not create.
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(uri, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra("outputX", 300)
                .putExtra("outputY", 300)
                .putExtra("return-data", true);
        activity.startActivityForResult(intent, 8802);
    }
}
