package org.normelor.lib.fragmentManager;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;

/**
 * Stand-in for FragmentTransactionExtended (an animated fragment-switching library that no
 * registry here serves). It replaces the first fragment by the second in the container, with a
 * fade, and puts the change on the back stack so that back returns to the first.
 */
public class FragmentTransactionExtended {
    private final FragmentTransaction transaction;
    private final Fragment second;
    private final int containerId;

    public FragmentTransactionExtended(Context context, FragmentTransaction transaction,
                                       Fragment first, Fragment second, int containerId) {
        this.transaction = transaction;
        this.second = second;
        this.containerId = containerId;
    }

    /**
     * The library chose among several animations by number; every number fades here.
     */
    public void addTransition(int transitionType) {
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out,
                android.R.animator.fade_in, android.R.animator.fade_out);
    }

    public void commit() {
        transaction.replace(containerId, second);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
