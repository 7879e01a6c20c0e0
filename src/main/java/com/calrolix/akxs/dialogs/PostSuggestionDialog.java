/*
 * Shows a bottom feedback form with a content field and a phone field. Tapping post hands both
 * texts to NetApi.postSuggestion and closes the form, but only when the content field is not
 * empty; otherwise a toast is shown and the form stays.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.utils.ToastUtils;

public class PostSuggestionDialog extends BaseDialogFragment implements View.OnClickListener {
    private EditText mContextEt, mPhoneEt;

    private TextView post;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogNotBg);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View rootView = layoutInflater.inflate(R.layout.post_suggestion_layout, null);
        dialog.setContentView(rootView);
        // A tap outside the form does not close it, so a stray touch does not discard typed text.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.dialogAnim;
        dialog.getWindow().setAttributes(params);
        mContextEt = rootView.findViewById(R.id.suggestion_context);
        mPhoneEt = rootView.findViewById(R.id.phone);
        mContextEt.setFocusable(true);
        mContextEt.setFocusableInTouchMode(true);
        // The content field takes focus as soon as the form is built, ready for typing.
        mContextEt.requestFocus();
        mContextEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        post = rootView.findViewById(R.id.post);
        post.setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.post:
                // Only the content field is checked: the phone may be empty, and text made only of
                // spaces passes because TextUtils.isEmpty looks only at length.
                if (TextUtils.isEmpty(mContextEt.getText().toString())) {
                   ToastUtils.showToast(getString(R.string.toast_txt_8));
                } else {
                    // The host must be an AppCompatActivity or the cast throws. The form closes
                    // right after handing off the texts and does not wait for the request's
                    // result.
                    NetApi.postSuggestion((AppCompatActivity) getActivity(), mPhoneEt.getText().toString(), mContextEt.getText().toString());
                    dismiss();
                }
                break;
        }
    }
}
