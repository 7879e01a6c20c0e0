/*
 * Holds a tab's title and its selected and unselected icon values, and returns them unchanged
 * through the CustomTabEntity getters used by the flyco tab layout library.
 */
package com.calrolix.akxs.custom_views;

import com.flyco.tablayout.listener.CustomTabEntity;

public class TabEntity implements CustomTabEntity {
    String mTitle;
    int mSelectedIcon;
    int mUnselectedIcon;

    public TabEntity(String title, int selectedIcon, int unselectedIcon) {
        mTitle = title;
        mSelectedIcon = selectedIcon;
        mUnselectedIcon = unselectedIcon;
    }

    @Override
    public String getTabTitle() {
        return mTitle;
    }

    @Override
    public int getTabSelectedIcon() {
        return mSelectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return mUnselectedIcon;
    }
}
