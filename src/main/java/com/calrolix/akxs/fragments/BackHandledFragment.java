/*
 * A fragment base class that ties itself to its host activity's BackHandledInterface in onCreate.
 * Each time it starts, it passes itself to setSelectedFragment. Subclasses supply onBackPressed.
 */
package com.calrolix.akxs.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.calrolix.akxs.interfaces.BackHandledInterface;

/**
 * 处理Fragment返回按钮的基类
 */
public abstract class BackHandledFragment extends Fragment {

    protected BackHandledInterface mBackHandledInterface;

    /**
     * 点击返回按钮时执行的动作
     */
    protected abstract boolean onBackPressed();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails early: a host activity that does not implement the interface gets a
        // ClassCastException here. Without this check, onStart would call setSelectedFragment on a
        // null field.
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.mBackHandledInterface = (BackHandledInterface) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //告诉接口这个fragment被选中了
        mBackHandledInterface.setSelectedFragment(this);
    }
}
