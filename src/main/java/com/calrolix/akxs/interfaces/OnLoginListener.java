package com.calrolix.akxs.interfaces;

/**
 * Callback passing an integer login type to an implementer.
 */
public interface OnLoginListener {
    void login(int type);
}
