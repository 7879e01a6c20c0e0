/*
 * Callback with a single no-argument miss() for dismissal notification.
 */
package com.calrolix.akxs.interfaces;

public interface OnDismissListener {

    public void miss();

}
