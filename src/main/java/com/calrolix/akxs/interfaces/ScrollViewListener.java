/*
 * Receives an ObservableScrollView together with its new and old x and y scroll positions.
 */
package com.calrolix.akxs.interfaces;

import com.calrolix.akxs.custom_views.ObservableScrollView;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView,
                         int x, int y, int oldx, int oldy);

}
