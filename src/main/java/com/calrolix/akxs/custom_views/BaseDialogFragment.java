/*
 * Base for the dialogs; show(manager) tags each fragment with its subclass's simple class name.
 */
package com.calrolix.akxs.custom_views;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * 所有弹窗的父类，show(FragmentManager) 用类名作为 tag
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }
}
