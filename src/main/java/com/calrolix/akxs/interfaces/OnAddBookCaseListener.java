/*
 * Callback reporting, as a boolean, whether a bookcase addition happened.
 */
package com.calrolix.akxs.interfaces;

public interface OnAddBookCaseListener {
    void isAdd(boolean isAdd);
}
