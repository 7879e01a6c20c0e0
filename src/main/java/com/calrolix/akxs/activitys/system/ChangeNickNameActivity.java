/*
 * Edits a nickname. It reads the current name from mMap under "name" and prefills the field. On
 * save it returns the trimmed text under "name" with result code 7799 and then goes back.
 */
package com.calrolix.akxs.activitys.system;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.ViewsUtils;

//修改昵称
public class ChangeNickNameActivity extends BaseActivity {
    EditText mEditText;
    String mString;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_change_nick_name2);
        mString = (String) mMap.get("name");
        LogUtil.d(mString);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        mEditText = ((EditText) findViewById(R.id.nike_name_et));
        // A missing "name" leaves the field empty.
        if (mString != null) {
            mEditText.setText(mString);
        }
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ViewsUtils.setViewNotDoubleClick(v);

                Intent intent = new Intent();
                intent.putExtra("name", mEditText.getText().toString().trim());
                // setResult is called before onBackPressed, so the result is in place when the
                // screen closes. Callers must check for 7799 rather than RESULT_OK.
                setResult(7799, intent);
                onBackPressed();


            }
        });
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("修改昵称");
    }

    @Override
    public void reLoadData() {

    }


}
