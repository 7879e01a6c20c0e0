/*
 * Callback that hands a BackHandledFragment to whatever implements setSelectedFragment.
 */
package com.calrolix.akxs.interfaces;

import com.calrolix.akxs.fragments.BackHandledFragment;

public interface BackHandledInterface {
    public abstract void setSelectedFragment(BackHandledFragment selectedFragment);
}
